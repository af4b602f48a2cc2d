/*
 * Declares one operation, sendRequest, in four overloads that send different kinds of chat
 * traffic: a tabular drop-down request, a form answer, a bot-and-user turn and a plain chat
 * message. Each follows the Kotlin suspend calling convention, taking a Continuation as its last
 * argument and returning Object, so it may hand back its result at once or the coroutine
 * suspension marker and resume cont later. In every overload that result is a Boolean. Each
 * overload also carries one session value typed only as Object beside its string ids.
 */
package remote;

import ai.lanromex.openbot.model.pojos.internal.chat.ITabularInfoResponseParams;

import java.util.List;
import java.util.Map;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Overloads of equal length clash under Java resolution: the first and third both take seventeen
 * arguments, the second and fourth fourteen, and they differ only in some slot types (List,
 * Boolean, Integer, Map or the params type against String or Object). A call that passes a bare
 * null literal in every differing slot matches both candidates and fails to compile as ambiguous,
 * so callers must pass typed variables or casts. Adding or reordering a parameter may also make an
 * existing call bind to a different overload.
 */
public interface ChatRequestSender {
    /**
     * Asks for the next drop-down of a tabular card. The only overload that takes heading lists,
     * tabular params and the chosen-value maps. Every argument except cont may be null.
     */
    @Nullable
    Object sendRequest(@Nullable List<String> headings,
                       @Nullable String inputId,
                       @Nullable String intId,
                       @Nullable Boolean isMapEnabled,
                       @Nullable String journeyId,
                       @Nullable String authToken,
                       @Nullable String messageType,
                       @Nullable String msgId,
                       @Nullable String enVal,
                       @Nullable String responseId,
                       @Nullable ITabularInfoResponseParams responseParams,
                       @Nullable Map<String, String> enMap,
                       @Nullable Map<String, String> transMap,
                       @Nullable String sessionId,
                       @Nullable Object sessionNew,
                       @Nullable String journeyName,
                       @NotNull Continuation<? super Boolean> cont);

    /**
     * Sends a form answer, with the language code the bot answers in.
     */
    @Nullable
    Object sendRequest(@Nullable String journeyId,
                       @Nullable String nodeId,
                       @Nullable String message,
                       @Nullable String displayMessage,
                       @Nullable String languageCode,
                       @Nullable String formId,
                       @Nullable String formName,
                       @Nullable Integer position,
                       @Nullable String fieldId,
                       @Nullable String fieldValue,
                       @Nullable String userId,
                       @Nullable Object sessionObject,
                       @Nullable String fieldType,
                       @NotNull Continuation<? super Boolean> cont);

    /**
     * Sends a bot message and the user's answer as one conversation turn.
     */
    @Nullable
    Object sendRequest(@Nullable String botId,
                       @Nullable String sender,
                       @Nullable String botMessage,
                       @Nullable String timestamp,
                       @Nullable String intId,
                       @Nullable String intName,
                       @Nullable String journeyId,
                       @Nullable String userContext,
                       @Nullable String conversationId,
                       @Nullable String userMessage,
                       @Nullable String receiver,
                       @Nullable String time,
                       @Nullable String userId,
                       @Nullable Object sessionObject,
                       @Nullable String socketId,
                       @Nullable String languageCode,
                       @NotNull Continuation<? super Boolean> cont);

    /**
     * Sends a chat message. The only overload whose journeyId and message are NotNull.
     */
    @Nullable
    Object sendRequest(@NotNull String journeyId,
                       @NotNull String message,
                       @Nullable String payload,
                       @Nullable Boolean isButton,
                       @Nullable String type,
                       @Nullable String botId,
                       @Nullable String intId,
                       @Nullable String intName,
                       @Nullable String userId,
                       @Nullable Object sessionObject,
                       @Nullable String socketId,
                       @Nullable String conversationId,
                       @Nullable String languageCode,
                       @NotNull Continuation<? super Boolean> cont);
}
