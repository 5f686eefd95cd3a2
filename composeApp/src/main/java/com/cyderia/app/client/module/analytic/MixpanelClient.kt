/*
 * Sends analytics events and a one-time user profile to Mixpanel over HTTP. Callers pass track a
 * lambda that fills an EventBuilder. suspendTrack then works out the identity from the current
 * session or the device, builds the event JSON and posts it as a form field. engage posts the
 * session user's name and email once, guarded by a persisted user flag. The non-suspending
 * wrappers launch on the client's own scope and discard any failure.
 */
package com.cyderia.app.client.module.analytic

import com.cyderia.app.client.Constant
import com.cyderia.app.client.datasource.SessionDataSource
import com.cyderia.app.client.datasource.UserFlag
import com.cyderia.app.client.module.IODispatcher
import com.cyderia.app.client.module.createBaseHttpClient
import com.cyderia.app.client.module.platform.Device
import com.cyderia.app.client.module.platform.DeviceType
import com.cyderia.app.client.module.platform.OsType
import io.github.oshai.kotlinlogging.KotlinLogging
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.ContentType
import io.ktor.http.contentType
import io.ktor.http.encodeURLParameter
import kotlin.time.Clock
import kotlin.time.Instant
import kotlin.uuid.Uuid
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.encodeToJsonElement
import kotlinx.serialization.json.put
import org.koin.core.module.Module

private val logger = KotlinLogging.logger {}

class MixpanelClient(
    private val mixpanelToken: String,
    private val httpClient: HttpClient,
    private val device: Device,
    private val sessionDataSource: SessionDataSource,
    private val scope: CoroutineScope = CoroutineScope(IODispatcher)
) {
    val json: Json = Json { ignoreUnknownKeys = true }

    /**
     * Holds one event's fields, with defaults taken from the device info, a fresh random insert id
     * and the current time; put encodes any serializable value into properties.
     */
    inner class EventBuilder(
        val properties: MutableMap<String, JsonElement> = mutableMapOf(),
    ) {
        var event: String = ""
        var insertId: Uuid = Uuid.random()
        var distinctId: String = ""
        var userId: String = ""
        var deviceId: String = ""
        var time: Instant = Clock.System.now()
        var os: String = device.info.os
        var osType: OsType = device.info.osType
        var osVersion: String = device.info.version
        var arch: String = device.info.arch
        var deviceModel: String = device.info.device
        var deviceType: DeviceType = device.info.deviceType

        inline fun <reified T> put(key: String, value: T) {
            properties[key] = json.encodeToJsonElement<T>(value)
        }
    }

    /**
     * Fixed Mixpanel fields are written first and custom properties after them, so a custom key
     * with the same name, such as $os, replaces the fixed value. Time is sent as whole epoch
     * seconds, so an event 12.9 seconds past the epoch sends 12.
     */
    fun EventBuilder.build(): JsonObject = buildJsonObject {
        // The $os value comes from osType, not from the os string field: the enum name with only
        // its first character uppercased.
        val os = osType.name.replaceFirstChar { it.uppercase() }

        put("event", event)
        put("properties", buildJsonObject {
            put("token", mixpanelToken)
            put("distinct_id", distinctId)
            put("time", time.epochSeconds)
            put("\$insert_id", insertId.toString())
            put("\$device_id", deviceId)
            put("\$user_id", userId)
            put("\$os", os)
            put("\$os_version", osVersion)
            put("\$device", deviceModel)
            put("\$app_version", Constant.version)

            properties.forEach { (key, value) ->
                put(key, value)
            }
        })
    }

    suspend fun suspendTrack(eventName: String, eventBuilder: EventBuilder.() -> Unit) {

        val session = sessionDataSource.get()
        val userId = session?.keycloakId
        val deviceId = device.identifier
        // A logged-in user is identified by keycloakId. Without a session the device identifier
        // becomes distinct_id and userId keeps its empty default.
        val distinctId = userId ?: deviceId

        val event = EventBuilder().apply {
            this.event = eventName
            this.deviceId = deviceId
            this.distinctId = distinctId
            if (userId != null) this.userId = userId
            // The caller's lambda runs last, so it can override any identity field set above.
            eventBuilder()
        }
        logger.debug { "Mixpanel event($eventName): $event" }
        // The track endpoint takes the event JSON as a form field named "data"
        httpClient.post("${Constant.mixpanelEndpoint}track") {
            contentType(ContentType.Application.FormUrlEncoded)
            // encodeURLParameter escapes the JSON so its quotes, braces and ampersands stay inside
            // the single data value.
            setBody("data=" + json.encodeToString<JsonObject>(event.build()).encodeURLParameter())
        }
    }

    fun track(eventName: String, eventBuilder: EventBuilder.() -> Unit = {}) {
        // Returns at once, and runCatching drops any network or encoding error so a failed event
        // does not reach the caller.
        scope.launch { runCatching { suspendTrack(eventName, eventBuilder) } }
    }


    suspend fun suspendEngage() {
        // Without a session there is no profile to send, so nothing happens.
        val session = sessionDataSource.get() ?: return
        val distinctId = session.keycloakId

        // The user profile is sent only once
        if (sessionDataSource.flag(UserFlag.Flag.MIXPANEL_ENGAGED)) return

        val profile = buildJsonObject {
            put("\$token", mixpanelToken)
            put("\$distinct_id", distinctId)
            put("\$set", buildJsonObject {
                put("\$name", session.user.name)
                put("\$email", session.user.email)
            })
        }

        logger.debug { "Mixpanel engage ${session.user.email} to $distinctId" }
        httpClient.post("${Constant.mixpanelEndpoint}engage?ip=0") {
            contentType(ContentType.Application.Json)
            setBody(json.encodeToString(listOf(profile)))
        }
        // The flag is set only after the post returns, so a request that throws leaves it unset
        // and a later engage tries again.
        sessionDataSource.flag(UserFlag.Flag.MIXPANEL_ENGAGED, true)
    }

    fun engage() {
        scope.launch { runCatching { suspendEngage() } }
    }
}

/**
 * Registers one shared client. Device and SessionDataSource are resolved from Koin, and the scope
 * keeps its IO default.
 */
fun Module.singleOfMixpanelClient() {
    // A plain client, so the API's bearer token never goes to the analytics host.
    single { MixpanelClient("", createBaseHttpClient(), get(), get()) }
}
