/*
 * Keeps the whole career in static fields: chosen team and driver, lap count, the index of the
 * current level, a 19-level by 24-slot results table and per-level completion flags. reset()
 * clears the table and flags, sets currentIndex to -1 and rebuilds the four car presets, so
 * getPreset returns null until reset has run once. save() and load() stream these fields to and
 * from the "Career" storage record, each only while RaceScene.instance exists. The blend methods
 * map a 0-to-1 factor onto fixed low/high tuning ranges.
 */
package calsalio.menu;

import calsalio.race.CarPreset;
import calsalio.race.RaceScene;
import calsalio.system.Storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Career {

    public static int teamIndex = 0;
    public static int driverIndex = 0;
    public static int lapCount = 3;
    /**
     * Index of the level in progress. sumResults adds rows 0 through this index, and reset() sets
     * it to -1 so every sum is 0 and isGameRunning is false until it is advanced.
     */
    public static int currentIndex = 0;
    public static int[] levelDone = new int[19];
    /**
     * Not touched by reset(), so it carries over between careers, but it is saved and loaded with
     * the rest.
     */
    public static int championshipsWon = 0;

    /**
     * Points by finishing position, one entry per grid slot: positions 1 to 10 score 25 down to 1,
     * positions 11 to 24 score nothing.
     */
    public static final int[] pointTable = {25, 18, 15, 12, 10, 8, 6, 4, 2, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * One prize per level, matching the 19 rows of results and levelDone. getPrize indexes it
     * directly, so the index must be 0 to 18.
     */
    public static final long[] prizeMoney = {73000, 92000, 95000, 95000, 112000, 99000, 80000, 65000, 96000, 143000, 116000, 129000, 121000, 95000, 89000, 92000, 96000, 105000, 113000};
    /**
     * Row is the level, column is the driver slot that findSlot returns; sumResults totals one
     * column.
     */
    public static int[][] results = new int[19][24];
    public static int[] driverIds = new int[24];
    private static CarPreset[] presets = new CarPreset[4];
    public static int tick = 0;
    public static boolean qualifying = true;
    private static float highGrip = 0.3F;
    private static float lowGrip = 0.2F;
    private static float highBrake = 1.0F;
    private static float lowBrake = 0.2F;
    public static float highAttack = 1.7F;
    private static float lowAttack = 1.2F;
    private static float highDownforce = 140.0F;
    private static float lowDownforce = 60.0F;
    private static float lowTyre = 0.1F;
    private static float highTyre = 0.4F;

    static {
        // These tables are built here but never read.
        float[][] factorTable = {{0.11F, 0.24F}, {0.115F, 0.242F}, {0.12F, 0.244F}, {0.125F, 0.246F}, {0.13F, 0.248F},
                {0.135F, 0.25F}, {0.14F, 0.252F}, {0.145F, 0.254F}, {0.15F, 0.256F}, {0.155F, 0.258F}, {0.16F, 0.26F},
                {0.165F, 0.262F}, {0.17F, 0.264F}, {0.175F, 0.266F}, {0.18F, 0.268F}, {0.185F, 0.27F}, {0.19F, 0.27F},
                {0.2F, 0.27F}, {0.21F, 0.272F}};
        float[][] offsetTable = {{-1.0F, -1.2F}, {-1.02F, -1.23F}, {-1.04F, -1.26F}, {-1.07F, -1.3F}, {-1.1F, -1.35F},
                {-1.12F, -1.37F}, {-1.16F, -1.4F}, {-1.18F, -1.43F}, {-1.2F, -1.46F}, {-1.23F, -1.48F}, {-1.26F, -1.5F},
                {-1.3F, -1.53F}, {-1.35F, -1.56F}, {-1.37F, -1.58F}, {-1.4F, -1.6F}, {-1.45F, -1.64F}, {-1.47F, -1.67F},
                {-1.5F, -1.7F}, {-1.53F, -1.73F}, {-1.56F, -1.76F}};
    }

    public static long getPrize(int index) {
        return prizeMoney[index];
    }

    /**
     * Linear scan that returns the first matching slot, or -1 if the id is absent. Unset entries
     * are 0, so findSlot(0) returns 0 before driverIds is filled.
     */
    public static int findSlot(int driverId) {
        for (int slot = 0; slot < 24; slot++) {
            if (driverIds[slot] == driverId) {
                return slot;
            }
        }
        return -1;
    }

    /**
     * Sums a slot's points over the levels played so far. With currentIndex at -1 the loop never
     * runs and the result is 0.
     */
    public static int sumResults(int column) {
        int sum = 0;
        for (int row = 0; row <= currentIndex; row++) {
            sum += results[row][column];
        }
        return sum;
    }

    public static void reset() {
        for (int row = 0; row < 19; row++) {
            for (int col = 0; col < 24; col++) {
                results[row][col] = 0;
            }
            levelDone[row] = 0;
        }
        currentIndex = -1;
        teamIndex = 0;
        driverIndex = 0;
        lapCount = 3;
        qualifying = true;
        presets[0] = new CarPreset(0.7F, 0.3F, 0.1F, 0.6F);
        presets[1] = new CarPreset(0.0F, 0.0F, 0.0F, 0.0F);
        presets[2] = new CarPreset(0.0F, 0.0F, 0.0F, 0.0F);
        presets[3] = new CarPreset(0.0F, 0.0F, 0.0F, 0.0F);
    }

    /**
     * Returns false at the first level whose flag is 0 while RaceScene.isDry() is true. When
     * isDry() is false no row can fail, so the method returns true.
     */
    public static boolean isSeasonComplete() {
        for (int row = 0; row < 19; row++) {
            if (RaceScene.isDry() && levelDone[row] == 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * The write order is five counters, then 19x24 results row by row, then 19 levelDone flags,
     * then RaceLoadingScreen data. load() reads in exactly this order, so both must change together. Nothing
     * is written without a live RaceScene.
     */
    public static void save() {
        if (RaceScene.instance != null) {
            Storage file = Storage.openWrite("Career");

            try {
                DataOutputStream out = file.getOutputStream();
                out.writeInt(teamIndex);
                out.writeInt(driverIndex);
                out.writeInt(lapCount);
                out.writeInt(currentIndex);
                out.writeInt(championshipsWon);

                for (int row = 0; row < 19; ++row) {
                    for (int col = 0; col < 24; ++col) {
                        out.writeInt(results[row][col]);
                    }
                }

                for (int row = 0; row < 19; ++row) {
                    out.writeInt(levelDone[row]);
                }

                RaceLoadingScreen.write(out);

                file.close();
            } catch (IOException ex) {
            }
        }
    }

    /**
     * Reads the fields in the order save() writes them. If the stream is null or empty, nothing is
     * read and the current values stay. An IOException is swallowed, and any fields read before it
     * keep their new values.
     */
    public static void load() {
        if (RaceScene.instance != null) {
            Storage file = Storage.openRead("Career");

            try {
                DataInputStream in;
                if ((in = file.getInputStream()) != null && in.available() > 0) {
                    teamIndex = in.readInt();
                    driverIndex = in.readInt();
                    lapCount = in.readInt();
                    currentIndex = in.readInt();
                    championshipsWon = in.readInt();

                    for (int row = 0; row < 19; ++row) {
                        for (int col = 0; col < 24; ++col) {
                            results[row][col] = in.readInt();
                        }
                    }

                    for (int row = 0; row < 19; ++row) {
                        levelDone[row] = in.readInt();
                    }

                    RaceLoadingScreen.read(in);
                }

                file.close();
            } catch (IOException ex) {
            }
        }
    }

    public static CarPreset getPreset(int index) {
        return presets[index];
    }

    /**
     * Linear blend: factor 1 gives the high value and 0 the low one. For example, blendAttack(0.5)
     * = 0.85 + 0.6 = 1.45. Factors outside 0 to 1 are not clamped and extrapolate past the ends.
     */
    public static float blendAttack(float factor) {
        return factor * highAttack + (1.0F - factor) * lowAttack;
    }

    public static float blendGrip(float factor) {
        return factor * highGrip + (1.0F - factor) * lowGrip;
    }

    public static float blendDownforce(float factor) {
        return factor * highDownforce + (1.0F - factor) * lowDownforce;
    }

    public static float blendBrake(float factor) {
        return factor * highBrake + (1.0F - factor) * lowBrake;
    }

    public static float blendTyre(float factor) {
        return factor * highTyre + (1.0F - factor) * lowTyre;
    }
}
