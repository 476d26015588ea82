/*
 * Simulates the player's vehicle one step at a time. update reads input and the blended preset
 * stats to set heading and speed, moves the car on the x/z plane, pushes it out of other sprites
 * and off track edges, then refills or drains the boost and shield meters. Health is shared by
 * takeDamage, addHealth, onRespawn and resetHealthToHalf, and it also scales top speed. The damage
 * cooldown runs on elapsedTime, which only update advances, so hits are spaced by simulated time.
 * Boost is started by input in update and the shield only by finish; update then drains each until
 * it is empty.
 */
package calsalio.race;

import calsalio.core.Device;
import calsalio.menu.Career;
import calsalio.menu.GameLoop;
import calsalio.menu.CareerMenuScreen;
import calsalio.menu.TutorialScreen;
import calsalio.system.Application;

/**
 * Player actor that coordinates kinematics, collision resolution, progress
 * tracking, and consumable systems.
 *
 * <p>The player car is responsible for interpreting input, updating movement,
 * enforcing track constraints, maintaining health, and managing boost and
 * shield energy reserves.</p>
 *
 */
public class PlayerCar extends RaceEntity {

    // 0..1
    private float boostMeter = 0;

    /**
     * Set only from the boost input while the meter is full. It is cleared once the meter drains
     * to zero or below.
     */
    private boolean boostActive = false;

    // 0..1
    private float shieldMeter = 0;

    // Whether shield is currently active
    private boolean shieldActive = false;

    // Tracks how long the player has been pressing a steering input.
    private float slideTime = 0;

    // Total accumulated simulation time (used for the damage cooldown)
    private float elapsedTime = 0;

    // Timestamp of the most recent damage event
    private float lastHitTime = 0;

    // Multiplier applied to the top speed.
    private static float speedScale = 1f;

    // Current hit points (100 = full)
    private float health = 100;

    // Boost recharge rate by upgrade tier
    private float[] boostRateTable = { 0.05f, 0.07f, 0.09f, 0.1f, 0.11f };

    // Boost depletion rate by upgrade tier
    private float[] boostDrainTable = { 0.3f, 0.27f, 0.24f, 0.21f, 0.17f };

    // Shield recharge rate by upgrade tier
    private float[] shieldRateTable = { 0.02f, 0.03f, 0.04f, 0.045f, 0.05f };

    // Shield depletion rate by upgrade tier
    private float[] shieldDrainTable = { 0.3f, 0.27f, 0.24f, 0.21f, 0.17f };

    /**
     * @return current boost meter fill level in the range 0..1
     */
    final public float getBoostMeter() {
        // Can read slightly above 1 for one step before the clamp, and below 0 right after a drain
        // ends.
        return boostMeter;
    }

    /**
     * @return current shield meter value (0..1)
     */
    final public float getShieldMeter() {
        // Can read slightly above 1 for one step before the clamp, and below 0 right after the
        // shield drains.
        return shieldMeter;
    }

    /**
     * Activates the shield if it is not already active.
     */
    final public void finish() {
        // Guarded so the sound and the state change happen once. It also marks the actor inactive.
        if (!shieldActive) {
            Device.sound.handleEvent(14);
            // update never tests active, so after this the car still moves and the shield drains
            // there as usual.
            active = false;
            shieldActive = true;
        }
    }

    /**
     * Called when the actor crosses a checkpoint threshold.
     *
     * @param lap completed lap/checkpoint index
     */
    final public void onCheckpoint(int lap) {
        // Only the crossing at index -1 on path 1 during Career.qualifying clears the timers.
        // advanceCheckpoint adds frameTime to totalTime after this call, so the run-up time is
        // dropped.
        if (lap != -1 || CareerMenuScreen.selectedPath != 1 || !Career.qualifying) {
            return;
        }
        // totalTime and frameTime are inherited timing fields; zeroing both together restarts the
        // race clock from this crossing.
        totalTime = 0;
        frameTime = 0;
    }

