package calsalio.race;

/**
 * Farther from the camera comes first, so sorting draws back to front.
 */
public final class CameraDistanceOrder implements Ordering
		
{
	public CameraDistanceOrder() {
	}

	    public boolean precedes(Object first, Object second) {
    	// Camera position is refreshed on each comparison.
    	CameraRig.cameraTarget.copyPositionTo(RenderEngineManager.cameraPosition);
        float firstPos[] = ((SceneProp)first).getPosition();
        float secondPos[] = ((SceneProp)second).getPosition();
        firstPos[0] -= RenderEngineManager.cameraPosition[0];
        firstPos[1] -= RenderEngineManager.cameraPosition[1];
        firstPos[2] -= RenderEngineManager.cameraPosition[2];
        secondPos[0] -= RenderEngineManager.cameraPosition[0];
        secondPos[1] -= RenderEngineManager.cameraPosition[1];
        secondPos[2] -= RenderEngineManager.cameraPosition[2];
        // Strict comparison: equal distances never precede, as the sort needs.
        return firstPos[0] * firstPos[0] + firstPos[1] * firstPos[1] + firstPos[2] * firstPos[2] > secondPos[0] * secondPos[0] + secondPos[1] * secondPos[1] + secondPos[2] * secondPos[2];
    }

    /**
     * Defined as the reverse not preceding.
     */
    public boolean precedesOrEqual(Object first, Object second) {
        return !precedes(second, first);
    }
}
