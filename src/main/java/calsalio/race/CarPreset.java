/*
 * Holds a car's four blend factors and four upgrade slot indices as public fields, with no
 * behaviour beyond the constructor.
 */
package calsalio.race;

// ---------------------------------------------------------------------------
// CarPreset — a car's blend factors with four upgrade slot indices (-1 = empty).
// ---------------------------------------------------------------------------
public final class CarPreset {

    public float attack;
    public float downforce;
    public float tyre;
    public float grip;
    /**
     * Always length 4 after the constructor; -1 marks an empty slot, so a slot holding 0 is a real
     * index, not an empty one.
     */
    public int[] slots;

    /**
     * All four slots start at -1 (empty). Factors are stored as given, with no check of their
     * range.
     */
    public CarPreset(float attack, float downforce, float tyre, float grip) {
        slots  = new int[4];
        slots[0] = -1;
        slots[1] = -1;
        slots[2] = -1;
        slots[3] = -1;
        this.attack    = attack;
        this.downforce = downforce;
        this.grip      = grip;
        this.tyre      = tyre;
    }
}
