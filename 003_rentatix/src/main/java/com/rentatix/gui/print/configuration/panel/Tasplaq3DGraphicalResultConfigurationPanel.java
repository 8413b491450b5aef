/*
 * Builds the print-configuration panel for a Tasplaq 3D result. It disables the inherited width
 * and height spinners and shows the print shot's physical quantity in a disabled combo box.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.print.printshot.Tasplaq3DGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import javax.swing.JLabel;

public class Tasplaq3DGraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<Tasplaq3DGraphicalResultPrintShot, Tasplaq, TasplaqResultPanel> {

	protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;

	public Tasplaq3DGraphicalResultConfigurationPanel(final Tasplaq3DGraphicalResultPrintShot printShot) {
		super(printShot);
		// Both size spinners are disabled, so the size cannot be edited from this panel.
		widthSpinner.setEnabled(false);
		heightSpinner.setEnabled(false);
		JLabel physicalQuantityLabel = new JLabel(Resource.getLabel("grandeur"));
		PhysicalQuantity[] physicalQuantities = { PhysicalQuantity.FLECHE, PhysicalQuantity.MOMENT_X, PhysicalQuantity.MOMENT_Y, PhysicalQuantity.TASSEMENT, PhysicalQuantity.REACTION, PhysicalQuantity.REACTION_APPUIS_SURFACIQUES };
		physicalQuantityComboBox = GUIFactory.createComboBox(physicalQuantities);
		physicalQuantityComboBox.setSelectedItem2(printShot.getPhysicalQuantity());
		// The combo box is disabled and has no listener, so it only displays the quantity and
		// never changes the print shot.
		physicalQuantityComboBox.setEnabled(false);
		add(constructStandardPanel(physicalQuantityLabel, physicalQuantityComboBox));
	}

}
