package com.rentatix.gui.print.printshot;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.DataPanel;
import com.rentatix.gui.print.configuration.panel.FondsupGraphicsConfigurationPanel;
import com.rentatix.metier.module.Fondsup;

import java.awt.Component;

/**
 * Cette classe permet de stocker l'état d'une image bitmap provenant de la fenêtre graphique associée au module Fondsup.
 */
public class FondsupGraphicsPrintShot extends GraphicsPrintShot<Fondsup> {
	
	/**
	 * Constructeur (public)
	 * Construit l'objet, avec l'image bitmap de la fenêtre graphique de Rentatix.
	 * 
	 * @param panelData Le panneau de données associé à l'outil graphique de la fenêtre graphique.
	 */
	
	public FondsupGraphicsPrintShot(DataPanel<Fondsup, ? extends DataPanel<Fondsup, ?>> panelData) {
		// The image is read from the main frame's graphical panel when the print shot is built.
		super(MainFrame.getMainFrame().getGraphicalPanel().getImage(), Fondsup.MODULE, panelData);
	}

	public Component getConfigurationPanel() {
		return new FondsupGraphicsConfigurationPanel(this);
	}
}
