/*
 * Base for an operator observer that sits between an upstream source and a downstream Observer of
 * R, acting as that downstream's Disposable and fusion queue. onSubscribe stores the upstream
 * Disposable, keeps it as the queue when it is a QueueDisposable, then hands this object to
 * downstream and calls onDownstreamSubscribed. Subclasses supply onNext, poll and requestFusion,
 * using establishFusion to pass the fusion request upstream and failWith to end on a caught
 * exception. The done flag shared by onComplete and onError lets only the first terminal event
 * through those methods.
 */
package app.rx.operator;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.exceptions.Exceptions;
import io.reactivex.internal.disposables.DisposableHelper;
import io.reactivex.internal.fuseable.QueueDisposable;
import io.reactivex.internal.fuseable.QueueFuseable;
import io.reactivex.plugins.RxJavaPlugins;

/**
 * 属于前端融合状态下， 对{@code Observer<? super R>}的转发
 * */
public abstract class FusionForwardingObserver<T,R> implements Observer<T>, QueueDisposable<R> {
    /**
     * Receives values of type R and is given this object as its Disposable and queue in
     * onSubscribe.
     */
    protected final Observer<? super R> downstream;

    /**
     * Mode granted by the upstream queue; it keeps its previous value, 0 at first, when fusion is
     * refused.
     */
    protected int fusionMode;

    /**
     * 上游提供的融合队列
     * */
    protected QueueDisposable<T> queue;
    /**
     * Set by the first onComplete or onError so later terminal signals are not forwarded.
     */
    protected boolean done;
    /**
     * Assigned in onSubscribe; dispose, isDisposed and failWith assume it is already set.
     */
    protected Disposable upstream;

    public FusionForwardingObserver(Observer<? super R> downstream) {
        this.downstream = downstream;
    }


    /**
     * 检查致命异常，清理上游资源，然后以错误结束
     * */
    protected final void failWith(Throwable e) {
        Exceptions.throwIfFatal(e);
        // Disposing before onError stops upstream from sending more while the error travels
        // downstream.
        upstream.dispose();
        onError(e);
    }

    @Override
    public void clear() {
        // Delegates to the upstream queue, which exists only when upstream was a QueueDisposable.
        queue.clear();
    }

    /**
     * 向上游请求融合模式；请求中含边界标志(4)时不融合，返回0
     * */
    protected final int establishFusion(int requestedMode) {
        QueueFuseable queue = this.queue;
        if(queue!=null && (requestedMode&4)==0) {
            int transitiveBoundaryFusion = queue.requestFusion(requestedMode);
            if(transitiveBoundaryFusion!= 0) {
                this.fusionMode = transitiveBoundaryFusion;
            }
            return transitiveBoundaryFusion;
        }
        return 0;
    }

    @Override
    public void dispose() {
        upstream.dispose();
    }

    @Override
    public boolean isDisposed() {
        return upstream.isDisposed();
    }

    @Override
    public boolean isEmpty() {
        return queue.isEmpty();
    }

    @Override
    public final boolean offer(R t) {
        throw new UnsupportedOperationException("Should not be called!");
    }

    @Override
    public void onComplete() {
        if(done) {
            return;
        }
        done = true;
        downstream.onComplete();
    }

    @Override
    public void onError(Throwable t) {
        if(done) {
            // A late error after termination goes to the global RxJava error hook instead of being
            // lost.
            RxJavaPlugins.onError(t);
            return;
        }
        done = true;
        downstream.onError(t);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onSubscribe(Disposable s) {
        // validate rejects a second Disposable once one is set, so the fields are assigned only
        // once.
        if(DisposableHelper.validate(this.upstream, s)) {
            this.upstream = s;
            // Non-fusable upstreams leave queue null, so establishFusion then returns 0.
            if(s instanceof QueueDisposable) {
                queue = (QueueDisposable<T>) s;
            }
            // Subclasses may return false to skip subscribing downstream; when true,
            // onDownstreamSubscribed runs right after downstream.onSubscribe.
            if(canSubscribeDownstream()) {
                downstream.onSubscribe(this);
                onDownstreamSubscribed();
            }
        }
    }

    /**
     * 下游订阅完成后的回调，子类可覆盖
     * */
    protected void onDownstreamSubscribed() {
    }

    protected boolean canSubscribeDownstream() {
        return true;
    }

}
