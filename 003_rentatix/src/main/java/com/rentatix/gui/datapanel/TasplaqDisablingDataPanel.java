/*
 * Shows and edits a plate's disabled zones in a table, with add, delete, modify and delete-all
 * buttons plus two wizard buttons that create or regenerate whole groups of disablings. Each
 * disabling can carry a ProducibleSet serial; zones sharing a non-zero serial form one group that
 * the wizards and the delete dialog handle together. Table selection and model changes both go
 * through notifyGraphicalPanel or the same check, which keeps the second wizard button in step
 * with the selected row and refreshes the main frame's graphics. getCoordinateSystemInfo computes
 * drawing bounds from the plate mode and view type in three branches: 3D with symmetry mirroring,
 * 2D front view with a vertical scale ratio, and 2D top view. A static data bank carries the last
 * wizard state between wizard runs and is reset whenever a panel is built.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasplaqGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasplaqDisablingTableModel;
import com.rentatix.gui.wizard.TasplaqDisablingWizard;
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

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * The panel passes itself as the generic argument of AbstractTasplaqDataPanel and handles its own
 * button events through actionPerformed.
 */
public class TasplaqDisablingDataPanel extends AbstractTasplaqDataPanel<TasplaqDisablingDataPanel> implements ActionListener {

    /**
     * The selected row index of this table is used directly as the index into the plate's disabled
     * zones (getZonesDesactivees), so the code relies on table rows and zones lining up one to
     * one.
     */
    private final DynamicXTable _table;

    /**
     * Its add, delete, modify and delete-all buttons are told apart in actionPerformed by
     * comparing the event source with each button.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;
    /**
     * Opens a fresh wizard. It is enabled only when the plate mode is usable in Tasplaq 3D, both
     * here and in updateDataPanel.
     */
    private final JButton wizardButton;
    /**
     * Reopens the wizard for the group of the selected row. It is enabled only when a row is
     * selected and that zone has a non-zero ProducibleSet serial.
     */
    private final JButton wizardButton2;


    /**
     * Static, so it is shared by every instance of this panel. It holds the data bank of the most
     * recent wizard run that did not end with DO_NOTHING, and a new wizard restores from it.
     */
    private static WizardDataBank wizardDataBank = null;

    /**
     * The module field comes from the superclass constructor call, which is why the listeners and
     * the wizardButton setup below can already read module.getPlate().
     */
    public TasplaqDisablingDataPanel() {
        super(Resource.getLabel("panel_data_desactivation_elts"), Tasplaq.MODULE);
        // Resetting the shared bank here means the first wizard opened after a panel is built
        // starts empty instead of repeating an earlier panel's last run.
        wizardDataBank = null;
        TasplaqDisablingTableModel tasplaqDisablingTableModel = new TasplaqDisablingTableModel();
        _table = new DynamicXTable(tasplaqDisablingTableModel);

        // The bridge is handed the module's disabling zone as the SelectableContainer that this
        // table's selection relates to.
        _table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(_table) {
            @Override
            public SelectableContainer getSelectableContainer() {
                return module.getDisablingZone();
            }
        });

