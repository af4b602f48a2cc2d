/*
 * The chat screen for one bot. onCreate builds the view binding from the layout's views, gets the
 * chat and FAQ view models from a ViewModelProvider, and wires the send button, the input box and
 * the drawer's language spinner to them. observeViewModel then pushes each LiveData of those view
 * models into the views: chat items, colours, title, logo, quick menu, greeting, network state,
 * languages, FAQ suggestions and shared errors. Taps on quick-menu rows and FAQ suggestions go to
 * ChatItemClickHandler together with this activity. A picked file returns through
 * filePickerLauncher to updateFormFile, which copies it and hands it, with pendingFileItem and
 * pendingFileMeta, to the chat view model, so those two must be set before the picker is launched.
 * The chat starts only on a fresh creation, not after recreation.
 */
package ai.lanromex.openbot.view.activities

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.history.IFormFileItem
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import ai.lanromex.openbot.view.customviews.QuickMenuView
import app.chat.ChatViewModel
import app.chat.FaqAutoCompleteViewModel
import app.chat.FetchSessionIdLambda
import app.chat.SendFaqQueryLambda
import app.chat.runSendMessage
import ai.lanromex.openbot.model.pojos.internal.botsettings.ILanguage
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Spinner
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.chat.views.FormFileUploadView
import app.viewbinding.DrawerScreenBinding
import chatui.ChatItemAdapter
import java.io.File
import java.util.UUID
import strings.ErrorNotifier

/**
 * The chat screen for the bot whose id comes in [EXTRA_BOT_ID].
 */
