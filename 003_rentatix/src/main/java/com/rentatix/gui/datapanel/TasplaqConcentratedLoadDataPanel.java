/*
 * Shows the plate's concentrated (nodal) loads in an editable table, checks that the rows are
 * complete, and works out the drawing bounds and local transform that the graphical panel uses for
 * each plate mode. Edits reach the plate through the table model, the add/delete buttons or two
 * wizards, and every model change runs notifyGraphicalPanel, which refreshes the series-edit
 * button, re-runs validation and redraws the graphics. Wizard-generated loads are grouped into a
 * ProducibleSet whose serial is stamped on each load; a serial of 0 marks a load that belongs to
 * no series. The last accepted wizard input is kept in a static field shared by every instance, so
 * the next new-series wizard starts from it.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasplaqGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasplaqConcentratedLoadTableModel;
import com.rentatix.gui.wizard.TasplaqConcentratedLoadWizard;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.SelectableContainer;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.ChargesLineiquesGroupe;
import com.rentatix.metier.objfoxta.ConcentratedLoadZone;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.DisablingZone;
import com.rentatix.metier.objfoxta.DistributedLoadZone;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.PaintZone;
import com.rentatix.metier.objfoxta.PlasticizedNodeZone;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.objfoxta.PlateZone;
import com.rentatix.metier.objfoxta.UnstuckNodeZone;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartList;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Table rows map one-to-one onto the plate's nodal loads: the selected row index is passed
 * straight to getChargesNoeuds and removeChargeAuxNoeuds, so row order must match the plate's list
 * order.
 */
public class TasplaqConcentratedLoadDataPanel extends AbstractTasplaqDataPanel<TasplaqConcentratedLoadDataPanel> implements ActionListener
{
    /**
     * Holds the nodal-load rows; its selection drives both the series-edit button and the
     * selection in the graphical view.
     */
    private final DynamicXTable               _tableAuxNoeuds;
    /**
     * Add, delete, modify and delete-all buttons, all routed to actionPerformed.
     */
    private final ARMIEButtonsPanel           pnlAjoutSuppAuxNoeuds;
    /**
     * Opens the wizard that builds a new series of loads; enabled only when the plate mode is
     * usable in 3D.
     */
    private final JButton                     wizardButton;
    /**
     * Opens the wizard on the series of the selected row; enabled only when a row is selected and
     * its load has a non-zero series serial.
     */
    private final JButton                     wizardButton2;
    /**
     * Static, so it is shared by all instances; it is set whenever either wizard finishes without
     * being cancelled and is used to pre-fill the next new-series wizard.
     */
    private static WizardDataBank             wizardDataBank;

    // Constructeurs

