// Stand-in for JSR-184 (javax.microedition.m3g): a scene graph node with a scope mask.
package javax.microedition.m3g;

public abstract class Node extends Transformable {
    private int scope = -1;

    public void setScope(int scope) {
        this.scope = scope;
    }

    public int getScope() {
        return scope;
    }
}
