package app.motion;

import java.util.ArrayList;

/**
 * Summary of one night from the belt's motion and breath data. The stage list holds
 * "state_timestamp" entries: each state lasted until its timestamp, from the entry before it or
 * from the start. State 3 is deep sleep and 2 light sleep.
 */
public class SleepSummary {
    public long deepSleepingTime;
    public long lightSleepingTime;
    public String sleepingTag;
    public float sleepingScore;
    public float averageBreathingRate;
    public int noBreathSecondsCount;
    public int noBreathTimesCount;
    public int rollTimesCount;

    public SleepSummary(ArrayList<String> events, long startTime, double averageBreathingRate) {
        this.averageBreathingRate = (float) averageBreathingRate;
        StringBuilder tag = new StringBuilder();
        long from = startTime;
        for (String event : events) {
            String[] parts = event.split("_");
            int state = Integer.parseInt(parts[0]);
            long until = Long.parseLong(parts[1]);
            if (state == 3) {
                deepSleepingTime += until - from;
            } else if (state == 2) {
                lightSleepingTime += until - from;
            }
            from = until;
            tag.append(event).append(",");
        }
        this.sleepingTag = tag.toString();
    }
}
