package calsalio.race;

import java.io.IOException;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.CompositingMode;
import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.PolygonMode;
import javax.microedition.m3g.Texture2D;
import javax.microedition.m3g.Transform;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

import calsalio.core.Device;

/**
 * Base actor used to update movement and render 3D meshes.
 *
 * <p>
 * An {@code Actor} owns its transform, tracks progress/checkpoints, and
 * decides how it is drawn based on distance to the camera. Subclasses
 * provide behavior/state.
 * </p>
 *
 */
public abstract class Actor {
  /** Reused transform for positioning rendered meshes. */
  private Transform transform = new Transform();

  /** Mesh variant index into resource meshes. */
  private int meshVariant = 0;

  /** Index of the car's marker on the track map (the player is 0); -1 when unset. */
  public int markerIndex = -1;

  /** Normalized progress along the current segment (0..1). */
  public float trackProgress = 0.5f;

  /** Slide amount applied on top of the base heading. */
  float slideAngle = 0;

  /** Current yaw in degrees. */
  float heading = 0;

  /** Current forward speed in world units per simulation step. */
  public float speed = 0;

  /** World position x, y, z. */
  float[] position = new float[3];

  /** Top speed; forward speed is negative, so this is the most negative speed. */
  float topSpeed = 0;

  /** Acceleration toward the top speed, per second. */
  float acceleration = 0;

  /** Progress through checkpoints/laps. */
  public int checkpointIndex = -1;

  /** Best time for the session; defaults large so any run is faster. */
  public long bestTime = 600000;

  /** Time accumulated for the current lap. */
  long frameTime;

  /** Sum of completed lap times. */
  public long totalTime;

  /** Index used to look up the actor's scene segment. */
  public int segmentIndex = 0;

  /** Index of the nearest track centerline point; for an AI car, the waypoint it chases. */
  public int centerIndex = 5;

  /** Render group id. */
  private int renderGroup;

  /** Optional UI label attached to the actor. */
  private String label = "";

  /** Shared shadow mesh. */
  private static Mesh shadowMesh = null;

  /** Shared shadow texture. */
  private static Texture2D shadowTexture = null;

  /** Token reference (not assigned in this class). */
  private Token token = null;

  /** Active flag. */
  protected boolean active = true;

  /** Scratch buffer used to avoid allocations during render checks. */
  private float[] lastPosition = new float[3];

  /**
   * @return the total elapsed race time for the current session in milliseconds
   */
  final public long getRaceTime() {
    // In milliseconds: completed laps plus the running lap.
    return totalTime + frameTime;
  }

  /**
   * @return true while the actor is still active/running.
   */
  final public boolean isActive() {
    return active;
  }

  /**
   * Resets actor state after a respawn.
   */
  public void onRespawn() {
  }

  /**
   * Applies slide decay, then delegates to the concrete update logic.
   *
   * @param timeStep fixed timestep (seconds)
   */
  final public void tick(float timeStep) {
    // Decays by slideAngle * 5 * timeStep, so at 0.05 s a slide of 25 becomes 18.75. Steps of 0.2
    // s or more would reach or cross zero in one step.
    if (slideAngle > 0) {
      slideAngle -= (slideAngle / 2) * 10 * timeStep;
    } else if (slideAngle < 0) {
      slideAngle += (-slideAngle / 2) * 10 * timeStep;

    }
    // Slide decays before the subclass update runs.
    update(timeStep);
  }

  /**
   * Concrete update step.
   *
   * @param timeStep fixed timestep (seconds)
   */
  public abstract void update(float timeStep);

  /**
   * Attaches an optional on-screen label.
   *
   * @param label text to display
   */
  final public void setLabel(String label) {
    this.label = label;
  }

  /**
   * @return label text associated with this actor (empty if none)
   */
  final public String getLabel() {
    return label;
  }

  /**
   * Assigns a render group.
   *
   * @param group render group id
   */
  final public void setRenderGroup(int group) {
    this.renderGroup = group;
  }

  /**
   * @return current render group id
   */
  final public int getRenderGroup() {
    return renderGroup;
  }

  /**
   * Updates the segment index; when it changes to 2 the checkpoint advances.
   *
   * @param newSegment new segment index
   */
  final public void setSegmentIndex(int newSegment) {
    // Repeated calls with the same segment do nothing. Only a change to 2 advances a checkpoint.
    if (segmentIndex != newSegment) {
      World.track.sceneGraph.segments.size();

      if (newSegment == 2) {
        advanceCheckpoint();
      }
    }
    segmentIndex = newSegment;
  }

