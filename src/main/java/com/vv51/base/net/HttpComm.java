/*
 * Performs one asynchronous HTTP GET and turns its outcome into a single HttpResultCallback call.
 * get stores the URL, callback and encryption flag and checks the network and URL. doGet then adds
 * the x-ts/x-key headers, optionally encrypts the query with a fresh random key sent RSA-wrapped
 * in the AES-KEY header, and hands the request to OkHttpTools. The reply arrives in
 * nativeCallSelfCallback, is mapped by processGetResult, reported to analytics with the elapsed
 * time and delivered through onResponse. Request state lives in instance fields, so a second get
 * on the same object overwrites the first request's URL, callback and start time.
 */
package com.vv51.base.net;

import com.vv51.base.stat.AnalyticsHelper;
import com.vv51.base.util.NetUtil;
import com.vv51.base.util.Pair;
import com.vv51.base.util.ServerTimeUtil;
import com.vv51.base.util.StringUtil;
import com.draravio.kangaroo.logger.Logger;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 描述: HTTP Get方法
 */
public class HttpComm {

	private Logger mLog = Logger.createOnlineDebugLogger(HttpComm.class);

	/**
	 * When encryption is on, doGet replaces this with the encrypted URL, so the callback and
	 * analytics see that form.
	 */
	private String mUrl = "";
	/**
	 * Set when doGet starts; onResponse subtracts it from the current time to report the request's
	 * duration.
	 */
	private long mRequestTime;

	/**
	 * Cleared after the first delivery, so the caller is told only once.
	 */
	private HttpResultCallback m_Callback = null;

	private boolean mEncrypt = false;

	public void get(String url, boolean isencrypt, HttpResultCallback callback) {

		mLog.i("get : " + url);

		mUrl = url;
		m_Callback = callback;
        mEncrypt = isencrypt;

		// A failed check has already sent its error through onResponse, so nothing more is done
		// here.
		if (!check()) {
			return;
		}

		doGet();
	}

	private boolean check() {
		return isNetAvailable() && checkUrl();
	}

	private void doGet() {
		mRequestTime = ServerTimeUtil.getCurrentTime();
		Map<String, String> headers = new HashMap<>();

		// 在header中加入加密秘钥字段
		addEncryptionTKToHeader(headers);

		// 是否在header中加入AES-KEY
		if (mEncrypt) {
			// A fresh 32-character key per request: it is RSA-wrapped into the AES-KEY header and
			// also used as the RC4 key for the query, so the server can recover it.
			String uuid = UUID.randomUUID().toString().replace("-", "");
			String AES_KEY = HttpEncryptUtil.encryptKey(uuid);
			headers.put("AES-KEY", AES_KEY);

			String encryptUrl = getGetParameterEncryptUrl(mUrl, uuid);
			mUrl = encryptUrl;
			mLog.d("get encrypt, encryptKey=%s, encryptUrl=%s", AES_KEY, encryptUrl);
		}


		// The certificate name is chosen from the final URL, after any encryption rewrite.
		OkHttpTools.getInstance().doGetAsynchronous(mUrl,
				headers, createCallback(),getSslName(mUrl));
	}

	private boolean isNetAvailable() {
		boolean flag = NetUtil.isNetAvailable();
		if (!flag) {
			// The ERR_CONNECT ordinal goes to analytics as the error code, while the caller sees
			// eNetworkNotAvailable.
			onResponse(
					HttpNativeCall.Status.ERROR_CODE.ERR_CONNECT.ordinal(),
					HttpResultCallback.HttpDownloaderResult.eNetworkNotAvailable,
					mUrl, "net is error", OkHttpTools.ReportInfo.create());
		}
		return flag;
	}

	private boolean checkUrl() {
		boolean flag = !StringUtil.isEmpty(mUrl);
		if (!flag) {
			onResponse(HttpNativeCall.Status.ERROR_CODE.ERR_NONE.ordinal(),
					HttpResultCallback.HttpDownloaderResult.eUrlIllegal, mUrl,
					"url is empty",OkHttpTools.ReportInfo.create());
		}
		return flag;
	}

	private void addEncryptionTKToHeader(Map<String, String> headers) {
		// genEncryptionTK may return null, in which case the request carries no x-ts/x-key
		// headers.
		Pair<String,String> tkInfo = OkHttpTools.getInstance().genEncryptionTK(mUrl);
		if (tkInfo != null) {
			headers.put("x-ts", tkInfo.getX());
			headers.put("x-key", tkInfo.getY());
		}
	}

