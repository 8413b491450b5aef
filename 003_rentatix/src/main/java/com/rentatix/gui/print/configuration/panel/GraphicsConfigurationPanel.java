/*
 * Builds the print configuration rows for a graphics print shot of one module. After the
 * activation row come disabled width and height spinners, then a combo box choosing which open
 * data panel tab is attached to the shot. Last is a grid with one visibility checkbox per object
 * of the shot. Picking another tab sets the shot's data panel and rebuilds the grid. Tabs are
 * found by scanning the main frame's module tabs panel for an exact class match, so the combo
 * contents and labels depend on which tabs are open.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.InputPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.metier.module.Module;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.SmartListCellRenderer;
import com.garralix.event.ChangeListenerWithArguments;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Graphics configuration panel abstract class.
 * 
 * @param <P> printShot type
 * @param <M> module
 */
public abstract class GraphicsConfigurationPanel<P extends GraphicsPrintShot<M>, M extends Module> extends ConfigurationPanel<P, M> {
	
	/** Width spinner. */
	protected final JSpinner widthSpinner;
	
	/** Height spinner. */
	protected final JSpinner heightSpinner;
	
	/** Panel data combo box. */
	protected final GUIFactory.PJComboBox<Class<DataPanel<M, ?>>> panelDataComboBox;
	
	/** Stated RentatixObject panel. */
	protected final JPanel statedRentatixObjectPanel;
	
