/*
 * Steers a computer car each frame while the race runs. It eases trackProgress toward a goal value
 * and picks a point mixed from the left and right edge points at waypoint centerIndex. It adjusts
 * the heading from the direction to that point, moves along the heading, and advances the waypoint
 * once the point was within 4 units. It reads the shared sprite list and Track's edge lists, and
 * reports the waypoint to the HUD marker.
 */
package calsalio.race;

/**
 * Steers toward a point between the left and right edge at waypoint centerIndex, blended by
 * trackProgress.
 */
public final class AiRacer extends RaceEntity {

	private Vec3 desiredDirection=new Vec3();
	private float targetOffset=0.5f;
	private float offsetRate=0.1f;

	/**
	 * Sets the blend and its goal together, so the car starts there with no easing.
	 */
	public final void setOffset(float offset) {
		trackProgress = offset;
		targetOffset = offset;
	}

	public final void update(float dt) {
		int trackLen = Track.segmentCount();

		if(RaceScene.running){
		
			alignToTrack();
	
			// return to the middle of the track when no other car is close
			float minLocalDist = Float.MAX_VALUE;
			for(int j=0;j<RaceScene.sprites.size();j++)
			{
				RaceEntity near = (RaceEntity) RaceScene.sprites.elementAt(j);
				if (near == this) continue;
				float fd = (near.position[0] - this.position[0]) * (near.position[0] - this.position[0]) + (near.position[2] - this.position[2]) * (near.position[2] - this.position[2]);
				if (fd < minLocalDist)
					minLocalDist = fd;
			}
			// Distances here are squared, so 50 means about 7.07 units; with no car that close,
			// the goal becomes 0.5, midway between the edges.
			if (minLocalDist > 50f)
			{
				targetOffset = 0.5f;
				offsetRate = 0.2f;
			}
	
			// Moves toward the goal without overshooting: 0.3 toward 0.5 at rate 0.2 with dt 0.5
			// gives 0.4.
			if (this.trackProgress < targetOffset) {
				this.trackProgress += offsetRate * dt;
				if (this.trackProgress > targetOffset) {
					this.trackProgress = targetOffset;
				}
			}
			else if (this.trackProgress > targetOffset) {
				this.trackProgress -= offsetRate * dt;
				if (this.trackProgress < targetOffset) {
					this.trackProgress = targetOffset;
				}
			}
	
			// speed up slightly while another car is close behind
			{
				RaceEntity near = this;
				for(int j=0;j<RaceScene.sprites.size();j++)
				{
					RaceEntity car = (RaceEntity) RaceScene.sprites.elementAt(j);
					if (car != RaceScene.getPlayerCar())
					{
						float dx = car.position[0] - near.position[0];
						float dz = car.position[2] - near.position[2];
						float cosHead = (float) Math.cos(Math.toRadians(near.heading));
						float sinHead = (float) Math.sin(Math.toRadians(near.heading));
						// The car itself gives a zero dot product, so only other non-player cars
						// behind it within about 14.8 units (squared 220) add 0.01·dt each.
						if ((dx * cosHead + dz * sinHead < 0f)&&(dx*dx+dz*dz<220)) {
	
							near.speed += 0.01f * dt;
						}
					}
				}
			}
	
			// The waypoint may have been pushed past the end last frame, so it wraps here before
			// any lookup; the segment index comes from the waypoint before it.
			centerIndex %= trackLen;
			int prevPt=(centerIndex - 1+trackLen)%trackLen;
			TrackPoint tp = (TrackPoint) Track.centerline.elementAt(prevPt);
			setSegmentIndex(tp.index);
			TrackPoint a = (TrackPoint) Track.leftEdge.elementAt(centerIndex);
			TrackPoint b = (TrackPoint) Track.rightEdge.elementAt(centerIndex);
	
			// A blend of 1 gives the left edge and 0 the right: left x 10, right x 20 and 0.25
			// give 17.5.
			float tx = a.position[0] * this.trackProgress + b.position[0] * (1f - this.trackProgress);
			float tz = a.position[2] * this.trackProgress + b.position[2] * (1f - this.trackProgress);
	
			desiredDirection.x = tx - this.position[0];
			desiredDirection.y = 0f;
			desiredDirection.z = tz - this.position[2];
			float len = desiredDirection.length();
	
			float nl = 1.0f / desiredDirection.length();
			desiredDirection.x *= nl;
			desiredDirection.y *= nl;
			desiredDirection.z *= nl;
	
			float hx = (float) Math.cos(Math.toRadians(this.heading));
			float hz = (float) Math.sin(Math.toRadians(this.heading));
			
			// Sine of the angle from heading to target in the x-z plane; the turn reaches 25
			// degrees per update regardless of dt: heading 0 with a target along +z becomes -25.
			float cross = hx * desiredDirection.z - hz * desiredDirection.x;
			this.heading -= cross * 25f;
	
			// Speed is adjusted only while checkpoints remain and only above topSpeed.
			if (checkpointIndex < RaceScene.raceLaps) {
				if (this.speed > topSpeed) {
					float xResist = -this.speed / topSpeed;
					xResist *= xResist;
					xResist = 1.0f - xResist;
					this.speed -= acceleration * xResist * dt;
				}
			} else {
	
				if (this.speed != 0f) {
					if (this.speed > 0f) {
						this.speed = 0f;
					} else {
						this.speed += 0.05f * dt;
					}
				}
			}
	
	
			this.position[0] += 10f * dt * this.speed * (float) Math.cos(Math.toRadians(this.heading));
			this.position[2] += 10f * dt * this.speed * (float) Math.sin(Math.toRadians(this.heading));
	
			// len was measured before this frame's move.
			if (len < 4f) {
				centerIndex++;
			}
			RaceScene.hud.setMarker(markerIndex, centerIndex);
		}
	}

	public final void onCheckpoint(int index) {
	}

	/**
	 * True only while Track.render has enabled this car's segment as part of the player's draw
	 * range.
	 */
	public final boolean isOnTrack() {
		return RaceScene.track.sceneGraph.isSegmentEnabled(this.segmentIndex);
	}

}
