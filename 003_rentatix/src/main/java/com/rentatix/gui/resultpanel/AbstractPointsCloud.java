/*
 * Abstract Swing panel base for drawing clouds of coloured points, which holds a map from each
 * point to its colour, the mouse position in pixels, fixed margins, and static helpers that turn
 * mesh coordinates into panel pixels. Subclasses supply the painting and the colour-range
 * accessors. The shared mouse adapter writes x and y and repaints, and killMouse resets them to
 * -1. getNearestValue scans the colour map for the point closest to given coordinates.
 * ColorsRangeCustomizer is a dialog with two spinners that keep lower below upper and push each
 * change straight back through setColorsRange.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.objfoxta.Mesh;
import com.rentatix.metier.result.Result3D;
import com.garralix.GUIFactory;
import com.garralix.GradientManager;
import com.garralix.LoggedDialog;
import com.garralix.Resource;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.util.HashMap;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.text.NumberFormatter;

import org.jfree.data.Range;

/** Cette classe abstraite représente un panneau de dessin de nuages de points
 *
 */
public abstract class AbstractPointsCloud extends JPanel
{
	protected GradientManager gradientManager ;

	protected String units ;
	protected String name ;

	// Cette Map associe les points à leur couleur
	protected final HashMap<PointXYZ, Color> colors ;

	/**
	 * The constructor tags these rules as two-dimensional graphics before anything else runs.
	 */
	protected final GraphicalRules graphicalRules = new GraphicalRules() ;

	// Ces coordonnées suivent au pixel près la position du curseur de la souris
	protected int x, y ;

	/**
	 * Pixel margins taken off the panel bounds to get the drawing area; a 500 by 300 panel leaves
	 * 500 - 20 - 160 = 320 pixels across and 300 - 20 - 10 = 270 down.
	 */
	protected final static double LEFT_MARGIN = 20 ;
	protected final static double RIGHT_MARGIN = 160 ;
	protected final static double TOP_MARGIN = 20 ;
	protected final static double BOTTOM_MARGIN = 10 ;

	/**
	 * Nine colours, running from Color.BLUE to a darkened Color.RED.
	 */
	protected final static Color[] STANDARD_COLORS =
	{
		Color.BLUE,
		new Color( 0, 139, 209),
		new Color( 0, 199, 136),
		Color.GREEN,
		new Color(196, 255, 0),
		new Color(255, 225, 0),
		new Color(255, 136, 0),
		Color.RED,
		Color.RED.darker(),
	} ;

	/**
	 * Alpha is 0, so anything painted with this colour leaves the background visible.
	 */
	protected final static Color TRANSPARENT_COLOR = new Color( 255, 255, 255, 0) ;

	public AbstractPointsCloud()
	{
		graphicalRules.put2( GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE, GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS) ;

		colors = new HashMap<>() ;
		gradientManager = null ;
		units = null ;
		name = null ;

		setBackground( Color.WHITE) ;

		// The same adapter is registered for both mouse and motion events, so dragging updates the
		// position exactly as plain moves do.
		MouseAdapter mouseAdapter = new MouseAdapter()
		{
			@Override
			public void mouseEntered( MouseEvent e)
			{
				setCursor( Cursor.getPredefinedCursor( Cursor.CROSSHAIR_CURSOR)) ;
			}

			@Override
			public void mouseExited( MouseEvent e)
			{
				setCursor( Cursor.getDefaultCursor()) ;
				// Resetting to -1,-1 on exit marks that no cursor position is held; the repaint
				// then redraws the panel with that reset position.
				killMouse() ;
				repaint() ;
			}

			@Override
			public void mouseDragged( MouseEvent e)
			{
				mouseMoved( e) ;
			}

			@Override
			public void mouseMoved( MouseEvent e)
			{
				x = e.getX() ;
				y = e.getY() ;

				repaint() ;
			}
		} ;

		addMouseListener( mouseAdapter) ;
		addMouseMotionListener( mouseAdapter) ;

		// The panel starts with no cursor position until the first move event.
		killMouse() ;
	}

	public abstract NumberFormatter getNumberFormatter() ;

