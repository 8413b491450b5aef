/*
 * Builds the print-configuration panel for the first Tasseldo curve print. It lists every
 * calculation point from the result panel's A03 decoder in a multi-selection list and keeps the
 * print shot's selected indices in step with the list.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.file.A03Decoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.TasseldoCurve1GraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.Resource;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class TasseldoCurve1GraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<TasseldoCurve1GraphicalResultPrintShot,Tasseldo,TasseldoResultPanel>
{
  protected final JList calculationPointsList;

  public TasseldoCurve1GraphicalResultConfigurationPanel(TasseldoCurve1GraphicalResultPrintShot printShot)
  {
    super(printShot);
    final JLabel calculationPointsLabel=new JLabel(Resource.getLabel("points_calcul2")); //$NON-NLS-1$
    final A03Decoder decoder=((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getA03Decoder();
    // The array is filled in decoder order, so a list index equals the calculation point's index
    // in the decoder. That lets the print shot store plain indices.
    final A03Decoder.CalculationPointResult[] calculationPoints=new A03Decoder.CalculationPointResult[decoder.getCalculationPointsCount()];
    for(int i=0;i<calculationPoints.length;i++)
      calculationPoints[i]=decoder.getCalculationPoint(i);
    calculationPointsList=new JList(calculationPoints);
    // The custom renderer wraps the list's existing renderer and is given it at construction.
    calculationPointsList.setCellRenderer(new A03Decoder.CalculationPointResultCellRenderer(calculationPointsList.getCellRenderer()));
    calculationPointsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    // The saved indices are applied before the listener is added, so restoring them does not write
    // back to the print shot.
    calculationPointsList.setSelectedIndices(printShot.getCalculationPointsIndices());
    calculationPointsList.getSelectionModel().addListSelectionListener(new ListSelectionListener()
    {
      @Override
      public void valueChanged(ListSelectionEvent e)
      {
        // Each selection event, including those fired during a drag, stores the full current index
        // set.
        printShot.setCalculationPointsIndices(calculationPointsList.getSelectedIndices());
        SwingUtilities.getWindowAncestor(TasseldoCurve1GraphicalResultConfigurationPanel.this).repaint();
      }
    });
    final JPanel panel=constructStandardPanel(calculationPointsLabel,new JScrollPane(calculationPointsList));
    add(panel);
    // The preferred size is set on the wrapping panel after it is built, which gives the scrolled
    // list a fixed 560 by 450 area.
    panel.setPreferredSize(new Dimension(560,450));
  }
}
