/*
 * Lets the player pick one of twelve teams. The arrow keys or the on-screen arrow buttons step
 * selectedIndex around the logo array, and update draws the chosen logo, the team name, both
 * drivers' names and their helmets. loadImages must run before anything reads logoImages, and the
 * constructor makes sure it does. release frees the shared logos and the selector and pushes
 * MainMenuScreen. confirm stores the team on the career path and pushes DriverSelectScreen.
 * selectedIndex and logoImages are static, so every instance shares them.
 */
package calsalio.menu;

import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.TextRenderer;
import calsalio.graphics.ImageCache;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;
import calsalio.system.MenuImages;
import calsalio.system.OptionsScreen;
import calsalio.ui.Button;
import calsalio.ui.MenuItem;
import calsalio.ui.ScreenManager;

/**
 * The team carousel. Logos are static and shared across instances, and their count (12) sets the
 * wrap range for selectedIndex.
 */
public final class TeamSelectScreen extends FadeBackdropScreen {

    /**
     * Static, so the last choice outlives this screen. The constructor always overwrites it with
     * its argument.
     */
    public static int                        selectedIndex  = 0;
    /**
     * Shared by all instances; its length is the bound that nextTeam and previousTeam wrap on, so
     * both need it loaded.
     */
    public static Sprite[]  logoImages     = null;

    /**
     * Belongs to each instance; release removes it from ImageCache only when it has been loaded.
     */
    private Sprite selectorImage     = null;
    /**
     * Belongs to each instance and is indexed [team][driver]; column 0 is drawn in the left column
     * and column 1 in the right.
     */
    private Sprite[][] helmetImages = null;
    /**
     * The logo's top-left corner, computed once in the constructor from entry 0's size.
     */
    private int logoX;
    private int logoY;

    public final void loadImages() {
        super.loadImages();
        // Fetched on every call, unlike the logos and helmets, which are guarded by null checks.
        selectorImage = ImageCache.get("/menu/sel_driver.png");
        // Loaded only once per class while the array is non-null. release() sets it to null so
        // that the next loadImages() fetches it again.
        if (logoImages == null) {
            // Indexes 0 to 11 are the team numbers used everywhere else, so the string keys ending
            // in 1 must describe logoImages[0].
            logoImages    = new Sprite[12];
            logoImages[0] = ImageCache.get("/menu/logo_rbr.png");
            logoImages[1] = ImageCache.get("/menu/logo_mcm.png");
            logoImages[2] = ImageCache.get("/menu/logo_fer.png");
            logoImages[3] = ImageCache.get("/menu/logo_mgp.png");
            logoImages[4] = ImageCache.get("/menu/logo_ren.png");
            logoImages[5] = ImageCache.get("/menu/logo_wil.png");
            logoImages[6] = ImageCache.get("/menu/logo_fim.png");
            logoImages[7] = ImageCache.get("/menu/logo_bmw.png");
            logoImages[8] = ImageCache.get("/menu/logo_str.png");
            logoImages[9] = ImageCache.get("/menu/logo_lot.png");
            logoImages[10] = ImageCache.get("/menu/logo_hrt.png");
            logoImages[11] = ImageCache.get("/menu/logo_vir.png");
        }
        if (helmetImages == null) {
            // Rows alternate between two image pairs: even indexes use the first pair and odd
            // indexes use the second, so index 5 shows the "2" pair.
            helmetImages = new Sprite[12][2];
            helmetImages[0][0] = ImageCache.get("/menu/k_rbr_vet.png");
            helmetImages[0][1] = ImageCache.get("/menu/k_rbr_web.png");
            helmetImages[1][0] = ImageCache.get("/menu/k_rbr_vet2.png");
            helmetImages[1][1] = ImageCache.get("/menu/k_rbr_web2.png");
            helmetImages[2][0] = ImageCache.get("/menu/k_rbr_vet.png");
            helmetImages[2][1] = ImageCache.get("/menu/k_rbr_web.png");
            helmetImages[3][0] = ImageCache.get("/menu/k_rbr_vet2.png");
            helmetImages[3][1] = ImageCache.get("/menu/k_rbr_web2.png");
            helmetImages[4][0] = ImageCache.get("/menu/k_rbr_vet.png");
            helmetImages[4][1] = ImageCache.get("/menu/k_rbr_web.png");
            helmetImages[5][0] = ImageCache.get("/menu/k_rbr_vet2.png");
            helmetImages[5][1] = ImageCache.get("/menu/k_rbr_web2.png");
            helmetImages[6][0] = ImageCache.get("/menu/k_rbr_vet.png");
            helmetImages[6][1] = ImageCache.get("/menu/k_rbr_web.png");
            helmetImages[7][0] = ImageCache.get("/menu/k_rbr_vet2.png");
            helmetImages[7][1] = ImageCache.get("/menu/k_rbr_web2.png");
            helmetImages[8][0] = ImageCache.get("/menu/k_rbr_vet.png");
            helmetImages[8][1] = ImageCache.get("/menu/k_rbr_web.png");
            helmetImages[9][0] = ImageCache.get("/menu/k_rbr_vet2.png");
            helmetImages[9][1] = ImageCache.get("/menu/k_rbr_web2.png");
            helmetImages[10][0] = ImageCache.get("/menu/k_rbr_vet.png");
            helmetImages[10][1] = ImageCache.get("/menu/k_rbr_web.png");
            helmetImages[11][0] = ImageCache.get("/menu/k_rbr_vet2.png");
            helmetImages[11][1] = ImageCache.get("/menu/k_rbr_web2.png");
        }
    }

