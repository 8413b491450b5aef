/*
 * Builds the print-configuration panel for a Tasdisq curve result by adding a physical quantity
 * selector to the inherited graphical result controls. The four choices are fixed in this order:
 * deflection, reaction, MOMENT_R and shear force. Their display names come from the Tasdisq name
 * converter. The selector starts on the print shot's quantity. Each later selection is written
 * back to the print shot, and then the enclosing window is repainted.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.print.printshot.TasdisqCurveGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.AbstractTasplaqResultPanel;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasdisqResultPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class TasdisqCurveGraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<TasdisqCurveGraphicalResultPrintShot, Tasplaq, TasdisqResultPanel> {

	protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;

	public TasdisqCurveGraphicalResultConfigurationPanel(final TasdisqCurveGraphicalResultPrintShot printShot) {
		super(printShot);
		JLabel physicalQuantityLabel = new JLabel(Resource.getLabel("grandeur"));
		PhysicalQuantity[] physicalQuantities = { PhysicalQuantity.FLECHE, PhysicalQuantity.REACTION, PhysicalQuantity.MOMENT_R, PhysicalQuantity.EFFORT_TRANCHANT };
		physicalQuantityComboBox = GUIFactory.createComboBox(physicalQuantities);
		physicalQuantityComboBox.setRenderer(new AbstractTasplaqResultPanel.PhysicalQuantityListCellRenderer(physicalQuantityComboBox.getRenderer(), new TasdisqResultPanel.TasdisqPhysicalQuantityNameConverter()));
		// The print shot's quantity is applied before the listener exists, so it causes no
		// write-back.
		physicalQuantityComboBox.setSelectedItem2(printShot.getPhysicalQuantity());
		physicalQuantityComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				// Only the SELECTED half of a change is handled, so the print shot is updated once
				// per choice.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				TasdisqCurveGraphicalResultConfigurationPanel.this.printShot.setPhysicalQuantity((PhysicalQuantity) physicalQuantityComboBox.getSelectedItem2());
				SwingUtilities.getWindowAncestor(TasdisqCurveGraphicalResultConfigurationPanel.this).repaint();
			}
		});
		add(constructStandardPanel(physicalQuantityLabel, physicalQuantityComboBox));
	}
	
}
