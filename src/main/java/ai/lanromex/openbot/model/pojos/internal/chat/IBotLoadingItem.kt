package ai.lanromex.openbot.model.pojos.internal.chat

import java.util.UUID

/**
 * The "typing" row shown last while the bot is busy.
 */
class IBotLoadingItem(uuid: String = UUID.randomUUID().toString()) :
    IChatItem(null, isLoading = true, isBotItem = true, uuid = uuid) {
    override fun makeACopy(): IChatItem = IBotLoadingItem(uuid).also { it.pendingData = pendingData }
}
