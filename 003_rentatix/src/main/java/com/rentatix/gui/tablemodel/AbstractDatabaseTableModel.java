/*
 * Builds the column side of an editable Swing table of soil layers: which columns appear, and each
 * column's header, tooltip, value class and number formatter. It also defines how each cell is
 * read from or written to a layer. ColumnsFilter picks an ordered set of Column constants from the
 * type and mode of a Terrainable, in a LOCAL form that includes the base cotation column and a
 * GLOBAL form that leaves it out. Each Column reads and writes one property through a
 * SoilLayerContainer, addressing layers by table row index. The model keeps one current filter and
 * answers every column query from it, so replacing the filter changes the whole column set at
 * once.
 */
package com.rentatix.gui.tablemodel;

import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.Terrainable;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.model.DynamicDirectTableModel;

import java.awt.Color;

import javax.swing.text.NumberFormatter;

/**
 * Abstract table model that hands column count, names, classes, formatters and tooltips to
 * columnsFilter, so a filter must be set before any of these is asked for. Column index 0 holds
 * RANK in every filter, and it is the only column this model reports as read-only.
 */
public abstract class AbstractDatabaseTableModel extends DirectTableModel implements DynamicDirectTableModel {

    /**
     * Current column set. Every column query reads this field anew, so a replacement takes effect
     * on the next query. If it is null, getColumnCount, getTooltips and getFormatterFor throw
     * NullPointerException because they dereference it directly.
     */
    protected ColumnsFilter columnsFilter;

    /**
     * The filter is only stored here and not checked, so a null filter is accepted and fails
     * later, when columns are first queried.
     */
    protected AbstractDatabaseTableModel(ColumnsFilter columnsFilter) {
        // Passes the parent an array of four sample values: an Integer, a String, a Color and a
        // Double. Their types line up with the classes of RANK, NAME, COLOR and BASE_COTATION,
        // which are the first four columns of most local filters.
        super(new Object[] {0, "", Color.BLACK, 0.0});
        this.columnsFilter = columnsFilter;
    }

    public ColumnsFilter getColumnsFilter() {
        return columnsFilter;
    }

    /**
     * Only replaces the field. The column count, names, classes, tooltips and formatters reported
     * after the call all come from the new filter, and a given index may now hold another
     * property. For example, switching from TASPLAQ_LOCAL to TASPLAQ_GLOBAL moves YOUNG_MODULUS
     * from index 4 to index 3.
     */
    public void setColumnsFilter(ColumnsFilter columnsFilter) {
        this.columnsFilter = columnsFilter;
    }

    /**
     * Finds a column by its localized header text and returns that column's formatter. It returns
     * null when no header matches or when the matching column has no formatter. With
     * TASPLAQ_LOCAL, the X_SLOPE header matches at index 6 and DECIMAL_FORMATTER_000 comes back,
     * while the NAME header matches at index 1 and yields null. columnName must not be null,
     * because equals is called on it.
     */
    public NumberFormatter getFormatterFor(String columnName) {
        // The array is fetched once and reused for every comparison, since getColumns builds a new
        // array on each call.
        Column[] columns = columnsFilter.getColumns();
        // The bound comes from getColumnCount, which is the length of another fresh array from the
        // same filter, so it equals columns.length. The first column whose header equals
        // columnName wins. PRESSIOMETRICAL_SOIL_TYPE and PENETROMETRICAL_SOIL_TYPE use the same
        // label key, but neither has a formatter, so their order does not change the result.
        for (int i = 0; i < getColumnCount(); ++i) {
            if (columnName.equals(columns[i].getHeader())) {
                return columns[i].getFormatter();
            }
        }
        // Reached when no header in the current filter equals columnName.
        return null;
    }

    /**
     * Delegates to the filter. Entry i is the tooltip of column i, so the array lines up index for
     * index with getColumnName and with the filter's headers.
     */
    public String[] getTooltips() {
        return columnsFilter.getTooltips();
    }

    /**
     * Builds the filter's column array only to read its length. For example, TASDISQ_LOCAL gives 6
     * and TASDISQ_GLOBAL gives 5, the only difference being BASE_COTATION.
     */
    public int getColumnCount() {
        return columnsFilter.getColumns().length;
    }