    /**
     * Resets health for respawn handling.
     */
    final public void onRespawn() {
        // Restores full health only. Meters and the damage cooldown are left as they are.
        health = 100;
    }

    /**
     * Adds to current health, clamping at maximum.
     *
     * @param amount amount of health to restore
     */
    final public void addHealth(float amount) {
        // Example: health 95 plus 20 gives 115, which is cut back to 100.
        health += amount;
        if (health > 100) {
            health = 100;
        }
    }

    // 10 damage
    /**
     * Applies damage with a one second cooldown to prevent rapid multiple hits.
     *
     * @param amount unused; a fixed 10 points are applied
     */
    private void takeDamage(float amount) {
        // The cooldown runs on elapsedTime, allowing at most one 10-point hit per second. A step
        // where both collision checks hit counts once. From 100, ten spaced hits reach 0.
        if (elapsedTime - lastHitTime > 1f) {
            // Stamping the hit time first blocks any further hit until more than one second later,
            // so a hit at 3.0 blocks the next one until after 4.0. Both times start at 0, so no
            // damage lands in the first second.
            lastHitTime = elapsedTime;
            health -= 10;
            // addHealth can leave health off a multiple of 10, so 5 minus 10 would reach -5
            // without this clamp.
            if (health < 0) {
                health = 0;
            }
            // In the tutorial a hit completes step 3 and returns before World.undamaged is
            // cleared.
            if (TutorialScreen.tutorialActive > 0) {
                TutorialScreen.completeStep(3);
                return;
            }
            World.undamaged = false;
        }
    }

    /**
     * @return true when health is at maximum
     */
    final public boolean isFullHealth() {
        if (health >= 100) {
            return true;
        }
        return false;
    }

    /**
     * A player car is considered destroyed when health is depleted and the vehicle is
     * stopped.
     */
    final public boolean isDestroyed() {
        // Both conditions are needed. With zero health the car coasts until update snaps speed to
        // exactly 0.
        if (health <= 0f && speed == 0) {
            return true;
        }
        return false;
    }

    /**
     * @return current health (0..100)
     */
    final public float getHealth() {
        return health;
    }

    /**
     * @return current health as a percentage (0..100)
     */
    final public float getHealthPercent() {
        // Health is already on a 0..100 scale, so this equals health.
        return (100 * health) / 100;
    }

