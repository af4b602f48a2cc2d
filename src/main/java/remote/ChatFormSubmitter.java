package remote;

import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChatFormSubmitter {
    /**
     * Suspend-style: the outcome arrives through cont as a SubmitResult. Only form and cont are
     * NotNull. nodeId is a boxed Integer, so it may be null.
     */
    @Nullable
    Object submitForm(@NotNull IChatFormItem form, @Nullable String botId,
                      @Nullable String inputId, @Nullable String journeyId,
                      @Nullable String languageCode, @Nullable String messageType,
                      @Nullable String messageId, @Nullable Integer nodeId,
                      @Nullable String onSubmit, @Nullable String token,
                      @Nullable String respondName, @Nullable String respondType,
                      @Nullable String sessionId, @Nullable Object sessionToken,
                      @Nullable String userName, @Nullable String userInput,
                      @Nullable String displayName, @NotNull Continuation<? super SubmitResult> cont);

    /**
     * Lets callers tell a server-side failure from a network one.
     */
    enum SubmitResult { SERVER_ERROR, NETWORK_ERROR }
}
