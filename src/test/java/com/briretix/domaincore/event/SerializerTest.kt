/*
 * Checks Serializer on its own. Strings pass through unquoted, a Date maps to and from its
 * millisecond count as a JSON string, and a LocalDateTime maps to and from ISO text including
 * nanoseconds. Malformed date text raises the parse exception that matches each type.
 */
package com.briretix.domaincore.event

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Test
import java.time.LocalDateTime
import java.time.format.DateTimeParseException
import java.util.Date

class SerializerTest {

    @Test
    fun stringsComeBackUnchanged() {
        assertEquals("{\"a\":1}", Serializer.serialize("{\"a\":1}"))
        // An empty string also passes through unchanged.
        assertEquals("", Serializer.serialize(""))
    }

    @Test
    fun datesBothWays() {
        // Eight nanoseconds forces the full nine-digit fraction in the output.
        val at = LocalDateTime.of(2026, 3, 4, 5, 6, 7, 8)
        assertEquals("\"1500\"", Serializer.serialize(Date(1500)))
        assertEquals(Date(1500), Serializer.deserialize("\"1500\"", Date::class.java))
        assertEquals("\"2026-03-04T05:06:07.000000008\"", Serializer.serialize(at))
        assertEquals(at, Serializer.deserialize("\"2026-03-04T05:06:07.000000008\"", LocalDateTime::class.java))
    }

    @Test
    fun malformedDateTextThrows() {
        // Date text must be numeric, so "soon" fails as a number.
        assertThrows(NumberFormatException::class.java) { Serializer.deserialize("\"soon\"", Date::class.java) }
        // A space instead of "T" breaks ISO parsing.
        assertThrows(DateTimeParseException::class.java) {
            Serializer.deserialize("\"2026-03-04 05:06\"", LocalDateTime::class.java)
        }
    }
}
