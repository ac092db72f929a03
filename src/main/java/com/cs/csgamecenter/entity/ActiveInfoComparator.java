package com.cs.csgamecenter.entity;

import java.util.Comparator;

/**
 * Keeps the events of one step together: by step, then by id.
 */
public class ActiveInfoComparator implements Comparator<ActiveInfo> {

	@Override
	public int compare(ActiveInfo lhs, ActiveInfo rhs) {
		int result = lhs.getStep().compareTo(rhs.getStep());
		return result != 0 ? result : lhs.getId().compareTo(rhs.getId());
	}
}
