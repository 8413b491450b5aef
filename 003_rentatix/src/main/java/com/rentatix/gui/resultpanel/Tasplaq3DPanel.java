/*
 * Builds a 3D result view of one decoded plate grid and keeps it rendering until cleaned up. The
 * constructor does the heavy work once. It thins the grid below 8000 points and measures a range
 * per quantity. It turns each grid cell into four height-mapped triangles on six surfaces fed by
 * getW, getS, getR, getMx, getMy and getRas, paints a colour texture per surface, adds a box,
 * graduation strips and billboard labels, then starts a render thread. That thread, the resize
 * listener, updateScene, getOffscreenImage and clean share frameBuffer and world under lockObject.
 * Callers switch quantity with setPhysicalQuantity followed by updateScene, and clean stops the
 * thread.
 */
package com.rentatix.gui.resultpanel;

import com.rentatix.file.Decoder;
import com.rentatix.file.TasplaqSCIDecoder2;
import com.rentatix.gui.AbstractFontShape;
import com.rentatix.gui.FontShape;
import com.rentatix.gui.GlassInfoProgressTask;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Tasplaq;
import com.threed.jpct.Camera;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.garralix.Common;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.GradientManager;
import com.garralix.LoggedThread;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.TriangularGradient;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Swing panel split by BorderLayout into the 3D area in the centre and a colour key 130 pixels
 * wide on the east side. Geometry, textures and ranges are fixed once the constructor returns.
 * After that only physicalQuantity, frameBuffer, disposed, the mouse state and the world's object
 * set change.
 */
public class Tasplaq3DPanel extends JPanel
{
   /**
    * Scene holding the graduation strips, X and Y labels, box, and the Z labels and surface of the
    * current quantity. updateScene rebuilds its object set. clean disposes it, and so does the
    * render thread when its loop exits.
    */
   private final World world;
   /**
    * Offscreen target the render thread draws into. The resize listener replaces it whenever the
    * 3D area is non-empty and sets it to null when that area has zero width or height, so readers
    * test it for null before use.
    */
   private FrameBuffer frameBuffer;
   /**
    * One instance handles press, drag and wheel events, so the drag origin and the cached look-at
    * target carry over from one event to the next.
    */
   private final MouseManager mouseManager;
   /**
    * Thinned copy of the decoder's values. The ranges, surfaces and textures built in the
    * constructor all read this array rather than the decoder's full list.
    */
   private final TasplaqSCIDecoder2.GraphicalValue[] graphicalValues;

   /**
    * One surface per quantity, all built up front so that switching quantity only swaps objects in
    * the world. Cells with an exact zero corner are missing from every surface except
    * tassementSurface.
    */
   private final Object3D flecheSurface;
   private final Object3D tassementSurface;
   private final Object3D reactionSurface;
   private final Object3D momentXSurface;
   private final Object3D momentYSurface;
   private final Object3D reactionAppuisSurfaciquesSurface;
   /**
    * Walls around the plate footprint spanning y from -geometryFactor to +geometryFactor, the same
    * extent the normalized surfaces can reach.
    */
   private final Object3D cube;
   /**
    * Strips carrying tick lines for the X, Y and vertical directions. All three share one texture.
    */
   private final Object3D xCoordinateSystemGraduations;
   private final Object3D yCoordinateSystemGraduations;
   private final Object3D zCoordinateSystemGraduations;
   /**
    * Each label array holds gradCount value labels followed by one axis title, so every array has
    * ten entries. Of the six Z arrays, only the one for the current quantity is in the world at a
    * time.
    */
   private final Object3D[] xCoordinateSystemLabels;
   private final Object3D[] yCoordinateSystemLabels;
   private final Object3D[] flecheZCoordinateSystemLabels;
   private final Object3D[] tassementZCoordinateSystemLabels;
   private final Object3D[] reactionZCoordinateSystemLabels;
   private final Object3D[] momentXZCoordinateSystemLabels;
   private final Object3D[] momentYZCoordinateSystemLabels;
   private final Object3D[] reactionAppuisSurfaciquesZCoordinateSystemLabels;

   /**
    * Chooses the surface, Z labels and key scale to show. It starts as FLECHE and is read by the
    * key painter, updateScene and MouseManager. Any value other than the first five constants
    * tested is handled like REACTION_APPUIS_SURFACIQUES.
    */
   private PhysicalQuantity physicalQuantity;
   /**
    * Set by clean while holding lockObject. The render loop tests it on each pass and leaves once
    * it is true.
    */
   private boolean disposed;

   /**
    * Per-quantity ranges, fixed in the constructor. The WithoutNullValue pairs ignore exact zeros.
    * If a quantity has no nonzero value, its min stays Integer.MAX_VALUE and its max
    * Integer.MIN_VALUE; the key and labels test for that case for REACTION and
    * REACTION_APPUIS_SURFACIQUES.
    */
   private final double flecheMinWithoutNullValue;
   private final double flecheMaxWithoutNullValue;
   private final double tassementMinValue;
   private final double tassementMaxValue;
   private final double reactionMinWithoutNullValue;
   private final double reactionMaxWithoutNullValue;
   private final double momentXMinWithoutNullValue;
   private final double momentXMaxWithoutNullValue;
   private final double momentYMinWithoutNullValue;
   private final double momentYMaxWithoutNullValue;
   private final double reactionAppuisSurfaciquesMinWithoutNullValue;
   private final double reactionAppuisSurfaciquesMaxWithoutNullValue;
   /**
    * Component with no painting of its own. The render thread paints the frame buffer straight
    * onto its Graphics, and its size sets the frame buffer size.
    */
   private final JComponent threeDimensionsPanel;
   /**
    * Colour key drawn with Java 2D. getOffscreenImage also paints it beside the 3D image.
    */
   private final JComponent keyPanel;
   /**
    * Guards frameBuffer replacement, each rendered frame and every change to the world. The render
    * thread therefore never draws while a resize, updateScene or clean is half done.
    */
   private final Object lockObject;

   /**
    * Read by the glass progress task. It stays true for the whole constructor and is cleared on
    * its last statement, so the task reports alive only while construction runs.
    */
   private boolean alive = true;
   /**
    * Number of grid cells to process, feeding the progress percentage. It starts at 1, so the
    * ratio is 0 until the cell loop stores the real count.
    */
   private int total = 1;
   private int count = 0;
   /**
    * Offset added to the scaled progress, so the message runs from base up to base + 99 percent.
    */
   private int base = 0;

   /**
    * Size of every surface, box and graduation texture. Label textures use their own sizes of 256
    * by 64 and 1024 by 64.
    */
   private static final Dimension TEXTURE_DIMENSIONS = new Dimension(1024, 1024);

   /**
    * Nine-step ramp from Color.BLUE through intermediate tones and Color.GREEN to Color.RED and a
    * darker red. It is used as declared or reversed depending on the quantity, both in the key and
    * in the gradient managers.
    */
   protected static final Color[] STANDARD_COLORS = {Color.BLUE, new Color(0, 139, 209), new Color(0, 199, 136), Color.GREEN, new Color(196, 255, 0), new Color(255, 225, 0), new Color(255, 136, 0), Color.RED, Color.RED.darker()};

