/*
 * Holds one table row of consolidation percentages, one per consolidation date, for a single soil
 * layer, and reaches the module's terrain through the owning closure.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.metier.SoilLayer;

class TasseldoSoilConsolidationValues {

    private final double[] values;

    final TasseldoSoilDataPanelClosure4 listener;

    public TasseldoSoilConsolidationValues(TasseldoSoilDataPanelClosure4 listener, double[] values) {
        this.listener = listener;
        this.values = values;
    }

    public double[] getValues() {
        return values;
    }

    public SoilLayer getSoilLayerAt(int index) {
        return listener.soilPanel.module.getTerrain().getSoilLayerAt(index);
    }

}
