/*
 * Checks that SourceFlowable passes an Observable's values, completion and error to a Flowable
 * subscriber and disposes the Observable on cancel. It also checks that ValueFlowable returns its
 * value from call and emits it only once requested.
 */
package app.rx;

import static org.junit.Assert.assertEquals;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subscribers.TestSubscriber;

import org.junit.Test;

/** Observable sources served to Flowable subscribers, and the one-value Flowable. */
public class SourceFlowableTest {

    @Test
    public void forwardsEveryItemAndTheEnd() {
        new SourceFlowable<>(Observable.just(1, 2, 3)).test().assertValues(1, 2, 3).assertComplete();
        new SourceFlowable<Integer>(Observable.error(new IllegalStateException("x")))
                .test().assertError(IllegalStateException.class);
    }

    @Test
    public void cancelDisposesTheSource() {
        PublishSubject<Integer> source = PublishSubject.create();
        TestSubscriber<Integer> sub = new SourceFlowable<>(source).test();
        source.onNext(7);
        sub.cancel();
        // hasObservers turning false shows that cancel reached the source.
        assertEquals(false, source.hasObservers());
        sub.assertValues(7).assertNotComplete();
    }

    @Test
    public void valueFlowableGivesItsValueOnRequest() {
        ValueFlowable<String> flowable = new ValueFlowable<>("v");
        assertEquals("v", flowable.call());
        // test(0) subscribes with no demand, so nothing may arrive before request(1).
        TestSubscriber<String> sub = flowable.test(0);
        sub.assertNoValues();
        sub.request(1);
        sub.assertValues("v").assertComplete();
    }
}
