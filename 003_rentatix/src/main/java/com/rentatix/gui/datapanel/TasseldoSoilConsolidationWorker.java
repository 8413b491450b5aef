/*
 * Lets a synchronized table editor read and write the consolidation percentages one soil layer at
 * a time. Row index n maps to the terrain's soil layer n, and each row's array holds one value per
 * consolidation date. All module access goes through the shared closure's soil panel.
 */
package com.rentatix.gui.datapanel;

import com.garralix.Common;
import com.garralix.Resource;

/**
 *  A simple worker that provides read/write access to the consolidation percentages of each soil layer,
 *  one {@link TasseldoSoilConsolidationValues} entry per row
 */
class TasseldoSoilConsolidationWorker implements AdvancedTableEditor.SynchronizedTableModelWorker<TasseldoSoilConsolidationValues> {

    final TasseldoSoilDataPanelClosure4 listener;

    TasseldoSoilConsolidationWorker(TasseldoSoilDataPanelClosure4 listener) {
        this.listener = listener;
    }

    @Override
    public TasseldoSoilConsolidationValues getRow(int rowIndex) {
        Common.getLogger().debug("SynchronizedTableModelWorker<ConsolidationDateValues>.get(" + rowIndex + ")");
        // The array length follows the current number of consolidation dates; with no dates the
        // row is an empty array.
        double[] values = new double[listener.soilPanel.module.getConsolidationDatesCount()];
        for (int i = 0; i < values.length; i++) {
            // Entry i holds date i's percentage for this row's soil layer.
            values[i] = listener.soilPanel.module.getConsolidationDate(i).getConsolidationPercentage(listener.soilPanel.module.getTerrain().getSoilLayerAt(rowIndex));
        }
        return new TasseldoSoilConsolidationValues(listener, values);
    }

    @Override
    public void setRow(int rowIndex, TasseldoSoilConsolidationValues data) {
        Common.getLogger().debug("SynchronizedTableModelWorker<ConsolidationDateValues>.set(" + rowIndex + ")");
        // The loop is bounded by the module's current date count, so data must carry at least that
        // many values, in the same date order that getRow used.
        for (int i = 0; i < listener.soilPanel.module.getConsolidationDatesCount(); i++) {
            listener.soilPanel.module.getConsolidationDate(i).setConsolidationPercentage(listener.soilPanel.module.getTerrain().getSoilLayerAt(rowIndex), data.getValues()[i]);
        }
    }

    @Override
    public String getDescription() {
        return Resource.getLabel("taux_consolidation2");
    }
}
