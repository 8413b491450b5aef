/*
 * Sort option ordering soil rows by the column at zIndex, largest value first.
 */
package com.rentatix.gui.tablemodel;

import com.garralix.Resource;
import com.garralix.model.DirectTableModel;

import java.util.Comparator;

public class SoilSorter implements DirectTableModel.Sorter {

    private final int zIndex;

    public SoilSorter(int zIndex) {
        this.zIndex = zIndex;
    }

    @Override
    public String getName() {
        return Resource.getLabel("trier_couches_par_cotes_decroissantes");
    }

    @Override
    public int getColumnToSort() {
        return zIndex;
    }

    @Override
    public Comparator<Object> getComparator() {
        return new Comparator<Object>() {

            @Override
            public int compare(Object o1, Object o2) {
                // Values are scaled by 1000 and truncated, so comparing 2.5 with 3.75 gives 3750 -
                // 2500 = 1250 > 0 and 3.75 sorts first. Values closer than about 0.001, such as
                // 1.0001 and 1.0004, compare equal.
                return (int) ((Double) o2 * 1000) - (int) ((Double) o1 * 1000);
            }
        };
    }
}
