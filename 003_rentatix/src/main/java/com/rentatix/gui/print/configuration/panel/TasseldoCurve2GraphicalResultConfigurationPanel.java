/*
 * Lets the user choose which calculation points a curve print shot shows. The points come from the
 * A03Decoder held by the main frame's result panel, which must be a TasseldoResultPanel for the
 * cast to succeed. They are shown in a multi-selection list, and every selection change is written
 * back to the print shot as an index array before the enclosing window is repainted.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.file.A03Decoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.TasseldoCurve2GraphicalResultPrintShot;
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

public class TasseldoCurve2GraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<TasseldoCurve2GraphicalResultPrintShot, Tasseldo, TasseldoResultPanel> {

	protected final JList calculationPointsList;

	
	public TasseldoCurve2GraphicalResultConfigurationPanel(TasseldoCurve2GraphicalResultPrintShot printShot) {
		super(printShot);
        
        JLabel calculationPointsLabel = new JLabel(Resource.<String>getLabel("points_calcul2"));
        
        // The decoder is read once here, so the list keeps the points that existed when the panel
        // was built.
        A03Decoder decoder = ((TasseldoResultPanel)MainFrame.getMainFrame().getResultPanel()).getA03Decoder();
        
        // The array is sized from the decoder's count and filled by index, so list position i
        // matches decoder index i and the stored indices can be resolved against the decoder
        // later.
        A03Decoder.CalculationPointResult[] calculationPoints = new A03Decoder.CalculationPointResult[decoder.getCalculationPointsCount()];
        
        for (int i=0; i<calculationPoints.length; i++) {
            calculationPoints[i] = decoder.getCalculationPoint(i);
        }
        
        calculationPointsList = new JList<A03Decoder.CalculationPointResult>(calculationPoints);
        // The new renderer wraps the list's default renderer, passed in as an argument, rather
        // than replacing it.
        calculationPointsList.setCellRenderer(new A03Decoder.CalculationPointResultCellRenderer(calculationPointsList.getCellRenderer()));
        calculationPointsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        // The saved selection is applied before the listener is attached, so restoring it does not
        // write the same indices back into the print shot.
        calculationPointsList.setSelectedIndices(printShot.getCalculationPointsIndices());
        calculationPointsList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
            	// getSelectedIndices returns indices in ascending order, for example {0, 2, 5}, no
            	// matter the order in which they were clicked.
            	TasseldoCurve2GraphicalResultConfigurationPanel.this.printShot.setCalculationPointsIndices(calculationPointsList.getSelectedIndices());
                SwingUtilities.getWindowAncestor(TasseldoCurve2GraphicalResultConfigurationPanel.this).repaint();
            }
        });
        
        JPanel panel = constructStandardPanel(calculationPointsLabel, new JScrollPane(calculationPointsList));
        add(panel);
        // The preferred size is set on the panel returned by constructStandardPanel after it has
        // been added, giving the list's scroll pane a fixed 560 by 450 area.
        panel.setPreferredSize(new Dimension(560, 450));
	}

	

}
