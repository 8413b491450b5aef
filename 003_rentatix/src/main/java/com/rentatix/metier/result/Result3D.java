/*
 * Holds one set of scalar results, each a value at an (x, y) point. It also reports their ranges,
 * looks up exact or nearest values, and serves points to an isovalue panel. Each point added is
 * stored three times, in three lists that are later sorted differently. The first is ordered by x
 * then y, the second by y then x, and the third by value then x then y. The min/max getters read
 * the ends of these lists, so they only give extremes after sort() has run. Out-of-range reads
 * mostly fall back to 0 or null instead of throwing.
 */
package com.rentatix.metier.result;

import com.rentatix.gui.resultpanel.AbstractIsovaluePanel;
import com.rentatix.metier.PointXYZ;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;

public class Result3D extends Result implements AbstractIsovaluePanel.IsovalueResultContainer {
    /**
     * Display labels resolved through Resource once, when the class loads, for naming result
     * kinds.
     */
    static public final String FLECHE = Resource.getLabel("fleche");
    static public final String TASSEMENTS = Resource.getLabel("tassements");
    static public final String REACTIONS_SOL = Resource.getLabel("reactions_sol");
    static public final String MOMENTS_MX = Resource.getLabel("moments_mx");
    static public final String MOMENTS_MY = Resource.getLabel("moments_my");
    static public final String MOMENTS_RADIAUX = Resource.getLabel("moments_mr");
    static public final String MOMENTS_TANGENTIELS = Resource.getLabel("moments_mt");
    static public final String EFFORTS_TRANCHANTS = Resource.getLabel("efforts_tranchants");
    /**
     * Looks up the same label key as TASSEMENTS, so both constants hold equal text.
     */
    static public final String TASSEMENTS_TASSELDO =
            Resource.getLabel("tassements");
    static public final String REACTION_APPUIS_SURFACIQUES = Resource.getLabel("reaction_appuis_surfaciques");
    /**
     * Same points as _listeSuivantY and _listeSuivantVal, one tuple per add, so all three lists
     * keep the same size; only the sort order differs.
     */
    private final ArrayList<XTuple> _listeSuivantX;
    private final ArrayList<YTuple> _listeSuivantY;
    private final ArrayList<ValueTuple> _listeSuivantVal;
    private final String _uniteMaille;
    private final String _uniteVal;
    /**
     * When false, sort() leaves the x- and y-ordered lists in insertion order and orders only the
     * value list.
     */
    private final boolean completeSorting;
    private final int _nx;
    private final int _ny;

    /**
     * Starts with three empty lists; the caller fills them through add and must call sort() before
     * the range getters mean anything.
     */
    Result3D(String nom, String uniteMaille, String uniteVal, int nx, int ny, boolean completeSorting) {
        super(nom);
        _listeSuivantX = new ArrayList<XTuple>();
        _listeSuivantY = new ArrayList<YTuple>();
        _listeSuivantVal = new ArrayList<ValueTuple>();
        _uniteMaille = uniteMaille;
        _uniteVal = uniteVal;
        _nx = nx;
        _ny = ny;
        this.completeSorting = completeSorting;

    }

    @Deprecated
    private Result3D(String nom, String uniteMaille, String uniteVal, int nx, int ny, ArrayList<ValueTuple> vals) {
        super(nom);
        _uniteMaille = uniteMaille;
        _uniteVal = uniteVal;
        _nx = nx;
        _ny = ny;
        _listeSuivantVal = new ArrayList<ValueTuple>(vals);
        _listeSuivantX = null;
        _listeSuivantY = null;
        this.completeSorting = false;
    }

    /**
     * Every point becomes one tuple in each list, and the final sort() orders all three because
     * completeSorting is true.
     */
    public Result3D(String nom, String uniteMaille, String uniteVal, ArrayList<PointXYZ> points, int nx, int ny) {
        super(nom);
        _uniteMaille = uniteMaille;
        _uniteVal = uniteVal;
        _nx = nx;
        _ny = ny;
        this.completeSorting = true;

        this._listeSuivantX = new ArrayList<XTuple>();
        this._listeSuivantY = new ArrayList<YTuple>();
        this._listeSuivantVal = new ArrayList<ValueTuple>();

        for (PointXYZ point : points) {
            add(point.getX(), point.getY(), point.getZ());
        }

        sort();

    }

    /**
     * Linear scan using approximate equality on both coordinates. The first match in value order
     * wins, and an unmatched point yields 0, which cannot be told apart from a stored zero.
     */
    public double getValeur(double x, double y) {
        for (ValueTuple tuple : _listeSuivantVal) {
            if (Tools.areApproximatelyEqual(tuple._x, x) && Tools.areApproximatelyEqual(tuple._y, y)) {
                return tuple._val;
            }
        }
        return 0;
    }

