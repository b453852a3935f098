/*
 * Orders map entries by Integer value from largest to smallest, breaking ties by the key's index
 * in ascending order; the config argument is ignored.
 */
package app.stat;

import java.util.Comparator;
import java.util.Map;

public class EntryComparator implements Comparator {
    public EntryComparator(RecordConfig config) {
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        Map.Entry<RecordKey, Integer> lk = (Map.Entry) lhs;
        Map.Entry<RecordKey, Integer> rk = (Map.Entry) rhs;
        // For values 5 and 3 this gives 3 - 5 = -2, so the entry with 5 comes first.
        int v = ((Integer) rk.getValue()).intValue() - ((Integer) lk.getValue()).intValue();
        if (v == 0) {
            v = lk.getKey().index - rk.getKey().index;
        }
        return v;
    }
}
