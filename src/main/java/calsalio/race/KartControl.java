/*
 * Adds no members; it only narrows GameCallback to a separate type.
 */
package calsalio.race;

public interface KartControl extends GameCallback {
}
