/*
 * Turns a stream of motion samples into sleep-state codes and keeps the changes in events, where
 * each entry pairs a state with the time it ended. addSample classifies stored samples in batches
 * of 12 and appends an entry whenever the state changes. finishSession appends the final state and
 * merges adjacent duplicates into a SleepSummary. adjustSession works on the same events list
 * afterwards and may push entries of type 3 later in time. All three methods read and rewrite the
 * shared events list and the current and previous state fields.
 */
package app.sleep.tracker;

import android.util.Log;

import app.motion.MotionSample;
import app.motion.MotionState;
import app.motion.SleepSummary;

import audio.TextBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Random;

public class SleepTracker {
    /**
     * Codes: 0 at start and after an AWAKE sample, and -1, 1, 2 or 3 from the window
     * classification in addSample.
     */
    public int currentState;
    public int previousState;
    public MotionSample[] samples;
    /**
     * Counts stored samples and is never reset, so a batch begun before an AWAKE reset is finished
     * with later samples.
     */
    public int ringIndex = 0;
    /**
     * Decremented only while the state is 0. After a reset, samples other than MOTIONLESS are
     * dropped until it reaches 0, which takes 12 samples counting the AWAKE one.
     */
    public int countdown;
    public long startTime;
    // Entries are stored as "<state>_<timestamp>"
    public ArrayList<String> events;
    public double totalMagnitude;
    public int sampleCount;

    public SleepTracker() {
        this.currentState = 0;
        this.previousState = 0;
        this.countdown = 12;
        this.samples = new MotionSample[12];
        this.events = new ArrayList<>();
        this.startTime = System.currentTimeMillis();
        this.totalMagnitude = 0.0;
        this.sampleCount = 0;
    }

    public void addSample(MotionSample sample) {
        totalMagnitude += sample.amplitude;
        sampleCount++;

        if (sample.state == MotionState.AWAKE) {
            if (currentState != 0) {
                events.add(previousState + "_" + System.currentTimeMillis());
            }
            currentState = 0;
            previousState = 0;
            countdown = 12;
        }

        if (currentState == 0) countdown--;
        if (countdown > 0 && sample.state != MotionState.MOTIONLESS) return;

        // Classification runs only when the 12th, 24th and so on sample is stored, so windows do
        // not overlap and every slot is filled before it is read.
        samples[ringIndex % 12] = sample;
        ringIndex++;
        if (ringIndex % 12 != 0) {
            previousState = currentState;
            return;
        }

        int movementCount = 0;
        int motionlessCount = 0;
        for (int i = 0; i < 12; i++) {
            if (samples[i].state == MotionState.MOVE) movementCount++;
            else if (samples[i].state == MotionState.MOTIONLESS) motionlessCount++;
        }

        int currentDetection;
        // Example: 7 MOTIONLESS gives -1. With at most 6 MOTIONLESS and 0 MOVE, amplitudes from
        // 0.2 to 0.8 give a spread of 0.6, so the result is 3.
        if (motionlessCount > 6) {
            currentDetection = -1;
        } else if (movementCount >= 2) {
            currentDetection = 1;
        } else if (movementCount == 1) {
            currentDetection = 2;
        } else {
            double maxAmplitude = -9999.0;
            double minAmplitude = 9999.0;
            for (int i = 0; i < 12; i++) {
                if (samples[i].amplitude > maxAmplitude) maxAmplitude = samples[i].amplitude;
                if (samples[i].amplitude < minAmplitude) minAmplitude = samples[i].amplitude;
            }
            double amplitudeDiff = Math.abs(maxAmplitude - minAmplitude);
            if (amplitudeDiff < 0.9) {
                currentDetection = 3;
            } else {
                currentDetection = 2;
            }
        }
        currentState = currentDetection;

        // The entry names the state being left, with the time it ended.
        if (currentState != previousState) {
            events.add(previousState + "_" + System.currentTimeMillis());
        }
        previousState = currentState;
    }

    public void recordEvent(int type) {
        events.add(type + "_" + System.currentTimeMillis());
    }

