/*
 * Builds the TASPLAQ input panel for unstuck and plasticized nodes: two editable tables side by
 * side, each with its own add, delete, modify and delete-all buttons. Any edit in either table
 * model goes through notifyGraphicalPanel, which rechecks the panel's state and redraws the main
 * frame. Row selection is exclusive across the two tables and is bridged to the matching zone of
 * the module. The remaining methods tell the graphical panel which views, transforms, shown
 * classes and coordinate bounds fit the plate mode, and getCoordinateSystemInfo derives those
 * bounds from the generated mesh, the plate and the loads.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasplaqGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasplaqPlasticizedNodeTableModel;
import com.rentatix.gui.tablemodel.TasplaqUnstuckNodeTableModel;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.SelectableContainer;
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
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Panneau de saisie des noeuds décollés/plastifiés TASPLAQ.
 */
public class TasplaqUnstuckAndPlasticizedNodeDataPanel extends AbstractTasplaqDataPanel<TasplaqUnstuckAndPlasticizedNodeDataPanel> implements ActionListener
{
    /**
     * Root layout: the labels row at the top, the two tables in the centre and the two button rows
     * at the bottom; it is wrapped in a central panel handed to the parent.
     */
    private final JPanel _jpGlobal;
        // JTables et leurs boutons :
        // Décollement :
    private final DynamicXTable _tableDecollement;
    /**
     * Button row for the unstuck-node table; its buttons are compared by identity in
     * actionPerformed.
     */
    private final ARMIEButtonsPanel _boutonsDecollement;
        // Plastification :
    private final DynamicXTable _tablePlastification;
    /**
     * Button row for the plasticized-node table, handled by the same actionPerformed as the
     * unstuck-node buttons.
     */
    private final ARMIEButtonsPanel _boutonsPlastification;


