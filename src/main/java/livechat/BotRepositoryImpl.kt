package livechat

import app.database.AppDatabase
import java.util.UUID
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import livechat.ChatRepositoryImpl.Companion.KEY_SESSION_ID
import livechat.ChatRepositoryImpl.Companion.KEY_SESSION_OBJECT
import livechat.ChatRepositoryImpl.Companion.KEY_TOKEN
import livechat.ChatRepositoryImpl.Companion.KEY_USER_ID
import remote.BotRepository

/**
 * The user's bot settings and session keys in AppDatabase, next to ChatRepositoryImpl's state.
 */
class BotRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val database: AppDatabase
) : BotRepository {

    private suspend fun read(key: String): String? = withContext(dispatcher) { database.get(key) }

    private suspend fun write(key: String, value: String?) =
        withContext(dispatcher) { database.put(key, value) }

    override suspend fun saveToken(token: String) = write(KEY_TOKEN, token)

    override suspend fun saveUserId(userId: String) = write(KEY_USER_ID, userId)

    override suspend fun loadToken(): String? = read(KEY_TOKEN)

    override suspend fun loadUserId(): String? = read(KEY_USER_ID)

    /**
     * Ends the bot session (after a hand-over to a live agent): the next request fetches a new
     * session for the same user and starts a new conversation.
     */
    override suspend fun clearSession() = withContext(dispatcher) {
        database.remove(KEY_SESSION_OBJECT, KEY_SESSION_ID, KEY_TOKEN, KEY_CONVERSATION_ID)
    }

    override suspend fun saveDefaultLanguageCode(languageCode: String) =
        write(KEY_DEFAULT_LANGUAGE, languageCode)

    override suspend fun getLanguageCode(): String? = withContext(dispatcher) {
        database.get(KEY_LANGUAGE) ?: database.get(KEY_DEFAULT_LANGUAGE)
    }

    override suspend fun saveLanguageCode(languageCode: String) = write(KEY_LANGUAGE, languageCode)

    /** The current conversation's id, made on first use. */
    override suspend fun getConversationId(): String = withContext(dispatcher) {
        database.get(KEY_CONVERSATION_ID)
            ?: UUID.randomUUID().toString().also { database.put(KEY_CONVERSATION_ID, it) }
    }

    /** Records when the user last sent something (epoch milliseconds). */
    override suspend fun onMessageSent() =
        write(KEY_LAST_SENT_AT, System.currentTimeMillis().toString())

    private companion object {
        const val KEY_LANGUAGE = "language_code"
        const val KEY_DEFAULT_LANGUAGE = "default_language_code"
        const val KEY_CONVERSATION_ID = "conversation_id"
        const val KEY_LAST_SENT_AT = "last_sent_at"
    }
}
