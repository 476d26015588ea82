/*
 * Holds a public Vector of items; ParticleEmitter keeps its spark and smoke lists in it.
 */
package calsalio.race;

import java.util.Vector;

public final class ObjectList {
  public Vector items;
  public ObjectList()
  {
		this.items = new Vector();
  }
}
