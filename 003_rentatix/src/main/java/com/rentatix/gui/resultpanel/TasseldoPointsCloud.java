package com.rentatix.gui.resultpanel;

import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.FontShape;
import com.rentatix.gui.GUIConstants;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.objfoxta.Mesh;
import com.rentatix.metier.result.Result3D;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.GUIFactory;
import com.garralix.GradientManager;
import com.garralix.Resource;
import com.garralix.Tools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.text.ParseException;
import java.util.Set;

import javax.swing.text.NumberFormatter;

import org.jfree.data.Range;

public class TasseldoPointsCloud extends AbstractPointsCloud
{
   /** range des valeures tasseldo 1D */
   private final Range t1DRange;
   /** range des valeures tasseldo 3D */
   private final Range t3DRange;
   /** range des valeures tasseldo oedo */
   private final Range tOedoRange;

   /** range des valeures utilisées */
   private Range currentValuesRange;

   /**
    * range des couleurs : un super range par rapport à currentRange, un range choisi par l'utilisateur afin de modifier le range des couleurs
    * affiché
    * */
   private Range currentColorsRange;

   /** le type de calcul pour le tasseldo */
   private TasseldoResultPanel.SettlementType settlementType;

   /**
    * constructeur
    * 
    * @param t1DRange
    * @param t3DRange
    * @param tOedoRange
    */
   public TasseldoPointsCloud(Range t1DRange, Range t3DRange, Range tOedoRange)
   {
      // éviter les ranges de type 1.0E0 à 1.0E0
      if (t1DRange.getLowerBound() >= t1DRange.getUpperBound())
         t1DRange = new Range(t1DRange.getLowerBound(), t1DRange.getLowerBound() + 1e-10);
      if (t3DRange.getLowerBound() >= t3DRange.getUpperBound())
         t3DRange = new Range(t3DRange.getLowerBound(), t3DRange.getLowerBound() + 1e-10);
      if (tOedoRange.getLowerBound() >= tOedoRange.getUpperBound())
         tOedoRange = new Range(tOedoRange.getLowerBound(), tOedoRange.getLowerBound() + 1e-10);

      this.t1DRange = t1DRange;
      this.t3DRange = t3DRange;
      this.tOedoRange = tOedoRange;
      currentValuesRange = t1DRange;
      currentColorsRange = t1DRange;

      settlementType = TasseldoResultPanel.SettlementType.T_1D_TYPE;

   }

   /**
    * redefinition de la méthode qui donne le NumberFormat des valeurs
    * 
    * @see com.rentatix.gui.resultpanel.AbstractPointsCloud#getNumberFormatter()
    */
   public NumberFormatter getNumberFormatter()
   {
      // Settlement values are shown in scientific notation, both in the legend and in the tooltip
      // z value.
      return GUIFactory.SCIENTIFIC_FORMATTER_00E00;
   }

   /** 
    * redefinition de la méthode qui donne les couleurs du nuage
    * 
    * @see com.rentatix.gui.resultpanel.AbstractPointsCloud#getColors()
    */
   public Color[] getColors()
   {
      return STANDARD_COLORS;
   }

   /**
    * redefinition de la méthode qui donne le range de couleurs utilisé Il peut etre plus grand que le range de valeurs s'il a été manuellement
    * choisi par l'utilisateur
    * 
    * @see com.rentatix.gui.resultpanel.AbstractPointsCloud#getColorsRange()
    */
   public Range getColorsRange()
   {
      return currentColorsRange;
   }

   /**
    * redefinition de la méthode qui donne le range de valeurs utilisé
    * 
    * @see com.rentatix.gui.resultpanel.AbstractPointsCloud#getDefaultColorsRange()
    */
   public Range getDefaultColorsRange()
   {
      return getDefaultColorsRange(settlementType);
   }

   /**
    * 
    * @param settlementType
    * @return le rangdes couleurs par défaut
    */
   public Range getDefaultColorsRange(final TasseldoResultPanel.SettlementType settlementType)
   {
      // Any type other than 1D or 3D, including null, falls through to the oedometric range.
      return (settlementType == TasseldoResultPanel.SettlementType.T_1D_TYPE) ? t1DRange
            : (settlementType == TasseldoResultPanel.SettlementType.T_3D_TYPE) ? t3DRange : tOedoRange;
   }

