/*
 * A HashMap keyed by doubles in which get, put, remove and containsKey treat two keys as the same
 * when threshold.areEqual says so, not by hash. Each lookup scans every entry through getEntry, so
 * it costs time linear in the map's size. A put that matches a stored key keeps that stored key
 * and only swaps its value.
 */
package com.garralix;

import java.util.HashMap;
import java.util.Map;

public class ThresholdableMap<T> extends HashMap<Double, T> {

  private final Threshold threshold;
  
  public ThresholdableMap(Threshold threshold) {
    super();
    this.threshold = threshold;
  }
  
  public Threshold getThreshold() {
    return threshold;
  }
  
  @Override
  public boolean containsKey(Object key) {
    for (Double d : keySet()) {
      if (threshold.areEqual(d, (Double) key))
        return true;
    }
    return false;
  }

  @Override
  public T get(Object key) {
    Entry<Double, T> entry = getEntry((Double) key);
    if (entry != null)
      return entry.getValue();
    return null;
  }

  @Override
  public T put(Double key, T value) {
    Entry<Double, T> entry = getEntry(key);
    if (entry != null)
      return entry.setValue(value);
    super.put(key, value);
    return null;
  }

  @Override
  public void putAll(Map<? extends Double, ? extends T> m) {
    for (Entry<? extends Double, ? extends T> entry : m.entrySet())
      put(entry.getKey(), entry.getValue());
  }

  @Override
  public T remove(Object key) {
    Entry<Double, T> entry = getEntry((Double) key);
    if (entry != null)
      // remove the stored key, which may differ slightly from the given one
      return super.remove(entry.getKey());
    return null;
  }

  /**
   * Returns the first entry in iteration order that matches, so with several close keys the winner
   * depends on HashMap order.
   */
  private Entry<Double, T> getEntry(double key) {
    for (Entry<Double, T> entry : entrySet())
      if (threshold.areEqual(key, entry.getKey()))
        return entry;
    return null;
  }
}