    /**
     * Returns the localized header of the column at columnIndex, or null for an index that
     * isValidColumnIndex rejects. The same header text is the key that getFormatterFor matches
     * against.
     */
    public String getColumnName(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return columnsFilter.getColumns()[columnIndex].getHeader();
        } else {
            return null;
        }
    }

    /**
     * Returns the value class declared by the Column, which a JTable uses to pick a default
     * renderer and editor, or null for an index outside the current filter. Enum-valued columns
     * such as LAYER_ORIGIN and BEHAVIOR_TYPE report their enum type here.
     */
    public Class<?> getColumnClass(int columnIndex) {
        if (isValidColumnIndex(columnIndex)) {
            return columnsFilter.getColumns()[columnIndex].getColumnClass();
        } else {
            return null;
        }
    }

    /**
     * A cell is editable only when both indices pass validation and the column index is above 0.
     * Every filter puts RANK at index 0, so rank cells stay read-only whatever filter is set. For
     * example, (2, 0) gives false, and (2, 3) gives true when row 2 exists.
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if (isValidRowIndex(rowIndex) && isValidColumnIndex(columnIndex)) {
            // the rank column is read-only
            return columnIndex > 0;
        } else {
            // Rows or columns that fail validation are reported as not editable instead of causing
            // an exception.
            return false;
        }
    }

    /**
     * Named column sets, grouped in LOCAL/GLOBAL pairs per calculation mode plus an ALL_COLUMNS
     * pair. Each GLOBAL constant lists the same columns in the same order as its LOCAL partner,
     * minus BASE_COTATION, so after COLOR a global index is one less than the local one. RANK,
     * NAME and COLOR lead every set except the PIECOEF_ERRONEOUS_TYPE pair, which holds RANK
     * alone. toString gives the display label.
     */
    public static enum ColumnsFilter {
        /**
         * Fallback that getColumnsFilterFor returns for a Terrainable matching none of the module
         * types when hasCotation is true. It reaches every layer property any Column reads. The
         * three constants it leaves out, REACTION_COEFFICIENT_AT_FIRST_STEP,
         * PLASTIFICATION_PRESSION_AT_FIRST_STEP and MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT,
         * read the same properties as REACTION_COEFFICIENT, PLASTIFICATION_PRESSION and
         * PRESSIOMETRICAL_BEARING_COEFFICIENT, which it lists.
         */
        ALL_COLUMNS_LOCAL() {
            // Each call builds a new array, so a caller may reorder or overwrite the result
            // without affecting the filter or later calls. The same holds for every constant's
            // getColumns.
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.PRESSIOMETRICAL_SOIL_TYPE,
                        Column.PENETROMETRICAL_SOIL_TYPE,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT,
                        Column.SUBDIVISIONS_COUNT,
                        Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                        Column.OVERCONSOLIDATION_PARAMETER,
                        Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                        Column.VOLUMIC_WEIGHT,
                        Column.K_TAN_DELTA,
                        Column.HOLE_DIAMETER,
                        Column.LAYER_ORIGIN,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                        Column.CREEP_PRESSION,
                        Column.LIMIT_PRESSION,
                        Column.REACTION_COEFFICIENT,
                        Column.PLASTIFICATION_PRESSION,
                        Column.REACTION_COEFFICIENT_AT_SECOND_STEP,
                        Column.PLASTIFICATION_PRESSION_AT_SECOND_STEP,
                        Column.BEHAVIOR_TYPE,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.LIMIT_LATERAL_FRICTION,
                        Column.RHO_S,
                        Column.PRESSIOMETRICAL_BEARING_COEFFICIENT,
                        Column.PENETROMETRICAL_BEARING_COEFFICIENT,
                        Column.RHO_P,
                        Column.PENETROMETRICAL_POINT_RESISTANCE,
                        Column.MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                        Column.MAXIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                        Column.X_SLOPE,
                        Column.Y_SLOPE
                };
            }

            // Uses the same label key as ALL_COLUMNS_GLOBAL, so both filters show identical text
            // through toString and can be told apart only by name() or hasCotation.
            public String toString() {
                return Resource.getLabel("toutes_colonnes");
            }
        },
        /**
         * Chosen for a Tasseldo whose calculation type is ELASTIC_3D_1D. After the cotation it
         * shows YOUNG_MODULUS, POISSON_COEFFICIENT and SUBDIVISIONS_COUNT, and none of the
         * compressibility columns.
         */
        TASSELDO_3D_1D_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT,
                        Column.SUBDIVISIONS_COUNT
                };
            }

            public String toString() {
                return Resource.getLabel("tasseldo_3d_1d");
            }
        },
        /**
         * Chosen for a Tasseldo with any calculation type other than ELASTIC_3D_1D. It extends
         * TASSELDO_3D_1D_LOCAL with the three compressibility columns and VOLUMIC_WEIGHT, and it
         * moves SUBDIVISIONS_COUNT to the last position, index 10 of 11.
         */
        TASSELDO_3D_1D_OEDO_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT,
                        Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                        Column.OVERCONSOLIDATION_PARAMETER,
                        Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                        Column.VOLUMIC_WEIGHT,
                        Column.SUBDIVISIONS_COUNT
                };
            }

            public String toString() {
                return Resource.getLabel("tasseldo_3d_1d_oedo");
            }
        },
        /**
         * Chosen for a Tasneg whose model type is LINEAR_ELASTICAL. K_TAN_DELTA, VOLUMIC_WEIGHT
         * and HOLE_DIAMETER take indices 4 to 6, ahead of YOUNG_MODULUS and POISSON_COEFFICIENT.
         */
        TASNEG_LINEAR_ELASTICAL_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.K_TAN_DELTA,
                        Column.VOLUMIC_WEIGHT,
                        Column.HOLE_DIAMETER,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("tasneg_elastique_lineaire");
            }
        },
        /**
         * Chosen for a Tasneg with any other model type. It keeps the first three property columns
         * of TASNEG_LINEAR_ELASTICAL_LOCAL and replaces the modulus and Poisson coefficient with
         * the recompression, overconsolidation and virgin compressibility columns.
         */
        TASNEG_OEDOMETRICAL_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.K_TAN_DELTA,
                        Column.VOLUMIC_WEIGHT,
                        Column.HOLE_DIAMETER,
                        Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                        Column.OVERCONSOLIDATION_PARAMETER,
                        Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("tasneg_oedometrique");
            }
        },
        /**
         * Chosen for a Taspie variant whose isTypePieuIsole is true. That test runs before the
         * engine flag, so such a variant gets this set whatever shouldUseNewEngine returns.
         * SUBDIVISIONS_COUNT is the only property column after the cotation.
         */
        TASPIE_ISOLATED_PILE_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.SUBDIVISIONS_COUNT
                };
            }

            public String toString() {
                return Resource.getLabel("taspie_pieu_isole");
            }
        },
        /**
         * Chosen for a Taspie variant that is not isTypePieuIsole and whose shouldUseNewEngine is
         * false. LAYER_ORIGIN holds a SoilLayer.LayerOrigin value and has no number formatter.
         */
        TASPIE_PILE_AND_MESH_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.SUBDIVISIONS_COUNT,
                        Column.YOUNG_MODULUS,
                        Column.VOLUMIC_WEIGHT,
                        Column.LAYER_ORIGIN
                };
            }

            public String toString() {
                return Resource.getLabel("taspie_pieu_et_maille");
            }
        },
        /**
         * Chosen when shouldUseNewEngine is true for a Taspie variant that is not isTypePieuIsole.
         * It adds BEHAVIOR_TYPE and the three compressibility columns to the
         * TASPIE_PILE_AND_MESH_LOCAL set, with BEHAVIOR_TYPE right after SUBDIVISIONS_COUNT at
         * index 5.
         */
        TASPIE_PILE_AND_MESH_NEW_ENGINE_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.SUBDIVISIONS_COUNT,
                        Column.BEHAVIOR_TYPE,
                        Column.YOUNG_MODULUS,
                        Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                        Column.OVERCONSOLIDATION_PARAMETER,
                        Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                        Column.VOLUMIC_WEIGHT,
                        Column.LAYER_ORIGIN
                };
            }

            public String toString() {
                return Resource.getLabel("taspie_pieu_et_maille_avec_oedometrique");
            }
        },
        /**
         * Chosen for a Piecoef variant whose type passes
         * isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique or equals
         * FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE. OEDOMETRICAL_MODULUS,
         * MENARD_RHEOLOGICAL_COEFFICIENT and HOLE_DIAMETER follow the cotation.
         */
        PIECOEF_ELASTICAL_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                        Column.HOLE_DIAMETER
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_elastique");
            }
        },
        /**
         * Chosen when the first Piecoef test fails and the type passes
         * isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique. It is
         * PIECOEF_ELASTICAL_LOCAL with CREEP_PRESSION and LIMIT_PRESSION appended at indices 7 and
         * 8.
         */
        PIECOEF_ELASTOPLASTICAL_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                        Column.HOLE_DIAMETER,
                        Column.CREEP_PRESSION,
                        Column.LIMIT_PRESSION
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_elastoplastique");
            }
        },
        /**
         * Chosen for SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS. REACTION_COEFFICIENT
         * and PLASTIFICATION_PRESSION edit the same layer properties as the first-step columns of
         * the three-step sets. Values typed here therefore stay visible after a switch to
         * PIECOEF_THREE_STEPS_LOCAL.
         */
        PIECOEF_TWO_STEPS_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.REACTION_COEFFICIENT,
                        Column.PLASTIFICATION_PRESSION,
                        Column.HOLE_DIAMETER
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_deux_paliers");
            }
        },
        /**
         * Chosen for SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS. Its first-step
         * columns read the same properties as REACTION_COEFFICIENT and PLASTIFICATION_PRESSION,
         * with only headers and tooltips differing. The second-step columns use the separate
         * properties behind getReactionCoefficient2 and getPlastificationPressure2.
         */
        PIECOEF_THREE_STEPS_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.REACTION_COEFFICIENT_AT_FIRST_STEP,
                        Column.PLASTIFICATION_PRESSION_AT_FIRST_STEP,
                        Column.REACTION_COEFFICIENT_AT_SECOND_STEP,
                        Column.PLASTIFICATION_PRESSION_AT_SECOND_STEP,
                        Column.HOLE_DIAMETER
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_trois_paliers");
            }
        },
        /**
         * Chosen for FLAMBEMENT_SAISIE_MANUELLE. After the cotation it keeps only
         * REACTION_COEFFICIENT and HOLE_DIAMETER, at indices 4 and 5.
         */
        PIECOEF_MANUAL_BUCKLING_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.REACTION_COEFFICIENT,
                        Column.HOLE_DIAMETER
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_flambement_manuel");
            }
        },
        /**
         * Chosen for a Piecoef variant whose type passes none of the earlier tests. It holds RANK
         * alone, so the table shows only read-only row numbers. hasCotation still returns true for
         * it, because that method goes by the name.
         */
        PIECOEF_ERRONEOUS_TYPE_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_errone");
            }
        },
        /**
         * Chosen when the plate mode of a Tasplaq passes isUsableInTasplaq. Among the plate sets,
         * this is the one with both X_SLOPE and Y_SLOPE, at indices 6 and 7.
         */
        TASPLAQ_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT,
                        Column.X_SLOPE,
                        Column.Y_SLOPE
                };
            }

            public String toString() {
                return Resource.getLabel("tasplaq");
            }
        },
        /**
         * Chosen when the plate mode fails isUsableInTasplaq but passes isUsableInTasdisq. It has
         * no slope column at all.
         */
        TASDISQ_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("tasdisq");
            }
        },
        /**
         * Chosen when the plate mode passes neither plate test. It keeps X_SLOPE at index 6 but
         * has no Y_SLOPE.
         */
        TASPLAN_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT,
                        Column.X_SLOPE
                };
            }

            public String toString() {
                return Resource.getLabel("tasplan");
            }
        },
        /**
         * Chosen for a Fondsup whose regulatory framework is F62, whatever isPressiometricalMode
         * returns, because the mode is tested only on the other branch.
         */
        FONDSUP_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.LIMIT_PRESSION,
                        Column.OEDOMETRICAL_MODULUS
                };
            }

            public String toString() {
                return Resource.getLabel("fondsup");
            }
        },
        /**
         * Chosen for a Fondsup outside F62 in pressiometrical mode. It is FONDSUP_LOCAL with
         * MENARD_RHEOLOGICAL_COEFFICIENT appended at index 6.
         */
        FONDSUP_EC7_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.LIMIT_PRESSION,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("fondsup_ec7");
            }
        },
        /**
         * Chosen for a Fondsup outside F62 when isPressiometricalMode is false.
         * PENETROMETRICAL_POINT_RESISTANCE is the only property column.
         */
        FONDSUP_EC7_PENETRO_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.PENETROMETRICAL_POINT_RESISTANCE
                };
            }

            public String toString() {
                return Resource.getLabel("fondsup_ec7_penetro");
            }
        },
        /**
         * Chosen for a Fondprof variant whose calculation frame is anything but EC7 and whose
         * isPressio is true. RHO_S follows the lateral friction, and RHO_P follows the
         * pressiometrical bearing coefficient.
         */
        FONDPROF_PRESSIOMETRICAL_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.LIMIT_LATERAL_FRICTION,
                        Column.RHO_S,
                        Column.LIMIT_PRESSION,
                        Column.PRESSIOMETRICAL_BEARING_COEFFICIENT,
                        Column.RHO_P
                };
            }

            public String toString() {
                return Resource.getLabel("fondprof_pressiometrique");
            }
        },
        /**
         * Same frame test as FONDPROF_PRESSIOMETRICAL_LOCAL, but with isPressio false.
         * PENETROMETRICAL_POINT_RESISTANCE and PENETROMETRICAL_BEARING_COEFFICIENT take the places
         * of LIMIT_PRESSION and PRESSIOMETRICAL_BEARING_COEFFICIENT.
         */
        FONDPROF_PENETROMETRICAL_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.LIMIT_LATERAL_FRICTION,
                        Column.RHO_S,
                        Column.PENETROMETRICAL_POINT_RESISTANCE,
                        Column.PENETROMETRICAL_BEARING_COEFFICIENT,
                        Column.RHO_P
                };
            }

            public String toString() {
                return Resource.getLabel("fondprof_penetrometrique");
            }
        },
        /**
         * Chosen for a Fondprof variant in the EC7 frame with isPressio true.
         * MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT edits the same property as
         * PRESSIOMETRICAL_BEARING_COEFFICIENT under another header. PRESSIOMETRICAL_SOIL_TYPE adds
         * an enum column at index 4.
         */
        FONDPROF_PRESSIOMETRICAL_EC7_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.PRESSIOMETRICAL_SOIL_TYPE,
                        Column.LIMIT_PRESSION,
                        Column.LIMIT_LATERAL_FRICTION,
                        Column.MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("fondprof_pressiometrique_ec7");
            }
        },
        /**
         * Chosen for a Fondprof variant in the EC7 frame with isPressio false. It pairs
         * PENETROMETRICAL_SOIL_TYPE with the minimal and maximal penetrometrical bearing
         * coefficients, which read two separate layer properties.
         */
        FONDPROF_PENETROMETRICAL_EC7_LOCAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.BASE_COTATION,
                        Column.PENETROMETRICAL_SOIL_TYPE,
                        Column.PENETROMETRICAL_POINT_RESISTANCE,
                        Column.LIMIT_LATERAL_FRICTION,
                        Column.MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                        Column.MAXIMAL_PENETROMETRICAL_BEARING_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("fondprof_penetrometrique_ec7");
            }
        },
        /**
         * Same columns and order as ALL_COLUMNS_LOCAL without BASE_COTATION. It is the fallback
         * for an unmatched Terrainable when hasCotation is false.
         */
        ALL_COLUMNS_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.PRESSIOMETRICAL_SOIL_TYPE,
                        Column.PENETROMETRICAL_SOIL_TYPE,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT,
                        Column.SUBDIVISIONS_COUNT,
                        Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                        Column.OVERCONSOLIDATION_PARAMETER,
                        Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                        Column.VOLUMIC_WEIGHT,
                        Column.K_TAN_DELTA,
                        Column.HOLE_DIAMETER,
                        Column.LAYER_ORIGIN,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                        Column.CREEP_PRESSION,
                        Column.LIMIT_PRESSION,
                        Column.REACTION_COEFFICIENT,
                        Column.PLASTIFICATION_PRESSION,
                        Column.REACTION_COEFFICIENT_AT_SECOND_STEP,
                        Column.PLASTIFICATION_PRESSION_AT_SECOND_STEP,
                        Column.BEHAVIOR_TYPE,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.LIMIT_LATERAL_FRICTION,
                        Column.RHO_S,
                        Column.PRESSIOMETRICAL_BEARING_COEFFICIENT,
                        Column.PENETROMETRICAL_BEARING_COEFFICIENT,
                        Column.RHO_P,
                        Column.PENETROMETRICAL_POINT_RESISTANCE,
                        Column.MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                        Column.MAXIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                        Column.X_SLOPE,
                        Column.Y_SLOPE
                };
            }

            public String toString() {
                return Resource.getLabel("toutes_colonnes");
            }
        },
        /**
         * Global form of the elastic Tasseldo set: YOUNG_MODULUS at 3, POISSON_COEFFICIENT at 4
         * and SUBDIVISIONS_COUNT at 5.
         */
        TASSELDO_3D_1D_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT,
                        Column.SUBDIVISIONS_COUNT
                };
            }

            public String toString() {
                return Resource.getLabel("tasseldo_3d_1d");
            }
        },
        /**
         * Global form of the oedometric Tasseldo set. It has 10 columns, with SUBDIVISIONS_COUNT
         * last at index 9.
         */
        TASSELDO_3D_1D_OEDO_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT,
                        Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                        Column.OVERCONSOLIDATION_PARAMETER,
                        Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                        Column.VOLUMIC_WEIGHT,
                        Column.SUBDIVISIONS_COUNT
                };
            }

            public String toString() {
                return Resource.getLabel("tasseldo_3d_1d_oedo");
            }
        },
        /**
         * Global form of the linear elastic Tasneg set. K_TAN_DELTA moves to index 3 and
         * POISSON_COEFFICIENT ends the set at index 7.
         */
        TASNEG_LINEAR_ELASTICAL_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.K_TAN_DELTA,
                        Column.VOLUMIC_WEIGHT,
                        Column.HOLE_DIAMETER,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("tasneg_elastique_lineaire");
            }
        },
        /**
         * Global form of the oedometrical Tasneg set. The three compressibility columns sit at
         * indices 6 to 8.
         */
        TASNEG_OEDOMETRICAL_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.K_TAN_DELTA,
                        Column.VOLUMIC_WEIGHT,
                        Column.HOLE_DIAMETER,
                        Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                        Column.OVERCONSOLIDATION_PARAMETER,
                        Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("tasneg_oedometrique");
            }
        },
        /**
         * Global form of the isolated-pile set. It has four columns, with SUBDIVISIONS_COUNT alone
         * at index 3.
         */
        TASPIE_ISOLATED_PILE_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.SUBDIVISIONS_COUNT
                };
            }

            public String toString() {
                return Resource.getLabel("taspie_pieu_isole");
            }
        },
        /**
         * Global form of the pile-and-mesh set. SUBDIVISIONS_COUNT, YOUNG_MODULUS, VOLUMIC_WEIGHT
         * and LAYER_ORIGIN fill indices 3 to 6.
         */
        TASPIE_PILE_AND_MESH_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.SUBDIVISIONS_COUNT,
                        Column.YOUNG_MODULUS,
                        Column.VOLUMIC_WEIGHT,
                        Column.LAYER_ORIGIN
                };
            }

            public String toString() {
                return Resource.getLabel("taspie_pieu_et_maille");
            }
        },
        /**
         * Global form of the new-engine pile-and-mesh set. It has 11 columns, with BEHAVIOR_TYPE
         * at index 4 and LAYER_ORIGIN last at index 10.
         */
        TASPIE_PILE_AND_MESH_NEW_ENGINE_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.SUBDIVISIONS_COUNT,
                        Column.BEHAVIOR_TYPE,
                        Column.YOUNG_MODULUS,
                        Column.COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION,
                        Column.OVERCONSOLIDATION_PARAMETER,
                        Column.VIRGIN_COMPRESSIBILITY_COEFFICIENT,
                        Column.VOLUMIC_WEIGHT,
                        Column.LAYER_ORIGIN
                };
            }

            public String toString() {
                return Resource.getLabel("taspie_pieu_et_maille");
            }
        },
        /**
         * Global form of the elastic Piecoef set. OEDOMETRICAL_MODULUS,
         * MENARD_RHEOLOGICAL_COEFFICIENT and HOLE_DIAMETER take indices 3 to 5.
         */
        PIECOEF_ELASTICAL_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                        Column.HOLE_DIAMETER
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_elastique");
            }
        },
        /**
         * Global form of the elastoplastic Piecoef set. CREEP_PRESSION and LIMIT_PRESSION sit at
         * indices 6 and 7.
         */
        PIECOEF_ELASTOPLASTICAL_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT,
                        Column.HOLE_DIAMETER,
                        Column.CREEP_PRESSION,
                        Column.LIMIT_PRESSION
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_elastoplastique");
            }
        },
        /**
         * Global form of the two-step set. REACTION_COEFFICIENT is at 3, PLASTIFICATION_PRESSION
         * at 4 and HOLE_DIAMETER at 5.
         */
        PIECOEF_TWO_STEPS_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.REACTION_COEFFICIENT,
                        Column.PLASTIFICATION_PRESSION,
                        Column.HOLE_DIAMETER
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_deux_paliers");
            }
        },
        /**
         * Global form of the three-step set. The first-step pair is at 3 and 4, the second-step
         * pair at 5 and 6, and HOLE_DIAMETER at 7.
         */
        PIECOEF_THREE_STEPS_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.REACTION_COEFFICIENT_AT_FIRST_STEP,
                        Column.PLASTIFICATION_PRESSION_AT_FIRST_STEP,
                        Column.REACTION_COEFFICIENT_AT_SECOND_STEP,
                        Column.PLASTIFICATION_PRESSION_AT_SECOND_STEP,
                        Column.HOLE_DIAMETER
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_trois_paliers");
            }
        },
        /**
         * Global form of the manual buckling set, with REACTION_COEFFICIENT at 3 and HOLE_DIAMETER
         * at 4.
         */
        PIECOEF_MANUAL_BUCKLING_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.REACTION_COEFFICIENT,
                        Column.HOLE_DIAMETER
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_flambement_manuel");
            }
        },
        /**
         * Same single RANK column as its local partner, so for this pair the local and global
         * column lists are identical.
         */
        PIECOEF_ERRONEOUS_TYPE_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK
                };
            }

            public String toString() {
                return Resource.getLabel("piecoef_errone");
            }
        },
        /**
         * Global form of the full plate set. X_SLOPE is at 5 and Y_SLOPE at 6.
         */
        TASPLAQ_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT,
                        Column.X_SLOPE,
                        Column.Y_SLOPE
                };
            }

            public String toString() {
                return Resource.getLabel("tasplaq");
            }
        },
        /**
         * Global form of the slope-free plate set. It has five columns, ending with
         * POISSON_COEFFICIENT at index 4.
         */
        TASDISQ_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("tasdisq");
            }
        },
        /**
         * Global form of the single-slope plate set, with X_SLOPE at index 5.
         */
        TASPLAN_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.YOUNG_MODULUS,
                        Column.POISSON_COEFFICIENT,
                        Column.X_SLOPE
                };
            }

            public String toString() {
                return Resource.getLabel("tasplan");
            }
        },
        /**
         * Global form of the F62 Fondsup set, with LIMIT_PRESSION at 3 and OEDOMETRICAL_MODULUS at
         * 4.
         */
        FONDSUP_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.LIMIT_PRESSION,
                        Column.OEDOMETRICAL_MODULUS
                };
            }

            public String toString() {
                return Resource.getLabel("fondsup");
            }
        },
        /**
         * Global form of the pressiometrical EC7 Fondsup set, with MENARD_RHEOLOGICAL_COEFFICIENT
         * at index 5.
         */
        FONDSUP_EC7_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.LIMIT_PRESSION,
                        Column.OEDOMETRICAL_MODULUS,
                        Column.MENARD_RHEOLOGICAL_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("fondsup_ec7");
            }
        },
        /**
         * Global form of the penetrometrical EC7 Fondsup set. It has four columns, ending with
         * PENETROMETRICAL_POINT_RESISTANCE at index 3.
         */
        FONDSUP_EC7_PENETRO_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.PENETROMETRICAL_POINT_RESISTANCE
                };
            }

            public String toString() {
                return Resource.getLabel("fondsup_ec7_penetro");
            }
        },
        /**
         * Global form of the non-EC7 pressiometrical Fondprof set. RHO_S is at 4 and RHO_P at 7.
         */
        FONDPROF_PRESSIOMETRICAL_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.LIMIT_LATERAL_FRICTION,
                        Column.RHO_S,
                        Column.LIMIT_PRESSION,
                        Column.PRESSIOMETRICAL_BEARING_COEFFICIENT,
                        Column.RHO_P
                };
            }

            public String toString() {
                return Resource.getLabel("fondprof_pressiometrique");
            }
        },
        /**
         * Global form of the non-EC7 penetrometrical Fondprof set.
         * PENETROMETRICAL_POINT_RESISTANCE is at 5 and PENETROMETRICAL_BEARING_COEFFICIENT at 6.
         */
        FONDPROF_PENETROMETRICAL_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.LIMIT_LATERAL_FRICTION,
                        Column.RHO_S,
                        Column.PENETROMETRICAL_POINT_RESISTANCE,
                        Column.PENETROMETRICAL_BEARING_COEFFICIENT,
                        Column.RHO_P
                };
            }

            public String toString() {
                return Resource.getLabel("fondprof_penetrometrique");
            }
        },
        /**
         * Global form of the EC7 pressiometrical Fondprof set. The soil type enum is at 3 and
         * MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT at 6.
         */
        FONDPROF_PRESSIOMETRICAL_EC7_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.PRESSIOMETRICAL_SOIL_TYPE,
                        Column.LIMIT_PRESSION,
                        Column.LIMIT_LATERAL_FRICTION,
                        Column.MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("fondprof_pressiometrique_ec7");
            }
        },
        /**
         * Global form of the EC7 penetrometrical Fondprof set. The minimal and maximal bearing
         * coefficients sit at indices 6 and 7.
         */
        FONDPROF_PENETROMETRICAL_EC7_GLOBAL() {
            public Column[] getColumns() {
                return new Column[] {
                        Column.RANK,
                        Column.NAME,
                        Column.COLOR,
                        Column.PENETROMETRICAL_SOIL_TYPE,
                        Column.PENETROMETRICAL_POINT_RESISTANCE,
                        Column.LIMIT_LATERAL_FRICTION,
                        Column.MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT,
                        Column.MAXIMAL_PENETROMETRICAL_BEARING_COEFFICIENT
                };
            }

            public String toString() {
                return Resource.getLabel("fondprof_penetrometrique_ec7");
            }
        };

        /**
         * Each constant returns a new array on every call. The array order is the table's column
         * order, and index 0 is always RANK.
         */
        public abstract Column[] getColumns();

        /**
         * Declared abstract so that each constant supplies its own display text. Every constant
         * here returns a label fetched through Resource.getLabel.
         */
        public abstract String toString();

        // local filters carry the base cotation column, global ones do not
        public boolean hasCotation() {
            // Returns true for every constant whose name lacks the _GLOBAL suffix,
            // ALL_COLUMNS_LOCAL included. getColumnsFilterFor returns a _LOCAL constant exactly
            // when its hasCotation argument is true, so the filter it returns gives back that same
            // argument here. A new constant gets its answer from its name alone.
            return !name().endsWith("_GLOBAL");
        }

        /**
         * Calls getColumns once and copies each column's localized header into a new array in
         * filter order. For TASDISQ_GLOBAL that gives the five headers of RANK, NAME, COLOR,
         * YOUNG_MODULUS and POISSON_COEFFICIENT.
         */
        public String[] getHeaders() {
            Column[] columns = getColumns();
            String[] headers = new String[columns.length];
            for (int i = 0; i < headers.length; ++i) {
                headers[i] = columns[i].getHeader();
            }
            return headers;
        }

        /**
         * Same walk as getHeaders but collects tooltips, so entry i of both arrays describes the
         * same column.
         */
        public String[] getTooltips() {
            Column[] columns = getColumns();
            String[] tooltips = new String[columns.length];
            for (int i = 0; i < tooltips.length; ++i) {
                tooltips[i] = columns[i].getTooltip();
            }
            return tooltips;
        }

        /**
         * Picks a filter for a calculation module in three steps. It tests the Terrainable against
         * the module types in a fixed order, then refines by that module's mode, and finally
         * chooses the LOCAL or GLOBAL constant from hasCotation. The first matching instanceof
         * test decides. A value matching none, null included since instanceof is false for null,
         * gets the ALL_COLUMNS pair.
         */
        public static ColumnsFilter getColumnsFilterFor(Terrainable terrainable, boolean hasCotation) {
            // For a Tasseldo, only ELASTIC_3D_1D selects the elastic set. Any other calculation
            // type, including null, falls through to the oedometric set, because == against an
            // enum constant is simply false.
            if (terrainable instanceof Tasseldo) {
                if (((Tasseldo) terrainable).getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D) {
                    if (hasCotation) {
                        return ColumnsFilter.TASSELDO_3D_1D_LOCAL;
                    } else {
                        return ColumnsFilter.TASSELDO_3D_1D_GLOBAL;
                    }
                } else {
                    if (hasCotation) {
                        return ColumnsFilter.TASSELDO_3D_1D_OEDO_LOCAL;
                    } else {
                        return ColumnsFilter.TASSELDO_3D_1D_OEDO_GLOBAL;
                    }
                }
            } else if (terrainable instanceof Tasneg) {
                // Same two-way split for Tasneg: only LINEAR_ELASTICAL selects the elastic set,
                // and every other model type selects the oedometrical one.
                if (((Tasneg) terrainable).getCalculationModelType() == Tasneg.CalculationModelType.LINEAR_ELASTICAL) {
                    if (hasCotation) {
                        return ColumnsFilter.TASNEG_LINEAR_ELASTICAL_LOCAL;
                    } else {
                        return ColumnsFilter.TASNEG_LINEAR_ELASTICAL_GLOBAL;
                    }
                } else {
                    if (hasCotation) {
                        return ColumnsFilter.TASNEG_OEDOMETRICAL_LOCAL;
                    } else {
                        return ColumnsFilter.TASNEG_OEDOMETRICAL_GLOBAL;
                    }
                }
            } else if (terrainable instanceof Taspie.TaspieVariant) {
                // isTypePieuIsole is tested first, so it takes precedence over shouldUseNewEngine.
                // A variant for which both return true gets the isolated-pile set.
                if (((Taspie.TaspieVariant) terrainable).isTypePieuIsole()) {
                    if (hasCotation) {
                        return ColumnsFilter.TASPIE_ISOLATED_PILE_LOCAL;
                    } else {
                        return ColumnsFilter.TASPIE_ISOLATED_PILE_GLOBAL;
                    }
                } else if (((Taspie.TaspieVariant) terrainable).shouldUseNewEngine()) {
                    if (hasCotation) {
                        return ColumnsFilter.TASPIE_PILE_AND_MESH_NEW_ENGINE_LOCAL;
                    } else {
                        return ColumnsFilter.TASPIE_PILE_AND_MESH_NEW_ENGINE_GLOBAL;
                    }
                } else {
                    if (hasCotation) {
                        return ColumnsFilter.TASPIE_PILE_AND_MESH_LOCAL;
                    } else {
                        return ColumnsFilter.TASPIE_PILE_AND_MESH_GLOBAL;
                    }
                }
            } else if (terrainable instanceof Piecoef.PiecoefVariant) {
                // The elastic set covers two cases: types that pass
                // isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique, and the
                // single constant FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE. The first
                // test is a method call on the returned type, so getTypeCalcul must return a
                // non-null value when this line is reached.
                if (((Piecoef.PiecoefVariant) terrainable).getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastique() ||
                        ((Piecoef.PiecoefVariant) terrainable).getTypeCalcul() == Piecoef.TypeCalcul.FLAMBEMENT_AVEC_DONNEES_PRESSIOMETRIQUES_ELASTIQUE) {
                    if (hasCotation) {
                        return ColumnsFilter.PIECOEF_ELASTICAL_LOCAL;
                    } else {
                        return ColumnsFilter.PIECOEF_ELASTICAL_GLOBAL;
                    }
                } else {
                    // Reached only after the elastic test has failed. Elastoplastic types are
                    // recognised by their own method on the type rather than by comparison with a
                    // constant.
                    if (((Piecoef.PiecoefVariant) terrainable).getTypeCalcul().isSousSollicitationsLateralesAvecDonneesPressiometriquesModeElastoplastique()) {
                        if (hasCotation) {
                            return ColumnsFilter.PIECOEF_ELASTOPLASTICAL_LOCAL;
                        } else {
                            return ColumnsFilter.PIECOEF_ELASTOPLASTICAL_GLOBAL;
                        }
                    } else {
                        // From here, the type is compared against single constants in turn: the
                        // 2_PALIERS constant, then the 3_PALIERS constant, then
                        // FLAMBEMENT_SAISIE_MANUELLE.
                        if (((Piecoef.PiecoefVariant) terrainable).getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_2_PALIERS) {
                            if (hasCotation) {
                                return ColumnsFilter.PIECOEF_TWO_STEPS_LOCAL;
                            } else {
                                return ColumnsFilter.PIECOEF_TWO_STEPS_GLOBAL;
                            }
                        } else {
                            if (((Piecoef.PiecoefVariant) terrainable).getTypeCalcul() == Piecoef.TypeCalcul.SOUS_SOLLICITATIONS_LATERALES_SAISIE_MANUELLE_3_PALIERS) {
                                if (hasCotation) {
                                    return ColumnsFilter.PIECOEF_THREE_STEPS_LOCAL;
                                } else {
                                    return ColumnsFilter.PIECOEF_THREE_STEPS_GLOBAL;
                                }
                            } else {
                                if (((Piecoef.PiecoefVariant) terrainable).getTypeCalcul() == Piecoef.TypeCalcul.FLAMBEMENT_SAISIE_MANUELLE) {
                                    if (hasCotation) {
                                        return ColumnsFilter.PIECOEF_MANUAL_BUCKLING_LOCAL;
                                    } else {
                                        return ColumnsFilter.PIECOEF_MANUAL_BUCKLING_GLOBAL;
                                    }
                                } else {
                                    // Any type not handled above lands on the rank-only ERRONEOUS
                                    // pair instead of causing an exception.
                                    if (hasCotation) {
                                        return ColumnsFilter.PIECOEF_ERRONEOUS_TYPE_LOCAL;
                                    } else {
                                        return ColumnsFilter.PIECOEF_ERRONEOUS_TYPE_GLOBAL;
                                    }
                                }
                            }
                        }
                    }
                }
            } else if (terrainable instanceof Tasplaq) {
                // The plate mode is read again through getPlate() for each test. isUsableInTasplaq
                // wins over isUsableInTasdisq, and a mode passing neither gets the TASPLAN pair.
                if (((Tasplaq) terrainable).getPlate().getPlaqueMode().isUsableInTasplaq()) {
                    if (hasCotation) {
                        return ColumnsFilter.TASPLAQ_LOCAL;
                    } else {
                        return ColumnsFilter.TASPLAQ_GLOBAL;
                    }
                } else if (((Tasplaq) terrainable).getPlate().getPlaqueMode().isUsableInTasdisq()) {
                    if (hasCotation) {
                        return ColumnsFilter.TASDISQ_LOCAL;
                    } else {
                        return ColumnsFilter.TASDISQ_GLOBAL;
                    }
                } else {
                    if (hasCotation) {
                        return ColumnsFilter.TASPLAN_LOCAL;
                    } else {
                        return ColumnsFilter.TASPLAN_GLOBAL;
                    }
                }
            } else if (terrainable instanceof Fondsup) {
                // Only the F62 framework skips the mode test. Every other framework, including
                // null, goes on to the isPressiometricalMode check.
                if (((Fondsup) terrainable).getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62) {
                    if (hasCotation) {
                        return ColumnsFilter.FONDSUP_LOCAL;
                    } else {
                        return ColumnsFilter.FONDSUP_GLOBAL;
                    }
                } else {
                    if (((Fondsup) terrainable).isPressiometricalMode()) {
                        if (hasCotation) {
                            return ColumnsFilter.FONDSUP_EC7_LOCAL;
                        } else {
                            return ColumnsFilter.FONDSUP_EC7_GLOBAL;
                        }
                    } else {
                        if (hasCotation) {
                            return ColumnsFilter.FONDSUP_EC7_PENETRO_LOCAL;
                        } else {
                            return ColumnsFilter.FONDSUP_EC7_PENETRO_GLOBAL;
                        }
                    }
                }
            } else if (terrainable instanceof Fondprof.FondprofVariant) {
                // The test is != EC7, so any frame other than EC7, null included, takes this first
                // branch. Inside each branch, isPressio true picks the pressiometrical set over
                // the penetrometrical one.
                if (((Fondprof.FondprofVariant) terrainable).getCadreCalcul() != Fondprof.CadreCalcul.EC7) {
                    if (((Fondprof.FondprofVariant) terrainable).isPressio()) {
                        if (hasCotation) {
                            return ColumnsFilter.FONDPROF_PRESSIOMETRICAL_LOCAL;
                        } else {
                            return ColumnsFilter.FONDPROF_PRESSIOMETRICAL_GLOBAL;
                        }
                    } else {
                        if (hasCotation) {
                            return ColumnsFilter.FONDPROF_PENETROMETRICAL_LOCAL;
                        } else {
                            return ColumnsFilter.FONDPROF_PENETROMETRICAL_GLOBAL;
                        }
                    }
                } else {
                    if (((Fondprof.FondprofVariant) terrainable).isPressio()) {
                        if (hasCotation) {
                            return ColumnsFilter.FONDPROF_PRESSIOMETRICAL_EC7_LOCAL;
                        } else {
                            return ColumnsFilter.FONDPROF_PRESSIOMETRICAL_EC7_GLOBAL;
                        }
                    } else {
                        if (hasCotation) {
                            return ColumnsFilter.FONDPROF_PENETROMETRICAL_EC7_LOCAL;
                        } else {
                            return ColumnsFilter.FONDPROF_PENETROMETRICAL_EC7_GLOBAL;
                        }
                    }
                }
            } else {
                // Fallback for a Terrainable that is none of the listed module types.
                if (hasCotation) {
                    return ColumnsFilter.ALL_COLUMNS_LOCAL;
                } else {
                    return ColumnsFilter.ALL_COLUMNS_GLOBAL;
                }
            }
        }
    }

    /**
     * Each constant binds one table column to one layer property. getValue and setValue reach the
     * layer for a row through a SoilLayerContainer, and the other four methods supply header,
     * tooltip, value class and optional formatter. setValue casts the incoming Object, so the
     * table must hand back a value of the class reported by getColumnClass, or a
     * ClassCastException is thrown. Several constants share one property under different headers.
     */
    public static enum Column {
        RANK() {
            // Derives the row number instead of storing it, so row 0 shows 1 and row 4 shows 5. It
            // ignores the container, so ranks always follow row order.
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                return rowIndex + 1;
            }

            // Does nothing, so a value written to the rank column is dropped. isCellEditable also
            // keeps column 0 read-only, so the table should not offer an edit here.
            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
            }

            public String getHeader() {
                return Resource.getLabel("numero_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_numero_symbole");
            }

            // Matches the boxed int that getValue returns for rowIndex + 1.
            public Class<?> getColumnClass() {
                return Integer.class;
            }

            // Null means no number formatter. getFormatterFor passes that null on to its caller.
            public NumberFormatter getFormatter() {
                return null;
            }
        },
        NAME() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Reads from the layer the container returns for this row. What an out-of-range
                // row does is left to the container.
                return container.getSoilLayerAt(rowIndex).getName();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                // Casts to String, so a value of another type throws ClassCastException, while
                // null passes the cast and reaches setName unchanged.
                container.getSoilLayerAt(rowIndex).setName((String) value);
            }

            public String getHeader() {
                return Resource.getLabel("nom_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_nom_symbole");
            }

            public Class<?> getColumnClass() {
                return String.class;
            }

            public NumberFormatter getFormatter() {
                return null;
            }
        },
        COLOR() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                return container.getSoilLayerAt(rowIndex).getColor();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                // Casts to java.awt.Color, the class this column reports, so the editor must
                // return a Color object.
                container.getSoilLayerAt(rowIndex).setColor((Color) value);
            }

            public String getHeader() {
                return Resource.getLabel("couleur_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_couleur_symbole");
            }

            public Class<?> getColumnClass() {
                return Color.class;
            }

            public NumberFormatter getFormatter() {
                return null;
            }
        },
        BASE_COTATION() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // The cotation comes from the container for this row, not from the SoilLayer. The
                // primitive double returned is boxed to a Double for the table.
                return container.getCotationAt(rowIndex);
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                // The Double cast is unboxed into the primitive parameter of setCotationAt. A null
                // value therefore throws NullPointerException, and a non-Double value throws
                // ClassCastException.
                container.setCotationAt(rowIndex, (Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("cote_base_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_cote_base_couche");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                // Uses DECIMAL_FORMATTER_00, the formatter shared by most Double columns.
                // getFormatterFor returns it when asked for this header.
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        YOUNG_MODULUS() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Read by many filters, including both Tasseldo sets, the linear elastic Tasneg
                // set, the mesh Taspie sets and the three plate sets.
                return container.getSoilLayerAt(rowIndex).getYoungModulus();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setYoungModulus((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("module_sol_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_module_sol_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                // One of five columns using SCIENTIFIC_FORMATTER_00E00, together with
                // OEDOMETRICAL_MODULUS and the three reaction coefficient columns.
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        POISSON_COEFFICIENT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Shown only alongside YOUNG_MODULUS, in the Tasseldo, linear elastic Tasneg and
                // plate sets.
                return container.getSoilLayerAt(rowIndex).getPoissonCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setPoissonCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("coeff_poisson_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_coeff_poisson_sol_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        SUBDIVISIONS_COUNT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Used by both Tasseldo sets and all three Taspie sets. It is the only numeric
                // column declared as Integer apart from RANK.
                return container.getSoilLayerAt(rowIndex).getSubdivisionsCount();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                // Casts to Integer to match the Integer column class, so a Double handed back by
                // an editor would throw ClassCastException.
                container.getSoilLayerAt(rowIndex).setSubdivisionsCount((Integer) value);
            }

            public String getHeader() {
                return Resource.getLabel("nb_subdivisions_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_nb_subdivisions_symbole");
            }

            public Class<?> getColumnClass() {
                return Integer.class;
            }

            public NumberFormatter getFormatter() {
                return null;
            }
        },
        COMPRESSIBILITY_COEFFICIENT_IN_RECOMPRESSION() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // This column and the next two appear together, in the same order, in the
                // oedometric Tasseldo, oedometrical Tasneg and new-engine Taspie sets.
                return container.getSoilLayerAt(rowIndex).getCompressibilityCoefficientInRecompression();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setCompressibilityCoefficientInRecompression((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("coeff_compressibilite_recompression_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_coeff_compressibilite_recompression_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        OVERCONSOLIDATION_PARAMETER() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                return container.getSoilLayerAt(rowIndex).getOverconsolidationCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                // Casts to Double, like every Double-class column, so a null value reaches the
                // layer setter as null.
                container.getSoilLayerAt(rowIndex).setOverconsolidationCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("coeff_surconsolidation_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_coeff_surconsolidation_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        VIRGIN_COMPRESSIBILITY_COEFFICIENT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                return container.getSoilLayerAt(rowIndex).getVirginCompressibilityCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setVirginCompressibilityCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("coeff_compressibilite_vierge_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_coeff_compressibilite_vierge_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        VOLUMIC_WEIGHT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Appears in the oedometric Tasseldo set, both Tasneg sets and the two mesh Taspie
                // sets.
                return container.getSoilLayerAt(rowIndex).getVolumicWeight();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setVolumicWeight((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("poids_volumique_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_poids_volumique_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        K_TAN_DELTA() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Listed only by the Tasneg sets among the module filters, always at the first
                // position after the cotation or COLOR.
                return container.getSoilLayerAt(rowIndex).getKTanDelta();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setKTanDelta((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("ktandelta_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_ktandelta_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        HOLE_DIAMETER() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Shared by both Tasneg sets and every Piecoef set except the rank-only one.
                return container.getSoilLayerAt(rowIndex).getHoleDiameter();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setHoleDiameter((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("diametre_forage_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_diametre_forage_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Enum-valued column holding a SoilLayer.LayerOrigin. It has no formatter and appears in
         * the two mesh Taspie sets.
         */
        LAYER_ORIGIN() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                return container.getSoilLayerAt(rowIndex).getLayerOrigin();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                // The cast requires a SoilLayer.LayerOrigin object, matching the class returned by
                // getColumnClass.
                container.getSoilLayerAt(rowIndex).setLayerOrigin((SoilLayer.LayerOrigin) value);
            }

            public String getHeader() {
                return Resource.getLabel("etat_couche_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_etat_couche_symbole");
            }

            public Class<?> getColumnClass() {
                return SoilLayer.LayerOrigin.class;
            }

            public NumberFormatter getFormatter() {
                return null;
            }
        },
        MENARD_RHEOLOGICAL_COEFFICIENT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // The column name differs from the accessor it uses, getRheologicalCoefficient. It
                // appears in the elastic and elastoplastic Piecoef sets and the pressiometrical
                // EC7 Fondsup set.
                return container.getSoilLayerAt(rowIndex).getRheologicalCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setRheologicalCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("coeff_rheologique_menard_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_coeff_rheologique_menard_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        CREEP_PRESSION() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Appears among the module filters only in the elastoplastic Piecoef set, just
                // before LIMIT_PRESSION.
                return container.getSoilLayerAt(rowIndex).getCreepPressure();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setCreepPressure((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("pression_fluage_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_pression_fluage_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        LIMIT_PRESSION() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Used by the elastoplastic Piecoef set, the F62 and pressiometrical EC7 Fondsup
                // sets, and both pressiometrical Fondprof sets.
                return container.getSoilLayerAt(rowIndex).getLimitPressure();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setLimitPressure((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("pression_limite_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_pression_limite_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        REACTION_COEFFICIENT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Reads the same property as REACTION_COEFFICIENT_AT_FIRST_STEP. It is listed by
                // the two-step and manual buckling sets.
                return container.getSoilLayerAt(rowIndex).getReactionCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setReactionCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("raideur_sol_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_raideur_sol_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        PLASTIFICATION_PRESSION() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Reads the same property as PLASTIFICATION_PRESSION_AT_FIRST_STEP, so a value
                // entered here shows up in that column under a different header.
                return container.getSoilLayerAt(rowIndex).getPlastificationPressure();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setPlastificationPressure((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("pression_maximale_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_pression_maximale_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        REACTION_COEFFICIENT_AT_FIRST_STEP() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Same getter, setter, class and formatter as REACTION_COEFFICIENT; only the
                // header and tooltip keys differ.
                return container.getSoilLayerAt(rowIndex).getReactionCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setReactionCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("raideur_sol_1_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_raideur_sol_1_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        PLASTIFICATION_PRESSION_AT_FIRST_STEP() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Same property and formatter as PLASTIFICATION_PRESSION, under a first-step
                // header.
                return container.getSoilLayerAt(rowIndex).getPlastificationPressure();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setPlastificationPressure((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("pression_1_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_pression_1_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        REACTION_COEFFICIENT_AT_SECOND_STEP() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Backed by a separate second property, so it keeps its own value apart from
                // REACTION_COEFFICIENT. The two- and three-step sets both reach it only through
                // the three-step columns.
                return container.getSoilLayerAt(rowIndex).getReactionCoefficient2();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setReactionCoefficient2((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("raideur_sol_2_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_raideur_sol_2_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        PLASTIFICATION_PRESSION_AT_SECOND_STEP() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Backed by getPlastificationPressure2, a property separate from the one behind
                // PLASTIFICATION_PRESSION.
                return container.getSoilLayerAt(rowIndex).getPlastificationPressure2();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setPlastificationPressure2((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("pression_2_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_pression_2_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Enum-valued column holding a SoilLayer.BehaviorType. It has no formatter and appears
         * among the module filters only in the new-engine Taspie sets.
         */
        BEHAVIOR_TYPE() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                return container.getSoilLayerAt(rowIndex).getBehaviorType();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setBehaviorType((SoilLayer.BehaviorType) value);
            }

            public String getHeader() {
                return Resource.getLabel("comportement");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_comportement");
            }

            public Class<?> getColumnClass() {
                return SoilLayer.BehaviorType.class;
            }

            public NumberFormatter getFormatter() {
                return null;
            }
        },
        OEDOMETRICAL_MODULUS() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Uses the scientific formatter. It appears in the elastic and elastoplastic
                // Piecoef sets and in the F62 and pressiometrical EC7 Fondsup sets.
                return container.getSoilLayerAt(rowIndex).getOedometricalModulus();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setOedometricalModulus((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("module_pressio_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_module_pressio_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
            }
        },
        LIMIT_LATERAL_FRICTION() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // The accessor is getLateralFriction. This column appears in all four Fondprof
                // sets, whatever the frame or mode.
                return container.getSoilLayerAt(rowIndex).getLateralFriction();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setLateralFriction((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("frottement_lateral_unitaire_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_frottement_lateral_unitaire_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        RHO_S() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Listed only by the two non-EC7 Fondprof sets, always right after
                // LIMIT_LATERAL_FRICTION.
                return container.getSoilLayerAt(rowIndex).getRhoS();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setRhoS((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("coeff_rho_s");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_coeff_rho_s");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        PRESSIOMETRICAL_BEARING_COEFFICIENT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Reads the property that MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT also reads,
                // so the non-EC7 and EC7 pressiometrical Fondprof sets show one stored value under
                // two headers.
                return container.getSoilLayerAt(rowIndex).getPressiometricalBearingCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setPressiometricalBearingCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("facteur_portance_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_facteur_portance_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        PENETROMETRICAL_BEARING_COEFFICIENT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // A property separate from the minimal and maximal penetrometrical coefficients
                // used by the EC7 penetrometrical set.
                return container.getSoilLayerAt(rowIndex).getPenetrometricalBearingCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setPenetrometricalBearingCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("facteur_kc");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_facteur_kc");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        RHO_P() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Listed only by the two non-EC7 Fondprof sets, always as their last column.
                return container.getSoilLayerAt(rowIndex).getRhoP();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setRhoP((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("coeff_rho_p");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_coeff_rho_p");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        PENETROMETRICAL_POINT_RESISTANCE() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Appears in the penetrometrical EC7 Fondsup set and in both penetrometrical
                // Fondprof sets.
                return container.getSoilLayerAt(rowIndex).getPenetrometricalPointResistance();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setPenetrometricalPointResistance((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("resistance_pointe_penetro");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_resistance_pointe_penetro");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Enum-valued column holding a Fondprof.EC7PressiometricalSoilType. Its header and tooltip
         * keys are the same as those of PENETROMETRICAL_SOIL_TYPE, so the two columns look alike
         * and differ only in value class.
         */
        PRESSIOMETRICAL_SOIL_TYPE() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                return container.getSoilLayerAt(rowIndex).getPressiometricalSoilType();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                // The cast requires a Fondprof.EC7PressiometricalSoilType, so values meant for
                // PENETROMETRICAL_SOIL_TYPE cannot be stored here.
                container.getSoilLayerAt(rowIndex).setPressiometricalSoilType((Fondprof.EC7PressiometricalSoilType) value);
            }

            public String getHeader() {
                return Resource.getLabel("classe_sol_ec7_fondprof");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_classe_sol_ec7_fondprof");
            }

            public Class<?> getColumnClass() {
                return Fondprof.EC7PressiometricalSoilType.class;
            }

            public NumberFormatter getFormatter() {
                return null;
            }
        },
        /**
         * Enum-valued column holding a Fondprof.EC7PenetrometricalSoilType. Among the module
         * filters, it appears only in the EC7 penetrometrical Fondprof sets.
         */
        PENETROMETRICAL_SOIL_TYPE() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                return container.getSoilLayerAt(rowIndex).getPenetrometricalSoilType();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setPenetrometricalSoilType((Fondprof.EC7PenetrometricalSoilType) value);
            }

            public String getHeader() {
                return Resource.getLabel("classe_sol_ec7_fondprof");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_classe_sol_ec7_fondprof");
            }

            public Class<?> getColumnClass() {
                return Fondprof.EC7PenetrometricalSoilType.class;
            }

            public NumberFormatter getFormatter() {
                return null;
            }
        },
        MAXIMAL_PRESSIOMETRICAL_BEARING_COEFFICIENT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Same getter and setter as PRESSIOMETRICAL_BEARING_COEFFICIENT, under its own
                // header key.
                return container.getSoilLayerAt(rowIndex).getPressiometricalBearingCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setPressiometricalBearingCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("kpmax_ec7_fondprof");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_kpmax_ec7_fondprof");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        MINIMAL_PENETROMETRICAL_BEARING_COEFFICIENT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Reads getMinimalBearingCoefficient, a property separate from
                // PENETROMETRICAL_BEARING_COEFFICIENT.
                return container.getSoilLayerAt(rowIndex).getMinimalBearingCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setMinimalBearingCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("kcmin_ec7_fondprof");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_kcmin_ec7_fondprof");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        MAXIMAL_PENETROMETRICAL_BEARING_COEFFICIENT() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                // Reads getMaximalBearingCoefficient. It is listed right after the minimal
                // coefficient in the EC7 penetrometrical sets.
                return container.getSoilLayerAt(rowIndex).getMaximalBearingCoefficient();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setMaximalBearingCoefficient((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("kcmax_ec7_fondprof");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_kcmax_ec7_fondprof");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_00;
            }
        },
        /**
         * Uses DECIMAL_FORMATTER_000, which only this column and Y_SLOPE use. It appears in the
         * TASPLAQ and TASPLAN pairs.
         */
        X_SLOPE() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                return container.getSoilLayerAt(rowIndex).getXSlope();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setXSlope((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("pente_x_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_pente_x_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_000;
            }
        },
        /**
         * Among the plate filters, only the TASPLAQ pair lists this column.
         */
        Y_SLOPE() {
            public Object getValue(SoilLayerContainer container, int rowIndex) {
                return container.getSoilLayerAt(rowIndex).getYSlope();
            }

            public void setValue(SoilLayerContainer container, int rowIndex, Object value) {
                container.getSoilLayerAt(rowIndex).setYSlope((Double) value);
            }

            public String getHeader() {
                return Resource.getLabel("pente_y_symbole");
            }

            public String getTooltip() {
                return Resource.getLabel("tip_pente_y_symbole");
            }

            public Class<?> getColumnClass() {
                return Double.class;
            }

            public NumberFormatter getFormatter() {
                return GUIFactory.DECIMAL_FORMATTER_000;
            }
        };

        /**
         * rowIndex is the table row. Every implementation passes it to the container unchanged,
         * except RANK, which uses it directly.
         */
        public abstract Object getValue(SoilLayerContainer container, int rowIndex);

        /**
         * value is expected to be an instance of getColumnClass(). Every implementation except
         * RANK casts to that class before writing.
         */
        public abstract void setValue(SoilLayerContainer container, int rowIndex, Object value);

        /**
         * Header text. It also serves as the lookup key in getFormatterFor, so two columns with
         * equal headers in one filter are told apart there only by their order.
         */
        public abstract String getHeader();

        public abstract String getTooltip();

        /**
         * The class reported to the table. Each setValue casts to this same class, except RANK,
         * which ignores the value.
         */
        public abstract Class<?> getColumnClass();

        /**
         * Null for the eight columns without numeric formatting: RANK, NAME, COLOR,
         * SUBDIVISIONS_COUNT and the four enum-valued columns.
         */
        public abstract NumberFormatter getFormatter();
    }

    /**
     * Row-indexed access that the Column constants depend on: one layer object per row plus a
     * cotation value per row held apart from the layer. Column code passes the table row index
     * through unchanged.
     */
    public static interface SoilLayerContainer {

        /**
         * Every Column except RANK and BASE_COTATION calls a method on the result, so this must
         * return a non-null layer for each row a column reads or writes.
         */
        public SoilLayer getSoilLayerAt(int rowIndex);

        /**
         * Returns a primitive, so a cotation can never be absent. BASE_COTATION boxes it into a
         * Double for the table.
         */
        public double getCotationAt(int rowIndex);

        /**
         * Receives the unboxed value written by BASE_COTATION.setValue.
         */
        public void setCotationAt(int rowIndex, double cotation);
    }
}
