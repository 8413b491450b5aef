/*
 * Presents the soil layers of the terrain held by Tasseldo.MODULE as table rows, reading and
 * writing every value through that shared module instead of storing data in the model. The column
 * layout is chosen on each call from the module's calculation type: seven columns for
 * ELASTIC_3D_1D and eleven otherwise, while the row count is the terrain's soil layer count. Edits
 * go through setValueAt, which calls a setter on the layer or the terrain and then fires a change
 * event. addRow first appends a terrain level through the module and then fills the new last row
 * column by column. removeRow fires its delete event before the module removes the layer.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.module.Tasseldo.CalculationType;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.Color;
import java.text.ParseException;

import javax.swing.event.TableModelEvent;
import javax.swing.text.NumberFormatter;

public class TasseldoSoilTableModel extends DirectTableModel implements DynamicDirectTableModel {

    /**
     * Elastic-mode headers indexed by column; getFormatterFor matches column names against entries
     * of these arrays rather than against indexes.
     */
    private static final String[] _3D_1D_HEADERS;
    private static final String[] _3D_1D_TOOLTIPS;
    /**
     * Uses the same first six label keys as the elastic headers, then four extra coefficients, and
     * keeps the subdivision count last, so "last column" means subdivisions in both layouts.
     */
    private static final String[] _3D_1D_OEDO_HEADERS;
    private static final String[] _3D_1D_OEDO_TOOLTIPS;


    static {
        // Labels are resolved once at class load, and getTooltips hands out these same static
        // arrays to every caller.
        _3D_1D_HEADERS = new String[]{
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("module_sol_symbole"),
            Resource.getLabel("coeff_poisson_symbole"),
            Resource.getLabel("nb_subdivisions_symbole")};

        _3D_1D_TOOLTIPS = new String[]{
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_couche"),
            Resource.getLabel("tip_module_sol_symbole_2"),
            Resource.getLabel("tip_coeff_poisson_sol_symbole_2"),
            Resource.getLabel("tip_nb_subdivisions_symbole")};

        _3D_1D_OEDO_HEADERS = new String[]{
            Resource.getLabel("numero_symbole"),
            Resource.getLabel("nom_symbole"),
            Resource.getLabel("couleur_symbole"),
            Resource.getLabel("cote_base_symbole"),
            Resource.getLabel("module_sol_symbole"),
            Resource.getLabel("coeff_poisson_symbole"),
            Resource.getLabel("coeff_compressibilite_recompression_symbole"),
            Resource.getLabel("coeff_surconsolidation_symbole"),
            Resource.getLabel("coeff_compressibilite_vierge_symbole"),
            Resource.getLabel("poids_volumique_symbole"),
            Resource.getLabel("nb_subdivisions_symbole")};

        _3D_1D_OEDO_TOOLTIPS = new String[]{
            Resource.getLabel("tip_numero_symbole"),
            Resource.getLabel("tip_nom_symbole"),
            Resource.getLabel("tip_couleur_symbole"),
            Resource.getLabel("tip_cote_base_couche"),
            Resource.getLabel("tip_module_sol_symbole_2"),
            Resource.getLabel("tip_coeff_poisson_sol_symbole_2"),
            Resource.getLabel("tip_coeff_compressibilite_recompression_symbole"),
            Resource.getLabel("tip_coeff_surconsolidation_symbole"),
            Resource.getLabel("tip_coeff_compressibilite_vierge_symbole"),
            Resource.getLabel("tip_poids_volumique_symbole"),
            Resource.getLabel("tip_nb_subdivisions_symbole")};
    }


    public TasseldoSoilTableModel() {
        super(
            new NewRowProvider() {

                @Override
                public Object[] getNewRow() {
                    // The template length must equal getColumnCount for the current type (7 or
                    // 11), because addRow writes every column from it; index 0 is a placeholder
                    // for the row number and the last entry is a default of 10 subdivisions.
                    if ( Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D ) {
                        return new Object[]{0,Resource.getLabel("couche"),Tools.getRandomizedColor(),0.0,0.0,0.0,10};
                    }
                    return new Object[]{0,Resource.getLabel("couche"),Tools.getRandomizedColor(),0.0,0.0,0.0,0.0,0.0,0.0,0.0,10};
                }
            }
            );
    }


    @Override
    public NumberFormatter getFormatterFor(String columnName) {
        // Columns 3 to 5 share label keys in both layouts, so one comparison serves both types;
        // the number, name, colour and subdivision columns match nothing and get null. If two
        // labels resolve to the same text, the earlier branch wins.
        if ( columnName.equals(_3D_1D_HEADERS[3]) ) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if ( columnName.equals(_3D_1D_HEADERS[4])) {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        } else if ( columnName.equals(_3D_1D_HEADERS[5]) ) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if ( columnName.equals(_3D_1D_OEDO_HEADERS[6]) ) {
            return GUIFactory.DECIMAL_FORMATTER_000;
        } else if ( columnName.equals(_3D_1D_OEDO_HEADERS[7]) ) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        } else if ( columnName.equals(_3D_1D_OEDO_HEADERS[8]) ) {
            return GUIFactory.DECIMAL_FORMATTER_000;
        } else if ( columnName.equals(_3D_1D_OEDO_HEADERS[9]) ) {
            return GUIFactory.DECIMAL_FORMATTER_00;
        }
        return null;
    }


    @Override
    public String[] getTooltips() {
        if ( Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D ) {
            return _3D_1D_TOOLTIPS;
        }
        return _3D_1D_OEDO_TOOLTIPS;
    }


    @Override
    public int getRowCount() {
        // Read live from the terrain, so rows appear or vanish as soon as the module changes, with
        // no cached count.
        return Tasseldo.MODULE.getTerrain().getSoilLayerCount();
    }


    @Override
    public int getColumnCount() {
        if ( Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D ) {
            return _3D_1D_HEADERS.length;
        }
        return _3D_1D_OEDO_HEADERS.length;
    }


    @Override
    public String getColumnName(int columnIndex) {
        // An out-of-range index yields null rather than an exception.
        if ( isValidColumnIndex(columnIndex) ) {
            if ( Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D ) {
                return _3D_1D_HEADERS[columnIndex];
            }
            return _3D_1D_OEDO_HEADERS[columnIndex];
        }
        return null;
    }


    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if ( isValidColumnIndex(columnIndex) ) {
            // The last index is 6 in elastic mode and 10 in oedometric mode; both hold the
            // subdivision count, and index 0 holds the row number.
            if ( columnIndex == 0 || columnIndex == getColumnCount() - 1 ) {
                return Integer.class;
            } else if ( columnIndex == 1 ) {
                return String.class;
            } else if ( columnIndex == 2 ) {
                return Color.class;
            }
            return Double.class;
        }
        return null;
    }


    @Override
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if ( isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex) ) {
            // While the module reports database synchronisation, only the base cotation and the
            // subdivision count stay editable; otherwise every column except the derived row
            // number can be edited.
            if ( Tasseldo.MODULE.isDatabaseSynchronized() ) {
                return ( ( columnIndex == 3 ) || ( columnIndex == getColumnCount() - 1 ) );
            }
            return columnIndex > 0;
        }
        return false;
    }


    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        if ( isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex) ) {
            if ( columnIndex == 0 ) {
                // The displayed number is 1-based and derived from position, so it is never stored
                // or written back.
                return rowIndex + 1;
            } else if ( columnIndex == 1 ) {
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getName();
            } else if ( columnIndex == 2 ) {
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getColor();
            } else if ( columnIndex == 3 ) {
                // Base cotation comes from the terrain's level list by index, not from the layer
                // object itself.
                return Tasseldo.MODULE.getTerrain().getCotationAt(rowIndex);
            } else if ( columnIndex == 4 ) {
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getYoungModulus();
            } else if ( columnIndex == 5 ) {
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getPoissonCoefficient();
            } else if ( columnIndex == 6 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D ) {
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getSubdivisionsCount();
            } else if ( columnIndex == 6 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getCompressibilityCoefficientInRecompression();
            } else if ( columnIndex == 7 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getOverconsolidationCoefficient();
            } else if ( columnIndex == 8 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getVirginCompressibilityCoefficient();
            } else if ( columnIndex == 9 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getVolumicWeight();
            } else if ( columnIndex == 10 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
                return Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getSubdivisionsCount();
            }
        }
        return null;
    }


    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if ( isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex) ) {
            // Column 0 has no branch; the casts assume values of the types getColumnClass reports,
            // and any other type throws ClassCastException.
            if ( columnIndex == 1 ) {
                Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).setName((String)aValue);
            } else if ( columnIndex == 2 ) {
                Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).setColor((Color)aValue);
            } else if ( columnIndex == 3 ) {
                Tasseldo.MODULE.getTerrain().setCotationAt(rowIndex,(Double)aValue);
            } else if ( columnIndex == 4 ) {
                Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).setYoungModulus((Double)aValue);
            } else if ( columnIndex == 5 ) {
                Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).setPoissonCoefficient((Double)aValue);
            } else if ( columnIndex == 6 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D ) {
                Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).setSubdivisionsCount((Integer)aValue);
            } else if ( columnIndex == 6 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
                Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).setCompressibilityCoefficientInRecompression((Double)aValue);
            } else if ( columnIndex == 7 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
                Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).setOverconsolidationCoefficient((Double)aValue);
            } else if ( columnIndex == 8 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
                Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).setVirginCompressibilityCoefficient((Double)aValue);
            } else if ( columnIndex == 9 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
                Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).setVolumicWeight((Double)aValue);
            } else if ( columnIndex == 10 && Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
                Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).setSubdivisionsCount((Integer)aValue);
            }
            // Fires even when nothing was written, for example an edit of column 0.
            fireTableModelChanged(new int[]{rowIndex,rowIndex,columnIndex});
        }
    }


    /**
     * The new base cotation is one unit below the previous layer's base, or below the reference
     * cotation for the first layer: with a reference of 100, the first layer gets 99 and the
     * second 98.
     */
    public Object[] addRow(Object row[]) {
        //cotation
        if ( getRowCount() == 0 ) {
            row[3] = Tasseldo.MODULE.getTerrain().getReferenceCotation()-1;
        } else {
            row[3] = (Double)getValueAt(getRowCount()-1,3)-1;
        }
        //couleur
        row[2] = Tools.getRandomizedColor();
        // Must happen before the loop, because the loop addresses getRowCount()-1, which only
        // becomes the new layer once the module has appended it.
        Tasseldo.MODULE.addCoteTerrain((Double)row[3]);
        // Writes every template value, including column 3 again; row must hold at least
        // getColumnCount entries of the expected types.
        for ( int i=0;i<getColumnCount();i++ ) {
            setValueAt(row[i],getRowCount()-1,i);
        }
        //nom
        setValueAt(Resource.getLabel("couche")+" "+getRowCount(),getRowCount()-1,1);
        // Announces the insertion of the new last row across all columns once its values are in
        // place.
        fireTableModelChanged(new int[]{getRowCount()-1, getRowCount()-1, TableModelEvent.ALL_COLUMNS,TableModelEvent.INSERT});
        return row;
    }


    @Override
    public Object[] removeRow(int rowIndex) {
        if ( isValidRowIndex(rowIndex) ) {
            // The delete event is sent while the layer still exists, before its values are read
            // and before the module removes it.
            fireTableModelChanged(new int[]{rowIndex,rowIndex,TableModelEvent.ALL_COLUMNS,TableModelEvent.DELETE});
            // Captured before removal so the caller receives the removed values.
            Object row[] = getRow(rowIndex);
            Tasseldo.MODULE.removeSol(rowIndex);
            return row;
        }
        return null;
    }


    @Override
    public String getStringForRow(int rowIndex) {
        // Builds a summary of the form "name [top~base]" followed by the row's formatted values.
        String s = Tasseldo.MODULE.getTerrain().getSoilLayerAt(rowIndex).getName()+" [";
        double topCotation;
        // A layer's top is the reference cotation for the first row, else the base of the row
        // above: with reference 100 and bases 99 and 98, row 1 reads 99~98.
        if ( rowIndex == 0 ) {
            topCotation = Tasseldo.MODULE.getTerrain().getReferenceCotation();
        } else {
            topCotation = Tasseldo.MODULE.getTerrain().getCotationAt(rowIndex-1);
        }
        try {
            // Column 3's name maps to the two-decimal formatter in getFormatterFor, so f is not
            // null here.
            NumberFormatter f = getFormatterFor(getColumnName(3));

            s += f.valueToString(topCotation)+"~"+f.valueToString(Tasseldo.MODULE.getTerrain().getCotationAt(rowIndex));
        } catch ( ParseException ex ) {
            // A formatting failure replaces both bounds with placeholders instead of aborting the
            // summary.
            s += "#~#";
        }
        s += "] "+getStringForCell(rowIndex,4);
        s += " "+getStringForCell(rowIndex,5);
        // Column 6 is appended in both modes, so the elastic summary ends with the subdivision
        // count, and the oedometric summary appends the recompression coefficient here and its
        // remaining columns after it.
        s += " "+getStringForCell(rowIndex,6);
        if ( Tasseldo.MODULE.getCalculationType() == CalculationType.ELASTIC_3D_1D_OEDOMETRICAL ) {
            s += " "+getStringForCell(rowIndex,7);
            s += " "+getStringForCell(rowIndex,8);
            s += " "+getStringForCell(rowIndex,9);
            s += " "+getStringForCell(rowIndex,10);
        }
        return s;
    }


    @Override
    public Sorter[] getAvailableSorters() {
        // Offers a single sorter, keyed on column 3, the base cotation.
        return new Sorter[]{new SoilSorter(3)};
    }
}
