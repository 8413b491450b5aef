/*
 * Declares getLockObject, which returns an Object that implementers supply.
 */
package com.garralix;

public interface Synchronized {

	public Object getLockObject();

}
