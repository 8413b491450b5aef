/*
 * Keeps an ordered list of calculation points, a selected index and the producible sets those
 * points refer to by serial. Reads and writes of the point list take the list's own lock, while
 * the set list and the selection are not locked. Removing a point also drops its producible set
 * once no other point carries that serial, and clearing the points drops every set. Painting first
 * stores the selected point in the graphical rules so each point can highlight itself, then paints
 * the points with the selected one last. XML export writes the points and then the sets, and the
 * importer rebuilds both with no selection.
 */
package com.rentatix.metier.objfoxta;

import com.rentatix.gui.GraphicalRules;
import com.rentatix.gui.Object3DContainer;
import com.rentatix.metier.ProducibleSet;
import com.rentatix.metier.ProducibleSetsContainer;
import com.rentatix.metier.SelectableContainer;
import com.garralix.Resource;
import com.garralix.SynchronizedList;
import com.garralix.model.LabelModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLUtils;

import java.awt.Graphics2D;
import java.awt.Image;
import java.util.ArrayList;

public class CalculationPointsGroup extends RentatixObject implements SelectableContainer,ProducibleSetsContainer<CalculationPoint>,XMLExportable2<CalculationPointsGroup,CalculationPointsGroup.CalculationPointsGroupImporter> {

	private final SynchronizedList<CalculationPoint> calculationPoints;
	/**
	 * Raw selection; -1 means none and it may exceed the list size, so read it through
	 * getSelectedIndex().
	 */
	private int selected;
	private final ArrayList<ProducibleSet> producibleSets;

	private static final String CALCULATION_POINTS_GROUPE = Resource.getLabel("groupe_points_calcul");

	/**
	 * Used only by the importer; the lists are kept as passed, not copied.
	 */
	private CalculationPointsGroup(SynchronizedList<CalculationPoint> calculationPoints, ArrayList<ProducibleSet> producibleSets) {
		super(CALCULATION_POINTS_GROUPE);
		this.calculationPoints = calculationPoints;
		this.producibleSets = producibleSets;
		this.selected = -1;
	}

	public CalculationPointsGroup() {
		super(CALCULATION_POINTS_GROUPE);
		this.calculationPoints = new SynchronizedList<>();
		this.producibleSets = new ArrayList<>();
		this.selected = -1;
	}

	@Override
	public int getSelectedIndex() {
		synchronized (calculationPoints.getLockObject()) {
			if (selected == -1 || calculationPoints.isEmpty())
				return -1;
			// Clamps a stale selection to the last point: selected 5 with 3 points yields 2.
			return Math.min(selected, calculationPoints.size() - 1);
		}
	}

	@Override
	public void setSelectedIndex(int selected) {
		// Stored without bounds checking; the clamping happens only when the value is read.
		this.selected = selected;
	}

	public int getIndexOf(CalculationPoint calculationPoint) {
		synchronized (calculationPoints.getLockObject()) {
			return calculationPoints.indexOf(calculationPoint);
		}
	}

	public CalculationPoint getCalculationPoint(int index) {
		synchronized (calculationPoints.getLockObject()) {
			return calculationPoints.get(index);
		}
	}

	public void addCalculationPoint(CalculationPoint calculationPoint) {
		setAsModified();
		synchronized (calculationPoints.getLockObject()) {
			calculationPoints.add(calculationPoint);
		}
	}

	public void addCalculationPointAtIndex(CalculationPoint calculationPoint,
			int index) {
		setAsModified();
		synchronized (calculationPoints.getLockObject()) {
			calculationPoints.add(index, calculationPoint);
		}
	}

	public CalculationPoint removeCalculationPoint(int index) {
		setAsModified();
		synchronized (calculationPoints.getLockObject()) {
			// Drop the producible set when no other point still refers to it
			if (index >= 0 && index < calculationPoints.size() && calculationPoints.get(index).getProducibleSetSerial()!=0){
				boolean anotherCalculationPoint = false;
				long serial = calculationPoints.get(index).getProducibleSetSerial();
				for (int i=0; i<calculationPoints.size(); i++){
					if (i != index && calculationPoints.get(i).getProducibleSetSerial() == serial){
						anotherCalculationPoint = true;
						break;
					}
				}
				if (!anotherCalculationPoint)
					producibleSets.remove(getProducibleSet(serial));
			}
			return calculationPoints.remove(index);
		}
	}

	public void removeCalculationPoints() {
		setAsModified();
		synchronized (calculationPoints.getLockObject()) {
			// Every set is cleared along with the points, since no point is left to refer to one.
			producibleSets.clear();
			calculationPoints.clear();
		}
	}

	public int getCalculationPointsCount() {
		synchronized (calculationPoints.getLockObject()) {
			return calculationPoints.size();
		}
	}

	public boolean contains(CalculationPoint calculationPoint) {
		synchronized (calculationPoints.getLockObject()) {
			return calculationPoints.contains(calculationPoint);
		}
	}

	public boolean contains(Object object) {
		try {
			// A non-CalculationPoint argument makes the cast throw, and that case reports false.
			return contains((CalculationPoint)object);
		} catch (ClassCastException e) {
			return false;
		}
	}

