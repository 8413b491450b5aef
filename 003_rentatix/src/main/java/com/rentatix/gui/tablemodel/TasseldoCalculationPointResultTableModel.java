/*
 * Shows one read-only row for each calculation point result that decoder reports. Its single
 * column labels each row with its 1-based point number and, when calculationPointDecoder knows a
 * point with that number, that point's x;y;z coordinates. The two decoders have separate roles:
 * decoder decides how many rows there are. calculationPointDecoder supplies the coordinates,
 * matched by point number rather than by list position.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.A03Decoder;
import com.rentatix.file.AbstractADecoder;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.text.ParseException;

import javax.swing.text.NumberFormatter;

public class TasseldoCalculationPointResultTableModel extends ReadOnlyDirectTableModel
{
    /**
     * Source of the row count only.
     */
    private final AbstractADecoder decoder;
    /**
     * Looked up by point number to add coordinates to each row label.
     */
    private final A03Decoder calculationPointDecoder;

    private static final String[] HEADERS =
            {
                    Resource.getLabel("numero_symbole")
            };

    private static final String[] TOOLTIPS =
            {
                    Resource.getLabel("tip_numero_point_calcul_symbole")
            };

    public TasseldoCalculationPointResultTableModel(AbstractADecoder decoder, A03Decoder calculationPointDecoder)
    {
        this.decoder = decoder;
        this.calculationPointDecoder = calculationPointDecoder;
    }

    @Override
    public NumberFormatter getFormatterFor(String columnName)
    {
        // No column has a formatter, since the label is already built as text in getValueAt.
        return null;
    }

    @Override
    public String[] getTooltips()
    {
        return TOOLTIPS;
    }

    @Override
    public int getRowCount()
    {
        return decoder.getCalculationPointResultsCount();
    }

    @Override
    public int getColumnCount()
    {
        return HEADERS.length;
    }

    @Override
    public String getColumnName(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            return HEADERS[columnIndex];
        }
        return null;
    }

    @Override
    public Class<?> getColumnClass(int columnIndex)
    {
        if (isValidColumnIndex(columnIndex))
        {
            return String.class;
        }
        return null;
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if (columnIndex == 0)
            {
                // Row index 0 is point number 1, so for example row 4 asks the decoder for point
                // 5.
                int calculationPointNumber = rowIndex + 1;
                A03Decoder.CalculationPointResult calculationPoint =
                        calculationPointDecoder.getCalculationPointWithNumber(calculationPointNumber);
                if (calculationPoint != null)
                {
                    try
                    {
                        // All three coordinates go through the same formatter. Point 5 therefore
                        // shows as "5 (" followed by formatted x, y and z separated by semicolons,
                        // then ")".
                        return calculationPointNumber + " (" +
                                GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getX()) + ";" +
                                GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getY()) + ";" +
                                GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getZ()) + ")";
                    }
                    catch (ParseException e)
                    {
                        // If formatting throws, the number is kept and each coordinate is shown as
                        // #.
                        return calculationPointNumber + " (#;#;#)";
                    }
                }
                // When no point has that number, the label is just the bare number.
                return "" + calculationPointNumber;
            }
        }
        return null;
    }

    @Override
    public String getStringForRow(int rowIndex)
    {
        // Rows have no text form here, so every row yields an empty string.
        return "";
    }
}
