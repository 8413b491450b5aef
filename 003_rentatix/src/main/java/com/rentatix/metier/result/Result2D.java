/*
 * Holds a 2D curve as parallel abscissa and ordinate arrays with units, and answers extrema,
 * indexed reads and linear interpolation in both directions. Reads of x are scaled by an X factor,
 * which duplicateWithXFactor sets on a copy sharing the same arrays, while the Y factor stays 1.
 * addMiroirX appends negated abscissas without extending the ordinates, so mirrored index n+k
 * pairs with ordinate k, as the selector-based X extrema do, and size still reports the original
 * point count.
 */
package com.rentatix.metier.result;

import com.garralix.Selector;

import java.awt.geom.Point2D;

public class Result2D extends Result{

    /**
     * Not final because addMiroirX replaces it with the doubled array.
     */
    private double[] _abscisses;
    private final double[] _ordonnees;
    private final String _uniteX;
    private final String _uniteY;
    private boolean _isMiroirX = false;
    private double _factX;
    /**
     * Set to 1.0 in both constructors and never changed, so y values come back unscaled.
     */
    private final double _factY;

    public Result2D(final String titre, final double[] abscisses, final double[] ordonnees, final String unite1, final String unite2) {
        super(titre);
        // The arrays are stored as given, so later changes by the caller show through here.
        _abscisses = abscisses;
        _ordonnees = ordonnees;
        _uniteX = unite1;
        _uniteY = unite2;
        _factX = 1.0;
        _factY = 1.0;
    }

    public Result2D(final String titre, final Point2D[] points, final String unite1, final String unite2) {
        super(titre);
        final double x[] = new double[points.length];
        final double y[] = new double[points.length];
        for (int i = 0; i < points.length; i++) {
            x[i] = points[i].getX();
            y[i] = points[i].getY();
        }
        _abscisses = x;
        _ordonnees = y;
        _uniteX = unite1;
        _uniteY = unite2;
        _factX = 1.0;
        _factY = 1.0;
    }

    /**
     * j == 0 gives the scaled abscissa and any other j gives the ordinate. An index outside the
     * array read yields 0.0 instead of an exception, including a mirrored index past the ordinate
     * array.
     */
    public double get(final int i, final int j) {
        try {
            return j==0 ? _abscisses[i] * _factX : _ordonnees[i] * _factY;
        } catch(IndexOutOfBoundsException e) {
            return 0.0;
        }
    }

    public String getUniteX() {
        return _uniteX;
    }

    public String getUniteY() {
        return _uniteY;
    }

    /**
     * With 5 points mirrored, the abscissa array holds 10 values and this returns 5.
     */
    public int size() {
        return (_isMiroirX) ? _abscisses.length / 2 : _abscisses.length;
    }

    public double getMinX() {
        if(null == _abscisses || 0 == _abscisses.length) {
            return 0.0;
        }
        // Scans the whole array, mirrored values included.
        double min = _abscisses[0];
        for(int i = 1; i < _abscisses.length; i++) {
            if(min > _abscisses[i]) {
                min = _abscisses[i];
            }
        }
        return min * _factX;
    }

    public double getMinX(Selector<Point2D> pointsSelector) {
        if(null == _abscisses || 0 == _abscisses.length) {
            return 0.0;
        }
        // Starts at Integer.MAX_VALUE as a double, so when the selector accepts no point, that
        // value times the X factor is returned.
        double min = 2147483647.0;
        for(int i = 0; i < _abscisses.length; i++) {
            // For a mirrored index beyond the ordinate array, the ordinate wraps back: with 3
            // points, index 4 is tested with ordinate 1.
            if(pointsSelector.shouldSelect(new Point2D.Double(_abscisses[i], (!_isMiroirX || i < _ordonnees.length) ? _ordonnees[i] : _ordonnees[i - _ordonnees.length]))) {
                if(min > _abscisses[i]) {
                    min = _abscisses[i];
                }
            }
        }
        return min * _factX;
    }

    public double getMaxX() {
        if(null == _abscisses || 0 == _abscisses.length) {
            return 0.0;
        }
        double max = _abscisses[0];
        for(int i = 1; i < _abscisses.length; i++) {
            if(max < _abscisses[i]) {
                max = _abscisses[i];
            }
        }
        return max * _factX;
    }

    public double getMaxX(Selector<Point2D> pointsSelector) {
        if(null == _abscisses || 0 == _abscisses.length) {
            return 0.0;
        }
        double max = -2147483648.0;
        for(int i = 0; i < _abscisses.length; i++) {
            if(pointsSelector.shouldSelect(new Point2D.Double(_abscisses[i], (!_isMiroirX || i < _ordonnees.length) ? _ordonnees[i] : _ordonnees[i - _ordonnees.length]))) {
                if(max < _abscisses[i]) {
                    max = _abscisses[i];
                }
            }
        }
        return max * _factX;
    }

    public double getMinY() {
        if(null == _ordonnees || 0 == _ordonnees.length) {
            return 0.0;
        }
        double min = _ordonnees[0];
        for(int i = 1; i < _ordonnees.length; i++) {
            if(min > _ordonnees[i]) {
                min = _ordonnees[i];
            }
        }
        return min * _factY;
    }

