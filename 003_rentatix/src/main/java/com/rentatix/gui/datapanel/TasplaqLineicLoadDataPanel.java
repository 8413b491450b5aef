/*
 * Builds the editing panel for the Tasplaq module's horizontal and vertical lineic loads. It holds
 * two XTable grids, each with its own table model, cell editors, renderers and ARMIEButtonsPanel,
 * stacked in a two-row grid. Both tables work on the module field, which is not declared here.
 * Selection listeners tie table rows to the module's load groups. Any model change or button
 * action ends in notifyGraphicalPanel, which re-runs the validity check and redraws. The other
 * methods answer the graphical panel's questions about views, coordinate bounds, local transforms
 * and the object classes to show, branching on the plate's mode.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasplaqGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasplaqHorizontalLineicLoadTableModel;
import com.rentatix.gui.tablemodel.TasplaqVerticalLineicLoadTableModel;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.SelectableContainer;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.ChargesLineiquesGroupe;
import com.rentatix.metier.objfoxta.ConcentratedLoadZone;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.DisablingZone;
import com.rentatix.metier.objfoxta.DistributedLoadZone;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.PlasticizedNodeZone;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.objfoxta.PlateZone;
import com.rentatix.metier.objfoxta.UnstuckNodeZone;
import com.garralix.DoublePolygon;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TasplaqLineicLoadDataPanel extends AbstractTasplaqDataPanel<TasplaqLineicLoadDataPanel> implements ActionListener {

    /**
     * Grid for horizontal lineic loads; actionPerformed matches its button panel's buttons by
     * identity against the event source.
     */
    private final XTable _tableLineiquesHorizontales;
    private final ARMIEButtonsPanel pnlAjoutSuppLineiquesHorizontales;

    /**
     * Grid for vertical lineic loads, built the same way as the horizontal one and kept
     * selection-exclusive with it.
     */
    private final XTable _tableLineiquesVerticales;
    private final ARMIEButtonsPanel pnlAjoutSuppLineiquesVerticales;

    public TasplaqLineicLoadDataPanel() {
        super(Resource.getLabel("panel_data_charges_lineiques"), Tasplaq.MODULE);


        // The model is kept in a local so the same instance can be handed to
        // ColumnedFormattedRenderer below.
        TasplaqHorizontalLineicLoadTableModel thlltm = new TasplaqHorizontalLineicLoadTableModel();
        _tableLineiquesHorizontales = new XTable(thlltm);
        // The bridge links row selection to the module's horizontal load group through
        // getSelectableContainer.
        _tableLineiquesHorizontales.getSelectionModel().addListSelectionListener(
                new XTable.SelectableListenerBridge(_tableLineiquesHorizontales) {
                    @Override
                    public SelectableContainer getSelectableContainer() {
                        return module.getHorizontalLineicLoadsGroup();
                    }

                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        super.valueChanged(e);
                        // Clearing only when rows remain selected stops a loop. When the vertical
                        // table clears this one, this listener fires with zero rows and leaves the
                        // vertical selection alone.
                        if (_tableLineiquesHorizontales.getSelectedRowCount() > 0) {
                            _tableLineiquesVerticales.clearSelection();
                        }
                    }
                }
        );
        // Every model event, whether an edit, insert or delete, triggers a validity check and a
        // redraw.
        _tableLineiquesHorizontales.getDirectTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });

        // The table sits in the scroll pane's viewport; actionPerformed depends on this parent
        // chain to reach the scroll pane.
        JScrollPane jspLineiquesHorizontales = new JScrollPane(_tableLineiquesHorizontales);
        jspLineiquesHorizontales.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jspLineiquesHorizontales.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // String, Double and Integer columns each get their own SmartCellEditor instance.
        _tableLineiquesHorizontales.setDefaultEditor(String.class, new SmartCellEditor());
        _tableLineiquesHorizontales.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableLineiquesHorizontales.setDefaultEditor(Integer.class, new SmartCellEditor());
        // Doubles are formatted per column from the model; Integer columns are centred labels.
        _tableLineiquesHorizontales.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(thlltm));
        _tableLineiquesHorizontales.setDefaultRenderer(Integer.class, new RentatixRenderer(JLabel.CENTER));

        JPanel jpTableLineiquesHorizontales = new JPanel(new BorderLayout(0, 1));
        jpTableLineiquesHorizontales.add(jspLineiquesHorizontales, BorderLayout.CENTER);
        jpTableLineiquesHorizontales.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("chargements_lineiques_horizontaux")));

        JPanel jpBoutonsLineiquesHorizontales = new JPanel(new BorderLayout());
        JPanel jpWest = new JPanel();
        // The button panel is bound to this table and reports clicks to actionPerformed through
        // setActionListener.
        pnlAjoutSuppLineiquesHorizontales = new ARMIEButtonsPanel(0);
        pnlAjoutSuppLineiquesHorizontales.setTable(_tableLineiquesHorizontales, Resource.getLabel("table_chargements_lineiques_horizontaux"));
        jpBoutonsLineiquesHorizontales.add(jpWest, BorderLayout.WEST);
        jpBoutonsLineiquesHorizontales.add(pnlAjoutSuppLineiquesHorizontales, BorderLayout.EAST);
        pnlAjoutSuppLineiquesHorizontales.setActionListener(this);

        JPanel jpLineiquesHorizontales = new JPanel(new BorderLayout());
        jpLineiquesHorizontales.add(jpTableLineiquesHorizontales, BorderLayout.CENTER);
        jpLineiquesHorizontales.add(jpBoutonsLineiquesHorizontales, BorderLayout.SOUTH);

        // Two rows of equal height, with the horizontal loads on top and the vertical loads below.
        JPanel jpGlobal = new JPanel(new GridLayout(2, 1));
        jpGlobal.add(jpLineiquesHorizontales);

        // Mirrors the horizontal setup, but selection maps to the module's vertical load group.
        TasplaqVerticalLineicLoadTableModel tvlltm = new TasplaqVerticalLineicLoadTableModel();
        _tableLineiquesVerticales = new XTable(tvlltm);
        _tableLineiquesVerticales.getSelectionModel().addListSelectionListener(
                new XTable.SelectableListenerBridge(_tableLineiquesVerticales) {
                    @Override
                    public SelectableContainer getSelectableContainer() {
                        return module.getVerticalLineicLoadsGroup();
                    }

                    @Override
                    public void valueChanged(ListSelectionEvent e) {
                        super.valueChanged(e);
                        // Same guard as the horizontal listener, in the opposite direction.
                        if (_tableLineiquesVerticales.getSelectedRowCount() > 0) {
                            _tableLineiquesHorizontales.clearSelection();
                        }
                    }
                }
        );
        _tableLineiquesVerticales.getDirectTableModel().addTableModelListener(new TableModelListener() {
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });

        JScrollPane jspLineiquesVerticales = new JScrollPane(_tableLineiquesVerticales);
        jspLineiquesVerticales.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jspLineiquesVerticales.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        _tableLineiquesVerticales.setDefaultEditor(String.class, new SmartCellEditor());
        _tableLineiquesVerticales.setDefaultEditor(Double.class, new SmartCellEditor());
        _tableLineiquesVerticales.setDefaultEditor(Integer.class, new SmartCellEditor());
        _tableLineiquesVerticales.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tvlltm));
        _tableLineiquesVerticales.setDefaultRenderer(Integer.class, new RentatixRenderer(JLabel.CENTER));

        JPanel jpTableLineiquesVerticales = new JPanel(new BorderLayout(0, 1));
        jpTableLineiquesVerticales.add(jspLineiquesVerticales, BorderLayout.CENTER);
        jpTableLineiquesVerticales.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("chargements_lineiques_verticaux")));


        JPanel jpBoutonsLineiquesVerticales = new JPanel(new BorderLayout());
        // A fresh spacer panel is needed here; reusing the first one would move it out of the
        // horizontal button row.
        jpWest = new JPanel();
        pnlAjoutSuppLineiquesVerticales = new ARMIEButtonsPanel(0);
        pnlAjoutSuppLineiquesVerticales.setTable(_tableLineiquesVerticales, Resource.getLabel("table_chargements_lineiques_verticaux"));
        jpBoutonsLineiquesVerticales.add(jpWest, BorderLayout.WEST);
        jpBoutonsLineiquesVerticales.add(pnlAjoutSuppLineiquesVerticales, BorderLayout.EAST);
        pnlAjoutSuppLineiquesVerticales.setActionListener(this);

        JPanel jpLineiquesVerticales = new JPanel(new BorderLayout());
        jpLineiquesVerticales.add(jpTableLineiquesVerticales, BorderLayout.CENTER);
        jpLineiquesVerticales.add(jpBoutonsLineiquesVerticales, BorderLayout.SOUTH);

        jpGlobal.add(jpLineiquesVerticales);

        // The whole two-table grid is handed to the inherited central area in a single call.
        addCentralPanel(jpGlobal);
    }

    /**
     * Clears both grids; each listener then sees zero selected rows and so leaves the other table
     * untouched.
     */
    @Override
    public void clearSelections() {
        _tableLineiquesHorizontales.clearSelection();
        _tableLineiquesVerticales.clearSelection();
    }

    /**
     * Checks run in order and the first match wins, so a mode usable in both Tasdisq and Tasplan
     * gets the Tasdisq choice.
     */
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
            return GraphicalPanel.ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW;
        } else if (module.getPlate().getPlaqueMode().isUsableInTasplan()) {
            return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW_OR_FRONT_VIEW;
        } else {
            return GraphicalPanel.ViewChoiceType.GLOBAL_OR_LOCAL_TOP_VIEW;
        }
    }

    /**
     * Front view is the default only for modes usable in 2D; every other mode opens in top view.
     */
    public GraphicalPanel.ViewType getDefaultViewType() {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {
            return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
        } else {
            return GraphicalPanel.ViewType.GLOBAL_TOP_VIEW;
        }
    }

    @Override
    public boolean isNodesGraduated() {
        return true;
    }

    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * Computes the drawing bounds for 3D-usable plate modes. It starts from the plate rectangle,
     * widens it to cover external loads and their mirrored copies, and for a local view maps it
     * into the plate's frame. Any other mode gets the default coordinate system.
     */
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        // The cast assumes generateAutomaticMesh returns a 3D mesh whenever the mode is usable in
        // 3D.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) module.generateAutomaticMesh();

            double plaqueOrientation;
            PointXYZ plaqueCoordinates;
            double plaqueLongueur;
            double plaqueLargeur;

            // With symmetry the orientation is forced to zero and the rectangle is placed around
            // the origin by mirroring. A mesh length of zero is replaced by a fixed size so the
            // bounds are never empty.
            if (module.getPlate().getPlaqueMode().hasSymmetry()) {
                plaqueOrientation = 0;

                // When the plate itself is filtered out, the bounds use the unmirrored mesh size
                // at the origin.
                if (!rentatixObjectFilter.shouldSelect(module.getPlate())) {
                    plaqueCoordinates = new PointXYZ(0, 0, 0);
                    plaqueLongueur = automaticMesh.getTotalXLength();
                    plaqueLargeur = automaticMesh.getTotalYLength();
                    if (plaqueLongueur == 0) {
                        plaqueLongueur = 13.33d;
                    }
                    if (plaqueLargeur == 0) {
                        plaqueLargeur = 6.67d;
                    }
                } else {
                    // X symmetry mirrors across the x axis. For a mesh 10 by 4 the origin is (0,
                    // -4) and the size 10 by 8, so the rectangle spans y from -4 to 4.
                    if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_X_SYMMETRY) {
                        // The Y origin is moved down by one mesh width so the doubled width is
                        // centred on the x axis.
                        plaqueCoordinates = new PointXYZ(0, -automaticMesh.getTotalYLength(), 0);
                        plaqueLongueur = automaticMesh.getTotalXLength();
                        plaqueLargeur = automaticMesh.getTotalYLength() * 2;
                        if (plaqueLongueur == 0) {
                            plaqueLongueur = 13.33d;
                        }
                        if (plaqueLargeur == 0) {
                            plaqueLargeur = 13.33d;
                            plaqueCoordinates = new PointXYZ(0, -6.67d, 0);
                        }
                    } else if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY) {
                        // Y symmetry mirrors across the y axis. For a mesh 10 by 4 the origin is
                        // (-10, 0) and the size 20 by 4. With a zero X length the rectangle
                        // becomes 26.67 wide, starting at -13.33.
                        plaqueCoordinates = new PointXYZ(-automaticMesh.getTotalXLength(), 0, 0);
                        plaqueLongueur = automaticMesh.getTotalXLength() * 2;
                        plaqueLargeur = automaticMesh.getTotalYLength();
                        if (plaqueLongueur == 0) {
                            plaqueLongueur = 26.67d;
                            plaqueCoordinates = new PointXYZ(-13.33d, 0, 0);
                        }
                        if (plaqueLargeur == 0) {
                            plaqueLargeur = 6.67d;
                        }
                    } else {
                        // Both symmetries double both sizes. For a mesh 10 by 4 the origin is
                        // (-10, -4) and the size 20 by 8.
                        plaqueCoordinates = new PointXYZ(-automaticMesh.getTotalXLength(), -automaticMesh.getTotalYLength(), 0);
                        plaqueLongueur = automaticMesh.getTotalXLength() * 2;
                        plaqueLargeur = automaticMesh.getTotalYLength() * 2;
                        // If either length is zero, the origin is reset to the fixed centred
                        // corner before the zero sizes are replaced.
                        if (plaqueLongueur == 0 || plaqueLargeur == 0) {
                            plaqueCoordinates = new PointXYZ(-13.33d, -6.67d, 0);
                        }
                        if (plaqueLongueur == 0) {
                            plaqueLongueur = 26.67d;
                        }
                        if (plaqueLargeur == 0) {
                            plaqueLargeur = 13.33d;
                        }
                    }
                }

            } else {
                // Without symmetry the stored orientation, in degrees, is turned into radians: 90
                // gives PI/2. The rectangle is then rotated about its own corner at the plate
                // coordinates.
                plaqueOrientation = module.getPlate().getOrientation() * Math.PI / 180;
                plaqueCoordinates = module.getPlate().getCoordinates();
                plaqueLongueur = automaticMesh.getTotalXLength();
                plaqueLargeur = automaticMesh.getTotalYLength();
                if (plaqueLongueur == 0) {
                    plaqueLongueur = 13.33d;
                }
                if (plaqueLargeur == 0) {
                    plaqueLargeur = 6.67d;
                }
            }

            // Bounds start from the plate rectangle computed above and then grow to take in every
            // external load.
            GraphicalBounds globalBounds = new GraphicalBounds(AffineTransform.getRotateInstance(plaqueOrientation, plaqueCoordinates.getX(), plaqueCoordinates.getY()).createTransformedShape(new Rectangle2D.Double(plaqueCoordinates.getX(), plaqueCoordinates.getY(), plaqueLongueur, plaqueLargeur)).getBounds2D());

            // Loads widen the bounds only when they are enabled and their group passes the filter.
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    // The mirrors below read corners 0 to 3, so each load must supply at least
                    // four corners.
                    Point2D[] corners = module.getExternalLoad(i).getCorners();
                    globalBounds.setAsUnionWith(new DoublePolygon(corners).getBounds2D());
                    // also include the mirrored copies of the load for each symmetry of the plate
                    if (module.getPlate().getPlaqueMode().hasAtLeastXSymmetry()) {
                        // A load with a corner at (3, 2) adds a copy at (3, -2).
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{
                                new Point2D.Double(corners[0].getX(), -corners[0].getY()),
                                new Point2D.Double(corners[1].getX(), -corners[1].getY()),
                                new Point2D.Double(corners[2].getX(), -corners[2].getY()),
                                new Point2D.Double(corners[3].getX(), -corners[3].getY())
                        }).getBounds2D());
                    }
                    // Y mirror: the corner (3, 2) becomes (-3, 2).
                    if (module.getPlate().getPlaqueMode().hasAtLeastYSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{
                                new Point2D.Double(-corners[0].getX(), corners[0].getY()),
                                new Point2D.Double(-corners[1].getX(), corners[1].getY()),
                                new Point2D.Double(-corners[2].getX(), corners[2].getY()),
                                new Point2D.Double(-corners[3].getX(), corners[3].getY())
                        }).getBounds2D());
                    }
                    // Only double symmetry adds the copy mirrored through the origin: (3, 2)
                    // becomes (-3, -2).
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

            // Symmetric modes skip this step because their bounds are already around the origin
            // with no rotation.
            if (viewType.isLocal() && !module.getPlate().getPlaqueMode().hasSymmetry()) {
                // concatenate makes the rotation apply first and the translation second. The
                // bounds are rotated back by the plate angle about its corner, then moved so that
                // corner lands on the origin.
                AffineTransform localTransform = AffineTransform.getTranslateInstance(-plaqueCoordinates.getX(), -plaqueCoordinates.getY());
                localTransform.concatenate(AffineTransform.getRotateInstance(-plaqueOrientation, plaqueCoordinates.getX(), plaqueCoordinates.getY()));
                globalBounds = new GraphicalBounds(localTransform.createTransformedShape(globalBounds).getBounds2D());
            }

            // Both axes increase and are labelled X and Y.
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X", "Y", globalBounds);
        } else {
            return CoordinateSystem.DEFAULT_COORDINATE_SYSTEM_INFO;
        }
    }

    /**
     * Only a Tasplaq plate without symmetry gets a rotated, offset local frame, built from the raw
     * stored orientation and the plate coordinates. Tasplan modes shift along X only. Every other
     * case uses the default.
     */
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq()) {
            if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY) {
                return new GraphicalPanel.LocalTransformSpecification(
                        module.getPlate().getOrientation(),
                        module.getPlate().getCoordinates().getX(),
                        module.getPlate().getCoordinates().getY()
                );
            } else {
                return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            }
        } else if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        } else if (module.getPlate().getPlaqueMode().isUsableInTasplan()) {
            return new GraphicalPanel.LocalTransformSpecification(
                    0,
                    module.getPlate().getCoordinates().getX(),
                    0
            );
        } else {
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
    }

    /**
     * Returns false at the first load with a negative perpendicular begin position, a negative
     * parallel position, or both load and stiffness equal to zero. Zero positions pass, and with
     * no loads at all the result is true.
     */
    public boolean isCorrectlyFilled() {

        // Reads the module's loads, not the table rows; vertical loads are checked first.
        for (int i = 0; i < module.getVerticalLineicLoadsCount(); i++) {
            if (module.getVerticalLineicLoad(i).getPerpendicularBeginPosition() < 0) {
                return false;
            }
            if (module.getVerticalLineicLoad(i).getParallelPosition() < 0) {
                return false;
            }
            double charge = module.getVerticalLineicLoad(i).getLineicLoad();
            double kz = module.getVerticalLineicLoad(i).getLineicStiffness();
            // A load of 0 with a stiffness of 5 passes; only both being zero fails.
            if ((charge == 0) && (kz == 0)) {
                return false;
            }
        }

        // Horizontal loads are checked against the same three rules.
        for (int i = 0; i < module.getHorizontalLineicLoadsCount(); i++) {
            if (module.getHorizontalLineicLoad(i).getPerpendicularBeginPosition() < 0) {
                return false;
            }
            if (module.getHorizontalLineicLoad(i).getParallelPosition() < 0) {
                return false;
            }
            double charge = module.getHorizontalLineicLoad(i).getLineicLoad();
            double kz = module.getHorizontalLineicLoad(i).getLineicStiffness();
            if ((charge == 0) && (kz == 0)) {
                return false;
            }
        }

        return true;
    }

    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_charges_lineiques");
    }

    public void updateDataPanel() {

        // Tab index 5 shows the lineic-load title only for 3D-usable plate modes; otherwise it
        // shows the n_a label.
        MainFrame.getMainFrame().getInputPanel().getModuleTabsPanel().setTitleAt(5,
                module.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? Resource.getLabel("panel_data_charges_lineiques_titre") : Resource.getLabel("n_a"));
    }


    /**
     * Every table change and button click comes through here, so the check always runs before the
     * redraw.
     */
    protected void notifyGraphicalPanel() {
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }



    /**
     * Handles the eight buttons of the two button panels by comparing the event source with each
     * button.
     */
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        // Add appends the model's default row; that row may be invalid until it is edited.
        if (source == pnlAjoutSuppLineiquesHorizontales.addButton) {
            _tableLineiquesHorizontales.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSuppLineiquesHorizontales.deleteButton) {
            // getSelectedRow returns the first selected row, or -1 when none is selected, so one
            // click deletes at most one row.
            if (_tableLineiquesHorizontales.getSelectedRow() > -1) {
                _tableLineiquesHorizontales.getDirectTableModel().removeRow(_tableLineiquesHorizontales.getSelectedRow());
            }
        } else if (source == pnlAjoutSuppLineiquesHorizontales.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableLineiquesHorizontales, this);
        } else if (source == pnlAjoutSuppLineiquesHorizontales.deleteAllButton) {
            _tableLineiquesHorizontales.getDirectTableModel().removeAllRows();
        } else if (source == pnlAjoutSuppLineiquesVerticales.addButton) {
            _tableLineiquesVerticales.getDirectTableModel().addDefaultRow();
        } else if (source == pnlAjoutSuppLineiquesVerticales.deleteButton) {
            if (_tableLineiquesVerticales.getSelectedRow() > -1) {
                _tableLineiquesVerticales.getDirectTableModel().removeRow(_tableLineiquesVerticales.getSelectedRow());
            }
        } else if (source == pnlAjoutSuppLineiquesVerticales.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), _tableLineiquesVerticales, this);
        } else if (source == pnlAjoutSuppLineiquesVerticales.deleteAllButton) {
            _tableLineiquesVerticales.getDirectTableModel().removeAllRows();
        }

        // The parent of each table is its viewport and the viewport's parent is the scroll pane
        // created in the constructor. Revalidating lets the scroll bars follow the new row count.
        JScrollPane jsp = (JScrollPane) (_tableLineiquesHorizontales.getParent().getParent());
        jsp.revalidate();
        jsp = (JScrollPane) (_tableLineiquesVerticales.getParent().getParent());
        jsp.revalidate();
        // This runs after every event, including one whose source matched no button.
        notifyGraphicalPanel();
        repaint();
    }

    /**
     * A new print shot wraps this panel on each call.
     */
    public GraphicsPrintShot<Tasplaq> getGraphicsPrintShot() {
        return new TasplaqGraphicsPrintShot(this);
    }

    /**
     * A new array is built on each call, so a caller that changes it cannot affect later calls.
     * The array shares no class with getDefaultShownClasses.
     */
    @SuppressWarnings({"unchecked"})
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        return new Class[]{
            Plate.class,
            ConcentratedLoadZone.class,
            ChargesHorizontalesGroupe.class,
            UnstuckNodeZone.class,
            PlasticizedNodeZone.class
        };
    }

    /**
     * These four classes are the counterpart of the showable list above; the array is likewise
     * rebuilt on each call.
     */
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        return new Class[] {
            ChargesLineiquesGroupe.class,
            PlateZone.class,
            DisablingZone.class,
            DistributedLoadZone.class
        };
    }
}
