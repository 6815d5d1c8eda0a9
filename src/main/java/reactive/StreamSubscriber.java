/*
 * Receiver of a stream: its subscription handle, each item, an error or completion.
 */
package reactive;

public interface StreamSubscriber <T>{
    void onSubscribe(StreamSubscription s);

    void onNext(T item);

    void onError(Throwable e);

    void onComplete();
}
