/*
 * Loading the class builds a default provider for its side effects, and init swaps in the
 * factory's provider when there is one.
 */
package com.valviza.unblock.free.accelerator.top.stat;

import com.valviza.unblock.free.accelerator.top.services.ServiceFactory;

public class StatErrorUtil {
  private static volatile IStat sStat;

  static {
    new StatDefaultImpl();
  }

  public static void init(ServiceFactory ss) {
    IStat stat = ss.getServiceProvider(IStat.class);
    if (stat != null) {
      sStat = stat;
    }
  }

}