   /**
    * redefinition de la méthode qui fixe le range de couleurs à utiliser
    * 
    * @see com.rentatix.gui.resultpanel.AbstractPointsCloud#setColorsRange(org.jfree.data.Range)
    */
   public void setColorsRange(final Range range)
   {
      // An empty or inverted range is widened to 1e-10 so GradientManager never gets a zero-width
      // span to divide by. For example, 2.0 to 2.0 becomes 2.0 to 2.0000000001.
      if (range.getLowerBound() >= range.getUpperBound())
         currentColorsRange = new Range(range.getLowerBound(), range.getLowerBound() + 1e-10);
      else
         currentColorsRange = range;

      synchronized (colors)
      {
         // recalcul gradientManager et couleurs...
         Set<PointXYZ> pointsSet = colors.keySet();
         // The keys are copied before the clear, because clearing the map would empty the live key
         // set that the loop then reads.
         PointXYZ[] points = pointsSet.toArray(new PointXYZ[pointsSet.size()]);
         colors.clear();

         gradientManager = new GradientManager(getColors(), currentColorsRange.getLowerBound(), currentColorsRange.getUpperBound());
         for (int i = 0; i < points.length; i++)
         {
            PointXYZ point = points[i];
            // Values within 1e-10 of zero get TRANSPARENT_COLOR and are not drawn; paintComponent
            // recognises them by reference, so the same constant must be stored here.
            if (Tools.areApproximatelyEqual(point.getZ(), 0d, 1e-10))
               colors.put(point, TRANSPARENT_COLOR);
            else
               colors.put(point, gradientManager.getColorForValue(point.getZ(), true));
         }
      }
      repaint();
   }

   /**
    * méthode permettant de modifier les résultats à afficher
    * 
    * @param res
    * @param settlementType
    */
   public void setResults(final Result3D res, final TasseldoResultPanel.SettlementType settlementType)
   {
      // The type must be set before setResults(res), which reads it through getDefaultColorsRange
      // to pick the range.
      this.settlementType = settlementType;
      setResults(res);
   }

   /** 
    * redefinit la méthode qui permet de modifier les résultats à afficher
    * 
    * @see com.rentatix.gui.resultpanel.AbstractPointsCloud#setResults(com.rentatix.metier.result.Result3D)
    */
   protected void setResults(final Result3D res)
   {
      // All reads and writes of colors are guarded by its own monitor, since painting iterates the
      // map while results may be replaced.
      synchronized (colors)
      {
         units = res.getUnitString();
         name = res.getName();

         colors.clear();

         // Every new result set discards any user-chosen colour range and falls back to the
         // default range of the current settlement type.
         currentValuesRange = getDefaultColorsRange();
         currentColorsRange = currentValuesRange;
         gradientManager = new GradientManager(getColors(), currentColorsRange.getLowerBound(), currentColorsRange.getUpperBound());

         for (int i = 0; i < res.size(); i++)
         {
            PointXYZ point = res.getPointXYVal(i);
            if (Tools.areApproximatelyEqual(point.getZ(), 0d, 1e-10))
               colors.put(point, TRANSPARENT_COLOR);
            else
               colors.put(point, gradientManager.getColorForValue(point.getZ(), true));
         }
      }
      repaint();
   }