class BotChatActivity : AppCompatActivity() {
    /**
     * Set in onCreate; reading this or the other lateinit fields before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var chatViewModel: ChatViewModel
    lateinit var binding: DrawerScreenBinding
    lateinit var chatAdapter: ChatItemAdapter
    lateinit var faqViewModel: FaqAutoCompleteViewModel
    /**
     * The form file view and item that the next picked file belongs to; in this file they are only
     * read, by updateFormFile.
     */
    var pendingFileMeta: FormFileUploadView? = null
    var pendingFileItem: IFormFileItem? = null
    /**
     * Registered as a field initializer, so registration happens before the activity is started,
     * as the Activity Result API requires. A cancelled pick has no data URI and does nothing.
     */
    val filePickerLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.data?.let { updateFormFile(it) }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bot_chat)
        // Built by hand from findViewById, so the argument order must match DrawerScreenBinding's
        // constructor; the drawer layout fills two of its slots.
        binding = DrawerScreenBinding(
            findViewById(R.id.drawerLayout), findViewById(R.id.avatarImage), findViewById(R.id.toolbar),
            findViewById(R.id.content_activity), findViewById(R.id.drawerLayout),
            findViewById(R.id.contentLayout), findViewById(R.id.titleText), findViewById(R.id.searchInput),
            findViewById(R.id.iconImage), findViewById(R.id.constraintContainer),
            findViewById(R.id.navigationView), findViewById(R.id.bottomContainer),
            findViewById(R.id.recyclerView), findViewById(R.id.subtitleText),
            findViewById(R.id.secondToolbar), findViewById(R.id.faqAutoCompleteView),
            findViewById(R.id.greetingMessageView), findViewById(R.id.networkStatusStripView)
        )
        setSupportActionBar(binding.toolbar)
        // The AndroidViewModelFactory builds view models that take the Application. The provider
        // keeps them across rotation, so the same instances, and their running work, come back
        // after recreation.
        val viewModels = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
        chatViewModel = viewModels.get(ChatViewModel::class.java)
        faqViewModel = viewModels.get(FaqAutoCompleteViewModel::class.java)
        // A missing extra gives an empty bot id. It is set on every creation, before startChat
        // reads it.
        chatViewModel.botId = intent.getStringExtra(EXTRA_BOT_ID) ?: ""
        chatAdapter = ChatItemAdapter(this)
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.recyclerView.adapter = chatAdapter
        observeViewModel()
        // The same input text is passed as both text arguments, and the field is cleared right
        // after, even when the text was blank.
        binding.iconImage.setOnClickListener {
            // Blank text is dropped by sendMessage.
            val text = binding.searchInput.text.toString()
            chatViewModel.sendMessage(null, text, text)
            binding.searchInput.setText("")
        }
        // Runs on each edit. Blank input clears the suggestions at once; any other text starts its
        // own query on the IO dispatcher in the FAQ view model's scope, so the query survives a
        // rotation.
        binding.searchInput.doAfterTextChanged { text ->
            val query = text?.toString().orEmpty()
            if (query.isBlank()) {
                faqViewModel.mutableSuggestions.value = emptyList()
            } else {
                faqViewModel.viewModelScope.launch(Dispatchers.IO) { SendFaqQueryLambda(faqViewModel, query).run() }
            }
        }
        // The position indexes chatViewModel.languageList, which is in the same order as the names
        // the botConfig observer gives the adapter.
        languageSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // A position past the end of the list, or a null list, sends nothing.
                val language = chatViewModel.languageList?.getOrNull(position) ?: return
                // Selecting the language already shown (also when the list is first laid out, or before
                // the language is known) sends nothing.
                val current = chatViewModel.language.value ?: return
                if (language.languageCode == current.languageCode) return
                // The language change is sent in the view model's scope, so it finishes even if
                // the activity is destroyed.
                chatViewModel.viewModelScope.launch { runSendMessage(chatViewModel, position, language.languageName) }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }
        // savedInstanceState is null only on a first creation; after recreation the kept view
        // models already hold the chat.
        if (savedInstanceState == null) {
            val chatStarted = chatViewModel.startChat()
            // The session is fetched for the bot id, so only once startChat has recorded it.
            faqViewModel.viewModelScope.launch(Dispatchers.IO) {
                // join waits until startChat's job completes, whether normally, by failure or by
                // cancellation, and only then fetches the session.
                chatStarted.join()
                FetchSessionIdLambda(faqViewModel).run()
            }
        }
    }

    /**
     * Every observer is bound to this activity's lifecycle, so it stops on destroy and is added
     * again on recreation, where LiveData delivers the latest value again.
     */
    private fun observeViewModel() {
        chatViewModel.chatItems.observe(this) { container ->
            chatAdapter.setItems(container.chatItems)
            // Scrolls only when the container asks for it; the empty check keeps the index from
            // being -1.
            if (container.scrollToEnd && container.chatItems.isNotEmpty()) {
                binding.recyclerView.scrollToPosition(container.chatItems.size - 1)
            }
        }
        chatViewModel.actionbarTitle.observe(this) { binding.titleText.text = it }
        // A blank or unparseable colour leaves the current colour in place.
        chatViewModel.themeColor.observe(this) { color ->
            parseColor(color)?.let { binding.toolbar.setBackgroundColor(it) }
        }
        chatViewModel.bgColor.observe(this) { color ->
            parseColor(color)?.let { binding.recyclerView.setBackgroundColor(it) }
        }
        chatViewModel.headerTextColor.observe(this) { color ->
            parseColor(color)?.let { binding.titleText.setTextColor(it) }
        }
        // A null logo keeps the image shown before.
        chatViewModel.actionbarLogo.observe(this) { logo -> logo?.let { binding.avatarImage.setImageBitmap(it) } }
        // The menu is rebuilt from scratch on each change; each row is tagged with its item, and
        // the tapped row is passed to ChatItemClickHandler.
        chatViewModel.quickMenuItems.observe(this) { items ->
            val menu = binding.navigationView.findViewById<QuickMenuView>(R.id.quickMenuView)
            val list = menu.binding!!.secondLayout
            list.removeAllViews()
            items?.forEach { item ->
                val row = LayoutInflater.from(this).inflate(R.layout.item_quick_menu, list, false) as TextView
                row.text = item.topic
                row.tag = item
                row.setOnClickListener { ChatItemClickHandler(it, this)() }
                list.addView(row)
            }
        }
        chatViewModel.greetingMessage.observe(this) { binding.greetingMessageView.setGreeting(it) }
        chatViewModel.connectionStateLive.observe(this) { binding.networkStatusStripView.setState(it) }
        // A new adapter drops the spinner's selection, so the current language is selected again
        // after the names are replaced; a null name shows as an empty entry.
        chatViewModel.botConfig.observe(this) {
            val names = chatViewModel.languageList.orEmpty().map { it.languageName.orEmpty() }
            languageSpinner.adapter = ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, names)
            showLanguage(chatViewModel.language.value)
        }
        // A language change only moves the spinner here; the guards in onItemSelected keep that
        // move from being sent back.
        chatViewModel.language.observe(this) { showLanguage(it) }
        faqViewModel.suggestions.observe(this) { items ->
            binding.faqAutoCompleteView.setSuggestions(items) { ChatItemClickHandler(it, this)() }
        }
        faqViewModel.loading.observe(this) { binding.faqAutoCompleteView.setLoading(it) }
        // ErrorNotifier is a shared object, so an error posted anywhere in the app appears here
        // while this screen is at least started.
        ErrorNotifier.errors.observe(this) { message ->
            message ?: return@observe
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
            // Shown once: a new screen or a rotation does not show it again.
            ErrorNotifier.errors.value = null
        }
    }

    /**
     * Looked up in the navigation view on each access, not cached.
     */
    private val languageSpinner get() = binding.navigationView.findViewById<Spinner>(R.id.languageSpinner)

    /**
     * The index is -1 when the list is null, the language is null or no code matches. The count
     * check skips an index the adapter does not have yet: with three languages in the list and an
     * adapter built from two, index 2 is not selected.
     */
    private fun showLanguage(language: ILanguage?) {
        val index = chatViewModel.languageList?.indexOfFirst { it.languageCode == language?.languageCode } ?: -1
        if (index >= 0 && index < languageSpinner.count) languageSpinner.setSelection(index)
    }

    /**
     * Null, blank or unparseable strings give null. For example "#FF0000" gives opaque red, a name
     * such as "red" is also accepted, and "redish" throws IllegalArgumentException and gives null.
     */
    private fun parseColor(color: String?): Int? =
        try {
            color?.takeIf { it.isNotBlank() }?.let { Color.parseColor(it) }
        } catch (e: IllegalArgumentException) {
            null
        }

    /**
     * Opens the URL in whatever app handles ACTION_VIEW; when none does, errorMessage is shown as
     * a toast.
     */
    fun openBrowser(url: String, errorMessage: String) =
        startView(Intent(Intent.ACTION_VIEW, Uri.parse(url)), errorMessage)

    /**
     * The MIME type comes from the content resolver. The read grant lets the receiving app open a
     * content URI that this app holds.
     */
    fun openDeviceFile(uri: Uri) = startView(
        Intent(Intent.ACTION_VIEW).setDataAndType(uri, contentResolver.getType(uri))
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION),
        getString(R.string.failed_to_open_file)
    )

    /**
     * Only ActivityNotFoundException is caught, so the toast appears just when no app can take the
     * intent.
     */
    private fun startView(intent: Intent, errorMessage: String) {
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show()
        }
    }

    fun isLandscapeOrientation(): Boolean =
        resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

    /**
     * Copies the picked document into a folder of its own and hands it to the pending form item.
     */
    private fun updateFormFile(uri: Uri) {
        // The name is the URI's last path segment, else "file". The provider's display name
        // replaces it when that column exists and the cursor has a row.
        var name = uri.lastPathSegment ?: "file"
        contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (index >= 0 && cursor.moveToFirst()) name = cursor.getString(index)
        }
        var file: File? = null
        var error: String? = null
        try {
            // A new random folder for each pick, so two picked files with the same name do not
            // overwrite each other.
            val dir = File(cacheDir, "form_files/" + UUID.randomUUID()).apply { mkdirs() }
            file = File(dir, name)
            // A null stream fails the !! and is caught below like any other copy failure.
            contentResolver.openInputStream(uri)!!.use { input ->
                file.outputStream().use { input.copyTo(it) }
            }
        } catch (e: Exception) {
            // On any failure the file is dropped and an error text is set, but the view model is
            // still called, so the form item learns of the failure.
            file = null
            error = getString(R.string.failed_to_open_file)
        }
        // Passes the copied file, its MIME type, the display name, the original URI and the
        // pending item and view.
        chatViewModel.updateFormFile(
            file, contentResolver.getType(uri), name, uri, error, pendingFileItem, pendingFileMeta
        )
    }

    companion object {
        /**
         * Intent extra key for the bot id that onCreate reads.
         */
        const val EXTRA_BOT_ID = "bot_id"
    }
}
