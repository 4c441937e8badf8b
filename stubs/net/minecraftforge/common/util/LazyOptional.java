// Stand-in for Forge's LazyOptional: only what this mod calls; not Forge's code.
package net.minecraftforge.common.util;

import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Supplier;

/** A value made on first use, or nothing. */
public final class LazyOptional<T> {
    private static final LazyOptional<Void> EMPTY = new LazyOptional<>(null);

    private final Supplier<? extends T> supplier;
    private T value;

    private LazyOptional(Supplier<? extends T> supplier) {
        this.supplier = supplier;
    }

    public static <T> LazyOptional<T> of(Supplier<T> supplier) {
        return supplier == null ? empty() : new LazyOptional<>(supplier);
    }

    public static <T> LazyOptional<T> empty() {
        return EMPTY.cast();
    }

    @SuppressWarnings("unchecked")
    public <X> LazyOptional<X> cast() {
        return (LazyOptional<X>) this;
    }

    private T value() {
        if (supplier != null && value == null) {
            value = supplier.get();
            if (value == null) {
                throw new IllegalStateException("LazyOptional supplier gave null");
            }
        }
        return value;
    }

    public boolean isPresent() {
        return supplier != null;
    }

    public void ifPresent(Consumer<? super T> consumer) {
        T present = value();
        if (present != null) {
            consumer.accept(present);
        }
    }

    /**
     * Unlike Forge, whose map gives a java.util.Optional and lazyMap a LazyOptional, this runs the
     * mapper at once and wraps its result.
     */
    public <U> LazyOptional<U> map(Function<? super T, ? extends U> mapper) {
        T present = value();
        if (present == null) {
            return empty();
        }
        U mapped = mapper.apply(present);
        return mapped == null ? empty() : LazyOptional.of(() -> mapped);
    }

    public T orElse(T other) {
        T present = value();
        return present != null ? present : other;
    }
}
