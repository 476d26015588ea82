/*
 * Global race options held in static fields and read directly.
 */
package calsalio.race;

public final class RaceSettings {
	public static boolean effectsOn=true;

	public static boolean smokeOn=true;

	public static int raceMode=-1;

	public static int trackIndex=0;

	public static int laps=1;
}
