package app.res;

/**
 *  类描述: 回调
 */

public interface ValueCallback<T> {
    /**
     * Called with one result value of type T.
     */
    void onResult(T t);
}
