/*
 * Holds FAQ autocomplete state for the lambda classes: lazily created repositories, suggestion and
 * loading LiveData with public mutable backing fields, and user and session ids that stay null
 * until assigned.
 */
package app.chat

import ai.lanromex.openbot.model.pojos.internal.faqautocomplete.IFaqAutoCompleteItem
import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.database.AppDatabase
import kotlinx.coroutines.Dispatchers
import livechat.ChatRepositoryImpl
import livechat.IoRepository

class FaqAutoCompleteViewModel(application: Application) : NetworkStateViewModel(application) {

    /**
     * Repositories are built on first access, so AppDatabase is opened only once chatRepository is
     * used.
     */
    val ioRepository by lazy { IoRepository(Dispatchers.IO) }
    val chatRepository by lazy {
        ChatRepositoryImpl(
            Dispatchers.Default,
            Dispatchers.IO,
            AppDatabase.get(application)
        )
    }

    val mutableSuggestions = MutableLiveData<List<IFaqAutoCompleteItem>>()
    val suggestions: LiveData<List<IFaqAutoCompleteItem>> get() = mutableSuggestions

    val mutableLoading = MutableLiveData<Boolean>()
    val loading: LiveData<Boolean> get() = mutableLoading

    var userId: String? = null
    var sessionId: String? = null

}
