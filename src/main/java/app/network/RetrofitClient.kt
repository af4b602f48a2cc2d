package app.network

import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Process-wide holder for one shared Retrofit instance.
 */
class RetrofitClient(val retrofit: Retrofit) {

    companion object {

        /**
         * Volatile pairs with the double-checked lock below so other threads see a fully built
         * client once it is assigned.
         */
        @Volatile
        var instance: RetrofitClient? = null

        public fun getInstance(): RetrofitClient {

            // The outer check skips locking after creation; the inner one stops two threads from
            // both building a client.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        val logging = HttpLoggingInterceptor()
                        // BODY logs full request and response bodies, including file uploads.
                        logging.level = HttpLoggingInterceptor.Level.BODY

                        val okHttpClient =
                            OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS)
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .addInterceptor(logging)
                                .build()

                        val retrofit = Retrofit.Builder()
                            .baseUrl("https://assistant.example")
                            .client(okHttpClient)
                            .addConverterFactory(GsonConverterFactory.create())
                            .build()
                        instance = RetrofitClient(retrofit)
                    }
                }
            }


            return instance!!
        }
    }
}
