/*
 * Declares a Kotlin suspend-style loader that yields a bot's chat window config for a required bot
 * id and an optional language code.
 */
package remote;

import ai.lanromex.openbot.model.pojos.internal.botsettings.IBotChatWindowConfig;

import kotlin.coroutines.Continuation;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface BotConfigSource {
    @Nullable
    Object loadBotConfig(@NotNull String botId, @Nullable String languageCode,
                         @NotNull Continuation<? super IBotChatWindowConfig> cont);
}
