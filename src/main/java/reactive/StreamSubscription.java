/*
 * Handle a subscriber uses to request n more items or cancel the stream.
 */
package reactive;

public interface StreamSubscription {
    void request(long n);

    void cancel();
}
