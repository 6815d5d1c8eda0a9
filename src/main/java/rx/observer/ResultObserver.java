package rx.observer;

import disposable.Subscription;

/**
 * Reports only subscription, error and completion. No item callback is declared.
 */
public interface ResultObserver
{
	void onSubscribe(Subscription subscription);
	
	void onError(Throwable throwable);
	
	void onComplete();
}
