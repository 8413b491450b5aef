/*
 * Edits the loads of the current Piecoef variant and supplies the front view drawn while this tab
 * is selected. The loads are the forced head translation and rotation, an optional table of
 * several head load cases, the concentrated loads and the distributed loads, the last enabled by a
 * checkbox. Every control writes straight into module.getCurrentVariant() and then calls
 * notifyGraphicalPanel, which re-checks whether the tab is correctly filled and updates the
 * graphics. Checkbox and button actions also call updateDataPanel, which reads the flags back from
 * the variant and recomputes which controls are enabled or visible. The view is a vertical X/Z
 * system whose width is set from the terrain cotations and the pile's inclination.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.PiecoefGraphicsPrintShot;
import com.rentatix.gui.tablemodel.PiecoefConcentratedLoadTableModel;
import com.rentatix.gui.tablemodel.PiecoefDistributedLoadTableModel;
import com.rentatix.gui.tablemodel.PiecoefHeadLoadTableModel;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.GzCurve;
import com.rentatix.metier.objfoxta.LoadsGroup;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Subdivisions;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/**
 * Onglet des chargements de Piecoef (onglet 2, entre le sol et pieu et la deformee du sol) : le
 * deplacement ou les chargements imposes en tete, les charges ponctuelles a chaque cote de couche
 * et les charges reparties par couche. Hors flambement seulement pour la tete et les charges
 * reparties, comme PiecoefParametersDataPanel les desactive en flambement.
 */
public class PiecoefLoadDataPanel extends DataPanel<Piecoef, PiecoefLoadDataPanel> implements ActionListener {
    /**
     * Holds the head, concentrated-load and distributed-load sections side by side. FlowLayout
     * wraps them onto new rows when the tab is narrow.
     */
    private final JPanel mainPanel = new JPanel(new FlowLayout());

    private final JCheckBox translationForcedCheckBox;
    private final GUIFactory.PJSpinner translationForcedSpinner;
    private final JCheckBox rotationForcedCheckBox;
    private final GUIFactory.PJSpinner rotationForcedSpinner;

    private final JCheckBox multipleHeadLoadsCheckBox;
    private final XTable headLoadTable;
    private final JScrollPane headLoadScrollPane;
    private final ARMIEButtonsPanel headLoadButtonPanel;

    /**
     * The only table here without an enabling checkbox or edit buttons. It stays visible in every
     * calculation type.
     */
    private final DynamicXTable concentratedLoadTable;
    private final JScrollPane concentratedLoadScrollPane;

    private final JCheckBox distributedLoadsCheckBox;
    private final XTable distributedLoadTable;
    private final JScrollPane distributedLoadScrollPane;

