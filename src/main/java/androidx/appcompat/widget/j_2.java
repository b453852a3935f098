/*
 * Static helpers shared across the app. They cover the belt's signal math (a recursive FFT, FIR
 * filtering over a sample window and a population standard deviation) and builders for the belt's
 * 16-hex-digit command strings. They also hold static belt state and wrap small tasks: proxies,
 * list checks, error logging, advice text and the two report API calls. Every command builder
 * returns a fresh LinkedList whose order is the send order. stimulate is built on command, and
 * startStreamCommands is built on workParameterCommands.
 */
package androidx.appcompat.widget;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import app.motion.SignalCoefficients;
import app.net.ApiClient;
import app.net.ApiUrls;
import app.proxy2.InterceptingProxyHandler;
import app.proxy2.InvocationInterceptor;

import app.report.SleepRecord;

import audio.Complex;

import com.calrorio.snoringcare.R;

import listener.StringIntListener;

import sleep.snore.SnoreReport;

import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 应用自己的静态工具方法（不是 appcompat 的类）。
 * 腰带的共享数值和指令表（8 字节指令，16 位大写十六进制），以及蓝牙库的几个工具方法。
 * 指令：第 0 字节 01 为设置/动作，03 为查询；第 1 字节为标签。
 * 0113/011c/011d 为工作参数，0114 停止，0123 开关加速度数据流（0001 开，0000 关），
 * 0115 设置刺激强度（第 2 字节 00 左侧、01 右侧，第 3 字节为 PWM 占空比），
 * 0116 刺激（第 2 字节侧别，第 3 字节为脉冲次数）。
 */
public class j_2 {

    /**
     * 快速傅里叶变换（基 2，长度须为 2 的幂）
     */
    public static Complex[] fft(Complex[] x) {
        // Splits the input into even and odd positions, transforms each half recursively, then
        // merges the halves with twiddle factors; the input length must be a power of two so that
        // every halving stays whole down to length 1.
        int n = x.length;
        if (n == 1) {
            return new Complex[]{x[0]};
        }
        Complex[] even = new Complex[n / 2];
        Complex[] odd = new Complex[n / 2];
        for (int k = 0; k < n / 2; k++) {
            even[k] = x[2 * k];
            odd[k] = x[2 * k + 1];
        }
        Complex[] q = fft(even);
        Complex[] r = fft(odd);
        Complex[] y = new Complex[n];
        for (int k = 0; k < n / 2; k++) {
            // The twiddle factor is e^(-2πik/n). Multiplying it by r[k] gives wr and wi, which are
            // added for the first half and subtracted for the second half, because the factor for
            // k + n/2 is the negative of the factor for k.
            double angle = -2 * Math.PI * k / n;
            double wr = Math.cos(angle) * r[k].re - Math.sin(angle) * r[k].im;
            double wi = Math.cos(angle) * r[k].im + Math.sin(angle) * r[k].re;
            y[k] = new Complex(q[k].re + wr, q[k].im + wi);
            y[k + n / 2] = new Complex(q[k].re - wr, q[k].im - wi);
        }
        return y;
    }

    /**
     * 用 SignalCoefficients 的 FIR 系数滤波窗口，返回最后 n 个输出
     */
    public static double[] firFilter(LinkedList<Double> window, int n) {
        // Copies the window so it can be indexed; the filter length is the length of
        // SignalCoefficients.coefficients.
        double[] input = new double[window.size()];
        int i = 0;
        for (Double value : window) {
            input[i++] = value;
        }
        double[] coefficients = SignalCoefficients.coefficients;
        double[] output = new double[n];
        for (int k = 0; k < n; k++) {
            // Outputs line up with the last n inputs. With a 500-sample window and n = 100,
            // outputs 0..99 come from inputs 400..499. Taps that would reach before input 0 are
            // skipped, and an output whose index is negative (n larger than the window) stays 0.
            int index = input.length - n + k;
            double sum = 0;
            for (int c = 0; c < coefficients.length && index - c >= 0; c++) {
                sum += coefficients[c] * input[index - c];
            }
            output[k] = sum;
        }
        return output;
    }

    /**
     * 信号能量：标准差
     */
    public static double standardDeviation(double[] values) {
        // An empty array gives 0 instead of dividing by zero.
        if (values.length == 0) {
            return 0;
        }
        double mean = 0;
        for (double value : values) {
            mean += value;
        }
        mean /= values.length;
        double sum = 0;
        for (double value : values) {
            sum += (value - mean) * (value - mean);
        }
        // Divides by the count, not count minus one, so this is the population deviation. For {1,
        // 3} the mean is 2, the squared sum is 2 and the result is sqrt(1) = 1.
        return Math.sqrt(sum / values.length);
    }

    /** 腰带电量（%） */
    public static int batteryLevel;
    /** 左侧刺激强度（PWM 占空比） */
    public static int leftStrength;
    /** 右侧刺激强度（PWM 占空比） */
    public static int rightStrength;

    /** 蓝牙库的全局 Context */
    public static Context bluetoothContext;

    /**
     * Builds "01", the tag, b2 and b3 as two-digit uppercase hex, then eight zeros. For example,
     * command(0x15, 1, 40) gives "0115012800000000". b2 and b3 are masked to one byte, so -1
     * becomes "FF". Only tags 0..255 keep the string at 16 digits.
     */
    public static String command(int tag, int b2, int b3) {
        return String.format("01%02X%02X%02X00000000", tag, b2 & 0xff, b3 & 0xff);
    }

