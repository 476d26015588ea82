/*
 * Keeps 23 unlock flags, one per achievement id, and stores them in the "Achievements" record.
 * unlock sets a flag once, adds to the race summary's achievement counter and shows the bar, but
 * does nothing while the tutorial is active. load reads the flags in id order and save writes them
 * in that same order, so a record holds 23 booleans.
 */
package calsalio.menu;

import calsalio.core.Device;
import calsalio.system.Storage;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class AchievementStore {
    private boolean[] unlockedFlags = new boolean[23];

    /**
     * id must be 0 to 22; any other value throws ArrayIndexOutOfBoundsException.
     */
    public final boolean isUnlocked(int id) {
        return this.unlockedFlags[id];
    }

    /**
     * Returns 1 only when the flag goes from clear to set, else 0, so a repeated id is neither
     * counted nor shown twice.
     */
    public final int unlock(int id) {
        if (this.unlockedFlags[id] || TutorialScreen.tutorialActive != 0) {
            return 0;
        }
        this.unlockedFlags[id] = true;
        ++RaceSummaryScreen.achievementCount;
        if (Device.bar != null) {
            Device.bar.show(id);
        }
        return 1;
    }

    public final void reset() {
        this.unlockedFlags = new boolean[23];
    }

    /**
     * Returns false only when the record can't be opened; an empty record leaves the flags as they
     * are and still returns true.
     */
    public final boolean load() {
        Storage store = Storage.openRead("Achievements");
        if (store == null) {
            return false;
        }
        try {
            DataInputStream in = store.openInput();
            if (in != null && in.available() > 0) {
                for (int i = 0; i < 23; ++i) {
                    this.unlockedFlags[i] = in.readBoolean();
                }
            }
            store.close();
        } catch (IOException iOException) {
            // a damaged record leaves the flags as far as they were read
        }
        return true;
    }

    public final void save() {
        Storage store = Storage.openWrite("Achievements");
        if (store == null) {
            return;
        }
        try {
            DataOutputStream out = store.openOutput();
            for (int i = 0; i < 23; ++i) {
                out.writeBoolean(this.unlockedFlags[i]);
            }
            store.close();
        } catch (IOException iOException) {
            return;
        }
    }
}
