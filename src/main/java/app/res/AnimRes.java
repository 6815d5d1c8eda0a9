/*
 * Holds named int ids for animation resources as static final fields with literal values. The
 * compiler inlines these constants into every class that reads them, so a changed value only takes
 * effect in classes compiled again against it.
 */
package app.res;

/**
 * Animation resource ids.
 */
public final class AnimRes {
    public static final int abc_fade_in=0x7f010002;
    public static final int abc_fade_out=0x7f010003;
    public static final int abc_grow_fade_in_from_bottom=0x7f010004;
    public static final int abc_popup_enter=0x7f010005;
    public static final int abc_popup_exit=0x7f010006;
    public static final int abc_shrink_fade_out_from_bottom=0x7f010007;
    public static final int abc_slide_in_bottom=0x7f010008;
    public static final int abc_slide_in_top=0x7f010009;
    public static final int abc_slide_out_bottom=0x7f01000a;
    public static final int abc_slide_out_top=0x7f01000b;
    public static final int abc_tooltip_enter=0x7f01000c;
    public static final int abc_tooltip_exit=0x7f01000d;
    public static final int rotate=0x7f010034;
}
