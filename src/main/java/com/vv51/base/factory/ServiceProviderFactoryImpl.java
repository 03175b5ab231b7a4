/*
 * Keeps providers in registration order and answers get by asking each of them in turn.
 */
package com.vv51.base.factory;

import java.util.LinkedList;
import java.util.List;

class ServiceProviderFactoryImpl implements IServiceProvider {

    private final List<IServiceProvider> mProviderList;

    public ServiceProviderFactoryImpl() {
        mProviderList = new LinkedList<>();
    }

    @Override
    public <T> T get(Class<T> clazz, String name, Object... args) {
        // The first non-null result wins; null comes back only if every provider declines.
        for (IServiceProvider provider : mProviderList) {
            T res = provider.get(clazz, name, args);
            if (res != null) {
                return res;
            }
        }
        return null;
    }

    public void add(IServiceProvider provider) {
        mProviderList.add(provider);
    }

}
