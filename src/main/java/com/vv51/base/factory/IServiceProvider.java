package com.vv51.base.factory;

public interface IServiceProvider {

    /**
     * Shared zero-length array passed when the caller gives no arguments.
     */
    Object[] EMPTY_ARGS = new Object[0];

    /**
     * 获取服务实例
     * @param clazz 服务类型
     * @param name 服务名字
     * @param args 传递参数
     * @param <T> 服务类
     */
    <T> T get(Class<T> clazz, String name, Object... args);

    default <T> T get(Class<T> clazz, String name) {
        return get(clazz, name, EMPTY_ARGS);
    }

    /**
     * Without a name, the lookup uses the empty string as the name.
     */
    default <T> T get(Class<T> clazz, Object... args) {
        return get(clazz, "", args);
    }

}
