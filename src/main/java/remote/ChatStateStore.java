/*
 * Declares Kotlin suspend-style accessors for stored chat state, where writes complete with Unit
 * and reads yield strings through the continuation.
 */
package remote;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChatStateStore {
    @Nullable
    Object saveBotId(@NotNull String botId, @NotNull Continuation<? super Unit> cont);

    @Nullable
    Object clearBotId(@NotNull Continuation<? super Unit> cont);

    @Nullable
    Object getLastMessage(@NotNull Continuation<? super String> cont);

    @Nullable
    Object getSessionId(@NotNull Continuation<? super String> cont);

    /**
     * The continuation is typed exactly Continuation<Object>, without ? super, so only a
     * continuation of Object fits here.
     */
    @Nullable
    Object finishSession(@NotNull Continuation<Object> cont);

    @Nullable
    Object sendMessage(@NotNull Object message, @NotNull Continuation<? super Unit> cont);

    /**
     * Accepts a null sessionId, whereas saveBotId and sendMessage require non-null arguments.
     */
    @Nullable
    Object setSessionId(@Nullable String sessionId, @NotNull Continuation<? super Unit> cont);

    @Nullable
    Object getDisplayName(@NotNull Continuation<? super String> cont);
}
