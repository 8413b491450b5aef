/*
 * Editable EC7 soil-layer table that follows the module's current variant: it hands the parent a
 * factory for blank layer rows and a provider that calls Fondprof.MODULE.getCurrentVariant() each
 * time it is asked.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Fondprof;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

public class FondprofEC7SoilTableModel extends AbstractFondprofEC7SoilTableModel implements DynamicDirectTableModel {
	
	public FondprofEC7SoilTableModel() {
		this(false);
	}
	
	/**
	 * The databaseCorrected flag goes both to the row factory and to the parent constructor.
	 */
	public FondprofEC7SoilTableModel(boolean databaseCorrected) {
		super(
			new SpecialNewRowProvider(databaseCorrected) {
				
				@Override
				public Object[] getNewRow() {
					// Nine values per row; the flag only swaps positions 3 and 4: when true, index
					// 3 is 0.0 and index 4 is null, otherwise index 3 is null and index 4 is 0.0.
					if(this.isDatabaseCorrected()) {
						return new Object[] {
							Integer.valueOf(0),
							Resource.getLabel("couche"),
							Tools.getRandomizedColor(),
							Double.valueOf(0),
							null,
							Double.valueOf(0),
							Double.valueOf(1),
							Double.valueOf(1),
							Double.valueOf(1)
						};	
					} else {
						return new Object[] {
							Integer.valueOf(0),
							Resource.getLabel("couche"),
							Tools.getRandomizedColor(),
							null,
							Double.valueOf(0),
							Double.valueOf(0),
							Double.valueOf(1),
							Double.valueOf(1),
							Double.valueOf(1)
						};
					}
					
				}
				
			}, new AbstractVariantedTableModel.VariantProvider<Fondprof.FondprofVariant>() {

				@Override
				public Fondprof.FondprofVariant getVariant() {
					return Fondprof.MODULE.getCurrentVariant();
				}
				
			},
			databaseCorrected);
	}
	
	/**
	 * Holds the flag so the anonymous getNewRow above can read it, since the NewRowProvider
	 * interface it implements carries no state of its own.
	 */
	protected static abstract class SpecialNewRowProvider implements DirectTableModel.NewRowProvider {
		
		private boolean databaseCorrected;
		
		protected SpecialNewRowProvider(boolean databaseCorrected) {
			this.databaseCorrected = databaseCorrected;
		}
		
		protected boolean isDatabaseCorrected() {
			return this.databaseCorrected;
		}
	}
}
