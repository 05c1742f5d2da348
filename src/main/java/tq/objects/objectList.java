/*
 * Stores BaseObject instances in a TreeMap keyed by their names, so they can be added and found by
 * name.
 */
package tq.objects;

import java.util.TreeMap;

import tq.utils.BaseObject;

public class objectList {
	private TreeMap tmObjects = new TreeMap();

	public void addObject(BaseObject anObject) {
		// An object whose name is already present replaces the earlier entry.
		tmObjects.put(anObject.getName(), anObject);
	}

	public BaseObject findObject(String sObjectName) {
		return (BaseObject) tmObjects.get(sObjectName);
	}
}
