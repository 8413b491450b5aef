/*
 * Models a rectangular mesh whose X and Y axes are each split into an ordered list of zones, each
 * zone holding a total length and a count of equal subdivisions. Node coordinates are rebuilt on
 * demand by adding up each zone's subdivision width, and the index lookups, zone queries and
 * painting all work from these rebuilt arrays, with elements and nodes counted from 1. Each change
 * to a zone's length or to the zone lists goes through updateDimensions, which refreshes the
 * stored totals and then tells the attached Meshable to update. The mesh is drawn in a 2D top view
 * or front view, written to XML as xZone and yZone children, and read back by MeshImporter, which
 * must register the new mesh before ZoneImporter can build its inner zones.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.gui.adaptive.AdaptiveStroke;
import com.rentatix.gui.adaptive.ZoomBound;
import com.rentatix.metier.AbstractModifiable;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.SelectableContainer;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Resource;
import com.garralix.SynchronizedList;
import com.garralix.Tools;
import com.garralix.model.LabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("serial")
public class Mesh extends RentatixObject implements XMLExportable2<Mesh, Mesh.MeshImporter> {
	
	/**
	 * Owner of the mesh: it supplies the zone values and origin point that the front view draws,
	 * and its updateDimensions is called after each recomputation of the mesh totals.
	 */
	public interface Meshable {
		ZoneValue[] getZoneValues();
		Point2D getOriginPoint();
		void updateDimensions();
	}
	
	/**
	 * Liste de largeur X de chaque zone.
	 */
	private final SynchronizedList<Zone> xZones;
	/**
	 * Liste de largeur Y de chaque zone.
	 */
	private final SynchronizedList<Zone> yZones;
	
	/**
	 * Built once in the constructor with this mesh and only handed out through getGraduations.
	 */
	private final Graduations graduations;
	
	private final Meshable meshable;
	
	/**
	 * Selection holders over the live zone lists; their selected index drives the red highlighting
	 * in paint.
	 */
	private final SelectableZoneContainer xZonesContainer;
	private final SelectableZoneContainer yZonesContainer;
	
	/**
	 * Zone lists start empty, so the mesh has no columns or rows until zones are added or
	 * imported, and node numbering starts hidden.
	 */
	public Mesh(Meshable meshable, double x, double y, double z, double orientation) {
		super(Resource.getLabel("maillage"), x, y, z, orientation);
		this.meshable = meshable;
		xZones = new SynchronizedList<Zone>();
		yZones = new SynchronizedList<Zone>();
		_numerotationNoeudsVisible = false;
		graduations = new Graduations(this);
		xZonesContainer = new SelectableZoneContainer(xZones);
		yZonesContainer = new SelectableZoneContainer(yZones);
	}
	
	public SelectableContainer getXZonesContainer() {
		return xZonesContainer;
	}
	
	public SelectableContainer getYZonesContainer() {
		return yZonesContainer;
	}
	
	public Meshable getMeshable() {
		return meshable;
	}
	
	public Graduations getGraduations() {
		return graduations;
	}
	
	/**
	 * Sums zone lengths under each list's lock into _longueur (X) and _largeur (Y), marking the
	 * mesh modified only when a total differs from the stored one; the Meshable is told to update
	 * on every call, changed or not. Example: X zones of lengths 4 and 3 give _longueur 7.
	 */
	private synchronized void updateDimensions() {
		double tempWidth = 0;
		synchronized (xZones.getLockObject()) {
			for (Zone zone : xZones) {
				tempWidth += zone.getLength();
			}
		}
		double tempHeight = 0;
		synchronized (yZones.getLockObject()) {
			for (Zone zone : yZones) {
				tempHeight += zone.getLength();
			}
		}
		if (_longueur != tempWidth || _largeur != tempHeight) {
			setAsModified();
		}
		_longueur = tempWidth;
		_largeur = tempHeight;
		meshable.updateDimensions();
	}
	
	/**
	 * Same lookup as getXElementIndex(double), but with stayInMeshAnyway set an outside x is
	 * clamped to an edge element instead of -1: x at or below 0 gives 1, anything else gives the
	 * last column. With nodes [0,2,4,6], x = 6 or 9 yields 3.
	 */
	public int getXElementIndex(double x, boolean stayInMeshAnyway) {
		int i = getXElementIndex(x);
		if (i != -1) {
			return i;
		}
		if (!stayInMeshAnyway) {
			return -1;
		}
		return (x <= 0 ? 1 : getColumnsCount());
	}
	
	/**
	 * Returns the 1-based element whose span holds x, found as the position of the first node
	 * coordinate strictly greater than x; node 0 sits at 0, so that position equals the element
	 * number. With nodes [0,2,4,6], x = 3 finds 4 at position 2, so element 2; x = 2 also finds 4,
	 * so an x on a node goes to the element on its right. x equal to the last node finds nothing
	 * greater and gives -1, as does any x outside 0..getXLength().
	 */
	public int getXElementIndex(double x) {
		if (x > getXLength() || x < 0) {
			return -1;
		}
		int i = 0;
		double[] xMeshs = getXCoordinates();
		for (int j = 0; j < xMeshs.length; j++) {
			if (x < xMeshs[j]) {
				i = j;
				break;
			}
		}
		if (i == 0) {
			return -1;
		}
		
		return i;
	}
	
	public int getYElementIndex(double y, boolean stayInMeshAnyway) {
		int j = getYElementIndex(y);
		if (j != -1) {
			return j;
		}
		if (!stayInMeshAnyway) {
			return -1;
		}
		return (y <= 0 ? 1 : getRowsCount());
	}
	
	/**
	 * Row counterpart of getXElementIndex(double), with the same strict comparison and the same -1
	 * cases, bounded by getYWidth().
	 */
	public int getYElementIndex(double y) {
		if (y > getYWidth() || y < 0) {
			return -1;
		}
		int j1 = 0;
		double[] yMeshs = getYCoordinates();
		for (int j = 0; j < yMeshs.length; j++) {
			if (y < yMeshs[j]) {
				j1 = j;
				break;
			}
		}
		if (j1 == 0) {
			return -1;
		}
		return j1;
	}
	
	/**
	 * Décompte du nombre total de colonnes.
	 */
	public int getColumnsCount() {
		// Columns are the subdivisions of all X zones, not the zones themselves: zones of 2 and 3
		// subdivisions give 5 columns.
		int n = 0;
		synchronized (xZones.getLockObject()) {
			for (Zone zone : xZones) {
				n += zone.getSubdivisionsCount();
			}
		}
		return n;
	}
	
	public int getRowsCount() {
		int n = 0;
		synchronized (yZones.getLockObject()) {
			for (Zone zone : yZones) {
				n += zone.getSubdivisionsCount();
			}
		}
		return n;
	}
	
	/**
	 * Total number of cells; 0 when either axis has no zones.
	 */
	public int getSubdivisionsCount() {
		return getColumnsCount() * getRowsCount();
	}
	
	public int getXZonesCount() {
		return xZones.size();
	}
	
	public int getYZonesCount() {
		return yZones.size();
	}
	
	/**
	 * Builds the columns+1 node abscissas by adding the current zone's subdivision width at each
	 * step and moving to the next zone once its subdivisions are used up. Example: zones (length
	 * 4, 2 subdivisions) and (length 3, 3 subdivisions) give [0, 2, 4, 5, 6, 7].
	 */
	public double[] getXCoordinates() {
		double[] xMesh = new double[this.getColumnsCount() + 1];
		xMesh[0] = 0.;
		// With no columns the array is just [0] and xZones.get(0) is never reached, which matters
		// because the list may then be empty.
		if (xMesh.length == 1) {
			return xMesh;
		}
		Zone currentZone = xZones.get(0);
		int currentIndex = 0;
		for (int i = 1; i < xMesh.length; i++) {
			xMesh[i] = xMesh[i - 1] + currentZone.getLengthBySubdivision();
			currentIndex++;
			if (currentIndex == currentZone.getSubdivisionsCount()) {
				currentIndex = 0;
				// The index check keeps currentZone on the last zone when its subdivisions end at
				// the final node, so no get goes past the end of the list.
				if (xZones.indexOf(currentZone) < xZones.size() - 1) {
					currentZone = xZones.get(xZones.indexOf(currentZone) + 1);
				}
			}
		}
		return xMesh;
	}
	
	/**
	 * Row counterpart of getXCoordinates, built the same way from yZones.
	 */
	public double[] getYCoordinates() {
		double[] yMesh = new double[this.getRowsCount() + 1];
		yMesh[0] = 0.;
		if (yMesh.length == 1) {
			return yMesh;
		}
		Zone currentZone = yZones.get(0);
		int currentIndex = 0;
		for (int i = 1; i < yMesh.length; i++) {
			yMesh[i] = yMesh[i - 1] + currentZone.getLengthBySubdivision();
			currentIndex++;
			if (currentIndex == currentZone.getSubdivisionsCount()) {
				currentIndex = 0;
				if (yZones.indexOf(currentZone) < yZones.size() - 1) {
					currentZone = yZones.get(yZones.indexOf(currentZone) + 1);
				}
			}
		}
		return yMesh;
	}
	
	/**
	 * Width of each column as the gap between successive nodes, e.g. [0,2,4,5,6,7] gives
	 * [2,2,1,1,1]; empty when there are no columns.
	 */
	public double[] getXSubdivisionsLength() {
		double[] xMesh = getXCoordinates();
		double[] length = new double[xMesh.length - 1];
		for (int i = 0; i < length.length; i++) {
			length[i] = xMesh[i + 1] - xMesh[i];
		}
		return length;
	}
	
	public double[] getYSubdivisionsLength() {
		double[] yMesh = getYCoordinates();
		double[] length = new double[yMesh.length - 1];
		for (int i = 0; i < length.length; i++) {
			length[i] = yMesh[i + 1] - yMesh[i];
		}
		return length;
	}
	
	/**
	 * Compares zone index [0] with columns and [2] with rows, as the rest of this class treats
	 * [0..1] as columns and [2..3] as rows.
	 */
	public boolean contains(ZoneValue vz) {
		if (vz.getZone()[0] <= this.getColumnsCount() && vz.getZone()[2] <= this.getRowsCount()
				&& vz.getZone()[1] >= 0 && vz.getZone()[3] >= 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Distance covered by the 1-based columns i1 through i2 in either order, from the start node
	 * of the lower one to the end node of the higher one. With nodes [0,2,4,5,6,7], i1=2 and i2=4
	 * give 6-2=4, and i1=4, i2=2 give the same 4. Only i1 below 1 and i2 above the column count
	 * are rejected.
	 */
	public double getXLengthFromTo(int i1, int i2) {
		if (i1 <= 0 || i2 > this.getColumnsCount()) {
			throw new IllegalArgumentException("Incorrect argument(s) (i1=" + i1 + " i2=" + i2 + ")");
		}
		double[] xCoordinates = this.getXCoordinates();
		return i1 > i2 ? (xCoordinates[i1] - xCoordinates[i2 - 1]) : (xCoordinates[i2] - xCoordinates[i1 - 1]);
	}
	
	/**
	 * Row counterpart of getXLengthFromTo, with the same order rule and the same checks.
	 */
	public double getYLengthFromTo(int j1, int j2) {
		if (j1 <= 0 || j2 > this.getRowsCount()) {
			throw new IllegalArgumentException("Incorrect argument(s) (j1=" + j1 + " j2=" + j2 + ")");
		}
		double[] yCoordinates = this.getYCoordinates();
		return j1 > j2 ? (yCoordinates[j1] - yCoordinates[j2 - 1]) : (yCoordinates[j2] - yCoordinates[j1 - 1]);
	}
	
	/**
	 * One line per X zone, length and subdivision count separated by a tab.
	 */
	@Deprecated
	public String getXZonesString() {
		String s = "";
		synchronized (xZones.getLockObject()) {
			for (Zone zone : xZones) {
				s += zone.getLength() + "\t" + zone.getSubdivisionsCount() + "\n";
			}
		}
		return s;
	}
	
	@Deprecated
	public String getYZonesString() {
		String s = "";
		synchronized (yZones.getLockObject()) {
			for (Zone zone : yZones) {
				s += zone.getLength() + "\t" + zone.getSubdivisionsCount() + "\n";
			}
		}
		return s;
	}
	
	/**
	 * A length change alters the totals, so dimensions are recomputed; setting a subdivision count
	 * leaves every total unchanged and skips that step.
	 */
	public void setXLengthAt(int index, double length) {
		xZones.get(index).setLength(length);
		updateDimensions();
	}
	
	public void setYLengthAt(int index, double length) {
		yZones.get(index).setLength(length);
		updateDimensions();
	}
	
	/**
	 * The zone clamps counts below 1 to 1; the mesh totals stay as they are.
	 */
	public void setXSubdivisionsCountAt(int index, int subdivisionsCount) {
		xZones.get(index).setSubdivisionsCount(subdivisionsCount);
	}
	
	public void setYSubdivisionsCountAt(int index, int subdivisionsCount) {
		yZones.get(index).setSubdivisionsCount(subdivisionsCount);
	}
	
	public double getXLengthAt(int index) {
		return xZones.get(index).getLength();
	}
	
	public double getYLengthAt(int index) {
		return yZones.get(index).getLength();
	}
	
	public int getXSubdivisionsCountAt(int index) {
		return xZones.get(index).getSubdivisionsCount();
	}
	
	public int getYSubdivisionsCountAt(int index) {
		return yZones.get(index).getSubdivisionsCount();
	}
	
	/**
	 * The new zone goes after the existing ones, so it extends the mesh on the far side along X.
	 */
	public void addXZone(double length, int n) {
		setAsModified();
		xZones.add(new Zone(length, n));
		updateDimensions();
	}
	
	public void addYZone(double length, int n) {
		setAsModified();
		yZones.add(new Zone(length, n));
		updateDimensions();
	}
	
	/**
	 * Removing a zone shifts the following zones down one index; a selected index past the new end
	 * is clamped by SelectableZoneContainer.
	 */
	public void removeXZoneAt(int index) {
		setAsModified();
		xZones.remove(index);
		updateDimensions();
	}
	
	public void removeYZoneAt(int index) {
		setAsModified();
		yZones.remove(index);
		updateDimensions();
	}
	
	/**
	 * Lower corner of a zone: the node abscissa at index [0]-1 and ordinate at index [2]-1, i.e.
	 * the start of its first column and first row. An index of 0 or one past the mesh makes the
	 * array access throw, and the point (0,0) is returned instead.
	 */
	public Point2D getOrigin(ZoneValue zone) {
		try {
			return new Point2D.Double(getXCoordinates()[zone.getZone()[0] - 1], getYCoordinates()[zone.getZone()[2] - 1]);
		} catch (IndexOutOfBoundsException e) {
			return new Point2D.Double();
		}
	}
	
	/**
	 * retourne les indexes des noeuds situés le plus près du point (x,y).
	 */
	public int[] getNearestNode(double x, double y) {
		// Checks every node in turn; the strict comparison keeps the first node found on a tie,
		// with the x index scanned outermost. Indices come back 1-based, so the node at array
		// position (0,0) is returned as {1,1}.
		double[] xCoordinates = getXCoordinates();
		double[] yCoordinates = getYCoordinates();
		
		double leastDistance = Double.MAX_VALUE;
		int i = -1, j = -1;
		for (int k = 0; k < xCoordinates.length; k++) {
			for (int l = 0; l < yCoordinates.length; l++) {
				Point2D.Double p = new Point2D.Double(xCoordinates[k], yCoordinates[l]);
				double distance = p.distance(x, y);
				if (distance < leastDistance) {
					leastDistance = distance;
					i = k;
					j = l;
				}
			}
		}
		return new int[]{i + 1, j + 1};
	}
	
	/**
	 * retourne les indexes des noeuds situés le plus près du point (x,y).
	 */
	public int[] getNearestNode(Point2D point) {
		return getNearestNode(point.getX(), point.getY());
	}
	
	/**
	 * Renvoie le nombre de colonne, le nombre de ligne <b>entiers</b> ne dépassant pas la zone identifiée par xMin, xMax, yMin, yMax.
	 * @param xMin L'abscisse d'un des bords de la zone.
	 * @param xMax L'abscisse de l'autre bord de la zone.
	 */
	public ZoneValue getZone(double xMin, double xMax, double yMin, double yMax, boolean node) {
		// Bounds may be given in either order and are sorted first; a rectangle wholly outside the
		// mesh returns null.
		double x1 = xMin;
		double x2 = xMax;
		double y1 = yMin;
		double y2 = yMax;
		if (xMin > xMax) {
			x1 = xMax;
			x2 = xMin;
		}
		if (yMin > yMax) {
			y1 = yMax;
			y2 = yMin;
		}
		
		if (x1 > getXLength() || y1 > getYWidth() || x2 < 0 || y2 < 0) {
			return null;
		}
		// These stay 1 when a search below finds no matching node.
		int i1 = 1;
		int i2 = 1;
		int j1 = 1;
		int j2 = 1;
		double[] xMesh = getXCoordinates();
		double[] yMesh = getYCoordinates();
		// Start index: the position of the first node strictly beyond x1, plus 1. With nodes
		// [0,2,4,6] and x1=1 that is node 2 at position 1, so i1=2, and element 1, which x1 cuts,
		// is left out.
		for (int i = 0; i < xMesh.length; i++) {
			if (xMesh[i] > x1) {
				i1 = i + 1;
				break;
			}
		}
		// End index: the position of the last node strictly before x2; in element mode that is the
		// last wholly covered element, in node mode adding 1 turns it into a 1-based node number.
		// With x2=5 the position is 2, giving i2=2 for elements or 3 for nodes, so x from 1 to 5
		// yields elements 2..2 or nodes 2..3.
		for (int i = xMesh.length - 1; i >= 0; i--) {
			if (xMesh[i] < x2) {
				i2 = i + (node ? 1 : 0);
				break;
			}
		}
		for (int j = 0; j < yMesh.length; j++) {
			if (yMesh[j] > y1) {
				j1 = j + 1;
				break;
			}
		}
		for (int j = yMesh.length - 1; j >= 0; j--) {
			if (yMesh[j] < y2) {
				j2 = j + (node ? 1 : 0);
				break;
			}
		}
		// A range too narrow to hold a whole element ends with start past end: x from 1 to 3 gives
		// i1=2, i2=1 and null in element mode, but node 2 in node mode.
		if (i1 <= i2 && j1 <= j2) {
			return new ZoneValue("", i1, i2, j1, j2);
		} else {
			return null;
		}
	}
	
	/**
	 * For a node zone, lists the nodes from 1-based [0] to [1] by [2] to [3]; for an element zone,
	 * only the nodes between its elements, leaving out the outer boundary. With nodes [0,2,4,6]
	 * and columns 2..3, node mode takes x 2 and 4, element mode only x 4. Indices beyond the
	 * arrays are skipped without error.
	 */
	public Point2D[] getZoneNodes(ZoneValue zone, boolean nodeZone) {
		ArrayList<Point2D> nodes = new ArrayList<Point2D>();
		int[] zoneNodes = zone.getZone();
		double[] xNodes = getXCoordinates();
		double[] yNodes = getYCoordinates();
		for (int i = nodeZone ? zoneNodes[0] - 1 : zoneNodes[0]; i < zoneNodes[1]; i++) {
			for (int j = nodeZone ? zoneNodes[2] - 1 : zoneNodes[2]; j < zoneNodes[3]; j++) {
				try {
					nodes.add(new Point2D.Double(xNodes[i], yNodes[j]));
				} catch (IndexOutOfBoundsException e) {
				}
			}
		}
		return nodes.toArray(new Point2D[nodes.size()]);
	}
	
	private boolean _numerotationNoeudsVisible;
	
	public void setNumerotationNoeudsVisible(boolean visible) {
		_numerotationNoeudsVisible = visible;
	}
	
	public boolean isNumerotationNoeudsVisible() {
		return _numerotationNoeudsVisible;
	}
	
	/**
	 * The wizard needs at least one column and one row.
	 */
	public boolean isValidForWizard() {
		return getColumnsCount() > 0 && getRowsCount() > 0;
	}
	
	/**
	 * Tells whether 0-based node nodeIndex lies on the given zone: the zone owns nodes from the
	 * sum of subdivisions before it up to that sum plus its own count, with the end node counted
	 * only when notTheLastOneOfTheZone is false. With counts [2,3] and zoneIndex 1: nodes 2 to 5,
	 * or 2 to 4 with the flag. An empty list or an index of -1 (nothing selected) gives false.
	 */
	private boolean isInsideZone(int nodeIndex, int zoneIndex, SynchronizedList<Zone> zones, boolean notTheLastOneOfTheZone) {
		if (zones.isEmpty()) {
			return false;
		}
		if (zoneIndex < 0 || zoneIndex >= zones.size()) {
			return false;
		}
		int firstIndex = 0;
		int lastIndex = zones.get(0).getSubdivisionsCount();
		for (int i = 0; i < zoneIndex; i++) {
			firstIndex += zones.get(i).getSubdivisionsCount();
			lastIndex += zones.get(i + 1).getSubdivisionsCount();
		}
		return notTheLastOneOfTheZone
				? nodeIndex >= firstIndex && nodeIndex < lastIndex
				: nodeIndex >= firstIndex && nodeIndex <= lastIndex;
	}
	
	/**
	 * Draws nothing when hidden. The top view handles 2D graphics with no view type or a top view
	 * type, and the front view handles 2D graphics with a front view type; both scale model units
	 * by 15 and draw upward as negative y.
	 */
	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
		if (!isVisible()) {
			return;
		}
		if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS
				&& (!graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE)
				|| ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isTopView())) {
			// vue de dessus
			Plate.PlaqueMode plaqueMode = null;
			if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
					&& graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) == Tasplaq.MODULE) {
				// In the Tasplaq module the plate's mode decides which transforms apply and which
				// of the grid, circle or strip drawings are made; outside it only the rectangular
				// grid is drawn.
				plaqueMode = Tasplaq.MODULE.getPlate().getPlaqueMode();
			}
			// The top view turns node numbering off on every paint.
			_numerotationNoeudsVisible = false;
			double lgr;
			double fact = 15;
			// Moves to the mesh position and rotates by its orientation; the same steps are undone
			// in reverse order at the end, otherwise every object painted afterwards on this
			// Graphics2D would be shifted.
			g2d.translate(plaqueMode == null || plaqueMode.needXTranslation() ? _coord.getX() * fact : 0, plaqueMode == null || plaqueMode.needYTranslation() ? -_coord.getY() * fact : 0);
			if (plaqueMode == null || plaqueMode.needRotation()) {
				if (_orientation != 0.) {
					g2d.rotate(-_orientation * Math.PI / 180.);
				}
			}
			g2d.setStroke(new AdaptiveStroke(graphicalRules, ZoomBound.ZOOM_OUT_LIMIT.setValue(1)));
			if (plaqueMode == null || plaqueMode.isUsableInTasplaq()) {
				double[] xMeshs = getXCoordinates();
				int n = getColumnsCount();
				lgr = getYWidth();
				lgr *= fact;
				// One vertical line per node, n+1 in all, spanning the mesh height and red when
				// the node lies on the selected X zone, end nodes included.
				for (int i = 0; i <= n; i++) {
					g2d.setColor(isInsideZone(i, getXZonesContainer().getSelectedIndex(), xZones, false) ? Color.RED : Color.GRAY);
					g2d.draw(new Line2D.Double(xMeshs[i] * fact, 0, xMeshs[i] * fact, -lgr));
				}
				double[] yMesh = getYCoordinates();
				n = getRowsCount();
				lgr = getXLength();
				lgr *= fact;
				for (int i = 0; i <= n; i++) {
					g2d.setColor(isInsideZone(i, getYZonesContainer().getSelectedIndex(), yZones, false) ? Color.RED : Color.GRAY);
					g2d.draw(new Line2D.Double(0, -yMesh[i] * fact, lgr, -yMesh[i] * fact));
				}
				g2d.setColor(Color.GRAY);
				Rectangle2D rectangle = null;
				// Placeholder outline when an axis is empty; here n holds the row count and lgr
				// the scaled X length. No columns and no rows gives a 200 by 100 box, rows only a
				// box 200 wide at the mesh height, columns only the mesh length by 100.
				if (getColumnsCount() == 0) {
					if (n == 0) {
						rectangle = new Rectangle2D.Double(0, -100, 200, 100);
					} else {
						rectangle = new Rectangle2D.Double(0, -getYWidth() * fact, 200, getYWidth() * fact);
					}
				} else if (n == 0) {
					rectangle = new Rectangle2D.Double(0, -100, lgr, 100);
				}
				if (rectangle != null) {
					g2d.draw(rectangle);
				}
			}
			// Disc mode draws the X nodes as circles centred on the origin with the node abscissa
			// as radius, or a circle of radius 200 when there are no columns.
			if (plaqueMode != null && plaqueMode.isUsableInTasdisq()) {
				double[] xMeshs = getXCoordinates();
				int n = getColumnsCount();
				for (int i = 0; i <= n; i++) {
					g2d.setColor(isInsideZone(i, getXZonesContainer().getSelectedIndex(), xZones, false) ? Color.RED : Color.GRAY);
					g2d.draw(new Ellipse2D.Double(-xMeshs[i] * fact, -xMeshs[i] * fact, 2 * xMeshs[i] * fact, 2 * xMeshs[i] * fact));
				}
				g2d.setColor(Color.GRAY);
				if (n == 0) {
					g2d.draw(new Ellipse2D.Double(-200, -200, 400, 400));
				}
			}
			// Strip mode draws each X node as a vertical line across the strip, extended above and
			// below by 100-unit strokes whose gradient fades to fully transparent.
			if (plaqueMode != null && plaqueMode.isUsableInTasplan()) {
				double[] xMeshs = getXCoordinates();
				int n = getColumnsCount();
				for (int i = 0; i <= n; i++) {
					boolean insideZone = isInsideZone(i, getXZonesContainer().getSelectedIndex(), xZones, false);
					g2d.setColor(insideZone ? Color.RED : Color.GRAY);
					g2d.draw(new Line2D.Double(xMeshs[i] * fact, -200.01, xMeshs[i] * fact, 100.01));
					g2d.setPaint(new GradientPaint(0, -200, insideZone ? Color.RED : Color.GRAY, 0, -300, insideZone ? Tools.getAlphaizedColor(Color.RED) : new Color(0, 0, 0, 0)));
					g2d.draw(new Line2D.Double(xMeshs[i] * fact, -200, xMeshs[i] * fact, -300));
					g2d.setPaint(new GradientPaint(0, 100, insideZone ? Color.RED : Color.GRAY, 0, 200, insideZone ? Tools.getAlphaizedColor(Color.RED) : new Color(0, 0, 0, 0)));
					g2d.draw(new Line2D.Double(xMeshs[i] * fact, 100, xMeshs[i] * fact, 200));
				}
				g2d.setColor(Color.GRAY);
				// With no columns, two placeholder edges at 0 and 200 are drawn the same way.
				if (n == 0) {
					g2d.draw(new Line2D.Double(0, -200.01, 0, 100.01));
					g2d.setPaint(new GradientPaint(0, -200, Color.GRAY, 0, -300, new Color(0, 0, 0, 0)));
					g2d.draw(new Line2D.Double(0, -200, 0, -300));
					g2d.setPaint(new GradientPaint(0, 100, Color.GRAY, 0, 200, new Color(0, 0, 0, 0)));
					g2d.draw(new Line2D.Double(0, 100, 0, 200));
					g2d.setColor(Color.GRAY);
					g2d.draw(new Line2D.Double(200, -200.01, 200, 100.01));
					g2d.setPaint(new GradientPaint(0, -200, Color.GRAY, 0, -300, new Color(0, 0, 0, 0)));
					g2d.draw(new Line2D.Double(200, -200, 200, -300));
					g2d.setPaint(new GradientPaint(0, 100, Color.GRAY, 0, 200, new Color(0, 0, 0, 0)));
					g2d.draw(new Line2D.Double(200, 100, 200, 200));
					g2d.setColor(Color.GRAY);
				}
			}
			// Undoes the rotation before the translation, the reverse of the setup order.
			if (plaqueMode == null || plaqueMode.needRotation()) {
				if (_orientation != 0.) {
					g2d.rotate(_orientation * Math.PI / 180.);
				}
			}
			g2d.translate(plaqueMode == null || plaqueMode.needXTranslation() ? -_coord.getX() * fact : 0, plaqueMode == null || plaqueMode.needYTranslation() ? _coord.getY() * fact : 0);
		}
		if (graphicalRules.get2(GraphicalRules.GraphicsTypeKey.GRAPHICS_TYPE) == GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS
				&& graphicalRules.isKeyPresent(GraphicalRules.ViewTypeKey.VIEW_TYPE)
				&& ((GraphicalPanel.ViewType) graphicalRules.get2(GraphicalRules.ViewTypeKey.VIEW_TYPE)).isFrontView()) {
			// vue de face
			double xyRatio = (Double) graphicalRules.get2(GraphicalRules.DoubleKey.XY_RATIO, 1d);
			// Vertical positions below are divided by the XY_RATIO rule (1 when absent), which
			// scales the thickness axis, and everything is placed relative to the Meshable's
			// origin point.
			Point2D originPoint = meshable.getOriginPoint();
			double[] xMeshs = getXCoordinates();
			// With no columns a single span of 13.33 units is drawn so the plate still shows.
			if (xMeshs.length == 1) {
				xMeshs = new double[]{xMeshs[0], 13.33};
			}
			ArrayList<Point2D> pi = new ArrayList<Point2D>();
			double fact = 15;
			g2d.setStroke(new AdaptiveStroke(graphicalRules, ZoomBound.ZOOM_OUT_LIMIT.setValue(1)));
			// Each zone value gives a top edge from the start node of column [0] to the end node
			// of column [1], at its EpaisseurZone thickness above the origin, read with 1 as
			// default; a thickness of 0 also counts as 1. Values with indices outside the nodes
			// are skipped.
			ZoneValue[] valeurs = PaintZone.getCompiledZoneValuesFor2D(meshable.getZoneValues());
			for (ZoneValue valeurZone : valeurs) {
				double height = valeurZone.get("EpaisseurZone", 1);
				if (height == 0) {
					height = 1;
				}
				Point2D p1;
				Point2D p2;
				try {
					p1 = new Point2D.Double(fact * (xMeshs[valeurZone.getZone()[0] - 1] + originPoint.getX()), fact * (-originPoint.getY() - height));
					p2 = new Point2D.Double(fact * (xMeshs[valeurZone.getZone()[1]] + originPoint.getX()), fact * (-originPoint.getY() - height));
					pi.add(p1);
					pi.add(p2);
				} catch (IndexOutOfBoundsException e) {
				}
			}
			// Les extremites de la plaque :
			if (pi.size() > 0) {
				// Side edges run from the baseline to the first and last top points, each red when
				// the first or last X zone is selected; the baseline joins them.
				g2d.setColor(getXZonesContainer().getSelectedIndex() == 0 ? Color.RED : Color.BLACK);
				g2d.draw(new Line2D.Double(pi.get(0).getX(), fact * -originPoint.getY() / xyRatio, pi.get(0).getX(), pi.get(0).getY() / xyRatio));
				g2d.setColor(getXZonesContainer().getSelectedIndex() == xZones.size() - 1 ? Color.RED : Color.BLACK);
				g2d.draw(new Line2D.Double(pi.get(pi.size() - 1).getX(), fact * -originPoint.getY() / xyRatio, pi.get(pi.size() - 1).getX(), pi.get(pi.size() - 1).getY() / xyRatio));
				g2d.setColor(Color.BLACK);
				g2d.draw(new Line2D.Double(pi.get(0).getX(), fact * -originPoint.getY() / xyRatio, pi.get(pi.size() - 1).getX(), fact * -originPoint.getY() / xyRatio));
			} else {
				// No drawable zone value: a 13.33 by 1 placeholder outline.
				g2d.setColor(Color.BLACK);
				g2d.draw(new Line2D.Double(fact * originPoint.getX(), fact * -originPoint.getY() / xyRatio, fact * (originPoint.getX()+13.33), fact * -originPoint.getY() / xyRatio));
				g2d.draw(new Line2D.Double(fact * originPoint.getX(), fact * -originPoint.getY() / xyRatio, fact * originPoint.getX(), fact * -(originPoint.getY() + 1) / xyRatio));
				g2d.draw(new Line2D.Double(fact * (originPoint.getX()+13.33), fact * -originPoint.getY() / xyRatio, fact * (originPoint.getX()+13.33), fact * -(originPoint.getY() + 1) / xyRatio));
				g2d.draw(new Line2D.Double(fact * originPoint.getX(), fact * -(originPoint.getY() + 1) / xyRatio, fact * (originPoint.getX()+13.33), fact * -(originPoint.getY() + 1) / xyRatio));
			}
			// Traits verticaux intermédiaires, à la plus petite épaisseur des zones adjacentes :
			for (int i = 1; i < xMeshs.length - 1; i++) {
				// For each inner node the line stops at the smallest thickness among zone values
				// whose span covers the node, with a 0.0001 tolerance so a node shared by two
				// zones counts for both.
				double minHeight = Integer.MAX_VALUE;
				for (ZoneValue valeurZone : valeurs) {
					if (valeurZone.getZone()[0] >= 1 && valeurZone.getZone()[1] >= 0 && valeurZone.getZone()[1] < xMeshs.length
							&& valeurZone.getZone()[0] - 1 < xMeshs.length
							&& xMeshs[valeurZone.getZone()[0] - 1] - 0.0001 <= xMeshs[i]
							&& xMeshs[valeurZone.getZone()[1]] + 0.0001 >= xMeshs[i]) {
						double height = valeurZone.get("EpaisseurZone", 1);
						if (height == 0) {
							height = 1;
						}
						if (height < minHeight) {
							minHeight = height;
						}
					}
				}
				g2d.setColor(isInsideZone(i, getXZonesContainer().getSelectedIndex(), xZones, false) ? Color.RED : Color.BLACK);
				g2d.draw(new Line2D.Double((xMeshs[i] + originPoint.getX()) * fact, fact * -originPoint.getY() / xyRatio, (xMeshs[i] + originPoint.getX()) * fact, fact * (-originPoint.getY() - minHeight) / xyRatio));
			}
			// Top edges come in start/end pairs; pair i/2 is tested as a node on the selected X
			// zone with its end excluded.
			for (int i = 0; i < pi.size(); i += 2) {
				g2d.setColor(isInsideZone(i / 2, getXZonesContainer().getSelectedIndex(), xZones, true) ? Color.RED : Color.BLACK);
				g2d.draw(new Line2D.Double(pi.get(i).getX(), pi.get(i).getY() / xyRatio, pi.get(i + 1).getX(), pi.get(i + 1).getY() / xyRatio));
				if (i + 2 < pi.size()) {
					Color color;
					// The step joining two neighbouring top edges takes the colour of the thicker
					// side: a smaller y is higher on screen, so when the left edge is higher its
					// pair index is tested, otherwise the right one's.
					if (pi.get(i + 1).getY() < pi.get(i + 2).getY()) {
						color = isInsideZone(i / 2, getXZonesContainer().getSelectedIndex(), xZones, true) ? Color.RED : Color.BLACK;
					} else {
						color = isInsideZone(i / 2 + 1, getXZonesContainer().getSelectedIndex(), xZones, true) ? Color.RED : Color.BLACK;
					}
					g2d.setColor(color);
					g2d.draw(new Line2D.Double(pi.get(i + 1).getX(), pi.get(i + 1).getY() / xyRatio, pi.get(i + 2).getX(), pi.get(i + 2).getY() / xyRatio));
				}
			}
		}
	}
	
	@Override
	public LabelModel getLabelModelForShowList() {
		return new RentatixObjectLabelModelBridge();
	}
	
	/**
	 * Returns no key picture when another module is active; with no active module or Tasplaq, a
	 * small grid icon with unevenly spaced lines.
	 */
	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		if (graphicalRules.isKeyPresent(GraphicalRules.ModuleKey.ACTIVE_MODULE)
				&& graphicalRules.get2(GraphicalRules.ModuleKey.ACTIVE_MODULE) != Tasplaq.MODULE) {
			return null;
		}
		return new EasyKeyPicture(graphicalRules) {
			@Override
			protected void drawKeyPicture(Graphics2D g2d, GraphicalRules graphicalRules) {
				g2d.setColor(Color.GRAY);
				// horizontales
				g2d.draw(new Line2D.Double(5d, 9d, 25d, 9d));
				g2d.draw(new Line2D.Double(5d, 16d, 25d, 16d));
				g2d.draw(new Line2D.Double(5d, 21d, 25d, 21d));
				g2d.draw(new Line2D.Double(5d, 25d, 25d, 25d));
				g2d.draw(new Line2D.Double(5d, 29d, 25d, 29d));
				// verticales
				g2d.draw(new Line2D.Double(9d, 5d, 9d, 29d));
				g2d.draw(new Line2D.Double(20d, 5d, 20d, 29d));
				g2d.draw(new Line2D.Double(25d, 5d, 25d, 29d));
			}
		};
	}
	
	/**
	 * Adds the base form, then one xZone child per X zone and one yZone per Y zone in list order;
	 * MeshImporter appends them in reading order, so the order of children fixes the zone order.
	 */
	public SmartElement getXMLForm(String tag) {
		SmartElement smartElement = getXMLForm2(tag);
		for (Zone zone : xZones) {
			smartElement.addContent2(zone.getXMLForm("xZone"));
		}
		for (Zone zone : yZones) {
			smartElement.addContent2(zone.getXMLForm("yZone"));
		}
		smartElement.setAttribute2("numerotationNoeudsVisible", _numerotationNoeudsVisible);
		return smartElement;
	}
	
	/**
	 * Rebuilds a mesh from getXMLForm output, or from the colonne/ligne form when no zone elements
	 * exist.
	 */
	public static class MeshImporter implements XMLExportable2.XMLImporter2<Mesh> {
		@Override
		public Mesh readObjectFrom(SmartElement rootNode, ReferencesPackager refPack) throws ReferenceNotFoundException, Exception {
			PointXYZ coordinates = XMLUtils.readObjectFrom(PointXYZ.class, rootNode.getChild2("coord"), refPack);
			Mesh maillage;
			// Orientation is read from an orientation child's val attribute when present,
			// otherwise from an orientation attribute on the root.
			if (rootNode.childExists2("orientation")) {
				maillage = new Mesh((Meshable) refPack.getReference("meshable", Meshable.class), coordinates.getX(), coordinates.getY(), coordinates.getZ(), rootNode.getChild2("orientation").getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"));
			} else {
				maillage = new Mesh((Meshable) refPack.getReference("meshable", Meshable.class), coordinates.getX(), coordinates.getY(), coordinates.getZ(), rootNode.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "orientation"));
			}
			// Registered before any zone is read, because ZoneImporter fetches this reference to
			// create its inner Zone instances.
			refPack.addReference("maillage", maillage);
			// Either tag is enough to use the zone form; a mesh with neither falls back to the
			// colonne/ligne form.
			if (rootNode.getChild2("xZone") != null || rootNode.getChild2("yZone") != null) {
				for (SmartElement xZoneNode : rootNode.getChildren2("xZone")) {
					maillage.xZones.add(XMLUtils.readObjectFrom(Mesh.Zone.class, xZoneNode, refPack));
				}
				for (SmartElement yZoneNode : rootNode.getChildren2("yZone")) {
					maillage.yZones.add(XMLUtils.readObjectFrom(Mesh.Zone.class, yZoneNode, refPack));
				}
			} else {
				// compatibilité
				ArrayList<Double> subdivisions = new ArrayList<Double>();
				// In this form each colonne element gives one column width, and runs of equal
				// consecutive widths become one zone. Widths 2, 2, 3: the first 2 starts a run,
				// the second makes it 2 long, 3 closes it as Zone(4, 2) and starts a new run,
				// added after the loop as Zone(3, 1).
				SmartElement[] xnodes = rootNode.getChildren2("colonne");
				for (SmartElement xnode : xnodes) {
					subdivisions.add(xnode.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "value"));
				}
				double lengthOfCurrentZone = 0;
				int currentSubdivisionsCount = 0;
				for (double column : subdivisions) {
					if (column == lengthOfCurrentZone) {
						currentSubdivisionsCount++;
						continue;
					}
					// Only runs of positive width become zones; a width of 0 or below is dropped.
					if (lengthOfCurrentZone > 0) {
						maillage.xZones.add(maillage.new Zone(lengthOfCurrentZone * currentSubdivisionsCount, currentSubdivisionsCount));
					}
					lengthOfCurrentZone = column;
					currentSubdivisionsCount = 1;
				}
				if (lengthOfCurrentZone > 0) {
					maillage.xZones.add(maillage.new Zone(lengthOfCurrentZone * currentSubdivisionsCount, currentSubdivisionsCount));
				}
				subdivisions = new ArrayList<Double>();
				// Same grouping for rows, from ligne elements.
				xnodes = rootNode.getChildren2("ligne");
				for (SmartElement xnode : xnodes) {
					subdivisions.add(xnode.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "value"));
				}
				lengthOfCurrentZone = 0;
				currentSubdivisionsCount = 0;
				for (double row : subdivisions) {
					if (row == lengthOfCurrentZone) {
						currentSubdivisionsCount++;
						continue;
					}
					if (lengthOfCurrentZone > 0) {
						maillage.yZones.add(maillage.new Zone(lengthOfCurrentZone * currentSubdivisionsCount, currentSubdivisionsCount));
					}
					lengthOfCurrentZone = row;
					currentSubdivisionsCount = 1;
				}
				if (lengthOfCurrentZone > 0) {
					maillage.yZones.add(maillage.new Zone(lengthOfCurrentZone * currentSubdivisionsCount, currentSubdivisionsCount));
				}
			}
			maillage._numerotationNoeudsVisible = rootNode.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "numerotationNoeudsVisible");
			// Computes the totals from the loaded zones and notifies the Meshable.
			maillage.updateDimensions();
			return maillage;
		}
	}
	
	/**
	 * Selection over one zone list, -1 meaning none.
	 */
	private class SelectableZoneContainer implements SelectableContainer {
		private int _selected;
		private final SynchronizedList<Zone> zones;
		
		private SelectableZoneContainer(SynchronizedList<Zone> zones) {
			this.zones = zones;
			_selected = -1;
		}
		
		@Override
		public int getSelectedIndex() {
			// A stored index past the end, left after zones were removed, is read as the last
			// zone; an empty list means no selection.
			if (_selected == -1 || zones.isEmpty()) {
				return -1;
			}
			return Math.min(_selected, zones.size() - 1);
		}
		
		@Override
		public void setSelectedIndex(int selected) {
			_selected = selected;
		}
	}
	
	/**
	 * Inner class, so each zone is bound to a Mesh instance; importers create zones through an
	 * existing mesh.
	 */
	public class Zone extends AbstractModifiable implements XMLExportable2<Mesh.Zone, ZoneImporter> {
		private double length;
		private int subdivisionsCount;
		
		private Zone(double length, int subdivisionsCount) {
			this.length = length;
			this.subdivisionsCount = subdivisionsCount;
		}
		
		public double getLength() {
			return length;
		}
		
		/**
		 * Width of one subdivision, e.g. length 4 with 2 subdivisions gives 2.
		 */
		public double getLengthBySubdivision() {
			return getLength() / getSubdivisionsCount();
		}
		
		public void setLength(double length) {
			// The change test uses the raw argument, so -3 on a zone of length 3 marks it modified
			// even though the stored value stays 3.
			if (this.length != length) {
				setAsModified();
			}
			// Negative lengths are stored as their absolute value.
			if (length < 0) {
				this.length = -length;
			} else {
				this.length = length;
			}
		}
		
		public int getSubdivisionsCount() {
			return subdivisionsCount;
		}
		
		public void setSubdivisionsCount(int subdivisionsCount) {
			if (this.subdivisionsCount != subdivisionsCount) {
				setAsModified();
			}
			// Counts below 1 are stored as 1.
			if (subdivisionsCount < 1) {
				this.subdivisionsCount = 1;
			} else {
				this.subdivisionsCount = subdivisionsCount;
			}
		}
		
		/**
		 * Writes the length and subdivision count as attributes, read back by ZoneImporter.
		 */
		public SmartElement getXMLForm(String tag) {
			SmartElement smartElement = new SmartElement(tag);
			smartElement.setAttribute2("length", length);
			smartElement.setAttribute2("subdivisionsCount", subdivisionsCount);
			return smartElement;
		}
	}
	
	public static class ZoneImporter implements XMLExportable2.XMLImporter2<Mesh.Zone> {
		/**
		 * Needs the mesh registered as maillage in refPack, which MeshImporter does before reading
		 * zones.
		 */
		@Override
		public Mesh.Zone readObjectFrom(SmartElement rootNode, ReferencesPackager refPack) throws ReferenceNotFoundException, Exception {
			return ((Mesh) refPack.getReference("maillage", Mesh.class)).new Zone(rootNode.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "length"), rootNode.getAttributeValue2(XMLExportablePrototype2.INTEGER, "subdivisionsCount"));
		}
	}
}
