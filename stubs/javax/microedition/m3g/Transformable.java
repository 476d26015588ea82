// Stand-in for JSR-184 (javax.microedition.m3g): only the generic transform is kept.
package javax.microedition.m3g;

public abstract class Transformable extends Object3D {
    Transform transform;

    public void setTransform(Transform transform) {
        this.transform = (transform == null) ? null : new Transform(transform);
    }

    /** With only a generic transform, the composite is that transform (identity if none set). */
    public void getCompositeTransform(Transform transform) {
        if (this.transform == null) {
            transform.setIdentity();
        } else {
            transform.set(this.transform);
        }
    }
}
