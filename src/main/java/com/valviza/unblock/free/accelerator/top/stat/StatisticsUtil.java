/*
 * Static entry point the app uses to send named events. Each helper builds a small JSON payload
 * and passes it to the current provider. The provider starts as a StatDefaultImpl that buffers
 * reports as delayed, and init replaces it with the factory's provider. Each report goes to
 * whichever provider is set at the moment of the call.
 */
package com.valviza.unblock.free.accelerator.top.stat;

import android.net.Uri;

import com.dalbemex.logger.Logger;
import com.alibaba.fastjson.JSONObject;
import com.valviza.unblock.free.accelerator.top.services.ServiceFactory;
import com.valviza.unblock.free.accelerator.top.stat.module.Statistics;
import com.valviza.unblock.free.accelerator.top.util.NetworkHandler;

public class StatisticsUtil {

  /**
   * Created eagerly so reports sent before the service factory starts are still caught by the
   * default provider.
   */
  private static volatile IStat sStat = new StatDefaultImpl();

  /**
   * initialize in ServiceProvider
   */
  public static void init(ServiceFactory factory) {
    // A factory with no provider leaves the current one in place, so this method never sets sStat
    // back to null.
    IStat stat = factory.getServiceProvider(IStat.class);
    if (stat != null) {
      sStat = stat;
    }

  }

  public static void reportBaseStartUp() {
    if (sStat == null) {
      return;
    }
    sStat.report("basesta-startup", "");
  }

  public static void reportStatisticsError(String type, String function) {
    if (sStat == null) {
      return;
    }
    JSONObject statisticsError = new JSONObject();
    statisticsError.put("key", type);
    statisticsError.put("message", function);
    sStat.report("statistics-util-error", statisticsError);
  }

  public static void reportFirebaseLimit(JSONObject value) {
    if (sStat == null) {
      return;
    }
    sStat.report("firebase-limit", value);
  }

  public static void reportNetState(NetworkHandler.NetState type) {
    if (sStat == null) {
      return;
    }
    JSONObject object = new JSONObject();
    object.put("type", type);
    // This uses the urgent overload. The default provider does not override it, so net-state
    // events have an effect only once the factory's provider is set.
    sStat.report("send_net_state", object, true);
  }


  public static void reportNetChangEvent(boolean isNetAvailable, String extraInfo) {
    if (sStat == null) {
      return;
    }
    JSONObject object = new JSONObject();
    object.put("isNetAvailable", isNetAvailable);
    object.put("netType", extraInfo);
    sStat.report("net-state-available", object);
  }

  // --------------------start--for exception-----------------------------
  public static void reportDeadSystemException(Exception ex) {
    if (sStat == null) {
      return;
    }
    JSONObject obj = new JSONObject();
    // The whole stack trace is sent as one string under the error field.
    obj.put("error", Logger.getStackTraceString(ex));
    sStat.report("dead-system-error", obj);
  }
  // --------------------end---for exception--------------------------------

  public static void reportDrawerSignInClick() {
    if (sStat == null) {
      return;
    }
    JSONObject object = new JSONObject();
    // An empty object is sent, so the event carries only its key.
    sStat.report("drawer-sign-in-click", object);
  }

  public static void reportSignInSuccess(String userId) {
    if (sStat == null) {
      return;
    }
    JSONObject object = new JSONObject();
    object.put("userId", userId);
    // Success and failure share the sign-in key and differ only by isSuccess; only failures carry
    // errorMsg.
    object.put("isSuccess", true);
    sStat.report("sign-in", object);
  }

  public static void reportSignInFail(String userId, String errorMessage) {
    if (sStat == null) {
      return;
    }
    JSONObject object = new JSONObject();
    object.put("userId", userId);
    object.put("isSuccess", false);
    object.put("errorMsg", errorMessage);
    sStat.report("sign-in", object);
  }

  public static void reportVipScheme(Uri uri) {
    if (sStat == null) {
      return;
    }
    JSONObject object = new JSONObject();
    // The Uri object is stored as is, so its text form in the output is left to the JSON library.
    object.put("scheme", uri);
    sStat.report("vip-sign-in-scheme", object);
  }

  public static void reportStatistics(String key, String value) {
    if (sStat == null) {
      return;
    }
    sStat.report(key, value);
  }

  public static void reportStatistics(String key, JSONObject jsonObject) {
    if (sStat == null) {
      return;
    }
    sStat.report(key, jsonObject);
  }

  public static void uploadDelayReports() {
    // This goes straight to the Statistics singleton, not through sStat, so every registered
    // module flushes its delayed reports whichever provider is active.
    Statistics.getInstance().uploadDelayReports();
  }

  public static void handleReportOnWait() {
    if (sStat == null) {
      return;
    }
    sStat.handleReportOnWait();
  }

}
