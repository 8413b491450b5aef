/*
 * Edits the consolidation dates of the Tasseldo module and validates them. A check box turns the
 * feature on or off in the module. A first table lists the dates and a second table holds
 * consolidation rates, one row per soil layer. Every table edit and every add, delete or modify
 * button action goes through notifyGraphicalPanel, which revalidates the first table, reruns the
 * fill check and redraws the main frame's graphics. The graphics view is sized from the module's
 * horizontal loads and calculation points, and isCorrectlyFilled holds the ordering and range
 * rules for dates and percentages.
 */
package com.rentatix.gui.datapanel;

import com.rentatix.gui.ARMIEButtonsPanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasseldoGraphicsPrintShot;
import com.rentatix.gui.tablemodel.TasseldoConsolidationDateCreationTableModel;
import com.rentatix.gui.tablemodel.TasseldoConsolidationDateModificationTableModel;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.CalculationPoint;
import com.rentatix.metier.objfoxta.CalculationPointsGroup;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.CoordinateSystem;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.garralix.ColoredTableCellRenderer;
import com.garralix.DoublePolygon;
import com.garralix.GraphicalBounds;
import com.garralix.Resource;
import com.garralix.Selector;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * The inherited module field is used directly for load and calculation point queries and cast to
 * Tasseldo for the consolidation date API.
 */
