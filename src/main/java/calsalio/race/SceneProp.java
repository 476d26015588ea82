/*
 * Places one named scene-graph node with its own transform read from a stream and renders it with
 * M3G. load reads a record in order (name length, name bytes, then 16 floats), so the stream must
 * sit at a record start; the node's user ID marks road pieces (-1) and lowered props (-2).
 */
package calsalio.race;

import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.Transform;

public final class SceneProp {
    /**
     * Starts as identity and is built up by load; render passes it with the node.
     */
    private Transform transform = new Transform();
    private Node node;
    /**
     * Scratch matrix shared by all instances for getTranslation.
     */
    private static float[] matrixBuffer = new float[16];

    public static SceneProp load(DataInputStream stream) {
        SceneProp prop = new SceneProp();

        try {
            DataInputStream input = stream;
            SceneProp target = prop;
            int length;
            byte[] nameBytes = new byte[length = input.readInt()];
            input.readFully(nameBytes, 0, length);
            String name = new String(nameBytes);
            target.node = TrackData.findNode(name);

            Transform localTransform;
            float[] values = new float[16];
            for (int i = 0; i < 16; i++) {
                values[i] = input.readFloat();
            }

            (localTransform = new Transform()).set(values);
            // Transposed after set, which reads row-major, so the stored values are taken as
            // column-major.
            localTransform.transpose();
            // Mirror Z on both sides to switch the stored matrix's handedness.
            target.transform.postScale(1.0F, 1.0F, -1.0F);
            target.transform.postMultiply(localTransform);
            target.transform.postScale(1.0F, 1.0F, -1.0F);

            // Props whose node ID marks them as lowered are moved 0.1 down.
            if (target.isLowered()) {
                target.transform.postTranslate(0.0F, -0.1F, 0.0F);
            }
        } catch (IOException e) {
            // Any read failure yields null instead of a partial prop.
            return null;
        }

        return prop;
    }

    /**
     * Elements 3, 7 and 11 of the row-major matrix are its translation column.
     */
    public final void getTranslation(float[] out) {
        this.transform.get(matrixBuffer);
        out[0] = matrixBuffer[3];
        out[1] = matrixBuffer[7];
        out[2] = matrixBuffer[11];
    }

    /**
     * Any exception, such as a null node when no node matched the name, gives false.
     */
    public final boolean isRoadNode() {
        try {
            return this.node.getUserID() == -1;
        } catch (Exception e) {
            return false;
        }
    }

    public final boolean isLowered() {
        try {
            return this.node.getUserID() == -2;
        } catch (Exception e) {
            return false;
        }
    }

    public final void render(Graphics3D g) {
        if (this.node != null) {
            g.render(this.node, this.transform);
        }
    }
}
