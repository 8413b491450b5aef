/*
 * Edits an isovalues print shot: the z item, the settlement type, and the lower and upper bounds
 * of the colour gradient. Changing the z item or the settlement type stores it in the print shot
 * and then clicks the reset button. The reset button looks up the default colour range for the
 * print shot's current (settlement type, z item) key and puts it into both spinners, and their
 * change listeners write the bounds into the print shot. As a result, every key change resets the
 * gradient to that key's defaults.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.TasseldoIsovaluesPrintShot;
import com.rentatix.gui.resultpanel.AbstractIsovaluePanel;
import com.rentatix.gui.resultpanel.TasseldoIsovaluePanel;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.rentatix.gui.resultpanel.TasseldoResultPanel.SettlementType;
import com.rentatix.gui.resultpanel.TasseldoResultPanel.ZComboBoxItem;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.module.Tasseldo.CalculationType;
import com.garralix.GUIFactory;
import com.garralix.GUIFactory.PJComboBox;
import com.garralix.GUIFactory.PJSpinner;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class TasseldoIsovaluesConfigurationPanel extends ResultConfigurationPanel<TasseldoIsovaluesPrintShot, Tasseldo, TasseldoResultPanel> {

	protected final PJComboBox<ZComboBoxItem> zItemComboBox;
	protected final PJComboBox<SettlementType> settlementTypeComboBox;
	protected final PJSpinner colorsLowerBoundSpinner;
	protected final PJSpinner colorsUpperBoundSpinner;
	protected final JButton resetColorsRangeButton;
	


	public TasseldoIsovaluesConfigurationPanel(TasseldoIsovaluesPrintShot printShot) {
		super(printShot);
        
        JLabel zItemLabel = new JLabel(Resource.<String>getLabel("cote_nuage_points_tasseldo"));
        zItemComboBox = GUIFactory.createComboBox(((TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel()).getZItems());
        // The saved z item is selected before the listener is attached. This keeps construction
        // from calling doClick on resetColorsRangeButton, which is only assigned at the end of the
        // constructor.
        zItemComboBox.setSelectedItem2(printShot.getZItem());
        zItemComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED)  return;
                // The print shot is updated before doClick, because the reset handler builds its
                // lookup key from the print shot and not from the combo boxes.
                TasseldoIsovaluesConfigurationPanel.this.printShot.setZItem((ZComboBoxItem)zItemComboBox.getSelectedItem2());
                resetColorsRangeButton.doClick();
                SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
            }
        });
        add(constructStandardPanel(zItemLabel, zItemComboBox));
        
        JLabel pointsCloudTypeLabel = new JLabel(Resource.<String>getLabel("type_nuage_points_tasseldo"));
        // The Selector is asked about each SettlementType constant, and only the accepted ones
        // become items.
        settlementTypeComboBox = GUIFactory.createComboBox(SettlementType.class, new Selector<SettlementType>() {
			public boolean shouldSelect(SettlementType value) {
				// Under the ELASTIC_3D_1D calculation type, T_OEDOMETRICAL_TYPE is left out; every
				// settlement type is offered for any other calculation type.
				if (Tasseldo.MODULE.getCalculationType()==CalculationType.ELASTIC_3D_1D)  return value!=SettlementType.T_OEDOMETRICAL_TYPE;
				return true;
			}
		});
        settlementTypeComboBox.setSelectedItem2(printShot.getSettlementType());
        settlementTypeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED)  return;
                TasseldoIsovaluesConfigurationPanel.this.printShot.setSettlementType((TasseldoResultPanel.SettlementType)settlementTypeComboBox.getSelectedItem2());
                // As with the z item, the new settlement type is stored first, so the reset reads
                // the new key.
                resetColorsRangeButton.doClick();
                SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
            }
        });
        add(constructStandardPanel(pointsCloudTypeLabel, settlementTypeComboBox));

        JLabel colorsLowerBoundLabel = new JLabel(Resource.<String>getLabel("borne_inferieure_degrade"));
        // The spinner accepts values from -1E100 to 1E100 with a step of 1.0. Its formatter is
        // taken from the isovalue panel for the key the print shot had when this panel was built.
        colorsLowerBoundSpinner = GUIFactory.createSpinnerNum(printShot.getColorsLowerBound(), -1E100, 1E100, 1.0, 30, ((TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getNumberFormatter(new TasseldoIsovaluePanel.TasseldoKey(printShot.getSettlementType(), printShot.getZItem())));
        colorsLowerBoundSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Fires for typed edits and also for the setValue calls made by the reset button,
                // so both paths store the bound.
                TasseldoIsovaluesConfigurationPanel.this.printShot.setColorsLowerBound((Double)colorsLowerBoundSpinner.getValue());
                SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
            }
        });
        add(constructStandardPanel(colorsLowerBoundLabel, colorsLowerBoundSpinner));

        JLabel colorsUpperBoundLabel = new JLabel(Resource.<String>getLabel("borne_superieure_degrade"));
        colorsUpperBoundSpinner = GUIFactory.createSpinnerNum(printShot.getColorsUpperBound(), -1E100, 1E100, 1.0, 30, ((TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getNumberFormatter(new TasseldoIsovaluePanel.TasseldoKey(printShot.getSettlementType(), printShot.getZItem())));
        colorsUpperBoundSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                TasseldoIsovaluesConfigurationPanel.this.printShot.setColorsUpperBound((Double)colorsUpperBoundSpinner.getValue());
                SwingUtilities.getWindowAncestor(TasseldoIsovaluesConfigurationPanel.this).repaint();
            }
        });
        add(constructStandardPanel(colorsUpperBoundLabel, colorsUpperBoundSpinner));

        resetColorsRangeButton = new JButton(Resource.<String>getLabel("reinitialiser_bornes_degrade"));
        resetColorsRangeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
            	// The key is rebuilt from the print shot at click time, so the defaults always
            	// match the settlement type and z item currently stored there.
            	AbstractIsovaluePanel.ColorRange defaultColorsRange = ((TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getDefaultColorRange(new TasseldoIsovaluePanel.TasseldoKey(TasseldoIsovaluesConfigurationPanel.this.printShot.getSettlementType(), TasseldoIsovaluesConfigurationPanel.this.printShot.getZItem()));
                // Each setValue triggers that spinner's change listener, which stores the bound in
                // the print shot and repaints; the lower bound is set before the upper.
                colorsLowerBoundSpinner.setValue(defaultColorsRange.getMin());
                colorsUpperBoundSpinner.setValue(defaultColorsRange.getMax());
            }
        });
        // An empty panel fills the label slot so the button lines up with the controls above it.
        add(constructStandardPanel(new JPanel(), resetColorsRangeButton));
	}

	

}
