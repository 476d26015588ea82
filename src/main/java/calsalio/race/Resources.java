/*
 * Holds static race assets, filled in two phases. reset loads the HUD sprites and creates empty
 * groups for cars and backdrops. load then sets the sky for one track and weather and rebuilds the
 * piece tables from /pieces.dat. The piece names and nodes, leftProfiles and rightProfiles are
 * parallel vectors filled in one loop, so one index identifies a piece in all four. findNode and
 * findMeshIndex look pieces up by name. load clears all four vectors first, so calling it again
 * replaces the previous track rather than appending to it.
 */
package calsalio.race;

import calsalio.core.ResourceLoader;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Sprite;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;
import javax.microedition.m3g.Appearance;
import javax.microedition.m3g.Group;
import javax.microedition.m3g.Image2D;
import javax.microedition.m3g.IndexBuffer;
import javax.microedition.m3g.Mesh;
import javax.microedition.m3g.Node;
import javax.microedition.m3g.TriangleStripArray;
import javax.microedition.m3g.VertexArray;
import javax.microedition.m3g.VertexBuffer;

/**
 * Race assets, all static: the HUD sprites, the sky, the car and backdrop nodes, and the track
 * pieces read from /pieces.dat. Each piece is a Group holding its road mesh, and its edge
 * polylines sit at the same index in leftProfiles and rightProfiles.
 */
public final class Resources {
    public static Image2D backgroundImage = null;
    /**
     * There is one sky colour slot per track index, and flareTracks has the same 19 entries, so
     * trackIndex must be 0..18. load writes only the slot of the track it loads.
     */
    public static int[] skyColors = new int[19];
    // Singapore (13) is the night track, so it has no sun.
    public static boolean[] flareTracks = { true, true, true, true, true, true, true, true, true,
            true, true, true, true, false, true, true, true, true, true };
    public static Node[] backdrops = new Node[3];
    public static Node[] nearMeshes = new Node[12];
    public static Node[] farMeshes = new Node[12];
    /**
     * Each element is a Vector of Vec3 points with y 0, built by readProfile.
     */
    public static Vector leftProfiles = new Vector();
    public static Vector rightProfiles = new Vector();
    public static Sprite cockpit;
    public static Sprite[] stripesLarge;
    public static Sprite[] stripesSmall;
    public static Sprite[] stripesDefault;
    public static Sprite[] overlays;
    public static Sprite[] gaugeImages;
    public static Sprite[] gaugeImagesAlt;
    public static Sprite dial;
    public static Sprite markerIcon;
    public static Sprite[] playerArrowFrames;
    public static Sprite meterFull;
    public static Sprite meterEmpty;
    public static Sprite finishImage;
    public static Sprite timingBar;
    public static Sprite timingCursor;
    public static Sprite promptImage;
    /**
     * Piece names and their Group nodes are kept in file order, and lookups by name go through
     * findNode and findMeshIndex.
     */
    private static Vector pieceNames = new Vector();
    private static Vector pieceNodes = new Vector();

    /**
     * Loads the images shared by every race and makes the car and backdrop nodes.
     */
    public static void reset() {
        Hud.loadIcons();
        Hud.loadHud();
        Actor.loadShadow();
        LensFlare.loadFlareImages();
        stripesLarge = new Sprite[3];
        stripesSmall = new Sprite[3];
        stripesDefault = new Sprite[3];
        for (int i = 0; i < 3; i++) {
            // Files are numbered from 1, so loop index 0 loads the file ending in 1.png.
            stripesLarge[i] = ImageCache.get("/hud_stripesLarge" + (i + 1) + ".png");
            stripesSmall[i] = ImageCache.get("/hud_stripesSmall" + (i + 1) + ".png");
            stripesDefault[i] = ImageCache.get("/hud_stripes" + (i + 1) + ".png");
        }
        overlays = new Sprite[3];
        overlays[0] = ImageCache.get("/hud_overlayLarge.png");
        overlays[1] = ImageCache.get("/hud_overlay.png");
        overlays[2] = ImageCache.get("/hud_overlaySmall.png");
        gaugeImages = new Sprite[3];
        gaugeImages[0] = ImageCache.get("/hud_damage.png");
        gaugeImages[1] = ImageCache.get("/hud_cap.png");
        gaugeImages[2] = ImageCache.get("/hud_capBlink.png");
        gaugeImagesAlt = new Sprite[3];
        gaugeImagesAlt[0] = ImageCache.get("/hud_damageWhite.png");
        gaugeImagesAlt[1] = ImageCache.get("/hud_capWhite.png");
        gaugeImagesAlt[2] = ImageCache.get("/hud_capBlinkWhite.png");
        dial = ImageCache.get("/hud_dial.png");
        markerIcon = ImageCache.get("/map_marker.png");
        playerArrowFrames = new Sprite[4];
        for (int i = 0; i < 4; i++) {
            playerArrowFrames[i] = ImageCache.get("/map_arrow" + (i + 1) + ".png");
        }
        meterFull = ImageCache.get("/start_meterFull.png");
        meterEmpty = ImageCache.get("/start_meterEmpty.png");
        finishImage = ImageCache.get("/finish.png");
        timingBar = ImageCache.get("/pitstop_timing.png");
        timingCursor = ImageCache.get("/pitstop_cursor.png");
        // The tap area of the timing prompt is the bar itself.
        promptImage = timingBar;
        // The near and far slots are created as empty Groups rather than left null.
        for (int i = 0; i < 12; i++) {
            nearMeshes[i] = new Group();
            farMeshes[i] = new Group();
        }
        for (int i = 0; i < 3; i++) {
            backdrops[i] = new Group();
        }
    }

