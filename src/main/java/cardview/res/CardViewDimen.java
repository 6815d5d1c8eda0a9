/*
 * Fixed int constants named for card view inset shadow, default elevation and default radius.
 */
package cardview.res;

public final class CardViewDimen {
    public static final int cardview_compat_inset_shadow = 2131165273;
    public static final int cardview_default_elevation = 2131165274;
    public static final int cardview_default_radius = 2131165275;
}