    public PiecoefLoadDataPanel() {
        // Binds the panel to Piecoef.MODULE. Every later read of `module` goes through its current
        // variant, so the panel follows whichever variant is current when each call runs.
        super(Resource.getLabel("panel_data_chargements"), Piecoef.MODULE);
        mainPanel.setMinimumSize(new Dimension(100, 100));
        // The section panels are added to mainPanel afterwards. They appear because mainPanel is
        // already registered as the central panel.
        addCentralPanel(mainPanel);

        // Tete du pieu : translation et rotation imposees, ou plusieurs cas de chargement
        translationForcedCheckBox = GUIFactory.createCheckBox(Resource.getLabel("translation_imposee"), null, module.getCurrentVariant().isTranslationForced(), null);
        // Both checkboxes and the ARMIE buttons share one ActionListener, which is this panel's
        // actionPerformed, and it tells them apart by comparing event sources.
        translationForcedCheckBox.addActionListener(this);
        // Accepts values from -100000 to 100000 in steps of 0.01, starting from the value stored
        // in the current variant.
        translationForcedSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getTranslationForcedValue(), -100000d, 100000d, 0.01d, 100, GUIFactory.DECIMAL_FORMATTER_00);
        translationForcedSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // A spinner change writes the value and notifies, but does not call
                // updateDataPanel, because a value change does not alter which controls are
                // enabled.
                module.getCurrentVariant().setTranslationForcedValue((Double) translationForcedSpinner.getValue());
                notifyGraphicalPanel();
            }
        });
        rotationForcedCheckBox = GUIFactory.createCheckBox(Resource.getLabel("rotation_imposee"), null, module.getCurrentVariant().isRotationForced(), null);
        rotationForcedCheckBox.addActionListener(this);
        rotationForcedSpinner = GUIFactory.createSpinnerNum(module.getCurrentVariant().getRotationForcedValue(), -100000d, 100000d, 0.01d, 100, GUIFactory.DECIMAL_FORMATTER_00);
        rotationForcedSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                module.getCurrentVariant().setRotationForcedValue((Double) rotationForcedSpinner.getValue());
                notifyGraphicalPanel();
            }
        });
        // Two rows: translation above rotation, each row a checkbox followed by its spinner.
        JPanel forcedPanel = new JPanel(new GridLayout(2, 1));
        forcedPanel.add(GUIFactory.createPanel(translationForcedCheckBox, translationForcedSpinner));
        forcedPanel.add(GUIFactory.createPanel(rotationForcedCheckBox, rotationForcedSpinner));

        multipleHeadLoadsCheckBox = GUIFactory.createCheckBox(Resource.getLabel("chargements_tete_multiples"), null, module.getCurrentVariant().isMultipleHeadLoads(), null);
        multipleHeadLoadsCheckBox.addActionListener(this);
        PiecoefHeadLoadTableModel headLoadTableModel = new PiecoefHeadLoadTableModel();
        headLoadTable = new XTable(headLoadTableModel);
        // Any change to the head-load model, whether a cell edit, an added row or a removed row,
        // re-checks the filling and updates the graphics.
        headLoadTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        // Double cells get SmartCellEditor and a renderer built from the table model. Integer
        // cells are centred. The other two tables are set up the same way.
        headLoadTable.setDefaultEditor(Double.class, new SmartCellEditor());
        headLoadTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(headLoadTableModel));
        headLoadTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
        headLoadScrollPane = new JScrollPane(headLoadTable);
        // No horizontal scrolling, and a preferred size of 300 by 120, so the head table keeps a
        // fixed width inside its section.
        headLoadScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        headLoadScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        headLoadScrollPane.setPreferredSize(new Dimension(300, 120));
        // The button panel is given the head table and its title. Its addButton, deleteButton,
        // modifyButton and deleteAllButton fields are the sources actionPerformed compares
        // against.
        headLoadButtonPanel = new ARMIEButtonsPanel(0);
        headLoadButtonPanel.setTable(headLoadTable, Resource.getLabel("table_chargements_tete"));
        headLoadButtonPanel.setActionListener(this);

        // The north part holds the forced-value rows and the multiple-loads checkbox, the centre
        // holds the table, and the south holds the right-aligned buttons.
        JPanel headPanel = new JPanel(new BorderLayout());
        headPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("chargement_en_tete")));
        JPanel headNorthPanel = new JPanel(new BorderLayout());
        headNorthPanel.add(forcedPanel, BorderLayout.CENTER);
        headNorthPanel.add(multipleHeadLoadsCheckBox, BorderLayout.SOUTH);
        headPanel.add(headNorthPanel, BorderLayout.NORTH);
        headPanel.add(headLoadScrollPane, BorderLayout.CENTER);
        JPanel headButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        headButtonsPanel.add(headLoadButtonPanel);
        headPanel.add(headButtonsPanel, BorderLayout.SOUTH);
        mainPanel.add(headPanel);

        // Charges ponctuelles : une ligne par cote de couche, la premiere en tete
        PiecoefConcentratedLoadTableModel concentratedLoadTableModel = new PiecoefConcentratedLoadTableModel();
        concentratedLoadTable = new DynamicXTable(concentratedLoadTableModel);
        concentratedLoadTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        concentratedLoadTable.setDefaultEditor(Double.class, new SmartCellEditor());
        concentratedLoadTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(concentratedLoadTableModel));
        concentratedLoadTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
        concentratedLoadScrollPane = new JScrollPane(concentratedLoadTable);
        concentratedLoadScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        concentratedLoadScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        JPanel concentratedPanel = new JPanel(new BorderLayout());
        concentratedPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("charges_ponctuelles")));
        concentratedPanel.add(concentratedLoadScrollPane, BorderLayout.CENTER);
        mainPanel.add(concentratedPanel);

        // Charges reparties : une ligne par couche, prises en compte une fois activees
        distributedLoadsCheckBox = GUIFactory.createCheckBox(Resource.getLabel("activer_charges_reparties"), null, module.getCurrentVariant().isChargesRepartiesActivated(), null);
        distributedLoadsCheckBox.addActionListener(this);
        PiecoefDistributedLoadTableModel distributedLoadTableModel = new PiecoefDistributedLoadTableModel();
        distributedLoadTable = new XTable(distributedLoadTableModel);
        distributedLoadTable.getModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });
        distributedLoadTable.setDefaultEditor(Double.class, new SmartCellEditor());
        distributedLoadTable.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(distributedLoadTableModel));
        distributedLoadTable.setDefaultRenderer(Integer.class, new RentatixRenderer(SwingConstants.CENTER));
        distributedLoadScrollPane = new JScrollPane(distributedLoadTable);
        distributedLoadScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        distributedLoadScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        JPanel distributedPanel = new JPanel(new BorderLayout());
        distributedPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("charges_reparties")));
        distributedPanel.add(distributedLoadsCheckBox, BorderLayout.NORTH);
        distributedPanel.add(distributedLoadScrollPane, BorderLayout.CENTER);
        mainPanel.add(distributedPanel);

        // Without this call every control would stay enabled and every table visible, whatever the
        // variant's flags and calculation type.
        updateDataPanel();
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Sources are matched by identity. Any unmatched source still runs the refresh steps at
        // the end.
        Object source = e.getSource();
        if (source == translationForcedCheckBox) {
            // Each checkbox only copies its selection into the variant. The enabled and visible
            // states that depend on it follow from updateDataPanel below.
            module.getCurrentVariant().setTranslationForced(translationForcedCheckBox.isSelected());
        } else if (source == rotationForcedCheckBox) {
            module.getCurrentVariant().setRotationForced(rotationForcedCheckBox.isSelected());
        } else if (source == multipleHeadLoadsCheckBox) {
            module.getCurrentVariant().setMultipleHeadLoads(multipleHeadLoadsCheckBox.isSelected());
        } else if (source == distributedLoadsCheckBox) {
            module.getCurrentVariant().setChargesRepartiesActivated(distributedLoadsCheckBox.isSelected());
        } else if (source == headLoadButtonPanel.addButton) {
            // Row edits go through the model, so the table-model listener also fires
            // notifyGraphicalPanel.
            headLoadTable.getDirectTableModel().addDefaultRow();
        } else if (source == headLoadButtonPanel.deleteButton) {
            // getSelectedRow returns -1 when no row is selected, so delete does nothing without a
            // selection.
            if (headLoadTable.getSelectedRow() > -1) {
                headLoadTable.getDirectTableModel().removeRow(headLoadTable.getSelectedRow());
            }
        } else if (source == headLoadButtonPanel.modifyButton) {
            new AdvancedTableEditor(MainFrame.getMainFrame(), headLoadTable, this);
        } else if (source == headLoadButtonPanel.deleteAllButton) {
            headLoadTable.getDirectTableModel().removeAllRows();
        }
        // Every action ends by recomputing the control states, re-checking the filling with
        // updating the graphics, and fully redrawing the graphical panel, in that order.
        updateDataPanel();
        notifyGraphicalPanel();
        MainFrame.getMainFrame().getGraphicalPanel().updateAndRepaint(true, true);
    }

    @Override
    public void clearSelections() {
        // Clears the selection of all three tables, including the concentrated table, which has no
        // buttons.
        headLoadTable.clearSelection();
        concentratedLoadTable.clearSelection();
        distributedLoadTable.clearSelection();
    }

    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        // The user cannot switch views on this tab. It stays on the front view at real scale, as
        // the next two methods give.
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
     * Same view as the soil and pile tab: the terrain height, widened on the side the pile leans
     * toward.
     */
    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {
        // Base margins on each side of the pile, before any widening for inclination.
        double leftThickness = 6.67;
        double rightThickness = 6.67;
        double[] cotations = module.getCurrentVariant().getTerrain().getCotationList();

        // An empty cotation list makes cotations[0] throw ArrayIndexOutOfBoundsException. That is
        // an IndexOutOfBoundsException, so it is caught and both margins keep their base value.
        try {
            // Only angles strictly between -90 and 90 are used, where the tangent is finite. A
            // vertical pile (0) adds nothing.
            if (module.getCurrentVariant().getPile().getInclinaison() > -90 && module.getCurrentVariant().getPile().getInclinaison() < 90) {
                // The margin grows by the depth (first minus last cotation) times the tangent of
                // the angle. For example, a depth of 10 at 30 degrees adds about 5.77 to the right
                // margin, making it about 12.44.
                if (module.getCurrentVariant().getPile().getInclinaison() < 0)
                    leftThickness  += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(- module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
                else
                    rightThickness += (cotations[0] - cotations[cotations.length - 1]) * Math.tan(  module.getCurrentVariant().getPile().getInclinaison() * Math.PI / 180);
            }
        }
        catch(IndexOutOfBoundsException e) { }
        // With base margins the horizontal bounds run from 2.0 to 26.01. The vertical extent runs
        // from the cotation at the last layer index, or the reference cotation when the terrain is
        // empty, to the reference cotation.
        GraphicalBounds graphicalBounds = new GraphicalBounds(8.67 - leftThickness, 8.67 + rightThickness + 10.67, !module.getCurrentVariant().getTerrain().isEmpty() ? module.getCurrentVariant().getTerrain().getCotationAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1) : module.getCurrentVariant().getTerrain().getReferenceCotation(), module.getCurrentVariant().getTerrain().getReferenceCotation());

        // A vertical coordinate system with an increasing axis, no horizontal system type, and
        // axes labelled "X" and "Z".
        return new CoordinateSystem.CoordinateSystemInfo(CoordinateSystem.CoordinateSystemType.VERTICAL, CoordinateSystem.HorizontalCoordinateSystemType.N_A, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS, "X", "Z", graphicalBounds);
    }

    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    @Override
    protected void notifyGraphicalPanel() {
        // Re-checks the filling before updating the graphics, so the tab's filled status is
        // current when the graphics are redrawn.
        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * Reads the head and load flags back from the current variant. Outside buckling, the forced
     * translation and rotation are offered only while the head does not carry several load cases,
     * as the input file takes one or the other.
     */
    @Override
    public void updateDataPanel() {
        // The buckling calculation type disables the head controls and the distributed-load
        // checkbox, and hides both tables that depend on them.
        boolean nonFlambement = !module.getCurrentVariant().getTypeCalcul().isFlambement();

        // setSelected fires no ActionEvent, so reading the flags back does not run actionPerformed
        // again.
        translationForcedCheckBox.setSelected(module.getCurrentVariant().isTranslationForced());
        rotationForcedCheckBox.setSelected(module.getCurrentVariant().isRotationForced());
        multipleHeadLoadsCheckBox.setSelected(module.getCurrentVariant().isMultipleHeadLoads());
        distributedLoadsCheckBox.setSelected(module.getCurrentVariant().isChargesRepartiesActivated());
        // The change listeners are bypassed so that showing the stored value does not write it
        // back to the variant and trigger a notification.
        translationForcedSpinner.setValueWithoutNotifyingChangeListeners(module.getCurrentVariant().getTranslationForcedValue());
        rotationForcedSpinner.setValueWithoutNotifyingChangeListeners(module.getCurrentVariant().getRotationForcedValue());

        // Outside buckling, turning on multiple head loads disables both forced-value rows and
        // shows the head table with its buttons. Turning it off reverses this.
        translationForcedCheckBox.setEnabled(nonFlambement && !module.getCurrentVariant().isMultipleHeadLoads());
        // A spinner is enabled only when its checkbox is enabled and its forced flag is set. Under
        // buckling this leaves both spinners disabled.
        translationForcedSpinner.setEnabled(translationForcedCheckBox.isEnabled() && module.getCurrentVariant().isTranslationForced());
        rotationForcedCheckBox.setEnabled(nonFlambement && !module.getCurrentVariant().isMultipleHeadLoads());
        rotationForcedSpinner.setEnabled(rotationForcedCheckBox.isEnabled() && module.getCurrentVariant().isRotationForced());
        multipleHeadLoadsCheckBox.setEnabled(nonFlambement);
        headLoadScrollPane.setVisible(nonFlambement && module.getCurrentVariant().isMultipleHeadLoads());
        headLoadButtonPanel.setEnabled(nonFlambement && module.getCurrentVariant().isMultipleHeadLoads());
        distributedLoadsCheckBox.setEnabled(nonFlambement);
        // The concentrated-load pane has no line like this one, so it stays shown in every case.
        distributedLoadScrollPane.setVisible(nonFlambement && module.getCurrentVariant().isChargesRepartiesActivated());

        // Visibility may have changed above, so the panes and the panel need a new layout and a
        // redraw.
        concentratedLoadScrollPane.revalidate();
        concentratedLoadTable.repaint();
        distributedLoadScrollPane.revalidate();
        headLoadScrollPane.revalidate();
        revalidate();
        repaint();
    }

    /**
     * With several head load cases, at least one is needed.
     */
    @Override
    public boolean isCorrectlyFilled() {
        // Only one case fails: outside buckling, with multiple head loads on and no head load
        // cases. For example, a variant with the flag set and 0 cases is not correctly filled.
        return module.getCurrentVariant().getTypeCalcul().isFlambement()
                || !module.getCurrentVariant().isMultipleHeadLoads()
                || module.getCurrentVariant().getHeadLoadsCount() > 0;
    }

    @Override
    public String getWhatIsNeededTooltip() {
        // Tooltip text telling the user what the tab needs when isCorrectlyFilled returns false.
        return Resource.getLabel("tip_piecoef_onglet_chargements");
    }

    @Override
    public GraphicsPrintShot<Piecoef> getGraphicsPrintShot() {
        // Builds a new print shot for this panel on each call.
        return new PiecoefGraphicsPrintShot(this);
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // Subdivisions and GzCurve make up the default showable list.
        return new Class[] { Subdivisions.class, GzCurve.class };
    }

    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // Terrain, Pile and LoadsGroup make up the default shown list.
        return new Class[] { Terrain.class, Pile.class, LoadsGroup.class };
    }
}
