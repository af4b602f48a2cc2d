/*
 * Turns a tap on a chat screen view into an action chosen by the runtime type of the object stored
 * in the view's tag, with extra data read from keyed secondary tags on the same view. Each branch
 * either acts directly on the activity, by opening a browser, a player, a date picker or the
 * document picker, or hands the item to a job launched in the chat view model's coroutine scope.
 * Many branches that start jobs first call isNetworkAvailable and show a no-internet error instead
 * of launching work. An instance holds one clicked view and its activity, and does all its work in
 * a single invoke call.
 */
package ai.lanromex.openbot.view.activities

import ai.lanromex.openbot.R
import ai.lanromex.openbot.model.pojos.internal.botsettings.IGreetingCarousalImage
import ai.lanromex.openbot.model.pojos.internal.botsettings.IQuickMenuItem
import ai.lanromex.openbot.model.pojos.internal.botsettings.ITopJr
import ai.lanromex.openbot.model.pojos.internal.chat.IAdvancedUrlItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatConflictChildItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.chat.IFileItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularDropDownItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoChildItem
import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoItem
import ai.lanromex.openbot.model.pojos.internal.chat.IUrlsItem
import ai.lanromex.openbot.model.pojos.internal.chat.IVideoItem
import ai.lanromex.openbot.model.pojos.internal.chat.IYouTubeVideoItem
import ai.lanromex.openbot.model.pojos.internal.faqautocomplete.IFaqAutoCompleteItem
import ai.lanromex.openbot.model.pojos.internal.history.ICarousalButtonData
import ai.lanromex.openbot.model.pojos.internal.history.IField
import ai.lanromex.openbot.model.pojos.internal.history.IFormButtonItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormDateItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormFileItem
import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatForm
import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.view.View
import androidx.core.view.GravityCompat
import androidx.lifecycle.viewModelScope
import base.DateSelectionListener
import app.chat.views.FormDateView
import app.chat.views.FormFileUploadView
import dialogs.DatePickerDialogFragment
import java.util.regex.Pattern
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import strings.ErrorNotifier
import strings.BlankToNull
import validation.FormValidator
import app.chat.ConflictChildItemJob
import app.chat.FaqAutoCompleteJob
import app.chat.FieldTranslatedTextJob
import app.chat.FormSubmitCoroutine
import app.chat.LiveChatFormSender
import app.chat.PendingItemResolver
import app.chat.runQuickJourney
import app.chat.SubmitFormLambda
import app.chat.TabularInfoUpdater

/**
 * Handles a click on a chat item, dispatching on the type of the clicked view's tag.
 */
class ChatItemClickHandler(private val clickedView: View, private val activity: BotChatActivity) {

