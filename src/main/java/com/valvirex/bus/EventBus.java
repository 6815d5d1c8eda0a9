/*
 * Routes integer-keyed messages from posters to subscribers through one PublishSubject, which
 * reaches only subscribers already attached when a message is posted. To serve late subscribers,
 * postSticky also keeps the latest message per key in a concurrent map. subscribe and observe
 * replay matching map entries and also listen for new posts filtered by key. Delivery runs on a
 * scheduler, the io scheduler unless the builder sets another. Two flags fixed at construction add
 * an ordering check on interest arrays and a per-message call before delivery.
 */
package com.valvirex.bus;

import android.log.L;

import io.reactivex.subjects.PublishSubject;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.Subject;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventBus {
    private final Subject<Message2> subject;
    private final Scheduler scheduler;
    private final boolean backpressure;
    private final boolean checkOrder;

    /**
     * Holds the most recent sticky message for each key; a later postSticky with the same key
     * replaces it, and removeAllStickies empties the map without affecting live posts.
     */
    private final Map<Integer, Message2> stickyEvents;

    public static class Builder {
        private Scheduler scheduler;
        private boolean checkOrder;
        private boolean backpressure;

        public Builder setScheduler(Scheduler scheduler) {
            this.scheduler = scheduler;
            return this;
        }

        public EventBus build() {
            Scheduler scheduler1 = scheduler == null ? Schedulers.io() : scheduler;
            return new EventBus(scheduler1, backpressure, checkOrder);
        }
    }

    private EventBus(Scheduler scheduler, boolean backpressure, boolean checkOrder) {
        this.scheduler = scheduler;
        this.backpressure = backpressure;
        this.checkOrder = checkOrder;
        this.subject = PublishSubject.create();

        stickyEvents = new ConcurrentHashMap<>();
    }

    public Disposable subscribe(Integer[] interests, Consumer<Message2> onNext) {
        return subscribe(interests, onNext, scheduler);
    }

    public Disposable subscribe(Integer[] interests, Consumer<Message2> onNext, Scheduler scheduler) {
        if (checkOrder) {
            verifyOrder(interests);
        }
        if (scheduler == null) {
            scheduler = this.scheduler;
        }

        // Replay the sticky events the subscriber is interested in.
        bindDelivery(onNext, Observable.fromArray(interests)
                .observeOn(scheduler)
                .filter(stickyEvents::containsKey)
                .map(stickyEvents::get)
                .filter(EventBus::isNonNull));

        // The live stream filters the shared subject by interest. The sticky replay above reads
        // the map only after switching to the scheduler, so it reflects stickies stored up to that
        // moment.
        Observable<Message2> observable = filtered(msg -> matchesAnyInterest(interests, msg), scheduler);
        return bindDelivery(onNext, observable);
    }

    private boolean matchesAnyInterest(Integer[] interests, Message2 msg) throws Exception {
        // Matching scans linearly and does not need sorted interests; a key listed twice still
        // gives a single true.
        int index = indexOfInterest(interests, msg.getWhat());
        return index >= 0;
    }

    private int indexOfInterest(Integer[] interests, int target) {
        for (int i = 0; i < interests.length; i++) {
            // The int operand unboxes interests[i], so values compare numerically rather than by
            // reference.
            if (interests[i] == target) return i;
        }
        return -1;
    }

    private Disposable bindDelivery(Consumer<Message2> onNext, Observable<Message2> observable) {
        if (backpressure) {
            // doOnNext passes the message and consumer to logDelivery before the same consumer
            // receives the message.
            return observable.doOnNext(deliverTo(onNext)).subscribe(onNext);
        } else {
            return observable.subscribe(onNext);
        }
    }

    private Consumer<Message2> deliverTo(Consumer<Message2> onNext) {
        return msg -> {
            logDelivery(onNext, msg);
        };
    }

    private static void logDelivery(Consumer onNext, Message2 msg) throws Exception {
        L.d("Rxbus", String.format("dispatch event %s to %s", msg, onNext));
    }

    public Observable<Message2> observe(Integer what) {
        // Unlike subscribe, the sticky lookup here is not moved onto the scheduler, so a stored
        // message is emitted on the subscribing thread and merged with live matches that arrive on
        // the scheduler.
        Observable<Message2> src = Observable.just(what)
                .filter(stickyEvents::containsKey)
                .map(stickyEvents::get)
                .filter(EventBus::hasValue)
                .mergeWith(filtered((msg) -> matchesId(what, msg), scheduler));
        if (backpressure) {
            src = src.doOnNext(msg -> {
                logDispatch(msg);
            });
        }
        return src;
    }

    private static boolean matchesId(Integer what, Message2 msg) throws Exception {
        return what == msg.getWhat();
    }

    private Observable<Message2> filtered(Predicate<Message2> predicate, Scheduler scheduler) {
        return subject.observeOn(scheduler)
                .filter(predicate);
    }

    private void verifyOrder(Integer[] interests) {
        // Sorting a copy keeps the caller's array intact. For example, {1, 3, 3} passes, while {3,
        // 1} sorts to {1, 3}, differs and throws; an empty array passes.
        Integer[] backup = Arrays.copyOf(interests, interests.length);
        Arrays.sort(backup);
        if (!Arrays.equals(backup, interests)) {
            throw new IllegalArgumentException("interests should be ordered");
        }
    }

    private static void logDispatch(Message2 msg) throws Exception {
        L.d("Rxbus", String.format("dispatch event %s", msg));
    }

    public void post(Message2 msg) {
        L.i("Rxbus", "post: " + msg);
        subject.onNext(msg);
    }

    public void postSticky(Message2 msg) {
        L.i("Rxbus", "postSticky: " + msg);
        // The map is updated before emission, so the message is already replayable when live
        // subscribers receive it.
        stickyEvents.put(msg.getWhat(), msg);
        subject.onNext(msg);
    }

    public void removeAllStickies() {
        L.i("Rxbus", "removeAllStickies");
        stickyEvents.clear();
    }

    private static boolean hasValue(Message2 msg) throws Exception {
        return msg != null;
    }

    private static boolean isNonNull(Message2 msg) throws Exception {
        return msg != null;
    }
}
