/*
 * Points id storage at a hidden directory under the app's files dir. It reads and writes whole
 * files there, either as plain UTF-8 or as Base64 of it.
 */
package app.stat;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * cuid文件的存放目录：files/.cuid_store
 */
public class StoragePaths {
    public final StorageDirs dirs;

    public StoragePaths(Context context) {
        this.dirs = new StorageDirs(new File(context.getFilesDir(), ".cuid_store"));
    }

    public static class StorageDirs {
        public final File root;

        public StorageDirs(File root) {
            this.root = root;
            // Created at construction. A failed mkdirs is not checked, so later reads return null
            // and writes throw.
            root.mkdirs();
        }

        public File storeDir() {
            return root;
        }

        /**
         * encoded: 文件里存的是Base64
         */
        public String read(String name, boolean encoded) {
            String content = FileBytes.read(new File(storeDir(), name));
            // A missing file gives null whether or not encoded is set.
            if (content == null || !encoded) {
                return content;
            }
            try {
                return new String(Base64.decode(content, Base64.NO_WRAP), StandardCharsets.UTF_8);
            } catch (IllegalArgumentException e) {
                // Invalid Base64 gives null instead of throwing.
                return null;
            }
        }

        public void write(String name, String content, boolean encoded) throws Exception {
            // Replaces any existing file. With encoded true, the UTF-8 bytes are Base64-encoded on
            // a single line.
            String text = encoded ? Base64.encodeToString(content.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP) : content;
            try (FileOutputStream out = new FileOutputStream(new File(storeDir(), name))) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        }
    }
}
