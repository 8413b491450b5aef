package com.rentatix.gui.print.configuration.panel;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.TasplaqPointsCloudGraphicalResultPrintShot;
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

/**
 * Settings panel for the Tasplaq points cloud print: physical quantity and colour gradient bounds.
 * Every change is written straight into the print shot.
 */
public class TasplaqPointsCloudGraphicalResultConfigurationPanel extends GraphicalResultConfigurationPanel<TasplaqPointsCloudGraphicalResultPrintShot,Tasplaq,TasplaqResultPanel>{

	// gère le choix de la grandeur physique
	protected final GUIFactory.PJComboBox<PhysicalQuantity> physicalQuantityComboBox;
	
	// gère les bornes des couleurs
	protected final GUIFactory.PJSpinner colorsLowerBoundSpinner;
	protected final GUIFactory.PJSpinner colorsUpperBoundSpinner;
	protected final JButton resetColorsRangeButton;

	// constructeur
	public TasplaqPointsCloudGraphicalResultConfigurationPanel(TasplaqPointsCloudGraphicalResultPrintShot printShot){
		super(printShot);

		// panel gérant le choix de la grandeur physique
			// label
			JLabel physicalQuantityLabel=new JLabel(Resource.getLabel("grandeur"));
			// combo box
			PhysicalQuantity[] physicalQuantities={PhysicalQuantity.FLECHE,
												   PhysicalQuantity.MOMENT_X,
												   PhysicalQuantity.MOMENT_Y,
												   PhysicalQuantity.TASSEMENT,
												   PhysicalQuantity.REACTION,
												   PhysicalQuantity.REACTION_APPUIS_SURFACIQUES};
			physicalQuantityComboBox=GUIFactory.createComboBox(physicalQuantities);
			// The selection is set before the listener is added, so the initial value does not
			// trigger a bounds reset.
			physicalQuantityComboBox.setSelectedItem2(printShot.getPhysicalQuantity());
			physicalQuantityComboBox.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e){
					// A selection change fires both DESELECTED and SELECTED. Only SELECTED is
					// handled, so the work runs once per change.
					if(e.getStateChange()!=ItemEvent.SELECTED) return;
					
					// met à jour la grandeur et réinitialise les bornes
					TasplaqPointsCloudGraphicalResultConfigurationPanel.this.printShot.setPhysicalQuantity(physicalQuantityComboBox.getSelectedItem2());
					// resetColorsRangeButton is assigned later in the constructor. This only works
					// because the listener runs on a user action after construction has finished.
					resetColorsRangeButton.doClick();
					
					// rafraîchit l'affichage
					SwingUtilities.getWindowAncestor(TasplaqPointsCloudGraphicalResultConfigurationPanel.this).repaint();
				}
			});
			// ajout des composants au panel
			add(constructStandardPanel(physicalQuantityLabel,physicalQuantityComboBox));
			
		// borne inférieure du dégradés de couleurs
			// label
			JLabel colorsLowerBoundLabel=new JLabel(Resource.getLabel("borne_inferieure_degrade"));
			// spinner
			colorsLowerBoundSpinner=GUIFactory.createSpinnerNum(printShot.getColorsLowerBound(),
																-1e100,
																1e100,
																1,
																30,
																((TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getNumberFormatter(printShot.getPhysicalQuantity()));
			// The formatter for the spinner comes from the quantity chosen when the panel is
			// built. The reset button replaces it when the quantity changes.
			colorsLowerBoundSpinner.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					// met à jour la borne inférieure
					TasplaqPointsCloudGraphicalResultConfigurationPanel.this.printShot.setColorsLowerBound(((Double)colorsLowerBoundSpinner.getValue()).doubleValue());

					// rafraîchit l'affichage
					SwingUtilities.getWindowAncestor(TasplaqPointsCloudGraphicalResultConfigurationPanel.this).repaint();
				}
			});
			// ajout des composants au panel
			add(constructStandardPanel(colorsLowerBoundLabel,colorsLowerBoundSpinner));

		// borne supérieure du dégradés de couleurs
			// label
			JLabel colorsUpperBoundLabel=new JLabel(Resource.getLabel("borne_superieure_degrade"));
			// spinner
			colorsUpperBoundSpinner=GUIFactory.createSpinnerNum(printShot.getColorsUpperBound(),
																-1e100,
																1e100,
																1,
																30,
																((TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getNumberFormatter(printShot.getPhysicalQuantity()));
			colorsUpperBoundSpinner.addChangeListener(new ChangeListener(){
				public void stateChanged(ChangeEvent e){
					// met à jour la borne supérieure
					TasplaqPointsCloudGraphicalResultConfigurationPanel.this.printShot.setColorsUpperBound(((Double)colorsUpperBoundSpinner.getValue()).doubleValue());

					// rafraîchit l'affichage
					SwingUtilities.getWindowAncestor(TasplaqPointsCloudGraphicalResultConfigurationPanel.this).repaint();
				}
			});
			// ajout des composants au panel
			add(constructStandardPanel(colorsUpperBoundLabel,colorsUpperBoundSpinner));

		// bouton de réinitialisation des bornes des dégradés de couleurs
			// button
			resetColorsRangeButton=new JButton(Resource.getLabel("reinitialiser_bornes_degrade"));
			// Reset runs both from this button and from a quantity change. It updates the
			// formatter first, so the new bounds are shown in the new quantity's format.
			resetColorsRangeButton.addActionListener(new ActionListener(){
				public void actionPerformed(ActionEvent e){
					// recherche le format
					NumberFormatter numberFormatter=((TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getNumberFormatter(TasplaqPointsCloudGraphicalResultConfigurationPanel.this.printShot.getPhysicalQuantity());
					// applique le format aux spinner
					colorsLowerBoundSpinner.setNumberFormatter(numberFormatter);
					// Both spinners share one formatter instance.
					colorsUpperBoundSpinner.setNumberFormatter(numberFormatter);
					// recherche les nouvelles bornes
					AbstractIsovaluePanel.ColorRange range=((TasplaqResultPanel)MainFrame.getMainFrame().getResultPanel()).getIsovaluePanel().getDefaultColorRange(TasplaqPointsCloudGraphicalResultConfigurationPanel.this.printShot.getPhysicalQuantity());
					// affiche les nouvelles bornes
					colorsLowerBoundSpinner.setValue(Double.valueOf(range.getMin()));
					// Setting the values fires the change listeners, which store the bounds in the
					// print shot. The lower bound is set first, so it is stored while the old
					// upper bound is still in place.
					colorsUpperBoundSpinner.setValue(Double.valueOf(range.getMax()));
				}
				});
			// ajout des composants au panel
			add(constructStandardPanel(new JPanel(),resetColorsRangeButton));
	}	

}
