/*
 * Shows one selected result quantity from the decoder as a table of preformatted strings;
 * setPhysicalQuantity switches the columns, tooltips, formatters and row count together.
 * prepareValues rebuilds two point lists from decoder series sorted by x: FLECHE and REACTION fill
 * both, MOMENT_X and EFFORT_TRANCHANT only the first. getValueAt reads points1 into columns 0 and
 * 1 and points2 into columns 2 and 3, formatting each through getFormatterFor with the column's
 * header. The row count is derived from decoder.getElementCount, not from the list sizes, and rows
 * past the end of a list show empty strings.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.TasplanSCIDecoder;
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

/** a read-only table model for the result, showing the values of the selected physical quantity */
public class TasplanResultTableModel extends ReadOnlyDirectTableModel implements DynamicDirectTableModel {
    
    /**
     * Source of every series; read again on each prepareValues and each getRowCount.
     */
    private final TasplanSCIDecoder decoder;
    /**
     * Current quantity, FLECHE until changed; every header, tooltip, formatter and row-count
     * choice branches on it.
     */
    private PhysicalQuantity physicalQuantity;
    /**
     * points1 backs columns 0 and 1, points2 columns 2 and 3; both are cleared and refilled by
     * prepareValues and kept sorted by ascending x.
     */
    private final ArrayList<Point2D> points1, points2;
    /**
     * Guards physicalQuantity and the point lists between setPhysicalQuantity and the table
     * readers.
     */
    private final Object lockObject = new Object();
    
    /**
     * Shared by every position column; getFormatterFor relies on this exact text to pick the
     * position formatter, so both X columns of a four-column view format alike.
     */
    private static final String X_HEADER = "X";
    private static final String X_TOOLTIP;
    
    private static final String[] FLECHE_TASSEMENT_HEADERS, FLECHE_TASSEMENT_TOOLTIPS,
    REACTION_HEADERS, REACTION_TOOLTIPS,
    MOMENT_X_HEADERS, MOMENT_X_TOOLTIPS,
    EFFORT_TRANCHANT_HEADERS, EFFORT_TRANCHANT_TOOLTIPS;
    
    static {
        X_TOOLTIP = Resource.getLabel("position_x");
        
        // Four-column views pair two series, each preceded by its own X column; the two-column
        // views below hold a single series.
        FLECHE_TASSEMENT_HEADERS = new String[] { X_HEADER, Resource.getLabel("fleche_titre"), X_HEADER, Resource.getLabel("tassement_titre") };
        FLECHE_TASSEMENT_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("fleche_position_x"), X_TOOLTIP, Resource.getLabel("tassement_position_x") };
        
