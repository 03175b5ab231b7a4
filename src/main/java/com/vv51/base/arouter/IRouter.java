/*
 * Router abstraction implemented by AliRouterImpl and held by RouterManager for app-wide route
 * lookups.
 */
package com.vv51.base.arouter;

import android.app.Application;
import android.content.Context;

interface IRouter {

    void init(Application app, boolean isDebug);

    <T> T getService(String path);


    /**
     * 查找arouter初始化时登记的路由，找不到时动态添加对应的路由组。
     * 此处用反射方法
     */
    <T> T getServiceUnCached(String path, Context context);
}
