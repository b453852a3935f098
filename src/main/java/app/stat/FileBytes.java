/*
 * Reads a whole file as UTF-8 text and returns null on any error, such as a missing file.
 */
package app.stat;

import java.io.File;
import java.io.FileInputStream;
import java.nio.charset.StandardCharsets;

public class FileBytes {
    /**
     * 整个文件读成文字，读不到返回null
     */
    public static String read(File file) {
        try (FileInputStream in = new FileInputStream(file)) {
            // The buffer is sized from the file length at open. If the file shrinks, the loop
            // stops at end of stream and only the n bytes read are decoded. An empty file gives
            // "".
            byte[] bytes = new byte[(int) file.length()];
            int n = 0;
            while (n < bytes.length) {
                int r = in.read(bytes, n, bytes.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return new String(bytes, 0, n, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
