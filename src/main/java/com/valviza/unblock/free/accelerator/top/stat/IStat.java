/*
 * Contract for statistics providers, joining the service lifecycle with stat IO. Reports take a
 * key plus either a JSON object or a string.
 */
package com.valviza.unblock.free.accelerator.top.stat;

import com.alibaba.fastjson.JSONObject;
import com.valviza.unblock.free.accelerator.top.services.ServiceProvider;
import com.valviza.unblock.free.accelerator.top.stat.statio.IStatIOInter;

public interface IStat extends ServiceProvider, IStatIOInter {

  void report(String key, JSONObject jsonObject);
  /**
   * The urgent variant does nothing unless an implementation overrides it, as StatImpl does.
   */
  default void report(String key, JSONObject jsonObject, boolean isUrgent) {
  }

  void report(String key, String value);

  void handleReportOnWait();
}
