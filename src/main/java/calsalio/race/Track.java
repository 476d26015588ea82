/*
 * Loads a closed track from a stream and builds the left and right edge point lists by passing
 * each segment's profile points through its transform. The centerline is their midpoints, kept in
 * static lists that AI cars and other callers read directly. Each frame, render finds the segment
 * under the player by picking and enables the segments in draw range. It then draws the range far
 * to near, with lowered props first. Helpers compare headings and movements against the centerline
 * and edges.
 */
package calsalio.race;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.m3g.Graphics3D;
import javax.microedition.m3g.Transform;

import calsalio.menu.DebugOptions;
import calsalio.system.ViewSettings;

public final class Track {
	/**
	 * Segments in stream order; TrackPoint.index and currentIndex refer to positions here.
	 */
	Vector segments;

	/**
	 * Static and replaced by each load; the three point lists run in parallel, so index i in each
	 * describes the same cross-section.
	 */
	public static Vector centerline = new Vector();

	public static Vector leftEdge = new Vector();
	public static Vector rightEdge = new Vector();

	private static float[] tmpPosition = new float[3];

	/**
	 * Segment the player was last found on, updated by render.
	 */
	private int currentIndex = 0;

	public int lastSegment = 10;

	private float alignment = 0f;

	public final int getCurrentIndex()
	{
		return this.currentIndex;
	}
	public static final int segmentCount()
	{
		return centerline.size();
	}
	/**
	 * Returns the segment after offset, wrapping: with 10 segments, getSegment(9) gives segment 0.
	 */
	public final TrackSegment getSegment(int offset) {
		offset += 1;
		offset %= this.segments.size();
		return (TrackSegment) this.segments.elementAt(offset);
	}
	public static final TrackPoint getCenterPoint(int index) {
		return (TrackPoint) Track.centerline.elementAt(index);
	}
	/**
	 * render clears every flag and then sets them again for the draw range.
	 */
	public final boolean isSegmentEnabled(int index) {
		return ((TrackSegment) this.segments.elementAt(index)).isEnabled();
	}
	
	public final void clearTrack() {
		segments.removeAllElements();
		// After this, any method that reads segments throws NullPointerException until a new load.
		segments=null;
		centerline.removeAllElements();
		leftEdge.removeAllElements();
		leftEdge.removeAllElements();
		rightEdge.removeAllElements();
	}
	public static Track load(DataInputStream dis) throws IOException {
		Track trk = new Track();
		// Stream layout: the segment count as an int, then each segment as TrackSegment.load reads
		// it.
		int numSegs = dis.readInt();

		trk.segments = new Vector();
		for (int index = 0; index < numSegs; index++) {
			TrackSegment trackSegment = TrackSegment.load(dis);
			trk.segments.addElement(trackSegment);
		}

		Track.centerline = new Vector();
		Track.leftEdge = new Vector();
		Track.rightEdge = new Vector();

		// Both passes must yield the same point count, since the midpoint loop walks the left list
		// and pairs it by index.
		trk.buildEdges(Track.leftEdge, true);
		trk.buildEdges(Track.rightEdge, false);
		for (int i = 0; i < Track.leftEdge.size(); i++) {
			TrackPoint a = (TrackPoint) Track.leftEdge.elementAt(i);
			TrackPoint b = (TrackPoint) Track.rightEdge.elementAt(i);
			TrackPoint tp = new TrackPoint(a.index);

			// Midpoint of the pair, e.g. (0,0,10) and (4,0,14) give (2,0,12); the new point keeps
			// the left point's segment index.
			tp.position[0] = (a.position[0] + b.position[0]) / 2f;
			tp.position[1] = (a.position[1] + b.position[1]) / 2f;
			tp.position[2] = (a.position[2] + b.position[2]) / 2f;
			Track.centerline.addElement(tp);
		}
		trk.lastSegment=trk.segments.size() - 2;
		return trk;
	}

