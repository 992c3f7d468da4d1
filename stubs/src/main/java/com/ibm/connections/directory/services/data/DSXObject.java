// Stand-in for the directory host's API: the directory objects read from a feed.
package com.ibm.connections.directory.services.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The objects of a feed, in the feed's order.
 */
public class DSXObject {
	private final List<DSObject> dsxObjectList = new ArrayList<DSObject>();

	public List<DSObject> get_dsxObjectList() {
		return dsxObjectList;
	}
}
