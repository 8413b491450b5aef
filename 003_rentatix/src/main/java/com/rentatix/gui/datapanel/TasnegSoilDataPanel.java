/*
 * Builds the editing panel for a Tasneg module's soil layers. Two radio buttons pick the
 * calculation model type, and a table backed by a TasnegSoilTableModel lists the layers. Edits
 * made through the table, the radio buttons or the button bar all end in notifyGraphicalPanel,
 * which refreshes the layer count, runs checkIf0k and asks the main frame to redraw.
 * isCorrectlyFilled validates the module's terrain, applying different per-layer checks for each
 * model type. updateDataPanel pulls state back from the module: the database synchronization flag
 * and the model type.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasnegGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasnegSoilTableModel;
import com.rentatix.gui.wizard.DatabaseViewer;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Groundwater;
import com.rentatix.metier.objfoxta.Terrain;
import com.rentatix.metier.objfoxta.VariablePilesSwitcher;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.ListenableButtonGroup;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TasnegSoilDataPanel
		extends DataPanel<Tasneg, TasnegSoilDataPanel>
		implements ActionListener {

	/**
	 * Table of soil layers. Its model's row count is what jlNbCouches shows, and the add and
	 * delete actions go through getDirectTableModel.
	 */
	private final DynamicXTable table;
	private final JScrollPane tableScrollPane;
	/**
	 * Shows the table's row count; it is set at construction and rewritten by updateAffichage
	 * after each change.
	 */
	private final JLabel jlNbCouches;
	/**
	 * Button bar for the table. Its clicks reach this panel's actionPerformed because
	 * setActionListener(this) is called at the end of the constructor.
	 */
	private final ARMIEButtonsPanel pnlAjoutSupp;

	/**
	 * Both buttons share one group, so selecting one deselects the other. updateDataPanel resets
	 * them from the module's model type.
	 */
	private final JRadioButton oedometricalRadioButton;
	private final JRadioButton linearElasticalRadioButton;

	public TasnegSoilDataPanel() {
		super(Resource.getLabel("panel_data_couches"), Tasneg.MODULE);

		JPanel jpGlobal = new JPanel();
		SmartConstraints gbc = new SmartConstraints(0,0);
		gbc.insets = new Insets(2, 5, 2, 5);

		JPanel calculationModelTypePanel = new JPanel(new GridBagLayout());
		calculationModelTypePanel.setBorder(BorderFactory.createTitledBorder(
				Resource.getLabel("type_modele_calcul")));

		// The initial selection mirrors the module's current model type.
		oedometricalRadioButton = GUIFactory.createRadioButton(null, null,
				"oedometrique_tasneg", null, null,
				module.getCalculationModelType() == Tasneg.CalculationModelType.OEDOMETRICAL);

		linearElasticalRadioButton = GUIFactory.createRadioButton(null, null,
				"elastique_lineaire_tasneg", null, null,
				module.getCalculationModelType() == Tasneg.CalculationModelType.LINEAR_ELASTICAL);

		ListenableButtonGroup calculationModelTypeListenableButtonGroup = new ListenableButtonGroup();
		calculationModelTypeListenableButtonGroup.add(oedometricalRadioButton);
		calculationModelTypeListenableButtonGroup.add(linearElasticalRadioButton);
		// Any selection writes the chosen type to the module, then refreshes the display and
		// validation. Every state other than oedometrical selected is stored as linear elastical.
		calculationModelTypeListenableButtonGroup.addActionListener(new ActionListener() {
			@Override
      public void actionPerformed(ActionEvent e) {
				if (oedometricalRadioButton.isSelected())
					module.setCalculationModelType(Tasneg.CalculationModelType.OEDOMETRICAL);
				else
					module.setCalculationModelType(Tasneg.CalculationModelType.LINEAR_ELASTICAL);
				notifyGraphicalPanel();
      }
		});

		calculationModelTypePanel.add(oedometricalRadioButton,
				GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
		calculationModelTypePanel.add(linearElasticalRadioButton,
				GUIFactory.buildConstraints(gbc, 1, 0, 1, 1));

		calculationModelTypePanel.setMaximumSize(new Dimension(2000, 70));

		jpGlobal.add(calculationModelTypePanel);

		TasnegSoilTableModel tstm = new TasnegSoilTableModel();
		table = new DynamicXTable(tstm);
		// While the terrain is synchronized with the database, the table's tooltip says so;
		// otherwise the table has no tooltip.
		table.setToolTipText(module.isDatabaseSynchronized()?TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE:null);
		// Every model change, including rows added or removed through the button bar, triggers
		// notifyGraphicalPanel, so the count label and the graphics follow the data.
		table.getModel().addTableModelListener(new TableModelListener() {
			@Override
      public void tableChanged(TableModelEvent e) {
				notifyGraphicalPanel();
      }
		});
		tableScrollPane = new JScrollPane(table);
		tableScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		tableScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

		table.setDefaultRenderer(Integer.class,new RentatixRenderer(SwingConstants.CENTER));
		table.setDefaultRenderer(String.class,new RentatixRenderer(SwingConstants.LEFT));
		// The Double renderer is given the table model, so it can format each column differently.
		table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm));
		table.setDefaultRenderer(Color.class,new ColorRenderer());

		table.setDefaultEditor(Integer.class,new SmartCellEditor());
		table.setDefaultEditor(String.class,new SmartCellEditor());
		table.setDefaultEditor(Double.class, new SmartCellEditor());
		table.setDefaultEditor(Color.class,new ColorEditor());

		JPanel jpTable = new JPanel(new BorderLayout());
		jpTable.add(tableScrollPane,BorderLayout.CENTER);
		jpTable.setBorder(BorderFactory.createTitledBorder(
				Resource.getLabel("definition_couches_sol")));

		JPanel jpBoutons = new JPanel(new BorderLayout());
		JLabel jlCouches = new JLabel(Resource.getLabel("nb_couches"));
		jlNbCouches = new JLabel(""+table.getModel().getRowCount());

		JPanel jpStats = new JPanel(new GridLayout(1,2));
		jpStats.add(jlCouches);
		jpStats.add(jlNbCouches);

		pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
		pnlAjoutSupp.setTable(table, Resource.getLabel("table_couches"));
		// Editing buttons are disabled while synchronized with the database. Export is enabled
		// explicitly right after, so it stays usable whatever setEnabled did to it.
		pnlAjoutSupp.setEnabled(!module.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip(module.isDatabaseSynchronized()?TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE:null);

		JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
		databaseButton.addActionListener(new ActionListener() {
			@Override
      public void actionPerformed(ActionEvent e) {
				// The message is set now, and the viewer is opened in a later event-queue task.
				// This lets the current event finish, and the message be shown, before the message
				// is cleared and the viewer is built.
				MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") +
						"...", Integer.MIN_VALUE);
				SwingUtilities.invokeLater(new Runnable() {
					@Override
          public void run() {
						try {
							MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
							new DatabaseViewer(
									module);
						} catch (Throwable t) {
							Common.getLogger().error(t, MainFrame.getMainFrame());
						}

					}
				});
			}
		});
		JPanel databasePanel = new JPanel();
		databasePanel.add(databaseButton);

		jpBoutons.add(jpStats,BorderLayout.WEST);
		jpBoutons.add(databasePanel,BorderLayout.CENTER);
		jpBoutons.add(pnlAjoutSupp,BorderLayout.EAST);
		jpTable.add(jpBoutons,BorderLayout.SOUTH);

		jpGlobal.add(jpTable,BorderLayout.CENTER);

		jpGlobal.setMinimumSize(new Dimension(100,100));

		addCentralPanel(jpGlobal);
		// Registered last, once the button bar has its table and its enabled state.
		pnlAjoutSupp.setActionListener(this);
	}

	// Rien du tout
	public void clearSelections() {}

	/**
	 * View settings are fixed: no view choice, and a global front view at real scale.
	 */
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
	 * Ignores both arguments. It returns a vertical system with a decreasing vertical axis, axis
	 * names X and Y, and all-zero bounds.
	 */
	public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> filtre) {

		return new CoordinateSystem.CoordinateSystemInfo(
				CoordinateSystem.CoordinateSystemType.VERTICAL,
				CoordinateSystem.HorizontalCoordinateSystemType.N_A,
				CoordinateSystem.VerticalCoordinateSystemType.DECREASING_AXIS,
				"X","Y", new GraphicalBounds(0d,0d,0d,0d));
	}

	public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
		return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
	}

	/**
	 * Updates the count label and relays out the scroll pane so that a changed row count shows.
	 */
	private void updateAffichage()	{
		jlNbCouches.setText(""+table.getModel().getRowCount());
		tableScrollPane.revalidate();
		repaint();
	}

	/**
	 * Returns false on the first failed rule. The terrain must be non-empty, its first cotation
	 * must lie strictly below the reference cotation, and each later cotation must lie strictly
	 * below the one before it. For example, reference 0 with cotations -2 and -5 passes, while -2
	 * and -2 fails.
	 */
	public boolean isCorrectlyFilled() {
		if (module.getTerrain().isEmpty()) return false;
		if (module.getTerrain().getCotationAt(0) >= module.getTerrain().getReferenceCotation()) return false;

		for (int i = 0; i < module.getTerrain().getSoilLayerCount(); i++) {
			if (i > 0) {
				if (module.getTerrain().getCotationAt(i) >= module.getTerrain().getCotationAt(i-1))
					return false;
			}

			// These checks apply to both models: k tan delta and hole diameter must be strictly
			// positive, and volumic weight may be zero but not negative.
			if (module.getTerrain().getSoilLayerAt(i).getKTanDelta() <= 0) return false;
			if (module.getTerrain().getSoilLayerAt(i).getVolumicWeight() < 0) return false;
			if (module.getTerrain().getSoilLayerAt(i).getHoleDiameter() <= 0) return false;


			// Oedometrical layers need both compressibility coefficients non-negative. Otherwise
			// the Young modulus must be positive and the Poisson coefficient must lie in [0, 0.5),
			// so 0.3 passes and 0.5 fails.
			if (module.getCalculationModelType() == Tasneg.CalculationModelType.OEDOMETRICAL) {
				if (module.getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression() < 0)
					return false;
				if (module.getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() < 0)
					return false;
			} else {
				if (module.getTerrain().getSoilLayerAt(i).getYoungModulus() <= 0)
					return false;
				if (module.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() < 0
						|| module.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() >= 0.5)
					return false;
			}

		}

		return true;
	}


	public String getWhatIsNeededTooltip() {
			return Resource.getLabel("tip_tasneg_onglet_couches");
	}

	/**
	 * Dispatches button-bar clicks by comparing the event source with each button. A source
	 * matching none of them only refreshes, since every path ends in notifyGraphicalPanel.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object source = evt.getSource();

		if (source == pnlAjoutSupp.addButton) {
			table.getDirectTableModel().addDefaultRow();
		} else if (source == pnlAjoutSupp.deleteButton) {
			// Does nothing when no row is selected, because getSelectedRow then returns -1.
			if (table.getSelectedRow() != - 1)
				table.getDirectTableModel().removeRow(table.getSelectedRow());
		} else if (source == pnlAjoutSupp.modifyButton) {
                    // The editor's worker reads and writes each layer's additional constraint
                    // directly on the module's terrain, using the table row index as the layer
                    // index.
                    new AdvancedTableEditor(MainFrame.getMainFrame(), table,
                            this,
                            new AdvancedTableEditor.SynchronizedTableModelWorker<Double>() {

                                public Double getRow(int rowIndex) {
                                    Common.getLogger().debug("SynchronizedTableModelWorker<Double>.get(" + rowIndex + ")");
                                    return module.getTerrain().getSoilLayerAt(rowIndex).getAdditionalConstraint();
                                }

                                public void setRow(int rowIndex, Double data) {
                                    Common.getLogger().debug("SynchronizedTableModelWorker<Double>.set(" + rowIndex + ")");
                                    module.getTerrain().getSoilLayerAt(rowIndex).setAdditionalConstraint(data);
                                }

								@Override
                                public String getDescription() {
									return Resource.getLabel("panel_data_supplement_contrainte");
								}
                            });
		} else if (source == pnlAjoutSupp.deleteAllButton) {
			table.getDirectTableModel().removeAllRows();
		}
		notifyGraphicalPanel();
	}

	/**
	 * Resyncs the widgets with the module without calling notifyGraphicalPanel, so it triggers
	 * neither validation nor a redraw.
	 */
	public void updateDataPanel() {
		updateAffichage();
		pnlAjoutSupp.setEnabled(!module.isDatabaseSynchronized());
		pnlAjoutSupp.exportButton.setEnabled(true);
		pnlAjoutSupp.setTemporarilyCommonTooltip(module.isDatabaseSynchronized()?TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE:null);
		table.setToolTipText(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        // Both buttons are set explicitly, so the radio selection follows a model type changed
        // elsewhere.
        oedometricalRadioButton.setSelected(module.getCalculationModelType() == Tasneg.CalculationModelType.OEDOMETRICAL);
        linearElasticalRadioButton.setSelected(module.getCalculationModelType() == Tasneg.CalculationModelType.LINEAR_ELASTICAL);
	}

	/**
	 * The order is fixed: the local display first, then the validity check, then the main frame's
	 * graphics refresh.
	 */
	protected void notifyGraphicalPanel() {
		updateAffichage();
		checkIf0k();
		MainFrame.getMainFrame().updateGraphics();
	}

	public GraphicsPrintShot<Tasneg> getGraphicsPrintShot() {
		return new TasnegGraphicsPrintShot(this);
	}

	/**
	 * No additional classes are offered for display.
	 */
	public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
		return new Class[0];
	}

	public Class<? extends RentatixObject>[] getDefaultShownClasses() {
		// Terrain, groundwater and the variable piles switcher are shown by default.
		return new Class[] { Terrain.class, Groundwater.class, VariablePilesSwitcher.class};
	}
}
