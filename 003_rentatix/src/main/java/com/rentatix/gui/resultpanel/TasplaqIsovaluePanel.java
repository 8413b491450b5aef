/*
 * Draws a 2D result map for the Tasplaq module: a unit grid, the mesh lines, coloured isovalue
 * zones for the selected physical quantity, a colour legend and a crosshair with a coordinate
 * tooltip. The constructor fixes any empty default colour ranges and stores the mesh size in
 * pixels at 15 pixels per mesh unit. paintComponent uses that size to pick the axis that limits
 * the fit, maps the mesh coordinates to screen pixels, and then paints each layer in turn. The
 * formatter, colour order and default range overrides are read back during painting. getClone
 * makes a sized copy that shares the same isovalue packs and the same current key.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.FontShape;
import com.rentatix.gui.GUIConstants;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Dimension2D;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.mesh.IsovalueZone;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;
import java.util.Map;

import javax.swing.text.NumberFormatter;

/**
 * A specific implementation of the {@link AbstractIsovaluePanel} for the module
 * {@link Tasplaq} in 2D.
 * 
 */
public class TasplaqIsovaluePanel
    extends AbstractIsovaluePanel<TasplaqIsovaluePanel, PhysicalQuantity>
{
    /**
     * Default range for FLECHE; the constructor guarantees its max is strictly above its min, and
     * the same holds for the five ranges below.
     */
    private final ColorRange _flecheRange;
    private final ColorRange _momentXRange;
    private final ColorRange _momentYRange;
    private final ColorRange _tassementRange;
    private final ColorRange _reactionRange;
    /**
     * Fallback range returned by getDefaultColorRange for any key not matched by the earlier
     * branches.
     */
    private final ColorRange _reactionAppuisSurfaciquesRange;

    /**
     * Mesh X length times 15, never below 1; it is the denominator of horizontalRatio in
     * paintComponent.
     */
    private double           _largeurMaillagePixels;
    /**
     * Mesh Y length times 15, never below 1; it is the denominator of verticalRatio.
     */
    private double           _hauteurMaillagePixels;

    /**
     * Builds an TasplaqIsovaluePanel initially with no results.
     * 
     * @param flecheRange
     *            The default range for FLECHE
     * @param momentXRange
     *            The default range for MOMENT_X
     * @param momentYRange
     *            The default range for MOMENT_Y
     * @param tassementRange
     *            The default range for TASSEMENT
     * @param reactionRange
     *            The default range for REACTION
     * @param reactionAppuisSurfaciquesRange
     *            The default range for the other physical quantities
     */
    public TasplaqIsovaluePanel( ColorRange flecheRange, ColorRange momentXRange, ColorRange momentYRange,
                                 ColorRange tassementRange, ColorRange reactionRange, ColorRange reactionAppuisSurfaciquesRange )
    {
        // A range whose min is not below its max is widened to [min, min + 1e-10], so the legend
        // always spans a nonzero interval; for example (3, 3) becomes (3, 3.0000000001) and (5, 2)
        // becomes (5, 5.0000000001).
        if ( flecheRange.getMin() >= flecheRange.getMax() )
        {
            flecheRange = new ColorRange( flecheRange.getMin(), flecheRange.getMin() + 1e-10 );
        }
        if ( momentXRange.getMin() >= momentXRange.getMax() )
        {
            momentXRange = new ColorRange( momentXRange.getMin(), momentXRange.getMin() + 1e-10 );
        }
        if ( momentYRange.getMin() >= momentYRange.getMax() )
        {
            momentYRange = new ColorRange( momentYRange.getMin(), momentYRange.getMin() + 1e-10 );
        }
        if ( tassementRange.getMin() >= tassementRange.getMax() )
        {
            tassementRange = new ColorRange( tassementRange.getMin(), tassementRange.getMin() + 1e-10 );
        }
        if ( reactionRange.getMin() >= reactionRange.getMax() )
        {
            reactionRange = new ColorRange( reactionRange.getMin(), reactionRange.getMin() + 1e-10 );
        }
        if ( reactionAppuisSurfaciquesRange.getMin() >= reactionAppuisSurfaciquesRange.getMax() )
        {
            reactionAppuisSurfaciquesRange =
                new ColorRange( reactionAppuisSurfaciquesRange.getMin(), reactionAppuisSurfaciquesRange.getMin() + 1e-10 );
        }
        _flecheRange = flecheRange;
        _momentXRange = momentXRange;
        _momentYRange = momentYRange;
        _tassementRange = tassementRange;
        _reactionRange = reactionRange;
        _reactionAppuisSurfaciquesRange = reactionAppuisSurfaciquesRange;
        // The mesh is only read here for its total lengths, which fix the pixel size used by every
        // later paint.
        Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh)Tasplaq.MODULE.generateAutomaticMesh();
        _largeurMaillagePixels = automaticMesh.getTotalXLength() * 15;
        // A zero or negative length is clamped to 1 so the ratio divisions in paintComponent stay
        // finite.
        if ( _largeurMaillagePixels <= 0 )
        {
            _largeurMaillagePixels = 1;
        }
        _hauteurMaillagePixels = automaticMesh.getTotalYLength() * 15;
        if ( _hauteurMaillagePixels <= 0 )
        {
            _hauteurMaillagePixels = 1;
        }
    }

    @Override
    public NumberFormatter getNumberFormatter( PhysicalQuantity key )
    {
        // Deflection and settlement use the scientific formatter; every other key, including null,
        // falls through to the integer decimal formatter.
        if ( key == PhysicalQuantity.FLECHE || key == PhysicalQuantity.TASSEMENT )
        {
            return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
        }
        return GUIFactory.DECIMAL_FORMATTER_0;
    }

    @Override
    public Color[] getColors( PhysicalQuantity key )
    {
        // Only FLECHE and TASSEMENT keep the rainbow order; all other keys get the reversed array,
        // which swaps which end of the range is drawn in which colour.
        if ( key == PhysicalQuantity.FLECHE || key == PhysicalQuantity.TASSEMENT )
        {
            return RAINBOW_COLORS;
        }
        return (Color[])Tools.reverseArray( RAINBOW_COLORS );
    }

    @Override
    public ColorRange getDefaultColorRange( PhysicalQuantity key )
    {
        // Checked in order by identity; a null or unlisted key reaches the final return.
        if ( key == PhysicalQuantity.FLECHE )
        {
            return _flecheRange;
        }
        else if ( key == PhysicalQuantity.MOMENT_X )
        {
            return _momentXRange;
        }
        else if ( key == PhysicalQuantity.MOMENT_Y )
        {
            return _momentYRange;
        }
        else if ( key == PhysicalQuantity.TASSEMENT )
        {
            return _tassementRange;
        }
        else if ( key == PhysicalQuantity.REACTION )
        {
            return _reactionRange;
        }
        return _reactionAppuisSurfaciquesRange;
    }

    @Override
    public void paintComponent( Graphics g )
    {
        // The whole background is cleared to white before anything is drawn, so each paint starts
        // from a blank canvas.
        super.paintComponent( g );

        Graphics2D g2d = (Graphics2D)g;

        g2d.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g2d.setRenderingHint( RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE );
        g2d.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
        g2d.setRenderingHint( RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC );
        g2d.setRenderingHint( RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE );
        g2d.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB );

        g2d.setColor( Color.WHITE );
        g2d.fillRect( 0, 0, getWidth(), getHeight() );

        // Get the current component bounds and return if too low
        Rectangle bounds = getBounds();
        // Margins are 20 pixels left, 160 pixels right for the legend, 20 pixels top and 10 pixels
        // bottom; with no room left inside them nothing is drawn.
        if ( bounds.getWidth() <= 160 + 20 || bounds.getHeight() <= 20 + 10 )
        {
            return;
        }

        // Each ratio is the space available divided by the stored mesh size. For a width of 800
        // and a mesh X length of 20, the result is (800 - 180) / 300, about 2.07. The smaller
        // ratio names the axis that limits the fit.
        double horizontalRatio = ( bounds.getWidth() - 20 - 160 ) / this._largeurMaillagePixels;
        double verticalRatio = ( bounds.getHeight() - 20 - 10 ) / this._hauteurMaillagePixels;

        Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh)Tasplaq.MODULE.generateAutomaticMesh();

        double[] xCoordinates = automaticMesh.getX();
        double[] yCoordinates = automaticMesh.getY();

        // The real coordinates on the screen (or in the widget)
        double[] xRealCoordinates = new double[xCoordinates.length];
        // Both coordinate arrays must hold at least one entry, because the centering steps below
        // read their first and last elements.
        double[] yRealCoordinates = new double[yCoordinates.length];

        // Calculate the real coordinates to plot the isovalue zones
        if ( horizontalRatio < verticalRatio )
        {
            // Width is the limit, so x spans the available width: with an X length of 10 and 600
            // free pixels, x = 5 maps to 5 / 10 * 600 + 20 = 320.
            for ( int i = 0; i < xRealCoordinates.length; i++ )
            {
                xRealCoordinates[i] =
                    ( xCoordinates[i] / automaticMesh.getTotalXLength() ) * ( bounds.getWidth() - 20 - 160 ) + 20;
            }
            for ( int i = 0; i < yRealCoordinates.length; i++ )
            {
                // Y is divided by the X length too, so both axes keep the same pixels per unit.
                // Subtracting from the last coordinate flips the axis, so the last entry sits at
                // the top margin.
                yRealCoordinates[i] =
                    ( yCoordinates[yCoordinates.length - 1] / automaticMesh.getTotalXLength() - yCoordinates[i]
                        / automaticMesh.getTotalXLength() ) * ( bounds.getWidth() - 20 - 160 ) + 20;
            }
            // The drawn height is smaller than the free height, so every y is shifted down by half
            // of the leftover space to center the mesh vertically.
            double tempHeight = Math.abs( yRealCoordinates[0] - yRealCoordinates[yRealCoordinates.length - 1] );
            for ( int i = 0; i < yRealCoordinates.length; i++ )
            {
                yRealCoordinates[i] = yRealCoordinates[i] + ( bounds.getHeight() - 20 - 10 - tempHeight ) / 2;
            }
        }
        else
        {
            // Height is the limit, so this branch mirrors the one above. X is scaled by the Y
            // length and the free height, then centered across the free width.
            for ( int i = 0; i < xRealCoordinates.length; i++ )
            {
                xRealCoordinates[i] =
                    ( xCoordinates[i] / automaticMesh.getTotalYLength() ) * ( bounds.getHeight() - 20 - 10 ) + 20;
            }
            for ( int i = 0; i < yRealCoordinates.length; i++ )
            {
                // 1 - y / length flips the axis so that y = 0 sits at the bottom and y = length
                // sits at the top margin.
                yRealCoordinates[i] =
                    ( 1 - yCoordinates[i] / automaticMesh.getTotalYLength() ) * ( bounds.getHeight() - 20 - 10 ) + 20;
            }
            double tempWidth = Math.abs( xRealCoordinates[0] - xRealCoordinates[xRealCoordinates.length - 1] );
            for ( int i = 0; i < xRealCoordinates.length; i++ )
            {
                xRealCoordinates[i] = xRealCoordinates[i] + ( bounds.getWidth() - 20 - 160 - tempWidth ) / 2;
            }
        }

        // Draw the metric
        g2d.setPaint( GUIConstants.GRIS_MOINS_CLAIR );
        // Dashed 1-pixel stroke, 3 on and 3 off, used for the unit grid and later for the
        // crosshair.
        g2d.setStroke( new BasicStroke( 1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50.0f, new float[] { 3.0f }, 0 ) );
        // One vertical grid line and label for every whole unit from 0 up to the rounded-up X
        // length, labelled at the top edge.
        for ( int i = 0; i <= (int)Math.ceil( automaticMesh.getTotalXLength() ); i++ )
        {
            double x_ =
                convertAbscissa( i, horizontalRatio, verticalRatio, bounds, automaticMesh.getTotalXLength(),
                                 automaticMesh.getTotalYLength(), xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates );

            g2d.draw( new Line2D.Double( x_, 15, x_, bounds.getHeight() ) );
            g2d.fill( new FontShape( "" + i, x_, 3, 13, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d ) );
        }
        // Horizontal grid lines for every whole Y unit, labelled at the left edge.
        for ( int i = 0; i <= (int)Math.ceil( automaticMesh.getTotalYLength() ); i++ )
        {
            double y_ =
                convertOrdinate( i, horizontalRatio, verticalRatio, bounds, automaticMesh.getTotalXLength(),
                                 automaticMesh.getTotalYLength(), xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates );

            g2d.draw( new Line2D.Double( 15, y_, bounds.getWidth(), y_ ) );
            g2d.fill( new FontShape( "" + i, 3, y_, 13, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d ) );
        }

        // Now, plot the mesh
        g2d.setPaint( Color.GRAY );
        g2d.setStroke( new BasicStroke() );

        // Mesh lines run between the first and last mapped coordinates, so they cover exactly the
        // mapped mesh extent.
        for ( int i = 0; i < yRealCoordinates.length; i++ )
        {
            g2d.draw(
                      new Line2D.Double( xRealCoordinates[0], yRealCoordinates[i], xRealCoordinates[xRealCoordinates.length - 1],
                                         yRealCoordinates[i] ) );
        }

        for ( int i = 0; i < xRealCoordinates.length; i++ )
        {
            g2d.draw(
                      new Line2D.Double( xRealCoordinates[i], yRealCoordinates[0], xRealCoordinates[i],
                                         yRealCoordinates[yRealCoordinates.length - 1] ) );
        }

        // The pack for currentKey decides between the waiting message and the zones, and it also
        // supplies the legend title, units and range.
        IsovaluePack isovaluePack = getIsovaluePack( currentKey );

        // No isovalues yet, show a waiting message
        if ( isovaluePack.isEmpty() )
        {
            Font tempFont = g2d.getFont();
            g2d.setFont( g2d.getFont().deriveFont( Font.BOLD | Font.ITALIC, 16 ) );
            g2d.setColor( Color.BLACK );
            String message = Resource.getLabel( "generation_isovaleurs" ) + "...";
            Dimension2D messageBounds = Tools.getStringBounds( message, g2d.getFont(), g2d.getFontRenderContext() );
            // The message is centered in the area left of the 145-pixel legend column and
            // vertically in the panel.
            g2d.drawString( message, ( getWidth() - 145 ) / 2 - (int)messageBounds.getWidth() / 2, getHeight() / 2
                - (int)messageBounds.getHeight() / 2 );
            // The original font is restored so the legend text below is unaffected.
            g2d.setFont( tempFont );
        }
        else
        {
            // We have isovalues, plot them

            Point2D offset =
                convertPoint( new Point2D.Double( 0, 0 ), horizontalRatio, verticalRatio, bounds,
                              automaticMesh.getTotalXLength(), automaticMesh.getTotalYLength(), xCoordinates, yCoordinates,
                              xRealCoordinates, yRealCoordinates );
            // Zone areas are in mesh units. Translating to the pixel position of the origin and
            // scaling by 15 times the limiting ratio gives free pixels per mesh unit; for example
            // 600 / 20 = 30 pixels per unit.
            g2d.translate( offset.getX(), offset.getY() );
            double isovalueScale = 15 * Math.min( horizontalRatio, verticalRatio );
            g2d.scale( isovalueScale, isovalueScale );

            // Draw the isovalue instances
            for ( IsovalueZone isovalueZone : isovaluePack.getIsovalueZoneMap().getIsovalueZones() )
            {
                g2d.setPaint( isovalueZone.getValuedColor() );
                g2d.fill( isovalueZone.getReturnedArea() );
            }

            // The scale is undone before the translation, the reverse of the order applied, so the
            // legend and tooltip are drawn in plain pixel space.
            g2d.scale( 1 / isovalueScale, 1 / isovalueScale );
            g2d.translate( -offset.getX(), -offset.getY() );
        }

        // Draw the color legend
        double x_ = bounds.getWidth() - 145;
        double y_ = 70;

        g2d.setPaint( Color.WHITE );
        g2d.fill( new Rectangle2D.Double( x_ - 10, y_ - 20, 80, 360 ) );

        g2d.setPaint( Color.BLACK );
        g2d.setFont( new Font( "sans serif", Font.BOLD, 10 ) );
        g2d.drawString( Tools.convertToPretty( isovaluePack.getName() ) + " ("
            + Tools.convertToPretty( isovaluePack.getUnits() ) + ")", (int)x_, (int)( y_ - 30 ) );
        g2d.setFont( new Font( "sans serif", Font.PLAIN, 10 ) );

        // The colour list is reversed again so that the first band drawn at the top matches the
        // largest value.
        Color[] currentColors = (Color[])Tools.reverseArray( getColors( currentKey ) );

        for ( int i = 0; i < currentColors.length; i++ )
        {
            // Each band is a 22-pixel gradient from one colour to the next. The last colour gets
            // no band of its own, only a label at the bottom edge.
            if ( i < currentColors.length - 1 )
            {
                g2d.setPaint( new GradientPaint( new Point2D.Double( x_, y_ ), currentColors[i], new Point2D.Double( x_, y_ + 22 ),
                                                 currentColors[i + 1] ) );
                g2d.fill( new Rectangle2D.Double( x_, y_, 25, 22 ) );
            }
            // The condition holds for every integer i, so a value label is drawn at every band
            // boundary.
            if ( i % 1 == 0 )
            {
                g2d.setPaint( Color.BLACK );

                // The label at boundary i is (1 - i / (n - 1)) * (max - min) + min, which runs
                // from max at the top down to min. For a range of 0 to 10 with 6 colours, i = 2
                // gives 6.
                String s =
                    getNumberFormatter( currentKey ).getFormat().format( ( 1 - (double)i / ( currentColors.length - 1 ) )
                        * ( isovaluePack.getColorRange().getMax() - isovaluePack.getColorRange().getMin() )
                        + isovaluePack.getColorRange().getMin() );
                g2d.drawString( s, (int)( x_ + 30 ), (int)( y_ + 4 ) );
            }

            // Advances to the next 22-pixel band so that the labels line up with the gradient
            // edges.
            y_ += 22;
        }

        // Draw the point position if this is inside the isovalue map boundaries
        if ( x >= 0 && x < x_ )
        {
            // The dashed crosshair spans the full height and stops at the legend column on the
            // right.
            g2d.setPaint( Color.BLACK );
            g2d.setStroke( new BasicStroke( 1, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50.0f, new float[] { 3.0f }, 0 ) );
            g2d.draw( new Line2D.Double( x, 0, x, bounds.getHeight() ) );
            g2d.draw( new Line2D.Double( 0, y, bounds.getWidth() - 160, y ) );

            // Draw a tooltip, firstly, determine the orientation
            g2d.setStroke( new BasicStroke() );
            double yOffset = 0;
            // Near the top edge the tooltip is moved 64 pixels down, so it sits below the point
            // instead of above it: y - 57 + 64 = y + 7.
            if ( y < 64 )
            {
                yOffset = 64;
            }

            // Draw a shadow with 20 pixels of size
            int shadowWidth = 20;

            // x -> Pixel to world X coordinate
            double n1 = 1;
            double n2 = 9;
            double m1 =
                convertAbscissa( n1, horizontalRatio, verticalRatio, bounds, automaticMesh.getTotalXLength(),
                                 automaticMesh.getTotalYLength(), xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates );
            double m2 =
                convertAbscissa( n2, horizontalRatio, verticalRatio, bounds, automaticMesh.getTotalXLength(),
                                 automaticMesh.getTotalYLength(), xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates );
            // The pixel position of world x = 1 and x = 9 defines a line, pixel = a * world + b,
            // which is then inverted. For example m1 = 35 and m2 = 155 give a = 15 and b = 20, so
            // pixel 95 maps back to (95 - 20) / 15 = 5.
            double a = ( m1 - m2 ) / ( n1 - n2 );
            double b = ( n1 * m2 - n2 * m1 ) / ( n1 - n2 );
            double mouseX = ( x - b ) / a;
            String xString = "x=";
            try
            {
                // If formatting fails, the number is replaced by "#" and painting goes on.
                xString = xString + GUIFactory.DECIMAL_FORMATTER_00.valueToString( mouseX );
            }
            catch ( ParseException e )
            {
                xString = xString + "#";
            }

            // y -> Pixel to world Y coordinate
            m1 =
                convertOrdinate( n1, horizontalRatio, verticalRatio, bounds, automaticMesh.getTotalXLength(),
                                 automaticMesh.getTotalYLength(), xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates );
            m2 =
                convertOrdinate( n2, horizontalRatio, verticalRatio, bounds, automaticMesh.getTotalXLength(),
                                 automaticMesh.getTotalYLength(), xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates );
            // The same two-point inversion as for x, using the ordinate samples.
            a = ( m1 - m2 ) / ( n1 - n2 );
            b = ( n1 * m2 - n2 * m1 ) / ( n1 - n2 );
            double mouseY = ( y - b ) / a;
            String yString = "y=";
            try
            {
                yString = yString + GUIFactory.DECIMAL_FORMATTER_00.valueToString( mouseY );
            }
            catch ( ParseException e )
            {
                yString = yString + "#";
            }

            // value
            String zString = "z=";
            // The third argument is true only for TASSEMENT. The value is the nearest stored
            // result to the computed point and is formatted with the key's own formatter.
            double nearestValue =
                isovaluePack.getResultContainer().getNearestValue( mouseX, mouseY,
                                                                   ( currentKey == PhysicalQuantity.TASSEMENT ) ? true : false );
            zString = zString + getNumberFormatter( currentKey ).getFormat().format( nearestValue );
            zString += " (" + Resource.getLabel( "resultat_plus_proche" ) + ")";

            float fontHeight = 13;

            g2d.setFont( g2d.getFont().deriveFont( Font.BOLD, fontHeight ) );

            // The widest of the three lines sets the tooltip width, plus 10 pixels of padding.
            double maxWidth =
                Tools.max( new double[] { Tools.getStringWidth( xString, g2d.getFont(), g2d.getFontRenderContext() ),
                                   Tools.getStringWidth( yString, g2d.getFont(), g2d.getFontRenderContext() ),
                                   Tools.getStringWidth( zString, g2d.getFont(), g2d.getFontRenderContext() ) } );

            Rectangle2D tooltip = new Rectangle2D.Double( x + 25, y - 57 + yOffset, maxWidth + 10, 44 );

            // Twenty rounded rectangles build the shadow. The outermost one (i = 0) is 20 pixels
            // larger and fully transparent, and each inner step shrinks and darkens, reaching an
            // alpha of 19 / 400.
            for ( int i = 0; i < shadowWidth; i++ )
            {
                g2d.setPaint( new Color( 0, 0, 0, i / ( shadowWidth * 20f ) ) );

                g2d.fill( new RoundRectangle2D.Double( x + 25 - ( shadowWidth - i ) / 4.0, y - 57 - ( shadowWidth - i ) / 4.0
                    + yOffset, tooltip.getWidth() + ( shadowWidth - i ), 44 + ( shadowWidth - i ), ( shadowWidth - i ) * 2,
                                                       ( shadowWidth - i ) * 2 ) );
            }

            g2d.setPaint( GUIConstants.VERT_PALE );
            g2d.fill( tooltip );

            g2d.setPaint( Color.BLACK );
            g2d.draw( tooltip );
            // The text lines sit 14 pixels apart inside the 44-pixel box, starting 4 pixels in
            // from its left edge.
            g2d.drawString( xString, x + 29, y - 45 + (int)yOffset );
            g2d.drawString( yString, x + 29, y - 31 + (int)yOffset );
            g2d.drawString( zString, x + 29, y - 17 + (int)yOffset );
        }
    }

    @Override
    public TasplaqIsovaluePanel getClone( int width, int height )
    {
        // The stored ranges already satisfy min < max, so the constructor keeps them unchanged. It
        // does read the module's automatic mesh again for the copy.
        TasplaqIsovaluePanel ispPanel =
            new TasplaqIsovaluePanel( _flecheRange, _momentXRange, _momentYRange, _tassementRange, _reactionRange,
                                      _reactionAppuisSurfaciquesRange );
        ispPanel.setSize( width, height );

        // Clone the isovaluePacks
        synchronized ( isovaluePacks )
        {
            for ( Map.Entry<PhysicalQuantity, IsovaluePack> entry : isovaluePacks.entrySet() )
            {
                // No need to keep a different instance of IsovaluePack
                ispPanel.isovaluePacks.put( entry.getKey(), entry.getValue() );
            }
        }

        // The copy shows the same quantity as the source panel.
        ispPanel.currentKey = currentKey;
        return ispPanel;
    }
}
