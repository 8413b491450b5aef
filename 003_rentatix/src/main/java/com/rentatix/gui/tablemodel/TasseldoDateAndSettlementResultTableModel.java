/*
 * Shows oedometric settlement over time as a read-only table with one row per pair of calculation
 * point and calculation date. Rows are laid out point by point in blocks as long as the date count
 * of the first A02 result. Dividing the row index by that count gives the point, and the remainder
 * gives the date within it. Column 0 names the point, with coordinates from the A03 decoder when
 * known; columns 1 and 2 read the date and the settlement at that date.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.A02Decoder;
import com.rentatix.file.A03Decoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Présente les résultats de calcul (tassements œdométriques pour chaque date de calcul)
 */

public class TasseldoDateAndSettlementResultTableModel extends
        ReadOnlyDirectTableModel
{

    private final A02Decoder decoder;
    private final A03Decoder calculationPointDecoder;

    private static final String[] HEADERS =
    { Resource.getLabel("numero_point_calcul"),
            Resource.getLabel("date_tasseldo_symbole"),
            Resource.getLabel("tassement_oedometrique_date_symbole") };

    private static final String[] TOOLTIPS =
    { null, Resource.getLabel("tip_date_tasseldo_symbole"),
            Resource.getLabel("tip_tassement_oedometrique_date_symbole") };

    public TasseldoDateAndSettlementResultTableModel(A02Decoder decoder, A03Decoder calculationPointDecoder)
    {
        super();
        this.decoder = decoder;
        this.calculationPointDecoder = calculationPointDecoder;
    }

    //
    // Implémentation des méthodes de DynamicDirectTableModel ==================
    //

    public NumberFormatter getFormatterFor(String columnName)
    {
        // Only the settlement column gets a formatter, in scientific notation; the point and date
        // columns get null.
        if (columnName.equals(HEADERS[2]))
        {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return null;
    }

    public String[] getTooltips()
    {
        return TOOLTIPS;
    }

    //
    // Implémentation des méthodes de l'interface TableModel ===================
    //

    public int getRowCount()
    {
        // The row count is the decoder's line count, while getValueAt maps rows as equal blocks
        // per point.
        return decoder.getLinesNumber();
    }

    @Override
    public int getColumnCount()
    {
        return HEADERS.length;
    }

    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            return HEADERS[columnIndex];
        }
        else
        {
            return null;
        }
    }

    public Class<?> getColumnClass(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            if (columnIndex < 1)
            {
                return String.class;
            }
            else
            {
                return Double.class;
            }

        }
        else
        {
            return null;
        }
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            // Every point's block length is taken from result 0, so every point is read as having
            // as many dates as the first one.
            int dateCount = this.decoder.getCalculationPointResult(0).getSize();
            if (columnIndex == 0)
            {
                // With 4 dates per point, row 9 gives 9 / 4 + 1 = point 3, and 9 % 4 = 1 selects
                // that point's second date.
                int calculationPointNumber = rowIndex / dateCount + 1;
                A03Decoder.CalculationPointResult calculationPoint = calculationPointDecoder
                        .getCalculationPointWithNumber(calculationPointNumber);
                if (calculationPoint != null)
                {
                    try
                    {
                        return calculationPointNumber + " ("
                                + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getX())
                                + ";"
                                + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getY())
                                + ";"
                                + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getZ()) + ")";
                    } catch (ParseException e)
                    {
                        // If formatting fails, the number is kept and each coordinate is shown as
                        // "#".
                        return calculationPointNumber + " (#;#;#)";
                    }
                }
                else
                {
                    return "" + calculationPointNumber;
                }
            }
            else
            {
                if (columnIndex == 1)
                {
                    // The quotient picks the point result, 0-based here so with no + 1, and the
                    // remainder picks the date.
                    return this.decoder.getCalculationPointResult(rowIndex / dateCount).getDates()[rowIndex
                            % dateCount];
                }
                else
                {
                    if (columnIndex == 2)
                    {
                        // Uses the same position in the settlement array as in the dates array, so
                        // each row pairs a date with its settlement.
                        return this.decoder.getCalculationPointResult(rowIndex / dateCount).getTOedoDates()[rowIndex
                                % dateCount];
                    }
                    else
                    {
                        return null;
                    }
                }
            }
        }
        else
        {
            return null;
        }
    }

    //
    // Implémentation des méthodes de DirectTableModel =========================
    //

    @Override
    public String getStringForRow(int rowIndex)
    {
        // Empty text for every row.
        return "";
    }
}
