// Stand-in for JSR-184 (javax.microedition.m3g): the nearest hit found by Group.pick.
package javax.microedition.m3g;

public class RayIntersection {
    float distance;
    Node intersected;

    public float getDistance() {
        return distance;
    }

    public Node getIntersected() {
        return intersected;
    }
}
