/*
 * Stateless static helpers for sleep-recording data. Most parsers take comma-separated records
 * whose fields are joined by underscores. They turn these into counts, summed durations or flat
 * lists of alternating chart values, with times normalised to a fraction of a start-to-end span.
 * Other helpers convert between hex text, bytes and shorts, format times, sizes and weekdays, and
 * write lines to files on external storage. parseShortValue relies on hexToBytes and bytesToShort,
 * and formatFileSize relies on getFolderSize.
 */
package app.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Formatter;
import java.util.Locale;
import java.util.Random;

import audio.TextBuilder;
import math.MathUtils;
import text.NumberText;

/**
 * Description：工具类
 */

public class SnoreUtils {

    /**
     * Uses whole hours from two hours upward and whole minutes below, truncating in both cases.
     * For example, 7,200,000 ms gives {"2", "h"}, while 5,400,000 ms gives {"90", "min"}.
     */
    public static String[] toHourOrMinuteParts(long millis) {
        String[] parts = new String[2];
        long hourThreshold = 2 * 60 * 60 * 1000;
        if (millis >= hourThreshold) {
            parts[0] = String.valueOf(millis / (60 * 60 * 1000));
            parts[1] = "h";
        } else {
            parts[0] = String.valueOf(millis / (60 * 1000));
            parts[1] = "min";
        }
        return parts;
    }

    // 超出范围时返回0000
    public static String toPaddedHex(int value) {
        if (value < 0 || value > 0xFFFF) {
            return "0000";
        }

        String hex = "" + Integer.toHexString(value);
        char[] chars = hex.toCharArray();

        StringBuilder sb = new StringBuilder();
        // Left-pads the lowercase hex digits to four characters, so 255 becomes "ff" and then
        // "00ff".
        for (int i = 0; i < 4 - chars.length; i++) {
            sb.append("0");
        }
        return sb.toString() + hex;
    }

