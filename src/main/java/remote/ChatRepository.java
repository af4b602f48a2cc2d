package remote;

import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem;

import java.util.List;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The chat's state (session, socket, history) on top of ChatStateStore. The session object is
 * whatever the server sends as sessionObj; it goes back unchanged with every request.
 */
public interface ChatRepository extends ChatStateStore {
    @Nullable
    Object getUserId(@NotNull Continuation<? super String> cont);

    @Nullable
    Object getSessionObject(@NotNull Continuation<Object> cont);

    @Nullable
    Object saveSessionObject(@NotNull Object sessionObject, @NotNull Continuation<? super Unit> cont);

    @Nullable
    Object getSocketId(@NotNull Continuation<? super String> cont);

    @Nullable
    Object saveSocketId(@Nullable String socketId, @NotNull Continuation<? super Unit> cont);

    /**
     * Delivers null when the history could not be fetched, an empty list when there is none.
     */
    @Nullable
    Object getChatHistory(@NotNull Continuation<? super List<IChatItem>> cont);

    @Nullable
    Object getSessionToken(@NotNull Continuation<? super String> cont);
}
