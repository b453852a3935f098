/*
 * Base for external id sources. read looks up an id for a package and reports it in ReadResult,
 * and write stores one. ORDER sorts sources by ascending priority, so lower numbers are asked
 * first.
 */
package app.stat;

import java.util.Comparator;

/**
 * 其他应用提供cuid的来源，按priority从小到大询问
 */
public abstract class CuidSource {
    public static final Comparator<CuidSource> ORDER = new Comparator<CuidSource>() {
        @Override
        public int compare(CuidSource lhs, CuidSource rhs) {
            return lhs.priority - rhs.priority;
        }
    };

    public int priority;

    public abstract ReadResult read(String packageName, ReadOptions options);

    public abstract void write(WriteOptions options, CuidStore.CuidInfo info);

    public static class ReadOptions {
        public boolean enabled;
    }

    public static class WriteOptions {
    }

    /**
     * status 0: 读到了info
     */
    public static class ReadResult {
        public int status;
        public CuidStore.CuidInfo info;
    }
}
