/*
 * Converts an android Matrix to and from JSON as a flat array of its nine float values, in the
 * order that getValues and setValues use.
 */
package com.mirato.tg.publish.pages.mainpage.publishmanage

import android.graphics.Matrix
import com.google.gson.JsonArray
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import java.lang.reflect.Type

class MatrixTypeAdapter : JsonSerializer<Matrix>, JsonDeserializer<Matrix> {
    override fun serialize(
        src: Matrix?,
        typeOfSrc: Type?,
        context: JsonSerializationContext?
    ): JsonElement {
        // A null matrix serializes to an empty array.
        return src?.let {
            JsonArray().apply {
                val values = FloatArray(9).also { (src).getValues(it) }
                values.forEach { add(JsonPrimitive(it)) }
            }
        } ?: JsonArray()
    }

    override fun deserialize(
        json: JsonElement?,
        typeOfT: Type?,
        context: JsonDeserializationContext?
    ): Matrix {
        val elements = json?.asJsonArray
        val valueArray = FloatArray(9)
        // A null or short array leaves the remaining values zero, so an empty array yields an
        // all-zero matrix rather than identity. More than nine elements overflow valueArray and
        // throw.
        elements?.forEachIndexed { index, element ->
            valueArray[index] = element.asFloat
        }
        return Matrix().apply {
            setValues(valueArray)
        }
    }
}
