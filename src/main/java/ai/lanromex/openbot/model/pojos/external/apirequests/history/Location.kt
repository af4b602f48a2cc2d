/*
 * Holds the geographic coordinates nested inside a chat history request.
 */
package ai.lanromex.openbot.model.pojos.external.apirequests.history

import com.google.gson.annotations.SerializedName

/**
 * Both coordinates are Ints, so fractional degrees cannot be stored.
 */
data class Location(
    @SerializedName("latitude")
    val latitude: Int? = null,
    @SerializedName("longitude")
    val longitude: Int? = null
)
