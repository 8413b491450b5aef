/*
 * A Map that also exposes its entries and keys as ordered lists.
 */
package com.garralix;

import java.util.List;
import java.util.Map;

public interface OrderedMap<K, V> extends Map<K, V>
{
	List<Entry<K, V>> entryList ();

	List<K> keyList ();
}
