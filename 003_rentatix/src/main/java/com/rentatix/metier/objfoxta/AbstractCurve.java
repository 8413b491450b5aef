/*
 * Draws a curve given by subclasses as a polyline over a pair of arrowed axes, and builds a small
 * random polyline as its key picture. Subclasses supply the points and a validity check; paint()
 * asks for the points only once that check passes and the object is visible. The axes are placed
 * from the first and last points, so the order of points returned by getPoints() matters. Both the
 * curve and the key picture draw a thick green line and then a thin red line along the same
 * segments.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.garralix.model.LabelModel;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.Random;

public abstract class AbstractCurve extends RentatixObject {

	protected AbstractCurve(String name) {
		super(name);
	}
	
	protected abstract boolean isValidForPaint();
	/**
	 * Expected to hold at least two points in drawing order; paint() silently draws nothing when
	 * fewer are returned.
	 */
	protected abstract Point2D[] getPoints();
	
	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
		if (!isVisible())
			return;
		if (!isValidForPaint())
			return;
		Point2D[] points = getPoints();
		if (points.length < 2)
			return;
		double fact = 15d;
		// Axes with arrow heads
		g2d.setColor(Color.BLACK);
		g2d.setStroke(new AdaptiveStroke(2F,graphicalRules));
		// Places the bottom of the vertical axis a tenth of the curve's span past the last point:
		// with first y 100 and last y 0, downHeight is -10 and actualHeight is 110, so arrow
		// strokes are 1.1 long and the tick is 2.75 each side.
		double downHeight = points[points.length-1].getY()-(points[0].getY()-points[points.length-1].getY())/10d;
		double actualHeight = points[0].getY()-downHeight;
		// The horizontal axis runs along the first point's y from about x 130 (15 × 8.6667) to x
		// 255 (15 × 17), and the next two strokes form its head.
		g2d.draw(new Line2D.Double(fact*8.6667d,points[0].getY(),fact*17d,points[0].getY()));
		g2d.draw(new Line2D.Double(fact*17d,points[0].getY(),fact*17d+actualHeight/100d,points[0].getY()-actualHeight/100d));
		g2d.draw(new Line2D.Double(fact*17d,points[0].getY(),fact*17d+actualHeight/100d,points[0].getY()+actualHeight/100d));
		// Tick mark at x 225 (15 × 15), spanning actualHeight/40 on each side of the horizontal
		// axis.
		g2d.draw(new Line2D.Double(fact*15d,points[0].getY()+actualHeight/40d,fact*15d,points[0].getY()-actualHeight/40d));
		g2d.draw(new Line2D.Double(fact*8.6667d,points[0].getY(),fact*8.6667d,downHeight));
		g2d.draw(new Line2D.Double(fact*8.6667d,downHeight,fact*8.6667d+actualHeight/100d,downHeight+actualHeight/100d));
		g2d.draw(new Line2D.Double(fact*8.6667d,downHeight,fact*8.6667d-actualHeight/100d,downHeight+actualHeight/100d));
		// Curve: thick green outline under a thin red line
		g2d.setColor(Color.GREEN);
		g2d.setStroke(new AdaptiveStroke(3F,graphicalRules));
		for (int i = 1; i < points.length; i++)
			g2d.draw(new Line2D.Double(points[i-1],points[i]));
		g2d.setColor(Color.RED);
		g2d.setStroke(new AdaptiveStroke(1F,graphicalRules));
		for (int i = 1; i < points.length; i++)
			g2d.draw(new Line2D.Double(points[i-1],points[i]));
		
	
	}

	@Override
	public LabelModel getLabelModelForShowList() {
		return new RentatixObjectLabelModelBridge();
	}
	
	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return new EasyKeyPicture(graphicalRules) {
			@Override
			protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
				// A fresh unseeded Random on every call, so each key picture gets a different
				// shape: four points at y 2, 12, 22 and 32 with x between 2 and 30.
				Random random = new Random();
				Point2D[] points = new Point2D[4];
				for (int i=0; i<points.length; i++)
					points[i] = new Point2D.Double(2d+28d*random.nextDouble(),2d+10d*i);
				g2d.setColor(Color.GREEN);
				g2d.setStroke(new BasicStroke(3f));
				for (int i=0; i<points.length-1; i++)
					g2d.draw(new Line2D.Double(points[i],points[i+1]));
				g2d.setColor(Color.RED);
				g2d.setStroke(new BasicStroke(1f));
				for (int i=0; i<points.length-1; i++)
					g2d.draw(new Line2D.Double(points[i],points[i+1]));
			}
		};
	}

}