    /**
     * Work leaves the calling thread only through viewModelScope.launch, so everything before a
     * launch runs synchronously during the click, including adapter refreshes, drawer closing and
     * dialog display.
     */
    operator fun invoke() {
        // Branches are tested top to bottom and only the first match runs, so a tag implementing
        // several of these interfaces is handled as the earliest one; a tag matching none,
        // including null, does nothing.
        when (val item = clickedView.tag) {
            is IGreetingCarousalImage -> {
                // Blank click data is turned into null, so the image acts only when it has real
                // text and clickEnabled is set.
                val data = clickedView.tag as IGreetingCarousalImage
                val clickData = BlankToNull.nullIfBlank(data.clickData)
                if (clickData != null && data.clickEnabled) {
                    // The type strings are compared exactly: "journey" sends a quick_journey
                    // button message that uses the click data in all three text slots, "url" opens
                    // it, and any other type is ignored.
                    if (data.clickType == "journey") {
                        activity.chatViewModel.sendMessage("quick_journey", clickData, clickData, clickData, null, "button")
                    } else if (data.clickType == "url") {
                        activity.openBrowser(clickData, activity.getString(R.string.browser_open_failed))
                    }
                }
            }

            is ITopJr -> {
                val topJr = clickedView.tag as ITopJr
                // Both newTopic and topic must be non-blank; topic fills the first text slot and
                // newTopic the other two.
                val newTopic = BlankToNull.nullIfBlank(topJr.newTopic)
                val topic = BlankToNull.nullIfBlank(topJr.topic)
                if (newTopic != null && topic != null) {
                    activity.chatViewModel.sendMessage("quick_journey", topic, newTopic, newTopic, null, "button")
                }
            }

            is IQuickMenuItem -> {
                // The quick menu sits in the end drawer, so it is closed before the message is
                // sent; if it is already shut nothing changes.
                if (activity.binding.drawerLayout.isDrawerOpen(GravityCompat.END)) {
                    activity.binding.drawerLayout.closeDrawer(GravityCompat.END)
                }
                val quickMenuItem = clickedView.tag as IQuickMenuItem
                // Here journey fills the first slot and topic the other two, while ITopJr puts
                // topic first.
                val journey = BlankToNull.nullIfBlank(quickMenuItem.journey)
                val topic = BlankToNull.nullIfBlank(quickMenuItem.topic)
                if (journey != null && topic != null) {
                    activity.chatViewModel.sendMessage("quick_journey", journey, topic, topic, null, "button")
                }
            }

            is IField -> {
                activity.chatViewModel.run {
                    // Inside run the view model is the receiver, so this names it for the error
                    // call while isNetworkAvailable still resolves to the handler's private
                    // method.
                    if (!isNetworkAvailable(getApplication<Application>())) {
                        ErrorNotifier.showError(
                            this,
                            getApplication<Application>().resources.getString(R.string.no_internet),
                        )
                        return@run
                    }
                    // The elvis operator only skips a null translation, so an empty translatedText
                    // "" beats text "Yes", then becomes null after the blank check and no job
                    // starts.
                    val text = item.translatedText ?: item.text
                    val clickData = text?.let { BlankToNull.nullIfBlank(it) }
                    if (clickData != null) {
                        viewModelScope.launch(Dispatchers.Default) {
                            FieldTranslatedTextJob(this@run, clickData, item).run()
                        }
                    }
                }
            }

            is IMessageItem -> {
                activity.chatViewModel.run {
                    // The raw tag is passed on rather than the smart-cast item, so
                    // PendingItemResolver receives it typed as Any.
                    val tag = clickedView.tag
                    val app = getApplication<Application>()
                    if (!isNetworkAvailable(app)) {
                        ErrorNotifier.showError(
                            this,
                            getApplication<Application>().resources.getString(R.string.no_internet),
                        )
                        return@run
                    }
                    viewModelScope.launch(Dispatchers.Default) {
                        PendingItemResolver(this@run, tag).resolve()
                    }
                }
            }

            is ICarousalButtonData -> {
                val data = clickedView.tag as ICarousalButtonData

                // Only the exact type "URL" with non-null data opens a browser; every other
                // combination falls through to the journey check below.
                if (data.buttonType == "URL" &&
                    data.data != null
                ) {
                    activity.openBrowser(data.data, activity.getString(R.string.browser_open_failed))
                } else {
                    activity.chatViewModel.run {
                        val journeyName = data.data
                        // A button of type "journey" with non-null data starts that journey by
                        // name; any other type, or null data, is ignored without a message.
                        if (data.buttonType == "journey" &&
                            journeyName != null
                        ) {
                            if (!isNetworkAvailable(getApplication<Application>())) {
                                ErrorNotifier.showError(
                                    this,
                                    getApplication<Application>().resources.getString(R.string.no_internet),
                                )
                                return@run
                            }
                            viewModelScope.launch(Dispatchers.Default) {
                                runQuickJourney(this@run, journeyName)
                            }
                        }
                    }
                }
            }

            is IFormDateItem -> {
                val dateItem = clickedView.tag as IFormDateItem
                // The date view must be stored under R.id.tag_form_date; a missing tag makes this
                // non-null cast throw.
                val dateView = (clickedView.getTag(R.id.tag_form_date)) as FormDateView
                val datePicker = DatePickerDialogFragment(
                    selectedDate = dateItem.selectedDate,
                    listener = DateSelectionListener(dateItem, activity, dateView),
                )
                // The picker starts at the item's current selection and reports the choice to a
                // DateSelectionListener holding the item, the activity and the view.
                datePicker.show(activity.supportFragmentManager, "date_picker_tag")
            }

            is IFormFileItem -> {
                val fileItem = clickedView.tag as IFormFileItem

                val fileUriStr = fileItem.fileUri
                // Only a tap on the file-name label with a stored URI opens the existing file; any
                // other tap on the item, or a label without a URI, opens the picker to choose a
                // new one.
                if (clickedView.id == R.id.tvFileName && fileUriStr != null) {
                    activity.openDeviceFile(fileUriStr)
                } else {
                    // The upload view and item are stored on the activity before the picker
                    // launches, so they outlive this handler object.
                    activity.pendingFileMeta = clickedView.getTag(R.id.tag_form_view) as FormFileUploadView
                    activity.pendingFileItem = fileItem
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
                        type = "*/*"
                        addCategory(Intent.CATEGORY_OPENABLE)
                    }
                    activity.filePickerLauncher.launch(intent)
                }
            }

            is IFormButtonItem -> {
                val buttonItem = clickedView.tag as IFormButtonItem
                val items = clickedView.getTag(R.id.tag_form_item) as IChatFormItem

                // The loading flag mirrors the validation result, so a valid form shows its button
                // as loading before the request starts, and an invalid one is redrawn with loading
                // off.
                val isValid = FormValidator.validate(activity, items)
                buttonItem.isLoading = isValid
                activity.chatAdapter.notifyDataSetChanged()
                if (isValid) {
                    activity.chatViewModel.run {
                        val adapter = activity.chatAdapter
                        // Screen size and orientation are read here, before the launch, so the
                        // background job receives plain values instead of reading the activity.
                        val contentWidth = ErrorNotifier.width(activity)
                        val contentHeight = ErrorNotifier.height(activity)
                        val isLandscape = activity.isLandscapeOrientation()
                        // When offline after a passed validation, the loading flag set above is
                        // cleared and the list redrawn again so the button returns to its idle
                        // look.
                        if (!isNetworkAvailable(getApplication<Application>())) {
                            ErrorNotifier.showError(this, getApplication<Application>().resources.getString(R.string.no_internet))
                            buttonItem.isLoading = false
                            adapter.notifyDataSetChanged()
                            return@run
                        }

                        viewModelScope.launch(Dispatchers.Default) {
                            SubmitFormLambda(items, this@run, buttonItem, contentWidth, contentHeight, isLandscape, adapter).run()
                        }
                    }
                }
            }

            is IFileItem -> {
                // File items open their URL with a file-specific failure message; no network check
                // is made first.
                val fileUrl = (clickedView.tag as IFileItem).fileUrl
                activity.openBrowser(fileUrl, activity.getString(R.string.failed_to_open_file))
            }

            is IUrlsItem -> {
                (clickedView.getTag(R.id.tag_item_url) as? String)?.let {
                    // The link comes from the R.id.tag_item_url tag, not from the item; if that
                    // tag is missing or not a String nothing happens.
                    activity.openBrowser(it, activity.getString(R.string.failed_to_open_link))
                }
            }

            is IVideoItem -> {
                val videoItem = clickedView.tag as IVideoItem
                // The player receives URL, title and description as extras under these keys.
                Intent(activity, ExoPlayerActivity::class.java).apply {
                    putExtra("ExoPlayer_Video_Url", videoItem.url)
                    putExtra("ExoPlayer_Video_Title", videoItem.title)
                    putExtra("ExoPlayer_Video_Subtitle", videoItem.description)
                }.also(activity::startActivity)
            }

            is IYouTubeVideoItem -> {
                var videoId: String? = null
                val videoItem = (clickedView.tag as IYouTubeVideoItem)
                val url = videoItem.url
                val pattern = Pattern.compile(
                    "http(?:s)?://(?:m.)?(?:www\\.)?youtu(?:\\.be/|be\\.com/(?:watch\\?(?:feature=youtu.be&)?v=|v/|embed/|user/(?:[\\w#]+/)+))([^&#?\\n]+)",
                    Pattern.CASE_INSENSITIVE,
                )
                val matcher = pattern.matcher(url)
                // find searches anywhere in the string, so text before the URL does not prevent a
                // match.
                if (matcher.find()) {
                    videoId = matcher.group(1)
                }
                // An unrecognised URL leaves videoId null and the tap does nothing.
                if (videoId != null) {
                    Intent(activity, YouTubePlayerActivity::class.java).apply {
                        putExtra("YouTubePlayer_Video_Id", videoId)
                        putExtra("YouTubePlayer_Video_Title", videoItem.title)
                        putExtra("YouTubePlayer_Video_Subtitle", videoItem.description)
                    }.also(activity::startActivity)
                }
            }

            is IChatConflictChildItem -> {
                // This branch and the FAQ one run their jobs on Dispatchers.IO, unlike the Default
                // dispatcher used by the other branches.
                val childItem = (clickedView.tag as? IChatConflictChildItem)
                if (childItem != null) {
                    activity.chatViewModel.run {
                        if (!isNetworkAvailable(getApplication<Application>())) {
                            ErrorNotifier.showError(
                                this,
                                getApplication<Application>().resources.getString(R.string.no_internet),
                            )
                            return@run
                        }

                        viewModelScope.launch(Dispatchers.IO) {
                            ConflictChildItemJob(this@run, childItem).run()
                        }
                    }
                }
            }

            is IFaqAutoCompleteItem -> {
                val childItem = (clickedView.tag as? IFaqAutoCompleteItem)
                // The flag is set only after the job is launched, so an offline tap leaves the
                // search input untouched.
                var callBackCompleted = false
                if (childItem != null) {
                    activity.chatViewModel.run {
                        if (!isNetworkAvailable(getApplication<Application>())) {
                            ErrorNotifier.showError(
                                this,
                                getApplication<Application>().resources.getString(R.string.no_internet),
                            )
                            return@run
                        }

                        viewModelScope.launch(Dispatchers.IO) {
                            FaqAutoCompleteJob(this@run, childItem).run()
                        }
                        callBackCompleted = true
                    }

                    // The search box is emptied right after the launch, without waiting for the
                    // job to finish.
                    if (callBackCompleted) {
                        activity.binding.searchInput.run {
                            this.text.toString()
                            setText("")
                        }
                    }
                }
            }

            is ITabularDropDownItem -> {
                (clickedView.tag as? ITabularDropDownItem)?.let {
                    (clickedView.getTag(R.id.tabular_item) as? ITabularInfoItem).let { infoItem ->
                        (clickedView.getTag(R.id.tabular_item_child) as? ITabularInfoChildItem)?.let { childItem ->
                            activity.chatViewModel.run {
                                // The child tag under R.id.tabular_item_child is required, but the
                                // info item is passed as found, so TabularInfoUpdater can receive
                                // null when the R.id.tabular_item tag is absent; no network check
                                // runs here.
                                viewModelScope.launch(Dispatchers.Default) {
                                    TabularInfoUpdater(infoItem, childItem, this@run).update()
                                }
                            }
                        }
                    }
                }
            }

            is IAdvancedUrlItem -> {
                (clickedView.tag as? IAdvancedUrlItem)?.let {
                    // The item's urlLink is opened with the generic link-failure message.
                    activity.openBrowser(it.urlLink, activity.getString(R.string.failed_to_open_link))
                }
            }

            is String -> {
                (clickedView.tag as? String)?.let {
                    // Only this exact string acts: the chat item whose uuid is stored under
                    // R.id.tag_item_uuid is removed from userMessages and the list is refreshed;
                    // any other string tag is ignored.
                    if (it == "action_live_chat_button_false") {
                        (clickedView.getTag(R.id.tag_item_uuid) as? String)?.let { uuid ->
                            activity.chatViewModel.run {
                                // Removal comes before the refresh so the redrawn list no longer
                                // contains the item.
                                removeChatItem(uuid, userMessages)
                                refreshChatItems(true, null)
                            }
                        }
                    }
                }
            }

            is ILiveChatForm -> {
                (clickedView.tag as? ILiveChatForm)?.let { form ->
                    (clickedView.getTag(R.id.tag_item_uuid) as? String)?.let { uuid ->
                        activity.chatViewModel.run {
                            // Both the form and the uuid tag must be present; size and orientation
                            // are captured before the launch, as in the form-button branch.
                            val width = ErrorNotifier.width(activity)
                            val height = ErrorNotifier.height(activity)
                            val landscape = activity.isLandscapeOrientation()
                            // While the view model reports isLoading, the tap is dropped rather
                            // than queued, so repeated taps during a send start nothing extra;
                            // this branch makes no network check.
                            if (!isLoading) {
                                viewModelScope.launch(Dispatchers.Default) {
                                    LiveChatFormSender(form, this@run, width, height, landscape, uuid).send()
                                }
                            }
                        }
                    }
                }
            }

            is IMessagesItem -> {
                (clickedView.tag as? IMessagesItem)?.let {
                    activity.chatViewModel.run {
                        val width = ErrorNotifier.width(activity)
                        val height = ErrorNotifier.height(activity)
                        val landscape = activity.isLandscapeOrientation()
                        // Same loading guard as the live chat form: a tap during an ongoing load
                        // is ignored.
                        if (!isLoading) {
                            viewModelScope.launch(Dispatchers.Default) { FormSubmitCoroutine(it, this@run, width, height, landscape).run() }
                        }
                    }
                }
            }
        }
    }

    // Online means an active network with Wi-Fi, cellular or ethernet transport.
    @Suppress("DEPRECATION")
    private fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // From API 23 the check reads the active network's capabilities; a network whose only
        // transport is Bluetooth, for example, counts as offline.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // No active network, or no capabilities reported for it, returns false at once.
            val activeNetwork = manager.activeNetwork ?: return false
            val capabilities = manager.getNetworkCapabilities(activeNetwork) ?: return false
            // Only transport types are tested; other capabilities such as validated internet
            // access are not consulted.
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
        } else {
            // Older releases use the deprecated NetworkInfo API, which the suppression covers, and
            // need the active network to report itself connected.
            val activeNetworkInfo = manager.activeNetworkInfo
            activeNetworkInfo != null && activeNetworkInfo.isConnected
        }
    }
}
