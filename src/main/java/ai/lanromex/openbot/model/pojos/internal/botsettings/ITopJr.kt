/*
 * A parcelable set of nullable topic fields; @Parcelize generates the Parcel code for Intent or
 * Bundle use.
 */
package ai.lanromex.openbot.model.pojos.internal.botsettings

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ITopJr(
    val intId: String?,
    val newTag: Boolean?,
    val newTopic: String?,
    val responseId: String?,
    val topic: String?,
    val topicNo: Int?
) : Parcelable
