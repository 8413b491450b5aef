/*
 * Edits the pile definition of the current Taspie variant: whether the pile is driven with
 * displacement, whether its section is circular, its inclination, and optional constant values for
 * module, diameter, section and perimeter, plus a per-layer table of the same values. Each widget
 * listener writes its value into module.getCurrentVariant() and then calls notifyGraphicalPanel,
 * which checks the input, recomputes derived pile quantities and redraws. When a constant checkbox
 * is on, its value is copied into every soil layer, overriding what the table holds for that
 * column. updateDataPanel pushes variant state back into the widgets, and getCoordinateSystemInfo
 * sizes the drawing from terrain cotations and pile inclination.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TaspieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TaspiePileTableModel;
import com.rentatix.metier.Family;
import com.rentatix.metier.SoilLayer;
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

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Data panel bound to the Taspie module; the inherited module field gives access to the current
 * variant that every control here reads and writes.
 */
public class TaspiePileDataPanel extends DataPanel<Taspie, TaspiePileDataPanel> {

	/**
	 * Table of per-layer pile values; any model change triggers a redraw through the listener
	 * added in the constructor.
	 */
	private final DynamicXTable _table;
	private final JScrollPane tableScrollPane;

	/**
	 * Index 0 means with displacement and index 1 without; the constructor and updateDataPanel
	 * both rely on this order when calling setSelectedIndex.
	 */
	private final GUIFactory.PJComboBox<GUIFactory.ItemWithAction> refoulementComboBox;
	/**
	 * Index 0 selects a circular pile and index 1 any other shape; the selected index decides
	 * which advanced rows jpParamPieu shows.
	 */
	private final GUIFactory.PJComboBox<GUIFactory.ItemWithAction> sectionComboBox;

	private final JLabel jlInclinaison;
	private final JSpinner jsInclinaison;

	/**
	 * Each constant checkbox is paired with the spinner below it; the spinner is visible only
	 * while the checkbox is selected, and while selected the spinner value is copied into every
	 * soil layer.
	 */
	private final JCheckBox jchbEConstant;
	private final JSpinner jsEConstant;

	private final JCheckBox jchbDiametreConstant;
	private final JSpinner jsDiametreConstant;

	private final JCheckBox jchbSectionConstante;
	private final JSpinner jsSectionConstante;

	private final JCheckBox jchbPerimetreConstant;
	private final JSpinner jsPerimetreConstant;

	/**
	 * Created disabled, with the combo hidden, and not added to any panel built in this class.
	 */
	private final JCheckBox jchbFamille;
	private final GUIFactory.PJComboBox<Family> jcbFamille;

	/**
	 * Grid of label/control pairs: 3 rows for a circular pile (inclination, E, diameter) or 4 rows
	 * otherwise (inclination, E, section, perimeter); updateParamPieuPanel rebuilds it when the
	 * shape changes.
	 */
	private final JPanel jpParamPieu;

	/**
	 * Holds the type, parameter and table panels; revalidated after the parameter grid changes
	 * size.
	 */
	private final JPanel jpCentral;

