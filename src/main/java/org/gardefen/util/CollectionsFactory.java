/*
 * Hands out one shared factory and lazily creates a CollectionsFactoryJDK12 on the first call.
 * Subclasses implement the creation of lists, maps and sets.
 */
package org.gardefen.util;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.gardefen.util.collections.jdk12.CollectionsFactoryJDK12;

/**
 * Factory of the collections the framework uses.
 */
public abstract class CollectionsFactory {

	private static CollectionsFactory fgFactory;

	/**
	 * Synchronized so that concurrent first calls cannot create two factories.
	 */
	public static synchronized CollectionsFactory current() {
		if (fgFactory == null)
			fgFactory = new CollectionsFactoryJDK12();
		return fgFactory;
	}

	public abstract List createList();

	public abstract List createList(Collection c);

	public abstract List createList(int size);

	public abstract Map createMap();

	public abstract Map createMap(Map m);

	public abstract Set createSet();

	public abstract Set createSet(Set s);
}
