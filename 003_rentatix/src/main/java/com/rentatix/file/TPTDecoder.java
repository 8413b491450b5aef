/*
 * Decodes a line-based text file into a new Tasplaq module describing a plate on soil layers. The
 * engine reads the soil layers, the plate placement and width, plate zones, external loads,
 * unstuck nodes, and concentrated and distributed loads, in that fixed order. Zones, node loads
 * and element loads first build a one-dimensional chain in VirtualPlate, which compile then splits
 * wherever a distributed load varies. The chain is then laid out as x coordinates across a y
 * subdivision of the plate width, and turned into property zones, loads, unstuck zones and mesh
 * refinement coordinates on the module.
 */
package com.rentatix.file;

import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargeLineique;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.objfoxta.RefinementCoordinate;
import com.garralix.SmartList;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Checks that the file exists, then runs the whole parse through TPTDecoderEngine during
 * construction.
 */
public class TPTDecoder extends Decoder {

	/**
	 * A chain of elements separated by nodes, where node i sits at the start of element i and node
	 * i+1 at its end, so there is always one more node than elements.
	 */
	static class VirtualPlate {
		
		/**
		 * Number of children each element with a non-uniform load is split into by compile.
		 */
		private static final int REFINEMENT_RATIO = 2;
		
		private final ArrayList<Element> elements;
		private final ArrayList<Node> nodes;
		
		/**
		 * Set once compile has run, so that later calls return at once.
		 */
		private boolean compiled;
		
		/**
		 * Starts with the node at the chain origin; each element added later brings its end node.
		 */
		private VirtualPlate() {
			
			elements = new ArrayList<Element>();
			nodes = new ArrayList<Node>();
			
			nodes.add(new Node());
			
			compiled = false;
			
		}
		
		/**
		 * Splits a zone of length xl into nx equal elements of rigidity ei, each with its end
		 * node; for example xl=6 and nx=3 give three elements of length 2. With nx of zero or less
		 * nothing is added.
		 */
		private void addZone(double xl, double ei, int nx) {
			for (int i = 0; i < nx; i++) {
				elements.add(new Element(xl / nx, ei));
				nodes.add(new Node());
			}
		}
		
		private Element getElement(int index) {
			return elements.get(index);
		}
		
		private Element[] getElements() {
			return elements.toArray(new Element[elements.size()]);
		}
		
		private Node getNode(int index) {
			return nodes.get(index);
		}
		
		private Node[] getNodes() {
			return nodes.toArray(new Node[nodes.size()]);
		}

		/**
		 * Replaces every element whose loads are not all constant with REFINEMENT_RATIO children
		 * of half its length, each carrying constant loads. Element and node indices read from the
		 * file refer to the chain before this runs, so it must come after all loads are attached.
		 */
		private synchronized void compile() {
			if (compiled) {
				// The "compile" method got already called
				return;
			}
			for (int i = 0; i < elements.size(); i++) {
				if (elements.get(i).isRefined()) {
					// Already refined
					continue;
				}
				Element.ElementLoad[] elementLoads = elements.get(i).getElementLoads();
				if (elementLoads.length > 0) {
						// Test if the load functions are not all constant
						boolean needRefining = false;
						for (Element.ElementLoad elementLoad : elementLoads) {
							if (elementLoad.getF1() != elementLoad.getF2()) {
								// At least one load is not constant, we need to refine this element
								needRefining = true;
								break;
							}
						}
						// Split this element into child elements carrying averaged constant loads
						if (needRefining) {
							// The original element is removed and its children are inserted at the
							// same position, so the elements after it keep their order.
							Element element = elements.remove(i);
							// Create child elements
							for (int j = 0; j < REFINEMENT_RATIO; j++) {
								// Factor is the relative midpoint of child j, 0.25 then 0.75 for a
								// ratio of 2; for a load going from f1=0 to f2=4 the children get
								// 1 and 3.
								double factor = (j + 0.5) / REFINEMENT_RATIO;
								Element newElement = new Element(element.getXl() / REFINEMENT_RATIO, element.getEi());
								newElement.setRefined(true);
								for (int k = 0; k < elementLoads.length; k++) {
									// Every load of the parent, including constant ones, becomes
									// one constant load on each child, since interpolating f1
									// equal to f2 gives that same value.
									newElement.addElementLoad(newElement.new ElementLoad((1 - factor) * elementLoads[k].getF1() + factor * elementLoads[k].getF2()));
								}
								// The next loop pass lands on the second child, which is marked
								// refined and skipped, so the loop never splits a child again.
								elements.add(i + j, newElement);
							}
							// Add new nodes
							for (int j = 0; j < REFINEMENT_RATIO - 1; j++) {
								// Inserting at i+1 puts the new node between the two children, and
								// shifts the later nodes along with the loads already attached to
								// them.
								nodes.add(i + 1, new Node());
							}
						}
				}
			}
			compiled = true;
		}
		
