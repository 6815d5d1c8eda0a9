/*
 * Fixed int constants named after card view attributes, covering background color, corner radius,
 * elevation, maximum elevation, corner-overlap and compat-padding flags, style and content padding
 * per side; the final class has no state or methods.
 */
package cardview.res;

public final class CardViewAttr {
	
	public static final int cardBackgroundColor = 2130968703;
	
	public static final int cardCornerRadius = 2130968704;

	public static final int cardElevation = 2130968705;

	public static final int cardMaxElevation = 2130968707;

	public static final int cardPreventCornerOverlap = 2130968708;

	public static final int cardUseCompatPadding = 2130968709;

	public static final int cardViewStyle = 2130968710;

	public static final int contentPadding = 2130968788;

	public static final int contentPaddingBottom = 2130968789;

	public static final int contentPaddingLeft = 2130968790;

	public static final int contentPaddingRight = 2130968791;

	public static final int contentPaddingTop = 2130968792;
}
