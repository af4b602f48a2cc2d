/*
 * Keeps the chat screen's state and turns bot settings, loaded history, socket replies and the
 * user's own messages into one list posted to chatItems. Three lists feed that list in a fixed
 * order: greetingItems, then suggestedItems (the loaded history), then userMessages.
 * refreshChatItems rebuilds the list under the instance lock and adds a loading row while
 * isLoading is set. startChat fetches the config and then calls loadChatHistory, and when no
 * history comes back, loadBotConfig builds greeting and top-journey items from that config.
 * Outgoing messages are shown before they are sent and get pending data if sending fails, while
 * text-to-speech callbacks set the playing flag on copies of the matching items.
 */
package app.chat

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.external.apiresponses.chat.ChatResponse
import ai.lanromex.openbot.model.pojos.internal.botsettings.IBotChatWindowConfig
import ai.lanromex.openbot.model.pojos.internal.botsettings.IGreetingMessageWithHeader
import ai.lanromex.openbot.model.pojos.internal.botsettings.ILanguage
import ai.lanromex.openbot.model.pojos.internal.botsettings.IQuickMenuItem
import ai.lanromex.openbot.model.pojos.internal.chat.IBotLoadingItem
import ai.lanromex.openbot.model.pojos.internal.chat.ICarousalImageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItemOption
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItemsContainer
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMultipleOptionsItem
import ai.lanromex.openbot.model.pojos.internal.chat.IPendingMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularDropDownItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoChildItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormFileItem
import ai.lanromex.openbot.model.utils.helpers.TextToSpeechHelper
import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.speech.tts.TextToSpeech
import androidx.core.text.parseAsHtml
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import java.io.File
import java.text.SimpleDateFormat
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.async
import app.chat.mapper.ChatHistoryManager
import app.chat.views.FormFileUploadView
import app.database.AppDatabase
import strings.BlankToNull
import strings.ErrorNotifier
import livechat.BotConfigSourceImpl
import livechat.BotRepositoryImpl
import livechat.ChatRepositoryImpl
import remote.BotConfigSource
import remote.BotRepository
import remote.ChatRepository
import remote.ChatFormSubmitter
import remote.ChatStateStore
import remote.LiveChatFormRemote
import livechat.FormUploadSubmitter
import livechat.LiveChatService

/**
 * Holds session chat state and operations that survive configuration changes.
 */
