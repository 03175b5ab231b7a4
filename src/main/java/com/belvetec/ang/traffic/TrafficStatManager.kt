/*
 * Polls the running V2Ray core once a minute for uplink and downlink stats per outbound and
 * reports them through an optional callback. trafficStatistics starts a single-thread scheduler
 * whose first tick comes a minute after start. Each tick calls trafficStatisticsAction while the
 * loop flag is set and the core is running, and otherwise shuts the scheduler down.
 * trafficStatisticsAction sums stats over outbound tags other than direct, adds them to running
 * totals kept in fields, and passes both to reportTrafficStatistics. stopTrafficStatistics clears
 * the flag and stops the scheduler.
 */
package com.belvetec.ang.traffic

import com.belvetec.ang.service.V2RayServiceManager
import com.draravio.kangaroo.logger.Logger
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

class TrafficStatManager(
    private val mCallback: TrafficCallback?
) {
    private val mLogger: Logger = Logger.createOnlineDebugLogger(TrafficStatManager::class.java)
    private var mTrafficOutboundsUpLast = 0L
    private var mTrafficOutboundsDownLast = 0L
    private var mIsTimerLooperRunning = true
    private var threadExecutors: ScheduledExecutorService? = null

    /**
     * 开始流量统计
     */
    fun trafficStatistics() {
        // Set again so a manager stopped earlier can restart, since every tick checks this flag.
        mIsTimerLooperRunning = true
        threadExecutors = Executors.newSingleThreadScheduledExecutor()
        threadExecutors?.scheduleAtFixedRate({
            if (mIsTimerLooperRunning && V2RayServiceManager.v2rayPoint.isRunning) {
                trafficStatisticsAction()
            } else {
                // Once the core stops or the flag clears, the scheduler ends itself, so ticks
                // resume only through another trafficStatistics call.
                threadExecutors?.shutdownNow()
            }
        }, 60000L, 60000L, TimeUnit.MILLISECONDS)
    }

    /**
     * 流量统计核心，每隔一分钟回调一次
     */
    fun trafficStatisticsAction() {
        // Also covers direct calls made after stopTrafficStatistics.
        if (!mIsTimerLooperRunning) {
            return
        }
        var upTrafficCurrent = 0L
        var downTrafficCurrent = 0L
        getOutboundTags()?.forEach { s ->
            val up = V2RayServiceManager.v2rayPoint.queryStats(s, "uplink")
            val down = V2RayServiceManager.v2rayPoint.queryStats(s, "downlink")
            mLogger.i("trafficStatistics:" + s + " uplink=" + up + "  : downlink=" + down)
            upTrafficCurrent += up
            downTrafficCurrent += down
        }
        // Totals accumulate across ticks: with 500 stored and 200 this tick, 700 is reported and
        // stored.
        val upTrafficTotal = upTrafficCurrent + mTrafficOutboundsUpLast
        val downTrafficTotal = downTrafficCurrent + mTrafficOutboundsDownLast
        mTrafficOutboundsUpLast = upTrafficTotal
        mTrafficOutboundsDownLast = downTrafficTotal
        reportTrafficStatistics(upTrafficCurrent, downTrafficCurrent, upTrafficTotal, downTrafficTotal)
    }

    /**
     * 数据回调
     */
    private fun reportTrafficStatistics(upCurrent: Long, downCurrent: Long, upTotal: Long, downTotal: Long) {
        // Nothing is reported when serviceControl or its get() result is null, though the totals
        // were already advanced.
        V2RayServiceManager.serviceControl?.get() ?: return
        val trafficStatBean = TrafficStatBean(
            trafficUpCurrent = upCurrent,
            trafficDownCurrent = downCurrent,
            trafficUpTotal = upTotal,
            trafficDownTotal = downTotal,
            serverAddress = V2RayServiceManager.currentConfig?.v2rayPointDomain ?: "",
            serverPort = V2RayServiceManager.currentConfig?.v2rayPointPort ?: 0,
        )
        mCallback?.onTraffic(trafficStatBean)
    }

    fun stopTrafficStatistics() {
        mLogger.i("stopTrafficStatistics")
        mIsTimerLooperRunning = false
        threadExecutors?.shutdownNow()
    }

    /**
     * 获取出站标签（不含 direct）
     */
    private fun getOutboundTags() : MutableList<String>? {
        // A null config gives null, so no tags are summed and the tick reports zero current
        // traffic with unchanged totals.
        var outbounds = V2RayServiceManager.currentConfig?.allOutboundTags
        if (outbounds != null) {
            outbounds.remove("direct")
        }
        return outbounds
    }

    companion object
}
