/*
 * Swing data panel that edits the soil layers of the Taspie module's current variant in a table.
 * Beside the table it shows the layer and subdivision counts, add, delete, modify and delete-all
 * buttons, and a database button. Every table-model change and every button action runs
 * notifyGraphicalPanel, which refreshes the counts, recomputes variant values, runs the fill check
 * and redraws the graphics. isCorrectlyFilled validates the terrain for the active engine and pile
 * type. The modify button opens an AdvancedTableEditor with four workers that copy per-row data
 * between editor rows and the variant.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel.FrontViewingType;
import com.rentatix.gui.GraphicalPanel.LocalTransformSpecification;
import com.rentatix.gui.GraphicalPanel.ViewChoiceType;
import com.rentatix.gui.GraphicalPanel.ViewType;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.AdvancedTableEditor.SynchronizedTableModelWorker;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TaspieGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TaspieSoilTableModel;
import com.rentatix.gui.wizard.DatabaseViewer;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.SoilLayer.BehaviorType;
import com.rentatix.metier.SoilLayer.LayerOrigin;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Taspie.TaspieVariant.NiveauFrankEtZhao;
import com.rentatix.metier.module.Taspie.TaspieVariant.NiveauPointParPoint;
import com.rentatix.metier.objfoxta.CoordinateSystem.CoordinateSystemInfo;
import com.rentatix.metier.objfoxta.CoordinateSystem.CoordinateSystemType;
import com.rentatix.metier.objfoxta.CoordinateSystem.HorizontalCoordinateSystemType;
import com.rentatix.metier.objfoxta.CoordinateSystem.VerticalCoordinateSystemType;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.SettlementCurve;
import com.rentatix.metier.objfoxta.Subdivisions;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TaspieSoilDataPanel extends DataPanel<Taspie, TaspieSoilDataPanel> implements ActionListener {
	// PRIVATE MEMBERS
	private final DynamicXTable _table;
	/**
	 * Kept as a field so updateAffichage can revalidate it after rows are added or removed.
	 */
	private final JScrollPane tableScrollPane;
	/**
	 * Count labels, refreshed by updateAffichage from the table model rather than from the
	 * terrain.
	 */
	private final JLabel jlNbCouches,jlNbDecoupages;
	/**
	 * Button bar; this panel becomes its action listener at the end of the constructor.
	 */
	private final ARMIEButtonsPanel pnlAjoutSupp;

	/***********************************************************************************************
	 * Constructor
	 */
	public TaspieSoilDataPanel() {
		super(Resource.getLabel("panel_data_couches"), Taspie.MODULE);

		TaspieSoilTableModel tstm = new TaspieSoilTableModel();
		_table = new DynamicXTable(tstm);

		// Tooltip
		_table.setToolTipText((module.getCurrentVariant().isDatabaseSynchronized()) ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
		// Any model change, such as a cell edit or a row insert, goes through
		// notifyGraphicalPanel, so the counts and the drawing follow every edit.
		_table.getModel().addTableModelListener(new TableModelListener() {
			public void tableChanged(TableModelEvent e) {
				notifyGraphicalPanel();
			}
		});

		// JTable configuration
		tableScrollPane = new JScrollPane(_table);
		tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		// Renderers and editors are chosen by column class; the Double renderer receives the model
		// itself.
		_table.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
		_table.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
		_table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm));
		_table.setDefaultRenderer(Color.class, new ColorRenderer());
		_table.setDefaultEditor(Integer.class, new SmartCellEditor());
		_table.setDefaultEditor(String.class, new SmartCellEditor());
		_table.setDefaultEditor(Double.class, new SmartCellEditor());
		_table.setDefaultEditor(Color.class, new ColorEditor());

		// Enum columns are edited through combo boxes that GUIFactory builds from the enum class.
		_table.setDefaultEditor(LayerOrigin.class, new DefaultCellEditor(GUIFactory.createComboBox(LayerOrigin.class)));
		_table.setDefaultEditor(BehaviorType.class, new DefaultCellEditor(GUIFactory.createComboBox(BehaviorType.class)));

		JPanel jpIntermediaire = new JPanel(new BorderLayout());
		JPanel jpTable = new JPanel(new BorderLayout());
		jpTable.add(tableScrollPane, BorderLayout.CENTER);
		jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_couches_sol")));

		JPanel jpBoutons = new JPanel(new BorderLayout());

		JLabel jlCouches = new JLabel(Resource.getLabel("nb_couches"));
		JLabel jlDecoupages = new JLabel(Resource.getLabel("nb_decoupages"));
		// Initial counts are read from the model now; later refreshes happen in updateAffichage.
		jlNbCouches = new JLabel("" + _table.getModel().getRowCount());
		// Needs _table to be assigned already, because getSommeSubdivisions reads its column 4.
		jlNbDecoupages = new JLabel("" + getSommeSubdivisions());

		JPanel jpStats = new JPanel(new GridLayout(2, 2, 10, 0));
		jpStats.add(jlCouches);
		jpStats.add(jlNbCouches);
		jpStats.add(jlDecoupages);
		jpStats.add(jlNbDecoupages);

		pnlAjoutSupp = new ARMIEButtonsPanel(SwingConstants.HORIZONTAL, false, true);
		pnlAjoutSupp.setTable(_table, Resource.getLabel("table_couches"));

		// While the variant is synchronized with the database, the editing buttons are disabled
		// and share the tooltip, but export stays enabled; updateDataPanel reapplies the same
		// three settings.
		pnlAjoutSupp.setEnabled(!module.getCurrentVariant().isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip((module.getCurrentVariant().isDatabaseSynchronized()) ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		// Database
		JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// The message is set during this event, and the viewer is built in a later
				// event-queue task, so the message gets a chance to appear before DatabaseViewer
				// is constructed.
				MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						try {
							// Clears the glass message before the viewer opens.
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							// Open the database
							new DatabaseViewer(module.getCurrentVariant());
						} catch (Throwable t) {
							// Any Throwable from opening the viewer is logged against the main
							// frame instead of escaping into the event thread.
							Common.getLogger().error(t, MainFrame.getMainFrame());
						}
					}
				});
			}
		});

		JPanel databasePanel = new JPanel();
		databasePanel.add(databaseButton);

		jpBoutons.add(jpStats, BorderLayout.WEST);
		jpBoutons.add(databasePanel, BorderLayout.CENTER);
		jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);

		jpIntermediaire.add(jpTable, BorderLayout.CENTER);
		jpIntermediaire.add(jpBoutons, BorderLayout.SOUTH);

		JPanel jpGlobal = new JPanel(new BorderLayout());
		jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);

		jpGlobal.setMinimumSize(new Dimension(100, 100));

		addCentralPanel(jpGlobal);

		// Registered last, once the button bar and the table are fully set up.
		pnlAjoutSupp.setActionListener(this);
	}

	@Override
	public void clearSelections() {
		// nothing
	}

	@Override
	public ViewChoiceType getViewChoiceType() {
		return ViewChoiceType.NO_CHOICE;
	}

	@Override
	public ViewType getDefaultViewType() {
		return ViewType.GLOBAL_FRONT_VIEW;
	}

	@Override
	public FrontViewingType getFrontViewingType() {
		return FrontViewingType.REAL_SCALE;
	}

	/**
	 * Horizontal bounds run from 8.67 - leftThickness to 8.67 + rightThickness + 10.67. Vertical
	 * bounds run from the cotation of the last layer to the reference cotation. With no
	 * inclination this gives X from 2.0 to 26.01.
	 */
	@Override
	public CoordinateSystemInfo getCoordinateSystemInfo(ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
		double leftThickness = 6.67;
		double rightThickness = 6.67;

		double[] cotations = module.getCurrentVariant().getTerrain().getCotationList();

		// widen the bounds on the side the pile leans to
		try {
			// Only inclinations strictly between -90 and 90 widen the bounds, which keeps the
			// tangent finite.
			if (module.getCurrentVariant().getPile().getInclinaison() > -90 && module.getCurrentVariant().getPile().getInclinaison() < 90) {
				// Example: inclination -10 with cotations 0 down to -20 gives a drop of 20, and 20
				// * tan(10 deg) ≈ 3.53. leftThickness becomes 10.20, so X starts at -1.53.
				if (module.getCurrentVariant().getPile().getInclinaison() < 0) {
					// Caution, inclination is signed.
					leftThickness += ((cotations[0] - cotations[cotations.length - 1])) * Math.tan(-module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
				} else {
					// Positive inclination widens the right side in the same way; inclination 0
					// adds tan(0) = 0.
					rightThickness += ((cotations[0] - cotations[cotations.length - 1])) * Math.tan(module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
				}
			}
		} catch (IndexOutOfBoundsException e) {
			/* No cotation at index 0 or cotations is empty (module is empty). */
		}

		// With an empty terrain both vertical bounds equal the reference cotation, giving zero
		// height.
		GraphicalBounds graphicalBounds = new GraphicalBounds(8.67 - leftThickness, 8.67 + rightThickness + 10.67, (module.getCurrentVariant().getTerrain().isEmpty()) ? module.getCurrentVariant()
				.getTerrain().getReferenceCotation()
				: module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1), module.getCurrentVariant()
				.getTerrain().getReferenceCotation());

		// The settlement-curve area (X 8.67 to 15.33) is merged in only when the filter selects
		// the curve, imposed settlement is active and the terrain has layers.
		if (rentatixObjectFilter.shouldSelect(module.getCurrentVariant().getSettlementCurve()) && module.getCurrentVariant().isTassementImposeActive()
				&& !module.getCurrentVariant().getTerrain().isEmpty()) {
			graphicalBounds.setAsUnionWith(new GraphicalBounds(8.67, 15.33, module.getCurrentVariant().getTerrain()
					.getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1), module.getCurrentVariant().getTerrain().getReferenceCotation()));
		}

		// Vertical system with an increasing axis, labelled X and Z.
		return new CoordinateSystemInfo(CoordinateSystemType.VERTICAL, HorizontalCoordinateSystemType.N_A, VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z",
				graphicalBounds);
	}

	@Override
	public LocalTransformSpecification getLocalTransformSpecification(ViewType viewType) {
		return LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Recomputes both counts from the current model, then relayouts and repaints so the labels and
	 * the scroll pane follow row changes.
	 */
	private void updateAffichage() {
		// Mettre a jour les labels
		jlNbCouches.setText("" + _table.getModel().getRowCount());
		jlNbDecoupages.setText("" + getSommeSubdivisions());
		tableScrollPane.revalidate();
		repaint();
	}

	/**
	 * Sums column 4 of every row, cast to Integer, so that column must hold Integer subdivision
	 * counts. Rows 2, 3 and 5 give 10; an empty table gives 0.
	 */
	private int getSommeSubdivisions() {
		Integer somme = 0;
		for (int i = 0; i < _table.getModel().getRowCount(); i++) {
			somme += (Integer) _table.getValueAt(i, 4);
		}
		return somme;
	}

	/**
	 * Checks run in order and the first failure returns false. For example, an empty terrain fails
	 * before any layer is looked at.
	 */
	@Override
	public boolean isCorrectlyFilled() {
		// est-ce que la table est vide ?
		if (module.getCurrentVariant().getTerrain().isEmpty()) {
			return false;
		}

		// la cote de reference est elle en dessous de celle du haut de la couche ?
		if (module.getCurrentVariant().getTerrain().getCotationAt(0) >= module.getCurrentVariant().getTerrain().getReferenceCotation()) {
			return false;
		}

		// l'ancien moteur permet 25 couches de sol max
		if ((module.getCurrentVariant().shouldUseOldEngine()) && (module.getCurrentVariant().getTerrain().getSoilLayerCount() > 25)) {
			return false;
		}

		// pieu isole ?
		if (module.getCurrentVariant().isTypePieuIsole()) {
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				// l'altitude doit etre decroissante
				if (i > 0) {
					// Cotations must strictly decrease: 0, -5, -5 fails at the third layer.
					if (module.getCurrentVariant().getTerrain().getCotationAt(i) >= module.getCurrentVariant().getTerrain().getCotationAt(i - 1)) {
						return false;
					}
				}

				// Est ce que le nb de subdivisions par couche est OK ? (>0)
				if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getSubdivisionsCount() <= 0) {
					return false;
				}
			}
		} else {
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				// l'altitude doit etre decroissante
				if (i > 0) {
					if (module.getCurrentVariant().getTerrain().getCotationAt(i) >= module.getCurrentVariant().getTerrain().getCotationAt(i - 1)) {
						return false;
					}
				}

				// Est ce que le nb de subdivisions par couche est OK ? (>0)
				if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getSubdivisionsCount() <= 0) {
					return false;
				}

				// Nouveau moteur et comportement non elastique : test des coefficients
				if ((!module.getCurrentVariant().shouldUseOldEngine())
						&& (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getBehaviorType() != BehaviorType.ELASTICAL)) {

					// Est-ce que le coefficient de recompression est OK ? (>=0)
					if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression() < 0) {
						return false;
					}

					// Est-ce que le coefficient de compressibilité est OK ? (>=0)
					if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() < 0) {
						return false;
					}

					// Est-ce que le coefficient de surconsolidation est OK ? (soit 0.0, soit [1.0; +infini[)
					if ((module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient() > 0.0)
							&& (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getOverconsolidationCoefficient() < 1.0)) {
						return false;
					}

					// Une couche rapportee n'est pas acceptee ici
					if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getLayerOrigin() == LayerOrigin.BROUGHT_LAYER) {
						return false;
					}
				} else {
					// Test du module de Young
					if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getYoungModulus() <= 0.0) {
						return false;
					}
				}

				// Est-ce que le poids volumique est OK ? (>0)
				if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getVolumicWeight() <= 0.0) {
					return false;
				}

				// Une couche rapportee ne peut pas se trouver sous une couche existante
				if (i > 0) {
					// Brought layers may only sit above or among other brought layers; a brought
					// layer directly under an existing layer fails.
					if ((module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getLayerOrigin() == LayerOrigin.BROUGHT_LAYER)
							&& (module.getCurrentVariant().getTerrain().getSoilLayerAt(i - 1).getLayerOrigin() == LayerOrigin.EXISTING_LAYER)) {
						return false;
					}
				}
			}
		}

		// Avec l'ancien moteur, le nombre de subdivisions doit etre <=500
		if (module.getCurrentVariant().shouldUseOldEngine()) {
			int nbDiv = 0;
			for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
				nbDiv += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
			}
			if (nbDiv > 500) {
				return false;
			}
		}

		return true;
	}

	@Override
	public String getWhatIsNeededTooltip() {
		return Resource.getLabel("tip_taspie_onglet_couches");
	}

	/**
	 * Dispatches on which button fired. Every path, including an unmatched source, ends in
	 * notifyGraphicalPanel.
	 */
	public void actionPerformed(ActionEvent evt) {
		final Object source = evt.getSource();
		if (source == pnlAjoutSupp.addButton) {
			_table.getDirectTableModel().addDefaultRow();
		} else if (source == pnlAjoutSupp.deleteButton) {
			// getSelectedRow returns -1 when nothing is selected, and delete then does nothing.
			if (_table.getSelectedRow() != -1) {
				_table.getDirectTableModel().removeRow(_table.getSelectedRow());
			}
		} else if (source == pnlAjoutSupp.modifyButton) {
			// Each worker maps an editor row index to variant data: getRow builds a detached
			// snapshot, and setRow writes an edited snapshot back into the same index.
			new AdvancedTableEditor(MainFrame.getMainFrame(), _table, this, new SynchronizedTableModelWorker<PileDefinition>() {
				public PileDefinition getRow(int rowIndex) {
					Common.getLogger().debug("SynchronizedTableModelWorker<PileDefinition>.get(" + rowIndex + ")");
					// Pile data is stored per soil layer, so row i reads the pile fields of layer
					// i.
					SoilLayer soilLayer = module.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex);
					return new PileDefinition(soilLayer.getPileModule(),
							soilLayer.getPileDiameter(),
							soilLayer.getPilePerimeter(),
							soilLayer.getPileSection());
				}

				public void setRow(int rowIndex, PileDefinition data) {
					Common.getLogger().debug("SynchronizedTableModelWorker<PileDefinition>.set(" + rowIndex + ")");
					SoilLayer soilLayer = module.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex);
					soilLayer.setPileModule(data.getModule());
					soilLayer.setPileDiameter(data.getDiameter());
					soilLayer.setPilePerimeter(data.getPerimeter());
					soilLayer.setPileSection(data.getSection());
				}

				@Override
				public String getDescription() {
					return Resource.getLabel("panel_data_pieu");
				}
			}, new SynchronizedTableModelWorker<FrictionLevelRow>() {
				public FrictionLevelRow getRow(int rowIndex) {
					Common.getLogger().debug("SynchronizedTableModelWorker<FrictionLevel>.get(" + rowIndex + ")");
					// Row i maps to the friction level at index i of the variant.
					NiveauFrankEtZhao nivaosch = module.getCurrentVariant().getFrottementsPressioAt(rowIndex);
					return new FrictionLevelRow(TaspieSoilDataPanel.this, nivaosch.getModule(), nivaosch.getFrottement(), nivaosch.getType(), nivaosch.getAlpha());
				}

				public void setRow(int rowIndex, FrictionLevelRow data) {
					Common.getLogger().debug("SynchronizedTableModelWorker<FrictionLevel>.set(" + rowIndex + ")");
					NiveauFrankEtZhao nivaosch = module.getCurrentVariant().getFrottementsPressioAt(rowIndex);
					nivaosch.setModule(data.getModule());
					nivaosch.setFrottement(data.getFriction());
					nivaosch.setType(data.getType());
					nivaosch.setAlpha(data.getAlpha());
				}

				@Override
				public String getDescription() {
					return Resource.getLabel("frottement_pressio");
				}
			}, new SynchronizedTableModelWorker<ManualFrictionLevelRow>() {
				public ManualFrictionLevelRow getRow(int rowIndex) {
					Common.getLogger().debug("SynchronizedTableModelWorker<ManualFrictionLevel>.get(" + rowIndex + ")");
					NiveauPointParPoint nivaosch = module.getCurrentVariant().getFrottementsDeplacementsAt(rowIndex);
					// The list is handed to the row while still empty and filled afterwards; this
					// works because the row keeps the reference. Value needs the row as its
					// enclosing instance.
					ArrayList<ManualFrictionLevelRow.Value> values = new ArrayList<ManualFrictionLevelRow.Value>();
					ManualFrictionLevelRow manualFrictionLevel = new ManualFrictionLevelRow(TaspieSoilDataPanel.this, values);
					for (int i=0; i < nivaosch.size(); i++) {
						values.add(manualFrictionLevel.new Value(nivaosch.getDeplacementRelatifAt(i), nivaosch.getFrottementLateralAt(i)));
					}
					return manualFrictionLevel;
				}

				public void setRow(int rowIndex, ManualFrictionLevelRow data) {
					Common.getLogger().debug("SynchronizedTableModelWorker<ManualFrictionLevel>.set(" + rowIndex + ")");
					NiveauPointParPoint nivaosch = module.getCurrentVariant().getFrottementsDeplacementsAt(rowIndex);

					// All existing points are removed first and the edited ones added in order, so
					// the level ends up exactly matching the data even when the point count
					// changes.
					while (nivaosch.size() > 0) {
						nivaosch.removeNiveauAt(0);
					}
					for (int i = 0; i < data.getValuesCount(); i++) {
						ManualFrictionLevelRow.Value value = data.getValueAt(i);
						nivaosch.addNiveau(value.getMovement(), value.getFriction());
					}
				}

				@Override
				public String getDescription() {
					return Resource.getLabel("frottement_point_par_point");
				}
			}, new SynchronizedTableModelWorker<Double>() {
				public Double getRow(int rowIndex) {
					Common.getLogger().debug("SynchronizedTableModelWorker<Double>.get(" + rowIndex + ")");
					// Editor row 0 maps to imposed settlement index 1; this offset of one must
					// match between getRow and setRow.
					return module.getCurrentVariant().getTassementImposeAt(rowIndex + 1);
				}

				public void setRow(int rowIndex, Double data) {
					Common.getLogger().debug("SynchronizedTableModelWorker<Double>.set(" + rowIndex + ")");
					module.getCurrentVariant().setTassementImposeAt(rowIndex + 1, data);
				}

				@Override
				public String getDescription() {
					return Resource.getLabel("tassement_impose_bordure");
				}
			});
		} else if (source == pnlAjoutSupp.deleteAllButton) {
			_table.getDirectTableModel().removeAllRows();
		}
		notifyGraphicalPanel();
	}

	/**
	 * Reapplies the database-synchronized state to the buttons and tooltips, since the current
	 * variant may have changed since construction, then refreshes the counts.
	 */
	@Override
	public void updateDataPanel() {
		pnlAjoutSupp.setEnabled( ! module.getCurrentVariant().isDatabaseSynchronized() );
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip( (module.getCurrentVariant().isDatabaseSynchronized())? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null );

		_table.setToolTipText((module.getCurrentVariant().isDatabaseSynchronized())? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

		updateAffichage();
	}

	@Override
	protected void notifyGraphicalPanel() {
		// Counts are refreshed and the variant values recomputed before the fill check and the
		// redraw, so both see up-to-date data.
		updateAffichage();
		module.getCurrentVariant().calculateYpMax();
		module.getCurrentVariant().calculateEQPieu();
		checkIf0k();
		MainFrame.getMainFrame().updateGraphics();
	}

	@Override
	public GraphicsPrintShot<Taspie> getGraphicsPrintShot() {
		return new TaspieGraphicsPrintShot(this);
	}

	@SuppressWarnings("unchecked")
	public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
		// The settlement curve can be shown on request, while terrain, pile and subdivisions are
		// shown by default.
		return new Class[] { SettlementCurve.class };
	}

	@SuppressWarnings("unchecked")
	public Class<? extends RentatixObject>[] getDefaultShownClasses() {
		return new Class[] { Terrain.class, Pile.class, Subdivisions.class };
	}

	/**
	 * This inner class is a container for a row of the pile definition table.
	 *
	 */
	class PileDefinition {
		/**
		 * Values are final, so an edited row is applied by building a new PileDefinition and
		 * passing it to setRow.
		 */
		private final double module;
		private final double diameter;
		private final double perimeter;
		private final double section;

		public PileDefinition(double module, double diameter, double perimeter, double section) {
			this.module = module;
			this.diameter = diameter;
			this.perimeter = perimeter;
			this.section = section;
		}

		public double getModule() {
			return module;
		}

		public double getDiameter() {
			return diameter;
		}

		public double getPerimeter() {
			return perimeter;
		}

		public double getSection() {
			return section;
		}
	}
}
