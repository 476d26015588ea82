package calsalio.race;

// ---------------------------------------------------------------------------
// Bounds — rectangle with four slot indices (-1 = empty).
// ---------------------------------------------------------------------------
public final class Bounds {

    public float left;
    public float top;
    public float right;
    public float bottom;
    public int[] slots;

    /**
     * All four slots start at -1 (empty). Coordinates are stored as given, with no check of their
     * order.
     */
    public Bounds(float left, float top, float right, float bottom) {
        slots  = new int[4];
        slots[0] = -1;
        slots[1] = -1;
        slots[2] = -1;
        slots[3] = -1;
        this.left   = left;
        this.top    = top;
        this.bottom = bottom;
        this.right  = right;
    }
}
