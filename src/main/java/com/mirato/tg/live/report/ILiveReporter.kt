/*
 * Defines audience-side live-view reporting hooks and a singleton implementation of them. Each
 * hook stamps the shared AudienceReportContext with the elapsed-realtime clock, computes the
 * matching cost and sends one "live_audience_view" statistics event. Callers keep one context per
 * session and call the hooks in lifecycle order, because each cost subtracts a stamp written by an
 * earlier hook.
 */
package com.mirato.tg.live.report

import android.os.SystemClock

import com.alibaba.fastjson.JSONObject
import com.vv51.base.stat.StatisticsUtil

import org.telegram.messenger.ChatObject
import org.telegram.messenger.UserConfig

interface ILiveReporter {

    interface AudienceReporter {
        fun reportCreate(context: AudienceReportContext)

        fun reportDestroy(context: AudienceReportContext)

        fun reportAddRemoteSink(context: AudienceReportContext)

        fun reportFirstFrameRendered(context: AudienceReportContext)

        fun reportRemoveRemoteSink(context: AudienceReportContext)

        fun reportEnd(context: AudienceReportContext)

        fun reportSetFromVvLive(context: AudienceReportContext)

    }

    companion object {
        /**
         * Every call returns the same stateless singleton, and all per-session state lives in the
         * context passed to each hook.
         */
        fun createAudienceReporter(): AudienceReporter {
            return LiveAudienceReporterImpl
        }

    }

    object LiveAudienceReporterImpl: AudienceReporter {

        override fun reportCreate(context: AudienceReportContext) {
            report("create", context)
        }

        override fun reportDestroy(context: AudienceReportContext) {
            val json = JSONObject()
            // The stamp must be written before destroyCost() reads it.
            context.destroyTime = SystemClock.elapsedRealtime()
            json.put("destroyCost", context.destroyCost())
            report("destroy", context, json)
        }

        override fun reportAddRemoteSink(context: AudienceReportContext) {
            val json = JSONObject()
            context.addRemoteSinkTime = SystemClock.elapsedRealtime()
            json.put("addRemoteSinkCost", context.addRemoteSinkCost())
            report("addRemoteSink", context, json)
        }

        override fun reportFirstFrameRendered(context: AudienceReportContext) {
            val json = JSONObject()
            context.firstFrameRenderedTime = SystemClock.elapsedRealtime()
            json.put("firstFrameRenderedCost", context.firstFrameRenderedCost())
            report("firstFrameRendered", context, json)
        }

        override fun reportRemoveRemoteSink(context: AudienceReportContext) {
            // Only stamps the time, so a later reportAddRemoteSink measures from this removal
            // instead of from creation.
            context.removeRemoteSinkTime = SystemClock.elapsedRealtime()
            report("removeRemoteSink", context)
        }

        override fun reportEnd(context: AudienceReportContext) {
            val json = JSONObject()
            context.endTime = SystemClock.elapsedRealtime()
            json.put("endCost", context.endCost())
            report("end", context, json)
        }

        override fun reportSetFromVvLive(context: AudienceReportContext) {
            val json = JSONObject()
            // The interval runs from the previous call, and the stamp is replaced only after the
            // interval is computed; on the first call setFromVvLiveTime is still 0, so the value
            // equals the raw clock reading.
            val currentTime = SystemClock.elapsedRealtime()
            json.put("setFromVvLiveIntervalCost", currentTime - context.setFromVvLiveTime)
            context.setFromVvLiveTime = currentTime
            report("setFromVvLive", context, json)
        }

        /**
         * Adds the type and the session fields to the given JSON, which is a fresh object by
         * default, and discards any Exception from building or sending the event, so the caller's
         * flow continues.
         */
        private fun report(type: String, context: AudienceReportContext, json: JSONObject = JSONObject()) {
            try {
                json.put("type", type)
                fillContext(json, context)
                StatisticsUtil.reportCommon("live_audience_view", json)
            } catch (e: Exception) {
            }
        }

        private fun fillContext(json: JSONObject, context: AudienceReportContext) {
            json.put("chatId", context.chatId)
            // Channel status is looked up at send time for the currently selected account and is
            // not stored in the context.
            json.put("isChannel", ChatObject.isChannel(context.chatId, UserConfig.selectedAccount))
            json.put("fromVv", context.fromVv)
            json.put("createTime",  context.createTime)

        }
    }
}
