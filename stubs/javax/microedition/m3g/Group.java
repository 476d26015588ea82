// Stand-in for JSR-184 (javax.microedition.m3g): a node holding children; pick casts a ray
// against the triangles of its meshes.
package javax.microedition.m3g;

import java.util.Vector;

public class Group extends Node {
    private Vector children = new Vector();

    public void addChild(Node child) {
        children.addElement(child);
    }

    /**
     * The ray starts at (ox, oy, oz) and goes along (dx, dy, dz), both in this group's frame; the
     * distance is the ray parameter t, in units of the direction's length.
     */
    public boolean pick(int scope, float ox, float oy, float oz,
            float dx, float dy, float dz, RayIntersection ri) {
        // A zero direction just misses here; M3G throws IllegalArgumentException for it.
        float[] hit = { Float.MAX_VALUE };
        Node[] node = new Node[1];
        pick(scope, ox, oy, oz, dx, dy, dz, hit, node);
        if (node[0] == null) {
            return false;
        }
        if (ri != null) {
            ri.distance = hit[0];
            ri.intersected = node[0];
        }
        return true;
    }

    private void pick(int scope, float ox, float oy, float oz,
            float dx, float dy, float dz, float[] hit, Node[] node) {
        for (int c = 0; c < children.size(); c++) {
            Node child = (Node) children.elementAt(c);
            if ((scope & child.getScope()) == 0) {
                continue;
            }
            float[] o = { ox, oy, oz, 1f };
            float[] d = { dx, dy, dz, 0f };
            if (child.transform != null) {
                Transform inverse = new Transform(child.transform);
                inverse.invert();
                inverse.transform(o);
                inverse.transform(d);
            }
            if (child instanceof Group) {
                ((Group) child).pick(scope, o[0], o[1], o[2], d[0], d[1], d[2], hit, node);
            } else if (child instanceof Mesh && ((Mesh) child).pick(o, d, hit)) {
                node[0] = child;
            }
        }
    }
}
