// Stand-in for Mojang's library's Either: only what this mod calls; not Mojang's code.
package com.mojang.datafixers.util;

import java.util.Optional;

public abstract class Either<L, R> {
    private Either() {
    }

    public abstract Optional<L> left();

    public abstract Optional<R> right();

    /**
     * Lefts holding equal values are not equal here, unlike Mojang's Either, which compares the
     * held values.
     */
    public static <L, R> Either<L, R> left(L value) {
        return new Either<>() {
            public Optional<L> left() {
                return Optional.of(value);
            }

            public Optional<R> right() {
                return Optional.empty();
            }
        };
    }

    public static <L, R> Either<L, R> right(R value) {
        return new Either<>() {
            public Optional<L> left() {
                return Optional.empty();
            }

            public Optional<R> right() {
                return Optional.of(value);
            }
        };
    }
}
