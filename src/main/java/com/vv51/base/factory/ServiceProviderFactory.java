/*
 * Static facade over one ServiceProviderFactoryImpl built when the class loads. add registers
 * providers, and both get forms delegate to it; the form without a name queries with an empty
 * name.
 */
package com.vv51.base.factory;

public class ServiceProviderFactory {

    private static final ServiceProviderFactoryImpl FACTORY;

    static {
        FACTORY = new ServiceProviderFactoryImpl();
    }

    /**
     * 注册服务提供者
     */
    public static void add(IServiceProvider provider) {
        FACTORY.add(provider);
    }

    /**
     * 使用服务
     */
    public static <T> T get(Class<T> clazz, Object... args) {
        return FACTORY.get(clazz, args);
    }

    /**
     * 使用服务 可用于生成指定的服务对象
     */
    public static <T> T get(Class<T> clazz, String name, Object... args) {
        return FACTORY.get(clazz, name, args);
    }
}
