package remote;

import ai.lanromex.openbot.model.pojos.internal.livechat.ILiveChatForm;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface LiveChatFormRemote {
    /**
     * Both accountId and token may be null when fetching the form.
     */
    @Nullable
    Object fetchLiveChatForm(@Nullable String accountId,
                                                     @Nullable String token,
                                                     @NotNull Continuation<? super ILiveChatForm> cont);

    /**
     * Each value goes into the agent connect request field of the same name, the OS and screen
     * values into its device info. Unlike fetch, channel is NotNull here, and fetchApi is a
     * primitive that can't be null.
     */
    @Nullable
    Object submitLiveChatForm(@Nullable String botId,
                              @NotNull String channel,
                              @Nullable String displayOutput,
                              boolean fetchApi,
                              @Nullable Object formData,
                              @Nullable String prevLangCode,
                              @Nullable String sessionId,
                              @Nullable String settingId,
                              @Nullable String userId,
                              @Nullable String userIntId,
                              @Nullable String userIntName,
                              @Nullable String os,
                              @Nullable String osVersion,
                              @Nullable Integer screenWidth,
                              @Nullable Integer screenHeight,
                              @Nullable String displayMode,
                              @Nullable String userName,
                              @NotNull Continuation<? super Boolean> cont);
}
