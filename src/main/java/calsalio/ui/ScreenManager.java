/*
 * Holds the single active screen in a static field and turns raw key and pointer events into the
 * hooks that screens override. show hides the old screen, resets the new one's held and touched
 * state, then calls loadImages, show and onShow in that order. Widget ids, soft-key codes -1 and
 * -2, and row codes from 1000 share one integer space. hitTest produces these codes, softHeld and
 * touched keep them from press to release, and fire turns them back into OK, Back or a release
 * through handleKey.
 */
package calsalio.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

import calsalio.core.Device;
import calsalio.core.PointerEvent;
import calsalio.core.ResourceLoader;
import calsalio.graphics.Painter;
import calsalio.graphics.Sprite;

/**
 * Base of every screen and the one navigator. There is no back stack: show, setScreen and push
 * all replace the current screen, and null means the race view. Device drives the current screen
 * through dispatchKey, dispatchPointer, update(float) and paintScreen.
 *
 * Several hooks stand under more than one name. Each alias is a default that calls the next one,
 * so a screen overrides whichever name it uses: OK is onConfirm, onSelect, proceed, confirm,
 * selectCurrent; Back is onSecondary, onBack, goBack, release, openNextScreen; a key or widget
 * command is handleKey, handleCommand, handleInput, onCommand(int, boolean). The flag of the
 * latter is true for a press; a release arrives with the id of a widget (1000 + row, or a button
 * id), never with a raw key code.
 */
public class ScreenManager {
    /**
     * The field is static, so every screen instance reads and replaces the same current screen.
     */
    private static ScreenManager current = null;

    /**
     * The owner to return to. previousScreen is the same reference under a second name.
     */
    public ScreenManager returnScreen;
    public ScreenManager previousScreen;
    /**
     * These sizes are copied from Device when the screen object is built, so later changes to
     * Device do not reach screens that already exist.
     */
    public int width = Device.width;
    public int height = Device.height;
    public int left;
    public int top;
    public int screenWidth = Device.screenWidth;
    public boolean finished;
    /**
     * focusIndex is a position in buttons, which onCommand and moveFocus keep on the selected
     * labelled button.
     */
    public int focusIndex;
    public int savedFocus;
    public int initialFocus;
    protected boolean circular;
    protected boolean softKeysEnabled = true;
    protected Vector buttons = new Vector();
    private Sprite okKey, okKeyPressed, backKey, backKeyPressed;
    /**
     * Soft key held (-1 OK, -2 Back) and the widget code under a pointer press (0 none).
     */
    private int softHeld;
    private int touched;

    public static void show(ScreenManager screen) {
        // The outgoing screen gets onHide before current changes, so getCurrent still returns it
        // during that call.
        if (current != null) {
            current.onHide();
        }
        current = screen;
        if (screen != null) {
            // The reset keeps a key or touch that was held when this screen was last left from
            // firing on its first release after returning.
            screen.softHeld = 0;
            screen.touched = 0;
            screen.loadImages();
            screen.show();
            screen.onShow();
        }
    }

    public static void setScreen(ScreenManager screen) {
        show(screen);
    }

    public static void push(ScreenManager screen) {
        show(screen);
    }

    public static ScreenManager getCurrent() {
        return current;
    }

    public void setOwner(ScreenManager owner) {
        this.returnScreen = owner;
        this.previousScreen = owner;
    }

    /**
     * A null image leaves that key out.
     */
    public void setSoftKeys(Sprite ok, Sprite okPressed, Sprite back, Sprite backPressed) {
        this.okKey = ok;
        this.okKeyPressed = okPressed;
        this.backKey = back;
        this.backKeyPressed = backPressed;
    }

    public void setCircular(boolean circular) {
        this.circular = circular;
    }

    public void setSoftKeysEnabled(boolean enabled) {
        this.softKeysEnabled = enabled;
    }

