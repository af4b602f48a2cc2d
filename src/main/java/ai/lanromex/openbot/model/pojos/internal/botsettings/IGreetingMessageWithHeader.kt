package ai.lanromex.openbot.model.pojos.internal.botsettings

/**
 * A greeting: plain messages, or, as a carousel greeting, messages with a header, images and a
 * colour.
 */
data class IGreetingMessageWithHeader(
    val headerMessage: String? = null,
    val messages: List<IGreetingMessage>,
    val greetingCarousalImages: List<IGreetingCarousalImage>? = null,
    val color: String? = null
)
