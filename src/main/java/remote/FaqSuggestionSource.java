package remote;

import ai.lanromex.openbot.model.pojos.internal.faqautocomplete.IFaqAutoCompleteItem;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FaqSuggestionSource {
    /**
     * Suspend-style: the suggestion list arrives through cont. query must be non-null; userId and
     * sessionId may be null.
     */
    @Nullable
    Object fetchSuggestions(@NotNull String query,
                                                    @Nullable String userId,
                                                    @Nullable String sessionId,
                                                    @NotNull Continuation<? super List<IFaqAutoCompleteItem>> cont);
}
