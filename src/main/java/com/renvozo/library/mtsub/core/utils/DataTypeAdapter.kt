package com.renvozo.library.mtsub.core.utils

import com.google.gson.TypeAdapter
import com.google.gson.internal.LinkedTreeMap
import com.google.gson.stream.JsonReader
import com.google.gson.stream.JsonToken
import com.google.gson.stream.JsonWriter

/**
 * Reads a JSON object into LinkedTreeMap/ArrayList values like Gson's own object adapter, except
 * that whole numbers stay Int (or Long when they do not fit) instead of becoming Double, so "0"
 * stays "0" and not "0.0" when it is turned back into a string.
 */
class DataTypeAdapter : TypeAdapter<Any>() {

    override fun write(out: JsonWriter, value: Any?) {
        throw UnsupportedOperationException("DataTypeAdapter only reads")
    }

    override fun read(reader: JsonReader): Any? {
        return when (reader.peek()) {
            JsonToken.BEGIN_ARRAY -> {
                val list = ArrayList<Any?>()
                reader.beginArray()
                while (reader.hasNext()) {
                    list.add(read(reader))
                }
                reader.endArray()
                list
            }
            JsonToken.BEGIN_OBJECT -> {
                val map = LinkedTreeMap<String, Any?>()
                reader.beginObject()
                while (reader.hasNext()) {
                    map[reader.nextName()] = read(reader)
                }
                reader.endObject()
                map
            }
            JsonToken.STRING -> reader.nextString()
            JsonToken.NUMBER -> {
                val text = reader.nextString()
                text.toIntOrNull() ?: text.toLongOrNull() ?: text.toDouble()
            }
            JsonToken.BOOLEAN -> reader.nextBoolean()
            JsonToken.NULL -> {
                reader.nextNull()
                null
            }
            else -> throw IllegalStateException("unexpected token " + reader.peek())
        }
    }
}
