/*
 * Turns a statistics bean into an analytics event. The bean is rebuilt and its key stripped of
 * livegram_, and app_list and firebase-limit events are skipped. The rest become a JSON object of
 * common fields. That object is flattened into a parameter map, with the nested value object
 * spread into top-level entries. The map is then copied into a Bundle, with names and values cut
 * to the service's limits. Each limit hit is sent as a firebase-limit event, and since this class
 * skips that key, limit reports do not feed back into it.
 */
package com.valviza.unblock.free.accelerator.top.stat.module;

import android.content.res.Resources;
import android.os.Bundle;

import com.dalbemex.logger.Logger;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valviza.unblock.free.accelerator.top.AcceleratorApplication;
import com.valviza.unblock.free.accelerator.top.stat.StatisticsUtil;
import com.valviza.unblock.free.accelerator.top.util.LanguageUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

class Statistics2Firebase {
  private static final Logger LOGGER = Logger.createOnlineDebugLogger(Statistics2Firebase.class);

  public static void report2Firebase(StatisticsBean statisticsBean, long uploadTime) {
    statisticsBean = StatisticsBeanBuilder.builder().createStatisticsBean(statisticsBean);
    // replace removes every occurrence, not just a leading prefix; the stripped key is written
    // back so the later checks see it.
    String key = statisticsBean.key.replace("livegram_", "");
    statisticsBean.key = key;
    if (notNeedReport2Firebase(statisticsBean)) {
      LOGGER.i("firebase noNeedReport2Firebase:key=" + key);
      return;
    }
    JSONObject firebaseJsonObject = statisticToJsonForFirebase(statisticsBean, uploadTime);
    if (firebaseJsonObject == null) {
      LOGGER.i("firebase firebaseJsonObject == null");
      return;
    }
    Map<String, Object> map = createFireBaseParamMap(firebaseJsonObject);
    Bundle params = paramMap2Bundle(key, map);
    LOGGER.i("firebase eventKey = %s, params = %s", key, params);
    // Dashes become underscores only in the name passed to logEvent; the limit checks and the logs
    // use the dashed key.
    logEvent(key.replace('-', '_'), params);
  }

  private static void logEvent(String key, Bundle params) {
    AcceleratorApplication.getInstance().getAnalyticInstance().logEvent(key, params);
  }

  private static Bundle paramMap2Bundle(String key, Map<String, Object> map) {
    Bundle bundle = new Bundle();
    String mapKey;
    Object mapValue;
    for (Map.Entry<String, Object> entry : map.entrySet()) {
      mapKey = entry.getKey();
      mapValue = entry.getValue();
      // Values that are not Serializable, null included, are left out of the Bundle and reported
      // instead.
      if (mapValue instanceof Serializable) {
        handleSerializable(key, map, bundle, mapKey, mapValue);
      } else {
        LOGGER.i("firebase limit value isn't Serializable , eventKey=%s, key=%s, value=%s", key,
            mapKey, mapValue);
        reportFirebaseLimit("valueIsNotSerializable",
            mapValue != null ? mapValue.toString() : "null", map);
      }
    }

    // Both checks only report: the bundle keeps every parameter and the event name is not
    // shortened.
    handleKeySize(key, map);
    handleKeyLength(key);
    return bundle;
  }

  private static void handleSerializable(String key, Map<String, Object> map, Bundle bundle,
      String mapKey, Object mapValue) {
    String newMapKey;
    // Names over 40 characters are cut to their first 40, so two long names with the same prefix
    // land on one key and the later one overwrites the earlier.
    if (mapKey.length() > 40) {
      LOGGER.i("firebase limit key length > 40 , eventKey=%s, key=%s, value=%s", key, mapKey,
          mapValue);
      reportFirebaseLimit("lengthOfEventParameterName40", mapKey, map);
      newMapKey = mapKey.substring(0, 40);
    } else {
      newMapKey = mapKey;
    }

    // Dashes become underscores after the cut, which keeps the length within 40.
    newMapKey=newMapKey.replace('-', '_');
    String newValue = mapValue.toString();
    // A value whose text exceeds 100 characters is stored as a string of its first 100 characters,
    // while shorter values keep their own type; a 150-character value, for instance, becomes a
    // 100-character string.
    if (newValue.length() > 100) {
      LOGGER.i("firebase limit value length > 100 , eventKey=%s, key=%s, value=%s", key, newMapKey,
          newValue);
      reportFirebaseLimit("lengthOfEventParameterValue100", newValue, map);
      String newValue100String = newValue.substring(0, 100);
      bundle.putString(newMapKey, newValue100String);
    } else {
      bundle.putSerializable(newMapKey, (Serializable) mapValue);
    }
  }