    @Override
    public double getIsovalueValueAt(double x, double y) {
        return getValeur(x, y);
    }

    @Override
    public double getNearestValue(double x, double y) {
        return getNearestValue(x, y, true);
    }

    @Override
    public double getNearestValue(double x, double y, boolean zero) {
        // An empty result has no nearest point, so NaN is returned instead of 0.
        if (_listeSuivantVal.isEmpty()) {
            return Double.NaN;
        }
        int firstIndex = 0;
        ValueTuple nearestValue = _listeSuivantVal.get(firstIndex);
        // With zero false, the scan first skips leading zero-valued tuples to find a starting
        // candidate. If all tuples are zero, stepping past the end throws and NaN is returned.
        // Example: values [0, 0] give NaN.
        if (!zero) {
            while (nearestValue._val == 0) {
                try {
                    nearestValue = _listeSuivantVal.get(++firstIndex);
                } catch (IndexOutOfBoundsException e) {
                    return Double.NaN;
                }
            }
        }

        // Plain Euclidean distance in the plane. Example: a query at (0,0) against a tuple at
        // (3,4) gives 5.
        double nearestDistance = Math.sqrt(Math.pow(x - nearestValue._x, 2) + Math.pow(y - nearestValue._y, 2));
        for (int i = firstIndex + 1; i < _listeSuivantVal.size(); i++) {
            ValueTuple currentValue = _listeSuivantVal.get(i);
            if (!zero && currentValue._val == 0) {
                continue;

            }
            double currentDistance = Math.sqrt(Math.pow(x - currentValue._x, 2) + Math.pow(y - currentValue._y, 2));
            // Strict less-than keeps the earlier tuple on ties, so among equidistant points the
            // one with the smaller value (value-list order) is returned.
            if (currentDistance < nearestDistance) {
                nearestValue = currentValue;
                nearestDistance = currentDistance;

            }
        }
        return nearestValue._val;


    }

    @Override
    public int size() {
        return _listeSuivantVal.size();
    }

    /**
     * Row 0 holds x, row 1 holds y and row 2 holds values, each column being one tuple in
     * value-list order.
     */
    public double[][] getData() {
        double[][] data = {
                new double[_listeSuivantVal.size()],
                new double[_listeSuivantVal.size()],
                new double[_listeSuivantVal.size()]
        };

        for (int i = 0; i < _listeSuivantVal.size(); i++) {
            data[0][i] = _listeSuivantVal.get(i)._x;
            data[1][i] = _listeSuivantVal.get(i)._y;
            data[2][i] = _listeSuivantVal.get(i)._val;
        }
        return data;

    }

    /**
     * Each call appends one tuple to each of the three lists, keeping their sizes equal; nothing
     * is re-sorted here.
     */
    void add(double x, double y, double val) {
        _listeSuivantX.add(new XTuple(x, y, val));
        _listeSuivantY.add(new YTuple(x, y, val));
        _listeSuivantVal.add(new ValueTuple(x, y, val));
    }

    void add(double[] x, double[] y, double[] val) {
        // Reads indexes 1 to 9 in this sequence, so each array needs at least 10 entries, and
        // index 0 is never read.
        int tab[] = {6, 2, 7, 1, 3, 5, 8, 4, 9}; // ordre de lecture des 9 points
        for (int i = 0; i < 9; i++) {
            _listeSuivantX.add(new XTuple(x[tab[i]], y[tab[i]], val[tab[i]]));
            _listeSuivantY.add(new YTuple(x[tab[i]], y[tab[i]], val[tab[i]]));
            _listeSuivantVal.add(new ValueTuple(x[tab[i]], y[tab[i]], val[tab[i]]));
        }
    }

    /**
     * Index i refers to value-sorted order; an out-of-range index yields 0 rather than an
     * exception, as do getY and getVal.
     */
    public double getX(int i) {
        try {
            return _listeSuivantVal.get(i)._x;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }
    }

    public double getY(int i) {
        try {
            return _listeSuivantVal.get(i)._y;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }

    }

    public double getVal(int i) {
        try {
            return _listeSuivantVal.get(i)._val;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }

    }

    /**
     * Unlike getX, a bad index yields null, so callers must check the result.
     */
    public Point2D getPoint2D(int i) {
        try {
            return new Point2D.Double(_listeSuivantVal.get(i)._x, _listeSuivantVal.get(i)._y);
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }
    }

