/*
 * Adds image width and height rows to a result configuration panel for graphical result shots.
 * Each spinner starts at the shot's current size. Its change listener writes the new value back to
 * the shot, records a memory-amount history line through the main frame's print shot manager, and
 * repaints the enclosing window.
 */
package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GraphicalResultPrintShot;
import com.rentatix.gui.resultpanel.ResultPanel;
import com.rentatix.metier.module.Module;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import javax.swing.JLabel;
import javax.swing.JSpinner;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Graphical result configuration panel abstract class.
 * 
 * @param <P> printShot type
 * @param <M> module
 * @param <R> result panel type
 */
public abstract class GraphicalResultConfigurationPanel<P extends GraphicalResultPrintShot<M, R>, M extends Module, R extends ResultPanel> extends ResultConfigurationPanel<P, M, R> {
	
	/** Width spinner. */
	protected final JSpinner widthSpinner;
	
	/** Height spinner. */
	protected final JSpinner heightSpinner;
	
	/**
	 * Constructor.
	 * 
	 * @param printShot printShot to configure
	 */
	public GraphicalResultConfigurationPanel(final P printShot) {
		
		// Runs the superclass constructor first, so any rows it adds come before the size rows.
		super(printShot);
		
		final JLabel widthLabel = new JLabel(Resource.getLabel("largeur_image"));
		this.widthSpinner = GUIFactory.createSpinnerNum(printShot.getWidth(), 1, 2000, 1, 30);
		this.widthSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				GraphicalResultConfigurationPanel.this.printShot.setWidth((Integer) GraphicalResultConfigurationPanel.this.widthSpinner.getValue());
				MainFrame.getMainFrame().getPrintShotManager().addMemoryAmountHistoryLine();
				SwingUtilities.getWindowAncestor(GraphicalResultConfigurationPanel.this).repaint();
			}
		});
		// Disabled right after wiring, so the user cannot edit the width here; the listener then
		// fires only if code changes the value, for example through the protected field.
		this.widthSpinner.setEnabled(false);
		this.add(ConfigurationPanel.constructStandardPanel(widthLabel, this.widthSpinner));
		
		final JLabel heightLabel = new JLabel(Resource.getLabel("hauteur_image"));
		this.heightSpinner = GUIFactory.createSpinnerNum(printShot.getHeight(), 1, 2000, 1, 30);
		this.heightSpinner.addChangeListener(new ChangeListener() {
			public void stateChanged(final ChangeEvent e) {
				// The same write-back, history line and repaint as for the width, applied to the
				// height.
				GraphicalResultConfigurationPanel.this.printShot.setHeight((Integer) GraphicalResultConfigurationPanel.this.heightSpinner.getValue());
				MainFrame.getMainFrame().getPrintShotManager().addMemoryAmountHistoryLine();
				SwingUtilities.getWindowAncestor(GraphicalResultConfigurationPanel.this).repaint();
			}
		});
		this.heightSpinner.setEnabled(false);
		this.add(ConfigurationPanel.constructStandardPanel(heightLabel, this.heightSpinner));
	}
}
