/*
 * Adapts the results held by a FondsupSCIDecoder into a read-only Swing table whose layout depends
 * on the global Fondsup module settings. Every query re-reads the regulatory framework, and
 * outside F62 the pressiometric flag, so the row source, column set, names, classes, tooltips and
 * formatters switch together with no mode stored in this model. Under F62 the rows come from
 * getLoadsCount and getLoad and there are five columns. Otherwise the rows come from
 * getLoadsCount2 and getLoad2, with eleven columns in pressiometric mode or ten without the
 * trailing settlement column.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.file.FondsupSCIDecoder;
import com.rentatix.metier.module.Fondsup;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.ReadOnlyDirectTableModel;

import javax.swing.text.NumberFormatter;

public class FondsupLoadResultTableModel extends ReadOnlyDirectTableModel
{
    /**
     * F62 layout: index 0 is the load number and indexes 1 to 4 are filled by getValueAt from
     * getQref, getQelu, getQels and getSs. Each tooltip array must match its header array in order
     * and length, since getTooltips returns it whole. The labels are resolved once, when the class
     * loads.
     */
    private static final String[] HEADERS = { Resource.getLabel("numero_cas_charge_fondsup"),
                                              Resource.getLabel("contrainte_reference_sous_semelle"),
                                              Resource.getLabel("contrainte_admissible_elu"),
                                              Resource.getLabel("contrainte_admissible_els"),
                                              Resource.getLabel("tassement_sous_qref") };
    private static final String[] TOOLTIPS = { Resource.getLabel("tip_numero_cas_charge_fondsup"),
                                               Resource.getLabel("tip_contrainte_reference_sous_semelle"),
                                               Resource.getLabel("tip_contrainte_admissible_elu"),
                                               Resource.getLabel("tip_contrainte_admissible_els"),
                                               Resource.getLabel("tip_tassement_sous_qref") };

    /**
     * Pressiometric EC7 layout of eleven columns. Indexes 8 and 9 receive the ok/invalid text from
     * getValueAt and index 10 receives the settlement text.
     */
    private static final String[] HEADERS_EC7 = { Resource.getLabel("numero_cas_charge_fondsup"),
                                                  Resource.getLabel("combinaison_fondsup_ec7"),
                                                  Resource.getLabel("qvd_fondsup_ec7"),
                                                  Resource.getLabel("deltad_fondsup_ec7"),
                                                  Resource.getLabel("ebd_fondsup_ec7"),
                                                  Resource.getLabel("eld_fondsup_ec7"),
                                                  Resource.getLabel("rvd_fondsup_ec7"),
                                                  Resource.getLabel("r0_fondsup_ec7"),
                                                  Resource.getLabel("poinconement_fondsup_ec7"),
                                                  Resource.getLabel("renversement_fondsup_ec7"),
                                                  Resource.getLabel("tassement_fondsup_ec7") };

    private static final String[] TOOLTIPS_EC7 = { Resource.getLabel("tip_numero_cas_charge_fondsup"),
                                                   Resource.getLabel("tip_combinaison_fondsup_ec7"),
                                                   Resource.getLabel("tip_qvd_fondsup_ec7"),
                                                   Resource.getLabel("tip_deltad_fondsup_ec7"),
                                                   Resource.getLabel("tip_ebd_fondsup_ec7"),
                                                   Resource.getLabel("tip_eld_fondsup_ec7"),
                                                   Resource.getLabel("tip_rvd_fondsup_ec7"),
                                                   Resource.getLabel("tip_r0_fondsup_ec7"),
                                                   Resource.getLabel("tip_poinconement_fondsup_ec7"),
                                                   Resource.getLabel("tip_renversement_fondsup_ec7"),
                                                   Resource.getLabel("tip_tassement_fondsup_ec7") };

    /**
     * Same as HEADERS_EC7 without the settlement column, so its ten labels equal the first ten of
     * HEADERS_EC7. getFormatterFor relies on this when it compares names only against HEADERS_EC7.
     */
    private static final String[] HEADERS_EC7_PENETRO = { Resource.getLabel("numero_cas_charge_fondsup"),
                                                          Resource.getLabel("combinaison_fondsup_ec7"),
                                                          Resource.getLabel("qvd_fondsup_ec7"),
                                                          Resource.getLabel("deltad_fondsup_ec7"),
                                                          Resource.getLabel("ebd_fondsup_ec7"),
                                                          Resource.getLabel("eld_fondsup_ec7"),
                                                          Resource.getLabel("rvd_fondsup_ec7"),
                                                          Resource.getLabel("r0_fondsup_ec7"),
                                                          Resource.getLabel("poinconement_fondsup_ec7"),
                                                          Resource.getLabel("renversement_fondsup_ec7") };

    private static final String[] TOOLTIPS_EC7_PENETRO = { Resource.getLabel("tip_numero_cas_charge_fondsup"),
                                                           Resource.getLabel("tip_combinaison_fondsup_ec7"),
                                                           Resource.getLabel("tip_qvd_fondsup_ec7"),
                                                           Resource.getLabel("tip_deltad_fondsup_ec7"),
                                                           Resource.getLabel("tip_ebd_fondsup_ec7"),
                                                           Resource.getLabel("tip_eld_fondsup_ec7"),
                                                           Resource.getLabel("tip_rvd_fondsup_ec7"),
                                                           Resource.getLabel("tip_r0_fondsup_ec7"),
                                                           Resource.getLabel("tip_poinconement_fondsup_ec7"),
                                                           Resource.getLabel("tip_renversement_fondsup_ec7") };

    /**
     * Source of every row, queried on each call, so the table shows whatever the decoder holds
     * when it is read. It is stored without a null check, so a null decoder fails only once rows
     * are counted or read.
     */
    private final FondsupSCIDecoder decoder;

    public FondsupLoadResultTableModel(FondsupSCIDecoder decoder)
    {
        this.decoder = decoder;
    }

    /**
     * Matches on the header label rather than the index. Under F62 the four numeric columns get
     * scientific notation and the load number falls through to null. Otherwise the Double columns
     * 2 to 7 and the settlement column get two decimals, while the load number, combination and
     * ok/invalid columns return null. Example: in EC7 mode, HEADERS_EC7[3] yields
     * DECIMAL_FORMATTER_00 but HEADERS_EC7[8] yields null.
     */
    public NumberFormatter getFormatterFor(String columnName)
    {
        if(Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62)
        {
            if(columnName.equals(HEADERS[1]))
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            }
            if(columnName.equals(HEADERS[2]))
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            }
            if(columnName.equals(HEADERS[3]))
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            }
            if(columnName.equals(HEADERS[4]))
            {
                return GUIFactory.SCIENTIFIC_FORMATTER_000E00;
            }
        }
        else
        {
            if(columnName.equals(HEADERS_EC7[2]))
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
            if(columnName.equals(HEADERS_EC7[3]))
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
            if(columnName.equals(HEADERS_EC7[4]))
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
            if(columnName.equals(HEADERS_EC7[5]))
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
            if(columnName.equals(HEADERS_EC7[6]))
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
            if(columnName.equals(HEADERS_EC7[7]))
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
            if(columnName.equals(HEADERS_EC7[10]))
            {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        }
        // Also reached for any name outside the active layout, such as an F62 label asked for
        // while the framework is EC7.
        return null;
    }

    /**
     * Mirrors getColumnCount, so there is one tooltip per visible column. The returned arrays are
     * the shared static ones, so changing an element would change the tooltips of every instance.
     */
    public String[] getTooltips()
    {
        if(Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62)
        {
            return TOOLTIPS;
        }
        if(Fondsup.MODULE.isPressiometricalMode())
        {
            return TOOLTIPS_EC7;
        }
        return TOOLTIPS_EC7_PENETRO;
    }

    /**
     * Only the framework picks the row source. The pressiometric flag changes the columns but not
     * the rows, so both EC7 layouts count through getLoadsCount2.
     */
    public int getRowCount()
    {
        if(Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62)
        {
            return decoder.getLoadsCount();
        }
        return decoder.getLoadsCount2();
    }

    /**
     * Example: outside F62 with pressiometric mode off, the count is 10, so column 10 (settlement)
     * is never requested through the table.
     */
    public int getColumnCount()
    {
        if(Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62)
        {
            return HEADERS.length;
        }
        if(Fondsup.MODULE.isPressiometricalMode())
        {
            return HEADERS_EC7.length;
        }
        return HEADERS_EC7_PENETRO.length;
    }

    /**
     * Only an index accepted by the inherited isValidColumnIndex is looked up in the active header
     * array; any other index gives a null name.
     */
    public String getColumnName(int columnIndex)
    {
        if(isValidColumnIndex(columnIndex))
        {
            if(Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62)
            {
                return HEADERS[columnIndex];
            }
            if(Fondsup.MODULE.isPressiometricalMode())
            {
                return HEADERS_EC7[columnIndex];
            }
            return HEADERS_EC7_PENETRO[columnIndex];
        }
        return null;
    }

    /**
     * Must agree with getValueAt. Index 0 is declared Integer in every layout and the F62 data
     * columns are Double. In EC7, column 1 is the Combination enum, 2 to 7 are Double, and 8
     * onward are String.
     */
    public Class<?> getColumnClass(int columnIndex)
    {
        Class<?> clazz = null;
        if(isValidColumnIndex(columnIndex))
        {
            if(columnIndex == 0) // load index
            {
                clazz = Integer.class;
            }
            else
            {
                if(Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62)
                {
                    clazz = Double.class;
                }
                else
                {
                    if(columnIndex == 1)
                    {
                        clazz = Fondsup.Combination.class;
                    }
                    else if(columnIndex >= 8)
                    {
                        // Indexes 8 to 10 all come back from getValueAt as text, including the
                        // settlement, which is converted to a String there.
                        clazz = String.class;
                    }
                    else
                    {
                        clazz = Double.class;
                    }
                }
            }
        }
        return clazz;
    }

    /**
     * Reads the decoder afresh for each cell through getLoad or getLoad2. An index outside the
     * active layout, or rejected by the inherited checks, leaves the value null. The Doubles are
     * boxed explicitly so they match the Double column class.
     */
    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object value = null;
        if(isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex))
        {
            if(Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62)
            {
                if(columnIndex == 0)
                {
                    value = decoder.getLoad(rowIndex).getLoadIndex();
                }
                else if(columnIndex == 1)
                {
                    value = new Double(decoder.getLoad(rowIndex).getQref());
                }
                else if(columnIndex == 2)
                {
                    value = new Double(decoder.getLoad(rowIndex).getQelu());
                }
                else if(columnIndex == 3)
                {
                    value = new Double(decoder.getLoad(rowIndex).getQels());
                }
                else if(columnIndex == 4)
                {
                    value = new Double(decoder.getLoad(rowIndex).getSs());
                }
            }
            else
            {
                if(columnIndex == 0)
                {
                    value = decoder.getLoad2(rowIndex).getLoadIndex();
                }
                else if(columnIndex == 1)
                {
                    value = decoder.getLoad2(rowIndex).getCombination();
                }
                else if(columnIndex == 2)
                {
                    value = new Double(decoder.getLoad2(rowIndex).getQvd());
                }
                else if(columnIndex == 3)
                {
                    value = new Double(decoder.getLoad2(rowIndex).getDeltad());
                }
                else if(columnIndex == 4)
                {
                    value = new Double(decoder.getLoad2(rowIndex).getEbd());
                }
                else if(columnIndex == 5)
                {
                    value = new Double(decoder.getLoad2(rowIndex).getEld());
                }
                else if(columnIndex == 6)
                {
                    value = new Double(decoder.getLoad2(rowIndex).getRvd());
                }
                else if(columnIndex == 7)
                {
                    value = new Double(decoder.getLoad2(rowIndex).getR0());
                }
                else if(columnIndex == 8)
                {
                    // Boolean checks are shown as localized labels rather than booleans, which is
                    // why getColumnClass reports String from index 8.
                    value = decoder.getLoad2(rowIndex).isPunching() ? Resource.getLabel("ok") : Resource.getLabel("invalide");
                }
                else if(columnIndex == 9)
                {
                    value = decoder.getLoad2(rowIndex).isInversion() ? Resource.getLabel("ok") :
                                                                Resource.getLabel("invalide");
                }
                else if(columnIndex == 10)
                {
                    // Settlement is reported only for the quasi-permanent SLS combination; every
                    // other combination shows a dash. The number is concatenated into a String
                    // with Java's default number text, which keeps the String class declared for
                    // this column.
                    if(decoder.getLoad2(rowIndex).getCombination() == Fondsup.Combination.ELS_QUASI_PERMANENTES)
                    {
                        value = decoder.getLoad2(rowIndex).getSettlement() + "";
                    }
                    else
                    {
                        value = "-";
                    }
                }
            }
        }
        return value;
    }

    /**
     * Returns an empty string for every row, whatever the index.
     */
    public String getStringForRow(int rowIndex)
    {
        return "";
    }
}
