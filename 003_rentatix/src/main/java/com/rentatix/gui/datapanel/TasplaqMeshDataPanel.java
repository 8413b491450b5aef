/*
 * Edits the mesh settings of the shared Tasplaq module and gives the graphics panel the drawing
 * frame for the mesh tab. A spinner and a checkbox write straight into the module, while six
 * refinement tables edit it through their table models; three of those tables appear only when the
 * plate mode is usable in 3D Tasplaq. Every edit path ends in notifyGraphicalPanel, which
 * refreshes the computed mesh label, re-attaches the 3D-only tables through updateDataPanel, runs
 * checkIf0k and calls the main frame's updateGraphics. isCorrectlyFilled reports whether the
 * maximal step, the element count and the stored refinement values are acceptable, and
 * getCoordinateSystemInfo derives the visible bounds from the automatic mesh lengths, the symmetry
 * mode and the loads.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasplaqGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasplaqRefinementPointTableModel;
import com.rentatix.gui.tablemodel.TasplaqRefinementSurfaceTableModel;
import com.rentatix.gui.tablemodel.TasplaqXRefinementCoordinateTableModel;
import com.rentatix.gui.tablemodel.TasplaqXRefinementIntervalTableModel;
import com.rentatix.gui.tablemodel.TasplaqYRefinementCoordinateTableModel;
import com.rentatix.gui.tablemodel.TasplaqYRefinementIntervalTableModel;
import com.rentatix.metier.PointXYZ;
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
import com.garralix.model.ReadOnlyLabelModel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * A single actionPerformed handles the buttons of all six refinement tables; it tells them apart
 * by comparing the event source with each button panel's button fields.
 */
public class TasplaqMeshDataPanel extends AbstractTasplaqDataPanel<TasplaqMeshDataPanel> implements ActionListener {

    /**
     * Holds the module's maximal step; each change is written back to the module at once and then
     * propagated through notifyGraphicalPanel.
     */
    private final GUIFactory.PJSpinner maximalStepSpinner;

    /**
     * Its text is not stored but computed by a ReadOnlyLabelModel whenever it paints, so a repaint
     * is enough to show fresh element counts after any change.
     */
    private final JLabel meshLabel;

    /**
     * The checkbox sits in the north of this panel and the sub-panel with the coordinate and point
     * tables in its centre; only the sub-panel is hidden when localized refinements are off.
     */
    private final JPanel localizedPanel;
    private final JCheckBox localizedRefinementCheckBox;
    private final JPanel localizedSubPanel;

    /**
     * Each refinement table comes as four fields: titled panel, table, scroll pane and button row.
     * The scroll panes are kept so notifyGraphicalPanel can revalidate them.
     */
    private final JPanel xRefinementCoordinatePanel;
    private final XTable xRefinementCoordinateTable;
    private final JScrollPane xRefinementCoordinateScrollPane;
    private final ARMIEButtonsPanel xRefinementCoordinateButtonPanel;

    /**
     * Built even in 2D modes and kept as fields so updateDataPanel can attach or detach these
     * panels when the plate mode changes after construction.
     */
    private final JPanel yRefinementCoordinatePanel;
    private final XTable yRefinementCoordinateTable;
    private final JScrollPane yRefinementCoordinateScrollPane;
    private final ARMIEButtonsPanel yRefinementCoordinateButtonPanel;

    private final JPanel refinementPointPanel;
    private final XTable refinementPointTable;
    private final JScrollPane refinementPointScrollPane;
    private final ARMIEButtonsPanel refinementPointButtonPanel;

    /**
     * Grid with one row and either three columns (3D) or one column, matching how many interval
     * and surface tables are attached.
     */
    private final JPanel distributedPanel;

    private final JPanel xRefinementIntervalPanel;
    private final XTable xRefinementIntervalTable;
    private final JScrollPane xRefinementIntervalScrollPane;
    private final ARMIEButtonsPanel xRefinementIntervalButtonPanel;

    private final JPanel yRefinementIntervalPanel;
    private final XTable yRefinementIntervalTable;
    private final JScrollPane yRefinementIntervalScrollPane;
    private final ARMIEButtonsPanel yRefinementIntervalButtonPanel;

    private final JPanel refinementSurfacePanel;
    private final XTable refinementSurfaceTable;
    private final JScrollPane refinementSurfaceScrollPane;
    private final ARMIEButtonsPanel refinementSurfaceButtonPanel;