    public void addButton(Button button) {
        buttons.addElement(button);
    }

    public void addItem(Button button) {
        addButton(button);
    }

    /**
     * Returns the first button whose id matches, so a later button with the same id is never found
     * by id.
     */
    public MenuItem findButton(int id) {
        for (int i = 0; i < buttons.size(); ++i) {
            MenuItem item = (MenuItem) buttons.elementAt(i);
            if (item.id == id) {
                return item;
            }
        }
        return null;
    }

    public MenuItem findItem(int id) {
        return findButton(id);
    }

    public void clearSelection() {
        for (int i = 0; i < buttons.size(); ++i) {
            ((MenuItem) buttons.elementAt(i)).setSelected(false);
        }
    }

    // Life-cycle hooks
    public void loadImages() {
    }

    public void show() {
        showDefault();
    }

    public void showDefault() {
    }

    public void onShow() {
    }

    public void onHide() {
    }

    public void update(float dt) {
        tick(dt);
    }

    public void tick(float dt) {
    }

    // Painting hooks, in the order paintScreen calls them
    public void render() {
    }

    public void drawFrame() {
    }

    public void paint() {
    }

    public void update() {
    }

    /**
     * Buttons are drawn over the screen's own content and the soft keys over everything. A soft
     * key shows its pressed image while it is held by key or touched by pointer.
     */
    public void paintScreen() {
        render();
        drawFrame();
        paint();
        update();
        for (int i = 0; i < buttons.size(); ++i) {
            ((MenuItem) buttons.elementAt(i)).draw();
        }
        if (softKeysEnabled) {
            drawSoftKey(softHeld == -1 || touched == -1 ? okKeyPressed : okKey, 0, Graphics.BOTTOM | Graphics.LEFT);
            drawSoftKey(softHeld == -2 || touched == -2 ? backKeyPressed : backKey, Device.width, Graphics.BOTTOM | Graphics.RIGHT);
        }
    }

    /**
     * Each key is anchored to the bottom screen edge at x, which puts OK bottom-left and Back
     * bottom-right.
     */
    private static void drawSoftKey(Sprite key, int x, int anchor) {
        if (key != null) {
            Painter.drawImage(key, x, Device.height, anchor);
        }
    }

    // OK: onConfirm -> onSelect -> proceed -> confirm -> selectCurrent
    public boolean onConfirm() {
        return onSelect();
    }

    public boolean onSelect() {
        return proceed();
    }

    public boolean proceed() {
        return confirm();
    }

    public boolean confirm() {
        return selectCurrent();
    }

    public boolean selectCurrent() {
        return false;
    }

    // Back: onSecondary -> onBack -> goBack -> release -> openNextScreen
    public boolean onSecondary() {
        return onBack();
    }

    public boolean onBack() {
        return goBack();
    }

    public boolean goBack() {
        return release();
    }

    public boolean release() {
        return openNextScreen();
    }

    public boolean openNextScreen() {
        return false;
    }

    /**
     * FIRE is treated as OK.
     */
    public boolean onFire() {
        return onConfirm();
    }

    public boolean onMenuKey() {
        return false;
    }

    // Left and right: the highlight marks an arrow button pressed, the key action runs otherwise
    public boolean highlightLeft() {
        return activateLeft();
    }

    public boolean activateLeft() {
        return false;
    }

    public boolean highlightRight() {
        return activateRight();
    }

    public boolean activateRight() {
        return false;
    }

    public boolean onLeftKey() {
        return onLeft();
    }

    public boolean onLeft() {
        return false;
    }

    public boolean onRightKey() {
        return onRight();
    }

    public boolean onRight() {
        return false;
    }

    // Commands: handleKey -> handleCommand -> handleInput -> onCommand(int, boolean)
    public boolean handleKey(int code, boolean pressed) {
        return handleCommand(code, pressed);
    }

    public boolean handleCommand(int code, boolean pressed) {
        return handleInput(code, pressed);
    }

