// Stand-in for JSR-184 (javax.microedition.m3g): vertex attribute values, bytes kept as shorts.
package javax.microedition.m3g;

public class VertexArray extends Object3D {
    int componentCount;
    int componentSize;
    short[] values;

    public VertexArray(int numVertices, int numComponents, int componentSize) {
        this.componentCount = numComponents;
        this.componentSize = componentSize;
        this.values = new short[numVertices * numComponents];
    }

    /**
     * Accepted for any component size; M3G throws IllegalStateException unless it is 2.
     */
    public void set(int firstVertex, int numVertices, short[] values) {
        System.arraycopy(values, 0, this.values, firstVertex * componentCount,
                numVertices * componentCount);
    }

    public void set(int firstVertex, int numVertices, byte[] values) {
        for (int i = 0; i < numVertices * componentCount; i++) {
            this.values[firstVertex * componentCount + i] = values[i];
        }
    }
}
