/*
 * Serializes an HttpPingResult with a new Gson instance and wraps the JSON text in an org.json
 * JSONObject so it can be nested in another payload.
 */
package com.valviza.unblock.free.accelerator.top.firebase.analytics

import com.google.gson.Gson
import com.valviza.unblock.free.accelerator.top.repository.entities.HttpPingResult

import org.json.JSONObject

object HttpPingResultHelper {

    fun toJson(httpPingResult: HttpPingResult) : String{
        return Gson().toJson(httpPingResult)
    }

    fun toJsonObject(httpPingResult: HttpPingResult) : JSONObject{
        return JSONObject(toJson(httpPingResult))
    }

}
