/*
 * Shows decoded calculation results as a read-only table: for each calculation point, one row per
 * depth with its vertical stress and settlements. The constructor turns the A01 decoder's
 * per-point result sizes into starting row offsets. getLocation uses those offsets to turn a flat
 * row index into a point index and a position inside that point's arrays. Column 0 names the point
 * and, when the A03 decoder knows it, its X, Y and Z coordinates; each other column reads one
 * element from the matching A01 array. The last column is hidden for the ELASTIC_3D_1D calculation
 * type.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.A01Decoder;
import com.rentatix.file.A03Decoder;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import java.text.ParseException;

import javax.swing.text.NumberFormatter;

/**
 * Présente les résultats de calcul (contraintes verticales et tassements pour chaque point de calcul)
 */

public class TasseldoConstraintAndSettlementResultTableModel extends
        ReadOnlyDirectTableModel
{

    private final A01Decoder decoder;
    private final A03Decoder calculationPointDecoder;
    /**
     * firstIndices[i] is the first table row of point i, so sizes 3, 5 and 2 give {0, 3, 8}.
     */
    private final int[] firstIndices;

    private static final String[] HEADERS =
    { Resource.getLabel("numero_point_calcul"),
            Resource.getLabel("cote_tasseldo_result_symbole"),
            Resource.getLabel("sigma_z_symbole"),
            Resource.getLabel("tassement_1d_symbole"),
            Resource.getLabel("tassement_3d_symbole"),
            Resource.getLabel("tassement_oedometrique_symbole") };

    private static final String[] TOOLTIPS =
    { null, Resource.getLabel("tip_cote_symbole"),
            Resource.getLabel("tip_sigma_z_symbole"),
            Resource.getLabel("tip_tassement_1d_symbole"),
            Resource.getLabel("tip_tassement_3d_symbole"),
            Resource.getLabel("tip_tassement_oedometrique_symbole") };

    public TasseldoConstraintAndSettlementResultTableModel(A01Decoder decoder, A03Decoder calculationPointDecoder)
    {
        super();
        this.decoder = decoder;
        this.calculationPointDecoder = calculationPointDecoder;
        // One entry per calculation point result, filled with running sums of the result sizes.
        // They are computed only here, at construction.
        firstIndices = new int[decoder.getCalculationPointResultsCount()];
        int count = 0;
        for (int i = 0; i < firstIndices.length; i++)
        {
            firstIndices[i] = count;
            count += decoder.getCalculationPointResult(i).getSize();
        }
    }

    //
    // Implémentation des méthodes de DynamicDirectTableModel ==================
    //

    public NumberFormatter getFormatterFor(String columnName)
    {
        // The formatter is chosen by comparing the column's header text. Elevation and stress get
        // two decimals, the three settlement columns get scientific notation, and column 0 or any
        // unknown name gets null.
        if (columnName.equals(HEADERS[1]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[2]))
        {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        if (columnName.equals(HEADERS[3]))
        {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[4]))
        {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        if (columnName.equals(HEADERS[5]))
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
        // The row count comes from the decoder's line count, not from the sum of the point sizes.
        return decoder.getLinesNumber();
    }

    @Override
    public int getColumnCount()
    {
        if (Tasseldo.MODULE.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D)
        {
            // Drops the last header, the oedometric settlement column, so column 5 is neither
            // counted nor valid for this calculation type.
            return HEADERS.length - 1;
        }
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

    /**
     * Returns {point index, row within that point}. Scanning backward from the last point finds
     * the largest start not above rowIndex: with starts {0, 3, 8}, row 9 gives {2, 1} and row 3
     * gives {1, 0}.
     */
    private int[] getLocation(int rowIndex)
    {
        int foundCalculationPointResultIndex = -1;
        for (int i = firstIndices.length - 1; i >= 0; i--)
        {
            if (firstIndices[i] <= rowIndex)
            {
                foundCalculationPointResultIndex = i;
                break;
            }
        }
        // Reached only when no start is at or below rowIndex; since the first start is 0, that
        // means there are no point results.
        if (foundCalculationPointResultIndex == -1)
        {
            return new int[] { -1, -1 };
        }
        return new int[] { foundCalculationPointResultIndex,
                rowIndex - firstIndices[foundCalculationPointResultIndex] };
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            int[] location = getLocation(rowIndex);
            if (columnIndex == 0)
            {
                A03Decoder.CalculationPointResult calculationPoint = calculationPointDecoder
                        .getCalculationPointWithNumber(location[0] + 1);
                if (calculationPoint != null)
                {
                    try
                    {
                        return (location[0] + 1) + " ("
                                + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getX())
                                + ";"
                                + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getY())
                                + ";"
                                + GUIFactory.DECIMAL_FORMATTER_00.valueToString(calculationPoint.getZ()) + ")";
                    } catch (ParseException e)
                    {
                        // If formatting fails, the point number is kept and each coordinate is
                        // shown as "#".
                        return (location[0] + 1) + " (#;#;#)";
                    }
                }
                else
                {
                    // A point unknown to the coordinate decoder shows its number alone.
                    return "" + (location[0] + 1);
                }
            }
            else
            {
                A01Decoder.CalculationPointResult calculationPointResult = this.decoder.getCalculationPointResult(location[0]);
                try
                {
                    if (columnIndex == 1)
                    {
                        // location[1] indexes the same position in every array of the point, so
                        // all columns of a row describe one depth.
                        return calculationPointResult.getZCotations()[location[1]];
                    }
                    if (columnIndex == 2)
                    {
                        return calculationPointResult.getSigZ()[location[1]];
                    }
                    if (columnIndex == 3)
                    {
                        return calculationPointResult.getT1DZ()[location[1]];
                    }
                    if (columnIndex == 4)
                    {
                        return calculationPointResult.getT3DZ()[location[1]];
                    }
                    if (columnIndex == 5)
                    {
                        return calculationPointResult.getTOedoZ()[location[1]];
                    }
                    else
                    {
                        return null;
                    }
                } catch (IndexOutOfBoundsException e)
                {
                    // When location[1] is past the end of an array, this prints the row, the
                    // column and the point's elevation array length to standard output, and the
                    // cell shows -99.0.
                    System.out.println("bug BSI " + rowIndex + " " + columnIndex + " "
                            + calculationPointResult.getZCotations().length);
                    return -99.0;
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
