/*
 * Routes each proxied call through the optional filter, then runs it on the target either at once
 * on the calling thread or later on the main thread through a Handler. The target may be held
 * weakly. The constructor builds the Handler on the main looper, and async calls return null
 * because their result is dropped.
 */
package app.proxy;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.util.ErrorLog;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * Generic InvocationHandler implementation that can be used for
 * synchronous or asynchronous proxy method call interception.
 */
public class ProxyHandler implements InvocationHandler, InvocationFilter, Handler.Callback {
  private InvocationFilter filter;
  private boolean useWeakRef;
  private boolean async;
  /**
   * Holds either the target itself or a WeakReference to it, depending on useWeakRef; it is read
   * only through getTarget.
   */
  private Object target;
  private Handler handler;

  public ProxyHandler(Object target, InvocationFilter filter, boolean useWeakRef, boolean async) {
    this.useWeakRef = useWeakRef;
    this.filter = filter;
    this.async = async;
    this.target = wrap(target);
    this.handler = new Handler(Looper.getMainLooper(), this);
  }

  private Object getTarget() {
    // With a weak reference this returns null once the target is collected. The call then reaches
    // Method.invoke with a null target, and MethodCall logs the failure.
    return useWeakRef ? ((WeakReference) target).get() : target;
  }

  private Object wrap(Object target) {
    return useWeakRef ? new WeakReference<>(target) : target;
  }

  /*
   * Asynchronous invocation
   */

  private Object dispatchAsync(MethodCall methodCall) {
    // The message carries what 0 and the MethodCall as obj; handleMessage runs it on the main
    // looper.
    handler.obtainMessage(0, methodCall).sendToTarget();
    return null;
  }

  @Override
  public boolean handleMessage(Message message) {
    MethodCall.callOn(message.obj);
    return true;
  }

  /*
   * Synchronous invocation
   */

  private Object dispatchSync(MethodCall methodCall) {
    try {
      // Returns whatever the target returned, or null when MethodCall logged a failure.
      return methodCall.invoke();
    } catch (Throwable ignore) {
    }
    return null;
  }
  /*
   * InvocationHandler implementation
   */

  @Override
  public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
    Object target = getTarget();
    // When the filter answers true, the target is skipped and the caller gets null.
    if (shouldIntercept(target, method, args)) {
      // Call skipped
      return null;
    }

    MethodCall methodCall = new MethodCall(target, method, args);
    return async ? dispatchAsync(methodCall) : dispatchSync(methodCall);
  }

  /*
   * InvocationFilter implementation
   */

  @Override
  public boolean shouldIntercept(Object proxy, Method method, Object[] args) {
    // With no filter every call passes. A filter that throws is logged, and the call passes.
    if (filter != null) {
      try {
        return filter.shouldIntercept(proxy, method, args);
      } catch (Exception e) {
        ErrorLog.log(e);
      }
    }

    return false;
  }
}
