/*
 * Hint screen whose per-hint shown flags are static and saved through write and read. update draws
 * text lines above the fire background. With slot 0 enabled they form a scrolled, clipped block
 * under a separator; otherwise they are centred between the logo and the fire background.
 * Selecting shows returnScreen, and Back is not handled.
 */
package calsalio.menu;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.Painter;
import calsalio.ui.ScreenManager;
import calsalio.system.MenuImages;

public final class HintScreen extends FadeBackdropScreen {
    /**
     * One flag per hint slot, 24 in all. write and read stream them in array order, so a read must
     * start at the stream position where write began.
     */
    private static boolean[] shown = new boolean[24];
    /**
     * Also 24 entries; update consults only slot 0 to choose its layout.
     */
    private static boolean[] enabled = new boolean[]{true, true, true, true, true, true, true, true, true, true, false, false, true, true, true, false, false, false, false, false, false, false, false, true};
    private float scrollOffset;

    static {
        // String keys of the hints, one per slot; the table is not referenced afterwards.
        String[] hintKeys = {"ID_HINT_HOTSEAT", "ID_HINT_ENTER_CHAMPIONSHIPS", "ID_HINT_ENTER_CAREER_SCREEN",
                "ID_HINT_ENTER_GARAGE", "ID_HINT_MULTIPLAYER", "ID_HINT_ENTER_QUICK_RACE", "ID_HINT_ENTER_TIME_ATTACK",
                "ID_HINT_LOCAL_RESULTS", "ID_HINT_WORLD_RESULTS", "ID_HINT_ENTER_SYNCHRONIZATION",
                "ID_HINT_END_OF_CHAMPIONSHIPS", "ID_GAME_OVER", "ID_HINT_START_LEAGUE1", "ID_HINT_START_LEAGUE2",
                "ID_HINT_START_LEAGUE3", "ID_HINT_PROMOTED_TO_NEXT_LEAGUE1", "ID_HINT_PROMOTED_TO_NEXT_LEAGUE2",
                "ID_HINT_FAILED_TO_PROMOTE", "ID_HINT_PROMOTED_TO_NEXT_LEAGUE1B", "ID_HINT_PROMOTED_TO_NEXT_LEAGUE2B",
                "ID_HINT_FAILED_CHAMPIONSHIPS", "ID_HINT_GOLD_IN_CHAMPIONSHIPS", "ID_HINT_NOT_IN_DEMO",
                "ID_HINT_QUALIFICATIONS"};
    }

    public void update() {
        Vector lines = null;
        int bottom = Device.screenHeight - MenuImages.fireBg.getHeight();
        if (enabled[0]) {
            int halfLine = Device.getFont(0).height() >> 1;
            // With a font height of 12, halfLine is 6 and y starts at bottom - 6. For 3 lines, y
            // then drops by 36 and another 6 to bottom - 48, where the separator spans the middle
            // half of the width.
            int y = bottom - halfLine;
            TextRenderer.drawLines(lines, Device.screenWidth >> 1, y, Graphics.HCENTER | Graphics.BOTTOM, 0);
            y -= (halfLine << 1) * lines.size();
            y -= halfLine;
            Painter.setColor(2327991);
            Painter.drawLine(Device.screenWidth / 4, y, 3 * Device.screenWidth / 4, y);
            int textHeight = Device.getFont(0).height();
            // Minus half the block's height, so line positions are centred on top plus the scroll
            // offset.
            int offset = (0 - textHeight * lines.size()) / 2;
            // The lines are clipped to the space between the logo and the separator line.
            Painter.setClipRect(0, MenuImages.f1LogoBg.getHeight(), Device.screenWidth, y - MenuImages.f1LogoBg.getHeight());
            for (int i = 0; i < lines.size(); ++i) {
                int lineY;
                // Lines whose top lies above the screen or below its bottom edge are skipped.
                if ((lineY = this.top + i * textHeight + (int)this.scrollOffset + offset) < 0 || lineY > Device.screenHeight) continue;
                TextRenderer.draw((String)lines.elementAt(i), this.left + this.width / 2, lineY, Graphics.HCENTER | Graphics.TOP, 0);
            }
            return;
        }
        // Centres the block midway between the logo and the fire background. With a height of 320,
        // a logo of 60 and fire of 40, bottom is 280 and the centre is 280 - 110 = 170.
        TextRenderer.drawLines(lines, Device.screenWidth >> 1, bottom - (Device.screenHeight - MenuImages.f1LogoBg.getHeight() - MenuImages.fireBg.getHeight()) / 2, Graphics.HCENTER | Graphics.VCENTER, 0);
    }

    public boolean onBack() {
        return false;
    }

    public boolean onSelect() {
        ScreenManager.show(this.returnScreen);
        return true;
    }

    public static void write(DataOutputStream out) throws IOException {
        for (int i = 0; i < shown.length; ++i) {
            out.writeBoolean(shown[i]);
        }
    }

    public static void read(DataInputStream in) throws IOException {
        for (int i = 0; i < shown.length; ++i) {
            shown[i] = in.readBoolean();
        }
    }

    public void tick(float time) {
        super.tick(time);
    }
}
