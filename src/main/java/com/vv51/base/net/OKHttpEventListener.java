/*
 * Records each OkHttp call phase for one request in EventInfoManager under the request's uuid,
 * stamping each with the seconds since callStartNanos and any detail such as DNS results or
 * addresses. When the call ends, the gathered EventInfo goes to IReport.reportHttpInfo; when a
 * connect attempt or the whole call fails, reportHttpFalseInfo sends it together with the error
 * text. Because EventInfoManager keeps one store per thread, a report sees only events recorded on
 * the thread where it runs. An optional IHttpEventListener is told when response headers start.
 */
package com.vv51.base.net;

import com.draravio.kangaroo.logger.Logger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.util.List;

import okhttp3.Call;
import okhttp3.Connection;
import okhttp3.EventListener;
import okhttp3.Handshake;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 描述: 记录OkHttp请求各阶段事件并上报
 */
public class OKHttpEventListener extends EventListener{
    private static final Logger log = Logger.createOnlineDebugLogger(OKHttpEventListener.class);

    /**
     * Key under which every phase is stored; callEnd later reads the record back by this same key.
     */
    final String mUUID;
    final IReport reportHttpFalseInfo;
    /**
     * System.nanoTime value taken at call start; each phase time is an offset from it.
     */
    final long callStartNanos;
    final IHttpEventListener mEventListener;


    public OKHttpEventListener(String mUUID,long callStartNanos, IReport reportHttpFalseInfo) {
        this(mUUID,callStartNanos,reportHttpFalseInfo,null);
    }

    public OKHttpEventListener(String mUUID,long callStartNanos, IReport reportHttpFalseInfo,IHttpEventListener eventListener) {
        this.mUUID = mUUID;
        this.callStartNanos = callStartNanos;
        this.reportHttpFalseInfo = reportHttpFalseInfo;
        this.mEventListener = eventListener;
    }

    private void printEvent(String name, Call call) {
        printEvent(name, call,"");
    }

    private void printEvent(String name, Call call, String value) {
        // For example, 1,500,000,000 ns elapsed gives "1.500".
        double v = (System.nanoTime() - callStartNanos) / 1e9d;
        String timeValue = String.format("%.3f", v);
        // Each entry's value is the time, then the detail on the next line; the request URL is set
        // on the record only by the first event.
        EventInfoManager.getInstance().setInfo(mUUID,new EventInfoEntry(name,timeValue + "\n" +value),call.request().url().toString());

    }

    @Override
    public void callEnd(Call call) {
        printEvent("callEnd", call);
        // callEnd records itself first, so the report includes the callEnd phase.
        EventInfo eventInfo = EventInfoManager.getInstance().getInfo(mUUID);
        if (eventInfo != null) {
            reportHttpFalseInfo.reportHttpInfo(eventInfo);
        } else {
            log.w("reportHttpInfo no info, url=%s", call.request().url().toString());
        }

    }

    /**
     * Nothing is recorded here; the time base comes from callStartNanos, given at construction.
     */
    @Override
    public void callStart(Call call) {

    }


    @Override
    public void dnsStart(Call call, String domainName) {
        printEvent("dnsStart", call,domainName);
    }

    @Override
    public void dnsEnd(Call call, String domainName, List<InetAddress> inetAddressList) {
        String v = domainName;
        if (inetAddressList != null) {
            for (InetAddress a : inetAddressList) {
                // Each resolved address goes on its own line after the domain name.
                v = v + ("\n" + a.toString());
            }
        }
        printEvent("dnsEnd", call,v);
    }

    @Override
    public void connectStart(Call call, InetSocketAddress inetSocketAddress, Proxy proxy) {
        String v = "";
        // Null address or proxy are written as placeholder text rather than skipped.
        v += (inetSocketAddress == null ? "no netSocketAddress" : inetSocketAddress.toString()) + "\n";
        v += proxy == null ? "no proxy" : proxy.toString();
        printEvent("connectStart", call, v);
    }