    public boolean handleInput(int code, boolean pressed) {
        return onCommand(code, pressed);
    }

    /**
     * A press of a button id focuses that button; a press of a game action navigates. Releases
     * are left to the screen.
     */
    public boolean onCommand(int code, boolean pressed) {
        // Releases are never handled here, so a screen that needs releases must catch them in its
        // own onCommand or handleKey.
        if (!pressed) {
            return false;
        }
        MenuItem item = findButton(code);
        if (item != null) {
            // Only labelled buttons take focus; a press on an unlabelled button is still reported
            // used.
            if (item.label != null) {
                clearSelection();
                item.setSelected(true);
                focusIndex = buttons.indexOf(item);
            }
            return true;
        }
        switch (code) {
            case Canvas.UP:
                return moveFocus(-1);
            case Canvas.DOWN:
                return moveFocus(1);
            case Canvas.LEFT:
                // The highlight chain runs first, and the key action runs only when the highlight
                // reports unused.
                return highlightLeft() || onLeftKey();
            case Canvas.RIGHT:
                return highlightRight() || onRightKey();
            case Canvas.FIRE:
                return onFire();
        }
        return false;
    }

    /**
     * Up and down: moves the focus over the labelled buttons.
     */
    protected boolean moveFocus(int step) {
        // At most one pass over buttons is tried, skipping unlabelled ones, and an empty list
        // returns false. Without circular, next stays on focusIndex at an end, so up on a labelled
        // button 0 reselects it and reports used. If button 0 is unlabelled, every try rechecks it
        // and the result is false.
        int n = buttons.size();
        for (int tries = 0; tries < n; ++tries) {
            int next = focusIndex + step;
            if (next < 0 || next >= n) {
                next = !circular ? focusIndex : next < 0 ? n - 1 : 0;
            }
            focusIndex = next;
            MenuItem item = (MenuItem) buttons.elementAt(focusIndex);
            if (item.label != null) {
                clearSelection();
                item.setSelected(true);
                return true;
            }
        }
        return false;
    }

    // Reset after a release the screen handled itself: clears the pressed look of every button
    public void resetFocus() {
        releaseButtons();
    }

    public void releaseButtons() {
        clearInput();
    }

    public void clearInput() {
        onUnhandledKey();
    }

    /**
     * Only the pressed flag is cleared; the selection stays.
     */
    public void onUnhandledKey() {
        for (int i = 0; i < buttons.size(); ++i) {
            ((MenuItem) buttons.elementAt(i)).setActive(false);
        }
    }

    public boolean onKeyEvent(ResourceLoader e) {
        return false;
    }

    public boolean onPointerEvent(PointerEvent e) {
        return false;
    }

    /**
     * Key press: the soft keys are armed and act on release; other keys go to handleKey. Key
     * release: a button left pressed by a highlight fires.
     */
    public boolean dispatchKey(ResourceLoader e) {
        // onKeyEvent is asked first, and when it returns true only afterInput runs.
        boolean used = onKeyEvent(e);
        int code = e.keyCode;
        if (!used && e.pressed) {
            softHeld = 0;
            // The action key arms OK only when an OK image exists and soft keys are on; otherwise
            // it goes to handleKey like any other key.
            if (code == Device.actionKey && okKey != null && softKeysEnabled) {
                softHeld = -1;
            } else if (code == Device.menuKey && backKey != null && softKeysEnabled) {
                softHeld = -2;
            } else {
                // The menu key goes to onMenuKey when it is not armed as Back, and never to
                // handleKey.
                used = code == Device.menuKey ? onMenuKey() : handleKey(code, true);
            }
            // Arming a soft key counts as used, even though nothing runs until the release.
            used = used || softHeld != 0;
        } else if (!used) {
            int held = softHeld;
            softHeld = 0;
            // A held soft key fires only on the release of that same key; any other release just
            // disarms it.
            if (held != 0 && code == (held == -1 ? Device.actionKey : Device.menuKey)) {
                used = fire(held);
            }
            // Any key release fires each button that is still pressed, and each one is unpressed
            // before its release is sent, so the handler sees it released.
            for (int i = 0; i < buttons.size(); ++i) {
                MenuItem item = (MenuItem) buttons.elementAt(i);
                if (item.pressed) {
                    item.setActive(false);
                    used = fire(item.id);
                }
            }
        }
        afterInput();
        return used;
    }

