/*
 * Base for tables in one SQLite database shared per process. The constructor opens or reuses the
 * static connection, runs the table's create statement, and wraps the name in Table for queries.
 * Subclasses supply storing and paging of rows.
 */
package app.stat;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

/**
 * 统计数据库（__Baidu_Stat_SDK_db）里的一张表，构造时按createSql建表
 */
public abstract class BaseTable {
    public static SQLiteDatabase database;
    public final Table table;

    public BaseTable(Context context, String name, String createSql) {
        SQLiteDatabase db;
        // 每个进程只打开一次
        synchronized (BaseTable.class) {
            // Reopens when there is no connection, the connection was closed, or it points at a
            // different path, as a context with another database directory would give.
            if (database == null || !database.isOpen() || !database.getPath().equals(context.getDatabasePath("__Baidu_Stat_SDK_db").getPath())) {
                database = context.openOrCreateDatabase("__Baidu_Stat_SDK_db", 0, null);
            }
            db = database;
        }
        // Runs on every construction, so the statement must not fail when the table already
        // exists.
        db.execSQL(createSql);
        this.table = new Table(db, name);
    }

    public abstract long saveRecord(String time, String content);

    public abstract ArrayList listBetween(int start, int end);

    /**
     * 按column倒序，从第start行起最多end行
     */
    public Cursor queryRange(String column, int start, int end) {
        // Becomes ORDER BY column DESC LIMIT start, end. SQLite reads this as skip start rows and
        // return at most end rows, so (0, 10) gives the ten newest.
        return table.query(null, null, null, null, null, column + " desc", start + ", " + end);
    }

    public static class Table {
        public final SQLiteDatabase db;
        public final String name;

        public Table(SQLiteDatabase db, String name) {
            this.db = db;
            this.name = name;
        }

        public Cursor query(String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
            return db.query(name, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
        }
    }
}
