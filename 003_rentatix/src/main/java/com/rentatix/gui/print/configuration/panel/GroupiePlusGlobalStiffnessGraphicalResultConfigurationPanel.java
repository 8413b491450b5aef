/*
 * Builds the load-case selection for the global stiffness print as a single multi-select list. Its
 * rows are the module's external loads, one for each load result in the SKF decoder of the current
 * result panel. Selecting rows stores their zero-based indices in the print shot and repaints the
 * enclosing window so the preview updates.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.file.SKFDecoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GroupiePlusGlobalStiffnessGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.GroupiePlusResultPanel;
import com.rentatix.gui.resultpanel.GroupieResultPanel;
import com.rentatix.metier.module.Groupie;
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

public class GroupiePlusGlobalStiffnessGraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<GroupiePlusGlobalStiffnessGraphicalResultPrintShot, Groupie, GroupieResultPanel> {
	
	protected final JList loadList;
	

	public GroupiePlusGlobalStiffnessGraphicalResultConfigurationPanel(GroupiePlusGlobalStiffnessGraphicalResultPrintShot printShot) {
		super(printShot);

		final JLabel loadLabel = new JLabel(Resource.getLabel("cas_chargement2"));
		final SKFDecoder decoder = ((GroupiePlusResultPanel)MainFrame.getMainFrame().getResultPanel()).getSkfDecoder();
		// The length follows the decoder's result count, and row i is the module's external load
		// i, so list position i lines up with load result i.
		final Groupie.ExternalLoad[] loads = new Groupie.ExternalLoad[decoder.getLoadResultCount()];
		for (int i=0 ; i < loads.length ; i++)
			loads[i] = Groupie.MODULE.getExternalLoad(i);
		loadList = new JList(loads);
		// Rows are drawn by the result panel's external load renderer instead of the objects'
		// default text.
		loadList.setCellRenderer(new GroupiePlusResultPanel.ExternalLoadRenderer());
		loadList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Applied before the listener is registered, so the initial selection is not written back
		// to the print shot.
		loadList.setSelectedIndices(printShot.getLoadIndices());
		loadList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				GroupiePlusGlobalStiffnessGraphicalResultConfigurationPanel.this.printShot.setLoadIndices(loadList.getSelectedIndices());
				SwingUtilities.getWindowAncestor(GroupiePlusGlobalStiffnessGraphicalResultConfigurationPanel.this).repaint();
			}
		});
		
		JPanel panel = constructStandardPanel(loadLabel, new JScrollPane(loadList));
		add(panel);
		panel.setPreferredSize(new Dimension(560, 450));
	}
	
}
