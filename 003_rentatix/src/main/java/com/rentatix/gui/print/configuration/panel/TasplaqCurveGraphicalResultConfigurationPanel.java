/*
 * Builds the print-configuration panel for a Tasplaq curve print shot. It offers combo boxes for
 * physical quantity, direction and two cut coordinates, and writes each user choice straight into
 * the print shot. The coordinate choices come from the main frame's TasplaqResultPanel for the
 * current quantity and direction. Changing either of those two rebuilds both coordinate lists
 * through updateCoordinateComboBoxes and relabels them. Every handler then repaints the enclosing
 * window so the preview shows the new settings.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.TasplaqCurveGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public class TasplaqCurveGraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<TasplaqCurveGraphicalResultPrintShot,Tasplaq,TasplaqResultPanel>
{
  protected final GUIFactory.PJComboBox<TasplaqResultPanel.Direction> directionComboBox;
  protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;
  protected final CoordinateItemComboBox                  coordinate1ComboBox;
  protected final JLabel                                  coordinate1Label;
  protected final CoordinateItemComboBox                  coordinate2ComboBox;
  protected final JLabel                                  coordinate2Label;
  /**
   * Both coordinate listeners are kept in fields so updateCoordinateComboBoxes can detach and
   * reattach these exact instances around a model swap.
   */
  protected final ItemListener                            coordinate1ItemListener;
  protected final ItemListener                            coordinate2ItemListener;

  public TasplaqCurveGraphicalResultConfigurationPanel(TasplaqCurveGraphicalResultPrintShot printShot)
  {
    super(printShot);
    // physical quantity
    final JLabel physicalQuantityLabel=new JLabel(Resource.getLabel("grandeur")); //$NON-NLS-1$
    final PhysicalQuantity[] physicalQuantities=new PhysicalQuantity[] {PhysicalQuantity.FLECHE,PhysicalQuantity.MOMENT_X,PhysicalQuantity.MOMENT_Y,PhysicalQuantity.TASSEMENT,PhysicalQuantity.REACTION,PhysicalQuantity.REACTION_APPUIS_SURFACIQUES};
    physicalQuantityComboBox=GUIFactory.createComboBox(physicalQuantities);
    // The saved quantity is restored before any listener is attached, so building the panel
    // neither writes it back to the print shot nor rebuilds the coordinate lists.
    physicalQuantityComboBox.setSelectedItem2(printShot.getPhysicalQuantity());
    physicalQuantityComboBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        // A change of selection fires a DESELECTED event for the old item and a SELECTED event for
        // the new one, so without this filter the handler would run twice per change.
        if(e.getStateChange()!=ItemEvent.SELECTED)
          return;
        printShot.setPhysicalQuantity(physicalQuantityComboBox.getSelectedItem2(),false);
        // The coordinate lists depend on both quantity and direction, so a new quantity needs new
        // lists.
        updateCoordinateComboBoxes();
        // Repainting the window ancestor, not just this panel, refreshes whatever preview that
        // window shows alongside the configuration controls.
        SwingUtilities.getWindowAncestor(TasplaqCurveGraphicalResultConfigurationPanel.this).repaint();
      }
    });
    add(constructStandardPanel(physicalQuantityLabel,physicalQuantityComboBox));
    // direction
    final JLabel directionLabel=new JLabel(Resource.getLabel("direction")); //$NON-NLS-1$
    directionComboBox=GUIFactory.createComboBox(TasplaqResultPanel.Direction.class);
    directionComboBox.setSelectedItem2(printShot.getDirection());
    directionComboBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        if(e.getStateChange()!=ItemEvent.SELECTED)
          return;
        printShot.setDirection(directionComboBox.getSelectedItem2(),false);
        updateCoordinateComboBoxes();
        SwingUtilities.getWindowAncestor(TasplaqCurveGraphicalResultConfigurationPanel.this).repaint();
      }
    });
    add(constructStandardPanel(directionLabel,directionComboBox));
    // coordinate 1
    coordinate1Label=new JLabel(Resource.getLabel("coupe1_a")+(directionComboBox.getSelectedIndex()==0 ? " Y = " : " X = ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    // The cast assumes the main frame currently shows a TasplaqResultPanel; any other panel type
    // throws ClassCastException. Both coordinate boxes start from this same array.
    final TasplaqResultPanel.CoordinateItem[] coordinateItems=((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCoordinateItems(physicalQuantityComboBox.getSelectedItem2(),directionComboBox.getSelectedItem2());
    coordinate1ComboBox=new CoordinateItemComboBox(coordinateItems);
    // The saved item is matched by identity or by equal coordinate and element index. If nothing
    // matches, the box keeps its default selection.
    coordinate1ComboBox.setSelectedCoordinateItem(printShot.getCoordinateItem1());
    coordinate1ItemListener=new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        if(e.getStateChange()!=ItemEvent.SELECTED)
          return;
        // The handler reads the box at event time, so after a model swap it stores an item from
        // the new list.
        printShot.setCoordinateItem1(coordinate1ComboBox.getSelectedItem2(),true);
        SwingUtilities.getWindowAncestor(TasplaqCurveGraphicalResultConfigurationPanel.this).repaint();
      }
    };
    coordinate1ComboBox.addItemListener(coordinate1ItemListener);
    add(constructStandardPanel(coordinate1Label,coordinate1ComboBox));
    // coordinate 2
    coordinate2Label=new JLabel(Resource.getLabel("coupe2_a")+(directionComboBox.getSelectedIndex()==0 ? " Y = " : " X = ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    coordinate2ComboBox=new CoordinateItemComboBox(coordinateItems);
    coordinate2ComboBox.setSelectedCoordinateItem(printShot.getCoordinateItem2());
    coordinate2ItemListener=new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        if(e.getStateChange()!=ItemEvent.SELECTED)
          return;
        printShot.setCoordinateItem2(coordinate2ComboBox.getSelectedItem2(),true);
        SwingUtilities.getWindowAncestor(TasplaqCurveGraphicalResultConfigurationPanel.this).repaint();
      }
    };
    coordinate2ComboBox.addItemListener(coordinate2ItemListener);
    add(constructStandardPanel(coordinate2Label,coordinate2ComboBox));
  }

  /**
   * Refreshes both axis labels, then replaces both coordinate models with items for the current
   * quantity and direction, and finally selects the middle item in each box. The previous
   * coordinate picks are not carried over.
   */
  protected synchronized void updateCoordinateComboBoxes()
  {
    coordinate1Label.setText(Resource.getLabel("coupe1_a")+(directionComboBox.getSelectedIndex()==0 ? " Y = " : " X = ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    coordinate2Label.setText(Resource.getLabel("coupe2_a")+(directionComboBox.getSelectedIndex()==0 ? " Y = " : " X = ")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    // Listeners are detached so that any item events fired while the models are swapped never
    // reach the print shot.
    coordinate1ComboBox.removeItemListener(coordinate1ItemListener);
    coordinate2ComboBox.removeItemListener(coordinate2ItemListener);
    final TasplaqResultPanel.CoordinateItem[] coordinateItems=((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCoordinateItems(physicalQuantityComboBox.getSelectedItem2(),directionComboBox.getSelectedItem2());
    coordinate1ComboBox.setModel(new DefaultComboBoxModel<TasplaqResultPanel.CoordinateItem>(coordinateItems));
    coordinate2ComboBox.setModel(new DefaultComboBoxModel<TasplaqResultPanel.CoordinateItem>(coordinateItems));
    // Listeners are reattached before the middle selection is made, so that selection is what gets
    // written to the print shot.
    coordinate1ComboBox.addItemListener(coordinate1ItemListener);
    coordinate2ComboBox.addItemListener(coordinate2ItemListener);
    // Both boxes use setSelectedIndex, so both notify; with 7 items both land on index 3, and with
    // an empty list the index is 0.
    coordinate1ComboBox.setSelectedIndex(coordinate1ComboBox.getItemCount()/2);
    coordinate2ComboBox.setSelectedIndex(coordinate2ComboBox.getItemCount()/2);
  }

  /**
   * A coordinate combo box that adds the shared mouse-wheel listener and can select an item by
   * value rather than only by reference.
   */
  protected static class CoordinateItemComboBox extends GUIFactory.PJComboBox<TasplaqResultPanel.CoordinateItem>
  {
    protected CoordinateItemComboBox(TasplaqResultPanel.CoordinateItem[] coordinateItems)
    {
      super(coordinateItems);
      addMouseWheelListener(GUIFactory.COMBO_BOX_MOUSE_WHEEL_LISTENER);
    }

    /**
     * Scans the model from index 0 and selects the first matching item. When no item matches, the
     * current selection is left unchanged.
     */
    public void setSelectedCoordinateItem(TasplaqResultPanel.CoordinateItem coordinateItem)
    {
      for(int i=0;i<getModel().getSize();i++)
      {
        final TasplaqResultPanel.CoordinateItem currentCoordinateItem=(TasplaqResultPanel.CoordinateItem) getModel().getElementAt(i);
        // The value comparison lets an item taken from an earlier array still match its
        // counterpart in a freshly built model.
        if(currentCoordinateItem==coordinateItem ||
           (currentCoordinateItem.getCoordinate()==coordinateItem.getCoordinate() && currentCoordinateItem.getElementIndex()==coordinateItem.getElementIndex()))
        {
          setSelectedItem2(currentCoordinateItem);
          return;
        }
      }
    }
  }
}
