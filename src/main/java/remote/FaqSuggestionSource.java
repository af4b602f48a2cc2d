package remote;

import ai.lanromex.openbot.model.pojos.internal.faqautocomplete.IFaqAutoCompleteItem;

import java.util.List;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface FaqSuggestionSource {
    /**
     * Suspend-style: the suggestion list arrives through cont. baseUrl must be non-null; token and
     * locale may be null.
     */
    @Nullable
    Object fetchSuggestions(@NotNull String baseUrl,
                                                    @Nullable String token,
                                                    @Nullable String locale,
                                                    @NotNull Continuation<? super List<IFaqAutoCompleteItem>> cont);
}
