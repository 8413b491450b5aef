/*
 * Parses a Tasplaq SCI result file in one pass inside the constructor. It reads four blocks in a
 * fixed order: flèche rows, moment rows, tassement/reaction rows and graphical rows. The line
 * count of each block comes from the P and N header values or the later Nx and Ny values. Each
 * block is kept in its own list of immutable value objects, and moment and tassement/reaction rows
 * are also tied to 1-based node indices of the module's automatic mesh. While reading, the
 * constructor updates count, total and base, which a progress task registered with the main frame
 * reads to build its loading message.
 */
package com.rentatix.file;

import com.rentatix.gui.GlassInfoProgressTask;
import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Tasplaq;
import com.garralix.Resource;

import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * All parsing happens in the constructor, so a built instance already holds every block, and a
 * malformed file throws before any getter can be reached.
 */
public class TasplaqSCIDecoder2 extends Decoder {
	/**
	 * One less than the first number on the file's first line; it sets the outer dimension of the
	 * flèche and moment blocks.
	 */
	private final int p;
	/**
	 * One less than the first number on the second line, used the same way as p.
	 */
	private final int n;
	private final ArrayList<FlecheValue> flecheValues;
	private final ArrayList<MomentValue> momentValues;
	private final ArrayList<TassementReactionValue> tassementReactionValues;
	/**
	 * Read as plain integers after the tassement/reaction block; their product is the number of
	 * graphical rows.
	 */
	private final int nx,  ny;
	private final ArrayList<GraphicalValue> graphicalValues;

	/**
	 * Read by the progress task's isAlive; it stays true only while the constructor is running.
	 */
	private boolean alive;
	private int total;
	/**
	 * count, total and base are shared with the anonymous progress task, which reads them each
	 * time it builds its message.
	 */
	private int count;
	private int base;

