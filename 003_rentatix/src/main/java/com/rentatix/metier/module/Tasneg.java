/*
 * Holds the settings of one Tasneg calculation: a terrain, a groundwater object, a 3 by 3 pile
 * grid spaced by dx and dy, the calculation model and the Hc rule, plus a few numeric
 * coefficients. The class keeps a single static instance in MODULE, built by the static
 * initializer and replaced by createNewTasneg. Before a run, createInputFiles encodes the input
 * and writes a command file of paths. After the run, the E01 and E02 decoders read the results,
 * and getResultsDate checks the .Eli file. Every setter flags the module as modified only when the
 * value really changes. getXMLForm and TasnegImporter save and rebuild the state as XML.
 */
package com.rentatix.metier.module;

import com.rentatix.file.Decoder;
import com.rentatix.file.E01Decoder;
import com.rentatix.file.E02Decoder;
import com.rentatix.file.TSNEncoder;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.tablemodel.TasnegSoilTableModel;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;
import com.rentatix.metier.SynchronizableTerrainable;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Groundwater;
import com.rentatix.metier.objfoxta.Terrain;
import com.rentatix.metier.objfoxta.VariablePilesSwitcher;
import com.garralix.CodeableEnum;
import com.garralix.DllLink;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Tasneg extends Module implements SynchronizableTerrainable, XMLExportable2<Tasneg, Tasneg.TasnegImporter> {

	/**
	 * Two model choices, each with a numeric code from getCode and a localized label. XML stores
	 * the constant name rather than the code, so renaming a constant makes older files unreadable.
	 */
	public enum CalculationModelType implements XMLExportable2<CalculationModelType, CalculationModelType.CalculationModelTypeImporter>, CodeableEnum {

		OEDOMETRICAL {
			@Override
			public int getCode() {
				return 0;
			}

			@Override
			public String toString() {
				return Resource.getLabel("oedometrique_tasneg");
			}
		},
		LINEAR_ELASTICAL {
			@Override
			public int getCode() {
				return 1;
			}

			@Override
			public String toString() {
				return Resource.getLabel("elastique_lineaire_tasneg");
			}
		};

		@Override
		public abstract String toString();

		/**
		 * Writes the constant's name() into a "value" attribute under the given element name.
		 * CalculationModelTypeImporter reads it back with valueOf.
		 */
		public SmartElement getXMLForm(String name) {
			SmartElement smartElement = new SmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}

		public static class CalculationModelTypeImporter implements XMLExportable2.XMLImporter2<CalculationModelType> {

			@Override
			public CalculationModelType readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
				// valueOf throws IllegalArgumentException when the stored name matches no
				// constant.
				return CalculationModelType.valueOf(smartElement.getAttributeValue2("value"));
			}
		}
	}

	/**
	 * Three ways to set the Hc parameter, coded 0 to 2 by getCode. XML saves them by name, like
	 * CalculationModelType.
	 */
	public enum HcParameterDetermination implements XMLExportable2<HcParameterDetermination, HcParameterDetermination.HcParameterDeterminationImporter>,
	CodeableEnum {

		Q_MOY_EQUALS_SIGMA_ZERO {
			@Override
			public int getCode() {
				return 0;
			}

			@Override
			public String toString() {
				return Resource.getLabel("q_moy_egale_sigma_zero");
			}
		},
		Q_EQUALS_SIGMA_ZERO {
			@Override
			public int getCode() {
				return 1;
			}

			@Override
			public String toString() {
				return Resource.getLabel("q_egale_sigma_zero");
			}
		},
		Q_EQUALS_ZERO {
			@Override
			public int getCode() {
				return 2;
			}

			@Override
			public String toString() {
				return Resource.getLabel("q_egale_zero");
			}
		};

		@Override
		public abstract String toString();

		public SmartElement getXMLForm(String name) {
			SmartElement smartElement = new SmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}

		public static class HcParameterDeterminationImporter implements XMLExportable2.XMLImporter2<HcParameterDetermination> {

			@Override
			public HcParameterDetermination readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
				// Any name that is not one of the three constants makes valueOf throw, so the
				// whole import fails.
				return HcParameterDetermination.valueOf(smartElement.getAttributeValue2("value"));

			}
		}
	}

	/**
	 * Current module instance. It is set when the class first loads, and again on every
	 * createNewTasneg call. TasnegImporter does not assign it.
	 */
	public static Tasneg MODULE;

	private String calculationTitle;
	/**
	 * Final and created with the instance. Getters and the painter share this same object, and the
	 * comparator matches it by identity.
	 */
	private final Terrain terrain;
	private final Groundwater groundwater;
	private CalculationModelType calculationModelType;
	private HcParameterDetermination hcParameterDetermination;
	private double q1Constraint;
	/**
	 * Half pile spacing along x; getPilesPoints uses it as the grid step. dy below does the same
	 * along y.
	 */
	private double dx;
	private double dy;
	private boolean uniformAdditionalConstraint;
	private double xqCoefficient;
	private final VariablePilesSwitcher variablePilesSwitcher;

	/**
	 * Not used in the calculation here. It is saved to XML and flags a change when toggled.
	 */
	private boolean databaseSynchronized;
	private final TasnegSoilTableModel terrainTableModel;

	static {
		createNewTasneg();
	}

	/**
	 * Used only by TasnegImporter. It leaves the title, model, Hc rule and numbers unset, so the
	 * importer must fill each of them before the object is used.
	 */
	private Tasneg(Terrain terrain, Groundwater groundwater) {
		this.terrain = terrain;
		this.groundwater = groundwater;
		this.variablePilesSwitcher = new VariablePilesSwitcher();
		this.terrainTableModel = new TasnegSoilTableModel();
	}

	/**
	 * Defaults for a new calculation: oedometric model, Q_MOY_EQUALS_SIGMA_ZERO, q1 of 0, a
	 * uniform added constraint, xq coefficient 1 and a spacing of 5 on both axes.
	 */
	private Tasneg() {
		this.calculationTitle = Resource.getLabel("titre_calcul");
		this.terrain = new Terrain();
		this.groundwater = new Groundwater();
		this.calculationModelType = CalculationModelType.OEDOMETRICAL;
		this.hcParameterDetermination = HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO;
		this.q1Constraint = 0;
		this.uniformAdditionalConstraint = true;
		this.xqCoefficient = 1;
		this.dx = 5;
		this.dy = 5;
		this.variablePilesSwitcher = new VariablePilesSwitcher();

		this.databaseSynchronized = false;
		this.terrainTableModel = new TasnegSoilTableModel();
	}

	/**
	 * Replaces the shared MODULE with a fresh default instance. Anything still holding the old
	 * instance keeps editing the old one.
	 */
	public static Tasneg createNewTasneg() {
		MODULE = new Tasneg();
		return MODULE;
	}

	public DirectTableModel getTerrainTableModel() {
		return this.terrainTableModel;
	}

	public boolean isDatabaseSynchronized() {
		return this.databaseSynchronized;
	}

	/**
	 * Calls setAsModified only on an actual toggle, so setting the same value again leaves the
	 * module clean. The other setters follow the same rule.
	 */
	public void setDatabaseSynchronized(boolean synchronizedValue) {
		if (this.databaseSynchronized != synchronizedValue) {
			setAsModified();
		}

		this.databaseSynchronized = synchronizedValue;
	}

	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
		return new NullAdditionalDatabaseSpecialAction();
	}

	@Override
	public int getLicenseCode(DllLink.Mode mode) {
		return 2;
	}

	@Override
	public String getName() {
		return "Tasneg";
	}

	@Override
	public String getAdditionalName() {
		return "";

	}

	@Override
	public String getExtension() {
		return ".tsn";
	}

	@Override
	public String getCommand(DllLink.Mode mode, DllLink.Generation generation) {
		// HASP_HL with MONOPOST_KEY gives "tasneg_m_hl.exe", HASP_HL with any other mode gives
		// "tasneg_n_hl.exe", and every other generation gives "tasneg_ldk.exe".
		if (generation == DllLink.Generation.HASP_HL) {
			if (mode == DllLink.Mode.MONOPOST_KEY) {
				return "tasneg_m_hl.exe";
			} else {
				return "tasneg_n_hl.exe";
			}
		} else {
			return "tasneg_ldk.exe";
		}
	}

	@Override
	public GraphicalPanel.GraphicsType getGraphicsType() {
		return GraphicalPanel.GraphicsType.THREE_DIMENSIONAL_GRAPHICS;
	}

	@Override
	protected void createInputFiles(Project project) throws IOException {
		// Every file for the engine shares the base name project name plus "[TN]". For project "P"
		// the input is "P[TN].tsn" in the working directory.
		String nomProjetTN = project.getName() + "[TN]";

		// Encodage - Passe la main aux encodeurs spécifiques
		File fich = new File(project.getWorkingDirectory() + File.separator + nomProjetTN + this.getExtension());
		// TSNEncoder writes the calculation input itself. This method only chooses the target
		// file.
		new TSNEncoder().encode(fich);

		// Fichier de commande par Défault
		fich = new File(Manager.getEnginesDirectory() + File.separator + "InputTASNEG.txt");
		if (!fich.exists()) {
			fich.createNewFile();
		}
		final BufferedWriter bw = new BufferedWriter(new FileWriter(fich));
		// Seven quoted absolute paths, one per line, in a fixed order: the .tsn input, then .resu,
		// .log, .tso, .sci, .temp01 and .temp02. The engine reads them by position, so the order
		// must not change.
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTN + this.getExtension() + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTN + ".resu" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTN + ".log" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTN + ".tso" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTN + ".sci" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTN + ".temp01" + "\"\n");
		bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTN + ".temp02" + "\"\n");
		// close runs only when every write succeeded. An IOException from write propagates before
		// it.
		bw.close();
	}

	@Override
	public String[] getResultFilesNames(Project project) {
		final String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[TN]";
		// The order matters: getResultsDate takes index 2, the .Eli file. getDecoders builds its
		// .E01 and .E02 paths separately, so a change to this naming has to be made there too.
		return new String[] { nomProjet + ".E01", nomProjet + ".E02", nomProjet + ".Eli" };
	}

	@Override
	public Date getResultsDate(Project project) {
		final File infFile = new File(getResultFilesNames(project)[2]);
		// Returns null while the engine has not yet produced the .Eli file, so callers must handle
		// the case of no results.
		if (infFile.exists()) {
			return new Date(infFile.lastModified());
		} else {
			return null;
		}
	}

	public String getCalculationTitle() {
		return this.calculationTitle;
	}

	public void setCalculationTitle(String calculationTitle) {
		// Compares with equals on the stored title, so a changed title marks the module modified.
		if (!this.calculationTitle.equals(calculationTitle)) {
			setAsModified();
		}

		this.calculationTitle = calculationTitle;
	}

	public Terrain getTerrain() {
		return this.terrain;
	}

	/**
	 * @return the groundwater
	 */
	public Groundwater getGroundwater() {
		return this.groundwater;
	}

	/**
	 * Returns the nine points of a 3 by 3 grid centred on the origin, listed column by column: x
	 * is -dx, 0 then dx, and for each x, y is -dy, 0 then dy. With the default 5 and 5 the first
	 * point is (-5,-5), the fifth is (0,0) and the last is (5,5).
	 */
	public Point2D[] getPilesPoints() {
		return new Point2D[] { new Point2D.Double(-this.dx, -this.dy), new Point2D.Double(-this.dx, 0), new Point2D.Double(-this.dx, this.dy),
				new Point2D.Double(0, -this.dy), new Point2D.Double(0, 0), new Point2D.Double(0, this.dy), new Point2D.Double(this.dx, -this.dy),
				new Point2D.Double(this.dx, 0), new Point2D.Double(this.dx, this.dy) };
	}

	@Override
	public RentatixObject[] getRentatixObjectsToPaint() {
		// Fixed painting set: terrain, pile switcher, groundwater. It uses the same three objects
		// the comparator ranks.
		final RentatixObject[] objects = new RentatixObject[3];
		objects[0] = this.terrain;
		objects[1] = this.variablePilesSwitcher;
		objects[2] = this.groundwater;
		return objects;
	}

	@Override
	public RentatixObjectComparator getRentatixObjectsLogicalComparator() {
		return new RentatixObjectComparator() {
			@Override
			protected int getRankOf(RentatixObject rentatixObject) {
				// Matched by identity, not equals. Terrain ranks 1, the pile switcher 2 and
				// groundwater 3; any other object ranks 0, ahead of all three.
				if (rentatixObject == Tasneg.this.terrain) {
					return 1;
				} else if (rentatixObject == Tasneg.this.variablePilesSwitcher) {
					return 2;
				} else if (rentatixObject == Tasneg.this.groundwater) {
					return 3;
				} else {
					return 0;
				}
			}
		};
	}

	@Override
	public Decoder[] getDecoders(Project project) throws IOException {
		// Two decoders, for the E01 file and then the E02 file. The paths repeat the "[TN]" naming
		// used in getResultFilesNames.
		return new Decoder[] { new E01Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TN].E01")),
				new E02Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TN].E02")) };
	}

	/**
	 * @return the calculation model type
	 */
	public CalculationModelType getCalculationModelType() {
		return this.calculationModelType;
	}

	public void setCalculationModelType(CalculationModelType calculationModelType) {
		if (this.calculationModelType != calculationModelType) {
			setAsModified();
		}

		this.calculationModelType = calculationModelType;
	}

	public HcParameterDetermination getHcParameterDetermination() {
		return this.hcParameterDetermination;
	}

	public void setHcParameterDetermination(HcParameterDetermination hcParameterDetermination) {
		if (this.hcParameterDetermination != hcParameterDetermination) {
			setAsModified();
		}

		this.hcParameterDetermination = hcParameterDetermination;
	}

	/**
	 * @return the demi entraxe des pieux
	 */
	public double getDx() {
		return this.dx;
	}

	public void setDx(double dx) {
		if (this.dx != dx) {
			setAsModified();
		}

		this.dx = dx;
	}

	/**
	 * @return the demi entraxe des pieux
	 */
	public double getDy() {
		return this.dy;
	}

	public void setDy(double dy) {
		if (this.dy != dy) {
			setAsModified();
		}

		this.dy = dy;
	}

	/**
	 * @return the 1st constraint to the groupe of piles
	 */
	public double getQ1Constraint() {
		return this.q1Constraint;
	}

	public void setQ1Constraint(double q1Constraint) {
		if (this.q1Constraint != q1Constraint) {
			setAsModified();
		}

		this.q1Constraint = q1Constraint;
	}

	public boolean isUniformAdditionalConstraint() {
		return this.uniformAdditionalConstraint;
	}

	public void setUniformAdditionalConstraint(boolean uniformAdditionalConstraint) {
		if (this.uniformAdditionalConstraint != uniformAdditionalConstraint) {
			setAsModified();
		}

		this.uniformAdditionalConstraint = uniformAdditionalConstraint;
	}

	/**
	 * @return the coefficient of the equivalent skirt
	 */
	public double getXqCoefficient() {
		return this.xqCoefficient;
	}

	public void setXqCoefficient(double xqCoefficient) {
		if (this.xqCoefficient != xqCoefficient) {
			setAsModified();
		}

		this.xqCoefficient = xqCoefficient;
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rentatix.metier.module.Module#getCalculationAnimation()
	 */
	@Override
	public CalculationAnimation getCalculationAnimation() {
		return new NullCalculationAnimation();
	}

	public SmartElement getXMLForm(String name) {
		// getXMLForm2 from Module builds the base element. The two objects and two enums become
		// child elements, and the scalars become attributes whose names must match the ones
		// TasnegImporter reads.
		final SmartElement smartElement = getXMLForm2(name);
		smartElement.setAttribute2("calculationTitle", this.calculationTitle);
		smartElement.addContent2(this.groundwater, "groundwater");
		smartElement.addContent2(this.terrain, "terrain");
		smartElement.addContent2(this.calculationModelType, "calculationModelType");
		smartElement.addContent2(this.hcParameterDetermination, "hcParameterDetermination");
		smartElement.setAttribute2("dx", this.dx);
		smartElement.setAttribute2("dy", this.dy);
		smartElement.setAttribute2("q1Constraint", this.q1Constraint);
		smartElement.setAttribute2("uniformAdditionalConstraint", this.uniformAdditionalConstraint);
		smartElement.setAttribute2("xqCoefficient", this.xqCoefficient);
		smartElement.setAttribute2("databaseSynchronized", this.databaseSynchronized);
		return smartElement;
	}

	public static class TasnegImporter implements XMLExportable2.XMLImporter2<Tasneg> {

		@Override
		public Tasneg readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
			// Registered before any child is read, so "currentModule" is already in the packager
			// while terrain and groundwater are being imported.
			referencesPackager.addReference("currentModule", "Tasneg");
			// Terrain and groundwater are read first because the constructor needs them; both
			// fields are final.
			final Terrain terrain = (Terrain) XMLUtils.readObjectFrom(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
			final Groundwater groundwater = (Groundwater) XMLUtils.readObjectFrom(Groundwater.class, smartElement.getChild2("groundwater"), referencesPackager);

			final Tasneg tasneg = new Tasneg(terrain, groundwater);
			tasneg.calculationTitle = smartElement.getAttributeValue2("calculationTitle");
			tasneg.calculationModelType = (CalculationModelType) XMLUtils.readObjectFrom(CalculationModelType.class, smartElement.getChild2("calculationModelType"),
					referencesPackager);
			tasneg.hcParameterDetermination = (HcParameterDetermination) XMLUtils.readObjectFrom(HcParameterDetermination.class, smartElement.getChild2("hcParameterDetermination"),
					referencesPackager);
			// The casts unbox directly. If getAttributeValue2 returns null for a missing
			// attribute, the assignment to the primitive field throws NullPointerException.
			tasneg.dx = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "dx");
			tasneg.dy = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "dy");
			tasneg.q1Constraint = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "q1Constraint");
			tasneg.uniformAdditionalConstraint = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "uniformAdditionalConstraint");
			tasneg.xqCoefficient = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "xqCoefficient");
			// The only attribute read here that passes a fallback value, false, so files without
			// databaseSynchronized still load.
			tasneg.databaseSynchronized = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "databaseSynchronized", false);
			// Registered as "tasneg" only once every field is set, so later lookups by that key
			// see a complete object.
			referencesPackager.addReference("tasneg", tasneg);
			return tasneg;
		}
	}

}
