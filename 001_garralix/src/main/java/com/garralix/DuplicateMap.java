/*
 * Keeps key/value pairs in one insertion-ordered list, so the same key may be stored many times,
 * and exposes them through the Map interface plus list views. Every read and write runs inside a
 * block on lockObject, which getLockObject hands out so callers can hold it around several calls
 * in a row. Lookups scan the whole list and compare keys with equals. get and remove act on the
 * first match, while getAll and removeAll act on every match.
 */
package com.garralix;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Map is useful to find an entry using the key of this entry. But it has a disadvantage: it can hold one entry with a given
 * key. DuplicateMap don't have this limitation, and can hold several entries with the same key.
 */
public class DuplicateMap<K, V> implements OrderedMap<K, V>, Synchronized {

	/**
	 * The insertion order of this list is the order seen by entryList, keyList, get and remove.
	 */
	private final SmartList<AbstractMap.SimpleEntry<K, V>> entries = new SmartList<>();
	/**
	 * A private lock rather than this, so only code given it through getLockObject can block the
	 * map.
	 */
	private final Object lockObject;

	public DuplicateMap() {
		lockObject = new Object();
	}

	public DuplicateMap(Map<K, V> map) {
		lockObject = new Object();
		putAll(map);
	}

	@Override
	public int size() {
		synchronized(lockObject) {
			return entries.size();
		}
	}

	@Override
	public boolean isEmpty() {
		synchronized(lockObject) {
			return entries.isEmpty();
		}
	}

	@Override
	public boolean containsKey(Object key) {
		synchronized(lockObject) {
			for (AbstractMap.SimpleEntry<K, V> entry : entries) {
				if (entry.getKey().equals(key))
					return true;
			}
			return false;
		}
	}

	@Override
	public boolean containsValue(Object value) {
		synchronized(lockObject) {
			for (AbstractMap.SimpleEntry<K, V> entry : entries) {
				if (entry.getValue().equals(value))
					return true;
			}
			return false;
		}
	}

	/**
	 * This method can only be used if only one entry for this key can be found. Use getAll() in other cases
	 */
	@Override
	public V get(Object key) {
		synchronized(lockObject) {
			for (AbstractMap.SimpleEntry<K, V> entry : entries) {
				if (entry.getKey().equals(key))
					return entry.getValue();
			}
			return null;
		}
	}

	/**
	 * Collects every value stored under the key, in insertion order; a key with no entries yields
	 * an empty array.
	 */
	public Object[] getAll(Object key) {
		synchronized(lockObject) {
			SmartList<V> result = new SmartList<>();
			for (AbstractMap.SimpleEntry<K, V> entry : entries) {
				if (entry.getKey().equals(key))
					result.add(entry.getValue());
			}
			return result.toArray();
		}
	}

	@Override
	public V put(K key, V value) {
		synchronized(lockObject) {
			// Appends without looking for an existing key, so put("a",1) then put("a",2) leaves
			// two entries and a size of 2.
			entries.add(new AbstractMap.SimpleEntry<>(key, value));
			// No value is ever replaced, so there is no previous value to return.
			return null;
		}
	}

	/**
	 * This method can only be used if only one entry with this key exists. Use removeAll outside of this case
	 */
	@Override
	@Deprecated
	public V remove(Object key) {
		synchronized(lockObject) {
			// Iterating over an array copy lets the loop remove from the list itself without a
			// ConcurrentModificationException.
			AbstractMap.SimpleEntry<K, V>[] tempEntries = entries.toArray(new AbstractMap.SimpleEntry[entries.size()]);
			for (AbstractMap.SimpleEntry<K, V> entry : tempEntries) {
				if (entry.getKey().equals(key)) {
					// List removal matches by entry equality (key and value), so it drops the
					// first pair equal to the one found.
					entries.remove(entry);
					return entry.getValue();
				}
			}
			return null;
		}
	}

	public Object[] removeAll(Object key) {
		synchronized(lockObject) {
			SmartList<V> values = new SmartList<>();
			AbstractMap.SimpleEntry<K, V>[] tempEntries = entries.toArray(new AbstractMap.SimpleEntry[entries.size()]);
			for (AbstractMap.SimpleEntry<K, V> entry : tempEntries) {
				if (entry.getKey().equals(key)) {
					entries.remove(entry);
					values.add(entry.getValue());
				}
			}
			// For entries a→1, b→2, a→3, removeAll("a") returns [1, 3] and leaves only b→2.
			return values.toArray(new Object[values.size()]);
		}
	}

	@Override
	public void putAll(Map<? extends K, ? extends V> m) {
		synchronized(lockObject) {
			// Each source entry is copied into a new pair, so later changes to the source map do
			// not reach this list; existing keys are not checked, so duplicates accumulate.
			Set<? extends Map.Entry<? extends K, ? extends V>> set = m.entrySet();
			Map.Entry<? extends K, ? extends V>[] mapEntries = set.toArray(new Map.Entry[set.size()]);
			for (Map.Entry<? extends K, ? extends V> entry : mapEntries) {
				AbstractMap.SimpleEntry<K, V> tempEntry = new AbstractMap.SimpleEntry<K, V>(entry.getKey(), entry.getValue());
				entries.add(tempEntry);
			}
		}
	}

	@Override
	public void clear() {
		synchronized(lockObject) {
			entries.clear();
		}
	}

	@Override
	public Set<K> keySet() {
		synchronized(lockObject) {
			// Collected into a HashSet, so a key stored several times appears once and order is
			// lost; keyList gives one key per entry, in order.
			Set<K> keys = new HashSet<>();
			for (AbstractMap.SimpleEntry<K, V> entry : entries) {
				keys.add(entry.getKey());
			}
			return keys;
		}
	}

	@Override
	public Collection<V> values() {
		synchronized(lockObject) {
			// Also a HashSet, so equal values stored under different entries collapse into one
			// element.
			Set<V> values = new HashSet<>();
			for (AbstractMap.SimpleEntry<K, V> entry : entries) {
				values.add(entry.getValue());
			}
			return values;
		}
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		synchronized(lockObject) {
			// Pairs with the same key and value collapse here, since entry equality compares both.
			return new HashSet<>(entries);
		}
	}

	@Override
	public List<Map.Entry<K, V>> entryList() {
		synchronized(lockObject) {
			// Returns a new list, so callers can change it without affecting the map.
			return new SmartList<>(entries);
		}
	}

	@Override
	public List<K> keyList() {
		synchronized(lockObject) {
			SmartList<K> keys = new SmartList<>();
			// entryList takes the same lock again; Java monitors are reentrant, so this does not
			// deadlock.
			for (Map.Entry<K, V> entry : entryList()) {
				keys.add(entry.getKey());
			}
			return keys;
		}
	}

	@Override
	public Object getLockObject() {
		return lockObject;
	}
}
