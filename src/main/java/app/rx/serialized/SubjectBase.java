/*
 * Base for subjects that are both Observable and Observer; toSerialized wraps one in
 * SerializedSubject, returning an already wrapped instance unchanged.
 */
package app.rx.serialized;

import io.reactivex.Observable;
import io.reactivex.Observer;

public abstract class SubjectBase<T> extends Observable<T>
        implements Observer<T> {

    public final SubjectBase<T> toSerialized() {
        if (this instanceof SerializedSubject) {
            return this;
        }
        return new SerializedSubject<T>(this);
    }
}
