/*
 * Provides the base dialog of a mesh wizard in which the user picks a rectangular block of 1-based
 * mesh bounds (i1, i2, j1, j2) and copies it into a row of a table reached through MeshMapper. The
 * four range combo boxes, zoneValue, the i/j labels and the preview share that zone. A combo
 * change goes through itemStateChanged into zoneValue and then updateLabels, while
 * updateComboBoxes pushes zoneValue back into the combos without firing listeners. The preview
 * paints the Carousel's objects, the mesh and a mask scaled to fit the component, under lockObject
 * so the paint reads a scale the resize handler has finished writing. Subclasses supply the combo
 * contents, extra painting and whether the selection rectangle held in point1 and point2 is drawn.
 */
package com.rentatix.gui.wizard;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.datapanel.XTable;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Mesh;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.Resource;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridLayout;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.AffineTransform;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * Acts as its own listener for the send and close buttons, the four range combos and mouse events
 * on the preview; mousePressed, mouseReleased and mouseDragged are not defined here, so each
 * concrete subclass must supply them.
 */
public abstract class AbstractMeshWizard extends Wizard implements ActionListener, ItemListener, MouseListener, MouseMotionListener {
	
	/**
	 * Décor dans lequel une entité propre à l'assistant de maillage a besoin de s'afficher
	 */
	public static interface MeshMapper {
		public XTable getTable();
		/**
		 * Row arguments are row indices of getTable(), as returned by getSelectedRow; the values
		 * are the 1-based bounds the wizard reads when a row is preselected and writes when
		 * sending.
		 */
		public int getI1ValueFor(int row);
		public int getI2ValueFor(int row);
		public int getJ1ValueFor(int row);
		public int getJ2ValueFor(int row);
		public void setI1ValueFor(int row, int i1);
		public void setI2ValueFor(int row, int i2);
		public void setJ1ValueFor(int row, int j1);
		public void setJ2ValueFor(int row, int j2);
	}
	/**
	 * Only ELEMENT_MODE is told apart in this class: it colours the i/j labels green, while every
	 * other mode colours them red.
	 */
	public static enum WizardMode {
		ELEMENT_MODE,
		NODE_MODE,
		HORIZONTAL_LINEIC_MODE,
		VERTICAL_LINEIC_MODE
	}
	
	/**
	 * Each combo picks one bound: the selected index plus one is the value stored in zoneValue,
	 * and itemStateChanged keeps the min index no greater than the max index on each axis.
	 */
	protected final GUIFactory.PJComboBox<String> _jcbXmin;
	protected final GUIFactory.PJComboBox<String> _jcbXmax;
	protected final GUIFactory.PJComboBox<String> _jcbYmin;
	protected final GUIFactory.PJComboBox<String> _jcbYmax;
	
	/**
	 * Show the current zone values as refreshed by updateLabels, with "-" until the first update.
	 */
	protected final JLabel _jli1;
	protected final JLabel _jli2;
	protected final JLabel _jlj1;
	protected final JLabel _jlj2;
	
	protected final JLabel _jlXminLabel;
	protected final JLabel _jlXmaxLabel;
	
	protected final JLabel _jlYminLabel;
	protected final JLabel _jlYmaxLabel;
	
	protected final JLabel _jli1Label;
	protected final JLabel _jli2Label;
	protected final JLabel _jlj1Label;
	protected final JLabel _jlj2Label;	
	
	/**
	 * Preview surface; its size drives scale and both conversions between pixel and mesh
	 * coordinates.
	 */
	protected final JComponent dessinComponent;
	
	/**
	 * Lists one entry per table row plus a final new-row entry, whose position equals the table
	 * row count.
	 */
	protected final GUIFactory.PJComboBox<Row> sendToComboBox;
	protected final JButton sendToButton;
	protected final JButton sendToNewButton;
	protected final JButton _jbFermer;
	
	protected final Mesh mesh;
	protected final MeshMapper meshMapper;
	/**
	 * Corners of the selection in mesh coordinates, the units
	 * convertPhysicalPointToMaillageCoordinates returns; the rectangle labels are painted only
	 * when both are non-null, and the cursor readout only when one of them is null.
	 */
	protected Point2D point1;
	protected Point2D point2;
	
	/**
	 * Holds the zone as getZone()[0..3] = i1, i2, j1, j2, each 1-based.
	 */
	protected final ZoneValue zoneValue;
	protected final GraphicalRules _graphRules;
	protected final WizardMode wizardMode;
	
	/**
	 * Pixels per drawing unit on top of the fixed factor 15; the constructor and the resize
	 * handler write it under lockObject, which paintComponent also holds while drawing.
	 */
	protected double scale;
	protected final Object lockObject = new Object();
	
	protected final Carousel carousel;
	
	protected final GUIFactory.PJComboBox<TransparencyLevel> transparencyComboBox;
	/**
	 * Alpha values are the percentage of 255 rounded to the nearest integer, e.g. 30% gives 76.5,
	 * stored as 77; the constructor selects index 3, which is that 30% entry.
	 */
	protected static final TransparencyLevel[] STANDARD_TRANSPARENCY_LEVELS = {
		new TransparencyLevel(Resource.getLabel("invisible"), 0),
		new TransparencyLevel(Resource.getLabel("visible_a")+" 10%", 26),
		new TransparencyLevel(Resource.getLabel("visible_a")+" 20%", 51),
		new TransparencyLevel(Resource.getLabel("visible_a")+" 30%", 77),
		new TransparencyLevel(Resource.getLabel("visible_a")+" 40%", 102),
		new TransparencyLevel(Resource.getLabel("visible_a")+" 50%", 128),
		new TransparencyLevel(Resource.getLabel("visible_a")+" 60%", 153),
		new TransparencyLevel(Resource.getLabel("visible_a")+" 70%", 179),
		new TransparencyLevel(Resource.getLabel("visible_a")+" 80%", 204),
		new TransparencyLevel(Resource.getLabel("visible_a")+" 90%", 230),
		new TransparencyLevel(Resource.getLabel("entierement_visible"), 255),
	};