    public TeamSelectScreen(int index) {
        logoLayerOn = true;
        // Callers must pass 0 to 11, because update uses this value directly to index logoImages
        // and helmetImages.
        selectedIndex = index;
        Device.strings.getString(OptionsScreen.languageIndex, "ID_SELECT_TEAM");
        setSoftKeys(MenuImages.softOk, MenuImages.softOkSelected, MenuImages.softBack, MenuImages.softBackSelected);
        hideLogoLayer(false);
        // Must run before logoX/logoY, which read logoImages[0].
        loadImages();

        // Centres the logo horizontally. For example, a width of 240 and a logo 100 wide gives x =
        // 70.
        logoX = (Device.width / 2) - (logoImages[0].getWidth() / 2);
        // Centres the logo on the lower edge of the grey bar band. For example, H=320, logo
        // background 40, bar 30 and logo 50 give 160-150+40+30-25 = 55.
        logoY = ((Device.height / 2) - (150) + MenuImages.f1LogoBg.getHeight() + MenuImages.greyBars[0].getHeight()) - (logoImages[0].getHeight() / 2);

        // The arrow buttons are centred vertically on the middle of the grey bar band. For H=320,
        // background 40, bar 30 and arrow 20 this gives 160-150+40+15-10 = 55.
        int y = (Device.height / 2) - (150) + MenuImages.f1LogoBg.getHeight() + (MenuImages.greyBars[0].getHeight() / 2) - (MenuImages.aLeft.getHeight() / 2);
        // The right arrow is placed using the left arrow's width, so both arrows must be the same
        // width.
        int topRightX = (Device.width - MenuImages.aLeft.getWidth());
        // Ids 101 and 100 must match findButton() in activateRight/activateLeft and the key codes
        // in handleKey.
        Button button = new Button(topRightX, y, MenuImages.aRight, MenuImages.aRightSelected, 101);
        button.setListener(this);
        button.setDirection(1.0F);
        addButton(button);

        // The left arrow sits flush with the left edge at x = 0, mirroring the right arrow flush
        // with the right edge.
        button = new Button(0, y, MenuImages.aLeft, MenuImages.aLeftSelected, 100);
        button.setListener(this);
        button.setDirection(-1.0F);
        addButton(button);
    }

    /**
     * Nothing to prepare when shown; all images and positions are set in the constructor.
     */
    public final void onShow() {
    }

