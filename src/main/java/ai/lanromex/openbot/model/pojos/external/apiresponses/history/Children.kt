/*
 * Holds one element of a history API response, with each field filled by Gson from the JSON key
 * named in its @field:SerializedName annotation. The annotation targets the backing field because
 * Gson reads and writes fields directly, not constructor parameters or getters. Nested option
 * entries come in as a list of Option objects built the same way.
 */
package ai.lanromex.openbot.model.pojos.external.apiresponses.history

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable because Gson leaves a field null when its key is absent from the
 * JSON. isRequired, rows and selectedfiles elements are typed Any, so Gson keeps whatever JSON
 * type arrives: a boolean stays Boolean, and a number such as 3 becomes the Double 3.0. Callers
 * must check the type before using these values.
 */
data class Children(

        @field:SerializedName("accepttype")
        val accepttype: String?,

        @field:SerializedName("datatype")
        val datatype: String?,

        @field:SerializedName("datetype")
        val datetype: String?,

        @field:SerializedName("dialogue")
        val dialogue: String?,

        @field:SerializedName("failuremessage")
        val failuremessage: String?,

        @field:SerializedName("fieldid")
        val fieldid: String?,

        @field:SerializedName("icon")
        val icon: String?,

        @field:SerializedName("inputcontent")
        val inputcontent: String?,

        @field:SerializedName("isMultipleFiles")
        val isMultipleFiles: String?,

        @field:SerializedName("isRequired")
        val isRequired: Any?,

        @field:SerializedName("labelname")
        val labelname: String?,

        @field:SerializedName("listofdatatype")
        val listofdatatype: String?,

        @field:SerializedName("maxlength")
        val maxlength: String?,

        @field:SerializedName("minlength")
        val minlength: String?,

        @field:SerializedName("name")
        val name: String?,

        @field:SerializedName("options")
        val options: List<Option>?,

        @field:SerializedName("placeholder")
        val placeholder: String?,

        @field:SerializedName("rows")
        val rows: Any?,

        @field:SerializedName("selectedEmailType")
        val selectedEmailType: String?,

        @field:SerializedName("selectedfiles")
        val selectedfiles: List<Any>?,

        @field:SerializedName("tagname")
        val tagname: String?,

        @field:SerializedName("tagtype")
        val tagtype: String?,

        @field:SerializedName("textboxTypeSelected")
        val textboxTypeSelected: String?,

        @field:SerializedName("type")
        val type: String?,

        @field:SerializedName("value")
        val value: String?,

        @field:SerializedName("variable")
        val variable: String?,

        @field:SerializedName("visible")
        val visible: String?,

        @field:SerializedName("width")
        val width: String?
)