   /**
    * Builds everything synchronously on the calling thread, then starts the render thread. The
    * thinned grid must hold at least one value, since the x and y lists below index their first
    * and last entries and an empty array throws.
    */
   public Tasplaq3DPanel(final TasplaqSCIDecoder2 decoder)
   {
      super(new BorderLayout());

      // Registers a glass overlay message that reads the progress fields each time it is queried.
      // The cell loop updates count, so the shown percentage rises while the constructor runs.
      MainFrame.getMainFrame().setProgressTask(new GlassInfoProgressTask()
      {
         public String getGlassInfoMessage()
         {
            // Percentage is count / total * 99 + base, truncated. Example: 50 of 200 cells with
            // base 0 gives 0.25 * 99 = 24.75, shown as 24%. With base 0 the value peaks at 99.
            return Resource.getLabel("creation_graphique_3d") + "... (" + (int)((double)count / (double)total * 99.0 + (double)base) + "%)";
         }

         public boolean isAlive()
         {
            return alive;
         }
      });

      Common.getLogger().debug("Construction of the 3D panel with following dimensions : " + decoder.getNx() + "x" + decoder.getNy() + " (" + decoder.getGraphicalValues().size() + ")");

      // Has no paint code of its own. The render thread draws onto it through getGraphics, outside
      // the Swing paint cycle.
      threeDimensionsPanel = new JComponent()
      {
      };

      // Draws a vertical colour bar over the middle half of the panel height, 30 pixels wide, with
      // value labels to its right at matching heights.
      keyPanel = new JComponent()
      {
         protected void paintComponent(Graphics g)
         {
            super.paintComponent(g);
            final Graphics2D g2d = (Graphics2D)g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
            g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
            g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
            g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

            Color[] colors;

            colors = STANDARD_COLORS;
            // For MOMENT_X, MOMENT_Y, REACTION and REACTION_APPUIS_SURFACIQUES the ramp is
            // reversed, putting the darker red at the top. For every quantity the key's order is
            // the reverse of the array passed to that quantity's GradientManager, and the labels
            // below put the maximum at the top.
            if(physicalQuantity == PhysicalQuantity.MOMENT_X || physicalQuantity == PhysicalQuantity.MOMENT_Y || physicalQuantity == PhysicalQuantity.REACTION || physicalQuantity == PhysicalQuantity.REACTION_APPUIS_SURFACIQUES)
            {
               colors = (Color[])Tools.reverseArray(STANDARD_COLORS);
            }

            // Fills colors.length - 1 bands between consecutive colours. With nine colours and a
            // height of 400, band i runs from ((i - 1) / 16 + 0.25) * 400 to (i / 16 + 0.25) *
            // 400. That gives eight bands of 25 pixels covering 100 to 300.
            for(int i = 1; i < colors.length; i++)
            {
               final double h1 = ((double)(i - 1) / (double)(colors.length - 1) / 2.0 + 0.25) * (double)getHeight();
               final double h2 = ((double)i / (double)(colors.length - 1) / 2.0 + 0.25) * (double)getHeight();

               g2d.setPaint(new GradientPaint(new Point2D.Double(0, h1), colors[i - 1], new Point2D.Double(0, h2), colors[i]));
               // The extra pixel of height makes each band overlap the next, so no light seam
               // shows at fractional edges.
               g2d.fill(new Rectangle2D.Double(0, h1, 30, h2 - h1 + 1));
            }

            // Label count scales with height. A height of 400 gives (int)4.8 - 1 = 3 labels. Below
            // 250 pixels the clamp keeps 2, the top and the bottom, and 100 is the cap for very
            // tall panels.
            int valuesCount = (int)(0.012*getHeight()) - 1;
            if(valuesCount < 2) valuesCount = 2;
            if(valuesCount > 100)
               valuesCount = 100;

            g2d.setStroke(new BasicStroke(2));
            for(int i = 0; i < valuesCount; i++)
            {
               String realValue;
               // Fraction from 0 at the top label to 1 at the bottom. valuesCount is at least 2,
               // so the divisor is never zero.
               final double stdValue = (double)i / (double)(valuesCount - 1);

               try
               {
                  if(physicalQuantity == PhysicalQuantity.FLECHE)
                  {
                     // Linear map from the maximum at stdValue 0 to the minimum at stdValue 1.
                     // Example: min 2, max 10 and stdValue 0.25 give 0.25 * (2 - 10) + 10 = 8.
                     final double value = stdValue * (flecheMinWithoutNullValue - flecheMaxWithoutNullValue) + flecheMaxWithoutNullValue;
                     realValue = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(value) + " mm";
                  }
                  else if(physicalQuantity == PhysicalQuantity.TASSEMENT)
                  {
                     final double value = stdValue * (tassementMinValue - tassementMaxValue) + tassementMaxValue;
                     realValue = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(value) + " mm";
                  }
                  else if(physicalQuantity == PhysicalQuantity.REACTION)
                  {
                     double value = stdValue * (reactionMinWithoutNullValue - reactionMaxWithoutNullValue) + reactionMaxWithoutNullValue;
                     // When no nonzero reaction exists, the range still holds its Integer
                     // sentinels, so every label shows 0 instead of a value interpolated between
                     // the sentinels.
                     if(reactionMinWithoutNullValue == Integer.MAX_VALUE || reactionMaxWithoutNullValue == Integer.MIN_VALUE)
                     {
                        value = 0.0;
                     }
                     realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(value) + " kPa";
                  }
                  else if(physicalQuantity == PhysicalQuantity.MOMENT_X)
                  {
                     double value = stdValue * (momentXMinWithoutNullValue - momentXMaxWithoutNullValue) + momentXMaxWithoutNullValue;
                     realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(value) + " kN.m/ml";
                  }
                  else if(physicalQuantity == PhysicalQuantity.MOMENT_Y)
                  {
                     double value = stdValue * (momentYMinWithoutNullValue - momentYMaxWithoutNullValue) + momentYMaxWithoutNullValue;
                     realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(value) + " kN.m/ml";
                  }
                  else // REACTION_APPUIS_SURFACIQUES
                  {
                     // Any quantity not matched above lands here, REACTION_APPUIS_SURFACIQUES
                     // included, with the same sentinel test as REACTION.
                     double value = stdValue * (reactionAppuisSurfaciquesMinWithoutNullValue - reactionAppuisSurfaciquesMaxWithoutNullValue) + reactionAppuisSurfaciquesMaxWithoutNullValue;
                     if(reactionAppuisSurfaciquesMinWithoutNullValue == Integer.MAX_VALUE || reactionAppuisSurfaciquesMaxWithoutNullValue == Integer.MIN_VALUE)
                     {
                        value = 0.0;
                     }
                     realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(value) + " kPa";
                  }
               }
               catch(ParseException e1)
               {
                  // A formatter failure shows # so the scale keeps its label at that height.
                  realValue = "#";
               }

               // Uses the same 0.25 to 0.75 height span as the bands, so each label sits beside
               // the colour of its value.
               final double h = ((stdValue / 2.0 + 0.25)) * (double)getHeight();
               g2d.setColor(Color.BLACK);
               // Text starts at x = 35, just right of the 30-pixel bar, and is vertically centred
               // on h.
               g2d.fill(new FontShape(realValue, 35, h, 10.0, AbstractFontShape.AnchorLocation.LEFT_AND_VERTICALLY_CENTERED, g2d));
            }
         }
      };
      // In the east slot of BorderLayout only the width of 130 is honoured. The height follows the
      // panel.
      keyPanel.setPreferredSize(new Dimension(130, 10));

      add(threeDimensionsPanel, BorderLayout.CENTER);
      add(keyPanel, BorderLayout.EAST);

      // FLECHE is the initial quantity. updateScene, later in the constructor, uses it to pick the
      // first surface shown.
      physicalQuantity = PhysicalQuantity.FLECHE;

      // classic graduations values

      List<TasplaqSCIDecoder2.GraphicalValue> tempGraphicalValues = decoder.getGraphicalValues();
      Common.getLogger().debug("Graphical values count before skim : " + tempGraphicalValues.size());

      // specific graduations values skim for geometries too heavy to be displayed directly

      final int maxCount = 8000;
      // Repeatedly drops every other distinct x and y coordinate until fewer than 8000 points
      // remain. Example: a 120 by 100 grid (12000 points) becomes 61 by 51 = 3111 points after one
      // pass.
      while(tempGraphicalValues.size() >= maxCount)
      {
         // extract values
         final ArrayList<Double> xList = new ArrayList<Double>();
         final ArrayList<Double> yList = new ArrayList<Double>();
         // Collects distinct coordinates in first-seen order using List.contains, which compares
         // the boxed Double values exactly. Each pass is quadratic in the number of distinct
         // values.
         for(TasplaqSCIDecoder2.GraphicalValue graphicalValue : tempGraphicalValues)
         {
            if(!xList.contains(graphicalValue.getX()))
            {
               xList.add(graphicalValue.getX());
            }
            if(!yList.contains(graphicalValue.getY()))
            {
               yList.add(graphicalValue.getY());
            }
         }

         // skim extracted values
         for(int i = xList.size() - ((xList.size() + 1) % 2) - 2; i > 0; i-=2)
         {
            xList.remove(i);
         }
         for(int i = yList.size() - ((yList.size() + 1) % 2) - 2; i > 0; i-=2)
         {
            yList.remove(i);
         }

         // filter input list
         final ArrayList<TasplaqSCIDecoder2.GraphicalValue> newGraphicalValues = new ArrayList<TasplaqSCIDecoder2.GraphicalValue>();
         // Keeps a value only when both of its coordinates survived, so the result is a regular
         // sub-grid rather than a random subset.
         for(TasplaqSCIDecoder2.GraphicalValue graphicalValue : tempGraphicalValues)
         {
            if(xList.contains(graphicalValue.getX()) && yList.contains(graphicalValue.getY()))
            {
               newGraphicalValues.add(graphicalValue);
            }
         }
         tempGraphicalValues = newGraphicalValues;
      }
      Common.getLogger().debug("Graphical values count after skim : " + tempGraphicalValues.size());
      // convert the skimmed list to definitive array (less memory usage)
      graphicalValues = tempGraphicalValues.toArray(new TasplaqSCIDecoder2.GraphicalValue[tempGraphicalValues.size()]);

      // Created before the frame buffer and before the resize listener is registered, because both
      // the listener and the block below synchronize on it.
      lockObject = new Object();
      disposed = false;

      synchronized(lockObject)
      {
         // Provisional 500 by 500 buffer, so a target exists before the first resize event. The
         // texture removals later in the constructor pass this buffer to removeAndUnload.
         frameBuffer = new FrameBuffer(500, 500, FrameBuffer.SAMPLINGMODE_NORMAL);
      }
      // Listens on the outer panel but takes the buffer size from the 3D component.
      addComponentListener(new ComponentAdapter()
      {
         public void componentResized(ComponentEvent e)
         {
            synchronized(lockObject)
            {
               if(threeDimensionsPanel.getWidth() > 0 && threeDimensionsPanel.getHeight() > 0)
               {
                  if(frameBuffer != null)
                  {
                     try
                     {
                        // Exceptions from disposing the old buffer are ignored, so a new one is
                        // still created.
                        frameBuffer.dispose();
                     }
                     catch(Exception e1)
                     {
                     }
                  }
                  frameBuffer = new FrameBuffer(threeDimensionsPanel.getWidth(), threeDimensionsPanel.getHeight(), FrameBuffer.SAMPLINGMODE_NORMAL);
               }
               else
               {
                  // A zero-sized area leaves no buffer. The render loop then skips drawing and
                  // getOffscreenImage returns a 1 by 1 image until a later resize.
                  frameBuffer = null;
               }
            }
         }
      });

      // Upper bound on triangles per surface: four per cell of the decoder's Nx by Ny grid, which
      // thinning does not lower. Example: Nx 11 and Ny 6 give 10 * 5 * 4 = 200.
      final int polygonsCount = (decoder.getNx() - 1) * (decoder.getNy() - 1) * 4;
      final double[] xList;
      final double[] yList;
      final ArrayList<Double> tempList = new ArrayList<Double>();
      // Distinct x values of the thinned grid in first-seen order. The cell loop treats
      // neighbouring entries of this list as the edges of a cell.
      for(TasplaqSCIDecoder2.GraphicalValue graphicalValue : graphicalValues)
      {
         if(!tempList.contains(graphicalValue.getX()))
         {
            tempList.add(graphicalValue.getX());
         }
      }
      // Converts the boxed values into a primitive array for the per-cell arithmetic below.
      xList = Decoder.unboxDoubleArray(tempList.toArray(new Double[tempList.size()]));
      tempList.clear();
      for(TasplaqSCIDecoder2.GraphicalValue graphicalValue : graphicalValues)
      {
         if(!tempList.contains(graphicalValue.getY()))
         {
            tempList.add(graphicalValue.getY());
         }
      }
      yList = Decoder.unboxDoubleArray(tempList.toArray(new Double[tempList.size()]));

      // Offsets that centre the plate on the origin. Example: x from 0 to 10 gives xOffset = -5,
      // so the drawn x runs from -5 to 5.
      final double xOffset = -(xList[0] + xList[xList.length-1]) / 2.0;
      final double yOffset = -(yList[0] + yList[yList.length-1]) / 2.0;

      // Integer sentinels start each search so that any real value replaces them. A sentinel still
      // present after the loop means no qualifying value was found.
      double flecheMinWithoutNullValue_ = Integer.MAX_VALUE;
      double flecheMaxWithoutNullValue_ = Integer.MIN_VALUE;
      double tassementMinValue_ = Integer.MAX_VALUE;
      double tassementMaxValue_ = Integer.MIN_VALUE;
      double reactionMinWithoutNullValue_ = Integer.MAX_VALUE;
      double reactionMaxWithoutNullValue_ = Integer.MIN_VALUE;
      double momentXMinWithoutNullValue_ = Integer.MAX_VALUE;
      double momentXMaxWithoutNullValue_ = Integer.MIN_VALUE;
      double momentYMinWithoutNullValue_ = Integer.MAX_VALUE;
      double momentYMaxWithoutNullValue_ = Integer.MIN_VALUE;
      double reactionAppuisSurfaciquesMinWithoutNullValue_ = Integer.MAX_VALUE;
      double reactionAppuisSurfaciquesMaxWithoutNullValue_ = Integer.MIN_VALUE;

      for(TasplaqSCIDecoder2.GraphicalValue graphicalValue : graphicalValues)
      {
         // Exact zeros are left out of these ranges, so points with zero W, R, Mx, My or Ras do
         // not stretch the colour scale.
         if(graphicalValue.getW() != 0 && graphicalValue.getW() < flecheMinWithoutNullValue_) flecheMinWithoutNullValue_ = graphicalValue.getW();
         if(graphicalValue.getW() != 0 && graphicalValue.getW() > flecheMaxWithoutNullValue_) flecheMaxWithoutNullValue_ = graphicalValue.getW();
         // S is measured with its zeros included, so the TASSEMENT range covers every point.
         if(graphicalValue.getS() < tassementMinValue_) tassementMinValue_ = graphicalValue.getS();
         if(graphicalValue.getS() > tassementMaxValue_) tassementMaxValue_ = graphicalValue.getS();
         if(graphicalValue.getR() != 0 && graphicalValue.getR() < reactionMinWithoutNullValue_) reactionMinWithoutNullValue_ = graphicalValue.getR();
         if(graphicalValue.getR() != 0 && graphicalValue.getR() > reactionMaxWithoutNullValue_) reactionMaxWithoutNullValue_ = graphicalValue.getR();
         if(graphicalValue.getMx() != 0 && graphicalValue.getMx() < momentXMinWithoutNullValue_) momentXMinWithoutNullValue_ = graphicalValue.getMx();
         if(graphicalValue.getMx() != 0 && graphicalValue.getMx() > momentXMaxWithoutNullValue_) momentXMaxWithoutNullValue_ = graphicalValue.getMx();
         if(graphicalValue.getMy() != 0 && graphicalValue.getMy() < momentYMinWithoutNullValue_) momentYMinWithoutNullValue_ = graphicalValue.getMy();
         if(graphicalValue.getMy() != 0 && graphicalValue.getMy() > momentYMaxWithoutNullValue_) momentYMaxWithoutNullValue_ = graphicalValue.getMy();
         if(graphicalValue.getRas() != 0 && graphicalValue.getRas() < reactionAppuisSurfaciquesMinWithoutNullValue_) reactionAppuisSurfaciquesMinWithoutNullValue_ = graphicalValue.getRas();
         if(graphicalValue.getRas() != 0 && graphicalValue.getRas() > reactionAppuisSurfaciquesMaxWithoutNullValue_) reactionAppuisSurfaciquesMaxWithoutNullValue_ = graphicalValue.getRas();
      }
      flecheMinWithoutNullValue = flecheMinWithoutNullValue_;
      flecheMaxWithoutNullValue = flecheMaxWithoutNullValue_;
      tassementMinValue = tassementMinValue_;
      tassementMaxValue = tassementMaxValue_;
      reactionMinWithoutNullValue = reactionMinWithoutNullValue_;
      reactionMaxWithoutNullValue = reactionMaxWithoutNullValue_;
      momentXMinWithoutNullValue = momentXMinWithoutNullValue_;
      momentXMaxWithoutNullValue = momentXMaxWithoutNullValue_;
      momentYMinWithoutNullValue = momentYMinWithoutNullValue_;
      momentYMaxWithoutNullValue = momentYMaxWithoutNullValue_;
      reactionAppuisSurfaciquesMinWithoutNullValue = reactionAppuisSurfaciquesMinWithoutNullValue_;
      reactionAppuisSurfaciquesMaxWithoutNullValue = reactionAppuisSurfaciquesMaxWithoutNullValue_;

      // constitute gradient managers

      GradientManager flecheGradientManager;
      // Each GradientManager maps values to colours over one range. If its constructor throws
      // IllegalArgumentException for the measured range, a 0 to 1 range is used instead, so
      // construction continues.
      try
      {
         // FLECHE and TASSEMENT use the reversed ramp. The other four quantities use the ramp as
         // declared.
         flecheGradientManager = new GradientManager((Color[])Tools.reverseArray(STANDARD_COLORS), flecheMinWithoutNullValue, flecheMaxWithoutNullValue);
      }
      catch(IllegalArgumentException e)
      {
         flecheGradientManager = new GradientManager((Color[])Tools.reverseArray(STANDARD_COLORS), 0.0, 1.0);
      }

      GradientManager tassementGradientManager;
      try
      {
         tassementGradientManager = new GradientManager((Color[])Tools.reverseArray(STANDARD_COLORS), tassementMinValue, tassementMaxValue);
      }
      catch(IllegalArgumentException e)
      {
         tassementGradientManager = new GradientManager((Color[])Tools.reverseArray(STANDARD_COLORS), 0.0, 1.0);
      }

      GradientManager reactionGradientManager;
      try
      {
         reactionGradientManager = new GradientManager(STANDARD_COLORS, reactionMinWithoutNullValue, reactionMaxWithoutNullValue);
      }
      catch(IllegalArgumentException e)
      {
         reactionGradientManager = new GradientManager(STANDARD_COLORS, 0.0, 1.0);
      }

      GradientManager momentXGradientManager;
      try
      {
         momentXGradientManager = new GradientManager(STANDARD_COLORS, momentXMinWithoutNullValue, momentXMaxWithoutNullValue);
      }
      catch(IllegalArgumentException e)
      {
         momentXGradientManager = new GradientManager(STANDARD_COLORS, 0.0, 1.0);
      }

      GradientManager momentYGradientManager;
      try
      {
         momentYGradientManager = new GradientManager(STANDARD_COLORS, momentYMinWithoutNullValue, momentYMaxWithoutNullValue);
      }
      catch(IllegalArgumentException e)
      {
         momentYGradientManager = new GradientManager(STANDARD_COLORS, 0.0, 1.0);
      }

      GradientManager reactionAppuisSurfaciquesGradientManager;
      try
      {
         reactionAppuisSurfaciquesGradientManager = new GradientManager(STANDARD_COLORS, reactionAppuisSurfaciquesMinWithoutNullValue, reactionAppuisSurfaciquesMaxWithoutNullValue);
      }
      catch(IllegalArgumentException e)
      {
         reactionAppuisSurfaciquesGradientManager = new GradientManager(STANDARD_COLORS, 0.0, 1.0);
      }

      // initialize 3D surfaces

      flecheSurface = new Object3D(polygonsCount);
      // Each of the six surfaces, starting with flecheSurface just above, is allocated for
      // polygonsCount triangles. Cells skipped for zero corners leave part of that capacity empty.
      tassementSurface = new Object3D(polygonsCount);
      reactionSurface = new Object3D(polygonsCount);
      momentXSurface = new Object3D(polygonsCount);
      momentYSurface = new Object3D(polygonsCount);
      reactionAppuisSurfaciquesSurface = new Object3D(polygonsCount);

      // initialize 2D textures

      final BufferedImage flecheTexture = new BufferedImage(TEXTURE_DIMENSIONS.width, TEXTURE_DIMENSIONS.height, BufferedImage.TYPE_INT_RGB);
      // One 1024 by 1024 RGB image per quantity. Each cell is painted into the region that matches
      // its texture coordinates on the surface.
      final BufferedImage tassementTexture = new BufferedImage(TEXTURE_DIMENSIONS.width, TEXTURE_DIMENSIONS.height, BufferedImage.TYPE_INT_RGB);
      final BufferedImage reactionTexture = new BufferedImage(TEXTURE_DIMENSIONS.width, TEXTURE_DIMENSIONS.height, BufferedImage.TYPE_INT_RGB);
      final BufferedImage momentXTexture = new BufferedImage(TEXTURE_DIMENSIONS.width, TEXTURE_DIMENSIONS.height, BufferedImage.TYPE_INT_RGB);
      final BufferedImage momentYTexture = new BufferedImage(TEXTURE_DIMENSIONS.width, TEXTURE_DIMENSIONS.height, BufferedImage.TYPE_INT_RGB);
      final BufferedImage reactionAppuisSurfaciquesTexture = new BufferedImage(TEXTURE_DIMENSIONS.width, TEXTURE_DIMENSIONS.height, BufferedImage.TYPE_INT_RGB);

      final Graphics2D flecheGraphics;
      final Graphics2D tassementGraphics;
      final Graphics2D reactionGraphics;
      final Graphics2D momentXGraphics;
      final Graphics2D momentYGraphics;
      final Graphics2D reactionAppuisSurfaciquesGraphics;
      // Each Graphics2D gets the same quality hints, so the gradient triangles and grid lines are
      // antialiased. All six are disposed after the grid lines are drawn.
      flecheGraphics = flecheTexture.createGraphics();
      flecheGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      flecheGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      flecheGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      flecheGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      flecheGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
      tassementGraphics = tassementTexture.createGraphics();
      tassementGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      tassementGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      tassementGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      tassementGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      tassementGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
      reactionGraphics = reactionTexture.createGraphics();
      reactionGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      reactionGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      reactionGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      reactionGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      reactionGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
      momentXGraphics = momentXTexture.createGraphics();
      momentXGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      momentXGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      momentXGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      momentXGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      momentXGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
      momentYGraphics = momentYTexture.createGraphics();
      momentYGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      momentYGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      momentYGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      momentYGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      momentYGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
      reactionAppuisSurfaciquesGraphics = reactionAppuisSurfaciquesTexture.createGraphics();
      reactionAppuisSurfaciquesGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      reactionAppuisSurfaciquesGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      reactionAppuisSurfaciquesGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      reactionAppuisSurfaciquesGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      reactionAppuisSurfaciquesGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);

