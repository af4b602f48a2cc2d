package strings

import android.app.Activity
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData

/**
 * Error messages for the screen: callers post from any thread, the activity observes errors and
 * shows each one.
 */
object ErrorNotifier {
    val errors = MutableLiveData<String>()

    fun showError(vm: AndroidViewModel, message: String) {
        errors.postValue(message)
    }

    fun width(activity: Activity): Int = activity.resources.displayMetrics.widthPixels

    fun height(activity: Activity): Int = activity.resources.displayMetrics.heightPixels
}
