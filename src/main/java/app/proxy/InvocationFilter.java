package app.proxy;

import java.lang.reflect.Method;

/**
 * Lets a proxy decide for each call whether to skip it; a skipped call returns null to the caller.
 */
public interface InvocationFilter {

  /**
   * Check whether the proxy invocation should be intercepted
   *
   * @param target  Target object
   * @param method  Method object
   * @param args    Method's parameters
   *
   * @return Intercept (true) or pass (false) the method call
   */
  boolean shouldIntercept(Object target, Method method, Object[] args);
}
