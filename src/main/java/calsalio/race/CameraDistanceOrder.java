/*
 * Orders scene props by squared distance from the camera, and the farther one counts as preceding.
 * It reads the camera position on every comparison into scratch arrays shared by all calls, so
 * comparisons must not overlap.
 */
package calsalio.race;

public final class CameraDistanceOrder implements Ordering
		
{
	private float[] firstPos = new float[3];
	private float[] secondPos = new float[3];
	private float[] cameraPosition = new float[3];

	public CameraDistanceOrder() {
	}

	    public boolean precedes(Object first, Object second) {
    	CameraRig.readPosition(cameraPosition);
        ((SceneProp)first).getTranslation(firstPos);
        ((SceneProp)second).getTranslation(secondPos);
        firstPos[0] -= cameraPosition[0];
        firstPos[1] -= cameraPosition[1];
        firstPos[2] -= cameraPosition[2];
        secondPos[0] -= cameraPosition[0];
        secondPos[1] -= cameraPosition[1];
        secondPos[2] -= cameraPosition[2];
        return firstPos[0] * firstPos[0] + firstPos[1] * firstPos[1] + firstPos[2] * firstPos[2] > secondPos[0] * secondPos[0] + secondPos[1] * secondPos[1] + secondPos[2] * secondPos[2];
    }

    /**
     * True when first is at least as far from the camera as second.
     */
    public boolean precedesOrEqual(Object first, Object second) {
        return !precedes(second, first);
    }
}
