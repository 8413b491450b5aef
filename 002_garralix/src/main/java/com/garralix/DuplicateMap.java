/*
 * Keeps key-value pairs in one list in which a key may appear many times, and answers Map queries
 * by scanning that list. put always appends a new pair; get and remove act on the first pair whose
 * key matches, while getAll and removeAll act on every match. Every method except getLockObject
 * holds the same lock object, and getLockObject hands it out so callers can hold it across several
 * calls. keySet, values and entrySet build new hash sets that merge duplicates, while entryList
 * and keyList build new lists that keep every pair.
 */
package com.garralix;

import java.util.AbstractMap;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

/**
 * a map which can have multiple entries with the same key
 * <br>
 * this implementation uses a SmartList to contain the objects, and thus is not efficient
 * </br>
 */
public class DuplicateMap<K, V> implements OrderedMap<K,V>, Synchronized
{ 
    /**
     * the entries of the map, in insertion order, duplicate keys allowed
     */
    private final SmartList<AbstractMap.SimpleEntry<K,V>> entries;    
    /**
     * the lock object used to manipulate the map thread-safely
     */
    private final Object lockObject;

    /**
     * default constructor
     */
    public DuplicateMap()
    {
        super();
        entries = new SmartList<AbstractMap.SimpleEntry<K,V>>();
        lockObject = new Object();
    }
    
    /**
     * fast constructor
     */
    public DuplicateMap(Map<K, V> map)
    {
        super();
        entries = new SmartList<AbstractMap.SimpleEntry<K,V>>();
        lockObject = new Object();
        // Each pair of the given map is appended to the new, empty list, so the result holds
        // exactly the map's pairs.
        putAll(map);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int size()
    {
        synchronized (lockObject)
        {
            return entries.size();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isEmpty()
    {
        synchronized (lockObject)
        {
            return entries.isEmpty();        
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsKey(Object key)
    {
        synchronized (lockObject)
        {
            for (AbstractMap.SimpleEntry<K,V> entry : entries)
            {
                // An entry put with a null key matches only a null argument.
                if (Objects.equals(entry.getKey(), key))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean containsValue(Object value)
    {
        synchronized (lockObject)
        {
            for (AbstractMap.SimpleEntry<K,V> entry : entries)
            {
                // Calls equals on the stored value; an entry put with a null value matches only a
                // null argument.
                if (Objects.equals(entry.getValue(), value))
                {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * get the value of the first key that matches given object
     *
     * {@inheritDoc}
     */
    @Override
    public V get(Object key)
    {
        synchronized (lockObject)
        {
            for (AbstractMap.SimpleEntry<K,V> entry : entries)
            {
                // Returns the value of the earliest matching pair, so after put("a", 1) and
                // put("a", 2), get("a") gives 1. A null result can mean no match or a pair stored
                // with a null value; containsKey tells them apart.
                if (Objects.equals(entry.getKey(), key))
                {
                    return entry.getValue();
                }
            }
            return null;
        }
    }
    
    /**
     * A null argument matches only the entries stored with a null key.
     */
    public Object[] getAll(Object key)
    {
        synchronized (lockObject)
        {
            // Collects values in list order, so the example above yields [1, 2]. With no match the
            // array is empty, never null.
            SmartList<V> transientList = new SmartList<V>();
            for (AbstractMap.SimpleEntry<K,V> entry : entries)
            {
                if (Objects.equals(entry.getKey(), key))
                {
                    transientList.add(entry.getValue());
                }
            }
            return transientList.toArray();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public V put(K key, V value)
    {
        synchronized (lockObject)
        {
            entries.add(new AbstractMap.SimpleEntry<K,V>(key, value));
        }
        // Always null, because no earlier value is ever overwritten; putting the same key twice
        // grows size by two.
        return null;
    }

    /**
     * remove the first entry with the same key of the specified argument
     *
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public V remove(Object key)
    {
        synchronized (lockObject)
        {
            AbstractMap.SimpleEntry<K,V>[] entryArray = this.entries.toArray(new AbstractMap.SimpleEntry[entries.size()]);
            for (AbstractMap.SimpleEntry<K,V> entry : entryArray)
            {       
                if (Objects.equals(entry.getKey(), key))
                {
                    entries.remove(entry);
                    return entry.getValue();
                }
            } 
            return null; 
        }
    }
    
    public Object[] removeAll(Object key)
    { 
        synchronized (lockObject)
        {
            SmartList<V> valuesRemoved = new SmartList<V>();
            // The loop walks a snapshot array because it keeps going after each removal; removing
            // from entries while iterating over it directly could skip pairs or fail.
            AbstractMap.SimpleEntry<K,V>[] entryArray = this.entries.toArray(new AbstractMap.SimpleEntry[entries.size()]);
            for (AbstractMap.SimpleEntry<K,V> entry : entryArray)
            {       
                if (Objects.equals(entry.getKey(), key))
                {
                    entries.remove(entry);
                    valuesRemoved.add(entry.getValue());
                }
            } 
            // Values come back in stored order, so removeAll("a") on the example returns [1, 2]
            // and leaves size 0.
            return valuesRemoved.toArray(new Object[valuesRemoved.size()]); 
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void putAll(Map<? extends K, ? extends V> m)
    {
        synchronized (lockObject)
        {
            Set<? extends Entry<? extends K, ? extends V>> transientSet = m.entrySet();
            // The source map's own rules decide what is copied, so a plain Map gives at most one
            // pair per key. A null map throws before anything is added.
            for (Entry<? extends K, ? extends V> entry : transientSet.toArray(new Entry[transientSet.size()]))
            {
                entries.add(new AbstractMap.SimpleEntry<K, V>(entry.getKey(), entry.getValue()));
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void clear()
    {
        synchronized (lockObject)
        {
            entries.clear();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<K> keySet()
    {
        synchronized (lockObject)
        {
            // Duplicate keys collapse, so this set can be smaller than size(). It is a new copy,
            // and changing it does not change the map.
            Set<K> transientSet = new HashSet<K>();
            for (AbstractMap.SimpleEntry<K,V> entry : entries)
            {
                transientSet.add(entry.getKey());
            }
            return transientSet;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Collection<V> values()
    {
        synchronized (lockObject)
        {
            // Equal values collapse as well: the pairs ("a", 1) and ("b", 1) yield a collection
            // with one element.
            Set<V> transientSet = new HashSet<V>();
            for (AbstractMap.SimpleEntry<K,V> entry : entries)
            {
                transientSet.add(entry.getValue());
            }
            return transientSet;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Set<Entry<K, V>> entrySet()
    {
        synchronized (lockObject)
        {
            // SimpleEntry equality uses both key and value, so identical pairs appear once, while
            // pairs that share only a key stay separate.
            return new HashSet<Map.Entry<K,V>>(entries);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<Entry<K, V>> entryList()
    {
        synchronized (lockObject)
        {
            return new SmartList<Map.Entry<K, V>>(entries);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    public List<K> keyList()
    {
        synchronized (lockObject)
        {
            SmartList<K> transientList = new SmartList<K>();
            // entryList locks lockObject again. Java monitors are reentrant, so this nested lock
            // by the same thread does not block.
            for (Entry<K, V> entry : entryList())
            {
                transientList.add(entry.getKey());
            }
            return transientList;
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object getLockObject()
    {
        // Returned without locking because the field is final. Holding this lock from outside
        // blocks every other synchronized method of the map for that span.
        return lockObject;
    }
}
