/*
 * Overrides the CollectionsFactory creation methods: lists are ArrayLists, maps are Hashtables and
 * sets are HashSets. Each copying variant builds a new collection from the elements of the one it
 * is given.
 */
package org.gardefen.util.collections.jdk12;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.gardefen.util.CollectionsFactory;

/**
 * JDK12 specific factory to create various collections.
 */
public class CollectionsFactoryJDK12 extends CollectionsFactory {

	public List createList() {
		return new ArrayList();
	}

	public List createList(Collection initList) {
		return new ArrayList(initList);
	}

	public List createList(int initSize) {
		return new ArrayList(initSize);
	}

	public Map createMap() {
		// A Hashtable is synchronized and throws NullPointerException for a null key or value.
		return new Hashtable();
	}

	public Map createMap(Map initMap) {
		return new Hashtable(initMap);
	}

	public Set createSet() {
		return new HashSet();
	}

	public Set createSet(Set initSet) {
		return new HashSet(initSet);
	}

}
