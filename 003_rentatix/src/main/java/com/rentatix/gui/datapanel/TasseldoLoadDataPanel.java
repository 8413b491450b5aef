/*
 * Shows the module's horizontal loads in an editable table and tells the graphical panel how to
 * frame them, together with the calculation points, in a top view or a front view. Table edits,
 * the add/delete buttons and the two wizard buttons all change the module's loads group; each path
 * ends in notifyGraphicalPanel, which updates the modify-wizard button, runs checkIf0k and asks
 * the main frame to redraw. Loads built by the wizard carry the serial of a ProducibleSet, and
 * serial 0 marks a load typed in by hand. Deleting a whole group and reopening the wizard on a
 * group both depend on that serial. The static wizardDataBank keeps the last accepted wizard
 * inputs and is shared by every instance.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GUIConstants;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.images.Images;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasseldoGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasseldoLoadTableModel;
import com.rentatix.gui.wizard.AbstractLoadWizard;
import com.rentatix.gui.wizard.TasseldoLoadWizard;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.SelectableContainer;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.CalculationPoint;
import com.rentatix.metier.objfoxta.CalculationPointsGroup;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public class TasseldoLoadDataPanel extends DataPanel<Tasseldo, TasseldoLoadDataPanel> implements ActionListener {

    /**
     * Table over a TasseldoLoadTableModel; its row selection decides whether wizardButton2 is
     * enabled, and every change to its model triggers notifyGraphicalPanel.
     */
    private final DynamicXTable table;
    /**
     * Add, delete, modify and delete-all buttons bound to the table; actionPerformed tells them
     * apart by comparing the event source with their fields.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp;
    /**
     * wizardButton builds a new group of loads; wizardButton2 reopens the wizard on the group of
     * the selected load and is enabled only when that load has a non-zero producible set serial.
     */
    private final JButton wizardButton, wizardButton2;


    /**
     * Static, so every panel instance shares it: it holds the data bank of the last accepted
     * wizard run and prefills the next creation wizard.
     */
    private static WizardDataBank wizardDataBank = null;

    /**
     * Constructor
     */
    public TasseldoLoadDataPanel() {
        super(Resource.getLabel("panel_data_chargements"), Tasseldo.MODULE);
        // Resets the shared data bank, so the creation wizard of a newly built panel opens empty
        // rather than with inputs from an earlier panel.
        wizardDataBank = null;

        // Tableau des charges horizontales
        TasseldoLoadTableModel tltm = new TasseldoLoadTableModel();
        table = new DynamicXTable(tltm);

        // Hands the table's row selection, through the bridge, to the module's loads group as the
        // selectable container.
        table.getSelectionModel().addListSelectionListener(new XTable.SelectableListenerBridge(table) {
            @Override
            public SelectableContainer getSelectableContainer() {
                return module.getLoadsGroup();
            }
        });
        // Same enabling rule as in notifyGraphicalPanel; any exception thrown while looking up the
        // selected load simply leaves the modify wizard disabled.
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                try {
                    wizardButton2.setEnabled(table.getSelectedRow() > -1 && module.getLoad(table.getSelectedRow()).getProducibleSetSerial() != 0);
                } catch (Exception ex) {
                    wizardButton2.setEnabled(false);
                }
            }
        });
        // Every change event from the model, whether a cell edit or an added or removed row,
        // refreshes the button state and the drawing.
        table.getDirectTableModel().addTableModelListener(new TableModelListener() {
            @Override
            public void tableChanged(TableModelEvent e) {
                notifyGraphicalPanel();
            }
        });

        JScrollPane jsp = new JScrollPane(table);
        jsp.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        jsp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);

        // Double cells get SmartCellEditor, and their renderer formats values per column using the
        // table model.
        table.setDefaultEditor(Double.class, new SmartCellEditor());

        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(tltm));
        table.setDefaultRenderer(Integer.class, new RentatixRenderer(0));
        table.setDefaultRenderer(String.class, new RentatixRenderer(0));

        JPanel jpTable = new JPanel(new BorderLayout());
        jpTable.add(jsp, BorderLayout.CENTER);
        jpTable.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("chargements_bordure")));

        JPanel jpBoutons = new JPanel(new BorderLayout());
        JPanel jpWest = new JPanel();

        JPanel jpMaillage = new JPanel(new GridLayout(1, 1));

        // Both wizard buttons share one 1x1-celled GridLayout strip with an etched border, placed
        // on the west side beside the help button.
        wizardButton = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES.getIcon(0.25f), "tip_assistant_charges", GUIConstants.DIM_30_30);
        wizardButton.addActionListener(this);
        jpMaillage.add(wizardButton);

        wizardButton2 = GUIFactory.createButton(null, Images.ASSISTANT_CHARGES_MODIFIER.getIcon(0.25f), "tip_assistant_charges_modifier", GUIConstants.DIM_30_30);
        // Starts disabled because no row is selected yet; the selection listener and
        // notifyGraphicalPanel turn it on later.
        wizardButton2.setEnabled(false);
        wizardButton2.addActionListener(this);
        jpMaillage.add(wizardButton2);

        jpMaillage.setBorder(BorderFactory.createEtchedBorder(EtchedBorder.LOWERED));
        jpWest.add(jpMaillage);

        JButton helpButton = GUIFactory.createButton(Images.POINT_INTERROGATION.getIcon(0.4f), "tip_btn_aide_charges_tasseldo");
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GUIFactory.createImageDialog(MainFrame.getMainFrame(), "titre_aide_charges_tasseldo", false, Images.AIDE_CHARGES_TASSELDO.getIcon(1.0f).getImage());
            }
        });

        jpWest.add(Box.createHorizontalStrut(20));
        jpWest.add(helpButton);

        // The button panel is bound to the table, and setActionListener below routes its button
        // clicks to this panel's actionPerformed.
        pnlAjoutSupp = new ARMIEButtonsPanel(0);
        pnlAjoutSupp.setTable(table, Resource.getLabel("table_chargements"));

        jpBoutons.add(jpWest, BorderLayout.WEST);
        jpBoutons.add(pnlAjoutSupp, BorderLayout.EAST);
        pnlAjoutSupp.setActionListener(this);

        JPanel jp = new JPanel(new BorderLayout());
        jp.add(jpTable, BorderLayout.CENTER);
        jpTable.add(jpBoutons, BorderLayout.SOUTH);

        // A two-row grid holding a single child, so the table area takes only the upper half of
        // the central panel.
        JPanel jpGlobal = new JPanel(new GridLayout(2, 1));
        jpGlobal.add(jp);

        addCentralPanel(jpGlobal);
    }

    /**
     * @{inheritDoc}
     */
    public void clearSelections() {
        table.clearSelection();
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public GraphicalPanel.ViewChoiceType getViewChoiceType() {
        // Offers the global top view or front views along X or Y; getDefaultViewType picks the top
        // view first.
        return GraphicalPanel.ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW_ALONG_X_OR_Y;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public GraphicalPanel.ViewType getDefaultViewType() {
        return GraphicalPanel.ViewType.GLOBAL_TOP_VIEW;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public GraphicalPanel.FrontViewingType getFrontViewingType() {
        // Front views are drawn at real scale.
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(GraphicalPanel.ViewType viewType, Selector<RentatixObject> rentatixObjectFilter) {

        // Bounds are grown by union with each load's and each calculation point's extent in the
        // axes of the requested view.
        GraphicalBounds graphicalBounds = new GraphicalBounds(true);

        // On recherche les dimensions minimales de la boîte englobante de chacun des éléments
        if (rentatixObjectFilter.shouldSelect(module.getLoadsGroup())) {

            // Top view: each load adds the bounding box of its corner polygon in X/Y.
            if (viewType == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) {
                for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++) {
                    graphicalBounds.setAsUnionWith(new DoublePolygon(module.getLoad(i).getCorners()).getBounds2D());
                }
            } else if (viewType == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW) {
                // X front view: each load adds its Y extent horizontally and collapses vertically
                // to its single Z; corners at Y 2 and 5 with Z -1 give horizontal [2, 5] and
                // vertical [-1, -1].
                for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getLoad(i);
                    Point2D[] corners = chargeHorizontale.getCorners();
                    // Integer extremes serve as start values, and the first corner replaces both,
                    // since any real Y lies between them.
                    double minY = Integer.MAX_VALUE;
                    double maxY = Integer.MIN_VALUE;
                    for (Point2D point : corners) {
                        if (point.getY() < minY) minY = point.getY();
                        if (point.getY() > maxY) maxY = point.getY();
                    }
                    graphicalBounds.setAsUnionWith(new GraphicalBounds(
                            minY, maxY,
                            chargeHorizontale.getCoordinates().getZ(), chargeHorizontale.getCoordinates().getZ()
                    ));
                }
            } else {
                // Every view type other than the two above is treated as the front view along Y: X
                // extent horizontally against the load's Z.
                for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++) {
                    ChargeHorizontale chargeHorizontale = module.getLoad(i);
                    Point2D[] corners = chargeHorizontale.getCorners();
                    double minX = Integer.MAX_VALUE;
                    double maxX = Integer.MIN_VALUE;
                    for (Point2D point : corners) {
                        if (point.getX() < minX) minX = point.getX();
                        if (point.getX() > maxX) maxX = point.getX();
                    }
                    graphicalBounds.setAsUnionWith(new GraphicalBounds(
                            minX, maxX,
                            chargeHorizontale.getCoordinates().getZ(), chargeHorizontale.getCoordinates().getZ()
                    ));
                }
            }
        }
        // Calculation points are points, so each adds a zero-sized rectangle at its position in
        // the view's axes.
        if (rentatixObjectFilter.shouldSelect(module.getCalculationPoints())) {
            if (viewType == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) {
                for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++) {
                    CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
                    graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), calculationPoint.getY(), 0, 0));
                }
            } else if (viewType == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW) {
                for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++) {
                    CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
                    // Uses the point's own Z only when no mean plane is calculated; otherwise
                    // every point takes the Z of point 0, so all sit at one height. The loop
                    // guarantees at least one point exists here.
                    double z = (Tasseldo.MODULE.getCalculationOutputType() == Tasseldo.CalculationOutputType.NO_MEAN_PLANE_CALCULATION ? calculationPoint.getZ() : module.getCalculationPoints().getCalculationPoint(0).getZ());
                    graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getY(), z, 0, 0));
                }
            } else {
                for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++) {
                    CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);
                    double z = (Tasseldo.MODULE.getCalculationOutputType() == Tasseldo.CalculationOutputType.NO_MEAN_PLANE_CALCULATION ? calculationPoint.getZ() : module.getCalculationPoints().getCalculationPoint(0).getZ());
                    graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), z, 0, 0));
                }
            }
        }

        // Axis labels match the view: X/Y for the top view, Y/Z for the X front view, X/Z
        // otherwise.
        if (viewType == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW) {
            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X",
                    "Y",
                    graphicalBounds
            );
        } else if (viewType == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW) {
            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "Y",
                    "Z",
                    graphicalBounds
            );
        } else {
            return new CoordinateSystem.CoordinateSystemInfo(
                    CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                    CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS,
                    CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                    "X",
                    "Z",
                    graphicalBounds
            );
        }
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType) {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }


    public void updateDataPanel() {

    }

    /**
     * Fails with no loads at all, or when any load has a width or length of zero or below; a load
     * with width 0.0 and length 3.0 makes the whole tab incomplete.
     */
    public boolean isCorrectlyFilled() {
        if( module.getLoadsGroup().getLoadsCount() == 0 ) return false;
        for( int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++ ) {
            if( module.getLoad(i).getYWidth() <= 0.0 || module.getLoad(i).getXLength() <= 0.0 ) return false;
        }
        return true;
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public String getWhatIsNeededTooltip() {
        return Resource.getLabel("tip_tasseldo_onglet_loads");
    }

    /**
     * @{inheritDoc}
     */
    @Override
    protected void notifyGraphicalPanel() {

        // Repeated here so the button also follows row additions, deletions and wizard
        // replacements that may not fire a selection event.
        try {
            wizardButton2.setEnabled(table.getSelectedRow() > -1 && module.getLoad(table.getSelectedRow()).getProducibleSetSerial() != 0);
        } catch (Exception ex) {
            wizardButton2.setEnabled(false);
        }

        checkIf0k();
        // Redraw comes after checkIf0k, and after the button update above.
        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * @{inheritDoc}
     */
    public void actionPerformed(ActionEvent evt) {

        // Dispatches on the clicked button; every branch falls through to the common refresh at
        // the end.
        Object source = evt.getSource();

        if (source == pnlAjoutSupp.addButton) {
            // Goes through the table model, so its change event also reaches notifyGraphicalPanel.
            table.getDirectTableModel().addDefaultRow();

        } else if (source == pnlAjoutSupp.deleteButton) {
            // Delete does nothing without a selected row.
            if(table.getSelectedRow() > -1) {
                String[] options = {
                        Resource.getLabel("tout_le_groupe"),
                        Resource.getLabel("juste_la_selectionnee"),
                        Resource.getLabel("menu_annuler")};
                int res;
                // Only a wizard-made load raises the dialog; a hand-typed load goes straight to
                // single deletion. The dialog returns the chosen index: 0 equals YES_OPTION (whole
                // group), 1 equals NO_OPTION (this load only), and Cancel (2) or closing the
                // dialog (-1) deletes nothing.
                if(module.getLoad(table.getSelectedRow()).getProducibleSetSerial() != 0) {
                    res = JOptionPane.showOptionDialog(
                            MainFrame.getMainFrame(),
                            Resource.getLabel("suppression_question"),
                            Resource.getLabel("suppression"),
                            JOptionPane.YES_NO_CANCEL_OPTION,
                            JOptionPane.QUESTION_MESSAGE,
                            null,
                            options,
                            options[0]);
                } else {
                    res = JOptionPane.NO_OPTION;
                }

                // Option 0 : tout le groupe, option 1 : juste la charge sélectionnée
                if (res == JOptionPane.NO_OPTION) {
                    table.getDirectTableModel().removeRow(table.getSelectedRow());
                } else if (res == JOptionPane.YES_OPTION) {
                    // Removes every load sharing the selected serial, walking backwards so each
                    // removal shifts only indices already visited; with serial 7 at indices 1 and
                    // 3, index 3 goes first, then 1.
                    long serialToKill = module.getLoad(table.getSelectedRow()).getProducibleSetSerial();
                    for(int i = module.getLoadsGroup().getLoadsCount()-1; i >= 0; i--) {
                        if(module.getLoad(i).getProducibleSetSerial() == serialToKill)
                            module.removeLoad(i);
                    }
                }
            }

        } else if (source == pnlAjoutSupp.modifyButton) {
            // Opens the advanced editor on the table, with this panel passed along.
            new AdvancedTableEditor(MainFrame.getMainFrame(), table, this);

        } else if (source == pnlAjoutSupp.deleteAllButton) {
            // Empties the loads group in one call.
            module.getLoadsGroup().removeLoads();

        } else if (source == wizardButton) {

            // Creation wizard: prefilled from the last accepted data bank when there is one, and
            // opened empty when that bank is rejected as invalid.
            AbstractLoadWizard.WizardResult wizardResult;

            // Assistant de création
            if (wizardDataBank == null) {
                wizardResult = new TasseldoLoadWizard().getWizardResult();
            } else {
                try {
                    wizardResult = new TasseldoLoadWizard(wizardDataBank).getWizardResult();
                } catch (WizardDataBank.InvalidDataBankException e) {
                    wizardResult = new TasseldoLoadWizard().getWizardResult();
                }
            }

            // Création
            if (wizardResult.getLoadsImportType() != AbstractLoadWizard.WizardResult.LoadsImportType.DO_NOTHING) {

                // Accepted results replace the shared data bank, register a new ProducibleSet and
                // tag each new load with its serial before adding it, which links them for group
                // deletion and later modification.
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet producibleSet = new ProducibleSet(wizardDataBank);
                module.getLoadsGroup().addProducibleSet(producibleSet);
                ChargeHorizontale[] loads = wizardResult.getLoads();
                for (int i = 0; i < loads.length; i++) {
                    loads[i].setProducibleSetSerial(producibleSet.getSerial());
                    module.addLoad(loads[i]);
                }
            }

        } else if (source == wizardButton2) {

            // The selection may have gone stale since the button was enabled; an out-of-range row
            // or a hand-typed load disables the button and stops here.
            int selectedRow = table.getSelectedRow();
            if(selectedRow < 0 || selectedRow >= module.getLoadsGroup().getLoadsCount() || module.getLoad(selectedRow).getProducibleSetSerial() == 0) {
                wizardButton2.setEnabled(false);
                repaint();
                return;
            }

            // Finds the set that produced the selected load through that load's serial.
            ProducibleSet oldProducibleSet = module.getLoadsGroup().getProducibleSet(module.getLoad(selectedRow).getProducibleSetSerial());

            AbstractLoadWizard.WizardResult wizardResult;

            // Assistant de modification
            try {
                int producibleSetIndex = module.getLoadsGroup().getIndexOfProducibleSet(oldProducibleSet);
                // The set's position in the group goes to the wizard with its stored data bank; if
                // the bank is invalid, an empty wizard opens instead.
                wizardResult = new TasseldoLoadWizard(oldProducibleSet.getDataBank(), producibleSetIndex).getWizardResult();
            } catch (WizardDataBank.InvalidDataBankException e) {
                wizardResult = new TasseldoLoadWizard().getWizardResult();
            }

            // Création
            if (wizardResult.getLoadsImportType() != AbstractLoadWizard.WizardResult.LoadsImportType.DO_NOTHING) {

                // A modification also overwrites the shared data bank, so the next creation wizard
                // starts from these modified inputs.
                wizardDataBank = wizardResult.getDataBank();
                ProducibleSet newProducibleSet = new ProducibleSet(wizardDataBank);

                // Suppression des anciennes charges
                int firstIndexOfProducibleLoad = -1;
                // Collects the old group's indices in ascending order and notes where its first
                // load sits; each old load's serial is cleared to 0 before it is removed.
                ArrayList<Integer> indicesList = new ArrayList<Integer>();
                for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++) {
                    ChargeHorizontale load = module.getLoad(i);
                    if (load.getProducibleSetSerial() == oldProducibleSet.getSerial()) {
                        if(firstIndexOfProducibleLoad == -1) firstIndexOfProducibleLoad = i;
                        load.setProducibleSetSerial(0L);
                        indicesList.add(new Integer(i));
                    }
                }
                // Removes from the highest collected index down, so the indices still to remove
                // stay valid.
                for (int i = indicesList.size() - 1; i >= 0; i--) {
                    module.removeLoad(indicesList.get(i).intValue());
                }

                // The new set takes the old set's place, and its loads are inserted from the first
                // old position onward; old loads at 2, 3 and 5 replaced by four new loads put the
                // new ones at 2, 3, 4 and 5.
                module.getLoadsGroup().replaceProducibleSetBy(oldProducibleSet, newProducibleSet);
                ChargeHorizontale[] loads = wizardResult.getLoads();
                for (int i = 0; i < loads.length; i++) {
                    loads[i].setProducibleSetSerial(newProducibleSet.getSerial());
                    module.getLoadsGroup().addLoadAtIndex(loads[i], firstIndexOfProducibleLoad++);
                }
            }

        }

        ((JScrollPane)table.getParent().getParent()).revalidate();

        // After any button, even one that changed nothing, the scroll pane is revalidated for row
        // count changes, then the button state and drawing are refreshed.
        notifyGraphicalPanel();
        repaint();

    }

    /**
     * @{inheritDoc}
     */
    @Override
    public GraphicsPrintShot<Tasseldo> getGraphicsPrintShot() {
        // Printing uses a Tasseldo-specific print shot built over this panel.
        return new TasseldoGraphicsPrintShot(this);
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public Class<? extends RentatixObject>[] getDefaultShowableClasses() {
        // No extra object classes are offered as showable.
        return new Class[]{};
    }

    /**
     * @{inheritDoc}
     */
    @Override
    public Class<? extends RentatixObject>[] getDefaultShownClasses() {
        // Calculation points and horizontal loads are shown by default, the same two groups whose
        // extents getCoordinateSystemInfo measures.
        return new Class[]{CalculationPointsGroup.class, ChargesHorizontalesGroupe.class};
    }

}
