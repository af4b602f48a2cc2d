/*
 * Declares a Kotlin suspend-style fetch of a list of chat items; the base URL, session id, token
 * and raw response Bundle may all be null, and only the continuation is required.
 */
package remote;

import ai.lanromex.openbot.model.pojos.internal.chat.IChatItem;

import android.os.Bundle;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChatItemSource {
    @Nullable
    Object fetchChatItems(@Nullable String baseUrl,
                                                  @Nullable String sessionId,
                                                  @Nullable String token,
                                                  @Nullable Bundle rawResponse,
                                                  @NotNull Continuation<? super List<? extends IChatItem>> cont);
}