    /** 旧固件初始化：工作参数 */
    public static LinkedList<String> workParameterCommands() {
        // A new list is built on each call, so startStreamCommands can append to it without
        // changing later results.
        LinkedList<String> commands = new LinkedList<>();
        commands.add("0113000100000000");
        commands.add("011C040400000000");
        commands.add("011D000000000000");
        return commands;
    }

    /** 新固件初始化：工作参数，并打开加速度数据流 */
    public static LinkedList<String> startStreamCommands() {
        LinkedList<String> commands = workParameterCommands();
        // The stream-on command goes after the three work parameters, so the parameters are sent
        // first.
        commands.add("0123000100000000");
        return commands;
    }

    /** 停止：关闭数据流，停止刺激 */
    public static LinkedList<String> stopCommands() {
        LinkedList<String> commands = new LinkedList<>();
        // The stream is switched off before the stop command.
        commands.add("0123000000000000");
        commands.add("0114000000000000");
        return commands;
    }

    /** 左侧试刺激一次 */
    public static LinkedList<String> leftTrialCommands(int level) {
        // Trial commands send 1 pulse, while the stimulate commands below send 3; in both cases
        // the side is 0 for left and 1 for right.
        return stimulate(0, level, 1);
    }

    /** 右侧试刺激一次 */
    public static LinkedList<String> rightTrialCommands(int level) {
        return stimulate(1, level, 1);
    }

    /** 左侧刺激 */
    public static LinkedList<String> leftStimulateCommands(int level) {
        return stimulate(0, level, 3);
    }

    /** 右侧刺激 */
    public static LinkedList<String> rightStimulateCommands(int level) {
        return stimulate(1, level, 3);
    }

    /**
     * Sets the strength first and then fires the pulses on the same side. level and pulses are
     * masked to one byte by command.
     */
    public static LinkedList<String> stimulate(int side, int level, int pulses) {
        LinkedList<String> commands = new LinkedList<>();
        commands.add(command(0x15, side, level));
        commands.add(command(0x16, side, pulses));
        return commands;
    }

    /** ProxyUtils.getProxy：target 的接口代理，调用先经过 interceptor */
    @SuppressWarnings("unchecked")
    public static <T> T getProxy(Object target, Class<T> iface, InvocationInterceptor interceptor) {
        // The proxy implements only iface and is defined in iface's class loader; every call on it
        // goes to InterceptingProxyHandler with target and interceptor.
        return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface},
                new InterceptingProxyHandler(target, interceptor, false, false));
    }

    /** ListUtils.isEmpty */
    public static boolean isEmpty(List<?> list) {
        // Null and a zero-size list are both treated as empty.
        return list == null || list.size() == 0;
    }

    /** BluetoothLog.e */
    public static void logError(Throwable t) {
        // Logs the full stack trace as one error entry under a fixed tag.
        Log.e("miio-bluetooth", Log.getStackTraceString(t));
    }

    /**
     * 报告建议，与报告页同样分档：AHI 5 / 15 / 30，AHI 不到 5 时以 500 次打鼾区分轻重
     */
    public static String adviceText(Context context, SnoreReport report) {
        int id;
        // Bands are inclusive at the top. For AHI 3 with 600 snores the result is
        // advice_heavy_snore, AHI 15 gives advice_soft and AHI 30 gives advice_mid.
        if (report.ahi < 5) {
            id = report.snoreCount < 500 ? R.string.advice_light : R.string.advice_heavy_snore;
        } else if (report.ahi <= 15) {
            id = R.string.advice_soft;
        } else if (report.ahi <= 30) {
            id = R.string.advice_mid;
        } else {
            id = R.string.advice_severe;
        }
        return context.getString(id);
    }

    /**
     * 鼾声报告列表（report/basic/list，按页获取，最新的在前）
     */
    public static void listReports(Context context, int page, int pageSize, StringIntListener listener) {
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(page));
        params.put("pagesize", String.valueOf(pageSize));
        // Sent as a GET request with page and pagesize as string parameters; the listener receives
        // the server reply.
        ApiClient.getInstance().getRequest(context, ApiUrls.reportBasicListUrl, params, listener);
    }

    /**
     * 上传鼾声报告（report/basic/add），结果交给 listener
     */
    public static void uploadReport(Activity activity, SleepRecord record, StringIntListener listener) {
        HashMap<String, String> params = new HashMap<>();
        // The severity is sent under the key "status", and the stop time under "report_end_time".
        params.put("status", String.valueOf(record.getSeverity()));
        params.put("report_start_time", String.valueOf(record.getReportStartTime()));
        params.put("report_end_time", String.valueOf(record.getReportStopTime()));
        params.put("ahi", String.valueOf(record.getAHI()));
        params.put("ai", String.valueOf(record.getAI()));
        params.put("hi", String.valueOf(record.getHI()));
        params.put("snore_count", String.valueOf(record.getSnoreCount()));
        params.put("decibel", String.valueOf(record.getSnoreDecibel()));
        params.put("snore_duration", String.valueOf(record.getSnoreDuration()));
        params.put("sleep_duration", String.valueOf(record.getSleepDuration()));
        // Unlike listReports, this uses a JSON POST and takes an Activity as the context.
        ApiClient.getInstance().postJsonRequest(activity, ApiUrls.reportBasicAddUrl, params, listener);
    }
}
