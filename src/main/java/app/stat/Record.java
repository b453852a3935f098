/*
 * One stored row: its row id, the time string and the content.
 */
package app.stat;

/**
 * RecordTable的一行
 */
public class Record {
    public final long id;
    public final String time;
    public final String content;

    public Record(long id, String time, String content) {
        this.id = id;
        this.time = time;
        this.content = content;
    }
}
