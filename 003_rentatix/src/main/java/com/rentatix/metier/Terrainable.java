/*
 * Contract for objects that provide a Terrain and a DirectTableModel.
 */
package com.rentatix.metier;

import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.model.DirectTableModel;

public interface Terrainable
{
	
	Terrain getTerrain();
	
	DirectTableModel getTerrainTableModel();

}
