package calsalio.menu;

/**
 * Menu list over the logo backdrop.
 */
public class LogoMenuScreen extends BaseMenuScreen {
    /**
     * Set by RaceMenuScreen; the list does not read it.
     */
    public int keyCode;
}
