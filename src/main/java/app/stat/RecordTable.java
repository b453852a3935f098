/*
 * Stores and reads time-stamped text entries in one of several SQLite tables that share the
 * columns _id, time and content, with the table chosen by the kind passed to the constructor. The
 * constructor hands BaseTable a table name and the matching create statement, and saveRecord and
 * listBetween then work through the inherited table handle and queryRange. Kinds 0 to 3 append a
 * row on every save, while kind 4 and any other value first look for the newest row with the same
 * content and return its id instead of inserting. Reads copy each cursor row into a Record of id,
 * time and content and close the cursor before returning.
 */
package app.stat;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;

public class RecordTable extends BaseTable {
    /**
     * Fixed at construction and read again by saveRecord and listBetween, so the table chosen in
     * the constructor and the save policy chosen later always come from the same value.
     */
    public final int kind;
    /**
     * Kind codes 1 to 4, each mapped to its own table in the constructor; 0 has no constant but
     * still has its own branches in both methods.
     */
    private static final int KIND_LIST_APK = 1;
    private static final int KIND_LIST_ACTIVE = 2;
    private static final int KIND_LIST_APP = 3;
    private static final int KIND_LIST_TRACE = 4;

    /**
     * Two parallel conditional chains pick the table name and its create statement from kind, so
     * both always name the same table. Example: kind 2 gives app_change3 with the app_change3
     * statement, kind 4 gives app_trace3, and kind 0, 5 or -1 all fall through to ap_list3. Every
     * statement uses "if not exists", so building several RecordTable objects for the same kind
     * does not fail on a table that already exists.
     */
    public RecordTable(Context context, int kind) {
        super(context,
                (kind == KIND_LIST_APK) ? "app_apk3" :
                        (kind == KIND_LIST_ACTIVE) ? "app_change3" :
                                (kind == KIND_LIST_APP) ? "app_list3" :
                                        (kind == KIND_LIST_TRACE) ? "app_trace3" : "ap_list3",
                (kind == KIND_LIST_APK) ? "Create table if not exists app_apk3(_id Integer primary key AUTOINCREMENT,time VARCHAR(50),content TEXT);" :
                        (kind == KIND_LIST_ACTIVE) ? "Create table if not exists app_change3(_id Integer primary key AUTOINCREMENT,time VARCHAR(50),content TEXT);" :
                                (kind == KIND_LIST_APP) ? "Create table if not exists app_list3(_id Integer primary key AUTOINCREMENT,time VARCHAR(50),content TEXT);" :
                                        (kind == KIND_LIST_TRACE) ? "Create table if not exists app_trace3(_id Integer primary key AUTOINCREMENT,time VARCHAR(50),content TEXT);" :
                                                "Create table if not exists ap_list3(_id Integer primary key AUTOINCREMENT,time VARCHAR(50),content TEXT);"
        );
        // Java requires the super call first, so kind is stored only after BaseTable has been
        // given the table name and schema; nothing in this constructor reads kind after the super
        // call.
        this.kind = kind;
    }

