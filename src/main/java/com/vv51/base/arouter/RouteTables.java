package com.vv51.base.arouter;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.alibaba.android.arouter.utils.Consts;
import com.draravio.kangaroo.logger.Logger;

import java.io.File;
import java.net.JarURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Hands ARouter the route tables (com.alibaba.android.arouter.routes.ARouter$$...) of a JVM host.
 * ARouter lists them from the app's dex files, which the JVM doesn't have, or, when the app's
 * version is the one it noted, reads the list it found last time from its cache. This writes that
 * cache from the class path, so that RouterManager.init (not in debug mode, which always lists the
 * dex files) loads the tables. Call it before RouterManager.init. With no tables on the class path
 * ARouter's cache is left alone.
 */
public class RouteTables {

    private static final Logger sLog = Logger.createOnlineDebugLogger(RouteTables.class);

    public static void install(Context context) {
        try {
            Set<String> tables = findTables(RouteTables.class.getClassLoader());
            if (tables.isEmpty()) {
                // An app built for a device: ARouter lists its tables from the dex files itself.
                return;
            }
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            context.getSharedPreferences(Consts.AROUTER_SP_CACHE_KEY, Context.MODE_PRIVATE).edit()
                    .putStringSet(Consts.AROUTER_SP_KEY_MAP, tables)
                    .putString(Consts.LAST_VERSION_NAME, info.versionName)
                    .putInt(Consts.LAST_VERSION_CODE, info.versionCode)
                    .commit();
            sLog.i("route tables: %s", tables);
        } catch (Exception e) {
            sLog.e(e, "install");
        }
    }

    private static Set<String> findTables(ClassLoader classLoader) throws Exception {
        String folder = Consts.ROUTE_ROOT_PAKCAGE.replace('.', '/');
        Set<String> tables = new HashSet<>();
        Enumeration<URL> urls = classLoader.getResources(folder);
        while (urls.hasMoreElements()) {
            URL url = urls.nextElement();
            if ("file".equals(url.getProtocol())) {
                String[] names = new File(url.toURI()).list();
                for (String name : names != null ? names : new String[0]) {
                    addTable(tables, name);
                }
            } else if ("jar".equals(url.getProtocol())) {
                JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile();
                for (Enumeration<JarEntry> entries = jar.entries(); entries.hasMoreElements(); ) {
                    String entry = entries.nextElement().getName();
                    if (entry.startsWith(folder + "/") && entry.indexOf('/', folder.length() + 1) < 0) {
                        addTable(tables, entry.substring(folder.length() + 1));
                    }
                }
            }
        }
        return tables;
    }

    private static void addTable(Set<String> tables, String fileName) {
        if (fileName.startsWith("ARouter$$") && fileName.endsWith(".class")) {
            tables.add(Consts.ROUTE_ROOT_PAKCAGE + "." + fileName.substring(0, fileName.length() - ".class".length()));
        }
    }
}
