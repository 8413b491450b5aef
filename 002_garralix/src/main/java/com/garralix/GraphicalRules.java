package com.garralix;

import java.util.HashMap;

/**
 * this object contains graphical parameters for sizing and painting components
 */
public abstract class GraphicalRules extends HashMap<GraphicalRules.Key<?>, Object>
{    
    /**
     * graphical rule
     * <br>
     * T : expected type
     * </br>
     */
    public static interface Key<T>
    {
        
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public Object put(Key<?> key, Object value)
    {
        return super.put(key, value);
    }
    
    /**
     * {@inheritDoc}
     */
    @Override
    @Deprecated
    public Object get(Object key)
    {
        // The cast makes a key that is not a Key throw ClassCastException rather than return null.
        return super.get((Key<?>) key);
    }     
    
    /**
     * put 2
     */
    public <T> T put2(Key<T> key, T val)
    {
        // Unchecked cast; it holds as long as the key was only ever written through put2.
        return (T) put(key, val);
    }
    
    /**
     * get 2
     */
    public <T> T get2(Key<T> key)
    {
        return (T) get(key);
    }
    
    /**
     * get 2 with optional default result
     */
    public <T> T get2(Key<T> key, T def)
    {
        // Checks presence so that a key explicitly mapped to null returns null and not the
        // default.
        if (isKeyPresent(key))
        {
            return get2(key);
        }
        else
        {
            return def;
        }
    }
    
    /**
     * is key present
     */
    public boolean isKeyPresent(Key<?> key)
    {
        return containsKey(key);
    }
}