    /**
     * Press: marks the soft key, button or row under the pointer. Release over the same one runs
     * it. SplashScreen-style screens then get one onPointerEvent per tap, on the release.
     */
    public boolean dispatchPointer(PointerEvent e) {
        // The code is found on both press and release, and the action runs only when both give the
        // same code, so sliding off a target cancels it.
        int code = hitTest(e.x, e.y);
        if (e.pressed) {
            touched = code;
            // Positive codes, buttons and rows, get an immediate press. Soft keys (negative) are
            // only marked in touched, which paintScreen draws as pressed.
            if (code > 0) {
                MenuItem item = findButton(code);
                if (item != null) {
                    item.setActive(true);
                }
                handleKey(code, true);
            }
            // A press counts as handled only when it hit something; code 0 means empty space.
            e.handled = code != 0;
        } else {
            int t = touched;
            touched = 0;
            // A release counts as handled when its press hit something, even if the pointer has
            // since moved off.
            e.handled = t != 0;
            if (t > 0 && findButton(t) != null) {
                findButton(t).setActive(false);
            }
            if (t != 0 && t == code) {
                fire(t);
            }
            // onPointerEvent runs on every release after any fire, including taps on empty space.
            onPointerEvent(e);
        }
        afterInput();
        return e.handled;
    }

    /**
     * Codes -1 and -2 go to the OK and Back chains. Any other code is sent as a release through
     * handleKey, to the item's listener when it has one and otherwise to this screen. A code with
     * no button, such as 1000 + row, always goes to this screen.
     */
    private boolean fire(int code) {
        if (code == -1) {
            return onConfirm();
        }
        if (code == -2) {
            return onSecondary();
        }
        MenuItem item = findButton(code);
        ScreenManager target = item != null && item.listener != null ? item.listener : this;
        return target.handleKey(code, false);
    }

    private int hitTest(int x, int y) {
        // In the bottom strip the soft keys take priority over buttons: OK owns a left part as
        // wide as its image, and Back a right part as wide as its own.
        if (softKeysEnabled && y >= Device.height - softKeyHeight()) {
            if (okKey != null && x < okKey.getWidth()) {
                return -1;
            }
            if (backKey != null && x >= Device.width - backKey.getWidth()) {
                return -2;
            }
        }
        // Buttons are tested in list order, so where they overlap the first one added wins, and
        // rows are tried only after all buttons.
        for (int i = 0; i < buttons.size(); ++i) {
            MenuItem item = (MenuItem) buttons.elementAt(i);
            if (item.contains(x, y)) {
                // A button with id 0 or below is still hit, but dispatchPointer then reads its id
                // as empty space or as a soft key.
                return item.id;
            }
        }
        int row = rowAt(x, y);
        // Row r becomes code 1000 + r, and a miss gives 0.
        return row < 0 ? 0 : 1000 + row;
    }

    /**
     * The strip is as tall as the taller soft-key image present, or 0 when neither is set.
     */
    private int softKeyHeight() {
        int h = okKey != null ? okKey.getHeight() : 0;
        return backKey != null && backKey.getHeight() > h ? backKey.getHeight() : h;
    }

    /**
     * The list row under the point, or -1.
     */
    protected int rowAt(int x, int y) {
        return -1;
    }

    /**
     * Runs after every dispatched event.
     */
    protected void afterInput() {
    }
}
