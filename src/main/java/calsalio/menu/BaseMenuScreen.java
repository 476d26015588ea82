/*
 * Base for menu screens whose option list wraps around and shows soft keys.
 */
package calsalio.menu;

public class BaseMenuScreen extends ToggleBackdropScreen {
    public BaseMenuScreen() {
        this.setCircular(true);
        this.setSoftKeysEnabled(true);
    }

    public final void render() {
        super.render();
    }
}
