/*
 * Converts objects to and from JSON through one shared Gson instance with custom handling for Date
 * and LocalDateTime. serialize passes strings through untouched and JSON-encodes everything else,
 * while deserialize parses text into a caller-chosen class. The Gson instance is made by buildGson
 * on first use and reused afterwards. GeneralDomainEvent uses both directions, to store whole
 * events and to re-read payloads as other classes.
 */
package com.briretix.domaincore.event

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializationContext
import com.google.gson.JsonSerializer
import com.google.gson.ToNumberPolicy
import java.lang.reflect.Type
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Date

object Serializer {

    private const val EMPTY = ""
    /**
     * Built once on first access; Kotlin's default lazy mode synchronizes that first build across
     * threads.
     */
    private val gson: Gson by lazy { buildGson() }

    fun getInstance(): Serializer {
        return this
    }

    /**
     * A String comes back as is, not JSON-quoted, so a string payload later handed to deserialize
     * is read as raw JSON text.
     */
    fun serialize(obj: Any): String {
        if (EMPTY == obj) {
            return EMPTY
        } else if (obj is String) {
            return obj
        } else {
            return gson.toJson(obj)
        }
    }

    /**
     * Any Gson parse failure propagates to the caller unchanged.
     */
    fun <T> deserialize(serialization: String, aType: Class<T>): T {
        return gson.fromJson<T>(serialization, aType)
    }

    internal fun buildGson(): Gson {
        // Dates travel as epoch milliseconds in a string, e.g. Date(1500) becomes "1500";
        // serializeNulls writes null fields as null instead of dropping them; whole numbers read into
        // an untyped payload stay Long, so large ids are not rounded through Double.
        return GsonBuilder().registerTypeAdapter(Date::class.java, DateSerializer())
                .registerTypeAdapter(Date::class.java, DateDeserializer())
                .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeSerializer())
                .registerTypeAdapter(LocalDateTime::class.java, LocalDateTimeDeserializer())
                .serializeNulls()
                .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
                .create()
    }

    private class DateSerializer : JsonSerializer<Date> {
        override fun serialize(source: Date, typeOfSource: Type,
                               context: JsonSerializationContext): JsonElement {
            // The epoch milliseconds go out as a JSON string, not a number.
            return JsonPrimitive(source.time.toString())
        }
    }

    private class LocalDateTimeSerializer : JsonSerializer<LocalDateTime> {
        override fun serialize(src: LocalDateTime, typeOfSrc: Type, context: JsonSerializationContext): JsonElement {
            // ISO_DATE_TIME on a LocalDateTime writes date and time with no offset or zone,
            // matching what the deserializer parses.
            return JsonPrimitive(src.format(DateTimeFormatter.ISO_DATE_TIME))
        }
    }

    private class LocalDateTimeDeserializer : JsonDeserializer<LocalDateTime> {
        override fun deserialize(json: JsonElement, typeOfT: Type, context: JsonDeserializationContext): LocalDateTime {
            return LocalDateTime.parse(json.asJsonPrimitive.asString, DateTimeFormatter.ISO_DATE_TIME)
        }
    }

    private class DateDeserializer : JsonDeserializer<Date> {
        override fun deserialize(json: JsonElement,
                                 typeOfTarget: Type, context: JsonDeserializationContext): Date {
            // asLong parses the quoted digits written by DateSerializer and also accepts plain
            // JSON numbers.
            return Date(json.asJsonPrimitive.asLong)
        }
    }
}
