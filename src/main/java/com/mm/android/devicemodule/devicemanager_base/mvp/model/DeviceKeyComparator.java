/*
 * Orders map entries by comparing their keys as strings in natural order; the raw compare casts
 * both arguments to String-keyed entries, so other objects throw ClassCastException.
 */
package com.mm.android.devicemodule.devicemanager_base.mvp.model;

import java.util.Comparator;
import java.util.Map;

/**
 * Compares Map entries by their keys.
 */
class DeviceKeyComparator implements Comparator {
	
	@Override
	public int compare(Object o1, Object o2) {
		return compareEntries((Map.Entry<String, Integer>) o1, (Map.Entry<String, Integer>) o2);
	}
	
	public int compareEntries(Map.Entry<String, Integer> entry1, Map.Entry<String, Integer> entry2) {
		return entry1.getKey().compareTo(entry2.getKey());
	}

}
