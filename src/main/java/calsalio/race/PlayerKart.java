/*
 * A PlayerCar subclass that adds no members and changes no behaviour.
 */
package calsalio.race;

public final class PlayerKart extends PlayerCar {
}