	// Build edge points from typeCode+direction.
	private void buildEdges(Vector edgeList, boolean leftCloserToAxis) {
		// Each segment's profile is found by its type's mesh name. Direction 0 takes this side's
		// profile in order; any other direction takes the opposite side's profile in reverse. One
		// end point is dropped, so a 5-point profile adds indices 0 to 3 forward, or 4 down to 1
		// in reverse.
		for (int index = 0; index < this.segments.size(); index++) {
			TrackSegment trackSegment = (TrackSegment) this.segments.elementAt(index);

			// Start of this segment's points in the edge list; the right-edge pass writes it last.
			trackSegment.firstPointIndex = edgeList.size();
			String nodeName = TrackData.getNodeName(trackSegment.typeCode);
			int nodeId = Resources.findMeshIndex(nodeName);

			Vector edgePoints = null;
			if (!leftCloserToAxis) {
				edgePoints = trackSegment.direction == 0 ? (Vector) Resources.rightProfiles
						.elementAt(nodeId)
						: (Vector) Resources.leftProfiles.elementAt(nodeId);
			} else {
				edgePoints = trackSegment.direction == 0 ? (Vector) Resources.leftProfiles
						.elementAt(nodeId)
						: (Vector) Resources.rightProfiles.elementAt(nodeId);
			}

			if (trackSegment.direction == 0) {
				for (int k = 0; k < edgePoints.size() - 1; k++) {
					addEdgePoint(edgeList, (Vec3) edgePoints.elementAt(k),
							trackSegment, index);
				}
			} else {
				for (int k = edgePoints.size() - 1; k > 0; k--) {
					addEdgePoint(edgeList, (Vec3) edgePoints.elementAt(k),
							trackSegment, index);
				}
			}
		}
	}

	private static void addEdgePoint(Vector edgeList, Vec3 p,
			TrackSegment trackSegment, int index) {
		// Profile y is ignored: the point is placed at height 0 in segment space and moved into
		// world space.
		float[] segPoint = { p.x, 0f, p.z, 1f };
		Transform tr = trackSegment.getTransform();
		tr.transform(segPoint);
		TrackPoint trackPoint = new TrackPoint(index);
		trackPoint.position[0] = segPoint[0];
		trackPoint.position[1] = segPoint[1];
		trackPoint.position[2] = segPoint[2];
		edgeList.addElement(trackPoint);
	}

	public final int nearestCenterIndex(float x, float z) {
		// Point 0 is the starting best even when its segment is disabled; later points count only
		// on enabled segments, and 0 is returned if none is closer.
		TrackPoint bestPoint = (TrackPoint) Track.centerline.elementAt(0);
		float a=(bestPoint.position[0]-x);
		float b=(bestPoint.position[2]-z);
		float bestDist =a*a+b*b;
		int bestIndex = 0;
		for (int index = 1; index < Track.centerline.size(); index++) {
			TrackPoint tp = (TrackPoint) Track.centerline.elementAt(index);
			if (!this.isSegmentEnabled(tp.index))
				continue;
			float dx = tp.position[0] - x;
			float dz = tp.position[2] - z;
			float dist = dx * dx + dz * dz;
			if (dist < bestDist) {
				bestDist = dist;
				bestIndex = index;
			}
		}
		return bestIndex;
	}
	public final float getAlignment() {
		return this.alignment;
	}
	
	/**
	 * lineDistance result between the right edge at pointIndex and the next point, divided by 8
	 * and clamped to 0..1; 4 gives 0.5.
	 */
	public static final float segmentProgress(int pointIndex, float px, float pz) {
		// The last point pairs with point 0.
		Vector edges = Track.rightEdge;
		int numPoints = edges.size();
		TrackPoint a = (TrackPoint) edges.elementAt(pointIndex);
		TrackPoint b = (TrackPoint) edges.elementAt((pointIndex + 1)
				% numPoints);
		float progress = PlaneGeometry.lineDistance(px, pz, a.position[0],
				a.position[2], b.position[0], b.position[2]) / 8f;

		if (progress < 0f) {
			return 0f;
		}
		if (progress > 1f) {
			return 1f;
		}
		return progress;
	}

	public final boolean crossesEdge(float x1, float z1, float x2, float z2,boolean rightEdge) {
		Vector edges;
		if(rightEdge)
			edges = Track.rightEdge;
		else
			edges=Track.leftEdge;
		int numPoints = edges.size();
		// Edge pairs wrap from the last point to the first, and pairs with neither point visible
		// are skipped; the first crossing found ends the search.
		for (int index = 0; index < numPoints; index++) {
			TrackPoint a = (TrackPoint) edges.elementAt(index);
			TrackPoint b = (TrackPoint) edges.elementAt((index + 1) % numPoints);
			if (!a.isVisible() && !b.isVisible())
				continue;
			boolean cross = PlaneGeometry.segmentsIntersect(x1, z1, x2, z2, a.position[0],
					a.position[2], b.position[0], b.position[2]);
			if (cross) {
				float sx = x2 - x1;
				float sz = z2 - z1;
				float ex = (b.position[0] - a.position[0]);
				float ez = (b.position[2] - a.position[2]);
				float sl = (float) Math.sqrt(sx * sx + sz * sz);
				float el = (float) Math.sqrt(ex * ex + ez * ez);
				sx /= sl;
				sz /= sl;
				ex /= el;
				ez /= el;
				// Absolute cosine between movement and edge: 1 when parallel and 0 when square; a
				// move of (3,4) across an edge along +x gives 0.6.
				this.alignment = sx * ex + sz * ez;
				if (this.alignment < 0f) {
					this.alignment = -this.alignment;
				}
				return true;
			}
		}
		return false;
	}