    /**
     * Returns a row id: either the id of a newly inserted row or, for the deduplicating kinds, the
     * id of an existing row with the same content. Because _id is declared Integer primary key, it
     * is SQLite's rowid, so the value from insert and the _id read back from a query are the same
     * kind of number and callers can treat both paths alike.
     */
    @Override
    public long saveRecord(String time, String content) {
        switch (kind) {
            // Kind 1 inserts unconditionally, so saving the same content twice yields two rows
            // with two different ids.
            case KIND_LIST_APK: {
                ContentValues contentValues = new ContentValues();
                contentValues.put("time", time);
                contentValues.put("content", content);
                // SQLiteDatabase.insert returns the new rowid, which equals _id here, or -1 if the
                // insert fails; that -1 is passed straight back to the caller.
                return this.table.db.insert(this.table.name, null, contentValues);
            }
            // Kind 2 behaves exactly like kind 1: append only, writing into app_change3.
            case KIND_LIST_ACTIVE: {
                ContentValues contentValues = new ContentValues();
                contentValues.put("time", time);
                contentValues.put("content", content);
                return this.table.db.insert(this.table.name, null, contentValues);
            }
            // Kind 3 is also append only, writing into app_list3.
            case KIND_LIST_APP: {
                ContentValues contentValues = new ContentValues();
                contentValues.put("time", time);
                contentValues.put("content", content);
                return this.table.db.insert(this.table.name, null, contentValues);
            }
            // Kind 0 maps to the ap_list3 table through the constructor's final fallback, yet
            // unlike other unnamed values it is saved with a plain insert and no duplicate check.
            case 0: {
                ContentValues contentValues = new ContentValues();
                contentValues.put("time", time);
                contentValues.put("content", content);
                return this.table.db.insert(this.table.name, null, contentValues);
            }
            // Reached for kind 4 and for every value outside 0 to 3, which is the same set of
            // kinds that the constructor sends to app_trace3 or ap_list3.
            default: {
                // Reuse the newest row with the same content, insert a new one otherwise
                String[] selectionArgs = {content};
                // Asks for rows whose content equals the argument exactly, bound as a parameter
                // rather than spliced into the SQL, sorted by time descending and limited to "1".
                // Since time is a VARCHAR column the sort compares text, so the row picked is the
                // newest only when the stored time strings sort as text in time order.
                Cursor cursor = this.table.query(null, "content=? ", selectionArgs, null, null, "time desc", "1");
                int i = kind;
                ArrayList<Record> arrayList = null;
                // Each branch of this switch builds the list the same way, so the outcome does not
                // depend on which kind led here; the cursor holds at most one row because of the
                // limit.
                switch (i) {
                    case KIND_LIST_APK:
                        arrayList = new ArrayList<Record>();
                        // A null cursor or an empty result skips the column lookups and leaves the
                        // list empty, which sends control to the insert below.
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            // A fresh cursor sits before its first row, so moveToNext visits the
                            // single matching row, if any, and the loop then ends.
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            // This break only leaves the inner switch, and control continues to
                            // the cursor close and the id check below.
                            break;
                        }
                        break;
                    case KIND_LIST_ACTIVE:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case KIND_LIST_APP:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case 0:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    default:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                }
                // Closes the cursor on both the reuse path and the insert path, after its row has
                // been copied into the list, so the returned id does not depend on the cursor
                // staying open.
                if (cursor != null) {
                    cursor.close();
                }
                // A match means no new row is written. Example: content "x" saved earlier at times
                // "0930" (id 5) and "1005" (id 9) sorts "1005" first, so this returns 9 and the
                // table keeps its two rows.
                if (arrayList.size() != 0) {
                    return arrayList.get(0).id;
                }
                // No row has this content yet, so the entry is inserted like in the append-only
                // kinds; for instance, with ids up to 9 already used, AUTOINCREMENT hands out 10
                // or higher and that value is returned.
                ContentValues contentValues = new ContentValues();
                contentValues.put("time", time);
                contentValues.put("content", content);
                return this.table.db.insert(this.table.name, null, contentValues);
            }
        }
    }


    /**
     * Returns a raw ArrayList whose elements are Record objects built from _id, time and content,
     * in the order queryRange delivers them. How start and end bound the time column is decided by
     * queryRange; this method only passes them along with the column name "time". An empty or null
     * cursor gives an empty list, never null.
     */
    @Override
    public ArrayList listBetween(int start, int end) {
        ArrayList arrayList;
        // Every outer case runs the same query and copy steps; the only difference is which table
        // the instance was bound to in the constructor.
        switch (kind) {
            case KIND_LIST_APK: {
                // For kind 1 the range query reads app_apk3.
                Cursor cursor = this.queryRange("time", start, end);
                // kind is final, so inside the KIND_LIST_APK case this switch always lands on its
                // KIND_LIST_APK branch.
                switch (kind) {
                    case KIND_LIST_APK:
                        arrayList = new ArrayList<Record>();
                        // The guard avoids reading column indexes from a missing or empty result,
                        // which leaves the fresh list empty.
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            // Each row is copied into its own Record before the cursor is closed,
                            // so the list stays valid after close.
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            // Leaves only the inner switch; the cursor is closed and the list
                            // returned just below.
                            break;
                        }
                        break;
                    case KIND_LIST_ACTIVE:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case KIND_LIST_APP:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case 0:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    default:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                }
                // Both branches return the same list; the null test only decides whether there is
                // a cursor to close.
                if (cursor != null) {
                    cursor.close();
                    return arrayList;
                }
                return arrayList;
            }
            // For kind 2 the range query reads app_change3, and the inner switch lands on its
            // KIND_LIST_ACTIVE branch.
            case KIND_LIST_ACTIVE: {
                Cursor cursor = this.queryRange("time", start, end);
                switch (kind) {
                    case KIND_LIST_APK:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case KIND_LIST_ACTIVE:
                        arrayList = new ArrayList<Record>();
                        // Same empty-or-null guard as in the other cases: the returned list is
                        // then empty.
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            // Copies id, time and content of every row in the range, one Record
                            // per row.
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case KIND_LIST_APP:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case 0:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    default:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                }
                // Closing here, after the loop, is required because Records read their values
                // during the loop; closing earlier would leave no rows to read.
                if (cursor != null) {
                    cursor.close();
                    return arrayList;
                }
                return arrayList;
            }
            // For kind 3 the range query reads app_list3, and the inner switch lands on its
            // KIND_LIST_APP branch.
            case KIND_LIST_APP: {
                Cursor cursor = this.queryRange("time", start, end);
                switch (kind) {
                    case KIND_LIST_APK:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case KIND_LIST_ACTIVE:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case KIND_LIST_APP:
                        arrayList = new ArrayList<Record>();
                        // A missing column would yield index -1 from getColumnIndex; the columns
                        // read here are those of the shared schema declared in the constructor.
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case 0:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    default:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                }
                // The cursor comes from queryRange and is closed here, so no caller has to close
                // it.
                if (cursor != null) {
                    cursor.close();
                    return arrayList;
                }
                return arrayList;
            }
            // Kind 0 reads ap_list3, the same table used by kinds outside 1 to 4, and the inner
            // switch lands on its case 0 branch.
            case 0: {
                Cursor cursor = this.queryRange("time", start, end);
                switch (kind) {
                    case KIND_LIST_APK:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case KIND_LIST_ACTIVE:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case KIND_LIST_APP:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case 0:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            // Rows are copied in cursor order; this method adds no sorting of its
                            // own.
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    default:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                }
                // After this close the only result is the list built above, which is returned
                // whether or not a cursor existed.
                if (cursor != null) {
                    cursor.close();
                    return arrayList;
                }
                return arrayList;
            }
            // Reached for kind 4, which reads app_trace3, and for every other value outside 0 to
            // 3, which reads ap_list3; for all of these the inner switch lands on its default
            // branch.
            default: {
                Cursor cursor = this.queryRange("time", start, end);
                switch (kind) {
                    case KIND_LIST_APK:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case KIND_LIST_ACTIVE:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case KIND_LIST_APP:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    case 0:
                        arrayList = new ArrayList<Record>();
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                    default:
                        arrayList = new ArrayList<Record>();
                        // A null cursor or zero rows returns an empty list, so callers can iterate
                        // the result without a null check.
                        if (!(cursor == null || cursor.getCount() == 0)) {
                            int idIndex = cursor.getColumnIndex("_id");
                            int timeIndex = cursor.getColumnIndex("time");
                            int contentIndex = cursor.getColumnIndex("content");
                            // One Record is built per row in the requested range, holding its _id,
                            // time text and content text.
                            while (cursor.moveToNext()) {
                                long rowId = cursor.getLong(idIndex);
                                String rowTime = cursor.getString(timeIndex);
                                arrayList.add(new Record(rowId, rowTime, cursor.getString(contentIndex)));
                            }
                            break;
                        }
                        break;
                }
                // The cursor is closed before the list is handed back, matching the other cases.
                if (cursor != null) {
                    cursor.close();
                    return arrayList;
                }
                // Reached only when queryRange gave no cursor, in which case the list built above
                // is empty.
                return arrayList;
            }
        }
    }
}
