/*
 * Fixed int constants named for the base, plain, dark and light card view styles.
 */
package cardview.res;

public final class CardViewStyle {
    public static final int Base_CardView = 2131886102;
    public static final int CardView = 2131886318;
    public static final int CardView_Dark = 2131886319;
    public static final int CardView_Light = 2131886320;
}
