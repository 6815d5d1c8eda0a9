/*
 * Groups fixed int constants under layout keyword names such as bottom, start, spread and wrap, so
 * code can refer to them by name; the private constructor keeps the class from being instantiated.
 */
package app.resource;

public final class Ids {
    public static final int bottom = 2131296390;
    public static final int end = 2131296733;
    public static final int gone = 2131296897;

    public static final int invisible = 2131297034;

    public static final int left = 2131297281;
    public static final int packed = 2131297617;
    public static final int parent = 2131297626;
    public static final int percent = 2131297632;

    public static final int right = 2131297725;

    public static final int spread = 2131297847;
    public static final int spread_inside = 2131297848;
    public static final int start = 2131297854;

    public static final int top = 2131298016;

    public static final int wrap = 2131298855;
    private Ids() {
    }
}