    /**
     * Writes each short as decimal text on its own line, creating parent directories and the file
     * first. Returns false only when external storage is not mounted or the file cannot be
     * created. An IOException while writing is printed and the method still returns true.
     */
    public static boolean writeShortsToFile(short[] shortArray, File file, boolean append) {
        FileOutputStream out;
        BufferedWriter bufWriter;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String fileUrl = file.getParent();
            if (fileUrl != null) {
                File fileDir = new File(fileUrl);
                if (!fileDir.exists()) {
                    boolean mkdirs = fileDir.mkdirs();
                    Log.d("TAG", TextBuilder.newBuilder("mkdirs: ").append(fileDir.getPath()).append(" ").append(mkdirs).toString());
                }
            }
            boolean exists = file.exists();
            if (!exists) {
                try {
                    exists = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    exists = false;
                }
            }
            if (exists) {
                try {
                    out = new FileOutputStream(file, append);              //true表示在文件末尾追加内容
                    OutputStreamWriter outStream = new OutputStreamWriter(out);
                    bufWriter = new BufferedWriter(outStream);
                    for (short i : shortArray) {
                        String shortStr = "" + i;
                        bufWriter.write(shortStr);
                        bufWriter.newLine();
                    }
                    bufWriter.flush();
                    bufWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Follows the same flow as writeShortsToFile but writes one string followed by a line
     * separator.
     */
    public static boolean writeStringToFile(String line, File file, boolean append) {
        FileOutputStream out;
        BufferedWriter bufWriter;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String fileUrl = file.getParent();
            if (fileUrl != null) {
                File fileDir = new File(fileUrl);
                if (!fileDir.exists()) {
                    boolean mkdirs = fileDir.mkdirs();
                    Log.d("TAG", TextBuilder.newBuilder("mkdirs: ").append(fileDir.getPath()).append(" ").append(mkdirs).toString());
                }
            }
            boolean exists = file.exists();
            if (!exists) {
                try {
                    exists = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    exists = false;
                }
            }
            if (exists) {
                try {
                    out = new FileOutputStream(file, append);              //true表示在文件末尾追加内容
                    OutputStreamWriter outStream = new OutputStreamWriter(out);
                    bufWriter = new BufferedWriter(outStream);
                    bufWriter.write(line);
                    bufWriter.newLine();
                    bufWriter.flush();
                    bufWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Follows the same flow again, writing each non-null element as its own line; null elements
     * are skipped.
     */
    public static boolean writeLinesToFile(String[] lines, File file, boolean append) {
        FileOutputStream out;
        BufferedWriter bufWriter;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            String fileUrl = file.getParent();
            if (fileUrl != null) {
                File fileDir = new File(fileUrl);
                if (!fileDir.exists()) {
                    boolean mkdirs = fileDir.mkdirs();
                    Log.d("TAG", TextBuilder.newBuilder("mkdirs: ").append(fileDir.getPath()).append(" ").append(mkdirs).toString());
                }
            }
            boolean exists = file.exists();
            if (!exists) {
                try {
                    exists = file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                    exists = false;
                }
            }
            if (exists) {
                try {
                    out = new FileOutputStream(file, append);              //true表示在文件末尾追加内容
                    OutputStreamWriter outStream = new OutputStreamWriter(out);
                    bufWriter = new BufferedWriter(outStream);
                    for (String line : lines) {
                        if (line != null) {
                            bufWriter.write(line);
                            bufWriter.newLine();
                        }
                    }
                    bufWriter.flush();
                    bufWriter.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Renders each byte as two uppercase hex digits with no separator, and negative bytes print as
     * their unsigned value. With reverse set, the last byte comes first, so {0x01, 0xAB} gives
     * "01AB" or, reversed, "AB01".
     */
    public static String bytesToHex(byte[] data, boolean reverse) {
        StringBuilder sb = new StringBuilder(data.length * 3);
        Formatter formatter = new Formatter(sb);
        if (!reverse) {
            for (int i = 0; i < data.length; i++) {
                if (i < data.length - 1) {
                    formatter.format("%02X", data[i]);
                } else {
                    formatter.format("%02X", data[i]);
                }
            }
        } else {
            for (int i = data.length - 1; i >= 0; i--) {
                if (i > 0) {
                    formatter.format("%02X", data[i]);
                } else {
                    formatter.format("%02X", data[i]);
                }
            }
        }

        formatter.close();
        return sb.toString();
    }


    /**
     * Returns the Chinese weekday label for a millisecond time, computed arithmetically from the
     * two-digit year, month and day of the device-local date text.
     */
    public static String getChineseWeekday(long time) {
        String str = DateFormat.format("yy-MM-dd", time).toString();
        String[] strs = str.split("-");
        int y = Integer.parseInt(strs[0]);//年
        int m = Integer.parseInt(strs[1]);//月
        int d = Integer.parseInt(strs[2]) + 1;//日，加1使结果1对应周一
        if (m == 1 || m == 2) {//1,2月相当于上一年的13,14月
            m += 12;
            y--;
        }
        // Applies a weekday congruence to the adjusted day, month and year. With the extra day
        // added above, a remainder of 1 means Monday through 6 meaning Saturday, and 0 falls to
        // the default Sunday case.
        int result = (d + 2 * m + 3 * (m + 1) / 5 + y + y / 4 - y / 100 + y / 400) % 7;
        String res;
        switch (result) {
            case 1:
                res = "周一";
                break;
            case 2:
                res = "周二";
                break;
            case 3:
                res = "周三";
                break;
            case 4:
                res = "周四";
                break;
            case 5:
                res = "周五";
                break;
            case 6:
                res = "周六";
                break;
            default:
                res = "周日";
        }
        return res;
    }

    /**
     * Splits minutes into hours and remainder, so 135 gives "2时15分".
     */
    public static String formatHourMinute(int min) {
        int h = min / 60;
        int m = min - h * 60;
        return h + "时" + m + "分";
    }

    /**
     * Takes seconds: 3725 gives 62 minutes, hence "1时2分5秒".
     */
    public static String formatHourMinuteSecond(int Second) {
        int minute = Second / 60;
        int h = minute / 60;
        int m = minute - h * 60;
        int s = Second - minute * 60;
        return h + "时" + m + "分" + s + "秒";
    }

    /**
     * The input is treated as milliseconds and divided by 1000 first. Each part is zero-padded to
     * two digits when under 10 and joined with " : ", so 3,723,000 gives "01 : 02 : 03". Hours of
     * 100 or more are printed in full.
     */
    public static String formatElapsed(long Second) {
        String str;
        // hh:mm:ss
        long second = Second / 1000;
        long minute = second / 60;
        long h = minute / 60;
        long m = minute - h * 60;
        long s = second - 3600 * h - 60 * m;
        if (h < 10) {
            str = "0" + h;
        } else {
            str = NumberText.concat("", h);
        }

        if (m < 10) {
            str += " : " + "0" + m;
        } else {
            str += " : " + m;
        }
        if (s < 10) {
            str += " : " + "0" + s;
        } else {
            str += " : " + s;
        }

        return str;
    }

    /**
     * Deletes depth-first, and children are always handled with flag true. flag only decides
     * whether the starting path itself is removed, so flag false empties a directory but keeps it.
     * A directory is deleted only if it is empty after its children are processed. Empty paths do
     * nothing, and any exception is printed and stops the walk.
     */
    public static void deleteRecursively(String fileOrDirectory, boolean flag) {
        if (!TextUtils.isEmpty(fileOrDirectory)) {
            try {
                File file = new File(fileOrDirectory);
                if (file.isDirectory()) {
                    File[] subFiles = file.listFiles();
                    for (int i = 0; i < subFiles.length; i++) {
                        deleteRecursively(subFiles[i].getAbsolutePath(), true);
                    }
                }

                if (flag) {
                    if (file.isDirectory()) {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    } else {
                        file.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 格式化单位
     */
    public static int dpToPx(Context context, int dpValue) {
        // The cast truncates the float pixel value toward zero, so 3dp at density 1.5 gives 4.5
        // and then 4. dpToPxFloat keeps the fraction.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    public static float dpToPxFloat(Context context, int dpValue) {
        return TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }

    /**
     * 计算文件的大小
     */
    public static String formatFileSize(File file) throws Exception {
        // Under 1024 bytes the raw count is formatted with "#.00", so 512 gives "512.00B" and 0
        // gives ".00B". Larger sizes are divided by 1024 per unit step and rounded half-up to two
        // places, so 1536 bytes prints "1.50K". T is the last unit, so anything larger stays in T.
        long size = getFolderSize(file);
        String byteStr;
        DecimalFormat df = new DecimalFormat("#.00");
        double kiloNum = (double) size / 1024;
        byteStr = df.format(size);
        if (kiloNum < 1) {
            byteStr = byteStr + "B";
        } else {
            double megaNum = kiloNum / 1024;
            if (megaNum < 1) {
                byteStr = new BigDecimal(Double.toString(kiloNum)).setScale(2,
                        BigDecimal.ROUND_HALF_UP).toPlainString() + "K";
            } else {
                double gigaNum = megaNum / 1024;
                if (gigaNum < 1) {
                    byteStr = new BigDecimal(Double.toString(megaNum)).setScale(2,
                            BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
                } else {
                    // 只能是G或T
                    double teraNum = gigaNum / 1024;

                    if (teraNum < 1) {
                        byteStr = new BigDecimal(Double.toString(gigaNum)).setScale(2,
                                BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
                    } else {
                        byteStr = new BigDecimal(teraNum)
                                .setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
                    }
                }
            }
        }
        return byteStr;
    }

    /**
     * 取得文件的大小
     */
    public static long getFolderSize(File f) throws Exception {
        // Sums file lengths recursively through subdirectories. Any exception is printed and the
        // sum gathered so far is returned. A path that lists no array, such as a plain file,
        // therefore yields 0.
        long size = 0;
        try {
            File flist[] = f.listFiles();
            for (int i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    size = size + getFolderSize(flist[i]);
                } else {
                    size = size + flist[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }


    /**
     * Requires at least four characters. When the first two are "08", the next two are returned,
     * so "08AB" gives "AB"; any other tag, or null, gives the empty string.
     */
    public static String getValueIfTagged08(String textContent) {
        if (textContent == null) {
            return "";
        }

        String tag = textContent.substring(0, 2);
        String value = textContent.substring(2, 4);
        if ("08".equals(tag)) {
            return value;
        } else {
            return "";
        }
    }

    /**
     * Counts records by their first underscore field: type 1 goes to index 0, every other number
     * to index 1, and index 2 holds the total. For example, "1_a,0_b,1_c" gives [2, 1, 3]. Empty
     * or null input returns all zeros.
     */
    public static int[] countByType(String string) {
        int[] countArray = new int[3];
        if ("".equals(string) || string == null) {
            return countArray;
        }
        String[] data = string.split(",");
        int count1 = 0;
        int count0 = 0;
        for (String sample : data) {
            String[] temp = sample.split("_");
            int type = Integer.parseInt(temp[0]);
            if (type == 1) {
                count1++;
            } else {
                count0++;
            }
        }
        countArray[0] = count1;
        countArray[1] = count0;
        countArray[2] = count1 + count0;

        return countArray;
    }

    /**
     * Produces alternating (level, x) pairs for each "time_value" record, where x is the record
     * time's fraction of the start1-to-start2 span. A zero span returns an empty list, and any
     * parse or index failure clears the list, so callers get all points or none.
     */
    public static ArrayList<Float> computeSegmentValues(Long start1, Long start2, String string, ArrayList<Float> filterList) {
        ArrayList<Float> floatValues = new ArrayList<>();

        float duration = start2 - start1;
        if ("".equals(string) || string == null || duration == 0) {
            return floatValues;
        }

        String[] data = string.split(",");
        int sign = new Random().nextInt() < 0 ? -1 : 1;
        float sum = 0.0f;
        try {
            int ii = 0;
            for (String sample : data) {
                String[] temp = sample.split("_");
                float value = Float.parseFloat(temp[1]);
                // Values within ±30 become level 0, values of 30 or more become 60, and values of
                // -30 or less become -60; for example, 45 gives 60.
                if (Math.abs(value) < 30) {
                    sum = 0.0f;
                } else if (value >= 30) {
                    sum = 60.0f;
                } else {
                    sum = -60.0f;
                }
                // filterList holds span fractions. Each odd index from 3 upward pairs with the
                // element two before it to form a window (i-2, i], which is scaled to absolute
                // time.
                if (filterList.size() >= 4) {
                    int lastMatched = ii;
                    for (int i = 3; i < filterList.size(); ) {
                        float leftX = filterList.get(i - 2) * duration + start1;
                        float rightX = filterList.get(i) * duration + start1;
                        if (Long.parseLong(temp[0]) > leftX && Long.parseLong(temp[0]) <= rightX) {
                            // Since i is odd here, each matching window shifts the level by 10
                            // times the random sign. Positive levels move down when the sign is 1
                            // and up when it is -1, so 60 becomes 50 or 70.
                            if (sum < 0) {
                                sum += (i % 2) * 10 * sign;
                            } else {
                                sum -= (i % 2) * 10 * sign;
                            }

                            // The sign is redrawn whenever the matching window index differs from
                            // the one stored in ii for the previous record.
                            if (ii != i) {
                                sign = new Random().nextInt() < 0 ? -1 : 1;
                            }
                            lastMatched = i;
                        }
                        i += 2;
                    }
                    ii = lastMatched;
                }

                floatValues.add(sum);
                float x = (Long.parseLong(temp[0]) - start1) / duration;
                floatValues.add(x);
            }
        } catch (Exception e) {
            e.printStackTrace();
            floatValues.clear();
        }

        return floatValues;
    }

    /**
     * Adds up gaps longer than one minute between consecutive snore-record times, taken from the
     * first field. A gap counts once if some rr time (fourth field) minus the gap's start lies
     * within ten minutes of t0. For example, times 0 and 120,000 with rr time 300,000 and t0
     * 300,000 add 120,000.
     */
    public static long sumSnoreDuration(long t0, String snoreFile, String rr) {

        if ("".equals(rr) || rr == null) {
            return 0;
        }
        if ("".equals(snoreFile) || snoreFile == null) {
            return 0;
        }
        String[] data = snoreFile.split(",");
        ArrayList<Long> list1 = new ArrayList<>();
        for (String sample : data) {
            String[] temp = sample.split("_");
            list1.add(Long.valueOf(temp[0]));
        }
        data = rr.split(",");
        ArrayList<Long> list2 = new ArrayList<>();
        for (String sample : data) {
            String[] temp = sample.split("_");
            list2.add(Long.valueOf(temp[3]));
        }

        long duration = 0;
        for (int i = 0; i < list1.size() - 1; i++) {
            long delta = list1.get(i + 1) - list1.get(i);
            if (delta > 60 * 1000) {
                for (int j = 0; j < list2.size(); j++) {
                    long tempDuration = list2.get(j) - list1.get(i);
                    if (Math.abs(tempDuration - t0) < 10 * 60 * 1000) {
                        duration += delta;
                        break;
                    }
                }
            }
        }

        return duration;
    }

    /**
     * Emits alternating (y, x) pairs, where y is the first field and x is the fourth field's time
     * as a fraction of the span. With tStart 0 and tEnd 1000, "2_a_b_250" gives 2.0 and then 0.25.
     * A number that fails to parse clears the list.
     */
    public static ArrayList<Float> parseFloatSegments(long tStart, long tEnd, String flag) {
        ArrayList<Float> list = new ArrayList<>();

        long tDuration = tEnd - tStart;
        if ("".equals(flag) || flag == null || tDuration == 0) {
            return list;
        }

        String[] data = flag.split(",");
        try {
            for (String sample : data) {
                String[] temp = sample.split("_");
                float y = Float.parseFloat(temp[0]);
                list.add(y);
                float x = (Long.parseLong(temp[3]) - tStart) / (float) tDuration;
                list.add(x);

            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
            list.clear();
        }
        return list;
    }

    /**
     * The frame is four tag characters ("04" plus tag), four hex value characters and a
     * two-character length. The method returns the value as an unsigned 16-bit number only when
     * the tag matches and the length is "01", and -1 otherwise. With tag "12", "041200FF01" gives
     * 255.
     */
    public static int parseTaggedHexValue(String tag, String textContent) {

        if (textContent == null) {
            return -1;
        }

        String tag40 = textContent.substring(0, 4);
        String value = textContent.substring(4, 8);
        String length = textContent.substring(8, 10);
        if (("04" + tag).equals(tag40) && "01".equals(length)) {
            return Integer.valueOf(value, 16);
        } else {
            return -1;
        }
    }

    /**
     * Applies the same frame check as parseTaggedHexValue, but reads the value characters as a
     * signed short. So "0412FFFE01" with tag "12" gives -2 rather than 65534.
     */
    public static int parseShortValue(String tag, String textContent) {
        if (textContent == null) {
            return -1;
        }

        String tag40 = textContent.substring(0, 4);
        String length = textContent.substring(8, 10);
        if (("04" + tag).equals(tag40) && "01".equals(length)) {
            byte[] temp = new byte[8];
            hexToBytes(textContent, temp);
            short value = bytesToShort(temp[2], temp[3]);
            return value;
        } else {
            return -1;
        }
    }

    /**
     * Emits alternating (x, y) pairs, the reverse order of the other parsers. x is the first field
     * divided by the span length without subtracting tStart, so times are offsets from the start;
     * y is the second field.
     */
    public static ArrayList<Float> parseSmoothedSeries(long tStart, long tEnd, String trend) {
        ArrayList<Float> list = new ArrayList<>();

        long tDuration = tEnd - tStart;
        if ("".equals(trend) || trend == null || tDuration == 0) {
            return list;
        }
        try {
            String[] data = trend.split(",");
            for (String sample : data) {
                String[] temp = sample.split("_");
                list.add(Long.parseLong(temp[0]) / (float) tDuration);
                list.add(Float.valueOf(temp[1]));
            }
        } catch (Exception e) {
            e.printStackTrace();
            list.clear();
            return list;
        }

        // Odd indices hold y, which is scaled by 10,000 and capped at 1: 5,000 becomes 0.5 and
        // 15,000 becomes 1.0.
        for (int i = 1; i < list.size(); i += 2) {
            float row = list.get(i) / 10000.0f;
            if (row > 1) {
                row = 1.0f;
            }
            list.set(i, row);
        }
        return list;
    }

    /**
     * convert a hexadecimal string to a byte array
     *
     * @param hexStr   hexadecimal string
     * @param byteData byte array
     * @return number of bytes written
     */
    public static int hexToBytes(String hexStr, byte[] byteData) {
        // Non-hex characters are skipped, and each pair of hex digits fills one byte, high nibble
        // first. For example, "0A-1F" writes 0x0A and 0x1F and returns 2. A trailing odd digit is
        // stored but not counted, and byteData must hold every byte written.
        int len = 0;
        if (hexStr != null) {
            boolean highDataNibble = false;
            int idx = 0;
            for (int i = 0; i < hexStr.length(); i++) {
                char ch = hexStr.charAt(i);
                if ((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'f') || (ch >= 'A' && ch <= 'F')) {
                    if (highDataNibble) {
                        // The previous digit already shifted the high nibble into place; adding
                        // the low nibble completes the byte.
                        byteData[idx] += (byte) Character.digit(hexStr.charAt(i), 16);
                        idx++;
                    } else {
                        byteData[idx] = (byte) (Character.digit(hexStr.charAt(i), 16) << 4);
                    }
                    highDataNibble = !highDataNibble;
                }
            }
            len = idx;
        }
        return len;
    }

    /**
     * Parses hex and left-pads the binary text to 16 digits: "1F" is 31, which is "11111" and then
     * "0000000000011111".
     */
    public static String hexToBinary16(String hex) {
        int number = Integer.valueOf(hex, 16);
        String binary = Integer.toBinaryString(number);
        StringBuilder sb = new StringBuilder(binary);

        // 在string的头部补0
        char[] chars = sb.toString().toCharArray();
        for (int i = 0; i < 16 - chars.length; i++) {
            sb.insert(0, "0");
        }
        return sb.toString();
    }

    public static short bytesToShort(byte b0, byte b1) {
        // Masking with 0xFF stops sign extension, so 0xFF and 0xFE combine to 0xFFFE, which the
        // cast makes -2.
        return (short) (((b0 & 0xFF) << 8) | (b1 & 0xFF));
    }

    public static boolean isEmptyOrNull(String string) {
        // The literal text "null" also counts as empty.
        return string == null || string.equals("") || string.equals("null");
    }

    /**
     * Under an hour this returns whole minutes; from one hour up it returns hours, rounding up
     * when the leftover exceeds 30 minutes. So 45 min gives 45, 90 min gives 1 and 95 min gives 2.
     */
    public static int minutesRounded(long lengthMillis) {
        int minutes = (int) (lengthMillis / 1000 / 60);
        int hour = minutes / 60;
        minutes = minutes - 60 * hour;
        if (hour == 0) {
            return minutes;
        } else if (minutes > 30) {
            return hour + 1;
        } else {
            return hour;
        }
    }

    /**
     * Samples every (length / nBreath)-th record and counts them in 30-minute buckets by record
     * time from zero. With three or more buckets, the counts are smoothed into 10 points per
     * consecutive triple; otherwise the raw counts are returned.
     */
    public static ArrayList<Float> buildSmoothedCurve(long start1, long start2, int nBreath, String string) {

        ArrayList<Float> outLines = new ArrayList<>();
        if ("".equals(string) || string == null || nBreath == 0) {
            return outLines;
        }
        String[] data = string.split(",");
        if (data.length < nBreath) {
            return outLines;
        }
        int num = data.length / nBreath;
        long t = 0;
        long duration = start2 - start1;
        if (duration == 0) {
            return outLines;
        }
        int count = 0;
        for (int i = 0; i < data.length; i += num) {
            String[] temp = data[i].split("_");
            long timeStamp = Long.parseLong(temp[0]);
            // A record past the current bucket closes it: the count is emitted, the bucket
            // advances exactly 30 minutes, and that record is not counted. The last open bucket is
            // never emitted.
            if (timeStamp - t < 30 * 60 * 1000) {
                count++;
            } else {
                outLines.add((float) count);
                t = t + 30 * 60 * 1000;
                count = 0;
            }
        }

        ArrayList<Float> outPoints = new ArrayList<>();
        if (outLines.size() < 3) {
            return outLines;
        }


        int Dx = 10;
        for (int i = 2; i < outLines.size(); i += 1) {
            float y0 = outLines.get(i - 2);
            float y1 = outLines.get(i - 1);
            float y2 = outLines.get(i);
            float[] tempPoints = new float[Dx];
            float dt = (float) 1 / Dx;
            float progress = dt;
            for (int j = 0; j < Dx; j++, progress += dt) {
                // Each triple (y0, y1, y2) yields Dx points for progress 0.1 to 1.0, with a
                // quadratic term weighted by the second difference y0 - 2y1 + y2. The output
                // length is 10 × (buckets - 2).
                float yt = MathUtils.interpolate(y1, y0, progress, (y0 + y1) / 2) + (y0 - 2 * y1 + y2) / 2 * progress * progress;
                tempPoints[j] = yt;
            }
            for (int j = 0; j < tempPoints.length; j++) {
                outPoints.add(tempPoints[j]);
            }
        }

        return outPoints;
    }

    /**
     * Adds a random offset to v. A positive draw spans 0..99, otherwise nextInt() % 100 spans
     * -99..99, and the draw is taken as that percentage of up. For example, a draw of 40 with up
     * 0.5 adds 0.2.
     */
    public static double randomJitter(double v, double up, boolean positive) {

        double tempValue;
        if (positive) {
            tempValue = new Random().nextInt(100);
        } else {
            tempValue = new Random().nextInt() % 100;
        }
        tempValue = tempValue / 100.0 * up;

        // US symbols keep '.' as the decimal point, so parseDouble reads the three-decimal text in
        // any default locale.
        DecimalFormat df = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
        tempValue = Double.parseDouble(df.format(tempValue));
        v += tempValue;
        String str;
        str = df.format(v);
        return Double.parseDouble(str);
    }

    /**
     * Returns 1 minus the mean of the quieter half of sound levels (second field) over the mean of
     * all levels, rounded to three decimals. Fewer than 100 records, or an empty sound or snore
     * string, give 0. For example, a lower-half mean of 20 and an overall mean of 50 give 0.6.
     */
    public static float calculateQuietRatio(String sound, String snore) {

        if ("".equals(sound) || sound == null || "".equals(snore) || snore == null) {
            return 0.0f;
        }

        String[] data = sound.split(",");

        ArrayList<Integer> snds = new ArrayList<>();
        for (String sample : data) {
            String[] temp = sample.split("_");
            int value = Integer.parseInt(temp[1]);
            snds.add(value);
        }

        if (snds.size() < 100) {
            return 0.0f;
        }

        // Sorting ascending puts the smallest values in the first half; with an odd count, the
        // middle value counts only toward the overall sum.
        Collections.sort(snds);
        //取最小的一半作为噪音均值
        int sum1 = 0;
        int sum2 = 0;
        int count1 = 0;
        int count2 = 0;
        for (int i = 0; i < snds.size(); i++) {
            if (i < snds.size() / 2) {
                count1++;
                sum1 += snds.get(i);
            }
            count2++;
            sum2 += snds.get(i);
        }
        float sndAve = (float) sum1 / count1;
        float S = (float) sum2 / count2;

        float Qratio = 1 - sndAve / S;
        DecimalFormat df = new DecimalFormat("#.000", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.parseFloat(df.format(Qratio));
    }
}
