/*
 * Static helpers that query the device for the manufacturer name, a cached arm64 check and a ROM
 * version string. getNewVersion starts one background thread that walks the ROM descriptors in a
 * fixed order, takes the first whose isCurrentRom holds, and runs getprop for that descriptor's
 * property. The result lands in a volatile field that later calls return, so callers get null
 * until that thread has stored a value.
 */
package com.vv51.base.util.os;

import android.os.Build;

import com.vv51.base.util.RomUtils;
import com.vv51.base.util.StringUtil;
import com.vv51.base.util.os.rom.HuaWeiRom;
import com.vv51.base.util.os.rom.OPPORom;
import com.vv51.base.util.os.rom.OtherRom;
import com.vv51.base.util.os.rom.VIVORom;
import com.vv51.base.util.os.rom.XiaomiRom;
import com.draravio.kangaroo.logger.Logger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OSUtils {
    private final static Logger sLog = Logger.createOnlineDebugLogger(OSUtils.class);
    /**
     * 缓存 arm64 检测结果
     * IS_SUPPORT_64:
     * 0: 尚未测过
     * 1: 支持
     * 2: 不支持
     */
    private static int IS_SUPPORT_64 = 0;

    private OSUtils() {

    }


    /**
     * Synchronized so concurrent first calls do a single lookup; once IS_SUPPORT_64 is 1 or 2, the
     * cached answer returns without querying again.
     */
    public static synchronized boolean isSupportArm64() {
        if (IS_SUPPORT_64 > 0) {
            return IS_SUPPORT_64 == 1 ? true : false;
        }
        long beginTime = System.currentTimeMillis();
        String str = RomUtils.getSystemProperty("ro.product.cpu.abi ");
        sLog.i("om abi: "+str+" time: "+ (System.currentTimeMillis() - beginTime));
        // A null property from a failed lookup counts as unsupported and is cached as 2, so it is
        // not retried.
        if (str != null && str.contains("arm64-v8a")) {
            IS_SUPPORT_64 = 1;
        } else {
            IS_SUPPORT_64 = 2;
        }
        return IS_SUPPORT_64 == 1 ? true : false;
    }

    public static String getManufacturer()
    {
        return Build.MANUFACTURER;
    }

    /**
     * Runs getprop with the name and returns only the first output line: null if the command
     * printed nothing, or the initial empty string if it threw before reading.
     */
    private static String getSystemProperty(String propName)
    {
        String line = "";
        long begin = System.nanoTime();

        Process process = null;
        BufferedReader input = null;
        try {
            process = Runtime.getRuntime().exec("getprop "+propName);
            input = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (Exception e) {
            sLog.e(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        sLog.i("time: " + (System.nanoTime() - begin));
        return line;
    }

    /**
     * Both fields are volatile because the worker thread writes them and callers on other threads
     * read them.
     */
    private static volatile String newVersion = null;
    private static volatile boolean isRunning = false;
    public static String getNewVersion()
    {
        if (StringUtil.isEmpty(newVersion) && !isRunning) {

            isRunning = true;

            Thread thread = new Thread(new Runnable()
            {
                @Override
                public void run() {
                    // Descriptors are tried in list order and the first match wins; OtherRom sits
                    // last and always matches, so one descriptor is always picked.
                    for(IJudgeROMVersion item : getROMVersions()) {
                        if (item.isCurrentRom()) {
                            newVersion = getSystemProperty(item.getPropStr());
                            sLog.i("version: "+newVersion);
                            isRunning = false;
                            break;
                        }
                    }
                }

                private List<IJudgeROMVersion> getROMVersions()
                {
                    List<IJudgeROMVersion> list = new ArrayList<IJudgeROMVersion>();
                    list.add(new XiaomiRom());
                    list.add(new HuaWeiRom());
                    list.add(new OPPORom());
                    list.add(new VIVORom());
                    list.add(new OtherRom());
                    return list;
                }
            });
            thread.setName("get_build_version");
            thread.start();
        }
        return newVersion;
    }
}
