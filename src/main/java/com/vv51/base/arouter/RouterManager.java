package com.vv51.base.arouter;

import android.app.Application;
import android.content.Context;

/**
 * Static entry point for routing. init must run before the other methods, because sRouter is set
 * only there.
 */
public class RouterManager {

    private static IRouter sRouter;

    /**
     * 初始化
     */
    public static void init(Application app, boolean isDebug) {
        // Calling init again replaces the router and runs its init again.
        sRouter = new AliRouterImpl();
        sRouter.init(app, isDebug);
    }

    public static <T> T getService(String path) {
        return sRouter.getService(path);
    }

    /**
     * 获取用arouter注解声明的类对象
     * @param path 路由地址
     * @param context 上下文
     * @param <T> 需要声明的类
     * @return 如果找不到则返回空
     */
    public static <T> T getServiceUnCached(String path, Context context) {
        // Passes the context to the provider's init. Returns null when the lookup fails.
        return sRouter.getServiceUnCached(path, context);
    }
}
