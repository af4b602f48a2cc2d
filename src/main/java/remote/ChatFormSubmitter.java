package remote;

import ai.lanromex.openbot.model.pojos.internal.chat.IChatFormItem;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ChatFormSubmitter {
    /**
     * Suspend-style: the outcome arrives through cont as a SubmitResult. Only form and cont are
     * NotNull. flag is a boxed Integer, so it may be null.
     */
    @Nullable
    Object submitForm(@NotNull IChatFormItem form, @Nullable String baseUrl,
                      @Nullable String sessionId, @Nullable String extraA,
                      @Nullable String extraB, @Nullable String extraC,
                      @Nullable String extraD, @Nullable Integer flag,
                      @Nullable String channel, @Nullable String token,
                      @Nullable String locale, @Nullable String extraE,
                      @Nullable String extraF, @Nullable Object data,
                      @Nullable String extraG, @Nullable String extraH,
                      @Nullable String extraI, @NotNull Continuation<? super SubmitResult> cont);

    /**
     * Lets callers tell a server-side failure from a network one.
     */
    enum SubmitResult { SERVER_ERROR, NETWORK_ERROR }
}
