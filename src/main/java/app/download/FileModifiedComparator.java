/*
 * Orders File objects by ascending last-modified time, so sorting puts the oldest first; equal
 * times compare as zero.
 */
package app.download;

import java.io.File;
import java.util.Comparator;

/**
 * Description：根据文件最后修改时间对文件排序
 */

public final class FileModifiedComparator implements Comparator {

    public static final FileModifiedComparator INSTANCE = new FileModifiedComparator();

    @Override
    public final int compare(final Object o1, final Object o2) {
        // This is a raw comparator, so any element that is not a File fails this cast.
        final File f1 = (File) o1;
        final File f2 = (File) o2;
        return f1.lastModified() > f2.lastModified() ? FileLister.ZERO + 1 : (f1.lastModified() < f2.lastModified() ? FileLister.ZERO - 1 : FileLister.ZERO);
    }

}
