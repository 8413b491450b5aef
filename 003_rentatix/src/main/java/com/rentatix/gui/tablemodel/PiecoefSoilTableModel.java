/*
 * Builds the soil-layer table for whichever Piecoef variant is current by handing the parent class
 * two callbacks. One builds a blank row sized for the variant's calculation type. The other
 * returns the variant the table reads. Both call Piecoef.MODULE.getCurrentVariant() each time they
 * run, so the table follows the current variant rather than the one present at construction.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Piecoef;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

public class PiecoefSoilTableModel extends AbstractPiecoefSoilTableModel implements DynamicDirectTableModel {

    public PiecoefSoilTableModel() {
        super(new DirectTableModel.NewRowProvider() {

            @Override
            public Object[] getNewRow() {
                // Elastic pressiometric lateral mode and elastic pressiometric buckling skip this
                // block and get the seven-value row at the end; every other type is matched below.
                // Each row starts with 0, the localized "couche" label and a random color, then a
                // run of zero doubles whose length depends on the type.
                if (!Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() && Piecoef.MODULE.getCurrentVariant().getTypeCalcul() != Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
                    if (Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                        return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D, 0.D, 0.D, 0.D, 0.D, 0.D};
                    } else if (Piecoef.MODULE.getCurrentVariant().getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
                        return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D, 0.D, 0.D, 0.D};
                    } else if (Piecoef.MODULE.getCurrentVariant().getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                        return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D, 0.D, 0.D, 0.D, 0.D, 0.D};
                    } else if (Piecoef.MODULE.getCurrentVariant().getTypeCalcul() == Piecoef.TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
                        // Manual buckling, for example, yields {0, label, color, 0.0, 0.0, 0.0},
                        // which has six entries.
                        return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D, 0.D, 0.D};
                    } else {
                        return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D};
                    }
                }
                return new Object[]{0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.D, 0.D, 0.D, 0.D};
            }
        }, new AbstractVariantedTableModel.VariantProvider<Piecoef.PiecoefVariant>() {

            @Override
            public Piecoef.PiecoefVariant getVariant() {
                // Read again on every call, so switching the current variant changes which data
                // the table shows.
                return Piecoef.MODULE.getCurrentVariant();
            }
        });
    }
}
