/*
 * Builds one multipart request from three sources: the submit call's values, the form's own field
 * data and its file fields. It then posts the request on the IO dispatcher. All parts are
 * assembled before the network call, and only the call itself sits inside the try that maps the
 * outcome to a SubmitResult.
 */
package livechat

import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem
import ai.lanromex.openbot.model.pojos.internal.history.IFormFileItem
import app.network.RetrofitClient
import app.network.api.FormUploadApi
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import remote.ChatFormSubmitter
import remote.ChatFormSubmitter.SubmitResult

/**
 * Submits an API form through FormUploadApi: the request values and the form's field values
 * (label -> value) as text parts, each chosen file as a file part named by its field's label.
 * Delivers null on success, SERVER_ERROR when the service refuses it and NETWORK_ERROR when it
 * can't be reached.
 */
class FormUploadSubmitter : ChatFormSubmitter {
    private val gson = Gson()

    override suspend fun submitForm(
        form: IChatFormItem,
        botId: String?,
        inputId: String?,
        journeyId: String?,
        languageCode: String?,
        messageType: String?,
        messageId: String?,
        nodeId: Int?,
        onSubmit: String?,
        token: String?,
        respondName: String?,
        respondType: String?,
        sessionId: String?,
        sessionToken: Any?,
        userName: String?,
        userInput: String?,
        displayName: String?
    ): SubmitResult? = withContext(Dispatchers.IO) {
        // The map is ordered and mutable so the form's values can be added to it. nodeId is sent
        // as text, and a sessionToken that isn't a String is serialized to JSON. userName falls
        // back to displayName.
        val values = linkedMapOf(
            "botId" to botId, "inputId" to inputId, "journeyId" to journeyId,
            "languageCode" to languageCode, "messageType" to messageType, "messageId" to messageId,
            "nodeId" to nodeId?.toString(), "onSubmit" to onSubmit, "token" to token,
            "respondName" to respondName, "respondType" to respondType, "sessionId" to sessionId,
            "sessionToken" to sessionToken?.let { it as? String ?: gson.toJson(it) },
            "userName" to (userName ?: displayName), "userInput" to userInput
        )
        // putAll replaces existing keys, so a form entry whose label equals a request key, such as
        // "token", overrides that request value.
        values.putAll(form.toFormData())
        val textType = "text/plain".toMediaTypeOrNull()
        // Null values are dropped, so an absent value sends no part at all rather than an empty
        // one.
        val parts: Map<String, RequestBody> = values
            .mapNotNull { (key, value) -> value?.let { key to it.toRequestBody(textType) } }
            .toMap()
        // Only file fields that have a chosen file become parts. The part name falls back to
        // "file" and the filename to the file's own name. A missing or unparseable mime type gives
        // a null media type.
        val files = form.formItemContainers.flatMap { it.formsItems }
            .filterIsInstance<IFormFileItem>()
            .mapNotNull { item ->
                val file = item.file ?: return@mapNotNull null
                MultipartBody.Part.createFormData(
                    item.labelName ?: "file",
                    item.fileOriginalName ?: file.name,
                    file.asRequestBody(item.mimeType?.toMediaTypeOrNull())
                )
            }
        try {
            val api = RetrofitClient.getInstance().retrofit.create(FormUploadApi::class.java)
            val response = api.uploadFormFiles(parts, files)
            // A 2xx reply counts as success unless the body says success = false explicitly. A
            // missing body or a missing flag still counts as success.
            if (response.isSuccessful && response.body()?.success != false) null
            else SubmitResult.SERVER_ERROR
        } catch (e: Exception) {
            // Any exception thrown by the call, including one raised while reading the reply, is
            // reported as NETWORK_ERROR.
            SubmitResult.NETWORK_ERROR
        }
    }
}
