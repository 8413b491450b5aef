/*
 * A predicate that decides, for each element, whether to select it.
 */
package com.garralix;

public interface Selector<T> {

	public boolean shouldSelect(T t);

}
