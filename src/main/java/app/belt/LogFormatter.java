/*
 * Builds a log line by appending the formatted current time and then the message, with no
 * separator.
 */
package app.belt;

import android.text.format.DateFormat;

public final class LogFormatter {

    public static String formatTimestamp(String pattern, StringBuilder sb, String message) {
        sb.append(DateFormat.format(pattern, System.currentTimeMillis()));
        sb.append(message);
        return sb.toString();
    }
}
