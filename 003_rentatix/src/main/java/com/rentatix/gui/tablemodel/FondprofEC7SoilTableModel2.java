/*
 * Same EC7 soil-layer table as the unindexed version, but bound to one variant by index: both the
 * row factory and the variant provider carry variantIndex, and each getVariant call resolves it
 * through Fondprof.MODULE.getVariantAt, so the table keeps showing that variant even when another
 * one becomes current.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Fondprof;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DynamicDirectTableModel;

public class FondprofEC7SoilTableModel2 extends AbstractFondprofEC7SoilTableModel implements DynamicDirectTableModel {
	
	public FondprofEC7SoilTableModel2(int variantIndex) {
		this(variantIndex, false);
	}
	
	public FondprofEC7SoilTableModel2(int variantIndex, boolean databaseCorrected) {
		super(
			new SpecialIndexedNewRowProvider(variantIndex, databaseCorrected) {
				
				@Override
				public Object[] getNewRow() {
					// As in the unindexed model: with the flag set, index 3 starts at 0.0 and
					// index 4 is null; without it the two are reversed, and every other position
					// is identical.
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
			},
			new AbstractVariantedTableModel.IndexedVariantProvider<Fondprof.FondprofVariant>(variantIndex) {

				@Override
				public Fondprof.FondprofVariant getVariant() {
					return Fondprof.MODULE.getVariantAt(this.getVariantIndex());
				}
				
			},
			databaseCorrected
		);
	}
	
	/**
	 * Adds the databaseCorrected flag on top of the indexed provider, whose own constructor keeps
	 * the variant index.
	 */
	protected static abstract class SpecialIndexedNewRowProvider extends AbstractVariantedTableModel.IndexedNewRowProvider {
		
		private boolean databaseCorrected;
		
		protected SpecialIndexedNewRowProvider(int variantIndex, boolean databaseCorrected) {
			super(variantIndex);
			this.databaseCorrected = databaseCorrected;
		}
		
		protected boolean isDatabaseCorrected() {
			return this.databaseCorrected;
		}
	}
}