    @Override
    public Point2D getIsovalueResult2D(int index) {
        final ValueTuple tuple = _listeSuivantVal.get(index);
        return new Point2D.Double(tuple._x, tuple._y);
    }

    /**
     * Reads the x-ordered list, so index i here names a different point than getX(i), which uses
     * value order.
     */
    public PointXYZ getPointXYVal(int i) {
        try {
            return new PointXYZ(
                    _listeSuivantX.get(i)._x,
                    _listeSuivantX.get(i)._y,
                    _listeSuivantX.get(i)._val
            );
        } catch (IndexOutOfBoundsException ex) {
            return null;
        }

    }

    @Override
    public AbstractIsovaluePanel.IsovalueResult getIsovalueResult(int index) {
        final ValueTuple tuple = _listeSuivantVal.get(index);
        return new PointXYZ(tuple._x, tuple._y, tuple._val);
    }

    @Override
    public String getName() {
        return _titre;


    }


    /**
     * The value list is sorted ascending, so its last entry is the largest value; an empty list
     * makes get(-1) throw and 0 is returned.
     */
    public double getMaxVal() {
        try {
            return _listeSuivantVal.get(_listeSuivantVal.size() - 1)._val;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }
    }

    /**
     * Walks down from the top value and returns the first non-zero one. Example: sorted values
     * [-3, 0, 0] give -3. If every value is zero, the loop ends with the value at index 0, which
     * is 0.
     */
    public double getMaxValNotZero() {
        try {
            double val = _listeSuivantVal.get(_listeSuivantVal.size() - 1)._val;

            for (int i = _listeSuivantVal.size() - 1; i >= 0; i--) {
                val = _listeSuivantVal.get(i)._val;
                if (val != 0) {
                    return val;

                }
            }


            return val;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }
    }

    public double getMinVal() {
        try {
            return _listeSuivantVal.get(0)._val;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }

    }

    /**
     * Walks up from the lowest value to the first non-zero one. Example: [0, 0, 5] gives 5, while
     * [-2, 0, 4] gives -2, since negatives sort before zero.
     */
    public double getMinValNotZero() {
        try {
            double val = _listeSuivantVal.get(0)._val;

            for (int i = 0; i < _listeSuivantVal.size(); i++) {
                val = _listeSuivantVal.get(i)._val;
                if (val != 0) {
                    return val;

                }
            }


            return val;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }

    }

    /**
     * With the x-ordered list present, the largest x is its last entry, which holds only if sort()
     * ran with completeSorting. Without that list, all values are scanned.
     */
    public double getMaxX() {
        try {
            if (_listeSuivantX == null) {
                if (_listeSuivantVal.isEmpty()) {
                    return 0;
                }
                double max = _listeSuivantVal.get(0)._x;
                for (int i = 1; i < _listeSuivantVal.size(); i++) {
                    if (_listeSuivantVal.get(i)._x > max) {
                        max = _listeSuivantVal.get(i)._x;
                    }
                }
                return max;
            }
            // An empty list makes size() - 1 equal -1; the catch turns that into 0.
            return _listeSuivantX.get(_listeSuivantX.size() - 1)._x;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }
    }

    public double getMinX() {
        try {
            if (_listeSuivantX == null) {
                if (_listeSuivantVal.isEmpty()) {
                    return 0;
                }
                double min = _listeSuivantVal.get(0)._x;
                for (int i = 1; i < _listeSuivantVal.size(); i++) {
                    if (_listeSuivantVal.get(i)._x < min) {
                        min = _listeSuivantVal.get(i)._x;
                    }
                }
                return min;
            }
            return _listeSuivantX.get(0)._x;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }
    }

    public double getMaxY() {
        try {
            if (_listeSuivantY == null) {
                if (_listeSuivantVal.isEmpty()) {
                    return 0;
                }
                double max = _listeSuivantVal.get(0)._y;
                for (int i = 1; i < _listeSuivantVal.size(); i++) {
                    if (_listeSuivantVal.get(i)._y > max) {
                        max = _listeSuivantVal.get(i)._y;
                    }
                }
                return max;
            }
            return _listeSuivantY.get(_listeSuivantY.size() - 1)._y;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }
    }

    public double getMinY() {
        try {
            if (_listeSuivantY == null) {
                if (_listeSuivantVal.isEmpty()) {
                    return 0;
                }
                double min = _listeSuivantVal.get(0)._y;
                for (int i = 1; i < _listeSuivantVal.size(); i++) {
                    if (_listeSuivantVal.get(i)._y < min) {
                        min = _listeSuivantVal.get(i)._y;
                    }
                }
                return min;
            }
            return _listeSuivantY.get(0)._y;
        } catch (IndexOutOfBoundsException ex) {
            return 0;
        }
    }