	/**
	 * Constructor.
	 * 
	 * @param printShot printShot to configure
	 * @param module module
	 */
	protected GraphicsConfigurationPanel(final P printShot, final M module) {
		
		super(printShot);
		
		final JLabel widthLabel = new JLabel(Resource.getLabel("largeur_image"));
		// Seeded from the shot's width; changes are written back, logged as a memory-amount
		// history line and repainted. The spinner is then disabled, so only code can change it,
		// and the height spinner works the same way.
		this.widthSpinner = GUIFactory.createSpinnerNum(printShot.getWidth(), 1, 2000, 1, 30);
		this.widthSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent changeEvent) {
				GraphicsConfigurationPanel.this.printShot.setWidth((Integer) GraphicsConfigurationPanel.this.widthSpinner.getValue());
				MainFrame.getMainFrame().getPrintShotManager().addMemoryAmountHistoryLine();
				SwingUtilities.getWindowAncestor(GraphicsConfigurationPanel.this).repaint();
			}
		});
		this.widthSpinner.setEnabled(false);
		this.add(ConfigurationPanel.constructStandardPanel(widthLabel, this.widthSpinner));
		
		final JLabel heightLabel = new JLabel(Resource.getLabel("hauteur_image"));
		this.heightSpinner = GUIFactory.createSpinnerNum(printShot.getHeight(), 1, 2000, 1, 30);
		this.heightSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent changeEvent) {
				GraphicsConfigurationPanel.this.printShot.setHeight((Integer) GraphicsConfigurationPanel.this.heightSpinner.getValue());
				MainFrame.getMainFrame().getPrintShotManager().addMemoryAmountHistoryLine();
				SwingUtilities.getWindowAncestor(GraphicsConfigurationPanel.this).repaint();
			}
		});
		this.heightSpinner.setEnabled(false);
		this.add(ConfigurationPanel.constructStandardPanel(heightLabel, this.heightSpinner));
		
		final JLabel panelDataLabel = new JLabel(Resource.getLabel("onglet_associe"));
		Class<DataPanel<M, ?>>[] classes = InputPanel.getDataPanelClassesForModule(module);
		final ArrayList<Class<DataPanel<M, ?>>> filteredClassesList = new ArrayList<Class<DataPanel<M, ?>>>();
		// Keeps only classes that have a tab open right now, since getPanelDataInstanceFromClass
		// returns null for the rest. Selecting one of those would hand the shot a null data panel.
		// With three classes for the module and two of them open, the combo box lists two.
		for (final Class<DataPanel<M, ?>> clazz : classes) {
			if (this.getPanelDataInstanceFromClass(clazz) != null) {
				filteredClassesList.add(clazz);
			}
		}
		// A generic array cannot be created directly, so the raw Class[] is converted unchecked,
		// reusing the classes variable.
		classes = filteredClassesList.toArray(new Class[filteredClassesList.size()]);
		this.panelDataComboBox = GUIFactory.createComboBox(classes);
		this.panelDataComboBox.setRenderer(new SmartListCellRenderer<Class<DataPanel<M, ?>>>(this.panelDataComboBox.getRenderer()) {
			@Override
			protected void getListCellComponent(final JList list, final JLabel label, final Class<DataPanel<M, ?>> value, final int index, final boolean isSelected, final boolean cellHasFocus) {
				// Labels each entry with the title of the first open tab of that exact class. If
				// none is open any more, for example a tab closed after this panel was built, it
				// shows "Tab " plus the list index.
				boolean found = false;
				for (int i = 0; i < MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getTabCount(); i++) {
					if (MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(i).getClass().equals(value)) {
						label.setText(MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(i).getTitle());
						found = true;
						break;
					}
				}
				if (!found) {
					label.setText("Tab " + index);
				}
			}
		});
		// The selection is made before the item listener is added, so setting the initial value
		// does not call setDataPanel or rebuild the object grid.
		this.panelDataComboBox.setSelectedItem2((Class<DataPanel<M, ?>>) printShot.getDataPanel().getClass());
		this.panelDataComboBox.addItemListener(new ItemListener() {
			public void itemStateChanged(final ItemEvent e) {
				// A selection change also fires a DESELECTED event for the old item; returning
				// early makes the update run once per change.
				if (e.getStateChange() != ItemEvent.SELECTED) {
					return;
				}
				GraphicsConfigurationPanel.this.printShot.setDataPanel(GraphicsConfigurationPanel.this.getPanelDataInstanceFromClass((Class<DataPanel<M, ?>>) GraphicsConfigurationPanel.this.panelDataComboBox.getSelectedItem2()));
				GraphicsConfigurationPanel.this.updateStatedRentatixObjectPanel();
				SwingUtilities.getWindowAncestor(GraphicsConfigurationPanel.this).repaint();
			}
		});
		this.add(ConfigurationPanel.constructStandardPanel(panelDataLabel, this.panelDataComboBox));
		
		// The null layout is only temporary; updateStatedRentatixObjectPanel installs a grid layout.
		this.statedRentatixObjectPanel = new JPanel(null);
		this.statedRentatixObjectPanel.setBorder(ConfigurationPanel.constructStandardBorder());
		this.updateStatedRentatixObjectPanel();
		this.add(this.statedRentatixObjectPanel);
	}
	
	/**
	 * Update stated RentatixObject panel.
	 */
	protected void updateStatedRentatixObjectPanel() {
		
		// Every call discards the old rows and their listeners and builds fresh ones from the
		// shot's current objects.
		this.statedRentatixObjectPanel.removeAll();
		
		final ArrayList<com.rentatix.gui.print.printshot.GraphicsPrintShot.StatedRentatixObject> objects = this.printShot.getObjects();
		
		this.statedRentatixObjectPanel.setLayout(new GridLayout(objects.size(), 2, 20, 10));
		// Height gives 23 pixels per row plus 6: four objects give 4 * 23 + 6 = 98. With no
		// objects the grid gets zero rows, which GridLayout treats as unbounded, and the height is
		// 6.
		this.statedRentatixObjectPanel.setPreferredSize(new Dimension(560, objects.size() * 23 + 6));
		for (int i = 0; i < objects.size(); i++) {
			this.statedRentatixObjectPanel.add(new JLabel(objects.get(i).getRentatixObject().getName()));
			final JCheckBox statedRentatixObjectCheckBox = new JCheckBox();
			statedRentatixObjectCheckBox.setSelected(objects.get(i).isVisible());
			// The checkbox, shot and object are read back by position 0, 1 and 2, so this array
			// order must match the casts below. A button's ChangeListener fires on every model
			// change, including rollover and press, so the state is set several times per click
			// from the current isSelected value.
			statedRentatixObjectCheckBox.addChangeListener(new ChangeListenerWithArguments(new Object[] { statedRentatixObjectCheckBox, GraphicsConfigurationPanel.this.printShot, objects.get(i) }) {
				@Override
				public void stateChanged(final ChangeEvent e) {
					final JCheckBox statedRentatixObjectCheckBox = (JCheckBox) this.getArgument(0);
					final GraphicsPrintShot<M> graphicsPrintShot = (GraphicsPrintShot<M>) this.getArgument(1);
					final com.rentatix.gui.print.printshot.GraphicsPrintShot.StatedRentatixObject statedRentatixObject = (com.rentatix.gui.print.printshot.GraphicsPrintShot.StatedRentatixObject) this.getArgument(2);
					graphicsPrintShot.setRentatixObjectState(statedRentatixObject.getRentatixObject(), statedRentatixObjectCheckBox.isSelected());
					SwingUtilities.getWindowAncestor(GraphicsConfigurationPanel.this).repaint();
				}
			});
			this.statedRentatixObjectPanel.add(statedRentatixObjectCheckBox);
		}
		
		// Revalidates this whole panel rather than only the grid, because the grid's preferred
		// height has changed.
		this.revalidate();
	}
	
	/**
	 * Get panel data instance from class.
	 * 
	 * @param panelDataClass panel data class
	 * @return panel data instance
	 */
	protected DataPanel<M, ?> getPanelDataInstanceFromClass(final Class<DataPanel<M, ?>> panelDataClass) {
		
		// Linear scan over the open tabs with exact class equality, so a subclass instance does
		// not match; returns the first hit, or null when nothing matches.
		for (int i = 0; i < MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getTabCount(); i++) {
			if (MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(i).getClass().equals(panelDataClass)) {
				return MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getDataPanelAt(i);
			}
		}
		
		return null;
	}
}
