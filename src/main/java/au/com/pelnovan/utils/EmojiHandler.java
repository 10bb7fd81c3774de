/*
 * Two inverse static conversions. encodeJava writes each surrogate char as a six-character
 * backslash-u escape in upper-case hex. decodeJava scans for such escapes and restores only those
 * whose value is a surrogate. Null passes through both unchanged.
 */
package au.com.pelnovan.utils;

/**
 * Message text for transport: characters outside the Basic Multilingual Plane (emoji) travel as Java
 * escapes of their UTF-16 halves ("\uD83D\uDE00"), which any server text column can hold.
 */
public class EmojiHandler {

    public static String encodeJava(String text) {
        if (text == null)
            return null;
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            // Each half is escaped on its own, so an unpaired surrogate is escaped too; every
            // other char, accented letters included, is copied as is.
            if (Character.isSurrogate(c))
                out.append(String.format("\\u%04X", (int) c));
            else
                out.append(c);
        }
        return out.toString();
    }

    public static String decodeJava(String text) {
        if (text == null)
            return null;
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Needs a backslash, a 'u' and four more chars; the bounds check keeps substring from
            // running past the end of the text.
            if (c == '\\' && i + 6 <= text.length() && text.charAt(i + 1) == 'u') {
                try {
                    char decoded = (char) Integer.parseInt(text.substring(i + 2, i + 6), 16);
                    if (Character.isSurrogate(decoded)) {
                        out.append(decoded);
                        i += 6;
                        continue;
                    }
                } catch (NumberFormatException ignored) {
                }
            }
            out.append(c);
            i++;
        }
        return out.toString();
    }
}