	/**
	 * Builds every widget from the current variant first and registers listeners only at the end,
	 * so the initial setSelectedIndex, setSelected and spinner values do not fire model updates or
	 * redraws.
	 */
	public TaspiePileDataPanel() {
		super(Resource.getLabel("panel_data_pieu"), Taspie.MODULE);
		// *** panel Pieu ***
		JPanel jpPieu = new JPanel(new GridLayout(2, 2));
		jpPieu.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("type_pieu")));
		refoulementComboBox = GUIFactory.createComboBox(new GUIFactory.CoolComboBoxModel(new GUIFactory.ItemWithAction[]{
			new GUIFactory.ItemWithAction(Resource.getLabel("btn_avec_refoulement"), Images.PIEU_REFOULANT.getIcon(24)) {
				@Override
				public void action() {
					// Runs when this item becomes selected; the flag is written before
					// notifyGraphicalPanel so the recomputation sees the new mode.
					module.getCurrentVariant().setAvecRefoulement(true);
					notifyGraphicalPanel();
				}
			},
			new GUIFactory.ItemWithAction(Resource.getLabel("btn_sans_refoulement"), Images.PIEU_NON_REFOULANT.getIcon(24)) {
				@Override
				public void action() {
					module.getCurrentVariant().setAvecRefoulement(false);
					notifyGraphicalPanel();
				}
			}
		}));
		refoulementComboBox.setRenderer(new GUIFactory.ItemWithActionRenderer());
		// No item listener is attached yet, so this only shows the stored mode and does not call
		// action().
		refoulementComboBox.setSelectedIndex(module.getCurrentVariant().isAvecRefoulement() ? 0 : 1);
		sectionComboBox = GUIFactory.createComboBox(new GUIFactory.CoolComboBoxModel(new GUIFactory.ItemWithAction[]{
			new GUIFactory.ItemWithAction(Resource.getLabel("btn_pieu_circulaire"), Images.FORME_CIRCULAIRE.getIcon(24)) {
				@Override
				public void action() {
					// The shape is stored before updateParamPieuPanel because that method reads
					// isCircular() to choose which rows to show.
					module.getCurrentVariant().getPile().setCircular(true);
					updateParamPieuPanel();
					notifyGraphicalPanel();
				}
			},
			new GUIFactory.ItemWithAction(Resource.getLabel("btn_pieu_quelconque"), Images.FORME_QUELCONQUE.getIcon(24)) {
				@Override
				public void action() {
					module.getCurrentVariant().getPile().setCircular(false);
					updateParamPieuPanel();
					notifyGraphicalPanel();
				}
			}
		}));
		sectionComboBox.setRenderer(new GUIFactory.ItemWithActionRenderer());
		sectionComboBox.setSelectedIndex(module.getCurrentVariant().getPile().isCircular() ? 0 : 1);
		jpPieu.add(new JLabel(Resource.getLabel("refoulement") + " : "));
		jpPieu.add(refoulementComboBox);
		jpPieu.add(new JLabel(Resource.getLabel("section") + " : "));
		jpPieu.add(sectionComboBox);
		// *** panel parametre pieu ***
		jpParamPieu = new JPanel(new GridLayout(module.getCurrentVariant().getPile().isCircular() ? 3 : 4, 2));
		jpParamPieu.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_pieu")));
		jlInclinaison = GUIFactory.createLabel("inclinaison_txt", "tip_inclinaison_txt");
		// Inclination can be edited only when the variant is of isolated pile type; the spinner
		// below is enabled the same way.
		jlInclinaison.setEnabled(module.getCurrentVariant().isTypePieuIsole());
		// The spinner allows the full range -90 to 90, but isCorrectlyFilled rejects exactly -90
		// and 90, so only values strictly inside are valid.
		jsInclinaison = GUIFactory.createSpinnerNum(module.getCurrentVariant().getPile().getInclinaison(), -90, 90, 1, 100, GUIFactory.DECIMAL_FORMATTER_0);
		jsInclinaison.setToolTipText(Resource.getLabel("tip_inclinaison_txt"));
		jsInclinaison.setEnabled(module.getCurrentVariant().isTypePieuIsole());
		// E
		jchbEConstant = GUIFactory.createCheckBox("valeur_e_constante", null, module.getCurrentVariant().isModuleConstant(), "affecter_valeur_constante_e");
		// Building the panel already changes the model: with constant E active, every layer's pile
		// module is overwritten with the constant so the table agrees with it.
		if (jchbEConstant.isSelected()) {
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileModule(module.getCurrentVariant().getModuleConstant());
			}
		}
		// Wide range with step 1000 and scientific display, since module values span many orders
		// of magnitude; a non-positive value is allowed here but fails isCorrectlyFilled.
		jsEConstant = GUIFactory.createSpinnerNum(module.getCurrentVariant().getModuleConstant(), -1e20, 1e20, 1000, 100, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
		jsEConstant.setToolTipText(Resource.getLabel("affecter_valeur_constante_e"));
		jsEConstant.setVisible(module.getCurrentVariant().isModuleConstant());
		// diametre
		jchbDiametreConstant = GUIFactory.createCheckBox("valeur_diametre_constante", null, module.getCurrentVariant().isDiametreConstant(), "affecter_valeur_constante_diametre");
		if (jchbDiametreConstant.isSelected()) {
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileDiameter(module.getCurrentVariant().getDiametreConstant());
			}
		}
		// Diameter range 0 to 100 in steps of 0.1; zero is accepted by the spinner but rejected by
		// isCorrectlyFilled while constant diameter is on for a circular pile.
		jsDiametreConstant = GUIFactory.createSpinnerNum(module.getCurrentVariant().getDiametreConstant(), 0, 100, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		jsDiametreConstant.setToolTipText(Resource.getLabel("affecter_valeur_constante_diametre"));
		jsDiametreConstant.setVisible(module.getCurrentVariant().isDiametreConstant());
		// section
		jchbSectionConstante = GUIFactory.createCheckBox("valeur_section_constante", null, module.getCurrentVariant().isSectionConstante(), "affecter_valeur_constante_section");
		if (jchbSectionConstante.isSelected()) {
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileSection(module.getCurrentVariant().getSectionConstante());
			}
		}
		jsSectionConstante = GUIFactory.createSpinnerNum(module.getCurrentVariant().getSectionConstante(), 0, 10000, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00000);
		jsSectionConstante.setToolTipText(Resource.getLabel("affecter_valeur_constante_section"));
		jsSectionConstante.setVisible(module.getCurrentVariant().isSectionConstante());
		// perimetre
		jchbPerimetreConstant = GUIFactory.createCheckBox("valeur_perimetre_constante", null, module.getCurrentVariant().isPerimetreConstant(), "affecter_valeur_constante_perimetre");
		if (jchbPerimetreConstant.isSelected()) {
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPilePerimeter(module.getCurrentVariant().getPerimetreConstant());
			}
		}
		jsPerimetreConstant = GUIFactory.createSpinnerNum(module.getCurrentVariant().getPerimetreConstant(), 0, 1000, 0.1, 100, GUIFactory.DECIMAL_FORMATTER_00);
		jsPerimetreConstant.setToolTipText(Resource.getLabel("affecter_valeur_constante_perimetre"));
		jsPerimetreConstant.setVisible(module.getCurrentVariant().isPerimetreConstant());
		// famille pieu
		jchbFamille = GUIFactory.createCheckBox("ranger_pieu_famille", null, false, "tip_famille_pieu");
		jchbFamille.setEnabled(false);
		jcbFamille = GUIFactory.createComboBox(Family.getFamillesTabWithNothing());
		jcbFamille.setVisible(false);
		jpParamPieu.add(jlInclinaison);
		jpParamPieu.add(jsInclinaison);
		jpParamPieu.add(jchbEConstant);
		jpParamPieu.add(jsEConstant);
		// advanced
		if (module.getCurrentVariant().getPile().isCircular()) {
			jpParamPieu.add(jchbDiametreConstant);
			jpParamPieu.add(jsDiametreConstant);
		}
		else {
			jpParamPieu.add(jchbSectionConstante);
			jpParamPieu.add(jsSectionConstante);
			jpParamPieu.add(jchbPerimetreConstant);
			jpParamPieu.add(jsPerimetreConstant);
		}
		// *** table ***
		final TaspiePileTableModel tptm = new TaspiePileTableModel();
		_table = new DynamicXTable(tptm);
		// Every edit of the per-layer table triggers a full recompute and redraw.
		_table.getModel().addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				notifyGraphicalPanel();
			}
		});
		tableScrollPane = new JScrollPane(_table);
		// Horizontal scrolling is off, so columns shrink to the viewport width instead of
		// scrolling sideways.
		tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		// Double cells use the custom editor, and the renderer receives the table model so it can
		// format each column its own way.
		_table.setDefaultEditor(Double.class, new SmartCellEditor());
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tptm));
		_table.setDefaultRenderer(SoilLayer.class, new SoilRenderer());
		JPanel jpTable = new JPanel(new BorderLayout());
		jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_pieu_dans_chaque_couche")));
		JPanel jpARDS = new JPanel();
		ARMIEButtonsPanel pbARDS = new ARMIEButtonsPanel(1, false, true, false, false);
		pbARDS.setTable(_table, Resource.getLabel("table_pieu"));
		// The modify-table button opens AdvancedTableEditor on this table, with this panel as its
		// owner.
		pbARDS.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				new AdvancedTableEditor(MainFrame.getMainFrame(), _table, TaspiePileDataPanel.this);
			}
		});
		jpARDS.add(pbARDS);
		jpTable.add(tableScrollPane, BorderLayout.CENTER);
		jpTable.add(jpARDS, BorderLayout.EAST);
		//-- panel central
		jpCentral = new JPanel();
		jpCentral.add(jpPieu);
		jpCentral.add(jpParamPieu);
		jpCentral.add(jpTable);
		jpCentral.setMinimumSize(new Dimension(100, 100));
		addCentralPanel(jpCentral);
		//* Listeners *
		ItemListener itemListener = new GUIFactory.ItemWithActionListener();
		refoulementComboBox.addItemListener(itemListener);
		sectionComboBox.addItemListener(itemListener);
		jsInclinaison.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The spinner model holds Double values, so the cast matches what createSpinnerNum
				// was given.
				module.getCurrentVariant().getPile().setInclinaison((Double) jsInclinaison.getValue());
				notifyGraphicalPanel();
			}
		});
		jsEConstant.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// The constant is always stored, but it is copied into the layers only while
				// constant mode is on; with mode off, the layers keep their own table values.
				module.getCurrentVariant().setModuleConstant(((Double) jsEConstant.getValue()).doubleValue());
				if (module.getCurrentVariant().isModuleConstant()) {
					for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileModule(module.getCurrentVariant().getModuleConstant());
					}
				}
				notifyGraphicalPanel();
			}
		});
		jchbEConstant.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				repaint();
				jsEConstant.setVisible(jchbEConstant.isSelected());
				module.getCurrentVariant().setModuleConstant(jchbEConstant.isSelected());
				if (jchbEConstant.isSelected()) {
					for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileModule(module.getCurrentVariant().getModuleConstant());
					}
				}
				notifyGraphicalPanel();
			}
		});
		jsDiametreConstant.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Same pattern as the E spinner: store the value, and spread it to every layer
				// only if constant diameter is active.
				module.getCurrentVariant().setDiametreConstant(((Double) jsDiametreConstant.getValue()).doubleValue());
				if (module.getCurrentVariant().isDiametreConstant()) {
					for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileDiameter(module.getCurrentVariant().getDiametreConstant());
					}
				}
				notifyGraphicalPanel();
			}
		});
		jchbDiametreConstant.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Same handling as the E checkbox: toggle visibility, store the flag, and copy the
				// constant into every layer only when switching on.
				repaint();
				jsDiametreConstant.setVisible(jchbDiametreConstant.isSelected());
				module.getCurrentVariant().setDiametreConstant(jchbDiametreConstant.isSelected());
				if (jchbDiametreConstant.isSelected()) {
					for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileDiameter(module.getCurrentVariant().getDiametreConstant());
					}
				}
				notifyGraphicalPanel();
			}
		});
		jsSectionConstante.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Section constant is stored, then copied into every layer only while constant
				// section mode is on.
				module.getCurrentVariant().setSectionConstante(((Double) jsSectionConstante.getValue()).doubleValue());
				if (module.getCurrentVariant().isSectionConstante()) {
					for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileSection(module.getCurrentVariant().getSectionConstante());
					}
				}
				notifyGraphicalPanel();
			}
		});
		jchbSectionConstante.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Section checkbox follows the same steps as the E checkbox; switching it off
				// leaves the layer values as they were.
				repaint();
				jsSectionConstante.setVisible(jchbSectionConstante.isSelected());
				module.getCurrentVariant().setSectionConstante(jchbSectionConstante.isSelected());
				if (jchbSectionConstante.isSelected()) {
					for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileSection(module.getCurrentVariant().getSectionConstante());
					}
				}
				notifyGraphicalPanel();
			}
		});
		jsPerimetreConstant.addChangeListener(new ChangeListener() {
			@Override
			public void stateChanged(ChangeEvent e) {
				// Perimeter constant is stored, then copied into every layer only while constant
				// perimeter mode is on.
				module.getCurrentVariant().setPerimetreConstant(((Double) jsPerimetreConstant.getValue()).doubleValue());
				if (module.getCurrentVariant().isPerimetreConstant()) {
					for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPilePerimeter(module.getCurrentVariant().getPerimetreConstant());
					}
				}
				notifyGraphicalPanel();
			}
		});
		jchbPerimetreConstant.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Perimeter checkbox follows the same steps as the other constant checkboxes.
				repaint();
				jsPerimetreConstant.setVisible(jchbPerimetreConstant.isSelected());
				module.getCurrentVariant().setPerimetreConstant(jchbPerimetreConstant.isSelected());
				if (jchbPerimetreConstant.isSelected()) {
					for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
						module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPilePerimeter(module.getCurrentVariant().getPerimetreConstant());
					}
				}
				notifyGraphicalPanel();
			}
		});
	}

	/**
	 * Removes all six advanced components, whichever are present, then adds back the ones for the
	 * current shape, so they always end up after the inclination and E pairs and are never added
	 * twice.
	 */
	private void updateParamPieuPanel() {
		jpParamPieu.remove(jchbDiametreConstant);
		jpParamPieu.remove(jsDiametreConstant);
		jpParamPieu.remove(jchbSectionConstante);
		jpParamPieu.remove(jsSectionConstante);
		jpParamPieu.remove(jchbPerimetreConstant);
		jpParamPieu.remove(jsPerimetreConstant);
		if (module.getCurrentVariant().getPile().isCircular()) {
			jpParamPieu.add(jchbDiametreConstant);
			jpParamPieu.add(jsDiametreConstant);
		}
		else {
			jpParamPieu.add(jchbSectionConstante);
			jpParamPieu.add(jsSectionConstante);
			jpParamPieu.add(jchbPerimetreConstant);
			jpParamPieu.add(jsPerimetreConstant);
		}
		// The grid row count is reset after the components change so that 3 or 4 rows match the
		// pairs now present; both panels are revalidated because the parameter grid changes
		// height.
		jpParamPieu.setLayout(new GridLayout(module.getCurrentVariant().getPile().isCircular() ? 3 : 4, 2));
		jpParamPieu.revalidate();
		jpCentral.revalidate();
	}

	/**
	 * This panel has no selectable drawn objects.
	 */
	@Override
	public void clearSelections() {
		// Pas de selections
	}

	@Override
	public GraphicalPanel.ViewChoiceType getViewChoiceType() {
		return GraphicalPanel.ViewChoiceType.NO_CHOICE;
	}

	@Override
	public GraphicalPanel.ViewType getDefaultViewType() {
		return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
	}

	@Override
	public GraphicalPanel.FrontViewingType getFrontViewingType() {
		return GraphicalPanel.FrontViewingType.REAL_SCALE;
	}

	/**
	 * The drawing width grows on the side toward which the pile leans. Example: cotations {0, -10}
	 * and inclination 30 give rightThickness = 6.67 + 10 * tan(30°) ≈ 12.44, so the horizontal
	 * bounds run from 8.67 - 6.67 = 2.0 to 8.67 + 12.44 + 10.67 ≈ 31.78.
	 */
	@Override
	public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
		double leftThickness = 6.67;
		double rightThickness = 6.67;
		double[] cotations = module.getCurrentVariant().getTerrain().getCotationList();
		try {
			// Exactly ±90 is skipped because the tangent has no finite value there; the bounds
			// then keep the default thicknesses.
			if (module.getCurrentVariant().getPile().getInclinaison() > -90 && module.getCurrentVariant().getPile().getInclinaison() < 90) {
				if (module.getCurrentVariant().getPile().getInclinaison() < 0) {
					leftThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(-module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180.0);
				}
				else {
					rightThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180.0);
				}
			}
		}
		catch (IndexOutOfBoundsException e) {
			// Cotation hors limite -> l'inclinaison sera alors negligee
		}
		// Vertically the bounds run from the last layer's cotation to the reference cotation; an
		// empty terrain uses the reference cotation for both ends, giving zero height.
		GraphicalBounds graphicalBounds = new GraphicalBounds(8.67 - leftThickness, 8.67 + rightThickness + 10.67,
															  !module.getCurrentVariant().getTerrain().isEmpty() ?
															  module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1) :
															  module.getCurrentVariant().getTerrain().getReferenceCotation(),
															  module.getCurrentVariant().getTerrain().getReferenceCotation());
		// The settlement curve area is added only when the filter accepts that curve and the
		// imposed settlement is active, and only when the terrain has layers since this call
		// reads the last layer cotation.
		if (rentatixObjectFilter.shouldSelect(module.getCurrentVariant().getSettlementCurve()) && module.getCurrentVariant().isTassementImposeActive() && !module.getCurrentVariant().getTerrain().isEmpty()) {
			// The added area spans x from 8.67 to 15.33 over the same depth as the terrain.
			graphicalBounds.setAsUnionWith(new GraphicalBounds(8.67, 15.33, module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1),
															   module.getCurrentVariant().getTerrain().getReferenceCotation()));
		}
		// Vertical system with an increasing axis, horizontal axis labelled X and vertical axis
		// labelled Z.
		return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.N_A, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z", graphicalBounds);
	}

	@Override
	public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
		return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Constant values are checked only when their mode is on and they apply to the current shape
	 * (diameter for circular; section and perimeter otherwise). Per-layer values are checked only
	 * where the matching constant mode is off. All checked values must be strictly positive, and
	 * with no soil layers the loop is skipped.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		//E
		if (module.getCurrentVariant().isModuleConstant() && module.getCurrentVariant().getModuleConstant() <= 0) {
			return false;
		}
		//Advanced
		if (module.getCurrentVariant().getPile().isCircular() && module.getCurrentVariant().isDiametreConstant() && module.getCurrentVariant().getDiametreConstant() <= 0) {
			return false;
		}
		if (!module.getCurrentVariant().getPile().isCircular() && module.getCurrentVariant().isPerimetreConstant() && module.getCurrentVariant().getPerimetreConstant() <= 0) {
			return false;
		}
		if (!module.getCurrentVariant().getPile().isCircular() && module.getCurrentVariant().isSectionConstante() && module.getCurrentVariant().getSectionConstante() <= 0) {
			return false;
		}
		for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
			//tableau
			if (!module.getCurrentVariant().isModuleConstant() && module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileModule() <= 0) {
				return false;
			}
			if (module.getCurrentVariant().getPile().isCircular() && !module.getCurrentVariant().isDiametreConstant() && module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter() <= 0) {
				return false;
			}
			if (!module.getCurrentVariant().getPile().isCircular() && !module.getCurrentVariant().isPerimetreConstant() && module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter() <= 0) {
				return false;
			}
			if (!module.getCurrentVariant().getPile().isCircular() && !module.getCurrentVariant().isSectionConstante() && module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileSection() <= 0) {
				return false;
			}
		}
		// Inclination must lie strictly between -90 and 90, matching the range
		// getCoordinateSystemInfo uses for its tangent.
		if (module.getCurrentVariant().getPile().getInclinaison() >= 90 || module.getCurrentVariant().getPile().getInclinaison() <= -90) {
			return false;
		}
		return true;
	}

	@Override
	public String getWhatIsNeededTooltip() {
		return Resource.getLabel("tip_taspie_onglet_pieu");
	}

	/**
	 * Setting combo indexes and checkboxes here can fire their listeners when the state differs
	 * from the widget's, each of which writes the same value back and redraws; this method can
	 * therefore trigger several notifyGraphicalPanel calls.
	 */
	@Override
	public void updateDataPanel() {
		refoulementComboBox.setSelectedIndex(module.getCurrentVariant().isAvecRefoulement() ? 0 : 1);
		sectionComboBox.setSelectedIndex(module.getCurrentVariant().getPile().isCircular() ? 0 : 1);
		jsInclinaison.setValue(module.getCurrentVariant().getPile().getInclinaison());
		jsInclinaison.setEnabled(module.getCurrentVariant().isTypePieuIsole());
		jlInclinaison.setEnabled(module.getCurrentVariant().isTypePieuIsole());
		//E
		jchbEConstant.setSelected(module.getCurrentVariant().isModuleConstant());
		// Layers are refreshed from the constant even when the checkbox state did not change,
		// since then no item event fires to do it.
		if (jchbEConstant.isSelected()) {
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileModule(module.getCurrentVariant().getModuleConstant());
			}
		}
		// The spinner is updated after the layers are copied; if its value differs, its change
		// listener copies the same constant again.
		jsEConstant.setValue(module.getCurrentVariant().getModuleConstant());
		//diametre
		jchbDiametreConstant.setSelected(module.getCurrentVariant().isDiametreConstant());
		if (jchbDiametreConstant.isSelected()) {
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileDiameter(module.getCurrentVariant().getDiametreConstant());
			}
		}
		jsDiametreConstant.setValue(module.getCurrentVariant().getDiametreConstant());
		//section
		jchbSectionConstante.setSelected(module.getCurrentVariant().isSectionConstante());
		if (jchbSectionConstante.isSelected()) {
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileSection(module.getCurrentVariant().getSectionConstante());
			}
		}
		jsSectionConstante.setValue(module.getCurrentVariant().getSectionConstante());
		//perimetre
		jchbPerimetreConstant.setSelected(module.getCurrentVariant().isPerimetreConstant());
		if (jchbPerimetreConstant.isSelected()) {
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPilePerimeter(module.getCurrentVariant().getPerimetreConstant());
			}
		}
		jsPerimetreConstant.setValue(module.getCurrentVariant().getPerimetreConstant());
		// Rebuilds the parameter grid in case the loaded variant has a different shape from the
		// one shown.
		updateParamPieuPanel();
		tableScrollPane.revalidate();
	}

	/**
	 * Order matters: the input check runs first, then the EQ pile and YpMax values are recomputed,
	 * and the redraw comes last so it shows the new values.
	 */
	@Override
	protected void notifyGraphicalPanel() {
		checkIf0k();
		module.getCurrentVariant().calculateEQPieu();
		module.getCurrentVariant().calculateYpMax();
		MainFrame.getMainFrame().updateGraphics();
	}

	@Override
	public GraphicsPrintShot<Taspie> getGraphicsPrintShot() {
		return new TaspieGraphicsPrintShot(this);
	}

	@Override
	public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
		// Subdivisions and the settlement curve can be shown on request; terrain and pile are
		// shown by default.
		return new Class[]{Subdivisions.class, SettlementCurve.class};
	}

	@Override
	public Class<? extends RentatixObject>[] getDefaultShownClasses() {
		return new Class[]{Terrain.class, Pile.class};
	}

}
