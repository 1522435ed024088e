/*
 * Checks how DomainEvent builds, serializes and reads back events. DomainEvent.of stamps the
 * current time and records the payload's class name as the type. serialize writes JSON with both
 * date kinds as quoted text and null fields kept. deserialize returns a GeneralDomainEvent whose
 * payload is a plain map. getPayload turns an object, a map or JSON text back into a requested
 * class.
 */
package com.briretix.domaincore.event

import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertThrows
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.time.LocalDateTime
import java.util.Date

class DomainEventTest {

    /**
     * Holds a Date, a LocalDateTime and a nullable field, so every test covers both date kinds and
     * null handling.
     */
    data class Order(val id: String, val due: Date?, val at: LocalDateTime?, val note: String?)

    /**
     * Nanoseconds are zero, so the expected text has no fractional seconds.
     */
    private val at = LocalDateTime.of(2026, 3, 4, 5, 6, 7)
    private val order = Order("A 7", Date(1500), at, null)

    @Test
    fun ofStampsNowAndNamesPayloadClass() {
        val before = LocalDateTime.now()
        val event = DomainEvent.of(order)
        assertEquals(Order::class.java.name, event.type)
        /**
         * The stamp is checked against two now() readings, so the test never depends on the exact
         * clock value.
         */
        assertTrue(!event.occurredAt.isBefore(before) && !event.occurredAt.isAfter(LocalDateTime.now()))
        assertSame(order, event.payload)
    }

    @Test
    fun serializeWritesDatesAsTextAndKeepsNulls() {
        // Top-level keys come out as occurredAt, payload, type. Payload keys follow Order's
        // constructor order. Date(1500) becomes the quoted millisecond count "1500".
        assertEquals("{\"occurredAt\":\"2026-03-04T05:06:07\",\"payload\":{\"id\":\"A 7\",\"due\":\"1500\"," +
                "\"at\":\"2026-03-04T05:06:07\",\"note\":null},\"type\":\"t\"}",
                GeneralDomainEvent(at, order, "t").serialize())
    }

    @Test
    fun deserializeReadsBackEventAndRejectsNull() {
        val event = DomainEvent.of(order)
        val back = DomainEvent.deserialize(event.serialize())
        assertTrue(back is GeneralDomainEvent)
        assertEquals(event.type, back.type)
        assertEquals(event.occurredAt, back.occurredAt)
        // After the round trip the payload is a map of the raw JSON values, with dates still as
        // strings.
        assertEquals(mapOf("id" to "A 7", "due" to "1500", "at" to "2026-03-04T05:06:07", "note" to null), back.payload)
        assertThrows(NullPointerException::class.java) { DomainEvent.deserialize(null) }
    }

    @Test
    fun getPayloadReadsPayloadBackAsItsClass() {
        val event = DomainEvent.of(order)
        assertEquals(order, event.getPayload(Order::class.java))
        assertEquals(order, DomainEvent.deserialize(event.serialize()).getPayload(Order::class.java))
        // A String payload is read as JSON text, and fields it lacks come back null.
        assertEquals(Order("B", null, null, null), DomainEvent.of("{\"id\":\"B\"}").getPayload(Order::class.java))
        // This exceeds 2^53, so it would lose digits if it passed through a double.
        val big = 1234567890123456789L
        assertEquals(big, DomainEvent.deserialize(DomainEvent.of(big).serialize()).getPayload(Long::class.java))
    }
}
