/*
 * Swing data panel for the Tasseldo module that edits the soil layers, the cotation of the first
 * layer's top, the calculation type and the oedometric settings (effective vertical constraint,
 * groundwater cotation and volumic weight). The constructor stacks three areas: calculation type
 * at the top, layer table in the centre and oedometric settings at the bottom. Every listener
 * writes its edit straight into the module from DataPanel and then calls notifyGraphicalPanel,
 * which refreshes the layer and subdivision counts, runs checkIf0k and redraws the graphics.
 * updateDataPanel does the reverse and copies module values back into the widgets.
 * isCorrectlyFilled validates the terrain, and getCoordinateSystemInfo derives the vertical
 * drawing bounds from the terrain and the groundwater.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasseldoGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasseldoSoilTableModel;
import com.rentatix.gui.wizard.DatabaseViewer;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Groundwater;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartConstraints;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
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
import javax.swing.JSpinner;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Widgets are kept in final fields so that the listeners built in the constructor and
 * updateDataPanel can all reach the same instances after construction.
 */
@SuppressWarnings({"OverridableMethodCallInConstructor"})
public class TasseldoSoilDataPanel extends DataPanel<Tasseldo, TasseldoSoilDataPanel> {

    // Package-private rather than private, so other classes in this package can reach the layer
    // table.
    final DynamicXTable table;
    private final JScrollPane tableScrollPane;
    // Shows the soil layer count; updateAffichage rewrites it after every change.
    private final JLabel jlNbCouches;
    // Shows the total of all layers' subdivision counts, computed by getSommeSubdivisions.
    private final JLabel jlNbDecoupages;
    // Add/remove/export button bar bound to the layer table; package-private like the table, and
    // it receives a TasseldoSoilDataPanelClosure4 as its action listener.
    final ARMIEButtonsPanel pnlAjoutSupp;

    // Edits the terrain's reference cotation, the value that the first layer's cotation must stay
    // strictly below in isCorrectlyFilled.
    private final JSpinner referenceCotationSpinner;

    // These oedometric inputs are enabled only while the module's calculation type is
    // ELASTIC_3D_1D_OEDOMETRICAL.
    private final JSpinner effectiveVerticalConstraintSpinner;
    private final JRadioButton elastic3d1dCalculationTypeRadioButton;
    private final JRadioButton elastic3d1dOedometricalCalculationTypeRadioButton;
    private final JSpinner groundwaterCotationSpinner;
    private final JSpinner groundwaterVolumicWeightSpinner;

    // The labels are fields too, because their enabled state and foreground colour are switched
    // together with their spinners.
    private final JLabel effectiveVerticalConstraintLabel;
    private final JLabel groundwaterCotationLabel;
    private final JLabel groundwaterVolumicWeightLabel;

    // Calling setEnabled on a JPanel does not cascade to its children in Swing, so each label and
    // spinner inside is toggled on its own as well.
    private final JPanel oedometricalPanel;
    // Kept as a field so its title colour can be switched between grey and black when the
    // calculation type changes.
    private final TitledBorder oedometricalBorder;

