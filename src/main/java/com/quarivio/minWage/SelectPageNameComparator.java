/*
 * Orders City objects by English name after upper-casing both names, so shanghai and Shanghai
 * compare equal and Beijing sorts before shanghai.
 */
package com.quarivio.minWage;

import com.quarivio.model.City;

import java.util.Comparator;

class SelectPageNameComparator implements Comparator {
	final SelectPageView view;

	SelectPageNameComparator(SelectPageView v) {
		view = v;
	}

	public int compare(Object obj1, Object obj2) {
		City c1 = (City) obj1;
		City c2 = (City) obj2;

		String l1 = c1.getNameEn().toUpperCase();
		String l2 = c2.getNameEn().toUpperCase();

		return l1.compareTo(l2);
	}
}
