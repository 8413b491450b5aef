/*
 * One-dimensional variant of the Tasplaq cloud that lays out the mesh X coordinates against a
 * single ordinate of 0 and draws a dashed vertical line with a numeric label at each integer
 * abscissa. Painting clears to white, gives up when the panel is no larger than its margins, and
 * then derives the pixel positions that convertAbscissa needs.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.FontShape;
import com.rentatix.gui.GUIConstants;
import com.rentatix.metier.objfoxta.Mesh;
import com.rentatix.metier.result.Result3D;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

	public class Tasplaq2DPointsCloud extends TasplaqPointsCloud
	{
		public Tasplaq2DPointsCloud( Mesh maillage, Result3D res)
		{
			// Every argument except the mesh is passed to the superclass as null.
			super( maillage, null, null, null, null, null, null) ;

			// A pixel height of 1 makes hregle simply the drawing height, for example 270 for a
			// 300-pixel-tall panel.
			_hauteurMaillagePixels = 1. ;
		}

		@Override
		public void paintComponent( Graphics g)
		{
			// On appelle la méthode super pour afficher le fond
superPaintComponent( g) ;
			Graphics2D g2d = ( Graphics2D) g ;
			g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON) ;
			g2d.setRenderingHint( RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE) ;
			g2d.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY) ;
			g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC) ;
			g2d.setRenderingHint( RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE) ;
			g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON) ;

			// On efface ce qui a été dessiné
			g2d.setColor( Color.WHITE) ;
			// The whole panel is filled white before the size check, so a too-small panel shows as
			// blank.
			g2d.fillRect( 0, 0, getWidth(), getHeight()) ;

			Rectangle bounds = getBounds() ;

			// The guard keeps the drawing width and height positive for the divisions and scalings
			// below.
			if ( ( bounds.getWidth() <= LEFT_MARGIN + RIGHT_MARGIN) || ( bounds.getHeight() <= TOP_MARGIN + BOTTOM_MARGIN))
				// Si la fenêtre est trop petite, on n'affiche rien
				return ;

			// Comparing these two ratios decides whether width or height limits the scale,
			// matching the branch test inside convertAbscissa and convertOrdinate.
			double alregle = ( bounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) / _largeurMaillagePixels ;
			double hregle = ( bounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) / _hauteurMaillagePixels ;

			double[] xMeshCoordinates = mesh.getXCoordinates() ;
			// A single ordinate of 0 stands for the whole mesh height.
			double[] yMeshCoordinates = { 0.} ;

			double[] xRealMeshCoordinates = new double[ xMeshCoordinates.length] ;
			double[] yRealMeshCoordinates = new double[ yMeshCoordinates.length] ;

			if ( alregle < hregle)
			{
				for ( int i = 0 ; i  <  xRealMeshCoordinates.length ; i++)
					xRealMeshCoordinates[ i] = ( xMeshCoordinates[ i] / mesh.getXLength()) * ( bounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + LEFT_MARGIN ;
				for ( int i = 0 ; i  <  yRealMeshCoordinates.length ; i++)
					yRealMeshCoordinates[ i] = ( ( yMeshCoordinates[ yMeshCoordinates.length - 1] / mesh.getXLength()) - ( yMeshCoordinates[ i] / mesh.getXLength())) * ( bounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN) + LEFT_MARGIN ;

				// With only one Y entry tempHeight is 0, so the row is pushed down by half the
				// drawing height: 135 pixels on a 300-pixel panel.
				double tempHeight = Math.abs( yRealMeshCoordinates[ 0] - yRealMeshCoordinates[ yRealMeshCoordinates.length - 1]) ;

				for ( int i = 0 ; i  <  yRealMeshCoordinates.length ; i++)
					yRealMeshCoordinates[ i] = yRealMeshCoordinates[ i] + ( ( bounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN - tempHeight) / 2.) ;
			}
			else
			{
				for ( int i = 0 ; i  <  xRealMeshCoordinates.length ; i++)
					xRealMeshCoordinates[ i] = ( xMeshCoordinates[ i] / mesh.getYWidth()) * ( bounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) + LEFT_MARGIN ;
				for ( int i = 0 ; i  <  yRealMeshCoordinates.length ; i++)
					yRealMeshCoordinates[ i] = ( 1. - ( yMeshCoordinates[ i] / mesh.getYWidth())) * ( bounds.getHeight() - TOP_MARGIN - BOTTOM_MARGIN) + TOP_MARGIN ;

				// Pixel span of the X coordinates, used to centre them in the leftover width.
				double tempWidth = Math.abs( xRealMeshCoordinates[ 0] - xRealMeshCoordinates[ xRealMeshCoordinates.length - 1]) ;

				for ( int i = 0 ; i  <  xRealMeshCoordinates.length ; i++)
					xRealMeshCoordinates[ i] = xRealMeshCoordinates[ i] + ( ( bounds.getWidth() - LEFT_MARGIN - RIGHT_MARGIN - tempWidth) / 2.) ;
			}

			g2d.setPaint( GUIConstants.GRIS_MOINS_CLAIR) ;
			// One-pixel line with 3-pixel dashes and gaps.
			g2d.setStroke( new BasicStroke( 1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50f, new float[] { 3f}, 0f)) ;

			// The bound is inclusive, so an X length of 7.5 draws lines at 0 through 8, nine in
			// all.
			for ( int i = 0 ; i  <=  ( int) Math.ceil( mesh.getXLength()) ; i++)
			{
				double x = convertAbscissa( i, alregle, hregle, bounds, mesh, xMeshCoordinates, yMeshCoordinates, xRealMeshCoordinates, yRealMeshCoordinates) ;

				// Each line starts 5 pixels above the top margin and runs to the full panel
				// height.
				g2d.draw( new Line2D.Double( x, TOP_MARGIN - 5., x, bounds.getHeight())) ;

				// The label is the integer itself, centred on the line and anchored 3 pixels from
				// the top.
				g2d.fill( new FontShape( i + "", x, 3., 13., AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d)) ;
			}
		}
	}