    /**
     * Sets the sky for the weather (0 sunny, 1 cloudy, 2 rain) and reads the track pieces.
     */
    public static void load(int trackIndex, int weatherType) throws IOException {
        // A new 1x1 RGB background image is made on every load, replacing the previous one.
        backgroundImage = new Image2D(Image2D.RGB, Image.createImage(1, 1));
        // Any weatherType other than 0 or 1 falls through to the rain colour.
        skyColors[trackIndex] = weatherType == 0 ? 0xFF70A8E0 : weatherType == 1 ? 0xFFA0A8B0 : 0xFF687078;
        // All four vectors are cleared together so their indices stay aligned; leaving one
        // uncleared would shift names against nodes and profiles.
        pieceNames.removeAllElements();
        pieceNodes.removeAllElements();
        leftProfiles.removeAllElements();
        rightProfiles.removeAllElements();
        // The file holds an int piece count, then for each piece a UTF name, an int point count n,
        // n left points and n right points. Each point is two floats, x then z.
        DataInputStream dis = new DataInputStream(ResourceLoader.openStream("/pieces.dat"));
        int pieceCount = dis.readInt();
        for (int p = 0; p < pieceCount; p++) {
            pieceNames.addElement(dis.readUTF());
            // Both edges share this count, which buildRoad relies on when it pairs left and right
            // point i.
            int n = dis.readInt();
            Vector left = readProfile(dis, n);
            Vector right = readProfile(dis, n);
            leftProfiles.addElement(left);
            rightProfiles.addElement(right);
            pieceNodes.addElement(buildRoad(left, right));
        }
        dis.close();
    }

    // n points of x and z.
    private static Vector readProfile(DataInputStream dis, int n) throws IOException {
        Vector profile = new Vector();
        for (int i = 0; i < n; i++) {
            float x = dis.readFloat();
            // y is fixed at 0, so profiles lie flat on the x/z plane.
            profile.addElement(new Vec3(x, 0.0f, dis.readFloat()));
        }
        return profile;
    }

    /**
     * One triangle strip from edge to edge at y 0, in centimetres (position scale 0.01).
     */
    private static Group buildRoad(Vector left, Vector right) {
        int n = left.size();
        // There are six shorts per index i: left x, y, z and then right x, y, z. The y slots stay
        // 0 from array creation.
        short[] vertices = new short[n * 6];
        for (int i = 0; i < n; i++) {
            Vec3 l = (Vec3) left.elementAt(i);
            Vec3 r = (Vec3) right.elementAt(i);
            // Coordinates are scaled by 100 and cast to short, so they must lie within about plus
            // or minus 327.67 units to fit.
            vertices[i * 6] = (short) (l.x * 100.0f);
            vertices[i * 6 + 2] = (short) (l.z * 100.0f);
            vertices[i * 6 + 3] = (short) (r.x * 100.0f);
            vertices[i * 6 + 5] = (short) (r.z * 100.0f);
        }
        // This makes 2n vertices of 3 components, 2 bytes each, alternating between left and right
        // edge points.
        VertexArray positions = new VertexArray(n * 2, 3, 2);
        positions.set(0, n * 2, vertices);
        VertexBuffer buffer = new VertexBuffer();
        // The 0.01 scale undoes the factor of 100, and the null bias adds no offset.
        buffer.setPositions(positions, 0.01f, null);
        // A single strip runs over all 2n vertices from index 0. Alternating left and right points
        // forms the n - 1 quads between consecutive profile points, as 2(n - 1) triangles.
        TriangleStripArray strip = new TriangleStripArray(0, new int[] { n * 2 });
        Mesh road = new Mesh(buffer, new IndexBuffer[] { strip }, new Appearance[] { new Appearance() });
        // The mesh is wrapped in its own Group, which is what findNode returns.
        Group piece = new Group();
        piece.addChild(road);
        return piece;
    }

    /**
     * A track piece or a prop by name; null when there is none.
     */
    public static Node findNode(String name) {
        // Vector.indexOf compares with equals, so names match by content, and with duplicate names
        // the first piece wins.
        int i = pieceNames.indexOf(name);
        return i < 0 ? null : (Node) pieceNodes.elementAt(i);
    }

    // Pieces have no low-detail variant.
    public static Node findAlternateNode(String name) {
        return null;
    }

    public static int findMeshIndex(String name) {
        // This returns -1 for an unknown name; otherwise the index is also the piece's position in
        // leftProfiles and rightProfiles.
        return pieceNames.indexOf(name);
    }
}
