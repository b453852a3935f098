/*
 * Receives breath-sensor results for NewBeltDetectionService2. Motion states and pause lengths go
 * into the pending status string, motion states also go to the sleep tracker, and breathing rate
 * and amplitude go into the breathing file.
 */
package listener;

import com.calrorio.snoringcare.service.belt.NewBeltDetectionService2;

import app.download.SnoreUtils;
import app.motion.MotionSample;
import app.motion.MotionState;
import breath.DataCallback;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Belt2SnoreListener implements DataCallback {
    public final NewBeltDetectionService2 service;

    public Belt2SnoreListener(NewBeltDetectionService2 svc) {
        this.service = svc;
    }

    @Override
    public void onMotionState(double value, MotionState motionState) {
        // sleepState is read by Belt2PacketHandler, which counts no rolls while it is AWAKE.
        service.sleepState = motionState;
        String str = value + ",";
        service.pendingStatus = service.pendingStatus + str;
        service.waveFilter.addSample(new MotionSample(value, motionState));
    }

    @Override
    public void onStopped() {

        service.waveFilter.recordEvent(-1);
    }

    @Override
    public void onMotionUpdate(double s, MotionState s1) {
    }

    @Override
    public void onSnoreValue(float snoreValue) {

        int tempSnore = (int) snoreValue;
        // Pause lengths are truncated and written as negatives, so 12.7 s becomes "-12," and
        // stands apart from the rate entries; sampleCount counts pauses and eventCount sums their
        // seconds.
        String temp = tempSnore * (-1) + ",";
        service.pendingStatus += temp;
        service.sampleCount += 1;
        service.eventCount += tempSnore;
    }

    @Override
    public void onRespRate(int respRate) {
    }

    @Override
    public void onBreathData(double value, double respEnv) {
        // US symbols keep a dot as the decimal mark on any locale; for example 16.456 and 3.2 are
        // written as the line "16.46,3.2".
        DecimalFormat decimal = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        value = Double.parseDouble(decimal.format(value));
        respEnv = Double.parseDouble(decimal.format(respEnv));
        String breathRecord = value+","+respEnv;
        SnoreUtils.writeStringToFile(breathRecord, service.breathFile, true);
    }

    @Override
    public void onRatio(float value, float total) {
    }

    @Override
    public void onStarted() {

    }
}
