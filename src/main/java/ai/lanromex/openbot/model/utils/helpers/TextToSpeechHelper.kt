package ai.lanromex.openbot.model.utils.helpers

import android.speech.tts.TextToSpeech
import android.speech.tts.UtteranceProgressListener

/**
 * The owner creates textToSpeechEngine with this helper as its init listener. Once the engine is
 * ready, the start and end of each utterance are reported to listener by utterance id.
 */
class TextToSpeechHelper(private val listener: TtsListener) : TextToSpeech.OnInitListener {

    lateinit var textToSpeechEngine: TextToSpeech

    override fun onInit(status: Int) {
        if (status != TextToSpeech.SUCCESS || !::textToSpeechEngine.isInitialized) return
        textToSpeechEngine.setOnUtteranceProgressListener(object : UtteranceProgressListener() {
            override fun onStart(utteranceId: String?) = listener.onStart(utteranceId)
            override fun onDone(utteranceId: String?) = listener.onDone(utteranceId)
            @Deprecated("Deprecated in Java")
            override fun onError(utteranceId: String?) = Unit
        })
    }

    // Safe before the engine exists: speech may be disabled for this bot
    fun stop() {
        if (::textToSpeechEngine.isInitialized) textToSpeechEngine.stop()
    }

    // Releases the engine, if there is one, before it is replaced or its owner is cleared
    fun shutdown() {
        if (::textToSpeechEngine.isInitialized) textToSpeechEngine.shutdown()
    }

    interface TtsListener {
        fun onStart(utteranceId: String?)
        fun onDone(utteranceId: String?)
    }
}
