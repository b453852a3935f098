package app.belt;

/**
 * One belt night as the local store keeps it until it is reported; the store marks rows by
 * startTime.
 */
public class BeltReport {
    public long startTime;
    public long stopTime;
    public float ai;
    public float hi;
    public float ahi;
    public int snoreTime;
    public int snoreCount;
    public int snoreDecibel;
    /** belt events "b7_0_0_ts_b6," */
    public String beltStatusCollection;
    /** wave messages */
    public String beltWavCollection;
    /** posture "ts_angle," */
    public String stringSleepingPosition;
    public String snoreAudioLocalPath;
    public String breathingRateMsgStr;
    public String sleepingTag;
    public int noBreathSecondsCount;
    public int noBreathTimesCount;
    public int rollTimesCount;
    public int reportVersion;
    public long deepSleepingTime;
    public long lightSleepingTime;
    public float sleepingScore;
    public float averageBreathingRate;
}
