/*
 * Builds one shared Retrofit instance whose OkHttp client sends every call through
 * LiveInterceptor. The interceptor can point calls at another host and port, then stamps a fixed
 * set of common headers on each request. Both retrofit and callFactory are lazy, so the first
 * create call builds the client and Retrofit together. Header values come from shared singletons
 * such as OkHttpTools, LoginManager and LocaleInfoProviderHolder. Each header is set in its own
 * try/catch, so a source that throws only drops that one header and logs it, and the request still
 * goes out.
 */
package com.mirato.tg.live.d.http

import com.obleria.base.manage.LoginManager
import com.vv51.base.IEnvService
import com.vv51.base.factory.ServiceProviderFactory
import com.vv51.base.locale.LocaleInfoProviderHolder
import com.vv51.base.net.OkHttpHelper
import com.vv51.base.net.OkHttpTools
import com.vv51.base.util.ChannelIdHandler
import com.vv51.base.util.SystemUtil
import com.draravio.kangaroo.logger.Logger
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

object HttpApiFactory {
    private val logger = Logger.createLogger(HttpApiFactory::class.java)
    /**
     * Sent in X-PRODUCT joined to the app version with a comma, e.g. version 1.2.0 gives
     * "livegram_android,1.2.0".
     */
    private const val PRODUCT_NAME = "livegram_android"
    private const val CLIENT_NAME = "livegram"
    /**
     * Retrofit requires a base URL that ends in a slash; relative service paths resolve against
     * it.
     */
    private const val LIVE_BASE_URL = "https://api.host.example/"

    /**
     * The scalars converter is added before Gson, and Retrofit tries converters in the order
     * added, so String and primitive bodies are handled by scalars and everything else falls
     * through to Gson. Touching callFactory here is what first builds the OkHttp client.
     */
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder().baseUrl(LIVE_BASE_URL).addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .callFactory(callFactory).build()
    }

    //lazy 使用修饰符延迟初始化
    private val callFactory: OkHttpClient by lazy {
        // 配置OkHttp
        OkHttpClient.Builder().sslSocketFactory(
            OkHttpHelper.getSslFactory(),
            OkHttpHelper.getX509TrustManager()
        ).connectTimeout(60000, TimeUnit.MILLISECONDS)
            .readTimeout(60000, TimeUnit.MILLISECONDS).writeTimeout(60000, TimeUnit.MILLISECONDS)
            .addInterceptor(LiveInterceptor()).build()
    }

    /**
     * clazz must be a Retrofit service interface; Retrofit rejects other classes with
     * IllegalArgumentException.
     */
    fun <T> create(clazz: Class<T>): T {
        return retrofit.create(clazz)
    }


    //每个请求都将走这里
    class LiveInterceptor : Interceptor {
        /**
         * Edits a copy of the incoming request, so the host rewrite and every header change reach
         * the network only through request.build() at the end.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            val request = chain.request().newBuilder()
            // The setting live.api.domain (host:port) points every call at that one host instead.
            System.getProperty("live.api.domain")?.let {
                request.url(chain.request().url().newBuilder().host(it.substringBefore(':'))
                    .port(it.substringAfter(':').toInt()).build())
            }
            // 公共的headers
            prepareRequest(request)
            // This is an application interceptor, so it runs once per call and not again for
            // OkHttp's own retries or redirects.
            return chain.proceed(request.build())
        }
    }

    /**
     * Each header is first removed and then added, so a value declared on the service method is
     * replaced and the request carries exactly one value per name.
     */
    private fun prepareRequest(builder: Request.Builder) {
        try {
            // Runs before the X-CID block so pcId is read after the check; a failure here is only
            // logged and X-CID is still attempted.
            OkHttpTools.checkPCID()
        } catch (e: Exception) {
            logger.e(Logger.getStackTraceString(e))
        }
        run {
            try {
                builder.removeHeader("X-CID").addHeader(
                    "X-CID", OkHttpTools.getInstance().pcId
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-CID")
            }
        }
        run {
            try {
                builder.removeHeader("X-TOKEN").addHeader(
                    "X-TOKEN", LoginManager.getUserToken()
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-TOKEN")
            }
        }
        run {
            try {
                builder.removeHeader("X-PRODUCT").addHeader(
                    "X-PRODUCT", PRODUCT_NAME + "," + OkHttpTools.getVersion()
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-PRODUCT")
            }
        }
        run {
            try {
                builder.removeHeader("X-VER").addHeader(
                    "X-VER", OkHttpTools.getVersion()
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-VER")
            }
        }
        run {
            try {
                builder.removeHeader("X-PLATFORM").addHeader(
                    "X-PLATFORM", "Android"
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-PLATFORM")
            }
        }
        run {
            try {
                builder.removeHeader("X-OS").addHeader(
                    "X-OS", OkHttpTools.getRelease()
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-OS")
            }
        }
        run {
            try {
                builder.removeHeader("X-MODEL").addHeader(
                    "X-MODEL", OkHttpTools.getModel()
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-MODEL")
            }
        }
        run {
            try {
                builder.removeHeader("X-CHANNEL").addHeader(
                    "X-CHANNEL", ChannelIdHandler.getInstance().channelId
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-CHANNEL")
            }
        }
        run {
            try {
                // A fresh random id is generated on every pass through the interceptor, so no two
                // calls share one.
                builder.removeHeader("X-REQID").addHeader(
                    "X-REQID", UUID.randomUUID().toString()
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-REQID")
            }
        }
        run {
            try {
                builder.removeHeader("X-CLIENT").addHeader(
                    "X-CLIENT", CLIENT_NAME
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-CLIENT")
            }
        }
        //X-LANGUAGE
        run {
            try {
                // Uses the name of the locale the provider reports as current at the moment of the
                // request, not one cached at startup.
                val languageInfo = LocaleInfoProviderHolder.getLocaleInfoProvider().current
                val current = languageInfo.name
                builder.removeHeader("X-LANGUAGE").addHeader("X-LANGUAGE", current)
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-LANGUAGE")
            }
        }
        run {
            try {
                builder.removeHeader("X-CPU").addHeader(
                    "X-CPU", ""
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-CPU")
            }
        }
        // A null service falls through to the else branch and is treated like a release build.
        val envService = ServiceProviderFactory.get(
            IEnvService::class.java
        )
        if (envService != null && (envService.isDebug || envService.isWhiteListApk)) {
            try {
                // header() replaces any existing value itself, so no separate removeHeader call is
                // needed here.
                builder.header("X-COUNTRY-ISO", "fa")
                logger.i("isDebug use fa")
            } catch (e: Exception) {
                logger.e(e, "isDebug use fa")
            }
        } else {
            logger.i("isRelease not use fa")
            try {
                // Outside debug and whitelisted builds the value comes from the device's network
                // country.
                builder.removeHeader("X-COUNTRY-ISO").addHeader(
                    "X-COUNTRY-ISO", SystemUtil.getNetworkCountryIso()
                )
            } catch (e: Exception) {
                logger.e(e, "prepareRequest addHeader X-COUNTRY-ISO")
            }
        }
    }
}
