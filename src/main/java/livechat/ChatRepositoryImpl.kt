package livechat

import ai.lanromex.openbot.model.pojos.external.apirequests.history.GetChatHistoryRequest
import ai.lanromex.openbot.model.pojos.external.apirequests.session.GetSessionRequest
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import app.chat.mapper.ChatHistoryManager
import app.database.AppDatabase
import app.network.RetrofitClient
import app.network.api.ChatHistoryApi
import app.network.api.SessionApi
import com.google.gson.Gson
import com.google.gson.JsonElement
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import remote.ChatRepository

/**
 * The chat's state in AppDatabase. The session (session object, session id, user id) comes from
 * the get_session API the first time one is needed, for the saved bot id.
 */
class ChatRepositoryImpl(
    private val defaultDispatcher: CoroutineDispatcher,
    private val ioDispatcher: CoroutineDispatcher,
    private val database: AppDatabase
) : ChatRepository {
    private val gson = Gson()
    private val historyManager by lazy { ChatHistoryManager() }

    private suspend fun read(key: String): String? = withContext(ioDispatcher) { database.get(key) }

    private suspend fun write(key: String, value: String?) =
        withContext(ioDispatcher) { database.put(key, value) }

    /**
     * Fetches and stores a session when none is stored; a failed fetch stores nothing, so the next
     * call tries again.
     */
    private suspend fun ensureSession() = sessionLock.withLock {
        if (read(KEY_SESSION_OBJECT) != null) return@withLock
        withContext(ioDispatcher) {
            try {
                val api = RetrofitClient.getInstance().retrofit.create(SessionApi::class.java)
                val response =
                    api.getSession(GetSessionRequest(database.get(KEY_BOT_ID), database.get(KEY_USER_ID)))
                val body = response.body()
                if (!response.isSuccessful || body == null || body.success == false ||
                    body.sessionObj == null
                ) return@withContext
                body.userId?.let { database.put(KEY_USER_ID, it) }
                database.put(KEY_SESSION_ID, body.sessionId)
                // The service knows a session by its id, which therefore is the session's token.
                database.put(KEY_TOKEN, body.sessionId)
                database.put(KEY_SESSION_NEW, "true")
                database.put(KEY_SESSION_OBJECT, gson.toJson(body.sessionObj))
            } catch (e: Exception) {
            }
        }
    }

    /** The bot id the chat was opened for (runInitBot saves it). */
    override suspend fun saveBotId(botId: String) = write(KEY_BOT_ID, botId)

    override suspend fun clearBotId() = write(KEY_BOT_ID, null)

    override suspend fun getLastMessage(): String? = read(KEY_LAST_MESSAGE)

    override suspend fun getSessionId(): String? {
        ensureSession()
        return read(KEY_SESSION_ID)
    }

    /** Whether the session is new since the last call: true once after each session fetch. */
    override suspend fun finishSession(): Any? = withContext(ioDispatcher) {
        val isNew = database.get(KEY_SESSION_NEW) == "true"
        database.put(KEY_SESSION_NEW, null)
        isNew
    }

    override suspend fun sendMessage(message: Any) =
        write(KEY_LAST_MESSAGE, message as? String ?: gson.toJson(message))

    override suspend fun setSessionId(sessionId: String?) = write(KEY_SESSION_ID, sessionId)

    /** The service keeps no user names. */
    override suspend fun getDisplayName(): String? = null

    override suspend fun getUserId(): String? {
        ensureSession()
        return read(KEY_USER_ID)
    }

    /** The stored sessionObj as a JsonElement, so it goes back to the server unchanged. */
    override suspend fun getSessionObject(): Any? {
        ensureSession()
        return read(KEY_SESSION_OBJECT)?.let { gson.fromJson(it, JsonElement::class.java) }
    }

    override suspend fun saveSessionObject(sessionObject: Any) =
        write(KEY_SESSION_OBJECT, gson.toJson(sessionObject))

    override suspend fun getSocketId(): String? = read(KEY_SOCKET_ID)

    override suspend fun saveSocketId(socketId: String?) = write(KEY_SOCKET_ID, socketId)

    override suspend fun getChatHistory(): List<IChatItem>? {
        val userId = getUserId()
        val sessionId = read(KEY_SESSION_ID)
        val history = withContext(ioDispatcher) {
            try {
                val api = RetrofitClient.getInstance().retrofit.create(ChatHistoryApi::class.java)
                val response =
                    api.getChatHistory(GetChatHistoryRequest(userId = userId, sessionId = sessionId))
                val body = response.body()
                if (!response.isSuccessful || body == null || body.success == false) null
                else body.data.orEmpty()
            } catch (e: Exception) {
                null
            }
        } ?: return null
        return withContext(defaultDispatcher) { historyManager.mapHistory(history) }
    }

    override suspend fun getSessionToken(): String? {
        ensureSession()
        return read(KEY_TOKEN)
    }

    companion object {
        // One lock for every instance (the chat and the FAQ view models each have one), so only one
        // session is fetched.
        private val sessionLock = Mutex()

        // KEY_USER_ID and KEY_TOKEN are shared with BotRepositoryImpl (loadUserId, loadToken).
        const val KEY_USER_ID = "user_id"
        const val KEY_TOKEN = "token"
        const val KEY_BOT_ID = "bot_id"
        const val KEY_SESSION_ID = "session_id"
        const val KEY_SESSION_OBJECT = "session_object"
        const val KEY_SESSION_NEW = "session_new"
        const val KEY_SOCKET_ID = "socket_id"
        const val KEY_LAST_MESSAGE = "last_message"
    }
}