    public String getUniteMaille() {
        return _uniteMaille;

    }

    @Override
    public String getUnitString() {
        return _uniteVal;
    }

    /**
     * Collects distinct x coordinates in x-list order, ascending once sorted. contains compares
     * boxed doubles exactly, so 1.0 and 1.0000001 both appear. Example: points (1,0), (1,2), (3,0)
     * give [1.0, 3.0].
     */
    public Double[] getXValues() {
        ArrayList<Double> xValues = new ArrayList<Double>();
        for (XTuple val : _listeSuivantX) {
            if (!xValues.contains(val.natural())) {
                xValues.add(new Double(val.natural()));
            }
        }
        return xValues.toArray(new Double[xValues.size()]);

    }

    /**
     * Same as getXValues but over the y-ordered list, giving distinct y coordinates.
     */
    public Double[] getYValues() {
        ArrayList<Double> yValues = new ArrayList<Double>();
        for (YTuple val : _listeSuivantY) {
            if (!yValues.contains(val.natural())) {
                yValues.add(new Double(val.natural()));
            }
        }
        return yValues.toArray(new Double[yValues.size()]);

    }

    /**
     * Returns this so a caller can chain sort() after building. Collections.sort is stable, so
     * tuples that compare equal keep their insertion order.
     */
    public Result3D sort() {
        if (completeSorting) {
            Collections.sort(_listeSuivantX);
            Collections.sort(_listeSuivantY);

        }
        Collections.sort(_listeSuivantVal);

        return this;
    }

    @Override
    public String toString() {
        // Each line pairs the i-th entry of the x-ordered list with the i-th entry of the
        // y-ordered list, so the two halves of a line usually describe different points.
        String res = "\n + + + " + _titre + " + + + \n";
        for (int i = 0; i < _listeSuivantX.size(); i++) {
            res += _listeSuivantX.get(i)._x + "  " + _listeSuivantX.get(i)._y + "  " + _listeSuivantX.get(i)._val + "      " +
                    _listeSuivantY.get(i)._x + "  " + _listeSuivantY.get(i)._y + "  " + _listeSuivantY.get(i)._val + "\n";
        }
        return res;
    }

    /**
     * Shared immutable (x, y, value) triple; each subclass defines its own ordering and which
     * coordinate natural() returns.
     */
    private static abstract class AbstractTuple<V extends AbstractTuple<V>> implements Comparable<V> {
        protected final double _x;
        protected final double _y;
        protected final double _val;

        private AbstractTuple(double x, double y, double val) {
            this._x = x;
            this._y = y;
            this._val = val;
        }

        /**
         * The coordinate a subclass sorts on first; getXValues and getYValues read it to list
         * distinct coordinates.
         */
        protected abstract double natural();

        protected abstract double alter();

        @Override
        public String toString() {
            return _x + ";" + _y + "/" + _val;
        }
    }

    private static class XTuple extends AbstractTuple<XTuple> {
        private XTuple(double x, double y, double val) {
            super(x, y, val);
        }

        @Override
        public int compareTo(XTuple o) {
            if (o._x > this._x) {
                return -1;
            }
            if (o._x == this._x) {
                if (o._y > this._y) {
                    return -1;
                }
                if (o._y < this._y) {
                    return 1;
                }
                return 0;
            }
            return 1;
        }

        @Override
        protected double natural() {
            return _x;
        }

        @Override
        protected double alter() {
            return _y;
        }
    }

    private static class YTuple extends AbstractTuple<YTuple> {
        private YTuple(double x, double y, double val) {
            super(x, y, val);
        }

        @Override
        public int compareTo(YTuple o) {
            if (o._y > this._y) {
                return -1;
            }
            if (o._y == this._y) {
                if (o._x > this._x) {
                    return -1;
                }
                if (o._x < this._x) {
                    return 1;
                }
                return 0;
            }
            return 1;
        }

        @Override
        protected double natural() {
            return _y;
        }

        @Override
        protected double alter() {
            return _x;
        }
    }

    private static class ValueTuple extends AbstractTuple<ValueTuple> {
        private ValueTuple(double x, double y, double val) {
            super(x, y, val);
        }

        @Override
        public int compareTo(ValueTuple o) {
            if (o == this) {
                return 0;
            }
            int compare;
            if ((compare = Double.compare(this._val, o._val)) != 0) {
                return compare;
            }
            if ((compare = Double.compare(this._x, o._x)) != 0) {
                return compare;
            }
            return Double.compare(this._y, o._y);


        }

        @Override
        protected double natural() {
            return 0;
        }

        @Override
        protected double alter() {
            return 0;
        }
    }
}