class ChatViewModel(application: Application) : ChatSessionHelper(application),
    SocketViewModel.SocketListener, TextToSpeechHelper.TtsListener {
    var savedState: Bundle? = null
    /**
     * Read by refreshChatItems to decide whether to append the loading row, and set through
     * setTypingAndRefresh. The isLoading parameters of other methods are separate from this field
     * and only travel into IChatItemsContainer.
     */
    var isLoading = false
    /**
     * In this class it is assigned only after a successful language change, so reading it before
     * any such change throws UninitializedPropertyAccessException.
     */
    lateinit var chatConfig: IBotChatWindowConfig

    /**
     * Created on first use and handed to both repositories below, so they share one database
     * instance.
     */
    private val database by lazy { AppDatabase.get(application) }
    val chatRepository: ChatRepository by lazy {
        ChatRepositoryImpl(
            Dispatchers.Default, Dispatchers.IO, database
        )
    }
    private val chatApiService: BotConfigSource by lazy { BotConfigSourceImpl() }
    val botRepository: BotRepository by lazy {
        BotRepositoryImpl(
            Dispatchers.Default, database
        )
    }
    val chatHistoryManager by lazy { ChatHistoryManager() }
    /**
     * Exposes the same repository instance under the ChatStateStore type that the parent declares.
     */
    override val stateStore: ChatStateStore get() = chatRepository
    /**
     * Built lazily over the socket from the parent, so the socket must be usable by the time this
     * is first read.
     */
    val liveChatFormRemote: LiveChatFormRemote by lazy { LiveChatService(Dispatchers.IO, socket) }
    val chatFormSubmitter: ChatFormSubmitter by lazy { FormUploadSubmitter() }

    private val textToSpeechHelper by lazy { TextToSpeechHelper(this) }

    private val mutableChatItems = MutableLiveData<IChatItemsContainer>()
    val chatItems: LiveData<IChatItemsContainer> get() = mutableChatItems
    /**
     * These three lists are merged by refreshChatItems in this order. The methods here change them
     * inside sections synchronized on this instance, which is the same lock refreshChatItems holds
     * while it reads them.
     */
    val greetingItems = ArrayList<IChatItem>()
    /**
     * 100 is only the initial capacity, not a limit on the number of items.
     */
    val suggestedItems = ArrayList<IChatItem>(100)
    val userMessages = ArrayList<IChatItem>(100)

    /**
     * refreshChatItems posts null here whenever it consumes pendingItems.
     */
    private val mutableGreetingMessage = MutableLiveData<IGreetingMessageWithHeader>()
    val greetingMessage: LiveData<IGreetingMessageWithHeader> get() = mutableGreetingMessage

    // When true, the greeting journey was not sent, and the bot config is loaded again once the
    // network is back
    var greetingJourneyPending: Boolean? = null

    /**
     * The start of each history load clears this to null. postErrorState picks the type from
     * connectivity at the moment it is called.
     */
    val mutableErrorState = MutableLiveData<ErrorType>()

    private val mutableProcessing = MutableLiveData<Boolean>()
    val processing: LiveData<Boolean> get() = mutableProcessing

    private val mutableBotConfig = MutableLiveData<IBotChatWindowConfig>()

    val botConfig: LiveData<IBotChatWindowConfig> get() = mutableBotConfig

    /**
     * Each derived value below is recomputed whenever a config is posted, while it has an
     * observer. A null config maps to an empty string, or to null for the logo.
     */
    val actionbarTitle: LiveData<String> =
        Transformations.map(mutableBotConfig) { prepareActionbarTitle(it) }
    val themeColor: LiveData<String> =
        Transformations.map(mutableBotConfig) { prepareThemeColor(it) }
    val bgColor: LiveData<String> =
        Transformations.map(mutableBotConfig) { prepareBgColor(it) }
    val headerTextColor: LiveData<String> =
        Transformations.map(mutableBotConfig) { prepareHeaderTextColor(it) }
    val actionbarLogo: LiveData<Bitmap> =
        Transformations.map(mutableBotConfig) { prepareActionbarLogo(it) }
    val quickMenuItems: LiveData<List<IQuickMenuItem>> =
        Transformations.map(mutableBotConfig) { prepareQuickMenu(it) }

    private val mutableLanguage = MutableLiveData<ILanguage>()
    val language: LiveData<ILanguage> get() = mutableLanguage

    private val mutableLanguageChanging = MutableLiveData<Boolean>()
    val languageChanging: LiveData<Boolean> get() = mutableLanguageChanging

    /**
     * Holds the language shown before a change, so that changeLanguage can post it back if the
     * change fails.
     */
    var previousLanguage: ILanguage? = null
    var languageList: List<ILanguage>? = null
    var currentBotConfig: IBotChatWindowConfig? = null
    var greetingJourney: String? = null
    /**
     * Consumed once: the next refreshChatItems prepends these items to greetingItems, where they
     * stay, and then sets this field back to null.
     */
    var pendingItems: List<IChatItem>? = null

    init {
        // Registers this instance so that the socket callbacks near the end of the class reach it.
        addSocketListener(this)
    }

    enum class ErrorType {
        NETWORK_FAILURE,
        SERVER_FAILURE
    }

    /**
     * Records the config fields that other methods read, posts the config to drive the mapped
     * values above, and rebuilds greetingItems from scratch. Greeting messages take precedence
     * over a carousel greeting, and a top-journeys options item is added after either one. The
     * method ends by refreshing the list with the given loading flag.
     */
    private suspend fun setupBotConfig(config: IBotChatWindowConfig?, isLoading: Boolean) {
        greetingJourney = config?.greetingJourney
        languageList = config?.languageData
        currentBotConfig = config
        // This runs only when the flag is exactly true, so a null config or a null flag leaves the
        // engine untouched.
        if (config?.enableSpeech == true) {
            // The speech engine is created only when the config enables speech. speakVoiceMessage
            // checks the same flag before using it. The engine of an earlier setup is released.
            textToSpeechHelper.shutdown()
            textToSpeechHelper.textToSpeechEngine =
                TextToSpeech(getApplication<Application>(), textToSpeechHelper)
        }
        // Saved only when the default language carries a code. A missing code leaves the stored
        // default as it was.
        config?.defaultLanguage?.languageCode?.let { botRepository.saveDefaultLanguageCode(it) }
        mutableBotConfig.postValue(config)
        // Cleared before the rebuild so that a second setup, for example after a language change,
        // does not duplicate the greetings.
        synchronized(this) { greetingItems.clear() }
        val greetings = ArrayList<IChatItem>()
        val greetingMessage = config?.greetingMessage
        val carousalGreeting = config?.carousalGreetingMessage
        // For example, a greeting with two messages gives two message items. The carousel branch
        // runs only when greetingMessage is null.
        if (greetingMessage != null) {
            // The final true sits in the position that createMessageItem fills with isBotMessage,
            // so greetings appear as bot messages. Each greeting keeps its own date.
            greetings.addAll(greetingMessage.messages.map { greeting ->
                IMessageItem(greeting.message, false, false, false, false, greeting.date, false, true)
            })
        } else if (carousalGreeting != null) {
            greetings.add(
                ICarousalImageItem(
                    carousalGreeting.headerMessage,
                    carousalGreeting.messages.map { it.message },
                    carousalGreeting.greetingCarousalImages ?: emptyList(),
                    carousalGreeting.color,
                    Date(),
                    false,
                    true
                )
            )
        }
        var topJourneysItem: IMultipleOptionsItem? = null
        val topJrItems = config?.topJrItems
        // Topics that are null or blank are dropped; for example, three entries with one blank
        // topic give two options. If every topic is blank, no options item is added at all. A null
        // newTag counts as false.
        if (config != null && topJrItems != null) {
            val options = topJrItems
                .filter { !it.newTopic.isNullOrBlank() }
                .map { IChatItemOption(it.newTopic ?: "", it.newTag ?: false, it) }
            if (options.isNotEmpty()) {
                topJourneysItem = IMultipleOptionsItem(
                    options, config.optionsStyle, config.topJourneyHeader, Date(), false, true
                )
            }
        }
        if (topJourneysItem != null) {
            greetings.add(topJourneysItem)
        }
        synchronized(this) { greetingItems.addAll(greetings) }
        refreshChatItems(isLoading)
    }

    private suspend fun updateLanguage(config: IBotChatWindowConfig?) {
        mutableLanguage.postValue(getSelectedLanguage(config))
    }

    private fun setProcessing(isProcessing: Boolean) = mutableProcessing.postValue(isProcessing)

    private fun loadBotConfig(config: IBotChatWindowConfig?) {
        // The three steps run in order on one coroutine: the greetings are set up with loading on,
        // then the language is posted, then the greeting journey runs with the same config.
        viewModelScope.launch(Dispatchers.Default) {
            setupBotConfig(config, true)
            updateLanguage(config)
            runGreetingJourney(this@ChatViewModel, config)
        }
    }

    /**
     * Starts the chat for botId: records it, fetches its settings, then loads the history. The
     * returned job ends once the history load has begun.
     */
    fun startChat(): Job {
        return viewModelScope.launch(Dispatchers.IO) {
            runInitBot(this@ChatViewModel)
            // Any exception from the config request leaves currentBotConfig null instead of ending
            // the job, so the history still loads. With a null config, the no-history path then
            // builds no greetings and no language list.
            currentBotConfig = try {
                chatApiService.loadBotConfig(botId, botRepository.getLanguageCode())
            } catch (e: Exception) {
                null
            }
            loadChatHistory()
        }
    }

    fun createMessageItem(message: String?, isBotMessage: Boolean): IMessageItem? {
        // Returns null, and adds nothing, when the message is null or BlankToNull.nullIfBlank yields
        // null.
        val text = message?.let { BlankToNull.nullIfBlank(it) } ?: return null
        // A user bubble is created when isBotMessage is false, and it is stamped with the current
        // time.
        val messageItem = IMessageItem(text, false, false, false, false, Date(), false, isBotMessage)
        // Added before it is returned, so a failed send finds the bubble to keep its pending data.
        addChatItem(messageItem)
        return messageItem
    }

    /**
     * Replaces the first entry in userMessages whose uuid matches with a copy that carries the
     * data, instead of changing the item in place. A null uuid, which is what the callers pass
     * when createMessageItem returned null, does nothing. A uuid with no match still triggers a
     * refresh.
     */
    @Synchronized
    fun setPendingData(uuid: String?, data: Any?) {
        if (uuid == null) return
        for ((index, item) in userMessages.withIndex()) {
            if (item.uuid == uuid) {
                val copy = item.makeACopy()
                copy.pendingData = data
                userMessages[index] = copy
                break
            }
        }
        refreshChatItems(false)
    }

    /**
     * Any language change happens before the form is sent. If there is no session object, the
     * method returns whether the language changed and sends nothing. Otherwise it returns whether
     * the send succeeded.
     */
    suspend fun sendFormResponse(
        journeyId: String?,
        nodeId: String?,
        message: String?,
        displayMessage: String?,
        formId: String?,
        formName: String?,
        position: Int?,
        fieldId: String?,
        fieldValue: String?,
        fieldType: String?,
        shouldChangeLanguage: Boolean,
        languageCode: String?
    ): Boolean {
        val userId = chatRepository.getUserId()
        val sessionObject = chatRepository.getSessionObject()
        var languageChanged = false
        if (shouldChangeLanguage) {
            // Passing -1 and a null name skips the position and name lookups, so the language is
            // matched by languageCode alone.
            languageChanged = changeLanguage(-1, null, languageCode)
        }
        if (sessionObject == null) return languageChanged
        val sender = chatRequestSender()
        // Read after any successful change has saved its code, so the form is sent with the new
        // language.
        val selectedLanguage = botRepository.getLanguageCode()
        // A null result counts as not sent, the same as false.
        return sender.sendRequest(
            journeyId, nodeId, message, displayMessage, selectedLanguage, formId, formName,
            position, fieldId, fieldValue, userId, sessionObject, fieldType
        ) == true
    }

    @Synchronized
    fun addChatItems(items: List<IChatItem>) {
        userMessages.addAll(items)
        refreshChatItems(true)
    }

    /**
     * The session object is saved in a separate coroutine without waiting for it. The parsed
     * response is returned at once, so the save may finish after the caller has moved on.
     */
    fun parseChatResponse(json: String?): ChatResponse {
        val chatResponse = Gson().fromJson(json, ChatResponse::class.java)
        val sessionObject = chatResponse.sessionObj
        if (sessionObject != null) {
            viewModelScope.launch(Dispatchers.Default) {
                chatRepository.saveSessionObject(sessionObject)
            }
        }
        return chatResponse
    }

    @Synchronized
    fun addChatItem(item: IChatItem) {
        userMessages.add(item)
        refreshChatItems(true)
    }

    suspend fun speakVoiceMessage(item: IChatItem, flush: Boolean) {
        // Only an exact true in the current config allows speech, which matches the check
        // setupBotConfig makes before it creates the engine.
        if (currentBotConfig?.enableSpeech != true) return
        if (item is IMessageItem && item.isVoiceMessage) {
            speakItem(item, flush)
        }
        if (item is IMessagesItem && item.isVoiceMessage) {
            speakItem(item, flush)
        }
    }

    /**
     * Turns the processing indicator on, and turns it off again after success, failure or an
     * exception. A false result and an exception both show failed_to_send. Unlike sendMessage,
     * this adds no bubble and records no pending data.
     */
    suspend fun sendWithProgress(
        journeyId: String?,
        message: String?,
        payload: String?,
        isButton: Boolean,
        type: String?
    ) {
        try {
            setProcessing(true)
            val sent = sendChatRequest(journeyId, message, payload, isButton, type)
            if (!sent) {
                ErrorNotifier.showError(
                    this, getApplication<Application>().getString(R.string.failed_to_send)
                )
            }
            setProcessing(false)
        } catch (e: Exception) {
            ErrorNotifier.showError(
                this, getApplication<Application>().getString(R.string.failed_to_send)
            )
            setProcessing(false)
        }
    }

    /**
     * Puts one copy into both suggestedItems and userMessages, at the first matching uuid in each.
     * A list with no match stays unchanged. The method then refreshes with the given flag.
     */
    @Synchronized
    fun updateChatItem(item: IChatItem, isLoading: Boolean) {
        val copy = item.makeACopy()
        replaceChatItem(copy, suggestedItems)
        replaceChatItem(copy, userMessages)
        refreshChatItems(isLoading)
    }

    suspend fun sendConversation(botMessage: String?, journeyId: String?, userMessage: String?): Boolean {
        val userId = chatRepository.getUserId()
        val socketId = chatRepository.getSocketId()
        val sessionObject = chatRepository.getSessionObject() ?: return false
        val sender = chatRequestSender()
        val botId = currentBotConfig?.botId
        // From API 26 the time is formatted with ISO_INSTANT, which prints fractional seconds only
        // as needed, in groups of three digits. Older versions always print three millisecond
        // digits followed by a literal Z, with the formatter set to UTC so that the Z holds.
        val timestamp = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ZonedDateTime.now().format(DateTimeFormatter.ISO_INSTANT)
        } else {
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
            dateFormat.timeZone = TimeZone.getTimeZone("UTC")
            dateFormat.format(Date())
        }
        val intId = currentBotConfig?.intId
        val intName = currentBotConfig?.intName
        // The hour and minute use the device locale, so the AM/PM marker is localized.
        val time = SimpleDateFormat("h:mm a", Locale.getDefault()).format(Date())
        val conversationId = botRepository.getConversationId()
        val languageCode = botRepository.getLanguageCode()
        // A null or false result counts as not sent. onMessageSent runs only after a successful
        // send.
        val sent: Boolean = sender.sendRequest(
            botId, "bot", botMessage, timestamp, intId, intName, journeyId, "", conversationId,
            userMessage, "user", time, userId, sessionObject, socketId, languageCode
        ) == true
        if (sent) {
            botRepository.onMessageSent()
        }
        return sent
    }

    /**
     * Deletes the whole parent folder of the file previously attached to the item before storing
     * the new file's fields. Errors during that deletion are ignored. The view, if given, then
     * shows the stored name and the item's error state.
     */
    fun updateFormFile(
        file: File?,
        mimeType: String?,
        fileName: String?,
        fileUri: Uri?,
        errorMessage: String?,
        formFileItem: IFormFileItem?,
        formFileView: FormFileUploadView?
    ) {
        if (formFileItem == null) return
        try {
            val parent = formFileItem.file?.parentFile
            if (parent != null && parent.exists()) {
                formFileItem.file?.parentFile?.deleteRecursively()
            }
        } catch (e: Exception) {
        }
        formFileItem.file = file
        formFileItem.mimeType = mimeType
        formFileItem.fileOriginalName = fileName
        formFileItem.fileUri = fileUri
        formFileItem.errorMessage = errorMessage
        if (formFileView != null) {
            formFileView.binding?.fileName?.setText(formFileItem.fileOriginalName)
        }
        formFileView?.setError(formFileItem)
    }

    suspend fun ensureSocketConnected(): Boolean =
        if (socket.connected()) true else connectSocket(socket)

    /**
     * Replaces the dropdown contents with a single entry built from two nulls and selects it, so
     * position 0 always exists after a reset.
     */
    fun resetTabularItems(item: ITabularInfoChildItem) {
        val items = ArrayList<ITabularDropDownItem>()
        items.add(ITabularDropDownItem(null, null))
        item.items = items
        item.selectedPosition = 0
    }

    /**
     * Checks every entry rather than stopping at the first match, and replaces each matching
     * message item with a copy holding the new flag. Matching items of other types are left
     * unchanged. No refresh happens here; the callers refresh afterwards.
     */
    @Synchronized
    fun updateVoicePlaying(uuid: String?, isPlaying: Boolean, chatItems: ArrayList<IChatItem>) {
        for ((index, item) in chatItems.withIndex()) {
            if (item.uuid == uuid) {
                if (item is IMessageItem) {
                    val copy = item.makeACopy()
                    (copy as IMessageItem).isVoicePlaying = isPlaying
                    chatItems[index] = copy
                } else if (item is IMessagesItem) {
                    val copy = item.makeACopy()
                    (copy as IMessagesItem).isVoicePlaying = isPlaying
                    chatItems[index] = copy
                }
            }
        }
    }

    private fun prepareActionbarTitle(botChatWindowConfig: IBotChatWindowConfig?): String =
        botChatWindowConfig?.toolbarTitle ?: ""

    private fun prepareThemeColor(botChatWindowConfig: IBotChatWindowConfig?): String =
        botChatWindowConfig?.botThemeColor ?: ""

    private fun prepareBgColor(botChatWindowConfig: IBotChatWindowConfig?): String =
        botChatWindowConfig?.botBgColor ?: ""

    private fun prepareHeaderTextColor(botChatWindowConfig: IBotChatWindowConfig?): String =
        botChatWindowConfig?.headerTextColor ?: ""

    private fun prepareActionbarLogo(botChatWindowConfig: IBotChatWindowConfig?): Bitmap? =
        botChatWindowConfig?.logo

    /**
     * A saved code always wins, returned as a language with that code and a null name. Without a
     * saved code, the default language is returned only when the config lists more than one
     * language; for example, three languages give the default, one gives null.
     */
    suspend fun getSelectedLanguage(config: IBotChatWindowConfig?): ILanguage? {
        val languageCode = botRepository.getLanguageCode()
        if (languageCode == null) {
            return if ((config?.languageData?.size ?: 0) > 1) config?.defaultLanguage else null
        }
        return ILanguage(languageCode, null)
    }

    private fun prepareQuickMenu(botChatWindowConfig: IBotChatWindowConfig?): List<IQuickMenuItem>? =
        botChatWindowConfig?.quickMenuItems

    /**
     * Tries the position first, then the name, and uses the code only when the name is null or
     * blank. For example, position 5 with three languages falls through to the name. A name that
     * is given but does not match returns false without trying the code. Without a language list
     * in the config, the method returns false.
     */
    suspend fun changeLanguage(position: Int, languageName: CharSequence?, languageCode: String?): Boolean {
        val languages = currentBotConfig?.languageData ?: return false
        if (position >= 0 && position < languages.size) {
            return changeLanguage(languages[position])
        }
        if (!languageName.isNullOrBlank()) {
            val match = languages.firstOrNull { it.languageName == languageName }
            if (match != null) return changeLanguage(match)
        } else {
            if (languageCode.isNullOrBlank()) return false
            val match = languages.firstOrNull { it.languageCode == languageCode }
            if (match != null) return changeLanguage(match)
        }
        return false
    }

    /**
     * Posts the new language and the changing flag before any request, so the screen updates right
     * away. Success reloads the config, saves the code, clears the flag and stores chatConfig. A
     * missing botId or code, a null config or an exception all restore the previous language,
     * clear the flag, show an error and return false.
     */
    suspend fun changeLanguage(language: ILanguage): Boolean {
        previousLanguage = mutableLanguage.value
        mutableLanguage.postValue(language)
        mutableLanguageChanging.postValue(true)
        return withContext(Dispatchers.Default) {
            try {
                val botId = currentBotConfig?.botId
                val languageCode = language.languageCode
                if (botId != null && languageCode != null) {
                    val config = chatApiService.loadBotConfig(botId, languageCode)
                    if (config != null) {
                        // Called with isLoading false, so the rebuilt greetings are posted without
                        // the loading flag.
                        setupBotConfig(config, false)
                        botRepository.saveLanguageCode(languageCode)
                        mutableLanguageChanging.postValue(false)
                        chatConfig = config
                        return@withContext true
                    }
                }
            } catch (e: Exception) {
            }
            mutableLanguage.postValue(previousLanguage)
            mutableLanguageChanging.postValue(false)
            ErrorNotifier.showError(
                this@ChatViewModel,
                getApplication<Application>().resources.getString(R.string.failed_to_change_language)
            )
            false
        }
    }

    fun loadChatHistory() {
        // When offline, the method records the error and shows the message without launching
        // anything, so the current list stays as it is.
        if (!networkAvailable()) {
            postErrorState()
            ErrorNotifier.showError(
                this, getApplication<Application>().resources.getString(R.string.no_internet)
            )
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            try {
                mutableErrorState.postValue(null)
                setProcessing(true)
                // Once history has been loaded, later calls stop here, for example the retry in
                // onNetworkStateChanged, so the loaded items are not fetched again.
                if (suggestedItems.isNotEmpty()) {
                    setProcessing(false)
                    return@launch
                }
                // The history request and the socket check run at the same time. The socket result
                // is ignored, and only the history decides what happens next.
                val history = async { chatRepository.getChatHistory() }
                val socketConnection = async { ensureSocketConnected() }
                socketConnection.await()
                val chatHistory = history.await()
                setProcessing(false)
                // A null history is recorded as an error, yet the greetings are still built from
                // the config. An empty history builds them without an error.
                if (chatHistory == null) {
                    postErrorState()
                    loadBotConfig(currentBotConfig)
                } else if (chatHistory.isNotEmpty()) {
                    synchronized(this@ChatViewModel) {
                        suggestedItems.clear()
                        suggestedItems.addAll(chatHistory)
                    }
                    refreshChatItems(true)
                } else {
                    loadBotConfig(currentBotConfig)
                }
            } catch (e: Exception) {
                postErrorState()
                setProcessing(false)
            }
        }
    }

    fun postErrorState() {
        mutableErrorState.postValue(
            if (networkAvailable()) ErrorType.SERVER_FAILURE else ErrorType.NETWORK_FAILURE
        )
    }

    fun sendMessage(
        journeyId: String?,
        message: String,
        displayMessage: String,
        payload: String? = null,
        isButton: Boolean? = null,
        type: String = "text"
    ) {
        // displayMessage is what the bubble shows and message is what is sent, so both must be
        // non-blank.
        if (message.isBlank() || displayMessage.isBlank()) return
        if (!networkAvailable()) {
            ErrorNotifier.showError(
                this, getApplication<Application>().resources.getString(R.string.no_internet)
            )
            return
        }
        // The bubble is added before the send. A false result or an exception attaches an
        // IPendingMessageItem holding the exact arguments of the failed call to that bubble. The
        // typing row is shown during the send and removed after either outcome.
        viewModelScope.launch(Dispatchers.Default) {
            val messageItem = createMessageItem(displayMessage, false)
            try {
                setTypingAndRefresh(true)
                val sent = sendChatRequest(journeyId, message, payload, isButton, type)
                if (!sent) {
                    val pendingItem = IPendingMessageItem(journeyId, message, payload, isButton, type)
                    setPendingData(messageItem?.uuid, pendingItem)
                }
                setTypingAndRefresh(false)
            } catch (e: Exception) {
                print(e)
                setPendingData(messageItem?.uuid, IPendingMessageItem(journeyId, message, payload, isButton, type))
                setTypingAndRefresh(false)
            }
        }
    }

    suspend fun sendChatRequest(
        journeyId: String?,
        message: String?,
        payload: String?,
        isButton: Boolean?,
        type: String?
    ): Boolean {
        val userId = chatRepository.getUserId()
        val socketId = chatRepository.getSocketId()
        // Without a session object, the method returns false and sends nothing. A null journeyId
        // or message is sent as an empty string.
        val sessionObject = chatRepository.getSessionObject() ?: return false
        val sender = chatRequestSender()
        val botId = currentBotConfig?.botId
        val intId = currentBotConfig?.intId
        val intName = currentBotConfig?.intName
        val conversationId = botRepository.getConversationId()
        val languageCode = botRepository.getLanguageCode()
        val sent: Boolean = sender.sendRequest(
            journeyId.orEmpty(), message.orEmpty(), payload, isButton, type, botId, intId, intName,
            userId, sessionObject, socketId, conversationId, languageCode
        ) == true
        if (sent) {
            botRepository.onMessageSent()
        }
        return sent
    }

    /**
     * True only when the current config has a non-null quick menu list with at least one item.
     */
    fun hasQuickMenu(): Boolean = currentBotConfig?.quickMenuItems?.isNotEmpty() == true

    fun setTypingAndRefresh(
        isLoading: Boolean
    ) {
        // Stores the field that controls the loading row, then refreshes. The container's flag is
        // always true here, whatever value is passed in.
        this.isLoading = isLoading
        refreshChatItems(true)
    }

    /**
     * Replaces only the first item with the same uuid. A list with no match stays unchanged. The
     * method takes no lock itself.
     */
    fun replaceChatItem(item: IChatItem, chatItems: ArrayList<IChatItem>) {
        for ((index, chatItem) in chatItems.withIndex()) {
            if (chatItem.uuid == item.uuid) {
                chatItems[index] = item
                return
            }
        }
    }

    /**
     * Builds a new list in the order greetings, history, then user messages, and appends the
     * loading row only when the isLoading field is set; the parameter only goes into the
     * container. For example, 2 greetings, 5 history items and 3 user messages with the field set
     * give 11 rows, with the loading row last. onCompleted runs inside the lock right after
     * postValue queues the value, so it can run before observers on the main thread receive it.
     */
    fun refreshChatItems(isLoading: Boolean, onCompleted: (() -> Unit)? = null) {
        synchronized(this) {
            val chatItemList = ArrayList<IChatItem>()

            val pending = pendingItems?.also {
                mutableGreetingMessage.postValue(null)
                pendingItems = null
            } ?: emptyList()
            if (pending.isNotEmpty()) {
                greetingItems.addAll(0, pending)
            }

            chatItemList.addAll(greetingItems)
            chatItemList.addAll(suggestedItems)
            chatItemList.addAll(userMessages)

            if (this.isLoading) {
                chatItemList.add(IBotLoadingItem())
            }

            mutableChatItems.postValue(IChatItemsContainer(chatItemList, isLoading))
            onCompleted?.invoke()
        }
    }

    @Synchronized
    fun resetVoicePlaying(chatItems: ArrayList<IChatItem>): Boolean {
        var changed = false
        for ((index, item) in chatItems.withIndex()) {
            if (item is IMessageItem && item.isVoicePlaying) {
                val copy = item.makeACopy()
                (copy as IMessageItem).isVoicePlaying = false
                chatItems[index] = copy
                changed = true
            } else if (item is IMessagesItem && item.isVoicePlaying) {
                val copy = item.makeACopy()
                (copy as IMessagesItem).isVoicePlaying = false
                chatItems[index] = copy
                changed = true
            }
        }
        return changed
    }

    suspend fun speakItem(item: IChatItem, flush: Boolean) {
        // Whether the item is playing is read before the flush, because stopVoice resets the
        // flags. An item that was playing therefore stays silent rather than being restarted. For
        // an item with several messages, the loop starts from an empty string, so ["Hi", "Bye"]
        // becomes ", Hi, Bye".
        val isPlaying = (item is IMessageItem && item.isVoicePlaying) ||
            (item is IMessagesItem && item.isVoicePlaying)
        if (flush) {
            stopVoice()
        }
        if (isPlaying) return
        if (item is IMessageItem) {
            speak(item.message, item.isHtml, flush, item.uuid)
        }
        if (item is IMessagesItem) {
            var text = ""
            for (message in item.messages) {
                text = "$text, $message"
            }
            speak(text, item.isHtml, flush, item.uuid)
        }
    }

    suspend fun stopVoice() {
        // The engine is stopped on the main thread. The flag reset and the refresh then run on
        // Default.
        withContext(Dispatchers.Main) { textToSpeechHelper.stop() }
        withContext(Dispatchers.Default) {
            resetVoicePlaying(suggestedItems)
            resetVoicePlaying(userMessages)
            refreshChatItems(false)
        }
    }

    /**
     * A failure to stop a flushed queue ends the call before anything is spoken. HTML is reduced
     * to plain text and trimmed. QUEUE_FLUSH drops utterances already queued, while QUEUE_ADD
     * appends. The item uuid serves as the utterance id, which lets onStart and onDone find the
     * item. Other errors are ignored.
     */
    fun speak(message: String, isHtml: Boolean, flush: Boolean, utteranceId: String) {
        val helper = textToSpeechHelper
        if (flush) {
            try {
                helper.stop()
            } catch (e: Exception) {
                return
            }
        }
        try {
            if (message.isEmpty()) return
            var text = message
            if (isHtml) {
                text = message.parseAsHtml().trimEnd().toString()
            }
            if (text.isNotBlank()) {
                helper.textToSpeechEngine.speak(
                    text.trim(),
                    if (flush) TextToSpeech.QUEUE_FLUSH else TextToSpeech.QUEUE_ADD,
                    null,
                    utteranceId
                )
            }
            // A one-second pause is queued after every non-empty message, even when the HTML
            // turned out blank. Its id comes from the clock, so its start and done callbacks match
            // no chat item.
            helper.textToSpeechEngine.playSilentUtterance(
                1000L, TextToSpeech.QUEUE_ADD, Calendar.getInstance().timeInMillis.toString()
            )
        } catch (e: Exception) {
        }
    }

    @Synchronized
    fun removeChatItem(uuid: String, chatItems: ArrayList<IChatItem>) {
        val iterator = chatItems.iterator()
        while (iterator.hasNext()) {
            if (iterator.next().uuid == uuid) {
                iterator.remove()
                break
            }
        }
    }

    private fun networkAvailable(): Boolean {
        val cm = getApplication<Application>().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 only Wi-Fi, cellular or Ethernet transport on the active network counts as
        // available; any other transport on its own counts as none. Earlier versions use the
        // deprecated NetworkInfo connection check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val active = cm.activeNetwork
            val caps = active?.let { cm.getNetworkCapabilities(it) }
            caps?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true ||
                caps?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true ||
                caps?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true
        } else {
            @Suppress("DEPRECATION")
            cm.activeNetworkInfo?.isConnected == true
        }
    }

    override fun onSocketConnected(socketId: String?) {
        // Saved in the background; sendChatRequest and sendConversation later read the socket id
        // from the repository.
        viewModelScope.launch(Dispatchers.Default) {
            chatRepository.saveSocketId(socketId)
        }
    }

    override fun onCleared() {
        super.onCleared()
        // After the speech engine is shut down, the folders of files attached to forms are deleted
        // across all three lists. Deletion errors are ignored, so one failure does not stop the
        // rest.
        textToSpeechHelper.shutdown()
        // Deletes the folders holding files attached to forms
        (greetingItems + suggestedItems + userMessages).forEach { item ->
            if (item !is IChatFormItem) return@forEach
            item.formItemContainers.forEach { container ->
                container.formsItems.forEach { formItem ->
                    if (formItem is IFormFileItem) {
                        try {
                            formItem.file?.parentFile?.let { dir ->
                                if (dir.exists()) dir.deleteRecursively()
                            }
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }

    override fun onSocketResponse(channel: String, response: String) {
        // Channels not listed here are ignored. The first three channels are handled on Default.
        // agent_connect_response is parsed directly on the thread that delivered the callback.
        when (channel) {
            "user_reply" -> viewModelScope.launch(Dispatchers.Default) {
                val chatResponse = parseChatResponse(response)
                // A null mapping adds nothing to the list.
                chatHistoryManager.mapUserReply(chatResponse)?.let { addChatItem(it) }
            }
            "chat" -> viewModelScope.launch(Dispatchers.Default) {
                // The loading row is removed before the reply items are added, paced by the
                // handler.
                setTypingAndRefresh(false)
                ChatResponseHandler(this@ChatViewModel, response).handle()
            }
            "tab_info" -> viewModelScope.launch(Dispatchers.Default) {
                TabularInfoLoader(this@ChatViewModel, response).load()
            }
            "agent_connect_response" -> AgentConnectParser(this, response).parseAndAdd()
        }
    }

    override fun onNetworkStateChanged(networkState: SocketViewModel.NetworkState) {
        // Only a CONNECTED state triggers any work here. A pending greeting journey reloads the
        // config, and the history is reloaded only when the last error was a network failure; a
        // server failure is not retried here. The reconnect coroutine runs in every case.
        if (networkState == SocketViewModel.NetworkState.CONNECTED) {
            // greetingJourneyPending must be exactly true to reload the config; null and false both
            // skip it.
            if (greetingJourneyPending == true) {
                loadBotConfig(currentBotConfig)
            }
            if (ErrorType.NETWORK_FAILURE == mutableErrorState.value) {
                loadChatHistory()
            }
            SocketReconnectCoroutine(this).run(viewModelScope)
        }
    }

    override fun onDone(utteranceId: String?) {
        // A null id is ignored. Speak uses item uuids as utterance ids, so the flag is cleared on
        // the matching items in both lists before the refresh.
        viewModelScope.launch(Dispatchers.Default) {
            if (utteranceId != null) {
                updateVoicePlaying(utteranceId, false, suggestedItems)
                updateVoicePlaying(utteranceId, false, userMessages)
                refreshChatItems(false)
            }
        }
    }

    override fun onStart(utteranceId: String?) {
        // Sets the playing flag on the items whose uuid matches the started utterance, then
        // refreshes the list so the change is shown.
        viewModelScope.launch(Dispatchers.Default) {
            if (utteranceId != null) {
                updateVoicePlaying(utteranceId, true, suggestedItems)
                updateVoicePlaying(utteranceId, true, userMessages)
                refreshChatItems(false)
            }
        }
    }

    /**
     * Does the same as the suspend stopVoice, but is started from non-suspending code. onCompleted
     * runs on a Default thread while refreshChatItems holds the instance lock.
     */
    fun stopVoice(onCompleted: (() -> Unit)?) {
        viewModelScope.launch {
            withContext(Dispatchers.Main) { textToSpeechHelper.stop() }
            withContext(Dispatchers.Default) {
                resetVoicePlaying(suggestedItems)
                resetVoicePlaying(userMessages)
                refreshChatItems(false, onCompleted)
            }
        }
    }
}