      // fill 3D surfaces with polygons

      final Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh)Tasplaq.MODULE.generateAutomaticMesh();
      // Half the vertical span of the scene. Example: a plate 12 by 6 gives max(12, 6) / 3 = 4, so
      // surfaces range over y from -4 to 4 and the box is 8 tall.
      final double geometryFactor = Math.max(automaticMesh.getTotalXLength(), automaticMesh.getTotalYLength()) / 3.0;

      // Progress denominator: one step for each cell of the thinned grid.
      total = (xList.length - 1) * (yList.length - 1);

      // Visits each cell between neighbouring x and y values, with i and j indexing its lower-left
      // corner. The suffixes 00, 10, 11 and 01 name the corners (i, j), (i+1, j), (i+1, j+1) and
      // (i, j+1).
      for(int i = 0; i < xList.length - 1; i++)
      {
         for(int j = 0; j < yList.length - 1; j++)
         {
            // Each lookup scans the whole array, so the loop costs about four full scans per cell.
            // findGraphicalValue returns null when no point matches, so every corner must exist in
            // the thinned grid.
            final TasplaqSCIDecoder2.GraphicalValue graphicalValue00 = findGraphicalValue(graphicalValues, xList[i], yList[j]);
            final TasplaqSCIDecoder2.GraphicalValue graphicalValue10 = findGraphicalValue(graphicalValues, xList[i + 1], yList[j]);
            final TasplaqSCIDecoder2.GraphicalValue graphicalValue11 = findGraphicalValue(graphicalValues, xList[i + 1], yList[j + 1]);
            final TasplaqSCIDecoder2.GraphicalValue graphicalValue01 = findGraphicalValue(graphicalValues, xList[i], yList[j + 1]);

            // normalizeValue maps a range onto -1 to 1. These results are later negated and scaled
            // by geometryFactor to give vertex heights.
            final double normalizedTassementValue00 = normalizeValue(graphicalValue00.getS(), tassementMinValue, tassementMaxValue);
            final double normalizedTassementValue10 = normalizeValue(graphicalValue10.getS(), tassementMinValue, tassementMaxValue);
            final double normalizedTassementValue11 = normalizeValue(graphicalValue11.getS(), tassementMinValue, tassementMaxValue);
            final double normalizedTassementValue01 = normalizeValue(graphicalValue01.getS(), tassementMinValue, tassementMaxValue);

            // Normalized with the zero-free ranges, so a zero corner can land outside -1 to 1. For
            // these five quantities, any cell with a zero corner is skipped before its vertices
            // are built.
            final double normalizedFlecheWithoutNullValue00 = normalizeValue(graphicalValue00.getW(), flecheMinWithoutNullValue, flecheMaxWithoutNullValue);
            final double normalizedReactionWithoutNullValue00 = normalizeValue(graphicalValue00.getR(), reactionMinWithoutNullValue, reactionMaxWithoutNullValue);
            final double normalizedMomentXWithoutNullValue00 = normalizeValue(graphicalValue00.getMx(), momentXMinWithoutNullValue, momentXMaxWithoutNullValue);
            final double normalizedMomentYWithoutNullValue00 = normalizeValue(graphicalValue00.getMy(), momentYMinWithoutNullValue, momentYMaxWithoutNullValue);
            final double normalizedReactionAppuisSurfaciquesWithoutNullValue00 = normalizeValue(graphicalValue00.getRas(), reactionAppuisSurfaciquesMinWithoutNullValue, reactionAppuisSurfaciquesMaxWithoutNullValue);
            final double normalizedFlecheWithoutNullValue10 = normalizeValue(graphicalValue10.getW(), flecheMinWithoutNullValue, flecheMaxWithoutNullValue);
            final double normalizedReactionWithoutNullValue10 = normalizeValue(graphicalValue10.getR(), reactionMinWithoutNullValue, reactionMaxWithoutNullValue);
            final double normalizedMomentXWithoutNullValue10 = normalizeValue(graphicalValue10.getMx(), momentXMinWithoutNullValue, momentXMaxWithoutNullValue);
            final double normalizedMomentYWithoutNullValue10 = normalizeValue(graphicalValue10.getMy(), momentYMinWithoutNullValue, momentYMaxWithoutNullValue);
            final double normalizedReactionAppuisSurfaciquesWithoutNullValue10 = normalizeValue(graphicalValue10.getRas(), reactionAppuisSurfaciquesMinWithoutNullValue, reactionAppuisSurfaciquesMaxWithoutNullValue);
            final double normalizedFlecheWithoutNullValue11 = normalizeValue(graphicalValue11.getW(), flecheMinWithoutNullValue, flecheMaxWithoutNullValue);
            final double normalizedReactionWithoutNullValue11 = normalizeValue(graphicalValue11.getR(), reactionMinWithoutNullValue, reactionMaxWithoutNullValue);
            final double normalizedMomentXWithoutNullValue11 = normalizeValue(graphicalValue11.getMx(), momentXMinWithoutNullValue, momentXMaxWithoutNullValue);
            final double normalizedMomentYWithoutNullValue11 = normalizeValue(graphicalValue11.getMy(), momentYMinWithoutNullValue, momentYMaxWithoutNullValue);
            final double normalizedReactionAppuisSurfaciquesWithoutNullValue11 = normalizeValue(graphicalValue11.getRas(), reactionAppuisSurfaciquesMinWithoutNullValue, reactionAppuisSurfaciquesMaxWithoutNullValue);
            final double normalizedFlecheWithoutNullValue01 = normalizeValue(graphicalValue01.getW(), flecheMinWithoutNullValue, flecheMaxWithoutNullValue);
            final double normalizedReactionWithoutNullValue01 = normalizeValue(graphicalValue01.getR(), reactionMinWithoutNullValue, reactionMaxWithoutNullValue);
            final double normalizedMomentXWithoutNullValue01 = normalizeValue(graphicalValue01.getMx(), momentXMinWithoutNullValue, momentXMaxWithoutNullValue);
            final double normalizedMomentYWithoutNullValue01 = normalizeValue(graphicalValue01.getMy(), momentYMinWithoutNullValue, momentYMaxWithoutNullValue);
            final double normalizedReactionAppuisSurfaciquesWithoutNullValue01 = normalizeValue(graphicalValue01.getRas(), reactionAppuisSurfaciquesMinWithoutNullValue, reactionAppuisSurfaciquesMaxWithoutNullValue);

            // Each cell-centre height is the mean of the four normalized corners. It becomes the
            // shared apex of the cell's four triangles.
            final double normalizedFlecheWithoutNullValuemm = (normalizedFlecheWithoutNullValue00 + normalizedFlecheWithoutNullValue01 + normalizedFlecheWithoutNullValue10 + normalizedFlecheWithoutNullValue11) / 4.0;
            final double normalizedTassementValuemm = (normalizedTassementValue00 + normalizedTassementValue01 + normalizedTassementValue10 + normalizedTassementValue11) / 4.0;
            final double normalizedReactionWithoutNullValuemm = (normalizedReactionWithoutNullValue00 + normalizedReactionWithoutNullValue01 + normalizedReactionWithoutNullValue10 + normalizedReactionWithoutNullValue11) / 4.0;
            final double normalizedMomentXWithoutNullValuemm = (normalizedMomentXWithoutNullValue00 + normalizedMomentXWithoutNullValue01 + normalizedMomentXWithoutNullValue10 + normalizedMomentXWithoutNullValue11) / 4.0;
            final double normalizedMomentYWithoutNullValuemm = (normalizedMomentYWithoutNullValue00 + normalizedMomentYWithoutNullValue01 + normalizedMomentYWithoutNullValue10 + normalizedMomentYWithoutNullValue11) / 4.0;
            final double normalizedReactionAppuisSurfaciquesWithoutNullValuemm = (normalizedReactionAppuisSurfaciquesWithoutNullValue00 + normalizedReactionAppuisSurfaciquesWithoutNullValue01 + normalizedReactionAppuisSurfaciquesWithoutNullValue10 + normalizedReactionAppuisSurfaciquesWithoutNullValue11) / 4.0;

            // Centre of the cell in plate coordinates, used both for the apex position and for its
            // texture coordinates.
            final double xm = (xList[i] + xList[i + 1]) / 2.0;
            final double ym = (yList[j] + yList[j + 1]) / 2.0;

            // all the four triangles (defining the polygons) from the center

            if(graphicalValue00.getW() != 0 && graphicalValue01.getW() != 0 && graphicalValue10.getW() != 0 && graphicalValue11.getW() != 0)
            {
               // A cell enters the FLECHE surface only if all four corners have nonzero W. Each
               // vertex sits at (x + xOffset, -normalized * geometryFactor, y + yOffset): the
               // plate lies in the x-z plane and the value is on y. Texture coordinates are x /
               // last x and 1 - y / last y. Example: x 2.5 with last x 10 gives u 0.25, and y 0
               // gives v 1.
               flecheSurface.addTriangle(
                  new SimpleVector(xList[i] + xOffset, -normalizedFlecheWithoutNullValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedFlecheWithoutNullValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedFlecheWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               // Second triangle of the fan: the edge from corner 10 to corner 11, joined to the
               // centre.
               flecheSurface.addTriangle(
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedFlecheWithoutNullValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedFlecheWithoutNullValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedFlecheWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               // Third triangle: the edge from corner 11 to corner 01, joined to the centre.
               flecheSurface.addTriangle(
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedFlecheWithoutNullValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xList[i] + xOffset, -normalizedFlecheWithoutNullValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedFlecheWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               // Fourth triangle: the edge from corner 01 back to 00, closing the fan of four
               // triangles around the centre.
               flecheSurface.addTriangle(
                  new SimpleVector(xList[i] + xOffset, -normalizedFlecheWithoutNullValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xList[i] + xOffset, -normalizedFlecheWithoutNullValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedFlecheWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
            }

            // TASSEMENT has no zero test, so every cell adds its four triangles, including cells
            // with zero S.
            tassementSurface.addTriangle(
               new SimpleVector(xList[i] + xOffset, -normalizedTassementValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
               new SimpleVector(xList[i + 1] + xOffset, -normalizedTassementValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
               new SimpleVector(xm + xOffset, -normalizedTassementValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
            tassementSurface.addTriangle(
               new SimpleVector(xList[i + 1] + xOffset, -normalizedTassementValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
               new SimpleVector(xList[i + 1] + xOffset, -normalizedTassementValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
               new SimpleVector(xm + xOffset, -normalizedTassementValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
            tassementSurface.addTriangle(
               new SimpleVector(xList[i + 1] + xOffset, -normalizedTassementValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
               new SimpleVector(xList[i] + xOffset, -normalizedTassementValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
               new SimpleVector(xm + xOffset, -normalizedTassementValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
            tassementSurface.addTriangle(
               new SimpleVector(xList[i] + xOffset, -normalizedTassementValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
               new SimpleVector(xList[i] + xOffset, -normalizedTassementValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
               new SimpleVector(xm + xOffset, -normalizedTassementValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));

            // Same four-triangle fan for REACTION, added only when all four corners have nonzero
            // R. Cells touching a zero leave a hole in this surface.
            if(graphicalValue00.getR() != 0 && graphicalValue01.getR() != 0 && graphicalValue10.getR() != 0 && graphicalValue11.getR() != 0)
            {
               reactionSurface.addTriangle(
                  new SimpleVector(xList[i] + xOffset, -normalizedReactionWithoutNullValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedReactionWithoutNullValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedReactionWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               reactionSurface.addTriangle(
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedReactionWithoutNullValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedReactionWithoutNullValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedReactionWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               reactionSurface.addTriangle(
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedReactionWithoutNullValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xList[i] + xOffset, -normalizedReactionWithoutNullValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedReactionWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               reactionSurface.addTriangle(
                  new SimpleVector(xList[i] + xOffset, -normalizedReactionWithoutNullValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xList[i] + xOffset, -normalizedReactionWithoutNullValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedReactionWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
            }

            // MOMENT_X fan, added only for cells whose four Mx values are all nonzero.
            if(graphicalValue00.getMx() != 0 && graphicalValue01.getMx() != 0 && graphicalValue10.getMx() != 0 && graphicalValue11.getMx() != 0)
            {
               momentXSurface.addTriangle(
                  new SimpleVector(xList[i] + xOffset, -normalizedMomentXWithoutNullValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedMomentXWithoutNullValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedMomentXWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               momentXSurface.addTriangle(
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedMomentXWithoutNullValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedMomentXWithoutNullValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedMomentXWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               momentXSurface.addTriangle(
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedMomentXWithoutNullValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xList[i] + xOffset, -normalizedMomentXWithoutNullValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedMomentXWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               momentXSurface.addTriangle(
                  new SimpleVector(xList[i] + xOffset, -normalizedMomentXWithoutNullValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xList[i] + xOffset, -normalizedMomentXWithoutNullValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedMomentXWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
            }

            // MOMENT_Y fan, added only for cells whose four My values are all nonzero.
            if(graphicalValue00.getMy() != 0 && graphicalValue01.getMy() != 0 && graphicalValue10.getMy() != 0 && graphicalValue11.getMy() != 0)
            {
               momentYSurface.addTriangle(
                  new SimpleVector(xList[i] + xOffset, -normalizedMomentYWithoutNullValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedMomentYWithoutNullValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedMomentYWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               momentYSurface.addTriangle(
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedMomentYWithoutNullValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedMomentYWithoutNullValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedMomentYWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               momentYSurface.addTriangle(
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedMomentYWithoutNullValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xList[i] + xOffset, -normalizedMomentYWithoutNullValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedMomentYWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               momentYSurface.addTriangle(
                  new SimpleVector(xList[i] + xOffset, -normalizedMomentYWithoutNullValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xList[i] + xOffset, -normalizedMomentYWithoutNullValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedMomentYWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
            }

            // REACTION_APPUIS_SURFACIQUES fan, added only for cells whose four Ras values are all
            // nonzero.
            if(graphicalValue00.getRas() != 0 && graphicalValue01.getRas() != 0 && graphicalValue10.getRas() != 0 && graphicalValue11.getRas() != 0)
            {
               reactionAppuisSurfaciquesSurface.addTriangle(
                  new SimpleVector(xList[i] + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               reactionAppuisSurfaciquesSurface.addTriangle(
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValue10 * geometryFactor, yList[j] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               reactionAppuisSurfaciquesSurface.addTriangle(
                  new SimpleVector(xList[i + 1] + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValue11 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i + 1] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xList[i] + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
               reactionAppuisSurfaciquesSurface.addTriangle(
                  new SimpleVector(xList[i] + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValue01 * geometryFactor, yList[j + 1] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j + 1] / yList[yList.length - 1]),
                  new SimpleVector(xList[i] + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValue00 * geometryFactor, yList[j] + yOffset), (float)(xList[i] / xList[xList.length - 1]), (float)(1.0 - yList[j] / yList[yList.length - 1]),
                  new SimpleVector(xm + xOffset, -normalizedReactionAppuisSurfaciquesWithoutNullValuemm * geometryFactor, ym + yOffset), (float)(xm / xList[xList.length - 1]), (float)(1.0 - ym / yList[yList.length - 1]));
            }

            // 2D polygonal texture, linearly interpolated between the corners and the center

            final Point2D lowerLeftPoint = new Point2D.Double(xList[i] / xList[xList.length - 1] * TEXTURE_DIMENSIONS.getWidth(), (1.0 - yList[j] / yList[yList.length - 1]) * TEXTURE_DIMENSIONS.getHeight());
            // Corner pixel positions use the same fractions as the vertex texture coordinates,
            // times 1024. Example: x 2.5 of 10 and y 0 put lowerLeftPoint at (256, 1024). Image y
            // grows downward, hence 1 - y / last y.
            final Point2D lowerRightPoint = new Point2D.Double(xList[i + 1] / xList[xList.length - 1] * TEXTURE_DIMENSIONS.getWidth(), (1.0 - yList[j] / yList[yList.length - 1]) * TEXTURE_DIMENSIONS.getHeight());
            final Point2D upperRightPoint = new Point2D.Double(xList[i + 1] / xList[xList.length - 1] * TEXTURE_DIMENSIONS.getWidth(), (1.0 - yList[j + 1] / yList[yList.length - 1]) * TEXTURE_DIMENSIONS.getHeight());
            final Point2D upperLeftPoint = new Point2D.Double(xList[i] / xList[xList.length - 1] * TEXTURE_DIMENSIONS.getWidth(), (1.0 - yList[j + 1] / yList[yList.length - 1]) * TEXTURE_DIMENSIONS.getHeight());

            // Mean of the four corners. For a rectangular cell this is its centre, shared by the
            // four painted triangles just as by the 3D fan.
            final Point2D midMidPoint = new Point2D.Double((lowerLeftPoint.getX() + lowerRightPoint.getX() + upperRightPoint.getX() + upperLeftPoint.getX()) / 4.0, (lowerLeftPoint.getY() + lowerRightPoint.getY() + upperRightPoint.getY() + upperLeftPoint.getY()) / 4.0);

            // Each triangle is pushed out by one pixel at its vertices, so neighbouring triangles
            // and cells overlap slightly and antialiased edges leave no unpainted seams.
            final DoublePolygon firstPolygon = new DoublePolygon(new Point2D[]{new Point2D.Double(lowerLeftPoint.getX() - 1.0, lowerLeftPoint.getY() + 1.0), new Point2D.Double(lowerRightPoint.getX() + 1.0, lowerRightPoint.getY() + 1.0), new Point2D.Double(midMidPoint.getX(), midMidPoint.getY() - 1.0)});
            final DoublePolygon secondPolygon = new DoublePolygon(new Point2D[]{new Point2D.Double(lowerRightPoint.getX() + 1.0, lowerRightPoint.getY() + 1.0), new Point2D.Double(upperRightPoint.getX() + 1.0, upperRightPoint.getY() - 1.0), new Point2D.Double(midMidPoint.getX() - 1.0, midMidPoint.getY())});
            final DoublePolygon thirdPolygon = new DoublePolygon(new Point2D[]{new Point2D.Double(upperRightPoint.getX() + 1.0, upperRightPoint.getY() - 1.0), new Point2D.Double(upperLeftPoint.getX() - 1.0, upperLeftPoint.getY() - 1.0), new Point2D.Double(midMidPoint.getX(), midMidPoint.getY() + 1.0)});
            final DoublePolygon fourthPolygon = new DoublePolygon(new Point2D[]{new Point2D.Double(upperLeftPoint.getX() - 1.0, upperLeftPoint.getY() - 1.0), new Point2D.Double(lowerLeftPoint.getX() - 1.0, lowerLeftPoint.getY() + 1.0), new Point2D.Double(midMidPoint.getX() + 1.0, midMidPoint.getY())});

            // deflection
            final double flechemm = (graphicalValue00.getW() + graphicalValue01.getW() + graphicalValue10.getW() + graphicalValue11.getW()) / 4.0;
            // An IllegalArgumentException while building or filling the FLECHE gradients is
            // swallowed. That leaves this cell unpainted on this texture only, and the other
            // quantities are still painted.
            try
            {
               // Each triangle is filled with a three-point TriangularGradient. Its colours come
               // from this quantity's GradientManager, for two raw corner values and the raw cell
               // mean flechemm.
               flecheGraphics.setPaint(new TriangularGradient(lowerRightPoint, flecheGradientManager.getColorForValue(graphicalValue00.getW()), midMidPoint, flecheGradientManager.getColorForValue(graphicalValue10.getW()), lowerLeftPoint, flecheGradientManager.getColorForValue(flechemm)));
               flecheGraphics.fill(firstPolygon);
               flecheGraphics.setPaint(new TriangularGradient(upperRightPoint, flecheGradientManager.getColorForValue(graphicalValue10.getW()), midMidPoint, flecheGradientManager.getColorForValue(graphicalValue11.getW()), lowerRightPoint, flecheGradientManager.getColorForValue(flechemm)));
               flecheGraphics.fill(secondPolygon);
               flecheGraphics.setPaint(new TriangularGradient(upperLeftPoint, flecheGradientManager.getColorForValue(graphicalValue11.getW()), midMidPoint, flecheGradientManager.getColorForValue(graphicalValue01.getW()), upperRightPoint, flecheGradientManager.getColorForValue(flechemm)));
               flecheGraphics.fill(thirdPolygon);
               flecheGraphics.setPaint(new TriangularGradient(lowerLeftPoint, flecheGradientManager.getColorForValue(graphicalValue01.getW()), midMidPoint, flecheGradientManager.getColorForValue(graphicalValue00.getW()), upperLeftPoint, flecheGradientManager.getColorForValue(flechemm)));
               flecheGraphics.fill(fourthPolygon);
            }
            catch(IllegalArgumentException e)
            {
            }

            // subsidence
            final double tassementmm = (graphicalValue00.getS() + graphicalValue01.getS() + graphicalValue10.getS() + graphicalValue11.getS()) / 4.0;
            // Same four gradient fills for TASSEMENT, using S values and their mean. A failure
            // skips only this cell on this texture.
            try
            {
               tassementGraphics.setPaint(new TriangularGradient(lowerRightPoint, tassementGradientManager.getColorForValue(graphicalValue00.getS()), midMidPoint, tassementGradientManager.getColorForValue(graphicalValue10.getS()), lowerLeftPoint, tassementGradientManager.getColorForValue(tassementmm)));
               tassementGraphics.fill(firstPolygon);
               tassementGraphics.setPaint(new TriangularGradient(upperRightPoint, tassementGradientManager.getColorForValue(graphicalValue10.getS()), midMidPoint, tassementGradientManager.getColorForValue(graphicalValue11.getS()), lowerRightPoint, tassementGradientManager.getColorForValue(tassementmm)));
               tassementGraphics.fill(secondPolygon);
               tassementGraphics.setPaint(new TriangularGradient(upperLeftPoint, tassementGradientManager.getColorForValue(graphicalValue11.getS()), midMidPoint, tassementGradientManager.getColorForValue(graphicalValue01.getS()), upperRightPoint, tassementGradientManager.getColorForValue(tassementmm)));
               tassementGraphics.fill(thirdPolygon);
               tassementGraphics.setPaint(new TriangularGradient(lowerLeftPoint, tassementGradientManager.getColorForValue(graphicalValue01.getS()), midMidPoint, tassementGradientManager.getColorForValue(graphicalValue00.getS()), upperLeftPoint, tassementGradientManager.getColorForValue(tassementmm)));
               tassementGraphics.fill(fourthPolygon);
            }
            catch(IllegalArgumentException e)
            {
            }

            // reaction
            final double reactionmm = (graphicalValue00.getR() + graphicalValue01.getR() + graphicalValue10.getR() + graphicalValue11.getR()) / 4.0;
            // Same four gradient fills for REACTION, using R values and their mean. Zero corners
            // are painted here even though the surface skips those cells.
            try
            {
               reactionGraphics.setPaint(new TriangularGradient(lowerRightPoint, reactionGradientManager.getColorForValue(graphicalValue00.getR()), midMidPoint, reactionGradientManager.getColorForValue(graphicalValue10.getR()), lowerLeftPoint, reactionGradientManager.getColorForValue(reactionmm)));
               reactionGraphics.fill(firstPolygon);
               reactionGraphics.setPaint(new TriangularGradient(upperRightPoint, reactionGradientManager.getColorForValue(graphicalValue10.getR()), midMidPoint, reactionGradientManager.getColorForValue(graphicalValue11.getR()), lowerRightPoint, reactionGradientManager.getColorForValue(reactionmm)));
               reactionGraphics.fill(secondPolygon);
               reactionGraphics.setPaint(new TriangularGradient(upperLeftPoint, reactionGradientManager.getColorForValue(graphicalValue11.getR()), midMidPoint, reactionGradientManager.getColorForValue(graphicalValue01.getR()), upperRightPoint, reactionGradientManager.getColorForValue(reactionmm)));
               reactionGraphics.fill(thirdPolygon);
               reactionGraphics.setPaint(new TriangularGradient(lowerLeftPoint, reactionGradientManager.getColorForValue(graphicalValue01.getR()), midMidPoint, reactionGradientManager.getColorForValue(graphicalValue00.getR()), upperLeftPoint, reactionGradientManager.getColorForValue(reactionmm)));
               reactionGraphics.fill(fourthPolygon);
            }
            catch(IllegalArgumentException e)
            {
            }

            // moment X
            final double momentXmm = (graphicalValue00.getMx() + graphicalValue01.getMx() + graphicalValue10.getMx() + graphicalValue11.getMx()) / 4.0;
            // Same four gradient fills for MOMENT_X, using Mx values and their mean.
            try
            {
               momentXGraphics.setPaint(new TriangularGradient(lowerRightPoint, momentXGradientManager.getColorForValue(graphicalValue00.getMx()), midMidPoint, momentXGradientManager.getColorForValue(graphicalValue10.getMx()), lowerLeftPoint, momentXGradientManager.getColorForValue(momentXmm)));
               momentXGraphics.fill(firstPolygon);
               momentXGraphics.setPaint(new TriangularGradient(upperRightPoint, momentXGradientManager.getColorForValue(graphicalValue10.getMx()), midMidPoint, momentXGradientManager.getColorForValue(graphicalValue11.getMx()), lowerRightPoint, momentXGradientManager.getColorForValue(momentXmm)));
               momentXGraphics.fill(secondPolygon);
               momentXGraphics.setPaint(new TriangularGradient(upperLeftPoint, momentXGradientManager.getColorForValue(graphicalValue11.getMx()), midMidPoint, momentXGradientManager.getColorForValue(graphicalValue01.getMx()), upperRightPoint, momentXGradientManager.getColorForValue(momentXmm)));
               momentXGraphics.fill(thirdPolygon);
               momentXGraphics.setPaint(new TriangularGradient(lowerLeftPoint, momentXGradientManager.getColorForValue(graphicalValue01.getMx()), midMidPoint, momentXGradientManager.getColorForValue(graphicalValue00.getMx()), upperLeftPoint, momentXGradientManager.getColorForValue(momentXmm)));
               momentXGraphics.fill(fourthPolygon);
            }
            catch(IllegalArgumentException e)
            {
            }

            // moment Y
            final double momentYmm = (graphicalValue00.getMy() + graphicalValue01.getMy() + graphicalValue10.getMy() + graphicalValue11.getMy()) / 4.0;
            // Same four gradient fills for MOMENT_Y, using My values and their mean.
            try
            {
               momentYGraphics.setPaint(new TriangularGradient(lowerRightPoint, momentYGradientManager.getColorForValue(graphicalValue00.getMy()), midMidPoint, momentYGradientManager.getColorForValue(graphicalValue10.getMy()), lowerLeftPoint, momentYGradientManager.getColorForValue(momentYmm)));
               momentYGraphics.fill(firstPolygon);
               momentYGraphics.setPaint(new TriangularGradient(upperRightPoint, momentYGradientManager.getColorForValue(graphicalValue10.getMy()), midMidPoint, momentYGradientManager.getColorForValue(graphicalValue11.getMy()), lowerRightPoint, momentYGradientManager.getColorForValue(momentYmm)));
               momentYGraphics.fill(secondPolygon);
               momentYGraphics.setPaint(new TriangularGradient(upperLeftPoint, momentYGradientManager.getColorForValue(graphicalValue11.getMy()), midMidPoint, momentYGradientManager.getColorForValue(graphicalValue01.getMy()), upperRightPoint, momentYGradientManager.getColorForValue(momentYmm)));
               momentYGraphics.fill(thirdPolygon);
               momentYGraphics.setPaint(new TriangularGradient(lowerLeftPoint, momentYGradientManager.getColorForValue(graphicalValue01.getMy()), midMidPoint, momentYGradientManager.getColorForValue(graphicalValue00.getMy()), upperLeftPoint, momentYGradientManager.getColorForValue(momentYmm)));
               momentYGraphics.fill(fourthPolygon);
            }
            catch(IllegalArgumentException e)
            {
            }

            // supportive surfaced reaction
            final double reactionAppuisSurfaciquesmm = (graphicalValue00.getRas() + graphicalValue01.getRas() + graphicalValue10.getRas() + graphicalValue11.getRas()) / 4.0;
            // Same four gradient fills for REACTION_APPUIS_SURFACIQUES, using Ras values and their
            // mean.
            try
            {
               reactionAppuisSurfaciquesGraphics.setPaint(new TriangularGradient(lowerRightPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(graphicalValue00.getRas()), midMidPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(graphicalValue10.getRas()), lowerLeftPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(reactionAppuisSurfaciquesmm)));
               reactionAppuisSurfaciquesGraphics.fill(firstPolygon);
               reactionAppuisSurfaciquesGraphics.setPaint(new TriangularGradient(upperRightPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(graphicalValue10.getRas()), midMidPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(graphicalValue11.getRas()), lowerRightPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(reactionAppuisSurfaciquesmm)));
               reactionAppuisSurfaciquesGraphics.fill(secondPolygon);
               reactionAppuisSurfaciquesGraphics.setPaint(new TriangularGradient(upperLeftPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(graphicalValue11.getRas()), midMidPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(graphicalValue01.getRas()), upperRightPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(reactionAppuisSurfaciquesmm)));
               reactionAppuisSurfaciquesGraphics.fill(thirdPolygon);
               reactionAppuisSurfaciquesGraphics.setPaint(new TriangularGradient(lowerLeftPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(graphicalValue01.getRas()), midMidPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(graphicalValue00.getRas()), upperLeftPoint, reactionAppuisSurfaciquesGradientManager.getColorForValue(reactionAppuisSurfaciquesmm)));
               reactionAppuisSurfaciquesGraphics.fill(fourthPolygon);
            }
            catch(IllegalArgumentException e)
            {
            }

            // Advances the progress shown by the glass message. count equals total when the loop
            // ends.
            count++;
         }
      }

      // Grid-line positions come from the module's automatic mesh, not from the decoded grid, and
      // are scaled by that mesh's last coordinate.
      final double[] xCoordinates = automaticMesh.getX();
      final double[] yCoordinates = automaticMesh.getY();

      // Dark grey grid lines are drawn over the finished gradients on all six textures, with the
      // default stroke.
      flecheGraphics.setColor(Color.DARK_GRAY);
      tassementGraphics.setColor(Color.DARK_GRAY);
      reactionGraphics.setColor(Color.DARK_GRAY);
      momentXGraphics.setColor(Color.DARK_GRAY);
      momentYGraphics.setColor(Color.DARK_GRAY);
      reactionAppuisSurfaciquesGraphics.setColor(Color.DARK_GRAY);
      // Vertical lines sit at x / last x of the texture width. Example: 3 of 12 gives pixel 256.
      for(int i = 0; i < xCoordinates.length; i++)
      {
         final Line2D line = new Line2D.Double(xCoordinates[i] / xCoordinates[xCoordinates.length - 1] * TEXTURE_DIMENSIONS.getWidth(), 0.0, xCoordinates[i] / xCoordinates[xCoordinates.length - 1] * TEXTURE_DIMENSIONS.getWidth(), TEXTURE_DIMENSIONS.getHeight());
         flecheGraphics.draw(line);
         tassementGraphics.draw(line);
         reactionGraphics.draw(line);
         momentXGraphics.draw(line);
         momentYGraphics.draw(line);
         reactionAppuisSurfaciquesGraphics.draw(line);
      }
      // Horizontal lines use 1 - y / last y, so y = 0 falls on the bottom edge of the image,
      // matching the cell painting.
      for(int i = 0; i < yCoordinates.length; i++)
      {
         final Line2D line = new Line2D.Double(0.0, (1.0 - yCoordinates[i] / yCoordinates[yCoordinates.length - 1]) * TEXTURE_DIMENSIONS.getHeight(), TEXTURE_DIMENSIONS.getWidth(), (1.0 - yCoordinates[i] / yCoordinates[yCoordinates.length - 1]) * TEXTURE_DIMENSIONS.getHeight());
         flecheGraphics.draw(line);
         tassementGraphics.draw(line);
         reactionGraphics.draw(line);
         momentXGraphics.draw(line);
         momentYGraphics.draw(line);
         reactionAppuisSurfaciquesGraphics.draw(line);
      }

      // Released only now, since all painting on the six textures is finished.
      flecheGraphics.dispose();
      tassementGraphics.dispose();
      reactionGraphics.dispose();
      momentXGraphics.dispose();
      momentYGraphics.dispose();
      reactionAppuisSurfaciquesGraphics.dispose();

      // Texture names are global in the TextureManager singleton. A same-named texture left by an
      // earlier panel is removed and unloaded from the current frame buffer before the new one is
      // added under that name.
      if(TextureManager.getInstance().containsTexture("flecheTexture"))
         TextureManager.getInstance().removeAndUnload("flecheTexture", frameBuffer);

      if(TextureManager.getInstance().containsTexture("tassementTexture"))
         TextureManager.getInstance().removeAndUnload("tassementTexture", frameBuffer);

      if(TextureManager.getInstance().containsTexture("reactionTexture"))
         TextureManager.getInstance().removeAndUnload("reactionTexture", frameBuffer);

      if(TextureManager.getInstance().containsTexture("momentXTexture"))
         TextureManager.getInstance().removeAndUnload("momentXTexture", frameBuffer);

      if(TextureManager.getInstance().containsTexture("momentYTexture"))
         TextureManager.getInstance().removeAndUnload("momentYTexture", frameBuffer);

      if(TextureManager.getInstance().containsTexture("reactionAppuisSurfaciquesTexture"))
         TextureManager.getInstance().removeAndUnload("reactionAppuisSurfaciquesTexture", frameBuffer);

      // Each painted image becomes a Texture registered under a fixed name, which the matching
      // surface refers to below.
      TextureManager.getInstance().addTexture("flecheTexture", new Texture(flecheTexture));
      TextureManager.getInstance().addTexture("tassementTexture", new Texture(tassementTexture));
      TextureManager.getInstance().addTexture("reactionTexture", new Texture(reactionTexture));
      TextureManager.getInstance().addTexture("momentXTexture", new Texture(momentXTexture));
      TextureManager.getInstance().addTexture("momentYTexture", new Texture(momentYTexture));
      TextureManager.getInstance().addTexture("reactionAppuisSurfaciquesTexture", new Texture(reactionAppuisSurfaciquesTexture));

      // Culling is switched off so both faces of the surface are drawn and it stays visible when
      // the camera passes below the plate.
      flecheSurface.setTexture("flecheTexture");
      flecheSurface.setCulling(false);

      tassementSurface.setTexture("tassementTexture");
      tassementSurface.setCulling(false);

      reactionSurface.setTexture("reactionTexture");
      reactionSurface.setCulling(false);

      momentXSurface.setTexture("momentXTexture");
      momentXSurface.setCulling(false);

      momentYSurface.setTexture("momentYTexture");
      momentYSurface.setCulling(false);

      reactionAppuisSurfaciquesSurface.setTexture("reactionAppuisSurfaciquesTexture");
      reactionAppuisSurfaciquesSurface.setCulling(false);

      // Number of evenly spaced graduations per axis, counting both ends. Nine gives eight
      // intervals.
      final int gradCount = 9;

      // Plate bounds after centring. With xOffset = -(first + last) / 2 they are symmetric, for
      // example -5 and 5.
      final double minX = xList[0] + xOffset;
      final double maxX = xList[xList.length-1] + xOffset;
      final double minY = yList[0] + yOffset;
      final double maxY = yList[yList.length-1] + yOffset;

      // Four vertical walls of two triangles each around the plate footprint, from y =
      // -geometryFactor to +geometryFactor. There is no top or bottom face.
      cube = new Object3D(8);
      cube.addTriangle(new SimpleVector(minX, -geometryFactor, minY), 1.0f, 0.0f, new SimpleVector(maxX, -geometryFactor, minY), 0.0f, 0.0f, new SimpleVector(maxX, geometryFactor, minY), 0.0f, 1.0f);
      cube.addTriangle(new SimpleVector(minX, -geometryFactor, minY), 1.0f, 0.0f, new SimpleVector(maxX, geometryFactor, minY), 0.0f, 1.0f, new SimpleVector(minX, geometryFactor, minY), 1.0f, 1.0f);
      cube.addTriangle(new SimpleVector(maxX, -geometryFactor, minY), 1.0f, 0.0f, new SimpleVector(maxX, -geometryFactor, maxY), 0.0f, 0.0f, new SimpleVector(maxX, geometryFactor, maxY), 0.0f, 1.0f);
      cube.addTriangle(new SimpleVector(maxX, -geometryFactor, minY), 1.0f, 0.0f, new SimpleVector(maxX, geometryFactor, maxY), 0.0f, 1.0f, new SimpleVector(maxX, geometryFactor, minY), 1.0f, 1.0f);
      cube.addTriangle(new SimpleVector(maxX, -geometryFactor, maxY), 1.0f, 0.0f, new SimpleVector(minX, -geometryFactor, maxY), 0.0f, 0.0f, new SimpleVector(minX, geometryFactor, maxY), 0.0f, 1.0f);
      cube.addTriangle(new SimpleVector(maxX, -geometryFactor, maxY), 1.0f, 0.0f, new SimpleVector(minX, geometryFactor, maxY), 0.0f, 1.0f, new SimpleVector(maxX, geometryFactor, maxY), 1.0f, 1.0f);
      cube.addTriangle(new SimpleVector(minX, -geometryFactor, maxY), 1.0f, 0.0f, new SimpleVector(minX, -geometryFactor, minY), 0.0f, 0.0f, new SimpleVector(minX, geometryFactor, minY), 0.0f, 1.0f);
      cube.addTriangle(new SimpleVector(minX, -geometryFactor, maxY), 1.0f, 0.0f, new SimpleVector(minX, geometryFactor, minY), 0.0f, 1.0f, new SimpleVector(minX, geometryFactor, maxY), 1.0f, 1.0f);

      // Black texture with a dark grey frame 4 pixels wide, so each wall shows its outline.
      final BufferedImage cubeTexture = new BufferedImage(TEXTURE_DIMENSIONS.width, TEXTURE_DIMENSIONS.height, BufferedImage.TYPE_INT_RGB);
      Graphics2D cubeGraphics;
      cubeGraphics = cubeTexture.createGraphics();
      cubeGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      cubeGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      cubeGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      cubeGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      cubeGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
      cubeGraphics.setColor(Color.BLACK);
      cubeGraphics.fillRect(0, 0, TEXTURE_DIMENSIONS.width, TEXTURE_DIMENSIONS.height);
      cubeGraphics.setColor(Color.DARK_GRAY);
      cubeGraphics.setStroke(new BasicStroke(4.0f));
      cubeGraphics.draw(new Line2D.Double(0.0, 0.0, TEXTURE_DIMENSIONS.getWidth(), 0.0));
      cubeGraphics.draw(new Line2D.Double(TEXTURE_DIMENSIONS.getWidth(), 0.0, TEXTURE_DIMENSIONS.getWidth(), TEXTURE_DIMENSIONS.getHeight() - 1.0));
      cubeGraphics.draw(new Line2D.Double(TEXTURE_DIMENSIONS.getWidth(), TEXTURE_DIMENSIONS.getHeight() - 1.0, 0.0, TEXTURE_DIMENSIONS.getHeight() - 1.0));
      cubeGraphics.draw(new Line2D.Double(0.0, TEXTURE_DIMENSIONS.getHeight() - 1.0, 0.0, 0.0));
      cubeGraphics.dispose();

      // When a previous panel left a texture under this name, replaceTexture swaps in the new
      // image. Otherwise the name is added.
      if(TextureManager.getInstance().containsTexture("cubeTexture"))
         TextureManager.getInstance().replaceTexture("cubeTexture", new Texture(cubeTexture));
      else
         TextureManager.getInstance().addTexture("cubeTexture", new Texture(cubeTexture));

      cube.setTexture("cubeTexture");
      // The walls are rendered as a transparent object, as are the graduation strips and every
      // label below.
      cube.setTransparency(3);
      cube.setCulling(false);

      // Each strip is two triangles. The X and Y strips lie in the plane y = geometryFactor, where
      // normalized minimum values are drawn, and the Z strip stands vertically.
      xCoordinateSystemGraduations = new Object3D(2);
      yCoordinateSystemGraduations = new Object3D(2);
      zCoordinateSystemGraduations = new Object3D(2);
      // X strip: runs from x = xOffset to -xOffset, between z = yOffset and 1.1 * yOffset. Texture
      // u goes from 0 to 1 along x, which spreads the nine tick lines along it.
      xCoordinateSystemGraduations.addTriangle(new SimpleVector(xOffset, geometryFactor, yOffset * 1.1), 0.0f, 1.0f, new SimpleVector(-xOffset, geometryFactor, yOffset * 1.1), 1.0f, 1.0f, new SimpleVector(-xOffset, geometryFactor, yOffset), 1.0f, 0.0f);
      xCoordinateSystemGraduations.addTriangle(new SimpleVector(xOffset, geometryFactor, yOffset * 1.1), 0.0f, 1.0f, new SimpleVector(-xOffset, geometryFactor, yOffset), 1.0f, 0.0f, new SimpleVector(xOffset, geometryFactor, yOffset), 0.0f, 0.0f);
      // Y strip: mirrors the X strip along z, from z = yOffset to -yOffset, between x = xOffset
      // and 1.1 * xOffset.
      yCoordinateSystemGraduations.addTriangle(new SimpleVector(xOffset * 1.1, geometryFactor, yOffset), 0.0f, 1.0f, new SimpleVector(xOffset * 1.1, geometryFactor, -yOffset), 1.0f, 1.0f, new SimpleVector(xOffset, geometryFactor, -yOffset), 1.0f, 0.0f);
      yCoordinateSystemGraduations.addTriangle(new SimpleVector(xOffset * 1.1, geometryFactor, yOffset), 0.0f, 1.0f, new SimpleVector(xOffset, geometryFactor, -yOffset), 1.0f, 0.0f, new SimpleVector(xOffset, geometryFactor, yOffset), 0.0f, 0.0f);
      // Z strip: a vertical band from y = -geometryFactor to +geometryFactor, joining the point
      // (xOffset, yOffset) to its copy scaled by 1.1.
      zCoordinateSystemGraduations.addTriangle(new SimpleVector(xOffset * 1.1, -geometryFactor, yOffset * 1.1), 0.0f, 1.0f, new SimpleVector(xOffset * 1.1, geometryFactor, yOffset * 1.1), 1.0f, 1.0f, new SimpleVector(xOffset, geometryFactor, yOffset), 1.0f, 0.0f);
      zCoordinateSystemGraduations.addTriangle(new SimpleVector(xOffset * 1.1, -geometryFactor, yOffset * 1.1), 0.0f, 1.0f, new SimpleVector(xOffset, geometryFactor, yOffset), 1.0f, 0.0f, new SimpleVector(xOffset, -geometryFactor, yOffset), 0.0f, 0.0f);

      // Shared tick texture: a black background with nine dark grey lines, 4 pixels wide, across
      // its width.
      final BufferedImage coordinateSystemGraduationsTexture = new BufferedImage(TEXTURE_DIMENSIONS.width, TEXTURE_DIMENSIONS.height, BufferedImage.TYPE_INT_RGB);
      Graphics2D coordinateSystemGraduationsGraphics;
      coordinateSystemGraduationsGraphics = coordinateSystemGraduationsTexture.createGraphics();
      coordinateSystemGraduationsGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
      coordinateSystemGraduationsGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
      coordinateSystemGraduationsGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
      coordinateSystemGraduationsGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
      coordinateSystemGraduationsGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
      coordinateSystemGraduationsGraphics.setColor(Color.BLACK);
      coordinateSystemGraduationsGraphics.fillRect(0, 0, TEXTURE_DIMENSIONS.width, TEXTURE_DIMENSIONS.height);
      coordinateSystemGraduationsGraphics.setColor(Color.DARK_GRAY);
      coordinateSystemGraduationsGraphics.setStroke(new BasicStroke(4.0f));
      for(int i = 0; i < gradCount; i++)
      {
         // Tick i sits at i / 8 of 1024 pixels: 0, 128, 256 and so on up to 1024. The last tick
         // lies half outside the image.
         final double realCoordinate = (double)i / (double)(gradCount - 1) * TEXTURE_DIMENSIONS.getWidth();
         coordinateSystemGraduationsGraphics.draw(new Line2D.Double(realCoordinate, 0.0, realCoordinate, TEXTURE_DIMENSIONS.getHeight()));
      }
      coordinateSystemGraduationsGraphics.dispose();

      if(TextureManager.getInstance().containsTexture("coordinateSystemGraduationsTexture"))
         TextureManager.getInstance().replaceTexture("coordinateSystemGraduationsTexture", new Texture(coordinateSystemGraduationsTexture));
      else
         TextureManager.getInstance().addTexture("coordinateSystemGraduationsTexture", new Texture(coordinateSystemGraduationsTexture));

      xCoordinateSystemGraduations.setTexture("coordinateSystemGraduationsTexture");
      xCoordinateSystemGraduations.setTransparency(3);
      xCoordinateSystemGraduations.setCulling(false);

      yCoordinateSystemGraduations.setTexture("coordinateSystemGraduationsTexture");
      yCoordinateSystemGraduations.setTransparency(3);
      yCoordinateSystemGraduations.setCulling(false);

      zCoordinateSystemGraduations.setTexture("coordinateSystemGraduationsTexture");
      zCoordinateSystemGraduations.setTransparency(3);
      zCoordinateSystemGraduations.setCulling(false);

      // X labels: indices 0 to 8 show distances along the total X length, and index 9 holds the
      // axis title.
      xCoordinateSystemLabels = new Object3D[gradCount + 1];
      for(int i = 0; i < gradCount + 1; i++)
      {
         xCoordinateSystemLabels[i] = new Object3D(2);
         // Quad geometryFactor / 4 wide by geometryFactor / 16 tall, the same 4 to 1 ratio as its
         // 256 by 64 texture, so text is not stretched.
         xCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0, 0.0, 0.0), 1.0f, 0.0f, new SimpleVector(geometryFactor / 4.0, geometryFactor / 16.0, 0.0), 1.0f, 1.0f);
         xCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0, geometryFactor / 16.0, 0.0), 1.0f, 1.0f, new SimpleVector(0.0, geometryFactor / 16.0, 0.0), 0.0f, 1.0f);

         final BufferedImage xCoordinateSystemLabelTexture = new BufferedImage(256, 64, BufferedImage.TYPE_INT_RGB);
         Graphics2D xCoordinateSystemLabelGraphics;
         xCoordinateSystemLabelGraphics = xCoordinateSystemLabelTexture.createGraphics();
         xCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         xCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
         xCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         xCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         xCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
         xCoordinateSystemLabelGraphics.setColor(Color.BLACK);
         xCoordinateSystemLabelGraphics.fillRect(0, 0, 256, 64);
         xCoordinateSystemLabelGraphics.setColor(Color.DARK_GRAY);

         String realValue;
         // The extra last slot carries the axis title instead of a value.
         if(i == gradCount)
         {
            realValue = "X (m)";
         }
         else
         {
            try
            {
               // Value i / 8 of getTotalXLength. Example: a length of 12 gives 0, 1.5, 3 and so on
               // up to 12 before formatting.
               realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(((double)i / (double)(gradCount - 1)) * automaticMesh.getTotalXLength());
            }
            catch(ParseException e1)
            {
               realValue = "#";
            }
         }
         // Text is centred at (128, 32), the middle of the 256 by 64 image.
         xCoordinateSystemLabelGraphics.fill(new FontShape(realValue, 128, 32.0, 70.0, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, xCoordinateSystemLabelGraphics));
         xCoordinateSystemLabelGraphics.dispose();

         // The index is appended to the name, so each of the ten labels keeps its own texture in
         // the shared manager.
         if(TextureManager.getInstance().containsTexture("xCoordinateSystemLabelTexture" + i))
            TextureManager.getInstance().replaceTexture("xCoordinateSystemLabelTexture" + i, new Texture(xCoordinateSystemLabelTexture));
         else
            TextureManager.getInstance().addTexture("xCoordinateSystemLabelTexture" + i, new Texture(xCoordinateSystemLabelTexture));

         xCoordinateSystemLabels[i].setTexture("xCoordinateSystemLabelTexture" + i);
         xCoordinateSystemLabels[i].setTransparency(3);
         xCoordinateSystemLabels[i].setCulling(false);
         // Billboarding keeps each label facing the camera as it orbits.
         xCoordinateSystemLabels[i].setBillboarding(true);
         // Placed at x = xOffset + last x * (i - 0.3) / 8, y = 0.975 * geometryFactor and z = 1.17
         // * yOffset, beyond the X strip. Index 9 lands past the far end, putting the title after
         // the last value.
         xCoordinateSystemLabels[i].translate(new SimpleVector(xOffset + xList[xList.length - 1] * (double)(i - 0.3)  / (double)(gradCount - 1), geometryFactor * 0.975, yOffset * 1.17));
      }

      // Y labels, built like the X labels but with values from getTotalYLength and the title at
      // index 9.
      yCoordinateSystemLabels = new Object3D[gradCount + 1];
      for(int i = 0; i < gradCount + 1; i++)
      {
         yCoordinateSystemLabels[i] = new Object3D(2);
         yCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0, 0.0, 0.0), 1.0f, 0.0f, new SimpleVector(geometryFactor / 4.0, geometryFactor / 16.0, 0.0), 1.0f, 1.0f);
         yCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0, geometryFactor / 16.0, 0.0), 1.0f, 1.0f, new SimpleVector(0.0, geometryFactor / 16.0, 0.0), 0.0f, 1.0f);

         final BufferedImage yCoordinateSystemLabelTexture = new BufferedImage(256, 64, BufferedImage.TYPE_INT_RGB);
         Graphics2D yCoordinateSystemLabelGraphics;
         yCoordinateSystemLabelGraphics = yCoordinateSystemLabelTexture.createGraphics();
         yCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         yCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
         yCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         yCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         yCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
         yCoordinateSystemLabelGraphics.setColor(Color.BLACK);
         yCoordinateSystemLabelGraphics.fillRect(0, 0, 256, 64);
         yCoordinateSystemLabelGraphics.setColor(Color.DARK_GRAY);

         String realValue;
         if(i == gradCount)
         {
            realValue = "Y (m)";
         }
         else
         {
            try
            {
               realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(((double)i / (double)(gradCount - 1)) * automaticMesh.getTotalYLength());
            }
            catch(ParseException e1)
            {
               realValue = "#";
            }
         }
         yCoordinateSystemLabelGraphics.fill(new FontShape(realValue, 128, 32.0, 70.0, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, yCoordinateSystemLabelGraphics));
         yCoordinateSystemLabelGraphics.dispose();

         if(TextureManager.getInstance().containsTexture("yCoordinateSystemLabelTexture" + i))
            TextureManager.getInstance().replaceTexture("yCoordinateSystemLabelTexture" + i, new Texture(yCoordinateSystemLabelTexture));
         else
            TextureManager.getInstance().addTexture("yCoordinateSystemLabelTexture" + i, new Texture(yCoordinateSystemLabelTexture));

         yCoordinateSystemLabels[i].setTexture("yCoordinateSystemLabelTexture" + i);
         yCoordinateSystemLabels[i].setTransparency(3);
         yCoordinateSystemLabels[i].setCulling(false);
         yCoordinateSystemLabels[i].setBillboarding(true);
         // Y labels run along z at yOffset + last y * i / 8, and are set off sideways at x = 1.25
         // * xOffset.
         yCoordinateSystemLabels[i].translate(new SimpleVector(xOffset * 1.25, geometryFactor * 0.975, yOffset + yList[yList.length - 1] * (double)i  / (double)(gradCount - 1)));
      }

      // FLECHE Z labels: quads 4.5 times as wide as the X labels, on 1024 by 64 textures that hold
      // scientific notation and the longer title.
      flecheZCoordinateSystemLabels = new Object3D[gradCount + 1];
      for(int i = 0; i < gradCount + 1; i++)
      {
         flecheZCoordinateSystemLabels[i] = new Object3D(2);
         flecheZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, 0.0, 0.0), 1.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f);
         flecheZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f, new SimpleVector(0.0, geometryFactor / 16.0, 0.0), 0.0f, 1.0f);

         final BufferedImage flecheZCoordinateSystemLabelTexture = new BufferedImage(1024, 64, BufferedImage.TYPE_INT_RGB);
         Graphics2D flecheZCoordinateSystemLabelGraphics;
         flecheZCoordinateSystemLabelGraphics = flecheZCoordinateSystemLabelTexture.createGraphics();
         flecheZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         flecheZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
         flecheZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         flecheZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         flecheZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
         flecheZCoordinateSystemLabelGraphics.setColor(Color.BLACK);
         flecheZCoordinateSystemLabelGraphics.fillRect(0, 0, 1024, 64);
         flecheZCoordinateSystemLabelGraphics.setColor(Color.DARK_GRAY);

         String realValue;
         if(i == gradCount)
         {
            realValue = Resource.getLabel("fleche_3d");
         }
         else
         {
            try
            {
               // Interpolates from the minimum at i = 0 to the maximum at i = 8. Example: min 1
               // and max 5 at i = 2 give 0.25 * 5 + 0.75 * 1 = 2.
               realValue = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(((double)i / (double)(gradCount - 1)) * flecheMaxWithoutNullValue + (1.0 - ((double)i / (double)(gradCount - 1))) * flecheMinWithoutNullValue);
            }
            catch(ParseException e1)
            {
               realValue = "#";
            }
         }
         // Text is centred at (512, 32), the middle of the 1024 by 64 image.
         flecheZCoordinateSystemLabelGraphics.fill(new FontShape(realValue, 512, 32.0, 70.0, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, flecheZCoordinateSystemLabelGraphics));
         flecheZCoordinateSystemLabelGraphics.dispose();

         if(TextureManager.getInstance().containsTexture("flecheZCoordinateSystemLabelTexture" + i))
            TextureManager.getInstance().replaceTexture("flecheZCoordinateSystemLabelTexture" + i, new Texture(flecheZCoordinateSystemLabelTexture));
         else
            TextureManager.getInstance().addTexture("flecheZCoordinateSystemLabelTexture" + i, new Texture(flecheZCoordinateSystemLabelTexture));

         flecheZCoordinateSystemLabels[i].setTexture("flecheZCoordinateSystemLabelTexture" + i);
         flecheZCoordinateSystemLabels[i].setTransparency(3);
         flecheZCoordinateSystemLabels[i].setCulling(false);
         flecheZCoordinateSystemLabels[i].setBillboarding(true);
         // Height is -((i / 8) * 2 - 0.975) * geometryFactor. i = 0 sits at 0.975 *
         // geometryFactor, next to where normalized minimum values are drawn, and i = 8 at -1.025
         // * geometryFactor, beside the maximum. The title at i = 9 goes on to -1.275 *
         // geometryFactor.
         flecheZCoordinateSystemLabels[i].translate(new SimpleVector(xOffset * 1.5, -(((double)i / (double)(gradCount - 1) * 2.0) - 0.975) * geometryFactor, yOffset * 1.3));
      }

      // TASSEMENT Z labels, built like the FLECHE ones over the range that includes zeros.
      tassementZCoordinateSystemLabels = new Object3D[gradCount + 1];
      for(int i = 0; i < gradCount + 1; i++)
      {
         tassementZCoordinateSystemLabels[i] = new Object3D(2);
         tassementZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, 0.0, 0.0), 1.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f);
         tassementZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f, new SimpleVector(0.0, geometryFactor / 16.0, 0.0), 0.0f, 1.0f);

         final BufferedImage tassementZCoordinateSystemLabelTexture = new BufferedImage(1024, 64, BufferedImage.TYPE_INT_RGB);
         Graphics2D tassementZCoordinateSystemLabelGraphics;
         tassementZCoordinateSystemLabelGraphics = tassementZCoordinateSystemLabelTexture.createGraphics();
         tassementZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         tassementZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
         tassementZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         tassementZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         tassementZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
         tassementZCoordinateSystemLabelGraphics.setColor(Color.BLACK);
         tassementZCoordinateSystemLabelGraphics.fillRect(0, 0, 1024, 64);
         tassementZCoordinateSystemLabelGraphics.setColor(Color.DARK_GRAY);

         String realValue;
         if(i == gradCount)
         {
            realValue = Resource.getLabel("tassement_3d");
         }
         else
         {
            try
            {
               realValue = GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(((double)i / (double)(gradCount - 1)) * tassementMaxValue + (1.0 - ((double)i / (double)(gradCount - 1))) * tassementMinValue);
            }
            catch(ParseException e1)
            {
               realValue = "#";
            }
         }
         tassementZCoordinateSystemLabelGraphics.fill(new FontShape(realValue, 512, 32.0, 70.0, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, tassementZCoordinateSystemLabelGraphics));
         tassementZCoordinateSystemLabelGraphics.dispose();

         if(TextureManager.getInstance().containsTexture("tassementZCoordinateSystemLabelTexture" + i))
            TextureManager.getInstance().replaceTexture("tassementZCoordinateSystemLabelTexture" + i, new Texture(tassementZCoordinateSystemLabelTexture));
         else
            TextureManager.getInstance().addTexture("tassementZCoordinateSystemLabelTexture" + i, new Texture(tassementZCoordinateSystemLabelTexture));

         tassementZCoordinateSystemLabels[i].setTexture("tassementZCoordinateSystemLabelTexture" + i);
         tassementZCoordinateSystemLabels[i].setTransparency(3);
         tassementZCoordinateSystemLabels[i].setCulling(false);
         tassementZCoordinateSystemLabels[i].setBillboarding(true);
         tassementZCoordinateSystemLabels[i].translate(new SimpleVector(xOffset * 1.5, -(((double)i / (double)(gradCount - 1) * 2.0) - 0.975) * geometryFactor, yOffset * 1.3));
      }

      // REACTION Z labels, formatted with DECIMAL_FORMATTER_0 rather than scientific notation.
      reactionZCoordinateSystemLabels = new Object3D[gradCount + 1];
      for(int i = 0; i < gradCount + 1; i++)
      {
         reactionZCoordinateSystemLabels[i] = new Object3D(2);
         reactionZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, 0.0, 0.0), 1.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f);
         reactionZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f, new SimpleVector(0.0, geometryFactor / 16.0, 0.0), 0.0f, 1.0f);

         final BufferedImage reactionZCoordinateSystemLabelTexture = new BufferedImage(1024, 64, BufferedImage.TYPE_INT_RGB);
         Graphics2D reactionZCoordinateSystemLabelGraphics;
         reactionZCoordinateSystemLabelGraphics = reactionZCoordinateSystemLabelTexture.createGraphics();
         reactionZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         reactionZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
         reactionZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         reactionZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         reactionZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
         reactionZCoordinateSystemLabelGraphics.setColor(Color.BLACK);
         reactionZCoordinateSystemLabelGraphics.fillRect(0, 0, 1024, 64);
         reactionZCoordinateSystemLabelGraphics.setColor(Color.DARK_GRAY);

         String realValue;
         if(i == gradCount)
         {
            realValue = Resource.getLabel("reaction_3d");
         }
         else
         {
            try
            {
               // If no nonzero R exists, every value label shows 0 instead of a number derived
               // from the sentinels.
               if(reactionMinWithoutNullValue != Integer.MAX_VALUE && reactionMaxWithoutNullValue != Integer.MIN_VALUE)
               {
                  realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(((double)i / (double)(gradCount - 1)) * reactionMaxWithoutNullValue + (1.0 - ((double)i / (double)(gradCount - 1))) * reactionMinWithoutNullValue);
               }
               else
               {
                  realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(0.0);
               }
            }
            catch(ParseException e1)
            {
               realValue = "#";
            }
         }
         reactionZCoordinateSystemLabelGraphics.fill(new FontShape(realValue, 512, 32.0, 70.0, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, reactionZCoordinateSystemLabelGraphics));
         reactionZCoordinateSystemLabelGraphics.dispose();

         if(TextureManager.getInstance().containsTexture("reactionZCoordinateSystemLabelTexture" + i))
            TextureManager.getInstance().replaceTexture("reactionZCoordinateSystemLabelTexture" + i, new Texture(reactionZCoordinateSystemLabelTexture));
         else
            TextureManager.getInstance().addTexture("reactionZCoordinateSystemLabelTexture" + i, new Texture(reactionZCoordinateSystemLabelTexture));

         reactionZCoordinateSystemLabels[i].setTexture("reactionZCoordinateSystemLabelTexture" + i);
         reactionZCoordinateSystemLabels[i].setTransparency(3);
         reactionZCoordinateSystemLabels[i].setCulling(false);
         reactionZCoordinateSystemLabels[i].setBillboarding(true);
         reactionZCoordinateSystemLabels[i].translate(new SimpleVector(xOffset * 1.5, -(((double)i / (double)(gradCount - 1) * 2.0) - 0.975) * geometryFactor, yOffset * 1.3));
      }

      // MOMENT_X Z labels over the zero-free Mx range, formatted with DECIMAL_FORMATTER_0.
      momentXZCoordinateSystemLabels = new Object3D[gradCount + 1];
      for(int i = 0; i < gradCount + 1; i++)
      {
         momentXZCoordinateSystemLabels[i] = new Object3D(2);
         momentXZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, 0.0, 0.0), 1.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f);
         momentXZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f, new SimpleVector(0.0, geometryFactor / 16.0, 0.0), 0.0f, 1.0f);

         final BufferedImage momentXZCoordinateSystemLabelTexture = new BufferedImage(1024, 64, BufferedImage.TYPE_INT_RGB);
         Graphics2D momentXZCoordinateSystemLabelGraphics;
         momentXZCoordinateSystemLabelGraphics = momentXZCoordinateSystemLabelTexture.createGraphics();
         momentXZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         momentXZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
         momentXZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         momentXZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         momentXZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
         momentXZCoordinateSystemLabelGraphics.setColor(Color.BLACK);
         momentXZCoordinateSystemLabelGraphics.fillRect(0, 0, 1024, 64);
         momentXZCoordinateSystemLabelGraphics.setColor(Color.DARK_GRAY);

         String realValue;
         if(i == gradCount)
         {
            realValue = Resource.getLabel("moment_x_3d");
         }
         else
         {
            try
            {
               realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(((double)i / (double)(gradCount - 1)) * momentXMaxWithoutNullValue + (1.0 - ((double)i / (double)(gradCount - 1))) * momentXMinWithoutNullValue);
            }
            catch(ParseException e1)
            {
               realValue = "#";
            }
         }
         momentXZCoordinateSystemLabelGraphics.fill(new FontShape(realValue, 512, 32.0, 70.0, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, momentXZCoordinateSystemLabelGraphics));
         momentXZCoordinateSystemLabelGraphics.dispose();

         if(TextureManager.getInstance().containsTexture("momentXZCoordinateSystemLabelTexture" + i))
            TextureManager.getInstance().replaceTexture("momentXZCoordinateSystemLabelTexture" + i, new Texture(momentXZCoordinateSystemLabelTexture));
         else
            TextureManager.getInstance().addTexture("momentXZCoordinateSystemLabelTexture" + i, new Texture(momentXZCoordinateSystemLabelTexture));

         momentXZCoordinateSystemLabels[i].setTexture("momentXZCoordinateSystemLabelTexture" + i);
         momentXZCoordinateSystemLabels[i].setTransparency(3);
         momentXZCoordinateSystemLabels[i].setCulling(false);
         momentXZCoordinateSystemLabels[i].setBillboarding(true);
         momentXZCoordinateSystemLabels[i].translate(new SimpleVector(xOffset * 1.5, -(((double)i / (double)(gradCount - 1) * 2.0) - 0.975) * geometryFactor, yOffset * 1.3));
      }

      // MOMENT_Y Z labels over the zero-free My range, formatted with DECIMAL_FORMATTER_0.
      momentYZCoordinateSystemLabels = new Object3D[gradCount + 1];
      for(int i = 0; i < gradCount + 1; i++)
      {
         momentYZCoordinateSystemLabels[i] = new Object3D(2);
         momentYZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, 0.0, 0.0), 1.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f);
         momentYZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f, new SimpleVector(0.0, geometryFactor / 16.0, 0.0), 0.0f, 1.0f);

         final BufferedImage momentYZCoordinateSystemLabelTexture = new BufferedImage(1024, 64, BufferedImage.TYPE_INT_RGB);
         Graphics2D momentYZCoordinateSystemLabelGraphics;
         momentYZCoordinateSystemLabelGraphics = momentYZCoordinateSystemLabelTexture.createGraphics();
         momentYZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         momentYZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
         momentYZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         momentYZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         momentYZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
         momentYZCoordinateSystemLabelGraphics.setColor(Color.BLACK);
         momentYZCoordinateSystemLabelGraphics.fillRect(0, 0, 1024, 64);
         momentYZCoordinateSystemLabelGraphics.setColor(Color.DARK_GRAY);

         String realValue;
         if(i == gradCount)
         {
            realValue = Resource.getLabel("moment_y_3d");
         }
         else
         {
            try
            {
               realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(((double)i / (double)(gradCount - 1)) * momentYMaxWithoutNullValue + (1.0 - ((double)i / (double)(gradCount - 1))) * momentYMinWithoutNullValue);
            }
            catch(ParseException e1)
            {
               realValue = "#";
            }
         }
         momentYZCoordinateSystemLabelGraphics.fill(new FontShape(realValue, 512, 30.0, 70.0, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, momentYZCoordinateSystemLabelGraphics));
         momentYZCoordinateSystemLabelGraphics.dispose();

         if(TextureManager.getInstance().containsTexture("momentYZCoordinateSystemLabelTexture" + i))
            TextureManager.getInstance().replaceTexture("momentYZCoordinateSystemLabelTexture" + i, new Texture(momentYZCoordinateSystemLabelTexture));
         else
            TextureManager.getInstance().addTexture("momentYZCoordinateSystemLabelTexture" + i, new Texture(momentYZCoordinateSystemLabelTexture));

         momentYZCoordinateSystemLabels[i].setTexture("momentYZCoordinateSystemLabelTexture" + i);
         momentYZCoordinateSystemLabels[i].setTransparency(3);
         momentYZCoordinateSystemLabels[i].setCulling(false);
         momentYZCoordinateSystemLabels[i].setBillboarding(true);
         momentYZCoordinateSystemLabels[i].translate(new SimpleVector(xOffset * 1.5, -(((double)i / (double)(gradCount - 1) * 2.0) - 0.975) * geometryFactor, yOffset * 1.3));
      }

      // REACTION_APPUIS_SURFACIQUES Z labels, with the same sentinel test as the REACTION labels.
      reactionAppuisSurfaciquesZCoordinateSystemLabels = new Object3D[gradCount + 1];
      for(int i = 0; i < gradCount + 1; i++)
      {
         reactionAppuisSurfaciquesZCoordinateSystemLabels[i] = new Object3D(2);
         reactionAppuisSurfaciquesZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, 0.0, 0.0), 1.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f);
         reactionAppuisSurfaciquesZCoordinateSystemLabels[i].addTriangle(new SimpleVector(0.0, 0.0, 0.0), 0.0f, 0.0f, new SimpleVector(geometryFactor / 4.0 * 4.5, geometryFactor / 16.0, 0.0), 1.0f, 1.0f, new SimpleVector(0.0, geometryFactor / 16.0, 0.0), 0.0f, 1.0f);

         final BufferedImage reactionAppuisSurfaciquesZCoordinateSystemLabelTexture = new BufferedImage(1024, 64, BufferedImage.TYPE_INT_RGB);
         Graphics2D reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics;
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics = reactionAppuisSurfaciquesZCoordinateSystemLabelTexture.createGraphics();
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics.setColor(Color.BLACK);
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics.fillRect(0, 0, 1024, 64);
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics.setColor(Color.DARK_GRAY);

         String realValue;
         if(i == gradCount)
         {
            realValue = Resource.getLabel("reaction_appuis_surfaciques_3d");
         }
         else
         {
            try
            {
               // If no nonzero Ras exists, every value label shows 0.
               if(reactionAppuisSurfaciquesMinWithoutNullValue != Integer.MAX_VALUE && reactionAppuisSurfaciquesMaxWithoutNullValue != Integer.MIN_VALUE)
               {
                  realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(((double)i / (double)(gradCount - 1)) * reactionAppuisSurfaciquesMaxWithoutNullValue + (1.0 - ((double)i / (double)(gradCount - 1))) * reactionAppuisSurfaciquesMinWithoutNullValue);
               }
               else
               {
                  realValue = GUIFactory.DECIMAL_FORMATTER_0.valueToString(0.0);
               }
            }
            catch(ParseException e1)
            {
               realValue = "#";
            }
         }
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics.fill(new FontShape(realValue, 512, 32.0, 70.0, AbstractFontShape.AnchorLocation.BOTH_AXES_CENTERED, reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics));
         reactionAppuisSurfaciquesZCoordinateSystemLabelGraphics.dispose();

         if(TextureManager.getInstance().containsTexture("reactionAppuisSurfaciquesZCoordinateSystemLabelTexture" + i))
            TextureManager.getInstance().replaceTexture("reactionAppuisSurfaciquesZCoordinateSystemLabelTexture" + i, new Texture(reactionAppuisSurfaciquesZCoordinateSystemLabelTexture));
         else
            TextureManager.getInstance().addTexture("reactionAppuisSurfaciquesZCoordinateSystemLabelTexture" + i, new Texture(reactionAppuisSurfaciquesZCoordinateSystemLabelTexture));

         reactionAppuisSurfaciquesZCoordinateSystemLabels[i].setTexture("reactionAppuisSurfaciquesZCoordinateSystemLabelTexture" + i);
         reactionAppuisSurfaciquesZCoordinateSystemLabels[i].setTransparency(3);
         reactionAppuisSurfaciquesZCoordinateSystemLabels[i].setCulling(false);
         reactionAppuisSurfaciquesZCoordinateSystemLabels[i].setBillboarding(true);
         reactionAppuisSurfaciquesZCoordinateSystemLabels[i].translate(new SimpleVector(xOffset * 1.5, -(((double)i / (double)(gradCount - 1) * 2.0) - 0.975) * geometryFactor, yOffset * 1.3));
      }

      // lights

      final Random random = new Random();

      // The world is created only after every object exists, because updateScene below adds them
      // all in one pass.
      world = new World();
      world.setAmbientLight(1000, 1000, 1000);
      world.getLights().setOverbrightLighting(255);

      // Twenty lights at random positions inside the cube from -5 to 5, with very dim random
      // colours of 0 to 9 per channel, so lighting differs slightly between panels.
      for(int i = 0; i < 20; i++)
      {
         world.addLight(new SimpleVector(random.nextFloat() * 10.0f - 5.0f, random.nextFloat() * 10.0f - 5.0f, random.nextFloat() * 10.0f - 5.0f), new Color(random.nextInt(10), random.nextInt(10), random.nextInt(10)));
         world.setLightRotation(i, new SimpleVector(random.nextFloat() * 10.0f - 5.0f, random.nextFloat() * 10.0f - 5.0f, random.nextFloat() * 10.0f - 5.0f), 0.01f, 0.007f, 0.0045f);
      }

      // Fills the world for the initial quantity. It needs the surfaces and all label arrays built
      // above.
      updateScene();

      world.setClippingPlanes(1.0f, 10000.0f);
      // Places the camera off a corner of the plate. Example: geometryFactor 4 puts it at (-12.8,
      // -2.5, -12.8).
      world.getCamera().setPosition(new SimpleVector(-geometryFactor * 3.2, -geometryFactor / 1.6, -geometryFactor * 3.2));

      // Created after the world and surfaces exist, because its constructor reads the camera and
      // aims it at the current surface.
      mouseManager = new MouseManager();
      addMouseListener(mouseManager);
      addMouseMotionListener(mouseManager);
      addMouseWheelListener(mouseManager);

      // Render loop on its own thread. It runs until clean sets disposed, then releases the frame
      // buffer and the world itself.
      new LoggedThread()
      {
         public void run2()
         {
            try
            {
               while(!disposed)
               {
                  // A fresh Graphics is taken each pass. null means the component cannot be drawn
                  // on yet, and that pass is skipped.
                  final Graphics graphics = threeDimensionsPanel.getGraphics();
                  // Nothing is drawn while the main frame's glass pane is shown.
                  if(graphics != null && !MainFrame.getMainFrame().isGlassPaneVisible())
                  {
                     // Held for the whole clear, render and display sequence, so a resize cannot
                     // swap the buffer midway.
                     synchronized(lockObject)
                     {
                        if(frameBuffer != null)
                        {
                           // Clears to white, renders and draws the scene into the buffer, then
                           // copies the buffer onto the component.
                           frameBuffer.clear(Color.WHITE);
                           world.renderScene(frameBuffer);
                           world.draw(frameBuffer);
                           frameBuffer.update();
                           frameBuffer.display(graphics);
                        }
                     }
                  }
                  if(graphics != null) graphics.dispose();
                  // Short pause so the loop does not spin. With rendering time added, this keeps
                  // the frame rate below 200 per second.
                  Thread.sleep(5L);
               }
            }
            catch(InterruptedException e)
            {
            }
            catch(Throwable t)
            {
               // Any other failure is logged against the main frame and ends the loop.
               Common.getLogger().error(t, MainFrame.getMainFrame());
            }

            // Cleanup runs however the loop ended, and exceptions from resources already released
            // are ignored.
            try
            {
               if(frameBuffer != null)
               {
                  frameBuffer.dispose();
               }
               world.removeAll();
               world.dispose();
            }
            catch(Exception e)
            {
            }
         }
      }.start();

      // Marks construction as finished for the progress task, after the render thread has started.
      alive = false;
   }

   private static Rectangle2D enlargeBounds(Rectangle2D initialBounds, double xFactor, double yFactor)
   {
      final Point2D centerPoint = new Point2D.Double(initialBounds.getCenterX(), initialBounds.getCenterY());

      final Rectangle2D newBounds = new Rectangle2D.Double(
         centerPoint.getX() - (centerPoint.getX() - initialBounds.getX()) * xFactor,
         centerPoint.getY() - (centerPoint.getY() - initialBounds.getY()) * yFactor,
         initialBounds.getWidth() * xFactor,
         initialBounds.getHeight() * yFactor
      );

      return newBounds;
   }

   /**
    * Maps min to -1 and max to 1 linearly. Example: min 2, max 6 and value 5 give 3 * 2 / 4 - 1 =
    * 0.5. Equal min and max make the divisor zero, giving infinity or NaN.
    */
   private static double normalizeValue(double value, double min, double max)
   {
      return (value - min) * 2.0 / (max - min) - 1.0;
   }

   /**
    * Linear search that compares both coordinates with approximate equality. It returns the first
    * match, or null when none is close enough.
    */
   private static TasplaqSCIDecoder2.GraphicalValue findGraphicalValue(TasplaqSCIDecoder2.GraphicalValue[] graphicalValues, double x, double y)
   {
      for(TasplaqSCIDecoder2.GraphicalValue graphicalValue : graphicalValues)
      {
         if(Tools.areApproximatelyEqual(graphicalValue.getX(), x) && Tools.areApproximatelyEqual(graphicalValue.getY(), y))
         {
            return graphicalValue;
         }
      }
      return null;
   }

   /**
    * Only the key changes at once. The 3D scene keeps its previous surface until updateScene is
    * called.
    */
   public void setPhysicalQuantity(PhysicalQuantity physicalQuantity)
   {
      this.physicalQuantity = physicalQuantity;
      keyPanel.repaint();
   }

   /**
    * Rebuilds the world's object set for the current quantity: the shared strips, X and Y labels
    * and box, then that quantity's Z labels and surface.
    */
   public void updateScene()
   {
      synchronized(lockObject)
      {
         world.removeAllObjects();

         world.addObject(xCoordinateSystemGraduations);
         world.addObject(yCoordinateSystemGraduations);
         world.addObject(zCoordinateSystemGraduations);
         // The X and Y label arrays have the same length, so one loop adds both.
         for(int i = 0; i < xCoordinateSystemLabels.length; i++)
         {
            world.addObject(xCoordinateSystemLabels[i]);
            world.addObject(yCoordinateSystemLabels[i]);
         }
         world.addObject(cube);

         if(physicalQuantity == PhysicalQuantity.FLECHE)
         {
            for(int i = 0; i < flecheZCoordinateSystemLabels.length; i++)
            {
               world.addObject(flecheZCoordinateSystemLabels[i]);
            }
            world.addObject(flecheSurface);
         }
         else if(physicalQuantity == PhysicalQuantity.TASSEMENT)
         {
            for(int i = 0; i < tassementZCoordinateSystemLabels.length; i++)
            {
               world.addObject(tassementZCoordinateSystemLabels[i]);
            }
            world.addObject(tassementSurface);
         }
         else if(physicalQuantity == PhysicalQuantity.REACTION)
         {
            for(int i = 0; i < reactionZCoordinateSystemLabels.length; i++)
            {
               world.addObject(reactionZCoordinateSystemLabels[i]);
            }
            world.addObject(reactionSurface);
         }
         else if(physicalQuantity == PhysicalQuantity.MOMENT_X)
         {
            for(int i = 0; i < momentXZCoordinateSystemLabels.length; i++)
            {
               world.addObject(momentXZCoordinateSystemLabels[i]);
            }
            world.addObject(momentXSurface);
         }
         else if(physicalQuantity == PhysicalQuantity.MOMENT_Y)
         {
            for(int i = 0; i < momentYZCoordinateSystemLabels.length; i++)
            {
               world.addObject(momentYZCoordinateSystemLabels[i]);
            }
            world.addObject(momentYSurface);
         }
         else // REACTION_APPUIS_SURFACIQUES
         {
            // Any quantity not matched above gets the REACTION_APPUIS_SURFACIQUES labels and
            // surface.
            for(int i = 0; i < reactionAppuisSurfaciquesZCoordinateSystemLabels.length; i++)
            {
               world.addObject(reactionAppuisSurfaciquesZCoordinateSystemLabels[i]);
            }
            world.addObject(reactionAppuisSurfaciquesSurface);
         }

         // Prepares every added object for rendering inside the lock, so the render thread never
         // sees objects that are not yet built.
         world.buildAllObjects();
      }
   }

   /**
    * Captures the last displayed frame with the key to its right, as one image. When no frame
    * buffer exists, a 1 by 1 image is returned.
    */
   public BufferedImage getOffscreenImage()
   {
      if(frameBuffer != null)
      {
         BufferedImage totalImage;

         synchronized(lockObject)
         {
            // Width is the frame width plus the key width, and height is the frame height, so any
            // part of the key below that height is cut off.
            totalImage = new BufferedImage(frameBuffer.getOutputWidth() + keyPanel.getWidth(), frameBuffer.getOutputHeight(), BufferedImage.TYPE_4BYTE_ABGR_PRE);
            final Graphics2D g2d = totalImage.createGraphics();
            g2d.setColor(Color.WHITE);
            g2d.fillRect(0, 0, totalImage.getWidth(), totalImage.getHeight());
            frameBuffer.display(g2d);
            // Shifts the origin so the key paints to the right of the 3D image, then shifts it
            // back before disposing.
            g2d.translate(frameBuffer.getOutputWidth(), 0);
            keyPanel.paint(g2d);
            g2d.translate(-frameBuffer.getOutputWidth(), 0);
            g2d.dispose();
         }

         return totalImage;
      }
      else
      {
         final BufferedImage totalImage = new BufferedImage(1, 1, BufferedImage.TYPE_4BYTE_ABGR_PRE);
         return totalImage;
      }
   }

   /**
    * Stops rendering and releases the 3D resources. Setting disposed ends the render loop at its
    * next test, and the lock makes this wait for any frame in progress.
    */
   public void clean()
   {
      synchronized(lockObject)
      {
         disposed = true;
         try
         {
            if(frameBuffer != null)
            {
               frameBuffer.dispose();
            }
         }
         catch(Exception e)
         {
         }
         // Runs even if frame buffer disposal failed, so the world is still emptied and released.
         try
         {
            world.removeAll();
            world.dispose();
         }
         catch(Exception e)
         {
         }
         // Requests garbage collection so the large texture images and 3D buffers can be reclaimed
         // sooner.
         System.gc();
      }
   }

   /**
    * Camera control: a drag orbits around the current target's centre, and the wheel moves the
    * camera by a fraction of its distance to that target.
    */
   private class MouseManager extends MouseAdapter
   {
      /**
       * Drag origin, reset on every press. The initial values matter only if a drag arrives
       * without a preceding press.
       */
      private int lastX = 173;
      private int lastY = 57;

      /**
       * Target whose centre the camera aims at. It is found on first need and then kept, so later
       * changes of quantity do not change it.
       */
      private Object3D lastLookAtObject3D;

      /**
       * Nudges the camera by a negligible amount in two move modes, then aims it at the current
       * surface's transformed centre.
       */
      private MouseManager()
      {
         final Camera camera = world.getCamera();
         camera.moveCamera(6, 0.00001f);
         camera.moveCamera(4, 0.00001f);
         lastLookAtObject3D = getLookAtObject();
         if(lastLookAtObject3D != null)
         {
            final SimpleVector sv = lastLookAtObject3D.getTransformedCenter();
            camera.lookAt(new SimpleVector(sv.x, sv.y, sv.z));
         }
      }

      /**
       * Re-aims the camera at the cached target's transformed centre, looking the target up first
       * if none is cached yet.
       */
      private void lookAtCenter()
      {
         final Camera camera = world.getCamera();
         if(lastLookAtObject3D == null)
         {
            lastLookAtObject3D = getLookAtObject();
         }
         if(lastLookAtObject3D != null)
         {
            final SimpleVector sv = lastLookAtObject3D.getTransformedCenter();
            camera.lookAt(new SimpleVector(sv.x, sv.y, sv.z));
         }
      }

      /**
       * Any quantity not matched earlier returns reactionAppuisSurfaciquesSurface, the same
       * fallback as updateScene.
       */
      private Object3D getLookAtObject()
      {
         if(physicalQuantity == PhysicalQuantity.FLECHE)
         {
            return flecheSurface;
         }
         else if(physicalQuantity == PhysicalQuantity.TASSEMENT)
         {
            return tassementSurface;
         }
         else if(physicalQuantity == PhysicalQuantity.REACTION)
         {
            return reactionSurface;
         }
         else if(physicalQuantity == PhysicalQuantity.MOMENT_X)
         {
            return momentXSurface;
         }
         else if(physicalQuantity == PhysicalQuantity.MOMENT_Y)
         {
            return momentYSurface;
         }
         else  // REACTION_APPUIS_SURFACIQUES
         {
            return reactionAppuisSurfaciquesSurface;
         }
      }

      /**
       * Records the press point so the first drag delta is measured from it.
       */
      public void mousePressed(MouseEvent e)
      {
         lastX = e.getX();
         lastY = e.getY();
      }

      /**
       * Moves the camera by dx / 20 and dy / 30 in two modes, re-aims at the centre, then moves a
       * further step of drag length / 700. Example: dx 30 and dy 40 give steps of 1.5, about 1.33
       * and 50 / 700, about 0.071.
       */
      public void mouseDragged(MouseEvent e)
      {
         final Camera camera = world.getCamera();
         final int dx = e.getX() - lastX;
         final int dy = e.getY() - lastY;
         lastX = e.getX();
         lastY = e.getY();
         camera.moveCamera(6, dx / 20.0f);
         camera.moveCamera(4, dy / 30.0f);
         lookAtCenter();
         camera.moveCamera(1, (float)Math.sqrt(dx * dx + dy * dy) / 700.0f);
      }

      /**
       * Moves the camera by the wheel rotation times one twentieth of its distance to the target,
       * so each notch covers 5% of the current distance. Example: a distance of 20 and one notch
       * give a move of 1.
       */
      public void mouseWheelMoved(MouseWheelEvent e)
      {
         final Camera camera = world.getCamera();
         if(lastLookAtObject3D == null)
         {
            lastLookAtObject3D = getLookAtObject();
         }
         if(lastLookAtObject3D != null)
         {
            camera.moveCamera(2, e.getWheelRotation() * GraphicalPanel.distance(lastLookAtObject3D.getTransformedCenter(), camera.getPosition()) / 20.0f);
         }
      }
   }
}
