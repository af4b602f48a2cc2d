/*
 * Forwards startIndex and text to changeLanguage with null third argument.
 */
package app.chat

suspend fun runSendMessage(viewModel: ChatViewModel, startIndex: Int, text: CharSequence?) {
    viewModel.changeLanguage(startIndex, text, null)
}
