/*
 * Converts an Android Uri to and from a Gson JSON object that holds only its scheme, host and path
 * strings, so any query, fragment, port or user info is not kept across a round trip.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

import android.net.Uri
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class UriTypeAdapter : JsonSerializer<Uri>, JsonDeserializer<Uri> {
    override fun serialize(
        src: Uri?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        return JsonObject().apply {
            addProperty("scheme", src?.scheme)
            addProperty("host", src?.host)
            addProperty("path", src?.path)
        }
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Uri {
        val jsonObject = json?.asJsonObject

        val scheme = jsonObject?.get("scheme")?.asString
        val host = jsonObject?.get("host")?.asString
        val path = jsonObject?.get("path")?.asString

        return Uri.Builder()
            .scheme(scheme)
            .authority(host)
            .path(path)
            .build()
    }
}
