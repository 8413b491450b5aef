/*
 * Builds the print-configuration panel for Tasplaq isovalue prints. It has a physical-quantity
 * combo box, lower and upper colour-bound spinners and a reset button. Each control writes its
 * value into the print shot and repaints the window. Selecting a new quantity clicks the reset
 * button, which swaps in that quantity's number formatters and loads its default colour range from
 * the main frame's isovalue panel. The spinners' own listeners then store those bounds, so the
 * quantity and both bounds stay consistent.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.TasplaqIsovaluesPrintShot;
import com.rentatix.gui.resultpanel.AbstractIsovaluePanel;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.GUIFactory;
import com.garralix.Resource;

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
import javax.swing.text.NumberFormatter;

public class TasplaqIsovaluesConfigurationPanel extends ResultConfigurationPanel<TasplaqIsovaluesPrintShot,Tasplaq,TasplaqResultPanel>
{
  protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;
  protected final GUIFactory.PJSpinner              colorsLowerBoundSpinner;
  protected final GUIFactory.PJSpinner              colorsUpperBoundSpinner;
  protected final JButton                           resetColorsRangeButton;

  public TasplaqIsovaluesConfigurationPanel(TasplaqIsovaluesPrintShot printShot)
  {
    super(printShot);
    // physical quantity
    final JLabel physicalQuantityLabel=new JLabel(Resource.getLabel("grandeur")); //$NON-NLS-1$
    final PhysicalQuantity[] physicalQuantities=new PhysicalQuantity[] {PhysicalQuantity.FLECHE,PhysicalQuantity.MOMENT_X,PhysicalQuantity.MOMENT_Y,PhysicalQuantity.TASSEMENT,PhysicalQuantity.REACTION,PhysicalQuantity.REACTION_APPUIS_SURFACIQUES};
    physicalQuantityComboBox=GUIFactory.createComboBox(physicalQuantities);
    // The saved quantity is restored before the listener exists, so construction does not trigger
    // a reset of the saved bounds.
    physicalQuantityComboBox.setSelectedItem2(printShot.getPhysicalQuantity());
    physicalQuantityComboBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        if(e.getStateChange()!=ItemEvent.SELECTED)
          return;
        printShot.setPhysicalQuantity(physicalQuantityComboBox.getSelectedItem2());
        // This handler refers to resetColorsRangeButton, which is assigned later in the
        // constructor. It only runs on selection changes made after construction, so the field is
        // set by then.
        resetColorsRangeButton.doClick();
        SwingUtilities.getWindowAncestor(TasplaqIsovaluesConfigurationPanel.this).repaint();
      }
    });
    add(constructStandardPanel(physicalQuantityLabel,physicalQuantityComboBox));
    // colors lower bound
    final JLabel colorsLowerBoundLabel=new JLabel(Resource.getLabel("borne_inferieure_degrade")); //$NON-NLS-1$
    // The spinner accepts values from -1e100 to 1e100 in steps of 1. Its display format comes from
    // the isovalue panel for the print shot's quantity.
    colorsLowerBoundSpinner=GUIFactory.createSpinnerNum(printShot.getColorsLowerBound(),-1e100d,1e100d,1d,30,((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getNumberFormatter(printShot.getPhysicalQuantity()));
    colorsLowerBoundSpinner.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        // The cast requires the spinner model to hold a Double, which the numeric spinner built
        // above is expected to provide.
        printShot.setColorsLowerBound((Double) colorsLowerBoundSpinner.getValue());
        SwingUtilities.getWindowAncestor(TasplaqIsovaluesConfigurationPanel.this).repaint();
      }
    });
    add(constructStandardPanel(colorsLowerBoundLabel,colorsLowerBoundSpinner));
    // colors upper bound
    final JLabel colorsUpperBoundLabel=new JLabel(Resource.getLabel("borne_superieure_degrade")); //$NON-NLS-1$
    colorsUpperBoundSpinner=GUIFactory.createSpinnerNum(printShot.getColorsUpperBound(),-1e100d,1e100d,1d,30,((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getNumberFormatter(printShot.getPhysicalQuantity()));
    colorsUpperBoundSpinner.addChangeListener(new ChangeListener()
    {
      @Override
      public void stateChanged(ChangeEvent e)
      {
        printShot.setColorsUpperBound((Double) colorsUpperBoundSpinner.getValue());
        SwingUtilities.getWindowAncestor(TasplaqIsovaluesConfigurationPanel.this).repaint();
      }
    });
    add(constructStandardPanel(colorsUpperBoundLabel,colorsUpperBoundSpinner));
    // reset colors range
    resetColorsRangeButton=new JButton(Resource.getLabel("reinitialiser_bornes_degrade")); //$NON-NLS-1$
    resetColorsRangeButton.addActionListener(new ActionListener()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        final NumberFormatter numberFormatter=((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getNumberFormatter(printShot.getPhysicalQuantity());
        // Formatters are swapped before the values are set, so the new bounds appear in the new
        // quantity's format.
        colorsLowerBoundSpinner.setNumberFormatter(numberFormatter);
        colorsUpperBoundSpinner.setNumberFormatter(numberFormatter);
        final AbstractIsovaluePanel.ColorRange defaultColorsRange=((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getDefaultColorRange(printShot.getPhysicalQuantity());
        // Setting the spinner values fires their change listeners, which store the bounds in the
        // print shot. The lower bound is set first.
        colorsLowerBoundSpinner.setValue(defaultColorsRange.getMin());
        colorsUpperBoundSpinner.setValue(defaultColorsRange.getMax());
      }
    });
    // An empty JPanel fills the label slot so the button lines up with the controls above it.
    add(constructStandardPanel(new JPanel(),resetColorsRangeButton));
  }
}
