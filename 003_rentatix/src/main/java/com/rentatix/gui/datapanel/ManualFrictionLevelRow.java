/*
 * Holds one list of movement and friction point pairs for a point-by-point friction level, exposed
 * by count and index. The soil panel's worker builds it to read the points and to write them back.
 */
package com.rentatix.gui.datapanel;

import java.util.ArrayList;

class ManualFrictionLevelRow {
	private final ArrayList<Value> values;
	final TaspieSoilDataPanel panel;

	/**
	 * The list is kept by reference, not copied, so points added to it after construction are
	 * still visible through getValuesCount and getValueAt.
	 */
	public ManualFrictionLevelRow(TaspieSoilDataPanel panel, ArrayList values) {
		this.panel = panel;
		this.values = values;
	}

	public int getValuesCount() {
		return values.size();
	}

	public Value getValueAt(int index) {
		return values.get(index);
	}

	/**
	 * Non-static inner class, so each Value needs an enclosing row and is built as row.new
	 * Value(...).
	 */
	class Value {
		private final double movement;
		private final double friction;

		public Value(double movement, double friction) {
			this.movement = movement;
			this.friction = friction;
		}

		public double getMovement() {
			return movement;
		}

		public double getFriction() {
			return friction;
		}
	}
}
