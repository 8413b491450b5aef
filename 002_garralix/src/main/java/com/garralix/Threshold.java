/*
 * Declares areEqual, which decides whether two double values count as equal.
 */
package com.garralix;

public interface Threshold {

	public boolean areEqual(double value1, double value2);
}
