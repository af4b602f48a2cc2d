/*
 * Declares Kotlin suspend-style storage for an auth token and a user id: saves require non-null
 * values, loads yield strings, and clearing completes with Unit.
 */
package remote;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SessionRepository {
    @Nullable
    Object saveToken(@NotNull String token, @NotNull Continuation<? super Unit> cont);

    @Nullable
    Object saveUserId(@NotNull String userId, @NotNull Continuation<? super Unit> cont);

    @Nullable
    Object loadToken(@NotNull Continuation<? super String> cont);

    @Nullable
    Object loadUserId(@NotNull Continuation<? super String> cont);

    @Nullable
    Object clearSession(@NotNull Continuation<? super Unit> cont);
}
