/*
 * Funnels app statistics into one shared Stat instance; each method turns its arguments into a
 * JSON payload under a fixed event name. A few methods queue their work on a single-thread
 * executor, so those reports run off the caller's thread and in submission order. The remaining
 * reporting methods build their payload and report on the caller's thread. The HTTP path first
 * parses the response body into retCode, message and toast fields through handleBaseStaHttpData.
 * The Firebase analytics setter and getter delegate straight to the shared Stat.
 */
package com.vv51.base.stat;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.vv51.base.net.EventInfo;
import com.vv51.base.net.HttpResultCallback;
import com.vv51.base.net.OkHttpTools;
import com.vv51.base.stat.module.IFirebaseAnalytics;
import com.draravio.kangaroo.logger.Logger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class StatisticsUtil {

    /**
     * Created once at class load and shared by every reporting method here, whether it runs on the
     * caller's thread or on the queue.
     */
    private static volatile Stat m_Stat = new StatImpl();
    /**
     * 异步上报处理线程
     */
    static final Executor sRepHttpDealThread =  Executors.newSingleThreadExecutor();

    /**
     * 复数统计上报，只有一个实例，提供给外部模块用
     * @param event 上报的event
     * @param jsonObject 内容, json
     */
    public static void reportCommon(String event, JSONObject jsonObject) {
        // The lambda captures the object reference, so changes the caller makes to jsonObject
        // before the worker runs show up in the report.
        runOnThread(() -> {
            if (m_Stat != null) {
                m_Stat.Report(event, jsonObject);
            }
        });
    }

    /**
     * Runs on the caller's thread, not through the queue, so it can take effect before reports
     * that are already queued get processed.
     */
    public static void setIFirebaseAnalytics(IFirebaseAnalytics analytics) {
        m_Stat.setIFirebaseAnalytics(analytics);
    }

    public static IFirebaseAnalytics getIFirebaseAnalytics() {
        return m_Stat.getIFirebaseAnalytics();
    }

    /**
     * 上报Http相关信息
     */
    public static void reportBaseSta_Http(final String url, final HttpResultCallback.HttpDownloaderResult result, final int flag, final String rspData, final long useTime, final OkHttpTools.ReportInfo reportInfo) {
        // Parsing of the response body happens on the worker thread, which keeps JSON parsing of
        // large bodies off the caller.
        sRepHttpDealThread.execute(new Runnable() {
            @Override
            public void run() {
                // Passes null for subscr, so no "subscriber" key is added.
                JSONObject jsonObject = handleBaseStaHttpData(url, result, flag, rspData, useTime, reportInfo, null);
                if (m_Stat != null) {
                    m_Stat.Report("basesta_http", jsonObject);
                }
            }
        });
    }

    /**
     * Builds the basesta_http payload. code starts as the flag text. A body beginning with "{" is
     * parsed for retCode (else result, else -1), for retMsg (else resMsg), and for a toast from
     * toatMsg, resToast or toastMsg, in that order of preference. For example, flag 200 with body
     * {"retCode":1000,"retMsg":"ok"} gives code 200 "retCode":1000, retMsg "ok", toastMsg "" and
     * msgLength 30. A null body leaves code as the flag, with retMsg "null", toastMsg "" and
     * msgLength 0. The subscriber key is added only when subscr is non-null. The annotation
     * silences lint's warning about String.format using the default locale.
     */
    @SuppressLint("DefaultLocale")
    static JSONObject handleBaseStaHttpData(final String url, final HttpResultCallback.HttpDownloaderResult result, final int flag, final String rspData, final long useTime, final OkHttpTools.ReportInfo reportInfo, String subscr) {

        String code = String.valueOf(flag);
        long rspLength = 0;
        String resMsg = "null";
        String resToast = "";

        if (rspData != null) {
            rspLength = rspData.length();
            // Only the first character decides the branch, so a body with leading whitespace
            // before its brace takes the non-JSON path.
            boolean isJSon = rspData.startsWith("{");
            if (isJSon) {
                long retCode = -1;
                try {
                    JSONObject jsonObject = JSON.parseObject(rspData);
                    if (jsonObject.containsKey("retCode")) {
                        retCode = jsonObject.getIntValue("retCode");
                    } else if (jsonObject.containsKey("result")) {
                        retCode = jsonObject.getIntValue("result");
                    }

                    if (jsonObject.containsKey("retMsg")) {
                        resMsg = jsonObject.getString("retMsg");
                    } else if (jsonObject.containsKey("resMsg")) {
                        resMsg = jsonObject.getString("resMsg");
                    } else {
                        resMsg = "null";
                    }

                    // This inner try means a failure while reading the toast clears only the toast
                    // and keeps the retCode and message already read.
                    try {
                        if (jsonObject.containsKey("toatMsg")) {
                            resToast = jsonObject.getString("toatMsg");
                        } else if (jsonObject.containsKey("resToast")) {
                            resToast = jsonObject.getString("resToast");
                        } else if (jsonObject.containsKey("toastMsg")) {
                            resToast = jsonObject.getString("toastMsg");
                        }
                    } catch (Exception e) {
                        resToast = "";
                    }
                } catch (Exception e) {
                    resMsg = "null";
                }

                // This line sits outside the try, so even a failed parse adds the retCode part,
                // for example 500 "retCode":-1.
                code = code + String.format(" \"retCode\":%d", retCode);
            } else {
                // A non-JSON body is cut to its first 2048 characters before being appended. For
                // example, a 5000-character HTML page adds only 2048 characters to code, while
                // msgLength still records 5000.
                String assembleToatal = rspData.length() > 2048 ? rspData.substring(0, 2048) : rspData;
                code = code + " " + assembleToatal;
                resToast = "";
                resMsg = "null";
            }
        }

        JSONObject jsonObject = new JSONObject();
        jsonObject.put("url", url);
        jsonObject.put("code", code);
        // A null result is reported as "eNone"; otherwise its name() is used.
        jsonObject.put("result", result == null ? "eNone" : result.name());
        jsonObject.put("flag", flag);
        jsonObject.put("retMsg", resMsg);
        jsonObject.put("toastMsg", resToast);
        jsonObject.put("msgLength", rspLength);
        jsonObject.put("time", useTime);

        // reportInfo is read without a null check, so callers must always pass one.
        jsonObject.put("ip", reportInfo.ip);
        jsonObject.put("protocol", reportInfo.protocol);
        jsonObject.put("x-server-addr", reportInfo.x_server_addr);
        jsonObject.put("X-REQID", reportInfo.uuid);
        jsonObject.put("hasToken", reportInfo.hasToken);

        if (subscr != null) {
            jsonObject.put("subscriber", subscr);
        }
        return jsonObject;
    }

    public static void reportHttpInfoFor_exoplayer(final EventInfo eventInfo, int i, String requestTag) {

    }

    public static void reportHttpFalseInfo(final EventInfo eventInfo, final String errmsg){

    }
    public static void reportHttpFalseInfoFor_exoplayer(final EventInfo eventInfo, final String errmsg){

    }


    public static void reportUpdateStartInstall(JSONObject jsonObject){
        // The caller's object is captured by reference and reported later on the worker thread.
        runOnThread(()->{
            if (m_Stat != null) {
                m_Stat.Report("update_start_install", jsonObject);
            }
        });
    }

    public static void reportUpdateError(String method, Throwable throwable){
        // The stack trace string is built on the worker thread, so the throwable is held until the
        // queued task runs.
        runOnThread(()->{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("tag", method);
            jsonObject.put("error", Logger.getStackTraceString(throwable));
            if (m_Stat != null) {
                m_Stat.Report("update_error", jsonObject);
            }
        });
    }

    /**
     * Every queued report shares this single-thread executor, HTTP reports included, so they run
     * one at a time in submission order.
     */
    private static void runOnThread(Runnable runnable) {
        sRepHttpDealThread.execute(runnable);
    }

    /**
     * APP cold start
     */
    public static void reportBaseStartUp() {
        // Reports on the caller's thread, with an empty string as params.
        if (m_Stat != null) {
            m_Stat.Report("basesta_startup", "");
        }
    }

    /**
     * This method and every reporter below build the payload and call Report on the caller's
     * thread, without using the queue above.
     */
    public static void reportUserBehaviorVisitPath(String tag){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name",tag);
        m_Stat.Report("userbehavior_visitpath",jsonObject);
    }

    public static void reportLoginSuccess(){
        JSONObject jsonObject = new JSONObject();
        m_Stat.Report("login_success",jsonObject);
    }

    public static void reportVpnNotPermission(){
        JSONObject jsonObject = new JSONObject();
        m_Stat.Report("vpn_not_permission",jsonObject);
    }

    public static void reportClickQrLogin(){
        JSONObject jsonObject = new JSONObject();
        m_Stat.Report("click_qr_login",jsonObject);
    }

    public static void reportQrLoginGetTokenSuccess(String token){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("token",token);
        m_Stat.Report("qr_login_get_token_success",jsonObject);
    }

    public static void reportQrLoginSuccess(){
        JSONObject jsonObject = new JSONObject();
        m_Stat.Report("qr_login_success",jsonObject);
    }

    public static void reportQrLoginError(String errorCode,String errorStr){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code",errorCode);
        jsonObject.put("message",errorStr);
        m_Stat.Report("qr_login_error",jsonObject);
    }

    public static void reportAnchorLiveOperate(long chatId,long userId,String liteAv,String operateStr){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chatId",chatId);
        jsonObject.put("userId",userId);
        jsonObject.put("url",liteAv);
        jsonObject.put("operate",operateStr);
        m_Stat.Report("anchor_live_operate",jsonObject);
    }

    public static void reportAnchorLiveError(long chatId,long userId,String liteAv,String errorStr,int errorCode){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("chatId",chatId);
        jsonObject.put("userId",userId);
        jsonObject.put("url",liteAv);
        jsonObject.put("errorText",errorStr);
        jsonObject.put("errorCode",errorCode);
        m_Stat.Report("anchor_live_error",jsonObject);
    }

    public static void reportLiveEncodeError(int errtype,int errcode, String errmsg){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("errtype",errtype);
        jsonObject.put("errcode",errcode);
        jsonObject.put("errmsg",errmsg);
        m_Stat.Report("LiveEncodeError",jsonObject);
    }

    /**
     * The caller's object is passed through unchanged and is not queued.
     */
    public static void reportLiveEncodeStatus(JSONObject jsonObject){
        m_Stat.Report("LiveEncodeStatus",jsonObject);
    }

    public static void reportLivePushStreamInfo(JSONObject jsonObject){
        m_Stat.Report("LivePushStreamInfo",jsonObject);
    }

    public static void reportLiveMicRestart(int err, int reason){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("err",err);
        jsonObject.put("reason",reason);
        m_Stat.Report("LiveMicRestart",jsonObject);
    }


    /**
     * Returns without reporting when parsing yields null. A parse exception is not caught here and
     * reaches the caller.
     */
    public static void reportMediaUpload(String append) {
        JSONObject jsonObject = JSON.parseObject(append);
        if (null == jsonObject) {
            return;
        }

        if (m_Stat != null) {
            m_Stat.Report("LiveMediaUpload", jsonObject);
        }
    }

    public static void reportConnectMediaResult(String append) {
        // Same handling as reportMediaUpload, reported under a different event name.
        JSONObject jsonObject = JSON.parseObject(append);
        if (null == jsonObject) {
            return;
        }

        if (m_Stat != null) {
            m_Stat.Report("LiveConnectMediaResult", jsonObject);
        }
    }
    public static void reportStorageException(Exception e){
    }

    public static void reportClientStartV2Ray(){
        JSONObject jsonObject = new JSONObject();
        m_Stat.Report("client_start_v2ray",jsonObject);
    }

    public static void reportClientStartV2RayError(String message){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("message",message);
        m_Stat.Report("client_start_v2ray_error",jsonObject);
    }

    public static void reportSendLoginNext(String step){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("step",step);
        m_Stat.Report("send_login_next",jsonObject);
    }

    public static void reportUserInfo(String name,String phone,String username){
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("name",name);
        jsonObject.put("phone",phone);
        jsonObject.put("username",username);
        m_Stat.Report("user_info",jsonObject);
    }

    /**
     * The argument names differ from the keys: imageName goes under "id" and imageType under
     * "tag_id".
     */
    public static void reportBaseStaImageCacheFailed(String imageUrl, String exception,String imageName,String imageType) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("id",imageName);
        jsonObject.put("tag_id",imageType);
        jsonObject.put("url",imageUrl);
        jsonObject.put("exception",exception);

        if (m_Stat != null) {
            m_Stat.Report("basesta-imagecachefailed", jsonObject);
        }
    }

    /**
     * Both maps must be non-null. String entries are written first and Long entries second, so a
     * key present in both ends with the Long value. For example, mapStr {"state":"buffering"} with
     * mapLong {"state":5} reports "state":5.
     */
    public static void reportExoPlayerCache(Map<String, String> mapStr, Map<String, Long> mapLong){
        if (m_Stat != null) {
            JSONObject jsonObject = new JSONObject();

            for(Map.Entry<String, String> entry : mapStr.entrySet()){
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            for(Map.Entry<String, Long> entry : mapLong.entrySet()){
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            m_Stat.Report("exoplayer_play_cache", jsonObject);
        }
    }

    public static void reportResourceNameError(String url, String type) {
        if (m_Stat != null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("resourceName", url);
            jsonObject.put("type", type);
            // A fresh Throwable captures the current call stack, so the report shows where this
            // method was called from, with no real exception involved.
            jsonObject.put("stackTrace", Logger.getStackTraceString(new Throwable()));
            m_Stat.Report("resource-name-error", jsonObject);
        }
    }

    public static void reportSendCoverageFileError(List<String> coverageFiles) {
        // A null or empty list returns without reporting. Otherwise the paths go into the "list"
        // array in list order.
        if(coverageFiles == null || coverageFiles.isEmpty())
            return;

        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for(String path:coverageFiles) {
            array.add(path);
        }
        jsonObject.put("list",array);
        m_Stat.Report("upload-coverage-file-fail", jsonObject);
    }

    public static void reportRetrySendCoverageFile(List<String> coverageFiles,String name) {
        // Same as the coverage failure report, but it also adds name under "zipFileName".
        if(coverageFiles == null || coverageFiles.isEmpty())
            return;

        JSONObject jsonObject = new JSONObject();
        JSONArray array = new JSONArray();
        for(String path:coverageFiles) {
            array.add(path);
        }
        jsonObject.put("list",array);
        jsonObject.put("zipFileName",name);
        m_Stat.Report("retry_coverage_file", jsonObject);
    }

    /**
     * 上报播放器的性能指标
     */
    public static void reportExoPlayerPerformanceIndex(Map<String, String> mapStr, Map<String, Long> mapLong){
        // Merges the two maps the same way as reportExoPlayerCache, so on a shared key the Long
        // value wins.
        if (m_Stat != null) {
            JSONObject jsonObject = new JSONObject();

            for(Map.Entry<String, String> entry : mapStr.entrySet()){
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            for(Map.Entry<String, Long> entry : mapLong.entrySet()){
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            m_Stat.Report("exoplayer_performance_index", jsonObject);
        }
    }

    /**
     * 上报播放器的播放状态
     */
    public static void reportExoPlayerState(Map<String, String> mapStr, Map<String, Long> mapLong){
        // Uses the same merge as reportExoPlayerCache; both maps must be non-null.
        if (m_Stat != null) {
            JSONObject jsonObject = new JSONObject();

            for(Map.Entry<String, String> entry : mapStr.entrySet()){
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            for(Map.Entry<String, Long> entry : mapLong.entrySet()){
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            m_Stat.Report("exoplayer_play_state", jsonObject);
        }
    }

    /**
     * 上报播放器的重要的错误
     */
    public static void reportExoPlayerError(Map<String, String> mapStr, Map<String, Long> mapLong){
        // Uses the same merge as reportExoPlayerCache, reported under the play-error event.
        if (m_Stat != null) {
            JSONObject jsonObject = new JSONObject();

            for(Map.Entry<String, String> entry : mapStr.entrySet()){
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            for(Map.Entry<String, Long> entry : mapLong.entrySet()){
                jsonObject.put(entry.getKey(), entry.getValue());
            }

            m_Stat.Report("exoplayer_play_error", jsonObject);
        }
    }

    /**
     * 上报图片的请求时间
     */
    public static void reportImageRequestTime(long time){
        // The time is stored under "time" as given, with no conversion.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("time", time);
        m_Stat.Report("image_request_time", jsonObject);
    }

}
