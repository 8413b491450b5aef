/*
 * Dialog that takes thickness, Young's modulus and Poisson's ratio for an upper and a lower layer,
 * plus a bonded or sliding interface, and reduces them to one equivalent homogeneous layer that
 * can be pushed into a row of the owning plate data panel. Any spinner change or interface switch
 * runs updateHomogenizedParameters, which writes formatted results into read-only text fields,
 * then updateApplyButton, which parses those same texts back to decide whether a transfer is
 * allowed. The apply handler parses the texts again instead of keeping the doubles, so the
 * displayed strings are what gets transferred. Constructing the wizard builds it, computes once
 * and shows it.
 */
package com.rentatix.gui.wizard;

import static com.garralix.GUIFactory.DECIMAL_FORMATTER_00;
import static com.garralix.GUIFactory.SCIENTIFIC_FORMATTER_00E00;
import static com.garralix.GUIFactory.buildConstraints;
import static com.garralix.GUIFactory.createButton;
import static com.garralix.GUIFactory.createComboBox;
import static com.garralix.GUIFactory.createSpinnerNum;

import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.datapanel.TasplaqPlateDataPanel;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class CompositeSectionWizard extends Wizard
{
	/**
	 * Localized labels for the two interface choices; the bonded label is compared by equals
	 * against the combo selection to pick the formulas and to show the neutral-axis row, so the
	 * combo items must be these same strings.
	 */
	private final static String _COLLE = Resource.getLabel("colle");
	private final static String _GLISSANT = Resource.getLabel("glissant");
	
	/**
	 * Lower-layer inputs, the index-2 values in the formulas; every change recomputes the results.
	 */
	private final JSpinner _jsInfEpaisseur;
	private final JSpinner _jsInfYoung;
	private final JSpinner _jsInfPoisson;
	
	/**
	 * Upper-layer inputs, the index-1 values in the formulas.
	 */
	private final JSpinner _jsSupEpaisseur;
	private final JSpinner _jsSupYoung;
	private final JSpinner _jsSupPoisson;
	
	private final GUIFactory.PJComboBox<String> _jcbInterface;
	
	/**
	 * Neutral-axis label and value are shown only for the bonded interface; in the sliding case
	 * the computed axis stays at zero.
	 */
	private final JLabel _jlAxeNeutre;
	private final JTextField _jtfAxeNeutre;
	
	/**
	 * Read-only result fields; their text is the only place the computed values are kept, and both
	 * updateApplyButton and the apply handler parse them back.
	 */
	private final JTextField _jtfProduitInertieEquivalent;
	
	private final JTextField _jtfModuleEquivalent;
	
	private final JTextField _jtfEpaisseurEquivalente;
	
	private final JTextField _jtfPoissonEquivalent;
	
	/**
	 * Destination list: index 0 means nowhere, indexes 1..n target existing rows 0..n-1 of the
	 * panel, and the last entry creates a new row; it is rebuilt after each new-row transfer.
	 */
	private GUIFactory.PJComboBox<String> _jcbTransfertVers;
	
	private final JButton _jbAppliquer;
	private final JButton _jbFermer;
	
	/**
	 * Owning data panel that receives the transferred values through its assistant methods.
	 */
	private final TasplaqPlateDataPanel _panel;
	
	/**
	 * nombreLignes is the parent's current row count, used only to size the destination list.
	 */
	public CompositeSectionWizard(TasplaqPlateDataPanel parent, int nombreLignes)
	{
		super(Resource.getLabel("titre_assistant_calcul_section_mixte"));
		getContentPane().setLayout(new BorderLayout());
		
		// Le panel en panneau du parent
		_panel = parent;
		
		// Contrainte générique
		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(3,5,3,5);
		
		int y = 0;
		int west = GridBagConstraints.WEST;
		int centre = GridBagConstraints.CENTER;
		
		// =================================================================
		// N O R T H ==================================================== NO R
		// =================================================================
		
		JPanel jpHaut = new JPanel(new GridLayout(2,1));
		
		// Dimensions
		int dimPetit = 70;
		int dimGrand = 90;
		
		// =============================================== NO R | Jeu de données 
		
		JPanel jpDonnees = new JPanel(new GridBagLayout());
		jpDonnees.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("donnees_couches_homogeneiser")));
		
		JLabel jlEpaisseur = new JLabel(Resource.getLabel("epaisseur"));
		JLabel jlModule = new JLabel(Resource.getLabel("module_young"));
		JLabel jlPoisson = new JLabel(Resource.getLabel("coefficient_poisson"));
		
		JLabel jlCoucheSup = new JLabel(Resource.getLabel("couche_superieure"));
		_jsSupEpaisseur = createSpinnerNum(0, 0, 100, 0.5, dimPetit, DECIMAL_FORMATTER_00);
		_jsSupYoung = createSpinnerNum(0, 0, 1E9, 1E3, dimGrand, SCIENTIFIC_FORMATTER_00E00);
		_jsSupPoisson = createSpinnerNum(0, 0, 1, 0.1, dimPetit, DECIMAL_FORMATTER_00);
		
		JLabel jlCoucheInf = new JLabel(Resource.getLabel("couche_inferieure"));
		_jsInfEpaisseur = createSpinnerNum(0, 0, 100, 0.5, dimPetit, DECIMAL_FORMATTER_00);
		_jsInfYoung = createSpinnerNum(0, 0, 1E9, 1E3, dimGrand, SCIENTIFIC_FORMATTER_00E00);
		_jsInfPoisson = createSpinnerNum(0, 0, 1, 0.1, dimPetit, DECIMAL_FORMATTER_00);
		
		// Ajouter les composants
		jpDonnees.add(jlEpaisseur, buildConstraints(gbc, 1, y ,1 ,1 , centre));
		jpDonnees.add(jlModule, buildConstraints(gbc, 2, y ,1 ,1 , centre));
		jpDonnees.add(jlPoisson, buildConstraints(gbc, 3, y ,1 ,1 , centre));
		
		y++;
		jpDonnees.add(jlCoucheSup, buildConstraints(gbc, 0, y ,1 ,1 , centre));
		jpDonnees.add(_jsSupEpaisseur, buildConstraints(gbc, 1, y ,1 ,1 , centre));
		jpDonnees.add(_jsSupYoung, buildConstraints(gbc, 2, y ,1 ,1 , centre));
		jpDonnees.add(_jsSupPoisson, buildConstraints(gbc, 3, y ,1 ,1 , centre));

		y++;
		jpDonnees.add(jlCoucheInf, buildConstraints(gbc, 0, y ,1 ,1 , centre));
		jpDonnees.add(_jsInfEpaisseur, buildConstraints(gbc, 1, y ,1 ,1 , centre));
		jpDonnees.add(_jsInfYoung, buildConstraints(gbc, 2, y ,1 ,1 , centre));
		jpDonnees.add(_jsInfPoisson, buildConstraints(gbc, 3, y ,1 ,1 , centre));
		
		// ===================================== N O R T H | Interfaces entre couches
		
		y = 0;
		
		JPanel jpInterfaces = new JPanel(new GridBagLayout());
		jpInterfaces.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("interface_entre_couches")));
		
		String[] interfaces = new String[]{_COLLE,_GLISSANT};
		_jcbInterface = createComboBox(interfaces);
		_jcbInterface.setPreferredSize(new Dimension(90, 20));
		// Shows the neutral-axis row only for the bonded interface, then recomputes before
		// re-checking the button, because the check parses the freshly written result text.
		_jcbInterface.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				// Cacher ou montrer la paramètre axe neutre en fonction de la liaison
				_jlAxeNeutre.setVisible(_jcbInterface.getSelectedItem2().equals(_COLLE));
				_jtfAxeNeutre.setVisible(_jcbInterface.getSelectedItem2().equals(_COLLE));
				
				// Nouveau calcul
				updateHomogenizedParameters();
				updateApplyButton();
			}
		});
		
		jpInterfaces.add(_jcbInterface, buildConstraints(gbc, 0, y ,1 ,1 , centre));
		
		jpHaut.add(jpDonnees);
		jpHaut.add(jpInterfaces);
		
		// =================================================================
		// C E N T E R ================================================== CE N
		// =================================================================
		
		y = 0;
		
		JPanel jpParametres = new JPanel(new GridBagLayout());
		jpParametres.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_homogeneises")));
		
		_jlAxeNeutre = new JLabel(Resource.getLabel("axe_neutre"));
		String val;
		try
		{
			// valueToString declares ParseException, so each result field falls back to the text
			// "0" as its initial value.
			val = DECIMAL_FORMATTER_00.valueToString(0.0);
		}
		catch (ParseException e)
		{
			val = "0";
		}
		_jtfAxeNeutre = new JTextField(val, 9);
		_jtfAxeNeutre.setHorizontalAlignment(JTextField.CENTER);
		_jtfAxeNeutre.setEditable(false);
		
		JLabel jlProduitInertieEquivalent = new JLabel(Resource.getLabel("produit_inertie_equivalent"));
		try
		{
			val = SCIENTIFIC_FORMATTER_00E00.valueToString(0.0);
		}
		catch (ParseException e)
		{
			val = "0";
		}
		_jtfProduitInertieEquivalent = new JTextField(val, 9);
		_jtfProduitInertieEquivalent.setHorizontalAlignment(JTextField.CENTER);
		_jtfProduitInertieEquivalent.setEditable(false);
		
		JLabel jlModuleEquivalent = new JLabel(Resource.getLabel("module_equivalent"));
		try
		{
			val = SCIENTIFIC_FORMATTER_00E00.valueToString(0.0);
		}
		catch (ParseException e)
		{
			val = "0";
		}
		_jtfModuleEquivalent = new JTextField(val, 9);
		_jtfModuleEquivalent.setHorizontalAlignment(JTextField.CENTER);
		_jtfModuleEquivalent.setEditable(false);
		
		JLabel jlEpaisseurEquivalente = new JLabel(Resource.getLabel("epaisseur_equivalente"));
		try
		{
			val = DECIMAL_FORMATTER_00.valueToString(0.0);
		}
		catch (ParseException e)
		{
			val = "0";
		}
		_jtfEpaisseurEquivalente = new JTextField(val, 9);
		_jtfEpaisseurEquivalente.setHorizontalAlignment(JTextField.CENTER);
		_jtfEpaisseurEquivalente.setEditable(false);
		
		JLabel jlPoissonEquivalent = new JLabel(Resource.getLabel("coeff_poisson_equivalent"));
		try
		{
			val = DECIMAL_FORMATTER_00.valueToString(0.0);
		}
		catch (ParseException e)
		{
			val = "0";
		}
		_jtfPoissonEquivalent = new JTextField(val, 9);
		_jtfPoissonEquivalent.setHorizontalAlignment(JTextField.CENTER);
		_jtfPoissonEquivalent.setEditable(false);
		
		// Ajouter les composants
		jpParametres.add(_jlAxeNeutre, buildConstraints(gbc, 0, y ,2 ,1 , west));
		jpParametres.add(_jtfAxeNeutre, buildConstraints(gbc, 2, y ,1 ,1 , centre));
		
		y++;
		jpParametres.add(jlProduitInertieEquivalent, buildConstraints(gbc, 0, y ,2 ,1 , west));
		jpParametres.add(_jtfProduitInertieEquivalent, buildConstraints(gbc, 2, y ,1 ,1 , centre));
		
		y++;
		jpParametres.add(jlModuleEquivalent, buildConstraints(gbc, 0, y ,2 ,1 , west));
		jpParametres.add(_jtfModuleEquivalent, buildConstraints(gbc, 2, y ,1 ,1 , centre));

		y++;
		jpParametres.add(jlEpaisseurEquivalente, buildConstraints(gbc, 0, y ,2 ,1 , west));
		jpParametres.add(_jtfEpaisseurEquivalente, buildConstraints(gbc, 2, y ,1 ,1 , centre));
		
		y++;
		jpParametres.add(jlPoissonEquivalent, buildConstraints(gbc, 0, y ,2 ,1 , west));
		jpParametres.add(_jtfPoissonEquivalent, buildConstraints(gbc, 2, y ,1 ,1 , centre));
		
		// =================================================================
		// S O U T H ==================================================== SO U
		// =================================================================
		
		JPanel jpBas = new JPanel(new GridLayout(2,1));
		
		// ================================================ SO U | Transfert de données
		
		y = 0;
		
		JPanel jpTransfert = new JPanel(new GridBagLayout());
		
		JLabel jlTransfererVers = new JLabel(Resource.getLabel("transferer_valeurs_vers"));
		_jcbTransfertVers = createComboBox(getLignesComboTransfert(nombreLignes));
		// Changing the destination only changes whether applying is allowed; index 0 (nowhere)
		// disables it.
		_jcbTransfertVers.addItemListener(new ItemListener()
		{
			@Override
			public void itemStateChanged(ItemEvent e)
			{
				updateApplyButton();
			}
		});
		_jbAppliquer = createButton("appliquer");
		_jbAppliquer.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				// Module équivalent
				double moduleEquivalent;
				// Values come back from the result fields' text, so what is transferred matches
				// what is displayed; a parse failure yields NaN, a case in which updateApplyButton
				// leaves the button disabled.
				try
				{
					moduleEquivalent = (Double)SCIENTIFIC_FORMATTER_00E00.stringToValue(_jtfModuleEquivalent.getText());
				}
				catch (ParseException ex)
				{
					moduleEquivalent = Double.NaN;
				}
				
				// Epaisseur équivalente
				double epaisseurEquivalente;
				try
				{
					epaisseurEquivalente = (Double)SCIENTIFIC_FORMATTER_00E00.stringToValue(_jtfEpaisseurEquivalente.getText());
				}
				catch (ParseException ex)
				{
					epaisseurEquivalente = Double.NaN;
				}
				
				// Coefficient de Poisson
				double poissonEquivalent; 
				try
				{
					poissonEquivalent = (Double)DECIMAL_FORMATTER_00.stringToValue(_jtfPoissonEquivalent.getText());
				}
				catch (ParseException ex)
				{
					poissonEquivalent = Double.NaN;
				}
				
				// Transfert selon l'index sélectionné
				if (_jcbTransfertVers.getSelectedIndex() == _jcbTransfertVers.getItemCount()-1)
				{
					// Transférer dans une nouvelle ligne
					int numRow = _panel.createNewRowFromAssistant(CompositeSectionWizard.this,
																   moduleEquivalent,
																   poissonEquivalent,
																   epaisseurEquivalente);
					
					// Rafraichir la combo comprenant maintenant une nouvelle ligne
					((DefaultComboBoxModel)_jcbTransfertVers.getModel()).removeAllElements();
					String[] lignes = getLignesComboTransfert(numRow);
					for (int i=0; i<lignes.length; i++)
						((DefaultComboBoxModel)_jcbTransfertVers.getModel()).addElement(lignes[i]);
				}
				else
				{
					// Transférer dans une ligne déjà existante
					_panel.modifyRowFromAssistant(CompositeSectionWizard.this,
												   _jcbTransfertVers.getSelectedIndex()-1,
												   moduleEquivalent,
												   poissonEquivalent,
												   epaisseurEquivalente);
				}

			}
		});
		// Starts disabled; the updateApplyButton call at the end of the constructor sets the real
		// state.
		_jbAppliquer.setEnabled(false);
		
		jpTransfert.add(jlTransfererVers, buildConstraints(gbc, 0, y ,2 ,1 , west));
		jpTransfert.add(_jcbTransfertVers, buildConstraints(gbc, 2, y ,1 ,1 , centre));
		jpTransfert.add(_jbAppliquer, buildConstraints(gbc, 3, y ,1 ,1 , centre));
		
		// ========================================================= SO U | Quitter
		
		JPanel jpBouton = new JPanel(new BorderLayout());
		
		// Closing only disposes the window; nothing is transferred.
		_jbFermer = createButton("menu_fermer",null,null,GUIConstants.DIM_67_20);
		_jbFermer.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				dispose();
			}
		});
		
		jpBouton.add(_jbFermer,BorderLayout.EAST);
		
		// Ajouter les composants
		jpBas.add(jpTransfert);
		jpBas.add(jpBouton);
		
		// =================================================================
		// A L L ======================================================== A L L
		// =================================================================
		
		y = 0;
		
		getContentPane().add(jpHaut ,BorderLayout.NORTH);
		getContentPane().add(jpParametres, BorderLayout.CENTER);
		getContentPane().add(jpBas, BorderLayout.SOUTH);
		
		// Préférences de la fenêtre
		pack();
		setResizable(false);
		setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		setLocationRelativeTo(getParent());
		
		// Ecouteurs pour spinners
		ChangeListener changeListener = new ChangeListener()
		{
			@Override
			public void stateChanged(ChangeEvent e)
			{
				updateHomogenizedParameters();
				updateApplyButton();
			}
		};
		_jsSupEpaisseur.addChangeListener(changeListener);
		_jsSupYoung.addChangeListener(changeListener);
		_jsSupPoisson.addChangeListener(changeListener);
		_jsInfEpaisseur.addChangeListener(changeListener);
		_jsInfYoung.addChangeListener(changeListener);
		_jsInfPoisson.addChangeListener(changeListener);
		
		// Calculer les paramètres homogénéisés
		updateHomogenizedParameters();
		updateApplyButton();
		
		// Afficher l'assistant
		setVisible(true);
	}
	
	/**
	 * Builds nbLignes+2 entries: nowhere, one per existing row numbered from 1, then new row. For
	 * nbLignes = 0 the list is just nowhere and new row.
	 */
	private String[] getLignesComboTransfert(int nbLignes)
	{
		String[] lignes = new String[nbLignes + 2];
		lignes[0] = Resource.getLabel("nulle_part");
		for (int i=1; i<nbLignes+1; i++)
			lignes[i] = Resource.getLabel("ligne2")+" "+i;
		lignes[nbLignes+1] = Resource.getLabel("dans_nouvelle_ligne");
				
		return lignes;
	}
	
	/**
	 * Treats the layers as stacked beams. In the bonded case d is the height of the neutral axis
	 * above the interface, from the first-moment balance E1*h1²/2 − E2*h2²/2 = d*(E1*h1 + E2*h2).
	 * When both E*h products are zero, d is 0/0 = NaN.
	 */
	private void updateHomogenizedParameters()
	{
		double axeNeutre = 0;
		double h2 = 0;
		double E2 = 0;
		double v2 = 0;
		double h1 = 0;
		double E1 = 0;
		double v1 = 0;
		double EI2;
		double EI1;
		
		// Données couche inférieure
		h2 = ((Double)_jsInfEpaisseur.getValue()).doubleValue();
		E2 = ((Double)_jsInfYoung.getValue()).doubleValue();
		v2 = ((Double)_jsInfPoisson.getValue()).doubleValue();
		
		// Données couche supérieure
		h1 = ((Double)_jsSupEpaisseur.getValue()).doubleValue();
		E1 = ((Double)_jsSupYoung.getValue()).doubleValue();
		v1 = ((Double)_jsSupPoisson.getValue()).doubleValue();
		
		// Calculs équivalents
		double heq = h2 + h1;
		// Example: E1 = E2 and h1 = h2 = h give d = 0, so the axis sits on the interface, at depth
		// h below the top face.
		double d = (E1*h1*h1 - E2*h2*h2)/(2*(E1*h1 + E2*h2));
		
		// Calculs spécifiques à la liaisaon
		if (_jcbInterface.getSelectedItem2().equals(_COLLE))
		{
			// axeNeutre is the depth below the top of the upper layer. Each EI integrates z² over
			// that layer's span about the axis: the upper layer runs from −d to h1−d and the lower
			// one from −d−h2 to −d.
			axeNeutre = h1-d; // Axe neutre
			EI1 = (E1*(d*d*d + (h1 - d)*(h1 - d)*(h1 - d)))/3.0;
			EI2 = (E2*(-d*d*d + (h2 + d)*(h2 + d)*(h2 + d)))/3.0;
		}
		else
		{
			// Sliding layers bend independently about their own mid-planes, so each contributes
			// the plain E*h³/12.
			EI1 = E1*(h1*h1*h1)/12.0;
			EI2 = E2*(h2*h2*h2)/12.0;
		}
		
		// Module équivalent
		double EIeq = EI1 + EI2;
		// Eeq is the modulus a single layer of thickness heq needs to give the same EI. Continuing
		// the equal-layer example: bonded gives EIeq = 2Eh³/3 and Eeq = 12*(2Eh³/3)/(8h³) = E;
		// sliding gives Eh³/6 and Eeq = E/4. A zero total thickness makes this a division by zero.
		double Eeq = (12.0*EIeq)/(heq*heq*heq);
		
		// Coefficient de Poisson équivalent
		double veq = (v2*EI2 + v1*EI1)/(EI2 + EI1);
		
		// Afficher les valeurs
		String val;
		
		// veq above weights each Poisson ratio by its layer's share of the bending stiffness and
		// becomes NaN when both EI are zero; the results are stored only as text in these fields.
		try
		{
			val = DECIMAL_FORMATTER_00.valueToString(axeNeutre);
		}
		catch (ParseException e)
		{
			val = "0";
		}
		_jtfAxeNeutre.setText(val);
		
		try
		{
			val = SCIENTIFIC_FORMATTER_00E00.valueToString(EIeq);
		}
		catch (ParseException e)
		{
			val = "0";
		}
		_jtfProduitInertieEquivalent.setText(val);
		
		try
		{
			val = SCIENTIFIC_FORMATTER_00E00.valueToString(Eeq);
		}
		catch (ParseException e)
		{
			val = "0";
		}
		_jtfModuleEquivalent.setText(val);
		
		try
		{
			val = DECIMAL_FORMATTER_00.valueToString(heq);
		}
		catch (ParseException e)
		{
			val = "0";
		}
		_jtfEpaisseurEquivalente.setText(val);
		
		try
		{
			val = DECIMAL_FORMATTER_00.valueToString(veq);
		}
		catch (ParseException e)
		{
			val = "0";
		}
		_jtfPoissonEquivalent.setText(val);
	}
	
	/**
	 * Parses the three transferable results back from their text and enables apply only when each
	 * is finite, a destination other than nowhere is selected, and the equivalent thickness is
	 * positive. It must run after updateHomogenizedParameters so that it sees the current text.
	 */
	private void updateApplyButton()
	{
		// Acquérir et analyser la depuis le JTextField
		
		// Module équivalent
		double moduleEquivalent;
		try
		{
			moduleEquivalent = (Double)SCIENTIFIC_FORMATTER_00E00.stringToValue(_jtfModuleEquivalent.getText());
		}
		catch (ParseException ex)
		{
			moduleEquivalent = Double.NaN;
		}
		
		// Epaisseur équivalente
		double epaisseurEquivalente;
		try
		{
			epaisseurEquivalente = (Double)SCIENTIFIC_FORMATTER_00E00.stringToValue(_jtfEpaisseurEquivalente.getText());
		}
		catch (ParseException ex)
		{
			epaisseurEquivalente = Double.NaN;
		}
		
		// Coefficient de Poisson
		double poissonEquivalent; 
		try
		{
			poissonEquivalent = (Double)DECIMAL_FORMATTER_00.stringToValue(_jtfPoissonEquivalent.getText());
		}
		catch (ParseException ex)
		{
			poissonEquivalent = Double.NaN;
		}
		
		// Activer le bouton appliquer au besoin
		
		_jbAppliquer.setEnabled(
				!Double.isNaN(moduleEquivalent) && !Double.isInfinite(moduleEquivalent) &&
				!Double.isNaN(epaisseurEquivalente) && !Double.isInfinite(epaisseurEquivalente) &&
				!Double.isNaN(poissonEquivalent) && !Double.isInfinite(poissonEquivalent) &&
				_jcbTransfertVers.getSelectedIndex() != 0 &&
				epaisseurEquivalente > 0);
	}
}