  /**
   * Loads the shadow texture and builds the shared shadow mesh.
   */
  static public void loadShadow() {
    try {
      Image image = Image.createImage("/kart_shadow.png");
      shadowTexture = new Texture2D(new Image2D(Image2D.RGBA, image));
      Texture2D texture = shadowTexture;
      // A quad 16 by 26 in mesh units. The position scale of 0.1 makes it 1.6 by 2.6 world units,
      // lying flat at y = 0.
      short[] vertices = { -8, 0, 13,
          -8, 0, -13,
          8, 0, 13,
          8, 0, -13 };
      VertexBuffer buffer = new VertexBuffer();
      buffer.setDefaultColor(0xFF606060);
      VertexArray verticesArray = new VertexArray(vertices.length / 3, 3, 2);
      verticesArray.set(0, vertices.length / 3, vertices);
      buffer.setPositions(verticesArray, 0.1f, null);
      byte[] textures = { 0, 0, 0, 1, 1, 0, 1, 1 };
      VertexArray texturesArray = new VertexArray(textures.length / 2, 2, 1);
      texturesArray.set(0, textures.length / 2, textures);
      buffer.setTexCoords(0, texturesArray, 1, null);
      // One strip of four vertices gives the two triangles that cover the quad.
      int[] indices = { 4 };
      TriangleStripArray stripArray = new TriangleStripArray(0, indices);
      Appearance appearance = new Appearance();
      PolygonMode shader = new PolygonMode();
      // No culling, so the quad shows whichever way its winding faces.
      shader.setCulling(PolygonMode.CULL_NONE);
      shader.setPerspectiveCorrectionEnable(true);
      CompositingMode blend = new CompositingMode();
      blend.setBlending(CompositingMode.ALPHA);
      // With depth writes and tests off, the shadow blends over what was drawn before it and never
      // occludes the car drawn after it.
      blend.setDepthWriteEnable(false);
      blend.setDepthTestEnable(false);
      appearance.setCompositingMode(blend);
      appearance.setPolygonMode(shader);
      appearance.setTexture(0, texture);
      Mesh mesh = new Mesh(buffer, new IndexBuffer[] { stripArray }, new Appearance[] { appearance });
      mesh.setScope(1);
      shadowMesh = mesh;
      return;
    } catch (IOException e) {
      return;
    }
  }

  /**
   * Looks up the center point of the actor's current segment.
   */
  public final void alignToTrack() {
    TrackSegment segment = World.track.sceneGraph.getSegment(segmentIndex);
    Track.getCenterPoint(segment.firstPointIndex);
  }

  /**
   * Sets which mesh variant is rendered.
   *
   * @param index mesh variant index (0..n-1)
   */
  final public void setMeshVariant(int index) {
    this.meshVariant = index;
  }

  /**
   * @return current heading in degrees
   */
  final public float getHeading() {
    return heading;
  }

  /**
   * Hook for progress systems to advance the checkpoint count.
   */
  final public void onCheckpointPassed() {
    advanceCheckpoint();
  }

  final public void retreatCheckpoint() {
    --checkpointIndex;
  }

  final public void addFrameTime(long delta) {
    frameTime += delta;
  }

  final public long getBestTime() {
    return bestTime;
  }

  public abstract void onCheckpoint(int checkpointIndex);

  private void advanceCheckpoint() {
    onCheckpoint(checkpointIndex);
    totalTime += frameTime;
    // The leg ending at index -1, the approach to the start line, never sets a best time.
    if (frameTime < bestTime && checkpointIndex >= 0) {
      bestTime = frameTime;
    }
    frameTime = 0;
    // Incremented after onCheckpoint, so subclasses see the index of the leg just finished.
    this.checkpointIndex++;
    // Any checkpoint reactivates an actor that was marked inactive.
    active = true;
  }

  /**
   * @return mutable world position array [x, y, z]
   */
  final public float[] getPosition() {
    // Returns the live array, so writes to it move the actor.
    return position;
  }

  /**
   * Copies the actor position into an external vector.
   *
   * @param destination target array of size 3
   */
  final public void copyPositionTo(float[] destination) {
    destination[0] = position[0];
    destination[1] = position[1];
    destination[2] = position[2];
  }

  /**
   * Moves the actor to the given world position.
   *
   * @param x world x
   * @param y ignored; y is always set to 0
   * @param z world z
   */
  public final void setPosition(float x, float y, float z) {
    // The y coordinate is always reset to 0.
    this.position[0] = x;
    // Actors stay on the ground plane, and the y passed in is dropped.
    this.position[1] = 0;
    this.position[2] = z;
  }

  /**
   * Resets the heading to zero.
   *
   * @param heading ignored
   */
  public final void resetHeading(float heading) {
    this.heading = 0;
  }

  /**
   * Sets the current forward speed directly.
   *
   * @param speed forward speed
   */
  final public void setSpeed(float speed) {
    this.speed = speed;
  }

  /**
   * Sets the top speed.
   *
   * @param value top speed (negative)
   */
  final public void setTopSpeed(float value) {
    this.topSpeed = value;
  }

  /**
   * @param value acceleration
   */
  final public void setAcceleration(float value) {
    this.acceleration = value;
  }

  /**
   * Returns true if the actor should be drawn on the track.
   * 
   * @return true if on strip, false if outside
   */
  abstract public boolean isOnTrack();

  /**
   * Draws the actor and its shadow if in view.
   *
   * @param graphics active M3G graphics context
   */
  final public void render(Graphics3D graphics) {
    if (!isOnTrack()) {
      return;
    }

    // Update transform with heading and slide.
    transform.setIdentity();
    transform.postTranslate(position[0], position[1], position[2]);
    // Slide is added to heading for display only. Movement uses heading alone.
    transform.postRotate(-90 - (heading + slideAngle), 0, 1, 0);
    boolean threshold = false;

    // Read camera position
    CameraRig.readPosition(lastPosition);
    float dx = position[0] - lastPosition[0];
    float dz = position[2] - lastPosition[2];
    float distSq = dx * dx + dz * dz;
    // Beyond distSq 60 (about 7.7 units) the far mesh is used and no shadow is drawn.
    if (distSq > 60) {
      threshold = true;
    }
    // If near then draw shadow
    if (threshold == false) {
      if (RaceSettings.effectsOn) {
        if (Device.shadowsOn) {
          graphics.render(shadowMesh, transform);
        }
      }
    }

    // Nothing is drawn beyond distSq 320 (about 17.9 units) from the camera.
    if (distSq < 80 * 4) {
      // Modulo 12 wraps the variant index into 0..11.
      graphics.render((threshold == true) ? Resources.farMeshes[meshVariant % 12]
          : Resources.nearMeshes[meshVariant % 12], transform);
    }
  }

}
