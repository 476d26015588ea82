/*
 * Turns the canvas key and pointer callbacks into four-int records held in a first-in, first-out
 * queue. The event thread adds records through post, and the game thread removes them through
 * nextEvent. Both methods lock this instance, so an add and a removal never interleave. Key
 * records carry 0 as their fourth value.
 */
package calsalio.core;

import java.util.Vector;

import calsalio.system.GameView;

/**
 * The game canvas. Key and pointer callbacks come on the event thread, so they are queued here
 * and Device.update takes them on the game thread. Each entry is {kind (0 key, 1 pointer),
 * pressed (1 or 0), key code or x, y}.
 */
public class Platform extends GameView {
    /**
     * The queue has no bound; records pile up until Device.update drains them.
     */
    private Vector events = new Vector();

    protected void keyPressed(int keyCode) {
        post(0, 1, keyCode, 0);
    }

    protected void keyReleased(int keyCode) {
        post(0, 0, keyCode, 0);
    }

    protected void pointerPressed(int x, int y) {
        post(1, 1, x, y);
    }

    protected void pointerReleased(int x, int y) {
        post(1, 0, x, y);
    }

    private synchronized void post(int kind, int pressed, int a, int b) {
        events.addElement(new int[] {kind, pressed, a, b});
    }

    /**
     * Returns the oldest queued event, or null when the queue is empty.
     */
    public synchronized int[] nextEvent() {
        if (events.isEmpty()) {
            return null;
        }
        // The oldest record sits at index 0, so events come out in the order they arrived.
        int[] e = (int[]) events.elementAt(0);
        events.removeElementAt(0);
        return e;
    }
}
