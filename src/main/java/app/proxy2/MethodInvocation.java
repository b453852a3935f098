package app.proxy2;

import androidx.appcompat.widget.j_2;

import java.lang.reflect.Method;
import java.util.Objects;

public class MethodInvocation {
  public Method method;

  public Object[] args;

  public Object target;

  public MethodInvocation(Object target, Method method, Object[] args) {
    this.target = target;
    this.method = method;
    this.args = args;
  }

  /**
   * Unpacks a posted invocation. If the reflective call throws, the Throwable goes to j_2.logError and
   * null is returned.
   */
  public static Object invoke(Object obj) {
    MethodInvocation self = (MethodInvocation) obj;
    Objects.requireNonNull(self);
    Object out = null;
    try {
      out = self.method.invoke(self.target, self.args);
    } catch (Throwable t) {
      j_2.logError(t);
    }

    return out;
  }
}
