/*
 * Every public method here routes to one of three looks: main sets the word with a fixed red
 * background and white text, second sets it with a grey background and dark text, and the
 * title-bar methods only set the word. Each public method takes a Context but none reads it, and
 * each does nothing on a null button. The look a button gets depends only on which method name the
 * caller picks, so moving a method to the other group recolours every button that uses it.
 */
package app.api;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

/**
 * Button set-up shared by the pages: the word, and for bottom buttons the colour that tells a main
 * action (red, white text) from a secondary one (grey, dark text). Title-bar buttons keep their look.
 */
public class ViewUtils {

    /**
     * The order is text, then background, then text colour. The background is a flat colour, so it
     * replaces any drawable the layout gave the button, including its pressed and disabled states.
     */
    private static void style(Button b, String text, int bg, int fg) {
        if (b == null) return;
        b.setText(text);
        b.setBackgroundColor(bg);
        b.setTextColor(fg);
    }

    /**
     * Main look: an opaque background (alpha FF) with white text, used by the fifteen methods from
     * initButton to applyPayStyle.
     */
    private static void main(Button b, String text) { style(b, text, 0xFFE64340, Color.WHITE); }

    /**
     * Secondary look, used by the eight methods from styleGrayButton to setupLeftButton: opaque
     * light grey with dark grey text.
     */
    private static void second(Button b, String text) { style(b, text, 0xFFE5E5E5, 0xFF333333); }

    /**
     * These fifteen methods differ only by name and all give the main look.
     */
    public static void initButton(Context c, Button b, String text) { main(b, text); }
    public static void setButtonText(Context c, Button b, String text) { main(b, text); }
    public static void setupButton(Context c, Button b, String text) { main(b, text); }
    public static void setRightButton(Context c, Button b, String text) { main(b, text); }
    public static void setButtonStyle(Context c, Button b, String text) { main(b, text); }
    public static void applyActionStyle(Context c, Button b, String text) { main(b, text); }
    public static void styleConfirmButton(Context c, Button b, String text) { main(b, text); }
    public static void setButton(Context c, Button b, String text) { main(b, text); }
    public static void styleRedButton(Context c, Button b, String text) { main(b, text); }
    public static void setupRightButton(Context c, Button b, String text) { main(b, text); }
    public static void setPrimaryButton(Context c, Button b, String text) { main(b, text); }
    public static void setConfirmButton(Context c, Button b, String text) { main(b, text); }
    public static void initConfirmButton(Context c, Button b, String text) { main(b, text); }
    public static void initButtonText(Context c, Button b, String text) { main(b, text); }
    public static void applyPayStyle(Context c, Button b, String text) { main(b, text); }
    /**
     * The next eight give the secondary look, whatever their names suggest.
     */
    public static void styleGrayButton(Context c, Button b, String text) { second(b, text); }
    public static void styleCancelButton(Context c, Button b, String text) { second(b, text); }
    public static void setLeftButton(Context c, Button b, String text) { second(b, text); }
    public static void setAltButtonStyle(Context c, Button b, String text) { second(b, text); }
    public static void applyInactiveStyle(Context c, Button b, String text) { second(b, text); }
    public static void applyDefaultStyle(Context c, Button b, String text) { second(b, text); }
    public static void initCancelButton(Context c, Button b, String text) { second(b, text); }
    public static void setupLeftButton(Context c, Button b, String text) { second(b, text); }
    /**
     * These four only change the word. Background and text colour stay as the layout or an earlier
     * call left them, so a button already styled by another method here keeps those colours.
     */
    public static void setText(Context c, Button b, String text) { if (b != null) b.setText(text); }
    public static void setTitleButton(Context c, Button b, String text) { if (b != null) b.setText(text); }
    public static void setTitleBar(Context c, Button b, String text) { if (b != null) b.setText(text); }
    public static void initTitleBar(Context c, Button b, String text) { if (b != null) b.setText(text); }
}
