/*
 * Answers device and process queries: app version name, device model, current process name, a
 * cached country code and notch-screen detection. Several answers come from hidden platform or
 * vendor APIs reached by reflection. Those lookups catch their failures and fall back to an empty,
 * null, zero or false result. The country code is computed once into sCountryIso and shared by all
 * later callers. hasNotchScreen combines one platform cutout check with several vendor checks, and
 * any of them can answer true.
 */
package com.vv51.base.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.vv51.base.ApplicationHolder;
import com.vv51.base.SystemInformation;
import com.draravio.kangaroo.logger.Logger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 系统平台相关的共用方法
 *
 */
public class SystemUtil {

    private static Logger sLog = Logger.createOnlineDebugLogger("SystemUtil");

    /**
     * 版本名
     *
     * @param context
     * @return
     */
    public static String getVersionName(Context context) {
        String result = "";
        PackageInfo packageInfo = null;
        // Locks on SystemInformation.class, so this lookup is serialized with any other code that
        // synchronizes on that class.
        synchronized (SystemInformation.class) {
            try {
                packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            } catch (Exception e) {
                sLog.e(e);
            }
        }
        // Any failure leaves packageInfo null and the result "".
        if (packageInfo != null) {
            result = packageInfo.versionName;
        }
        return result;
    }

    public static String getDeviceModel() {
        return Build.BRAND + " " + Build.MODEL;
    }

