package calsalio.race;

/**
 * Callback hooks.
 *
 */
public interface GameCallback {

  /**
   * Lifecycle hooks. Start, stop and pause carry no arguments.
   */
  void onStart();

  void onStop();

  /**
   * @param deltaSeconds timestep in seconds
   */
  void onTick(float deltaSeconds);

  void onPause();

}
