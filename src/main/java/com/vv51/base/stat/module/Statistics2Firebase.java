/*
 * Turns one StatisticsBean into a Firebase event. statisticToJsonForFirebase builds a JSON object
 * from the bean and its souValue, and createFireBaseParamMap flattens the nested "value" object
 * into top-level parameters. paramMap2Bundle then applies Firebase size limits while filling the
 * Bundle passed to logEvent. Before the first event, initIfNeeded sets device and app user
 * properties once, guarded by the shared sIsInit flag. Hyphens in the event name and in parameter
 * names become underscores.
 */
package com.vv51.base.stat.module;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.vv51.base.ApplicationHolder;
import com.vv51.base.ApplicationInformation;
import com.vv51.base.stat.StatisticsUtil;
import com.vv51.base.util.ChannelIdHandler;
import com.vv51.base.util.StringUtil;
import com.vv51.base.util.SystemUtil;
import com.vv51.base.util.os.OSUtils;
import com.draravio.kangaroo.logger.Logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 上报统计到firebase
 */
public class Statistics2Firebase {

  private static final Logger LOGGER = Logger.createOnlineDebugLogger(Statistics2Firebase.class);

  /**
   * Set only inside the class lock after every user property is written; it stays false while
   * StatisticsUtil has no instance, so later reports try again.
   */
  private static boolean sIsInit = false;

  private Statistics2Firebase() {
    // no-op
  }

  /**
   * statId is stored as the event's "timestamp" field. User properties go to the instance from
   * StatisticsUtil, which is fetched separately from the iFirebaseAnalytics passed in here.
   */
  public static void report2Firebase(IFirebaseAnalytics iFirebaseAnalytics,
      StatisticsBean statistics, long statId) {
    initIfNeeded();
    String k = statistics.key;
    JSONObject firebaseJsonObject = statisticToJsonForFirebase(statistics, statId);
    if (firebaseJsonObject == null) {
      LOGGER.i("firebase firebaseJsonObject == null");
      return;
    }
    Map<String, Object> pMap = createFireBaseParamMap(firebaseJsonObject);
    Bundle v = paramMap2Bundle(k, pMap);
    LOGGER.i("firebase params = %s", v);
    // Only the name handed to Firebase is rewritten, so "live-room" is logged as "live_room"; the
    // length checks in paramMap2Bundle saw the original key.
    iFirebaseAnalytics.logEvent(k.replace('-','_'), v);
  }

  private static void initIfNeeded() {
    if (sIsInit) {
      return;
    }
    // Tested again under the lock so that two threads passing the first check cannot both write
    // the properties.
    synchronized (Statistics2Firebase.class) {
      if (sIsInit) {
        return;
      }
      IFirebaseAnalytics iFirebaseAnalytics = StatisticsUtil.getIFirebaseAnalytics();
      if (iFirebaseAnalytics == null) {
        return;
      }
      LOGGER.i("channel " + ChannelIdHandler.getInstance().getChannelId());
      iFirebaseAnalytics.setUserProperty("brand_model", SystemUtil.getDeviceModel());
      iFirebaseAnalytics.setUserProperty("manufacturer", OSUtils.getManufacturer());
      iFirebaseAnalytics.setUserProperty("romVersion", OSUtils.getNewVersion());
      iFirebaseAnalytics.setUserProperty("versionCode", String.valueOf(
          ApplicationInformation.getVersionCode(ApplicationHolder.getApplicationLike())));
      iFirebaseAnalytics.setUserProperty("country_iso", SystemUtil.getNetworkCountryIso());
      iFirebaseAnalytics.setUserProperty("x_client", "livegram");
      iFirebaseAnalytics.setUserProperty("channel", ChannelIdHandler.getInstance().getChannelId());
      sIsInit = true;
    }
  }

