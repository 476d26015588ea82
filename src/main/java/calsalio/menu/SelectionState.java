/*
 * Holds one mutable index, which stays -1 until a value is assigned.
 */
package calsalio.menu;

final class SelectionState {
    public int index = -1;
}
