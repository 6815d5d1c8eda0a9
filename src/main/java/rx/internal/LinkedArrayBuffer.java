/*
 * Append-only buffer built from a chain of fixed-size arrays. offer fills the tail, while replayTo
 * and forEachWhile read from the head. producerIndex counts the used slots in the tail array, and
 * a null slot or a null link ends each read. The class does no synchronization of its own.
 */
package rx.internal;

import io.reactivex.internal.util.NotificationLite;

import io.reactivex.Observer;
import io.reactivex.functions.Predicate;

public class LinkedArrayBuffer<T> {
    final int capacity;
    // Each array has one extra slot at index capacity that links to the next array.
    final Object[] headArray;
    Object[] tailArray;
    
    int producerIndex;

    
    public LinkedArrayBuffer(int capacity) {
        this.capacity = capacity;
        this.headArray = new Object[capacity + 1];
        this.tailArray = headArray;
    }

    
    public <U> boolean replayTo(Observer<? super U> observer) {
        
        Object[] array = headArray;
        int len = capacity;
        
        for (;;) {
            
            for (int i = 0; i < len; i++) {
                Object o = array[i];
                if (o == null) {
                    break;
                }
                // acceptFull delivers the stored notification and returns true for a terminal one,
                // which ends the replay and is returned to the caller.
                if (NotificationLite.acceptFull(o, observer)) {
                    return true;
                }
            }
            
            Object[] next = (Object[])array[len];
            if (next == null) {
                break;
            }
            array = next;
        }
        return false;
    }
    
    
    public void offer(T value) {
        
        int len = capacity;
        int idx = producerIndex;
        
        // A full tail gets a fresh array linked from its extra slot; e.g. with capacity 4, the
        // fifth offer starts the second array at index 0.
        if (idx == len) {
            Object[] next = new Object[len + 1];
            tailArray[len] = next;
            tailArray = next;
            idx = 0;
        }
        tailArray[idx] = value;
        idx++;
        producerIndex = idx;
    }
    
    
    @SuppressWarnings("unchecked")
    public void forEachWhile(ValuePredicate<? super T> predicate) {
        Object[] array = headArray;
        int len = capacity;
        
        while (array != null) {
            for (int i = 0; i < len; i++) {
                Object o = array[i];
                if (o == null) {
                    break;
                }
                // A true result stops the whole walk, not just the current array.
                if (predicate.test((T)o)) {
                    return;
                }
            }
            array = (Object[])array[len];
        }
    }
    
    
    /**
     * Overwrites slot 0 of the head array in place, replacing whatever offer first stored there.
     */
    public void setFirst(T value) {
        headArray[0] = value;
    }
    
    
    public interface ValuePredicate<T> extends Predicate<T> {
        @Override
        boolean test(T t);
    }
}
