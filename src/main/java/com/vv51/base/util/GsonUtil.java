/*
 * Returns one shared Gson, built lazily when the holder class first loads.
 */
package com.vv51.base.util;

import com.google.gson.Gson;

/**
 * Gson工具类
 *
 */
public class GsonUtil {

    public static Gson getGson(){
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder{
        static final Gson INSTANCE = new Gson();
    }
}
