/*
 * Fetches a live-chat form definition over HTTP and submits a filled-in form to a live agent over
 * a socket, both on the dispatcher given to the constructor. Fetching goes through the shared
 * Retrofit client and turns every failure into null. Submitting serializes a request with Gson,
 * emits it on the injected socket and suspends until the continuation is resumed, turning a
 * 30-second timeout into false. Nothing here connects the socket; submit only checks whether it is
 * connected.
 */
package livechat

import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.AgentConnectRequest
import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.Browser
import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.DeviceInfo
import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.EngagementInfo
import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.LiveAgentConnectionDetailsRequest
import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.LocationInfo
import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.Os
import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.Screen
import ai.lanromex.openbot.model.pojos.external.apirequests.livechat.UserProperty
import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatForm
import app.network.RetrofitClient
import app.network.api.LiveAgentApi
import com.google.gson.Gson
import io.socket.client.Socket
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import remote.LiveChatFormRemote
import kotlin.coroutines.resume

/**
 * Implements LiveChatFormRemote around a socket whose connection is managed elsewhere.
 */
class LiveChatService(private val dispatcher: CoroutineDispatcher,private val socket:Socket): LiveChatFormRemote {
    override suspend fun fetchLiveChatForm(accountId:String?,token:String?): ILiveChatForm? {
        return withContext(dispatcher) {
            try {
                // A fresh service proxy is created from the shared Retrofit instance on every
                // call.
                val liveChatFormAPI =
                    RetrofitClient.getInstance().retrofit.create(LiveAgentApi::class.java)

                val liveChatFormResponse = liveChatFormAPI.getLiveAgentConnectionDetails(
                    LiveAgentConnectionDetailsRequest(accountId, token)
                )
                if (liveChatFormResponse.isSuccessful) {
                    // isSuccessful accepts any 2xx code, but only 200 yields a form; a 204, for
                    // example, falls to the else branch and returns null.
                    when (liveChatFormResponse.code()) {
                        200 -> {
                            if (liveChatFormResponse.body() == null) {
                                return@withContext null
                            }
                            // The success flag must be exactly true, so false and a missing flag
                            // both give null.
                            if (liveChatFormResponse.body()!!.success == true) {
                                val form =
                                    liveChatFormResponse.body()!!.response ?: return@withContext null
                                // The eight fields of the response form are copied in constructor
                                // order, so that order must match ILiveChatForm's parameters.
                                return@withContext ILiveChatForm(
                                    form.displayField,
                                    form.displayOutput,
                                    form.field,
                                    form.formData,
                                    form.inputMethod,
                                    form.inputType,
                                    form.settingId,
                                    form.value
                                )
                            } else return@withContext null
                        }
                        else -> return@withContext null
                    }
                } else return@withContext null
            }catch (e:Exception){
                // Any exception, whether from the network or from parsing, is reported as null, so
                // callers cannot tell a failure from an absent form.
                null
            }
        }
    }

    override suspend fun submitLiveChatForm(
        botId: String?,
        channel: String,
        displayOutput: String?,
        fetchApi: Boolean,
        formData: Any?,
        prevLangCode: String?,
        sessionId: String?,
        settingId: String?,
        userId: String?,
        userIntId: String?,
        userIntName: String?,
        os: String?,
        osVersion: String?,
        screenWidth: Int?,
        screenHeight: Int?,
        displayMode: String?,
        userName: String?
    ): Boolean {
        return withContext(dispatcher) {
            // The limit is 30000 ms. If nothing resumes the continuation by then, this block
            // yields null and the elvis operator below returns false.
            withTimeoutOrNull(30000){
                suspendCancellableCoroutine { cancellableContinuation ->
                    val gson = Gson()
                    // Only os, osVersion, screenWidth and screenHeight come from the caller; the
                    // other device values are fixed literals.
                    val deviceInfo = DeviceInfo(
                        Browser("100","Chrome","100.0.4896.127"),
                        Os(os, osVersion),
                        Screen(screenWidth,"landscape-primary",30,screenHeight)
                    )
                    val pageViews = arrayListOf<EngagementInfo>()

                    pageViews.add(
                        EngagementInfo(1650523185301L,353,394745000,"https://bots.example/chatbot/")
                    )

                    val userProperty = UserProperty(
                        deviceInfo,
                        pageViews , arrayListOf(),
                        arrayListOf("receive"),
                        LocationInfo(20,77)
                    )

                    // Gson turns the whole request, including the nested user properties, into the
                    // JSON string sent as the event payload.
                    val data = gson.toJson(
                        AgentConnectRequest(

                            botId,
                            channel,
                            displayOutput,
                            fetchApi,
                            formData,
                            prevLangCode,
                            sessionId,
                            settingId,
                            userId,
                            userIntId,
                            userIntName,

                            userProperty,
                            userName
                        )
                    )

                    // The continuation is handed to EventAckResult together with the event name,
                    // and this coroutine resumes when that object resumes it.
                    val ack = EventAckResult("agent_connect_request",cancellableContinuation)


                    if(socket.connected()) {
                        socket.emit("agent_connect_request",data,ack)
                    }else {
                        // Resuming with false right away keeps the call from waiting out the full
                        // timeout when the socket is not connected.
                        cancellableContinuation.resume(false)
                    }
                }
            } ?: false


        }
    }

}