	public final static float projectDirection(float headingDegrees,
			int index) {
		TrackPoint a = (TrackPoint) Track.centerline.elementAt(index);
		TrackPoint b = (TrackPoint) Track.centerline.elementAt((index + 1)
				% Track.centerline.size());
		float dx = b.position[0] - a.position[0];
		float dz = b.position[2] - a.position[2];
		float len = (float) Math.sqrt(dx * dx + dz * dz);

		// Cosine between the heading and the centerline direction from index to the next point.
		// The heading is in degrees, with 0 along +x and 90 along +z: for a track along +x,
		// heading 0 gives 1 and heading 90 gives 0.
		return ((float) Math.cos(Math.toRadians(headingDegrees)) * (dx / len) +
				(float) Math.sin(Math.toRadians(headingDegrees)) * (dz / len));
	}

	public final static float sideComponent(float heading, int pointIndex) {
		TrackPoint a = (TrackPoint) Track.centerline.elementAt(pointIndex);
		TrackPoint b = (TrackPoint) Track.centerline.elementAt((pointIndex + 1)
				% Track.centerline.size());

		float sx = b.position[0] - a.position[0];
		float sz = b.position[2] - a.position[2];
		float len = (float) Math.sqrt(sx * sx + sz * sz);
		sx /= len;
		sz /= len;

		float hx = (float) Math.cos(Math.toRadians(heading));
		float hz = (float) Math.sin(Math.toRadians(heading));

		// Sine of the angle from track to heading: for a track along +x, heading 90 gives 1 and
		// heading -90 gives -1.
		float cross = sx * hz - sz * hx;
		return cross;
	}

	private void resetSegmentFlags() {
		for (int index = 0; index < this.segments.size(); index++) {
			TrackSegment segment = (TrackSegment) this.segments.elementAt(index);
			segment.setEnabled(false);
		}
	}

