package calsalio.race;

// Orders race entities by checkpoint and segment, by total time within the given checkpoint,
// with ties broken by relative position along the heading.
public final class LaneOrder implements Ordering {
    private int lane;
    private int wrap;
    private int baseIndex;
    /**
     * lane ends as the given value, and baseIndex is always 2.
     */
    public LaneOrder(int lane, int wrap, int index) {
        this.lane = 1;
        this.wrap  = wrap;
        this.baseIndex = 2;
        this.lane = lane;
    }

    public final boolean precedes(Object a, Object b) {
        RaceEntity ka = (RaceEntity) a;
        RaceEntity kb = (RaceEntity) b;
        // Both at the given checkpoint: the lower totalTime comes first.
        if (ka.checkpointIndex == lane && kb.checkpointIndex == lane) {
            if (ka.totalTime < kb.totalTime) {
                return true;
            }
            return false;
        } else if (ka.checkpointIndex > kb.checkpointIndex) {
            return true;
        } else if (ka.checkpointIndex < kb.checkpointIndex) {
            return false;
        } else {
            // Shifts the segment by baseIndex, wrapping once. With wrap 8, segment 1 becomes 7 and
            // segment 2 becomes 0, and the higher result comes first.
            int ra = ka.segmentIndex - baseIndex;
            int rb = kb.segmentIndex - baseIndex;
            if (ra < 0) ra += wrap;
            if (rb < 0) rb += wrap;
            if (ra > rb) {
                return true;
            } else if (ra < rb) {
                return false;
            } else {
                // Same checkpoint and segment: a precedes b only when b lies ahead along a's heading.
                float hp = headingAlignment(ka, kb);
                if (hp > 0.0f) {
                    return true;
                }
                return false;
            }
        }
    }

    public final boolean precedesOrEqual(Object a, Object b) {
        RaceEntity ka = (RaceEntity) a;
        RaceEntity kb = (RaceEntity) b;
        if (ka.checkpointIndex == lane && kb.checkpointIndex == lane) {
            if (ka.totalTime <= kb.totalTime) {
                return true;
            }
            return false;
        } else if (ka.checkpointIndex > kb.checkpointIndex) {
            return true;
        } else if (ka.checkpointIndex < kb.checkpointIndex) {
            return false;
        } else {
            int ra = ka.segmentIndex - baseIndex;
            int rb = kb.segmentIndex - baseIndex;
            if (ra < 0) ra += wrap;
            if (rb < 0) rb += wrap;
            if (ra > rb) {
                return true;
            } else if (ra < rb) {
                return false;
            } else {
                float hp = headingAlignment(ka, kb);
                if (!(hp < 0.0f)) {
                    return true;
                }
                return false;
            }
        }
    }

    // dot of ka->kb displacement with ka's heading unit vector; >0 means kb is ahead.
    private static float headingAlignment(RaceEntity ka, RaceEntity kb) {
        float cosA = (float) Math.cos(Math.toRadians(ka.heading));
        float sinA = (float) Math.sin(Math.toRadians(ka.heading));
        float dx = kb.position[0] - ka.position[0];
        float dz = kb.position[2] - ka.position[2];
        // Coincident positions make len 0, giving NaN: precedes is false and precedesOrEqual true.
        float len = (float) Math.sqrt(dx * dx + dz * dz);
        return dx / len * cosA + dz / len * sinA;
    }
}
