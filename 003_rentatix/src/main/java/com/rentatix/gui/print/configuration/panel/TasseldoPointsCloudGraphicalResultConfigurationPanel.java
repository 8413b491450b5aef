/*
 * Builds the settings panel for a Tasseldo point-cloud print shot. Two combo boxes choose the Z
 * item and the settlement type, two spinners set the lower and upper colour bounds, and a button
 * restores the default bounds. Every control writes straight into the print shot's setters, and
 * the enclosing window is then repainted so the preview follows the change. The reset button is
 * also the shared path after a Z or settlement change: it looks up the default range for the new
 * key and pushes it into the spinners, whose listeners then store the bounds in the print shot.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.TasseldoPointsCloudGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.AbstractIsovaluePanel;
import com.rentatix.gui.resultpanel.TasseldoIsovaluePanel;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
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

public class TasseldoPointsCloudGraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<TasseldoPointsCloudGraphicalResultPrintShot, Tasseldo, TasseldoResultPanel> {

    protected final GUIFactory.PJComboBox<TasseldoResultPanel.ZComboBoxItem> zItemComboBox;
    protected final GUIFactory.PJComboBox<TasseldoResultPanel.SettlementType> settlementTypeComboBox;
    protected final GUIFactory.PJSpinner colorsLowerBoundSpinner;
    protected final GUIFactory.PJSpinner colorsUpperBoundSpinner;
    /**
     * This is a field because the combo listeners created above its assignment call doClick on it.
     * Those listeners only run after the constructor has assigned it.
     */
    protected final JButton resetColorsRangeButton;

    public TasseldoPointsCloudGraphicalResultConfigurationPanel(final TasseldoPointsCloudGraphicalResultPrintShot printShot) {

        super(printShot);

        JLabel zItemLabel = new JLabel(Resource.getLabel("cote_nuage_points_tasseldo"));
        zItemComboBox = GUIFactory.createComboBox(((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getZItems());
        // The saved Z item is selected before the listener is attached, so this first selection
        // does not call back into the print shot or trigger a redraw.
        zItemComboBox.setSelectedItem2(printShot.getZItem());
        zItemComboBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // A combo box fires a DESELECTED event for the old item and a SELECTED event for
                // the new one, so handling only SELECTED updates the print shot once per change.
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                printShot.setZItem((TasseldoResultPanel.ZComboBoxItem) zItemComboBox.getSelectedItem2());
                // Default bounds depend on the Z item, so clicking reset loads the range for the
                // new key into the spinners, and from there through their listeners into the print
                // shot.
                resetColorsRangeButton.doClick();
                SwingUtilities.getWindowAncestor(TasseldoPointsCloudGraphicalResultConfigurationPanel.this).repaint();
            }
        });
        add(constructStandardPanel(zItemLabel, zItemComboBox));

        JLabel pointsCloudTypeLabel = new JLabel(Resource.getLabel("type_nuage_points_tasseldo"));
        settlementTypeComboBox = GUIFactory.createComboBox(TasseldoResultPanel.SettlementType.class, new Selector<TasseldoResultPanel.SettlementType>() {
            @Override public boolean shouldSelect(TasseldoResultPanel.SettlementType t) {
                // Under the ELASTIC_3D_1D calculation type the oedometrical settlement type is
                // left out of the list; any other calculation type offers every value of the enum.
                if (Tasseldo.MODULE.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D)
                    return t != TasseldoResultPanel.SettlementType.T_OEDOMETRICAL_TYPE;
                return true;
            }
        });
        settlementTypeComboBox.setSelectedItem2(printShot.getSettlementType());
        settlementTypeComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() != ItemEvent.SELECTED) return;
                printShot.setSettlementType((TasseldoResultPanel.SettlementType) settlementTypeComboBox.getSelectedItem2());
                resetColorsRangeButton.doClick();
                SwingUtilities.getWindowAncestor(TasseldoPointsCloudGraphicalResultConfigurationPanel.this).repaint();
            }
        });
        add(constructStandardPanel(pointsCloudTypeLabel, settlementTypeComboBox));

        JLabel colorsLowerBoundLabel = new JLabel(Resource.getLabel("borne_inferieure_degrade"));
        // The formatter is taken from the isovalue panel for the key current at construction and
        // is not fetched again when the Z item or settlement type changes later. The range of
        // ±1.0E100 with a step of 1 leaves the bound practically open.
        colorsLowerBoundSpinner = GUIFactory.createSpinnerNum(printShot.getColorsLowerBound(), -1.0E100, 1.0E100, 1, 30, ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getNumberFormatter(new TasseldoIsovaluePanel.TasseldoKey(printShot.getSettlementType(), printShot.getZItem())));
        colorsLowerBoundSpinner.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e) {
                // Each spinner change redraws the print-shot image at once, so a reset that moves
                // both bounds can redraw it twice.
                printShot.setColorsLowerBound((Double) colorsLowerBoundSpinner.getValue());
                SwingUtilities.getWindowAncestor(TasseldoPointsCloudGraphicalResultConfigurationPanel.this).repaint();
            }
        });
        add(constructStandardPanel(colorsLowerBoundLabel, colorsLowerBoundSpinner));

        JLabel colorsUpperBoundLabel = new JLabel(Resource.getLabel("borne_superieure_degrade"));
        colorsUpperBoundSpinner = GUIFactory.createSpinnerNum(printShot.getColorsUpperBound(), -1.0E100, 1.0E100, 1, 30, ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getNumberFormatter(new TasseldoIsovaluePanel.TasseldoKey(printShot.getSettlementType(), printShot.getZItem())));
        colorsUpperBoundSpinner.addChangeListener(new ChangeListener() {
            @Override public void stateChanged(ChangeEvent e) {
                printShot.setColorsUpperBound((Double) colorsUpperBoundSpinner.getValue());
                SwingUtilities.getWindowAncestor(TasseldoPointsCloudGraphicalResultConfigurationPanel.this).repaint();
            }
        });
        add(constructStandardPanel(colorsUpperBoundLabel, colorsUpperBoundSpinner));

        resetColorsRangeButton = new JButton(Resource.getLabel("reinitialiser_bornes_degrade"));
        resetColorsRangeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The key pairs the print shot's current settlement type and Z item. When a combo
                // listener clicks this button, the new choice is already stored, so its default
                // range is the one used.
                AbstractIsovaluePanel.ColorRange defaultColorsRange = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getDefaultColorRange(new TasseldoIsovaluePanel.TasseldoKey(printShot.getSettlementType(), printShot.getZItem()));
                colorsLowerBoundSpinner.setValue(defaultColorsRange.getMin());
                colorsUpperBoundSpinner.setValue(defaultColorsRange.getMax());
            }
        });
        // An empty JPanel takes the place that the other rows give to a label.
        add(constructStandardPanel(new JPanel(), resetColorsRangeButton));

    }

}
