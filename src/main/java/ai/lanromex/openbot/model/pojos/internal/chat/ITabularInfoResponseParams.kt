package ai.lanromex.openbot.model.pojos.internal.chat

/**
 * Opaque request parameters of a tabular reply, sent back unchanged with each tab_info_request.
 */
data class ITabularInfoResponseParams(
    val params: Any? = null
)