	private String getGetParameterEncryptUrl(String url, String uuid) {
		int paramsIndex = url.indexOf(hasAction(url)?"&":"?");
		// With no separator, or nothing after it, the URL is sent unchanged.
		if (paramsIndex < 0) {
			return url;
		}
		String pureUrl = url.substring(0, paramsIndex);
		String params = url.substring(paramsIndex + 1);
		if (StringUtil.isEmpty(params)) {
			return url;
		}
		// Every "parameter=" occurrence is removed, so a query of the form parameter=value leaves
		// just the value to encrypt.
		String plain = params.replace("parameter=", "");
		mLog.i("getGetParameterEncryptUrl() url=%s, pureUrl=%s, parameter=%s", url, pureUrl, plain);
		String encryptData = HttpEncryptUtil.encryptData(plain, uuid);
		try {
			// The ciphertext is URL-encoded; if encoding throws, the unencoded string is used.
			encryptData = URLEncoder.encode(encryptData, "utf-8");
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The URL is rebuilt with the same separator it was split on, with the ciphertext as the
		// single parameter value.
		String result = String.format("%s%sparameter=%s", pureUrl, hasAction(url) ? "&" : "?", encryptData);
		mLog.i("getGetParameterEncryptUrl() result=%s", result);
		return result;
	}

	private OkHttpTools.IHttpResponseCallback createCallback() {
		return this::nativeCallSelfCallback;
	}

	/**
	 * Only URLs with this exact prefix get a certificate name; every other URL gets null.
	 */
	private String getSslName(String url) {
		if (url.startsWith("https://api.service.example/")) {
			return "api.topvpn.cc.cer";
		}
		return null;
	}

	/**
	 * Every outcome is logged and reported to analytics, but it is forwarded only while m_Callback
	 * is non-null; clearing it afterwards means a repeat call is still reported but not delivered.
	 */
	private synchronized void onResponse(int errCode, HttpResultCallback.HttpDownloaderResult result,
										 String url, String msg,
										 OkHttpTools.ReportInfo reportInfo) {
	    mLog.i("onReponse url = %s, msg = %s, ip = %s, protocol = %s, x-server-addr = %s",
                url, msg, reportInfo.ip, reportInfo.protocol, reportInfo.x_server_addr);
        AnalyticsHelper.INSTANCE.reportHttp(errCode, url, result, msg, ServerTimeUtil.getCurrentTime() - mRequestTime, reportInfo);
        if (m_Callback != null) {
			m_Callback.onResponse(result, url, msg);
			m_Callback = null;
		}
	}

	private boolean hasAction(String url) {
		// The check ignores case and matches only when action is the first query parameter.
		return url.toLowerCase().contains("?action=");
	}

	private void nativeCallSelfCallback(int errcode, String message, OkHttpTools.ReportInfo reportInfo) {
        // A null message is turned into "" before mapping, so callers never receive null text.
        message = message == null ? "" : message;
		Pair<HttpResultCallback.HttpDownloaderResult, String> pair = processGetResult(errcode, message);
		HttpResultCallback.HttpDownloaderResult result = pair.getX();
        message = pair.getY();
        // mUrl is reported, which is the encrypted form when encryption was on.
        onResponse(errcode, result, mUrl, message, reportInfo);
	}

	/** 将返回码映射为下载结果：小于错误码个数的按错误码处理，其余按http状态码处理 */
	public static Pair<HttpResultCallback.HttpDownloaderResult, String> processGetResult(int res, String msg) {

		// eNone is kept for negative codes and for any code no case below matches.
		HttpResultCallback.HttpDownloaderResult result = HttpResultCallback.HttpDownloaderResult.eNone;
        String message = msg;

		// Codes from 0 up to the number of ERROR_CODE constants are read as its ordinals; anything
		// at or above that count is treated as an HTTP status or one of the 2000x codes.
		HttpNativeCall.Status.ERROR_CODE[] values = HttpNativeCall.Status.ERROR_CODE.values();
		// A negative code keeps eNone and the original message.
		if (res < 0) {
		} else if (res < values.length) {
			HttpNativeCall.Status.ERROR_CODE code = values[res];
			switch (code) {
			case ERR_NONE:
				result = HttpResultCallback.HttpDownloaderResult.eNone;
				break;
			case SUCCESS:
				result = HttpResultCallback.HttpDownloaderResult.eSuccessful;
				break;
			case ERR_SOCKET:
				result = HttpResultCallback.HttpDownloaderResult.eNativeError;
				break;
			case ERR_CONNECT:
				result = HttpResultCallback.HttpDownloaderResult.eNetworkFailure;
                // The caller gets the text "404" instead of the original message.
                message = "404";
				break;
			case ERR_PORT:
				result = HttpResultCallback.HttpDownloaderResult.eNativeError;
				break;
			case ERR_CONNECT_TIMEOUT:
				result = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut;
				break;
			case ERR_REKEY_CONTINUE:
				result = HttpResultCallback.HttpDownloaderResult.eNativeError;
				break;
			case ERR_CONNECT_TIMEOUT_CONTINUE:
                // 同504
				result = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut;
				message = "504";
				break;
			case ERR_RESEND:
				result = HttpResultCallback.HttpDownloaderResult.eNativeError;
				break;
			case ERR_SSL_HANDSHAKE:
				// This case has no break, but it falls only into default, which just breaks, so
				// the result stays eSSLHandshake.
				result = HttpResultCallback.HttpDownloaderResult.eSSLHandshake;
			default:
				break;
			}
		} else {
            // Any 2xx status, for example 204, becomes 200 and thus eSuccessful; 20001 to 20003
            // lie outside this range and keep their own cases.
            if (res >= 200 && res < 300) {
                // http结果为20X代表成功，强制改为200
                res = 200;
            }

            switch (res) {
                case 200:
                    result = HttpResultCallback.HttpDownloaderResult.eSuccessful;
                    break;
                case 20001:
                    result = HttpResultCallback.HttpDownloaderResult.eAuthenNeed;
                    break;
                case 20002:
                    result = HttpResultCallback.HttpDownloaderResult.eAuthenInvalid;
                    break;
                case 20003:
                    result = HttpResultCallback.HttpDownloaderResult.eAuthenInvalidUserid;
                    break;
                case 408:
                    // 同504
                    result = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut;
                    break;
                case 504:
                    result = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut;
                    break;
                // Other statuses, for example 500, give eNone with the message unchanged.
                default:
                    result = HttpResultCallback.HttpDownloaderResult.eNone;
                    break;
            }
		}
		return new Pair<HttpResultCallback.HttpDownloaderResult, String>(result, message);
	}
	
	/**
	 * Applies the same mapping as processGetResult, case for case, including the "404"/"504"
	 * message substitutions and the 2xx collapse.
	 */
	public static Pair<HttpResultCallback.HttpDownloaderResult, String> ReGetResult(int res, String msg) {

		HttpResultCallback.HttpDownloaderResult result = HttpResultCallback.HttpDownloaderResult.eNone;
		String message = msg;

		HttpNativeCall.Status.ERROR_CODE[] values = HttpNativeCall.Status.ERROR_CODE.values();
		if (res < 0) {
		} else if (res < values.length) {
			HttpNativeCall.Status.ERROR_CODE code = values[res];
			switch (code) {
				case ERR_NONE:
					result = HttpResultCallback.HttpDownloaderResult.eNone;
					break;
				case SUCCESS:
					result = HttpResultCallback.HttpDownloaderResult.eSuccessful;
					break;
				case ERR_SOCKET:
					result = HttpResultCallback.HttpDownloaderResult.eNativeError;
					break;
				case ERR_CONNECT:
					result = HttpResultCallback.HttpDownloaderResult.eNetworkFailure;
					message = "404";
					break;
				case ERR_PORT:
					result = HttpResultCallback.HttpDownloaderResult.eNativeError;
					break;
				case ERR_CONNECT_TIMEOUT:
					result = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut;
					break;
				case ERR_REKEY_CONTINUE:
					result = HttpResultCallback.HttpDownloaderResult.eNativeError;
					break;
				case ERR_CONNECT_TIMEOUT_CONTINUE:
					// 同504
					result = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut;
					message = "504";
					break;
				case ERR_RESEND:
					result = HttpResultCallback.HttpDownloaderResult.eNativeError;
					break;
                case ERR_SSL_HANDSHAKE:
                    result = HttpResultCallback.HttpDownloaderResult.eSSLHandshake;
				default:
					break;
			}
		} else {
			if (res >= 200 && res < 300) {
				// http结果为20X代表成功，强制改为200
				res = 200;
			}

			switch (res) {
				case 200:
					result = HttpResultCallback.HttpDownloaderResult.eSuccessful;
					break;
				case 20001:
					result = HttpResultCallback.HttpDownloaderResult.eAuthenNeed;
					break;
				case 20002:
					result = HttpResultCallback.HttpDownloaderResult.eAuthenInvalid;
					break;
				case 20003:
					result = HttpResultCallback.HttpDownloaderResult.eAuthenInvalidUserid;
					break;
				case 408:
					// 同504
					result = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut;
					break;
				case 504:
					result = HttpResultCallback.HttpDownloaderResult.eNetworkTimeOut;
					break;
				default:
					result = HttpResultCallback.HttpDownloaderResult.eNone;
					break;
			}
		}
		return new Pair<HttpResultCallback.HttpDownloaderResult, String>(result, message);
	}
}