	public abstract Color[] getColors() ;

	public abstract Range getColorsRange() ;

	public abstract Range getDefaultColorsRange() ;

	public abstract void setColorsRange( Range range) ;

	// Renvoie la valeur du point le plus proche des coordonnées données, ou NaN s'il n'y en a aucun
	protected double getNearestValue( double x, double y, boolean zeroValuesAllowed)
	{
		if ( colors.isEmpty())
			return Double.NaN ;

		PointXYZ nearestPoint = null ;
		// This start value is always replaced by the first point that passes the zero filter.
		double nearestDistance = Integer.MAX_VALUE ;

		for ( PointXYZ point : colors.keySet())
		{
			// Si ( zeroValuesAllowed est faux et si la valeur du point est nulle) ...
			if ( ! zeroValuesAllowed && ( point.getZ() == 0.))
				continue ; // ... on ignore le point

			// Si le plus proche point est nul ...
			if ( nearestPoint == null)
			{
				// ... on initialise le plus proche point et sa distance
				nearestPoint = point ;
				nearestDistance = Math.sqrt( Math.pow( x - nearestPoint.getX(), 2) + Math.pow( y - nearestPoint.getY(), 2)) ;
			}
			// S'il n'est pas nul ...
			else
			{
				// ... on calcule la distance entre le point courant et la souris
				double currentDistance = Math.sqrt( Math.pow( x - point.getX(), 2) + Math.pow( y - point.getY(), 2)) ;

				// Si le point courant est plus près de la souris ...
				if ( currentDistance < nearestDistance)
				{
					// ... on le définit comme le point le plus proche et on en calcule la distance à la souris
					nearestPoint = point ;
					nearestDistance = currentDistance ;
				}
			}
		}

		// NaN here means every point had Z equal to 0 and zero values were excluded.
		if ( nearestPoint != null)
			return nearestPoint.getZ() ;
		else
			return Double.NaN ;
	}

	protected abstract void setResults( Result3D result3D) ;

	@Override
	public abstract void paintComponent( Graphics g) ;
	/**
	 * paintComponent is redeclared abstract above, so a subclass cannot reach JPanel's version
	 * through super; this helper gives it that access to clear the background.
	 */
	protected void superPaintComponent( Graphics g) { super.paintComponent( g) ; }

	/**
	 * Converts X and Y independently with the same arguments.
	 */
	protected static Point2D convertPoint( Point2D point, double alregle, double hregle, Rectangle bounds, Mesh maillage, double[] xMeshCoordinates, double[] yMeshCoordinates, double[] xRealMeshCoordinates, double[] yRealMeshCoordinates)
	{
		return new Point2D.Double(
			convertAbscissa( point.getX(), alregle, hregle, bounds, maillage, xMeshCoordinates, yMeshCoordinates, xRealMeshCoordinates, yRealMeshCoordinates),
			convertOrdinate( point.getY(), alregle, hregle, bounds, maillage, xMeshCoordinates, yMeshCoordinates, xRealMeshCoordinates, yRealMeshCoordinates)) ;
	}

