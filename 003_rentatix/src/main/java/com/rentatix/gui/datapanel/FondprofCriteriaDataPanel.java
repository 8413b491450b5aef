/*
 * Edits the sizing criterion of the module's current variant: a load, a constraint or a length,
 * each with a spinner, where load and constraint also pick a combination. Radio buttons and combo
 * boxes call notifyGraphicalPanel, which writes the criterion and the chosen combination into the
 * variant, keeps both combo boxes on the same index and shows only the chosen criterion's detail
 * panel. Spinners write their value straight into the variant before notifying. updateDataPanel
 * goes the other way, reloading the widgets from the variant and capping the length at the total
 * soil depth. A table delete event stored through setLastDeleteEvent is applied by the next
 * updateDataPanel only.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.FondprofGraphicsPrintShot;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;

public class FondprofCriteriaDataPanel
		extends DataPanel<Fondprof, FondprofCriteriaDataPanel> {

	/**
	 * Index 0, 1 and 2 of the linked buttons are read as load, constraint and length throughout
	 * this class.
	 */
	private final JRadioButton loadRadioButton;
	private final JRadioButton constraintRadioButton;
	private final JRadioButton lengthRadioButton;
	private final JSpinner loadSpinner;
	private final JSpinner constraintSpinner;
	private final JSpinner lengthSpinner;
	private final GUIFactory.PJComboBox<Object> loadCombinationComboBox;
	private final GUIFactory.PJComboBox<Object> constraintCombinationComboBox;
	/**
	 * Holds the load spinner and combination box; shown only while the load criterion is selected.
	 */
	private final GUIFactory.PJPanel loadPanel;

	private final GUIFactory.PJPanel constraintPanel;

	private final GUIFactory.PJPanel lengthPanel;

	/**
	 * Pending delete event from a soil layer table; the next updateDataPanel reads it and clears
	 * it.
	 */
	private TableModelEvent lastDeleteEvent;


	public FondprofCriteriaDataPanel() {
		// Construction générale du panneau :
		super(Resource.getLabel("panel_data_criteres"), Fondprof.MODULE);
		// Critères :
		JRadioButton[] radioButtons =
				GUIFactory.createLinkedRadioButtons(Fondprof.Criterion.class);
		loadRadioButton = radioButtons[0];
		constraintRadioButton = radioButtons[1];
		lengthRadioButton = radioButtons[2];
		// Any criterion other than load or constraint selects the length button.
		if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_LOAD) {
			loadRadioButton.setSelected(true);
		} else if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_CONSTRAINT) {
			constraintRadioButton.setSelected(true);
		} else {
			lengthRadioButton.setSelected(true);
		}
		// One shared listener: any click on a criterion button pushes the new choice into the
		// variant.
		ActionListener criterionActionListener = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				notifyGraphicalPanel();
			}
		};
		loadRadioButton.addActionListener(criterionActionListener);
		constraintRadioButton.addActionListener(criterionActionListener);
		lengthRadioButton.addActionListener(criterionActionListener);
		// All three buttons get the same fixed 160x70 size.
		loadRadioButton.setMinimumSize(new Dimension(160, 70));
		loadRadioButton.setPreferredSize(new Dimension(160, 70));
		loadRadioButton.setMaximumSize(new Dimension(160, 70));
		constraintRadioButton.setMinimumSize(new Dimension(160, 70));
		constraintRadioButton.setPreferredSize(new Dimension(160, 70));
		constraintRadioButton.setMaximumSize(new Dimension(160, 70));
		lengthRadioButton.setMinimumSize(new Dimension(160, 70));
		lengthRadioButton.setPreferredSize(new Dimension(160, 70));
		lengthRadioButton.setMaximumSize(new Dimension(160, 70));

		// Charge imposée
		loadSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getChargeImposee(),
				0.0, 10000000000.0, 1.0, 100,
				GUIFactory.DECIMAL_FORMATTER_00);
		// Under the EC7 framework the box lists the EC7 combinations, otherwise the coefficient
		// set's combinations. Both combo boxes are built from the same list, so their indices
		// match; notifyGraphicalPanel and updateDataPanel copy a selected index from one box to
		// the other on that basis.
		loadCombinationComboBox = GUIFactory.createComboBox(
				(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7)
						? Fondprof.EC7Combination.values() : module.getCurrentVariant().getCoefficientSet().getCombinations());
		loadCombinationComboBox.setSelectedItem2((module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7)
				? module.getCurrentVariant().getSelectedEC7Combination() : module.getCurrentVariant().getSelectedCombination());
		// Contrainte imposée
		constraintSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getContrainteImposee(),
				0.0, 10000000000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);
		constraintCombinationComboBox =
				GUIFactory.createComboBox(
						(module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7)
								? Fondprof.EC7Combination.values() : module.getCurrentVariant().getCoefficientSet().getCombinations());
		constraintCombinationComboBox.setSelectedItem2((module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7)
				? module.getCurrentVariant().getSelectedEC7Combination() : module.getCurrentVariant().getSelectedCombination());
		// Longueur imposée
		lengthSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getLongueurImposee(),
				0.0, 1000.0, 1.0, 100, GUIFactory.DECIMAL_FORMATTER_00);

		// Infos Critères
		JPanel criterionPanel = new JPanel(null);
		criterionPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("critere")));
		criterionPanel.setLayout(new BoxLayout(criterionPanel, BoxLayout.PAGE_AXIS));
		criterionPanel.setMaximumSize(new Dimension(2000, 400));
		criterionPanel.setMinimumSize(new Dimension(450, 400));
		JPanel loadCriterionPanel;
		loadCriterionPanel = new JPanel(new BorderLayout());
		loadPanel = new GUIFactory.PJPanel(new GridLayout(2, 1, 10, 10));
		JPanel constraintCriterionPanel;
		constraintCriterionPanel = new JPanel(new BorderLayout());
		constraintPanel = new GUIFactory.PJPanel(new GridLayout(2, 1, 10, 10));
		JPanel lengthCriterionPanel;
		lengthCriterionPanel = new JPanel(new BorderLayout());
		// The length panel has a single grid row, against two for load and constraint, so 15-pixel
		// top and bottom empty borders pad it.
		lengthPanel = new GUIFactory.PJPanel(new GridLayout(1, 1, 10, 10));
		lengthPanel.setBorder(BorderFactory.createEmptyBorder(15, 0, 15, 0));
		// Charge donnée
		loadPanel.add(GUIFactory.createPanel(
				new FlowLayout(FlowLayout.RIGHT, 10, 0), new Component[]{
						GUIFactory.createLabel("charge_kn",
								"tip_charge_kn"),
						loadSpinner}));
		loadPanel.add(GUIFactory.createPanel(
				new FlowLayout(FlowLayout.RIGHT, 10, 0), new Component[]{
						GUIFactory.createLabel("vis_a_vis_combinaison",
								"tip_vis_a_vis_combinaison"),
						loadCombinationComboBox}));
		loadCriterionPanel.add(loadRadioButton, BorderLayout.CENTER);
		loadCriterionPanel.add(loadPanel, BorderLayout.EAST);
		// Contrainte donnée
		constraintPanel.add(GUIFactory.createPanel(
				new FlowLayout(FlowLayout.RIGHT, 10, 0), new Component[]{
						GUIFactory.createLabel("contrainte_fondprof",
								"tip_contrainte_kpa"),
						constraintSpinner}));
		constraintPanel.add(GUIFactory.createPanel(
				new FlowLayout(FlowLayout.RIGHT, 10, 0), new Component[]{
						GUIFactory.createLabel("vis_a_vis_combinaison",
								"tip_vis_a_vis_combinaison"),
						constraintCombinationComboBox}));
		constraintCriterionPanel.add(constraintRadioButton, BorderLayout.CENTER);
		constraintCriterionPanel.add(constraintPanel, BorderLayout.EAST);
		// Longueur donnée
		lengthPanel.add(GUIFactory.createPanel(
				new FlowLayout(FlowLayout.RIGHT, 10, 0), new Component[]{
						GUIFactory.createLabel("longueur_m",
								"tip_longueur_m"),
						lengthSpinner}));
		lengthCriterionPanel.add(lengthRadioButton, BorderLayout.CENTER);
		lengthCriterionPanel.add(lengthPanel, BorderLayout.EAST);
		// Chose dimension
		Dimension preferredDimensionPanel = new Dimension(450, 70);
		loadCriterionPanel.setMinimumSize(new Dimension(350, preferredDimensionPanel.height));
		loadCriterionPanel.setPreferredSize(new Dimension(preferredDimensionPanel));
		loadCriterionPanel.setMaximumSize(new Dimension(2000, preferredDimensionPanel.height));
		constraintCriterionPanel.setMinimumSize(new Dimension(350, preferredDimensionPanel.height));
		constraintCriterionPanel.setPreferredSize(new Dimension(preferredDimensionPanel));
		constraintCriterionPanel.setMaximumSize(new Dimension(2000, preferredDimensionPanel.height));
		lengthCriterionPanel.setMinimumSize(new Dimension(350, preferredDimensionPanel.height));
		lengthCriterionPanel.setPreferredSize(new Dimension(preferredDimensionPanel));
		lengthCriterionPanel.setMaximumSize(new Dimension(2000, preferredDimensionPanel.height));

		loadCriterionPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		constraintCriterionPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lengthCriterionPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		lengthPanel.setPreferredSize(new Dimension(324, preferredDimensionPanel.height));
		// Only the detail panel of the current criterion is visible, while all three radio buttons
		// stay visible; updateDataPanel and notifyGraphicalPanel apply the same rule.
		if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_LOAD) {
			constraintPanel.setVisible(false);
			lengthPanel.setVisible(false);
		} else if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_CONSTRAINT) {
			loadPanel.setVisible(false);
			lengthPanel.setVisible(false);
		} else {
			loadPanel.setVisible(false);
			constraintPanel.setVisible(false);
		}
		criterionPanel.add(loadCriterionPanel);
		criterionPanel.add(new JSeparator());
		criterionPanel.add(constraintCriterionPanel);
		criterionPanel.add(new JSeparator());
		criterionPanel.add(lengthCriterionPanel);
		// Listeners sur les combobox et spinner
		loadCombinationComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				notifyGraphicalPanel();
			}
		});
		constraintCombinationComboBox.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				notifyGraphicalPanel();
			}
		});
		// The value is stored in the variant before notifying. The Double cast relies on the
		// spinner holding Double values, as it was built from double bounds.
		loadSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.getCurrentVariant().setChargeImposee((Double) loadSpinner.getValue());
				notifyGraphicalPanel();
			}
		});
		constraintSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.getCurrentVariant().setContrainteImposee((Double) constraintSpinner.getValue());
				notifyGraphicalPanel();
			}
		});
		lengthSpinner.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				module.getCurrentVariant().setLongueurImposee((Double) lengthSpinner.getValue());
				notifyGraphicalPanel();
			}
		});

		// The vertical glue below takes the spare height, so the criterion panel stays at the top.
		JPanel jpCentral = new JPanel();
		jpCentral.setLayout(new BoxLayout(jpCentral, BoxLayout.PAGE_AXIS));
		jpCentral.add(criterionPanel);
		jpCentral.add(Box.createVerticalGlue());

		addCentralPanel(jpCentral);
	}

	/**
	 * Only one event may be pending; a second call before updateDataPanel has consumed the first
	 * throws.
	 */
	public void setLastDeleteEvent(TableModelEvent lastDeleteEvent)
			throws IllegalStateException {
		if (this.lastDeleteEvent != null) {
			throw new IllegalStateException("Last delete event already set !");
		}
		this.lastDeleteEvent = lastDeleteEvent;
	}

	/**
	 * Method updateDataPanel.
	 */
	@Override
	public synchronized void updateDataPanel() {
		// Critère
		if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_LOAD) {
			// setSelected fires no action event, so reloading the button here does not run the
			// criterion listener.
			loadRadioButton.setSelected(true);
			loadPanel.setVisible(true);
			constraintPanel.setVisible(false);
			lengthPanel.setVisible(false);
		} else if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_CONSTRAINT) {
			constraintRadioButton.setSelected(true);
			loadPanel.setVisible(false);
			constraintPanel.setVisible(true);
			lengthPanel.setVisible(false);
		} else {
			lengthRadioButton.setSelected(true);
			loadPanel.setVisible(false);
			constraintPanel.setVisible(false);
			lengthPanel.setVisible(true);
		}
		// Mise à jour de la Combinaison
		String oldSelectedItemString = String.valueOf((module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7)
				? module.getCurrentVariant().getSelectedEC7Combination() : module.getCurrentVariant().getSelectedCombination());
		// The previous selection was saved as a string first, because the lists are replaced here
		// and the old item is matched back by its toString.
		loadCombinationComboBox.setNewValues((module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7)
				? Fondprof.EC7Combination.values() : module.getCurrentVariant().getCoefficientSet().getCombinations());
		constraintCombinationComboBox.setNewValues((module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7)
				? Fondprof.EC7Combination.values() : module.getCurrentVariant().getCoefficientSet().getCombinations());
		loadCombinationComboBox.revalidate();
		constraintCombinationComboBox.revalidate();
		// Recherche de l'index de l'objet sélectionné
		int foundIndex = -1;
		// Only the load box is searched, and the index found is applied to both boxes because
		// their lists are the same. If no name matches, for example after a switch between EC7 and
		// a coefficient set, index 0 is used.
		for (int i = 0; i < loadCombinationComboBox.getItemCount(); ++i) {
			if (loadCombinationComboBox.getModel().getElementAt(i).toString().equals(oldSelectedItemString)) {
				foundIndex = i;
				break;
			}
		}
		if (foundIndex == -1) {
			foundIndex = 0;
		}
		loadCombinationComboBox.setSelectedIndexWithoutNotifyingItemListeners(foundIndex);
		constraintCombinationComboBox.setSelectedIndexWithoutNotifyingItemListeners(foundIndex);
		// If a value differs from the spinner's current one, its change listener fires, writes the
		// same value back and runs notifyGraphicalPanel.
		loadSpinner.setValue(module.getCurrentVariant().getChargeImposee());
		constraintSpinner.setValue(module.getCurrentVariant().getContrainteImposee());
		lengthSpinner.setValue(module.getCurrentVariant().getLongueurImposee());
		// The event is taken and the field cleared, so each delete affects a single update and a
		// new event may then be set.
		TableModelEvent event = lastDeleteEvent;
		lastDeleteEvent = null;
		double depth = 0, cotationProfondeur;
		// Depth is the sum of layer thicknesses: layer 0 runs from the reference cotation to
		// cotation 0, layer i from cotation i-1 to cotation i. With reference 0 and cotations -2,
		// -5, -9 the depth is 2+3+4 = 9; if the delete event covers row 1, that row is skipped and
		// the depth is 2+4 = 6.
		for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); ++i) {
			if (event != null && (i >= event.getFirstRow() && i <= event.getLastRow())
					&& event.getType() == TableModelEvent.DELETE) {
				continue;
			}
			if (i == 0) {
				cotationProfondeur = module.getCurrentVariant().getTerrain().getReferenceCotation();
			} else {
				cotationProfondeur = module.getCurrentVariant().getTerrain().getCotationAt(i - 1);
			}
			depth += cotationProfondeur - module.getCurrentVariant().getTerrain().getCotationAt(i);
		}
		// The value is lowered before the maximum so it never lies above the new bound. For
		// example, a length of 12 with a depth of 9 becomes 9, and the maximum is then set to 9.
		// With no layers the depth stays 0.
		if ((Double) lengthSpinner.getValue() > depth) {
			lengthSpinner.setValue(depth);
		}
		((SpinnerNumberModel) lengthSpinner.getModel()).setMaximum(depth);
		revalidate();
	}

	/**
	 * Method notifyGraphicalPanel.
	 */
	@Override
	protected synchronized void notifyGraphicalPanel() { // update données dans module
		// The selected radio button decides the criterion written to the variant. Any exception
		// from the cast or the setter is ignored, leaving the variant's previous combination in
		// place.
		if (loadRadioButton.isSelected()) {
			module.getCurrentVariant().setCriterion(Fondprof.Criterion.DEFINED_LOAD);
			try {
				if (module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7) {
					module.getCurrentVariant().setSelectedEC7Combination((Fondprof.EC7Combination) loadCombinationComboBox.getSelectedItem2());
				} else {
					module.getCurrentVariant().setSelectedCombination((Fondprof.CoefficientSet.Combination) loadCombinationComboBox.getSelectedItem2());
				}
			} catch (Exception e) {
			}
			// Setting the other box's index may fire its item listener and re-enter this method on
			// the same thread. The lock is re-entrant, and on that second pass the indices already
			// match, so no further copy happens.
			if (constraintCombinationComboBox.getSelectedIndex() != loadCombinationComboBox.getSelectedIndex()) {
				constraintCombinationComboBox.setSelectedIndex(loadCombinationComboBox.getSelectedIndex());
			}
			loadPanel.setVisible(true);
			constraintPanel.setVisible(false);
			lengthPanel.setVisible(false);
		} else if (constraintRadioButton.isSelected()) {
			module.getCurrentVariant().setCriterion(Fondprof.Criterion.DEFINED_CONSTRAINT);
			try {
				if (module.getCurrentVariant().getCadreCalcul() == Fondprof.CadreCalcul.EC7) {
					module.getCurrentVariant().setSelectedEC7Combination((Fondprof.EC7Combination) constraintCombinationComboBox.getSelectedItem2());
				} else {
					module.getCurrentVariant().setSelectedCombination((Fondprof.CoefficientSet.Combination) constraintCombinationComboBox.getSelectedItem2());
				}
			} catch (Exception e) {
			}
			if (loadCombinationComboBox.getSelectedIndex() != constraintCombinationComboBox.getSelectedIndex()) {
				loadCombinationComboBox.setSelectedIndex(constraintCombinationComboBox.getSelectedIndex());
			}
			loadPanel.setVisible(false);
			constraintPanel.setVisible(true);
			lengthPanel.setVisible(false);
		} else {
			// The length criterion has no combination, so only the criterion and the panel
			// visibility change.
			module.getCurrentVariant().setCriterion(Fondprof.Criterion.DEFINED_LENGTH);
			loadPanel.setVisible(false);
			constraintPanel.setVisible(false);
			lengthPanel.setVisible(true);
		}
		// After the model is updated, the inherited check runs, then the main frame is asked to
		// update its graphics.
		checkIf0k();
		MainFrame.getMainFrame().updateGraphics();
		revalidate();
	}

	/**
	 * Method clearSelections.
	 */
	@Override
	public void clearSelections() {
		// pas besoin ici
	}

	/**
	 * Method getDefaultViewType.
	 *
	 * @return ViewType
	 */
	@Override
	public GraphicalPanel.ViewType getDefaultViewType() {
		// The default view for this panel is the global front view.
		return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
	}

	/**
	 * Method getFrontViewingType.
	 *
	 * @return FrontViewingType
	 */
	@Override
	public GraphicalPanel.FrontViewingType getFrontViewingType() {
		return GraphicalPanel.FrontViewingType.REAL_SCALE;
	}

	/**
	 * Method getLocalTransformSpecification.
	 *
	 * @param viewType ViewType
	 * @return LocalTransformSpecification
	 */
	@Override
	public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
		return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Method getCoordinateSystemInfo.
	 *
	 * @param viewType  ViewType
	 * @param selectors Selector<RentatixObject>
	 * @return CoordinateSystemInfo
	 */
	@Override
	public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType,
	                                                                     Selector<RentatixObject> selectors) {
		// Vertical system with X fixed between 2.0 and 23.0, and Z from the last soil layer's
		// cotation up to the reference cotation.
		return new CoordinateSystem.CoordinateSystemInfo(
				CoordinateSystem.CoordinateSystemType.VERTICAL,
				CoordinateSystem.HorizontalCoordinateSystemType.N_A,
				CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z",
				new GraphicalBounds(2.0, 23.0,
						module.getCurrentVariant().getTerrain().getCotationAt(
								module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1),
						module.getCurrentVariant().getTerrain().getReferenceCotation()));
	}

	/**
	 * Method getWhatIsNeededTooltip.
	 *
	 * @return String
	 */
	@Override
	public String getWhatIsNeededTooltip() {
		// Load and constraint share one tooltip; only the length criterion has its own.
		if (module.getCurrentVariant().getCriterion() != Fondprof.Criterion.DEFINED_LENGTH) {
			return Resource.getLabel("tip_fondprof_onglet_criteres_charge");
		} else {
			return Resource.getLabel("tip_fondprof_onglet_criteres_longueur");
		}
	}

	/**
	 * Method getViewChoiceType.
	 *
	 * @return ViewChoiceType
	 */
	@Override
	public GraphicalPanel.ViewChoiceType getViewChoiceType() {
		return GraphicalPanel.ViewChoiceType.NO_CHOICE;
	}

	/**
	 * Method isCorrectlyFilled.
	 *
	 * @return boolean
	 */
	@Override
	public boolean isCorrectlyFilled() {
		// Load and constraint must be nonzero and length strictly positive. Since every spinner's
		// minimum is 0, a value set through the spinners counts only once it is above zero.
		if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_LOAD) {
			return module.getCurrentVariant().getChargeImposee() != 0;
		} else if (module.getCurrentVariant().getCriterion() == Fondprof.Criterion.DEFINED_CONSTRAINT) {
			return module.getCurrentVariant().getContrainteImposee() != 0;
		} else {
			return module.getCurrentVariant().getLongueurImposee() > 0;
		}
	}

	/**
	 * Method getGraphicsPrintShot.
	 *
	 * @return GraphicsPrintShot<Fondprof>
	 */
	@Override
	public GraphicsPrintShot<Fondprof> getGraphicsPrintShot() {
		return new FondprofGraphicsPrintShot(this);
	}

	/**
	 * Method getDefaultShowableClasses.
	 *
	 * @return Class[]
	 */
	@Override
	public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
		// Nothing is offered as showable, while the terrain and the pile are shown by default.
		return new Class[0];
	}

	/**
	 * Method getDefaultShownClasses.
	 *
	 * @return Class[]
	 */
	@Override
	public Class<? extends RentatixObject>[] getDefaultShownClasses() {
		return new Class[]{Terrain.class, Pile.class};
	}
}
