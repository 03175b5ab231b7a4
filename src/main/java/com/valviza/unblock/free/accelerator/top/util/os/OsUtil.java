/*
 * Reads a ROM version string from Android system properties and caches it in a static field.
 * getNewVersion starts a background thread that walks the manufacturer rules in order and takes
 * the first one whose isCurrentRom matches. It then runs getprop for that rule's property through
 * getSystemProperty. Callers get the cached value, or an empty string while the lookup is still
 * pending, so the first call usually returns empty.
 */
package com.valviza.unblock.free.accelerator.top.util.os;

import android.os.Build;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class OsUtil {

    private static final Logger LOGGER = Logger.createOnlineDebugLogger(OsUtil.class);

    /**
     * The new version
     */
    private volatile static String sNewVersion;

    /**
     * Set before the lookup thread starts and cleared when a rule matches, so repeated calls
     * during a lookup don't start extra threads.
     */
    private static volatile boolean sIsRunning = false;

    private OsUtil() {
        super();
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    /**
     * 获取Build version
     */
    public static String getNewVersion() {
        if (StringUtil.isEmpty(sNewVersion) && !sIsRunning) {// 取不到版本号才开始线程取版本号
            sIsRunning = true;
            final Thread getBuildVersion = new Thread(new Runnable() {
                @Override
                public void run() {
                    // OtherRom matches any device, so the loop stops at some rule and clears
                    // sIsRunning even when the manufacturer is not listed.
                    for (BaseJudgeRomVersion version : getROMVersions()) {
                        if (version.isCurrentRom()) {
                            sNewVersion = getSystemProperty(version.getPropStr());
                            LOGGER.i("version: " + sNewVersion);
                            sIsRunning = false;
                            break;
                        }
                    }
                }

                /**
                 * 获取ROM列表，OtherRom 放在最后作为兜底
                 */
                private List<BaseJudgeRomVersion> getROMVersions() {
                    List<BaseJudgeRomVersion> romVersions = new ArrayList<>();
                    romVersions.add(new XiaoMiRom());
                    romVersions.add(new HuaWeiRom());
                    romVersions.add(new OppoRom());
                    romVersions.add(new VivoRom());
                    romVersions.add(new OtherRom());
                    return romVersions;
                }
            });
            getBuildVersion.setName("get_build_version");
            getBuildVersion.start();
        }
        // A null value, as when getprop printed no line, comes back as an empty string.
        return sNewVersion == null ? "" : sNewVersion;
    }

    /**
     * 获取系统属性
     */
    private static String getSystemProperty(String propertyName) {
        final long time = System.nanoTime();
        String propertyValue = "";
        try {
            // Runs the getprop shell tool and keeps only the first line of its output; any
            // exception leaves the initial empty string as the result.
            Process process = Runtime.getRuntime().exec("getprop " + propertyName);
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(process.getInputStream()), 1024);
            try {
                propertyValue = in.readLine();
            } finally {
                process.destroy();
                in.close();
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        LOGGER.i("time: " + (System.nanoTime() - time));
        return propertyValue;
    }

}
