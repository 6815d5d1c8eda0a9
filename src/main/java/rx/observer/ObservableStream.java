package rx.observer;

import org.reactivestreams.Subscriber;
import org.reactivestreams.Subscription;

/**
 * 订阅者接口，在 {@link Subscriber} 的基础上声明订阅回调；
 *
 * @param <T> 元素的类型；
 *
 * @see Subscriber
 */
public interface ObservableStream<T> extends Subscriber<T>
{
	/**
	 * 订阅开始时回调；
	 * @param subscription 本次订阅；
	 *
	 * @see Subscription
	 */
	@Override
	public void onSubscribe(Subscription subscription);
}
