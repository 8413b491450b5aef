/*
 * Builds the Piecoef data tab, which puts a soil-layer table next to a pile-discretization table,
 * both fed from the current variant's terrain. It also decides whether that input is complete
 * enough to move on. Every edit in either table, the shear checkbox or the soil row buttons leads
 * to notifyGraphicalPanel, which runs checkIf0k, refreshes the layer and subdivision counters and
 * asks the main frame to redraw. isCorrectlyFilled and getWhatIsNeededTooltip branch on the same
 * groups of calculation types: the first gives the verdict, the second the hint.
 * getCoordinateSystemInfo sizes the drawing from the terrain cotations, the pile inclination and,
 * when shown, the imposed-displacement curve. updateDataPanel copies variant flags back into the
 * widgets after the variant changes.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.PiecoefGraphicsPrintShot;
import com.rentatix.gui.tablemodel.PiecoefPileTableModel;
import com.rentatix.gui.tablemodel.PiecoefSoilTableModel;
import com.rentatix.gui.wizard.DatabaseViewer;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.objfoxta.ChargePonctuelle;
import com.rentatix.metier.objfoxta.ChargeRepartie;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.GzCurve;
import com.rentatix.metier.objfoxta.LoadsGroup;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.Subdivisions;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.ColoredTableCellRenderer;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * Default panel of data for the "Calcul de pieu sous charges" module (Piecoef).
 *
 */
public class PiecoefSoilAndPileDataPanel extends DataPanel<Piecoef, PiecoefSoilAndPileDataPanel> implements ActionListener {
    /**
     * Soil-layer table; both its model listener and the soil row buttons lead to a redraw through
     * notifyGraphicalPanel.
     */
    private final DynamicXTable solsTable;
    /**
     * Pile-discretization table; its String cells are tinted with the colour of the soil layer at
     * the same row index, so pile row i corresponds to soil layer i.
     */
    private final DynamicXTable pieuxTable;
    /**
     * Shows the soil table's row count after a leading space; updateAffichage rewrites it after
     * each change.
     */
    private final JLabel nbCouchesLabel;
    /**
     * Row buttons for the soil table; add, delete, modify and delete-all are handled in this
     * class's actionPerformed, and all but export are disabled while the terrain is
     * database-synchronized.
     */
    private final ARMIEButtonsPanel solsArdsPanel;
    /**
     * Row buttons for the pile table; only its modify button gets a listener in the constructor.
     */
    private final ARMIEButtonsPanel pieuxArdsPanel;
    /**
     * Holds the soil block and the pile block one after the other in a FlowLayout.
     */
    private final JPanel mainPanel = new JPanel(new FlowLayout());
    /**
     * Shows the total subdivision count over all soil layers, as computed by getSommeSubdivisions.
     */
    private final JLabel nbSubdivisionsLabel;
    /**
     * Kept as a field because its own input verifier asks it which view column was edited last.
     */
    private final SmartCellEditor pieuxSmartCellEditor;
    private final JPanel solsGlobalPanel;
    /**
     * Help button that opens a palier figure; it is enabled only for the two manual-entry palier
     * calculation types.
     */
    private final JButton jbAide1;
    /**
     * Mirrors the variant's shear-deformation flag; toggling it changes what isCorrectlyFilled
     * requires.
     */
    private final JCheckBox shearDeformationsCheckBox;

