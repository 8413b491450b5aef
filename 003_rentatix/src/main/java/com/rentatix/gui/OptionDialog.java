/*
 * Shows a modal options dialog where the user edits three directories and four boolean preferences
 * and saves them on OK. The constructor fills the text fields from MainFrame.getRepertoire and the
 * checkboxes from the Manager. It then lays everything out in one grid, registers this dialog as
 * listener on every button and shows itself last. actionPerformed routes each click by its source:
 * browse buttons only rewrite their own text field, OK pushes every value through
 * MainFrame.setRepertoire and setOption before disposing, and Cancel disposes without writing.
 */
package com.rentatix.gui;

import com.rentatix.metier.Manager;
import com.garralix.GUIFactory;
import com.garralix.LoggedDialog;
import com.garralix.Resource;
import com.garralix.SecureFileSystemView;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.WindowConstants;

public class OptionDialog extends LoggedDialog implements ActionListener{
	
	// implémentation du pattern mediator
	private final JTextField		_jtfRepertoireTravail;
	private final JButton 			_jbRepertoireTravail;
	private final JTextField		_jtfRepertoireOuverture;
	private final JButton			_jbRepertoireOuverture;
	private final JTextField		_jtfRepertoireSauvegarde;
	private final JButton			_jbRepertoireSauvegarde;
	private final JCheckBox			_jcbActiverAssistantNouveauProjet;
	private final JCheckBox			_jcbChargerDernierProjet;
	private final JCheckBox			_jcbDemanderSauvegardeAvantCalcul;
	private final JCheckBox			_jcbSauvegarderAvantCalcul;
	private final JButton			_jbOk;
	private final JButton			_jbAnnuler;

	private final Manager 			_manager;
	
	/**
	 * Because the dialog is modal and setVisible(true) is the final step, constructing it blocks
	 * the caller until OK, Cancel or the close box disposes it.
	 */
	OptionDialog(MainFrame fenetrePrincipale,Manager manager){
		super(fenetrePrincipale);
		
		// sauvegarde les parametres
		_manager=manager;
		
		// construit l'interface graphique
		GridBagConstraints gbc=new GridBagConstraints();
		gbc.fill=GridBagConstraints.BOTH;
		gbc.insets=new Insets(3,2,0,0);
		// Grid row counter: the directory rows use rows 0, 1 and 2, and the pre-incremented y
		// below puts the four checkboxes on rows 3 to 6.
		int y=0;
		int WEST=GridBagConstraints.WEST;
		
		Dimension dim=GUIConstants.DIM_30_20;
		
			// repertoires
			_jtfRepertoireTravail=new JTextField(MainFrame.getMainFrame().getRepertoire(2),50);
			// The three browse buttons share one resource key and size, so actionPerformed can
			// tell them apart only by object identity.
			_jbRepertoireTravail=GUIFactory.createButton("btn_suspension",null,null,dim);
			// The index read here matches the one written for the same field on OK: 0 for this
			// field, 1 for the save field, 2 for the working field.
			_jtfRepertoireOuverture=new JTextField(MainFrame.getMainFrame().getRepertoire(0),50);
			_jbRepertoireOuverture=GUIFactory.createButton("btn_suspension",null,null,dim);
			_jtfRepertoireSauvegarde=new JTextField(MainFrame.getMainFrame().getRepertoire(1),50);
			_jbRepertoireSauvegarde=GUIFactory.createButton("btn_suspension",null,null,dim);
			JPanel jpRepertoires=new JPanel(new GridBagLayout());
			// Columns: the label spans 0-1, the text field 2-4 and the browse button 5, which is
			// why the checkboxes below span all six columns.
			jpRepertoires.add(new JLabel(Resource.getLabel("repertoire_travail")),GUIFactory.buildConstraints(gbc,0,y,2,1,WEST));
			jpRepertoires.add(_jtfRepertoireTravail,GUIFactory.buildConstraints(gbc,2,y,3,1,WEST));
			jpRepertoires.add(_jbRepertoireTravail,GUIFactory.buildConstraints(gbc,5,y,1,1,WEST));
			y++;
			jpRepertoires.add(new JLabel(Resource.getLabel("repertoire_ouverture")),GUIFactory.buildConstraints(gbc,0,y,2,1,WEST));
			jpRepertoires.add(_jtfRepertoireOuverture,GUIFactory.buildConstraints(gbc,2,y,3,1,WEST));
			jpRepertoires.add(_jbRepertoireOuverture,GUIFactory.buildConstraints(gbc,5,y,1,1,WEST));
			y++;
			jpRepertoires.add(new JLabel(Resource.getLabel("repertoire_sauvegarde")),GUIFactory.buildConstraints(gbc,0,y,2,1,WEST));
			jpRepertoires.add(_jtfRepertoireSauvegarde,GUIFactory.buildConstraints(gbc,2,y,3,1,WEST));
			jpRepertoires.add(_jbRepertoireSauvegarde,GUIFactory.buildConstraints(gbc,5,y,1,1,WEST));
			_jbRepertoireTravail.addActionListener(this);
			_jbRepertoireOuverture.addActionListener(this);
			_jbRepertoireSauvegarde.addActionListener(this);

			// panel pour les checkboxes
			_jcbActiverAssistantNouveauProjet=GUIFactory.createCheckBox("activer_assistant_projet",null,manager.isAssistantNouveauRequired(),null);
			_jcbChargerDernierProjet=GUIFactory.createCheckBox("charger_dernier_projet",null,manager.isLastProjectLoadedAtStart(),null);
			_jcbDemanderSauvegardeAvantCalcul=GUIFactory.createCheckBox("demander_sauvegarde_avant_calcul",null,manager.isQuestionAvantCalcul(),null);
			_jcbSauvegarderAvantCalcul=GUIFactory.createCheckBox("sauvegarder_avant_calcul",null,manager.isSauverAvantCalcul(),null);
			jpRepertoires.add(_jcbActiverAssistantNouveauProjet,GUIFactory.buildConstraints(gbc,0,++y,6,1,WEST));
			jpRepertoires.add(_jcbChargerDernierProjet,GUIFactory.buildConstraints(gbc,0,++y,6,1,WEST));
			jpRepertoires.add(_jcbDemanderSauvegardeAvantCalcul,GUIFactory.buildConstraints(gbc,0,++y,6,1,WEST));
			jpRepertoires.add(_jcbSauvegarderAvantCalcul,GUIFactory.buildConstraints(gbc,0,++y,6,1,WEST));

			// les boutons
			dim=new Dimension(70,20);
			_jbOk=GUIFactory.createButton("btn_ok",null,null,dim);
			_jbAnnuler=GUIFactory.createButton("btn_annuler",null,null,dim);
			JPanel jpBoutons=new JPanel(new BorderLayout());
			// Cancel fills the centre and OK the east side, and jpBoutons itself sits east in
			// jpBas, so both buttons align right with OK last.
			jpBoutons.add(_jbAnnuler,BorderLayout.CENTER);
			jpBoutons.add(_jbOk,BorderLayout.EAST);
			_jbOk.addActionListener(this);
			_jbAnnuler.addActionListener(this);
		
		// rassemble le tout
		JPanel jpBas=new JPanel(new BorderLayout());
		jpBas.add(jpBoutons,BorderLayout.EAST);
		JPanel jpGlobal=new JPanel(new BorderLayout());
		jpGlobal.add(jpRepertoires,BorderLayout.CENTER);
		jpGlobal.add(jpBas,BorderLayout.SOUTH);
		getContentPane().add(jpGlobal);
		
		// parametre la fenetre
		pack();
		setLocationRelativeTo(fenetrePrincipale);
		setTitle(Resource.getLabel("configuration_options"));
		setModal(true);
		setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		setVisible(true);		
		
	}
	
