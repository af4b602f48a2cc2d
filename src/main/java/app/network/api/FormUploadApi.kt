/*
 * Declares a suspend multipart POST that sends named form fields plus prebuilt file parts.
 */
package app.network.api

import ai.lanromex.openbot.model.pojos.external.apiresponses.form.FormSubmitResponse
import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap

interface FormUploadApi {

    @Multipart
    @POST("https://assistant.example/chatbot_backend/form_file_upload")
    suspend fun uploadFormFiles(
        @PartMap formData: Map<String, @JvmSuppressWildcards RequestBody>,
        @Part files: List<MultipartBody.Part>
    ): Response<FormSubmitResponse>
}