    /**
     * All final fields must be assigned here. The module used below comes from the super
     * constructor, so every widget starts from the module's current values.
     */
    public TasplaqMeshDataPanel() {
        super(Resource.getLabel("panel_data_maille"), Tasplaq.MODULE);

        // Range 0 to 1.0E100 with a step of 0.1. The spinner accepts 0 even though
        // isCorrectlyFilled treats a step of 0 as not filled.
        maximalStepSpinner = GUIFactory.createSpinnerNum(module.getMaximalStep(), 0.0d, 1.0E100d, 0.1d, 100, GUIFactory.DECIMAL_FORMATTER_00);
        maximalStepSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // The spinner value is cast to Double and written to the module before notifying,
                // so the mesh label and the validation recompute from the new step.
                module.setMaximalStep((Double)maximalStepSpinner.getValue());
                notifyGraphicalPanel();
            }
        });
        JPanel maximalStepPanel = new JPanel();
        JLabel label = GUIFactory.createLabel("pas_maximal_m","tip_pas_maximal_m");
        // Fixed preferred and minimum width of 150 keeps the label column aligned whatever the
        // translated text length.
        label.setPreferredSize(new Dimension(150, 24));
        label.setMinimumSize(new Dimension(150, 24));
        maximalStepPanel.add(label);
        maximalStepPanel.add(maximalStepSpinner);

        // Created with a null layout first because BoxLayout needs a reference to the very
        // container it lays out, which only exists after construction.
        JPanel parameterPanel = new JPanel(null);
        parameterPanel.setLayout(new BoxLayout(parameterPanel, BoxLayout.PAGE_AXIS));
        parameterPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres_generaux")));
        parameterPanel.add(maximalStepPanel);
        // getText regenerates the automatic mesh on every paint. In 3D it shows the x and y
        // element counts and their product, e.g. 10 and 20 give a total of 200; in 2D only the x
        // count. Values are passed as placeholder/value pairs.
        meshLabel = GUIFactory.createLabel2("", null, new ReadOnlyLabelModel() {

            @Override
            public String getText() {
                if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
                    // The cast depends on generateAutomaticMesh returning a 3D mesh whenever the
                    // plate mode is usable in 3D Tasplaq; the 2D branch makes the matching
                    // assumption.
                    Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh)module.generateAutomaticMesh();
                    return Resource.getLabel("info_maillage_3d", new String[]{"%x", "" + automaticMesh.getXElementCount(), "%y", "" + automaticMesh.getYElementCount(), "%t", "" + automaticMesh.getXElementCount() * automaticMesh.getYElementCount()});
                } else {
                    Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh)module.generateAutomaticMesh();
                    return Resource.getLabel("info_maillage_2d", new String[]{"%x", "" + automaticMesh.getXElementCount()});
                }
            }

        });
        // A 350-wide fixed size keeps the panel from re-laying out when the counts change length;
        // the label is wrapped in its own panel, whose revalidation later uses getParent.
        meshLabel.setPreferredSize(new Dimension(350, 24));
        meshLabel.setMinimumSize(new Dimension(350, 24));
        meshLabel.setHorizontalAlignment(SwingConstants.CENTER);
        JPanel tempPanel = new JPanel();
        tempPanel.add(meshLabel);
        parameterPanel.add(tempPanel);

	    //Localized refinements panel
        localizedPanel = new JPanel(new BorderLayout());
        localizedPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("raffinements_locaux")));
        // The column count is chosen from the plate mode at construction; updateDataPanel resets
        // it later, because the mode can change.
        localizedSubPanel = new JPanel(new GridLayout(1, module.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 3 : 1));

        //X refinement
        xRefinementCoordinatePanel = new JPanel(new BorderLayout());
        xRefinementCoordinatePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(Resource.getLabel("sur_axe_x")));
        TasplaqXRefinementCoordinateTableModel txrctm = new TasplaqXRefinementCoordinateTableModel();
        xRefinementCoordinateTable = new XTable(txrctm);
        xRefinementCoordinateTable.getModel().addTableModelListener(new TableModelListener() { // This snippet is present many times, but there are different tables
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }

        });
        // Double cells use the shared SmartCellEditor, while the Double renderer is given the
        // table model so its formatting can depend on the column; Integer cells use
        // RentatixRenderer. The same setup is repeated for all six tables.
        xRefinementCoordinateTable.setDefaultEditor(Double.class, new SmartCellEditor());
        xRefinementCoordinateTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(txrctm));
        xRefinementCoordinateTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        xRefinementCoordinateScrollPane = new JScrollPane(xRefinementCoordinateTable);
        // With no horizontal scrollbar the columns are squeezed into the panel width; rows scroll
        // vertically once they exceed the visible height.
        xRefinementCoordinateScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        xRefinementCoordinateScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        xRefinementCoordinatePanel.add(xRefinementCoordinateScrollPane, BorderLayout.CENTER);
        // This local panel is reused for each table's button row, right-aligned under the scroll
        // pane.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        xRefinementCoordinateButtonPanel = new ARMIEButtonsPanel(0);
        xRefinementCoordinateButtonPanel.setTable(xRefinementCoordinateTable, Resource.getLabel("table_raffinement"));
        panel.add(xRefinementCoordinateButtonPanel);
        // Routes this table's add, delete, modify and delete-all clicks to this panel's
        // actionPerformed.
        xRefinementCoordinateButtonPanel.setActionListener(this);
        xRefinementCoordinatePanel.add(panel, BorderLayout.SOUTH);
        localizedSubPanel.add(xRefinementCoordinatePanel);

        //Y refinement (3D only)
        yRefinementCoordinatePanel = new JPanel(new BorderLayout());
        yRefinementCoordinatePanel.setBorder(javax.swing.BorderFactory.createTitledBorder(Resource.getLabel("sur_axe_y")));
        TasplaqYRefinementCoordinateTableModel tyrctm = new TasplaqYRefinementCoordinateTableModel();
        yRefinementCoordinateTable = new XTable(tyrctm);
        yRefinementCoordinateTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }

        });
        yRefinementCoordinateTable.setDefaultEditor(Double.class, new SmartCellEditor());
        yRefinementCoordinateTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tyrctm));
        yRefinementCoordinateTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        yRefinementCoordinateScrollPane = new JScrollPane(yRefinementCoordinateTable);
        yRefinementCoordinateScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        yRefinementCoordinateScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        yRefinementCoordinatePanel.add(yRefinementCoordinateScrollPane, BorderLayout.CENTER);
        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        yRefinementCoordinateButtonPanel = new ARMIEButtonsPanel(0);
        yRefinementCoordinateButtonPanel.setTable(yRefinementCoordinateTable, Resource.getLabel("table_raffinement"));
        panel.add(yRefinementCoordinateButtonPanel);
        yRefinementCoordinateButtonPanel.setActionListener(this);
        yRefinementCoordinatePanel.add(panel, BorderLayout.SOUTH);
        // In 2D modes the panel is built but not attached, so the grid holds only the x table.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            localizedSubPanel.add(yRefinementCoordinatePanel);
        }

        //Refinement points (3D only)
        refinementPointPanel = new JPanel(new BorderLayout());
        refinementPointPanel.setBorder(javax.swing.BorderFactory.createTitledBorder(Resource.getLabel("sur_axe_x_et_y")));
        TasplaqRefinementPointTableModel trptm = new TasplaqRefinementPointTableModel();
        refinementPointTable = new XTable(trptm);
        refinementPointTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }

        });
        refinementPointTable.setDefaultEditor(Double.class, new SmartCellEditor());
        refinementPointTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(trptm));
        refinementPointTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        refinementPointScrollPane = new JScrollPane(refinementPointTable);
        refinementPointScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        refinementPointScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        refinementPointPanel.add(refinementPointScrollPane, BorderLayout.CENTER);
        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        refinementPointButtonPanel = new ARMIEButtonsPanel(0);
        refinementPointButtonPanel.setTable(refinementPointTable, Resource.getLabel("table_raffinement"));
        panel.add(refinementPointButtonPanel);
        refinementPointButtonPanel.setActionListener(this);
        refinementPointPanel.add(panel, BorderLayout.SOUTH);
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            localizedSubPanel.add(refinementPointPanel);
        }

        // The checkbox and the sub-panel visibility both follow the module flag: the listener
        // writes the flag first and then reads it back to set visibility.
        localizedRefinementCheckBox = new JCheckBox(Resource.getLabel("activer_points_passage_imposes"));
        localizedRefinementCheckBox.setSelected(module.isLocalizedRefinementsEnabled());
        localizedRefinementCheckBox.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                module.setLocalizedRefinementsEnabled(localizedRefinementCheckBox.isSelected());
                localizedSubPanel.setVisible(module.isLocalizedRefinementsEnabled());
                notifyGraphicalPanel();
            }
        });
        // Needed because the item listener fires only on later changes; without it the sub-panel
        // would be visible at start even with refinements disabled.
        localizedSubPanel.setVisible(module.isLocalizedRefinementsEnabled());
        localizedPanel.add(localizedSubPanel, BorderLayout.CENTER);
        localizedPanel.add(localizedRefinementCheckBox, BorderLayout.NORTH);

	    //Distributed refinements panel
        distributedPanel = new JPanel(new GridLayout(1, module.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 3 : 1));
        distributedPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("raffinements_repartis")));

        //X refinement
        xRefinementIntervalPanel = new JPanel(new BorderLayout());
        xRefinementIntervalPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("sur_axe_x")));
        TasplaqXRefinementIntervalTableModel txritm = new TasplaqXRefinementIntervalTableModel();
        xRefinementIntervalTable = new XTable(txritm);
        xRefinementIntervalTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }

        });
        xRefinementIntervalTable.setDefaultEditor(Double.class, new SmartCellEditor());
        xRefinementIntervalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(txritm));
        xRefinementIntervalTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        xRefinementIntervalScrollPane = new JScrollPane(xRefinementIntervalTable);
        xRefinementIntervalScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        xRefinementIntervalScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        xRefinementIntervalPanel.add(xRefinementIntervalScrollPane, BorderLayout.CENTER);
        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        xRefinementIntervalButtonPanel = new ARMIEButtonsPanel(0);
        xRefinementIntervalButtonPanel.setTable(xRefinementIntervalTable, Resource.getLabel("table_raffinement"));
        panel.add(xRefinementIntervalButtonPanel);
        xRefinementIntervalButtonPanel.setActionListener(this);
        xRefinementIntervalPanel.add(panel, BorderLayout.SOUTH);
        distributedPanel.add(xRefinementIntervalPanel);

        //Y refinement (3D only)
        yRefinementIntervalPanel = new JPanel(new BorderLayout());
        yRefinementIntervalPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("sur_axe_y")));
        TasplaqYRefinementIntervalTableModel tyritm = new TasplaqYRefinementIntervalTableModel();
        yRefinementIntervalTable = new XTable(tyritm);
        yRefinementIntervalTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }

        });
        yRefinementIntervalTable.setDefaultEditor(Double.class, new SmartCellEditor());
        yRefinementIntervalTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tyritm));
        yRefinementIntervalTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        yRefinementIntervalScrollPane = new JScrollPane(yRefinementIntervalTable);
        yRefinementIntervalScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        yRefinementIntervalScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        yRefinementIntervalPanel.add(yRefinementIntervalScrollPane, BorderLayout.CENTER);
        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        yRefinementIntervalButtonPanel = new ARMIEButtonsPanel(0);
        yRefinementIntervalButtonPanel.setTable(yRefinementIntervalTable, Resource.getLabel("table_raffinement"));
        panel.add(yRefinementIntervalButtonPanel);
        yRefinementIntervalButtonPanel.setActionListener(this);
        yRefinementIntervalPanel.add(panel, BorderLayout.SOUTH);
        // Only 3D modes show the y-interval table, but its rows stay in the module and are still
        // checked by isCorrectlyFilled.
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            distributedPanel.add(yRefinementIntervalPanel);
        }

        //Refinement surfaces (3D only)
        refinementSurfacePanel = new JPanel(new BorderLayout());
        refinementSurfacePanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("sur_axe_x_et_y")));
        TasplaqRefinementSurfaceTableModel trstm = new TasplaqRefinementSurfaceTableModel();
        refinementSurfaceTable = new XTable(trstm);
        refinementSurfaceTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }

        });
        refinementSurfaceTable.setDefaultEditor(Double.class, new SmartCellEditor());
        refinementSurfaceTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(trstm));
        refinementSurfaceTable.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        refinementSurfaceScrollPane = new JScrollPane(refinementSurfaceTable);
        refinementSurfaceScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        refinementSurfaceScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        refinementSurfacePanel.add(refinementSurfaceScrollPane, BorderLayout.CENTER);
        panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        refinementSurfaceButtonPanel = new ARMIEButtonsPanel(0);
        refinementSurfaceButtonPanel.setTable(refinementSurfaceTable, Resource.getLabel("table_raffinement"));
        panel.add(refinementSurfaceButtonPanel);
        refinementSurfaceButtonPanel.setActionListener(this);
        refinementSurfacePanel.add(panel, BorderLayout.SOUTH);
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            distributedPanel.add(refinementSurfacePanel);
        }

        // Default FlowLayout places the general parameters, then distributed, then localized
        // refinements side by side, wrapping when space runs out.
        JPanel globalPanel = new JPanel();
        globalPanel.add(parameterPanel);
        globalPanel.add(distributedPanel);
        globalPanel.add(localizedPanel);
        addCentralPanel(globalPanel);
    }

    /**
     * Clears the selection of all six tables, including those currently detached in 2D mode.
     */
    @Override
    public void clearSelections() {
        xRefinementCoordinateTable.clearSelection();
        yRefinementCoordinateTable.clearSelection();
        refinementPointTable.clearSelection();
        xRefinementIntervalTable.clearSelection();
        yRefinementIntervalTable.clearSelection();
        refinementSurfaceTable.clearSelection();
    }

    /**
     * Stops at the first rule broken: step must be above 0; in 3D the element total must lie
     * between 5 and 4000 inclusive (50 x 80 = 4000 passes, 50 x 81 = 4050 and 2 x 2 = 4 fail);
     * interval and surface start values must be non-negative with a positive ratio.
     */
    @Override
    public boolean isCorrectlyFilled() {
        if (module.getMaximalStep() <= 0.0d) {
            return false;
        }
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            // The mesh is regenerated here just as the label does, so the count tested always
            // matches the one displayed.
            Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh)module.generateAutomaticMesh();
            int total = automaticMesh.getXElementCount() * automaticMesh.getYElementCount();
            if (total < 5 || total > 4000) {
                return false;
            }
        }
        // Interval and surface rows are checked whatever the plate mode, so rows left in a hidden
        // 3D-only table can still make the tab invalid in 2D.
        for (int i = 0; i < module.getXRefinementIntervalCount(); i++) {
            if (module.getXRefinementInterval(i).getCoordinate1() < 0.0d) {
                return false;
            }
            if (module.getXRefinementInterval(i).getRatio() <= 0.0d) {
                return false;
            }
        }
        for (int i = 0; i < module.getYRefinementIntervalCount(); i++) {
            if (module.getYRefinementInterval(i).getCoordinate1() < 0.0d) {
                return false;
            }
            if (module.getYRefinementInterval(i).getRatio() <= 0.0d) {
                return false;
            }
        }
        for (int i = 0; i < module.getRefinementSurfaceCount(); i++) {
            if (module.getRefinementSurface(i).getX1() < 0.0d) {
                return false;
            }
            if (module.getRefinementSurface(i).getY1() < 0.0d) {
                return false;
            }
            if (module.getRefinementSurface(i).getRatio() <= 0.0d) {
                return false;
            }
        }
        // Localized coordinates and points are only checked while the feature is enabled, so
        // invalid rows kept while it is off do not block the tab.
        if (module.isLocalizedRefinementsEnabled()) {
            for (int i = 0; i < module.getXRefinementCoordinateCount(); i++) {
                if (module.getXRefinementCoordinate(i).getCoordinate() < 0.0d) {
                    return false;
                }
            }
            for (int i = 0; i < module.getYRefinementCoordinateCount(); i++) {
                if (module.getYRefinementCoordinate(i).getCoordinate() < 0.0d) {
                    return false;
                }
            }
            for (int i = 0; i < module.getRefinementPointCount(); i++) {
                if (module.getRefinementPoint(i).getX() < 0.0d) {
                    return false;
                }
                if (module.getRefinementPoint(i).getY() < 0.0d) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_tasplaq_onglet_maille");
    }

    /**
     * The first matching mode wins: a Tasdisq-usable mode gets global top or front view, a
     * Tasplan-usable one adds local top view, any other gets global or local top view only.
     */
    @Override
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
     * Only modes usable in 2D Tasplaq open on the front view; every other mode opens on the top
     * view.
     */
    @Override
    public GraphicalPanel.ViewType getDefaultViewType() {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq2D()) {
            return GraphicalPanel.ViewType.GLOBAL_FRONT_VIEW;
        } else {
            return GraphicalPanel.ViewType.GLOBAL_TOP_VIEW;
        }
    }

    /**
     * Front views of this tab are always drawn at real scale.
     */
    @Override
    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * Builds the axes and visible bounds for the graphics panel. 3D modes use the plate rectangle
     * grown to enclose the loads; 2D modes use a front (X, Z) or top (X, Y) frame. Lengths of 0
     * from the automatic mesh are replaced by fixed fallback sizes so the frame never collapses.
     */
    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh)module.generateAutomaticMesh();
            // Angle in radians, origin, x length and y width of the plate rectangle, filled in by
            // the symmetry branches below.
            double plaqueAngle; PointXYZ plaqueOrigin; double plaqueLongueur; double plaqueLargeur;
            // Symmetric plates are always drawn unrotated around the axes; only the non-symmetric
            // case uses the plate's own orientation and position.
            if (module.getPlate().getPlaqueMode().hasSymmetry()) {
                plaqueAngle = 0.0d;
                // When the filter excludes the plate, only the modelled part is framed from the
                // origin without mirroring.
                if (!rentatixObjectFilter.shouldSelect(module.getPlate())) {
                    plaqueOrigin = new PointXYZ(0.0d, 0.0d, 0.0d);
                    plaqueLongueur = automaticMesh.getTotalXLength();
                    plaqueLargeur = automaticMesh.getTotalYLength();
                    if (plaqueLongueur == 0.0D) {
                        plaqueLongueur = 13.33d;
                    }
                    if (plaqueLargeur == 0.0D) {
                        plaqueLargeur = 6.67d;
                    }
                } else {
                    if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_X_SYMMETRY) {
                        // X symmetry mirrors across the x axis, so the width doubles and the
                        // origin drops by one width: x length 10 and y length 4 give x 0..10, y
                        // -4..4.
                        plaqueOrigin = new PointXYZ(0.0d, -automaticMesh.getTotalYLength(), 0.0d);
                        plaqueLongueur = automaticMesh.getTotalXLength();
                        plaqueLargeur = automaticMesh.getTotalYLength() * 2;
                        if (plaqueLongueur == 0.0D) {
                            plaqueLongueur = 13.33d;
                        }
                        if (plaqueLargeur == 0.0D) {
                            // The fallback keeps the frame centred on the axis: width 13.33 from y
                            // -6.67 spans -6.67..6.66.
                            plaqueLargeur = 13.33d;
                            plaqueOrigin = new PointXYZ(0.0d, -6.67d, 0.0d);
                        }
                    } else
                    if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_Y_SYMMETRY) {
                        // Y symmetry mirrors across the y axis: x length 10 and y length 4 give x
                        // -10..10, y 0..4.
                        plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), 0.0d, 0.0d);
                        plaqueLongueur = automaticMesh.getTotalXLength() * 2;
                        plaqueLargeur = automaticMesh.getTotalYLength();
                        if (plaqueLongueur == 0.0D) {
                            plaqueLongueur = 26.67d;
                            plaqueOrigin = new PointXYZ(-13.33d, 0.0d, 0.0d);
                        }
                        if (plaqueLargeur == 0.0D) {
                            plaqueLargeur = 6.67d;
                        }
                    } else {
                        // The remaining symmetric mode is mirrored on both axes, so both sizes
                        // double and the origin moves to the negative corner.
                        plaqueOrigin = new PointXYZ(-automaticMesh.getTotalXLength(), -automaticMesh.getTotalYLength(), 0.0d);
                        plaqueLongueur = automaticMesh.getTotalXLength() * 2;
                        plaqueLargeur = automaticMesh.getTotalYLength() * 2;
                        // If either size is 0 the origin is reset first, then the zero sizes are
                        // replaced: with both at 0 the frame spans x -13.33..13.34 and y
                        // -6.67..6.66.
                        if (plaqueLongueur == 0.0D || plaqueLargeur == 0.0D) {
                            plaqueOrigin = new PointXYZ(-13.33d, -6.67d, 0.0d);
                        }
                        if (plaqueLongueur == 0.0D) {
                            plaqueLongueur = 26.67d;
                        }
                        if (plaqueLargeur == 0.0D) {
                            plaqueLargeur = 13.33d;
                        }
                    }
                }
            } else {
                // Orientation is stored in degrees and converted here, e.g. 90 gives PI/2.
                plaqueAngle = module.getPlate().getOrientation() * Math.PI / 180.0d;
                // The rectangle below is rotated about this origin, so a 10 x 5 plate at (0,0)
                // turned 90 degrees has axis-aligned bounds x -5..0, y 0..10.
                plaqueOrigin = module.getPlate().getCoordinates();
                plaqueLongueur = automaticMesh.getTotalXLength();
                plaqueLargeur = automaticMesh.getTotalYLength();
                if (plaqueLongueur == 0.0D) {
                    plaqueLongueur = 13.33d;
                }
                if (plaqueLargeur == 0.0D) {
                    plaqueLargeur = 6.67d;
                }
            }
            // The bounds start from the plate rectangle computed above and then grow to enclose
            // every external load. Each load is also mirrored across the active symmetry axes, so mirrored loads
            // stay on screen.
            GraphicalBounds globalBounds = new GraphicalBounds(AffineTransform.getRotateInstance(plaqueAngle, plaqueOrigin.getX(), plaqueOrigin.getY()).createTransformedShape(new Rectangle2D.Double(plaqueOrigin.getX(), plaqueOrigin.getY(), plaqueLongueur, plaqueLargeur)).getBounds2D());
            // Loads only widen the frame when they are enabled and the filter accepts their group.
            if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    // The mirrors below index corners 0 to 3, so each load is expected to return
                    // at least four corners.
                    Point2D[] corners = module.getExternalLoad(i).getCorners();
                    globalBounds.setAsUnionWith(new DoublePolygon(corners).getBounds2D());
                    // Symmetry flags are tested separately, so a both-symmetry plate adds every
                    // mirror: a corner (3,2) contributes (3,-2), (-3,2) and (-3,-2) as well.
                    if (module.getPlate().getPlaqueMode().hasAtLeastXSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{
                            new Point2D.Double(corners[0].getX(), -corners[0].getY()),
                            new Point2D.Double(corners[1].getX(), -corners[1].getY()),
                            new Point2D.Double(corners[2].getX(), -corners[2].getY()),
                            new Point2D.Double(corners[3].getX(), -corners[3].getY())}).getBounds2D());
                    }
                    if (module.getPlate().getPlaqueMode().hasAtLeastYSymmetry()) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{
                            new Point2D.Double(-corners[0].getX(), corners[0].getY()),
                            new Point2D.Double(-corners[1].getX(), corners[1].getY()),
                            new Point2D.Double(-corners[2].getX(), corners[2].getY()),
                            new Point2D.Double(-corners[3].getX(), corners[3].getY())}).getBounds2D());
                    }
                    if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITH_BOTH_SYMMETRY) {
                        globalBounds.setAsUnionWith(new DoublePolygon(new Point2D[]{
                            new Point2D.Double(-corners[0].getX(), -corners[0].getY()),
                            new Point2D.Double(-corners[1].getX(), -corners[1].getY()),
                            new Point2D.Double(-corners[2].getX(), -corners[2].getY()),
                            new Point2D.Double(-corners[3].getX(), -corners[3].getY())}).getBounds2D());
                    }
                }
            }
            // Local coordinates apply only without symmetry, since symmetric plates already sit on
            // the axes. The combined transform rotates by the negative angle about the plate
            // origin, then shifts that origin to (0,0): origin (5,2) at angle 0 turns x 5..15 into
            // 0..10.
            if (viewType.isLocal() && !module.getPlate().getPlaqueMode().hasSymmetry()) {
                AffineTransform localTransform = AffineTransform.getTranslateInstance(-plaqueOrigin.getX(), -plaqueOrigin.getY());
                localTransform.concatenate(AffineTransform.getRotateInstance(-plaqueAngle, plaqueOrigin.getX(), plaqueOrigin.getY()));
                // The rotated box is replaced by its own axis-aligned bounds, so under a non-zero
                // angle the local frame may be larger than the plate.
                globalBounds = new GraphicalBounds(localTransform.createTransformedShape(globalBounds).getBounds2D());
            }
            // 3D frames use increasing X and Y axes without any vertical scale factor.
            return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", globalBounds);
        } else {
            if (viewType.isFrontView()) {
                Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh)module.generateAutomaticMesh();
                double plaqueLongueur = automaticMesh.getTotalXLength();
                if (plaqueLongueur == 0.0D) {
                    plaqueLongueur = 13.33d;
                }
                // maxHeight becomes the largest zone thickness, each zone counting as 1.0 when the
                // value is absent; no zones, or none above 0, leave it at 0, which is then
                // replaced by 1.0.
                double maxHeight = 0.0d;
                for (ZoneValue valeurZone : PaintZone.getCompiledZoneValuesFor2D(module.getPlate().getZonesMateriau().toArray(new ZoneValue[module.getPlate().getZonesMateriau().size()]))) {
                    if (valeurZone.get("EpaisseurZone", 1.0d) > maxHeight) {
                        maxHeight = valeurZone.get("EpaisseurZone", 1.0d);
                    }
                }
                if (maxHeight == 0.0d) {
                    maxHeight = 1.0d;
                }
                // Vertical values are divided by this ratio, so the drawn thickness always spans
                // one tenth of the plate length: height 0.5 and length 20 give a ratio of 0.25 and
                // a drawn thickness of 2.
                double xyRatio = 10 * maxHeight / plaqueLongueur;
                final GraphicalBounds globalBounds;
                // Tasdisq front views start at x 0; other modes start at the plate's x coordinate.
                // Both rest on the terrain reference level scaled by xyRatio.
                if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
                    globalBounds = new GraphicalBounds(0.0d, plaqueLongueur, module.getTerrain().getReferenceCotation() / xyRatio, (module.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
                } else  {
                    globalBounds = new GraphicalBounds(module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getX() + plaqueLongueur, module.getTerrain().getReferenceCotation() / xyRatio, (module.getTerrain().getReferenceCotation() + maxHeight) / xyRatio);
                }
                if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                	for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                        final ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                        // Each horizontal load adds its x span and a fixed band of 3.33 above its
                        // scaled z.
                        globalBounds.setAsUnionWith(new GraphicalBounds(chargeHorizontale.getCoordinates().getX(),
                        		chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                chargeHorizontale.getCoordinates().getZ() / xyRatio, chargeHorizontale.getCoordinates().getZ() / xyRatio + 3.33d));
                    }
                }
                // Concentrated loads add a vertical margin of 3.33 x length / 5 on both sides of
                // the plate band, e.g. 13.32 for a length of 20; x is shifted by the plate x only
                // when the mode needs x translation.
                if (rentatixObjectFilter.shouldSelect(module.getConcentratedLoadZone())) {
                    for (int i = 0; i < module.getPlate().getNbChargesNoeuds(); i++) {
                        final ZoneValue chargePonctuelle = module.getPlate().getChargesNoeuds(i);
                        // An entry whose lookup throws IndexOutOfBoundsException is skipped and
                        // leaves the bounds unchanged; the same holds for distributed loads below.
                        try {
                            globalBounds.setAsUnionWith(new GraphicalBounds(chargePonctuelle.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0.0d),
                                    chargePonctuelle.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0.0d),
                                    module.getPlate().getCoordinates().getZ() / xyRatio - 3.33d * plaqueLongueur / 5.0d,
                                    (module.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio  + 3.33d * plaqueLongueur / 5.0d));
                        } catch (IndexOutOfBoundsException e) {}
                    }
                }
                // Distributed loads use their full min-to-max x span, with the same vertical
                // margin and optional x shift as concentrated loads.
                if (rentatixObjectFilter.shouldSelect(module.getDistributedLoadZone())) {
                    for (int i = 0; i < module.getPlate().getNbChargesReparties(); i++) {
                        final ZoneValue chargeRepartie = module.getPlate().getChargementsRepartis(i);
                        try {
                            globalBounds.setAsUnionWith(new GraphicalBounds(chargeRepartie.getMinX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0.0d),
                                    chargeRepartie.getMaxX() + (module.getPlate().getPlaqueMode().needXTranslation() ? module.getPlate().getCoordinates().getX() : 0.0d),
                                    module.getPlate().getCoordinates().getZ() / xyRatio - 3.33d * plaqueLongueur / 5.0d,
                                    (module.getPlate().getCoordinates().getZ() + maxHeight) / xyRatio + 3.33d * plaqueLongueur / 5.0d));
                        } catch (IndexOutOfBoundsException e) {}
                    }
                }
                // xyRatio is handed over so the graphics panel can apply the same vertical scaling
                // used for these bounds.
                return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                        CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                        CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                        "X", "Z", globalBounds, xyRatio);
            } else {
                Tasplaq.Automatic2DMesh automaticMesh = (Tasplaq.Automatic2DMesh)module.generateAutomaticMesh();
                final Plate plaque = module.getPlate();
                double plaqueLongueur = automaticMesh.getTotalXLength();
                if (plaqueLongueur == 0.0D) {
                    plaqueLongueur = 13.33d;
                }
                GraphicalBounds globalBounds;
                // Tasdisq top views are a square centred on the origin, e.g. length 10 gives
                // -10..10 on both axes; other modes span the plate in x with a fixed y range of
                // -13.33..20.
                if (plaque.getPlaqueMode().isUsableInTasdisq()) {
                    globalBounds = new GraphicalBounds(-plaqueLongueur, plaqueLongueur, -plaqueLongueur, plaqueLongueur);
                } else {
                    globalBounds = new GraphicalBounds(plaque.getCoordinates().getX(), plaque.getCoordinates().getX() + plaqueLongueur, -13.33d, 20.0d);
                }
                if (module.isExternalLoadsEnabled() && rentatixObjectFilter.shouldSelect(module.getExternalLoadsGroup())) {
                    for (int i = 0; i < module.getExternalLoadsCount(); i++) {
                    	final ChargeHorizontale chargeHorizontale = module.getExternalLoad(i);
                        // For Tasdisq each load widens the square to its outer x reach: x 3 and
                        // length 2 give -5..5 on both axes.
                        if (plaque.getPlaqueMode().isUsableInTasdisq()) {
                            globalBounds.setAsUnionWith(new GraphicalBounds(-chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(),
                                    -chargeHorizontale.getCoordinates().getX() - chargeHorizontale.getXLength(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength()));
                        } else {
                            globalBounds.setAsUnionWith(new GraphicalBounds(chargeHorizontale.getCoordinates().getX(), chargeHorizontale.getCoordinates().getX() + chargeHorizontale.getXLength(), -13.33d, 20.0d));
                        }
                    }
                }
                // Applied in every 2D top view marked local, Tasdisq included, and shifts only x
                // because 2D frames carry no plate y or angle.
                if (viewType.isLocal()) {
                    //Shift the bounds so that the plate origin becomes the local origin
                    globalBounds = new GraphicalBounds(
                            AffineTransform.getTranslateInstance(-plaque.getCoordinates().getX(), 0.0d).createTransformedShape(globalBounds).getBounds2D());
                }
                return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Y", globalBounds);
            }
        }
    }

    /**
     * Tasplaq modes are tested first: without symmetry they pass orientation and plate x, y;
     * symmetric ones use the default. Tasdisq uses the default, Tasplan translates by plate x with
     * angle 0, and any other mode uses the default.
     */
    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        if (module.getPlate().getPlaqueMode().isUsableInTasplaq()) {
            if (module.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY) {
                return new GraphicalPanel.LocalTransformSpecification(module.getPlate().getOrientation(), module.getPlate().getCoordinates().getX(), module.getPlate().getCoordinates().getY());
            } else {
                return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
            }
        } else if (module.getPlate().getPlaqueMode().isUsableInTasdisq()) {
                return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        } else if (module.getPlate().getPlaqueMode().isUsableInTasplan()) {
            return new GraphicalPanel.LocalTransformSpecification(0.0d, module.getPlate().getCoordinates().getX(), 0.0d);
        } else {
            return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
        }
    }

    //***********************************************************
	//  EVENT CALLBACK
    //***********************************************************
    @Override
    public void actionPerformed(ActionEvent evt) {
        // Identity comparison with each button picks at most one branch. Delete acts only when a
        // row is selected, as getSelectedRow returns -1 otherwise; modify opens an
        // AdvancedTableEditor owned by the main frame. The same pattern repeats for all six
        // tables.
        Object source = evt.getSource();
		//************ X REFINEMENT COORDINATE ************
        if (source == xRefinementCoordinateButtonPanel.addButton) {
            xRefinementCoordinateTable.getDirectTableModel().addDefaultRow();
        } else if (source == xRefinementCoordinateButtonPanel.deleteButton) {
            if (xRefinementCoordinateTable.getSelectedRow() > -1) {
                xRefinementCoordinateTable.getDirectTableModel().removeRow(xRefinementCoordinateTable.getSelectedRow());
            }
        }  else if (source == xRefinementCoordinateButtonPanel.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), xRefinementCoordinateTable, this);
        } else if (source == xRefinementCoordinateButtonPanel.deleteAllButton) {
            xRefinementCoordinateTable.getDirectTableModel().removeAllRows();
        }
		//************ Y REFINEMENT COORDINATE ************
        else if (source == yRefinementCoordinateButtonPanel.addButton) {
            yRefinementCoordinateTable.getDirectTableModel().addDefaultRow();
        } else if (source == yRefinementCoordinateButtonPanel.deleteButton) {
            if (yRefinementCoordinateTable.getSelectedRow() > -1) {
                yRefinementCoordinateTable.getDirectTableModel().removeRow(yRefinementCoordinateTable.getSelectedRow());
            }
        }  else if (source == yRefinementCoordinateButtonPanel.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), yRefinementCoordinateTable, this);
        } else if (source == yRefinementCoordinateButtonPanel.deleteAllButton) {
            yRefinementCoordinateTable.getDirectTableModel().removeAllRows();
        }
		//************ REFINEMENT POINT ************
        else if (source == refinementPointButtonPanel.addButton) {
            refinementPointTable.getDirectTableModel().addDefaultRow();
        } else if (source == refinementPointButtonPanel.deleteButton) {
            if (refinementPointTable.getSelectedRow() > -1) {
                refinementPointTable.getDirectTableModel().removeRow(refinementPointTable.getSelectedRow());
            }
        }  else if (source == refinementPointButtonPanel.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), refinementPointTable, this);
        } else if (source == refinementPointButtonPanel.deleteAllButton) {
            refinementPointTable.getDirectTableModel().removeAllRows();
        }
		//************ X REFINEMENT INTERVAL ************
        else if (source == xRefinementIntervalButtonPanel.addButton) {
            xRefinementIntervalTable.getDirectTableModel().addDefaultRow();
        } else if (source == xRefinementIntervalButtonPanel.deleteButton) {
            if (xRefinementIntervalTable.getSelectedRow() > -1) {
                xRefinementIntervalTable.getDirectTableModel().removeRow(xRefinementIntervalTable.getSelectedRow());
            }
        }  else if (source == xRefinementIntervalButtonPanel.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), xRefinementIntervalTable, this);
        } else if (source == xRefinementIntervalButtonPanel.deleteAllButton) {
            xRefinementIntervalTable.getDirectTableModel().removeAllRows();
        }
		//************ Y REFINEMENT INTERVAL ************
        else if (source == yRefinementIntervalButtonPanel.addButton) {
            yRefinementIntervalTable.getDirectTableModel().addDefaultRow();
        } else if (source == yRefinementIntervalButtonPanel.deleteButton) {
            if (yRefinementIntervalTable.getSelectedRow() > -1) {
                yRefinementIntervalTable.getDirectTableModel().removeRow(yRefinementIntervalTable.getSelectedRow());
            }
        }  else if (source == yRefinementIntervalButtonPanel.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), yRefinementIntervalTable, this);
        } else if (source == yRefinementIntervalButtonPanel.deleteAllButton) {
            yRefinementIntervalTable.getDirectTableModel().removeAllRows();
        }
		//************ REFINEMENT SURFACE ************
        else if (source == refinementSurfaceButtonPanel.addButton) {
            refinementSurfaceTable.getDirectTableModel().addDefaultRow();
        } else if (source == refinementSurfaceButtonPanel.deleteButton) {
            if (refinementSurfaceTable.getSelectedRow() > -1) {
                refinementSurfaceTable.getDirectTableModel().removeRow(refinementSurfaceTable.getSelectedRow());
            }
        }  else if (source == refinementSurfaceButtonPanel.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), refinementSurfaceTable, this);
        } else if (source == refinementSurfaceButtonPanel.deleteAllButton) {
            refinementSurfaceTable.getDirectTableModel().removeAllRows();
        }
        // Runs after every click, even when no branch matched or delete found no selection, so the
        // label, layout and graphics are always refreshed.
        notifyGraphicalPanel();
        repaint();
    }

	/**
	 * Repaints the mesh label so getText recomputes the counts, then detaches the four 3D-only
	 * panels and re-attaches them only in 3D. Removing first keeps each panel attached at most
	 * once, and Container.remove does nothing for a panel that is not attached. The grids are
	 * reset to the matching column count.
	 */
	@Override
	public void updateDataPanel() {
        meshLabel.repaint();
        ((JPanel)meshLabel.getParent()).revalidate();

        localizedSubPanel.remove(yRefinementCoordinatePanel);
        localizedSubPanel.remove(refinementPointPanel);
        distributedPanel.remove(yRefinementIntervalPanel);
        distributedPanel.remove(refinementSurfacePanel);

        if (module.getPlate().getPlaqueMode().isUsableInTasplaq3D()) {
            // Re-added after the x tables already in place, keeping the x, y, combined order used
            // by the constructor.
            localizedSubPanel.add(yRefinementCoordinatePanel);
            localizedSubPanel.add(refinementPointPanel);
            distributedPanel.add(yRefinementIntervalPanel);
            distributedPanel.add(refinementSurfacePanel);
        }
        localizedSubPanel.setLayout(new GridLayout(1, module.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 3 : 1));
        localizedSubPanel.revalidate();
        distributedPanel.setLayout(new GridLayout(1, module.getPlate().getPlaqueMode().isUsableInTasplaq3D() ? 3 : 1));
        distributedPanel.revalidate();
    }

    /**
     * Refreshes the scroll panes and the mesh label, rebuilds the mode-dependent layout, repaints,
     * runs checkIf0k, and calls the main frame's updateGraphics last, so that call sees the module
     * and layout already updated.
     */
    @Override
    protected void notifyGraphicalPanel() {
        xRefinementCoordinateScrollPane.revalidate();
        yRefinementCoordinateScrollPane.revalidate();
        refinementPointScrollPane.revalidate();
        xRefinementIntervalScrollPane.revalidate();
        yRefinementIntervalScrollPane.revalidate();
        refinementSurfaceScrollPane.revalidate();
        meshLabel.repaint();
        ((JPanel)meshLabel.getParent()).revalidate();
        updateDataPanel();
        repaint();
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * Each call returns a new print shot built on this panel.
     */
    @Override
    public GraphicsPrintShot<Tasplaq> getGraphicsPrintShot() {
        return new TasplaqGraphicsPrintShot(this);
    }

    /**
     * Only the horizontal loads group is offered as optionally showable; the raw Class array needs
     * the unchecked suppression because Java cannot create generic arrays.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        return new Class[]{ChargesHorizontalesGroupe.class};
    }

    /**
     * Classes drawn by default on this tab: load zones, plate and plate zones, disabling zones,
     * linear loads and node zones.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        return new Class[]{ConcentratedLoadZone.class, PlateZone.class, Plate.class, DisablingZone.class, ChargesLineiquesGroupe.class, DistributedLoadZone.class, UnstuckNodeZone.class, PlasticizedNodeZone.class};
    }

}
