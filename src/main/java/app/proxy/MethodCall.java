/*
 * Bundles a target, a reflected Method and its arguments, so a call can be stored, carried in a
 * Handler message and run later by invoke.
 */
package app.proxy;

import app.util.ErrorLog;

import java.lang.reflect.Method;

public class MethodCall {
  public Method method;
  public Object[] args;
  public Object target;

  public MethodCall(Object target, Method method, Object[] args) {
    this.target = target;
    this.method = method;
    this.args = args;
  }

  /**
   * Casts a Message payload back to MethodCall and runs it; any other argument type throws
   * ClassCastException.
   */
  public static Object callOn(Object target) {
    return ((MethodCall) target).invoke();
  }

  public Object invoke() {
    Object result;
    // Any Throwable, including an InvocationTargetException from the called method, is logged and
    // becomes a null result.
    try {
      result = method.invoke(target, args);
    } catch (Throwable t) {
      ErrorLog.log(t);
      result = null;
    }
    return result;
  }
}
