/*
 * Handles belt packets for NewBeltDetectionService2. Three tagged values arrive one per packet:
 * each of the first two is stored and answered with the next fixed command, and the third turns
 * the stored trio into tilt angles, a posture log line and a roll count. Every packet then also
 * reaches the service's command, detector and breath-status handlers. Sent-data callbacks carry
 * three x/y/z samples that feed the breath processor and advance the sample count that paces
 * reports.
 */
package listener;

import android.content.Context;
import android.text.format.DateFormat;

import com.calrorio.snoringcare.service.belt.NewBeltDetectionService2;

import app.belt.BeltClient;
import app.belt.LogFormatter;
import app.belt3.DetectionTaskRunnable;
import app.download.SnoreUtils;
import app.motion.MotionState;
import bluetooth.DataListener;

public class Belt2PacketHandler implements DataListener {
    /**
     * Counts angle readings that came at least 2000 samples after the previous one; every 30th of
     * these starts a report task.
     */
    public int batchCount;
    public final NewBeltDetectionService2 service;

    public Belt2PacketHandler(NewBeltDetectionService2 svc) {
        this.service = svc;
    }

    @Override
    public void onState(int sigStrength) {
        // Logs the signal strength that readRemoteRssi below asks for, together with the latest
        // three angles.
        SnoreUtils.writeStringToFile(DateFormat.format("yyyy-MM-dd HH:mm:ss", System.currentTimeMillis())
                + ";rssi;" + sigStrength + ";angle:" + service.tiltLeftRatio + "_" + service.tiltRightRatio + "_" + service.tiltAngle, service.logFile, true);
    }


    @Override
    public void onDataReceived(byte[] rawData) {
        String hexPayload = SnoreUtils.bytesToHex(rawData, false);
        // parseShortValue gives -1 when the tag is absent, so at most one branch below runs per
        // packet.
        int posVal = SnoreUtils.parseShortValue("2A", hexPayload);
        int negVal = SnoreUtils.parseShortValue("2B", hexPayload);
        int zVal = SnoreUtils.parseShortValue("2C", hexPayload);

        if (posVal != -1) {
            service.leftCount = posVal;
            byte[] buf = new byte[8];
            SnoreUtils.hexToBytes("032b000000000000", buf);
            ((BeltClient) service.deviceLink.delegate).writeData(buf);
        } else if (negVal != -1) {
            service.rightCount = negVal;
            byte[] buf = new byte[8];
            SnoreUtils.hexToBytes("032c000000000000", buf);
            ((BeltClient) service.deviceLink.delegate).writeData(buf);
        } else if (zVal != -1) {
            service.tiltState = zVal;

            // Each angle is atan(a / sqrt(b² + c²)) in degrees; for example left 0, right 0 and
            // tilt 100 give 0, 0 and 90 before the sign step below.
            double temp = 0.0;
            temp = (double) service.leftCount;    //pitch
            int temp1 = service.rightCount;
            int temp2 = service.tiltState;
            temp = temp / Math.sqrt(temp1 * temp1 + temp2 * temp2);
            service.tiltLeftRatio = Math.atan(temp) * 180 / Math.PI;

            temp = (double) service.rightCount;    //roll
            temp1 = service.tiltState;
            temp2 = service.leftCount;
            temp = temp / Math.sqrt(temp1 * temp1 + temp2 * temp2);
            service.tiltRightRatio = Math.atan(temp) * 180 / Math.PI;

            temp = (double) service.tiltState;    //yaw
            temp1 = service.leftCount;
            temp2 = service.rightCount;
            temp = temp / Math.sqrt(temp1 * temp1 + temp2 * temp2);
            service.tiltAngle = Math.atan(temp) * 180 / Math.PI;

            // Folds the third angle into a posture: 90 minus its size, negated unless the first
            // angle is negative, so the example's 90 becomes -(90 - 90) = 0.
            if (service.tiltLeftRatio < 0) {
                service.tiltAngle = 90 - Math.abs(service.tiltAngle);
            } else {
                service.tiltAngle = -(90 - Math.abs(service.tiltAngle));
            }

            String line = System.currentTimeMillis() + "_" + service.tiltAngle + ",";
            service.pendingText = service.pendingText + line;

            // A jump of over 30 degrees from the previous reading counts as a roll, except while
            // the breath listener reports AWAKE.
            if (Math.abs(service.peakRatio - service.tiltAngle) > 30) {
                if (service.sleepState != MotionState.AWAKE) {
                    service.cycleCount += 1;
                }
            }
            service.peakRatio = service.tiltAngle;
            // idleCount grows by 3 per data callback, so this measures samples since the last
            // angle reading: under 2000 sends a fixed command, otherwise it polls RSSI and may
            // start a report.
            if (service.idleCount - service.lastPeakTime < 2000) {
                String tmpHex = "0123000100000000";
                byte[] tmpBv = new byte[8];
                SnoreUtils.hexToBytes(tmpHex, tmpBv);
                ((BeltClient) service.deviceLink.delegate).writeData(tmpBv);
            } else {
                if (((BeltClient) service.deviceLink.delegate).gatt != null) {
                    ((BeltClient) service.deviceLink.delegate).gatt.readRemoteRssi();
                }
                if (++batchCount % 30 == 0) {
                    Context context = service.getApplicationContext();
                    SnoreUtils.writeStringToFile(LogFormatter.formatTimestamp("yyyy-MM-dd HH:mm:ss", new StringBuilder(),
                            "calculateAndSaveIntermediateResults start"), service.logFile, true);
                    new Thread(new DetectionTaskRunnable(service, context)).start();
                }
            }

            // Updated on every angle reading, so the 2000-sample gap is measured between
            // consecutive readings, not since the last report.
            service.lastPeakTime = service.idleCount;
        }

        // These run for every packet, whether or not it carried one of the three tags.
        service.handleCommand(hexPayload);
        service.detector.handleCommand(hexPayload);
        service.breathWriter.handleStatus(hexPayload);
    }

    @Override
    public void onDataSent(byte[] outboundData) {
        service.idleCount += 3;
        // Needs at least 18 bytes: nine shorts from consecutive byte pairs, read in order as three
        // x/y/z samples.
        short x1 = SnoreUtils.bytesToShort(outboundData[0], outboundData[1]);
        short y1 = SnoreUtils.bytesToShort(outboundData[2], outboundData[3]);
        short z1 = SnoreUtils.bytesToShort(outboundData[4], outboundData[5]);
        short x2 = SnoreUtils.bytesToShort(outboundData[6], outboundData[7]);
        short y2 = SnoreUtils.bytesToShort(outboundData[8], outboundData[9]);
        short z2 = SnoreUtils.bytesToShort(outboundData[10], outboundData[11]);
        short x3 = SnoreUtils.bytesToShort(outboundData[12], outboundData[13]);
        short y3 = SnoreUtils.bytesToShort(outboundData[14], outboundData[15]);
        short z3 = SnoreUtils.bytesToShort(outboundData[16], outboundData[17]);
        service.breathProcessor.process(x1, y1, z1);
        service.breathProcessor.process(x2, y2, z2);
        service.breathProcessor.process(x3, y3, z3);
    }
}
