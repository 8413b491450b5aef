/*
 * Wraps an ArrayList guarded by a private lock object: each overridden operation holds the lock
 * only for its own call, and structural changes bump modCount so AbstractList's iterators, which
 * call get and size once per step, fail fast with ConcurrentModificationException. Inherited bulk
 * methods such as addAll run element by element, with each step locked separately.
 */
package com.garralix;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.RandomAccess;

/**
 * List whose single operations are synchronized on its lock object; callers chaining several
 * operations (iterating, checking then changing) synchronize on getLockObject() themselves.
 */
public class SynchronizedList<T> extends AbstractList<T> implements Synchronized, RandomAccess {

	private final ArrayList<T> list = new ArrayList<T>();
	/**
	 * Exposed through getLockObject; holding it blocks every overridden method here, which makes a
	 * multi-step sequence atomic.
	 */
	private final Object lock = new Object();

	public SynchronizedList() {
	}

	@Override
	public Object getLockObject() {
		return lock;
	}

	@Override
	public T get(int index) {
		synchronized (lock) {
			return list.get(index);
		}
	}

	@Override
	public T set(int index, T element) {
		synchronized (lock) {
			// Replacing an element is not structural, so modCount is left as is and open iterators
			// keep running.
			return list.set(index, element);
		}
	}

	@Override
	public boolean add(T element) {
		synchronized (lock) {
			modCount++;
			return list.add(element);
		}
	}

	@Override
	public void add(int index, T element) {
		synchronized (lock) {
			list.add(index, element);
			modCount++;
		}
	}

	@Override
	public T remove(int index) {
		synchronized (lock) {
			modCount++;
			return list.remove(index);
		}
	}

	@Override
	public int size() {
		synchronized (lock) {
			return list.size();
		}
	}

	@Override
	public void clear() {
		synchronized (lock) {
			modCount++;
			list.clear();
		}
	}

	@Override
	public boolean contains(Object o) {
		synchronized (lock) {
			return list.contains(o);
		}
	}

	@Override
	public int indexOf(Object o) {
		synchronized (lock) {
			return list.indexOf(o);
		}
	}

	@Override
	public boolean remove(Object o) {
		synchronized (lock) {
			modCount++;
			return list.remove(o);
		}
	}

	@Override
	public Object[] toArray() {
		synchronized (lock) {
			return list.toArray();
		}
	}

	@Override
	public <E> E[] toArray(E[] a) {
		synchronized (lock) {
			return list.toArray(a);
		}
	}
}
