package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.print.printshot.PrintShot;
import com.rentatix.metier.module.Module;
import com.garralix.Resource;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;

import org.jdesktop.swingx.border.DropShadowBorder;

/**
 * Print shot configuration panel abstract class.
 * 
 * @param <P> printShot type
 * @param <M> module
 */
public abstract class ConfigurationPanel<P extends PrintShot<M>, M extends Module> extends JPanel {
	
	/** Stored printShot. */
	protected final P printShot;
	
	/** Activation check box. */
	protected final JCheckBox activationCheckBox;
	
	/**
	 * Constructor.
	 * 
	 * @param printShot printShot to configure
	 */
	public ConfigurationPanel(final P printShot) {
		
		this.printShot = printShot;
		
		// The title shows only the time of day of the shot's creation, formatted in the default
		// locale, so shots taken on different days at the same time look alike.
		this.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("edition_du_cliche_de") + " " + DateFormat.getTimeInstance().format(printShot.getCreationDate())));
		
		final JLabel activationLabel = new JLabel(Resource.getLabel("active"));
		this.activationCheckBox = new JCheckBox();
		// The check box starts from the shot's current state, so reopening the panel shows whether
		// the shot is enabled.
		this.activationCheckBox.setSelected(printShot.isEnabled());
		this.activationCheckBox.addActionListener(new ActionListener() {
			public void actionPerformed(final ActionEvent e) {
				ConfigurationPanel.this.printShot.setEnabled(ConfigurationPanel.this.activationCheckBox.isSelected());
				// The whole window is repainted so that previews elsewhere in the dialog pick up
				// the change.
				SwingUtilities.getWindowAncestor(ConfigurationPanel.this).repaint();
			}
		});
		this.add(ConfigurationPanel.constructStandardPanel(activationLabel, this.activationCheckBox));
	}
	
	/**
	 * Construct standard panel with two components connected to its sides.
	 * 
	 * @param leftComponent left component
	 * @param rightComponent right component
	 * @return standard panel
	 */
	protected static JPanel constructStandardPanel(final JComponent leftComponent, final JComponent rightComponent) {
		
		// One row with two equal columns and a 20-pixel horizontal gap: the label goes on the
		// left, the editor on the right.
		final JPanel panel = new JPanel(new GridLayout(1, 2, 20, 0));
		panel.setBorder(ConfigurationPanel.constructStandardBorder());
		// Every standard row is 560 pixels wide, the same width as the stated-object panel in the
		// graphics panels.
		panel.setPreferredSize(new Dimension(560, 35));
		panel.add(leftComponent);
		panel.add(rightComponent);
		return panel;
	}
	
	/**
	 * Construct standard panel border.
	 * 
	 * @return standard panel border
	 */
	protected static Border constructStandardBorder() {
		
		// A black drop shadow of size 5 and opacity 0.5 on all four sides, plus 3 pixels of inner
		// padding.
		return BorderFactory.createCompoundBorder(new DropShadowBorder(Color.BLACK, 5, 0.5f, 5, true, true, true, true), BorderFactory.createEmptyBorder(3, 3, 3, 3));
	}
}
