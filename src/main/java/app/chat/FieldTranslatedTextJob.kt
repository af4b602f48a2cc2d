package app.chat

import ai.lanromex.openbot.model.pojos.internal.history.IField

/**
 * Sends a tapped field's text (clickData: its translated text, else its text) as the user's
 * message; sendMessage shows the bubble and keeps the request on it if the send fails.
 */
class FieldTranslatedTextJob(
    private val viewModel: ChatViewModel,
    private val clickData: String,
    private val item: IField
) {
    fun run() {
        viewModel.sendMessage(null, clickData, clickData)
    }
}
