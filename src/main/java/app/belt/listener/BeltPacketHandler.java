/*
 * Turns each belt notification into hex and drives a three-step position read: a 2A reply stores
 * leftCount and requests 2B, a 2B reply stores rightCount and requests 2C, and a 2C reply stores
 * tiltState and appends a timestamped roll value to pendingText. Separately, a packet tagged 08
 * adds a flag record to pendingData and the log file, and every packet is then passed to the
 * detector.
 */
package app.belt.listener;

import com.calrorio.snoringcare.service.belt.BeltDetectionService;

import app.belt.BeltClient;
import app.download.SnoreUtils;
import audio.TextJoiner;
import bluetooth.DataListener;

public class BeltPacketHandler implements DataListener {
    public final BeltDetectionService service;

    public BeltPacketHandler(BeltDetectionService svc) {
        this.service = svc;
    }

    @Override
    public void onState(int sigStrength) {
        // 不做任何事
    }

    @Override
    public void onDataReceived(byte[] rawData) {
        String hexPayload = SnoreUtils.bytesToHex(rawData, false);
        // parseShortValue gives -1 for an absent tag; the else-if chain handles at most one tag
        // per packet, checking 2A first.
        int posVal = SnoreUtils.parseShortValue("2A", hexPayload);
        int negVal = SnoreUtils.parseShortValue("2B", hexPayload);
        int zVal = SnoreUtils.parseShortValue("2C", hexPayload);

        if (posVal != -1) {
            service.leftCount = posVal;
            byte[] buf = new byte[8];
            SnoreUtils.hexToBytes("032b000000000000", buf);
            ((BeltClient)service.deviceLink.delegate).writeData(buf);
        }else if (negVal != -1) {
            service.rightCount = negVal;
            byte[] buf = new byte[8];
            SnoreUtils.hexToBytes("032c000000000000", buf);
            ((BeltClient)service.deviceLink.delegate).writeData(buf);
        }else if (zVal != -1) {
            service.tiltState = zVal;
            double angle1 = 0.0;
            angle1 = (double)service.leftCount;    //pitch
            int component2 = service.rightCount;
            int component3 = service.tiltState;
            // Example: left 100, right 0 and tilt 100 give angle1 = atan(100/100) = 45 degrees;
            // angle2 below is also 45, so rollRaw = -(90 - 45) = -45, and with left -100 it
            // becomes +45.
            angle1 = angle1 / Math.sqrt(component3 * component3 + component2 * component2);

            angle1 = Math.atan(angle1) * 180.0 / 3.141592653589793;

            double angle2 = 0.0;
            angle2 = (double)service.tiltState;
            component2 = service.leftCount;
            component3 = service.rightCount;
            angle2 = angle2 / Math.sqrt(component2 * component2 + component3 * component3);
            angle2 = Math.atan(angle2) * 180.0 / 3.141592653589793;

            double rollRaw = 0.0;
            // If all three components are zero, both ratios are 0/0, so rollRaw ends up NaN.
            if (angle1 < 0.0) {
                rollRaw = 90.0 - Math.abs(angle2);
            }else {
                rollRaw = -(90.0 - Math.abs(angle2));
            }

            String line = System.currentTimeMillis() + "_" + rollRaw + ",";
            service.pendingText = service.pendingText + line;
        }

        String sensorVal = SnoreUtils.getValueIfTagged08(hexPayload);
        if (!"".equals(sensorVal)) {
            String inBin = SnoreUtils.hexToBinary16(sensorVal);
            // Characters at index 8 and 9 of the binary string become bit10 and bit11; the
            // pendingData record ends with a comma, the log line does not.
            int bit10 = Integer.parseInt(inBin.substring(8, 9));
            int bit11 = Integer.parseInt(inBin.substring(9, 10));
            long ts = System.currentTimeMillis();
            String record = bit10 + "_0_0_" + ts + "_" + bit11;
            record += ",";
            service.pendingData = TextJoiner.join(new StringBuilder(), service.pendingData, record);
            SnoreUtils.writeStringToFile(bit10 + "_0_0_" + ts + "_" + bit11, service.logFile, true);
        }

        service.detector.handleCommand(hexPayload);
    }

    @Override
    public void onDataSent(byte[] outboundData) {
    }
}
