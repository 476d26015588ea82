/*
 * Reads a track file from a binary stream: bounds, a string map, and a list of node names resolved
 * against Resources, then the track's scene graph. Node lookups go into three parallel static
 * Vectors that load replaces, so the index getters always refer to the most recent load, even
 * while an older instance survives. Grid positions are computed here from a slot index alone.
 */
package calsalio.race;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;

public final class TrackData {
    private Hashtable nameMap = new Hashtable();
    private float[] boundsMin = new float[3];
    private float[] boundsMax = new float[3];
    private float[] boundsCenter = new float[3];
    public Track sceneGraph;
    private static Vector sceneNodes = null;
    private static Vector targetNodes = null;
    private static Vector nodeNames = null;

    /**
     * Afterwards sceneGraph is null, so render must not be called on this instance again.
     */
    public final void release() {
        boundsMin = null;
        boundsMax = null;
        boundsCenter = null;
        sceneGraph.clearTrack();
        sceneGraph = null;
    }

    public static TrackData load(DataInputStream dis) throws IOException {
        sceneNodes = new Vector();
        targetNodes = new Vector();
        nodeNames = new Vector();
        TrackData trackData = new TrackData();
        trackData.parseTrack(dis);
        return trackData;
    }

    /**
     * Reads an int length and then exactly that many bytes, decoded with the platform default
     * charset. A short stream makes readFully throw EOFException, and a negative length fails when
     * the array is created.
     */
    private static String readString(DataInputStream dis) throws IOException {
        int len = dis.readInt();
        byte[] buf = new byte[len];
        dis.readFully(buf, 0, len);
        return new String(buf);
    }

    private void parseTrack(DataInputStream dis) throws IOException {
        // The leading string is read only to move past it.
        readString(dis);
        for (int i = 0; i < 3; i++) {
            boundsMin[i] = dis.readFloat();
        }
        for (int i = 0; i < 3; i++) {
            boundsMax[i] = dis.readFloat();
        }
        for (int i = 0; i < 3; i++) {
            boundsCenter[i] = dis.readFloat();
        }
        int nameCount = dis.readInt();
        for (int i = 0; i < nameCount; i++) {
            String key = readString(dis);
            String val = readString(dis);
            nameMap.put(key, val);
        }
        int nodeCount = dis.readInt();
        for (int i = 0; i < nodeCount; i++) {
            String nodeName = readString(dis);
            // Only the part of the name before its first '.' is looked up and stored; a name
            // without a dot makes substring throw.
            Node primary = Resources.findNode(nodeName.substring(0, nodeName.indexOf(46)));
            sceneNodes.addElement(primary);
            Node alt = Resources.findAlternateNode(nodeName.substring(0, nodeName.indexOf(46)));
            // Falling back to the primary node keeps targetNodes the same length as sceneNodes and
            // nodeNames.
            if (alt == null) {
                alt = primary;
            }
            targetNodes.addElement(alt);
            nodeNames.addElement(nodeName.substring(0, nodeName.indexOf(46)));
        }
        sceneGraph = Track.load(dis);
    }

    public static Node findNode(String name) {
        return Resources.findNode(name);
    }

    /**
     * These getters take a signed byte, so only the first 128 entries can be reached.
     */
    public static Node getSceneNode(byte index) {
        return (Node) sceneNodes.elementAt(index);
    }

    public static Node getAlternateNode(byte index) {
        return (Node) targetNodes.elementAt(index);
    }

    public static String getNodeName(byte index) {
        return (String) nodeNames.elementAt(index);
    }

    public final void render(Graphics3D g3d) {
        sceneGraph.render(g3d);
    }

    // Writes x, z and lateral offset of a starting-grid slot; even slots sit on the other side.
    public static void computeGridPosition(float[] dest, int index) {
        // For index 24, index / 2 - 1 is 11, so x = 11 * 3.5 - 0.875 - 25.5 = 12.125; because 24
        // is even, the branch below moves it to 11.125 with -1.5 and 0.45.
        dest[0] = (index / 2 - 1) * 3.5f - 0.875f + -25.5f;
        dest[1] = 1.5f;
        dest[2] = 0.55f;
        if (index % 2 == 0) {
            dest[0] = (index / 2 - 1) * 3.5f - 0.875f + -25.5f + -1.0f;
            dest[1] = -1.5f;
            dest[2] = 0.45f;
        }
    }
}
