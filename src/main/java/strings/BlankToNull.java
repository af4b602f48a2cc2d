/*
 * Maps null, empty or whitespace-only strings to null and returns others unchanged.
 */
package strings;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.Nullable;

public final class BlankToNull {
    public static @Nullable String nullIfBlank(@Nullable String value) {
        return value == null || StringsKt.isBlank(value) ? null : value;
    }
}