    public TasplaqConcentratedLoadDataPanel()
    {
        // The label key and module go to the abstract data panel, which provides the module field
        // used throughout.
        super(Resource.getLabel("panel_data_chargements_2"), Tasplaq.MODULE);
        TasplaqConcentratedLoadTableModel tcltm;
        JScrollPane jspAuxNoeuds;
        JPanel jpAuxNoeuds, jpGlobal, jpBoutonsAuxNoeuds, jpTableAuxNoeuds, jpWest;
        tcltm = new TasplaqConcentratedLoadTableModel();
        _tableAuxNoeuds = new DynamicXTable(tcltm);
        // Recomputes the series-edit button on every selection change; any exception while reading
        // the selected load leaves the button disabled instead of reaching Swing.
        _tableAuxNoeuds.getSelectionModel().addListSelectionListener(new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                try
                {
                    // Example: selecting row 3, whose load has serial 7, enables the button; a
                    // hand-entered load with serial 0 disables it.
                    wizardButton2.setEnabled(_tableAuxNoeuds.getSelectedRow() > -1 && module.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial() != 0);
                }
                catch (Exception ex)
                {
                    wizardButton2.setEnabled(false);
                }
            }
        });
        // Mirrors the table selection into the concentrated-load zone, so the loads picked in the
        // table are the ones selected in the drawing.
        _tableAuxNoeuds.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_tableAuxNoeuds)
        {
            @Override
            public SelectableContainer getSelectableContainer()
            {
                return module.getConcentratedLoadZone();
            }
        });
        // Every model change, whether an edit, add or delete, goes through notifyGraphicalPanel so
        // the validation state and drawing stay in step with the table.
        _tableAuxNoeuds.getDirectTableModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                notifyGraphicalPanel();
            }
        });
        jspAuxNoeuds = new JScrollPane(_tableAuxNoeuds);
        jspAuxNoeuds.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jspAuxNoeuds.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // The same smart editor is used for all three column types, so String, Double and Integer
        // cells are edited the same way.
        _tableAuxNoeuds.setDefaultEditor(String.class, new SmartCellEditor());
        _tableAuxNoeuds.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableAuxNoeuds.setDefaultEditor(Integer.class, new SmartCellEditor());
        // Doubles are formatted per column using information from the table model; integers and
        // strings use the plain renderer with argument 0.
        _tableAuxNoeuds.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tcltm));
        _tableAuxNoeuds.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        _tableAuxNoeuds.setDefaultRenderer(String.class, new RentatixRenderer(0));
        jpTableAuxNoeuds = new JPanel(new BorderLayout());
        jpTableAuxNoeuds.add(jspAuxNoeuds, BorderLayout.CENTER);
        jpTableAuxNoeuds.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("chargements_aux_noeuds")));
        jpBoutonsAuxNoeuds = new JPanel(new BorderLayout());
        jpWest = new JPanel();
        // The button panel is bound to the table, and its buttons are compared by identity in
        // actionPerformed.
        pnlAjoutSuppAuxNoeuds = new ARMIEButtonsPanel(0);
        pnlAjoutSuppAuxNoeuds.setTable(_tableAuxNoeuds, Resource.getLabel("table_chargements_noeuds"));
        jpBoutonsAuxNoeuds.add(jpWest, BorderLayout.WEST);
        jpBoutonsAuxNoeuds.add(pnlAjoutSuppAuxNoeuds, BorderLayout.EAST);
        // Clicks from all four table buttons arrive in actionPerformed.
        pnlAjoutSuppAuxNoeuds.setActionListener(this);

        // Bouton d'assistant pour la gestion des charges ponctuelles
        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_PONCTUELLES.getIcon(.25f), "tip_assistant_charges_ponctuelles", GUIConstants.DIM_30_30);
        wizardButton.addActionListener(this);
        // Initial state only; updateDataPanel recomputes it whenever the plate mode can have
        // changed.
        wizardButton.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());

        // Bouton d'assistant pour la gestion des charges ponctuelles (modification d'une série existante)
        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_PONCTUELLES_MODIFIER.getIcon(.25f), "tip_assistant_charges_ponctuelles_modifier", GUIConstants.DIM_30_30);
        wizardButton2.addActionListener(this);
        // Starts disabled because no row is selected yet; the selection listener enables it later.
        wizardButton2.setEnabled(false);

        // Panneau contenant les boutons de l'assistant
        JPanel wizardButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        wizardButtonPanel.add(wizardButton);
        wizardButtonPanel.add(wizardButton2);

        // Wizard buttons sit on the left of the button strip and the table buttons on the right.
        jpWest.add(wizardButtonPanel);
        jpAuxNoeuds = new JPanel(new BorderLayout());
        jpAuxNoeuds.add(jpTableAuxNoeuds, BorderLayout.CENTER);
        jpAuxNoeuds.add(jpBoutonsAuxNoeuds, BorderLayout.SOUTH);
        jpGlobal = new JPanel(new GridLayout(1, 1));
        jpGlobal.add(jpAuxNoeuds);
        addCentralPanel(jpGlobal);
        // In 2D-capable modes the module tab at index 5 is disabled when this panel is built.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D())
            MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().setEnabledAt(5, false);
    }

    //
    // Implémentation des méthodes manquantes
    //

    @Override
    public void clearSelections()
    {
        // Clearing the selection also fires the selection listeners, which disables the
        // series-edit button.
        _tableAuxNoeuds.clearSelection();
    }

    //
    // Méthodes de AbstractDataPanel
    // 

    @Override
    public boolean isCorrectlyFilled()
    {
        // Returns false as soon as one load is incomplete, and true for an empty list. In 3D a
        // load fails if its minimum X or Y is negative or if force, both moments, stiffness and
        // both C values are all zero; for example a row with every value at 0.0 makes the panel
        // incomplete.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D())
        {
            for (int i = 0; i < module.getPlate().getNbChargesNoeuds(); i++)
            {
                if (module.getPlate().getChargesNoeuds(i).getMinX() < 0) return false;
                if (module.getPlate().getChargesNoeuds(i).getMinY() < 0) return false;
                final double fz = module.getPlate().getChargesNoeuds(i).get("EffortNoeud");
                final double mx = module.getPlate().getChargesNoeuds(i).get("MxNoeud");
                final double my = module.getPlate().getChargesNoeuds(i).get("MyNoeud");
                final double kz = module.getPlate().getChargesNoeuds(i).get("RaideurNoeud");
                final double cx = module.getPlate().getChargesNoeuds(i).get("CxNoeud");
                final double cy = module.getPlate().getChargesNoeuds(i).get("CyNoeud");
                if (fz == 0 && mx == 0 && my == 0 && kz == 0 && cx == 0 && cy == 0) return false;
            }
        }
        else
        {
            // In 2D only the X position is checked, and the load fails only if all four 2D values
            // (force, moment, stiffness, C) are zero.
            for (int i = 0; i < module.getPlate().getNbChargesNoeuds(); i++)
            {
                if (module.getPlate().getChargesNoeuds(i).getMinX() < 0) return false;
                final double fz = module.getPlate().getChargesNoeuds(i).get("Effort2DNoeud");
                final double mr = module.getPlate().getChargesNoeuds(i).get("M2DNoeud");
                final double kz = module.getPlate().getChargesNoeuds(i).get("Raideur2DNoeud");
                final double cr = module.getPlate().getChargesNoeuds(i).get("C2DNoeud");
                if (fz == 0 && mr == 0 && kz == 0 && cr == 0) return false;
            }
        }
        // No load failed the checks, or there are no loads at all.
        return true;
    }

    @Override
    public String getWhatIsNeededTooltip()
    {
        // Checked in this order: any Tasplaq mode first, then Tasdisq, and every other mode falls
        // back to the Tasplan tooltip.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq())
            return Resource.getLabel("tip_tasplaq_onglet_charges_ponctuelles_3d");
        if (module.getPlate().getPlaqueMode().isUsableInTasdisq())
            return Resource.getLabel("tip_tasplaq_onglet_charges_ponctuelles_2d_tasdisq");
        return Resource.getLabel("tip_tasplaq_onglet_charges_ponctuelles_2d_tasplan");
    }

    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType()
    {
        // Tasdisq offers the global top or front view, Tasplan adds the local top view, and every
        // other mode gets only global or local top views.
        if (module.getPlate().getPlaqueMode().isUsableInTasdisq())
            return GraphicalPanel.ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW;
        if (module.getPlate().getPlaqueMode().isUsableInTasplan())
            return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_VIEW;
        return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW;
    }

    @Override
    public GraphicalPanel.ViewType getDefaultViewType()
    {
        // 2D modes open on the front view, where the loads are seen along the plate thickness; 3D
        // modes open on the top view.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D())
            return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
        return GraphicalPanel.ViewType.GLOBAL_TOP_VIEW;
    }

    @Override
    public boolean isNodesGraduated()
    {
        // Always true: node graduations are drawn in every plate mode for this panel.
        return true;
    }

    @Override
    public GraphicalPanel.FrontViewingType getFrontViewingType()
    {
        // Front views are drawn at real scale, while the vertical stretch comes from the ratio
        // passed in getCoordinateSystemInfo.
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter)
    {
        // 3D branch: it builds the plate rectangle from the automatic mesh, widens it with any
        // shown external loads, and optionally maps it into the plate's local frame. A mesh length
        // of 0 means the plate is not defined yet, and fixed fallback sizes replace it.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) // Tasplaq
        {
            final Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh)module.generateAutomaticMesh();
            final double plaqueAngle;
            double plaqueLongueur, plaqueLargeur;
            PointXYZ plaqueOrigin;
            if (module.getPlate().getPlaqueMode().hasSymmetry()) // Tasplaq avec symétrie
            {
                // Symmetric plates are always drawn unrotated, whatever orientation is stored on
                // the plate.
                plaqueAngle = 0;
                if (!rentatixObjectFilter.shouldSelect(module.getPlate())) // Si la plaque n'est pas affichée, alors on fixe des dimensions pratiquement arbitraires
                {
                    plaqueOrigin = new PointXYZ(0, 0, 0);
                    plaqueLongueur = automaticMesh.getTotalXLength();
                    plaqueLargeur = automaticMesh.getTotalYLength();
                    // On ajuste au cas où les coordonnées sont nulles (plaque non définie)
                    if (plaqueLongueur == 0) plaqueLongueur = 13.33;
                    if (plaqueLargeur == 0) plaqueLargeur = 6.67;
                }
                else // Sinon : on fixe des dimensions qui dépendent de la plaque
                {
                    // The mesh covers only the half with y ≥ 0, so the drawn plate is mirrored
                    // downward. Example: mesh 10 × 4 gives origin (0, -4), length 10 and width 8.
                    if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_X_SYMMETRY) // Tasplaq ne déterminant que la moitié de la plaque grâce à la symétrie en x, il faut multiplier les dimensions y par deux
                    {
                        plaqueOrigin = new PointXYZ(0, -automaticMesh.getTotalYLength(), 0);
                        plaqueLongueur = automaticMesh.getTotalXLength();
                        plaqueLargeur = 2 * automaticMesh.getTotalYLength();
                        // On ajuste au cas où les coordonnées sont nulles (plaque non définie)
                        if (plaqueLongueur == 0) plaqueLongueur = 13.33;
                        // The fallback width 13.33 is centred on the axis by moving the origin to
                        // y = -6.67.
                        if (plaqueLargeur == 0)
                        {
                            plaqueLargeur = 13.33;
                            plaqueOrigin = new PointXYZ(0, -6.67, 0);
                        }
                    }
                    else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY) // Tasplaq ne déterminant que la moitié de la plaque grâce à la symétrie en y, il faut multiplier les dimensions x par deux
                    {
                        // The mesh covers only the half with x ≥ 0. Example: mesh 10 × 4 gives
                        // origin (-10, 0), length 20 and width 4.
                        plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), 0, 0);
                        plaqueLongueur = 2 * automaticMesh.getTotalXLength();
                        plaqueLargeur = automaticMesh.getTotalYLength();
                        // On ajuste au cas où les coordonnées sont nulles (plaque non définie)
                        if (plaqueLongueur == 0)
                        {
                            // The fallback length 26.67 is centred on the axis with origin x =
                            // -13.33.
                            plaqueLongueur = 26.67;
                            plaqueOrigin = new PointXYZ(-13.33, 0, 0);
                        }
                        if (plaqueLargeur == 0) plaqueLargeur = 6.67;
                    }
                    else // Tasplaq ne déterminant qu'un quart de la plaque grâce à la symétrie en x et y, il faut multiplier les dimensions x et y par deux
                    {
                        // Quarter plate mirrored on both axes. Example: mesh 10 × 4 gives origin
                        // (-10, -4) and a 20 × 8 rectangle.
                        plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), -automaticMesh.getTotalYLength(), 0);
                        plaqueLongueur = 2 * automaticMesh.getTotalXLength();
                        plaqueLargeur = 2 * automaticMesh.getTotalYLength();
                        // On ajuste au cas où les coordonnées sont nulles (plaque non définie)
                        if (plaqueLongueur == 0 || plaqueLargeur == 0) plaqueOrigin = new PointXYZ(-13.33, -6.67, 0);
                        if (plaqueLongueur == 0) plaqueLongueur = 26.67;
                        if (plaqueLargeur == 0) plaqueLargeur = 13.33;
                    }
                }
            }
            else // Tasplaq sans symétrie : on fixe les dimensions en fonction des données
            {
                // The orientation is stored in degrees and converted to radians for
                // AffineTransform; for example 90 becomes π/2.
                plaqueAngle = module.getPlate().getOrientation() * Math.PI / 180;
                // Without symmetry the rectangle starts at the plate's stored coordinates and not
                // at (0, 0).
                plaqueOrigin = module.getPlate().getCoordinates();
                plaqueLongueur = automaticMesh.getTotalXLength();
                plaqueLargeur = automaticMesh.getTotalYLength();
                // On ajuste au cas où les coordonnées sont nulles (plaque non définie)
                if (plaqueLongueur == 0) plaqueLongueur = 13.33;
                if (plaqueLargeur == 0) plaqueLargeur = 6.67;
            }

            // The displayed bounds start from the plate rectangle built from the origin, length,
            // width and angle computed above, rotated about the origin.
            GraphicalBounds globalBounds = new GraphicalBounds(AffineTransform.getRotateInstance(plaqueAngle, plaqueOrigin.getX(), plaqueOrigin.getY()).createTransformedShape(new Rectangle2D.Double(plaqueOrigin.getX(), plaqueOrigin.getY(), plaqueLongueur, plaqueLargeur)).getBounds2D());
            // External loads count only when enabled and allowed by the view filter. Each load
            // adds the box of its four corners and, under symmetry, the boxes of its mirrored
            // copies, so the loads the plate repeats by symmetry stay on screen. The corners array
            // is read at indices 0 to 3.
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup()))
            {
                for (int i = 0; i < module.getExternalLoadsCount(); i++)
                {
                    final Point2D[] corners = module.getExternalLoad(i).getCorners();
                    globalBounds.setAsUnionWith(new DoublePolygon(corners).getBounds2D());
                    // Mirror across the X axis by negating y; for example corner (2, 3) becomes
                    // (2, -3).
                    if (module.getPlate().getPlaqueMode().hasAtLeastXSymmetry())
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] { new Point2D.Double(corners[0].getX(), -corners[0].getY()), new Point2D.Double(corners[1].getX(), -corners[1].getY()), new Point2D.Double(corners[2].getX(), -corners[2].getY()), new Point2D.Double(corners[3].getX(), -corners[3].getY()) }).getBounds2D());
                    // Mirror across the Y axis by negating x; for example (2, 3) becomes (-2, 3).
                    if (module.getPlate().getPlaqueMode().hasAtLeastYSymmetry())
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] { new Point2D.Double(-corners[0].getX(), corners[0].getY()), new Point2D.Double(-corners[1].getX(), corners[1].getY()), new Point2D.Double(-corners[2].getX(), corners[2].getY()), new Point2D.Double(-corners[3].getX(), corners[3].getY()) }).getBounds2D());
                    // With both symmetries the diagonal copy is added as well; for example (2, 3)
                    // becomes (-2, -3).
                    if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY)
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[] { new Point2D.Double(-corners[0].getX(), -corners[0].getY()), new Point2D.Double(-corners[1].getX(), -corners[1].getY()), new Point2D.Double(-corners[2].getX(), -corners[2].getY()), new Point2D.Double(-corners[3].getX(), -corners[3].getY()) }).getBounds2D());
                }
            }

            // The local frame applies only to unsymmetric plates. concatenate makes the rotation
            // by -angle about the origin run first and the translation by -origin run second.
            // Example: angle 90° and origin (5, 5) map the point (5, 6) to (6, 5), then to (1, 0).
            if (viewType.isLocal() && !module.getPlate().getPlaqueMode().hasSymmetry())
            {
                final AffineTransform localTransform = AffineTransform.getTranslateInstance(-plaqueOrigin.getX(), -plaqueOrigin.getY());
                localTransform.concatenate(AffineTransform.getRotateInstance(-plaqueAngle, plaqueOrigin.getX(), plaqueOrigin.getY()));
                globalBounds = new GraphicalBounds(localTransform.createTransformedShape(globalBounds).getBounds2D());
            }

            // The top view uses X/Y axes that both increase, and passes no vertical ratio.
            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X",
                    "Y",
                    globalBounds);
        }
        else if (viewType.isFrontView()) // Tasplaq2D et Tasdisq
        {
            // Front view for 2D and Tasdisq modes: the horizontal axis is X and the vertical axis
            // is Z, with the vertical stretched by the ratio computed below.
            final Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh)module.generateAutomaticMesh();

            // On a besoin d'informations sur le maillage
            double plaqueLongueur = automaticMesh.getTotalXLength();
            // On ajuste au cas où la longueur est nulle (plaque non définie)
            if (plaqueLongueur == 0) plaqueLongueur = 13.33;

            // Récupération de l'épaisseur maximale
            double maxHeight = 0;
            // The largest thickness is taken over the compiled 2D material zones, and a result of
            // 0 (no zone or all thin) is replaced by 1 so that the ratio below is never 0.
            for (ZoneValue valeurZone : PaintZone.getCompiledZoneValuesFor2D(module.getPlate().getZonesMateriau().toArray(new ZoneValue[module.getPlate().getZonesMateriau().size()])))
                if (valeurZone.get("EpaisseurZone", 1) > maxHeight)
                    maxHeight = valeurZone.get("EpaisseurZone", 1);
            if (maxHeight == 0) maxHeight = 1;

            // Ratio Y/X (on calcule à part car sinon on composera des carrés en vue de face)
            final double xyRatio = 10 * maxHeight / plaqueLongueur; // * 10 pour vraiment avoir des charges de diamètre valable dans tous les cas avec les simplifications qui suivent

            // Ajustement graphique du repère de dessin
            final GraphicalBounds globalBounds;
            // Tasdisq spans X from 0, while the other 2D modes start at the plate's X coordinate.
            // Vertically the box runs from the terrain reference level to that level plus the
            // thickness, both scaled by the ratio.
            if (module.getPlate().getPlaqueMode().isUsableInTasdisq())
                globalBounds = new GraphicalBounds(0, plaqueLongueur, module.getTerrain().getReferenceCotation() / xyRatio, (module.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
            else
                globalBounds = new GraphicalBounds(module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getX() + plaqueLongueur, module.getTerrain().getReferenceCotation() / xyRatio, (module.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);

            // Charges géométriques
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup()))
                for (int i = 0; i < module.getExternalLoadsCount(); i++)
                {
                    final ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    // Each external load adds its X extent and a band that starts at its scaled Z
                    // and is 3.33 tall.
                    globalBounds.setAsUnionWith(new GraphicalBounds(chargeHorizontale.getCoordinates().getX(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getZ() / xyRatio, chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33));
                }

            // Charges ponctuelles
            if (rentatixObjectFilter.shouldSelect(module.getConcentratedLoadZone()))
                for (int i = 0; i < module.getPlate().getNbChargesNoeuds(); i++)
                {
                    final ZoneValue chargePonctuelle = module.getPlate().getChargesNoeuds(i);
                    try
                    {
                        globalBounds.setAsUnionWith(
                                new GraphicalBounds(chargePonctuelle.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                        chargePonctuelle.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                        module.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5.0,
                                        (module.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33 * plaqueLongueur / 5.0));
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                    }
                }

            // Charges réparties
            if (rentatixObjectFilter.shouldSelect(module.getDistributedLoadZone()))
                for (int i = 0; i < module.getPlate().getNbChargesReparties(); i++)
                {
                    final ZoneValue chargeRepartie = module.getPlate().getChargementsRepartis(i);
                    try
                    {
                        globalBounds.setAsUnionWith(
                                new GraphicalBounds(chargeRepartie.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                        chargeRepartie.getMaxX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                        module.getPlate().getCoordinates().getZ() / xyRatio - 3.33 * plaqueLongueur / 5.0,
                                        (module.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33 * plaqueLongueur / 5.0));
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                    }
                }

            // The ratio is passed on so that the drawing applies the same vertical stretch that
            // was used to build the bounds.
            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X",
                    "Z",
                    globalBounds,
                    xyRatio);
        }
        else // Tasplaq2D et Tasdisq
        {
            // Top view for 2D and Tasdisq modes; only the mesh X length is used.
            final Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh)module.generateAutomaticMesh();
            final Plate plaque = module.getPlate();

            // Calcul des dimensions
            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0) plaqueLongueur = 13.33; // On ajuste au cas où la longueur est nulle (plaque non définie)

            // Ajustement graphique du repère de dessin
            GraphicalBounds globalBounds;
            // Tasdisq uses a square centred on (0, 0) with half-side equal to the length; the
            // other 2D modes use the plate's X extent and a fixed vertical band from -13.33 to 20.
            if (plaque.getPlaqueMode().isUsableInTasdisq())
                globalBounds = new GraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
            else
                globalBounds = new GraphicalBounds(plaque.getCoordinates().getX(), plaque.getCoordinates().getX() + plaqueLongueur, -13.33, 20);

            // Charges géométriques
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup()))
                for (int i = 0; i < module.getExternalLoadsCount(); i++)
                {
                    final ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    // In Tasdisq each load widens the square to its outer reach r = x + xLength on
                    // both axes; for example x = 2 and xLength = 3 give -5 to 5.
                    if (plaque.getPlaqueMode().isUsableInTasdisq())
                        globalBounds.setAsUnionWith(new GraphicalBounds(-chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength()));
                    else
                        globalBounds.setAsUnionWith(new GraphicalBounds(chargeHorizontale.getCoordinates().getX(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), -13.33, 20));
                }

            // The local view only shifts X by the plate's X coordinate, with no rotation, matching
            // the Tasplan spec in getLocalTransformSpecification.
            if (viewType.isLocal())
                globalBounds = new GraphicalBounds(AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0).createTransformedShape(globalBounds).getBounds2D());

            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X",
                    "Y",
                    globalBounds);
        }
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType)
    {
        // Only a Tasplaq plate without symmetry gets a local frame that uses its orientation and
        // X/Y origin; Tasplan shifts X only; every other mode uses the default spec.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq()) // Tasplaq
        {
            if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY)
                return new GraphicalPanel.LocalTransformSpecification(module.getPlate().getOrientation(), module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getY());
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
        else if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) // Tasdisq
        {
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
        else if (module.getPlate().getPlaqueMode().isUsableInTasplan()) // Tasplan
        {
            return new GraphicalPanel.LocalTransformSpecification(0, module.getPlate().getCoordinates().getX(), 0);
        }
        else // Tasplaq2D
        {
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
    }

    @Override
    public void updateDataPanel()
    {
        // Called when the module data may have changed, so both button states are recomputed
        // against the current plate mode.
        wizardButton.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        wizardButton2.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D() && _tableAuxNoeuds.getSelectedRow() > -1 && module.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial() != 0);
        // The tab retitled depends on the mode: index 6 in 3D, index 5 otherwise.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D())
            MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().setTitleAt(6, Resource.getLabel("panel_data_chargements_2_titre"));
        else
            MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().setTitleAt(5, Resource.getLabel("panel_data_charges_lineiques_titre"));
        // The panel title follows the same 3D/2D split as the tab title.
        setTitle(module.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? Resource.getLabel("panel_data_chargements_2") : Resource.getLabel("panel_data_charges_lineiques"));
    }

    @Override
    protected void notifyGraphicalPanel()
    {
        // The 3D mode check comes first, so outside 3D the button is disabled without reading the
        // selected load; an exception while reading the load also disables it.
        try
        {
            wizardButton2.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D() && _tableAuxNoeuds.getSelectedRow() > -1 && module.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial() != 0);
        }
        catch (Exception ex)
        {
            wizardButton2.setEnabled(false);
        }
        // Re-runs the completeness check after each change, which relies on isCorrectlyFilled.
        checkIf0k();
        // Redraws the whole main frame so the new bounds and loads are shown.
        MainFrame.getMainFrame().updateGraphics();
    }

    //
    // ActionListener
    // 

    public void actionPerformed(ActionEvent evt)
    {
        // Buttons are told apart by object identity. Every branch except the early return for a
        // stale series edit falls through to the shared refresh at the end.
        Object source = evt.getSource();
        if (source == pnlAjoutSuppAuxNoeuds.addButton) // Ajout d'un chargement ponctuel
        {
            // Appends a load with default values through the model, which fires tableChanged.
            _tableAuxNoeuds.getDirectTableModel().addDefaultRow();
        }
        else if (source == pnlAjoutSuppAuxNoeuds.deleteButton) // Supression d'un chargement ou de toute sa série
        {
            // Delete does nothing when no row is selected.
            if (_tableAuxNoeuds.getSelectedRow() > -1)
            {
                int res;
                // The option order matches the dialog's return values: index 0 returns YES_OPTION
                // (whole series), index 1 returns NO_OPTION (selected load only), and index 2 or
                // closing the dialog removes nothing.
                String[] options = { Resource.getLabel("tout_le_groupe"), Resource.getLabel("juste_le_selectionne"), Resource.getLabel("menu_annuler") };
                // Only loads with a non-zero serial trigger the dialog; other loads are treated as
                // NO_OPTION and removed directly.
                if (module.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial() != 0) // Si c'est issu d'une série, on propose de supprimer le groupe ou juste l'unité.
                    res = JOptionPane.showOptionDialog(MainFrame.getMainFrame(), Resource.getLabel("suppression_question"), Resource.getLabel("suppression"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                else // Sinon, on supprime directement.
                    res = JOptionPane.NO_OPTION;
                if (res == JOptionPane.NO_OPTION) // On enlève le chargement sélectionné
                {
                    _tableAuxNoeuds.getDirectTableModel().removeRow(_tableAuxNoeuds.getSelectedRow());
                }
                else if (res == JOptionPane.YES_OPTION) // On enlève toute la série à laquelle elle appartient.
                {
                    // The serial is read before the loop because the selected row itself is
                    // removed during it. Removal goes through the plate, not the table model, so
                    // the panel refresh at the end of this method is what updates the view.
                    final long serialToKill = module.getPlate().getChargesNoeuds(_tableAuxNoeuds.getSelectedRow()).getProducibleSetSerial();
                    for (int i = module.getPlate().getNbChargesNoeuds() - 1; i >= 0; i--) // On parcourt à l'envers pour ne pas décaler les indices restant à traiter
                        if (module.getPlate().getChargesNoeuds(i).getProducibleSetSerial() == serialToKill) module.getPlate().removeChargeAuxNoeuds(i);
                }
            }
        }
        else if (source == pnlAjoutSuppAuxNoeuds.modifyButton)
        {
            // Opens the advanced editor on this table, with this panel passed in.
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableAuxNoeuds, this);
        }
        else if (source == pnlAjoutSuppAuxNoeuds.deleteAllButton)
        {
            // Clears every row through the model, whether or not the row belongs to a series.
            _tableAuxNoeuds.getDirectTableModel().removeAllRows();
        }
        else if (source == wizardButton) // Intéraction avec l'assistant de saisie des charges ponctuelles
        {
            // A new wizard starts from the last accepted input if there is one. An invalid stored
            // bank is ignored and the wizard opens without restored values.
            TasplaqConcentratedLoadWizard wizard = new TasplaqConcentratedLoadWizard();
            if (wizardDataBank != null) try
            {
                wizard.restoreFromDataBank(wizardDataBank);
            }
            catch (WizardDataBank.InvalidDataBankException e)
            {
            }
            // The result is read right after setVisible returns.
            wizard.setVisible(true);
            TasplaqConcentratedLoadWizard.WizardResult wizardResult = wizard.getWizardResult();
            if (wizardResult.getConcentratedLoadsImportType() != TasplaqConcentratedLoadWizard.WizardResult.ConcentratedLoadsImportType.DO_NOTHING) // On ne fait quelque-chose que si l'assistant de charges ponctuelles n'a pas été annulé
            {
                // The accepted input becomes the shared bank and the data of a new ProducibleSet
                // registered on the plate. Each generated load gets that set's serial and is
                // appended after the existing loads.
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet producibleSet = new ProducibleSet(wizardDataBank);
                module.getPlate().addProducibleSet(producibleSet);
                final ZoneValue[] concentratedLoads = wizardResult.getConcentratedLoads();
                for (int i = 0; i < concentratedLoads.length; i++)
                {
                    concentratedLoads[i].setProducibleSetSerial(producibleSet.getSerial());
                    module.getPlate().addChargeAuxNoeuds(concentratedLoads[i]);
                }
            }
        }
        else if (source == wizardButton2) // Modification d'une série existante
        {
            // Re-checks the selection because the button state can lag behind the plate. A missing
            // row, a row past the end or a load with serial 0 disables the button and returns
            // before the shared refresh.
            final int selectedRow = _tableAuxNoeuds.getSelectedRow();
            if (selectedRow < 0 || selectedRow >= module.getPlate().getNbChargesNoeuds() || module.getPlate().getChargesNoeuds(selectedRow).getProducibleSetSerial() == 0)
            {
                wizardButton2.setEnabled(false);
                repaint();
                return;
            }

            // The series is found by the serial of the selected load, and its index is passed to
            // the wizard.
            ProducibleSet oldProducibleSet = module.getPlate().getProducibleSet(module.getPlate().getChargesNoeuds(selectedRow).getProducibleSetSerial());
            TasplaqConcentratedLoadWizard.WizardResult wizardResult;
            try
            {
                // The wizard is pre-filled from this series' own bank, not the shared one; if that
                // bank is invalid, a fresh wizard for the same index is shown instead.
                int producibleSetIndex = module.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                TasplaqConcentratedLoadWizard wizard = new TasplaqConcentratedLoadWizard(producibleSetIndex);
                wizard.restoreFromDataBank(oldProducibleSet.getDataBank());
                wizard.setVisible(true);
                wizardResult = wizard.getWizardResult();
            }
            catch (WizardDataBank.InvalidDataBankException e)
            {
                int producibleSetIndex = module.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                TasplaqConcentratedLoadWizard wizard = new TasplaqConcentratedLoadWizard(producibleSetIndex);
                wizard.setVisible(true);
                wizardResult = wizard.getWizardResult();
            }
            if (wizardResult.getConcentratedLoadsImportType() != TasplaqConcentratedLoadWizard.WizardResult.ConcentratedLoadsImportType.DO_NOTHING) // On ne fait quelque-chose que si l'assistant de charges ponctuelles n'a pas été annulé
            {
                // The edited input also replaces the shared bank, so the next new-series wizard
                // starts from it.
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet newProducibleSet = new ProducibleSet(wizardDataBank);
                // The old members' indices are collected in ascending order, and each member's
                // serial is reset to 0. The guard above ensures the selected row is a member, so
                // the first index is never left at -1.
                int firstIndexOfProducibleCalculationPoint = -1;
                SmartList<Integer> indicesList = new SmartList<Integer>();
                for (int i = 0; i < module.getPlate().getNbChargesNoeuds(); i++)
                {
                    ZoneValue concentratedLoad = module.getPlate().getChargesNoeuds(i);
                    if (concentratedLoad.getProducibleSetSerial() == oldProducibleSet.getSerial())
                    {
                        if (firstIndexOfProducibleCalculationPoint == -1) firstIndexOfProducibleCalculationPoint = i;
                        concentratedLoad.setProducibleSetSerial(0);
                        indicesList.add(new Integer(i));
                    }
                }
                // On enlève les calculation points
                for (int i = indicesList.size() - 1; i >= 0; i--)
                    module.getPlate().removeChargeAuxNoeuds(indicesList.get(i).intValue());

                // On enlève la série de calculation points et on ajoute la nouvelle
                module.getPlate().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);

                // New loads are inserted one after another from the old series' first position.
                // Example: old members at 2, 5 and 6, and three new loads, give new loads at 2, 3
                // and 4.
                final ZoneValue[] concentratedLoads = wizardResult.getConcentratedLoads();
                for (int i = 0; i < concentratedLoads.length; i++)
                {
                    concentratedLoads[i].setProducibleSetSerial(newProducibleSet.getSerial());
                    module.getPlate().addChargeAuxNoeudsAtIndex(concentratedLoads[i], firstIndexOfProducibleCalculationPoint++);
                }
            }
        }
        // The table's parent is the viewport and the viewport's parent is the scroll pane, which
        // is revalidated after rows are added or removed.
        JScrollPane jsp = (JScrollPane)_tableAuxNoeuds.getParent().getParent();
        jsp.revalidate();
        // Runs for every branch that reaches here, including the plate-level removals and
        // insertions that bypass the table model.
        notifyGraphicalPanel();
        repaint();
    }

    @Override
    public GraphicsPrintShot<Tasplaq> getGraphicsPrintShot()
    {
        // Printing uses the Tasplaq print shot built from this panel.
        return new TasplaqGraphicsPrintShot(this);
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses()
    {
        // These classes and those in getDefaultShownClasses have no class in common.
        return new Class[] { Plate.class, ChargesHorizontalesGroupe.class, UnstuckNodeZone.class, PlasticizedNodeZone.class };
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses()
    {
        // The concentrated-load, distributed-load and plate zones are included, and the bounds
        // code above tests these same zones against the view filter.
        return new Class[] { ConcentratedLoadZone.class, PlateZone.class, DisablingZone.class, ChargesLineiquesGroupe.class, DistributedLoadZone.class };
    }
}
