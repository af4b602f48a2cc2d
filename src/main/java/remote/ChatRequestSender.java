package remote;

import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoResponseParams;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Every overload delivers a Boolean through cont. Most parameters are Strings, so arguments passed
 * in the wrong order still compile.
 */
public interface ChatRequestSender {
    /**
     * The only overload that takes option lists, tabular params and form or query maps. Every
     * argument except cont may be null.
     */
    @Nullable
    Object sendRequest(@Nullable List<String> options,
                       @Nullable String baseUrl,
                       @Nullable String sessionId,
                       @Nullable Boolean confidential,
                       @Nullable String intent,
                       @Nullable String chatId,
                       @Nullable String locale,
                       @Nullable String token,
                       @Nullable String message,
                       @Nullable String redirectFormName,
                       @Nullable ITabularInfoResponseParams tabular,
                       @Nullable Map<String, String> formParams,
                       @Nullable Map<String, String> queryParams,
                       @Nullable String mappedMessage,
                       @Nullable Object actionButtonParams,
                       @Nullable String liveFormCompleted,
                       @NotNull Continuation<? super Boolean> cont);

    /**
     * Here message comes before chatId, but the next overload puts chatId first. Both are Strings,
     * so swapped arguments are not caught.
     */
    @Nullable
    Object sendRequest(@Nullable String baseUrl,
                       @Nullable String sessionId,
                       @Nullable String token,
                       @Nullable String intent,
                       @Nullable String locale,
                       @Nullable String redirectFormName,
                       @Nullable String redirectUrl,
                       @Nullable Integer chatState,
                       @Nullable String message,
                       @Nullable String chatId,
                       @Nullable String mappedMessage,
                       @Nullable Object actionButtonParams,
                       @Nullable String liveFormCompleted,
                       @NotNull Continuation<? super Boolean> cont);

    /**
     * liveFormCompleted comes before actionButtonParams here, the reverse of the overloads above.
     */
    @Nullable
    Object sendRequest(@Nullable String baseUrl,
                       @Nullable String sessionId,
                       @Nullable String token,
                       @Nullable String intent,
                       @Nullable String locale,
                       @Nullable String redirectFormName,
                       @Nullable String redirectUrl,
                       @Nullable String userContext,
                       @Nullable String sessionExtra,
                       @Nullable String chatId,
                       @Nullable String message,
                       @Nullable String mappedMessage,
                       @Nullable String liveFormCompleted,
                       @Nullable Object actionButtonParams,
                       @Nullable String feedback,
                       @Nullable String extra,
                       @NotNull Continuation<? super Boolean> cont);

    /**
     * The only overload whose baseUrl and sessionId are NotNull. Here extra is an Object, not a
     * String, and feedback is last.
     */
    @Nullable
    Object sendRequest(@NotNull String baseUrl,
                       @NotNull String sessionId,
                       @Nullable String token,
                       @Nullable Boolean tabularFlag,
                       @Nullable String buttonId,
                       @Nullable String buttonVal,
                       @Nullable String redirectForm,
                       @Nullable String redirectUrl,
                       @Nullable String chatId,
                       @Nullable Object extra,
                       @Nullable String message,
                       @Nullable String sources,
                       @Nullable String feedback,
                       @NotNull Continuation<? super Boolean> cont);
}
