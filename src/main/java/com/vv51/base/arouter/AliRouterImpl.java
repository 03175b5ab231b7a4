/*
 * Adapts the ARouter library to IRouter. getService uses ARouter's normal navigation, while
 * getServiceUnCached reads ARouter's route table by reflection, loads the path's group on a miss
 * via extractGroup, and builds a fresh provider itself. Reflective failures are logged and yield
 * null.
 */
package com.vv51.base.arouter;

import android.app.Application;
import android.content.Context;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.HandlerException;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.draravio.kangaroo.logger.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

class AliRouterImpl implements IRouter {
    private static final Logger LOGGER = Logger.createOnlineDebugLogger(AliRouterImpl.class);

    @Override
    public void init(Application app, boolean isDebug) {
        // Debug switches go on before ARouter.init, so they are already in effect while it
        // initializes.
        if (isDebug) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        ARouter.init(app);
    }

    @Override
    public <T> T getService(String path) {
        return (T) ARouter.getInstance().build(path).navigation();
    }

    @Override
    public <T> T getServiceUnCached(String path, Context context) {
        try {
            // routes is a static field, so field.get(null) reads it without an instance; its keys
            // are full paths.
            Class clazz = Class.forName("com.alibaba.android.arouter.core.Warehouse");
            Field field = clazz.getDeclaredField("routes");
            field.setAccessible(true);
            Map<String, RouteMeta> routeGroupMap = (Map<String, RouteMeta>) field.get(null);

            // On a miss, the path's group is added through LogisticsCenter and the same map is
            // read again.
            if (routeGroupMap.get(path) == null) {
                LogisticsCenter.addRouteGroupDynamic(extractGroup(path), null);
            }
            RouteMeta routeMeta = routeGroupMap.get(path);
            if (routeMeta == null) {
                LOGGER.e("No route found for path " + path);
                return null;
            }
            // Each call creates and inits a new destination object with the caller's context and
            // never reuses one.
            IProvider provider = (IProvider)routeMeta.getDestination().newInstance();
            provider.init(context);
            return (T)provider;
        } catch (ClassNotFoundException e) {
            LOGGER.e(e.getMessage());
        } catch (NoSuchFieldException e) {
            LOGGER.e(e.getMessage());
        } catch (IllegalAccessException e) {
            LOGGER.e(e.getMessage());
        } catch (InstantiationException e) {
            LOGGER.e(e.getMessage());
        } catch (InvocationTargetException e) {
            LOGGER.e(e.getMessage());
        } catch (NoSuchMethodException e) {
            LOGGER.e(e.getMessage());
        }
        return null;
    }

    /**
     * Returns the text between the first two slashes, so "/user/profile" gives "user". A path
     * without a leading slash throws HandlerException out to the caller. "/user" lacks a second
     * slash, so substring fails and null is returned. The same happens for "//x", whose empty
     * group is caught.
     */
    private String extractGroup(String path) {
        if (TextUtils.isEmpty(path) || !path.startsWith("/")) {
            throw new HandlerException("ARouter::Extract the default group failed, the path must be start with '/' and contain more than 2 '/'!");
        }

        try {
            String defaultGroup = path.substring(1, path.indexOf("/", 1));
            if (TextUtils.isEmpty(defaultGroup)) {
                throw new HandlerException("ARouter::Extract the default group failed! There's nothing between 2 '/'!");
            } else {
                return defaultGroup;
            }
        } catch (Exception e) {
            LOGGER.e("ARouter::", "Failed to extract default group! " + e.getMessage());
            return null;
        }
    }
}
