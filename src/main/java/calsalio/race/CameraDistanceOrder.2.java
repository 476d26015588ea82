package calsalio.race;

// Orders by horizontal distance from the camera, farther first.
public final class CameraDistanceOrder implements Ordering {

    private float[] posA = new float[3];
    private float[] posB = new float[3];
    private float[] camPos = new float[3];
    private float dxA;
    private float dxB;
    private float dzA;
    private float dzB;

    /**
     * Compares squared distances in the x–z plane only; height is ignored. The shared scratch
     * arrays mean one instance must not compare on two threads at once.
     */
    public final boolean precedes(Object a, Object b) {
        SceneProp pa = (SceneProp) a;
        SceneProp pb = (SceneProp) b;
        pa.getTranslation(posA);
        pb.getTranslation(posB);
        CameraRig.readPosition(camPos);
        this.dxA = posA[0] - camPos[0];
        this.dxB = posB[0] - camPos[0];
        this.dzA = posA[2] - camPos[2];
        this.dzB = posB[2] - camPos[2];
        if (dxA * dxA + dzA * dzA > dxB * dxB + dzB * dzB) {
            return true;
        }
        return false;
    }

    public final boolean precedesOrEqual(Object a, Object b) {
        SceneProp pa = (SceneProp) a;
        SceneProp pb = (SceneProp) b;
        pa.getTranslation(posA);
        pb.getTranslation(posB);
        CameraRig.readPosition(camPos);
        this.dxA = posA[0] - camPos[0];
        this.dxB = posB[0] - camPos[0];
        this.dzA = posA[2] - camPos[2];
        this.dzB = posB[2] - camPos[2];
        // The same comparison with >=, so equal distances count as preceding.
        if (dxA * dxA + dzA * dzA >= dxB * dxB + dzB * dzB) {
            return true;
        }
        return false;
    }
}
