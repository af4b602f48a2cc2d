/*
 * Declares a Kotlin suspend-style fetch of the welcome items list from a required base URL, with
 * an optional token and locale, delivering the list through the continuation.
 */
package remote;

import ai.lanromex.openbot.model.pojos.internal.engagement.IWelcomeDataItem;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface WelcomeSource {
    @Nullable
    Object fetchWelcomeItems(@NotNull String baseUrl,
                                                     @Nullable String token,
                                                     @Nullable String locale,
                                                     @NotNull Continuation<? super List<IWelcomeDataItem>> cont);
}
