// Stand-in for JSR-184 (javax.microedition.m3g): vertex indices grouped in strips.
package javax.microedition.m3g;

public abstract class IndexBuffer extends Object3D {
    int[] indices;
    int[] stripLengths;
}
