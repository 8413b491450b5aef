/*
 * Supplies the pile module's soil-layer table with two callbacks: one builds the default cells of
 * a newly added row, and the other resolves the variant the table edits, which is always the
 * module's current variant at the time of the call.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Taspie;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

/** Table Model for the soil layers of the pile module (dynamic rows) */
public class TaspieSoilTableModel extends AbstractTaspieSoilTableModel implements DynamicDirectTableModel {
    public TaspieSoilTableModel() {
        super(new DirectTableModel.NewRowProvider() {
            @Override
            public Object[] getNewRow() {
                // Row width follows the variant: isolated-pile variants get five cells, new-engine
                // variants twelve, others eight, all starting with 0, the localized "couche"
                // label, a random colour, 0.0 and 10.
                if (Taspie.MODULE.getCurrentVariant().isTypePieuIsole()) {
                    return new Object[] { 0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 10 };
                } else if (Taspie.MODULE.getCurrentVariant().shouldUseNewEngine()) {
                    return new Object[] { 0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 10,
                    SoilLayer.BehaviorType.ELASTICAL, 0.0, 0.0,
                    0.0, 0.0, 0.0, SoilLayer.LayerOrigin.EXISTING_LAYER };
                }
                return new Object[] { 0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 10, 0.0, 0.0,
                    SoilLayer.LayerOrigin.EXISTING_LAYER };
            }
        }, new AbstractVariantedTableModel.VariantProvider<Taspie.TaspieVariant>() {
            @Override
            public Taspie.TaspieVariant getVariant() {
                return Taspie.MODULE.getCurrentVariant();
            }
        });
    }
}
