/*
 * Keeps spark and smoke particle lists in static fields that every instance shares. spawnSpark
 * appends a particle carrying the current key states, and isOnTrack reports whether smoke is
 * active.
 */
package calsalio.race;

import calsalio.system.Application;
import calsalio.system.GameView;

public final class ParticleEmitter extends RaceEntity {
	private int burstCount;
	private boolean active2;
	private float lifetime;
	private static ObjectList sparks;
	private static ObjectList smoke;


	
	{
		// Instance initializer; it runs before any constructor body.
		burstCount=1;
		active2=false;
		lifetime=0f;
	}
	static {
		sparks = new ObjectList();
		smoke = new ObjectList();
	}

	public final void update(float t) {
		
	}
	public final static void spawnSpark(float x, float y, float z, float speed,
			long ttl, float scale) {
		// The application view must be a GameView for this cast to succeed.
		Particle particle = new Particle(x, y, z, speed, ttl, scale,
				((GameView) Application.view).readKeyStates());
		sparks.items.addElement(particle);
	}

	public final void onCheckpoint(int index) {
	}

	/**
	 * True only while smokeOn is set and smoke is present.
	 */
	public final boolean isOnTrack() {
		if (RaceSettings.smokeOn && smoke.items.size() > 0)
			return true;
		return false;
	}
}
