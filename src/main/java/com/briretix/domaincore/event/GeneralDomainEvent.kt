package com.briretix.domaincore.event

import java.time.LocalDateTime

class GeneralDomainEvent (
        override val occurredAt: LocalDateTime,
        override val payload: Any,
        override val type: String) :
        DomainEvent {

    /**
     * Stamps the current local time and uses the payload's runtime class name as the type.
     */
    constructor(payload: Any) : this(LocalDateTime.now(), payload, payload.javaClass.name)

    override fun serialize(): String {
        return Serializer.serialize(this)
    }

    // Re-reads the payload's JSON form as an instance of the requested class
    override fun <T> getPayload(tClass: Class<T>): T {
        return Serializer.deserialize(Serializer.serialize(this.payload), tClass)
    }

}
