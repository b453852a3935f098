/*
 * Writer that sends text to the Android debug log, one log entry per line. Characters build up in
 * buffer until a newline, which logs and clears it. flush and close log any partial line.
 */
package util.common;

import android.util.Log;

import java.io.Writer;

@Deprecated
public class LogWriter extends Writer {
    public final String tag;
    public StringBuilder buffer = new StringBuilder(128);

    public LogWriter(String tag) {
        this.tag = tag;
    }

    public final void flushBuffer() {
        if (buffer.length() > 0) {
            Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }

    @Override
    public void close() {
        flushBuffer();
    }

    @Override
    public void flush() {
        flushBuffer();
    }

    @Override
    public void write(char[] data, int off, int len) {
        for (int i = 0; i < len; i++) {
            char c = data[off + i];
            // The newline itself is never logged. An empty line produces no entry, because
            // flushBuffer skips an empty buffer. A '\r' before '\n' stays in the logged text.
            if (c == '\n') {
                flushBuffer();
            } else {
                buffer.append(c);
            }
        }
    }
}