  private static Bundle paramMap2Bundle(String k, Map<String, Object> pMap) {
    Bundle v = new Bundle();
    for (Map.Entry<String, Object> entry : pMap.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();
      if (value instanceof Serializable) { //限制 value 只能是Serializable
        // Truncation comes before the hyphen replacement: a 45-character key keeps its first 40
        // characters and then has '-' turned into '_'.
        if (key.length() > 40) { //firebase限制key长度不超过40
          LOGGER.w("firebase limit key length > 40 , eventKey=%s, key=%s, value=%s", k, key, value);
          reportFirebaseLimit("lengthOfEventParameterName40", key, pMap);
          key = key.substring(0, 40);
        }
        key = key.replace('-','_');
        //firebase限制String类型value不超过100个字符
        String stringValue = value.toString();
        // Length is measured on toString() for every value, not just strings. A 150-character
        // value is stored as a 100-character String, while shorter values keep their own
        // Serializable type through putSerializable.
        if (stringValue.length() > 100) {
          LOGGER.w("firebase limit value length > 100 , eventKey=%s, key=%s, value=%s", k, key, stringValue);
          reportFirebaseLimit("lengthOfEventParameterValue100", stringValue, pMap);
          v.putString(key, stringValue.substring(0, 100));
        } else {
          v.putSerializable(key, (Serializable) value);
        }

      } else {
        // Null values also fail the instanceof test, so they are dropped here rather than written.
        LOGGER.w("firebase limit value isn't Serializable , eventKey=%s, key=%s, value=%s", k, key, value);
        reportFirebaseLimit("valueIsNotSerializable", value != null ? value.toString() : "null", pMap);
      }
    }
    //firebase限制一个事件的参数不超过 25
    if (pMap.size() > 25) {
      LOGGER.w("firebase limit size > 25 , eventKey=%s", k);
      reportFirebaseLimit("eventParametersPerEvent25", k, pMap);
    }
    //firebase限制一个事件的名称不超过 40
    if (k.length() > 40) {
      LOGGER.w("firebase limit eventKey length > 40 , eventKey=%s", k);
      reportFirebaseLimit("lengthOfEventName40", k, "");
    }
    return v;
  }

  /**
   * Top-level values other than "value" are stored as strings, with null becoming "". "value" is
   * expanded in place, so {"evtKey":"a","value":{"id":3}} becomes {"evtKey":"a","id":3}, where 3
   * keeps its parsed number type. On a key clash, the entry written later in iteration order wins.
   */
  private static Map<String, Object> createFireBaseParamMap(final JSONObject jsonObject) {
    Map<String, Object> pMap = new HashMap<>();
    for (Map.Entry<String, Object> entry : jsonObject.entrySet()) {
      String key = entry.getKey();
      Object value = entry.getValue();
      if (key == null) {
        continue;
      }
      if ("value".equals(key)) {
        fillValueForFirebase(value, pMap);
      } else {
        pMap.put(key, value != null ? value.toString() : "");
      }
    }
    return pMap;
  }

  private static void fillValueForFirebase(Object value, Map<String, Object> pMap) {
    if (value == null) {
      return;
    }
    JSONObject userJson = null;
    if (value instanceof JSONObject) {
      userJson = (JSONObject) value;
    } else if (value instanceof String) {
      try {
        userJson = JSON.parseObject((String)value);
      } catch (Exception e) {
        LOGGER.e(e);
      }
    }
    if (userJson == null) {
      return;
    }
    for (Map.Entry<String, Object> entry : userJson.entrySet()) {
      String key = entry.getKey();
      Object subValue = entry.getValue();
      if (key == null) {
        continue;
      }
      pMap.put(key, subValue);
    }
  }

  /**
   * The object exists before any put. If parsing statistics.value throws, the fields already put
   * stay and the object is still returned without "value". Keys from souValue are merged last and
   * replace base fields of the same name, such as "timestamp" or "value".
   */
  private static JSONObject statisticToJsonForFirebase(StatisticsBean statistics, long timeStamp) {
    JSONObject jsonObject = null;
    String souV = statistics.souValue;
    try {
      jsonObject = new JSONObject();
      jsonObject.put("timestamp", timeStamp);
      jsonObject.put("gmt", statistics.mGmt);
      jsonObject.put("evtKey", statistics.key);
      jsonObject.put("isForeground", statistics.isForeground);
      jsonObject.put("value", JSON.parseObject(statistics.value));
    } catch (Exception e) {
      LOGGER.e(e);
      reportStatisticsError(statistics, e);
    }
    if (jsonObject == null) {
      return jsonObject;
    }
    if (StringUtil.isEmpty(souV)) {
      //不需要继续处理 souValue
      return jsonObject;
    }
    try {
      JSONObject extraSJsonObject = JSON.parseObject(souV);
      if (!extraSJsonObject.isEmpty()) {
        jsonObject.putAll(extraSJsonObject);
      }
    } catch (Exception e) {
      LOGGER.e(e);
      reportStatisticsError(statistics, e);
    }
    return jsonObject;
  }

  private static void reportStatisticsError(final StatisticsBean statistics, final Exception e) {
  }

  private static void reportFirebaseLimit(final String limitName, final String eventKey,
      final Object messageObject) {
  }
}