public class TasseldoConsolidationDateDataPanel
    extends DataPanel<Tasseldo, TasseldoConsolidationDateDataPanel>
{
    /**
     * The check box state mirrors the module's activation flag, and the constructor, buildTable
     * and updateDataPanel read it to decide what is visible and enabled.
     */
    private final JCheckBox consolidationDatesActivationCheckBox =
        new JCheckBox(Resource.getLabel("activer_dates_consolidation"));

    /**
     * Not final because the activation listener replaces it with a freshly built table each time
     * the feature is switched on.
     */
    private DynamicXTable table1;
    private final JScrollPane table1ScrollPane;

    private final DynamicXTable table2;

    private final JScrollPane table2ScrollPane;

    /**
     * Buttons for the dates table: add, delete, delete all and advanced edit.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp1;

    /**
     * Buttons for the rates table; only the advanced edit action gets a listener.
     */
    private final ARMIEButtonsPanel pnlAjoutSupp2;

    public TasseldoConsolidationDateDataPanel()
    {
        super(Resource.getLabel("panel_data_dates_consolidation_2"), Tasseldo.MODULE);

        // This must run before buildTable and the setVisible calls below, since they all read the
        // check box to set the initial visibility.
        consolidationDatesActivationCheckBox.setSelected(( (Tasseldo) module ).isConsolidationDatesActivated());

        consolidationDatesActivationCheckBox.addActionListener(
            new ActionListener()
            {
                // Writes the new flag to the module first, then shows or hides both scroll panes
                // and enables or disables both button panels to match.
                public void actionPerformed(final ActionEvent actionEvent)
                {
                    ( (Tasseldo) module ).setConsolidationDatesActivated(
                        consolidationDatesActivationCheckBox.isSelected());

                    table1ScrollPane.setVisible(consolidationDatesActivationCheckBox.isSelected());
                    table2ScrollPane.setVisible(consolidationDatesActivationCheckBox.isSelected());

                    pnlAjoutSupp1.setEnabled(consolidationDatesActivationCheckBox.isSelected());
                    pnlAjoutSupp2.setEnabled(consolidationDatesActivationCheckBox.isSelected());

                    if (consolidationDatesActivationCheckBox.isSelected())
                    {
                        // The old table is detached from the viewport before a new one with a
                        // fresh creation model is installed, and revalidate makes the scroll pane
                        // lay out the replacement.
                        table1ScrollPane.setViewportView(null);

                        table1 =
                            buildTable();

                        table1ScrollPane.setViewportView(table1);
                        table1ScrollPane.revalidate();
                    }

                    ( (Tasseldo) module ).removeResultFiles(MainFrame.getMainFrame().getProject());
                    notifyGraphicalPanel();
                }
            });

        final JPanel consolidationDatesActivationPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        consolidationDatesActivationPanel.add(consolidationDatesActivationCheckBox);

        final JPanel table1Panel = new JPanel(new BorderLayout());
        table1Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("definition_dates_consolidation_2")));

        table1 =
            buildTable();

        table1ScrollPane = new JScrollPane(table1);
        table1ScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        table1ScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        table1ScrollPane.setVisible(consolidationDatesActivationCheckBox.isSelected());
        table1Panel.add(table1ScrollPane, BorderLayout.CENTER);

        final JPanel table2Panel = new JPanel(new BorderLayout());
        table2Panel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("taux_consolidation")));

        final TasseldoConsolidationDateModificationTableModel modificationTableModel =
            new TasseldoConsolidationDateModificationTableModel();

        table2 =
            new DynamicXTable(modificationTableModel);

        // Any change to the rates model refreshes the fill check and the graphics.
        table2.getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                notifyGraphicalPanel();
            }
        });

        // When the table reports a column update, widths are re-packed and the table is laid out,
        // revalidated and repainted, so added or removed columns show at once.
        table2.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener()
        {
            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent)
            {
                table2.packTable(0);
                table2.packAll();

                table2.doLayout();
                table2.revalidate();
                table2.repaint();
            }
        });

        table2ScrollPane = new JScrollPane(table2);
        table2ScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        table2ScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        table2ScrollPane.setVisible(consolidationDatesActivationCheckBox.isSelected());

        // Double cells use a formatter that is given the model. String cells, which are the row
        // headers, get a background taken from the soil layer at the same row.
        table2.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(modificationTableModel));

        table2.setDefaultRenderer(String.class, new TasseldoSoilColoredTableCellRenderer(new RentatixRenderer(0)));

        table2.setDefaultEditor(Double.class, new SmartCellEditor());

        table2Panel.add(table2ScrollPane, BorderLayout.CENTER);

        // The panel is created without a layout because BoxLayout needs a reference to the panel
        // it manages, so it can only be set after construction.
        final JPanel totalPanel = new JPanel(null);
        totalPanel.setLayout(new BoxLayout(totalPanel, BoxLayout.Y_AXIS));
        totalPanel.add(consolidationDatesActivationPanel);
        totalPanel.add(table1Panel);
        totalPanel.add(table2Panel);

        JPanel jpBoutons = new JPanel(new BorderLayout());
        table1Panel.add(jpBoutons, BorderLayout.SOUTH);

        pnlAjoutSupp1 = new ARMIEButtonsPanel(0);
        pnlAjoutSupp1.setTooltips(Resource.getLabel("ajoute_date"), Resource.getLabel("supprime_date"));
        jpBoutons.add(pnlAjoutSupp1, BorderLayout.EAST);
        pnlAjoutSupp1.addActionListener(ARMIEButtonsPanel.ARMIEButton.ADD_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                ( (Tasseldo) module ).addConsolidationDate(( (Tasseldo) module ).new ConsolidationDate());
                // The rates pane is revalidated here, while notifyGraphicalPanel handles the dates
                // table.
                table2ScrollPane.revalidate();

                notifyGraphicalPanel();
                repaint();
            }
        });
        pnlAjoutSupp1.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ROW, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Column 0 is not a date, and -1 means nothing is selected, so both cases do
                // nothing. Date columns map to index column minus one: if column 3 is selected,
                // the date at index 2 is removed.
                if (table1.getSelectedColumn() <= 0)
                {
                    return;
                }

                ( (Tasseldo) module ).removeConsolidationDate(( (Tasseldo) module ).getConsolidationDate(table1.getSelectedColumn() - 1 ));
                table2ScrollPane.revalidate();

                notifyGraphicalPanel();
                repaint();
            }
        });
        pnlAjoutSupp1.addActionListener(ARMIEButtonsPanel.ARMIEButton.DELETE_ALL_ROWS, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                ( (Tasseldo) module ).removeConsolidationDates();
                table2ScrollPane.revalidate();

                notifyGraphicalPanel();
                repaint();
            }
        });
        pnlAjoutSupp1.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                // Opens the advanced editor on whichever table is currently assigned to table1,
                // then repaints and refreshes.
                new AdvancedTableEditor(MainFrame.getMainFrame(), table1, TasseldoConsolidationDateDataPanel.this);
                repaint();
                notifyGraphicalPanel();
            }
        });
        pnlAjoutSupp1.setTable(table1, Resource.getLabel("table_dates"));
        // Buttons start enabled only when the feature is active, matching the check box state set
        // above.
        pnlAjoutSupp1.setEnabled(consolidationDatesActivationCheckBox.isSelected());


        // The same variable is reused for the rates table's button strip, which goes in the SOUTH
        // slot of the second titled panel.
        jpBoutons = new JPanel(new BorderLayout());
        table2Panel.add(jpBoutons, BorderLayout.SOUTH);

        pnlAjoutSupp2 = new ARMIEButtonsPanel(0, false, true, false, false);
        jpBoutons.add(pnlAjoutSupp2, BorderLayout.EAST);
        pnlAjoutSupp2.addActionListener(ARMIEButtonsPanel.ARMIEButton.MODIFY_TABLE, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                new AdvancedTableEditor(MainFrame.getMainFrame(), table2, TasseldoConsolidationDateDataPanel.this);
                repaint();
                notifyGraphicalPanel();
            }
        });
        pnlAjoutSupp2.setTable(table2, Resource.getLabel("table_taux_consolidation"));
        pnlAjoutSupp2.setEnabled(consolidationDatesActivationCheckBox.isSelected());

        final JPanel jpIntermediaire = new JPanel(new BorderLayout());
        jpIntermediaire.add(totalPanel, BorderLayout.CENTER);

        final JPanel jpGlobal = new JPanel(new BorderLayout());
        jpGlobal.add(jpIntermediaire, BorderLayout.CENTER);
        addCentralPanel(jpGlobal);
    }

    /**
     * Creates a dates table over a new creation model. Model changes trigger notifyGraphicalPanel,
     * and column updates re-pack and repaint. Visibility follows the check box, Double cells get
     * the formatter and the editor, and a minimum size is set.
     */
    private DynamicXTable buildTable()
    {
        TasseldoConsolidationDateCreationTableModel creationTableModel =
            new TasseldoConsolidationDateCreationTableModel();

        final DynamicXTable table =
            new DynamicXTable(creationTableModel);

        table.getModel().addTableModelListener(new TableModelListener()
        {
            public void tableChanged(TableModelEvent e)
            {
                notifyGraphicalPanel();
            }
        });

        table.addColumnsUpdateListener(new DynamicXTable.ColumnsUpdateListener()
        {
            public void columnsUpdated(DynamicXTable.ColumnsUpdateEvent columnsUpdateEvent)
            {
                table.packTable(0);
                table.packAll();

                table.doLayout();
                table.revalidate();
                table.repaint();
            }
        });

        // The check box must already reflect the module, because this is the only point where the
        // new table's visibility is set.
        table.setVisible(consolidationDatesActivationCheckBox.isSelected());

        table.setDefaultRenderer(Double.class, new ColumnedFormattedRenderer(creationTableModel));
        table.setDefaultRenderer(String.class, new RentatixRenderer(0));
        table.setDefaultEditor(Double.class, new SmartCellEditor());
        table.setMinimumSize(new Dimension(350, 50));

        return table;
    }

    public void clearSelections()
    {
    }

    /**
     * The bounds and axis logic below handles the global top view and the front views along X or Y
     * that this choice allows.
     */
    public GraphicalPanel.ViewChoiceType getViewChoiceType()
    {
        return GraphicalPanel.ViewChoiceType.GLOBAL_TOP_VIEW_OR_FRONT_VIEW_ALONG_X_OR_Y;
    }

    public GraphicalPanel.ViewType getDefaultViewType()
    {
        return GraphicalPanel.ViewType.GLOBAL_TOP_VIEW;
    }

    public GraphicalPanel.FrontViewingType getFrontViewingType()
    {
        return GraphicalPanel.FrontViewingType.REAL_SCALE;
    }

    /**
     * Builds a bounds box by joining the extents of loads and calculation points, each included
     * only if the filter selects its group. It then returns axis labels for the view: X/Y for top,
     * Y/Z for the X front view, and X/Z for any other view.
     */
    public CoordinateSystem.CoordinateSystemInfo getCoordinateSystemInfo(
        final GraphicalPanel.ViewType viewType,
        final Selector<RentatixObject> rentatixObjectFilter)
    {
        // Accumulator that each selected object's extent is joined into.
        final GraphicalBounds graphicalBounds = new GraphicalBounds(true);

        if (rentatixObjectFilter.shouldSelect(module.getLoadsGroup()))
        {
            // In top view each load adds the bounding box of its corner polygon.
            if (viewType == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW)
            {
                for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++)
                {
                    graphicalBounds.setAsUnionWith(new DoublePolygon(module.getLoad(i).getCorners()).getBounds2D());
                }
            }
            else if (viewType == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW)
            {
                for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++)
                {
                    final ChargeHorizontale chargeHorizontale = module.getLoad(i);

                    final Point2D[] corners = chargeHorizontale.getCorners();

                    // The starting extremes are replaced by the first corner's Y value. For
                    // corners at Y 2, 5 and 3, the result is minY 2 and maxY 5, which are joined
                    // with the load's Z coordinate given twice.
                    double minY = Integer.MAX_VALUE;
                    double maxY = Integer.MIN_VALUE;

                    for (Point2D point : corners)
                    {
                        if (point.getY() < minY)
                        {
                            minY = point.getY();
                        }

                        if (point.getY() > maxY)
                        {
                            maxY = point.getY();
                        }
                    }

                    graphicalBounds.setAsUnionWith(new GraphicalBounds(minY, maxY, chargeHorizontale.getCoordinates().getZ(), chargeHorizontale.getCoordinates().getZ()));
                }
            }
            else
            {
                // Any view other than top or X front uses the X extent of the corners with the
                // load's Z, mirroring the branch above.
                for (int i = 0; i < module.getLoadsGroup().getLoadsCount(); i++)
                {
                    final ChargeHorizontale chargeHorizontale = module.getLoad(i);

                    final Point2D[] corners = chargeHorizontale.getCorners();

                    double minX = Integer.MAX_VALUE;
                    double maxX = Integer.MIN_VALUE;

                    for (Point2D point : corners)
                    {
                        if (point.getX() < minX)
                        {
                            minX = point.getX();
                        }

                        if (point.getX() > maxX)
                        {
                            maxX = point.getX();
                        }
                    }

                    graphicalBounds.setAsUnionWith(new GraphicalBounds(minX, maxX, chargeHorizontale.getCoordinates().getZ(), chargeHorizontale.getCoordinates().getZ()));
                }
            }
        }

        if (rentatixObjectFilter.shouldSelect(module.getCalculationPoints()))
        {
            if (viewType == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW)
            {
                for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++)
                {
                    final CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);

                    // A zero-size rectangle at the point's coordinates makes the union include
                    // that point.
                    graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), calculationPoint.getY(), 0, 0));
                }
            }
            else if (viewType == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW)
            {
                for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++)
                {
                    final CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);

                    // With NO_MEAN_PLANE_CALCULATION each point keeps its own Z. Otherwise every
                    // point uses the Z of point 0, so all of them sit at one height. The loop body
                    // never runs when there are no points, so point 0 is only read when it exists.
                    final double z = Tasseldo.MODULE.getCalculationOutputType() == Tasseldo.CalculationOutputType.NO_MEAN_PLANE_CALCULATION ?
                        calculationPoint.getZ() : module.getCalculationPoints().getCalculationPoint(0).getZ();

                    graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getY(), z, 0, 0));
                }
            }
            else
            {
                for (int i = 0; i < module.getCalculationPoints().getCalculationPointsCount(); i++)
                {
                    final CalculationPoint calculationPoint = module.getCalculationPoints().getCalculationPoint(i);

                    final double z = Tasseldo.MODULE.getCalculationOutputType() == Tasseldo.CalculationOutputType.NO_MEAN_PLANE_CALCULATION ?
                        calculationPoint.getZ() : module.getCalculationPoints().getCalculationPoint(0).getZ();

                    graphicalBounds.setAsUnionWith(new Rectangle2D.Double(calculationPoint.getX(), z, 0, 0));
                }
            }
        }

        // Axis labels follow the same view split as the bounds branches above.
        if (viewType == GraphicalPanel.ViewType.GLOBAL_TOP_VIEW)
        {
            return new CoordinateSystem.CoordinateSystemInfo(
                CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                "X", "Y", graphicalBounds);
        }
        else if (viewType == GraphicalPanel.ViewType.GLOBAL_X_FRONT_VIEW)
        {
            return new CoordinateSystem.CoordinateSystemInfo(
                CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                "Y", "Z", graphicalBounds);
        }
        else
        {
            return new CoordinateSystem.CoordinateSystemInfo(
                CoordinateSystem.CoordinateSystemType.HORIZONTAL_AND_VERTICAL,
                CoordinateSystem.HorizontalCoordinateSystemType.INCREASING_AXIS, CoordinateSystem.VerticalCoordinateSystemType.INCREASING_AXIS,
                "X", "Z", graphicalBounds);
        }
    }

    /**
     * Every view uses the default local transform.
     */
    public GraphicalPanel.LocalTransformSpecification getLocalTransformSpecification(GraphicalPanel.ViewType viewType)
    {
        return GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION;
    }

    /**
     * setSelected on a check box does not fire its action listener, so this only syncs the box and
     * visibility from the module. It does not write the flag back or remove result files.
     */
    public void updateDataPanel()
    {
        consolidationDatesActivationCheckBox.setSelected(( (Tasseldo) module ).isConsolidationDatesActivated());

        table1.setVisible(consolidationDatesActivationCheckBox.isSelected());
        table1ScrollPane.setVisible(consolidationDatesActivationCheckBox.isSelected());
        table2ScrollPane.setVisible(consolidationDatesActivationCheckBox.isSelected());
    }

    public boolean isCorrectlyFilled()
    {
        // When the feature is off, the dates are not checked at all.
        if (!( (Tasseldo) module ).isConsolidationDatesActivated())
        {
            return true;
        }

        // Dates must be positive and strictly increasing. With dates 10, 30, 30, the third fails
        // because 30 is not greater than 30.
        for (int i = 0; i < ( (Tasseldo) module ).getConsolidationDatesCount(); i++)
        {
            if (( (Tasseldo) module ).getConsolidationDate(i).getDate() <= 0)
            {
                return false;
            }

            if (i > 0 && ( (Tasseldo) module ).getConsolidationDate(i).getDate() <= ( (Tasseldo) module ).getConsolidationDate(i - 1).getDate())
            {
                return false;
            }
        }

        // For each soil layer, the percentage at each date must lie in [0, 100] and must never
        // drop from one date to the next. With 20, 50, 40, the third value fails. Equal
        // consecutive values pass.
        for (int i = 0; i < ( (Tasseldo) module ).getTerrain().getSoilLayerCount(); i++)
        {
            final SoilLayer currentSoilLayer = ( (Tasseldo) module ).getTerrain().getSoilLayerAt(i);

            for (int j = 0; j < ( (Tasseldo) module ).getConsolidationDatesCount(); j++)
            {
                final Tasseldo.ConsolidationDate currentConsolidationDate =
                    ( (Tasseldo) module ).getConsolidationDate(j);

                final double currentConsolidationPercentage =
                    currentConsolidationDate.getConsolidationPercentage(currentSoilLayer);

                if (currentConsolidationPercentage < 0 || currentConsolidationPercentage > 100)
                {
                    return false;
                }

                if (j > 0)
                {
                    if (currentConsolidationPercentage <
                        ( (Tasseldo) module ).getConsolidationDate(j - 1).getConsolidationPercentage(currentSoilLayer))
                    {
                        return false;
                    }
                }
            }
        }

        return true;
    }

    public String getWhatIsNeededTooltip()
    {
        return Resource.getLabel("tip_tasseldo_onglet_consolidation_dates");
    }

    /**
     * Shared refresh path for all listeners. It revalidates and scrolls the dates table to its
     * first row, ignoring any exception from the scroll so that checkIf0k and the frame's graphics
     * update still run.
     */
    protected void notifyGraphicalPanel()
    {
        table1.revalidate();
        try { table1.scrollRowToVisible(0); } catch (Exception ignored) {}
        table1ScrollPane.revalidate();

        checkIf0k();
        MainFrame.getMainFrame().updateGraphics();
    }

    /**
     * Printing uses a Tasseldo print shot built on this panel.
     */
    public GraphicsPrintShot<Tasseldo> getGraphicsPrintShot()
    {
        return new TasseldoGraphicsPrintShot(this);
    }

    /**
     * Empty array: there are no extra classes the user can toggle here.
     */
    public Class<? extends RentatixObject>[] getDefaultShowableClasses()
    {
        return new Class[] { };
    }

    /**
     * The same two groups whose extents getCoordinateSystemInfo computes are shown by default.
     */
    public Class<? extends RentatixObject>[] getDefaultShownClasses()
    {
        return new Class[] { CalculationPointsGroup.class, ChargesHorizontalesGroupe.class };
    }

    private static class TasseldoSoilColoredTableCellRenderer extends ColoredTableCellRenderer
    {
        private TasseldoSoilColoredTableCellRenderer(final TableCellRenderer tableCellRenderer)
        {
            super(tableCellRenderer);
        }

        /**
         * The row index is used directly as a soil layer index on Tasseldo.MODULE, so rates table
         * rows must follow the terrain's layer order and must not exceed its layer count.
         */
        @Override
        protected Color getRowBackgroundColor(int row)
        {
            return Tasseldo.MODULE.getTerrain().getSoilLayerAt(row).getColor();
        }
    }
}