    @Override
    public void secureConnectStart(Call call) {
        printEvent("secureConnectStart", call);
    }

    @Override
    public void secureConnectEnd(Call call, Handshake handshake) {
        printEvent("secureConnectEnd", call,handshake == null ? "no handshake" : handshake.toString() );
    }

    @Override
    public void connectEnd(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        printEvent("connectEnd", call,
                getAdditionalInfo(inetSocketAddress, proxy, protocol));

    }

    @Override
    public void connectFailed(Call call, InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol, IOException ioe) {
        // The connectFailed entry is stored with only its time; the address, proxy, protocol and
        // exception text go only into the failure report.
        printEvent("connectFailed", call);
        String v = getAdditionalInfo(inetSocketAddress, proxy, protocol);
        v += (ioe == null ? "no IOException" : ioe.getMessage()) + "\n";
        reportHttpFalseInfo(call, v);
    }

    private String getAdditionalInfo(InetSocketAddress inetSocketAddress, Proxy proxy, Protocol protocol) {
        String v = "" ;
        v += (inetSocketAddress == null ? "no NetSocketAddress" : inetSocketAddress.toString()) + "\n";
        v += (proxy == null ? "no Proxy" : proxy.toString()) + "\n";
        v += (protocol == null ? "no Protocol" : protocol.toString()) + "\n";
        return v;
    }

    private void reportHttpFalseInfo(Call call,String error) {
        // The lookup uses the request's String tag, not mUUID, so a failure report is made only
        // when that tag names a uuid stored on this thread; otherwise only a warning is logged.
        EventInfo info = EventInfoManager.getInstance().getInfo(call.request().tag(String.class));
        if (info != null) {
            log.w("reportHttpFalseInfo info=%s, url=%s, errorMessage=%s", info.getInfo(), info.getUrl(), error);
            reportHttpFalseInfo.reportHttpFalseInfo(info, error);
        } else {
            log.w("reportHttpFalseInfo no info, url=%s, errorMessage=%s", call.request().url().toString(), error);
        }
    }

    @Override
    public void connectionAcquired(Call call, Connection connection) {
        printEvent("connectionAcquired", call,connection == null? "no connection" : connection.toString());
    }

    @Override
    public void connectionReleased(Call call, Connection connection) {
        printEvent("connectionReleased", call,connection == null? "no connection" : connection.toString());
    }

    @Override
    public void requestHeadersStart(Call call) {
        printEvent("requestHeadersStart", call);
    }

    @Override
    public void requestHeadersEnd(Call call, Request request) {
        printEvent("requestHeadersEnd", call);

    }

    @Override
    public void requestBodyStart(Call call) {
        printEvent("requestBodyStart", call);
    }

    @Override
    public void requestBodyEnd(Call call, long byteCount) {
        printEvent("requestBodyEnd", call,"byteCount: " + byteCount);

    }

    @Override
    public void responseHeadersStart(Call call) {
        printEvent("responseHeadersStart", call);
        if (mEventListener != null) {
            // The optional listener is notified after the phase is recorded.
            mEventListener.responseHeaderStart();
        }
    }

    @Override
    public void responseHeadersEnd(Call call, Response response) {
        printEvent("responseHeadersEnd", call);

    }

    @Override
    public void responseBodyStart(Call call) {
        printEvent("responseBodyStart", call);

    }

    @Override
    public void responseBodyEnd(Call call, long byteCount) {
        printEvent("responseBodyEnd", call,"byteCount: " + byteCount);

    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        printEvent("callFailed", call);
        // A null exception is reported with the text "no ioe".
        reportHttpFalseInfo(call, ioe==null?"no ioe":ioe.getMessage());
    }

    //=========================================================
    // 上报触发定义
    //=========================================================

    public interface IReport {
        /**
         * Called with the gathered record and error text when a connect attempt or the call fails.
         */
        void reportHttpFalseInfo(EventInfo httpInfo, String error);
        /**
         * Called with the full record when the call ends.
         */
        void reportHttpInfo(EventInfo info);
    }

}
