/*
 * Vector that sorts itself in place by a supplied Ordering; sort on zero or one element does
 * nothing.
 */
package calsalio.race;

import java.util.Vector;

public final class SortedVector extends Vector {

	private Ordering comparator;

	public SortedVector(Ordering cp) {
		comparator = cp;
	}

	public final void sort() {
		quickSort(0, size() - 1);
	}

	// In-place quicksort using the last element of each range as pivot.
	private void quickSort(int startIndex, int endIndex) {
		// Recurses on the part left of the pivot and loops on the part right of it. The left scan
		// stops at the pivot at the latest, since a strict precedes is false for the pivot against
		// itself.
		while (endIndex > startIndex) {
			Object pivotObject = elementAt(endIndex);
			int left = startIndex - 1;
			int right = endIndex;

			while (true) {
				left++;
				if (!comparator.precedes(elementAt(left), pivotObject)) {
					while (right > 0) {
						right--;
						if (comparator.precedesOrEqual(elementAt(right), pivotObject)) {
							break;
						}
					}

					if (left >= right) {
						swap(left, endIndex);
						quickSort(startIndex, left - 1);
						startIndex = left + 1;
						break;
					}
					swap(left, right);
				}
			}
		}
	}

	private final void swap(int fi, int si) {
		Object temp = elementAt(fi);
		setElementAt(elementAt(si), fi);
		setElementAt(temp, si);
	}

}
