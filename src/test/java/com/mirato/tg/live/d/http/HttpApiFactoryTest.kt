/*
 * Checks HttpApiFactory against an /echo/ handler that returns every request header inside a
 * retCode 0 envelope. Two calls made through the factory must both come back as HttpResult.Success
 * and carry the common headers. Each call must also get its own request id.
 */
package com.mirato.tg.live.d.http

import backend.BackendServer
import backend.LocalBackend
import com.google.gson.JsonObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.Call
import retrofit2.http.GET

@RunWith(RobolectricTestRunner::class)
class HttpApiFactoryTest {

    interface EchoApi {
        @GET("echo/headers.htm")
        fun headers(): Call<LiveResponse<Map<String, String>>>
    }

    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = LocalBackend.start()
        // The prefix handler answers any path under /echo/, echo/headers.htm included.
        server.handle("/echo/") { request ->
            val headers = JsonObject()
            // Each request header becomes a string property of the result object.
            request.headers.forEach { (name, value) -> headers.addProperty(name, value) }
            BackendServer.Response.json("{\"retCode\":0,\"result\":$headers}")
        }
    }

    @After
    fun stop() {
        server.stop()
    }

    @Test
    fun aCallThroughTheFactoryCarriesTheCommonHeadersAndComesBackAsAResult() {
        val results = mutableListOf<HttpResult<Map<String, String>>>()
        val api = HttpApiFactory.create(EchoApi::class.java)
        api.headers().startCoroutine { results.add(it) }
        // Two calls, so that their x-reqid values can be compared.
        api.headers().startCoroutine { results.add(it) }

        assertTrue(LocalBackend.waitFor { results.size == 2 })
        val first = (results[0] as HttpResult.Success).value
        val second = (results[1] as HttpResult.Success).value
        assertEquals("livegram", first["x-client"])
        assertEquals("Android", first["x-platform"])
        assertTrue(first["x-product"]!!.startsWith("livegram_android,"))
        // Nobody logs in here, so the token header is sent empty.
        assertEquals("", first["x-token"])
        assertNotEquals(first["x-reqid"], second["x-reqid"])
    }
}
