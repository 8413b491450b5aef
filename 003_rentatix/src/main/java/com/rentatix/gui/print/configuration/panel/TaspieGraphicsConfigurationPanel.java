/*
 * Extends the generic Taspie graphics configuration with a soil selector. The soil selector is
 * shown only while the chosen data panel is a TaspieSoilAndPileDataPanel. The inherited data panel
 * listener is swapped for one that also toggles the soil row and aligns its selection with the
 * data panel's soil. Soil choices map to print shot soil indices shifted by one, because entry 0
 * means no soil.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.datapanel.TaspieSoilAndPileDataPanel;
import com.rentatix.gui.print.printshot.TaspieGraphicsPrintShot;
import com.rentatix.metier.module.Taspie;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class TaspieGraphicsConfigurationPanel extends GraphicsConfigurationPanel<TaspieGraphicsPrintShot, Taspie> {

	private final GUIFactory.PJComboBox<String> soilComboBox;
	private final JPanel soilPanel;

	public TaspieGraphicsConfigurationPanel(final TaspieGraphicsPrintShot printShot) {
		super(printShot, Taspie.MODULE);
		// Replace the default data panel listener with one that also syncs the soil selection
		panelDataComboBox.removeItemListener(panelDataComboBox.getItemListeners()[0]);
		panelDataComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				DataPanel<Taspie, ?> panelData = getPanelDataInstanceFromClass((Class) panelDataComboBox.getSelectedItem2());
				((TaspieGraphicsPrintShot) TaspieGraphicsConfigurationPanel.this.printShot).setDataPanel(panelData);
				soilPanel.setVisible(panelData instanceof TaspieSoilAndPileDataPanel);
				// Combo entry i is soil index i-1. Changing the selection here fires the soil
				// listener, which also stores the new index in the print shot.
				if (panelData instanceof TaspieSoilAndPileDataPanel && ((TaspieSoilAndPileDataPanel) panelData).getSoilIndex() != soilComboBox.getSelectedIndex() - 1) {
					soilComboBox.setSelectedIndex(((TaspieSoilAndPileDataPanel) panelData).getSoilIndex() + 1);
				}
				updateStatedRentatixObjectPanel();
				SwingUtilities.getWindowAncestor(TaspieGraphicsConfigurationPanel.this).repaint();
			}
		});
		JLabel soilLabel = new JLabel(Resource.getLabel("sol_selectionne"));
		java.util.List<String> soilNamesList = new ArrayList<String>();
		soilNamesList.add(Resource.getLabel("aucun_sol"));
		// The list holds the soil layers of the current variant's terrain in their order. With 3
		// layers it has 4 entries.
		for (int i = 0; i < Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
			soilNamesList.add(Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(i).getName());
		}
		soilComboBox = GUIFactory.createComboBox(soilNamesList.toArray(new String[soilNamesList.size()]));
		// Index 0 is the "no soil" entry, so soil indices are shifted by one
		soilComboBox.setSelectedIndex(Math.min(printShot.getSoilIndex() + 1, soilNamesList.size() - 1));
		soilComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				// Subtracting one turns entry 0 into -1, which means no soil.
				TaspieGraphicsConfigurationPanel.this.printShot.setSoilIndex(soilComboBox.getSelectedIndex() - 1);
				SwingUtilities.getWindowAncestor(TaspieGraphicsConfigurationPanel.this).repaint();
			}
		});
		soilPanel = constructStandardPanel(soilLabel, soilComboBox);
		// The initial visibility follows the print shot's current data panel, which matches the
		// rule the data panel listener applies later.
		soilPanel.setVisible(printShot.getDataPanel() instanceof TaspieSoilAndPileDataPanel);
		add(soilPanel);
	}

}