	/**
	 * alregle < hregle selects width as the limiting scale. The abscissa is then a fraction of the
	 * mesh X length spread across the drawing width: with a width of 500 and an X length of 10,
	 * abscissa 5 gives 0.5 * 320 + 20 = 180. Otherwise it is scaled by the mesh Y width onto the
	 * drawing height and shifted by half the unused width. Only the first and last real X
	 * coordinates are read, so that array must not be empty.
	 */
	protected static double convertAbscissa( double abscissa, double alregle, double hregle, Rectangle bounds, Mesh maillage, double[] xMeshCoordinates, double[] yMeshCoordinates, double[] xRealMeshCoordinates, double[] yRealMeshCoordinates)
	{
		double _largeurMaillagePixels = Math.abs( xRealMeshCoordinates[ 0] - xRealMeshCoordinates[ xRealMeshCoordinates.length - 1]) ;

		if ( alregle < hregle)
			return ( abscissa / maillage.getXLength()) * ( bounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + LEFT_MARGIN ;
		else
			return ( abscissa / maillage.getYWidth()) * ( bounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) + LEFT_MARGIN + ( ( bounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN - _largeurMaillagePixels) / 2) ;
	}

	/**
	 * In the second branch the axis is flipped so larger ordinates sit higher. With a height of
	 * 300, ordinate 0 maps to 1 * 270 + 20 = 290, and an ordinate equal to the Y width maps to 20.
	 * The first branch scales by the X length and adds half the unused height measured from the
	 * real Y coordinates.
	 */
	protected static double convertOrdinate( double ordinate, double alregle, double hregle, Rectangle bounds, Mesh maillage, double[] xMeshCoordinates, double[] yMeshCoordinates, double[] xRealMeshCoordinates, double[] yRealMeshCoordinates)
	{
		double _hauteurMaillagePixels = Math.abs( yRealMeshCoordinates[ 0] - yRealMeshCoordinates[ yRealMeshCoordinates.length - 1]) ;

		if ( alregle < hregle)
			return ( ( yMeshCoordinates[ yMeshCoordinates.length - 1] / maillage.getXLength()) - ( ordinate / maillage.getXLength())) * ( bounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + LEFT_MARGIN + ( ( bounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN - _hauteurMaillagePixels) / 2) ;
		else
			return ( 1 - ( ordinate / maillage.getYWidth())) * ( bounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) + TOP_MARGIN ;
	}

	/**
	 * Renders the panel at its current size into a premultiplied ARGB image. A zero width or
	 * height makes the BufferedImage constructor throw.
	 */
	public BufferedImage getOffscreenImage()
	{
		BufferedImage bufferedImage = new BufferedImage( getWidth(), getHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE) ;

		Graphics2D g2d = bufferedImage.createGraphics() ;
		// The cursor position is cleared before painting, and it stays -1 afterwards until the
		// mouse moves again.
		killMouse() ;
		paint( g2d) ;
		g2d.dispose() ;

		return bufferedImage ;
	}

	public void killMouse()
	{
		x = -1 ;
		y = -1 ;
	}

	/**
	 * Dialog that edits the bounds of the given panel's colour range live; the constructor builds
	 * every control and then shows the window itself.
	 */
	public static class ColorsRangeCustomizer extends LoggedDialog
	{
		private final GUIFactory.PJSpinner lowerBoundSpinner ;
		private final GUIFactory.PJSpinner upperBoundSpinner ;
		private final AbstractPointsCloud pointsCloud ;

		/**
		* C'est la fenêtre graphique qui se charge de gérer la modification des bornes de l'échelle de couleurs
		*/
		public ColorsRangeCustomizer( JFrame parent, AbstractPointsCloud pointsCloud)
		{
			super( parent, Resource.getLabel( "modifier_bornes_degrade"), true) ;

			this.pointsCloud = pointsCloud ;

			JPanel mainPanel = new JPanel( null) ;
			mainPanel.setLayout( new BoxLayout( mainPanel, BoxLayout.Y_AXIS)) ;
			setContentPane( mainPanel) ;

			//========================
			// La partie concernant le tableau des couleurs

			Color[] colors = pointsCloud.getColors() ;

			JPanel tempPanel = new JPanel() ;
			JLabel tempLabel = new JLabel( Resource.getLabel( "borne_inferieure_degrade")) ;
			// Reads the first entry of getColors, so that array must hold at least one colour.
			tempLabel.setForeground( colors[ 0]) ;
			tempPanel.add( tempLabel) ;
			// The spinner starts at the current lower bound and accepts values from -1E100 to
			// 1E100 with a step of 1.
			lowerBoundSpinner = GUIFactory.createSpinnerNum( pointsCloud.getColorsRange().getLowerBound(), -1E100, 1E100, 1., 30, pointsCloud.getNumberFormatter()) ;
			lowerBoundSpinner.setPreferredSize( new Dimension( 100, 20)) ;
			// Clamping is done without notifying, so it does not re-enter this listener. For
			// example, if upper is 10 and lower is set to 12, lower becomes 10 - 1e-10 before the
			// range is sent to the panel.
			lowerBoundSpinner.addChangeListener( new ChangeListener()
			{
				@Override
				public void stateChanged( ChangeEvent event)
				{
					// Si la valeur du minimum dépasse celle du maximum ...
					if ( ( double) lowerBoundSpinner.getValue() >= ( double) upperBoundSpinner.getValue())
					{
						// ... on la ramène juste en dessous du maximum
						lowerBoundSpinner.setValueWithoutNotifyingChangeListeners( ( double) upperBoundSpinner.getValue() - 1e-10) ;
					}

					ColorsRangeCustomizer.this.pointsCloud.setColorsRange( new Range( ( double) lowerBoundSpinner.getValue(), ( double) upperBoundSpinner.getValue())) ;
				}
			}) ;
			tempPanel.add( lowerBoundSpinner) ;
			mainPanel.add( tempPanel) ;

			tempPanel = new JPanel() ;
			tempLabel = new JLabel( Resource.getLabel( "borne_superieure_degrade")) ;
			tempLabel.setForeground( colors[ colors.length - 1]) ;
			tempPanel.add( tempLabel) ;
			upperBoundSpinner = GUIFactory.createSpinnerNum( pointsCloud.getColorsRange().getUpperBound(), -1E100, 1E100, 1., 30, pointsCloud.getNumberFormatter()) ;
			upperBoundSpinner.setPreferredSize( new Dimension( 100, 20)) ;
			upperBoundSpinner.addChangeListener( new ChangeListener()
			{
				@Override
				public void stateChanged( ChangeEvent event)
				{
					// Mirror of the lower-bound rule: an upper value at or below lower is pushed
					// to lower + 1e-10, so the range sent always has upper above lower.
					if ( ( double) upperBoundSpinner.getValue() <= ( double) lowerBoundSpinner.getValue())
						upperBoundSpinner.setValueWithoutNotifyingChangeListeners( ( double) lowerBoundSpinner.getValue() + 1e-10) ;

					ColorsRangeCustomizer.this.pointsCloud.setColorsRange( new Range( ( double) lowerBoundSpinner.getValue(), ( double) upperBoundSpinner.getValue())) ;
				}
			}) ;
			tempPanel.add( upperBoundSpinner) ;
			mainPanel.add( tempPanel) ;

			// Vitrine de boutons

			tempPanel = new JPanel() ;

			JButton okButton = new JButton( Resource.getLabel( "btn_ok")) ;
			okButton.setFont( okButton.getFont().deriveFont( Font.BOLD)) ;
			// Every spinner change has already been applied to the panel, so OK only closes the
			// dialog.
			okButton.addActionListener( new ActionListener() { @Override public void actionPerformed( ActionEvent e) { dispose() ; } }) ;
			tempPanel.add( okButton) ;

			JButton resetRangeButton = new JButton( Resource.getLabel( "reinitialiser_bornes_degrade")) ;
			resetRangeButton.addActionListener( new ActionListener()
			{
				@Override
				public void actionPerformed( ActionEvent e)
				{
					Range defaultColorsRange = ColorsRangeCustomizer.this.pointsCloud.getDefaultColorsRange() ;
					// Both bounds are set without running the listeners, so neither is clamped
					// against the other's old value, then the default range is applied.
					lowerBoundSpinner.setValueWithoutNotifyingChangeListeners( defaultColorsRange.getLowerBound()) ;
					upperBoundSpinner.setValueWithoutNotifyingChangeListeners( defaultColorsRange.getUpperBound()) ;
					ColorsRangeCustomizer.this.pointsCloud.setColorsRange( new Range( defaultColorsRange.getLowerBound(), defaultColorsRange.getUpperBound())) ;
				}
			}) ;
			tempPanel.add( resetRangeButton) ;

			mainPanel.add( tempPanel) ;

			//========================
			// Propriétés

			setDefaultCloseOperation( DISPOSE_ON_CLOSE) ;

			// Showing is the last step, so both spinners and their listeners exist before the user
			// can touch them.
			setSize( 350, 150) ;
			setLocationRelativeTo( parent) ;
			setVisible( true) ;
		}
	}
}
