package app.looper;

/** A callback that receives its results as an untyped argument list. */
public abstract class ResponseCallback {
    public abstract void dispatch(Object... params);
}
