package androidx.appcompat.widget;

import android.content.Context;
import android.util.Log;

import java.lang.reflect.Proxy;
import java.util.LinkedList;
import java.util.List;

import app.proxy2.InterceptingProxyHandler;
import app.proxy2.InvocationInterceptor;

/**
 * 腰带的共享数值和指令表（8 字节指令，16 位大写十六进制），以及蓝牙库的几个工具方法。
 * 指令：第 0 字节 01 为设置/动作，03 为查询；第 1 字节为标签。
 * 0113/011c/011d 为工作参数，0114 停止，0123 开关加速度数据流（0001 开，0000 关），
 * 0115 设置刺激强度（第 2 字节 00 左侧、01 右侧，第 3 字节为 PWM 占空比），
 * 0116 刺激（第 2 字节侧别，第 3 字节为脉冲次数）。
 */
public class j_2 {
    /** 腰带电量（%） */
    public static int b;
    /** 左侧刺激强度（PWM 占空比） */
    public static int c;
    /** 右侧刺激强度（PWM 占空比） */
    public static int d;

    /** 蓝牙库的全局 Context */
    public static Context a_5;

    public static String command(int tag, int b2, int b3) {
        return String.format("01%02X%02X%02X00000000", tag, b2 & 0xff, b3 & 0xff);
    }

    /** 旧固件初始化：工作参数 */
    public static LinkedList<String> M() {
        LinkedList<String> commands = new LinkedList<>();
        commands.add("0113000100000000");
        commands.add("011C040400000000");
        commands.add("011D000000000000");
        return commands;
    }

    /** 新固件初始化：工作参数，并打开加速度数据流 */
    public static LinkedList<String> N() {
        LinkedList<String> commands = M();
        commands.add("0123000100000000");
        return commands;
    }

    /** 停止：关闭数据流，停止刺激 */
    public static LinkedList<String> K() {
        LinkedList<String> commands = new LinkedList<>();
        commands.add("0123000000000000");
        commands.add("0114000000000000");
        return commands;
    }

    /** 左侧试刺激一次 */
    public static LinkedList<String> G(int level) {
        return stimulate(0, level, 1);
    }

    /** 右侧试刺激一次 */
    public static LinkedList<String> I(int level) {
        return stimulate(1, level, 1);
    }

    /** 左侧刺激 */
    public static LinkedList<String> H(int level) {
        return stimulate(0, level, 3);
    }

    /** 右侧刺激 */
    public static LinkedList<String> J(int level) {
        return stimulate(1, level, 3);
    }

    public static LinkedList<String> stimulate(int side, int level, int pulses) {
        LinkedList<String> commands = new LinkedList<>();
        commands.add(command(0x15, side, level));
        commands.add(command(0x16, side, pulses));
        return commands;
    }

    /** ProxyUtils.getProxy：target 的接口代理，调用先经过 interceptor */
    @SuppressWarnings("unchecked")
    public static <T> T z(Object target, Class<T> iface, InvocationInterceptor interceptor) {
        return (T) Proxy.newProxyInstance(iface.getClassLoader(), new Class<?>[]{iface},
                new InterceptingProxyHandler(target, interceptor, false, false));
    }

    /** ListUtils.isEmpty */
    public static boolean B(List<?> list) {
        return list == null || list.size() == 0;
    }

    /** BluetoothLog.e */
    public static void w(Throwable t) {
        Log.e("miio-bluetooth", Log.getStackTraceString(t));
    }
}
