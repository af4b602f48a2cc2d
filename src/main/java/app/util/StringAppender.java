/*
 * Appends token and separator to sb, then returns sb's whole text.
 */
package app.util;

public final class StringAppender {
    public static String appendTo(StringBuilder sb, String token, char sep) {
        sb.append(token).append(sep);
        return sb.toString();
    }
}
