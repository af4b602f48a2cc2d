/*
 * Matches a trimmed address against Android's built-in email address pattern.
 */
@file:JvmName("EmailValidator")

package strings

import android.util.Patterns

fun isValidEmail(email: String): Boolean = Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches()
