// Stand-in for Forge's CapabilityToken: only what this mod calls; not Forge's code.
package net.minecraftforge.common.capabilities;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/** Made as an anonymous subclass, whose generic superclass names T. */
public abstract class CapabilityToken<T> {
    String getType() {
        Type type = ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
        if (type instanceof ParameterizedType parameterized) {
            type = parameterized.getRawType();
        }
        if (!(type instanceof Class<?> raw)) {
            throw new IllegalStateException("Capability token without a concrete type: " + type);
        }
        return raw.getName();
    }
}