  private static void handleKeyLength(String key) {
    if (key.length() > 40) {
      LOGGER.i("firebase limit eventKey length > 40 , eventKey=%s", key);
      reportFirebaseLimit("lengthOfEventName40", key, "");
    }
  }

  private static void handleKeySize(String key, Map<String, Object> map) {
    // More than 25 parameters is reported with the whole map as the error value.
    if (map.size() > 25) {
      LOGGER.i("firebase limit size > 25 , eventKey=%s", key);
      reportFirebaseLimit("eventParametersPerEvent25", key, map);
    }
  }

  private static void reportFirebaseLimit(String errorType, String errorKey, Object errorValue) {
    JSONObject errorJsonObject = new JSONObject();
    errorJsonObject.put("errorType", errorType);
    errorJsonObject.put("errorKey", errorKey);
    errorJsonObject.put("errorValue", errorValue);
    StatisticsUtil.reportFirebaseLimit(errorJsonObject);
  }

  /**
   * Each top-level field other than value is stored as a string, with null as an empty string;
   * value is parsed and flattened instead.
   */
  private static Map<String, Object> createFireBaseParamMap(JSONObject firebaseJsonObject) {
    Map<String, Object> map = new HashMap<>();
    String key;
    Object value;
    for (Map.Entry<String, Object> entry : firebaseJsonObject.entrySet()) {
      key = entry.getKey();
      value = entry.getValue();
      if (key == null) {
        continue;
      }
      if ("value".equals(key)) {
        fillValueForFirebase(value, map);
      } else {
        map.put(key, value != null ? value.toString() : "");
      }
    }
    return map;
  }

  private static void fillValueForFirebase(Object value, Map<String, Object> map) {
    if (value == null) {
      return;
    }
    JSONObject jsonObjectValue = null;
    if (value instanceof JSONObject) {
      jsonObjectValue = (JSONObject) value;
    } else if (value instanceof String) {
      try {
        jsonObjectValue = JSON.parseObject((String) value);
      } catch (Exception e) {
        LOGGER.e(e);
      }
    }
    if (jsonObjectValue == null) {
      return;
    }
    String mKey;
    Object mValue;
    for (Map.Entry<String, Object> entry : jsonObjectValue.entrySet()) {
      mKey = entry.getKey();
      mValue = entry.getValue();
      if (mKey == null) {
        continue;
      }
      // Nested objects are flattened recursively into one namespace, so {a:{b:1}} adds b=1. A
      // later entry with the same name, top-level fields included, may overwrite an earlier one.
      if (mValue instanceof JSONObject) {
        fillValueForFirebase(mValue, map);
      } else {
        map.put(mKey, mValue);
      }
    }
  }

  /**
   * Gathers the common fields around the bean's value. If a step throws, the error is reported and
   * the object is returned with only the fields added before it.
   */
  private static JSONObject statisticToJsonForFirebase(StatisticsBean bean, long uploadTime) {
    JSONObject json = null;
    try {
      json = new JSONObject();
      json.put("network", bean.netType);
      json.put("pageName", bean.mPageName);
      json.put("timestamp", uploadTime);
      json.put("isForeground", bean.isForeground);
      json.put("language", LanguageUtil.getLanguageString());
      Locale locale = Resources.getSystem().getConfiguration().locale;
      // The Locale object is stored as is, leaving its text form to the JSON library.
      json.put("os_language", locale);
      VpnConnectStatUtil.putVpnServerInfo(json);
      // bean.value must be a JSON object string; otherwise parsing throws and the catch reports
      // it.
      json.put("value", JSON.parseObject(bean.value));
    } catch (Exception e) {
      LOGGER.e(e);
      reportStatisticsError(bean, "statisticToJsonForFirebase:" + e.getMessage());
    }
    return json;
  }

  private static boolean notNeedReport2Firebase(StatisticsBean statisticsBean) {
    return isAppList(statisticsBean) || isFirebaseLimit(statisticsBean);
  }

  private static boolean isAppList(StatisticsBean bean) {
    return "app_list".equals(bean.key);
  }

  private static boolean isFirebaseLimit(StatisticsBean bean) {
    return "firebase-limit".equals(bean.key);
  }

  private static void reportStatisticsError(StatisticsBean bean, String function) {
    // A failure while reporting the error is only logged, so a failed conversion does not throw to
    // the caller.
    try {
      StatisticsUtil.reportStatisticsError(bean.key, function);
    } catch (Exception e) {
      LOGGER.e(e);
    }
  }

  private Statistics2Firebase() {

  }
}