	public void actionPerformed(ActionEvent e) {
		Object source=e.getSource();
		// Each chooser opens at the path currently typed in its field and accepts directories
		// only; cancelling leaves the field unchanged.
		if(source==_jbRepertoireTravail){
			// choisit le repertoire de travail
			JFileChooser jfc=new JFileChooser(_jtfRepertoireTravail.getText());

			jfc.setFileSystemView(new SecureFileSystemView());
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int choix=jfc.showOpenDialog(this);
			if(choix==JFileChooser.APPROVE_OPTION){
				_jtfRepertoireTravail.setText(jfc.getSelectedFile().getAbsolutePath());
			}
		}
		else if(source==_jbRepertoireOuverture){
			JFileChooser jfc=new JFileChooser(_jtfRepertoireOuverture.getText());

			jfc.setFileSystemView(new SecureFileSystemView());
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int choix=jfc.showOpenDialog(this);
			if(choix==JFileChooser.APPROVE_OPTION){
				_jtfRepertoireOuverture.setText(jfc.getSelectedFile().getAbsolutePath());
			}
		}
		else if(source==_jbRepertoireSauvegarde){
			JFileChooser jfc=new JFileChooser(_jtfRepertoireSauvegarde.getText());

			jfc.setFileSystemView(new SecureFileSystemView());
			jfc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
			int choix=jfc.showOpenDialog(this);
			if(choix==JFileChooser.APPROVE_OPTION){
				_jtfRepertoireSauvegarde.setText(jfc.getSelectedFile().getAbsolutePath());
			}
		}
		else if(source==_jbOk){
			// enregistre les repertoires et les options
			try{
				// If any setter throws, the calls already made keep their effect, dispose is
				// skipped and the dialog stays open behind the error message, so the user can
				// correct a path and press OK again.
				MainFrame.getMainFrame().setRepertoire(2,_jtfRepertoireTravail.getText());
				MainFrame.getMainFrame().setRepertoire(1,_jtfRepertoireSauvegarde.getText());
				MainFrame.getMainFrame().setRepertoire(0,_jtfRepertoireOuverture.getText());
				MainFrame.getMainFrame().setOption(11,_jcbActiverAssistantNouveauProjet.isSelected());
				MainFrame.getMainFrame().setOption(12,_jcbChargerDernierProjet.isSelected());
				MainFrame.getMainFrame().setOption(13,_jcbDemanderSauvegardeAvantCalcul.isSelected());
				MainFrame.getMainFrame().setOption(14,_jcbSauvegarderAvantCalcul.isSelected());
				dispose();
			}
			catch(Exception ex){
				JOptionPane.showMessageDialog(this,Resource.getLabel("erreur_survenue")+"\n"+ex.getMessage(),Resource.getLabel("erreur"),JOptionPane.ERROR_MESSAGE);
			}
		}
		else if(source==_jbAnnuler){
			// Closes without writing, so field and checkbox edits are discarded.
			dispose();
		}
	}
	
}
