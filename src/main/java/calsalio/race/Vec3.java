package calsalio.race;

/**
 * Ground-plane vector; the constructor forces y to 0.
 */
public final class Vec3
{
    public float x, y, z;
    public Vec3() {
    }

    // the y argument is ignored; vectors are kept in the ground plane
    public Vec3(float x, float y, float z) {
        this.x = x;
        this.y = 0.0f;
        this.z = z;
    }

    /**
     * Includes y, which only direct assignment can make nonzero.
     */
    public final float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }    
}