    /**
     * Builds the soil block first, then the pile block, adds both to mainPanel, and ends with
     * updateDataPanel so button states, tooltips and counters match the current variant.
     */
    public PiecoefSoilAndPileDataPanel() {
        super(Resource.getLabel("panel_data_pieu_charges"), Piecoef.MODULE);
        mainPanel.setMinimumSize(new Dimension(100, 100));
        addCentralPanel(mainPanel);

        // Construction de la table de saisie des Terrains
        final PiecoefSoilTableModel piecoefSoilTableModel = new PiecoefSoilTableModel();
        solsTable = new DynamicXTable(piecoefSoilTableModel);
        // While the variant is synchronized with a database, the table carries a tooltip saying
        // so; otherwise null removes any tooltip.
        solsTable.setToolTipText(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        // Quand on edite la table, on notifie le GraphicalPanel, et le canvas est donc repeint
        solsTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                // Any model change, whether a cell edit or a row insert or removal, recomputes the
                // status, the counters and the drawing.
                notifyGraphicalPanel();
            }
        });

        JScrollPane solsScrollPane = new JScrollPane(solsTable);
        solsScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        solsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // Integers are centred, strings left-aligned, doubles go through a renderer that is handed
        // the soil model, and colours use a colour renderer.
        solsTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
        solsTable.setDefaultRenderer(String.class, new RentatixRenderer(SwingConstants.LEFT));
        solsTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(piecoefSoilTableModel));
        solsTable.setDefaultRenderer(Color.class, new ColorRenderer());
        final ColorEditor solsColorEditor = new ColorEditor();
        solsTable.setDefaultEditor(Color.class, solsColorEditor);
        // One smart editor serves the integer, string and double columns; colour cells get their
        // own editor.
        final SmartCellEditor solsSmartCellEditor = new SmartCellEditor();
        solsTable.setDefaultEditor(Integer.class, solsSmartCellEditor);
        solsTable.setDefaultEditor(String.class, solsSmartCellEditor);
        solsTable.setDefaultEditor(Double.class, solsSmartCellEditor);
        JPanel solsIntermediairePanel = new JPanel(new BorderLayout());
        JPanel solsTablePanel = new JPanel(new BorderLayout());
        solsTablePanel.add(solsScrollPane, BorderLayout.CENTER);
        solsTablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_couches_sol")));
        JPanel solsBoutonsPanel = new JPanel(new BorderLayout());
        JLabel solsCouchesLabel = new JLabel(Resource.getLabel("nb_couches"));
        // Initial count taken from the model at build time; updateAffichage keeps it current
        // afterwards.
        nbCouchesLabel = new JLabel(" " + solsTable.getModel().getRowCount());
        JPanel solsStatsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // Bouton d'aide Tasplas
        jbAide1 = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "aide_tasplaq_paliers");
        // Same condition as in updateDataPanel, which re-evaluates it when the calculation type
        // changes.
        jbAide1.setEnabled(
           module.getCurrentVariant().getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS
        || module.getCurrentVariant().getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS
        );
        jbAide1.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The type is read at click time, so the dialog follows the variant's current
                // type; any other type opens nothing.
                final Piecoef.TypeCalcul typeCalcul = module.getCurrentVariant().getTypeCalcul();

                if (typeCalcul == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
                    // Only the "FR" interface language picks the French figure; every other
                    // language gets the _EN image. The dialog is given false as its third
                    // argument.
                    GUIFactory.createImageDialog(
                            MainFrame.getMainFrame(),
                            "titre_aide_tasplaq_paliers",
                            false,
                            MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
                                    Images.AIDE_TASPLAQ_2_PALIERS.getIcon(1.0f).getImage() :
                                    Images.AIDE_TASPLAQ_2_PALIERS_EN.getIcon(1.0f).getImage()
                    );
                }
                else if (typeCalcul == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                    GUIFactory.createImageDialog(
                            MainFrame.getMainFrame(),
                            "titre_aide_tasplaq_paliers",
                            false,
                            MainFrame.getMainFrame().getManager().getLangue().equals("FR") ?
                                    Images.AIDE_TASPLAQ_3_PALIERS.getIcon(1.0f).getImage() :
                                    Images.AIDE_TASPLAQ_3_PALIERS_EN.getIcon(1.0f).getImage()
                    );
                }

            }
        });
        // Fixed 50x35 slot for the help button; the pile block uses an empty spacer of the same
        // size so both counters start at the same offset.
        JPanel helpPanel = new JPanel();  helpPanel.add(jbAide1); helpPanel.setPreferredSize(new Dimension(50, 35)); helpPanel.setMaximumSize(new Dimension(50,35));
        solsStatsPanel.add(helpPanel);
        solsStatsPanel.add(solsCouchesLabel);
        solsStatsPanel.add(nbCouchesLabel);

        solsArdsPanel = new ARMIEButtonsPanel(0, false, true);
        solsArdsPanel.setTable(solsTable, Resource.getLabel("table_sols"));
        // Disabling comes first so that the explicit re-enable of the export button on the next
        // line takes effect.
        solsArdsPanel.setEnabled(!module.getCurrentVariant().isDatabaseSynchronized());
        solsArdsPanel.exportButton.setEnabled(true); //db or not, export action is always enabled
        solsArdsPanel.setTemporarilyCommonTooltip(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

        JButton databaseButton = GUIFactory.createButton("bases_donnees", Images.DATABASE.getIcon(0.05f), Resource.getLabel("bases_donnees"));
        databaseButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The wait message is posted in this event, and the viewer is built in a later one
                // queued with invokeLater, so the current event returns before the viewer's
                // construction runs.
                MainFrame.getMainFrame().setGlassInfo(Resource.getLabel("ouverture_base_donnees") + "...", Integer.MIN_VALUE);
                SwingUtilities.invokeLater(new Runnable() { @Override public void run() {
                    try {
                        // Clears the glass message just before the viewer is constructed.
                        MainFrame.getMainFrame().setGlassInfo(null, Integer.MAX_VALUE);
                        new DatabaseViewer(module.getCurrentVariant());
                    } catch (Throwable t) {
                        // Any failure, Errors included, is caught and logged against the main
                        // frame instead of propagating out of the queued task.
                        Common.getLogger().error(t, MainFrame.getMainFrame());
                    }
                }});
            }
        });

        JPanel databasePanel = new JPanel();
        databasePanel.add(databaseButton);

        solsBoutonsPanel.add(solsStatsPanel, BorderLayout.WEST);
        solsBoutonsPanel.add(databasePanel, BorderLayout.CENTER);
        solsBoutonsPanel.add(solsArdsPanel, BorderLayout.EAST);
        solsIntermediairePanel.add(solsTablePanel, BorderLayout.CENTER);
        solsTablePanel.add(solsBoutonsPanel, BorderLayout.SOUTH);
        solsGlobalPanel = new JPanel(new BorderLayout());
        solsGlobalPanel.add(solsIntermediairePanel, BorderLayout.CENTER);
        mainPanel.add(solsGlobalPanel);
        // Sends the soil row buttons' events to this class's actionPerformed.
        solsArdsPanel.setActionListener(this);

        shearDeformationsCheckBox = new JCheckBox(Resource.getLabel("prise_compte_deformations_effort_tranchant"));
        shearDeformationsCheckBox.setSelected(module.getCurrentVariant().isShearDeformations());
        // Disabled for flambement and erroneous calculation types; updateDataPanel applies the
        // same rule again later.
        shearDeformationsCheckBox.setEnabled(!module.getCurrentVariant().getTypeCalcul().isFlambement() && !module.getCurrentVariant().getTypeCalcul().isErroneous());
        shearDeformationsCheckBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Writes straight to the variant; with the flag on, isCorrectlyFilled also demands
                // a positive shear stiffness on every layer.
                module.getCurrentVariant().setShearDeformations(shearDeformationsCheckBox.isSelected());

                // Revalidates the layout before the redraw so the panel reflects the new state.
                revalidate();
                notifyGraphicalPanel();
            }
        });

        final PiecoefPileTableModel piecoefPileTableModel = new PiecoefPileTableModel();
        pieuxTable = new DynamicXTable(piecoefPileTableModel);
        // Quand on edite la table, on notifie le GraphicalPanel, et le canvas est donc repeint
        pieuxTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        JScrollPane pieuxScrollPane = new JScrollPane(pieuxTable);
        pieuxScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        pieuxScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        pieuxTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
        // String cells are wrapped so that each row's background comes from the matching soil
        // layer's colour.
        pieuxTable.setDefaultRenderer(String.class, new PiecoefSoilColoredTableCellRenderer(new RentatixRenderer(SwingConstants.LEFT)));
        pieuxTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(piecoefPileTableModel));
        pieuxTable.setDefaultRenderer(Color.class, new ColorRenderer());
        // Only the view column with index 4 is checked: its text must parse as an integer above
        // zero, so blank, decimal, 0 or negative entries are refused. Every other column passes
        // unconditionally. The index is a view index, so it refers to whichever column is
        // displayed fifth.
        pieuxSmartCellEditor = new SmartCellEditor(new SmartCellEditor.InputVerifier() {
                @Override
                public boolean isInputValid(String value) {
                    // The field is read when the verifier runs, by which time the constructor has
                    // already assigned it.
                    if (pieuxSmartCellEditor.getLastEditedColumnOnView() != 4) {
                        return true;
                    }

                    try {
                        return Integer.parseInt(value) > 0; // prevent 0 subdiv per pile
                    } catch (NumberFormatException e) {
                        return false;
                    }
                }
        });
        pieuxTable.setDefaultEditor(Integer.class, pieuxSmartCellEditor);
        pieuxTable.setDefaultEditor(Double.class, pieuxSmartCellEditor);
        JPanel pieuxIntermediairePanel = new JPanel(new BorderLayout());
        JPanel pieuxTablePanel = new JPanel(new BorderLayout());
        pieuxTablePanel.add(pieuxScrollPane, BorderLayout.CENTER);
        // The shear checkbox sits above the pile table inside the same titled panel.
        pieuxTablePanel.add(shearDeformationsCheckBox, BorderLayout.NORTH);
        pieuxTablePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("discretisation_pieu")));
        JPanel pieuxBoutonsPanel = new JPanel(new BorderLayout());
        JLabel pieuxDecoupagesLabel = new JLabel(Resource.getLabel("nb_decoupages"));
        // Initial subdivision sum; updateAffichage recomputes it after each change.
        nbSubdivisionsLabel = new JLabel(" " + getSommeSubdivisions());
        JPanel pieuxStatsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));

        // Empty spacer of the same 50x35 size as the soil block's help slot, so the two counters
        // line up.
        helpPanel = new JPanel(); helpPanel.setPreferredSize(new Dimension(50, 35)); helpPanel.setMaximumSize(new Dimension(50,35));
        pieuxStatsPanel.add(helpPanel);
        pieuxStatsPanel.add(pieuxDecoupagesLabel);
        pieuxStatsPanel.add(nbSubdivisionsLabel);
        pieuxBoutonsPanel.add(pieuxStatsPanel, BorderLayout.WEST);

        pieuxArdsPanel = new ARMIEButtonsPanel(0, false, true, false, false);
        pieuxBoutonsPanel.add(pieuxArdsPanel, BorderLayout.EAST);
        pieuxArdsPanel.setTable(pieuxTable, Resource.getLabel("table_pieux"));
        // Opens the advanced editor on the pile table with no synchronized workers, unlike the
        // soil table's modify action, which passes three.
        pieuxArdsPanel.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                new AdvancedTableEditor(MainFrame.getMainFrame(), pieuxTable, PiecoefSoilAndPileDataPanel.this);
            }
        });
        pieuxIntermediairePanel.add(pieuxTablePanel, BorderLayout.CENTER);
        pieuxTablePanel.add(pieuxBoutonsPanel, BorderLayout.SOUTH);
        JPanel pieuxGlobalPanel = new JPanel(new BorderLayout());
        pieuxGlobalPanel.add(pieuxIntermediairePanel, BorderLayout.CENTER);
        mainPanel.add(pieuxGlobalPanel);

        // Called last because it ends in updateAffichage, which casts each table's grandparent to
        // JScrollPane and so needs both scroll panes built.
        updateDataPanel();
    }
    @Override
    public void clearSelections() {
    }

    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        // Together with the next two methods, fixes the drawing to a single global front view at
        // real scale, with no view choice offered.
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

    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        // Horizontal margins start at 6.67 on each side. An inclined pile widens the side it leans
        // toward by the cotation span times tan of the angle. Example: inclinaison −30 with
        // cotations 0 and −10 gives leftThickness 6.67 + 10 × tan 30° ≈ 12.44. The x range then
        // runs from 8.67 − 12.44 = −3.77 to 8.67 + 6.67 + 10.67 = 26.01.
        double leftThickness = 6.67;
        double rightThickness = 6.67;
        double[] cotations = module.getCurrentVariant().getTerrain().getCotationList();

        // An empty cotation list makes cotations[0] throw ArrayIndexOutOfBoundsException, a
        // subclass of IndexOutOfBoundsException; the catch keeps the default 6.67 margins in that
        // case.
        try {
            // Angles at or beyond ±90 are skipped, keeping tan away from 90°, and both margins
            // stay at 6.67. An angle of 0 takes the right-hand branch but adds nothing.
            if (module.getCurrentVariant().getPile().getInclinaison() > -90 && module.getCurrentVariant().getPile().getInclinaison() < 90) {
                if (module.getCurrentVariant().getPile().getInclinaison() < 0)
                    leftThickness  += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(- module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
                else
                    rightThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(  module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
            }
        }
        catch(IndexOutOfBoundsException e) { }
        // The third and fourth arguments are the cotation of the last soil layer and the reference
        // cotation. With an empty terrain, both are the reference cotation, giving a zero-height
        // range.
        GraphicalBounds graphicalBounds = new GraphicalBounds(8.67 - leftThickness, 8.67 + rightThickness + 10.67, !module.getCurrentVariant().getTerrain().isEmpty() ? module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1) : module.getCurrentVariant().getTerrain().getReferenceCotation(), module.getCurrentVariant().getTerrain().getReferenceCotation());

        // The Gz curve enlarges the bounds only when the filter accepts it and imposed
        // displacement is activated.
        if (rentatixObjectFilter.shouldSelect(module.getCurrentVariant().getGzCurve()) && module.getCurrentVariant().isDeformeeImposeeActivated()) {
            // Integer.MIN_VALUE and Integer.MAX_VALUE act as start values, so the first Z replaces
            // both.
            double max = Integer.MIN_VALUE;
            double min = Integer.MAX_VALUE;

            if (module.getCurrentVariant().getGzValuesCount() > 0) {
                for (int i = 0; i < module.getCurrentVariant().getGzValuesCount(); i++) {
                    if (module.getCurrentVariant().getGzValueAt(i).getZ() > max)
                        max = module.getCurrentVariant().getGzValueAt(i).getZ();

                    if (module.getCurrentVariant().getGzValueAt(i).getZ() < min)
                        min = module.getCurrentVariant().getGzValueAt(i).getZ();
                }
            }
            else {
                // With no Gz values, min and max both collapse to the reference cotation.
                max = min = module.getCurrentVariant().getTerrain().getReferenceCotation();
            }

            // Union with a strip from x 8.67 to 15.33 spanning the curve's Z range, so the bounds
            // cover every Z of the curve as well as the terrain.
            graphicalBounds.setAsUnionWith(new GraphicalBounds(8.67, 8.67 + 6.66, min, max));
        }

        // Vertical system with an increasing axis, labelled X and Z, using the bounds computed
        // above.
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.N_A, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z", graphicalBounds);
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * Retourne true si tous les champs necessaires de la partie 'Sols et pieux / charges' sont correctement saisis.
     * Sinon, retourne false.
     *
     * @return true si tous les champs necessaires de la partie 'Sols et pieux / charges' sont correctement saisis.
     * Sinon, retourne false
     */
    @Override
    public boolean isCorrectlyFilled() {
        // Si tout est OK, alors correctlyFilled reste a true, sinon, il passe a false et on le retourne

        // S'il est vide, on ne progresse pas
        if (module.getCurrentVariant().getTerrain().isEmpty())
            return false;

        // Si la premiere cote indiquee n'est pas inferieure a la cote de tete du pieu, erreur
        if (module.getCurrentVariant().getTerrain().getCotationAt(0) >= module.getCurrentVariant().getTerrain().getReferenceCotation())
            return false;

        // Turns false at the first failed check. The type-specific layer loop runs first, then the
        // EI and subdivision loop only if the flag is still true, then the shear check, which
        // returns false directly. A type outside every branch skips the layer loop.
        boolean correctlyFilled = true;

        // Pour le cas des pieux, on verifie que tete > pointe
        Piecoef.TypeCalcul tc = module.getCurrentVariant().getTypeCalcul();

        // Elastic pressuremeter types and elastic flambement: each layer needs a base cotation
        // strictly below the previous one, a modulus above zero, a rheological coefficient in (0,
        // 1] and a hole diameter above zero.
        if (tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES ||
            tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE ||
            tc == Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
            // Les seules donnees sont Em et alpha + les pile diaput

            for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                double zbase = module.getCurrentVariant().getTerrain().getCotationAt(i);
                double oedometricalModulus = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getOedometricalModulus();
                double rheologicalCoefficient = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getRheologicalCoefficient();
                double holeDiameter = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getHoleDiameter();

                // The i > 0 guard keeps layer 0 from comparing with index −1; its cotation was
                // already checked against the reference cotation. Example: cotations −2, −5, −5
                // fail at i = 2 because −5 >= −5.
                if ((i > 0 && zbase >= module.getCurrentVariant().getTerrain().getCotationAt(i-1)) || oedometricalModulus <= 0 || rheologicalCoefficient <= 0 ||
                        rheologicalCoefficient > 1 || holeDiameter <= 0) {
                    correctlyFilled = false;
                    break;
                }
            }
        }
        else if (tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE ||
                tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT ||
                tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT ||
                tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT
        ) {
            // Les seules donnees sont Em alpha Pf Pl + les pile diaput
            for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {

                // Elastoplastic types add creep and limit pressures: pf must be positive and not
                // above pl. For example, pf 0.8 with pl 1.2 passes, while pf 1.5 with pl 1.2
                // fails.
                double zbase = module.getCurrentVariant().getTerrain().getCotationAt(i);
                double oedometricalModulus = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getOedometricalModulus();
                double rheologicalCoefficient = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getRheologicalCoefficient();
                double holeDiameter = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getHoleDiameter();
                double pf = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getCreepPressure();
                double pl = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getLimitPressure();

                if ((i > 0 && zbase >= module.getCurrentVariant().getTerrain().getCotationAt(i-1)) || oedometricalModulus <= 0 || rheologicalCoefficient <= 0 ||
                        rheologicalCoefficient > 1 || holeDiameter <= 0 || pf <= 0 || pf > pl) {
                    correctlyFilled = false;
                    break;
                }
            }
        }
        else if (tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
            // Les seules donnees sont ks Pu + les pile diaput

            for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {

                double zbase = module.getCurrentVariant().getTerrain().getCotationAt(i);
                double ks = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getReactionCoefficient();
                double pMax = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPlastificationPressure();
                double holeDiameter = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getHoleDiameter();

                // Manual two-palier entry accepts a ks or pMax of zero; only negative values fail.
                if ((i > 0 && zbase >= module.getCurrentVariant().getTerrain().getCotationAt(i-1)) || ks < 0 || pMax < 0 || holeDiameter <= 0) {
                    correctlyFilled = false;
                    break;
                }
            }
        }
        else if (tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
            // Les seules donnees sont ks PU + les pile diaput
            for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {

                double zbase = module.getCurrentVariant().getTerrain().getCotationAt(i);
                double ks1 = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getReactionCoefficient();
                double p1 = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPlastificationPressure();
                double ks2 = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getReactionCoefficient2();
                double p2 = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPlastificationPressure2();
                double holeDiameter = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getHoleDiameter();

                // Three paliers: ks1 must be positive and at least ks2, p2 at least p1, and none
                // negative. Example: ks1 50, ks2 20, p1 100, p2 150 passes; swapping the two ks
                // values fails.
                if ((i > 0 && zbase >= module.getCurrentVariant().getTerrain().getCotationAt(i-1)) || ks1 <= 0 || p1 < 0 || ks2 < 0 || p2 < 0 ||
                        ks1 < ks2   // dernier palier suppose moins raide que premier
                    || p2 < p1      // dernier palier suppose plus limitant
                    || holeDiameter <= 0
                ) {
                    correctlyFilled = false;
                    break;
                }
            }
        }
        else if (tc == Piecoef.TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
            // Les seules donnees sont ks + piediaput
            for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {

                double zbase = module.getCurrentVariant().getTerrain().getCotationAt(i);
                double ks = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getReactionCoefficient();
                double holeDiameter = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getHoleDiameter();

                // Manual flambement entry accepts ks of zero; only a negative ks or a hole
                // diameter at or below zero fails.
                if ((i > 0 && zbase >= module.getCurrentVariant().getTerrain().getCotationAt(i-1)) || ks < 0  || holeDiameter <= 0) {
                    correctlyFilled = false;
                    break;
                }
            }
        }

        // The subdivision total is checked as it accumulates: it must stay below 4000 after every
        // layer and reach at least 5 by the last one. Since && binds tighter than ||, the under-5
        // test applies only at the last index. Example: three layers of 2 give totals 2, 4 and 6
        // and pass; two layers of 2 end at 4 and fail.
        if (correctlyFilled) {
            double nbSubdTotal = 0;
            for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                // Each layer also needs EI above zero and at least one subdivision.
                double EI = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getInertiaProduct();
                double nbSubdivisions = module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getSubdivisionsCount();

                nbSubdTotal += nbSubdivisions;

                if (EI <= 0 || nbSubdivisions <= 0 || nbSubdTotal >= 4000 || i == module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1 && nbSubdTotal < 5) {
                    correctlyFilled = false;
                    break;
                }
            }
        }

        // With shear deformations on, any layer with shear stiffness at or below zero fails the
        // whole check, whatever the earlier result.
        if (module.getCurrentVariant().isShearDeformations()) {
            for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
                if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getShearStiffness() <= 0)
                    return false;
            }
        }

        return correctlyFilled;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        // Picks the label key by the same type groups as isCorrectlyFilled, so a new type needs a
        // case in both methods; any other type gets a fixed English string.
        Piecoef.TypeCalcul tc = module.getCurrentVariant().getTypeCalcul();

        if (tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_PERMANENTES ||
            tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE_COURTE_DUREE ||
            tc == Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE)
            return Resource.getLabel("tip_piecoef_onglet_sol_pieu_111_112_210");
        else if (tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_PERMANENTES_DOMINENT_EN_TETE ||
                tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_DUES_POUSSEES_LATERALES_SOL_DOMINENT ||
                tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_COURTE_DUREE_EN_TETE_DOMINENT ||
                tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTOPLASTIQUE_ACCIDENTELLES_TRES_BREVES_EN_TETE_DOMINENT)
            return Resource.getLabel("tip_piecoef_onglet_sol_pieu_121_122_123_124");
        else if (tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS)
            return Resource.getLabel("tip_piecoef_onglet_sol_pieu_130");
        else if (tc == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS)
            return Resource.getLabel("tip_piecoef_onglet_sol_pieu_140");
        else if (tc == Piecoef.TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE)
            return Resource.getLabel("tip_piecoef_onglet_sol_pieu_220");
        else
            return "If you see this, there is a BIG BUG, Dude";
    }


    /**
     * Retourne la somme d'éléments de subdivisions de la discretisation
     * @return la somme d'éléments de subdivisions de la discretisation
     */
    private int getSommeSubdivisions() {
        // Sums the subdivision counts of every soil layer as ints; an empty terrain gives 0.
        int somme = 0;
        for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
            somme += module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getSubdivisionsCount();
        }
        return somme;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // Dispatches on the identity of the event source among the soil row buttons. Every path,
        // including an unmatched source, ends with the redraw and the tab refresh at the bottom.
        Object source = evt.getSource();
        if (source == solsArdsPanel.addButton) { // Bouton AJOUTER LIGNE
            solsTable.getDirectTableModel().addDefaultRow();
        } else if (source == solsArdsPanel.deleteButton) { // Bouton SUPPRIMER LIGNE
            // getSelectedRow returns −1 when nothing is selected, so delete does nothing in that
            // case.
            if (solsTable.getSelectedRow() > -1) {
                solsTable.getDirectTableModel().removeRow(solsTable.getSelectedRow());
            }
        } else if (source == solsArdsPanel.modifyButton) { // Bouton MODIFIER LA TABLE
            // Lignes echangees avec l'editeur avance de la table
            class PileDiscretization {
                /**
                 * Immutable snapshot of one layer's discretization values (EI, shear stiffness,
                 * subdivision count), copied between the advanced editor and the SoilLayer.
                 */
                private final double inertiaProduct;
                private final double shearStiffness;
                private final int subdivisionsCount;

                PileDiscretization(double inertiaProduct, double shearStiffness, int subdivisionsCount) {
                    this.inertiaProduct = inertiaProduct;
                    this.shearStiffness = shearStiffness;
                    this.subdivisionsCount = subdivisionsCount;
                }

                public double getInertiaProduct() {
                    return inertiaProduct;
                }

                public double getShearStiffness() {
                    return shearStiffness;
                }

                public int getSubdivisionsCount() {
                    return subdivisionsCount;
                }
            }

            class ConcentratedLoad {
                /**
                 * Snapshot of one concentrated load: t holds the lateral force, m the bending
                 * moment, and k and c the translational and rotational restoring stiffnesses.
                 */
                private final double t;
                private final double m;
                private final double k;
                private final double c;

                ConcentratedLoad(double t, double m, double k, double c) {
                    this.t = t;
                    this.m = m;
                    this.k = k;
                    this.c = c;
                }

                public double getT() {
                    return t;
                }

                public double getM() {
                    return m;
                }

                public double getK() {
                    return k;
                }

                public double getC() {
                    return c;
                }
            }

            class DistributedLoad {
                /**
                 * Snapshot of a distributed load's two values, taken from charge1 and charge2.
                 */
                private final double t1;
                private final double t2;

                DistributedLoad(double t1, double t2) {
                    this.t1 = t1;
                    this.t2 = t2;
                }

                public double getT1() {
                    return t1;
                }

                public double getT2() {
                    return t2;
                }
            }

            // Opens the advanced editor on the soil table with three workers: pile discretization,
            // concentrated loads and distributed loads. Each worker copies model values into a
            // snapshot in getRow and writes the snapshot's values back in setRow.
            new AdvancedTableEditor(MainFrame.getMainFrame(), solsTable, this, new AdvancedTableEditor.SynchronizedTableModelWorker<PileDiscretization>() {
                @Override
                public PileDiscretization getRow(int rowIndex) {
                    Common.getLogger().debug("SynchronizedTableModelWorker<PileDiscretization>.get(" + rowIndex + ")");
                    // The editor row index is used directly as the soil layer index.
                    final SoilLayer soilLayer = module.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex);
                    return new PileDiscretization(soilLayer.getInertiaProduct(), soilLayer.getShearStiffness(), soilLayer.getSubdivisionsCount());
                }

                @Override
                public void setRow(int rowIndex, PileDiscretization data) {
                    Common.getLogger().debug("SynchronizedTableModelWorker<PileDiscretization>.set(" + rowIndex + ")");
                    final SoilLayer soilLayer = module.getCurrentVariant().getTerrain().getSoilLayerAt(rowIndex);
                    soilLayer.setInertiaProduct(data.getInertiaProduct());
                    soilLayer.setShearStiffness(data.getShearStiffness());
                    soilLayer.setSubdivisionsCount(data.getSubdivisionsCount());
                }

                @Override
                public String getDescription() {
                    return Resource.getLabel("discretisation_pieu");
                }
            }, new AdvancedTableEditor.SynchronizedTableModelWorker<ConcentratedLoad>() {
                @Override
                public ConcentratedLoad getRow(int rowIndex) {
                    Common.getLogger().debug("SynchronizedTableModelWorker<ConcentratedLoad>.get(" + rowIndex + ")");
                    // Editor row i reads concentrated load i + 1 from its group, whereas the
                    // distributed-load worker uses index i unchanged; setRow applies the same + 1.
                    final ChargePonctuelle chargePonctuelle = module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex + 1);
                    return new ConcentratedLoad(chargePonctuelle.getEffortLateralPonctuel(), chargePonctuelle.getMomentFlechissantPonctuel(), chargePonctuelle.getRaideurRappelPonctuelleTranslation(), chargePonctuelle.getRaideurRappelPonctuelleRotation());
                }

                @Override
                public void setRow(int rowIndex, ConcentratedLoad data) {
                    Common.getLogger().debug("SynchronizedTableModelWorker<ConcentratedLoad>.set(" + rowIndex + ")");
                    final ChargePonctuelle chargePonctuelle = module.getCurrentVariant().getChargesPonctuellesGroupe().getLoad(rowIndex + 1);
                    chargePonctuelle.setEffortLateralPonctuel(data.getT());
                    chargePonctuelle.setMomentFlechissantPonctuel(data.getM());
                    chargePonctuelle.setRaideurRappelPonctuelleTranslation(data.getK());
                    chargePonctuelle.setRaideurRappelPonctuelleRotation(data.getC());
                }

                @Override
                public String getDescription() {
                    return Resource.getLabel("caracteristiques_charges_ponctuelles");
                }
            }, new AdvancedTableEditor.SynchronizedTableModelWorker<DistributedLoad>() {
                @Override
                public DistributedLoad getRow(int rowIndex) {
                    Common.getLogger().debug("SynchronizedTableModelWorker<DistributedLoad>.get(" + rowIndex + ")");
                    // The distributed-load index equals the editor row index.
                    final ChargeRepartie chargeRepartie = module.getCurrentVariant().getChargesRepartiesGroupe().getLoad(rowIndex);
                    return new DistributedLoad(chargeRepartie.getCharge1(), chargeRepartie.getCharge2());
                }

                @Override
                public void setRow(int rowIndex, DistributedLoad data) {
                    Common.getLogger().debug("SynchronizedTableModelWorker<DistributedLoad>.set(" + rowIndex + ")");
                    final ChargeRepartie chargeRepartie = module.getCurrentVariant().getChargesRepartiesGroupe().getLoad(rowIndex);
                    chargeRepartie.setCharge1(data.getT1());
                    chargeRepartie.setCharge2(data.getT2());
                }

                @Override
                public String getDescription() {
                    return Resource.getLabel("caracteristiques_charges_reparties");
                }
            });
        } else if (source == solsArdsPanel.deleteAllButton) { // Bouton SUPPRIMER LA TABLE
            // Empties the soil model; the redraw below then resets both counters.
            solsTable.getDirectTableModel().removeAllRows();
        }

        // Runs after every branch, including the modify path once the editor's constructor
        // returns, so the status, counters and drawing follow each change.
        notifyGraphicalPanel();
        MainFrame.getMainFrame().getInputPanel().refreshTabs(); // recheck for sols et charges needed info
    }

    /**
     * Methode pour informer le graphicalPanel.
     */
    @Override
    protected void notifyGraphicalPanel() {
        // Status check first, then the counters, then the frame-wide redraw, which reads the
        // already-updated model.
        checkIf0k();
        updateAffichage();
        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * Methode pour mettre a jour les composants graphiques du panel.
     */
    @Override
    public void updateDataPanel() {
        // Repeats the constructor's database-synchronization setup, disabling before re-enabling
        // export, so the panel follows a variant whose synchronization state has changed.
        solsArdsPanel.setEnabled(!module.getCurrentVariant().isDatabaseSynchronized());
        solsArdsPanel.exportButton.setEnabled(true);
        solsArdsPanel.setTemporarilyCommonTooltip(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);
        solsTable.setToolTipText(module.getCurrentVariant().isDatabaseSynchronized() ? TERRAIN_IS_SYNCHRONIZED_WITH_DATABASE : null);

        // Re-evaluated here because the calculation type can change after construction.
        jbAide1.setEnabled(
                module.getCurrentVariant().getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS
                        || module.getCurrentVariant().getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS
        );

        // Both the selection and the enabled state are re-read, so switching to a flambement or
        // erroneous type disables the box.
        shearDeformationsCheckBox.setSelected(module.getCurrentVariant().isShearDeformations());
        shearDeformationsCheckBox.setEnabled(!module.getCurrentVariant().getTypeCalcul().isFlambement() && !module.getCurrentVariant().getTypeCalcul().isErroneous());

        updateAffichage();
    }

    /**
     * Methode pour mettre a jour l'affichage.
     */
    private void updateAffichage() {
        // Each table sits in a JScrollPane, so its parent is the viewport and the viewport's
        // parent is the scroll pane. Revalidating lets the panes adjust to new row counts.
        nbCouchesLabel.setText(" " + solsTable.getModel().getRowCount());
        JScrollPane jsp = (JScrollPane) solsTable.getParent().getParent();
        jsp.revalidate();
        nbSubdivisionsLabel.setText(" " + getSommeSubdivisions());
        jsp = (JScrollPane) pieuxTable.getParent().getParent();
        jsp.revalidate();
        // Revalidates and repaints the whole panel after both scroll panes, so the updated labels
        // are laid out and drawn.
        revalidate();
        repaint();
    }

    @Override
    public GraphicsPrintShot<Piecoef> getGraphicsPrintShot() {
        // Builds a new print shot around this panel on every call.
        return new PiecoefGraphicsPrintShot(this);
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // GzCurve is only offered as showable, while the four classes returned by
        // getDefaultShownClasses are shown by default.
        return new Class[] { GzCurve.class };
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        return new Class[] { Terrain.class, Pile.class, LoadsGroup.class, Subdivisions.class};
    }

    /**
     * Tints pile-table String cells with the colour of the soil layer at the same row index. The
     * colour is read from Piecoef.MODULE's current variant on every paint, so pile row i always
     * takes soil layer i's current colour.
     */
    private static class PiecoefSoilColoredTableCellRenderer extends ColoredTableCellRenderer {
        private PiecoefSoilColoredTableCellRenderer(TableCellRenderer tableCellRenderer) {
            super(tableCellRenderer);
        }

        @Override
        protected Color getRowBackgroundColor(int row) {
            return Piecoef.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(row).getColor();
        }
    }
}