	@Override
	public void paint(Graphics2D g2d, Object3DContainer object3DContainer, GraphicalRules graphicalRules) {
		int selectedI = getSelectedIndex();
		// The list may shrink between reading the index and reading the point; that case is
		// ignored and no selected point is stored.
		try {
			if (selectedI>-1)
				synchronized (calculationPoints.getLockObject()) {
					graphicalRules.put2(GraphicalRules.CalculationPointKey.SELECTED_CALCULATION_POINT,calculationPoints.get(selectedI)); 
				}
		} catch (IndexOutOfBoundsException e) {}
		CalculationPoint[] array;
		synchronized (calculationPoints.getLockObject()) {
			// Paints from a snapshot so point painting runs without holding the list lock.
			array = calculationPoints.toArray(new CalculationPoint[calculationPoints.size()]);
		}
		// Paint the selected point last so it is drawn on top
		if (selectedI>-1) {
			// Swaps the selected point with the last one, so the point that was last is painted at
			// the selected point's old position.
			CalculationPoint temp = array[array.length-1];
			array[array.length-1] = array[selectedI];
			array[selectedI] = temp;
		}
		for (CalculationPoint point:array)
			point.paint(g2d,object3DContainer,graphicalRules);
	}

	@Override
	public LabelModel getLabelModelForShowList() {
		return new RentatixObjectLabelModelBridge();
	}

	@Override
	public Image getKeyPicture(GraphicalRules graphicalRules) {
		return null;
	}

	
	
	
	@Override
	public ProducibleSet getProducibleSet(long producibleSerial) {
		for (ProducibleSet producibleSet:producibleSets)
			if (producibleSet.getSerial()==producibleSerial)
				return producibleSet;
		return null;
	}
	
	@Override
	public ProducibleSet getProducibleSet(int index) {
		// Returns null for an out-of-range index instead of throwing.
		if (index < 0 || index >= producibleSets.size())
			return null;
		return producibleSets.get(index);
	}
	
	@Override
	public int getIndexOfProducibleSet(ProducibleSet producibleSet) {
		return producibleSets.indexOf(producibleSet);
	}
	
	@Override
	public CalculationPoint[] getProducibleEntitiesAssociatedWith(long producibleSerial){
		ArrayList<CalculationPoint> calculationPointsAssociated = new ArrayList<>();
		// Iterates the point list directly, without taking its lock.
		for (CalculationPoint calculationPoint:calculationPoints)
			if (calculationPoint.getProducibleSetSerial()==producibleSerial)
				calculationPointsAssociated.add(calculationPoint);
		return calculationPointsAssociated.toArray(new CalculationPoint[calculationPointsAssociated.size()]);
	}
	
	@Override
	public int getProducibleSetsCount() {
		return producibleSets.size();
	}
	
	@Override
	public void addProducibleSet(ProducibleSet producibleSet) {
		setAsModified();
		producibleSets.add(producibleSet);
	}
	
	@Override
	public void removeProducibleSet(ProducibleSet producibleSet) {
		setAsModified();
		producibleSets.remove(producibleSet);
	}
	
	@Override
	public void replaceProducibleSetBy(ProducibleSet oldProducibleSet, ProducibleSet newProducibleSet) {
		setAsModified();
		// Keeps the replaced set's position: replacing B in [A, B, C] with D gives [A, D, C]; if
		// the old set is absent, the new one is appended.
		int index = producibleSets.indexOf(oldProducibleSet);
		producibleSets.remove(oldProducibleSet);
		if (index>-1)
			producibleSets.add(index,newProducibleSet);
		else
			producibleSets.add(newProducibleSet);
	}


	public SmartElement getXMLForm(String exportType) {
		SmartElement element = getXMLForm2(exportType);
		CalculationPoint[] array;
		synchronized (calculationPoints.getLockObject()) {
			// Snapshot taken under the lock, so points are written to XML in list order; the set
			// list is read without the lock.
			array = calculationPoints.toArray(new CalculationPoint[calculationPoints.size()]);
		}
		for (CalculationPoint point:array)
			element.addContent2(point,"calculationPoint");
		for (ProducibleSet producibleSet:producibleSets)
			element.addContent2(producibleSet,"producibleSet");
		return element;
	}
	

	public static class CalculationPointsGroupImporter implements XMLImporter2<CalculationPointsGroup> {

		@Override
		public CalculationPointsGroup readObjectFrom(SmartElement root, ReferencesPackager package1) throws ReferenceNotFoundException, Exception {
			ArrayList<ProducibleSet> producibleSets = new ArrayList<>();
			// Sets and points are read from separate child lists, so the order of the two element
			// kinds in the file does not matter.
			for (SmartElement producibleSetElement:root.getChildren2("producibleSet"))
				producibleSets.add(XMLUtils.readObjectFrom(ProducibleSet.class, producibleSetElement, package1));
			SynchronizedList<CalculationPoint> calculationPoints = new SynchronizedList<>();
			for (SmartElement calculationPointElement:root.getChildren2("calculationPoint")) {
				calculationPoints.add(XMLUtils.readObjectFrom(CalculationPoint.class, calculationPointElement, package1));
			}
			// The private constructor resets the selection to -1.
			return new CalculationPointsGroup(calculationPoints, producibleSets);
		}

	}


}
