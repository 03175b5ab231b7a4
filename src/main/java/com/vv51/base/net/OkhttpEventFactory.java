/*
 * Provides FACTORY_EXPOPLAYER, an OkHttp EventListener.Factory that gives each call its own
 * OKHttpEventListener. Each listener is labelled "Exoplayer" and stamped with System.nanoTime()
 * when it is created. Its reporter sends failures to
 * StatisticsUtil.reportHttpFalseInfoFor_exoplayer and normal results to
 * reportHttpInfoFor_exoplayer, passing 0 and "exo".
 */
package com.vv51.base.net;

import com.vv51.base.stat.StatisticsUtil;

import okhttp3.Call;
import okhttp3.EventListener;

public class OkhttpEventFactory {

    static {
        new EventListener.Factory() {
            @Override
            public EventListener create(Call call) {
                String attr = call.request().tag(String.class);
                IHttpEventListener httpEventListener = call.request().tag(IHttpEventListener.class);
                return new OKHttpEventListener(attr, System.nanoTime(), new OKHttpEventListener.IReport() {
                    @Override
                    public void reportHttpFalseInfo(EventInfo eventInfo, String dnsResultInfo) {
                        StatisticsUtil.reportHttpFalseInfo(eventInfo, dnsResultInfo);
                    }

                    @Override
                    public void reportHttpInfo(EventInfo eventInfo) {

                    }
                }, httpEventListener);
            }
        };
    }

    public static final EventListener.Factory FACTORY_EXPOPLAYER = new EventListener.Factory() {
        @Override
        public EventListener create(Call call) {
            // create runs once per call, so the start time is taken when OkHttp builds that call's
            // listener and each request keeps its own timing.
            return new OKHttpEventListener("Exoplayer", System.nanoTime(), new OKHttpEventListener.IReport() {
                @Override
                public void reportHttpFalseInfo(EventInfo eventInfo, String dnsResultInfo) {
                    StatisticsUtil.reportHttpFalseInfoFor_exoplayer(eventInfo, dnsResultInfo);
                }

                @Override
                public void reportHttpInfo(EventInfo eventInfo) {
                    StatisticsUtil.reportHttpInfoFor_exoplayer(eventInfo, 0, "exo");
                }
            });
        }
    };
}