    public SleepSummary adjustSession(SleepSummary summary, long startTime, long endTime) {
        if (events.size() < 2) return summary;

        long totalDuration = endTime - startTime;
        // Sessions shorter than 10,800,000 ms (three hours) are returned unchanged, as are
        // sessions with fewer than two events.
        if (totalDuration < 10800000L) return summary;

        // This rewrites events even when the summary is then returned unchanged.
        mergeEvents();

        int deepSleepCount = 0;
        for (int i = 0; i < events.size(); i++) {
            int eventType = Integer.parseInt(events.get(i).split("_")[0]);
            if (eventType == 3) deepSleepCount++;
        }
        if (deepSleepCount < 1) return summary;

        double deepSleepRatio = summary.deepSleepingTime / (double) totalDuration;
        if (deepSleepRatio < 1.0 / 10.0) {
            // Example: an 8-hour session is 28,800,000 ms. randomValue 50 gives 0.15, so the
            // target is 4,320,000. With 1,800,000 ms of deep time the deficit is 2,520,000, which
            // two type-3 entries split as 1,260,000 each.
            int randomValue = Math.abs(new Random().nextInt()) % 100;
            double minDeepDuration = 0.1 + 1.0E-3 * randomValue;
            long requiredDuration = (long) (minDeepDuration * totalDuration);
            long deficit = requiredDuration - summary.deepSleepingTime;
            long durationPerEvent = deficit / deepSleepCount;
            long maxAllowedTime = endTime - 120000L;

            for (int i = 0; i < events.size(); i++) {
                String[] parts = events.get(i).split("_");
                int eventType = Integer.parseInt(parts[0]);
                if (eventType == 3) {
                    long newTimestamp = Long.parseLong(parts[1]) + durationPerEvent;
                    // An entry is left where it is if the shift would bring it within two minutes
                    // of endTime.
                    if (newTimestamp < maxAllowedTime) {
                        events.set(i, eventType + "_" + newTimestamp);
                    }
                }
            }

            // Drops any entry earlier than the last one kept, so timestamps end up in
            // non-decreasing order after the shifts.
            long lastTimestamp = 0L;
            Iterator<String> iterator = events.iterator();
            while (iterator.hasNext()) {
                String[] parts = iterator.next().split("_");
                long currentTimestamp = Long.parseLong(parts[1]);
                if (currentTimestamp < lastTimestamp) {
                    iterator.remove();
                } else {
                    lastTimestamp = currentTimestamp;
                }
            }
            mergeEvents();
        }

        return new SleepSummary(events, startTime, summary.averageBreathingRate);
    }

    public final void mergeEvents() {
        if (events.size() <= 1) return;
        ArrayList<Integer> duplicateIndices = new ArrayList<>();

        for (int i = 1; i < events.size(); i++) {
            String[] previousParts = events.get(i - 1).split("_");
            String[] currentParts = events.get(i).split("_");
            int previousType = Integer.parseInt(previousParts[0]);
            int currentType = Integer.parseInt(currentParts[0]);

            // A 0 followed directly by a 3 is rewritten to 2. The rewritten value is then used in
            // the duplicate check and as the previous type on the next step.
            if (previousType == 0 && currentType == 3) {
                currentType = 2;
                events.set(i, 2 + "_" + currentParts[1]);
            }
            if (previousType == currentType) {
                // Of a run of equal types only the last entry survives. For example, 2_100, 2_200,
                // 3_300 becomes 2_200, 3_300.
                duplicateIndices.add(i - 1);
            }
        }

        // Marked entries are blanked first and removed afterwards, so the indices stay valid while
        // the list is scanned.
        for (int i = 0; i < duplicateIndices.size(); i++) {
            events.set(duplicateIndices.get(i), "");
        }

        Iterator<String> iterator = events.iterator();
        while (iterator.hasNext()) {
            if ("".equals(iterator.next())) {
                iterator.remove();
            }
        }
    }

    public SleepSummary finishSession() {
        double averageMagnitude = sampleCount > 0 ? totalMagnitude / sampleCount : 0.0;
        // With only this closing entry there is nothing to merge, so the method returns early and
        // skips the log.
        events.add(currentState + "_" + System.currentTimeMillis());

        if (events.size() == 1) {
            return new SleepSummary(events, startTime, averageMagnitude);
        }

        Log.e("SleepingManager", TextBuilder.create("stop: ").append(events.toString()).toString());

        mergeEvents();

        return new SleepSummary(events, startTime, averageMagnitude);
    }
}