        // A second selection listener re-evaluates wizardButton2 on every selection change. Any
        // exception, for example a row index with no matching zone, leaves the button disabled.
        _table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                try {
                    // A serial of 0 marks a zone that belongs to no ProducibleSet group, so only
                    // wizard-made rows can be reopened in the wizard.
                    wizardButton2.setEnabled(_table.getSelectedRow() > -1 && module.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0);
                } catch (Exception ex) {
                    wizardButton2.setEnabled(false);
                }

            }
        });

        // Every model change, including added or removed rows, runs notifyGraphicalPanel, so the
        // button state and the drawing follow the table content.
        _table.getDirectTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });

        JScrollPane jsp = new JScrollPane(_table);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Each cell class gets its own SmartCellEditor instance, and each instance is the default
        // editor for one type.
        _table.setDefaultEditor(String.class, new SmartCellEditor());
        _table.setDefaultEditor(Double.class, new SmartCellEditor());
        _table.setDefaultEditor(Integer.class, new SmartCellEditor());

        // Double cells use a renderer built from the table model itself, while String and Integer
        // share the plain RentatixRenderer.
        _table.setDefaultRenderer(String.class, new RentatixRenderer(0));
        _table.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        _table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tasplaqDisablingTableModel));
        
        JPanel jpTable=new JPanel(new BorderLayout());
        jpTable.add(jsp, BorderLayout.CENTER);
        jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("desactivation_elements")));

        // The button row goes under the table: the wizard buttons on the west side and the
        // add/delete panel on the east.
        JPanel jpBoutons = new JPanel(new BorderLayout());
        JPanel jpWest = new JPanel();
        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_DESACTIVATIONS.getIcon(0.25f), "tip_assistant_desactivations", GUIConstants.DIM_30_30);
        wizardButton.addActionListener(this);
        // This is the initial state only. updateDataPanel repeats the check when the plate mode
        // may have changed.
        wizardButton.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_DESACTIVATIONS_MODIFIER.getIcon(0.25f), "tip_assistant_desactivations_modifier", GUIConstants.DIM_30_30);
        wizardButton2.addActionListener(this);
        // It stays off until a selection listener or notifyGraphicalPanel finds a selected row
        // that belongs to a group.
        wizardButton2.setEnabled(false);
        JPanel wizardButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        wizardButtonPanel.add(wizardButton);
        wizardButtonPanel.add(wizardButton2);
        jpWest.add(wizardButtonPanel);


        pnlAjoutSupp = new ARMIEButtonsPanel(0);
        // Links the button panel to the table under the label given here.
        pnlAjoutSupp.setTable(_table, Resource.getLabel("table_desactivation"));

        jpBoutons.add(jpWest, BorderLayout.WEST);
        jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);
        // All four table buttons report to this panel, and actionPerformed dispatches on the event
        // source.
        pnlAjoutSupp.setActionListener(this);
        JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.add(jpTable, BorderLayout.CENTER);
        jpIntermediaire.add(jpBoutons, BorderLayout.SOUTH);
        JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        addCentralPanel(jpGlobal);
    }

    @Override
    public void clearSelections() {
        // When a row was selected, clearing the selection fires the selection listeners. These
        // then find row -1 and disable wizardButton2.
        _table.clearSelection();
    }

    /**
     * A negative coordinate marks a zone as not yet filled in. 2D modes check only MinX; every
     * other mode also checks MinY. For example, a zone with MinX 2 and MinY -1 passes in 2D and
     * fails otherwise. With no zones the method returns true.
     */
    @Override
    public boolean isCorrectlyFilled() {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {
            for (int i = 0; i < module.getPlate().getNbZonesDesactivees(); i++) {
                if (module.getPlate().getZonesDesactivees(i).getMinX() < 0)
                    return false;
            }
        } else {
            for (int i = 0; i < module.getPlate().getNbZonesDesactivees(); i++) {
                if (module.getPlate().getZonesDesactivees(i).getMinX() < 0)
                    return false;
                if (module.getPlate().getZonesDesactivees(i).getMinY() < 0)
                    return false;
            }
        }

        return true;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_desactivation");
    }

    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        // Tasdisq is tested before Tasplan, so a mode usable in both gets the global-only choice.
        // Modes usable in neither can only pick a top view.
        if (module.getPlate().getPlaqueMode().isUsableInTasdisq())
            return GraphicalPanel.ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW;
        else if (module.getPlate().getPlaqueMode().isUsableInTasplan())
            return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_VIEW;
        else
            return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW;
    }

    @Override
    public GraphicalPanel.ViewType getDefaultViewType() {
        // 2D modes open on the front view and all others on the top view.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D())
            return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
        else
            return GraphicalPanel.ViewType.GLOBAL_TOP_VIEW;
    }

    @Override
    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * Returns the axis labels and bounds the graphical panel draws in. The 3D branch uses X/Y and
     * the plate rectangle. The 2D front view uses X/Z and a vertical scale ratio. The 2D top view
     * uses X/Y. The filter decides whether the plate, load groups and load zones add to the
     * bounds.
     */
    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            // The mesh is generated on every call, and its cast to the 3D mesh type relies on the
            // 3D plate mode checked just above.
            Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) module.generateAutomaticMesh();
            double plaqueAngle;
            PointXYZ plaqueOrigin;
            double plaqueLongueur;
            double plaqueLargeur;
            // In symmetric modes the plate is drawn at angle 0 around the global origin. A
            // non-symmetric plate uses its own orientation and coordinates.
            if (module.getPlate().getPlaqueMode().hasSymmetry()) {
                plaqueAngle = 0;
                // When the filter leaves out the plate, only the computed quadrant from (0,0) is
                // framed, with no mirroring. A zero length falls back to 13.33 and a zero width
                // falls back to 6.67.
                if (!rentatixObjectFilter.shouldSelect(module.getPlate())) {
                    plaqueOrigin = new PointXYZ(0, 0, 0);
                    plaqueLongueur = automaticMesh.getTotalXLength();
                    plaqueLargeur = automaticMesh.getTotalYLength();
                    if (plaqueLongueur == 0)
                        plaqueLongueur = 13.33;
                    if (plaqueLargeur == 0)
                        plaqueLargeur = 6.67;
                } else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_X_SYMMETRY) {
                    // X symmetry mirrors across the x axis, so the width doubles and the origin
                    // moves down by one width. For example, X length 10 and Y length 4 give origin
                    // (0,-4) and a box of 10 by 8. A zero width gives 13.33 from y -6.67.
                    plaqueOrigin = new PointXYZ(0, -automaticMesh.getTotalYLength(), 0);
                    plaqueLongueur = automaticMesh.getTotalXLength();
                    plaqueLargeur = automaticMesh.getTotalYLength() * 2;
                    if (plaqueLongueur == 0)
                        plaqueLongueur = 13.33;
                    if (plaqueLargeur == 0) {
                        plaqueLargeur = 13.33;
                        plaqueOrigin = new PointXYZ(0, -6.67, 0);
                    }
                } else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY) {
                    // Y symmetry mirrors across the y axis. For example, X length 10 and Y length
                    // 4 give origin (-10,0) and a box of 20 by 4. A zero length gives 26.67 from x
                    // -13.33.
                    plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), 0, 0);
                    plaqueLongueur = automaticMesh.getTotalXLength() * 2;
                    plaqueLargeur = automaticMesh.getTotalYLength();
                    if (plaqueLongueur == 0) {
                        plaqueLongueur = 26.67;
                        plaqueOrigin = new PointXYZ(-13.33, 0, 0);
                    }
                    if (plaqueLargeur == 0)
                        plaqueLargeur = 6.67;
                } else {
                    plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), -automaticMesh.getTotalYLength(), 0);
                    plaqueLongueur = automaticMesh.getTotalXLength() * 2;
                    plaqueLargeur = automaticMesh.getTotalYLength() * 2;
                    // The fallback origin replaces both coordinates as soon as either size is
                    // zero. For example, X length 5 and Y length 0 give origin (-13.33,-6.67),
                    // length 10 and width 13.33.
                    if (plaqueLongueur == 0 || plaqueLargeur == 0)
                        plaqueOrigin = new PointXYZ(-13.33, -6.67, 0);
                    if (plaqueLongueur == 0)
                        plaqueLongueur = 26.67;
                    if (plaqueLargeur == 0)
                        plaqueLargeur = 13.33;
                }
            } else {
                // The orientation is converted from degrees to radians for the rotation, so 90
                // gives π/2.
                plaqueAngle = module.getPlate().getOrientation() * Math.PI / 180;
                plaqueOrigin = module.getPlate().getCoordinates();
                plaqueLongueur = automaticMesh.getTotalXLength();
                plaqueLargeur = automaticMesh.getTotalYLength();
                if (plaqueLongueur == 0)
                    plaqueLongueur = 13.33;
                if (plaqueLargeur == 0)
                    plaqueLargeur = 6.67;
            }

            // The bounds start from the plate rectangle built from the origin, length, width and
            // angle computed above, rotated about the origin.
            GraphicalBounds globalBounds = new GraphicalBounds(AffineTransform.getRotateInstance(plaqueAngle, plaqueOrigin.getX(), plaqueOrigin.getY()).createTransformedShape(new Rectangle2D.Double(plaqueOrigin.getX(), plaqueOrigin.getY(), plaqueLongueur, plaqueLargeur)).getBounds2D());

            // Each external load adds the box of its corners, read as indices 0 to 3. The symmetry
            // blocks then add mirrored copies: negated y, negated x, and in BOTH mode the point
            // reflection. For example, corner (3,2) yields (3,-2), (-3,2) and (-3,-2).
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    Point2D[] corners = module.getExternalLoad(i).getCorners();
                    globalBounds.setAsUnionWith(new DoublePolygon(corners).getBounds2D());

                    // mirrored copies of the load for each symmetry axis
                    if (module.getPlate().getPlaqueMode().hasAtLeastXSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{
                                new Point2D.Double(corners[0].getX(), -corners[0].getY()),
                                new Point2D.Double(corners[1].getX(), -corners[1].getY()),
                                new Point2D.Double(corners[2].getX(), -corners[2].getY()),
                                new Point2D.Double(corners[3].getX(), -corners[3].getY())
                        }).getBounds2D());
                    }
                    if (module.getPlate().getPlaqueMode().hasAtLeastYSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{
                                new Point2D.Double(-corners[0].getX(), corners[0].getY()),
                                new Point2D.Double(-corners[1].getX(), corners[1].getY()),
                                new Point2D.Double(-corners[2].getX(), corners[2].getY()),
                                new Point2D.Double(-corners[3].getX(), corners[3].getY())
                        }).getBounds2D());
                    }
                    if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{
                                new Point2D.Double(-corners[0].getX(), -corners[0].getY()),
                                new Point2D.Double(-corners[1].getX(), -corners[1].getY()),
                                new Point2D.Double(-corners[2].getX(), -corners[2].getY()),
                                new Point2D.Double(-corners[3].getX(), -corners[3].getY())
                        }).getBounds2D());
                    }
                }
            }

            // A local view of a non-symmetric plate undoes the plate placement. The inverse
            // rotation about the origin is applied first, then the translation by minus the
            // origin. For example, origin (5,2) at angle π/2 maps point (5,2) to (0,0). Symmetric
            // plates already sit at the global origin and are left as they are.
            if (viewType.isLocal() && !module.getPlate().getPlaqueMode().hasSymmetry()) {
                AffineTransform localTransform = AffineTransform.getTranslateInstance(-plaqueOrigin.getX(), -plaqueOrigin.getY());
                localTransform.concatenate(AffineTransform.getRotateInstance(-plaqueAngle, plaqueOrigin.getX(), plaqueOrigin.getY()));
                // Only the axis-aligned box of the transformed bounds is kept, so for angles other
                // than multiples of 90° the local bounds grow larger than the plate.
                globalBounds = new GraphicalBounds(localTransform.createTransformedShape(globalBounds).getBounds2D());
            }

            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Y",
                    globalBounds
            );
        } else if (viewType.isFrontView()) {
            // This is the 2D front view. The mesh cast relies on the mode not being 3D, since the
            // 3D branch above returned first.
            Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) module.generateAutomaticMesh();
            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0)
                plaqueLongueur = 13.33;
            // The tallest thickness among the compiled material zones is used. A zone without the
            // EpaisseurZone key counts as 1.0. No zones, or only zero thicknesses, give 0, which
            // is then raised to 1.
            double maxHeight = 0;
            for (ZoneValue valeurZone : PaintZone.getCompiledZoneValuesFor2D(module.getPlate().getZonesMateriau().toArray(new ZoneValue[module.getPlate().getZonesMateriau().size()]))) {
                if (valeurZone.get("EpaisseurZone", 1.0) > maxHeight)
                    maxHeight = valeurZone.get("EpaisseurZone", 1.0);
            }
            if (maxHeight == 0)
                maxHeight = 1;
            // Vertical values are divided by this ratio, so the tallest thickness always spans a
            // tenth of the plate length. For example, length 20 and thickness 0.5 give a ratio of
            // 0.25, and 0.5/0.25 = 2 = 20/10.
            double xyRatio = 10 * maxHeight / plaqueLongueur;

            GraphicalBounds globalBounds;
            // Tasdisq starts x at 0, while other modes start at the plate's X coordinate.
            // Vertically, both run from the terrain reference level to that level plus the
            // thickness, scaled by the ratio.
            if (module.getPlate().getPlaqueMode().isUsableInTasdisq())
                globalBounds = new GraphicalBounds(0, plaqueLongueur, module.getTerrain().getReferenceCotation() / xyRatio, (module.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
            else
                globalBounds = new GraphicalBounds(module.getPlate().getCoordinates().getX(),
                        module.getPlate().getCoordinates().getX() + plaqueLongueur,
                        module.getTerrain().getReferenceCotation() / xyRatio,
                        (module.getTerrain().getReferenceCotation() + maxHeight) / xyRatio
                );

            // Each load box spans its X length and starts at its scaled Z. A fixed 3.33 units of
            // height are added in drawing units, not divided by the ratio.
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    globalBounds.setAsUnionWith(new GraphicalBounds(
                            chargeHorizontale.getCoordinates().getX(),
                            chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                            chargeHorizontale.getCoordinates().getZ() / xyRatio,
                            chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33
                    ));
                }
            }

            // A concentrated load adds a zero-width box at its MinX, shifted by the plate X when
            // the mode needs it. It reaches 3.33·length/5 beyond the plate vertically, so length
            // 20 gives a margin of 13.32. An IndexOutOfBoundsException while building a box skips
            // only that load.
            if (rentatixObjectFilter.shouldSelect(module.getConcentratedLoadZone())) {

                for (int i = 0; i < module.getPlate().getNbChargesNoeuds(); i++) {
                    ZoneValue chargePonctuelle = module.getPlate().getChargesNoeuds(i);
                    try {
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                chargePonctuelle.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                chargePonctuelle.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                module.getPlate().getCoordinates().getZ() / xyRatio - 3.33d * plaqueLongueur / 5,
                                (module.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33d * plaqueLongueur / 5
                        ));
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                }

            }

            // Distributed loads work like concentrated ones but cover MinX to MaxX.
            if (rentatixObjectFilter.shouldSelect(module.getDistributedLoadZone())) {
                for (int i = 0; i < module.getPlate().getNbChargesReparties(); i++) {
                    ZoneValue chargeRepartie = module.getPlate().getChargementsRepartis(i);
                    try {
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                chargeRepartie.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                chargeRepartie.getMaxX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0),
                                module.getPlate().getCoordinates().getZ() / xyRatio - 3.33d * plaqueLongueur / 5,
                                (module.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33d * plaqueLongueur / 5
                        ));
                    } catch (IndexOutOfBoundsException ignored) {
                    }
                }
            }

            // Only this branch passes the scale ratio along with the bounds, so the vertical axis
            // can be read back in real Z.
            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Z",
                    globalBounds,
                    xyRatio
            );
        } else {
            // This is the 2D top view, with the same mesh cast and zero-length fallback as the
            // front view.
            Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh) module.generateAutomaticMesh();
            Plate plaque = module.getPlate();
            double plaqueLongueur = automaticMesh.getTotalXLength();
            if (plaqueLongueur == 0)
                plaqueLongueur = 13.33;
            GraphicalBounds globalBounds;
            if (plaque.getPlaqueMode().isUsableInTasdisq()) {
                // Tasdisq frames a square from -length to +length on both axes around the origin.
                // Other modes span the plate's X range and a fixed y range from -13.33 to 20.
                globalBounds = new GraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
            } else {
                globalBounds = new GraphicalBounds(plaque.getCoordinates().getX(), plaque.getCoordinates().getX() + plaqueLongueur, -13.33, 20);
            }

            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                    if (plaque.getPlaqueMode().isUsableInTasdisq()) {
                        // In Tasdisq a load widens the square symmetrically to the load's far end
                        // on both axes. For example, X 2 and length 3 give -5 to 5.
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
                                chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(),
                                chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength()
                        ));
                    } else {
                        globalBounds.setAsUnionWith(new GraphicalBounds(
                                chargeHorizontale.getCoordinates().getX(),
                                chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                -13.33, 20
                        ));
                    }
                }
            }

            // The local top view only shifts x by minus the plate X; y and the rotation are
            // untouched.
            if (viewType.isLocal()) {
                globalBounds = new GraphicalBounds(AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0).createTransformedShape(globalBounds).getBounds2D());
            }

            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Y",
                    globalBounds
            );
        }

    }

    /**
     * Only a Tasplaq plate without symmetry gets its orientation and XY position as the local
     * frame. Tasplan gets an X shift with angle 0. Every other mode, Tasdisq included, uses the
     * default.
     */
    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq()) {
            if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY)
                return new GraphicalPanel.LocalTransformSpecification(module.getPlate().getOrientation(), module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getY());
            else
                return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        } else if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        } else if (module.getPlate().getPlaqueMode().isUsableInTasplan())
            return new GraphicalPanel.LocalTransformSpecification(0, module.getPlate().getCoordinates().getX(), 0);
        else
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }


    /**
     * Two separate chains of checks handle the table buttons and the wizard buttons. Every path
     * except the invalid-selection return of wizardButton2 ends by revalidating the scroll pane,
     * notifying the graphics and repainting.
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        if (source == pnlAjoutSupp.addButton) {
            _table.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSupp.deleteButton) {
            // With no selection nothing is removed, but the refresh at the end still runs.
            if (_table.getSelectedRow() > -1) {
                String[] options = new String[3];
                options[0] = Resource.getLabel("tout_le_groupe");
                options[1] = Resource.getLabel("juste_le_selectionne");
                options[2] = Resource.getLabel("menu_annuler");
                int res;

                // The dialog appears only for a zone in a group. showOptionDialog returns the
                // index of the chosen option, so "whole group" gives 0 (YES_OPTION), "just
                // selected" gives 1 (NO_OPTION), and cancel or closing gives 2 or -1 and falls to
                // default.
                if (module.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0)
                    res = JOptionPane.showOptionDialog(MainFrame.getMainFrame(), Resource.getLabel("suppression_question"), Resource.getLabel("suppression"), JOptionPane.YES_NO_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]);
                else
                    res = JOptionPane.NO_OPTION;
                switch (res) {
                    case JOptionPane.NO_OPTION:
                        _table.getDirectTableModel().removeRow(_table.getSelectedRow());
                        break;
                    case JOptionPane.YES_OPTION:
                        // Every zone with the same serial is removed. Indices run downward so each
                        // removal leaves the indices still to be visited unchanged.
                        long serialToKill = module.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial();
                        for (int i = module.getPlate().getNbZonesDesactivees() - 1; i >= 0; i--) {
                            if (module.getPlate().getZonesDesactivees(i).getProducibleSetSerial() == serialToKill)
                                module.getPlate().removeZonesDesactivees(i);
                        }
                        break;
                    default:

                }
            }
        } else if (source == pnlAjoutSupp.modifyButton) {
            // Opens the advanced editor on this table, with this panel passed to it.
            new AdvancedTableEditor(MainFrame.getMainFrame(), _table, this);
        } else if (source == pnlAjoutSupp.deleteAllButton) {
            _table.getDirectTableModel().removeAllRows();
        }

        // When a bank is held, the wizard restores from it. An invalid bank is ignored and the
        // wizard opens empty. The result is read as soon as setVisible returns.
        if (source == wizardButton) {
            TasplaqDisablingWizard wizard = new TasplaqDisablingWizard();
            if (wizardDataBank != null) {
                try {
                    wizard.restoreFromDataBank(wizardDataBank);
                } catch (WizardDataBank.InvalidDataBankException ignored) {
                }
            }
            wizard.setVisible(true);
            TasplaqDisablingWizard.WizardResult wizardResult = wizard.getWizardResult();
            // Any result other than DO_NOTHING makes a new ProducibleSet from the result's bank.
            // The set is added to the plate, and each new disabling is tagged with its serial and
            // appended. The bank is also kept for the next wizard.
            if (wizardResult.getDisablingsImportType() != TasplaqDisablingWizard.WizardResult.DisablingsImportType.DO_NOTHING) {
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet producibleSet = new ProducibleSet(wizardDataBank);
                module.getPlate().addProducibleSet(producibleSet);
                ZoneValue[] disablings = wizardResult.getDisablings();
                for (int i = 0; i < disablings.length; i++) {
                    disablings[i].setProducibleSetSerial(producibleSet.getSerial());
                    module.getPlate().addZonesDesactivees(disablings[i]);
                }
            }

        } else if (source == wizardButton2) {
            int selectedRow = _table.getSelectedRow();
            // The row is checked again because the button state can be stale. An out-of-range row
            // or an ungrouped zone disables the button and returns before the refresh.
            if (selectedRow >= 0 && selectedRow < module.getPlate().getNbZonesDesactivees() && module.getPlate().getZonesDesactivees(selectedRow).getProducibleSetSerial() != 0) {
                TasplaqDisablingWizard.WizardResult wizardResult;
                // The group is found by the selected zone's serial, and its index is passed to the
                // wizard. If restoring the group's bank fails, a second wizard is opened without
                // restored data.
                ProducibleSet oldProducibleSet = module.getPlate().getProducibleSet(module.getPlate().getZonesDesactivees(selectedRow).getProducibleSetSerial());
                try {
                    int producibleSetIndex = module.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                    TasplaqDisablingWizard wizard = new TasplaqDisablingWizard(producibleSetIndex);
                    wizard.restoreFromDataBank(oldProducibleSet.getDataBank());
                    wizard.setVisible(true);
                    wizardResult = wizard.getWizardResult();
                } catch (WizardDataBank.InvalidDataBankException ignored) {
                    int producibleSetIndex = module.getPlate().getIndexOfProducibleSet(oldProducibleSet);
                    TasplaqDisablingWizard wizard = new TasplaqDisablingWizard(producibleSetIndex);
                    wizard.setVisible(true);
                    wizardResult = wizard.getWizardResult();
                }

                if (wizardResult.getDisablingsImportType() != TasplaqDisablingWizard.WizardResult.DisablingsImportType.DO_NOTHING) {
                    wizardDataBank = wizardResult.getDataBank();

                    ProducibleSet newProducibleSet = new ProducibleSet(wizardDataBank);
                    // First the old group's zones are collected: the first index is kept, each
                    // zone's serial is reset to 0, and the index is recorded. They are then
                    // deleted from the highest index down. For example, a group at rows 2, 3 and 5
                    // is removed as 5, 3, 2.
                    int firstIndexOfProduciblePlate = -1;
                    ArrayList<Integer> indicesList=new ArrayList<Integer>();
                    for (int i = 0; i < module.getPlate().getNbZonesDesactivees(); i++) {
                        ZoneValue zoneValue = module.getPlate().getZonesDesactivees(i);
                        if (zoneValue.getProducibleSetSerial() == oldProducibleSet.getSerial()) {
                            if (firstIndexOfProduciblePlate == -1)
                                firstIndexOfProduciblePlate = i;
                            zoneValue.setProducibleSetSerial(0);
                            indicesList.add(new Integer(i));
                        }
                    }

                    for (int i = indicesList.size()-1; i >=0 ; i--) {
                        module.getPlate().removeZonesDesactivees(indicesList.get(i));
                    }

                    // The plate's group entry is swapped for the new set before the new disablings
                    // take its serial.
                    module.getPlate().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);
                    ZoneValue[] disablings = wizardResult.getDisablings();
                    for (int i = 0; i < disablings.length; i++) {
                        disablings[i].setProducibleSetSerial(newProducibleSet.getSerial());
                        // New disablings fill consecutive positions from where the old group
                        // began. Three results after the example above land at rows 2, 3 and 4.
                        module.getPlate().addZonesDesactiveesAtIndex(disablings[i], firstIndexOfProduciblePlate++);
                    }

                }
            } else {
                wizardButton2.setEnabled(false);
                repaint();
                return;
            }
        }

        // The table's parent is the viewport and its parent the scroll pane built in the
        // constructor; the cast depends on that nesting.
        JScrollPane jsp = (JScrollPane) _table.getParent().getParent();
        jsp.revalidate();
        notifyGraphicalPanel();
        repaint();
    }

    public void updateDataPanel() {
        wizardButton.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D());
        // The 3D-mode test comes first, so other modes skip the zone lookup. Unlike the listeners,
        // this check has no exception handling.
        wizardButton2.setEnabled(module.getPlate().getPlaqueMode().isUsableInTasplaq3D() && _table.getSelectedRow() > -1 && module.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0);
    }

    /**
     * The same button check as the selection listener runs here, then checkIf0k, then a redraw of
     * the main frame's graphics.
     */
    protected void notifyGraphicalPanel() {
        try {
            wizardButton2.setEnabled(_table.getSelectedRow() > -1 && module.getPlate().getZonesDesactivees(_table.getSelectedRow()).getProducibleSetSerial() != 0);
        } catch (Exception ex) {
            wizardButton2.setEnabled(false);
        }
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    @Override
    public GraphicsPrintShot<Tasplaq> getGraphicsPrintShot() {
        return new TasplaqGraphicsPrintShot(this);
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        return new Class[]{Plate.class, ConcentratedLoadZone.class, ChargesHorizontalesGroupe.class, DistributedLoadZone.class, ChargesLineiquesGroupe.class, UnstuckNodeZone.class, PlasticizedNodeZone.class};
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        return new Class[]{PlateZone.class, DisablingZone.class};
    }
}
