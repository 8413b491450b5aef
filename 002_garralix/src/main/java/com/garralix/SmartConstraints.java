/*
 * GridBagConstraints with constructors that set grid position and span, and with setters that
 * return this. One expression can then build the constraints, e.g. new SmartConstraints(0,
 * 1).setFill(GridBagConstraints.BOTH).setInsets(4).
 */
package com.garralix;

import java.awt.GridBagConstraints;
import java.awt.Insets;

public class SmartConstraints extends GridBagConstraints {

	public SmartConstraints(int gridx, int gridy) {
		super();
		this.gridx = gridx;
		this.gridy = gridy;
	}

	public SmartConstraints(int gridx, int gridy, int gridwidth, int gridheight) {
		super();
		this.gridx = gridx;
		this.gridy = gridy;
		this.gridwidth = gridwidth;
		this.gridheight = gridheight;
	}

	/**
	 * Copies the layout fields one by one. Insets is copied by reference, so both objects share
	 * one Insets until a setInsets call replaces it.
	 */
	public SmartConstraints(GridBagConstraints gbc) {
		super();
		gridx = gbc.gridx;
		gridy = gbc.gridy;
		gridwidth = gbc.gridwidth;
		gridheight = gbc.gridheight;
		fill = gbc.fill;
		ipadx = gbc.ipadx;
		ipady = gbc.ipady;
		insets = gbc.insets;
		anchor = gbc.anchor;
		weightx = gbc.weightx;
		weighty = gbc.weighty;

	}

	public SmartConstraints setAnchor(int anchor) {
		this.anchor = anchor;
		return this;
	}

	public SmartConstraints setFill(int fill) {
		this.fill = fill;
		return this;
	}

	public SmartConstraints setWeight(double weightx, double weighty) {
		this.weightx = weightx;
		this.weighty = weighty;
		return this;
	}

	/**
	 * Puts the same gap on all four sides: setInsets(5) gives a top, left, bottom and right of 5.
	 */
	public SmartConstraints setInsets(int distance) {
		this.insets = new Insets(distance, distance, distance, distance);
		return this;
	}

	public SmartConstraints setInsets(int top, int left, int bottom, int right) {
		this.insets = new Insets(top, left, bottom, right);
		return this;
	}

	public SmartConstraints setIpad(int ipadx, int ipady) {
		this.ipadx = ipadx;
		this.ipady = ipady;
		return this;
	}

}
