/*
 * Mutable integer rectangle that stores left, top, right and bottom edges, set by the constructor
 * or setBounds and read by getters.
 */
package touch;

public class Rect2 {

    private int left;

    private int top;

    private int right;

    private int bottom;


    public Rect2(int l, int t, int r, int b) { left = l; top = t; right = r; bottom = b; }



    public int getBottom() {
        return bottom;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }


    /**
     * Replaces all four edges at once; no check orders left against right or top against bottom.
     */
    public void setBounds(int left, int top, int right, int bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }
}
