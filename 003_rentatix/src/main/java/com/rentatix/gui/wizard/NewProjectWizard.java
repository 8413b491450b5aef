/*
 * A two-step dialog that collects the data for a new project and builds a Project from it. The
 * first card asks for a file path, a title, a reference number and optional comments. The second
 * card offers toggle buttons, each mapped to a fixed integer code. The Suivant button drives both
 * steps: it reads its own caption to know whether to move to the second card or to create the
 * project. The modulesChoisis list holds the codes the user has picked; checkRemplissage reads it,
 * together with the required fields, to enable or disable Suivant. The caller reads the result
 * through getProjet once the dialog has been disposed.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.gui.images.Images;
import com.rentatix.metier.LocalDatabase;
import com.rentatix.metier.Project;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.event.ChangeListenerWithArguments;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.WindowConstants;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;

/**
 * Wizard dialog whose whole flow is wired in the constructor; the only output is the Project
 * stored in _projet.
 */
public class NewProjectWizard extends Wizard {
	
	// ===============================================================
	// ================== DECLARATION DES ATTRIBUTS ==================
	// ===============================================================
	
	// PARAMETRES DE TYPE STATIC
	
	private static final String PARAMETRES_GENERAUX = "parametres_generaux";
	/**
	 * Names under which the two cards are registered in jpCard and later shown by the Suivant and
	 * Précédent handlers.
	 */
	private static final String CHOIX_MODULES = "choix_modules";
	/**
	 * Holds both steps in a CardLayout; the Suivant and Précédent handlers switch between them by
	 * card name.
	 */
	private final JPanel jpCard;
	
	// PARAMETRES DE TYPE JTEXTFIELD
	
	private final JTextField jtfFichier;
	/**
	 * Required field; checkRemplissage treats text made only of blanks as empty.
	 */
	private final JTextField jtfTitre;
	/**
	 * Required field, checked the same way as the title.
	 */
	private final JTextField jtfAffaire;
	
	// PARAMETRES DE TYPE JTEXTAREA
	
	private final JTextArea jtaCommentaires;
	
	// PARAMETRES DE TYPE JBUTTON
	
	private final JButton jbSuivant;
	/**
	 * Précédent is enabled only while the second card is shown.
	 */
	private final JButton jbPrecedent;
	/**
	 * Opens the save dialog whose result becomes the file path.
	 */
	private final JButton jbFichier;
	
	// PARAMETRES DE TYPE JTOGGLEBUTTON
	
	private final JToggleButton jtbTaspie;
	private final JToggleButton jtbPiecoef;
	private final JToggleButton jtbTasplaq;
	private final JToggleButton jtbTasneg;
	private final JToggleButton jtbTasseldo;
	private final JToggleButton jtbFondsup;
	private final JToggleButton jtbFondprof;
	private final JToggleButton jtbGroupie;
	/**
	 * The eight module buttons, in declaration order; the counting loops and the tab listener
	 * iterate over them.
	 */
	private final JToggleButton[] tabBtnsModules;
	private final JToggleButton jtbFondationsSuperficielles;
	private final JToggleButton jtbFondationsMixtes;
	private final JToggleButton jtbInclusionsRigides;
	private final JToggleButton jtbCalculsPieux;
	/**
	 * The four application buttons; they share one ButtonGroup, so at most one is selected at a
	 * time.
	 */
	private final JToggleButton[] tabBtnsAppli;
	
	//PARAMETRES DE TYPE JLABEL
	
	private final JLabel notesLabel;
	
	// PARAMETRES DE TYPE ARRAYLIST
	
	private final ArrayList<Integer> modulesChoisis;
	
	// PARAMETRES DE TYPE PROJET 
	
	private Project _projet;
	
	// PARAMETRES DE TYPE JCHECKBOX
	
	private JCheckBox useDatabaseCheckBox;
	
	// ===============================================================
	// ========== CONSTRUCTEUR + METHODES EVENEMENTIELLES ============
	// ===============================================================
	