        REACTION_HEADERS = new String[] { X_HEADER, Resource.getLabel("reaction_titre"), X_HEADER, Resource.getLabel("reaction_appuis_surfaciques_titre") };
        REACTION_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("reaction_position_x"), X_TOOLTIP, Resource.getLabel("reaction_appuis_surfaciques_position_x") };
        
        MOMENT_X_HEADERS = new String[] { X_HEADER, Resource.getLabel("moment_x_titre") };
        MOMENT_X_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("moment_x_position_x") };
        
        EFFORT_TRANCHANT_HEADERS = new String[] { X_HEADER, Resource.getLabel("effort_tranchant_titre") };
        EFFORT_TRANCHANT_TOOLTIPS = new String[] { X_TOOLTIP, Resource.getLabel("effort_tranchant_position_x") };
    }
    
    /** Creates a new instance of TasplanResultTableModel */
    public TasplanResultTableModel(TasplanSCIDecoder decoder) {
        this.decoder = decoder;
        this.physicalQuantity = PhysicalQuantity.FLECHE;
        this.points1 = new ArrayList<>();
        this.points2 = new ArrayList<>();
        
        // Fills the lists for the default FLECHE view before the table is first read.
        prepareValues();
    }
    
    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Checked first, so X columns use DECIMAL_FORMATTER_00 whatever the quantity; any other
        // column takes the formatter of the current quantity, scientific only for FLECHE.
        if (columnName.equals(X_HEADER)) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        else if (physicalQuantity == PhysicalQuantity.FLECHE) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        else if (physicalQuantity == PhysicalQuantity.REACTION) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        else if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            return GUIFactory.DECIMAL_FORMATTER_0;
        }
        // Reached only when physicalQuantity is none of the four known values.
        return null;
    }
    
    public void setPhysicalQuantity(PhysicalQuantity physicalQuantity) {
        // Quantity and lists change under one lock, so a reader holding lockObject never sees the
        // new quantity with the old points.
        synchronized (lockObject) {
            this.physicalQuantity = physicalQuantity;
            prepareValues();
        }
    }
    
    /**
     * Runs with this instance's monitor held and, when called from setPhysicalQuantity, lockObject
     * as well; the constructor calls it without lockObject.
     */
    private synchronized void prepareValues() {
        points1.clear();
        points2.clear();
        
        Comparator<Point2D> point2DComparator = new Comparator<Point2D>() {
            @Override
            public int compare(final Point2D o1, final Point2D o2) {
                // Math.signum turns the x difference into -1, 0 or 1 before the cast: 2.5 - 1.0 =
                // 1.5 gives 1, while casting 0.4 directly would give 0 and treat distinct x values
                // as equal.
                return (int) Math.signum(o1.getX() - o2.getX());
            }
        };
        
        // The four tests are independent ifs; a quantity matching none leaves both lists empty.
        if (physicalQuantity == PhysicalQuantity.FLECHE) {
            for (Map.Entry<Double, Double> entry : decoder.getFleches().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            // Sorting makes row r show the r-th smallest x, whatever order entryList returns.
            Collections.sort(points1, point2DComparator);
            
            for (Map.Entry<Double, Double> entry : decoder.getTassement().entryList()) {
                points2.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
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
        if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
            for (Map.Entry<Double, Double> entry : decoder.getMomentsX().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points1, point2DComparator);
        }
        if (physicalQuantity == PhysicalQuantity.EFFORT_TRANCHANT) {
            for (Map.Entry<Double, Double> entry : decoder.getEffortsTranchants().entryList()) {
                points1.add(new Point2D.Double(entry.getKey(), entry.getValue()));
            }
            Collections.sort(points1, point2DComparator);
        }
    }
    
    @Override
    public String[] getTooltips() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE) {
                return TasplanResultTableModel.FLECHE_TASSEMENT_TOOLTIPS;
            }
            else if (physicalQuantity == PhysicalQuantity.REACTION) {
                return TasplanResultTableModel.REACTION_TOOLTIPS;
            }
            else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                return TasplanResultTableModel.MOMENT_X_TOOLTIPS;
            }
            else {
                // The else branch also covers any value other than the three tested above, as in
                // getRowCount, getColumnCount and getColumnName.
                return TasplanResultTableModel.EFFORT_TRANCHANT_TOOLTIPS;
            }
        }
    }
    
    @Override
    public int getRowCount() {
        synchronized (lockObject) {
            // Rows per element: four for FLECHE and REACTION, three for the others; for example 5
            // elements give 20 rows in FLECHE and 15 in MOMENT_X, regardless of how many points
            // were loaded.
            if (physicalQuantity == PhysicalQuantity.FLECHE) {
                return decoder.getElementCount() * 4;
            }
            else if (physicalQuantity == PhysicalQuantity.REACTION) {
                return decoder.getElementCount() * 4;
            }
            else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                return decoder.getElementCount() * 3;
            }
            else {
                return decoder.getElementCount() * 3;
            }
        }
    }
    
    @Override
    public int getColumnCount() {
        synchronized (lockObject) {
            if (physicalQuantity == PhysicalQuantity.FLECHE) {
                return TasplanResultTableModel.FLECHE_TASSEMENT_HEADERS.length;
            }
            else if (physicalQuantity == PhysicalQuantity.REACTION) {
                return TasplanResultTableModel.REACTION_HEADERS.length;
            }
            else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                return TasplanResultTableModel.MOMENT_X_HEADERS.length;
            }
            else {
                return TasplanResultTableModel.EFFORT_TRANCHANT_HEADERS.length;
            }
        }
    }
    
    @Override
    public String getColumnName(int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex)) {
                if (physicalQuantity == PhysicalQuantity.FLECHE) {
                    return TasplanResultTableModel.FLECHE_TASSEMENT_HEADERS[columnIndex];
                }
                else if (physicalQuantity == PhysicalQuantity.REACTION) {
                    return TasplanResultTableModel.REACTION_HEADERS[columnIndex];
                }
                else if (physicalQuantity == PhysicalQuantity.MOMENT_X) {
                    return TasplanResultTableModel.MOMENT_X_HEADERS[columnIndex];
                }
                else {
                    return TasplanResultTableModel.EFFORT_TRANCHANT_HEADERS[columnIndex];
                }
            }
        }
        return null;
    }
    
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        synchronized (lockObject) {
            if (isValidColumnIndex(columnIndex)) {
                // Cells are returned already formatted, so every valid column reports String.
                return String.class;
            }
        }
        return null;
    }
    
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        synchronized (lockObject) {
            if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
                if (columnIndex == 0) {
                    try {
                        // Column 0's header is X, so the position formatter applies; a row past
                        // the end of points1 gives "" through the caught
                        // IndexOutOfBoundsException, and a ParseException from the formatter gives
                        // "#".
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(points1.get(rowIndex).getX());
                    }
                    catch (ParseException e) {
                        return "#";
                    }
                    catch (IndexOutOfBoundsException e) {
                        return "";
                    }
                }
                else if (columnIndex == 1) {
                    try {
                        Point2D point = points1.get(rowIndex);
                        // In the FLECHE view an exact 0.0 is shown blank instead of formatted;
                        // other quantities display their zeros.
                        if (point.getY() == 0.0 && physicalQuantity == PhysicalQuantity.FLECHE) { // if flechecase
                            return "";
                        }
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                    }
                    catch (ParseException e) {
                        return "#";
                    }
                    catch (IndexOutOfBoundsException e) {
                        return "";
                    }
                }
                else if (columnIndex == 2) {
                    try {
                        // points2 is empty in the MOMENT_X and EFFORT_TRANCHANT views, which have
                        // only two headers; in the others, rows past the end of points2 show "".
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(points2.get(rowIndex).getX());
                    }
                    catch (ParseException e) {
                        return "#";
                    }
                    catch (IndexOutOfBoundsException e) {
                        return "";
                    }
                }
                else if (columnIndex == 3) {
                    try {
                        Point2D point = points2.get(rowIndex);
                        // Same blank-zero rule as column 1, applied here to the tassement series
                        // of the FLECHE view.
                        if (point.getY() == 0.0 && physicalQuantity == PhysicalQuantity.FLECHE) { // if flechecase
                            return "";
                        }
                        return getFormatterFor(getColumnName(columnIndex)).valueToString(point.getY());
                    }
                    catch (ParseException e) {
                        return "#";
                    }
                    catch (IndexOutOfBoundsException e) {
                        return "";
                    }
                }
            }
        }
        // Invalid row or column indices return null.
        return null;
    }
    
    @Override
    public String getStringForRow(int rowIndex) {
        // Rows have no text summary.
        return "";
    }
    
}
