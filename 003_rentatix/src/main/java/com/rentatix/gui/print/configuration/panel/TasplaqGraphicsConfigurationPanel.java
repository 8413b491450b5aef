/*
 * Builds the print-configuration panel for Tasplaq graphics. It replaces the superclass's
 * data-panel combo handler with one that also rebuilds a panel of view-type radio buttons. That
 * panel holds one label and one radio button per view type offered by the print shot's current
 * data panel. Picking a button stores its view type in the print shot and repaints the window.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.print.printshot.TasplaqGraphicsPrintShot;
import com.rentatix.metier.module.Tasplaq;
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

public class TasplaqGraphicsConfigurationPanel extends GraphicsConfigurationPanel<TasplaqGraphicsPrintShot,Tasplaq>
{
  protected final JPanel viewTypePanel;
  protected ButtonGroup viewTypeButtonGroup;

  public TasplaqGraphicsConfigurationPanel(TasplaqGraphicsPrintShot tasplaqGraphicsPrintShot)
  {
    super(tasplaqGraphicsPrintShot,Tasplaq.MODULE);
    // The item listener at index 0 is dropped and replaced by one that does the same data-panel
    // update and also rebuilds the view-type choices, which depend on the selected data panel.
    panelDataComboBox.removeItemListener(panelDataComboBox.getItemListeners()[0]);
    panelDataComboBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        if(e.getStateChange()!=ItemEvent.SELECTED)
          return;
        ((TasplaqGraphicsPrintShot) printShot).setDataPanel(getPanelDataInstanceFromClass(panelDataComboBox.getSelectedItem2()));
        updateStatedRentatixObjectPanel();
        updateViewTypePanel();
        SwingUtilities.getWindowAncestor(TasplaqGraphicsConfigurationPanel.this).repaint();
      }
    });
    // view type panel
    viewTypePanel=new JPanel(null);
    viewTypePanel.setBorder(constructStandardBorder());
    updateViewTypePanel();
    add(viewTypePanel);
  }

  /**
   * Clears the panel and rebuilds it as one row per view type. A new ButtonGroup is made each
   * time, so buttons from the old rows are no longer grouped with the new ones.
   */
  protected synchronized void updateViewTypePanel()
  {
    viewTypePanel.removeAll();
    final ArrayList<GraphicalPanel.ViewType> viewTypes=new ArrayList<GraphicalPanel.ViewType>(Arrays.asList(((TasplaqGraphicsPrintShot) printShot).getDataPanel().getViewChoiceType().getViewTypes()));
    viewTypePanel.setLayout(new GridLayout(viewTypes.size(),2,20,10));
    // The height allows 23 pixels per row plus 6. For example, 3 view types give 3*23+6 = 75 and
    // no view types give 6.
    viewTypePanel.setPreferredSize(new Dimension(560,viewTypes.size()*23+6));
    viewTypeButtonGroup=new ButtonGroup();
    for(int i=0;i<viewTypes.size();i++)
    {
      viewTypePanel.add(new JLabel(viewTypes.get(i).toString()));
      final JRadioButton viewTypeRadioButton=new JRadioButton();
      // Only the button whose view type is the print shot's current one starts selected. If none
      // matches, no button in the group is selected.
      if(printShot.getViewType()==viewTypes.get(i))
        viewTypeRadioButton.setSelected(true);
      viewTypeButtonGroup.add(viewTypeRadioButton);
      // The print shot and this row's view type are bound as arguments, so each listener keeps its
      // own view type instead of reading the loop variable.
      viewTypeRadioButton.addActionListener(new ActionListenerWithArguments(new Object[] {printShot,viewTypes.get(i)})
      {
        @Override
        public void actionPerformed(ActionEvent e)
        {
          final TasplaqGraphicsPrintShot graphicsPrintShot=(TasplaqGraphicsPrintShot) getArgument(0);
          final GraphicalPanel.ViewType viewType=(GraphicalPanel.ViewType) getArgument(1);
          graphicsPrintShot.setViewType(viewType);
          SwingUtilities.getWindowAncestor(TasplaqGraphicsConfigurationPanel.this).repaint();
        }
      });
      viewTypePanel.add(viewTypeRadioButton);
    }
    // Revalidating lets the enclosing layout pick up the new preferred height.
    revalidate();
  }
}