	/**
	 * Reads a Tasplaq SCI result file, showing the loading progress
	 * in the main frame while parsing.
	 *
	 * @param fichierSci
	 * @throws IOException
	 */
	public TasplaqSCIDecoder2(File fichierSci) throws IOException {
		// The call to super must come first, so the existence check can only follow it.
		super(fichierSci);
		if (!fichierSci.exists()) {
			throw new IllegalArgumentException("file must exist : " + fichierSci.getAbsolutePath());
		}

		//**Initiate progress bar
		alive = true;
		base = 0;
		count = 0;
		// total starts at 1 so the ratio in the message is defined before the headers set the real
		// value.
		total = 1;
		MainFrame.getMainFrame().setProgressTask(new GlassInfoProgressTask() {

			public String getGlassInfoMessage() {
				// The shown value is count/total added to base, truncated; with base 24, count 500
				// and total 1000 it is (int)(0.5 + 24) = 24.
				return Resource.getLabel("chargement_resultats") + "... (" + ((int) ((((double) count) / ((double) total) + base))) + "%)";
			}

			public boolean isAlive() {
				return alive;
			}
		});

		//**Initialize temporary object
		flecheValues = new ArrayList<FlecheValue>();
		momentValues = new ArrayList<MomentValue>();
		tassementReactionValues = new ArrayList<TassementReactionValue>();
		graphicalValues = new ArrayList<GraphicalValue>();

		try {
		InputStream ips = new FileInputStream(fichierSci);
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);
		String ligne = Objects.toString(br.readLine(), "");//Reading P

		// A number is an optional minus, at most one leading digit, a dot, digits and a signed
		// exponent (for example -0.123E+02 or .5E-01), or Infinity or NaN. matches() requires the
		// whole line to fit, so leading or trailing spaces make the line fail.
		Pattern pattern = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
				"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
		Matcher matcher = pattern.matcher(ligne);
		if (matcher.matches()) {
			// Only the first of the four header numbers is used, and one is subtracted from it.
			p = smartParseInteger(matcher.group(1)) - 1;
		} else {
			br.close();
			throw new IOException("Error when reading P from the SCI file");
		}

		ligne = Objects.toString(br.readLine(), "");//Reading N
		pattern = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
				"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
		matcher = pattern.matcher(ligne);
		if (matcher.matches()) {
			n = smartParseInteger(matcher.group(1)) - 1;
		} else {
			br.close();
			throw new IOException("Error when reading N from the SCI file");
		}
		//**Update progress bar
		base = 1;
		// base and total are changed at the start of each block, so the progress message moves
		// through a separate range per block.
		total = (int) (9.9 * n * p);

		//**Reading flèche values
		for (int i = 1; i <= p; i++) {
			for (int j = 1; j <= n; j++) {
				for (int k = 1; k <= 9; k++) {

					ligne = Objects.toString(br.readLine(), "");
					pattern = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
							"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
							"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
					matcher = pattern.matcher(ligne);
					// In the six-number form, groups 4 and 5 are dropped and the sixth number
					// becomes ras.
					if (matcher.matches()) {
						flecheValues.add(new FlecheValue(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(6)), i, j));
						count++;
					} else {
						pattern = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
								"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
								"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
						matcher = pattern.matcher(ligne);
						// Five-number lines are also accepted, and ras is then 0.0; any other
						// shape aborts the whole read.
						if (matcher.matches()) {
							flecheValues.add(new FlecheValue(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3)), 0.0, i, j));
							count++;
						} else {
							br.close();
							throw new IOException("Error when reading \"flèche\" values from SCI file");
						}
					}
				}
			}
		}
		//**Reading moment values
		count = 0;
		base = 24;
		total = (int) (9.8 * n * p);
		// The mesh comes from the module rather than from the file and is used only to map
		// coordinates to node indices.
		Tasplaq.Automatic3DMesh automaticMesh = (Tasplaq.Automatic3DMesh) Tasplaq.MODULE.generateAutomaticMesh();
		// The moment block holds exactly 4*n*p lines, one per read, with no alternate shorter
		// format. A missing line is read as an empty one, which the pattern refuses with an
		// IOException.
		for (int i = 1; i <= (4 * n) * p; i++) {
			ligne = Objects.toString(br.readLine(), "");
			pattern = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
					"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
					"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
					"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
			matcher = pattern.matcher(ligne);
			if (matcher.matches()) {
				double x = smartParseDouble(matcher.group(1));
				double y = smartParseDouble(matcher.group(2));

				//**Looking for corresponding node
				int nodeI = 0, nodeJ = 0;
				// The break leaves only the inner loop, so the outer loop keeps scanning, and the
				// bounds are inclusive. With x nodes at 0, 1 and 2, x = 1 matches xIndex 0 and
				// then xIndex 1, giving nodeI = 2, while nodeJ takes the first y interval that
				// matches. A point outside every cell keeps 0, 0.
				for (int xIndex = 0; xIndex < automaticMesh.getXNodeCount() - 1; xIndex++) {
					for (int yIndex = 0; yIndex < automaticMesh.getYNodeCount() - 1; yIndex++) {
						if (automaticMesh.getNodeX(xIndex) <= x && automaticMesh.getNodeX(xIndex + 1) >= x
								&& automaticMesh.getNodeY(yIndex) <= y && automaticMesh.getNodeY(yIndex + 1) >= y) {
							nodeI = xIndex + 1;
							nodeJ = yIndex + 1;
							break;
						}
					}
				}

				//**Adding moment value
				momentValues.add(new MomentValue(x, y, smartParseDouble(matcher.group(3)),
						smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)),
						smartParseDouble(matcher.group(6)), smartParseDouble(matcher.group(7)), nodeI, nodeJ));
				count++;
			} else {
				br.close();
				throw new IOException("Error when reading \"moment\" values from SCI file");
			}
		}
		//**Reading tassement/reaction values
		count = 0;
		base = 35;
		total = (int) (9.1 * (n + 1) * (p + 1));
		// The block holds one line per node, (n+1)*(p+1) lines in all.
		for (int i = 1; i <= (n + 1) * (p + 1); i++) {
			ligne = Objects.toString(br.readLine(), "");
			pattern = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
					"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
			matcher = pattern.matcher(ligne);
			if (matcher.matches()) {
				double x = smartParseDouble(matcher.group(1));
				double y = smartParseDouble(matcher.group(2));

				//**Looking for corresponding node
				double distance = Double.MAX_VALUE;
				int nodeI = -1, nodeJ = -1;
				// Picks the mesh node nearest by straight-line distance. Because the test is a
				// strict <, a tie keeps the node seen first in x-major order. If the mesh has no
				// nodes, the indices stay -1.
				for (int xIndex = 0; xIndex < automaticMesh.getXNodeCount(); xIndex++) {
					for (int yIndex = 0; yIndex < automaticMesh.getYNodeCount(); yIndex++) {
						double currentDistance = new Point2D.Double(automaticMesh.getNodeX(xIndex), automaticMesh.getNodeY(yIndex)).distance(x, y);
						if (currentDistance < distance) {
							distance = currentDistance;
							nodeI = xIndex + 1;
							nodeJ = yIndex + 1;
						}
					}
				}
				int[] ij = new int[]{nodeI, nodeJ};
				//**Adding tassement reaction value
				tassementReactionValues.add(new TassementReactionValue(x, y, smartParseDouble(matcher.group(3)),
						smartParseDouble(matcher.group(4)), ij[0], ij[1]));
				count++;
			} else {
				br.close();
				throw new IOException("Error when reading \"tassement&réaction\" values from SCI file");
			}
		}
		//**Reading Graphical values
		count = 0;
		base = 38;
		ligne = Objects.toString(br.readLine(), "");//Reading Nx
		// Unlike the numeric rows, these integer lines may be padded with whitespace.
		pattern = Pattern.compile("\\s*(\\d+)\\s*");
		matcher = pattern.matcher(ligne);
		if (matcher.matches()) {
			nx = Integer.parseInt(matcher.group(1));
		} else {
			br.close();
			throw new IOException("Error when reading Nx from the SCI file");
		}
		ligne = Objects.toString(br.readLine(), "");//Reading Ny
		pattern = Pattern.compile("\\s*(\\d+)\\s*");
		matcher = pattern.matcher(ligne);
		if (matcher.matches()) {
			ny = Integer.parseInt(matcher.group(1));
		} else {
			br.close();
			throw new IOException("Error when reading Ny from the SCI file");
		}
		//**Update progress bar
		base = 39;
		total = (int) (2.5 * nx * ny);
		// There are nx*ny rows of eight numbers. A seven-number row is also accepted and gets ras
		// 0.0.
		for (int i = 1; i <= nx * ny; i++) {
			ligne = Objects.toString(br.readLine(), "");
			pattern = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
					"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
					"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
					"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
			matcher = pattern.matcher(ligne);
			if (matcher.matches()) {
				graphicalValues.add(new GraphicalValue(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)),
						smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)),
						smartParseDouble(matcher.group(7)), smartParseDouble(matcher.group(8))));
				count++;
			} else {
				pattern = Pattern.compile("(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
						"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
						"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
						"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)");
				matcher = pattern.matcher(ligne);
				if (matcher.matches()) {
					graphicalValues.add(new GraphicalValue(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)),
							smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)),
							smartParseDouble(matcher.group(7)), 0.0));
				} else {
					br.close();
					throw new IOException("Error when reading graphical values from SCI file");
				}
				count++;
			}
		}
		br.close();
		} finally {
			// The flag is cleared on every exit, whether the read succeeds or throws.
			alive = false;
		}
	}

	public List<TasplaqSCIDecoder2.FlecheValue> getFlecheValues() {
		// The unchecked cast is needed because ArrayList.clone returns Object. The copy is
		// shallow, so callers can change the returned list without touching the decoder's own
		// list, while the immutable elements are shared.
		return (List<FlecheValue>) flecheValues.clone();
	}

	public List<TasplaqSCIDecoder2.MomentValue> getMomentValues() {
		return (List<MomentValue>) momentValues.clone();
	}

	public List<TasplaqSCIDecoder2.TassementReactionValue> getTassementReactionValues() {
		return (List<TassementReactionValue>) tassementReactionValues.clone();
	}

	public List<TasplaqSCIDecoder2.GraphicalValue> getGraphicalValues() {
		return (List<GraphicalValue>) graphicalValues.clone();
	}

	/**
	 * A marker with no methods that groups the four row types.
	 */
	public static interface ResultValue {
	}

	public int getN() {
		return n;
	}

	public int getNx() {
		return nx;
	}

	public int getNy() {
		return ny;
	}

	public int getP() {
		return p;
	}

	/**
	 * FlecheValue structure, caracterized bu the x , y, w and RAS.
	 */
	public static class FlecheValue implements ResultValue {
		private final double x, y, w, ras;
		private final int i, j;

		/**
		 * Only the decoder builds these, and the fl argument is stored as ras, which is 0.0 for
		 * five-number lines.
		 */
		private FlecheValue(double x, double y, double w, double fl, int i, int j) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.ras = fl;
			this.i = i;
			this.j = j;
		}

		public int getI() {
			return i;
		}

		public int getJ() {
			return j;
		}

		public double getW() {
			return w;
		}

		public double getRas() {
			return ras;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}
	}

	/**
	 * MomentValue structure
	 */
	public static class MomentValue implements ResultValue {
		/**
		 * x and y come straight from the file row; i and j are 1-based mesh cell indices, or 0
		 * when no cell contains the point.
		 */
		private final double x, y, mx, my, h, ei, nu;
		private final int i, j;

		private MomentValue(double x, double y, double mx, double my, double h, double ei, double nu, int i, int j) {
			this.x = x;
			this.y = y;
			this.mx = mx;
			this.my = my;
			this.h = h;
			this.ei = ei;
			this.nu = nu;
			this.i = i;
			this.j = j;
		}

		public double getEi() {
			return ei;
		}

		public double getH() {
			return h;
		}

		public int getI() {
			return i;
		}

		public int getJ() {
			return j;
		}

		public double getMx() {
			return mx;
		}

		public double getMy() {
			return my;
		}

		public double getNu() {
			return nu;
		}


		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}
	}

	/**
	 * TassementReactionValue structure
	 */
	public static class TassementReactionValue implements ResultValue {
		/**
		 * i and j are the 1-based indices of the nearest mesh node.
		 */
		private final double x, y, s, r;
		private final int i, j;

		private TassementReactionValue(double x, double y, double s, double r, int i, int j) {
			this.x = x;
			this.y = y;
			this.s = s;
			this.r = r;
			this.i = i;
			this.j = j;
		}

		public int getI() {
			return i;
		}

		public int getJ() {
			return j;
		}

		public double getR() {
			return r;
		}

		public double getS() {
			return s;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}
	}

	/**
	 * One row of the graphical grid; it has no node indices because these rows are stored just as
	 * read.
	 */
	public static class GraphicalValue implements ResultValue {
		private final double x, y, w, mx, my, s, r, ras;

		private GraphicalValue(double x, double y, double w, double mx, double my, double s, double r, double ras) {
			this.x = x;
			this.y = y;
			this.w = w;
			this.mx = mx;
			this.my = my;
			this.s = s;
			this.r = r;
			this.ras = ras;
		}

		public double getMx() {
			return mx;
		}

		public double getMy() {
			return my;
		}

		public double getR() {
			return r;
		}

		public double getS() {
			return s;
		}

		public double getW() {
			return w;
		}

		public double getX() {
			return x;
		}

		public double getY() {
			return y;
		}

		public double getRas() {
			return ras;
		}
	}


}
