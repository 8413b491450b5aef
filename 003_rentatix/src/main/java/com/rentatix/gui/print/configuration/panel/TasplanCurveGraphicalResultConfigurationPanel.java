/*
 * Builds the print-configuration panel for a Tasplan curve result by adding a physical quantity
 * selector to the inherited graphical result controls. The four fixed choices are deflection,
 * reaction, MOMENT_X and shear force. Their names come from the Tasplan name converter. The
 * selector starts on the print shot's quantity. Each later selection updates the print shot, and
 * then the enclosing window is repainted.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.print.printshot.TasplanCurveGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.AbstractTasplaqResultPanel;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasplanResultPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class TasplanCurveGraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<TasplanCurveGraphicalResultPrintShot, Tasplaq, TasplanResultPanel> {

	protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;

	public TasplanCurveGraphicalResultConfigurationPanel(final TasplanCurveGraphicalResultPrintShot printShot) {
		super(printShot);
		JLabel physicalQuantityLabel = new JLabel(Resource.getLabel("grandeur"));
		PhysicalQuantity[] physicalQuantities = { PhysicalQuantity.FLECHE, PhysicalQuantity.REACTION, PhysicalQuantity.MOMENT_X, PhysicalQuantity.EFFORT_TRANCHANT };
		physicalQuantityComboBox = GUIFactory.createComboBox(physicalQuantities);
		physicalQuantityComboBox.setRenderer(new AbstractTasplaqResultPanel.PhysicalQuantityListCellRenderer(physicalQuantityComboBox.getRenderer(), new TasplanResultPanel.TasplanPhysicalQuantityNameConverter()));
		// The quantity is set before the listener is attached, so this initial value is not
		// written back.
		physicalQuantityComboBox.setSelectedItem2(printShot.getPhysicalQuantity());
		physicalQuantityComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				// Skipping the DESELECTED event of the old item means the print shot is updated
				// only once.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				TasplanCurveGraphicalResultConfigurationPanel.this.printShot.setPhysicalQuantity((PhysicalQuantity) physicalQuantityComboBox.getSelectedItem2());
				SwingUtilities.getWindowAncestor(TasplanCurveGraphicalResultConfigurationPanel.this).repaint();
			}
		});
		add(constructStandardPanel(physicalQuantityLabel, physicalQuantityComboBox));
	}

}
