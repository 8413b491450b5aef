/*
 * Edits the calculation parameters of the Taspie module's current variant: the calculation title,
 * the print type, the calculation mode (isolated pile or pile and mesh) and the terrain reference
 * elevation. The constructor fills three titled sub-panels from the variant and then registers the
 * listeners. Each listener writes the edited value back into module.getCurrentVariant() and calls
 * notifyGraphicalPanel, which runs checkIf0k and redraws the main frame graphics. updateDataPanel
 * pushes the variant state back into the widgets. getCoordinateSystemInfo sizes the drawing area,
 * widening it on the side toward which the pile leans.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TaspieGraphicsPrintShot;
import com.rentatix.metier.Constants;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.SettlementCurve;
import com.rentatix.metier.objfoxta.Subdivisions;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Classe implémentant le panel de saisie des paramètres de calcul
 *
 */
public class TaspieParametersDataPanel extends DataPanel<Taspie, TaspieParametersDataPanel> implements CaretListener,
		ItemListener, ActionListener {

	private final JTextField jtfTitre;

	/**
	 * The selected index is stored as the variant's print code, so the order of tabTypes in the
	 * constructor fixes the codes: 0 reduced, 1 detailed, 2 limited.
	 */
	private final GUIFactory.PJComboBox<String> jcbTypeImpression;

	//Cote de reference du terrain
	private final JSpinner jsCoteRef;

	//Type de calcul
	private final JToggleButton jtbPieuIsole;

	private final JLabel jlPieuIsole;

	private final JToggleButton jtbPieuEtMaille;

	private final JLabel jlPieuEtMaille;

	/**
	 * Kept as a field so updateDataPanel can revalidate it after showing or hiding the print-type
	 * controls.
	 */
	private final JPanel jpGeneral;

	/**
	 * Kept as a field because its visibility follows the combo box, both driven by
	 * shouldUseOldEngine.
	 */
	private final JLabel jlTypeImpression;

	/**
	 * Constructeur
	 */
	public TaspieParametersDataPanel() {
		super(Resource.getLabel("panel_data_parametres"), Taspie.MODULE);

		GridBagConstraints gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 5, 2, 5);

		//panel de saisie des parametres généraux
		jpGeneral = new JPanel(new GridBagLayout());
		jpGeneral.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("titre_parametres_generaux")));

		JLabel jlTitre1 = new JLabel(Resource.getLabel("titre_calcul"));
        jtfTitre = new JTextField(module.getCurrentVariant().getCalculationTitle(), 30);

		jlTypeImpression = new JLabel(Resource.getLabel("type_impression"));
		jlTypeImpression.setToolTipText(Resource.getLabel("tip_infos_impression"));
        // The print-type label and combo box appear only when the variant uses the old engine;
        // updateDataPanel repeats the same test so the two stay in step.
        jlTypeImpression.setVisible(module.getCurrentVariant().shouldUseOldEngine());
		String tabTypes[] = {Constants.IMPRESSION_REDUITE, Constants.IMPRESSION_DETAILLEE, Constants.IMPRESSION_LIMITEE};
		jcbTypeImpression = GUIFactory.createComboBox(tabTypes);
        // The print code must be a valid position in tabTypes, because it is used directly as the
        // combo box index.
        jcbTypeImpression.setSelectedIndex(module.getCurrentVariant().getCodeImpression());
		jcbTypeImpression.setToolTipText(Resource.getLabel("tip_infos_impression"));
        jcbTypeImpression.setVisible(module.getCurrentVariant().shouldUseOldEngine());

		jpGeneral.add(jlTitre1, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
		jpGeneral.add(jtfTitre, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));
		jpGeneral.add(jlTypeImpression, GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
		jpGeneral.add(jcbTypeImpression, GUIFactory.buildConstraints(gbc, 1, 1, 2, 1));


		// New constraints, so the wider insets of the mode panel do not carry over to the general
		// panel built above.
		gbc = new GridBagConstraints();
		gbc.insets = new Insets(5, 20, 0, 20);
		//panel mode de calcul
		JPanel jpTypeCalcul = new JPanel(new GridBagLayout());
		jpTypeCalcul.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("mode_calcul")));

		Dimension dim = new Dimension(170, 150);
        // The ButtonGroup keeps the two mode toggles mutually exclusive, so exactly one reflects
        // isTypePieuIsole.
        ButtonGroup btnGrp = new ButtonGroup();
        jtbPieuIsole = GUIFactory.createToggleButton(null, btnGrp, null, "tip_pieu_isole",
        		Images.PIEU_ISOLE.getIcon(0.8f), dim);
        jtbPieuIsole.setSelected(module.getCurrentVariant().isTypePieuIsole());

        jtbPieuEtMaille = GUIFactory.createToggleButton(null, btnGrp, null, "tip_pieu_maille",
        		Images.PIEU_ET_MAILLE.getIcon(0.8f), dim);
        jtbPieuEtMaille.setSelected(!module.getCurrentVariant().isTypePieuIsole());
        // In pile-and-mesh mode the pile inclination is forced to 0, even while the panel is only
        // being built; only the isolated-pile mode keeps an inclination.
        if (!module.getCurrentVariant().isTypePieuIsole()) {
        	module.getCurrentVariant().getPile().setInclinaison(0);
        }

		jlPieuIsole = new JLabel(Resource.getLabel("detail_calcul_pieu_isole"));
		jlPieuEtMaille = new JLabel(Resource.getLabel("detail_calcul_pieu_maille"));

		// Each toggle spans two columns and two rows, and its caption sits beneath it in row 2.
		jpTypeCalcul.add(jtbPieuIsole, GUIFactory.buildConstraints(gbc, 0, 0, 2, 2));
		jpTypeCalcul.add(jtbPieuEtMaille, GUIFactory.buildConstraints(gbc, 2, 0, 2, 2));
		jpTypeCalcul.add(jlPieuIsole, GUIFactory.buildConstraints(gbc, 0, 2, 2, 1));
		jpTypeCalcul.add(jlPieuEtMaille, GUIFactory.buildConstraints(gbc, 2, 2, 2, 1));


		gbc = new GridBagConstraints();
		gbc.insets = new Insets(2, 5, 2, 5);

        JPanel jpParametres = new JPanel(new GridBagLayout());
		TitledBorder titre = BorderFactory.createTitledBorder(Resource.getLabel("cadre_travail"));
		jpParametres.setBorder(titre);

        JLabel jlCoteRef = new JLabel(Resource.getLabel("cote_reference_pieu"));
        // The spinner starts at the terrain reference elevation, is limited to the range -1e6 to
        // 9000, and steps by 0.5.
        jsCoteRef = GUIFactory.createSpinnerNum(module.getCurrentVariant().getTerrain().getReferenceCotation(), -1e6, 9000, 0.5, 100, GUIFactory.DECIMAL_FORMATTER_00);

        jpParametres.add(jlCoteRef, GUIFactory.buildConstraints(gbc, 0, 0, 2, 1));
        jpParametres.add(jsCoteRef, GUIFactory.buildConstraints(gbc, 3, 0, 1, 1));

        // The default FlowLayout of this plain JPanel lines the three sub-panels up side by side.
        JPanel jpCentral = new JPanel();
		jpCentral.add(jpGeneral);
		jpCentral.add(jpTypeCalcul);
		jpCentral.add(jpParametres);

		jpCentral.setMinimumSize(new Dimension(100, 100));
		addCentralPanel(jpCentral);

        //listeners
		jtfTitre.addCaretListener(this);
		// Listeners are added only after the initial values are set, so building the panel does
		// not write anything back into the variant or trigger a redraw.
		jcbTypeImpression.addItemListener(this);
		jtbPieuIsole.addActionListener(this);
		jtbPieuEtMaille.addActionListener(this);

		// The cast to Double relies on the numeric spinner model holding Double values.
		jsCoteRef.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				//mise a jour de la cote de reference du terrain
				module.getCurrentVariant().getTerrain().setReferenceCotation((Double) TaspieParametersDataPanel.this.jsCoteRef.getValue());
				notifyGraphicalPanel();
			}
		});
	}

	/**
	 * This panel has no selectable objects, so there is nothing to clear.
	 */
	public void clearSelections() {
	}

	/**
	 * Renvoie un type de vue restreint.
	 */
	public GraphicalPanel.ViewChoiceType getViewChoiceType() {
		return GraphicalPanel.ViewChoiceType.NO_CHOICE;
	}

	/**
	 * Renvoie la vue par defaut.
	 */
	public GraphicalPanel.ViewType getDefaultViewType() {
		return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
	}

	/**
	 * Renvoie le type de vue pour la vue de face.
	 */
	public GraphicalPanel.FrontViewingType getFrontViewingType() {
		return GraphicalPanel.FrontViewingType.REAL_SCALE;
	}

	/**
	 * The horizontal range starts from a 6.67 margin on each side. The projected horizontal length
	 * of the pile, (top cotation - bottom cotation) * tan(|inclination|), is added to the left
	 * margin when the angle is negative and to the right margin otherwise. Example: cotations 0 to
	 * -10 with a 30 degree inclination give a right margin of 6.67 + 5.77 = 12.44. With no
	 * inclination the X range is 2.0 to 26.01.
	 */
	public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {

		double leftThickness = 6.67;
		double rightThickness = 6.67;

		//Gestion de l'inclinaison de la pile
		double cotations[] = module.getCurrentVariant().getTerrain().getCotationList();
		//Calcul de la longueur projetee du pieu a chaque cote, en fonction de l'inclinaison du pieu
		try {

			// Angles of exactly ±90 are excluded because their tangent is unbounded; such angles
			// keep the base margins.
			if (module.getCurrentVariant().getPile().getInclinaison() > -90 && module.getCurrentVariant().getPile().getInclinaison() < 90) {
				if (module.getCurrentVariant().getPile().getInclinaison() < 0) {
					leftThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(-module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
				} else {
					rightThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
				}
			}

		} catch (IndexOutOfBoundsException e) {
			// An empty cotation list makes cotations[0] throw an ArrayIndexOutOfBoundsException,
			// which is caught here so the margins simply stay at their base value.
			;
		}

		// The vertical range runs from the last soil layer cotation up to the reference cotation.
		// With no layers, both ends equal the reference cotation.
		GraphicalBounds graphicalBounds = new GraphicalBounds(8.67 - leftThickness, 8.67 + rightThickness + 10.67,
				(!module.getCurrentVariant().getTerrain().isEmpty() ? module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1) : module.getCurrentVariant().getTerrain().getReferenceCotation()),
				module.getCurrentVariant().getTerrain().getReferenceCotation());

		// in case a SettlementCurve is imposed, also unite the bounds with those from the SettlementCurve
		if (rentatixObjectFilter.shouldSelect(module.getCurrentVariant().getSettlementCurve())
			&& module.getCurrentVariant().isTassementImposeActive()) {
			// This union uses the last layer cotation with the same isEmpty check made above, so
			// with no soil layers it falls back to the reference cotation.
			graphicalBounds.setAsUnionWith(new GraphicalBounds(8.67, 15.33,
					(!module.getCurrentVariant().getTerrain().isEmpty() ? module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1) : module.getCurrentVariant().getTerrain().getReferenceCotation()),
					module.getCurrentVariant().getTerrain().getReferenceCotation()));
		}

		// The system is vertical, with an increasing Z axis and axis labels "X" and "Z".
		return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.N_A, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z", graphicalBounds);
	}

	public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
		return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Setting values here can fire this panel's own listeners. setText moves the caret and
	 * rewrites the same title, a changed spinner value or combo index writes itself back and
	 * redraws, while setSelected on the toggles fires no ActionEvent, so actionPerformed is not
	 * reached.
	 */
	public void updateDataPanel() {
		try {
			jtfTitre.setText(module.getCurrentVariant().getCalculationTitle());
		} catch (IllegalStateException e) {
			// If reading the title throws IllegalStateException, the text field keeps its current
			// content and the rest of the refresh still runs.
			;
		}

		jsCoteRef.setValue(module.getCurrentVariant().getTerrain().getReferenceCotation());
		jtbPieuIsole.setSelected(module.getCurrentVariant().isTypePieuIsole());
        jtbPieuEtMaille.setSelected(!module.getCurrentVariant().isTypePieuIsole());
        if (!module.getCurrentVariant().isTypePieuIsole()) {
        	module.getCurrentVariant().getPile().setInclinaison(0);
        }
		jcbTypeImpression.setSelectedIndex(module.getCurrentVariant().getCodeImpression());

		jlTypeImpression.setVisible(module.getCurrentVariant().shouldUseOldEngine());
		jcbTypeImpression.setVisible(module.getCurrentVariant().shouldUseOldEngine());

		// revalidate is needed so the panel lays itself out again after the print-type controls
		// are shown or hidden.
		jpGeneral.revalidate();
	}

	/**
	 * Verifie si l'on peut lancer le calcul
	 */
	@Override
	public boolean isCorrectlyFilled() {
		// A title that is null or only whitespace, for example "   ", blocks the calculation.
		return !((module.getCurrentVariant().getCalculationTitle() == null) || (module.getCurrentVariant().getCalculationTitle().trim().isEmpty()));
	}

	@Override
	public String getWhatIsNeededTooltip() {
		return Resource.getLabel("tip_taspie_onglet_parametres");

	}

	/**
	 * Methode de notification du GraphicalPanel
	 */
	protected void notifyGraphicalPanel() {
		// The panel's completeness check runs before the redraw, so the redraw sees the updated
		// state.
		checkIf0k();
		MainFrame.getMainFrame().updateGraphics();
	}

	//***********************LISTENERS
	//********** ACTIONLISTENER

	public void actionPerformed(ActionEvent evt) {

		// Pile type 1 is the isolated pile and 2 is pile and mesh. Each branch deletes the
		// project's result files so that results from the other mode cannot be shown, then
		// refreshes the graphical panel.
		if (evt.getSource() == jtbPieuIsole) {
			module.getCurrentVariant().setTypePieu(1);
			//Pour obliger le logiciel a recalculer
			module.removeResultFiles(MainFrame.getMainFrame().getProject());
			MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);
		}
		if (evt.getSource() == jtbPieuEtMaille) {
			module.getCurrentVariant().setTypePieu(2);
			// Switching to pile and mesh resets the inclination, as the constructor and
			// updateDataPanel do.
			module.getCurrentVariant().getPile().setInclinaison(0);
			//Pour obliger le logiciel a recalculer
			module.removeResultFiles(MainFrame.getMainFrame().getProject());
			MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);
		}

		notifyGraphicalPanel();

		// Tab 4 of the module tabs is enabled only in isolated-pile mode. It is touched only when
		// the event came from one of the two toggles.
		MainFrame.getMainFrame().getInputPanel().refreshTabs();
		if (evt.getSource() == jtbPieuEtMaille || evt.getSource() == jtbPieuIsole) {
			MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().setEnabledAt(4, evt.getSource() == jtbPieuIsole);
		}
	}

	//***********   CARETLISTENER
	public void caretUpdate(CaretEvent e) {
//ecriture dans le titre du calcul du texte entrè
		module.getCurrentVariant().setCalculationTitle(jtfTitre.getText());
		// A caret event fires on every cursor move, not only on edits, so the title and the
		// variant name are rewritten even when the text has not changed.
		MainFrame.getMainFrame().getInputPanel().updateVariantName(jtfTitre.getText());
		notifyGraphicalPanel();
	}

	//***********  ITEMLISTENER
	public void itemStateChanged(ItemEvent e) {
		// The combo box index is stored as the print code as it is, with no mapping.
		module.getCurrentVariant().setCodeImpression(jcbTypeImpression.getSelectedIndex());
		notifyGraphicalPanel();
	}

	//*************  PRINTABLE
	/**
	 *
	 * @return PrintShot
	 */
	@Override
	public GraphicsPrintShot<Taspie> getGraphicsPrintShot() {
		return new TaspieGraphicsPrintShot(this);
	}

	@SuppressWarnings("unchecked")
	public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
		// Object types the user may choose to show in the graphics but that are hidden by default.
		return new Class[]{Subdivisions.class, SettlementCurve.class};
	}

	@SuppressWarnings("unchecked")
	public Class<? extends RentatixObject>[] getDefaultShownClasses() {
		// Object types drawn by default for this panel: the terrain and the pile.
		return new Class[]{Terrain.class, Pile.class};
	}
}
