/*
 * Builds the print-configuration panel for a Piecoef curve result by adding a load case selector
 * to the inherited graphical result controls. The combo box is filled from the decoder of the main
 * frame's current result panel, so that panel must be a PiecoefResultPanel or the cast fails. The
 * selector starts on the print shot's stored load case. Each later selection is written into the
 * print shot, and then the enclosing window is repainted.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.PiecoefCurveGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.PiecoefResultPanel;
import com.rentatix.metier.module.Piecoef;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.SmartListCellRenderer;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingUtilities;

public class PiecoefCurveGraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<PiecoefCurveGraphicalResultPrintShot, Piecoef, PiecoefResultPanel> {

	protected final GUIFactory.PJComboBox<PiecoefResultPanel.HeadLoadMenuItem> headLoadComboBox;

	public PiecoefCurveGraphicalResultConfigurationPanel(final PiecoefCurveGraphicalResultPrintShot printShot) {
		super(printShot);
		JLabel headLoadLabel = new JLabel(Resource.getLabel("cas_charge_numero"));
		headLoadComboBox = PiecoefResultPanel.constructHeadLoadComboBox(((PiecoefResultPanel) MainFrame.getMainFrame().getResultPanel()).getDecoder(), false);
		headLoadComboBox.setRenderer(new SmartListCellRenderer<PiecoefResultPanel.HeadLoadMenuItem>(headLoadComboBox.getRenderer()) {
			@Override
			protected void getListCellComponent(JList list, JLabel label, PiecoefResultPanel.HeadLoadMenuItem value, int index, boolean isSelected, boolean cellHasFocus) {
				// Strip the label prefix so only the load case number remains
				try {
					String text = label.getText();
					// The text is cut by the prefix length without checking that it starts with
					// the prefix. Text shorter than the prefix throws, and the empty catch then
					// leaves the label unchanged.
					label.setText(text.substring(Resource.getLabel("cas_charge_numero").length()));
				} catch (Exception e) {
				}
			}
		});
		// The initial index is set before the listener is attached, so it is not written back to
		// the print shot.
		headLoadComboBox.setSelectedIndex(printShot.getHeadLoadMenuItem().getHeadLoadIndex());
		headLoadComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				// A selection change fires DESELECTED for the old item and SELECTED for the new
				// one, so only the second updates the print shot.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				PiecoefCurveGraphicalResultConfigurationPanel.this.printShot.setHeadLoadMenuItem((PiecoefResultPanel.HeadLoadMenuItem) headLoadComboBox.getSelectedItem2());
				SwingUtilities.getWindowAncestor(PiecoefCurveGraphicalResultConfigurationPanel.this).repaint();
			}
		});
		add(constructStandardPanel(headLoadLabel, headLoadComboBox));
	}

}