	/**
	 * Builds the whole dialog, then sets the initial zone from the table's selected row if there
	 * is one; the four range combos get their item listener only after that, so the setup never
	 * runs itemStateChanged.
	 */
	public AbstractMeshWizard(Mesh mesh, final MeshMapper meshMapper, final WizardMode wizardMode, final Carousel carousel) {
		super(Resource.getLabel("assistant_maillage"));

		this.carousel = carousel;
		this.wizardMode = wizardMode;
		this.meshMapper = meshMapper;
		this.mesh = mesh;

		// Starts at zero; the zone is given real bounds further down before the dialog is shown.
		this.zoneValue = new ZoneValue("", 0, 0, 0, 0);

		this._graphRules = new GraphicalRules();
		this._graphRules.put2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE,
				GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS);
		this._graphRules.put2(GraphicalRules.ViewTypeKey.VIEW_TYPE,
				GraphicalPanel.ViewType.LOCAL_TOP_VIEW);
		this._graphRules.put2(GraphicalRules.DataPanelKey.CURRENT_DATA_PANEL,
				MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel());
		this._graphRules.put2(GraphicalRules.BooleanKey.NO_SELECTION, true);
		// Only the TASPLAQ_WITHOUT_SYMMETRY plate mode gets a local transform built from the
		// plate's orientation and position; every other mode uses the default specification.
		if (Tasplaq.MODULE.getPlate().getPlaqueMode() == Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY)
			this._graphRules.put2(GraphicalRules.LocalTransformSpecificationKey.LOCAL_TRANSFORM_SPECIFICATION,
					new GraphicalPanel.LocalTransformSpecification(
							Tasplaq.MODULE.getPlate().getOrientation(),
							Tasplaq.MODULE.getPlate().getCoordinates().getX(),
							Tasplaq.MODULE.getPlate().getCoordinates().getY()));
		else
			this._graphRules.put2(GraphicalRules.LocalTransformSpecificationKey.LOCAL_TRANSFORM_SPECIFICATION,
					GraphicalPanel.LocalTransformSpecification.DEFAULT_LOCAL_TRANSFORM_SPECIFICATION);

		// Label colour follows the mode and matches the HTML colour of i1, i2, j1 and j2 in the
		// parameter labels built below.
		this._jli1 = GUIFactory.createLabel2("-", null);
		if (wizardMode == WizardMode.ELEMENT_MODE)
			this._jli1.setForeground(Color.GREEN);
		else
			this._jli1.setForeground(Color.RED);
		this._jli1.setFont(this._jli1.getFont().deriveFont(Font.BOLD));
		this._jli2 = GUIFactory.createLabel2("-", null);
		if (wizardMode == WizardMode.ELEMENT_MODE)
			this._jli2.setForeground(Color.GREEN);
		else
			this._jli2.setForeground(Color.RED);
		this._jli2.setFont(this._jli2.getFont().deriveFont(Font.BOLD));
		this._jlj1 = GUIFactory.createLabel2("-", null);
		if (wizardMode == WizardMode.ELEMENT_MODE)
			this._jlj1.setForeground(Color.GREEN);
		else
			this._jlj1.setForeground(Color.RED);
		this._jlj1.setFont(this._jlj1.getFont().deriveFont(Font.BOLD));
		this._jlj2 = GUIFactory.createLabel2("-", null);
		if (wizardMode == WizardMode.ELEMENT_MODE)
			this._jlj2.setForeground(Color.GREEN);
		else
			this._jlj2.setForeground(Color.RED);
		this._jlj2.setFont(this._jlj2.getFont().deriveFont(Font.BOLD));

		// Arrays 0 to 3 feed the x min, x max, y min and y max combos in that order.
		final String[][] content = getComboBoxesContent();

		this._jcbXmin = GUIFactory.createComboBox(content[0]);
		this._jcbXmax = GUIFactory.createComboBox(content[1]);
		this._jcbYmin = GUIFactory.createComboBox(content[2]);
		this._jcbYmax = GUIFactory.createComboBox(content[3]);
		
