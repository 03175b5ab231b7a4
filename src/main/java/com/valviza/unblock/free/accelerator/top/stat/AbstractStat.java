/*
 * Shared base for the statistics providers. It holds the logger and the current statistics module,
 * and lets a caller block until that module has handled its waiting reports.
 */
package com.valviza.unblock.free.accelerator.top.stat;

import com.dalbemex.logger.Logger;
import com.valviza.unblock.free.accelerator.top.stat.module.StatisticsModule;

import java.util.concurrent.CountDownLatch;

public abstract class AbstractStat implements IStat {
  protected Logger mLog = Logger.createOnlineDebugLogger(getClass());
  protected volatile StatisticsModule mModule;

  @Override
  public void handleReportOnWait() {
    CountDownLatch latch = new CountDownLatch(1);
    // The latch starts at one, so await returns only after the module counts it down; with no
    // module it is counted down here at once, so the wait cannot hang.
    updateLatchForModule(latch, mModule);
    try {
      latch.await();
    } catch (InterruptedException e) {
      mLog.e(e.getMessage());
    }
    mLog.i("handleReportOnCrash end");
  }

  private void updateLatchForModule(CountDownLatch latch, StatisticsModule module) {
    if (module != null) {
      module.handleReportOnWait(latch);
    } else {
      latch.countDown();
    }
  }
}
