/*
 * Turns the decoder's result maps into point lists sorted by x and shows them as a read-only grid
 * of formatted strings. The grid's layout follows the selected physical quantity. The constructor
 * and setPhysicalQuantity both call prepareValues, which clears and refills points1 and points2
 * from the decoder maps that belong to the current quantity. Every read method then takes its
 * headers, tooltips, row count and formatter from that same quantity. points1 feeds columns 0 and
 * 1 and points2 feeds columns 2 and 3, except under MOMENT_R, where column 2 shows a value from
 * points2. The methods that read or change the quantity hold lockObject.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasdisqSCIDecoder;
import com.rentatix.gui.resultpanel.PhysicalQuantity;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DynamicDirectTableModel;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.awt.geom.Point2D;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Map;

import javax.swing.text.NumberFormatter;

/**
 * This class is a model for tables used to display Tasdisq results.
 * The displayed columns depend on the selected physical quantity.
 */
public class TasdisqResultTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {

    /**
     * Held by setPhysicalQuantity and by the table read methods, so that changing the quantity and
     * reading a cell do not interleave.
     */
    private final Object lockObject = new Object();
    /**
     * Decides which decoder maps are loaded and which headers, tooltips, row count and formatters
     * apply; it starts as FLECHE.
     */
    private PhysicalQuantity physicalQuantity;
    /**
     * Each list holds (x, value) pairs sorted by ascending x; points2 stays empty under
     * EFFORT_TRANCHANT.
     */
    private final ArrayList<Point2D> points1, points2;
    private final TasdisqSCIDecoder decoder;

    /**
     * Every position column uses this header, and getFormatterFor matches it by name, so positions
     * get DECIMAL_FORMATTER_00 whatever the quantity.
     */
    private static final String X_HEADER = "X";
    private static final String X_TOOLTIP = Resource.getLabel("position_x");
    /**
     * The header and tooltip arrays are parallel: entry i of a header array and entry i of its
     * tooltip array describe the same column, and the header array's length is the column count.
     */
    private static final String[] FLECHE_TASSEMENT_HEADERS = new String[]{
            X_HEADER, Resource.getLabel("fleche_titre"),
            X_HEADER, Resource.getLabel("tassement_titre")
    };
    private static final String[] FLECHE_TASSEMENT_TOOLTIPS = new String[]{
            X_TOOLTIP, Resource.getLabel("fleche_position_x"),
            X_TOOLTIP, Resource.getLabel("tassement_position_x")
    };
    private static final String[] REACTION_HEADERS = new String[]{
            X_HEADER, Resource.getLabel("reaction_titre"),
            X_HEADER, Resource.getLabel("reaction_appuis_surfaciques_titre")
    };
    private static final String[] REACTION_TOOLTIPS = new String[]{
            X_TOOLTIP, Resource.getLabel("reaction_position_x"),
            X_TOOLTIP, Resource.getLabel("reaction_appuis_surfaciques_position_x")
    };
    /**
     * Has only three columns, an X column followed by the radial and tangential moment values, so
     * under MOMENT_R getValueAt reads a y value for column 2.
     */
    private static final String[] MOMENT_R_MOMENT_T_HEADERS = new String[]{
            X_HEADER, Resource.getLabel("moment_r_titre"), Resource.getLabel("moment_t_titre")
    };
    private static final String[] MOMENT_R_MOMENT_T_TOOLTIPS = new String[]{
            X_TOOLTIP,
            Resource.getLabel("moment_r_position_x"),
            Resource.getLabel("moment_t_position_x")
    };
    private static final String[] EFFORT_TRANCHANT_HEADERS = new String[]{
            X_HEADER, Resource.getLabel("effort_tranchant_titre")
    };
    private static final String[] EFFORT_TRANCHANT_TOOLTIPS = new String[]{
            X_TOOLTIP, Resource.getLabel("effort_tranchant_position_x")
    };


