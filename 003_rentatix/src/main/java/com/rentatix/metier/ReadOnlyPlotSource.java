/*
 * Base for plot sources that always report read-only and ignore every add or remove request;
 * subclasses supply the rest of PlotSource.
 */
package com.rentatix.metier;

import java.awt.Paint;
import java.awt.geom.Point2D;
import java.util.ArrayList;

public abstract class ReadOnlyPlotSource implements PlotSource
{

	public void addPlot(ArrayList<Double[]> coordonnees, Paint paint)
	{
	}

	public void addPlot(Point2D[] points, Paint paint)
	{
	}

	public boolean isReadOnly()
	{
		return true;
	}

	public void removePlot(int plotID)
	{
	}

	public void removePlots()
	{
	}

}
