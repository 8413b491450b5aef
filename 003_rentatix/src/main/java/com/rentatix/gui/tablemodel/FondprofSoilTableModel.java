/*
 * Editable soil-layer table tied to whatever variant is current in Fondprof.MODULE, looked up on
 * each getVariant call.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Fondprof;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

public class FondprofSoilTableModel extends AbstractFondprofSoilTableModel implements DynamicDirectTableModel {
	public FondprofSoilTableModel() {
		super(new DirectTableModel.NewRowProvider() {
				@Override
				public Object[] getNewRow() {
					// New layers start with 0 at positions 0, 3 and 4, 1 at positions 5 to 8, the
					// localized default name and a random colour.
					return new Object[] {
						Integer.valueOf(0),
						Resource.getLabel("couche"),
						Tools.getRandomizedColor(),
						Double.valueOf(0),
						Double.valueOf(0),
						Double.valueOf(1),
						Double.valueOf(1),
						Double.valueOf(1),
						Double.valueOf(1)
					};
				}
			}, new AbstractVariantedTableModel.VariantProvider<Fondprof.FondprofVariant>() {

				@Override
				public Fondprof.FondprofVariant getVariant() {
					return Fondprof.MODULE.getCurrentVariant();
				}
				
			});
	}
}
