/*
 * A Vector whose add(Object) finds the place of the new element by a binary search with the
 * comparator.
 */
package com.telnorix.util;

import java.util.Comparator;
import java.util.Vector;

/**
 * A synchronized list that keeps its elements in the order of a comparator.
 * add(Object) inserts after the elements that compare equal, so equal
 * elements keep the order they were added in. indexOf and remove follow the
 * List contract: they match with equals, not with the comparator.
 */
public class SortedList extends Vector {
	private Comparator comparator;

	public SortedList(Comparator comparator) {
		this.comparator = comparator;
	}

	/**
	 * Inserts the element at its sorted place.
	 */
	public synchronized boolean add(Object o) {
		int low = 0;
		int high = size();
		// The loop finds the first element greater than o. Example: in [1,3,3,5], adding 3 moves
		// low to 3 at mid 2, then high to 3 at mid 3, so the new 3 goes in after both existing 3s.
		while (low < high) {
			// The unsigned shift avoids overflow when low + high goes past the int range.
			int mid = (low + high) >>> 1;
			if (comparator.compare(get(mid), o) <= 0) {
				low = mid + 1;
			} else {
				high = mid;
			}
		}
		insertElementAt(o, low);
		return true;
	}
}