    /*
     * Advances the actor state using fixed timestep simulation.
     */
    @Override
    public final void update(float deltaTime) {

        // Advance the clock used for the damage cooldown.
        elapsedTime += deltaTime;

        // Whether control is locked.
        if (World.pitStop.state == 1
                || World.pitStop.state == 2) {
            // While the pit stop is in state 1 or 2 the car is held still, facing 0. Only the session
            // time advances.
            heading = 0;
            speed = 0;

            // Update the HUD session time.
            Hud.setSessionTime(getRaceTime());
            // Returning here skips steering, movement, contacts, the HUD gauges and both meters,
            // so neither meter recharges while the pit stop holds the car.
            return;
        }

        // Handles tutorial direction compass.
        if (TutorialScreen.tutorialActive > 0) {

            // Finds vector toward the next waypoint.
            float dx = World.getRival().getPosition()[0]
                    - World.getPlayerCar().getPosition()[0];

            // dy2 holds the z offset, since position index 2 is z. The target is the rival's
            // current position, read on every step.
            float dy2 = World.getRival().getPosition()[2]
                    - World.getPlayerCar().getPosition()[2];

            // Dot product of the waypoint offset with the (cos, sin) heading vector. It is
            // positive when the waypoint lies within 90 degrees of that direction.
            float crossZ = dx * (float) Math.cos(Math.toRadians(heading))
                    + (float) Math.sin(Math.toRadians(heading)) * dy2;
            // Marks direction step complete when facing the waypoint.
            if (crossZ > 0) {
                // This is called on every step the target stays ahead, not just the first.
                TutorialScreen.completeStep(2);
            }
        }
        // Applies movement when the race is active.
        if (World.running) {

            // Start-of-step heading. Collision and barrier responses fall back to it through
            // selectAngle.
            float oldHeading = heading;

            // Aligns road.
            alignToTrack();

            float deltaTime2 = deltaTime;

            CarPreset presetData;

            // Blend preset stats.

            // Top speed, from the attack stat.
            float baseSpeed = Career
                    .blendAttack((presetData = Career.getPreset(0)).attack);

            // Acceleration, from the grip stat.
            float baseAcceleration = Career.blendGrip(presetData.grip);

            // Turn rate, from the downforce stat.
            float turnRate = Career.blendDownforce(presetData.downforce);

            // Brake strength is blended from the downforce stat, like turnRate, but through a
            // separate curve.
            float brakeCurve = Career.blendBrake(presetData.downforce);

            // Forward speed is negative throughout. Top speed is the value -maxSpeed, and positive
            // speed moves backward.
            float maxSpeed = baseSpeed * speedScale;

            // Boost upgrade payoff.
            float upgradeBonus = Career.blendTyre(presetData.tyre);
            // Boost and shield each add the same bonus, so with both active it is added twice.
            if (boostActive) {
                // A higher maxSpeed also lowers the speed ratio in the acceleration curve below,
                // so the bonus raises acceleration both directly and through that curve.
                maxSpeed += upgradeBonus;
                baseAcceleration += upgradeBonus;
            }
            if (shieldActive) {
                maxSpeed += upgradeBonus;
                baseAcceleration += upgradeBonus;
            }
            // Damage penalties.
            if (!(health >= 50f)) {
                // Health of 50 or more keeps full top speed. Below that, the bands are above 40 at
                // 95%, above 20 at 90%, above 10 at 80%, above 5 at 70%, and otherwise 30%. Health
                // 30 gives 0.9 times maxSpeed.
                if (health > 40f) {
                    maxSpeed *= 0.95f;
                } else if (health > 20f) {
                    maxSpeed *= 0.9f;
                } else if (health > 10f) {
                    maxSpeed *= 0.8f;
                } else if (health > 5f) {
                    maxSpeed *= 0.7f;
                } else {
                    maxSpeed *= 0.3f;
                }
            }
            // Converts current speed ratio into an acceleration curve.
            float currentAcceleration = baseAcceleration
                    * (1f - (-speed / maxSpeed * (-speed / maxSpeed)));

            // Reduces acceleration while steering.
            if (Device.steerLeft() || Device.steerRight()) {
                // The curve above is the base times 1 minus r squared, where r is forward speed
                // over maxSpeed. It is full at rest, 75% at half of top speed, zero at top speed
                // and negative beyond it. Steering then takes off half the grip blend, which may
                // push it below zero.
                currentAcceleration -= Career.blendGrip(presetData.grip) / 2f;
            }

            // A speed below clampedSpeed means the car is moving forward faster than top speed.
            float clampedSpeed = -maxSpeed;
            // This is taken after alignToTrack. Steering that selectAngle rejects falls back to
            // the aligned heading, while contacts and barriers fall back to oldHeading from before
            // alignment.
            float previousHeading = heading;
            int signMultiplier = 1;
            // Steering direction flips while rolling backward (positive speed).
            if (speed > 0) {
                signMultiplier = -1;
            }
            // If steering left:
            if (Device.steerLeft()) {
                slideTime += deltaTime2;
                // Turning happens only in camera mode 1 and only while moving. slideTime still
                // accumulates either way.
                if (CameraRig.getMode() == 1 && speed != 0) {
                    // Heading is in degrees and turnRate is per second, so turnRate 90 over a 0.1
                    // s step lowers heading by 9.
                    heading -= (signMultiplier * turnRate) * deltaTime2;
                }
                if (TutorialScreen.tutorialActive > 0) {
                    TutorialScreen.markPart1();
                }
            }
            // Otherwise, if steering right:
            else if (Device.steerRight()) {
                slideTime += deltaTime2;
                if (CameraRig.getMode() == 1 && speed != 0) {
                    heading += (signMultiplier * turnRate) * deltaTime2;
                }
                if (TutorialScreen.tutorialActive > 0) {
                    TutorialScreen.markPart2();
                }
            }
            // Releases steering and transitions to braking.
            else {
                slideTime = 0f;

                if (!(Device.brakeHeld())) {
                    // Loop 6 stops only when no steering input and no brake are held.
                    Device.sound.stopLoopPlayer(6);
                }
                // Allow only when near road alignment
                float dot = Track.sideComponent(heading, centerIndex);
                // Self-centering applies only to side components strictly between -0.5 and 0.5.
                // For example, 0.25 turns 17.5 degrees per second. Zero or larger offsets leave
                // the heading alone.
                if (Math.abs(dot) < 0.5f && dot > 0) {
                    // When aligned, steer proportional to distance from center
                    float factor = Math.abs(dot) * 70f;
                    // signMultiplier flips the self-centering while rolling backward, matching the
                    // flip applied to steering.
                    heading += signMultiplier * factor * deltaTime2;
                } else if (dot > -0.5f && dot < 0) {
                    // When aligned, steer proportional to distance from center
                    float factor = Math.abs(dot) * 70f;
                    heading -= signMultiplier * factor * deltaTime2;
                }
            }
            // Projects the desired heading against track geometry.
            heading = selectAngle(previousHeading, heading, centerIndex);

            // Don't move car if finished
            if (checkpointIndex < World.raceLaps) {
                // Out of health: coast to a stop
                if (health <= 0f) {
                    // Loses 5% per step and snaps to 0 below 0.02 in magnitude, so isDestroyed can
                    // become true.
                    speed *= 0.95f;
                    // The decay is per step, not per second: from -1.0 it takes 77 steps to fall
                    // below 0.02.
                    if (Math.abs(speed) < 0.02f) {
                        speed = 0;
                    }
                }
                // If health remains:
                else {
                    boolean isBraking = false;

                    // If brake is held then soft brake
                    if (Device.brakeHeld() && speed < 0.1f) {
                        // The brake counts only while speed is under 0.1, so at the 0.1 reverse
                        // cap the driving branch runs instead.
                        isBraking = true;

                        if (TutorialScreen.tutorialActive > 0) {
                            TutorialScreen.markPart3();
                        }
                    }

                    if (World.isPitStopHolding()) {
                        // This runs after selectAngle, so the forced heading of 0 is not checked
                        // against the track.
                        heading = 0;
                    }
                    // Driving
                    if (isBraking == false) {
                        float adjustedSpeed;
                        float steerFactor;

                        // Scale down near either end of the segment.
                        if (trackProgress < 0.1f) {
                            adjustedSpeed = trackProgress / 0.1f;
                            // adjustedSpeed is a 0..1 ramp across the outer tenth, and steerFactor
                            // maps it to 0.5..1. Progress 0.05 gives 0.5 and then 0.75.
                            steerFactor = (adjustedSpeed / 2f) + 0.5f;
                        } else if (trackProgress > 0.9f) {
                            adjustedSpeed = (1f - trackProgress) / 0.1f;
                            steerFactor = (adjustedSpeed / 2f) + 0.5f;
                        } else {
                            steerFactor = 1f;
                        }

                        float handicapFactor = steerFactor;

                        // Near a segment end, push the speed back toward rest.
                        if (handicapFactor < 1f) {
                            // A positive change slows forward motion. Without the brake held,
                            // speed is kept at -0.3 or more negative, so the car keeps creeping
                            // forward near a segment end.
                            speed += (1f - handicapFactor) * brakeCurve * deltaTime2;

                            // Example: a factor of 0.75, brakeCurve 2 and a 0.1 s step add 0.05
                            // toward rest before these clamps apply.
                            if (speed > -0.3f && !Device.brakeHeld()) {
                                speed = -0.3f;
                            }

                            // Reverse speed is capped at 0.1 here and in the braking branch.
                            if (speed > 0.1f) {
                                speed = 0.1f;
                            }
                        }
                        // Otherwise, if still below max speed:
                        else if (speed < clampedSpeed) {
                            // This is reached only when speed is more negative than clampedSpeed.
                            // There r exceeds 1, so currentAcceleration is negative and
                            // subtracting it pulls speed back toward the limit.
                            if (Device.steerLeft() || Device.steerRight()) {
                                currentAcceleration -= Career.blendGrip(presetData.grip) / 2f;
                                speed -= currentAcceleration * deltaTime2;
                            } else {
                                // Without steering, a quarter of the excess goes each step
                                // regardless of deltaTime, so 4 over the limit becomes 3 over.
                                float blend = (clampedSpeed - speed) / 4.0f;
                                speed += blend;
                            }
                        }
                        // Otherwise, if at max speed:
                        else {
                            // Normal acceleration moves speed further negative by the
                            // speed-dependent term.
                            speed -= currentAcceleration * deltaTime2;
                        }
                    }
                    // Braking
                    else {
                        // Brake only
                        speed += brakeCurve * deltaTime2;

                        // Sound 10 plays on every braking step while the car still moves forward
                        // faster than 0.2.
                        if (speed < -0.2f) {
                            Device.sound.handleEvent(10);
                        }

                        if (speed > 0.1f) {
                            speed = 0.1f;
                        }
                    }
                }

                // Sets the HUD session time.
                Hud.setSessionTime(getRaceTime());
            }

            // Update best time
            Hud.setLapTime(getBestTime());

            // Speed gauges
            Hud.setGaugeState(speed / -Career.highAttack,
                    -speed / Career.highAttack);

            // Position
            Hud.setPosition(World.sprites.indexOf(World.getPlayerCar()));

            // Lap count
            Hud.setLapCount(checkpointIndex, World.raceLaps);

            // Boost meter
            Hud.setBoostMeter(boostMeter);

            // Shield meter
            Hud.setShieldMeter(shieldMeter);

            // Vibrate near either end of the segment
            if (trackProgress < 0.25f || trackProgress > 0.75f) {
                // Vibration is requested on every step spent in the outer quarters, so it repeats
                // continuously there.
                Application.vibrate(20);
            }

            // Finds the nearest road centerline index.
            this.centerIndex = World.track.sceneGraph.nearestCenterIndex(position[0], position[2]);
            // centerIndex and trackProgress both come from the position before this step's move.
            // The alignment, steering and segment-end ramp above therefore used last step's
            // values.
            World.hud.setMarker(0, centerIndex);

            // Recomputes normalized progress along the active segment.
            trackProgress = Track.segmentProgress(centerIndex, position[0], position[2]);

            // Direction of travel before any collision response
            float cosHeading = (float) Math.cos(Math.toRadians(heading));
            float sinHeading = (float) Math.sin(Math.toRadians(heading));

            // Old position
            float oldX = position[0];
            // These are kept so the second contact check can also test the unmoved position. That
            // catches a car that already overlaps even when the new position is clear.
            float oldZ = position[2];

            // New position
            float newX = position[0] + (10 * deltaTime * speed)
                    * cosHeading;
            // The move is 10 * deltaTime * speed along the (cos, sin) of heading. Speed -1 for 0.1
            // s at heading 0 moves the car 1 unit toward -x.
            float newZ = position[2] + (10 * deltaTime * speed)
                    * sinHeading;

            // Vehicle-to-vehicle collision and bounce
            for (int i = 0; i < World.sprites.size(); i++) {
                // Every entry of World.sprites is cast to Actor, so the list must hold only
                // Actors.
                Actor car = (Actor) World.sprites.elementAt(i);
                if (car != this) {
                    float dx2 = newX - car.position[0];
                    float dz2 = newZ - car.position[2];
                    float distSq = dx2 * dx2 + dz2 * dz2;
                    // A distSq below 1.4 (about 1.18 units) counts as contact. The push moves this
                    // car out to 1.5 units along the separating direction.
                    if (distSq < 1.4f) {
                        float dist = (float) Math.sqrt(distSq);
                        // With this car at -2 and the other at -1, impactSpeed is -1.5, and a
                        // frontal contact sets speed to -1.4.
                        float impactSpeed = (car.speed + speed) / 2f;
                        float ux = dx2 / dist;
                        float uz = dz2 / dist;
                        float dot = ux * cosHeading
                                + uz * sinHeading;
                        // Only a contact within 60 degrees of the heading vector averages the two
                        // speeds (+0.1 toward reverse) and causes damage. Glancing contacts just
                        // separate.
                        if (dot > 0.5f) {
                            speed = impactSpeed + 0.1f;
                        }
                        // At dist 1.0 this moves the new position 0.5 further along the offset.
                        newX += ux * (1.5f - dist);
                        newZ += uz * (1.5f - dist);
                        // Copies the other car's heading, kept only if selectAngle accepts it
                        // against the start-of-step heading.
                        heading = car.heading;
                        heading = selectAngle(oldHeading, heading, centerIndex);
                        // Kicks the other car sideways by 25 degrees. Actor.tick decays it
                        // afterward.
                        car.slideAngle = ((ux * sinHeading - uz
                                * cosHeading) > 0f) ? 25f : -25f;
                        if (dot > 0.5f) {
                            takeDamage(10);
                        }
                    }
                    // The second check starts from newX and newZ as already pushed. cosHeading and
                    // sinHeading are not recomputed, so both checks judge contacts against the
                    // heading from before any response.
                    dx2 = oldX - car.position[0];
                    dz2 = oldZ - car.position[2];
                    distSq = dx2 * dx2 + dz2 * dz2;
                    if (distSq < 1.4f) {
                        float dist = (float) Math.sqrt(distSq);
                        float impactSpeed = (car.speed + speed) / 2f;
                        float ux = dx2 / dist;
                        float uz = dz2 / dist;
                        float dot = ux * cosHeading
                                + uz * sinHeading;
                        if (dot > 0.5f) {
                            speed = impactSpeed + 0.1f;
                        }
                        newX += ux * (1.5f - dist);
                        newZ += uz * (1.5f - dist);
                        heading = car.heading;
                        heading = selectAngle(oldHeading, heading, centerIndex);
                        car.slideAngle = ((ux * sinHeading - uz
                                * cosHeading) > 0f) ? 25f : -25f;
                        if (dot > 0.5f) {
                            takeDamage(10);
                        }
                    }
                }
            }
            // The barrier test runs only while moving. The first crossesEdge flag gives side -1,
            // the second gives +1.
            if (speed != 0) {
                // Boundary checks for position. If outside bounds:
                // Barrier collision and bounce
                int boundarySide = 0;
                // Both edge tests use the straight move from the current position to newX and newZ
                // after any contact push. The true side is tried first and wins if both would hit.
                if (World.track.sceneGraph.crossesEdge(position[0], position[2],
                        newX, newZ, true)) {
                    boundarySide = -1;
                }
                if (boundarySide == 0) {
                    if (World.track.sceneGraph.crossesEdge(position[0],
                            position[2], newX, newZ, false)) {
                        boundarySide = 1;
                    }
                }
                if (boundarySide != 0) {
                    // Deflection is 60 * (1.1 - alignment) degrees, so alignment 0.6 turns 30
                    // degrees.
                    float physics = 1.1f - World.track.sceneGraph.getAlignment();
                    // Side -1 lowers the heading and side 1 raises it.
                    heading += 60f * physics * boundarySide;
                    Application.vibrate(50);
                    // A deflection that selectAngle rejects leaves the start-of-step heading, so
                    // the car points as it did before alignment.
                    heading = selectAngle(oldHeading, heading, centerIndex);
                    takeDamage(10);
                    // Returns without moving, so particles and both meters skip this step.
                    return;
                }
            }
            // Position is committed only on steps without a barrier hit, and y is never changed in
            // this method.
            position[0] = newX;
            position[2] = newZ;

            // Particle effect
            if (RaceSettings.raceMode == 1) {
                ParticleEmitter.spawnSpark(position[0], position[1], position[2], heading,
                        totalTime + frameTime, speed);
            }

            // Boost meter
            float deltaTime3 = deltaTime;

            // Rates are indexed by upgrade tier
            int tierLevel = 1 + Career.getPreset(0).slots[3];
            float boostRate = boostRateTable[tierLevel];
            float boostDrainRate = boostDrainTable[tierLevel];

            if (!boostActive) {
                // States whether it is full.
                if (boostMeter > 1f) {
                    // A recharge can overshoot 1. The next step clamps it and plays sound 13 once.
                    Device.sound.handleEvent(13);
                    boostMeter = 1f;
                }
                // If not full then recharge slowly:
                else if (boostMeter < 1f) {
                    // Tier 1 recharges 0.07 per second, about 14 s from empty. Draining at 0.27
                    // empties it in about 3.7 s.
                    boostMeter += boostRate * deltaTime3;
                }
            }
            // If boost is active then drain:
            else {
                boostMeter -= boostDrainRate * deltaTime3;
                // May end slightly negative, and the recharge then starts from there.
                if (boostMeter <= 0) {
                    boostActive = false;
                }
            }

            // Activation needs a full meter. GameLoop.kersTouched triggers it as well as the
            // button.
            if (Device.boostHeld() || GameLoop.kersTouched) {
                // Holding the input while boost is active changes nothing. Once the meter empties,
                // it has to refill to 1 before the input starts boost again.
                if (boostMeter >= 1f) {
                    if (!boostActive) {
                        Device.sound.handleEvent(14);
                        boostActive = true;
                    }
                }
            }
            float deltaTime4 = deltaTime;

            // Rates are indexed by upgrade tier
            tierLevel = 1 + Career.getPreset(0).slots[3];
            float shieldRate = shieldRateTable[tierLevel];
            float drainRate = shieldDrainTable[tierLevel];

            // The shield is only started by finish(). Here it recharges and drains in the same way
            // as the boost.
            if (!shieldActive) {
                if (shieldMeter > 1f) {
                    Device.sound.handleEvent(13);
                    shieldMeter = 1f;
                } else if (shieldMeter < 1f) {
                    // At index 1 the shield refills at 0.03 per second, about 33 s from empty, and
                    // drains at 0.27.
                    shieldMeter += shieldRate * deltaTime4;
                }
            } else {
                shieldMeter -= drainRate * deltaTime4;

                if (shieldMeter <= 0f) {
                    shieldActive = false;
                }
            }
        }
    }

