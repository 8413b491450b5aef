package com.garralix;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * <p>Cette classe s'appuye sur la classe LoggedDialog.</p>
 * <pre>
- Paramètres possibles  :
	 - Icon icone : icone d'entête du Dialog
	 - String titre : titre du Dialog
	 - String message : texte de proposition de sauvegarde par exemple
	 - String messageGarderReponse : texte de la CheckBox pour retenir la réponse
	 - String text0k : texte positif
	 - String textAnnuler : texte négatif

- Resultats  :
	 - OK_ET_CONSERVE si Ok ET case cochée
	 - ANNULER_ET_CONSERVE si Annuler ET case cochée
	 - OK_ET_OUBLIE si Ok ET case décochée
	 - ANNULER_ET_OUBLIE si Annuler ET case décochée
	 - fermer le dialog sans bouton équivaut à Annuler

- Exemple  :
	switch(DialogSouvenirReponse.showDialog( this , uneIcone, titre , msg, sauvegarderLaReponse , repOui , repNon )){
		case DialogSouvenirReponse.OK_ET_CONSERVE  :
		break;
		case DialogSouvenirReponse.OK_ET_OUBLIE    :
		break;
		case DialogSouvenirReponse.ANNULER_ET_CONSERVE  :
		break;
		case DialogSouvenirReponse.ANNULER_ET_OUBLIE    :
		default :
		break;
	}
 * </pre>
*/
public class DialogSouvenirReponse extends LoggedDialog{
	
	public final static int CLOSED_OPTION = JOptionPane.CLOSED_OPTION;
	public final static int OK_OPTION = JOptionPane.OK_OPTION;
	public final static int CANCEL_OPTION = JOptionPane.CANCEL_OPTION;
	/**
	 * Values 3 to 6 do not overlap the JOptionPane codes, so they can share a switch with them.
	 */
	public final static int OK_ET_CONSERVE     = 3;
	public final static int OK_ET_OUBLIE       = 4;
	public final static int ANNULER_ET_CONSERVE =   5;
	public final static int ANNULER_ET_OUBLIE   =   6;
	
	private boolean isChecked;
	private int rep;
	
	/**
	 * The dialog is modal, so setVisible(true) at the end of the constructor blocks until a button
	 * calls dispose or the window is closed. The constructor returns only after the user has
	 * answered.
	 */
	private DialogSouvenirReponse(Frame parent, Icon icone, String titre, String message, String messageGarderReponse, String text0k, String textAnnuler){
		super(parent,titre,true);
		// la case est cochée à l'ouverture
		isChecked = true;
		// Default answer: closing the window without a button leaves CANCEL_OPTION, which is
		// mapped to one of the ANNULER results.
		rep = CANCEL_OPTION;
		
		//Partie contenu
		this.getContentPane().setLayout(new GridBagLayout());
		
		//Construction des composants
		final JLabel jlIcone = new JLabel(icone);
		JLabel jlMessage = new JLabel(message);
		final JCheckBox jcbConserveRep = new JCheckBox(messageGarderReponse, true);
		jcbConserveRep.addItemListener(new ItemListener(){
				public void itemStateChanged(ItemEvent e) {
					// Read in showDialog once the dialog has closed.
					isChecked = jcbConserveRep.isSelected();
				}
		});
		JButton jbOk = new JButton(text0k);
		jbOk.addActionListener(new ActionListener(){
										public void actionPerformed(ActionEvent e)
										{
											rep = OK_OPTION;
											dispose();
										}
									});
									
		JButton jbAnnuler = new JButton(textAnnuler);
		jbAnnuler.addActionListener(new ActionListener(){
										public void actionPerformed(ActionEvent e) {
											rep = CANCEL_OPTION;
											dispose();
										}
									});
		
		//Marges par déaut
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(5,5,10,5); //top,left,bottom,right
		
		int alignement = GridBagConstraints.CENTER;
		
		getContentPane().add(jlIcone, GUIFactory.buildConstraints(gbc,1,1,2,2,alignement));
		getContentPane().add(jlMessage, GUIFactory.buildConstraints(gbc,3,2,6,1,alignement));
		gbc.insets = new Insets(5,40,10,5); //top,left,bottom,right
		getContentPane().add(jcbConserveRep, GUIFactory.buildConstraints(gbc, 2,4,6,1,alignement));
	
		gbc.insets = new Insets(5,40,10,5); //top,left,bottom,right
		getContentPane().add(jbOk, GUIFactory.buildConstraints(gbc,2,6,3,1,alignement));
		gbc.insets = new Insets(5,5,10,5); //top,left,bottom,right
		getContentPane().add(jbAnnuler, GUIFactory.buildConstraints(gbc,6,6,3,1,alignement));
	
		// Overridden by pack() on the next line, which sizes the dialog to its components.
		this.setSize(200,100);
		this.pack();
		this.setLocationRelativeTo(this.getParent());
		this.setResizable(false);
		
		//Affichage
		this.setVisible(true);

	}
	/**
	 	@param parent le parent du LoggedDialog
	 	@param icone : l'icone affiché
	 	@param titre : titre du dialog
	 	@param message : message affiché
	 	@param messageGarderReponse : texte de la case pour retenir la réponse
	 	@param text0k OK
	 	@param textAnnuler annuler
	 	@return OK_ET_CONSERVE, OK_ET_OUBLIE, ANNULER_ET_CONSERVE ou ANNULER_ET_OUBLIE
	 	@see  LoggedDialog
	*/
	public static int showDialog(Frame parent, Icon icone, String titre, String message, String messageGarderReponse, String text0k, String textAnnuler) {
		// Returns only after the modal dialog has closed, so rep and isChecked hold the final
		// choice here.
		DialogSouvenirReponse dsr = new DialogSouvenirReponse(parent, icone, titre, message, messageGarderReponse, text0k, textAnnuler);
		
		// Combines button and checkbox into one result. rep is always OK_OPTION or CANCEL_OPTION
		// here, so one branch always matches and the returned value is one of 3 to 6.
		if(dsr.rep == OK_OPTION && dsr.isChecked == true) dsr.rep = OK_ET_CONSERVE;
		else if(dsr.rep == OK_OPTION && dsr.isChecked == false) dsr.rep = OK_ET_OUBLIE;
		else if(dsr.rep == CANCEL_OPTION && dsr.isChecked == true) dsr.rep = ANNULER_ET_CONSERVE;
		else if(dsr.rep == CANCEL_OPTION && dsr.isChecked == false) dsr.rep = ANNULER_ET_OUBLIE;
		
		return dsr.rep;
	}
}
