/*
 * Pairs a Terrain with the table model that presents it; both are fixed at construction and
 * returned unchanged by the Terrainable getters.
 */
package com.rentatix.metier;

import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.model.DirectTableModel;

public class DefaultTerrainable implements Terrainable {
	private final Terrain terrain;
	private final DirectTableModel tableModel;

	public DefaultTerrainable(Terrain terrain, DirectTableModel tableModel) {
		this.terrain = terrain;
		this.tableModel = tableModel;
	}

	public Terrain getTerrain() {
		return terrain;
	}

	public DirectTableModel getTerrainTableModel() {
		return tableModel;
	}
}
