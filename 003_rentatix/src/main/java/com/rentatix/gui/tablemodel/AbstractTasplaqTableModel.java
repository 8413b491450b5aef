/*
 * Base for Tasplaq table models: both constructors only hand their argument to DirectTableModel,
 * and subclasses use getRowZonePrefix to label rows by zone bounds.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.model.DirectTableModel;

public abstract class AbstractTasplaqTableModel extends DirectTableModel {

	public AbstractTasplaqTableModel(NewRowProvider newRowProvider) {
		super(newRowProvider);
	}

	public AbstractTasplaqTableModel(Object... defaultLine) {
		super(defaultLine);
	}

	protected String getRowZonePrefix(int rowIndex, ZoneValue valeurZone) {
		// Only plates whose mode is usable in 3D show the y range; otherwise rows get the x bounds
		// alone, as "[x:min~max]".
		if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
			return "[x:"+ valeurZone.getMinX() +"~"+ valeurZone.getMaxX() +", y:"+ valeurZone.getMinY() +"~"+ valeurZone.getMaxY() +"]";
		} else {
			return "[x:"+ valeurZone.getMinX() +"~"+ valeurZone.getMaxX() +"]";
		}
	}

}
