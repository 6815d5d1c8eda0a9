/*
 * Callbacks for a subscription's start, error and completion.
 */
package rx.observer;

import io.reactivex.disposables.Disposable;

public interface ResultObserver
{
	void onSubscribe(Disposable subscription);
	
	void onError(Throwable throwable);
	
	void onComplete();
}
