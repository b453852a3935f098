/*
 * Creates the SQLite schema for stored snore reports: an osahsReport table and a beltReport table,
 * each with an autoincrement id, a reportStatus flag, a uid and the measured values.
 * SnoreReportStore opens the database as Snore.db at version 1 and reads and writes both tables by
 * column name, so a column renamed here must also be renamed there.
 */
package snore.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class SnoreDatabaseHelper extends SQLiteOpenHelper {

    /**
     * 传入数据库对象和对象的版本
     *
     * @param context context
     * @param name    name
     * @param factory factory
     * @param version version
     */
    public SnoreDatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // The factory argument is not passed on; null makes SQLite use its default cursor factory.
        super(context, name, null, version);
    }

    /**
     * 创建表
     */

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // SQLiteOpenHelper runs onCreate only when the database file is first created, so columns
        // added here do not reach an existing install unless the version changes.
        sqLiteDatabase.execSQL(
                "create table osahsReport ("
                        + "id INTEGER primary key autoincrement, "
                        + "reportStatus INTEGER, "
                        + "uid BIGINT, "
                        + "severity INTEGER, "
                        + "AI FLOAT, "
                        + "HI FLOAT, "
                        + "AHI FLOAT, "
                        + "snoreCount INTEGER, "
                        + "snoreDuration INTEGER, "
                        + "snoreDecibel INTEGER, "
                        + "reportStopTime BIGINT, "
                        + "reportStartTime BIGINT, "
                        + "snorePcmLocalPath TEXT, "
                        + "waveData TEXT, "
                        + "TZFrame1 TEXT, "
                        + "TZFrame2 TEXT, "
                        + "TZFrame3 TEXT, "
                        + "TZFrame4 TEXT, "
                        + "TZFrame5 TEXT)"
        );

        // In beltReport, startTime is the key SnoreReportStore uses to choose between insert and
        // update and to find rows to mark. beltWavCollection holds the offset_count pairs built by
        // saveReport, and reportVersion is written as 2.
        sqLiteDatabase.execSQL(
                "create table beltReport ("
                        + "id INTEGER primary key autoincrement, "
                        + "reportStatus INTEGER, "
                        + "uid BIGINT, "
                        + "severity INTEGER, "
                        + "AI FLOAT, "
                        + "HI FLOAT, "
                        + "AHI FLOAT, "
                        + "startTime BIGINT, "
                        + "stopTime BIGINT, "
                        + "snoreTime INTEGER, "
                        + "snoreCount INTEGER, "
                        + "snoreDecibel INTEGER, "
                        + "beltStatusCollection TEXT, "
                        + "beltWavCollection TEXT, "
                        + "stringSleepingPosition TEXT, "
                        + "snoreAudioLocalPath TEXT, "
                        + "noBreathSecondsCount INTEGER, "
                        + "noBreathTimesCount INTEGER, "
                        + "breathingRateMsgStr TEXT, "
                        + "deepSleepingTime BIGINT, "
                        + "lightSleepingTime BIGINT, "
                        + "sleepingTag TEXT, "
                        + "rollTimesCount INTEGER, "
                        + "sleepingScore FLOAT, "
                        + "reportVersion INTEGER, "
                        + "averageBreathingRate FLOAT, "
                        + "TZFrame1 TEXT, "
                        + "TZFrame2 TEXT, "
                        + "TZFrame3 TEXT, "
                        + "TZFrame4 TEXT, "
                        + "TZFrame5 TEXT)"
        );
    }

    /**
     * SQLiteOpenHelper calls this only when the version given to the constructor is higher than
     * the one stored in the file; the store passes 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int i, int i1) {
    }
}