		/**
		 * One segment of the chain, with its length, its rigidity and its distributed loads.
		 */
		class Element {
			
			/**
			 * Length of the element along the chain.
			 */
			private final double xl;
			/**
			 * Rigidity value, grouped and turned into a thickness when property zones are built.
			 */
			private final double ei;
			
			/**
			 * Marks a child made by compile so it is not split again.
			 */
			private boolean refined;

			private final ArrayList<ElementLoad> elementLoads;

			private Element(double xl, double ei) {
				
				this.xl = xl;
				this.ei = ei;
				
				refined = false;
				
				elementLoads = new ArrayList<ElementLoad>();
				
			}

			private double getEi() {
				return ei;
			}

			private double getXl() {
				return xl;
			}
			
			private boolean isRefined() {
				return refined;
			}
			
			private void setRefined(boolean refined) {
				this.refined = refined;
			}
			
			private void addElementLoad(ElementLoad elementLoad) {
				elementLoads.add(elementLoad);
			}
			
			private ElementLoad[] getElementLoads() {
				return elementLoads.toArray(new ElementLoad[elementLoads.size()]);
			}
			
			/**
			 * A distributed load that compile treats as varying linearly from f1 at the start of
			 * the element to f2 at its end.
			 */
			class ElementLoad {

				private final double f1;
				private final double f2;
				
				private ElementLoad(double f1, double f2) {
					
					this.f1 = f1;
					this.f2 = f2;
					
				}
				
				private ElementLoad(double f) {
					
					this.f1 = f;
					this.f2 = f;
					
				}
				
				private double getF1() {
					return f1;
				}

				private double getF2() {
					return f2;
				}

				/**
				 * Returns f1 only, which is the whole load once compile has made the element loads
				 * constant.
				 */
				private double getF() {
					return f1;
				}
				
			}
			
		}
		
		/**
		 * A point between elements that may be unstuck and may carry concentrated loads.
		 */
		class Node {
			
			private boolean unstuck;
			private final ArrayList<NodeLoad> nodeLoads;
			
			private Node() {
				
				unstuck = false;
				nodeLoads = new ArrayList<NodeLoad>();
				
			}
			
			private boolean isUnstuck() {
				return unstuck;
			}
			
			private void setUnstuck(boolean unstuck) {
				this.unstuck = unstuck;
			}
			
			private void addNodeLoad(NodeLoad nodeLoad) {
				nodeLoads.add(nodeLoad);
			}
			
			private NodeLoad[] getNodeLoads() {
				return nodeLoads.toArray(new NodeLoad[nodeLoads.size()]);
			}
			
			/**
			 * Concentrated values at a node: f and k become a line load and stiffness, m and c
			 * become nodal loads.
			 */
			class NodeLoad {
				
				private final double f;
				private final double m;
				private final double k;
				private final double c;
				
				private NodeLoad(double f, double m, double k, double c) {
					
					this.f = f;
					this.m = m;
					this.k = k;
					this.c = c;
					
				}
				
				private double getF() {
					return f;
				}
				
				private double getM() {
					return m;
				}
				
				private double getK() {
					return k;
				}
				
				private double getC() {
					return c;
				}
				
			}
			
		}
		
	}
	
	/**
	 * The existence check runs after the superclass constructor; a missing file gives an
	 * IllegalArgumentException rather than a DecodingException.
	 */
	public TPTDecoder(File file) throws DecodingException, IOException {
		
		super(file);
		
		if (!file.exists()) {
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
		}
		
		// All work happens inside the engine constructor.
		new TPTDecoderEngine(new InputStreamReader(new FileInputStream(file)));
		
	}
	