    /**
     * Cette méthode est le constructeur objet de la classe.
     */
    public TasseldoSoilDataPanel() {
        // Hands the panel title and Tasseldo.MODULE to DataPanel; the module used throughout the
        // constructor is available as soon as this call returns.
        super(Resource.getLabel("panel_data_couches"), Tasseldo.MODULE);
        //
        SmartConstraints gbc = new SmartConstraints(0, 0);
        // The same constraints object is recreated at the table block, and that later instance is
        // the one the oedometric grid uses.
        gbc.insets = new Insets(2, 5, 2, 5);
        //
        JPanel jpGlobal = new JPanel(new BorderLayout());
        // Sets a minimum size so the enclosing layout cannot shrink the whole content below 100 by
        // 100 pixels.
        jpGlobal.setMinimumSize(new Dimension(100, 100));

        {
            JPanel calculationTypePanel = new JPanel(new GridBagLayout());
            calculationTypePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("type_calcul")));
            // One shared listener serves both linked radio buttons. The code takes element 0 as
            // ELASTIC_3D_1D and element 1 as the oedometric type.
            JRadioButton[] radioButtons =
                GUIFactory.createLinkedRadioButtons(Tasseldo.CalculationType.class, new ActionListener() {
                    // Only fires after construction, so the final fields it reads are already
                    // assigned by then.
                    public void actionPerformed(ActionEvent e) {
                        boolean oedometrical;
                        // Any selection other than the first button counts as oedometric, and the
                        // module is updated before any widget reads getCalculationType below.
                        if (elastic3d1dCalculationTypeRadioButton.isSelected()) {
                            module.setCalculationType(Tasseldo.CalculationType.ELASTIC_3D_1D);
                            oedometrical = false;
                        } else {
                            module.setCalculationType(Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
                            oedometrical = true;
                        }
                        // Enabling alone is not enough for the labels, so their foreground is also
                        // set to grey for ELASTIC_3D_1D and black otherwise, making the disabled
                        // block visibly muted.
                        effectiveVerticalConstraintLabel
                            .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
                        effectiveVerticalConstraintLabel
                            .setForeground(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D ? Color.GRAY : Color.BLACK);
                        effectiveVerticalConstraintSpinner
                            .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
                        groundwaterCotationLabel
                            .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
                        groundwaterCotationLabel
                            .setForeground(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D ? Color.GRAY : Color.BLACK);
                        groundwaterCotationSpinner
                            .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
                        groundwaterVolumicWeightLabel
                            .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
                        groundwaterVolumicWeightLabel
                            .setForeground(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D ? Color.GRAY : Color.BLACK);
                        groundwaterVolumicWeightSpinner
                            .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
                        oedometricalPanel
                            .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
                        oedometricalBorder.setTitleColor(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D ? Color.GRAY : Color.BLACK);
                        // Opens or closes the consolidation tab to match the new type. The steps
                        // after it remove the module's result files for the current project, since
                        // they were computed under the previous type, and then repaint.
                        setConsolidationDatesEnabled(oedometrical);
                        //
                        module.removeResultFiles(MainFrame.getMainFrame().getProject());
                        //
                        MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);
                        // Refreshes the counts, reruns the completeness check and updates the
                        // graphics once the type switch is complete.
                        notifyGraphicalPanel();
                    }
                });
            elastic3d1dCalculationTypeRadioButton = radioButtons[0];
            // The initial selection mirrors the module; exactly one of the two buttons matches,
            // because the type is compared against both values.
            elastic3d1dCalculationTypeRadioButton.setSelected(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D);
            elastic3d1dOedometricalCalculationTypeRadioButton = radioButtons[1];
            elastic3d1dOedometricalCalculationTypeRadioButton
                .setSelected(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
            calculationTypePanel.add(elastic3d1dCalculationTypeRadioButton, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
            calculationTypePanel.add(elastic3d1dOedometricalCalculationTypeRadioButton, GUIFactory.buildConstraints(gbc, 1, 0, 1, 1));
            jpGlobal.add(calculationTypePanel, BorderLayout.NORTH);
        }
        {
            // The table model is created without arguments; the table's row count seeds the
            // layer-count label below.
            TasseldoSoilTableModel tstm = new TasseldoSoilTableModel();
            table = new DynamicXTable(tstm);
            // A null tooltip switches the tooltip off in Swing, so the synchronisation message
            // only appears while the terrain is synchronized with a database.
            table.setToolTipText(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
            // Every table edit, insertion or deletion goes through notifyGraphicalPanel, keeping
            // the counts and graphics in step with the rows.
            table.getModel().addTableModelListener(new TableModelListener() {
                public void tableChanged(TableModelEvent e) {
                    notifyGraphicalPanel();
                }
            });
            //
            tableScrollPane = new JScrollPane(table);
            tableScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            tableScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
            //
            table.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
            table.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
            table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tstm));
            table.setDefaultRenderer(Color.class, new ColorRenderer());
            table.setDefaultEditor(Integer.class, new SmartCellEditor());
            table.setDefaultEditor(String.class, new SmartCellEditor());
            table.setDefaultEditor(Double.class, new SmartCellEditor());
            table.setDefaultEditor(Color.class, new ColorEditor());
            //
            JPanel jpIntermediaire = new JPanel(new BorderLayout());
            JPanel jpTable = new JPanel(new BorderLayout());
            jpTable.add(tableScrollPane, BorderLayout.CENTER);
            jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_couches_sol")));
            {
                gbc = new SmartConstraints(0, 0);
                gbc.insets = new Insets(2, 5, 2, 5);
                JLabel referenceCotationLabel = new JLabel(Resource.getLabel("toit_premiere_couche"));
                // Starts from the terrain's current reference cotation, bounded to -1000..1000 in
                // steps of 0.5.
                referenceCotationSpinner =
                    GUIFactory.createSpinnerNum(module.getTerrain().getReferenceCotation(), -1000, 1000, .5, 100, GUIFactory.DECIMAL_FORMATTER_00);
                JPanel referenceCotationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
                referenceCotationPanel.add(referenceCotationLabel);
                referenceCotationPanel.add(referenceCotationSpinner);
                // The 6-pixel bottom padding separates the cotation row from the table under it.
                referenceCotationPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 6, 0));
                //
                jpTable.add(referenceCotationPanel, BorderLayout.NORTH);
            }
            //
            JPanel jpBoutons = new JPanel(new BorderLayout());
            //
            JLabel jlCouches = new JLabel(Resource.getLabel("nb_couches"));
            JLabel jlDecoupages = new JLabel(Resource.getLabel("nb_decoupages"));
            //
            jlNbCouches = new JLabel("" + table.getModel().getRowCount());
            jlNbDecoupages = new JLabel("" + getSommeSubdivisions());
            //
            JPanel jpStats = new JPanel(new GridLayout(2, 2));
            jpStats.add(jlCouches);
            jpStats.add(jlNbCouches);
            jpStats.add(jlDecoupages);
            jpStats.add(jlNbDecoupages);
            //
            pnlAjoutSupp = new ARMIEButtonsPanel(0, false, true);
            pnlAjoutSupp.setTable(table, Resource.getLabel("table_couches"));
            // The add/remove buttons are locked while the terrain is synchronized with a database.
            pnlAjoutSupp.setEnabled(!module.isDatabaseSynchronized());
            // Export is re-enabled after the panel-wide setEnabled call, so exporting stays
            // possible even while the terrain is synchronized.
            pnlAjoutSupp.exportButton.setEnabled(true);
            pnlAjoutSupp.setTemporarilyCommonTooltip(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
            //
            JButton databaseButton =
                GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
            // Opens the database viewer for this module from a toolbar button.
            databaseButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Posts the waiting message first and defers the real work with invokeLater,
                    // so the message can paint before the viewer is built on the event thread.
                    MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            // Any Throwable raised while clearing the message or constructing the
                            // viewer is logged against the main frame instead of escaping the
                            // event thread.
                            try {
                                MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
                                new DatabaseViewer(module);
                            } catch (Throwable t) {
                                Common.getLogger().error(t, MainFrame.getMainFrame());
                            }
                        }
                    });
                }
            });
            // Wrapping the button in a default FlowLayout panel keeps it at its preferred size in
            // the centre slot.
            JPanel databasePanel = new JPanel();
            databasePanel.add(databaseButton);
            //
            jpBoutons.add(jpStats, BorderLayout.WEST);
            jpBoutons.add(databasePanel, BorderLayout.CENTER);
            jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);
            jpIntermediaire.add(jpTable, BorderLayout.CENTER);
            jpTable.add(jpBoutons, BorderLayout.SOUTH);
            jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        }

        // Oedometrical settings
        {
            // Oedometric settings: a three-row grid of label and spinner pairs placed at the
            // bottom of the panel.
            oedometricalPanel = new JPanel(new GridBagLayout());
            oedometricalBorder = BorderFactory.createTitledBorder(Resource.getLabel("parametres_calcul_oedometrique"));
            oedometricalPanel.setBorder(oedometricalBorder);
            //
            effectiveVerticalConstraintLabel = new JLabel(Resource.getLabel("contrainte_verticale_effective_tasseldo"));
            effectiveVerticalConstraintLabel.setToolTipText(Resource.getLabel("tip_contrainte_verticale_effective"));
            // The -1e100..1e100 range leaves the effective vertical constraint practically
            // unbounded.
            effectiveVerticalConstraintSpinner =
                GUIFactory
                    .createSpinnerNum(module.getEffectiveVerticalConstraint(), -1e100, 1e100, 1, 100, GUIFactory.DECIMAL_FORMATTER_00);
            groundwaterCotationLabel = new JLabel(Resource.getLabel("cote_nappe"));
            groundwaterCotationSpinner =
                GUIFactory.createSpinnerNum(module.getGroundwater().getCotation(), -1000, 1000, .5, 100, GUIFactory.DECIMAL_FORMATTER_00);
            groundwaterVolumicWeightLabel = new JLabel(Resource.getLabel("poids_volumique_nappe"));
            // The spinner allows 0, but isCorrectlyFilled rejects a groundwater volumic weight of
            // 0 or less in oedometric mode, so the bound alone does not make the data valid.
            groundwaterVolumicWeightSpinner =
                GUIFactory
                    .createSpinnerNum(module.getGroundwater().getVolumicWeight(), 0, 100, .1, 100, GUIFactory.DECIMAL_FORMATTER_00);
            //
            effectiveVerticalConstraintLabel
                .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
            // Initial state repeats the rules of the calculation-type listener, so the panel opens
            // in step with the module's stored type.
            effectiveVerticalConstraintLabel
                .setForeground(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D ? Color.GRAY : Color.BLACK);
            effectiveVerticalConstraintSpinner
                .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
            groundwaterCotationLabel.setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
            groundwaterCotationLabel.setForeground(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D ? Color.GRAY : Color.BLACK);
            groundwaterCotationSpinner
                .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
            groundwaterVolumicWeightLabel
                .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
            groundwaterVolumicWeightLabel
                .setForeground(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D ? Color.GRAY : Color.BLACK);
            groundwaterVolumicWeightSpinner
                .setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
            //
            oedometricalPanel.add(effectiveVerticalConstraintLabel, GUIFactory.buildConstraints(gbc, 0, 0, 1, 1));
            // Each spinner spans two grid columns next to its one-column label.
            oedometricalPanel.add(effectiveVerticalConstraintSpinner, GUIFactory.buildConstraints(gbc, 1, 0, 2, 1));
            oedometricalPanel.add(groundwaterCotationLabel, GUIFactory.buildConstraints(gbc, 0, 1, 1, 1));
            oedometricalPanel.add(groundwaterCotationSpinner, GUIFactory.buildConstraints(gbc, 1, 1, 2, 1));
            oedometricalPanel.add(groundwaterVolumicWeightLabel, GUIFactory.buildConstraints(gbc, 0, 2, 1, 1));
            oedometricalPanel.add(groundwaterVolumicWeightSpinner, GUIFactory.buildConstraints(gbc, 1, 2, 2, 1));
            // Border colour and enabled state follow the same rule as the children.
            oedometricalPanel.setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
            oedometricalBorder.setTitleColor(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D ? Color.GRAY : Color.BLACK);
            jpGlobal.add(oedometricalPanel, BorderLayout.SOUTH);
        }
        ////
        addCentralPanel(jpGlobal);
        ////  Listeners
        pnlAjoutSupp.setActionListener(new TasseldoSoilDataPanelClosure4(this));
        // Others
        referenceCotationSpinner.addChangeListener(new ChangeListener() {
            // Casts the spinner value to Double and writes it into the terrain. setValue calls
            // made in updateDataPanel also reach this listener when the value differs.
            public void stateChanged(ChangeEvent e) {
                module.getTerrain().setReferenceCotation((Double)referenceCotationSpinner.getValue());
                //
                notifyGraphicalPanel();
            }
        });
        effectiveVerticalConstraintSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Unboxes the spinner value before handing it to the module.
                module.setEffectiveVerticalConstraint(((Double)effectiveVerticalConstraintSpinner.getValue()).doubleValue());
                notifyGraphicalPanel();
            }
        });
        groundwaterCotationSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Groundwater cotation changes also move the bounds computed by
                // getCoordinateSystemInfo when the groundwater lies outside the layers.
                module.getGroundwater().setCotation((Double)groundwaterCotationSpinner.getValue());
                //
                notifyGraphicalPanel();
            }
        });
        groundwaterVolumicWeightSpinner.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                // Groundwater volumic weight feeds the oedometric check for a value greater than 0
                // in isCorrectlyFilled.
                module.getGroundwater().setVolumicWeight((Double)groundwaterVolumicWeightSpinner.getValue());
                //
                notifyGraphicalPanel();
            }
        });
    }

    // Enables or disables tab index 3 of the module tabs. When disabling while that tab is
    // selected, it switches to tab 0 first, so the user is never left on a disabled tab.
    private void setConsolidationDatesEnabled(boolean enabled) {
        // Update consolidation tab in 'InputPanel'
        MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().setEnabledAt(3, enabled);
        // Switch to data panel if consolidation panel is active
        if (!enabled && MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().getSelectedIndex() == 3) {
            MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().setSelectedIndex(0);
        }
        // Refresh graphics
        MainFrame.getMainFrame().updateGraphics();
    }

    /*
    * @see DataPanel#clearSelections()
    */
    @Override
    public void clearSelections() {
      // Nothing to display in graphics panel
    }

    // Fixed view configuration: no view choice, a global front view by default, and an arbitrary
    // front scale.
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
        return GraphicalPanel.FrontViewingType.ARBITRARY_SCALE;
    }

    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType,
                                                                         Selector<RentatixObject> rentatixObjectFilter) {
        // The vertical extent runs from the last layer's cotation up to the reference cotation.
        // With reference 0 and cotations -2, -5 and -9 it spans -9..0; an empty terrain collapses
        // both ends to the reference.
        GraphicalBounds graphicalBounds = new GraphicalBounds(2.0D, 23.0D, !module.getTerrain().isEmpty() ?
                                                                           module.getTerrain().getCotationAt(module.getTerrain().getSoilLayerCount() -
                                                                                                             1) :
                                                                           module.getTerrain().getReferenceCotation(),
                                                              module.getTerrain().getReferenceCotation());
        // Groundwater widens the bounds only when the filter selects it and it lies outside the
        // terrain range. For example, groundwater at 1.5 turns -9..0 into -9..1.5, while -4 leaves
        // the bounds unchanged.
        if (rentatixObjectFilter.shouldSelect(module.getGroundwater()) &&
            (module.getGroundwater().getCotation() > module.getTerrain().getReferenceCotation() ||
             module.getGroundwater().getCotation() < (!module.getTerrain().isEmpty() ?
                                                      module.getTerrain().getCotationAt(module.getTerrain().getSoilLayerCount() - 1) :
                                                      module.getTerrain().getReferenceCotation()))) {
            graphicalBounds.setAsUnionWith(new GraphicalBounds(2.0D, 23.0D, module.getGroundwater().getCotation(),
                                                               module.getGroundwater().getCotation()));
        }
        // Vertical system with an increasing axis, labelled X and Z, using the bounds computed
        // above.
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL,
                                                         CoordinateSystem.HorizontalCoordinateSystemType.N_A,
                                                         CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X",
                                                         "Z", graphicalBounds);
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /*
    * Met à jour l'affichage de la table (number et nombre de sous couches)
    */
    private void updateAffichage() {
        // Reads the count from the terrain rather than the table, then revalidates the scroll pane
        // so row additions or removals resize it.
        jlNbCouches.setText("" + module.getTerrain().getSoilLayerCount());
        jlNbDecoupages.setText("" + getSommeSubdivisions());
        tableScrollPane.revalidate();
        //
        repaint();
    }

    /**
     * Cette méthode retourne le nombre total de subdivisions de sous couches.
     *
     * @return un entier
     */
    private int getSommeSubdivisions() {
        // Adds up every layer's subdivision count; layers with 4, 2 and 3 subdivisions give 9.
        int somme = 0;
        try {
            for (int i = 0; i < module.getTerrain().getSoilLayerCount(); i++) {
                somme += module.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
            }
            return somme;
        } catch (NullPointerException e) {   //Erreur d'accès à la table !!!
            return 0;
        }
    }

    /*
    * @see DataPanel#isCorrectlyFilled()
    */
    @Override
    public boolean isCorrectlyFilled() {
        // Returns false at the first broken rule, and an empty terrain is always incomplete.
        if (module.getTerrain().isEmpty()) {
            return false;
        }
        //Toit de la 1ere couche < Z de réf
        if (module.getTerrain().getCotationAt(0) >= module.getTerrain().getReferenceCotation()) {
            return false;
        }
        //Poids vol nappe > 0 en calcul oedométrique
        if (module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL) {
            if (module.getGroundwater().getVolumicWeight() <= 0.0) {
                return false;
            }
        }
        for (int i = 0; i < module.getTerrain().getSoilLayerCount(); i++) {
            final double zbase = module.getTerrain().getCotationAt(i);
            final int nbSubdi = module.getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
            //Données cohérentes
            if ((i > 0 && zbase >= module.getTerrain().getCotationAt(i - 1)) || nbSubdi <= 0) {
                return false;
            }
            //Module de Young > 0
            if (module.getTerrain().getSoilLayerAt(i).getYoungModulus() <= 0) {
                return false;
            }
            //Coeff de Poisson >=0 et < 0.5
            if (module.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() < 0 ||
                module.getTerrain().getSoilLayerAt(i).getPoissonCoefficient() >= .5) {
                return false;
            }
            // Oedometric-only checks: both compressibility coefficients at least 0 and the layer
            // volumic weight strictly positive.
            if (Tasseldo.MODULE.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL) {
                //Coeff compress Cr
                if (module.getTerrain().getSoilLayerAt(i).getCompressibilityCoefficientInRecompression() < 0) {
                    return false;
                }
                //Coeff compress VC Cc
                if (module.getTerrain().getSoilLayerAt(i).getVirginCompressibilityCoefficient() < 0) {
                    return false;
                }
                //Poids volumique > 0
                if (module.getTerrain().getSoilLayerAt(i).getVolumicWeight() <= 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /*
    * @see DataPanel#getWhatIsNeededTooltip()
    */
    @Override
    public String getWhatIsNeededTooltip() {
        // Tooltip text telling the user what this tab needs before it counts as filled.
        return Resource.getLabel("tip_tasseldo_onglet_couches");
    }

    /*
    * @see DataPanel#updateDataPanel()
    */
    @Override
    public void updateDataPanel() {
        //boutons ARMIE et tables disponibles si pas synchronisée
        pnlAjoutSupp.setEnabled(!module.isDatabaseSynchronized());
        // Same button and tooltip rules as in the constructor, reapplied because the
        // synchronisation state may have changed since.
        pnlAjoutSupp.exportButton.setEnabled(true); //toujours disponible
        pnlAjoutSupp.setTemporarilyCommonTooltip(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        // Keeps the table tooltip in step with the button bar.
        table.setToolTipText(module.isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        //update
        referenceCotationSpinner.setValue(module.getTerrain().getReferenceCotation());
        //
        elastic3d1dCalculationTypeRadioButton.setSelected(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D);
        // setSelected does not fire ActionEvents in Swing, so this refresh does not run the type
        // listener and does not remove result files or toggle the consolidation tab.
        elastic3d1dOedometricalCalculationTypeRadioButton
            .setSelected(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
        effectiveVerticalConstraintLabel.setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
        effectiveVerticalConstraintSpinner.setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
        // setValue fires the spinner's ChangeListener when the value differs, which writes the
        // same value back to the module and calls notifyGraphicalPanel.
        effectiveVerticalConstraintSpinner.setValue(module.getEffectiveVerticalConstraint());
        groundwaterCotationLabel.setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
        groundwaterCotationSpinner.setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
        groundwaterCotationSpinner.setValue(module.getGroundwater().getCotation());
        groundwaterVolumicWeightLabel.setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
        groundwaterVolumicWeightSpinner.setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
        groundwaterVolumicWeightSpinner.setValue(module.getGroundwater().getVolumicWeight());
        oedometricalPanel.setEnabled(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
        // Ends with updateAffichage so the counts match the module after the refresh.
        oedometricalBorder.setTitleColor(module.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D ? Color.GRAY : Color.BLACK);
        //
        updateAffichage();
    }

    /**
     * Notifies the module and the graphical panel of changes done in the field displayed by this panel.
     */
    @Override
    protected void notifyGraphicalPanel() {
        // Order: refresh counts, run the superclass's checkIf0k, then redraw, so the check sees
        // the current module state.
        updateAffichage();
        checkIf0k();
        //
        MainFrame.getMainFrame().updateGraphics();
    }

    @Override
    public GraphicsPrintShot<Tasseldo> getGraphicsPrintShot() {
        // Print snapshot built on this panel.
        return new TasseldoGraphicsPrintShot(this);
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // Empty array: no extra object classes are offered for showing.
        return new Class[] {
        };
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // Terrain and groundwater are the classes shown by default.
        return new Class[] {
            Terrain.class, Groundwater.class
        };
    }

}
