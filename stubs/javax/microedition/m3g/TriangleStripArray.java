// Stand-in for JSR-184 (javax.microedition.m3g): strips of consecutive vertex indices.
package javax.microedition.m3g;

public class TriangleStripArray extends IndexBuffer {
    /**
     * Strips shorter than three are accepted here, unlike M3G.
     */
    public TriangleStripArray(int firstIndex, int[] stripLengths) {
        int count = 0;
        for (int i = 0; i < stripLengths.length; i++) {
            count += stripLengths[i];
        }
        this.indices = new int[count];
        for (int i = 0; i < count; i++) {
            this.indices[i] = firstIndex + i;
        }
        this.stripLengths = stripLengths;
    }
}
