/*
 * Contract for a typed, timestamped event with JSON round-tripping; both companion factories yield
 * GeneralDomainEvent, and deserialize throws NullPointerException on null input.
 */
package com.briretix.domaincore.event

import java.time.LocalDateTime

interface DomainEvent {

    val type: String

    val occurredAt: LocalDateTime

    val payload: Any

    fun serialize(): String

    fun <T> getPayload(tClass: Class<T>): T

    companion object {

        fun of(payload: Any): DomainEvent = GeneralDomainEvent(payload)

        fun deserialize(serialized: String?): DomainEvent =
                Serializer.deserialize(serialized!!, GeneralDomainEvent::class.java)

    }
}