	public NewProjectWizard() {
		// The dialog title comes from the resource label, like every visible text here.
		super(Resource.getLabel("assistant_nouveau_projet"));
		// Initial capacity 10 is only a sizing hint; the list can grow beyond it.
		this.modulesChoisis = new ArrayList<Integer>(10);
		this.jpCard = new JPanel( new CardLayout() );
		final JPanel jpParametresTotal = new JPanel( new BorderLayout() );
		final JPanel jpParametres = new JPanel( new BorderLayout() );
		final JPanel jpInfosFichier = new JPanel( new GridBagLayout() );
		jpInfosFichier.setBorder( BorderFactory.createTitledBorder( Resource.getLabel("fichier") ) );
		final JPanel jpInfosProjet = new JPanel( new GridBagLayout() );
		jpInfosProjet.setBorder( BorderFactory.createTitledBorder( Resource.getLabel("projet") ) );
		final GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets( 3, 0, 0, 0 );
		final int est = GridBagConstraints.EAST;
		final int west = GridBagConstraints.WEST;
		final JLabel jlTitrePanneau = new JLabel( Resource.getLabel("nouveau_projet") );
		jlTitrePanneau.setFont( new Font( "Tahoma", Font.PLAIN, 24 ) );
		jlTitrePanneau.setHorizontalAlignment( SwingConstants.RIGHT );
		// One listener is shared by the three required fields, so any caret move in any of them
		// re-evaluates whether Suivant may be enabled.
		final CaretListener caretListener = new CaretListener() {
			@Override
			public void caretUpdate( final CaretEvent e ) {
				checkRemplissage();
			}
		};
		final JLabel jlFichier = new JLabel( Resource.getLabel("chemin_du_fichier") + " (*) :" );
		this.jtfFichier = new JTextField( 40 );
		// The path field is not editable, so its text only changes through setText, for instance
		// after the file button is clicked.
		this.jtfFichier.setEditable( false );
		this.jtfFichier.addCaretListener( caretListener );
		this.jbFichier = GUIFactory.createButton( "btn_suspension", null, "tip_choix_fichier", null );
		this.jbFichier.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent e ) {
				// Whatever sauverSous returns becomes the path text, and the check then decides
				// whether that text counts as filled.
				NewProjectWizard.this.jtfFichier.setText( MainFrame.getMainFrame().sauverSous() );
				checkRemplissage();
			}
		} );
		final JLabel jlTitre = new JLabel( Resource.getLabel("titre_du_projet") + " (*) :" );
		jlTitre.setHorizontalAlignment( SwingConstants.LEFT );
		this.jtfTitre = new JTextField( 40 );
		this.jtfTitre.addCaretListener( caretListener );
		final JLabel jlAffaire = new JLabel( Resource.getLabel("numero_d_affaire") + " (*) :" );
		jlAffaire.setHorizontalAlignment( SwingConstants.LEFT );
		this.jtfAffaire = new JTextField( 40 );
		this.jtfAffaire.addCaretListener( caretListener );
		final JLabel jlCommentaires = new JLabel( Resource.getLabel("commentaires") + " :" );
		jlCommentaires.setHorizontalAlignment( SwingConstants.LEFT );
		this.jtaCommentaires = new JTextArea( 4, 40 );
		this.jtaCommentaires.setLineWrap( true );
		this.jtaCommentaires.setWrapStyleWord( true );
		final JScrollPane jsp = GUIFactory.createWheelFastScrollPane( this.jtaCommentaires );
		jsp.setHorizontalScrollBarPolicy( ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER );
		jsp.setVerticalScrollBarPolicy( ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED );
		jpInfosFichier.add( jlFichier, GUIFactory.buildConstraints( gbc, 0, 0, 5, 1, west ) );
		jpInfosFichier.add( this.jtfFichier, GUIFactory.buildConstraints( gbc, 5, 0, 5, 1, est ) );
		jpInfosFichier.add( this.jbFichier, GUIFactory.buildConstraints( gbc, 10, 0, 1, 1, est ) );
		jpInfosProjet.add( jlTitre, GUIFactory.buildConstraints( gbc, 0, 0, 5, 1, west ) );
		jpInfosProjet.add( this.jtfTitre, GUIFactory.buildConstraints( gbc, 5, 0, 5, 1, est ) );
		jpInfosProjet.add( jlAffaire, GUIFactory.buildConstraints( gbc, 0, 1, 5, 1, west ) );
		jpInfosProjet.add( this.jtfAffaire, GUIFactory.buildConstraints( gbc, 5, 1, 5, 1, est ) );
		jpInfosProjet.add( jlCommentaires, GUIFactory.buildConstraints( gbc, 0, 2, 5, 1, west ) );
		jpInfosProjet.add( jsp, GUIFactory.buildConstraints( gbc, 5, 2, 5, 3, est ) );
		jpParametres.add( jpInfosFichier, BorderLayout.NORTH );
		jpParametres.add( jpInfosProjet, BorderLayout.CENTER );
		jpParametresTotal.add( jlTitrePanneau, BorderLayout.NORTH );
		jpParametresTotal.add( jpParametres, BorderLayout.CENTER );
		final JPanel jpModulesAppli = new JPanel( new BorderLayout() );
		final JLabel jlTitreModules = new JLabel( Resource.getLabel("choix_des_modules") );
		jlTitreModules.setFont( new Font( "Tahoma", Font.PLAIN, 24 ) );
		jlTitreModules.setHorizontalAlignment( SwingConstants.RIGHT );
		final JPanel jpModules = new JPanel( new GridLayout( 2, 4, 20, 20 ) );
		final JPanel jpApplications = new JPanel( new GridLayout( 1, 4, 20, 20 ) );
		final JTabbedPane jtpModules = new JTabbedPane();
		jtpModules.putClientProperty( "lafwidgets.tabbedpanePreviewPainter" , new NullTabPreviewPainter() );
		jtpModules.addTab( Resource.getLabel("tab_modules"), jpModules );
		// The module grid and the application grid share one preferred size.
		final Dimension dim = new Dimension( 400, 200 );
		jpModules.setPreferredSize( dim );
		jpApplications.setPreferredSize( dim );
		this.jtbTaspie = GUIFactory.createUnderToggleButton( jpModules, Images.TASPIE.getIcon( 64 ), null, "TASPIE+", "tip_taspie" ); 
		this.jtbPiecoef = GUIFactory.createUnderToggleButton( jpModules, Images.PIECOEF.getIcon( 64 ), null, "PIECOEF+", "tip_taspie"  ); 
		this.jtbTasplaq = GUIFactory.createUnderToggleButton( jpModules, Images.TASPLAQ.getIcon( 64 ), null, "TASPLAQ", "tip_tasplaq"  ); 
		this.jtbTasneg = GUIFactory.createUnderToggleButton( jpModules, Images.TASNEG.getIcon( 64 ), null, "TASNEG", "tip_tasneg" ); 
		this.jtbTasseldo = GUIFactory.createUnderToggleButton( jpModules, Images.TASSELDO.getIcon( 64 ), null, "TASSELDO", "tip_tasseldo" ); 
		this.jtbFondsup = GUIFactory.createUnderToggleButton( jpModules, Images.FONDSUP.getIcon( 64 ), null, "FONDSUP", "tip_fondsup" ); 
		this.jtbFondprof = GUIFactory.createUnderToggleButton( jpModules, Images.FONDPROF.getIcon( 64 ), null, "FONDPROF", "tip_fondprof" ); 
		this.jtbGroupie = GUIFactory.createUnderToggleButton( jpModules, Images.GROUPIE.getIcon( 64 ), null, "GROUPIE+", "tip_groupie" ); 
		// The array order matters only for the loops; the codes themselves come from
		// toggleModules.
		this.tabBtnsModules = new JToggleButton[] {this.jtbTaspie, this.jtbPiecoef,this.jtbTasplaq, this.jtbTasneg, this.jtbTasseldo, this.jtbFondsup,
												   this.jtbFondprof,this.jtbGroupie};
		// Swing button groups keep only one member selected, which is why a click on an
		// application button replaces the list instead of adding to it.
		final ButtonGroup btnGrp = new ButtonGroup();
		this.jtbFondationsSuperficielles = GUIFactory.createToggleButton( jpApplications, btnGrp, "¯", "fondations_superficielles", null );
		this.jtbFondationsMixtes = GUIFactory.createToggleButton( jpApplications, btnGrp, "T", "fondations_mixtes", null );
		this.jtbInclusionsRigides = GUIFactory.createToggleButton( jpApplications, btnGrp, "II", "inclusions_rigides", null );
		this.jtbCalculsPieux = GUIFactory.createToggleButton( jpApplications, btnGrp, "||", "calculs_de_pieux", null );
		this.tabBtnsAppli = new JToggleButton[] {this.jtbFondationsSuperficielles, this.jtbFondationsMixtes, this.jtbInclusionsRigides,
											this.jtbCalculsPieux};
		jpModulesAppli.add( jlTitreModules, BorderLayout.NORTH );
		jpModulesAppli.add( jtpModules, BorderLayout.CENTER );
		final JPanel buttonsPanel = new JPanel( null );
		buttonsPanel.setLayout( new BoxLayout( buttonsPanel, BoxLayout.LINE_AXIS ) );
		this.jbSuivant = GUIFactory.createButton( "btn_suivant" );
		this.jbPrecedent = GUIFactory.createButton( "btn_precedent" );
		this.notesLabel = new JLabel( Resource.getLabel("ces_champs_sont_obligatoires") );
		this.useDatabaseCheckBox = new JCheckBox( Resource.getLabel("utilise_base_donnees") );
		this.useDatabaseCheckBox.setToolTipText( Resource.getLabel("tip_utilise_base_donnees") );
		buttonsPanel.add( this.notesLabel );
		buttonsPanel.add( Box.createHorizontalStrut( 20 ) );
		buttonsPanel.add( this.useDatabaseCheckBox );
		buttonsPanel.add( Box.createHorizontalStrut( 20 ) );
		buttonsPanel.add( this.jbPrecedent );
		buttonsPanel.add( Box.createHorizontalStrut( 20 ) );
		buttonsPanel.add( this.jbSuivant );
		// When the tab changes, the list is rebuilt from the buttons of the newly selected tab
		// only, so codes from the two groups are never mixed.
		jtpModules.addChangeListener( new ChangeListenerWithArguments( new Object[] {jtpModules} ) {
			@Override
			public void stateChanged( final ChangeEvent e ) {
				// The pane passed to the listener's constructor is read back as argument 0 to get
				// the selected index.
				final int index = ((JTabbedPane) this.getArgument( 0 ) ).getSelectedIndex();
				// The list is cleared first, and then each selected button is replayed through
				// toggleModules; for a module button this re-adds its code because the button is
				// selected.
				NewProjectWizard.this.modulesChoisis.clear();
				final JToggleButton[] tabToggle;
				if( index == 0 )
					tabToggle = NewProjectWizard.this.tabBtnsModules;
				else
					tabToggle = NewProjectWizard.this.tabBtnsAppli;
				for( int i = 0; i < tabToggle.length; i++ ) {
					final JToggleButton jtb = tabToggle[i];
					if( jtb.isSelected() )
						toggleModules( jtb );
				}
			}
		} );
		// Shared by all twelve toggle buttons; it updates the list and then refreshes the note and
		// the Suivant state.
		final ActionListener actionListener = new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent e ) {
				// The list has to be updated before checkRemplissage runs at the end, because the
				// check on the second step reads the list.
				toggleModules( (JToggleButton) e.getSource() );
				// The count is taken from the eight module buttons' state, not from
				// modulesChoisis, so a click on an application button still shows the module
				// count. For example, with two modules on, the note reads "2 " followed by the
				// label text.
				int selectedCount = 0;
				for( final JToggleButton toggleButton : NewProjectWizard.this.tabBtnsModules )
					if( toggleButton.isSelected() )
						selectedCount++;
				if( selectedCount == 0 )
					NewProjectWizard.this.notesLabel.setText( Resource.getLabel("veuillez_selectionner_modules") );
				else
					NewProjectWizard.this.notesLabel.setText( selectedCount + " " + Resource.getLabel("modules_selectionnes") );
				checkRemplissage();
			}
		};
		this.jtbTaspie.addActionListener( actionListener );
		this.jtbPiecoef.addActionListener( actionListener );
		this.jtbTasplaq.addActionListener( actionListener );
		this.jtbTasneg.addActionListener( actionListener );
		this.jtbTasseldo.addActionListener( actionListener );
		this.jtbFondsup.addActionListener( actionListener );
		this.jtbFondprof.addActionListener( actionListener );
		this.jtbGroupie.addActionListener( actionListener );
		this.jtbFondationsSuperficielles.addActionListener( actionListener );
		this.jtbFondationsMixtes.addActionListener( actionListener );
		this.jtbInclusionsRigides.addActionListener( actionListener );
		this.jtbCalculsPieux.addActionListener( actionListener );
		// Handles both steps; the current step is told apart by the button caption.
		this.jbSuivant.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent e ) {
				// The step is detected by comparing the caption with the btn_suivant label, so
				// this handler, the Précédent handler and checkRemplissage must all use the same
				// resource keys.
				if( NewProjectWizard.this.jbSuivant.getText().equals( Resource.getLabel("btn_suivant") ) ) {
					// Suivant is disabled first, then checkRemplissage runs after the caption
					// change and re-enables it only if the create-step rule holds.
					NewProjectWizard.this.jbSuivant.setEnabled( false );
					NewProjectWizard.this.jbPrecedent.setEnabled( true );
					int selectedCount = 0;
					for( final JToggleButton toggleButton : NewProjectWizard.this.tabBtnsModules )
						if( toggleButton.isSelected() )
							selectedCount++;
					if( selectedCount == 0 )
						NewProjectWizard.this.notesLabel.setText( Resource.getLabel("veuillez_selectionner_modules") );
					else
						NewProjectWizard.this.notesLabel.setText( selectedCount + " " + Resource.getLabel("modules_selectionnes") );
					( (CardLayout) NewProjectWizard.this.jpCard.getLayout() ).show( NewProjectWizard.this.jpCard, NewProjectWizard.CHOIX_MODULES );
					// The caption has to change before checkRemplissage runs, or the check would
					// still apply the first-step rule and ignore an empty selection.
					NewProjectWizard.this.jbSuivant.setText( Resource.getLabel("creer") );
					checkRemplissage();
				}
				else {
					// The codes are copied from the list in their current order. For example, the
					// list [1, 4] becomes {1, 4}; the single-element branch builds the same array
					// as the loop would.
					final int[] modOuAppli;
					if( NewProjectWizard.this.modulesChoisis.size() == 1 )
						modOuAppli = new int[]{ NewProjectWizard.this.modulesChoisis.get( 0 ) };
					else { 
						modOuAppli = new int[NewProjectWizard.this.modulesChoisis.size()];
						for( int i = 0; i < NewProjectWizard.this.modulesChoisis.size(); i++ )
							modOuAppli[i] = NewProjectWizard.this.modulesChoisis.get( i );
					}
					// The creation date is today's date formatted as two-digit day, two-digit
					// month and four-digit year, separated by slashes.
					NewProjectWizard.this._projet = new 
							Project( NewProjectWizard.this.jtfFichier.getText(), NewProjectWizard.this.jtfTitre.getText(), 
								NewProjectWizard.this.jtfAffaire.getText(), NewProjectWizard.this.jtaCommentaires.getText(),
								new SimpleDateFormat( "dd/MM/yyyy" ).format( new Date() ), modOuAppli, new LocalDatabase() );
					// The checkbox state is passed after construction through a separate setter.
					NewProjectWizard.this._projet.setUseDatabaseAtCreation( NewProjectWizard.this.useDatabaseCheckBox.isSelected() );
					// Disposing closes the dialog; the caller then reads the project through
					// getProjet.
					NewProjectWizard.this.dispose();
				}
			}
		} );
		// Returns to the first card and restores the first-step caption, so that the next click on
		// Suivant runs the navigation branch again.
		this.jbPrecedent.addActionListener( new ActionListener() {
			@Override
			public void actionPerformed( final ActionEvent e ) {
				NewProjectWizard.this.jbPrecedent.setEnabled( false );
				NewProjectWizard.this.jbSuivant.setEnabled( true );
				NewProjectWizard.this.jbSuivant.setText( Resource.getLabel("btn_suivant") );
				NewProjectWizard.this.notesLabel.setText( Resource.getLabel("ces_champs_sont_obligatoires") );
				( (CardLayout) NewProjectWizard.this.jpCard.getLayout() ).show( NewProjectWizard.this.jpCard, NewProjectWizard.PARAMETRES_GENERAUX );
				// The check runs after the caption reset, so only the three required fields decide
				// whether Suivant is enabled.
				checkRemplissage();
			}
		} );
		// In a CardLayout the first card added is the one shown first, so the general parameters
		// appear first.
		this.jpCard.add( jpParametresTotal, NewProjectWizard.PARAMETRES_GENERAUX );
		this.jpCard.add( jpModulesAppli, NewProjectWizard.CHOIX_MODULES );
		// Both buttons start disabled; Suivant turns on only once checkRemplissage finds the
		// required fields filled.
		this.jbPrecedent.setEnabled( false );
		this.jbSuivant.setEnabled( false );
		getContentPane().setLayout( new BoxLayout( getContentPane(), BoxLayout.PAGE_AXIS ) );
		getContentPane().add( this.jpCard );
		getContentPane().add( Box.createVerticalStrut( 2 ) );
		getContentPane().add( buttonsPanel );
		// The window is packed before resizing is locked, so it keeps the size computed from its
		// content.
		pack();
		setResizable( false );
		// If the window is closed this way, the create branch never runs and _projet stays null.
		setDefaultCloseOperation( WindowConstants.DISPOSE_ON_CLOSE );
		setLocationRelativeTo( getParent() );
		setVisible( true );
	}
	
	// ===============================================================
	// ============== METHODES UTILITAIRES DE LA CLASSE ==============
	// ===============================================================
	
	// MODULES OU INCLUSION DANS LA LISTE 
	
	private void ajoutSupprimeSuivantBouton( final JToggleButton jtb, final int code ) {
		// When the button is selected, its code is added to the end of the list. When it is not,
		// the first matching code is found by a linear scan and removed by position. For example,
		// with [1, 4] and code 4, the scan stops at index 1 and the list becomes [1]. If the code
		// is absent, a message is printed and the list is left unchanged.
		if( jtb.isSelected() )
			this.modulesChoisis.add( new Integer( code ) );
		else {
			int index = 0;
			while( index < this.modulesChoisis.size() && this.modulesChoisis.get( index ).intValue() != code ) 
				index++;
			// remove is called with an int position here, not with an Integer value.
			if( index < this.modulesChoisis.size() )
				this.modulesChoisis.remove( index );
			else
				System.out.println( "Code non trouvé dans la liste des modules choisis : aucun code de module ne sera enlevé de cette liste" );
		}		
	}
	
	/**
	 * Maps each button, by reference, to its fixed code. A module button adds or removes its own
	 * code according to its selected state. An application button replaces the whole list with its
	 * single code. A button that matches no branch leaves the list untouched.
	 */
	private void toggleModules( final JToggleButton jtb ) {
		if( jtb == this.jtbTaspie )
			ajoutSupprimeSuivantBouton( this.jtbTaspie, 1 );
		else if( jtb == this.jtbPiecoef )
			ajoutSupprimeSuivantBouton( this.jtbPiecoef, 4 );
		else if( jtb == this.jtbTasplaq )
			ajoutSupprimeSuivantBouton( this.jtbTasplaq, 2 );
		else if( jtb == this.jtbTasneg )
			ajoutSupprimeSuivantBouton( this.jtbTasneg, 3 );
		else if( jtb == this.jtbTasseldo )
			ajoutSupprimeSuivantBouton( this.jtbTasseldo, 0 );
		else if( jtb == this.jtbFondsup )
			ajoutSupprimeSuivantBouton( this.jtbFondsup, 5 );
		else if( jtb == this.jtbFondprof )
			ajoutSupprimeSuivantBouton( this.jtbFondprof, 6 );
		else if( jtb == this.jtbGroupie )
			ajoutSupprimeSuivantBouton( this.jtbGroupie, 7 );
		else if( jtb == this.jtbFondationsSuperficielles ) {
			// An application button empties the list before adding its code, so the list then
			// holds exactly one code.
			this.modulesChoisis.clear();
			this.modulesChoisis.add( 12 );
		}
		else if( jtb == this.jtbFondationsMixtes ) {
			this.modulesChoisis.clear();
			this.modulesChoisis.add( 11 );	
		}
		else if( jtb == this.jtbInclusionsRigides ) {
			this.modulesChoisis.clear();
			this.modulesChoisis.add( 10 );	
		}
		else if( jtb == this.jtbCalculsPieux ) {
			this.modulesChoisis.clear();
			this.modulesChoisis.add( 9 );	
		}
	}

	// VERIFICATION BOUTONS SUIVANT/CREER + NOTES
	
	private void checkRemplissage() {
		// The file path, title and reference number must each hold at least one character that is
		// not a blank; the comments are optional.
		final boolean champsBienRemplis = !this.jtfFichier.getText().trim().isEmpty() && !this.jtfTitre.getText().trim().isEmpty() && !this.jtfAffaire.getText().trim().isEmpty();
		// A selection is required only on the second step, where the button reads the create
		// label.
		final boolean boutonsCoches = !this.modulesChoisis.isEmpty();
		// The step is read from the caption. For example, on the second step with all three fields
		// filled but an empty list, Suivant stays disabled.
		if ( this.jbSuivant.getText().equals( Resource.getLabel("btn_suivant") ) )
			this.jbSuivant.setEnabled( champsBienRemplis );
		else
			this.jbSuivant.setEnabled( champsBienRemplis && boutonsCoches);
	}
	
	// ===============================================================
	// ====================== GETTERS DE LA CLASSE ===================
	// ===============================================================
	
	public Project getProjet() {
		// Returns null unless the user completed the create step.
		return this._projet;
	}
}