    /**
     * Starts on FLECHE and fills the point lists at once, so the decoder must already hold its
     * results when the model is built.
     */
    public TasdisqResultTableModel(TasdisqSCIDecoder decoder) {
        this.decoder = decoder;
        physicalQuantity = PhysicalQuantity.FLECHE;
        points1 = new ArrayList<Point2D>();
        points2 = new ArrayList<Point2D>();
        prepareValues();
    }


    /**
     * Chooses by header first, then by quantity. Any column titled X gets DECIMAL_FORMATTER_00,
     * other columns get the scientific formatter under FLECHE and DECIMAL_FORMATTER_0 under
     * REACTION, MOMENT_R or EFFORT_TRANCHANT, and any other quantity gets null.
     */
    public NumberFormatter getFormatterFor(String columnName) {
        if (columnName.equals(X_HEADER)) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if (physicalQuantity == PhysicalQuantity.FLECHE) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if (physicalQuantity == PhysicalQuantity.REACTION) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        } else if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        return null;
    }


    /**
     * Changes the quantity and rebuilds the point lists under the same lock, so no reader holding
     * lockObject sees the new quantity together with the old points.
     */
    public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
        synchronized (lockObject) {
            this.physicalQuantity = physicalQuantity;
            prepareValues();
        }
    }


    /**
     * Rebuilds both lists from the decoder maps of the current quantity. FLECHE loads deflection
     * into points1 and settlement into points2, REACTION and MOMENT_R each load their two maps the
     * same way, and EFFORT_TRANCHANT loads only points1. Both lists are cleared first so that
     * points from the previous quantity never remain.
     */
    private synchronized void prepareValues() {
        points1.clear();
        points2.clear();
        // Orders points by x alone, using the sign of the difference: for x values 1.5 and 2.0,
        // signum(-0.5) gives -1, so 1.5 sorts first. Equal x values give 0, and Collections.sort,
        // being stable, keeps them in map order.
        Comparator<Point2D> point2DComparator = new Comparator<Point2D>() {

            public int compare(Point2D o1, Point2D o2) {
                return (int) Math.signum(o1.getX() - o2.getX());
            }
        };
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            for (Map.Entry<Double, Double> entry : decoder.getFleches().entryList())
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            Collections.sort(points1, point2DComparator);

            for (Map.Entry<Double, Double> entry : decoder.getTassement().entryList())
                points2.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            Collections.sort(points2, point2DComparator);
        }
        if (physicalQuantity == PhysicalQuantity.REACTION) {
            for (Map.Entry<Double, Double> entry : decoder.getReactionMassifElastique().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points1, point2DComparator);
            for (Map.Entry<Double, Double> entry : decoder.getReactionAppuisSurfaciques().entryList()) {
                points2.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points2, point2DComparator);
        }
        if (physicalQuantity == PhysicalQuantity.MOMENT_R) {
            for (Map.Entry<Double, Double> entry : decoder.getMomentsRadiaux().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points1, point2DComparator);
            for (Map.Entry<Double, Double> entry : decoder.getMomentsTangentiels().entryList()) {
                points2.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points2, point2DComparator);
        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            for (Map.Entry<Double, Double> entry : decoder.getEffortsTranchants().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));

            }
            Collections.sort(points1, point2DComparator);
        }

    }


    /**
     * Any quantity other than the first three, EFFORT_TRANCHANT included, falls to the last
     * branch; getColumnCount and getColumnName fall back the same way.
     */
    public String[] getTooltips() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE)
                return FLECHE_TASSEMENT_TOOLTIPS;
            else if (physicalQuantity == PhysicalQuantity.REACTION)
                return REACTION_TOOLTIPS;
            else if (physicalQuantity == PhysicalQuantity.MOMENT_R)
                return MOMENT_R_MOMENT_T_TOOLTIPS;
            else
                return EFFORT_TRANCHANT_TOOLTIPS;

        }
    }


    /**
     * The row count is a multiple of the decoder's element count, not the size of the lists: 4 for
     * FLECHE and REACTION, 2 for MOMENT_R and 3 otherwise. With 10 elements under FLECHE the table
     * has 40 rows, and if only 25 points were decoded, rows 25 to 39 show empty cells, because
     * getValueAt turns the out-of-range list access into "".
     */
    public int getRowCount() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE)
                return 4 * decoder.getElementCount();

            else if (physicalQuantity == PhysicalQuantity.REACTION)
                return 4 * decoder.getElementCount();

            else if (physicalQuantity == PhysicalQuantity.MOMENT_R)
                return 2 * decoder.getElementCount();

            else
                return 3 * decoder.getElementCount();

        }
    }


    public int getColumnCount() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE)
                return FLECHE_TASSEMENT_HEADERS.length;

            else if (physicalQuantity == PhysicalQuantity.REACTION)
                return REACTION_HEADERS.length;

            else if (physicalQuantity == PhysicalQuantity.MOMENT_R)
                return MOMENT_R_MOMENT_T_HEADERS.length;

            else
                return EFFORT_TRANCHANT_HEADERS.length;

        }
    }


    public String getColumnName(int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex)) {
                if (physicalQuantity == PhysicalQuantity.FLECHE)
                    return FLECHE_TASSEMENT_HEADERS[columnIndex];

                else if (physicalQuantity == PhysicalQuantity.REACTION)
                    return REACTION_HEADERS[columnIndex];

                else if (physicalQuantity == PhysicalQuantity.MOMENT_R)
                    return MOMENT_R_MOMENT_T_HEADERS[columnIndex];

                else
                    return EFFORT_TRANCHANT_HEADERS[columnIndex];


            } else
                return null;
        }
    }


    /**
     * Every column reports String because getValueAt returns text that is already formatted, not
     * raw numbers.
     */
    public Class<?> getColumnClass(int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex))
                return String.class;
            else
                return null;
        }
    }

    /**
     * Formats each value with the formatter that getFormatterFor gives for the column's header, so
     * X columns and value columns get different formats. A ParseException from the formatter
     * yields "#", an index past the end of a point list yields "", and an invalid row or column
     * yields null.
     */
    public Object getValueAt(int rowIndex, int columnIndex) {
        synchronized (lockObject) {
            if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
                Point2D point;
                if (columnIndex == 0) {
                    try {
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(points1.get(rowIndex).getX());
                    } catch (ParseException e) {
                        return "#";
                    } catch (IndexOutOfBoundsException e) {
                        return "";
                    }

                } else if (columnIndex == 1) {
                    try {
                        point = points1.get(rowIndex);
                        // Under FLECHE a deflection of exactly 0.0 shows as a blank cell, while
                        // the other quantities print zeros.
                        if (point.getY() == 0.0 && physicalQuantity == PhysicalQuantity.FLECHE) {
                            return "";
                        } else {
                            return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                        }
                    } catch (ParseException e) {
                        return "#";
                    } catch (IndexOutOfBoundsException e) {
                        return "";
                    }

                } else if (columnIndex == 2) {
                    try {
                        point = points2.get(rowIndex);
                        // Under MOMENT_R, column 2 holds the tangential moment, so it prints the y
                        // value; in the four-column layouts it prints the x position of the second
                        // series.
                        if (physicalQuantity == PhysicalQuantity.MOMENT_R)
                            return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                        else
                            return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getX());
                    } catch (ParseException e) {
                        return "#";
                    } catch (IndexOutOfBoundsException e) {
                        return "";
                    }

                } else if (columnIndex == 3) {
                    try {
                        point = points2.get(rowIndex);
                        // Applies the same blank-for-zero rule as column 1, here to the settlement
                        // series.
                        if (point.getY() == 0.0 && physicalQuantity == PhysicalQuantity.FLECHE)
                            return "";
                        else
                            return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                    } catch (ParseException e) {
                        return "#";
                    } catch (IndexOutOfBoundsException e) {
                        return "";
                    }

                } else
                    return null;

            } else
                return null;
        }
    }

    /**
     * Returns an empty string for every row.
     */
    public String getStringForRow(int rowIndex) {
        return "";
    }

}