		// Paints in layers: standard objects at full opacity, a background-coloured mask over the
		// mesh area, the mesh and its graduations, the coordinate system, temporary objects at the
		// chosen transparency, subclass drawing, and finally either the selection labels or the
		// cursor readout.
		this.dessinComponent = new JComponent() {
			
			@Override
			public void paintComponent(Graphics g) {
				// Any exception is logged instead of leaving the paint call, so a failure leaves
				// the preview partly drawn rather than breaking the dialog.
				try {
					super.paintComponent(g);
	
					final Graphics2D g2d = (Graphics2D) g;
					
					/*** ZOOM ***/
	
					final double fact = 15.0;
					g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
							RenderingHints.VALUE_ANTIALIAS_ON);
					g2d.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL,
							RenderingHints.VALUE_STROKE_PURE);
					// Drawn before any transform, so the hint stays at the top-left corner in
					// plain pixels.
					g2d.drawString(Resource.getLabel("cliquez_pour_selectionner_une_zone"), 10, 10);
					
					synchronized (AbstractMeshWizard.this.lockObject) {
						// Centres the mesh: with width 600, height 400, a 10 x 4 mesh and scale
						// 3.48, the origin lands at x = 300 - 75 * 3.48 = 39 and y = 200 + 30 *
						// 3.48 = 304.4, and the mesh spans 522 px across. The half height is added
						// because screen y grows downward.
						g2d.translate(
								AbstractMeshWizard.this.dessinComponent.getWidth() / 2.0 - AbstractMeshWizard.this.mesh.getXLength() * fact / 2.0 * AbstractMeshWizard.this.scale,
								AbstractMeshWizard.this.dessinComponent.getHeight() / 2.0 + AbstractMeshWizard.this.mesh.getYWidth() * fact / 2.0 * AbstractMeshWizard.this.scale);
						// Mesh orientation is in degrees, while Graphics2D.rotate takes radians.
						final double angle = AbstractMeshWizard.this.mesh.getOrientation() * Math.PI / 180.0;
						g2d.scale(AbstractMeshWizard.this.scale, AbstractMeshWizard.this.scale);
						g2d.rotate(angle);
						// Moves the mesh's own position to the origin so it appears centred
						// whatever its coordinates; y has the opposite sign to x because screen y
						// runs downward.
						g2d.translate(
								-AbstractMeshWizard.this.mesh.getCoordinates().getX() * fact,
								AbstractMeshWizard.this.mesh.getCoordinates().getY() * fact);
						// Full opacity for the standard objects painted next; the level changes
						// before the temporary objects.
						AbstractMeshWizard.this._graphRules.put2(GraphicalRules.DoubleKey.ZOOM_FACTOR, AbstractMeshWizard.this.scale);
						AbstractMeshWizard.this._graphRules.put2(GraphicalRules.DoubleKey.TRANSPARENCY_LEVEL, 1.0);
						
						for (final RentatixObject obj : AbstractMeshWizard.this.carousel.getStandardRentatixObjects()) {
							// The mesh and its graduations are skipped here and painted after the
							// mask, so the mask never covers them.
							if (obj == AbstractMeshWizard.this.mesh || obj == AbstractMeshWizard.this.mesh.getGraduations())
								continue;
							obj.paint(g2d, null, AbstractMeshWizard.this._graphRules);
						}
						
						// Mask alpha is the inverse of the chosen level: invisible (0) gives an
						// opaque mask hiding what was painted over the mesh area, the default 77
						// gives 178, and fully visible (255) gives a clear mask.
						g2d.setColor(new Color(this.getBackground().getRed(), this.getBackground().getGreen(), this.getBackground().getBlue(), 255 - ((TransparencyLevel) AbstractMeshWizard.this.transparencyComboBox.getSelectedItem2()).getAlphaValue()));
						// Covers the mesh with a 2% margin on every side: x from -0.02 to 1.02 of
						// the length and y from -1.02 to 0.02 of the width, negative y being
						// upward on screen.
						final Rectangle2D mask = new Rectangle2D.Double(
								-0.02 * (AbstractMeshWizard.this.mesh.getXLength() * fact),
								-1.02 * (AbstractMeshWizard.this.mesh.getYWidth() * fact),
								1.04 * (AbstractMeshWizard.this.mesh.getXLength() * fact),
								1.04 * (AbstractMeshWizard.this.mesh.getYWidth() * fact));
						// This transform cancels the mesh rotation and translation applied to g2d,
						// so the mask is placed by the centring translate and scale alone and
						// stays axis-aligned over the mesh area.
						AffineTransform transform = AffineTransform.getTranslateInstance(
								AbstractMeshWizard.this.mesh.getCoordinates().getX() * fact,
								- AbstractMeshWizard.this.mesh.getCoordinates().getY() * fact);
						transform.concatenate(AffineTransform.getRotateInstance(- angle));
						g2d.fill(transform.createTransformedShape(mask));
						
						AbstractMeshWizard.this.mesh.paint(g2d, null, AbstractMeshWizard.this._graphRules);
						AbstractMeshWizard.this.mesh.getGraduations().paint(g2d, null, AbstractMeshWizard.this._graphRules);
						
						MainFrame.getMainFrame().getGraphicalPanel().getCoordinateSystem().paint(g2d, null, AbstractMeshWizard.this._graphRules);
						// Chosen level as a 0 to 1 fraction, e.g. 77 / 255 ≈ 0.30, applied to the
						// temporary objects.
						AbstractMeshWizard.this._graphRules.put2(GraphicalRules.DoubleKey.TRANSPARENCY_LEVEL, ((TransparencyLevel) AbstractMeshWizard.this.transparencyComboBox.getSelectedItem2()).getAlphaValue() / 255.0);
						for (final RentatixObject obj : AbstractMeshWizard.this.carousel.getTemporaryRentatixObjects())
							obj.paint(g2d, null, AbstractMeshWizard.this._graphRules);
						
						// Subclass drawing runs in the same scaled and rotated mesh frame as the
						// objects above.
						AbstractMeshWizard.this.paintOtherComponents(g2d);
						
						// Undoes translate, rotate and scale in reverse order, leaving only the
						// centring translate; the selection and readout below work in unscaled
						// pixels from that origin.
						g2d.translate(
								AbstractMeshWizard.this.mesh.getCoordinates().getX() * fact,
								- AbstractMeshWizard.this.mesh.getCoordinates().getY() * fact);
						g2d.rotate(- angle);
						g2d.scale(1.0 / AbstractMeshWizard.this.scale, 1.0 / AbstractMeshWizard.this.scale);
	
						if (AbstractMeshWizard.this.point1 != null
								&& AbstractMeshWizard.this.point2 != null) {
							final Rectangle2D rectangle = new Rectangle2D.Double();
							// Normalises the two corners so min and max come out right whichever
							// way the user dragged.
							rectangle.setFrameFromDiagonal(AbstractMeshWizard.this.point1, AbstractMeshWizard.this.point2);
							
							if (AbstractMeshWizard.this.shouldDrawSelectionRectangle()) {
								g2d.setColor(Color.GRAY);
								final BasicStroke stroke = new BasicStroke(2,
									BasicStroke.CAP_ROUND, BasicStroke.JOIN_MITER,
									50, new float[] { 3, 3 }, 0);
								g2d.setStroke(stroke);
								g2d.draw(new Rectangle2D.Double(
										rectangle.getX() * fact * AbstractMeshWizard.this.scale,
										- (rectangle.getY() + rectangle.getHeight()) * fact * AbstractMeshWizard.this.scale,
										rectangle.getWidth() * fact * AbstractMeshWizard.this.scale,
										rectangle.getHeight() * fact * AbstractMeshWizard.this.scale));
							}
							g2d.setStroke(new BasicStroke());
							
							// Labels near an edge are pushed inward: a bottom-left corner within
							// 50 px of the left or bottom edge moves its labels 40 px right and 40
							// px up, and a top-right corner within 50 px of the right or top edge
							// moves its labels 40 px left and 40 px down.
							float xBottomLeftOffset = 0, yBottomLeftOffset = 0, xTopRightOffset = 0, yTopRightOffset = 0;
							Point2D convertedBottomLeftPoint = AbstractMeshWizard.this.convertMaillageCoordinatesToPhysicalPoint(new Point2D.Double(rectangle.getMinX(), rectangle.getMinY()));
							if (convertedBottomLeftPoint.getX() < 50 || convertedBottomLeftPoint.getY() > AbstractMeshWizard.this.dessinComponent.getHeight() - 50) {
								xBottomLeftOffset += 40;
								yBottomLeftOffset -= 40;
							}
							Point2D convertedTopRightPoint = AbstractMeshWizard.this.convertMaillageCoordinatesToPhysicalPoint(new Point2D.Double(rectangle.getMaxX(), rectangle.getMaxY()));
							if (convertedTopRightPoint.getX() > AbstractMeshWizard.this.dessinComponent.getWidth() - 50 || convertedTopRightPoint.getY() < 50) {
								xTopRightOffset -= 40;
								yTopRightOffset += 40;
							}
							
							// Element indices of the rectangle's corners, shown next to each
							// coordinate.
							int i1 = AbstractMeshWizard.this.mesh.getXElementIndex(rectangle.getX(), true);
							int j1 = AbstractMeshWizard.this.mesh.getYElementIndex(rectangle.getY(), true);
							int i2 = AbstractMeshWizard.this.mesh.getXElementIndex(rectangle.getMaxX(), true);
							int j2 = AbstractMeshWizard.this.mesh.getYElementIndex(rectangle.getMaxY(), true);
							
							g2d.setColor(Color.BLUE.brighter());
							String s;
							// A formatting failure shows "#" in place of the number instead of
							// stopping the paint.
							try {
								s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(rectangle.getY()) + " (j:" + j1 + ")";
							} catch (final ParseException e) {
								s = "#";
							}
							// Text y is negated because mesh y grows upward and screen y downward;
							// the fixed pixel shifts put each y label above the corner and each x
							// label below or beside it.
							g2d.drawString("y:" + s,
									(float) (rectangle.getX() * fact * AbstractMeshWizard.this.scale) - 35 + xBottomLeftOffset,
									- (float) (rectangle.getY() * fact * AbstractMeshWizard.this.scale) - 13 + yBottomLeftOffset);
							try {
								s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(rectangle.getMaxY()) + " (j:" + j2 + ")";
							} catch (final ParseException e) {
								s = "#";
							}
							g2d.drawString("y:" + s,
									(float) (rectangle.getMaxX() * fact * AbstractMeshWizard.this.scale) - 5 + xTopRightOffset,
									- (float) (rectangle.getMaxY() * fact * AbstractMeshWizard.this.scale) - 24 + yTopRightOffset);
							
							g2d.setColor(Color.BLUE.darker());
							try {
								s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(rectangle.getX()) + " (i:" + i1 + ")";
							} catch (final ParseException e) {
								s = "#";
							}
							g2d.drawString("x:" + s,
									(float) (rectangle.getX() * fact * AbstractMeshWizard.this.scale) - 7 + xBottomLeftOffset,
									- (float) (rectangle.getY() * fact * AbstractMeshWizard.this.scale) + 20 + yBottomLeftOffset);
							try {
								s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(rectangle.getMaxX()) + " (i:" + i2 + ")";
							} catch (final ParseException e) {
								s = "#";
							}
							g2d.drawString("x:" + s,
									(float) (rectangle.getMaxX() * fact * AbstractMeshWizard.this.scale) + 16 + xTopRightOffset,
									- (float) (rectangle.getMaxY() * fact * AbstractMeshWizard.this.scale) + 5 + yTopRightOffset);
							g2d.setColor(Color.BLACK);
						}
						else {
							// The readout appears only while the mouse is over the component,
							// since getMousePosition returns null otherwise.
							final Point2D mousePosition = this.getMousePosition();
							if (mousePosition != null) {
								// Removes the centring translate so drawing coordinates equal
								// component pixels, the frame both getMousePosition and the
								// conversion method use; it is put back after the text.
								g2d.translate(
										-AbstractMeshWizard.this.dessinComponent.getWidth() / 2.0 + AbstractMeshWizard.this.mesh.getXLength() * fact / 2.0 * AbstractMeshWizard.this.scale,
										-AbstractMeshWizard.this.dessinComponent.getHeight() / 2.0 - AbstractMeshWizard.this.mesh.getYWidth() * fact / 2.0 * AbstractMeshWizard.this.scale);
								final Point2D convertedPoint = AbstractMeshWizard.this.convertPhysicalPointToMaillageCoordinates(mousePosition);
								final int i = AbstractMeshWizard.this.mesh.getXElementIndex(convertedPoint.getX());
								final int j = AbstractMeshWizard.this.mesh.getYElementIndex(convertedPoint.getY());
								
								g2d.setColor(Color.BLUE.brighter());
								String s;
								try {
									// The i or j suffix is added only when both lookups return
									// more than -1; otherwise only the coordinates are shown.
									s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(convertedPoint.getX()) + (i > -1 && j > -1 ? " (i:" + i + ")" : "");
								} catch (final ParseException e) {
									s = "#";
								}
								g2d.drawString("x:" + s,
										(float)mousePosition.getX() - 7,
										(float)mousePosition.getY() + 20);
								try {
									s = GUIFactory.DECIMAL_FORMATTER_00.valueToString(convertedPoint.getY()) + (i > -1 && j > -1 ? " (j:" + j + ")" : "");
								} catch (final ParseException e) {
									s = "#";
								}
								g2d.drawString("y:" + s,
										(float)mousePosition.getX() - 35,
										(float)mousePosition.getY() - 13);
								g2d.setColor(Color.BLACK);
								
								g2d.translate(
										AbstractMeshWizard.this.dessinComponent.getWidth() / 2.0 - AbstractMeshWizard.this.mesh.getXLength() * fact / 2.0 * AbstractMeshWizard.this.scale,
										AbstractMeshWizard.this.dessinComponent.getHeight() / 2.0 + AbstractMeshWizard.this.mesh.getYWidth() * fact / 2.0 * AbstractMeshWizard.this.scale);
							}
						}
					}
				} catch (Exception e) {
					Common.getLogger().error(e, AbstractMeshWizard.this, new Runnable[0]);
				}
			}
		};
		this.dessinComponent.setMinimumSize(new Dimension(200, 200));
		this.dessinComponent.addMouseListener(this);
		this.dessinComponent.addMouseMotionListener(this);

		final JPanel jpBordure = new JPanel(new GridLayout(1, 1));
		jpBordure.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("apercu")));
		jpBordure.add(this.dessinComponent);

		this.sendToComboBox = GUIFactory.createComboBox(this.createRows());
		// Send controls start disabled, but updateLabels enables all three on its first call,
		// which the constructor makes in both branches below.
		this.sendToComboBox.setEnabled(false);
		this.sendToButton = new JButton(Resource.getLabel("btn_envoyer_2"));
		this.sendToButton.setEnabled(false);
		this.sendToNewButton = new JButton(Resource.getLabel("btn_envoyer_nouveau"));
		this.sendToNewButton.setEnabled(false);
		this._jbFermer = GUIFactory.createButton("btn_fermer");

		this.sendToButton.addActionListener(this);
		this.sendToNewButton.addActionListener(this);
		this._jbFermer.addActionListener(this);
		
		this.transparencyComboBox = GUIFactory.createComboBox(STANDARD_TRANSPARENCY_LEVELS);
		this.transparencyComboBox.setSelectedIndex(3);
		this.transparencyComboBox.addItemListener(new ItemListener() {
			
			@Override
			public void itemStateChanged(ItemEvent e) {
				// A selection change also fires a DESELECTED event for the old item; only the
				// SELECTED one triggers a repaint.
				if (e.getStateChange() != ItemEvent.SELECTED) return;
				AbstractMeshWizard.this.dessinComponent.repaint();
			}
		});

		final JPanel jpGauche = new JPanel();
		jpGauche.setLayout(new BoxLayout(jpGauche, BoxLayout.Y_AXIS));

		JPanel jp;

		final JPanel jpParametres = new JPanel();
		jpParametres.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("parametres")));
		jpParametres.setLayout(new BoxLayout(jpParametres, BoxLayout.Y_AXIS));

		jp = new JPanel();
		if (wizardMode == WizardMode.ELEMENT_MODE)
			this._jlXminLabel = new JLabel("<html>x min [x (m) => <font color=#00B200><b>i1</b></font>]</html>");
		else
			this._jlXminLabel = new JLabel("<html>x min [x (m) => <font color=#B20000><b>i1</b></font>]</html>");
		this._jlXminLabel.setForeground(Color.BLUE.darker());
		jp.add(this._jlXminLabel);
		jp.add(this._jcbXmin);
		jpParametres.add(jp);

		jpParametres.add(Box.createVerticalStrut(5));

		jp = new JPanel();
		if (wizardMode == WizardMode.ELEMENT_MODE)
			this._jlXmaxLabel = new JLabel("<html>x max [x (m) => <font color=#00B200><b>i2</b></font>]</html>");
		else
			this._jlXmaxLabel = new JLabel("<html>x max [x (m) => <font color=#B20000><b>i2</b></font>]</html>");
		this._jlXmaxLabel.setForeground(Color.BLUE.darker());
		jp.add(this._jlXmaxLabel);
		jp.add(this._jcbXmax);
		jpParametres.add(jp);

		jpParametres.add(Box.createVerticalStrut(5));

		jp = new JPanel();
		if (wizardMode == WizardMode.ELEMENT_MODE)
			this._jlYminLabel = new JLabel("<html>y min [y (m) => <font color=#00B200><b>j1</b></font>]</html>");
		else
			this._jlYminLabel = new JLabel("<html>y min [y (m) => <font color=#B20000><b>j1</b></font>]</html>");
		this._jlYminLabel.setForeground(Color.BLUE.brighter());
		jp.add(this._jlYminLabel);
		jp.add(this._jcbYmin);
		jpParametres.add(jp);

		jpParametres.add(Box.createVerticalStrut(5));

		jp = new JPanel();
		if (wizardMode == WizardMode.ELEMENT_MODE)
			this._jlYmaxLabel = new JLabel("<html>y max [y (m) => <font color=#00B200><b>j2</b></font>]</html>");
		else
			this._jlYmaxLabel = new JLabel("<html>y max [y (m) => <font color=#B20000><b>j2</b></font>]</html>");
		this._jlYmaxLabel.setForeground(Color.BLUE.brighter());
		jp.add(this._jlYmaxLabel);
		jp.add(this._jcbYmax);
		jpParametres.add(jp);
		
		jpParametres.add(Box.createVerticalGlue());

		jpParametres.setPreferredSize(new Dimension(120, 250));
		jpParametres.setMinimumSize(new Dimension(120, 250));
		jpParametres.setMaximumSize(new Dimension(120, 250));
		jpGauche.add(jpParametres);

		final JPanel jpij = new JPanel();
		jpij.setBorder(BorderFactory.createTitledBorder(Resource.getLabel("i_j")));
		jpij.setLayout(new GridLayout(4, 2));

		this._jli1Label = new JLabel("i1 :", JLabel.CENTER);
		jpij.add(this._jli1Label);
		jpij.add(this._jli1);
		this._jli2Label = new JLabel("i2 :", JLabel.CENTER);
		jpij.add(this._jli2Label);
		jpij.add(this._jli2);
		this._jlj1Label = new JLabel("j1 :", JLabel.CENTER);
		jpij.add(this._jlj1Label);
		jpij.add(this._jlj1);
		this._jlj2Label = new JLabel("j2 :", JLabel.CENTER);
		jpij.add(this._jlj2Label);
		jpij.add(this._jlj2);

		jpij.setPreferredSize(new Dimension(120, 150));
		jpij.setMinimumSize(new Dimension(120, 150));
		jpij.setMaximumSize(new Dimension(120, 150));
		jpGauche.add(jpij);
		
		jpGauche.add(Box.createVerticalStrut(10));

		final JPanel jpGlobal = new JPanel(new BorderLayout());
		jpGlobal.add(jpBordure, BorderLayout.CENTER);
		jpGlobal.add(jpGauche, BorderLayout.WEST);

		final JPanel jpEnvoyerVers = new JPanel();
		jpEnvoyerVers
				.setLayout(new BoxLayout(jpEnvoyerVers, BoxLayout.X_AXIS));
		jpEnvoyerVers.add(Box.createHorizontalGlue());
		jpEnvoyerVers.add(new JLabel(Resource
				.getLabel("transferer_valeurs_vers")));
		jpEnvoyerVers.add(Box.createHorizontalStrut(5));
		jpEnvoyerVers.add(this.sendToComboBox);
		jpEnvoyerVers.add(Box.createHorizontalStrut(5));
		jpEnvoyerVers.add(this.sendToButton);
		jpEnvoyerVers.add(Box.createHorizontalStrut(5));
		jpEnvoyerVers.add(this.sendToNewButton);
		jpEnvoyerVers.add(Box.createHorizontalStrut(5));

		final JPanel jpFermer = new JPanel();
		jpFermer.setLayout(new BoxLayout(jpFermer, BoxLayout.X_AXIS));
		jpFermer.add(Box.createHorizontalGlue());
		jpFermer.add(new JLabel(Resource.getLabel("niveau_transparence")+" :"));
		jpFermer.add(Box.createHorizontalStrut(10));
		jpFermer.add(this.transparencyComboBox);
		jpFermer.add(Box.createHorizontalStrut(250));
		jpFermer.add(this._jbFermer);
		jpFermer.add(Box.createHorizontalStrut(5));

		final JPanel jpSud = new JPanel();
		jpSud.setLayout(new BoxLayout(jpSud, BoxLayout.Y_AXIS));
		jpSud.add(Box.createVerticalStrut(3));
		jpSud.add(new JSeparator(JSeparator.HORIZONTAL));
		jpSud.add(Box.createVerticalStrut(3));
		jpSud.add(jpEnvoyerVers);
		jpSud.add(Box.createVerticalStrut(5));
		jpSud.add(jpFermer);
		jpSud.add(Box.createVerticalStrut(3));

		this.getContentPane().setLayout(new BorderLayout());
		this.getContentPane().add(jpGlobal, BorderLayout.CENTER);
		this.getContentPane().add(jpSud, BorderLayout.SOUTH);

		// No selected row: start at zone 1, 1, 1, 1 and point the send combo at its last entry,
		// the new row.
		if (meshMapper.getTable().getSelectedRow() == -1) {
			this.zoneValue.setZone(1, 1, 1, 1);
			this.updateLabels();
			this.sendToComboBox.setSelectedIndex(this.sendToComboBox
					.getItemCount() - 1);
		} else {
			// Otherwise load the selected row's bounds, sync the combos to them and preselect the
			// same row, whose send-combo index equals its table row index.
			this.zoneValue.setZone(
					meshMapper.getI1ValueFor(meshMapper.getTable().getSelectedRow()),
					meshMapper.getI2ValueFor(meshMapper.getTable().getSelectedRow()),
					meshMapper.getJ1ValueFor(meshMapper.getTable().getSelectedRow()),
					meshMapper.getJ2ValueFor(meshMapper.getTable().getSelectedRow()));
			this.updateLabels();
			this.updateComboBoxes();
			this.sendToButton.setEnabled(true);
			this.sendToNewButton.setEnabled(true);
			this.sendToComboBox.setSelectedIndex(meshMapper.getTable().getSelectedRow());
		}

		// Attached last so the initial combo setup above never reaches itemStateChanged.
		this._jcbXmin.addItemListener(this);
		this._jcbXmax.addItemListener(this);
		this._jcbYmin.addItemListener(this);
		this._jcbYmax.addItemListener(this);
		
		final Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		// At most 910 x 800, keeping a 72 px margin on smaller screens.
		this.setSize(Math.min(910, screen.width - 72), Math.min(800, screen.height - 72));
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setLocationRelativeTo(MainFrame.getMainFrame());
		
		// If the component has no size yet, width and height are 0, the scale comes out 0 and the
		// check below falls back to 1.0; componentResized recomputes it once the layout gives the
		// component a size.
		final double xScale = this.dessinComponent.getWidth() / this.mesh.getXLength() / 15.0;
		final double yScale = this.dessinComponent.getHeight() / this.mesh.getYWidth() / 15.0;
		synchronized (this.lockObject) {
			// Fits the mesh in the tighter direction with about 15% spare: a 600 x 400 component
			// and a 10 x 4 mesh give min(600 / 10 / 15, 400 / 4 / 15) = min(4, 6.67) = 4, then 4 /
			// 1.15 ≈ 3.48.
			this.scale = Math.min(xScale, yScale) / 1.15;
			if (this.scale <= 0.0) this.scale = 1.0;
		}
		// Recomputes the fit on every resize so the mesh stays centred and fully inside the
		// preview.
		this.dessinComponent.addComponentListener(new ComponentAdapter() {
			
			@Override
			public void componentResized(ComponentEvent e) {
				final double xScale = AbstractMeshWizard.this.dessinComponent.getWidth() / AbstractMeshWizard.this.mesh.getXLength() / 15.0;
				final double yScale = AbstractMeshWizard.this.dessinComponent.getHeight() / AbstractMeshWizard.this.mesh.getYWidth() / 15.0;
				synchronized (AbstractMeshWizard.this.lockObject) {
					AbstractMeshWizard.this.scale = Math.min(xScale, yScale) / 1.15;
					if (AbstractMeshWizard.this.scale <= 0.0) AbstractMeshWizard.this.scale = 1.0;
				}
				AbstractMeshWizard.this.dessinComponent.repaint();
			}
		});
	}
	
	/**
	 * Must return four arrays for x min, x max, y min and y max; the selected index plus one
	 * becomes the bound, so entry n stands for bound n + 1.
	 */
	protected abstract String[][] getComboBoxesContent();
	/**
	 * Called inside the paint lock with the mesh-frame transform in effect.
	 */
	protected abstract void paintOtherComponents(Graphics2D g2d);
	/**
	 * Asked only when both point1 and point2 are set; false hides the dashed rectangle, but its
	 * coordinate labels are still drawn.
	 */
	protected abstract boolean shouldDrawSelectionRectangle();

	/**
	 * Combo entry pairing a display name with an alpha from 0 to 255.
	 */
	protected static class TransparencyLevel {

		private final String name;
		private final int alphaValue;
		
		private TransparencyLevel(String name, int alphaValue) {
			this.name = name;
			this.alphaValue = alphaValue;
		}
		
		private int getAlphaValue() {
			return this.alphaValue;
		}
		
		@Override
		public String toString() {
			return this.name;
		}
	}
	
	/**
	 * Holds two lists of objects for the preview: standard ones painted under the mask at full
	 * opacity, and temporary ones painted over it at the chosen transparency.
	 */
	public static class Carousel {
		
		private final Comparator<RentatixObject> rentatixObjectComparator;
		private final ArrayList<RentatixObject> standardRentatixObjects;
		private final ArrayList<RentatixObject> temporaryRentatixObjects;
		
		public Carousel(Comparator<RentatixObject> rentatixObjectComparator) {
			this.rentatixObjectComparator = rentatixObjectComparator;
			this.standardRentatixObjects = new ArrayList<RentatixObject>();
			this.temporaryRentatixObjects = new ArrayList<RentatixObject>();
		}
		
		public void addStandardRentatixObjects(RentatixObject... rentatixObjects) {
			for (RentatixObject of : rentatixObjects)
				this.standardRentatixObjects.add(of);
			// Re-sorts the whole list after each add, so paint order follows the comparator
			// whatever the insertion order.
			Collections.sort(this.standardRentatixObjects, rentatixObjectComparator);
		}
		
		/**
		 * Temporary objects keep insertion order and are painted in that order.
		 */
		public void addTemporaryRentatixObjects(RentatixObject... rentatixObjects) {
			for (RentatixObject of : rentatixObjects)
				this.temporaryRentatixObjects.add(of);
		}
		
		/**
		 * Returns a new array on each call, so painting iterates a snapshot rather than the live
		 * list.
		 */
		public RentatixObject[] getStandardRentatixObjects() {
			return this.standardRentatixObjects.toArray(new RentatixObject[this.standardRentatixObjects.size()]);
		}
		
		public RentatixObject[] getTemporaryRentatixObjects() {
			return this.temporaryRentatixObjects.toArray(new RentatixObject[this.temporaryRentatixObjects.size()]);
		}
	}
	
	/**
	 * Builds row count + 1 entries: label k for table row k - 1, then the new-row entry with row
	 * number -1. A 3-row table gives rows 1 to 3 at indices 0 to 2 and the new-row entry at index
	 * 3.
	 */
	private Row[] createRows() {
		final Row[] rows = new Row[this.meshMapper.getTable().getRowCount() + 1];
		for (int i = 0; i < this.meshMapper.getTable().getRowCount(); i++)
			rows[i] = new Row(Resource.getLabel("ligne2") + " " + (i + 1), i);
		rows[this.meshMapper.getTable().getRowCount()] = new Row(Resource.getLabel("dans_nouvelle_ligne"), -1);
		return rows;
	}
	
	/**
	 * Divides by 15 and truncates toward zero to one decimal: x = 100 gives 66.67, then 66, then
	 * 6.6; x = -100 gives -6.6.
	 */
	protected double x(final double x) {
		final double temp1 = 10.0 * x / 15.0;
		final int temp = (int) temp1;
		return temp / 10.0;
	}

	/**
	 * Same scaling as x() with the sign flipped for screen y: y = 100 gives 6.667, then 66, then
	 * -6.6.
	 */
	protected double y(final double y) {
		final double temp1 = y / 15.0;
		final int temp = (int) (10.0 * temp1);
		return temp / -10.0;
	}

	/**
	 * Synchronised on the dialog, not on lockObject. Besides refreshing the four labels, it
	 * enables the send controls the first time a zone exists, then repaints the preview.
	 */
	protected synchronized void updateLabels() {
		this._jli1.setText("" + this.zoneValue.getZone()[0]);
		this._jli2.setText("" + this.zoneValue.getZone()[1]);
		this._jlj1.setText("" + this.zoneValue.getZone()[2]);
		this._jlj2.setText("" + this.zoneValue.getZone()[3]);
		if (!this.sendToButton.isEnabled()) {
			this.sendToButton.setEnabled(true);
			this.sendToNewButton.setEnabled(true);
			this.sendToComboBox.setEnabled(true);
		}
		this.dessinComponent.repaint();
	}

	/**
	 * The combo index is the bound minus one, so zone (2, 5, 1, 3) selects indices 1, 4, 0, 2;
	 * listeners are not notified, so itemStateChanged doesn't run and rewrite zoneValue.
	 */
	protected synchronized void updateComboBoxes() {
		this._jcbXmax
				.setSelectedIndexWithoutNotifyingItemListeners(this.zoneValue
						.getZone()[1] - 1);
		this._jcbXmin
				.setSelectedIndexWithoutNotifyingItemListeners(this.zoneValue
						.getZone()[0] - 1);
		this._jcbYmax
				.setSelectedIndexWithoutNotifyingItemListeners(this.zoneValue
						.getZone()[3] - 1);
		this._jcbYmin
				.setSelectedIndexWithoutNotifyingItemListeners(this.zoneValue
						.getZone()[2] - 1);
	}

	@Override
	public void actionPerformed(final ActionEvent e) {
		// The send button with the last combo entry selected, or the send-to-new button, adds a
		// row; otherwise the values go into the selected existing row.
		if (e.getSource() == this.sendToButton
				|| e.getSource() == this.sendToNewButton) {
			if ((e.getSource() == this.sendToButton && this.sendToComboBox
					.getSelectedIndex() == this.sendToComboBox.getItemCount() - 1)
					|| e.getSource() == this.sendToNewButton) {
				// Dans une nouvelle ligne
				this.meshMapper.getTable().getDirectTableModel().addDefaultRow();
				// The added default row is taken to be the last row of the table.
				final int lig = this.meshMapper.getTable().getRowCount() - 1;
				this.meshMapper.setI1ValueFor(lig, this.zoneValue.getZone()[0]);
				this.meshMapper.setI2ValueFor(lig, this.zoneValue.getZone()[1]);
				this.meshMapper.setJ1ValueFor(lig, this.zoneValue.getZone()[2]);
				this.meshMapper.setJ2ValueFor(lig, this.zoneValue.getZone()[3]);

				// The combo is rebuilt so it lists the added row. If the new-row entry was at
				// index n, restoring n now selects the just-added row, so a second send updates
				// that row instead of adding another.
				final int index = this.sendToComboBox.getSelectedIndex();
				((DefaultComboBoxModel) this.sendToComboBox.getModel())
						.removeAllElements();

				final Row[] rows = this.createRows();

				for (int i = 0; i < rows.length; i++)
					((DefaultComboBoxModel) this.sendToComboBox.getModel())
							.addElement(rows[i]);

				try {
					this.sendToComboBox.setSelectedIndex(index);
				} catch (final IndexOutOfBoundsException ex) {
				}
			}
			else {
				// The combo index equals the table row index because createRows lists rows in
				// table order.
				final int lig = this.sendToComboBox.getSelectedIndex();
				this.meshMapper.setI1ValueFor(lig, this.zoneValue.getZone()[0]);
				this.meshMapper.setI2ValueFor(lig, this.zoneValue.getZone()[1]);
				this.meshMapper.setJ1ValueFor(lig, this.zoneValue.getZone()[2]);
				this.meshMapper.setJ2ValueFor(lig, this.zoneValue.getZone()[3]);
			}
			this.repaint();
		}
		else if (e.getSource() == this._jbFermer) {
			this.dispose();
		}
	}

	@Override
	public void itemStateChanged(final ItemEvent e) {
		// Keeps min no greater than max on each axis by moving the other bound along: choosing x
		// min index 4 while x max is at 2 moves x max to 4, giving i1 = i2 = 5. This runs on every
		// item event, deselection included.
		if (e.getSource() == this._jcbXmin
				&& this._jcbXmin.getSelectedIndex() > this._jcbXmax
						.getSelectedIndex())
			this._jcbXmax.setSelectedIndex(this._jcbXmin.getSelectedIndex());

		else if (e.getSource() == this._jcbXmax
				&& this._jcbXmax.getSelectedIndex() < this._jcbXmin
						.getSelectedIndex())
			this._jcbXmin.setSelectedIndex(this._jcbXmax.getSelectedIndex());

		else if (e.getSource() == this._jcbYmin
				&& this._jcbYmin.getSelectedIndex() > this._jcbYmax
						.getSelectedIndex())
			this._jcbYmax.setSelectedIndex(this._jcbYmin.getSelectedIndex());

		else if (e.getSource() == this._jcbYmax
				&& this._jcbYmax.getSelectedIndex() < this._jcbYmin
						.getSelectedIndex())
			this._jcbYmin.setSelectedIndex(this._jcbYmax.getSelectedIndex());

		// Reads all four combos again, so the zone includes any adjustment made just above.
		this.zoneValue.setZone(this._jcbXmin.getSelectedIndex() + 1,
				this._jcbXmax.getSelectedIndex() + 1, this._jcbYmin
						.getSelectedIndex() + 1, this._jcbYmax
						.getSelectedIndex() + 1);
		this.updateLabels();
	}

	@Override
	public void mouseClicked(final MouseEvent e) {
	}

	@Override
	public void mouseEntered(final MouseEvent e) {
		this.dessinComponent.setCursor(Cursor
				.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR));
	}

	@Override
	public void mouseExited(final MouseEvent e) {
		this.dessinComponent.setCursor(Cursor.getDefaultCursor());
		// Repaints so the cursor readout disappears once the mouse leaves.
		this.dessinComponent.repaint();
	}

	@Override
	public void mouseMoved(final MouseEvent e) {
		// Each move repaints so the cursor readout follows the mouse.
		this.dessinComponent.repaint();
	}
	
	/**
	 * Reverses the paint setup without rotation: removes the centring offset, then divides by 15 *
	 * scale and flips y. With width 600, height 400, a 10 x 4 mesh and scale 2, the offset is
	 * (-150, -260), so the centre pixel (300, 200) becomes (150, -60) and then (5, 2), the middle
	 * of the mesh.
	 */
	protected Point2D convertPhysicalPointToMaillageCoordinates(Point2D point) {
		final AffineTransform affineTransform = new AffineTransform();
		affineTransform.translate(
				-this.dessinComponent.getWidth() / 2.0 + this.mesh.getXLength() * 15.0 / 2.0 * this.scale,
				-this.dessinComponent.getHeight() / 2.0 - this.mesh.getYWidth() * 15.0 / 2.0 * this.scale);
		Point2D tempPoint = affineTransform.transform(point, null);
		return new Point2D.Double(
				tempPoint.getX() / 15.0 / this.scale,
				- tempPoint.getY() / 15.0 / this.scale);
	}
	
	/**
	 * Scales and flips y, then adds the centring offset back by inverting that translation; with
	 * the numbers above, (5, 2) becomes (150, -60) and then the pixel (300, 200).
	 */
	protected Point2D convertMaillageCoordinatesToPhysicalPoint(Point2D point) {
		point = new Point2D.Double(
				point.getX() * 15.0 * this.scale,
				- point.getY() * 15.0 * this.scale);
		final AffineTransform affineTransform = new AffineTransform();
		affineTransform.translate(
				-this.dessinComponent.getWidth() / 2.0 + this.mesh.getXLength() * 15.0 / 2.0 * this.scale,
				-this.dessinComponent.getHeight() / 2.0 - this.mesh.getYWidth() * 15.0 / 2.0 * this.scale);
		try {
			return affineTransform.inverseTransform(point, null);
		} catch (NoninvertibleTransformException e) {
			return null;
		}
	}

	/**
	 * Entry of the send combo; rowNumber is the table row index, or -1 for the new-row entry.
	 */
	protected class Row {

		private final String initialString;
		private final int rowNumber;

		private Row(String initialString, int rowNumber) {
			this.initialString = initialString;
			this.rowNumber = rowNumber;
		}

		@Override
		public String toString() {
			// Shows the label with the row's text in small type; if fetching that text throws,
			// only the bold label is shown.
			try {
				return "<html><b>" + this.initialString + "</b> : <small>"
						+ AbstractMeshWizard.this.meshMapper.getTable().getDirectTableModel().getStringForRow(
								this.rowNumber)
						+ "</small></html>";
			} catch (final Exception e) {
				return "<html><b>" + this.initialString + "</b></html>";
			}
		}
	}

}
