/*
 * A plain value holder for one spark, with every field public and set by the constructor in
 * argument order.
 */
package calsalio.race;

/**
 * One spark: where and when it was spawned, and the key states read at that moment.
 */
public final class Particle {
    public float x;
    public float y;
    public float z;
    public float speed;
    public long ttl;
    public float scale;
    /**
     * Holds a copy of the int passed in, so later key changes do not alter it.
     */
    public int keyStates;

    public Particle(float x, float y, float z, float speed, long ttl, float scale, int keyStates) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.speed = speed;
        this.ttl = ttl;
        this.scale = scale;
        this.keyStates = keyStates;
    }
}
