/*
 * Same soil-layer table as FondprofSoilTableModel but pinned to the variant at a given index,
 * which both providers keep and getVariant resolves through Fondprof.MODULE.getVariantAt.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Fondprof;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DynamicDirectTableModel;

public class FondprofSoilTableModel2 extends AbstractFondprofSoilTableModel implements DynamicDirectTableModel {
	public FondprofSoilTableModel2(int variantIndex) {
		super(new AbstractVariantedTableModel.IndexedNewRowProvider(variantIndex) {
				@Override
				public Object[] getNewRow() {
					// Same blank row as the unindexed model: zeros at positions 0, 3 and 4, ones
					// at 5 to 8.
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
			}, new AbstractVariantedTableModel.IndexedVariantProvider<Fondprof.FondprofVariant>(variantIndex) {

				@Override
				public Fondprof.FondprofVariant getVariant() {
					return Fondprof.MODULE.getVariantAt(this.getVariantIndex());
				}
				
			});
	}
}
