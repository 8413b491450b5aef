/*
 * Area whose add and contains catch ClassCastException from the geometry code, log a warning with
 * part of the trace, and carry on; contains then reports false.
 */
package com.garralix;

import java.awt.Shape;
import java.awt.geom.Area;

public class SecureArea extends Area {
	public SecureArea() {
		super();
	}

	public SecureArea(Shape s) {
		super(s);
	}

	@Override
	public void add(Area rhs) {
		try {
			super.add(rhs);
		} catch (ClassCastException cce) {
			Common.getLogger().warn("SecureArea.contains() " + cce.toString() + " " + Tools.getStringifiedThrowableTrace(cce, 1, 5));
		}
	}

	@Override
	public boolean contains(double x, double y) {
		try {
			return super.contains(x, y);
		} catch (ClassCastException cce) {
			Common.getLogger().warn("SecureArea.contains() " + cce.toString() + " " + Tools.getStringifiedThrowableTrace(cce, 1, 5));
			return false;
		}
	}
}