    // Fills both the boost and shield meters.
    public final void resetCharges() {
        // Leaves boostActive and shieldActive unchanged.
        boostMeter = 1f;
        // At exactly 1, neither branch of the inactive meter update runs, so no sound 13 follows a
        // reset.
        shieldMeter = 1f;
    }

    // Sets health to half; the argument is ignored.
    public final void resetHealthToHalf(float amount) {
        // Unlike addHealth, this can lower health: a car at 90 drops to 50.
        health = 50f;
    }

    /**
     * @see Track#projectDirection(float, int)
     */
    private static float selectAngle(float previousHeading,
            float currentHeading, int segmentIndex) {
        float dot = Track.projectDirection(currentHeading, segmentIndex);

        // Keep the new heading while the projection stays below 0.3.
        if (dot < 0.3) {
            // Steering, contacts and barrier deflections all use this check, so a rejected heading
            // always reverts to the caller's saved value, never to an intermediate one.
            return currentHeading;
        }
        // Otherwise revert to the previous heading.
        return previousHeading;
    }

    /**
     * Returns true if the car's current segment is enabled in the scene graph.
     * 
     * @return true if on strip, false if outside
     */
    final public boolean isOnTrack() {

        // Checks the segment at segmentIndex, not centerIndex.
        return World.track.sceneGraph.isSegmentEnabled(segmentIndex);
    }
}