    public double getMinY(Selector<Point2D> pointsSelector) {
        if(null == _ordonnees || 0 == _ordonnees.length) {
            return 0.0;
        }
        double min = 2147483647.0;
        // The loop runs over the ordinates only, so on a mirrored curve just the original,
        // non-negated points are offered to the selector.
        for(int i = 0; i < _ordonnees.length; i++) {
            if(pointsSelector.shouldSelect(new Point2D.Double(_abscisses[i], _ordonnees[i]))) {
                if(min > _ordonnees[i]) {
                    min = _ordonnees[i];
                }
            }
        }
        return min * _factY;
    }

    public double getMaxY() {
        if(null == _ordonnees || 0 == _ordonnees.length) {
            return 0.0;
        }
        double max = _ordonnees[0];
        for(int i = 1; i < _ordonnees.length; i++) {
            if(max < _ordonnees[i]) {
                max = _ordonnees[i];
            }
        }
        return max * _factY;
    }

    public double getMaxY(Selector<Point2D> pointsSelector) {
        if(null == _ordonnees || 0 == _ordonnees.length) {
            return 0.0;
        }
        double max = -2147483648.0;
        for(int i = 0; i < _ordonnees.length; i++) {
            if(pointsSelector.shouldSelect(new Point2D.Double(_abscisses[i], _ordonnees[i]))) {
                if(max < _ordonnees[i]) {
                    max = _ordonnees[i];
                }
            }
        }
        return max * _factY;
    }

    public void addMiroirX() {
        if(_isMiroirX) {
            return;
        }
        // For example, [1, 2] becomes [1, 2, -1, -2]. The flag makes a second call a no-op.
        double abscisses[] = new double[_abscisses.length * 2];
        for(int i = 0; i < _abscisses.length; i++) {
            abscisses[i] = _abscisses[i];
            abscisses[i + _abscisses.length] = -_abscisses[i];
        }
        _abscisses = abscisses;
        _isMiroirX=true;
    }

    public boolean isMiroirX() {
        return _isMiroirX;
    }

    public Result2D duplicateWithXFactor(String titre, double fact) {
        // The copy shares both arrays. Its constructor resets the X factor to 1.0 before
        // setFactorX applies fact, and the mirror flag is copied so the copy does not mirror
        // again.
        Result2D res2d = new Result2D(titre, _abscisses, _ordonnees, _uniteX, _uniteY);
        res2d.setFactorX(fact);
        res2d._isMiroirX = this._isMiroirX;
        return res2d;
    }

    public void setFactorX(double fact) {
        _factX = fact;
    }

    public double getFactorX() {
        return _factX;
    }

    /**
     * Get ordonnee
     * @return NaN if no ordonnee was found
     */
    public double getOrdonneeAt(double abscisse) {
        // Assumes ascending abscissas. An empty array throws here, since this read sits outside
        // the try.
        if(abscisse < _abscisses[0]) {
            return Double.NaN;
        }
        double a, b;
        int max = 0;
        // The loop stops at the first abscissa above the query. An exact hit returns the raw
        // ordinate, and no factor is applied anywhere in this method.
        for(int i = 0; i < _abscisses.length; i++) {
            if(abscisse == _abscisses[i]) {
                return _ordonnees[i];
            }
            else if(abscisse < _abscisses[i]) {
                max = i;
                break;
            }
        }
        // Interpolates on the segment ending at max. With x = [0, 2, 4], y = [0, 10, 30] and query
        // 3, max is 2, a = 10 and b = -10, giving 20. A query above the last abscissa leaves max
        // at 0, so max - 1 is -1 and the caught exception yields NaN.
        try {
            a = (_ordonnees[max] - _ordonnees[max-1]) / (_abscisses[max] - _abscisses[max-1]);
            b = _ordonnees[max] - a * _abscisses[max];
            return a * abscisse + b;
        } catch(IndexOutOfBoundsException e) {
            return Double.NaN;
        }
    }

    /**
     * Same search as getOrdonneeAt but over ordinates assumed ascending, then inverts the
     * segment's line to get x.
     */
    public double getAbscisseAt(double ordonnee) {
        if(ordonnee < _ordonnees[0]) {
            return Double.NaN;
        }
        double a, b;
        int max = 0;
        for(int i = 0; i < _ordonnees.length; i++) {
            if(ordonnee == _ordonnees[i]) {
                return _abscisses[i];
            }
            else if(ordonnee < _ordonnees[i]) {
                max = i;
                break;
            }
        }
        // With the same arrays and ordinate 20, max is 2, a = 10 and b = -10, and (20 + 10) / 10
        // gives 3.
        try {
            a = (_ordonnees[max] - _ordonnees[max - 1]) / (_abscisses[max] - _abscisses[max - 1]);
            b = _ordonnees[max] - a * _abscisses[max];
            return (ordonnee - b) / a;
        } catch(IndexOutOfBoundsException e) {
            return Double.NaN;
        }
    }
}
