package remote;

import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatForm;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LiveChatFormRemote {
    /**
     * Both baseUrl and sessionId may be null when fetching the form.
     */
    @Nullable
    Object fetchLiveChatForm(@Nullable String baseUrl,
                                                     @Nullable String sessionId,
                                                     @NotNull Continuation<? super ILiveChatForm> cont);

    /**
     * Unlike fetch, sessionId is NotNull here. streaming is a primitive and can't be null, while
     * firstId and secondId are boxed and may be. Many adjacent parameters are Strings, so wrong
     * order still compiles.
     */
    @Nullable
    Object submitLiveChatForm(@Nullable String baseUrl,
                              @NotNull String sessionId,
                              @Nullable String chatId,
                              boolean streaming,
                              @Nullable Object body,
                              @Nullable String first,
                              @Nullable String last,
                              @Nullable String email,
                              @Nullable String mobile,
                              @Nullable String alt,
                              @Nullable String bot,
                              @Nullable String brand,
                              @Nullable String user,
                              @Nullable Integer firstId,
                              @Nullable Integer secondId,
                              @Nullable String firstTag,
                              @Nullable String secondTag,
                              @NotNull Continuation<? super Boolean> cont);
}
