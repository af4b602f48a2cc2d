/*
 * Options style; BUTTON is the only value and IBotChatWindowConfig's default.
 */
package ai.lanromex.openbot.model.pojos.internal.botsettings

enum class IOptionsStyle { BUTTON }
