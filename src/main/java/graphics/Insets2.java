/*
 * Immutable integer left, top, right and bottom insets with value equality, built through of() and
 * convertible to android.graphics.Insets.
 */
package graphics;

import android.graphics.Insets;

public final class Insets2 {
    /**
     * left top right bottom
     */
    public static final Insets2 ZERO = new Insets2(0, 0, 0, 0);

    public final int left;

    public final int top;

    public final int right;

    public final int bottom;

    private Insets2(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * For example, of(0,0,0,0) returns ZERO itself, while of(1,2,3,4) allocates a new instance;
     * equals still compares field by field, so callers need not rely on identity.
     */
    public static Insets2 of(int left, int top, int right, int bottom) {
        if (left == 0 && top == 0 && right == 0 && bottom == 0) {
            return ZERO;
        } else {
            return new Insets2(left, top, right, bottom);
        }
    }

    public Insets toPlatformInsets() {
        return Insets.of(left, top, right, bottom);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        Insets2 insets = (Insets2) o;

        if (bottom != insets.bottom)
            return false;
        if (left != insets.left)
            return false;
        if (right != insets.right)
            return false;
        if (top != insets.top)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds the fields in left, top, right, bottom order with factor 31; for (1,2,3,4) this
        // gives ((1*31+2)*31+3)*31+4 = 31810.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        result = 31 * result + bottom;
        return result;
    }

    @Override
    public String toString() {
        return "Insets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
