/*
 * Builds the print settings form for the axial behavior graphic: load cases, an optional pile
 * family, and piles. Each control writes its selection into the print shot and repaints the
 * enclosing window so the preview matches. Load cases are numbered from the GP01 decoder's result
 * count. The pile rows depend on the print shot's available piles, which change with the chosen
 * family. A family change swaps the pile model under the refreshing flag, so the pile listener
 * does not record the intermediate selections.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.file.GP01Decoder;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GroupiePlusAxialBehaviorGraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.GroupiePlusResultPanel;
import com.rentatix.metier.module.Groupie;
import com.garralix.Resource;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractListModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<GroupiePlusAxialBehaviorGraphicalResultPrintShot, Groupie, GroupiePlusResultPanel> {
	
	private final JList loadList;
	private final JList pileList;
	private final JComboBox familyComboBox;
	
	/**
	 * True only inside the family listener, while the pile list is cleared, remodelled and
	 * reselected.
	 */
	private boolean refreshing = false;
	

	public GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel(GroupiePlusAxialBehaviorGraphicalResultPrintShot printShot) {
		super(printShot);
		
		GP01Decoder decoder = ((GroupiePlusResultPanel)MainFrame.getMainFrame().getResultPanel()).getGp01Decoder();
		
		// Gestion des cas de chargement
		final JLabel loadLabel = new JLabel(Resource.getLabel("cas_chargement2"));
		// One row per load result, labelled from 1: four results give rows 1 to 4 and stored
		// indices 0 to 3.
		final Integer[] integers = new Integer[decoder.getLoadResultCount()];
		for (int i=0 ; i < integers.length ; i++)
			integers[i] = new Integer(i+1);
		loadList = new JList(integers);
		loadList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Called before the listener is added, so restoring the saved selection does not echo back
		// into the print shot.
		loadList.setSelectedIndices(printShot.getLoadIndices());
		loadList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel.this.printShot.setLoadIndices(loadList.getSelectedIndices());
				SwingUtilities.getWindowAncestor(GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel.this).repaint();
			}
		});
		
		JPanel panel = constructStandardPanel(loadLabel, new JScrollPane(loadList));
		panel.setPreferredSize(new Dimension(560, 220));
		add(panel);
		
		// Gestion des familles
		final JLabel familyLabel = new JLabel(Resource.getLabel("familles"));
		familyComboBox = GroupiePlusResultPanel.getFamilyComboBox();
		// Index 0 of the combo means all families (null); any other index i maps to module family
		// i - 1.
		if (printShot.getFamily() == null)
			familyComboBox.setSelectedIndex(0);
		else
			familyComboBox.setSelectedIndex(Groupie.MODULE.getFamilyIndex(printShot.getFamily())+1);
		familyComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Each change fires a DESELECTED event for the old item as well as SELECTED for
				// the new one; the first is skipped so the rebuild runs once.
				if (e.getStateChange() == ItemEvent.DESELECTED)
					return;
				if (familyComboBox.getSelectedIndex() == 0)
					GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel.this.printShot.setFamily(null);
				else
					GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel.this.printShot.setFamily(Groupie.MODULE.getFamily(familyComboBox.getSelectedIndex()-1));
				
				// Guards the pile listener: otherwise clearSelection would store an empty
				// selection, and the following setSelectedIndices would read that empty array
				// back.
				refreshing = true;
				pileList.clearSelection();
				
				// A live model over the print shot's available piles, shown one-based; the
				// enclosing scroll pane is revalidated afterwards so its scroll bars match the new
				// length.
				pileList.setModel(new AbstractListModel() {
					@Override
					public int getSize() {
						return GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel.this.printShot.getAvailablePiles().length;
					}
					@Override
					public Object getElementAt(int index) {
						return GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel.this.printShot.getAvailablePiles()[index]+1;
					}
				});
				
				((JScrollPane)pileList.getParent().getParent()).revalidate();

				// Reselects by list position; the stored indices are not pile numbers.
				pileList.setSelectedIndices(GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel.this.printShot.getPileIndices());
				
				refreshing = false;
				SwingUtilities.getWindowAncestor(GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel.this).repaint();
			}
		});
		panel = constructStandardPanel(familyLabel, familyComboBox);
		// Outside advanced mode the family panel is never added, so the family stays as the print
		// shot had it.
		if (Groupie.MODULE.isAdvancedMode())
			add(panel);

		// Gestion des pieux
		final JLabel pileLabel = new JLabel(Resource.getLabel("pieux"));
		// Available pile numbers are zero-based and displayed plus one: {1, 2, 5} shows 2, 3, 6,
		// and picking "6" stores position 2.
		final Integer[] integers2 = new Integer[printShot.getAvailablePiles().length];
		for (int i=0 ; i < integers2.length ; i++)
			integers2[i] = printShot.getAvailablePiles()[i]+1;
		pileList = new JList(integers2);
		pileList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		pileList.setSelectedIndices(printShot.getPileIndices());
		pileList.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			@Override
			public void valueChanged(ListSelectionEvent e) {
				// Skips events caused by the rebuild in the family listener.
				if (refreshing)
					return;
				GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel.this.printShot.setPileIndices(pileList.getSelectedIndices());
				SwingUtilities.getWindowAncestor(GroupiePlusAxialBehaviorGraphicalResultConfigurationPanel.this).repaint();
			}
		});
		
		panel = constructStandardPanel(pileLabel, new JScrollPane(pileList));
		panel.setPreferredSize(new Dimension(560, 220));
		add(panel);
	}

	
}