   @Override
   public void paintComponent(final Graphics g)
   {
      superPaintComponent(g);

      Graphics2D g2d = (Graphics2D) g;

      g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
      g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

      // fond blanc
      g2d.setColor(Color.WHITE);
      g2d.fillRect(0, 0, getWidth(), getHeight());

      // si la taille du panel est inférieure à une taille minimale, on ne fait rien...
      Rectangle bounds = getBounds();
      // Below 180 x 30 px there is no room for the 20 px margins plus the 160 px legend column,
      // and the ratios below would become zero or negative.
      if (bounds.getWidth() <= 180 || bounds.getHeight() <= 30)
         return;

      // calcul des extremum du nuage de points
      double minX = 1000000;
      double maxX = -1000000;
      double minY = 1000000;
      double maxY = -1000000;

      synchronized (colors)
      {
         for (PointXYZ point : colors.keySet())
         {
            if (point.getX() < minX)
               minX = point.getX();

            if (point.getX() > maxX)
               maxX = point.getX();

            if (point.getY() < minY)
               minY = point.getY();

            if (point.getY() > maxY)
               maxY = point.getY();
         }
      }

      // gérer le cas où il y a un point seul
      if (minX == maxX)
      {
         minX -= 1;
         maxX += 1;
      }
      if (minY == maxY)
      {
         minY -= 1;
         maxY += 1;
      }

      // nuage vide
      if (minX == 1000000 || maxX == -1000000 || minY == 1000000 || maxY == -1000000)
      {
         minX = -1;
         maxX = 1;
         minY = -1;
         maxY = 1;
      }

      // calcul de la compression qu'il faut appliquer aux X et aux Y (15 pixels par unité)
      double horizontalRatio = (bounds.getWidth() - 20 - 160) / ((maxX - minX) * 15);
      double verticalRatio = (bounds.getHeight() - 20 - 10) / ((maxY - minY) * 15);

      // coordonnées extrêmes du nuage, ramenées à l'origine
      double[] xCoordinates = new double[] { 0, maxX - minX };
      double[] yCoordinates = new double[] { 0, maxY - minY };

      double[] xRealCoordinates = new double[xCoordinates.length];
      double[] yRealCoordinates = new double[yCoordinates.length];

      VirtualMesh virtualMaillage = new VirtualMesh(0, maxX - minX, 0, maxY - minY);

      if (horizontalRatio < verticalRatio)
      {
         // la compression horizontale est plus limitante
         for (int i = 0; i < xRealCoordinates.length; i++)
            xRealCoordinates[i] = (xCoordinates[i] / (maxX - minX)) * (bounds.getWidth() - 20 - 160) + 20;
         for (int i = 0; i < yRealCoordinates.length; i++)
            yRealCoordinates[i] = (yCoordinates[yCoordinates.length - 1] / (maxX - minX) - yCoordinates[i] / (maxX - minX)) * (bounds.getWidth() - 20 - 160) + 20;

         double tempHeight = Math.abs(yRealCoordinates[0] - yRealCoordinates[yRealCoordinates.length - 1]);
         for (int i = 0; i < yRealCoordinates.length; i++)
            yRealCoordinates[i] += (bounds.getHeight() - 20 - 10 - tempHeight) / 2;
      }
      else
      {
         for (int i = 0; i < xRealCoordinates.length; i++)
            xRealCoordinates[i] = (xCoordinates[i] / (maxY - minY)) * (bounds.getHeight() - 20 - 10) + 20;
         for (int i = 0; i < yRealCoordinates.length; i++)
            yRealCoordinates[i] = (1 - yCoordinates[i] / (maxY - minY)) * (bounds.getHeight() - 20 - 10) + 20;

         double tempWidth = Math.abs(xRealCoordinates[0] - xRealCoordinates[xRealCoordinates.length - 1]);
         for (int i = 0; i < xRealCoordinates.length; i++)
            xRealCoordinates[i] += (bounds.getWidth() - 20 - 160 - tempWidth) / 2;
      }

      // dessin des lignes verticales
      g2d.setPaint(GUIConstants.GRIS_MOINS_CLAIR);
      g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50f, new float[] { 3f }, 0));
      // Grid lines fall on every integer between floor(min) and ceil(max); a very wide extent
      // means one line and label per unit.
      for (int i = (int) Math.floor(minX); i <= (int) Math.ceil(maxX); i++)
      {
         double x_ = convertAbscissa(i - minX, horizontalRatio, verticalRatio, bounds, virtualMaillage, xCoordinates, yCoordinates, xRealCoordinates,
               yRealCoordinates);
         g2d.draw(new Line2D.Double(x_, 15, x_, bounds.getHeight()));
         g2d.fill(new FontShape("" + i, x_, 3.0, 13.0, AbstractFontShape.AnchorLocation.TOP_AND_HORIZONTALLY_CENTERED, g2d));
      }

      // dessin des lignes horizontales
      for (int i = (int) Math.floor(minY); i <= (int) Math.ceil(maxY); i++)
      {
         double y_ = convertOrdinate(i - minY, horizontalRatio, verticalRatio, bounds, virtualMaillage, xCoordinates, yCoordinates, xRealCoordinates,
               yRealCoordinates);
         g2d.draw(new Line2D.Double(15, y_, bounds.getWidth(), y_));
         g2d.fill(new FontShape("" + i, 3.0, y_, 13.0, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d));
      }

      // dessin des points et des gradients
      synchronized (colors)
      {
         for (PointXYZ point : colors.keySet())
         {
            // les points transparents ne sont pas dessinés
            Color color = colors.get(point);
            // Identity comparison works because zero-valued points are stored with the
            // TRANSPARENT_COLOR instance itself, never with an equal copy.
            if (color == TRANSPARENT_COLOR)
               continue;

            g2d.setPaint(color);
            Point2D rawPoint = point.getPoint2D();
            // Points are shifted by minX/minY before conversion because the layout arrays and the
            // virtual mesh both start at 0 on each axis; passing raw coordinates would offset
            // every point by the cloud's lower corner.
            Point2D realPoint = convertPoint(new Point2D.Double(rawPoint.getX() - minX, rawPoint.getY() - minY), horizontalRatio, verticalRatio, bounds,
                  virtualMaillage, xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates);
            g2d.fill(new Ellipse2D.Double(realPoint.getX() - 5, realPoint.getY() - 5, 10, 10));
         }
      }

      // paint de la legende
      double x_ = bounds.getWidth() - 145;
      double y_ = 70;

      g2d.setPaint(Color.WHITE);
      g2d.fill(new Rectangle2D.Double(x_ - 10, y_ - 20, 80, 210));

      g2d.setPaint(Color.BLACK);
      g2d.setFont(new Font("sans serif", Font.BOLD, 10));
      g2d.drawString(Tools.convertToPretty(name) + " (" + Tools.convertToPretty(units) + ")", (int) x_, (int) (y_ - 30));
      g2d.setFont(new Font("sans serif", Font.PLAIN, 10));

      // The legend is drawn from the highest colour at the top, so the array is reversed and label
      // i takes the value upper - i/(n-1) * span. For example, with 5 colours over 0 to 8 the
      // labels read 8, 6, 4, 2, 0.
      Color[] currentColors = (Color[]) Tools.reverseArray(getColors());
      for (int i = 0; i < currentColors.length; i++)
      {
         // There are n labels but only n-1 gradient cells, because each cell blends colour i into
         // colour i+1.
         if (i < currentColors.length - 1)
         {
            g2d.setPaint(new GradientPaint(new Point2D.Double(x_, y_), currentColors[i], new Point2D.Double(x_, y_ + 25), currentColors[i + 1]));
            g2d.fill(new Rectangle2D.Double(x_, y_, 25, 25));
         }
         g2d.setPaint(Color.BLACK);
         String s = getNumberFormatter().getFormat().format(
               (1 - (double) i / (currentColors.length - 1)) * (currentColorsRange.getUpperBound() - currentColorsRange.getLowerBound())
                     + currentColorsRange.getLowerBound());
         g2d.drawString(s, (int) (x_ + 30), (int) (y_ + 4));
         y_ += 25;
      }

      // The crosshair and tooltip appear only while the mouse is left of the legend; x and y are
      // assumed to hold the last mouse position, negative when outside.
      if (x >= 0 && x < x_)
      {
         g2d.setStroke(new BasicStroke(1f, BasicStroke.CAP_SQUARE, BasicStroke.JOIN_MITER, 50f, new float[] { 3f }, 0));
         g2d.draw(new Line2D.Double(x, 0, x, bounds.getHeight()));
         g2d.draw(new Line2D.Double(0, y, bounds.getWidth() - 160, y));

         g2d.setStroke(new BasicStroke());

         double yOffset = 0;
         // Near the top edge the tooltip is moved 50 px below the cursor so it stays visible.
         if (y < 40 + 3)
            yOffset = 50;

         int shadowWidth = 20;
         double n1 = 1;
         double n2 = 9;
         double m1 = convertAbscissa(n1, horizontalRatio, verticalRatio, bounds, virtualMaillage, xCoordinates, yCoordinates, xRealCoordinates,
               yRealCoordinates);
         double m2 = convertAbscissa(n2, horizontalRatio, verticalRatio, bounds, virtualMaillage, xCoordinates, yCoordinates, xRealCoordinates,
               yRealCoordinates);
         // The screen mapping is affine, so two sample abscissas (1 and 9) give its slope and
         // intercept, and the mouse pixel is inverted back to a model X. For example, if 1 maps to
         // 40 px and 9 to 120 px, the slope is 10 px per unit, the intercept is 30, and x = 80 px
         // gives 5 + minX. The two samples must differ or the slope divides by zero.
         double slope = (m1 - m2) / (n1 - n2);
         double intercept = (n1 * m2 - n2 * m1) / (n1 - n2);
         double mouseX = (x - intercept) / slope + minX;
         String xString = "x=";
         try
         {
            xString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(mouseX);
         }
         catch (ParseException e)
         {
            xString += "#";
         }

         // Same two-sample inversion for Y; the slope is negative here because screen Y grows
         // downward while model Y grows upward.
         m1 = convertOrdinate(n1, horizontalRatio, verticalRatio, bounds, virtualMaillage, xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates);
         m2 = convertOrdinate(n2, horizontalRatio, verticalRatio, bounds, virtualMaillage, xCoordinates, yCoordinates, xRealCoordinates, yRealCoordinates);
         slope = (m1 - m2) / (n1 - n2);
         intercept = (n1 * m2 - n2 * m1) / (n1 - n2);
         double mouseY = (y - intercept) / slope + minY;
         String yString = "y=";
         try
         {
            yString += GUIFactory.DECIMAL_FORMATTER_00.valueToString(mouseY);
         }
         catch (ParseException e)
         {
            yString += "#";
         }

         String zString = "z=";
         // recupere le point le plus proche de la souris afin d'afficher le résultat associé à ce point
         double nearestValue = getNearestValue(mouseX, mouseY, false);
         zString += getNumberFormatter().getFormat().format(nearestValue);
         zString += " (" + Resource.getLabel("resultat_plus_proche") + ")";

         g2d.setFont(g2d.getFont().deriveFont(Font.BOLD, 13f));
         double maxWidth = Tools.max(new double[] { Tools.getStringWidth(xString, g2d.getFont(), g2d.getFontRenderContext()),
               Tools.getStringWidth(yString, g2d.getFont(), g2d.getFontRenderContext()), Tools.getStringWidth(zString, g2d.getFont(), g2d.getFontRenderContext()) });

         Rectangle2D tooltip = new Rectangle2D.Double(x + 25, y - 57 + yOffset, maxWidth + 10, 44);

         // paint de l'ombre
         for (int i = 0; i < shadowWidth; i++)
         {
            // The shadow is built from 20 nested rounded rectangles, each shrinking and slightly
            // more opaque; the alpha climbs to 19/400, so the stacked layers darken toward the
            // tooltip.
            g2d.setPaint(new Color(0f, 0f, 0f, i / (20f * shadowWidth)));

            g2d.fill(new RoundRectangle2D.Double(x + 25 - (shadowWidth - i) / 4d, y - 57 - (shadowWidth - i) / 4d + yOffset, tooltip.getWidth() + (shadowWidth - i), 44
                  + (shadowWidth - i), (shadowWidth - i) * 2d, (shadowWidth - i) * 2d));
         }

         // paint du reste de la tooltip
         g2d.setPaint(GUIConstants.VERT_PALE);
         g2d.fill(tooltip);

         g2d.setPaint(Color.BLACK);
         g2d.draw(tooltip);

         g2d.drawString(xString, x + 29, y - 45 + (int) yOffset);
         g2d.drawString(yString, x + 29, y - 31 + (int) yOffset);
         g2d.drawString(zString, x + 29, y - 17 + (int) yOffset);
      }

   }

   /**
    * classe permettant d'avoir un maillage "virtuel", qui va englober tout le nuage, afin de pouvoir utiliser la methode convertPoint
    */
   private static class VirtualMesh extends Mesh
   {
      private final double minX;
      private final double maxX;
      private final double minY;
      private final double maxY;

      /**
       * constructeur
       * 
       */
      private VirtualMesh(final double minX, final double maxX, final double minY, final double maxY)
      {
         // The Meshable passed in is inert: no zones, origin at (0,0), and nothing to update; only
         // getXLength and getYWidth carry the geometry.
         super(new Mesh.Meshable()
         { // classe qui ne fait rien
                     public ZoneValue[] getZoneValues()
                     {
                        return new ZoneValue[0];
                     }

                     public Point2D getOriginPoint()
                     {
                        return new Point2D.Double();
                     }

                     public void updateDimensions()
                     {
                     }
                  }, 0, 0, 0, 0);

         this.minX = minX;
         this.maxX = maxX;
         this.minY = minY;
         this.maxY = maxY;
      }

      /**
       * redefinition de la méthode qui donne la [longueur suivant X du maillage.]
       * 
       * @see com.rentatix.metier.objfoxta.Mesh#getXLength()
       * @return the value
       */
      public double getXLength()
      {
         return maxX - minX;
      }

      /**
       * redefinition de la méthode qui donne la [largeur] (selon y) du maillage.
       * 
       * @see com.rentatix.metier.objfoxta.Mesh#getYWidth()
       * @return the value
       */
      public double getYWidth()
      {
         return maxY - minY;
      }
   }
}
