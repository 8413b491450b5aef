/*
 * Configures a Tasseldo graphics print shot in two steps: choose a data panel from the inherited
 * combo box, then choose one of that data panel's view types with radio buttons. Picking a data
 * panel stores it in the print shot and then rebuilds the view-type rows from the panel now stored
 * there. Each radio button carries its own view type and writes it to the print shot when clicked,
 * and each change repaints the enclosing window.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.print.printshot.TasseldoGraphicsPrintShot;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.event.ActionListenerWithArguments;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingUtilities;

public class TasseldoGraphicsConfigurationPanel extends GraphicsConfigurationPanel<TasseldoGraphicsPrintShot, Tasseldo> {


    /**
     * Rebuilt from scratch by updateViewTypePanel whenever the data panel changes.
     */
    protected final JPanel viewTypePanel;
    
    /**
     * A new group is created on every rebuild, so radio buttons from an earlier data panel are
     * never grouped with the current ones.
     */
    protected ButtonGroup viewTypeButtonGroup;
    
    
    public TasseldoGraphicsConfigurationPanel(TasseldoGraphicsPrintShot printShot) {
        super(printShot, Tasseldo.MODULE);
        
        // The first registered item listener is removed and replaced by one that also rebuilds the
        // view-type panel after the data panel changes.
        panelDataComboBox.removeItemListener(panelDataComboBox.getItemListeners()[0]);
        panelDataComboBox.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                // A selection change fires DESELECTED for the old item and SELECTED for the new
                // one, and only the SELECTED event is handled.
                if (e.getStateChange() != ItemEvent.SELECTED)  return;
                
                ((TasseldoGraphicsPrintShot)TasseldoGraphicsConfigurationPanel.this.printShot).setDataPanel(getPanelDataInstanceFromClass((Class)panelDataComboBox.getSelectedItem2()));
                updateStatedRentatixObjectPanel();
                updateViewTypePanel();
                SwingUtilities.getWindowAncestor(TasseldoGraphicsConfigurationPanel.this).repaint();
            }
        });
        
        // The layout starts as null; updateViewTypePanel installs the real GridLayout on its first
        // call just below.
        viewTypePanel = new JPanel(null);
        viewTypePanel.setBorder(constructStandardBorder());
        updateViewTypePanel();
        add(viewTypePanel);
    }

    
    /**
     * Reads the view types from the data panel currently stored in the print shot, so setDataPanel
     * must run before this method.
     */
    protected synchronized void updateViewTypePanel() {
        viewTypePanel.removeAll();

        ArrayList<GraphicalPanel.ViewType> viewTypes = new ArrayList<GraphicalPanel.ViewType>();
        viewTypes.addAll(Arrays.asList(((TasseldoGraphicsPrintShot)printShot).getDataPanel().getViewChoiceType().getViewTypes()));
        
        // When the data panel offers no view types, the whole block is hidden.
        viewTypePanel.setVisible(!viewTypes.isEmpty());
        revalidate();
        
        // Each row holds a label and its radio button. The row count equals the number of view
        // types, and zero rows is accepted because the column count is fixed at 2.
        viewTypePanel.setLayout(new GridLayout(viewTypes.size(), 2, 20, 10));
        // The height is 23 pixels per row plus 6, so 3 view types give 3 * 23 + 6 = 75.
        viewTypePanel.setPreferredSize(new Dimension(560, viewTypes.size() * 23 + 6));

        viewTypeButtonGroup = new ButtonGroup();

        for (int i=0; i<viewTypes.size(); i++) {
            viewTypePanel.add(new JLabel(viewTypes.get(i).toString()));

            JRadioButton viewTypeRadioButton = new JRadioButton();
            // The selection is compared by identity. If the print shot's view type is not in this
            // list, no button starts selected.
            if (printShot.getViewType()==viewTypes.get(i))  viewTypeRadioButton.setSelected(true);
            viewTypeButtonGroup.add(viewTypeRadioButton);
            // The print shot and this row's view type are bound as arguments when the listener is
            // created, so every button sets its own type rather than the loop variable's last
            // value.
            viewTypeRadioButton.addActionListener(new ActionListenerWithArguments(printShot, viewTypes.get(i)) {
                public void actionPerformed(ActionEvent e) {
                    TasseldoGraphicsPrintShot graphicsPrintShot = (TasseldoGraphicsPrintShot)getArgument(0);
                    GraphicalPanel.ViewType viewType = (GraphicalPanel.ViewType)getArgument(1);
                    graphicsPrintShot.setViewType(viewType);
                    SwingUtilities.getWindowAncestor(TasseldoGraphicsConfigurationPanel.this).repaint();
                }
            });

            viewTypePanel.add(viewTypeRadioButton);
        }

        // Revalidating after all rows are added lays out the new GridLayout contents.
        revalidate();
    }


}
