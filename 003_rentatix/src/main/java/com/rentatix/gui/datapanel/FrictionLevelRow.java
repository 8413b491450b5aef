/*
 * Immutable snapshot of one friction level's module, friction, type and alpha, which the soil
 * panel's friction worker builds from the current variant and copies back into it.
 */
package com.rentatix.gui.datapanel;

class FrictionLevelRow {
	private final double module;
	private final double friction;
	private final int type;
	private final double alpha;
	final TaspieSoilDataPanel panel;

	public FrictionLevelRow(TaspieSoilDataPanel panel, double module, double friction, int type, double alpha) {
		this.panel = panel;
		this.module = module;
		this.friction = friction;
		this.type = type;
		this.alpha = alpha;
	}

	public double getModule() {
		return module;
	}

	public double getFriction() {
		return friction;
	}

	public int getType() {
		return type;
	}

	public double getAlpha() {
		return alpha;
	}
}