	public final void render(Graphics3D g3d) {
		Track trackInstance = this;
		int totalSegments = trackInstance.segments.size();

		// Locating and enabling stop once the player has finished; drawing below still uses the
		// last currentIndex.
		if (RaceScene.getPlayerCar().checkpointIndex != RaceScene.raceLaps) {

			RaceScene.getPlayerCar().copyPositionTo(Track.tmpPosition);

			TrackSegment currentSegment = (TrackSegment) trackInstance.segments
					.elementAt(trackInstance.currentIndex);

			// Search order: the current segment, the next one, the previous one, then every
			// segment from 0; if none lies under the player, currentIndex stays as it is.
			if (!currentSegment.pick2(Track.tmpPosition)) {
				// the following segment is picked next
				currentSegment = trackInstance
						.getSegment(trackInstance.currentIndex);

				if (currentSegment.pick2(Track.tmpPosition)) {
					trackInstance.currentIndex = (trackInstance.currentIndex + 1)
							% totalSegments;
					RaceScene.getPlayerCar().setSegmentIndex(trackInstance.currentIndex);
				} else {
					int totalTrackLength = trackInstance.segments.size();
					int nextIndex = (trackInstance.currentIndex + 1)
							% totalTrackLength;
					int previousIndex = (trackInstance.currentIndex - 1 + totalTrackLength)
							% totalTrackLength;
					TrackSegment nextSegment = (TrackSegment) trackInstance.segments
							.elementAt(nextIndex);

					if (nextSegment.pick2(Track.tmpPosition)) {
						trackInstance.currentIndex = nextIndex;
						RaceScene.getPlayerCar().setSegmentIndex(trackInstance.currentIndex);
					} else {

						TrackSegment prevSegment = (TrackSegment) trackInstance.segments
								.elementAt(previousIndex);
						if (prevSegment.pick2(Track.tmpPosition)) {
							// Stepping back while on the second-to-last segment of
							// RaceScene.track.sceneGraph takes a checkpoint back.
							if (trackInstance.currentIndex == RaceScene.track.sceneGraph.segments
									.size() - 2) {
								RaceScene.getPlayerCar().retreatCheckpoint();

							}
							trackInstance.currentIndex = previousIndex;
							RaceScene.getPlayerCar().setSegmentIndex(trackInstance.currentIndex);
						} else {
							for (int search = 0; search < trackInstance.segments
									.size(); search++) {
								TrackSegment searchSegment = (TrackSegment) trackInstance.segments
										.elementAt(search);
								if (searchSegment
										.pick2(Track.tmpPosition)) {
									trackInstance.currentIndex = search;

									// Landing on segment 0 through the full search counts as
									// passing a checkpoint.
									if (trackInstance.currentIndex == 0) {
										RaceScene.getPlayerCar()
												.onCheckpointPassed();
									}
									RaceScene.getPlayerCar().setSegmentIndex(trackInstance.currentIndex);
									System.out
											.println("Found current track:"
													+ trackInstance.currentIndex
													+ " out of:"
													+ trackInstance.segments
															.size());
									break;
								}
							}
						}

					}
				}
			}

			trackInstance.resetSegmentFlags();
			int startIndex = trackInstance.currentIndex;
			int endIndex = trackInstance.currentIndex
					+ ViewSettings.drawDistance;

			int vehiclePointIndex = ((TrackSegment) trackInstance.segments
					.elementAt(trackInstance.currentIndex)).firstPointIndex;
			float[] playerPos = RaceScene.getPlayerCar().getPosition();

			TrackPoint centerPoint = getCenterPoint(vehiclePointIndex);
			float dx = playerPos[0] - centerPoint.position[0];
			float dz = playerPos[2] - centerPoint.position[2];

			// Within about 14.1 units (squared 200) of the current segment's first center point,
			// the segment behind is enabled too.
			if (dx * dx + dz * dz < 200f)
				startIndex--;

			int firstVisibleSegment = 0;
			int rangeIndex = startIndex;
			int highlight = 0;
			// Indices wrap: with 10 segments, currentIndex 0, drawDistance 6 and the step back,
			// segments 9 and 0 to 5 are enabled, and from segment 2 on they use the alternate
			// node.
			while (rangeIndex < endIndex) {
				int wrappedIndex = (rangeIndex + totalSegments)
						% totalSegments;
				TrackSegment trackSeg = (TrackSegment) trackInstance.segments
						.elementAt(wrappedIndex % totalSegments);
				trackSeg.setEnabled(true);
				// Past the first three segments, or with highlightSegments set, the alternate node is drawn.
				highlight= firstVisibleSegment > 2| DebugOptions.highlightSegments ? 1: 0;
				trackSeg.setHighlighted(highlight==1);
				rangeIndex++;
				firstVisibleSegment++;
			}
		}

		// These shared lists are cleared each frame before the segments refill them.
		TrackSegment.renderQueue.removeAllElements();
		TrackSegment.pendingParts.removeAllElements();
		TrackSegment segment=null;
		int segCount = segments.size();
		int segBase = this.currentIndex;
		segBase -= 1;
		if (segBase < 0) {
			segBase += segCount;
		}

		int segStart = segBase;
		int segEnd = segBase + ViewSettings.drawDistance;
		// Covers drawDistance+1 segments from one behind the current one, farthest first: with 10
		// segments, currentIndex 0 and drawDistance 5, the order is 4,3,2,1,0,9.
		for (int sIdx = segEnd; sIdx >= segStart; sIdx--) {
			int wrapIdx = sIdx % segCount;
			segment = (TrackSegment) this.segments
					.elementAt(wrapIdx);
			segment.collectParts();
		}

		// Lowered parts of the whole range are drawn before any segment mesh.
		for (int aIdx = 0; aIdx < TrackSegment.pendingParts.size(); aIdx++) {
			SceneProp bSeg = (SceneProp) TrackSegment.pendingParts
					.elementAt(aIdx);
			bSeg.render(g3d);
		}
		for (int sIdx = segEnd; sIdx >= segStart; sIdx--) {
			int bIdx = sIdx % segCount;
			segment = (TrackSegment) this.segments
					.elementAt(bIdx);
			segment.render(g3d);
		}
	}
}