	/**
	 * Parses the reader in one pass and builds the module as it goes; every line must match its
	 * pattern or a DecodingException naming the section is thrown.
	 */
	public static class TPTDecoderEngine {
		
		/**
		 * The module created fresh for this parse and filled by the constructor.
		 */
		private final Tasplaq module;

		/**
		 * Sections are read strictly in sequence with no lookahead, so each count line decides
		 * exactly how many following lines belong to its section.
		 */
		public TPTDecoderEngine(Reader reader) throws DecodingException, IOException {
			
			BufferedReader br = new BufferedReader(reader);
			
			module = Tasplaq.createNewTasplaq();
			
			module.getPlate().setPlaqueMode(Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY);

			Pattern pattern; Matcher matcher; String line;

			// The first three lines are skipped without any check.
			line = br.readLine();
			line = br.readLine();
			line = br.readLine();

			// A token is a number with optional sign, a dot or comma decimal part and exponent, or
			// one of Infinity, NaN, #VALUE! or a run of asterisks; converting it is left to
			// smartParseDouble and smartParseInteger.
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the soil layers count", line);
			}
			// Each soil layer line holds a level, Young modulus and Poisson coefficient.
			int soilLayersCount = Decoder.smartParseInteger(matcher.group(1));
			for (int i = 0; i < soilLayersCount; i++) {
				line = br.readLine();
				// A soil line may hold three values or, failing that, four; only the first three
				// are used.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) {
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if (!matcher.matches()) {
						throw new DecodingException("Error when reading the soil informations", line);
					}
				}
				// Each new layer is added first, then filled in through getLastSoilLayer, so the
				// two calls must stay in this order.
				module.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
				module.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(matcher.group(2)));
				module.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(matcher.group(3)));
			}

			line = br.readLine();
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the plate elements count", line);
			}
			
			// Only the second value on this line is used, as the number of plate zone lines.
			int nbpout = Decoder.smartParseInteger(matcher.group(2));

			line = br.readLine();
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the plate informations", line);
			}
			
			// Placement of the plate and its angle come from the first four values; the fifth,
			// dly, is the plate extent along y used below.
			module.setXP(Decoder.smartParseDouble(matcher.group(1)));
			module.setYP(Decoder.smartParseDouble(matcher.group(2)));
			module.setZP(Decoder.smartParseDouble(matcher.group(3)));
			module.setTheta(Decoder.smartParseDouble(matcher.group(4)));
			double dly = Decoder.smartParseDouble(matcher.group(5));
			
			// Must exist before the zone lines, since each zone appends elements and nodes to it.
			VirtualPlate virtualPlate = new VirtualPlate();

			for (int i = 0; i < nbpout; i++) {
				line = br.readLine();
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the plate zones informations", line);
				}
				// Each zone line holds a length, a rigidity and an element count.
				virtualPlate.addZone(Decoder.smartParseDouble(matcher.group(1)), Decoder.smartParseDouble(matcher.group(2)), Decoder.smartParseInteger(matcher.group(3)));
			}

			line = br.readLine();
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the external loads count", line);
			}
			int externalLoadsCount = Decoder.smartParseInteger(matcher.group(1));
			for (int i = 0; i < externalLoadsCount; i++) {
				line = br.readLine();
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the external loads informations", line);
				}
				
				// A line whose seventh value is zero is read but adds no external load.
				double q = smartParseDouble(matcher.group(7));
				if (q != 0) {
					module.addExternalLoad(new ChargeHorizontale(
						"",
						new PointXYZ(
							Decoder.smartParseDouble(matcher.group(1)),
							Decoder.smartParseDouble(matcher.group(2)),
							Decoder.smartParseDouble(matcher.group(3))
						),
						Decoder.smartParseDouble(matcher.group(4)),
						Decoder.smartParseDouble(matcher.group(5)),
						Decoder.smartParseDouble(matcher.group(6)),
						q,
						true
					));
				}
				
			}
			// External loads are switched on whenever the count is positive, even if every line
			// had a zero value and none were added.
			module.setExternalLoadsEnabled(externalLoadsCount > 0);

			line = br.readLine();
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the unstuck nodes count", line);
			}
			int unstuckNodesCount = Decoder.smartParseInteger(matcher.group(1));
			for (int i = 0; i < unstuckNodesCount; i++) {
				line = br.readLine();
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the unstuck node index", line);
				}
				// Node indices in the file start at 1 and follow the chain as built from the
				// zones.
				virtualPlate.getNode(Decoder.smartParseInteger(matcher.group(1)) - 1).setUnstuck(true);
			}

			line = br.readLine();
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the concentrated loads count", line);
			}
			int concentratedLoadsCount = Decoder.smartParseInteger(matcher.group(1));
			for (int i = 0; i < concentratedLoadsCount; i++) {
				line = br.readLine();
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the concentrated loads informations", line);
				}
				VirtualPlate.Node node = virtualPlate.getNode(Decoder.smartParseInteger(matcher.group(1)) - 1);
				// The file gives f, k, m, c in that column order, while the constructor takes f,
				// m, k, c, hence groups 2, 4, 3, 5.
				node.addNodeLoad(node.new NodeLoad(
					Decoder.smartParseDouble(matcher.group(2)),
					Decoder.smartParseDouble(matcher.group(4)),
					Decoder.smartParseDouble(matcher.group(3)),
					Decoder.smartParseDouble(matcher.group(5))
				));
			}

			line = br.readLine();
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				throw new DecodingException("Error when reading the distributed loads count", line);
			}
			int distributedLoadsCount = Decoder.smartParseInteger(matcher.group(1));
			for (int i = 0; i < distributedLoadsCount; i++) {
				line = br.readLine();
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) {
					throw new DecodingException("Error when reading the distributed loads informations", line);
				}
				// Element indices start at 1 and refer to elements before refinement; a load with
				// different ends is split by compile afterwards.
				VirtualPlate.Element element = virtualPlate.getElement(Decoder.smartParseInteger(matcher.group(1)) - 1);
				element.addElementLoad(element.new ElementLoad(
					Decoder.smartParseDouble(matcher.group(2)),
					Decoder.smartParseDouble(matcher.group(3))
				));
			}

			// Split the elements carrying non-uniform distributed loads
			virtualPlate.compile();
			
			// Generate a 3D mesh from the previously virtually generated 2D mesh
			VirtualPlate.Element[] elements = virtualPlate.getElements();
			// Tracks the largest spacing in x or y and sets the final maximal mesh step.
			double initialMaximalStep = 0;
			
			double currentNode = 0;
			SmartList<Double> x = new SmartList<Double>();
			x.add(0D);
			double length; int subdivisionCount, j;
			int count = 1;
			// Runs of equal-length elements are laid out together; for lengths 2, 2, 3 the first
			// run adds 2 and 4, the final block below adds 7, so x becomes 0, 2, 4, 7 and holds
			// one coordinate per node.
			for (int i = 1; i < elements.length; i++) {
				if (elements[i].getXl() == elements[i - 1].getXl()) {
					// The previous and this element have the same length, we group them
					count ++;
				} else {
					// The segment of constant-length elements just finished, grouping is now over
					length = elements[i - 1].getXl() * count;
					// Each of the count points is at the end of one element of the run.
					subdivisionCount = count;
					for (j = 0; j < subdivisionCount; j++) {
						x.add(currentNode + (j + 1D) / subdivisionCount * length);
					}
					// The spacing within a run equals the element length, so this keeps the
					// longest element.
					if ((length / subdivisionCount) > initialMaximalStep) {
						initialMaximalStep = length / subdivisionCount;
					}
					currentNode += length;
					count = 1;
				}
			}
			// Closes the last run, which the loop never reaches; it reads the last element, so at
			// least one element is needed here.
			length = elements[elements.length - 1].getXl() * count;
			subdivisionCount = count;
			for (j = 0; j < subdivisionCount; j++) {
				x.add(currentNode + (j + 1D) / subdivisionCount * length);
			}
			if ((length / subdivisionCount) > initialMaximalStep) {
				initialMaximalStep = length / subdivisionCount;
			}
			currentNode += length;
	
			// Differences of consecutive x values, one per element.
			double[] lengths = new double[x.size() - 1];
			for (int i = 0; i < lengths.length; i++) {
				lengths[i] = x.get(i + 1) - x.get(i);
			}
			double averageLength = 0;
			for (int i = 0; i < lengths.length; i++) {
				averageLength += lengths[i];
			}
			// Max with 1 avoids a division by zero with no lengths, and a zero average is replaced
			// by 1 to keep the next division finite.
			averageLength /= Math.max(lengths.length, 1);
			if (averageLength == 0) {
				averageLength = 1;
			}
			
			// The width is split into steps close to the average element length; for dly=5 and an
			// average of 2 this gives 2 steps and y = 0, 2.5, 5. At least one step is kept even
			// when dly is smaller than the average.
			int elementsCount = Math.max((int) (dly / averageLength), 1);
			SmartList<Double> y = new SmartList<Double>();
			y.add(0D);
			for (j = 0; j < elementsCount; j++) {
				y.add((j + 1D) / elementsCount * dly);
			}
			// Includes the y spacing in the largest step found so far.
			for (j = 1; j < y.size(); j++) {
				if ((y.get(j) - y.get(j - 1)) > initialMaximalStep) {
					initialMaximalStep = y.get(j) - y.get(j - 1);
				}
			}
			
			// Same grouping pattern as for x, now on rigidity; a run ending at element i-1 spans
			// x[i-count] to x[i].
			count = 1;
			for (int i = 1; i < elements.length; i++) {
				// Consecutive elements are grouped when ei is equal. Each group gets one
				// property zone, with a thickness derived from ei using a fixed modulus of 1e7, so
				// ei = 1e7*t^3/12. For example, ei=1e7/12 gives t=1.
				if (elements[i].getEi() == elements[i - 1].getEi()) {
					// The previous and this element have the same rigidity, we group them
					count ++;
				} else {
					// The segment of constant-rigidity elements just finished, grouping is now over
					module.getPlate().addCaracsMeca(
						new double[]{x.get(i - count + 1 - 1), x.get(i), y.getFirst(), y.getLast()},
						1e7,
						0,
						Math.cbrt(12 * elements[i - 1].getEi() / 1e7),
						0
					);
					// The current element starts a new run.
					count = 1;
				}
			}
			// The last run is not closed inside the loop, so it is added here up to the final x.
			module.getPlate().addCaracsMeca(
				new double[]{x.get(elements.length - count + 1 - 1), x.getLast(), y.getFirst(), y.getLast()},
				1e7,
				0,
				Math.cbrt(12 * elements[elements.length - 1].getEi() / 1e7),
				0
			);

			VirtualPlate.Element.ElementLoad[] elementLoads;
			VirtualPlate.Element.ElementLoad elementLoad;
			// After compile every element load is constant, so each one becomes one uniform load
			// over its element strip x[i] to x[i+1] and the full width.
			for (int i = 0; i < elements.length; i++) {
				elementLoads = elements[i].getElementLoads();
				for (j = 0; j < elementLoads.length; j++) {
					elementLoad = elementLoads[j];
					module.getPlate().addChargementReparti(
						new double[]{x.get(i + 1 - 1), x.get(i + 1), y.getFirst(), y.getLast()},
						elementLoad.getF(),
						0,
						0,
						0
					);
				}
			}

			// The chain has one more node than elements, matching x, so node i sits at x[i].
			VirtualPlate.Node[] nodes = virtualPlate.getNodes();
			VirtualPlate.Node.NodeLoad[] nodeLoads;
			VirtualPlate.Node.NodeLoad nodeLoad;
			ChargeLineique chargeLineique;
			for (int i = 0; i < nodes.length; i++) {
				nodeLoads = nodes[i].getNodeLoads();
				for (j = 0; j < nodeLoads.length; j++) {
					nodeLoad = nodeLoads[j];
					// Nonzero m or c is applied as a nodal load at every y point along the line of
					// node i, that is elementsCount+1 points.
					if ((nodeLoad.getM() != 0) || (nodeLoad.getC() != 0)) {
						// yIndex runs from 1 to elementsCount+1 and reads y[yIndex-1], covering
						// every y coordinate including both edges.
						for (int yIndex = 1; yIndex <= elementsCount + 1; yIndex++) {
							module.getPlate().addChargeAuxNoeuds(
								new double[]{x.get(i + 1 - 1), x.get(i + 1 - 1), y.get(yIndex - 1), y.get(yIndex - 1)},
								0,
								0,
								nodeLoad.getM(),
								0,
								0,
								nodeLoad.getC(),
								0,
								0,
								0,
								0
							);
						}
					}
					if ((nodeLoad.getF() != 0) || (nodeLoad.getK() != 0)) {
						// If either the nodal concentrated load has a value or the nodal concentrated stiffness, then a lineic load is necessary
						chargeLineique = new ChargeLineique(ChargeLineique.Direction.ALONG_Y_AXIS);
						module.getPlate().addVerticalLineicLoad(chargeLineique);
						chargeLineique.setParallelPosition(x.get(i + 1 - 1));
						chargeLineique.setPerpendicularBeginPosition(y.getFirst());
						chargeLineique.setPerpendicularEndPosition(y.getLast());
						chargeLineique.setLineicLoad(nodeLoad.getF());
						chargeLineique.setLineicStiffness(nodeLoad.getK());
					}
				}
			}
			
			// Count holds the length of the current run of unstuck nodes; unstuck records whether
			// any zone was added.
			count = 0;
			boolean unstuck = false;
			// Consecutive unstuck nodes are merged into one zone. The zone runs from the first
			// node in the run to the node just after it, so it also covers the first stuck node's
			// position. A run reaching the plate end stops at the last node.
			for (int i = 0; i < nodes.length; i++) {
				// For example, with nodes 2 and 3 unstuck and node 4 not, the zone spans x[2] to
				// x[4].
				if (nodes[i].isUnstuck()) {
					count ++;
				} else if (count > 0) {
					module.getPlate().addNoeudDecolle(
						new double[]{x.get(i - count + 1 - 1), x.get(i), y.getFirst(), y.getLast()}
					);
					unstuck = true;
					count = 0;
				}
			}
			if (count > 0) {
				module.getPlate().addNoeudDecolle(
					new double[]{x.get(nodes.length - count + 1 - 1), x.getLast(), y.getFirst(), y.getLast()}
				);
				unstuck = true;
			}
			
			// Any unstuck zone turns on these module settings together.
			if (unstuck) {
				module.setAvancesActives(true);
				module.setCalculIteratif(false);
				module.getPlate().setDecolPlastiManuel(true);
			}
			
			// The first mesh gives the total lengths; the maximal step is then set to the larger
			// one and the mesh rebuilt, so it holds as few coordinates as that step allows.
			Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) module.generateAutomaticMesh();
			module.setMaximalStep(Math.max(automaticMesh.getTotalXLength(), automaticMesh.getTotalYLength()));
			automaticMesh = (Tasplaq.Automatic3DMesh) module.generateAutomaticMesh();
			
			// Each x coordinate missing from that mesh, within 1e-6, is added as a refinement
			// coordinate, so element and zone boundaries end up as mesh lines.
			for (int i = 0; i < x.size(); i++) {
				double value = x.get(i);
				boolean found = false;
				for (double coord : automaticMesh.getX()) {
					if (Math.abs(coord - value) < 0.000001) {
						found = true;
						break;
					}
				}
				if (!found) {
					RefinementCoordinate xRefinementCoordinate = new RefinementCoordinate();
					xRefinementCoordinate.setCoordinate(value);
					module.addXRefinementCoordinate(xRefinementCoordinate);
				}
			}

			// Same check for the y coordinates.
			for (int i = 0; i < y.size(); i++) {
				double value = y.get(i);
				boolean found = false;
				for (double coord : automaticMesh.getY()) {
					if (Math.abs(coord - value) < 0.000001) {
						found = true;
						break;
					}
				}
				if (!found) {
					RefinementCoordinate yRefinementCoordinate = new RefinementCoordinate();
					yRefinementCoordinate.setCoordinate(value);
					module.addYRefinementCoordinate(yRefinementCoordinate);
				}
			}

			// Activation of local 3D refinements
			if ((module.getXRefinementCoordinateCount() > 0) || (module.getYRefinementCoordinateCount() > 0)) {
				// Refinements are only switched on when at least one coordinate was added.
				module.setLocalizedRefinementsEnabled(true);
			}

			// The maximal step is set last, from the largest x or y spacing plus 0.01, after the
			// coarse step used above for the refinement check.
			module.setMaximalStep(Tasplaq.round(initialMaximalStep) + 0.01);
			
			// The reader is closed only after every section has been read.
			br.close();
			
		}
		
	}
	
}
