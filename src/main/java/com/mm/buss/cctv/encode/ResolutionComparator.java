/*
 * Sorts resolution name strings by their PAL pixel count, largest first.
 */
package com.mm.buss.cctv.encode;

import java.io.Serializable;
import java.util.Comparator;

public class ResolutionComparator implements Serializable, Comparator<Object>
{
	public ResolutionComparator()
	{
		
	}

	// Orders resolutions by pixel count, largest first
	@Override
	public int compare(Object o1, Object o2) {
		String s1, s2;
		s1 = (String)o1;
		s2 = (String)o2;
		// Both arguments must be String names that getResolutionSize accepts. Equal pixel counts
		// compare as 0.
		int[] size1 = ResolutionTransform.getResolutionSize(s1, 0);
		int[] size2 = ResolutionTransform.getResolutionSize(s2, 0);
		int pixels1 = size1[0]*size1[1];
		int pixels2 = size2[0]*size2[1];
		if(pixels1 > pixels2) {
			return -1;
		} else if(pixels1 == pixels2) {
			return 0;
		} else {
			return 1;
		}
	}
}
