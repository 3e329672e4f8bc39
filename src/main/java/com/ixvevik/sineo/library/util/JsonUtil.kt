/*
 * Converts between JSON and objects with Gson, plus request body text. Each call makes a new Gson.
 * Failures become null or "" with a debug log instead of an exception.
 */
package com.ixvevik.sineo.library.util

import com.google.gson.Gson
import okhttp3.RequestBody
import okio.Buffer

class JsonUtil {
    /**
     * The result is untyped, so callers must cast it to cls themselves.
     */
    fun jsonToEntity(json: String, cls: Class<*>): Any? {
        val gson = Gson()
        val entity: Any?
        try {
            entity = gson.fromJson(json, cls)
        } catch (e: Exception) {
            LogUtil.logDebug("jsonToEntity exception e= $e")
            return null
        }
        return entity
    }

    fun entityToJson(entity: Any?): String {
        val gson = Gson()
        var json: String
        try {
            json = gson.toJson(entity)
            // The log line serializes the entity a second time.
            LogUtil.logDebug("entityToJson, " + gson.toJson(entity))
        } catch (e: Exception) {
            LogUtil.logDebug("entityToJson, exception e= $e")
            json = ""
        }
        return json
    }

    /**
     * The request body as text, for logging; "" for no body or when it can't be read.
     */
    fun bodyToString(body: RequestBody?): String {
        if (body == null) {
            return ""
        }
        return try {
            val buffer = Buffer()
            body.writeTo(buffer)
            buffer.readUtf8()
        } catch (e: Exception) {
            ""
        }
    }
}
