/*
 * Builds the same soil-layer table, but bound to the variant at a fixed index in Piecoef.MODULE
 * instead of the current one. The constructor's index goes to both callbacks. Each callback
 * re-reads getVariantAt(getVariantIndex()) on every call, so the row template and the variant
 * always come from that slot, whichever variant is current.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Piecoef;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DynamicDirectTableModel;

public class PiecoefSoilTableModel2 extends AbstractPiecoefSoilTableModel implements DynamicDirectTableModel {

    public PiecoefSoilTableModel2(int variantIndex) {
        super(new AbstractVariantedTableModel.IndexedNewRowProvider(variantIndex) {

            @Override
            public Object[] getNewRow() {
                // Row width follows the indexed variant's calculation type. Elastoplastic
                // pressiometric and three-level manual give nine entries. Two-level manual and
                // both elastic pressiometric types give seven. Manual buckling gives six, and any
                // other type four.
                if (!Piecoef.MODULE.getVariantAt(getVariantIndex()).getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() && Piecoef.MODULE.getVariantAt(getVariantIndex()).getTypeCalcul() != Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
                    if (Piecoef.MODULE.getVariantAt(getVariantIndex()).getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                        return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D, 0.D, 0.D, 0.D, 0.D, 0.D};
                    } else if (Piecoef.MODULE.getVariantAt(getVariantIndex()).getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
                        return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D, 0.D, 0.D, 0.D};
                    } else if (Piecoef.MODULE.getVariantAt(getVariantIndex()).getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                        return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D, 0.D, 0.D, 0.D, 0.D, 0.D};
                    } else if (Piecoef.MODULE.getVariantAt(getVariantIndex()).getTypeCalcul() == Piecoef.TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
                        return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D, 0.D, 0.D};
                    } else {
                        // Four entries: the leading 0, the label, the color and a single zero
                        // double.
                        return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D};
                    }
                }
                return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D, 0.D, 0.D, 0.D};
            }
        }, new AbstractVariantedTableModel.IndexedVariantProvider<Piecoef.PiecoefVariant>(variantIndex) {

            @Override
            public Piecoef.PiecoefVariant getVariant() {
                // Looked up afresh on each call, so replacing the variant stored at this index is
                // picked up without rebuilding the model.
                return Piecoef.MODULE.getVariantAt(getVariantIndex());
            }
        });
    }
}
