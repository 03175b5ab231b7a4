/*
 * Runs on a module's worker thread to turn one StatisticsBean into a JSON record and either post
 * it or store it. statisticToJson merges user, device, VPN server and install-referrer fields with
 * the bean's fields and any extra common attributes. run then chooses a path: post at once when
 * onlySendAtOnce is set; otherwise offer the record to StatisticsCache on any connection except
 * Wi-Fi or none, and post it directly when it was not buffered. A failed post writes the record to
 * the buffer tagged delay. After a non-immediate report, a class-wide throttle decides whether
 * StatisticsCache should check its buffer.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.dalbemex.logger.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.installreferrer.api.ReferrerDetails;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.firebase.analytics.AnalyticsHelper;
import com.valviza.unblock.free.accelerator.top.googleplay.InstallReferrerUtil;
import com.valviza.unblock.free.accelerator.top.mmkv.MmKvManagerXpn;
import com.vv51.base.net.OkHttpHelper;
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil;
import com.valviza.unblock.free.accelerator.top.util.Const;
import com.valviza.unblock.free.accelerator.top.util.LanguageUtil;
import com.valviza.unblock.free.accelerator.top.util.NetUtil;
import com.valviza.unblock.free.accelerator.top.util.StringUtil;
import com.valviza.unblock.free.accelerator.top.util.SystemUtil;
import com.valviza.unblock.free.accelerator.top.util.os.OsUtil;
import com.belvetec.ang.util.Utils;
import com.vv51.base.SystemInformation;

import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;

public class StatisticsRunnable implements Runnable {
    private static final Logger mLog = Logger.createOnlineDebugLogger(StatisticsRunnable.class);

    /**
     * Created once when the class loads and added to every record as vpn_session_id.
     */
    private static final String SESSION_ID = Utils.INSTANCE.getUuid();

    /**
     * Used only to log how long the task waited in the queue before run.
     */
    protected final long mCreateTime = System.currentTimeMillis();

    protected Context mApplicationContext;
    private final StatisticsBean mBean;
    /**
     * These two statics are shared by all tasks and changed only under the class lock in
     * checkBufferCache.
     */
    private static long mLastCheckBufferCacheTime = 0;
    private static int mRetryCount = 0;
    private boolean isOnlySendAtOnce = false;

    public StatisticsRunnable(Context applicationContext, StatisticsBean bean) {
        this.mApplicationContext = applicationContext;
        this.mBean = bean;
    }

    public void setOnlySendAtOnce(boolean onlySendAtOnce) {
        this.isOnlySendAtOnce = onlySendAtOnce;
    }

    @Override
    public void run() {
        // statisticToJson returns null only if the JSONObject constructor throws; later failures
        // return a partly filled object.
        final JSONObject jsonObject = statisticToJson();
        if (jsonObject == null) {
            mLog.e("");
            return;
        }
        mLog.i("statistic doit id=%d, wait time = %d", getStatId(), System.currentTimeMillis() - mCreateTime);
        mLog.i("statistic do key = %s", getKey());
        // Reports flagged for immediate sending skip both the buffer and the buffer check.
        if (isOnlySendAtOnce) {
            postOneReport(jsonObject);
            return;
        }
        boolean toBuffer = false;
        // On any connection other than Wi-Fi or none, the record is tagged delay and offered to
        // the cache; a false result means it was not stored, so it is posted instead. With no
        // network it is posted directly and falls back to the buffer if the post fails.
        if (NetUtil.getNetType() != NetUtil.NetType.NET_TYPE_WIFI && NetUtil.getNetType() != NetUtil.NetType.NET_TYPE_NO)
        {
            jsonObject.put("target", "delay");
            toBuffer = StatisticsCache.toBuffer(getModule(), jsonObject.toString());
        }
        mLog.i("statistic to buffer %b, id=%d", toBuffer, getStatId());
        if (!toBuffer) {
            postOneReport(jsonObject);
        }

        checkBufferCache();
    }

    private long getStatId() {
        return mBean.getStatId();
    }

    //检测缓存报告文件(按重试次数线性增加间隔)
    private void checkBufferCache() {
        // The allowed gap is 5000 ms times the number of checks done so far: the first call checks
        // at once, and after three checks the next needs more than 15000 ms since the last. The
        // counter is never reset, so checks grow steadily rarer.
        synchronized (StatisticsRunnable.class) {
            long waitTimeExp = getWaitTimeExp(mRetryCount);
            if (System.currentTimeMillis() - mLastCheckBufferCacheTime > waitTimeExp) {
                mRetryCount++;
                mLastCheckBufferCacheTime = System.currentTimeMillis();
                mLog.i("checkBufferCache");
                StatisticsCache.checkBufferCache(getModule());
            } else {
                mLog.w("no checkBufferCache");
            }
        }
    }

    private static long getWaitTimeExp(int count) {
        // Grows linearly, not exponentially: count 2 gives 10000 ms.
        long waiTime = 5000L * count;
        mLog.i("getWaitTimeExp: waiTime: " + waiTime);
        return waiTime;
    }

    protected String getModule() {
        return mBean.mModule;
    }

    protected String getKey() {
        return mBean.key;
    }

    /**
     * Posts a form with the record as module and the current time as report_time, using headers
     * filled by StatisticsConfig. A non-success response buffers the record unless onlySendAtOnce
     * is set; an exception, or a form body that failed to build, buffers it in every case.
     */
    protected void postOneReport(JSONObject jsonObject) {
        mLog.i("postOneReport id=%d", getStatId());
        final long start = System.currentTimeMillis();

        Request.Builder builder = new Request.Builder();

        StatisticsConfig.FillPostAtOnce(builder, null, mApplicationContext);

        // Tagged immediate for the post; switched to delay before any buffered copy is written.
        jsonObject.put("target", "immediate");
        FormBody requestBody = null;
        try {
            requestBody = new FormBody.Builder()
                    .add("module", jsonObject.toString())
                    .add("report_time", String.valueOf(System.currentTimeMillis()))
                    .build();
        } catch (Exception e) {
            mLog.e(e, "postOneReport id=" + getStatId());
        }
        if (requestBody != null) {
            Response response = null;
            try {
                response = OkHttpHelper.StatOkHttpClient.query(builder.url("https://stats.example/livestatistics")
                        .post(requestBody)
                        .build());

                if (response.isSuccessful()) {
                    mLog.i("statistic success id=%d", getStatId());
                } else {
                    mLog.e("statistic asyn post failed and to cache %d %s, id=%d", response.code(), response.message(), getStatId());
                    jsonObject.put("target", "delay");
                    if (!isOnlySendAtOnce) {
                        StatisticsCache.toBuffer(getModule(), jsonObject.toString());
                    }
                }
            } catch (Exception e) {
                mLog.e(e, "postOneReport id=" + getStatId());
                jsonObject.put("target", "delay");
                StatisticsCache.toBuffer(getModule(), jsonObject.toString());
            } finally {
                // Closing the body releases the response; a failure while closing is only logged.
                try {
                    if (response != null && response.body() != null) {
                        response.body().close();
                    }
                } catch (Exception e) {
                    mLog.e(e, "postOneReport id=" + getStatId());
                }
            }
        } else {
            mLog.e("postOneReport requestBody==null to buffer, id=%d", getStatId());
            jsonObject.put("target", "delay");
            StatisticsCache.toBuffer(getModule(), jsonObject.toString());
        }

        final long end = System.currentTimeMillis();

        mLog.i("postOneReport post to server free time = %d, id = %d", end - start, getStatId());
    }

    /**
     * Later puts win: common attributes parsed from souValue can overwrite any standard field
     * above, and value is set last. If the bean's value fails to parse as a JSON object, the
     * record lacks a value field and the error goes to StatisticsUtil.
     */
    JSONObject statisticToJson() {
        String souValue = mBean.souValue;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", MmKvManagerXpn.USER.INSTANCE.getUserId());
            jsonObject.put("mid", SystemInformation.getMid(AcceleratorApplication.getApplicationLike()));

            jsonObject.put("module", mBean.mModule);
            jsonObject.put("gmt", mBean.mGmt);
            jsonObject.put("evtKey", mBean.key);
            jsonObject.put("network", mBean.netType);
            jsonObject.put("brand_model", SystemUtil.getDeviceModel());
            jsonObject.put("pageName", mBean.mPageName);
            jsonObject.put("timestamp", getStatId());
            jsonObject.put("manufacturer", OsUtil.getManufacturer());
            jsonObject.put("romVersion", OsUtil.getNewVersion());
            jsonObject.put("isForeground", mBean.isForeground);
            jsonObject.put("X-CLIENT", "livegram");
            jsonObject.put("X-TIMEZONE", Const.OkHttpHeader.TIMEZONE_VALUE);
            jsonObject.put("language", LanguageUtil.getLanguageString());
            jsonObject.put("os_language", Resources.getSystem().getConfiguration().locale);
            jsonObject.put("fb_instance_id", AnalyticsHelper.INSTANCE.getMFirebaseAnalyticsInstanceId());
            jsonObject.put("country_iso", com.vv51.base.util.SystemUtil.getNetworkCountryIso());
            jsonObject.put("vpn_session_id", SESSION_ID);
            putVpnServerInfo(jsonObject);
            putInstallReferrer(jsonObject);
            //如果用户自定义了公共属性,则这里进行合并
            if (!StringUtil.isEmpty(souValue)) {
                // A malformed souValue is reported but does not stop the record; value is still
                // added afterwards.
                try {
                    JSONObject json = JSON.parseObject(souValue);
                    if (!json.isEmpty()) {
                        jsonObject.putAll(json);
                    }
                } catch (Exception e) {
                    mLog.e(e);
                    reportStatisticsError(e);
                }
            }
            jsonObject.put("value", JSON.parseObject(mBean.value));
        } catch (Exception e) {
            mLog.e(e);

            reportStatisticsError(e);
        }
        return jsonObject;
    }

    private void putVpnServerInfo(JSONObject jsonObject) {
        VpnConnectStatUtil.putVpnServerInfo(jsonObject);
    }

    /**
     * Adds nothing when no referrer details exist; referrerUrl and installVersion are added only
     * when non-empty, and the Instant flag is sent as 1 or 0.
     */
    private void putInstallReferrer(JSONObject jsonObject) {
        ReferrerDetails referrerDetails = InstallReferrerUtil.getReferrerDetails();
        if (referrerDetails != null) {
            if (!TextUtils.isEmpty(referrerDetails.getInstallReferrer())) {
                jsonObject.put("referrerUrl", referrerDetails.getInstallReferrer());
            }
            jsonObject.put("referrerClickTime", referrerDetails.getReferrerClickTimestampSeconds());
            jsonObject.put("appInstallTime", referrerDetails.getInstallBeginTimestampSeconds());
            jsonObject.put("instantLaunched", referrerDetails.getGooglePlayInstantParam() ? 1 : 0);
            if (!TextUtils.isEmpty(referrerDetails.getInstallVersion())) {
                jsonObject.put("installVersion", referrerDetails.getInstallVersion());
            }
            jsonObject.put("installBegin", referrerDetails.getInstallBeginTimestampServerSeconds());
            jsonObject.put("clickTimeServerSeconds", referrerDetails.getReferrerClickTimestampServerSeconds());
        }
    }

    /**
     * Any Throwable from the error report is caught and logged, so it cannot escape run.
     */
    private void reportStatisticsError(Exception e) {
        try {
            StatisticsUtil.reportStatisticsError(getKey(), e.getMessage());
        } catch (Throwable thr) {
            mLog.e(thr);
        }
    }

}
