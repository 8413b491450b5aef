/*
 * Handles the four add, delete, modify and delete-all buttons of the soil panel by comparing the
 * event source, then always refreshes the panel. It is shared by the consolidation worker, which
 * reaches the module through it.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.MainFrame;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class TasseldoSoilDataPanelClosure4 implements ActionListener {

    final TasseldoSoilDataPanel soilPanel;

    TasseldoSoilDataPanelClosure4(TasseldoSoilDataPanel soilPanel) {
        this.soilPanel = soilPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == soilPanel.pnlAjoutSupp.addButton) {

            soilPanel.table.getDirectTableModel().addDefaultRow();

        } else if (source == soilPanel.pnlAjoutSupp.deleteButton) {

            // With no row selected, getSelectedRow returns -1, so nothing is removed, but the
            // refresh below still runs.
            if (soilPanel.table.getSelectedRow() != -1) {
                soilPanel.table.getDirectTableModel().removeRow(soilPanel.table.getSelectedRow());
            }

        } else if (source == soilPanel.pnlAjoutSupp.modifyButton) {

            // Opens the table editor with a worker bound to this closure.
            new AdvancedTableEditor(MainFrame.getMainFrame(), soilPanel.table, soilPanel, new TasseldoSoilConsolidationWorker(this));

        } else if (source == soilPanel.pnlAjoutSupp.deleteAllButton) {
            
            soilPanel.table.getDirectTableModel().removeAllRows();
            
        }

        // Runs for every event, including ones that changed nothing.
        soilPanel.notifyGraphicalPanel();

    }

}
