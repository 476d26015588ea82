/*
 * A World subclass that declares no members and inherits everything unchanged.
 */
package calsalio.race;

public final class RaceScene extends World {
}
