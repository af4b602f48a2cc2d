package ai.lanromex.openbot.model.pojos.internal.history

/**
 * A tappable field suggestion; translatedText, when present, is what a tap sends.
 */
data class IField(
    val text: String?,
    val translatedText: String?
)
