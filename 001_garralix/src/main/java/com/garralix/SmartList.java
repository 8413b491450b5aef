/*
 * ArrayList with first and last accessors that return null when empty, a bulk add from an array,
 * and a membership test by identity.
 */
package com.garralix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;

public class SmartList<T> extends ArrayList<T> {
	public SmartList() {
		super();
	}
	
	public SmartList(int initialCapacity) {
		super(initialCapacity);
	}
	
	public SmartList(Collection<? extends T> c) {
		super(c);
	}
	
	public SmartList(T[] t) {
		super(Arrays.asList(t));
	}
	
	public T getFirst() {
		if (!isEmpty()) {
			return get(0);
		}
		// A null result here cannot be told apart from a stored null first element.
		return null; 
	}
	
	public T getLast() {
		if (!isEmpty()) {
			return get(size()-1);
		}
		return null;
	}
	
	public void addAll(T[] t) {
		for (T tt : t) {
			add(tt);
		}
	}
	
	public boolean contains2(Object o) {
		for (T t : this) {
			// Uses ==, so an equal but distinct object is not found.
			if (t == o) {
				return true;
			}
		}
		return false;
	}
}
