/*
 * One track piece read from a stream: a type code that selects a normal and an alternate scene
 * node, a direction byte, a 4x4 matrix and its props. Track builds edge points through its
 * transform, locates the player with pick2, toggles its flags and draws it. Lowered props go to
 * the shared pendingParts list and road-node props to the shared renderQueue, both cleared by
 * Track.render each frame.
 */
package calsalio.race;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.RayIntersection;
import javax.microedition.m3g.Transform;

import calsalio.menu.DebugOptions;

public final class TrackSegment {
	public static SortedVector renderQueue = new SortedVector(new CameraDistanceOrder());

	public static Vector pendingParts = new Vector();

	private Vector parts = new Vector();

	private Transform transform = new Transform();

	private Transform inverseTransform;

	private Node renderNode;

	private Node alternateNode;

	byte typeCode;

	byte direction;

	/**
	 * -1 until Track's edge building sets it.
	 */
	public int firstPointIndex = -1;

	/**
	 * True until Track.render first clears every flag.
	 */
	private boolean enabled = true;

	private boolean highlighted = false;

	/**
	 * Shared by all segments, so pick2 calls must not overlap.
	 */
	private static RayIntersection pickResult = new RayIntersection();

	private static float[] pickPoint = new float[4];

	public static TrackSegment load(DataInputStream dis) {
		try {
			TrackSegment segment = new TrackSegment();
			segment.typeCode = dis.readByte();
			segment.renderNode = TrackData.getSceneNode(segment.typeCode);

			segment.alternateNode = TrackData
					.getAlternateNode(segment.typeCode);

			segment.direction = dis.readByte();

			float[] rawMatrix = new float[16];
			for (int f = 0; f < 16; f += 1) {
				rawMatrix[f] = dis.readFloat();
			}

			Transform segmentMatrix = new Transform();
			segmentMatrix.set(rawMatrix);
			// Transform.set reads row-major, so the stream holds the matrix transposed.
			segmentMatrix.transpose();

			// Negating z on both sides gives S·M·S with S = scale(1,1,-1), so the matrix works in
			// a frame with z flipped.
			segment.transform.postScale(1f, 1f, -1f);
			segment.transform.postMultiply(segmentMatrix);
			segment.transform.postScale(1f, 1f, -1f);

			segment.inverseTransform = new Transform(segment.transform);
			segment.inverseTransform.invert();

			int propCount = dis.readInt();
			for (int p = 0; p < propCount; p++) {
				SceneProp prop = SceneProp.load(dis);
				if (prop != null) {
					segment.parts.addElement(prop);
				}
			}
			return segment;
		} catch (Throwable throwable) {
			// Any failure, IOException included, is rethrown unchanged without a throws clause.
			throw sneakyThrow(throwable);
		}
	}

	public final Transform getTransform() {
		return this.transform;
	}

	public final void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public final boolean isEnabled() {
		return this.enabled;
	}

	public final void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	public final void collectParts() {
		for (int p = 0; p < this.parts.size(); p++) {
			SceneProp part = (SceneProp) this.parts.elementAt(p);
			if (part.isLowered()) {
				pendingParts.addElement(part);
			}
		}
	}
	public final void render(Graphics3D g3d) {
		g3d.render(this.highlighted ? this.alternateNode : this.renderNode, this.transform);

		if (DebugOptions.hideSegmentParts)
			return;

		for (int p = 0; p < this.parts.size(); p++) {
			SceneProp part = (SceneProp) this.parts.elementAt(p);
			if (!part.isRoadNode()) {
				// Lowered non-road props are skipped here because collectParts hands them to
				// Track.render, which draws them first.
				if (!part.isLowered()) {
					part.render(g3d);
				}
			} else {
				renderQueue.addElement(part);
			}
		}
	}

	public final boolean pick2(float[] worldPoint) {
		pickPoint[0] = worldPoint[0];
		pickPoint[1] = worldPoint[1];
		pickPoint[2] = worldPoint[2];
		pickPoint[3] = 1f;

		this.inverseTransform.transform(pickPoint);

		Group meshGroup = (Group) this.renderNode;
		// Casts a ray straight down from 2 units above the local point against the normal node
		// only, which must be a Group.
		return meshGroup.pick(-1, pickPoint[0], pickPoint[1] + 2f, pickPoint[2], 0f,
				-20f, 0f, pickResult);
	}

	// Rethrows the original exception unchanged without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
