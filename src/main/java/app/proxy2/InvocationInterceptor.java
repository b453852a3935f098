/*
 * Hook run before a proxied call; returning true stops the target call.
 */
package app.proxy2;

import java.lang.reflect.Method;

public interface InvocationInterceptor {
  boolean intercept(Object target, Method method, Object[] args);
}
