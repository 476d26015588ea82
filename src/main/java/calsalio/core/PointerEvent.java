/*
 * Holds one pointer press or release in screen coordinates, filled by Device.update from a queued
 * record.
 */
package calsalio.core;

/**
 * A queued pointer press or release. handled is set once a widget or soft key took it.
 */
public class PointerEvent {
    public int x;
    public int y;
    public boolean pressed;
    public boolean handled;
}
