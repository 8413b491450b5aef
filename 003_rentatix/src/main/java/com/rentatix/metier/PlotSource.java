package com.rentatix.metier;

import java.awt.Paint;
import java.awt.geom.Point2D;
import java.util.ArrayList;

/**
 * A source of plots, each made of points drawn with a color.
 */
public interface PlotSource {
   /**
    * Each plot entry is an array of Doubles, presumably holding one point's coordinates.
    */
   void addPlot(ArrayList<Double[]> plot, Paint color);
   void addPlot(Point2D[] plot, Paint color);
   /**
    * Indexes are positions in the plot list, from 0 to getPlotsCount() - 1.
    */
   void removePlot(int index);
   void removePlots();
   Paint getColorAt(int index);
   Point2D[] getPointsAt(int index);
   int getPlotsCount();
   boolean isReadOnly();
}
