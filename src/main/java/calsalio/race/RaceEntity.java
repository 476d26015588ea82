/*
 * An abstract Actor subclass with no members; PlayerCar extends it.
 */
package calsalio.race;

public abstract class RaceEntity extends Actor {
}