    /**
     * Get Process Name
     *
     * @return
     */
    public static String getCurProcessName() {
        // API 28 has a public Application.getProcessName; older levels read the name through
        // reflection on ActivityThread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            sLog.i("getProcessNameInP");
            return getProcessNameInP();
        } else {
            sLog.i("getProcessNameLowP");
            return getProcessNameLowP();
        }
    }

    @TargetApi(Build.VERSION_CODES.P)
    private static String getProcessNameInP() {
        String currentProcName = Application.getProcessName();
        return currentProcName;
    }

    private static String getProcessNameLowP() {
        String currentProcName = null;
        try {
            // 通过 ActivityThread 获取进程名
            Class activityThreadClass = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method declaredMethod = activityThreadClass.getDeclaredMethod("currentProcessName");
            declaredMethod.setAccessible(true);
            Object invoke = declaredMethod.invoke(null);
            if (invoke instanceof String) {
                currentProcName = (String) invoke;
            }
        } catch (Exception e) {
            sLog.e(e, "getProcessNameLowP");
        }
        return currentProcName;
    }


    /**
     * 获取国家码，依次尝试网络、SIM卡、系统区域，都取不到时返回"??"。
     *
     * @return
     */

    private static String sCountryIso = "";

    public static String getNetworkCountryIso() {
        // Computed only while the cache is empty; once filled, even with the "??" placeholder,
        // later calls return it without asking the telephony service again.
        if (StringUtil.isEmpty(sCountryIso)) {
            TelephonyManager tm = (TelephonyManager) ApplicationHolder.getApplicationLike().getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                sCountryIso = tm.getNetworkCountryIso();
            }
            if (StringUtil.isEmpty(sCountryIso)) {
                sCountryIso = getDeviceCountryCode(ApplicationHolder.getApplicationLike());
            }
            if (StringUtil.isEmpty(sCountryIso)) {
                sCountryIso = "??";
            }
        }
        return sCountryIso;
    }

    private static String getDeviceCountryCode(Context context) {
        String countryCode;
        // try to get country code from TelephonyManager service
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Sources in order: SIM country, then the CDMA home operator or the network country
        // depending on phone type, then the first configured locale. The first value exactly two
        // characters long wins and is lower-cased, so "US" comes back as "us".
        if (tm != null) {
            // query first getSimCountryIso()
            countryCode = tm.getSimCountryIso();
            if (countryCode != null && countryCode.length() == 2)
                return countryCode.toLowerCase();

            if (tm.getPhoneType() == TelephonyManager.PHONE_TYPE_CDMA) {
                // special case for CDMA Devices
                countryCode = getCDMACountryIso();
            } else {
                // for devices with SIM query getNetworkCountryIso()
                countryCode = tm.getNetworkCountryIso();
            }

            if (countryCode != null && countryCode.length() == 2) {
                return countryCode.toLowerCase();
            }
        }

        // if network country not available, get country code from Locale
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // getLocales exists only from API 24; older levels read the single locale field.
            countryCode = context.getResources().getConfiguration().getLocales().get(0).getCountry();
        }else{
            countryCode = context.getResources().getConfiguration().locale.getCountry();
        }

        // If even the locale has no two-letter country, null is returned and the caller
        // substitutes "??".
        if (countryCode != null && countryCode.length() == 2)
            return countryCode.toLowerCase();

        // no country code found
        return null;
    }

    private static String getCDMACountryIso() {
        try {
            // try to get country code from SystemProperties private class
            @SuppressLint("PrivateApi")
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            // android.os.SystemProperties is a hidden class, so get is found and invoked by
            // reflection; for a static method invoke ignores the receiver passed.
            Method get = systemProperties.getMethod("get", String.class);

            // get homeOperator that contain MCC + MNC
            String homeOperator = ((String) get.invoke(systemProperties,
                    "ro.cdma.home.operator.numeric"));

            // first 3 chars (MCC) from homeOperator represents the country code
            int mcc = Integer.parseInt(homeOperator.substring(0, 3));

            // mapping just countries that actually use CDMA networks
            switch (mcc) {
                // The first three digits of the home operator are the mobile country code:
                // "310260" yields 310 and "US" here, which getDeviceCountryCode then lower-cases.
                case 330: return "PR";
                case 310: return "US";
                case 311: return "US";
                case 312: return "US";
                case 316: return "US";
                case 283: return "AM";
                case 460: return "CN";
                case 455: return "MO";
                case 414: return "MM";
                case 619: return "SL";
                case 450: return "KR";
                case 634: return "SD";
                case 434: return "UZ";
                case 232: return "AT";
                case 204: return "NL";
                case 262: return "DE";
                case 247: return "LV";
                case 255: return "UA";
                default :
            }
        } catch (ClassNotFoundException ignored) {
        } catch (NoSuchMethodException ignored) {
        } catch (IllegalAccessException ignored) {
        } catch (InvocationTargetException ignored) {
        } catch (NullPointerException ignored){
        } catch (StringIndexOutOfBoundsException ignored) {
        } catch (NumberFormatException ignored) {
        }

        // Reached for codes not listed and for each caught exception, such as a value too short or
        // not numeric, or a reflection failure.
        return null;
    }

    /**
     * 获取是否是刘海屏
     * @param activity
     * @return
     */
    public static boolean hasNotchScreen(Activity activity) {
        if(null ==activity )return false;
            // Short-circuits left to right: the platform cutout check runs first, and each vendor
            // check runs only while the earlier ones answered no.
            return isDisplayCutout(activity) ||
                   getInt("ro.miui.notch",activity)==1 ||
                    hasNotchAtHuawei(activity) ||
                    hasNotchAtOPPO(activity) ||
                    hasNotchAtVivo(activity);

    }

    private static boolean isDisplayCutout(Activity activity) {
        boolean isIphoneX =false;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

            // getRootWindowInsets returns null until the decor view is attached, so a call before
            // that reports no cutout.
            WindowInsets windowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (windowInsets != null) {
                DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                if (displayCutout != null) {
                    // Any non-empty list of cutout rectangles counts as a notch.
                    if (displayCutout.getBoundingRects()!=null && displayCutout.getBoundingRects().size()>0){
                        isIphoneX= true;
                    }
                }
            }
        }
        return isIphoneX;
    }

    /**
     * 小米设备，读取系统属性判断刘海屏
     * @param key
     * @param activity
     * @return
     */
    public static int getInt(String key,Activity activity )    {
        int ret = 0;
        if (null == activity)  return 0;
        // Only the manufacturer matched by the check below reads the property; all other devices
        // get 0.
        if (!isXiaomi()) {
            return 0;
        }


        try{
            ClassLoader cl = activity.getClassLoader();
            if ( null == cl)   return 0;
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            Method get = SystemProperties.getMethod("getInt", String.class, int.class);
            // Reads an integer system property through the hidden SystemProperties.getInt with 0
            // as the default; any reflection failure is logged and 0 returned.
            ret = (Integer)get.invoke(SystemProperties,new String(key), new Integer(0));
        }
        catch (ClassNotFoundException e) {
            sLog.e(e);
        }    catch (NoSuchMethodException e) {
            sLog.e(e);
        }    catch (IllegalAccessException e) {
            sLog.e(e);
        }    catch (IllegalArgumentException e) {
            sLog.e(e);
        }    catch (InvocationTargetException e) {
            sLog.e(e);
        }
        return ret;
    }

    /**
     * 通过反射，判断出当前的华为手机属于刘海屏手机
     * @param context 上下文
     * @return 判断结果（true :是；false:不是刘海屏手机）
     */
    public static boolean hasNotchAtHuawei(Context context) {
        boolean ret = false;
        if(null ==context) return false;
        try {
            ClassLoader cl = context.getClassLoader();
            if (null == cl)  return false;
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            if (null == HwNotchSizeUtil) return false;
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            if (null == get) return false;
           // Calls a static vendor method by reflection; if the class is absent, the exception is
           // swallowed and false is returned.
           ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean isXiaomi() {
        return ("Xiaomi").equals(Build.MANUFACTURER);
    }

    /**
     * 判断OPPO是否是刘海屏手机
     * @return （true:是刘海屏 false不是刘海屏）
     */
    public static boolean hasNotchAtOPPO(Context context) {
        if(null ==context) return false;
        if(null == context.getPackageManager()) return false;
        // A feature flag declared through the package manager; false when it is not declared.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    /**
     * 判断VIVO是否是刘海屏手机
     * @param context 上下文
     * @return（true:是刘海屏 false:不是刘海屏）
     */
    public static boolean hasNotchAtVivo(Context context) {
        boolean ret = false;
        if(null ==context) return false;

        try {
            ClassLoader thisClassLoader= context.getClassLoader();
            if (null == thisClassLoader)  return false;
            Class FtFeature = thisClassLoader.loadClass("android.util.FtFeature");
            if (null == FtFeature)  return false;
            Method get = FtFeature.getMethod("isFeatureSupport",int.class);
            if (null == get) return false;
            // Asks a vendor feature class whether the given feature constant is supported; any
            // exception, including a missing class, gives false.
            ret = (boolean) get.invoke(FtFeature,0x00000020);

        } catch (Exception e) {
           return false;
        }
        return ret;
    }
}
