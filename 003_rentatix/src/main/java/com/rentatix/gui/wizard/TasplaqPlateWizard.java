/*
 * A modal wizard that lets the user describe a plate either as a disc or as a four-point outline
 * and turns it into an array of axis-aligned ZoneValue rectangles. Each tab is a PlatePanel whose
 * spinners feed its preview, its validity check and its generatePlates method. A shared OkListener
 * re-checks the selected panel on every spinner or tab change and enables the generate button only
 * when that panel's values are valid. After the dialog closes, getWizardResult reads the cancelled
 * flag and the selected tab to return either no plates or the generated plates. getDataBank and
 * restoreFromDataBank round-trip the selected tab's spinner values through a WizardDataBank, which
 * the export and import buttons use.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.NullTabPreviewPainter;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.metier.WizardDataBank;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Common;
import com.garralix.DoublePolygon;
import com.garralix.GUIFactory;
import com.garralix.LoggedThread;
import com.garralix.Resource;
import com.garralix.SmartList;
import com.garralix.Tools;
import com.garralix.model.ReadOnlyLabelModel;
import com.garralix.xml.ReferenceNotFoundException;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The dialog disposes itself on generate, cancel or window close, so callers read getWizardResult
 * afterwards; the generated plates come from the tab that is still selected at that moment.
 */
public class TasplaqPlateWizard extends Wizard
{
	private JPanel mainPanel;

	private final JButton okButton;
	private final JButton cancelButton;
	private final JButton importButton;
	private final JButton exportButton;
	/**
	 * Set only by the cancel button and by the window-close handler; both getWizardResult and
	 * getDataBank return empty results while it is true, whatever the tabs contain.
	 */
	private boolean cancelled = false;

	/**
	 * Holds the plate panels in order, circular at index 0 and quadrangle at index 1; the tab
	 * order is also the order restoreFromDataBank searches when matching a save name.
	 */
	private final JTabbedPane tabbedPane;

	/**
	 * One instance is shared by every spinner of both panels and by the tab pane, so any edit
	 * anywhere re-evaluates the generate button against the currently selected tab.
	 */
	private final OkListener okListener;

