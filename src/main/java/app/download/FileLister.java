/*
 * Lists the files in a directory whose names end with a given suffix and returns them sorted by
 * last-modified time, oldest first, using the shared comparator. A null result stands for any
 * failure.
 */
package app.download;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

public class FileLister {
    public static final int ZERO = 0;
    /**
     * Returns null when the path is not a directory, when listing yields no array, or when any
     * exception is thrown. An empty suffix matches every entry.
     */
    public static File[] listFilesBySuffix(final String directory, final String fileSuffix) {
        try {
            final File srcFile = new File(directory);
            if (srcFile.isDirectory()) {
                File[] files = srcFile.listFiles(new SuffixFileFilter(fileSuffix));
                if (files != null) {
                    Arrays.sort(files, FileModifiedComparator.INSTANCE);
                    return files;
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return null;
    }

    public static class SuffixFileFilter implements FileFilter {
        public final String suffix;

        public SuffixFileFilter(final String type) {
            suffix = type;
        }

        @Override
        public boolean accept(final File file) {
            return file != null && file.getName().endsWith(suffix);
        }
    }
}
