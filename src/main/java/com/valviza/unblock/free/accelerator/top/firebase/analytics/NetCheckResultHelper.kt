/*
 * Serializes a NetCheckResult with a new Gson instance and wraps the JSON text in an org.json
 * JSONObject so it can be nested in another payload.
 */
package com.valviza.unblock.free.accelerator.top.firebase.analytics

import com.google.gson.Gson
import com.valviza.unblock.free.accelerator.top.repository.entities.NetCheckResult

import org.json.JSONObject

object NetCheckResultHelper {

    fun toJson(netCheckResult: NetCheckResult) : String{
        return Gson().toJson(netCheckResult)
    }

    fun toJsonObject(netCheckResult: NetCheckResult) : JSONObject{
        return JSONObject(toJson(netCheckResult))
    }

}
