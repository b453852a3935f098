/*
 * Turns each intercepted method call into a Handler message and runs it later on the given
 * looper's thread. Callers never run the target themselves. Messages on one looper are handled in
 * the order they were posted, so calls keep their order.
 */
package app.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.proxy2.InvocationInterceptor;
import app.proxy2.MethodInvocation;

import java.lang.reflect.Method;

/**
 * Target and interceptor of one named proxy: every call is posted to the looper and run there.
 */
public class ProxyHandler implements Proxy, InvocationInterceptor, Handler.Callback {
    public final String name;
    public final Handler handler;

    public ProxyHandler(String name, Looper looper) {
        this.name = name;
        this.handler = new Handler(looper, this);
    }

    @Override
    public boolean intercept(Object target, Method method, Object[] args) {
        // Returns true at once. The call itself runs later on the looper thread, so its result
        // never reaches this caller.
        handler.obtainMessage(0, new MethodInvocation(target, method, args)).sendToTarget();
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the looper thread given to the constructor, never on the thread that called
        // intercept.
        MethodInvocation.invoke(msg.obj);
        return true;
    }
}
