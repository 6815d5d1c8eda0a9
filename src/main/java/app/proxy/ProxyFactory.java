/*
 * Builds java.lang.reflect.Proxy instances whose calls go through a ProxyHandler. create and
 * createWithFlags both narrow to createForInterfaces with a single interface. create also fixes a
 * strong reference and synchronous dispatch.
 */
package app.proxy;

import java.lang.reflect.Proxy;

public class ProxyFactory {

  public static <T> T create(Object target, Class<?> iface, InvocationFilter filter) {
    return createWithFlags(target, iface, filter, false, false);
  }

  public static <T> T createWithFlags(Object target, Class<?> iface, InvocationFilter filter,
                               boolean useWeakRef, boolean async) {
    return createForInterfaces(target, new Class[] { iface }, filter, useWeakRef, async);
  }

  public static <T> T createForInterfaces(
      Object target, Class<?>[] ifaces, InvocationFilter filter,
      boolean useWeakRef, boolean async) {
    // Uses the target's class loader, so each interface must be visible to it; the cast to T is
    // unchecked.
    return (T) Proxy.newProxyInstance(
        target.getClass().getClassLoader(),
        ifaces,
        new ProxyHandler(target, filter, useWeakRef, async)
    );
  }
}
