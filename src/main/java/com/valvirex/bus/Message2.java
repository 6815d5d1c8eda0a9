/*
 * Carries an integer key, up to three integer arguments and an object for the event bus. The
 * shorter obtain overloads fill unspecified arguments with Integer.MIN_VALUE and delegate to the
 * five-argument form, which builds a new instance on every call.
 */
package com.valvirex.bus;

import android.os.Bundle;

import java.util.Locale;

public final class Message2 {
    /**
     * There are no setters and the constructor is private, so the values are fixed once obtain
     * returns.
     */
    private int what;
    private int arg1;
    private int arg2;
    private int arg3;
    private Object obj;
    private Bundle bundle;

    private Message2() {}

    public static Message2 obtain(int what) {
        return obtain(what, Integer.MIN_VALUE, Integer.MIN_VALUE, null);
    }

    /**
     * For a call like obtain(5, 7), Java picks this overload over obtain(int, Object) because it
     * matches without boxing, so 7 becomes arg1.
     */
    public static Message2 obtain(int what, int arg1) {
        return obtain(what, arg1, Integer.MIN_VALUE, null);
    }

    public static Message2 obtain(int what, int arg1, Object obj) {
        return obtain(what, arg1, Integer.MIN_VALUE, obj);
    }

    public static Message2 obtain(int what, Object obj) {
        return obtain(what, Integer.MIN_VALUE, Integer.MIN_VALUE, obj);
    }

    public static Message2 obtain(int what, int arg1, int arg2, Object obj) {
        return obtain(what, arg1, arg2, Integer.MIN_VALUE, obj);
    }

    public static Message2 obtain(int what, int arg1, int arg2, int arg3, Object obj) {
        final Message2 msg = new Message2();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = arg2;
        msg.arg3 = arg3;
        msg.obj = obj;
        return msg;
    }

    public int getArg1() {
        return arg1;
    }

    public int getArg2() {
        return arg2;
    }

    public Object getObj() {
        return obj;
    }

    public int getWhat() {
        return what;
    }

    public int getArg3() {
        return arg3;
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Msg{what: %d, arg1: %d, arg2: %d, obj: %s, bundle: {%s}}",
                what, arg1, arg2, obj, bundle);
    }
}
