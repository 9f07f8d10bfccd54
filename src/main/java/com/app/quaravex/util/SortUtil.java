package com.app.quaravex.util;

import com.app.ixvizo.util.ByteUtil;
import com.app.quaravex.model.Item;

import java.util.Comparator;

/**
 * Orders lamps by MAC address, the key the lists are matched on, so that index 0 is the same lamp
 * in the search list and in the state list.
 */
public class SortUtil implements Comparator<Item> {

	@Override
	public int compare(Item lhs, Item rhs) {
		return ByteUtil.byteToMacAddrString(lhs.getMacAddress(), 0).compareTo(
				ByteUtil.byteToMacAddrString(rhs.getMacAddress(), 0));
	}
}
