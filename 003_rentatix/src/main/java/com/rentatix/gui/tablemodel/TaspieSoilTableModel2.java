/*
 * Same soil-layer table as the current-variant version, but bound to the variant at a fixed index:
 * both the new-row provider and the variant provider look that index up through
 * Taspie.MODULE.getVariantAt on each call, so the table stays on one variant even when another
 * becomes current.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Taspie;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DynamicDirectTableModel;

/** Table Model for the soil layers of the pile module (dynamic rows) */
public class TaspieSoilTableModel2 extends AbstractTaspieSoilTableModel implements DynamicDirectTableModel {
    public TaspieSoilTableModel2(int variantIndex) {
        super(new AbstractVariantedTableModel.IndexedNewRowProvider(variantIndex) {
            @Override
            public Object[] getNewRow() {
                // The isolated-pile test runs first, so a variant that is also new-engine still
                // gets the five-cell row; otherwise new-engine variants get twelve cells and the
                // rest eight.
                if (Taspie.MODULE.getVariantAt(getVariantIndex()).isTypePieuIsole()) {
                    return new Object[] { 0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 10 };
                } else if (Taspie.MODULE.getVariantAt(getVariantIndex()).shouldUseNewEngine()) {
                    return new Object[] { 0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 10,
                    SoilLayer.BehaviorType.ELASTICAL, 0.0, 0.0,
                    0.0, 0.0, 0.0, SoilLayer.LayerOrigin.EXISTING_LAYER };
                }
                return new Object[] { 0, Resource.getLabel("couche"), Tools.getRandomizedColor(), 0.0, 10, 0.0, 0.0,
                    SoilLayer.LayerOrigin.EXISTING_LAYER };
            }
        }, new AbstractVariantedTableModel.IndexedVariantProvider<Taspie.TaspieVariant>(variantIndex) {
            @Override
            public Taspie.TaspieVariant getVariant() {
                return Taspie.MODULE.getVariantAt(getVariantIndex());
            }
        });
    }
}
