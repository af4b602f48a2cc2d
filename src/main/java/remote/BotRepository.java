package remote;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The bot's per-user settings on top of SessionRepository: language and conversation.
 */
public interface BotRepository extends SessionRepository {
    @Nullable
    Object saveDefaultLanguageCode(@NotNull String languageCode, @NotNull Continuation<? super Unit> cont);

    /**
     * The language the user chose, else the bot's default; null when neither is stored.
     */
    @Nullable
    Object getLanguageCode(@NotNull Continuation<? super String> cont);

    @Nullable
    Object saveLanguageCode(@NotNull String languageCode, @NotNull Continuation<? super Unit> cont);

    @Nullable
    Object getConversationId(@NotNull Continuation<? super String> cont);

    @Nullable
    Object onMessageSent(@NotNull Continuation<? super Unit> cont);
}
