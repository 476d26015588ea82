package calsalio.race;

/**
 * Plain holder for a weight, speed, count and timestamp, all starting at zero.
 */
final class Sample {
	public float weight = 0.0f;
	public float speed = 0.0f;
	public int count = 0;
	public long stamp = 0;
	Sample() {
	}
}
