/*
 * A text screen whose back action returns to returnScreen only while it is cancellable; activate
 * forwards to onConfirm, and dismiss shows returnScreen whatever the flag says.
 */
package calsalio.menu;

/**
 * Full-screen text over the logo backdrop. Back closes it, back to its owner, while it is
 * cancellable.
 */
public class TextScreen extends FadeBackdropScreen {
    public boolean fireVisible = true;
    public boolean logoVisible = true;
    public boolean modal;
    public boolean opaque;
    public boolean centered;
    public boolean autoClose;
    private boolean cancellable = true;

    public void setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
    }

    public boolean isCancellable() {
        return cancellable;
    }

    public boolean dismiss() {
        calsalio.ui.ScreenManager.show(this.returnScreen);
        return true;
    }

    public boolean activate() {
        return onConfirm();
    }

    public boolean openNextScreen() {
        // The && short-circuits, so a non-cancellable screen never calls dismiss and returns
        // false.
        return isCancellable() && dismiss();
    }
}
