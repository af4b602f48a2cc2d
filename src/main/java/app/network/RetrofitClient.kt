package app.network

import java.util.concurrent.TimeUnit
import okhttp3.HttpUrl.Companion.toHttpUrl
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
         * The bot service's address: the "openbot.backend" system property, else the address the
         * APIs name. Read on every request, so it can be set after the client is built.
         */
        fun backendUrl(): String = System.getProperty("openbot.backend", "https://assistant.example")

        /**
         * Volatile pairs with the double-checked lock below so other threads see a fully built
         * client once it is assigned.
         */
        @Volatile
        private var instance: RetrofitClient? = null

        public fun getInstance(): RetrofitClient {

            // The outer check skips locking after creation; the inner one stops two threads from
            // both building a client.
            if (instance == null) {
                synchronized(this) {
                    if (instance == null) {
                        val logging = HttpLoggingInterceptor()
                        // BASIC logs request and response lines only, so no message text or upload
                        // reaches the log.
                        logging.level = HttpLoggingInterceptor.Level.BASIC

                        val okHttpClient =
                            OkHttpClient.Builder().readTimeout(60, TimeUnit.SECONDS)
                                .connectTimeout(60, TimeUnit.SECONDS)
                                .addInterceptor { chain ->
                                    // API paths are absolute: only scheme, host and port change.
                                    val backend = backendUrl().toHttpUrl()
                                    val url = chain.request().url.newBuilder().scheme(backend.scheme)
                                        .host(backend.host).port(backend.port).build()
                                    chain.proceed(chain.request().newBuilder().url(url).build())
                                }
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
