/*
 * Caches each looked-up Method per runtime class, in a map held by a ClassValue, so repeated calls
 * skip getMethod.
 */
package com.obvilin.endurance.integration;

import java.lang.reflect.Method;
import java.util.concurrent.ConcurrentHashMap;

/** Small cached reflection helper for invoking public no-argument methods. */
final class PublicNoArgMethods {
    private static final Object[] NO_ARGUMENTS = new Object[0];
    private static final ClassValue<ConcurrentHashMap<String, Method>> METHODS = new ClassValue<>() {
        @Override
        protected ConcurrentHashMap<String, Method> computeValue(Class<?> type) {
            return new ConcurrentHashMap<>();
        }
    };

    private PublicNoArgMethods() {}

    static Object invoke(Object target, String name) throws ReflectiveOperationException {
        Class<?> type = target.getClass();
        ConcurrentHashMap<String, Method> methods = METHODS.get(type);
        Method method = methods.get(name);
        if (method == null) {
            // A missing method makes getMethod throw NoSuchMethodException, so failed lookups are
            // never cached.
            method = type.getMethod(name);
            // Concurrent callers may each look the method up, but all of them then use whichever
            // Method was stored first.
            Method existing = methods.putIfAbsent(name, method);
            if (existing != null) {
                method = existing;
            }
        }
        return method.invoke(target, NO_ARGUMENTS);
    }
}