    /**
     * Draws the whole screen on each call from selectedIndex alone, so changing the index is
     * enough for the next frame to show the new team.
     */
    public final void update() {

        // Driver lines are spaced at 60% of the font height, so a 20 px font gives 12 px.
        int lineH = (Device.getFont(0).getHeight() * 6 / 10);
        // Top of the grey bar band, using the same 150-above-centre anchor as the constructor.
        int y = ((Device.height / 2) - (150)) + MenuImages.f1LogoBg.getHeight();
        // Tiles the bar across the full width; both bar images share the same y.
        for (int i = 0; i < Device.width; i += MenuImages.greyBars[0].getWidth()) {
            // Because of the TOP and BOTTOM anchors, bar 0 hangs below y and bar 1 sits above it.
            Painter.drawImage(MenuImages.greyBars[0], i, y, Graphics.TOP | Graphics.LEFT);
            Painter.drawImage(MenuImages.greyBars[1], i, y, Graphics.BOTTOM | Graphics.LEFT);
        }
        Painter.drawImage(logoImages[selectedIndex], logoX, logoY, Graphics.TOP | Graphics.LEFT);
        // The selector is centred horizontally and drawn directly under the logo.
        int x = (Device.width / 2) - (MenuImages.selector.getWidth() / 2);
        MenuImages.f1LogoBg.getHeight();
        MenuImages.greyBars[0].getHeight();
        // All positions use entry 0's size, so the selector and text stay put whatever logo is
        // shown.
        Painter.drawImage(MenuImages.selector, x, (logoY + logoImages[0].getHeight()), Graphics.TOP | Graphics.LEFT);
        // String keys are 1-based, so index 0 reads "ID_TEAM_NAME1".
        TextRenderer.drawText(Device.strings.getString(OptionsScreen.languageIndex, "ID_TEAM_NAME" + (selectedIndex + 1)), (Device.width / 2), (logoY + logoImages[0].getHeight() + (MenuImages.selector.getHeight() / 2)), Graphics.HCENTER | Graphics.VCENTER, 0);

        // This mirrors the top block: the top block starts 150 above centre and this one ends 150
        // below it.
        y = ((Device.height / 2) + 150) - (MenuImages.f1LogoBg.getHeight());

        int centerX = Device.width / 2;
        // Half the gap between the two driver columns; both the names and the helmets sit at
        // centerX ± 60.
        int columnOffset = 60;
        selectorImage.getWidth();
        // Keys take the form ID_NAME_<team+1>_<driver>. Index 2 gives "ID_NAME_3_1" on the left
        // and "ID_NAME_3_2" 120 px to its right.
        TextRenderer.drawText(Device.strings.getString(OptionsScreen.languageIndex, "ID_NAME_" + (selectedIndex + 1) + "_1"), centerX - columnOffset, y, Graphics.HCENTER | Graphics.TOP, 0);
        // The surname goes one lineH below the first name, in the same column.
        TextRenderer.drawText(Device.strings.getString(OptionsScreen.languageIndex, "ID_SURNAME_" + (selectedIndex + 1) + "_1"), centerX - columnOffset, y + lineH, Graphics.HCENTER | Graphics.TOP, 0);
        selectorImage.getWidth();
        TextRenderer.drawText(Device.strings.getString(OptionsScreen.languageIndex, "ID_NAME_" + (selectedIndex + 1) + "_2"), centerX + columnOffset, y, Graphics.HCENTER | Graphics.TOP, 0);
        TextRenderer.drawText(Device.strings.getString(OptionsScreen.languageIndex, "ID_SURNAME_" + (selectedIndex + 1) + "_2"), centerX + columnOffset, y + lineH, Graphics.HCENTER | Graphics.TOP, 0);

        // Helmet images sit in the bar height just above the names, centred in it.
        y -= MenuImages.greyBars[0].getHeight();
        // The helmet centre is half a bar height above the top of the name block, so a 30 px bar
        // puts it at y - 15.
        int helmetY = y + MenuImages.greyBars[0].getHeight() / 2;
        int helmetX = (centerX - columnOffset);
        Painter.drawImage(helmetImages[selectedIndex][0], helmetX, helmetY, Graphics.HCENTER | Graphics.VCENTER);
        helmetX = (centerX + columnOffset);
        Painter.drawImage(helmetImages[selectedIndex][1], helmetX, helmetY, Graphics.HCENTER | Graphics.VCENTER);
    }

    /**
     * Needs loadImages() to have run since the last release. Otherwise logoImages is null and the
     * loop fails. Returning true marks the back action as handled.
     */
    public final boolean release() {
        int i;
        // Walks a fixed 12, which matches the array size set in loadImages.
        for (i = 0; i < 12; i++) {
            ImageCache.remove(logoImages[i]);
            logoImages[i] = null;
        }
        logoImages = null;
        helmetImages = null;
        if (selectorImage != null) {
            ImageCache.remove(selectorImage);
        }
        selectorImage = null;
        // Back leads to a fresh MainMenuScreen, pushed after the images are freed.
        ScreenManager.push(new MainMenuScreen());
        return true;
    }

    public final boolean confirm() {
        // The team becomes Career.teamIndex only on path 1. The next screen always opens at index 0.
        if (CareerMenuScreen.selectedPath == 1) {
            // Other paths leave Career.teamIndex unchanged, so the choice lives only in the static
            // selectedIndex.
            Career.teamIndex = selectedIndex;
        }
        ScreenManager.push(new DriverSelectScreen(0));
        return true;
    }

    public final boolean activateLeft() {
        // Only sets the button's pressed look and reports whether the button exists; it does not
        // change selectedIndex itself.
        MenuItem btn = findButton(100);
        if (btn != null) {
            btn.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean activateRight() {
        // Same as activateLeft, for the right arrow with id 101.
        MenuItem btn = findButton(101);
        if (btn != null) {
            btn.setPressed(true);
            return true;
        }
        return false;
    }

    public final boolean nextTeam() {
        // The wrap bound comes from the loaded array, so logoImages must be non-null here.
        int length = logoImages.length;
        // Wraps around, so 11 becomes 0.
        selectedIndex++;
        if (selectedIndex >= length) {
            selectedIndex = 0;
        }
        return true;
    }

    public final boolean previousTeam() {
        int length = logoImages.length;
        // Wraps around, so 0 becomes 11.
        selectedIndex--;
        if (selectedIndex < 0) {
            selectedIndex = length - 1;
        }
        return true;
    }

    public final boolean confirmSelection() {
        // Another entry point to confirm, with the same result.
        return confirm();
    }

    public final boolean handleKey(int keyCode, boolean repeat) {
        // The base class gets the key first so that soft keys are not also read as arrows.
        if (super.handleKey(keyCode, repeat)) {
            return true;
        }
        // Held-key repeats are ignored, so one press moves exactly one step. The buttons' pressed
        // look is cleared for any non-repeat key the base class left unhandled.
        if (!repeat) {
            releaseButtons();
            if (keyCode == 100) {
                return previousTeam();
            }
            if (keyCode == 101) {
                return nextTeam();
            }
        }
        // Repeats and all other codes are reported as unhandled.
        return false;
    }
}
