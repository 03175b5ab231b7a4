/*
 * Groups single-type providers keyed by the class each supports. get finds the one provider for a
 * class and returns null when none is registered.
 */
package com.vv51.base.factory;

import java.util.HashMap;
import java.util.Map;

public class BaseServiceProviderGroup implements IServiceProvider {

    private final Map<Class<?>, IServiceProviderSingle<?>> mProviderMap;

    public BaseServiceProviderGroup() {
        mProviderMap = new HashMap<>();
    }

    @Override
    public <T> T get(Class<T> clazz, String name, Object... args) {
        IServiceProviderSingle provider = mProviderMap.get(clazz);
        T res = null;
        if (provider != null) {
            res = (T) provider.getSingle(name, args);
        }
        return res;
    }

    public void add(IServiceProviderSingle<?> provider) {
        // A later provider with the same supportClass replaces the earlier one in the map.
        mProviderMap.put(provider.supportClass(), provider);
    }
}
