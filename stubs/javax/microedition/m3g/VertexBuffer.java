// Stand-in for JSR-184 (javax.microedition.m3g): keeps positions, texture coordinates and colour.
package javax.microedition.m3g;

public class VertexBuffer extends Object3D {
    VertexArray positions;
    float positionScale = 1f;
    float[] positionBias;
    private VertexArray[] texCoords = new VertexArray[2];
    private float[] texCoordScales = new float[2];
    private float[][] texCoordBiases = new float[2][];
    private int defaultColor = 0xFFFFFFFF;

    public void setDefaultColor(int argb) {
        defaultColor = argb;
    }

    /** Position = value * scale + bias; a null bias is zero. */
    public void setPositions(VertexArray positions, float scale, float[] bias) {
        // There is no check that positions have three components; M3G throws
        // IllegalArgumentException otherwise.
        this.positions = positions;
        this.positionScale = scale;
        this.positionBias = bias;
    }

    public void setTexCoords(int index, VertexArray texCoords, float scale, float[] bias) {
        this.texCoords[index] = texCoords;
        this.texCoordScales[index] = scale;
        this.texCoordBiases[index] = bias;
    }
}
