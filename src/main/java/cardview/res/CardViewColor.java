/*
 * Fixed int constants named for card view dark and light backgrounds and shadow start and end
 * colors.
 */
package cardview.res;

public final class CardViewColor {
    public static final int cardview_dark_background = 2131099741;
    public static final int cardview_light_background = 2131099742;
    public static final int cardview_shadow_end_color = 2131099743;
    public static final int cardview_shadow_start_color = 2131099744;
}