	/**
	 * Common frame for one plate shape: a fixed-width left column of labelled inputs and a preview
	 * filling the rest. Subclasses fill geometryPanel and meshPanel, draw in paintPreview, and
	 * keep saveIntoDataBank and restoreFromDataBank using the same keys.
	 */
	private abstract class PlatePanel extends JPanel
	{
		protected final JComponent previewComponent;
		protected final JPanel geometryPanel;
		protected final JPanel meshPanel;
		private PlatePanel()
		{
			super(new BorderLayout());
			final JPanel leftPanel = new JPanel(new BorderLayout());
			// Minimum and preferred size are both 200 by 500 pixels, so the BorderLayout gives the
			// inputs a constant-width column and all extra width goes to the preview.
			leftPanel.setMinimumSize(new Dimension(200, 500));
			leftPanel.setPreferredSize(new Dimension(200, 500));
				// Two-column grid with zero rows: each label and its spinner form one row, and
				// rows are added as components arrive, with equal row heights.
				this.geometryPanel = new JPanel(new GridLayout(0, 2, 0, 10));
				this.geometryPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("geometrie")));
					this.meshPanel = new JPanel(new GridLayout(0, 2, 0, 10));
				this.meshPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("maillage")));
			leftPanel.add(this.geometryPanel, BorderLayout.CENTER);
			leftPanel.add(this.meshPanel, BorderLayout.SOUTH);
				// Clears to white on each paint before delegating, so paintPreview can draw over
				// an empty background without erasing anything itself.
				this.previewComponent = new JComponent()
					{
						protected void paintComponent(final Graphics g)
						{
							super.paintComponent(g);
							final Graphics2D g2d=(Graphics2D)g;
							g2d.setColor(Color.WHITE);
							g2d.fillRect(0, 0, getWidth(), getHeight());
							paintPreview(g2d);
						}
					};
				final JPanel previewPanel = new JPanel(new GridLayout(1, 1));
				previewPanel.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("apercu")));
				previewPanel.add(this.previewComponent);
			add(leftPanel, BorderLayout.WEST);
			add(previewPanel, BorderLayout.CENTER);
		}
		/**
		 * Called from paintComponent with the component's Graphics2D; implementations translate
		 * and scale it and must leave it usable, since errors are caught inside them.
		 */
		protected abstract void paintPreview(Graphics2D g2d);
		/**
		 * Builds the plates from the current spinner values; it is called both when the result is
		 * read and, for the quadrangle, on every preview paint.
		 */
		protected abstract ZoneValue[] generatePlates();
		/**
		 * Drives the generate button through OkListener.update; returning false keeps the dialog
		 * from producing plates from the current values.
		 */
		protected abstract boolean isValidForImport();
		/**
		 * Stored under currentTab in the data bank; restoreFromDataBank selects the tab whose save
		 * name equals that stored string, so these names must stay distinct.
		 */
		protected abstract String getSaveName();
		protected abstract void saveIntoDataBank(WizardDataBank dataBank);
		protected abstract void restoreFromDataBank(WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException;
	}
	/**
	 * Cuts a disc into an odd number of horizontal bands, each approximated by one rectangle
	 * centred on the disc's vertical axis.
	 */
	private class CircularPlatePanel extends PlatePanel
	{
		private final JSpinner centerXSpinner;
		private final JSpinner centerYSpinner;
		private final JSpinner radiusSpinner;
		private final JSpinner nSpinner;
		private final JSpinner epSpinner;
		private final JSpinner nuSpinner;
		private final JSpinner hSpinner;
		/**
		 * The centre spinners register only the OK listener and not the repaint listener, because
		 * paintPreview always draws the disc at the origin and never reads the centre.
		 */
		private CircularPlatePanel()
		{
			super();
			final JLabel centerXLabel = GUIFactory.createLabel("x_a", "abscisse_a");
			final JLabel centerYLabel = GUIFactory.createLabel("y_a", "ordonnee_a");
			this.centerXSpinner = GUIFactory.createSpinnerNum(0., -1E3, 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.centerXSpinner.addChangeListener(getOkListener());
			this.centerYSpinner = GUIFactory.createSpinnerNum(0., -1E3, 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.centerYSpinner.addChangeListener(getOkListener());
			this.geometryPanel.add(centerXLabel);
			this.geometryPanel.add(this.centerXSpinner);
			this.geometryPanel.add(centerYLabel);
			this.geometryPanel.add(this.centerYSpinner);
			// Radius may be zero in the spinner; isValidForImport rejects it and paintPreview
			// substitutes 1.0 only for its zoom computation.
			this.radiusSpinner = GUIFactory.createSpinnerNum(0., 0., 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.radiusSpinner.addChangeListener(getOkListener());
			// Band parameter N ranges 0 to 1000 and defaults to 10, giving 2N+1 = 21 plates; N = 0
			// yields a single square of side equal to the diameter.
			this.nSpinner = GUIFactory.createSpinnerNum(10, 0, 1000, 1, 10);
			this.nSpinner.addChangeListener(getOkListener());
			this.epSpinner = GUIFactory.createSpinnerNum(0.0, 0., 1E100, 100, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
			this.epSpinner.addChangeListener(getOkListener());
			// The spinner accepts values up to 1.0, but isValidForImport only accepts values from
			// 0 up to, but not including, 0.5.
			this.nuSpinner = GUIFactory.createSpinnerNum(0.0, 0., 1.0, 0.1, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.nuSpinner.addChangeListener(getOkListener());
			this.hSpinner = GUIFactory.createSpinnerNum(0.0, 0., 1E100, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.hSpinner.addChangeListener(getOkListener());
			// Repaints the preview when a value it draws changes; the remaining three spinners
			// have no visible effect there but trigger it too.
			final ChangeListener changeListener=new ChangeListener()
				{
					public void stateChanged(ChangeEvent e)
					{
						previewComponent.repaint();
					}
				};
			this.radiusSpinner.addChangeListener(changeListener);
			this.nSpinner.addChangeListener(changeListener);
			this.epSpinner.addChangeListener(changeListener);
			this.nuSpinner.addChangeListener(changeListener);
			this.hSpinner.addChangeListener(changeListener);
			final JLabel radiusLabel = GUIFactory.createLabel("rayon", "tip_rayon_circular");
			final JLabel nLabel = GUIFactory.createLabel("n_circular", "tip_n_circular");
			final JLabel epLabel = GUIFactory.createLabel("module_plaque_symbole", "tip_module_plaque_symbole");
			final JLabel nuLabel = GUIFactory.createLabel("coeff_poisson_symbole", "tip_coeff_poisson_symbole");
			final JLabel hLabel = GUIFactory.createLabel("epaisseur_symbole", "tip_epaisseur_symbole");
			this.geometryPanel.add(radiusLabel);
			this.geometryPanel.add(this.radiusSpinner);
			this.meshPanel.add(nLabel);
			this.meshPanel.add(this.nSpinner);
			this.meshPanel.add(epLabel);
			this.meshPanel.add(this.epSpinner);
			this.meshPanel.add(nuLabel);
			this.meshPanel.add(this.nuSpinner);
			this.meshPanel.add(hLabel);
			this.meshPanel.add(this.hSpinner);
			// The grid holds 6 real components; adding 14 glue cells makes 20, or ten rows, so the
			// three real rows each get a tenth of the panel height rather than stretching to a
			// third.
			for (int i = 0; i < 14; i++)
				this.geometryPanel.add(Box.createGlue());
		}
		protected String getSaveName()
		{
			return "circular";
		}
		/**
		 * Keys written here must match the ones read back in restoreFromDataBank; the spinner
		 * casts assume the Double and Integer models created in the constructor.
		 */
		protected void saveIntoDataBank(final WizardDataBank dataBank)
		{
			dataBank.addValue("centerXSpinner", ((Double)this.centerXSpinner.getValue()).doubleValue());
			dataBank.addValue("centerYSpinner", ((Double)this.centerYSpinner.getValue()).doubleValue());
			dataBank.addValue("radiusSpinner", ((Double)this.radiusSpinner.getValue()).doubleValue());
			dataBank.addValue("nSpinner", ((Integer)this.nSpinner.getValue()).intValue());
			dataBank.addValue("epSpinner", ((Double)this.epSpinner.getValue()).doubleValue());
			dataBank.addValue("nuSpinner", ((Double)this.nuSpinner.getValue()).doubleValue());
			dataBank.addValue("hSpinner", ((Double)this.hSpinner.getValue()).doubleValue());
		}
		/**
		 * Values are set one spinner at a time, so a failing key leaves earlier spinners already
		 * changed; each setValue fires the OK and repaint listeners.
		 */
		protected void restoreFromDataBank(final WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException
		{
			this.centerXSpinner.setValue(dataBank.getDoubleValue("centerXSpinner"));
			this.centerYSpinner.setValue(dataBank.getDoubleValue("centerYSpinner"));
			this.radiusSpinner.setValue(dataBank.getDoubleValue("radiusSpinner"));
			this.nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
			this.epSpinner.setValue(dataBank.getDoubleValue("epSpinner"));
			this.nuSpinner.setValue(dataBank.getDoubleValue("nuSpinner"));
			this.hSpinner.setValue(dataBank.getDoubleValue("hSpinner"));
		}
		/**
		 * Band k (0-based) spans y from y0-R·cos(kπ/Nr) to y0-R·cos((k+1)π/Nr), so the bands cover
		 * the diameter with equal angular steps, thinner near the poles. X[k] is minus the
		 * half-width of band k, built outward from the middle band so that neighbouring
		 * half-widths average to the disc's half-chord 2R·sin(kπ/Nr)/2 at their shared edge.
		 */
		protected ZoneValue[] generatePlates()
		{
			final double D1 = ((Double)this.radiusSpinner.getValue()).doubleValue()*2.0;
			final double x0 = ((Double)this.centerXSpinner.getValue()).doubleValue();
			final double y0 = ((Double)this.centerYSpinner.getValue()).doubleValue();
			final double ep = ((Double)this.epSpinner.getValue()).doubleValue();
			final double nu = ((Double)this.nuSpinner.getValue()).doubleValue();
			final double h = ((Double)this.hSpinner.getValue()).doubleValue();
			final int N=((Integer)this.nSpinner.getValue()).intValue();
			final int Nr=2*N+1; // always odd: an even count would make the center column twice as wide

			final double [] X=new double[Nr];
			// The middle band gets half-width R, the full radius, and seeds both recurrences.
			X[N]=-D1/2.0;
			// Walks upward from the middle: X[k] = -(2R·sin(kπ/Nr) + X[k-1]). With R = 1, N = 1:
			// X[1] = -1, then X[2] = -(2·0.866 - 1) = -0.732.
			for(int i=N+2;i<=Nr;i++)
				X[i-1]=-(D1*Math.sin((i-1)*Math.PI/Nr)+X[i-2]);
			// Walks downward using sin((N+1-i)π/Nr), which equals the sine used at the mirrored
			// upper index, so X is symmetric; in the example X[0] = -0.732 too.
			for(int i=1;i<=N;i++)
				X[N-i]=-(D1*Math.sin((N+1-i)*Math.PI/Nr)+X[N-i+1]);
			final ZoneValue[] plates=new ZoneValue[Nr];
			// Each rectangle runs from x0+X to x0+X+2|X|, that is centre ± half-width, and its top
			// is the bottom plus R·(cos(kπ/Nr) - cos((k+1)π/Nr)). The example yields bands y0-1 to
			// y0-0.5, y0-0.5 to y0+0.5 and y0+0.5 to y0+1 with widths 1.464, 2 and 1.464.
			for(int i=1;i<=Nr;i++)
				plates[i-1]=new ZoneValue("ZoneMateriau",
										  Tools.truncateValue(x0+X[i-1], GUIFactory.DECIMAL_FORMATTER_0000),
										  Tools.truncateValue(x0+X[i-1]+2.0*Math.abs(X[i-1]), GUIFactory.DECIMAL_FORMATTER_0000),
										  Tools.truncateValue(y0-D1/2.0*Math.cos((i-1)*Math.PI/Nr), GUIFactory.DECIMAL_FORMATTER_0000),
										  Tools.truncateValue(y0-D1/2.0*Math.cos((i-1)*Math.PI/Nr)+D1/2.0*(Math.cos((i-1)*Math.PI/Nr)-Math.cos(i*Math.PI/Nr)), GUIFactory.DECIMAL_FORMATTER_0000),
										  ep, nu, h, 0.0);
			return plates;
		}
		/**
		 * Draws the disc centred at the origin regardless of the centre spinners, recomputing the
		 * same band layout as generatePlates with the centre offset left out.
		 */
		protected void paintPreview(final Graphics2D g2d)
		{
			try
			{
				double radius=((Double)this.radiusSpinner.getValue()).doubleValue();
				// A zero or negative radius would make the zoom divide by zero or flip the
				// drawing; 1.0 is used only for scaling and the reference axes.
				if (radius <= 0.0) radius = 1.0;
				// Fits the diameter into 90% of the component width; with width 400 and radius 2
				// the zoom is 400/2/2·0.9 = 90 pixels per unit. Height is not considered.
				final double zoomFactor = (this.previewComponent.getWidth()/radius)/2.0*0.9;
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				// Moves the origin to the component centre before scaling, so shapes are drawn in
				// model units around the disc's centre.
				g2d.translate(this.previewComponent.getWidth()/2.0, this.previewComponent.getHeight()/2.0);
				g2d.scale(zoomFactor, zoomFactor);
				final GraphicalRules graphicalRules=new GraphicalRules();
				graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);
				// The stroke receives the zoom factor through GraphicalRules, which lets it be
				// built in model units after g2d.scale; the dash pattern is half a unit on, half
				// off.
				g2d.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{0.5f, 0.5f}, 0, graphicalRules));
				g2d.setColor(Color.GRAY);
				// Re-reads the spinner rather than using the substituted radius, so no circle is
				// drawn when the real radius is zero.
				if (((Double)this.radiusSpinner.getValue()).doubleValue() != 0.) g2d.draw(new Ellipse2D.Double(-radius, -radius, 2.0*radius, 2.0*radius));
				g2d.setStroke(new AdaptiveStroke(graphicalRules));
				// Reference axes extend to twice the radius on each side of the origin.
				g2d.draw(new Line2D.Double(-2.0*radius, 0.0, 2.0*radius, 0.0));
				g2d.draw(new Line2D.Double(0.0, -2.0*radius, 0.0, 2.0*radius));
				final double D1 = ((Double)this.radiusSpinner.getValue()).doubleValue()*2.0;
				final int N=((Integer)this.nSpinner.getValue()).intValue();
				final int Nr=2*N+1; // always odd: an even count would make the center column twice as wide

				final double [] X=new double[Nr];
				X[N]=-D1/2.0;
				for(int i=N+2;i<=Nr;i++)
					X[i-1]=-(D1*Math.sin((i-1)*Math.PI/Nr)+X[i-2]);
				for(int i=1;i<=N;i++)
					X[N-i]=-(D1*Math.sin((N+1-i)*Math.PI/Nr)+X[N-i+1]);
				// y is not flipped here, but the band layout is symmetric top to bottom, so the
				// picture matches the generated plates; each band is filled in translucent blue
				// then outlined in black.
				for(int i=0;i<Nr;i++)
				{
					final Rectangle2D rectangle=new Rectangle2D.Double(X[i], -D1/2.0*Math.cos(i*Math.PI/Nr), 2.0*Math.abs(X[i]), D1/2.0*(Math.cos(i*Math.PI/Nr)-Math.cos((i+1)*Math.PI/Nr)));
					g2d.setColor(new Color(0, 0, 255, 70));
					g2d.fill(rectangle);
					g2d.setColor(Color.BLACK);
					g2d.draw(rectangle);
				}
				// Undoes the zoom so the axis arrows and labels below are sized in pixels around
				// the centre.
				g2d.scale(1.0/zoomFactor, 1.0/zoomFactor);
				g2d.setStroke(new BasicStroke(2.0f));
				g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
				g2d.setColor(Color.BLACK);
				g2d.draw(new Line2D.Double(0.0, 0.0, 30.0, 0.0)); // O' axis
				g2d.draw(new Line2D.Double(30.0, 0.0, 23.0, 7.0));
				g2d.draw(new Line2D.Double(30.0, 0.0, 23.0, -7.0));
				g2d.draw(new Line2D.Double(0.0, 0.0, 0.0, -30.0));
				g2d.draw(new Line2D.Double(0.0, -30.0, 7.0, -23.0));
				g2d.draw(new Line2D.Double(0.0, -30.0, -7.0, -23.0));
				g2d.drawString("O'", -15.0f, 15.0f);
				g2d.drawString("X", 30.0f, 15.0f);
				g2d.drawString("Y", -15.0f, -30.0f);
				// The red cross marks the origin, where the disc centre is drawn, and is labelled
				// A.
				g2d.setColor(Color.RED);
				g2d.draw(new Line2D.Double(-5.0, 0.0, 5.0, 0.0));
				g2d.draw(new Line2D.Double(0.0, -5.0, 0.0, 5.0));
				g2d.drawString("A", 5.0f, -5.0f);
				// Restores the translation so the Graphics keeps its original origin after
				// painting.
				g2d.translate(-this.previewComponent.getWidth()/2.0, -this.previewComponent.getHeight()/2.0);
			}
			catch(Exception e)
			{
				Common.getLogger().error(e, MainFrame.getMainFrame());
			}
		}
		/**
		 * Requires radius > 0, the ep value > 0, 0 ≤ nu < 0.5 and h > 0; the centre is never
		 * checked.
		 */
		protected boolean isValidForImport()
		{
			return (((Double)this.radiusSpinner.getValue()).doubleValue() > 0.)
					&&	( (((Double)this.epSpinner.getValue()).doubleValue() > 0.)
						&&	(  (((Double)this.nuSpinner.getValue()).doubleValue() >= 0.)
							&& (((Double)this.nuSpinner.getValue()).doubleValue() < 0.5)
							&& (((Double)this.hSpinner.getValue()).doubleValue() > 0.)
						)
					);
		}
	}

	/**
	 * Overlays an n-by-m grid on the bounding box of the four points A to D and keeps each grid
	 * cell whose centre lies inside the A-B-C-D polygon.
	 */
	private class QuadranglePlatePanel extends PlatePanel
	{
		private final JSpinner aXSpinner;
		private final JSpinner aYSpinner;
		private final JSpinner bXSpinner;
		private final JSpinner bYSpinner;
		private final JSpinner cXSpinner;
		private final JSpinner cYSpinner;
		private final JSpinner dXSpinner;
		private final JSpinner dYSpinner;
		private final JSpinner nSpinner;
		private final JSpinner mSpinner;
		private final JSpinner epSpinner;
		private final JSpinner nuSpinner;
		private final JSpinner hSpinner;
		private QuadranglePlatePanel()
		{
			super();
			final JLabel aXLabel = new JLabel(Resource.getLabel("xa"));
			final JLabel aYLabel = new JLabel(Resource.getLabel("ya"));
			this.aXSpinner = GUIFactory.createSpinnerNum(0., -1E3, 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.aXSpinner.addChangeListener(getOkListener());
			this.aYSpinner = GUIFactory.createSpinnerNum(0., -1E3, 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.aYSpinner.addChangeListener(getOkListener());
			this.geometryPanel.add(aXLabel);
			this.geometryPanel.add(this.aXSpinner);
			this.geometryPanel.add(aYLabel);
			this.geometryPanel.add(this.aYSpinner);
			this.bXSpinner = GUIFactory.createSpinnerNum(0., -1E3, 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.bXSpinner.addChangeListener(getOkListener());
			this.bYSpinner = GUIFactory.createSpinnerNum(0., -1E3, 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.bYSpinner.addChangeListener(getOkListener());
			this.cXSpinner = GUIFactory.createSpinnerNum(0., -1E3, 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.cXSpinner.addChangeListener(getOkListener());
			this.cYSpinner = GUIFactory.createSpinnerNum(0., -1E3, 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.cYSpinner.addChangeListener(getOkListener());
			this.dXSpinner = GUIFactory.createSpinnerNum(0., -1E3, 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.dXSpinner.addChangeListener(getOkListener());
			this.dYSpinner = GUIFactory.createSpinnerNum(0., -1E3, 1E3, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.dYSpinner.addChangeListener(getOkListener());
			// Both grid counts range 2 to 1000 and default to 7, so the full grid starts at 49
			// cells.
			this.nSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
			this.nSpinner.addChangeListener(getOkListener());
			this.mSpinner = GUIFactory.createSpinnerNum(7, 2, 1000, 1, 10);
			this.mSpinner.addChangeListener(getOkListener());
			this.epSpinner = GUIFactory.createSpinnerNum(0., 0., 1E100, 100, 10, GUIFactory.SCIENTIFIC_FORMATTER_00E00);
			this.epSpinner.addChangeListener(getOkListener());
			this.nuSpinner = GUIFactory.createSpinnerNum(0.0, 0., 1.0, 0.1, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.nuSpinner.addChangeListener(getOkListener());
			this.hSpinner = GUIFactory.createSpinnerNum(0., 0., 1E100, 0.5, 10, GUIFactory.DECIMAL_FORMATTER_00);
			this.hSpinner.addChangeListener(getOkListener());
			// Unlike the circular tab, every spinner repaints here, because all of them can change
			// the outline or the grid shown in the preview; the two input panels are repainted so
			// the computed count label refreshes.
			final ChangeListener changeListener=new ChangeListener()
				{
					public void stateChanged(final ChangeEvent e)
					{
						previewComponent.repaint();
						geometryPanel.repaint();
						meshPanel.repaint();
					}
				};
			this.aXSpinner.addChangeListener(changeListener);
			this.aYSpinner.addChangeListener(changeListener);
			this.bXSpinner.addChangeListener(changeListener);
			this.bYSpinner.addChangeListener(changeListener);
			this.cXSpinner.addChangeListener(changeListener);
			this.cYSpinner.addChangeListener(changeListener);
			this.dXSpinner.addChangeListener(changeListener);
			this.dYSpinner.addChangeListener(changeListener);
			this.nSpinner.addChangeListener(changeListener);
			this.mSpinner.addChangeListener(changeListener);
			this.epSpinner.addChangeListener(changeListener);
			this.nuSpinner.addChangeListener(changeListener);
			this.hSpinner.addChangeListener(changeListener);
			final JLabel bXLabel = new JLabel(Resource.getLabel("xb"));
			final JLabel bYLabel = new JLabel(Resource.getLabel("yb"));
			final JLabel cXLabel = new JLabel(Resource.getLabel("xc"));
			final JLabel cYLabel = new JLabel(Resource.getLabel("yc"));
			final JLabel dXLabel = new JLabel(Resource.getLabel("xd"));
			final JLabel dYLabel = new JLabel(Resource.getLabel("yd"));
			final JLabel nLabel = new JLabel(Resource.getLabel("n_quad2"));
			final JLabel mLabel = new JLabel(Resource.getLabel("m_quad2"));
			final JLabel pointsCountLabel = new JLabel(Resource.getLabel("nb_points_total2"));
			this.geometryPanel.add(bXLabel);
			this.geometryPanel.add(this.bXSpinner);
			this.geometryPanel.add(bYLabel);
			this.geometryPanel.add(this.bYSpinner);
			this.geometryPanel.add(cXLabel);
			this.geometryPanel.add(this.cXSpinner);
			this.geometryPanel.add(cYLabel);
			this.geometryPanel.add(this.cYSpinner);
			this.geometryPanel.add(dXLabel);
			this.geometryPanel.add(this.dXSpinner);
			this.geometryPanel.add(dYLabel);
			this.geometryPanel.add(this.dYSpinner);
			this.meshPanel.add(nLabel);
			this.meshPanel.add(this.nSpinner);
			this.meshPanel.add(mLabel);
			this.meshPanel.add(this.mSpinner);
			this.meshPanel.add(pointsCountLabel);
			// Shows n·m, the full grid size before cells outside the outline are dropped, so the
			// number of plates generated can be lower.
			this.meshPanel.add(new GUIFactory.PJLabel(new ReadOnlyLabelModel()
				{
					public String getText()
					{
						final int n=((Integer)QuadranglePlatePanel.this.nSpinner.getValue()).intValue();
						final int m=((Integer)QuadranglePlatePanel.this.mSpinner.getValue()).intValue();
						return ""+n*m;
					}
				}));
			final JLabel epLabel = GUIFactory.createLabel("module_plaque_symbole", "tip_module_plaque_symbole");
			final JLabel nuLabel = GUIFactory.createLabel("coeff_poisson_symbole", "tip_coeff_poisson_symbole");
			final JLabel hLabel = GUIFactory.createLabel("epaisseur_symbole", "tip_epaisseur_symbole");
			this.meshPanel.add(epLabel);
			this.meshPanel.add(this.epSpinner);
			this.meshPanel.add(nuLabel);
			this.meshPanel.add(this.nuSpinner);
			this.meshPanel.add(hLabel);
			this.meshPanel.add(this.hSpinner);
			// periodic repaint loop, ends once the wizard has been shown and hidden again
			new LoggedThread()
			{
				public void run2()
				{
					try
					{
						boolean hasBeenVisible=false;
						while (true)
						{
							sleep(200);
							if (TasplaqPlateWizard.this.isVisible())
							{
								hasBeenVisible=true;
								if (tabbedPane.getSelectedIndex() == 4) previewComponent.repaint();
							}
							else if (hasBeenVisible) return;
						}
					}
					catch(InterruptedException e)
					{
						/* ho well */
					}
				}
			}.start();
		}
		protected String getSaveName()
		{
			return "quadrangle";
		}
		/**
		 * Writes the eight coordinates, the two grid counts and the three material values under
		 * keys that restoreFromDataBank reads back with the same types.
		 */
		protected void saveIntoDataBank(final WizardDataBank dataBank)
		{
			dataBank.addValue("aXSpinner", ((Double)this.aXSpinner.getValue()).doubleValue());
			dataBank.addValue("aYSpinner", ((Double)this.aYSpinner.getValue()).doubleValue());
			dataBank.addValue("bXSpinner", ((Double)this.bXSpinner.getValue()).doubleValue());
			dataBank.addValue("bYSpinner", ((Double)this.bYSpinner.getValue()).doubleValue());
			dataBank.addValue("cXSpinner", ((Double)this.cXSpinner.getValue()).doubleValue());
			dataBank.addValue("cYSpinner", ((Double)this.cYSpinner.getValue()).doubleValue());
			dataBank.addValue("dXSpinner", ((Double)this.dXSpinner.getValue()).doubleValue());
			dataBank.addValue("dYSpinner", ((Double)this.dYSpinner.getValue()).doubleValue());
			dataBank.addValue("nSpinner", ((Integer)this.nSpinner.getValue()).intValue());
			dataBank.addValue("mSpinner", ((Integer)this.mSpinner.getValue()).intValue());
			dataBank.addValue("epSpinner", ((Double)this.epSpinner.getValue()).doubleValue());
			dataBank.addValue("nuSpinner", ((Double)this.nuSpinner.getValue()).doubleValue());
			dataBank.addValue("hSpinner", ((Double)this.hSpinner.getValue()).doubleValue());
		}
		protected void restoreFromDataBank(final WizardDataBank dataBank) throws ReferenceNotFoundException, IllegalStateException
		{
			this.aXSpinner.setValue(dataBank.getDoubleValue("aXSpinner"));
			this.aYSpinner.setValue(dataBank.getDoubleValue("aYSpinner"));
			this.bXSpinner.setValue(dataBank.getDoubleValue("bXSpinner"));
			this.bYSpinner.setValue(dataBank.getDoubleValue("bYSpinner"));
			this.cXSpinner.setValue(dataBank.getDoubleValue("cXSpinner"));
			this.cYSpinner.setValue(dataBank.getDoubleValue("cYSpinner"));
			this.dXSpinner.setValue(dataBank.getDoubleValue("dXSpinner"));
			this.dYSpinner.setValue(dataBank.getDoubleValue("dYSpinner"));
			this.nSpinner.setValue(dataBank.getIntegerValue("nSpinner"));
			this.mSpinner.setValue(dataBank.getIntegerValue("mSpinner"));
			this.epSpinner.setValue(dataBank.getDoubleValue("epSpinner"));
			this.nuSpinner.setValue(dataBank.getDoubleValue("nuSpinner"));
			this.hSpinner.setValue(dataBank.getDoubleValue("hSpinner"));
		}
		/**
		 * The grid is laid over the axis-aligned bounding box, not the polygon, so cells are equal
		 * rectangles of size (maxX-minX)/n by (maxY-minY)/m. With A(0,0), B(2,0), C(2,1), D(0,2)
		 * and n = m = 2, the box is 2 by 2 and the centre test keeps three of the four 1-by-1
		 * cells, the top-right one (centre 1.5,1.5) falling outside.
		 */
		protected ZoneValue[] generatePlates()
		{
			final double xA=((Double)QuadranglePlatePanel.this.aXSpinner.getValue()).doubleValue();
			final double yA=((Double)QuadranglePlatePanel.this.aYSpinner.getValue()).doubleValue();
			final double xB=((Double)QuadranglePlatePanel.this.bXSpinner.getValue()).doubleValue();
			final double yB=((Double)QuadranglePlatePanel.this.bYSpinner.getValue()).doubleValue();
			final double xC=((Double)QuadranglePlatePanel.this.cXSpinner.getValue()).doubleValue();
			final double yC=((Double)QuadranglePlatePanel.this.cYSpinner.getValue()).doubleValue();
			final double xD=((Double)QuadranglePlatePanel.this.dXSpinner.getValue()).doubleValue();
			final double yD=((Double)QuadranglePlatePanel.this.dYSpinner.getValue()).doubleValue();
			final int n=((Integer)QuadranglePlatePanel.this.nSpinner.getValue()).intValue();
			final int m=((Integer)QuadranglePlatePanel.this.mSpinner.getValue()).intValue();
			final double ep = ((Double)QuadranglePlatePanel.this.epSpinner.getValue()).doubleValue();
			final double nu = ((Double)QuadranglePlatePanel.this.nuSpinner.getValue()).doubleValue();
			final double h = ((Double)QuadranglePlatePanel.this.hSpinner.getValue()).doubleValue();
			// The minimum and maximum are taken over the four points by hand; paintPreview gets
			// the same bounds through Tools.min and Tools.max.
			double minX=xA;
			if (xB < minX) minX = xB;
			if (xC < minX) minX = xC;
			if (xD < minX) minX = xD;
			double minY=yA;
			if (yB < minY) minY = yB;
			if (yC < minY) minY = yC;
			if (yD < minY) minY = yD;
			double maxX=xA;
			if (xB > maxX) maxX = xB;
			if (xC > maxX) maxX = xC;
			if (xD > maxX) maxX = xD;
			double maxY=yA;
			if (yB > maxY) maxY = yB;
			if (yC > maxY) maxY = yC;
			if (yD > maxY) maxY = yD;
			final SmartList<ZoneValue> list = new SmartList<ZoneValue>();
			// Points are added in A, B, C, D order, so the outline is the closed path A-B-C-D;
			// another order or crossing edges change which cells Area reports as inside.
			final DoublePolygon polygon = new DoublePolygon();
			polygon.addPoint(xA, yA);
			polygon.addPoint(xB, yB);
			polygon.addPoint(xC, yC);
			polygon.addPoint(xD, yD);
			final Area area = new Area(polygon);
			for (int i=0; i < n; i++)
			{
				// Interpolating with i/n rather than accumulating a step keeps the last edge
				// exactly at maxX when i+1 = n.
				final double factorX1 = (double)i/(double)n;
				final double factorX2 = (double)(i+1)/(double)n;
				final double x1 = (1.0-factorX1)*minX+factorX1*maxX;
				final double x2 = (1.0-factorX2)*minX+factorX2*maxX;
				final double centerX = (x1+x2)/2.0;
				for (int j=0; j < m; j++)
				{
					final double factorY1 = (double)j/(double)m;
					final double factorY2 = (double)(j+1)/(double)m;
					final double y1 = (1.0-factorY1)*minY+factorY1*maxY;
					final double y2 = (1.0-factorY2)*minY+factorY2*maxY;
					final double centerY = (y1+y2)/2.0;
					// Only the cell centre is tested, so a kept cell may extend past the outline
					// and a cell mostly inside may be dropped; if all x or all y values are equal
					// the cells have zero width or height.
					if (area.contains(centerX, centerY))
						list.add(new ZoneValue("ZoneMateriau", Tools.truncateValue(x1, GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(x2, GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(y1, GUIFactory.DECIMAL_FORMATTER_0000), Tools.truncateValue(y2, GUIFactory.DECIMAL_FORMATTER_0000), ep, nu, h, 0.));
				}
			}
			// The result is empty when no cell centre falls inside, and the array order is column
			// by column from minX, each column from minY upward.
			return list.toArray(new ZoneValue[list.size()]);
		}
		/**
		 * Draws in model units centred on the bounding box, with y negated so that larger y
		 * appears higher on screen, and calls generatePlates so the preview shows exactly the
		 * cells that would be produced.
		 */
		protected void paintPreview(final Graphics2D g2d)
		{
			try
			{
				double xA=((Double)QuadranglePlatePanel.this.aXSpinner.getValue()).doubleValue();
				double yA=((Double)QuadranglePlatePanel.this.aYSpinner.getValue()).doubleValue();
				double xB=((Double)QuadranglePlatePanel.this.bXSpinner.getValue()).doubleValue();
				double yB=((Double)QuadranglePlatePanel.this.bYSpinner.getValue()).doubleValue();
				double xC=((Double)QuadranglePlatePanel.this.cXSpinner.getValue()).doubleValue();
				double yC=((Double)QuadranglePlatePanel.this.cYSpinner.getValue()).doubleValue();
				double xD=((Double)QuadranglePlatePanel.this.dXSpinner.getValue()).doubleValue();
				double yD=((Double)QuadranglePlatePanel.this.dYSpinner.getValue()).doubleValue();
				final int n=((Integer)QuadranglePlatePanel.this.nSpinner.getValue()).intValue();
				final int m=((Integer)QuadranglePlatePanel.this.mSpinner.getValue()).intValue();
				double minX=Tools.min(new double[]{xA, xB, xC, xD});
				double maxX=Tools.max(new double[]{xA, xB, xC, xD});
				double minY=Tools.min(new double[]{yA, yB, yC, yD});
				double maxY=Tools.max(new double[]{yA, yB, yC, yD});
				// A zero extent would make the zoom divide by zero; widening by 1 on each side
				// gives a 2-unit span, so a single point still gets a finite scale.
				if (maxX == minX) { minX -= 1.; maxX += 1.; }
				if (maxY == minY) { minY -= 1.; maxY += 1.; }
				final double centerX=(minX+maxX)/2.0;
				final double centerY=(minY+maxY)/2.0;
				// Each axis fits into 90% of the component; taking the smaller factor keeps the
				// whole box visible with equal scale on both axes. A 400-by-300 component showing
				// a 4-by-2 box gives 90 and 135, so 90 is used.
				final double zoomFactorX=this.previewComponent.getWidth()/(maxX-minX)*0.9;
				final double zoomFactorY=this.previewComponent.getHeight()/(maxY-minY)*0.9;
				final double zoomFactor=Math.min(zoomFactorX, zoomFactorY);
				g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
				g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
				g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
				g2d.setRenderingHint(RenderingHints.KEY_DITHERING, RenderingHints.VALUE_DITHER_ENABLE);
				g2d.translate(this.previewComponent.getWidth()/2.0, this.previewComponent.getHeight()/2.0);
				g2d.scale(zoomFactor, zoomFactor);
				final GraphicalRules graphicalRules=new GraphicalRules();
				graphicalRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, zoomFactor);
				g2d.setStroke(new AdaptiveStroke(1.0f, BasicStroke.CAP_BUTT, BasicStroke.JOIN_ROUND, 1.0f, new float[]{0.1f, 0.1f}, 0, graphicalRules));
				g2d.setColor(Color.GRAY);
				// Edges drawn are A-B, B-C, C-D and D-A, matching the polygon used by
				// generatePlates.
				g2d.draw(new Line2D.Double(xA-centerX, -yA+centerY, xB-centerX, -yB+centerY));
				g2d.draw(new Line2D.Double(xB-centerX, -yB+centerY, xC-centerX, -yC+centerY));
				g2d.draw(new Line2D.Double(xD-centerX, -yD+centerY, xC-centerX, -yC+centerY));
				g2d.draw(new Line2D.Double(xD-centerX, -yD+centerY, xA-centerX, -yA+centerY));
				g2d.setStroke(new AdaptiveStroke(graphicalRules));
				g2d.setColor(Color.BLACK);
				final ZoneValue[] plates = generatePlates();
				for (final ZoneValue zoneValue : plates)
				{
					// The rectangle's top-left corner uses the plate's maximum y because y is
					// negated on screen.
					final Rectangle2D rect = new Rectangle2D.Double(zoneValue.getMinX()-centerX, -zoneValue.getMaxY()+centerY, zoneValue.getMaxX()-zoneValue.getMinX(), zoneValue.getMaxY()-zoneValue.getMinY());
					g2d.setColor(Color.GRAY);
					g2d.draw(rect);
					g2d.setColor(Tools.getAlphaizedColor(Color.BLUE, 127));
					g2d.fill(rect);
				}
				// A vertex equal to an earlier one is skipped so its cross and letter are not
				// drawn on top of another; A is always drawn.
				final boolean shouldDrawB = xB != xA || yB != yA;
				final boolean shouldDrawC = (xC != xA || yC != yA) && (xC != xB || yC != yB);
				final boolean shouldDrawD = (xD != xA || yD != yA) && (xD != xB || yD != yB) && (xD != xC || yD != yC);
				g2d.setStroke(new AdaptiveStroke(2.0f, graphicalRules));
				g2d.setColor(Color.RED);
				// Dividing the half-length 5 by the zoom makes each cross 10 pixels across
				// regardless of scale.
				g2d.draw(new Line2D.Double(xA-centerX-5.0/zoomFactor, -yA+centerY, xA-centerX+5.0/zoomFactor, -yA+centerY));
				g2d.draw(new Line2D.Double(xA-centerX, -yA+centerY-5.0/zoomFactor, xA-centerX, -yA+centerY+5.0/zoomFactor));
				if (shouldDrawB)
				{
					g2d.draw(new Line2D.Double(xB-centerX-5.0/zoomFactor, -yB+centerY, xB-centerX+5.0/zoomFactor, -yB+centerY));
					g2d.draw(new Line2D.Double(xB-centerX, -yB+centerY-5.0/zoomFactor, xB-centerX, -yB+centerY+5.0/zoomFactor));
				}
				if (shouldDrawC)
				{
					g2d.draw(new Line2D.Double(xC-centerX-5.0/zoomFactor, -yC+centerY, xC-centerX+5.0/zoomFactor, -yC+centerY));
					g2d.draw(new Line2D.Double(xC-centerX, -yC+centerY-5.0/zoomFactor, xC-centerX, -yC+centerY+5.0/zoomFactor));
				}
				if (shouldDrawD)
				{
					g2d.draw(new Line2D.Double(xD-centerX-5.0/zoomFactor, -yD+centerY, xD-centerX+5.0/zoomFactor, -yD+centerY));
					g2d.draw(new Line2D.Double(xD-centerX, -yD+centerY-5.0/zoomFactor, xD-centerX, -yD+centerY+5.0/zoomFactor));
				}
				// Back in pixel units around the component centre, so each label is placed at the
				// vertex's model offset times the zoom, shifted 5 pixels right and up.
				g2d.scale(1.0/zoomFactor, 1.0/zoomFactor);
				g2d.setStroke(new BasicStroke());
				g2d.setFont(g2d.getFont().deriveFont(Font.BOLD));
				g2d.drawString("A", (float)((xA-centerX)*zoomFactor+5.0), (float)((-yA+centerY)*zoomFactor-5.0));
				if (shouldDrawB)
					g2d.drawString("B", (float)((xB-centerX)*zoomFactor+5.0), (float)((-yB+centerY)*zoomFactor-5.0));
				if (shouldDrawC)
					g2d.drawString("C", (float)((xC-centerX)*zoomFactor+5.0), (float)((-yC+centerY)*zoomFactor-5.0));
				if (shouldDrawD)
					g2d.drawString("D", (float)((xD-centerX)*zoomFactor+5.0), (float)((-yD+centerY)*zoomFactor-5.0));
				{
					// Returns to the component's top-left origin and then moves to 20 pixels from
					// the left and bottom edges to draw a fixed-size X/Y axis indicator there.
					g2d.translate(-this.previewComponent.getWidth()/2.0, -this.previewComponent.getHeight()/2.0);
					g2d.translate(20.0, this.previewComponent.getHeight()-20.0);
					g2d.setStroke(new BasicStroke(2.0f));
					g2d.setColor(Color.BLACK);
					g2d.draw(new Line2D.Double(0.0, 0.0, 30.0, 0.0)); // axis arrows
					g2d.draw(new Line2D.Double(30.0, 0.0, 23.0, 7.0));
					g2d.draw(new Line2D.Double(30.0, 0.0, 23.0, -7.0));
					g2d.draw(new Line2D.Double(0.0, 0.0, 0.0, -30.0));
					g2d.draw(new Line2D.Double(0.0, -30.0, 7.0, -23.0));
					g2d.draw(new Line2D.Double(0.0, -30.0, -7.0, -23.0));
					g2d.drawString("X", 30.0f, 15.0f);
					g2d.drawString("Y", -15.0f, -30.0f);
				}
			}
			catch(Exception e)
			{
				/* ho well */
			}
		}
		/**
		 * Requires all four points to be pairwise distinct, the ep value > 0, 0 ≤ nu < 0.5 and h >
		 * 0; collinear or self-crossing outlines pass this check.
		 */
		protected boolean isValidForImport()
		{
			double xA=((Double)QuadranglePlatePanel.this.aXSpinner.getValue()).doubleValue();
			double yA=((Double)QuadranglePlatePanel.this.aYSpinner.getValue()).doubleValue();
			double xB=((Double)QuadranglePlatePanel.this.bXSpinner.getValue()).doubleValue();
			double yB=((Double)QuadranglePlatePanel.this.bYSpinner.getValue()).doubleValue();
			double xC=((Double)QuadranglePlatePanel.this.cXSpinner.getValue()).doubleValue();
			double yC=((Double)QuadranglePlatePanel.this.cYSpinner.getValue()).doubleValue();
			double xD=((Double)QuadranglePlatePanel.this.dXSpinner.getValue()).doubleValue();
			double yD=((Double)QuadranglePlatePanel.this.dYSpinner.getValue()).doubleValue();
			return (
					(	(xA != xB)||(yA!=yB)	)
					&&	(	(xA != xC)||(yA!=yC)	)
					&&	(	(xA != xD)||(yA!=yD)	)
					&&	(	(xB != xC)||(yB!=yC)	)
					&&	(	(xB != xD)||(yB!=yD)	)
					&&	(	(xC != xD)||(yC!=yD)	)
				)
				&&	( (((Double)this.epSpinner.getValue()).doubleValue() > 0.)
					&&(	(((Double)this.nuSpinner.getValue()).doubleValue() >= 0.)
					&&  (((Double)this.nuSpinner.getValue()).doubleValue() < 0.5)
					&&  (((Double)this.hSpinner.getValue()).doubleValue() > 0.)
					)
				);
		}
	}

	/**
	 * Index -1 means no producible set is being modified, so the title gets no group suffix.
	 */
	public TasplaqPlateWizard()
	{
		this(-1);
	}
	public TasplaqPlateWizard(final int producibleSetIndex)
	{
		// A non-negative index is shown one-based in the title, so index 0 appears as group 1.
		super(Resource.getLabel("assistant_plaque_tasplaq")
				+ (producibleSetIndex > -1 ? " - " + Resource.getLabel("modification_groupe") + (producibleSetIndex+1) : ""));
		setSize(600, 600);
		setLocationRelativeTo(MainFrame.getMainFrame());
		this.mainPanel = new JPanel(new BorderLayout(5, 5));
		setContentPane(this.mainPanel);
				// Must exist before the panels are built, since their constructors register
				// getOkListener() on every spinner and would otherwise register null.
				this.okListener=new OkListener();
			this.tabbedPane=new JTabbedPane();
			this.tabbedPane.putClientProperty("lafwidgets.tabbedpanePreviewPainter", new NullTabPreviewPainter());
			this.tabbedPane.addTab(Resource.getLabel("plaque_circulaire"), new CircularPlatePanel());
			this.tabbedPane.addTab(Resource.getLabel("plaque_quelconque"), new QuadranglePlatePanel());
			// The tab listener is added after both tabs, so switching tabs later re-validates
			// against the newly selected panel.
			this.tabbedPane.addChangeListener(this.okListener);
		this.mainPanel.add(this.tabbedPane, BorderLayout.CENTER);

		final JPanel buttonsPanel=new JPanel(new FlowLayout(FlowLayout.CENTER));
		this.mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

		this.okButton=new JButton(Resource.getLabel("generer"));
		this.okButton.setFont(this.okButton.getFont().deriveFont(Font.BOLD));
		// Must run after okButton is assigned, because update calls setOkButtonEnabled; it sets
		// the initial state, which is disabled for the circular tab's zero defaults.
		this.okListener.update();
		// Generate only closes the dialog; cancelled stays false, so getWizardResult then builds
		// the plates from the selected tab.
		this.okButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(final ActionEvent e)
				{
					TasplaqPlateWizard.this.dispose();
				}
			});
		buttonsPanel.add(this.okButton);
		this.cancelButton=new JButton(Resource.getLabel("btn_annuler"));
		this.cancelButton.setFont(this.cancelButton.getFont().deriveFont(Font.BOLD));
		// Cancel marks the dialog cancelled before disposing, so getWizardResult and getDataBank
		// return empty values.
		this.cancelButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(final ActionEvent e)
			{
				cancelled = true;
				TasplaqPlateWizard.this.dispose();
			}
		});
		buttonsPanel.add(this.cancelButton);

		buttonsPanel.add(Box.createHorizontalStrut(40));
		buttonsPanel.add(new JLabel("-"));
		buttonsPanel.add(Box.createHorizontalStrut(40));

		this.exportButton=new JButton(Resource.getLabel("exporter_wizard"));
		this.exportButton.setToolTipText(Resource.getLabel("tip_exporter_assistant"));
		this.exportButton.setFont(this.exportButton.getFont().deriveFont(9f));
		// Copies the current tab's data bank out and briefly appends " ok !" to the button label
		// for one second from a separate thread.
		this.exportButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					getDataBank().copyToClipboard();
					new Thread()
						{
							public void run()
							{
								TasplaqPlateWizard.this.exportButton.setText(Resource.getLabel("exporter_wizard")+" ok !");
								try { sleep(1000); } catch(InterruptedException ex) {}
								TasplaqPlateWizard.this.exportButton.setText(Resource.getLabel("exporter_wizard"));
							}
						}.start();
				}
			});
		buttonsPanel.add(this.exportButton);
		this.importButton=new JButton(Resource.getLabel("importer_wizard"));
		this.importButton.setToolTipText(Resource.getLabel("tip_importer_assistant"));
		this.importButton.setFont(this.importButton.getFont().deriveFont(9f));
		// Builds a data bank with the flag set to true and restores it into the dialog; read
		// failures (IOException) and an invalid bank both show the same message.
		this.importButton.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					try
					{
						final WizardDataBank dataBank = new WizardDataBank(true);
						restoreFromDataBank(dataBank);
						new Thread()
							{
								public void run()
								{
									TasplaqPlateWizard.this.importButton.setText(Resource.getLabel("importer_wizard")+" ok !");
									try { sleep(1000); } catch(InterruptedException ex) {}
									TasplaqPlateWizard.this.importButton.setText(Resource.getLabel("importer_wizard"));
								}
							}.start();
					}
					catch (IOException ex)
					{
						JOptionPane.showMessageDialog(TasplaqPlateWizard.this, Resource.getLabel("impossible_importer_assistant"));
					}
					catch (WizardDataBank.InvalidDataBankException ex)
					{
						JOptionPane.showMessageDialog(TasplaqPlateWizard.this, Resource.getLabel("impossible_importer_assistant"));
					}
				}
			});
		buttonsPanel.add(this.importButton);

		// Closing through the window frame is handled by the listener below, which treats it
		// exactly like cancel.
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter()
			{
				public void windowClosing(final WindowEvent e)
				{
					cancelled=true;
					TasplaqPlateWizard.this.dispose();
				}
			});
		setResizable(false);
	}
	/**
	 * Cancelled or with no tab selected, it returns no plates with DO_NOTHING and an empty bank;
	 * otherwise it generates the selected panel's plates with SAVE and its data bank. Plates are
	 * produced even if the panel's values are invalid.
	 */
	public WizardResult getWizardResult()
	{
		if (cancelled) return new WizardResult(new ZoneValue[0], WizardResult.PlatesImportType.DO_NOTHING, new WizardDataBank());
		else if (this.tabbedPane.getSelectedIndex() == -1) return new WizardResult(new ZoneValue[0], WizardResult.PlatesImportType.DO_NOTHING, new WizardDataBank());
		else return new WizardResult(((PlatePanel)this.tabbedPane.getSelectedComponent()).generatePlates(), WizardResult.PlatesImportType.SAVE, getDataBank());
	}
	/**
	 * Returns an empty bank under the same conditions as getWizardResult; otherwise wizardType is
	 * "plate", currentTab is the panel's save name, and the panel adds its own spinner keys.
	 */
	public WizardDataBank getDataBank()
	{
		if (cancelled) return new WizardDataBank();
		else if (this.tabbedPane.getSelectedIndex() == -1) return new WizardDataBank();
		else
		{
			final WizardDataBank dataBank=new WizardDataBank();
			dataBank.addValue("wizardType", "plate");
			dataBank.addValue("currentTab", ((PlatePanel)this.tabbedPane.getSelectedComponent()).getSaveName());
			((PlatePanel)this.tabbedPane.getSelectedComponent()).saveIntoDataBank(dataBank);
			return dataBank;
		}
	}
	/**
	 * Validates wizardType, selects the tab whose save name matches currentTab, then lets that
	 * panel set its spinners. Only InvalidDataBankException is passed on; any other exception is
	 * dropped, leaving whatever had already been selected or set.
	 */
	public void restoreFromDataBank(final WizardDataBank dataBank) throws WizardDataBank.InvalidDataBankException
	{
		try
		{
			if (!dataBank.getStringValue("wizardType").equals("plate"))
				throw new WizardDataBank.InvalidDataBankException("Invalid data bank supplied ("+dataBank.getStringValue("wizardType")+")");
			boolean found=false;
			// Selecting the tab fires the OK listener before the panel's values are restored, and
			// each restored spinner fires it again.
			for(int i=0; i < this.tabbedPane.getTabCount(); i++)
				if (((PlatePanel)this.tabbedPane.getComponentAt(i)).getSaveName().equals(dataBank.getStringValue("currentTab")))
				{
					this.tabbedPane.setSelectedIndex(i);
					found=true;
					break;
				}
			if (!found)
				throw new WizardDataBank.InvalidDataBankException("Unknown tab ("+dataBank.getStringValue("currentTab")+")");
			((PlatePanel)this.tabbedPane.getSelectedComponent()).restoreFromDataBank(dataBank);
		}
		catch(Exception e)
		{
			if (e instanceof WizardDataBank.InvalidDataBankException) throw (WizardDataBank.InvalidDataBankException)e;
		}
	}

	/**
	 * Called from the panel constructors, which run during this class's constructor once
	 * okListener has been assigned.
	 */
	private OkListener getOkListener()
	{
		return okListener;
	}
	private void setOkButtonEnabled(final boolean enabled)
	{
		okButton.setEnabled(enabled);
	}


	/**
	 * Immutable holder for what the dialog returns; the plates array is kept as passed in, and
	 * DO_NOTHING always comes with an empty plate array from getWizardResult.
	 */
	public static class WizardResult
	{
		public enum PlatesImportType
		{
			DO_NOTHING, SAVE
		}
		private final ZoneValue [] plates;
		private final PlatesImportType platesImportType;
		private final WizardDataBank dataBank;
		protected WizardResult(final ZoneValue [] plates, final PlatesImportType platesImportType, final WizardDataBank dataBank)
		{
			this.plates = plates;
			this.platesImportType = platesImportType;
			this.dataBank = dataBank;
		}
		public ZoneValue[] getPlates()
		{
			return plates;
		}
		public PlatesImportType getPlatesImportType()
		{
			return platesImportType;
		}
		public WizardDataBank getDataBank()
		{
			return dataBank;
		}
	}


	/**
	 * Every event type it listens for leads to the same re-check, so it can be attached to
	 * spinners, buttons or item selectors alike.
	 */
	private class OkListener implements ChangeListener, ActionListener, ItemListener
	{
		public void stateChanged(final ChangeEvent e)
		{
			update();
		}
		public void actionPerformed(final ActionEvent e)
		{
			update();
		}
		public void itemStateChanged(final ItemEvent e)
		{
			update();
		}
		/**
		 * With no tab selected the button is disabled; otherwise it follows the selected panel's
		 * isValidForImport.
		 */
		private void update()
		{
			if (tabbedPane.getSelectedIndex() > -1)
			{
				setOkButtonEnabled(((PlatePanel)tabbedPane.getSelectedComponent()).isValidForImport());
			}
			else
				setOkButtonEnabled(false);
		}
	}
}
