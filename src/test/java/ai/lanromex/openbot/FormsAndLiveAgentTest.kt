/*
 * Tests forms shown inside the chat. A contact form with every field kind is filled through its
 * views, including the date picker and the document picker, then submitted with its file uploaded
 * to the service. A required field left empty blocks submission, and a second file pick replaces
 * the first. The live-chat offer can be accepted or declined, and its email form refuses an
 * invalid address. Helpers lay out the list, find views by class or tag, and poll posted items, so
 * every step waits for the asynchronous bot.
 */
package ai.lanromex.openbot

import ai.lanromex.openbot.ChatTestSupport.items
import ai.lanromex.openbot.ChatTestSupport.type
import ai.lanromex.openbot.ChatTestSupport.launch
import ai.lanromex.openbot.ChatTestSupport.taggedViews
import ai.lanromex.openbot.ChatTestSupport.waitUntil
import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessageItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMessagesItem
import ai.lanromex.openbot.model.pojos.internal.chat.IMultipleOptionsItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormButtonItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormFileItem
import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatForm
import ai.lanromex.openbot.view.activities.BotChatActivity
import android.app.Activity
import android.app.DatePickerDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.chat.views.*
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class FormsAndLiveAgentTest {
    /**
     * Messages match by substring, but an options header must equal the text exactly.
     */
    private fun BotChatActivity.says(text: String) = items().any {
        (it is IMessageItem && it.message.contains(text)) || (it is IMultipleOptionsItem && it.header == text)
    }

    private fun BotChatActivity.waitFor(text: String) = waitUntil(what = { "\"$text\"" }) { says(text) }

    /** The views of a type under the laid-out chat list. */
    private inline fun <reified T : View> BotChatActivity.views() = views(T::class.java)

    /**
     * Lays the list out first, then collects every view of the class depth-first, starting at the
     * list itself.
     */
    private fun <T : View> BotChatActivity.views(type: Class<T>): List<T> {
        taggedViews(this) { false }
        val found = ArrayList<T>()
        fun visit(view: View) {
            if (type.isInstance(view)) found.add(type.cast(view)!!)
            if (view is ViewGroup) (0 until view.childCount).forEach { visit(view.getChildAt(it)) }
        }
        visit(binding.recyclerView)
        return found
    }

    /** Taps the first view whose tag matches, once the bot is idle (a tap while it types is ignored). */
    private fun BotChatActivity.tap(matches: (Any?) -> Boolean) {
        waitUntil(what = { "bot idle" }) { !chatViewModel.isLoading }
        // first() takes the earliest match in depth-first order.
        taggedViews(this, matches).first().performClick()
    }

    /**
     * Typing waits for the opening prompt, and single() asserts that exactly one form item is in
     * the chat.
     */
    private fun BotChatActivity.openContactForm(): IChatFormItem {
        waitFor("Pick a topic")
        type("Contact us")
        waitUntil(what = { "form" }) { views<ChatFormView>().isNotEmpty() }
        return items().filterIsInstance<IChatFormItem>().single()
    }

    /** Picks a new file through the form's file field: the picker's result comes back to the activity. */
    private fun BotChatActivity.pickFile(): File {
        // The known content lets the uploaded copy be compared byte for byte after submission.
        val file = File.createTempFile("payslip", ".pdf").apply { writeText("%PDF-1.4 payslip") }
        views<FormFileUploadView>().single().binding!!.tvBrowse.performClick()
        // The browse tap must start an open-document request. Its result is then fed back as the
        // picker would deliver it, carrying the temp file's URI.
        val started = shadowOf(this).nextStartedActivityForResult
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, started.intent.action)
        shadowOf(this).receiveResult(started.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        // The shown file name marks the pick as handled.
        waitUntil { views<FormFileUploadView>().single().binding!!.fileName.text.toString() == file.name }
        return file
    }

    private fun BotChatActivity.fillContactForm(message: String) {
        // Text fields are filled in view order, name first and email second. zip stops at the
        // shorter list.
        views<FormTextView>().map { it.etValue }.zip(listOf("Asha", "asha@example.com")) { v, t -> v.setText(t) }
        // Index 1 picks each group's second option, and the drop-down's index 2 is picked below.
        // The form data asserted later expects Email, Loans and Pune for these.
        views<FormRadioButtonsView>().single().rgOptions.getChildAt(1).performClick()
        views<FormCheckboxesView>().single().llOptions.getChildAt(1).performClick()
        views<FormTextAreaView>().single().etValue.setText(message)
        views<FormDropDownView>().single().spOptions.setSelection(2)
        // A further layout pass binds the rows after the changes.
        taggedViews(this) { false }
    }

    /**
     * Null until a dialog fragment with this tag is shown and its dialog is a date picker.
     */
    private fun BotChatActivity.picker() =
        (supportFragmentManager.findFragmentByTag("date_picker_tag") as? DialogFragment)?.dialog as? DatePickerDialog

    private inline fun <reified T> IChatFormItem.fields() = formItemContainers.flatMap { it.formsItems }.filterIsInstance<T>()

    /**
     * Needs the local server started by ChatTestSupport. The uploaded copy is looked up by the
     * picked file's name.
     */
    private fun uploaded(file: File) = ChatTestSupport.server!!.uploadDir().resolve(file.name).toFile()

    @Test
    fun formWithEveryFieldKindIsFilledPickedAndSubmittedToTheService() {
        launch().use { controller ->
            val activity = controller.get()
            val form = activity.openContactForm()
            listOf(FormTextView::class, FormRadioButtonsView::class, FormTextAreaView::class, FormCheckboxesView::class,
                FormDateView::class, FormDropDownView::class, FormFileUploadView::class, FormButtonView::class)
                .forEach { assertTrue(it.simpleName, activity.views(it.java).isNotEmpty()) }
            activity.fillContactForm("Call me")

            activity.views<FormDateView>().single().tvDate.performClick()
            waitUntil { activity.picker() != null }
            val picker = activity.picker()!!
            // DatePicker months are zero-based, so 4 is May, and the form data later expects
            // 1990-05-17.
            picker.updateDate(1990, 4, 17)
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            waitUntil(what = { "picked date" }) { activity.views<FormDateView>().single().tvDate.text.contains("1990") }
            activity.views<FormDateView>().single().tvDate.performClick()
            // Waits for a new picker, not the one just confirmed.
            waitUntil { activity.picker().let { it != null && it != picker } }
            val again = activity.picker()!!
            // The reopened picker starts at the date already stored.
            assertEquals(listOf(1990, 4, 17), again.datePicker.run { listOf(year, month, dayOfMonth) })
            again.dismiss()
            val file = activity.pickFile()
            assertEquals(
                mapOf("Full name" to "Asha", "Email" to "asha@example.com", "Date of birth" to "1990-05-17",
                    "Contact me by" to "Email", "Topics" to "Loans", "City" to "Pune", "Message" to "Call me",
                    "Attachment" to file.name),
                form.toFormData()
            )

            activity.tap { it is IFormButtonItem }
            // The submission counts as sent only once the file appears in the server's upload
            // folder.
            waitUntil(what = { "upload of ${file.name}" }) { uploaded(file).exists() }
            assertEquals("%PDF-1.4 payslip", uploaded(file).readText())
            val button = form.fields<IFormButtonItem>().single()
            // The button's loading state must end after the submission completes.
            waitUntil(what = { "button loading cleared" }) { !button.isLoading }
        }
    }

    @Test
    fun emptyRequiredFieldIsRefusedWithItsErrorThenANewPickReplacesTheFileAndTheFixedFormGoes() {
        launch().use { controller ->
            val activity = controller.get()
            val form = activity.openContactForm()
            // The message is left empty, so the required check must refuse the form.
            activity.fillContactForm("")
            val file = activity.pickFile()
            activity.tap { it is IFormButtonItem }
            fun messageError() = activity.views<FormTextAreaView>().single().findViewById<TextView>(R.id.tvError)
            val required = activity.getString(R.string.value_required)
            waitUntil(what = { "error on the message field" }) { messageError().let { it.isShown && it.text == required } }
            // The filled text fields show no error.
            activity.views<FormTextView>().forEach { assertFalse(it.findViewById<View>(R.id.tvError).isShown) }
            val fileItem = form.fields<IFormFileItem>().single()
            // A refused submission leaves the button out of its loading state.
            assertFalse(form.fields<IFormButtonItem>().single().isLoading)
            // The sleep and looper run give a stray upload time to land before the check.
            Thread.sleep(1500)
            waitUntil { true }
            assertFalse(uploaded(file).exists())

            // A second pick drops the first copy; the form, now complete, goes with the second file.
            val firstCopy = fileItem.file!!
            val second = activity.pickFile()
            // The first copy's whole folder is gone after the new pick.
            assertFalse(firstCopy.parentFile!!.exists())
            activity.views<FormTextAreaView>().single().etValue.setText("Call me")
            activity.tap { it is IFormButtonItem }
            waitUntil(what = { "upload of ${second.name}" }) { uploaded(second).exists() }
            // Only the second file reaches the server.
            assertFalse(uploaded(file).exists())
            waitUntil(what = { "error cleared" }) { !messageError().isShown }
        }
    }

    @Test
    fun liveChatReplyOffersTheFormWhoseSubmissionShowsTheAgentAndTeams() {
        launch().use { controller ->
            val activity = controller.get()
            activity.waitFor("Pick a topic")
            activity.type("Talk to an agent")
            activity.waitFor("Let me connect you to one of our agents.")
            // The offer is found by rendered views tagged as the live-chat form.
            waitUntil(what = { "live-chat offer" }) { taggedViews(activity) { it is ILiveChatForm }.isNotEmpty() }
            // The offer's last options item holds exactly these two choices, in this order.
            assertEquals(listOf("Your details", "Not now"),
                activity.items().filterIsInstance<IMultipleOptionsItem>().last().options.map { it.name })
            activity.tap { it is ILiveChatForm }
            activity.waitFor("Please share your details so an agent can help you.")
            waitUntil(what = { "live-chat form" }) { activity.views<FormTextView>().size == 2 }
            // Accepting the offer removes it from the chat.
            assertTrue(taggedViews(activity) { it is ILiveChatForm }.isEmpty())
            activity.views<FormTextView>().map { it.etValue }
                .zip(listOf("Asha", "asha@example.com")) { v, t -> v.setText(t) }
            activity.tap { it is IFormButtonItem }
            activity.waitFor("Thanks Asha! Pick a team to talk to:")
            waitUntil(what = { "team options" }) {
                activity.items().filterIsInstance<IMultipleOptionsItem>().any { o -> o.options.map { it.name } == listOf("Sales", "Support") }
            }
            // After submission, no form item is left in the chat.
            assertTrue(activity.items().none { it is IChatFormItem })
        }
    }

    @Test
    fun notNowRemovesTheOfferAndAnEmailFormRefusesAnInvalidAddress() {
        launch().use { controller ->
            val activity = controller.get()
            activity.waitFor("Pick a topic")
            activity.type("Agent by email")
            waitUntil(what = { "live-chat offer" }) { taggedViews(activity) { it is ILiveChatForm }.isNotEmpty() }
            // The decline button is found by its string tag rather than an item type.
            activity.tap { it == "action_live_chat_button_false" }
            waitUntil(what = { "offer removed" }) { taggedViews(activity) { it is ILiveChatForm }.isEmpty() }

            activity.type("Agent by email")
            waitUntil(what = { "live-chat offer" }) { taggedViews(activity) { it is ILiveChatForm }.isNotEmpty() }
            activity.tap { it is ILiveChatForm }
            // The email form's views are tagged with a multi-message item, and tapping that tag
            // submits it.
            waitUntil(what = { "email form" }) { taggedViews(activity) { it is IMessagesItem }.isNotEmpty() }
            // An address without an @ is expected to be refused: no thanks, and the form stays.
            activity.views<FormTextView>().single().etValue.setText("asha.example.com")
            activity.tap { it is IMessagesItem }
            Thread.sleep(1500)
            waitUntil { true }
            assertFalse(activity.says("Thanks"))
            assertTrue(taggedViews(activity) { it is IMessagesItem }.isNotEmpty())

            activity.views<FormTextView>().single().etValue.setText("asha@example.com")
            activity.tap { it is IMessagesItem }
            // A valid address is accepted, named in the reply, and the form is removed.
            activity.waitFor("Thanks asha@example.com! Pick a team to talk to:")
            waitUntil(what = { "email form removed" }) { taggedViews(activity) { it is IMessagesItem }.isEmpty() }
        }
    }
}
