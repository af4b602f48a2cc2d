/*
 * Turns four kinds of chat request into socket events and waits for each event's ack. Each
 * overload only picks its event name and builds a name-to-value map. emit serializes that map and
 * suspends until one of three things happens: an EventAckResult resumes it, the 30 s limit runs
 * out, or the socket turns out to be disconnected. Each call gets its own continuation and ack
 * object, so several requests can be waiting at once without sharing state.
 */
package livechat

import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoResponseParams
import com.google.gson.Gson
import io.socket.client.Socket
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull
import remote.ChatRequestSender

/**
 * Sends the chat requests over the socket: one event per overload, its values as a JSON string
 * keyed by the callers' names, and true once the server acks with true (false when the socket is
 * down, the server says no or no ack comes within 30 s).
 */
class SocketChatRequestSender(private val socket: Socket) : ChatRequestSender {
    /**
     * With default settings Gson leaves out map entries whose value is null, so absent values are
     * missing from the JSON rather than sent as null.
     */
    private val gson = Gson()

    /** "tab_info_request", from TabularInfoUpdater. */
    override suspend fun sendRequest(
        headings: List<String>?,
        inputId: String?,
        intId: String?,
        isMapEnabled: Boolean?,
        journeyId: String?,
        authToken: String?,
        messageType: String?,
        msgId: String?,
        enVal: String?,
        responseId: String?,
        responseParams: ITabularInfoResponseParams?,
        enMap: Map<String, String>?,
        transMap: Map<String, String>?,
        sessionId: String?,
        sessionNew: Any?,
        journeyName: String?
    ): Boolean = emit(
        "tab_info_request", mapOf(
            "headings" to headings, "inputId" to inputId, "intId" to intId,
            "isMapEnabled" to isMapEnabled, "journeyId" to journeyId, "authToken" to authToken,
            "messageType" to messageType, "msgId" to msgId, "enVal" to enVal,
            "responseId" to responseId, "responseParams" to responseParams, "enMap" to enMap,
            "transMap" to transMap, "sessionId" to sessionId, "sessionNew" to sessionNew,
            "journeyName" to journeyName
        )
    )

    /** "form_response", from ChatViewModel.sendFormResponse. */
    override suspend fun sendRequest(
        journeyId: String?,
        nodeId: String?,
        message: String?,
        displayMessage: String?,
        languageCode: String?,
        formId: String?,
        formName: String?,
        position: Int?,
        fieldId: String?,
        fieldValue: String?,
        userId: String?,
        sessionObject: Any?,
        fieldType: String?
    ): Boolean = emit(
        "form_response", mapOf(
            "journeyId" to journeyId, "nodeId" to nodeId, "message" to message,
            "displayMessage" to displayMessage, "languageCode" to languageCode, "formId" to formId,
            "formName" to formName, "position" to position, "fieldId" to fieldId,
            "fieldValue" to fieldValue, "userId" to userId, "sessionObject" to sessionObject,
            "fieldType" to fieldType
        )
    )

    /** "conversation", from ChatViewModel.sendConversation. */
    override suspend fun sendRequest(
        botId: String?,
        sender: String?,
        botMessage: String?,
        timestamp: String?,
        intId: String?,
        intName: String?,
        journeyId: String?,
        userContext: String?,
        conversationId: String?,
        userMessage: String?,
        receiver: String?,
        time: String?,
        userId: String?,
        sessionObject: Any?,
        socketId: String?,
        languageCode: String?
    ): Boolean = emit(
        "conversation", mapOf(
            "botId" to botId, "sender" to sender, "botMessage" to botMessage,
            "timestamp" to timestamp, "intId" to intId, "intName" to intName,
            "journeyId" to journeyId, "userContext" to userContext,
            "conversationId" to conversationId, "userMessage" to userMessage,
            "receiver" to receiver, "time" to time, "userId" to userId,
            "sessionObject" to sessionObject, "socketId" to socketId, "languageCode" to languageCode
        )
    )

    /** "chat_message", from ChatViewModel.sendChatRequest. */
    override suspend fun sendRequest(
        journeyId: String,
        message: String,
        payload: String?,
        isButton: Boolean?,
        type: String?,
        botId: String?,
        intId: String?,
        intName: String?,
        userId: String?,
        sessionObject: Any?,
        socketId: String?,
        conversationId: String?,
        languageCode: String?
    ): Boolean = emit(
        "chat_message", mapOf(
            "journeyId" to journeyId, "message" to message, "payload" to payload,
            "isButton" to isButton, "type" to type, "botId" to botId, "intId" to intId,
            "intName" to intName, "userId" to userId, "sessionObject" to sessionObject,
            "socketId" to socketId, "conversationId" to conversationId,
            "languageCode" to languageCode
        )
    )

    /**
     * The timeout is 30000 ms, and expiry cancels the suspended coroutine and yields null, which
     * becomes false. For example, if an ack arrives at 31 s, this call has already returned false.
     * The late ack then finds the continuation inactive and does nothing.
     */
    private suspend fun emit(event: String, values: Map<String, Any?>): Boolean =
        withTimeoutOrNull(30000) {
            // The block runs at once on the calling coroutine. It either emits and leaves the
            // continuation to the ack, or resumes it right away.
            suspendCancellableCoroutine { continuation ->
                if (socket.connected()) {
                    // The values go out as one JSON string, not as a socket object. The ack
                    // resumes with true only when its first argument is exactly true.
                    socket.emit(event, gson.toJson(values), EventAckResult(event, continuation))
                } else {
                    // A disconnected socket gives false at once, and the event is neither emitted
                    // nor queued.
                    continuation.resume(false)
                }
            }
        } ?: false
}
