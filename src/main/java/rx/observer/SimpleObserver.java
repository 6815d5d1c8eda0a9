package rx.observer;

import io.reactivex.disposables.Disposable;

/**
 * T appears in no method here. Only subscription, error and completion are reported.
 */
public interface SimpleObserver<T>
{
	/**
	 * 订阅开始时回调；
	 * @param subscription 本次订阅；
	 *
	 * @see Disposable
	 */
	public void onSubscribe(Disposable subscription);
	
	/**
	 * 发生错误时回调；
	 *
	 * @param t 错误；
	 */
	public void onError(Throwable t);
	
	/**
	 * 完成时回调；
	 */
	public void onComplete();
}
