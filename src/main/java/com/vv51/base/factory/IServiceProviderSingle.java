/*
 * A provider for one type. get answers only when the requested class is exactly supportClass, not
 * a subtype, and returns null otherwise, so it can sit in a factory chain.
 */
package com.vv51.base.factory;

public interface IServiceProviderSingle<V> extends IServiceProvider {

    V getSingle(String name, Object... args);

    Class<V> supportClass();

    @Override
    default <T> T get(Class<T> clazz, String name, Object... args) {
        if (supportClass() != clazz) {
            return null;
        }
        return (T) getSingle(name, args);
    }

    @Override
    default <T> T get(Class<T> clazz, Object... args) {
        return get(clazz, "", args);
    }
}
