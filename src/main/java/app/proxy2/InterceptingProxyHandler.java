/*
 * Routes every call made on a dynamic proxy first to an optional interceptor and then, unless the
 * interceptor returns true, to a target object, either directly on the calling thread or posted as
 * a MethodInvocation to the main thread. A weakly held target is re-read on each call, and a
 * cleared reference hands null to both the interceptor and the target call.
 */
package app.proxy2;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.appcompat.widget.j_2;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

public class InterceptingProxyHandler implements InvocationHandler,
    InvocationInterceptor, Handler.Callback {
  /**
   * When true, target holds a WeakReference to the object rather than the object itself.
   */
  public boolean isWeakTarget;

  public InvocationInterceptor interceptor;

  public boolean async;

  public Object target;

  public Handler handler;

  public InterceptingProxyHandler(Object target, InvocationInterceptor interceptor, boolean isWeakTarget, boolean async) {
    this.isWeakTarget = isWeakTarget;
    this.interceptor = interceptor;
    this.async = async;
    this.target = isWeakTarget ? new WeakReference<>(target) : target;
    // Bound to the main looper, so async calls run there whatever thread the proxy is invoked on.
    this.handler = new Handler(Looper.getMainLooper(), this);
  }

  @Override
  public boolean handleMessage(Message msg) {
    // The invocation's result is discarded; returning true marks the message as handled.
    MethodInvocation.invoke(msg.obj);
    return true;
  }

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Object key = null;
    if (this.isWeakTarget) {
      key = ((WeakReference) this.target).get();
    } else {
      key = this.target;
    }

    boolean locked = false;
    if (this.interceptor != null) {
      try {
        locked = this.interceptor.intercept(key, method, args);
      } catch (Exception e) {
        j_2.logError(e);
      }
    }

    // Calls not consumed by the interceptor go to the target, posted to the main thread when async.
    Object returnValue = null;
    if (!locked) {
      MethodInvocation invocation = new MethodInvocation(key, method, args);
      if (this.async) {
        this.handler.obtainMessage(0, invocation).sendToTarget();
      } else {
        try {
          returnValue = method.invoke(key, args);
        } catch (Throwable t) {
          try {
            j_2.logError(t);
          } catch (Throwable ignored) {
          }
        }
      }
    }

    return returnValue;
  }

  @Override
  public boolean intercept(Object obj, Method method, Object[] args) {
    boolean out = false;
    if (this.interceptor != null) {
      try {
        out = this.interceptor.intercept(obj, method, args);
      } catch (Exception e) {
        j_2.logError(e);
      }
    }

    return out;
  }
}
