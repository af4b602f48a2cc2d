/*
 * One greeting line; date is optional and null unless given.
 */
package ai.lanromex.openbot.model.pojos.internal.botsettings

import java.util.Date

data class IGreetingMessage(
    val message: String,
    val date: Date? = null
)