    /**
     * Every layout piece and listener is built here once; the tables' models and listeners are
     * never replaced afterwards.
     */
    public TasplaqUnstuckAndPlasticizedNodeDataPanel()
    {
        // The parent receives the panel title and the TASPLAQ module; the inherited module field
        // used by the listeners and the view methods comes from it.
        super(Resource.getLabel("panel_data_decollement_plastification_complet"), Tasplaq.MODULE);
        
        // Construction globale :
        
        jlTitre.setToolTipText(Resource.getLabel("tip_activer_decol_plasti"));

            // The two labels sit at the ends of one row, pushed apart by horizontal glue so each
            // stays over its own table.
            JLabel jlDecollement = new JLabel(Resource.getLabel("noeuds_decoller_surface"));
            JLabel jlPlastification = new JLabel(Resource.getLabel("noeuds_plastifier_surface"));
            JPanel jpLabels = new JPanel();
            jpLabels.setLayout(new BoxLayout(jpLabels, BoxLayout.LINE_AXIS));
            jpLabels.add(jlDecollement);
            jpLabels.add(Box.createHorizontalGlue());
            jpLabels.add(jlPlastification);
            // The cap stops BoxLayout in the parent from stretching the labels row beyond 600 by
            // 100 pixels.
            jpLabels.setMaximumSize(new Dimension(600, 100));

            JPanel jpTables = new JPanel();
            jpTables.setLayout(new BoxLayout(jpTables, BoxLayout.LINE_AXIS));

                // The model is kept in a local so the Double renderer below can receive it.
                TasplaqUnstuckNodeTableModel tdtm = new TasplaqUnstuckNodeTableModel();
                _tableDecollement = new DynamicXTable(tdtm);
                // Any change in the unstuck-node rows, including adds and deletes from the
                // buttons, refreshes the check and the drawing.
                _tableDecollement.getModel().addTableModelListener(new TableModelListener()
                {
                    public void tableChanged(TableModelEvent e)
                    {
                        notifyGraphicalPanel();
                    }
                });
                // Keeps selection exclusive: once rows are selected here, the plasticized-node
                // table is cleared.
                _tableDecollement.getSelectionModel().addListSelectionListener(new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        // _tablePlastification is still unassigned while this listener is created;
                        // it is read only when a selection event fires, after construction ends.
                        // Clearing the other table fires its own listener, but its count is then
                        // 0, so the two never loop.
                        if (_tableDecollement.getSelectedRowCount() > 0)
                        {
                            _tablePlastification.clearSelection();
                        }
                    }
                });
                // Bridges the table selection to the module's unstuck-node zone, which is fetched
                // from module on each call rather than captured once.
                _tableDecollement.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_tableDecollement)
                {
                    public SelectableContainer getSelectableContainer()
                    {
                        return module.getUnstuckNodeZone();
                    }
                });
                JScrollPane jsp = new JScrollPane(_tableDecollement);
                jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

                    // Integer cells are centred; Double cells use a renderer that receives the
                    // table model, and both types are edited with SmartCellEditor.
                    _tableDecollement.setDefaultRenderer(Integer.class, new RentatixRenderer(JLabel.CENTER));
                    
                    _tableDecollement.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tdtm));
                    _tableDecollement.setDefaultEditor(Integer.class, new SmartCellEditor());
                    _tableDecollement.setDefaultEditor(Double.class, new SmartCellEditor());
                    
                jpTables.add(jsp);
                jpTables.add(Box.createHorizontalStrut(10));

                // The plasticized-node table is wired exactly like the unstuck-node one, only with
                // its own model and zone.
                TasplaqPlasticizedNodeTableModel tptm = new TasplaqPlasticizedNodeTableModel();
                _tablePlastification = new DynamicXTable(tptm);
                _tablePlastification.getModel().addTableModelListener(new TableModelListener()
                {
                    public void tableChanged(TableModelEvent e)
                    {
                        notifyGraphicalPanel();
                    }
                });
                // Mirror of the unstuck-node listener: selecting rows here clears the unstuck-node
                // table.
                _tablePlastification.getSelectionModel().addListSelectionListener(new ListSelectionListener()
                {
                    public void valueChanged(ListSelectionEvent e)
                    {
                        if (_tablePlastification.getSelectedRowCount() > 0)
                        {
                            _tableDecollement.clearSelection();
                        }
                    }
                });
                // Links the selection to the module's plasticized-node zone, again looked up at
                // call time.
                _tablePlastification.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_tablePlastification)
                {
                    public SelectableContainer getSelectableContainer()
                    {
                        return module.getPlasticizedNodeZone();
                    }
                });
                jsp = new JScrollPane(_tablePlastification);
                jsp.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
                jsp.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);

                    _tablePlastification.setDefaultRenderer(Integer.class, new RentatixRenderer(JLabel.CENTER));

                    _tablePlastification.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tptm));
                    _tablePlastification.setDefaultEditor(Integer.class, new SmartCellEditor());
                    _tablePlastification.setDefaultEditor(Double.class, new SmartCellEditor());

                jpTables.add(jsp);

            // Boutons :
            _boutonsDecollement = new ARMIEButtonsPanel(0, false, true, true, false);
            // Both button panels are built with the same arguments, so the two tables offer the
            // same set of buttons.
            _boutonsPlastification = new ARMIEButtonsPanel(0, false, true, true, false);
            // Chaque table a les boutons de gestion :
            _boutonsDecollement.setTable(_tableDecollement, Resource.getLabel("table_noeuds_decollement"));
            // Each button panel is bound to its table and to a localized table name.
            _boutonsPlastification.setTable(_tablePlastification, Resource.getLabel("table_noeuds_plastification"));
            // Le panel se charge de transmettre les actions :
            _boutonsDecollement.setActionListener(this);
            // This panel is the one listener for all eight buttons, so actionPerformed must tell
            // them apart by event source.
            _boutonsPlastification.setActionListener(this);

            // Alignement à droite :
            JPanel jpBoutonDecollement= new JPanel(new BorderLayout());
            // Placing each button row at EAST of a BorderLayout right-aligns it under its table.
            jpBoutonDecollement.add(_boutonsDecollement, BorderLayout.EAST);
            JPanel jpBoutonPlastification = new JPanel(new BorderLayout());
            jpBoutonPlastification.add(_boutonsPlastification, BorderLayout.EAST);
            JPanel jpBoutons = new JPanel();
            jpBoutons.setLayout(new BoxLayout(jpBoutons, BoxLayout.LINE_AXIS));
            jpBoutons.add(jpBoutonDecollement);
            jpBoutons.add(Box.createHorizontalStrut(10));
            jpBoutons.add(jpBoutonPlastification);
            // Caps the buttons row at 600 by 50 pixels, like the labels row.
            jpBoutons.setMaximumSize(new Dimension(600, 50));

        _jpGlobal = new JPanel(new BorderLayout());
        _jpGlobal.add(jpLabels, BorderLayout.NORTH);
        _jpGlobal.add(jpTables, BorderLayout.CENTER);
        _jpGlobal.add(jpBoutons, BorderLayout.SOUTH);

        // The extra wrapper lets the parent add one central panel without altering the global
        // layout.
        JPanel jpCentral = new JPanel(new BorderLayout());
        jpCentral.add(_jpGlobal, BorderLayout.CENTER);
        
        addCentralPanel(jpCentral);
    }


    /**
     * Clears both tables; each clear fires the selection listeners, but a count of 0 triggers no
     * further clearing.
     */
    public void clearSelections()
    {
        _tableDecollement.clearSelection();
        _tablePlastification.clearSelection();
    }

    /**
     * Plate modes usable in 2D TASPLAQ open on the global front view; every other mode opens on
     * the global top view.
     */
    public GraphicalPanel.ViewType getDefaultViewType()
    {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D())
        {
            return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
        }
        else
        {
            return GraphicalPanel.ViewType.GLOBAL_TOP_VIEW;
        }
    }

    /**
     * Always true for this panel, whatever the plate mode.
     */
    @Override
    public boolean isNodesGraduated()
    {
        return true;
    }

    /**
     * Front views here are always drawn at real scale.
     */
    public GraphicalPanel.FrontViewingType getFrontViewingType()
    {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * Only two cases carry a real offset: TASPLAQ without symmetry uses the plate orientation and
     * X, Y position, and TASPLAN uses zero angle with the plate X only; every other case gets the
     * default specification.
     */
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType)
    {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq())
        {
            // Symmetric TASPLAQ plates keep the default transform, as the symmetry modes place the
            // plate around the origin.
            if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY)
            {
                return new GraphicalPanel.LocalTransformSpecification(
                        module.getPlate().getOrientation(),
                        module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getY());
            }
            else
            {
                return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            }
        }
        else if (module.getPlate().getPlaqueMode().isUsableInTasdisq())
        {
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
        else if (module.getPlate().getPlaqueMode().isUsableInTasplan())
        {
            // TASPLAN shifts only along X, so the Y offset is fixed at 0.0.
            return new GraphicalPanel.LocalTransformSpecification(
                    0.0,
                    module.getPlate().getCoordinates().getX(), 0.0);
        }
        else
        {
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
    }

    /**
     * Returns the drawing bounds for the chosen view in one of three branches: 3D TASPLAQ plates,
     * any other front view, and any other top view. Each starts from the plate or mesh extent,
     * widens by each load group the filter selects and, for local views, moves the result into
     * plate-local coordinates.
     */
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter)
    {
        // The mesh is cast to the 3D type only in this branch and to the 2D type in the other two,
        // so the cast must match the plate mode.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D())
        {
            Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh)module.generateAutomaticMesh();
            
            double plaqueAngle;
            PointXYZ plaqueOrigin;
            // With symmetry the angle stays 0 and the origin depends on which axes are mirrored;
            // without it, the plate's own orientation and position are used.
            if (module.getPlate().getPlaqueMode().hasSymmetry())
            {
                plaqueAngle = 0.0;
                // When the filter skips the plate itself, the origin stays at 0, 0, 0.
                if (!rentatixObjectFilter.shouldSelect(module.getPlate()))
                {
                    plaqueOrigin = new PointXYZ(0.0, 0.0, 0.0);
                    double plaqueLongueur = automaticMesh.getTotalXLength();
                    double plaqueLargeur = automaticMesh.getTotalYLength();
                    if (plaqueLongueur == 0.0)
                    {
                        plaqueLongueur = 13.33;
                    }
                    if (plaqueLargeur == 0.0)
                    {
                        plaqueLargeur = 6.67;
                    }
                }
                else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_X_SYMMETRY)
                {
                    // X symmetry places the origin at minus the meshed Y length, e.g. a Y length
                    // of 4 gives an origin of 0, -4, 0; a zero length falls back to -6.67.
                    plaqueOrigin = new PointXYZ(0.0, -automaticMesh.getTotalYLength(), 0.0);
                    double plaqueLongueur = automaticMesh.getTotalXLength();
                    double plaqueLargeur = automaticMesh.getTotalYLength()*2.0;
                    if (plaqueLongueur == 0.0)
                    {
                        plaqueLongueur = 13.33;
                    }
                    if (plaqueLargeur == 0.0)
                    {
                        plaqueLargeur = 13.33;
                        plaqueOrigin = new PointXYZ(0.0, -6.67, 0.0);
                    }
                }
                else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY)
                {
                    // Y symmetry mirrors along X instead: an X length of 10 gives an origin of
                    // -10, 0, 0, and a zero length falls back to -13.33.
                    plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), 0.0, 0.0);
                    double plaqueLongueur = automaticMesh.getTotalXLength()*2.0;
                    double plaqueLargeur = automaticMesh.getTotalYLength();
                    if (plaqueLongueur == 0.0)
                    {
                        plaqueLongueur = 26.67;
                        plaqueOrigin = new PointXYZ(-13.33, 0.0, 0.0);
                    }
                    if (plaqueLargeur == 0.0)
                    {
                        plaqueLargeur = 6.67;
                    }
                }
                else
                {
                    // With both symmetries the origin is shifted on both axes; if either length is
                    // zero, both coordinates take the fixed fallback -13.33, -6.67.
                    plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), -automaticMesh.getTotalYLength(), 0.0);
                    double plaqueLongueur = automaticMesh.getTotalXLength()*2.0;
                    double plaqueLargeur = automaticMesh.getTotalYLength()*2.0;
                    if (plaqueLongueur == 0.0 || plaqueLargeur == 0.0)
                    {
                        plaqueOrigin = new PointXYZ(-13.33, -6.67, 0.0);
                    }
                    if (plaqueLongueur == 0.0)
                    {
                        plaqueLongueur = 26.67;
                    }
                    if (plaqueLargeur == 0.0)
                    {
                        plaqueLargeur = 13.33;
                    }
                }
            }
            else
            {
                // Orientation is in degrees and converted to radians for AffineTransform, e.g. 90
                // becomes about 1.5708.
                plaqueAngle = module.getPlate().getOrientation()*Math.PI/180.0;
                plaqueOrigin = module.getPlate().getCoordinates();
                double plaqueLongueur = automaticMesh.getTotalXLength();
                double plaqueLargeur = automaticMesh.getTotalYLength();
                if (plaqueLongueur == 0.0)
                {
                    plaqueLongueur = 13.33;
                }
                if (plaqueLargeur == 0.0)
                {
                    plaqueLargeur = 6.67;
                }                                   
            }
            // The starting bounds are the axis-aligned box around the plate corners, in global
            // coordinates.
            GraphicalBounds globalBounds = new GraphicalBounds(new DoublePolygon(module.getPlate().getCorners()).getBounds2D());

            // External loads widen the bounds only when they are enabled and the filter selects
            // their group.
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup()))
            {
                for (int i = 0;i < module.getExternalLoadsCount();i++)
                {
                    // Only the first four corners are read below, so each load must give at least
                    // four; fewer would throw ArrayIndexOutOfBoundsException.
                    Point2D[] corners = module.getExternalLoad(i).getCorners();
                    globalBounds.setAsUnionWith(new DoublePolygon(corners).getBounds2D());
                    // With X symmetry the load is mirrored across the X axis by negating Y, so a
                    // corner at 3, 2 also adds 3, -2.
                    if (module.getPlate().getPlaqueMode().hasAtLeastXSymmetry())
                    {
                        globalBounds.setAsUnionWith(new DoublePolygon(
                                new Point2D[]{new Point2D.Double(corners[0].getX(), -corners[0].getY()),
                                              new Point2D.Double(corners[1].getX(), -corners[1].getY()),
                                              new Point2D.Double(corners[2].getX(), -corners[2].getY()),
                                              new Point2D.Double(corners[3].getX(), -corners[3].getY())}).getBounds2D());
                    }
                    // With Y symmetry the mirrored copy negates X, so 3, 2 also adds -3, 2.
                    if (module.getPlate().getPlaqueMode().hasAtLeastYSymmetry())
                    {
                        globalBounds.setAsUnionWith(new DoublePolygon(
                                new Point2D[]{new Point2D.Double(-corners[0].getX(), corners[0].getY()),
                                              new Point2D.Double(-corners[1].getX(), corners[1].getY()),
                                              new Point2D.Double(-corners[2].getX(), corners[2].getY()),
                                              new Point2D.Double(-corners[3].getX(), corners[3].getY())}).getBounds2D());
                    }
                    // With both symmetries the point-reflected copy is added too, so 3, 2 also
                    // adds -3, -2 and the load counts four times.
                    if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY)
                    {
                        globalBounds.setAsUnionWith(new DoublePolygon(
                                new Point2D[]{new Point2D.Double(-corners[0].getX(), -corners[0].getY()),
                                              new Point2D.Double(-corners[1].getX(), -corners[1].getY()),
                                              new Point2D.Double(-corners[2].getX(), -corners[2].getY()),
                                              new Point2D.Double(-corners[3].getX(), -corners[3].getY())}).getBounds2D());
                    }
                }

            }

            // Only non-symmetric plates are moved into local coordinates; symmetric ones keep
            // global bounds even in a local view.
            if (viewType.isLocal() && !module.getPlate().getPlaqueMode().hasSymmetry())
            {
                // concatenate makes the rotation act first and the translation second, so the
                // plate origin ends at 0, 0. For origin 5, 2 and 90 degrees, a point 5, 3 turns to
                // 6, 2 about the origin, then shifts to 1, 0.
                AffineTransform localTransform = AffineTransform.getTranslateInstance(-plaqueOrigin.getX(), -plaqueOrigin.getY());
                localTransform.concatenate(AffineTransform.getRotateInstance(-plaqueAngle, plaqueOrigin.getX(), plaqueOrigin.getY()));
                // The bounds are rebuilt from the box around the transformed shape, so a rotated
                // rectangle yields a larger axis-aligned box.
                globalBounds = new GraphicalBounds(localTransform.createTransformedShape(globalBounds).getBounds2D());
            }

            // The 3D view uses X and Y axes, both increasing, with no vertical ratio.
            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Y",
                    globalBounds);
        }
        else if (viewType.isFrontView())
        {
            // The front view plots X against Z with vertical values divided by xyRatio, so thin
            // plates stay visible beside long ones.
            Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh)module.generateAutomaticMesh();

            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0.0)
            {
                plaqueLongueur = 13.33;
            }
            // maxHeight is the largest EpaisseurZone across the compiled 2D zones; with no zones,
            // or none above 0, it stays 0 and is reset to 1.0 below, so xyRatio is never zero.
            double maxHeight = 0.0;
            for (ZoneValue valeurZone : PaintZone.getCompiledZoneValuesFor2D(
                    module.getPlate().getZonesMateriau().toArray(new ZoneValue[module.getPlate().getZonesMateriau().size()])))
            {
                if (valeurZone.get("EpaisseurZone", 1.0) > maxHeight)
                {
                    maxHeight = valeurZone.get("EpaisseurZone", 1.0);
                }
            }
            if (maxHeight == 0.0)
            {
                maxHeight = 1.0;
            }
            // The ratio makes the plate thickness one tenth of its length on screen: with
            // maxHeight 0.5 and length 20 the ratio is 0.25, so a reference level of 2 maps to 8
            // and the top, 2.5, maps to 10.
            double xyRatio = (10.0*maxHeight)/plaqueLongueur;
            GraphicalBounds globalBounds;
            // TASDISQ starts horizontally at 0; other modes start at the plate X. In both, the
            // vertical span runs from the terrain reference level to that level plus maxHeight,
            // scaled by xyRatio.
            if (module.getPlate().getPlaqueMode().isUsableInTasdisq())
            {
                globalBounds = new GraphicalBounds(
                        0.0, plaqueLongueur,
                        module.getTerrain().getReferenceCotation()/xyRatio, (module.getTerrain().getReferenceCotation()+maxHeight)/xyRatio);
            }
            else
            {
                globalBounds = new GraphicalBounds(
                        module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getX()+plaqueLongueur,
                        module.getTerrain().getReferenceCotation()/xyRatio, (module.getTerrain().getReferenceCotation()+maxHeight)/xyRatio);
            }

            // Each selected external load adds its X span and a fixed height of 3.33 above its
            // scaled Z.
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup()))
            {
                for (int i = 0;i < module.getExternalLoadsCount();i++)
                {
                    ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    // Only the Z coordinate is scaled by xyRatio; the 3.33 is added after scaling,
                    // so its screen height does not depend on the ratio.
                    globalBounds.setAsUnionWith(new GraphicalBounds(
                            chargeHorizontale.getCoordinates().getX(), chargeHorizontale.getCoordinates().getX()+chargeHorizontale.getXLength(),
                            chargeHorizontale.getCoordinates().getZ()/xyRatio, chargeHorizontale.getCoordinates().getZ()/xyRatio+3.33));
                }
            }

            // Concentrated loads are drawn at a point, so each adds a zero-width span at its
            // minimum X, shifted by the plate X when the mode needs X translation.
            if (rentatixObjectFilter.shouldSelect(module.getConcentratedLoadZone()))
            {
                for (int i = 0;i < module.getPlate().getNbChargesNoeuds();i++)
                {
                    ZoneValue chargePonctuelle = module.getPlate().getChargesNoeuds(i);
                    // The vertical margin grows with the plate length: for a length of 20 it is
                    // 3.33 times 20 over 5, about 13.32, above and below the plate. A load whose
                    // coordinates throw IndexOutOfBoundsException is skipped and leaves the bounds
                    // unchanged.
                    try
                    {
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                chargePonctuelle.getMinX()+(module.getPlate().getPlaqueMode().needXTranslation()?module.getPlate().getCoordinates().getX():0.0),
                                chargePonctuelle.getMinX()+(module.getPlate().getPlaqueMode().needXTranslation()?module.getPlate().getCoordinates().getX():0.0),
                                module.getPlate().getCoordinates().getZ()/xyRatio-3.33*plaqueLongueur/5.0,
                                (module.getPlate().getCoordinates().getZ()+maxHeight)/xyRatio+3.33*plaqueLongueur/5.0));
                    }
                    catch (IndexOutOfBoundsException e) {}  // charge ignorée
                }
            }

            // Distributed loads add their whole span from minimum to maximum X, with the same
            // translation and vertical margin as concentrated loads.
            if (rentatixObjectFilter.shouldSelect(module.getDistributedLoadZone()))
            {
                for (int i = 0;i < module.getPlate().getNbChargesReparties();i++)
                {
                    ZoneValue chargeRepartie = module.getPlate().getChargementsRepartis(i);
                    try
                    {
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                chargeRepartie.getMinX()+(module.getPlate().getPlaqueMode().needXTranslation()?module.getPlate().getCoordinates().getX():0.0),
                                chargeRepartie.getMaxX()+(module.getPlate().getPlaqueMode().needXTranslation()?module.getPlate().getCoordinates().getX():0.0),
                                module.getPlate().getCoordinates().getZ()/xyRatio-3.33*plaqueLongueur/5.0,
                                (module.getPlate().getCoordinates().getZ()+maxHeight)/xyRatio+3.33*plaqueLongueur/5.0));
                    }
                    catch (IndexOutOfBoundsException e) {}  // charge ignorée
                }
            }

            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Z",
                    globalBounds,
                    xyRatio);
        }
        else
        {
            // The remaining top-view case uses the 2D mesh; the meshed X length again falls back
            // to 13.33 when it is zero.
            Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh)module.generateAutomaticMesh();

            Plate plaque = module.getPlate();
            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0.0)
            {
                plaqueLongueur = 13.33;
            }
            GraphicalBounds globalBounds;
            // TASDISQ is drawn centred on the origin as a square of half-side equal to the length,
            // e.g. -20 to 20 on both axes for a length of 20.
            if (plaque.getPlaqueMode().isUsableInTasdisq())
            {
                globalBounds = new GraphicalBounds(
                        -plaqueLongueur, plaqueLongueur,
                        -plaqueLongueur, plaqueLongueur);
            }
            else
            {
                // Other modes span the plate along X and use a fixed vertical range of -13.33 to
                // 20.
                globalBounds = new GraphicalBounds(
                        plaque.getCoordinates().getX(), plaque.getCoordinates().getX()+plaqueLongueur,
                        -13.33, 20.0);
            }
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup()))
            {
                for (int i = 0;i < module.getExternalLoadsCount();i++)
                {
                    ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    if (plaque.getPlaqueMode().isUsableInTasdisq())
                    {
                        // In TASDISQ each load widens the square symmetrically to the load's far X
                        // edge on both axes, e.g. X 5 and length 3 give -8 to 8.
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                -chargeHorizontale.getCoordinates().getX()-chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX()+chargeHorizontale.getXLength(),
                                -chargeHorizontale.getCoordinates().getX()-chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX()+chargeHorizontale.getXLength()));
                    }
                    else
                    {
                        // Elsewhere the load extends only the X range; its vertical range matches
                        // the fixed default.
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                chargeHorizontale.getCoordinates().getX(), chargeHorizontale.getCoordinates().getX()+chargeHorizontale.getXLength(),
                                -13.33, 20.0));
                    }
                }
            }
            // The local top view only shifts by minus the plate X; no rotation is applied in this
            // branch.
            if (viewType.isLocal())
            {
                globalBounds = new GraphicalBounds(
                        AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0.0).
                                createTransformedShape(globalBounds).getBounds2D());
            }

            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Y",
                    globalBounds);
        }
    }

    /**
     * TASDISQ offers the global top or front view, TASPLAN adds the local top view, and any other
     * mode offers only global or local top views.
     */
    public GraphicalPanel.ViewChoiceType getViewChoiceType()
    {
        if (module.getPlate().getPlaqueMode().isUsableInTasdisq())
        {
            return GraphicalPanel.ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW;
        }
        else if (module.getPlate().getPlaqueMode().isUsableInTasplan())
        {
            return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_VIEW;
        }
        else
        {
            return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW;
        }
    }

    /**
     * Fails when the terrain is empty while manual unstuck/plasticized input is on, or when any
     * listed node has a negative minimum coordinate.
     */
    public boolean isCorrectlyFilled()
    {
        if (module.getTerrain().isEmpty() && module.getPlate().isDecollementPlastificationManuel())
        {
            return false;
        }
        
        // For 2D plates only X is checked, as those nodes have no Y to validate; otherwise both X
        // and Y must be at least 0.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D())
        {
            for (int i = 0;i < module.getPlate().getNbNoeudsDecolles();i++)
            {
                if (module.getPlate().getNoeudsDecolles(i).getMinX() < 0.0)
                {
                    return false;
                }
            }
            for (int i = 0;i < module.getPlate().getNbNoeudsPlastiques();i++)
            {
                if (module.getPlate().getNoeudsPlastiques(i).getMinX() < 0.0)
                {
                    return false;
                }
            }
        }
        else
        {
            // The first negative coordinate found ends the check at once, with unstuck nodes read
            // before plasticized ones.
            for (int i = 0;i < module.getPlate().getNbNoeudsDecolles();i++)
            {
                if (module.getPlate().getNoeudsDecolles(i).getMinX() < 0.0)
                {
                    return false;
                }
                if (module.getPlate().getNoeudsDecolles(i).getMinY() < 0.0)
                {
                    return false;
                }
            }
            for (int i = 0;i < module.getPlate().getNbNoeudsPlastiques();i++)
            {
                if (module.getPlate().getNoeudsPlastiques(i).getMinX() < 0.0)
                {
                    return false;
                }
                if (module.getPlate().getNoeudsPlastiques(i).getMinY() < 0.0)
                {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Gives the localized tooltip shown when this panel is not correctly filled.
     */
    public String getWhatIsNeededTooltip()
    {
        return Resource.getLabel("tip_tasplaq_onglet_decollement_plastification");
    }
    
    /**
     * Intentionally left empty here; the tables read and write their models directly.
     */
    public void updateDataPanel()
    {
    }
    
    /**
     * Called on each table model change and after each button action: the state check runs first
     * so the redraw reflects the current validity.
     */
    protected void notifyGraphicalPanel()
    {
        checkIf0k();

        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * Finds which of the eight buttons fired by identity and applies it to its table; an event
     * from any other source changes nothing but still triggers a refresh.
     */
    public void actionPerformed(ActionEvent ev)
    {
        if (ev.getSource() == _boutonsDecollement.addButton)
        {
            _tableDecollement.getDirectTableModel().addDefaultRow();
        }
        else if (ev.getSource() == _boutonsDecollement.deleteButton)
        {
            // getSelectedRow is -1 when nothing is selected, so delete then does nothing; with
            // several rows selected only the first selected row is removed.
            if (_tableDecollement.getSelectedRow() > -1)
            {
                _tableDecollement.getDirectTableModel().removeRow(_tableDecollement.getSelectedRow());
            }
        }
        else if (ev.getSource() == _boutonsDecollement.modifyButton)
        {
            // Opens the advanced editor on the unstuck-node table, with this panel passed as its
            // owner.
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableDecollement, this);
        }
        else if (ev.getSource() == _boutonsDecollement.deleteAllButton)
        {
            _tableDecollement.getDirectTableModel().removeAllRows();
        }
        else if (ev.getSource() == _boutonsPlastification.addButton)
        {
            _tablePlastification.getDirectTableModel().addDefaultRow();
        }
        else if (ev.getSource() == _boutonsPlastification.deleteButton)
        {
            if (_tablePlastification.getSelectedRow() > -1)
            {
                _tablePlastification.getDirectTableModel().removeRow(_tablePlastification.getSelectedRow());
            }
        }
        else if (ev.getSource() == _boutonsPlastification.modifyButton)
        {
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tablePlastification, this);
        }
        else if (ev.getSource() == _boutonsPlastification.deleteAllButton)
        {
            _tablePlastification.getDirectTableModel().removeAllRows();
        }
        
        // The refresh runs after every branch, including the modify dialog, even when the model
        // fired its own change event already.
        notifyGraphicalPanel();
    }

    /**
     * Each call builds a new print shot tied to this panel.
     */
    public GraphicsPrintShot<Tasplaq> getGraphicsPrintShot()
    {
        return new TasplaqGraphicsPrintShot(this);
    }

    /**
     * Plate and horizontal load groups can be shown but are not shown by default.
     */
    public Class<? extends RentatixObject>[] getDefaultShowableClasses()
    {
        return new Class[]{Plate.class,
                           ChargesHorizontalesGroupe.class};
    }

    /**
     * These seven zone and load classes are shown when the panel opens, including both node zones
     * edited here.
     */
    public Class<? extends RentatixObject>[] getDefaultShownClasses()
    {
        return new Class[]{ConcentratedLoadZone.class,
                           PlateZone.class, DisablingZone.class,
                           ChargesLineiquesGroupe.class,
                           DistributedLoadZone.class,
                           UnstuckNodeZone.class,
                           PlasticizedNodeZone.class};
    }
}
