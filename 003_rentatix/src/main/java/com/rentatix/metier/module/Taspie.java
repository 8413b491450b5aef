package com.rentatix.metier.module;

import com.rentatix.file.B01Decoder;
import com.rentatix.file.B06Decoder;
import com.rentatix.file.Decoder;
import com.rentatix.file.TPIEncoder;
import com.rentatix.gui.Chart;
import com.rentatix.gui.CurvePanel;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.tablemodel.TaspieSoilTableModel2;
import com.rentatix.metier.AbstractModifiable;
import com.rentatix.metier.Constants;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;
import com.rentatix.metier.ReadOnlyPlotSource;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.SynchronizableTerrainable;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.SettlementCurve;
import com.rentatix.metier.objfoxta.Terrain;
import com.rentatix.metier.value.DoubleValue;
import com.rentatix.metier.value.IntegerValue;
import com.garralix.DllLink;
import com.garralix.Resource;
import com.garralix.model.DirectTableModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Paint;
import java.awt.Point;
import java.awt.geom.Point2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

import org.jfree.data.Range;

/**
 * Module holding TaspieVariant objects as inner instances, so each variant and each of its level
 * objects reaches this module through Taspie.this. Those objects report edits through
 * setAsModified, and the two charts read whichever variant is current at the moment they are
 * drawn.
 */
public class Taspie extends VariantedModule<Taspie.TaspieVariant> implements
	XMLExportable2<Taspie, Taspie.TaspieImporter> {
    /**
     * Chart of lateral friction against relative displacement for one soil layer, chosen through
     * setYqsSoilIndex. It is drawn at (0,-410) with a 400x400 size. It takes its axis ranges from
     * getRangesSharer, so both axes cover the largest value across every layer instead of only the
     * plotted one. Being transient, Java's default serialization skips it.
     */
    private final transient Chart yqs = new Chart(Resource.getLabel("courbe_yqs"),
	    Resource.getLabel("courbe_yqs_titre_x"), Resource.getLabel("courbe_yqs_titre_y"), new YqsSource(),
	    new Point(0, -410), new Dimension(400, 400), CurvePanel.ChartLayout.CHART_WITH_TOP_MARGIN,
	    getRangesSharer());
    /**
     * Chart of tip stress against tip displacement for the current variant, drawn 10 units below
     * the origin. Unlike yqs, it is built without a ranges sharer.
     */
    private final transient Chart ypqp = new Chart(Resource.getLabel("courbe_ypqp"),
	    Resource.getLabel("courbe_ypqp_titre_x"), Resource.getLabel("courbe_ypqp_titre_y"), new YpqpSource(),
	    new Point(0, 10), new Dimension(400, 400), CurvePanel.ChartLayout.CHART_WITH_TOP_MARGIN);
    /**
     * Static instance set by the static block and replaced by each createNewTaspie call. Instances
     * built by TaspieImporter are returned to the caller and are not stored here.
     */
    public static Taspie MODULE;

    static {
	// Runs when the class loads, so MODULE is not null once any static member of Taspie is used.
	Taspie.createNewTaspie();
    }

    /**
     * Constructor used only by TaspieImporter. It adds no variant because the importer adds every
     * variant it reads; the argument only tells this overload apart from the no-argument one.
     */
    private Taspie(Object dummyObject) {
    }

    private Taspie() {
	// Unlike the importer constructor, a module built here calls the base addVariant once, with
	// null, before it is returned.
	addVariant(null);
    }

    @Override
    public String getVariantedThing() {
	return Resource.getLabel("pieu");
    }

    /**
     * Builds a fresh module and replaces the static MODULE with it. The instance previously held
     * there can no longer be reached through MODULE.
     */
    public static Taspie createNewTaspie() {
	Taspie.MODULE = new Taspie();
	return Taspie.MODULE;
    }

    /**
     * Returns a new anonymous sharer on each call. Both methods read getCurrentVariant() on every
     * call, so the ranges follow the variant and its data at drawing time. The x range is the
     * largest displacement at which a layer's friction is fully mobilised, widened by
     * PLASTIFIED_ZONE_RATIO. The y range is the largest friction value.
     */
    private CurvePanel.ChartInfo.RangesSharer getRangesSharer() {
	return new CurvePanel.ChartInfo.RangesSharer() {
	    @Override
	    public Range getXRange() {
		// Stays 0 when the terrain has no layer or every candidate is 0 or negative; the fallback
		// further down then widens the range to 1.
		double xMax = 0;

		// Frank et Zhao
		if (getCurrentVariant().getCodeMobilisation() == TaspieVariant.NiveauFrankEtZhao.TRANSLATION_CURVE) {
		    // One x is computed per soil layer with the translation law. The loop reads the
		    // friction level at the same index as the layer, so the friction list needs at least
		    // as many levels as the terrain has layers.
		    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
			final double qs = getCurrentVariant().getFrottementsPressioAt(i).getFrottement();
			final double coef;
			// Clay levels (type 0) use a coefficient of 2, while every other type uses 0.8, so the
			// same friction and modulus give a displacement 2.5 times larger for non-clay soils.
			if (getCurrentVariant().getFrottementsPressioAt(i).getType() == TaspieVariant.NiveauFrankEtZhao.TYPE_ARGILES) {
			    coef = 2;
			} else {
			    coef = 0.8;
			}
			final double diameter;
			// A non-circular pile is treated as a circle with the same perimeter. For example, a
			// perimeter of 1.885 gives a diameter of 1.885 / π ≈ 0.6.
			if (getCurrentVariant().getPile().isCircular()) {
			    diameter = getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter();
			} else {
			    diameter = getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter() / Math.PI;
			}
			final double em = getCurrentVariant().getFrottementsPressioAt(i).getModule();

			// This is the end of the second slope of the translation curve, the same point that
			// YqsSource plots as its third point. For example, with qs = 50, diameter = 0.6, clay
			// (coef 2) and em = 10000: 25·0.6/20000 = 0.00075, plus 25·5·0.6/20000 = 0.00375,
			// gives 0.0045. Multiplied by 1.25, that is 0.005625.
			final double x = (qs / 2 * diameter / (coef * em) + qs / 2 * 5 * diameter / (coef * em))
				* Taspie.PLASTIFIED_ZONE_RATIO;
			if (x > xMax) {
			    xMax = x;
			}
		    }
		} // LCPC
		else if (getCurrentVariant().getCodeMobilisation() == TaspieVariant.NiveauFrankEtZhao.BEZIER_CURVE_LCPC) {
		    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
			final double qs = getCurrentVariant().getFrottementsPressioAt(i).getFrottement();
			final double diameter;
			if (getCurrentVariant().getPile().isCircular()) {
			    diameter = getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter();
			} else {
			    diameter = getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter() / Math.PI;
			}
			final double em = getCurrentVariant().getFrottementsPressioAt(i).getModule();

			final double x = qs * 1.5 * getCurrentVariant().getFrottementsPressioAt(i).getAlpha() / em * diameter
				* Taspie.PLASTIFIED_ZONE_RATIO;
			if (x > xMax) {
			    xMax = x;
			}
		    }
		} else { // Point par point
		    // Point-by-point mode uses the displacement of the last entered point of each layer,
		    // not the largest one, so the range relies on points being entered in increasing
		    // displacement. A layer with an empty list fails on get(-1), and one with no list
		    // fails on size(); both exceptions are swallowed and that layer is skipped.
		    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
			try {
			    final double x = getCurrentVariant().getFrottementsDeplacementsAt(i).get(
				    getCurrentVariant().getFrottementsDeplacementsAt(i).size() - 1)[0]
				    * Taspie.PLASTIFIED_ZONE_RATIO;
			    if (x > xMax) {
				xMax = x;
			    }
			} catch (final Exception e) {
			}
		    }
		}

		// Keeps the axis from collapsing to the empty range [0, 0] when no layer gave a positive
		// value.
		if (xMax == 0) {
		    xMax = 1;
		}

		return new Range(0, xMax);
	    }

	    @Override
	    public Range getYRange() {
		double yMax = 0;

		// Codes 0 (translation) and 1 (LCPC) both cap the curve at the level's friction, so the
		// largest friction over the layers is the top of the y axis.
		if (getCurrentVariant().getCodeMobilisation() < TaspieVariant.NiveauFrankEtZhao.POINT_BY_POINT_CURVE) {
		    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
			final double y = getCurrentVariant().getFrottementsPressioAt(i).getFrottement();
			if (y > yMax) {
			    yMax = y;
			}
		    }
		} else {
		    // In point-by-point mode every point's friction (index 1) is scanned, since the curve
		    // may go above its last value. Layers whose list is missing or broken are skipped
		    // through the swallowed exception.
		    for (int i = 0; i < getCurrentVariant().getTerrain().getSoilLayerCount(); i++) {
			try {
			    for (int j = 0; j < getCurrentVariant().getFrottementsDeplacementsAt(i).size(); j++) {
				final double y = getCurrentVariant().getFrottementsDeplacementsAt(i).get(j)[1];
				if (y > yMax) {
				    yMax = y;
				}
			    }
			} catch (final Exception e) {
			}
		    }
		}

		if (yMax == 0) {
		    yMax = 1;
		}

		return new Range(0, yMax);
	    }
	};
    }

    /**
     * Selects which layer the yqs chart plots; -1 or any negative value shows no curve. The source
     * field is written directly, which is allowed because YqsSource is nested in this class. For
     * an index of zero or more, the chart title gets the layer's name in quotes. If a
     * NullPointerException comes from the terrain or layer lookup, the extra title is cleared
     * instead.
     */
    public void setYqsSoilIndex(final int soilIndex) {
	((YqsSource) yqs.getPlotSource()).soilIndex = soilIndex;
	if (soilIndex > -1) {
	    try {
		yqs.setAdditionalName(Resource.getLabel("de_la_couche") + " \""
			+ getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getName() + "\"");
	    } catch (final NullPointerException e) {
		yqs.setAdditionalName(null);
	    }
	} else {
	    yqs.setAdditionalName(null);
	}
    }

    public Chart getYpQpChart() {
	return ypqp;
    }

    public Chart getYQsChart() {
	return yqs;
    }

    /**
     * Returns the same code for every mode.
     */
    @Override
    public int getLicenseCode(final DllLink.Mode mode) {
	return 3;
    }

    @Override
    public String getName() {
	return "Taspie+";
    }

    @Override
    public String getAdditionalName() {
	return "";
    }

    @Override
    public String getExtension() {
	return ".tpi";
    }

    /**
     * Picks the engine executable. The HASP_HL generation distinguishes the monopost key (_m_hl)
     * from other modes (_n_hl), and any other generation uses _ldk. In each case the old-engine
     * name is used when shouldUseOldEngine is true, otherwise the v2 name. For example, HASP_HL
     * with a network mode and valid increasing point-by-point data gives taspieplusv2_n_hl.exe.
     */
    @Override
    public String getCommand(final DllLink.Mode mode, final DllLink.Generation generation) {
	if (generation == DllLink.Generation.HASP_HL) {
	    if (mode == DllLink.Mode.MONOPOST_KEY) {
		if (getCurrentVariant().shouldUseOldEngine()) {
		    return "taspieplus_m_hl.exe";
		}
		return "taspieplusv2_m_hl.exe";
	    }
	    if (getCurrentVariant().shouldUseOldEngine()) {
		return "taspieplus_n_hl.exe";
	    }
	    return "taspieplusv2_n_hl.exe";
	}
	if (getCurrentVariant().shouldUseOldEngine()) {
	    return "taspieplus_ldk.exe";
	}
	return "taspieplusv2_ldk.exe";
    }

    @Override
    public GraphicalPanel.GraphicsType getGraphicsType() {
	return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
    }

    @Override
    protected void createInputFiles(final Project project) throws IOException {
	// The base name is the project name, "[TP]-" and the variant number counted from 1. For
	// example, project "Site" with current variant index 0 gives "Site[TP]-1". getDecoders and
	// getResultFilesNames build the same base name, so all three must change together.
	final String nomProjetTP = project.getName() + "[TP]-" + (getCurrentVariantIndex() + 1);
	File fich = new File(project.getWorkingDirectory() + File.separator + nomProjetTP + getExtension());

	new TPIEncoder().encode(fich);

	// The engines directory holds one shared input file. FileWriter truncates it, so after this
	// method it contains exactly one line: the quoted path of the .tpi just written, followed by a
	// newline.
	fich = new File(Manager.getEnginesDirectory() + File.separator + "InputTaspiePlusV1.txt");
	if (!fich.exists()) {
	    fich.createNewFile();
	}
	final BufferedWriter bw = new BufferedWriter(new FileWriter(fich));

	bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTP + getExtension() + "\"\n");
	bw.close();
    }

    @Override
    protected TaspieVariant createVariant() {
	// The new variant's index passed to its soil table model is the variant count before it is
	// added, which is the position it will take if appended.
	return new TaspieVariant(getVariantCount());
    }

    @Override
    public boolean canDeleteCurrentVariant() {
	// The last remaining variant cannot be deleted, so a module keeps at least one variant through
	// this check.
	return getVariantCount() > 1;
    }

    @Override
    public RentatixObject[] getRentatixObjectsToPaint() {
	// The settlement curve is painted only for an isolated pile (type 1) with imposed settlement
	// active. Otherwise five objects are returned: terrain, pile, pile subdivisions and both
	// charts.
	if (getCurrentVariant().isTypePieuIsole() && getCurrentVariant().isTassementImposeActive()) {
	    return new RentatixObject[] { getCurrentVariant().terrain, getCurrentVariant().pieu,
		    getCurrentVariant().pieu.getSubdivisions(), yqs, ypqp, getCurrentVariant().getSettlementCurve() };
	}
	return new RentatixObject[] { getCurrentVariant().terrain, getCurrentVariant().pieu,
		getCurrentVariant().pieu.getSubdivisions(), yqs, ypqp };
    }

    @Override
    public RentatixObjectComparator getRentatixObjectsLogicalComparator() {
	// Gives a fixed logical order: pile 1, terrain 2, subdivisions 3, yqs 4, ypqp 5 and settlement
	// curve 6. Anything else ranks 0. Objects are compared by identity against the current
	// variant's objects, so objects from another variant also rank 0.
	return new RentatixObjectComparator() {
	    @Override
	    protected int getRankOf(final RentatixObject rentatixObject) {
		if (rentatixObject == getCurrentVariant().pieu) {
		    return 1;
		} else if (rentatixObject == getCurrentVariant().terrain) {
		    return 2;
		} else if (rentatixObject == getCurrentVariant().pieu.getSubdivisions()) {
		    return 3;
		} else if (rentatixObject == yqs) {
		    return 4;
		} else if (rentatixObject == ypqp) {
		    return 5;
		} else if (rentatixObject == getCurrentVariant().getSettlementCurve()) {
		    return 6;
		}
		return 0;
	    }
	};
    }

    @Override
    public Decoder[] getDecoders(final Project project) throws IOException {
	// The variant number counts from 1, matching the base name used in createInputFiles.
	final int numVariante = getCurrentVariantIndex() + 1;
	// An isolated pile reads both the .b01 and .b06 results. For any other pile type, whatever the
	// stress type, only the .b06 file is decoded.
	if (getCurrentVariant().isTypePieuIsole()) {

	    return new Decoder[] { new B01Decoder(new File(project.getWorkingDirectory() + File.separator
		    + project.getName() + "[TP]-" + numVariante + ".b01")),
		    new B06Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName()
			    + "[TP]-" + numVariante + ".b06")) };
	} else if (getCurrentVariant().isTypeDallage()) {
	    return new Decoder[] { new B06Decoder(new File(project.getWorkingDirectory() + File.separator
		    + project.getName() + "[TP]-" + numVariante + ".b06")) };
	}
	return new Decoder[] { new B06Decoder(new File(project.getWorkingDirectory() + File.separator
		+ project.getName() + "[TP]-" + numVariante + ".b06")) };
    }

    @Override
    public String[] getResultFilesNames(final Project project) {
	// The array order is relied on: getResultsDate takes index 4, the .inf file.
	final String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[TP]-"
		+ (getCurrentVariantIndex() + 1);
	return new String[] { nomProjet + ".b01", nomProjet + ".b03", nomProjet + ".b06", nomProjet + ".Bli",
		nomProjet + ".inf" };
    }

    @Override
    public Date getResultsDate(final Project project) {
	// The modification time of the .inf file stands for the results' date. When that file is
	// absent the result is null.
	final File infFile = new File(getResultFilesNames(project)[4]);
	if (infFile.exists()) {
	    return new Date(infFile.lastModified());
	}
	return null;
    }

    @Override
    public CalculationAnimation getCalculationAnimation() {
	return new NullCalculationAnimation();
    }

    @Override
    public SmartElement getXMLForm(final String name) {
	// Delegates to the base class's getXMLForm2.
	return getXMLForm2(name);
    }

    /**
     * Factor of 1.25 that stretches each curve past its last computed displacement, so the
     * horizontal plateau stays visible on the charts.
     */
    private static final double PLASTIFIED_ZONE_RATIO = 1.25;

    /**
     * One calculation case. It owns a pile, a terrain tied to that pile, and per-layer lists that
     * addCote, removeSol and getClone keep in step with the soil layers. Numeric parameters are
     * held in DoubleValue and IntegerValue objects, and several mode switches are kept as int
     * codes or boolean flags.
     */
    public class TaspieVariant extends VariantedModule<TaspieVariant>.AbstractVariant implements SynchronizableTerrainable,
	    XMLExportable2<TaspieVariant, TaspieVariantImporter> {
	private final Pile pieu;
	private final Terrain terrain;
	private DoubleValue critereConvergence;
	private DoubleValue coeffFrottementNeg;
	private DoubleValue chargeService;
	private DoubleValue contraintePointe;
	private String titreCalcul;
	private DoubleValue ypMin;
	private DoubleValue ypMax;
	private DoubleValue xMin;
	private DoubleValue xMax;
	private IntegerValue nxPas;
	private DoubleValue eQPieu;
	private DoubleValue coefYmin;
	private IntegerValue nyMin;
	private IntegerValue nrPas;
	private IntegerValue nChange;
	private DoubleValue coefR;
	/**
	 * 1 when with refoulement, otherwise 0, as set by setAvecRefoulement.
	 */
	private int codeRefoulement;
	private int nbPasCalcul;
	private int nyMax;
	private double xMaille;
	private double yMaille;
	/**
	 * Only 1 or 2 get past setTypeContrainte; isTypeDallage and isTypeRemblai read it.
	 */
	private int codeTypeContrainte;
	/**
	 * Only 1 or 2 get past setTypePieu; 1 selects the isolated-pile paths in calculateYpMax,
	 * getDecoders and getRentatixObjectsToPaint.
	 */
	private int codeTypeCalcul;
	/**
	 * Kept as 1 or 0 to match _isTassementImposeActive by setTassementImposeActive. The importer
	 * reads both values separately.
	 */
	private int codeTassementImpose;
	private int codeImpression;
	/**
	 * Compared with Constants.SOL_FIN to choose the tip coefficient: 11 for SOL_FIN and 4.8 for
	 * anything else.
	 */
	private String typeLoiPointeSol;
	private boolean isModuleConstant;
	private double moduleConstant;
	private boolean isDiametreConstant;
	private double diametreConstant;
	private boolean isSectionConstante;
	private double sectionConstante;
	private boolean isPerimetreConstant;
	private double perimetreConstant;
	/**
	 * Together with _isPointParPointUtilise this encodes the mobilisation code read by
	 * getCodeMobilisation: first flag set gives 0, second gives 2, neither gives 1.
	 */
	private boolean _isFrankEtZhaoUtilise;
	private boolean _isPointParPointUtilise;
	private boolean _isTassementImposeActive;
	/**
	 * Imposed settlements: one entry at index 0 plus one per soil layer, so layer i maps to index
	 * i + 1. addCote appends, removeSol removes i + 1, and getClone copies with the same shift.
	 */
	private final ArrayList<DoubleValue> _tassementImpose;
	/**
	 * One friction level per soil layer, at the same index as the layer.
	 */
	private final ArrayList<NiveauFrankEtZhao> _frankEtZhao;
	/**
	 * One displacement/friction point list per soil layer, at the same index, used by the
	 * point-by-point law.
	 */
	private final ArrayList<NiveauPointParPoint> _pointParPoint;
	/**
	 * Tip stress points for the point-by-point law. They are not tied to soil layers, and their
	 * count is independent of the terrain.
	 */
	private final ArrayList<NiveauPointParPointPointe> _pointParPointPointe;
	/**
	 * While these are true, calculateYpMax and calculateEQPieu overwrite ypMax and eQPieu; while
	 * false they return the stored values.
	 */
	private boolean _ypMaxAuto;
	private boolean _eqPieuAuto;
	private final SettlementCurve settlementCurve;
	/**
	 * When true, shouldUseOldEngine returns true whatever the data.
	 */
	private boolean onlyOldEngine;
	private boolean databaseSynchronized;
	private final TaspieSoilTableModel2 terrainTableModel;

	/**
	 * Constructor used by TaspieVariantImporter with an already read terrain and pile. It leaves
	 * every list empty, including the imposed settlements, because the importer fills them.
	 * critereConvergence, chargeService and the other values left null here are also assigned by
	 * the importer.
	 */
	private TaspieVariant(final int variantIndex, final Terrain terrain, final Pile pieu) {
	    this.terrain = terrain;
	    this.pieu = pieu;
	    // Ties the terrain to the pile. The importer repeats this after reading the variant's
	    // attributes.
	    terrain.setTiltable(pieu);
	    settlementCurve = new SettlementCurve();
	    _tassementImpose = new ArrayList<DoubleValue>();
	    _frankEtZhao = new ArrayList<NiveauFrankEtZhao>();
	    _pointParPoint = new ArrayList<NiveauPointParPoint>();
	    _pointParPointPointe = new ArrayList<NiveauPointParPointPointe>();
	    initialiseValeurs();
	    terrainTableModel = new TaspieSoilTableModel2(variantIndex);
	    setTerrainTableModelListener();
	}

	/**
	 * Builds a variant for a new case: a fresh terrain with no layers, a pile on that terrain and
	 * one imposed settlement at index 0.
	 */
	private TaspieVariant(final int variantIndex) {
	    // Initialisations
	    terrain = new Terrain();
	    pieu = new Pile(terrain);
	    terrain.setTiltable(pieu);
	    settlementCurve = new SettlementCurve();
	    _frankEtZhao = new ArrayList<NiveauFrankEtZhao>();
	    _pointParPoint = new ArrayList<NiveauPointParPoint>();
	    _pointParPointPointe = new ArrayList<NiveauPointParPointPointe>();
	    _tassementImpose = new ArrayList<DoubleValue>();

	    // Valeurs par défaut
	    setCritereConvergence(0.0001);
	    // The coefR made here is replaced by initialiseValeurs below, so a new variant starts with
	    // a relaxation coefficient of 0.9, not 0.
	    setCoefR(0d);
	    setCoefficientFrottementNegatif(1);
	    setChargeService(0);
	    setContraintePointe(0);
	    titreCalcul = Resource.getLabel("titre_calcul");
	    codeImpression = 2;

	    codeTypeContrainte = 1; // 1 = dallage, 2 = remblai
	    codeTypeCalcul = 1; // 1 = pieu isole; 2 = groupe de pieux
	    xMaille = 1;
	    yMaille = 1;
	    codeTassementImpose = 0;

	    initialiseValeurs();

	    codeRefoulement = 0;
	    nbPasCalcul = 100;
	    nyMax = 100;

	    typeLoiPointeSol = Constants.SOL_GRANULAIRE;

	    isModuleConstant = false;
	    moduleConstant = 0;

	    isDiametreConstant = false;
	    diametreConstant = 0;

	    isSectionConstante = false;
	    sectionConstante = 0;

	    isPerimetreConstant = false;
	    perimetreConstant = 0;

	    _isFrankEtZhaoUtilise = true;
	    _isPointParPointUtilise = false;
	    _isTassementImposeActive = false;

	    // The index 0 entry that exists before any layer; addCote adds one more entry per layer
	    // after it.
	    _tassementImpose.add(new DoubleValue("TassementImpose", 0, "m"));

	    databaseSynchronized = false;

	    // The table model is built last and receives the variant index given by the module.
	    terrainTableModel = new TaspieSoilTableModel2(variantIndex);
	    setTerrainTableModelListener();
	}

	/**
	 * Any change in the soil table recomputes ypMax through calculateYpMax, which does nothing to
	 * ypMax while auto-calculation is off.
	 */
	private void setTerrainTableModelListener() {
	    @DirectTableModel.NotNeutralizable
	    class YpMaxTableModelListener implements TableModelListener {
		@Override
		public void tableChanged(final TableModelEvent e) {
		    calculateYpMax();
		}
	    }

	    terrainTableModel.addTableModelListener(new YpMaxTableModelListener());
	}

	/**
	 * Replaces each value object with a new one instead of setting values on the existing ones.
	 * xMax starts equal to ypMax (0.0401 m), which lets calculateYpMax keep moving xMax with ypMax
	 * until one of them is changed on its own. Both auto flags start true.
	 */
	private void initialiseValeurs() {
	    _ypMaxAuto = true;
	    _eqPieuAuto = true;
	    ypMin = new DoubleValue("YpMin", 0.00000001, "m");
	    ypMax = new DoubleValue("YpMax", 0.0401, "m");
	    xMin = new DoubleValue("Xmin", 0, "m");
	    xMax = new DoubleValue("Xmax", ypMax.getValue(), "m");
	    nxPas = new IntegerValue("NxPas", 100, "N/A");
	    eQPieu = new DoubleValue("EqPieu", 1, "N/A");
	    coefYmin = new DoubleValue("CoefYMin", 0.7, "N/A");
	    nyMin = new IntegerValue("NyMin", 1000, "N/A");
	    nrPas = new IntegerValue("NrPas", 400, "N/A");
	    nChange = new IntegerValue("NChange", 20, "N/A");
	    coefR = new DoubleValue("CoefR", 0.9, "N/A");
	}

	@Override
	public String getIdentifier() {
	    // The calculation title doubles as the identifier, so two variants with the same title
	    // share an identifier.
	    return getCalculationTitle();
	}

	@Override
	public VariantedModule<TaspieVariant> getEnclosingModule() {
	    return Taspie.this;
	}

	@Override
	public DirectTableModel getTerrainTableModel() {
	    return terrainTableModel;
	}

	@Override
	public boolean isDatabaseSynchronized() {
	    return databaseSynchronized;
	}

	@Override
	public void setDatabaseSynchronized(final boolean zynchronized) {
	    if (databaseSynchronized != zynchronized) {
		Taspie.this.setAsModified();
	    }
	    databaseSynchronized = zynchronized;
	}

	@Override
	public AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction() {
	    return new NullAdditionalDatabaseSpecialAction();
	}

	/**
	 * Adds a soil layer at the given cotation and copies each active constant pile property into
	 * the new last layer. The nested branches amount to four independent checks, applied in the
	 * order modulus, diameter, perimeter, section. The three per-layer lists then each get a
	 * matching entry: a zero friction level, a zero imposed settlement appended at the end, and an
	 * empty point list.
	 */
	public void addCote(final double cote) {
	    terrain.addSoilLayerAtCotation(cote);

	    if (isModuleConstant()) {
		if (isDiametreConstant()) {
		    if (isPerimetreConstant()) {
			if (isSectionConstante()) {
			    terrain.getLastSoilLayer().setPileModule(getModuleConstant());
			    terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
			    terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
			    terrain.getLastSoilLayer().setPileSection(getSectionConstante());
			} else {
			    terrain.getLastSoilLayer().setPileModule(getModuleConstant());
			    terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
			    terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
			}
		    } else if (isSectionConstante()) {
			terrain.getLastSoilLayer().setPileModule(getModuleConstant());
			terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
			terrain.getLastSoilLayer().setPileSection(getSectionConstante());
		    } else {
			terrain.getLastSoilLayer().setPileModule(getModuleConstant());
			terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
		    }
		} else if (isPerimetreConstant()) {
		    if (isSectionConstante()) {
			terrain.getLastSoilLayer().setPileModule(getModuleConstant());
			terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
			terrain.getLastSoilLayer().setPileSection(getSectionConstante());
		    } else {
			terrain.getLastSoilLayer().setPileModule(getModuleConstant());
			terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
		    }
		} else if (isSectionConstante()) {
		    terrain.getLastSoilLayer().setPileModule(getModuleConstant());
		    terrain.getLastSoilLayer().setPileSection(getSectionConstante());
		} else {
		    terrain.getLastSoilLayer().setPileModule(getModuleConstant());
		}
	    } else if (isDiametreConstant()) {
		if (isPerimetreConstant()) {
		    if (isSectionConstante()) {
			terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
			terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
			terrain.getLastSoilLayer().setPileSection(getSectionConstante());
		    } else {
			terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
			terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
		    }
		} else if (isSectionConstante()) {
		    terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
		    terrain.getLastSoilLayer().setPileSection(getSectionConstante());
		} else {
		    terrain.getLastSoilLayer().setPileDiameter(getDiametreConstant());
		}
	    } else if (isPerimetreConstant()) {
		if (isSectionConstante()) {
		    terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
		    terrain.getLastSoilLayer().setPileSection(getSectionConstante());
		} else {
		    terrain.getLastSoilLayer().setPilePerimeter(getPerimetreConstant());
		}
	    } else if (isSectionConstante()) {
		terrain.getLastSoilLayer().setPileSection(getSectionConstante());
	    }

	    // These three calls keep _frankEtZhao and _pointParPoint at one entry per layer and
	    // _tassementImpose at one more than the layer count.
	    addFrottementPressio(0, 0, 0, 0);
	    addTassementImposeAt(-1, 0);
	    addDeplacementsFrottements();
	}

	/**
	 * Removes layer i together with its friction level, its imposed settlement at i + 1 and its
	 * point list, keeping the lists aligned with the layers. An index out of range fails inside
	 * the terrain or list calls.
	 */
	public void removeSol(final int i) {
	    terrain.removeSoilLayerAt(i);
	    removeFrottementPressioAt(i);
	    removeTassementImposeAt(i + 1);
	    removeDeplacementsFrottements(i);
	}

	public int getTypeContrainte() {
	    return codeTypeContrainte;
	}

	public void setTypeContrainte(final int typeContrainte) {
	    // Any value other than 1 or 2 throws, and the stored code stays unchanged.
	    if ((typeContrainte != 2) && (typeContrainte != 1)) {
		throw new IllegalArgumentException("<Taspie> Incorrect stress type : " + typeContrainte);
	    }
	    if (codeTypeContrainte != typeContrainte) {
		codeTypeContrainte = typeContrainte;
		Taspie.this.setAsModified();
	    }
	}

	public boolean isTypeDallage() {
	    return codeTypeContrainte == 1;
	}

	public boolean isTypeRemblai() {
	    return codeTypeContrainte == 2;
	}

	public boolean isTypePieuIsole() {
	    return codeTypeCalcul == 1;
	}

	public int getTypePieu() {
	    return codeTypeCalcul;
	}

	public void setTypePieu(final int type) {
	    // Any value other than 1 or 2 throws before the module is marked modified.
	    if ((type != 1) && (type != 2)) {
		throw new IllegalArgumentException("Incorrect pile type : " + type);
	    }

	    if (codeTypeCalcul != type) {
		Taspie.this.setAsModified();
	    }

	    codeTypeCalcul = type;
	}

	@Override
	public Terrain getTerrain() {
	    return terrain;
	}

	public Pile getPile() {
	    return pieu;
	}

	public int getCodeImpression() {
	    return codeImpression;
	}

	public void setCodeImpression(final int code) {
	    if (codeImpression != code) {
		Taspie.this.setAsModified();
	    }
	    codeImpression = code;
	}

	public SettlementCurve getSettlementCurve() {
	    return settlementCurve;
	}

	public boolean isOnlyOldEngine() {
	    return onlyOldEngine;
	}

	public void setOnlyOldEngine(final boolean onlyOldEngine) {
	    if (this.onlyOldEngine != onlyOldEngine) {
		Taspie.this.setAsModified();
	    }
	    this.onlyOldEngine = onlyOldEngine;
	}

	/**
	 * Chooses the old engine when it is forced, or in point-by-point mode (code 2) when any
	 * layer's lateral friction fails to rise strictly from one point to the next, or when the tip
	 * stress falls between consecutive points. For tip stress, equal consecutive values keep the
	 * new engine. Layers with a null point list are skipped.
	 */
	public boolean shouldUseOldEngine() {
	    if (onlyOldEngine) {
		return true;
	    }

	    if (getCodeMobilisation() == 2) {
		for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
		    if (getFrottementsDeplacementsAt(i) != null) {
			for (int j = 1; j < getFrottementsDeplacementsAt(i).size(); j++) {
			    // For example, frictions 10, 20, 20 select the old engine at j = 2 because 20 <=
			    // 20, while 10, 20, 30 pass.
			    if (getFrottementsDeplacementsAt(i).getFrottementLateralAt(j) <= getFrottementsDeplacementsAt(i)
				    .getFrottementLateralAt(j - 1)) {
				return true;
			    }
			}
		    }
		}

		for (int i = 1; i < getNbContraintesPpP(); i++) {
		    // For example, tip stresses 100, 100, 150 pass; 100, 90 select the old engine.
		    if (getContraintePpPAt(i)[1] < getContraintePpPAt(i - 1)[1]) {
			return true;
		    }
		}
	    }

	    return false;
	}

	public boolean shouldUseNewEngine() {
	    return !shouldUseOldEngine();
	}

	/**
	 * Code 0 selects Frank and Zhao, 2 selects point-by-point, and any other value, including 1,
	 * clears both flags, which means LCPC. The module is marked modified only when the flags
	 * change. For example, calling with 1 while already in LCPC mode leaves the module unmodified.
	 */
	public void setCodeMobilisation(final int code) {
	    if ((code == 0) && _isFrankEtZhaoUtilise == false) {
		Taspie.this.setAsModified();
	    } else if ((code == 2) && _isPointParPointUtilise == false) {
		Taspie.this.setAsModified();
	    } else if ((code == 1) && (_isFrankEtZhaoUtilise || _isPointParPointUtilise)) {
		Taspie.this.setAsModified();
	    }
	    if (code == 0) {
		_isFrankEtZhaoUtilise = true;
		_isPointParPointUtilise = false;
	    } else if (code == 2) {
		_isFrankEtZhaoUtilise = false;
		_isPointParPointUtilise = true;
	    } else {
		_isFrankEtZhaoUtilise = false;
		_isPointParPointUtilise = false;
	    }
	}

	public boolean isTassementImposeActive() {
	    return _isTassementImposeActive;
	}

	public int getCodeTassementImpose() {
	    return codeTassementImpose;
	}

	/**
	 * Keeps codeTassementImpose equal to 1 or 0 in step with the flag.
	 */
	public void setTassementImposeActive(final boolean b) {
	    if (_isTassementImposeActive != b) {
		Taspie.this.setAsModified();
	    }
	    _isTassementImposeActive = b;
	    codeTassementImpose = _isTassementImposeActive ? 1 : 0;
	}

	public int getFrottementsPressioCount() {
	    return _frankEtZhao.size();
	}

	public NiveauFrankEtZhao getFrottementsPressioAt(final int index) {
	    return _frankEtZhao.get(index);
	}

	public double[] getTassementsImposes() {
	    // Returns the index 0 entry followed by one entry per layer, as plain doubles; changing
	    // the array does not change the variant.
	    final double[] tassementsImposes = new double[_tassementImpose.size()];
	    for (int i = 0; i < tassementsImposes.length; i++) {
		tassementsImposes[i] = _tassementImpose.get(i).getValue();
	    }
	    return tassementsImposes;
	}

	public double getTassementImposeAt(final int index) {
	    return _tassementImpose.get(index).getValue();
	}

	public int getTassementsImposesCount() {
	    return _tassementImpose.size();
	}

	public int getCodeRefoulement() {
	    return codeRefoulement;
	}

	public String getCalculationTitle() {
	    return titreCalcul;
	}

	public void setCalculationTitle(final String calculationTitle) {
	    // titreCalcul must not be null here, since equals is called on it.
	    if (!titreCalcul.equals(calculationTitle)) {
		Taspie.this.setAsModified();
	    }
	    titreCalcul = calculationTitle;
	}

	/**
	 * Marks modified only when the cotation differs, then always passes it to the terrain.
	 */
	void setCoteRef(final double coteRef) {
	    if (terrain.getReferenceCotation() != coteRef) {
		Taspie.this.setAsModified();
	    }
	    terrain.setReferenceCotation(coteRef);
	}

	public boolean isAvecRefoulement() {
	    return codeRefoulement == 1;
	}

	public void setAvecRefoulement(final boolean refoulement) {
	    // Compares the current 0/1 code with the requested boolean, so switching to the same state
	    // does not mark the module modified.
	    if ((codeRefoulement == 1) != refoulement) {
		Taspie.this.setAsModified();
	    }
	    if (refoulement) {
		codeRefoulement = 1;
	    } else {
		codeRefoulement = 0;
	    }
	}

	public double getCritereConvergence() {
	    return critereConvergence.getValue();
	}

	/**
	 * The first call, from the constructor, stores the value as given. Later calls replace zero or
	 * negative values with 0.001, so setting -1 stores 0.001. The modified check compares the
	 * value before that replacement.
	 */
	public void setCritereConvergence(double critere) {
	    if ((critereConvergence == null) || (critereConvergence.getValue().doubleValue() != critere)) {
		Taspie.this.setAsModified();
	    }
	    if (critereConvergence == null) {
		critereConvergence = new DoubleValue("critereconvergence", critere, "N/A");
	    } else {
		if (critere <= 0) {
		    critere = 0.001;
		}
		critereConvergence.setValue(critere);
	    }
	}

	public double getYpMin() {
	    return ypMin.getValue();
	}

	public void setYpMin(final double ypMin) {
	    if (this.ypMin.getValue().doubleValue() != ypMin) {
		Taspie.this.setAsModified();
	    }
	    this.ypMin.setValue(ypMin);
	}

	public double getXMin() {
	    return xMin.getValue();
	}

	/**
	 * These setters for the solver parameters change the value without calling setAsModified,
	 * unlike setYpMin and setYpMax.
	 */
	public void setXMin(final double xMin) {
	    this.xMin.setValue(xMin);
	}

	public double getXMax() {
	    return xMax.getValue();
	}

	public void setXMax(final double xMax) {
	    this.xMax.setValue(xMax);
	}

	public int getNxPas() {
	    return nxPas.getValue();
	}

	public void setNxPas(final int nxPas) {
	    this.nxPas.setValue(nxPas);
	}

	public double getEQPieu() {
	    return eQPieu.getValue();
	}

	public void setEqPieu(final double eQPieu) {
	    this.eQPieu.setValue(eQPieu);
	}

	public double getCoefYmin() {
	    return coefYmin.getValue();
	}

	public void setCoefYmin(final double coefYmin) {
	    this.coefYmin.setValue(coefYmin);
	}

	public int getNyMin() {
	    return nyMin.getValue();
	}

	public void setNyMin(final int nyMin) {
	    this.nyMin.setValue(nyMin);
	}

	public int getNrPas() {
	    return nrPas.getValue();
	}

	public void setNrPas(final int nrPas) {
	    this.nrPas.setValue(nrPas);
	}

	public int getNChange() {
	    return nChange.getValue();
	}

	public void setNChange(final int nChange) {
	    this.nChange.setValue(nChange);
	}

	public double getCoefR() {
	    return coefR.getValue();
	}

	public void setCoefR(final double coefficient) {
	    // Creates the value on the first call and updates it afterwards. The module is marked
	    // modified when the value is created or changed.
	    if ((coefR == null) || (coefR.getValue().doubleValue() != coefficient)) {
		Taspie.this.setAsModified();
	    }
	    if (coefR == null) {
		coefR = new DoubleValue("CoefR", coefficient, "N/A");
	    } else {
		coefR.setValue(coefficient);
	    }
	}

	public boolean isYpMaxAutoCalculated() {
	    return _ypMaxAuto;
	}

	public void setYpMaxAutoCalculated(final boolean auto) {
	    if (auto != _ypMaxAuto) {
		Taspie.this.setAsModified();
	    }
	    _ypMaxAuto = auto;
	}

	public boolean isEqPieuAutoCalculated() {
	    return _eqPieuAuto;
	}

	public void setEqPieuAutoCalculated(final boolean auto) {
	    if (auto != _eqPieuAuto) {
		Taspie.this.setAsModified();
	    }
	    _eqPieuAuto = auto;
	}

	/**
	 * Estimates the maximum tip displacement when auto-calculation is on, stores it in ypMax and
	 * returns it. It is synchronized on the variant and called from the soil table listener. When
	 * auto-calculation is off, the stored ypMax of the module's current variant is returned and
	 * nothing is written.
	 */
	public synchronized double calculateYpMax() {
	    if (!isYpMaxAutoCalculated()) {
		return getCurrentVariant().ypMax.getValue();
	    }
	    // The flag is turned off for the computation and back on before the value is returned; the
	    // early return above skips both calls.
	    AbstractModifiable.setUserCurrentlyTheKing(false);

	    double ypMax0;
	    // In point-by-point mode the estimate is the displacement of the last tip point as
	    // entered. With no tip point it is 0.
	    if (_isPointParPointUtilise) {
		if (getNbContraintesPpP() > 0) {
		    ypMax0 = getNiveauPointParPointPointeAt(getNbContraintesPpP() - 1).getDeplacementPointe();
		} else {
		    ypMax0 = 0;
		}
	    } else {
		if (terrain.getSoilLayerCount() > 0) {

		    final double beta;

		    // The tip stiffness is kp = beta·Em/B, with beta 11 for SOL_FIN and 4.8 otherwise. Em
		    // comes from the last layer's friction level, and getFrankEtZhaoModule returns 0 when
		    // that level is missing.
		    if (getTypeLoiSolContraintePointe().equals(Constants.SOL_FIN)) {
			beta = 11;
		    } else {
			beta = 4.8;
		    }
		    final double Em = getFrankEtZhaoModule(terrain.getSoilLayerCount() - 1);

		    final double B;
		    if (pieu.isCircular()) {
			B = terrain.getLastSoilLayer().getPileDiameter();
		    } else {
			// For a non-circular pile B is the diameter of a circle with the same section. For
			// example, a section of 0.2827 gives sqrt(4·0.2827/π) ≈ 0.6.
			B = Math.sqrt((4 * terrain.getLastSoilLayer().getPileSection()) / Math.PI);
		    }

		    if (B > 0) {
			// ypMax0 = 3·qp/kp. For example, with beta 4.8, Em = 10000, B = 0.6 and qp = 2400: kp
			// = 80000, so ypMax0 = 7200/80000 = 0.09. This equals the full-mobilisation
			// displacement drawn by YpqpSource for the same data.
			final double kp = (beta * Em) / B;
			if (kp != 0) {
			    ypMax0 = (3 * contraintePointe.getValue()) / kp;
			} else {
			    ypMax0 = 0;
			}
		    } else {
			ypMax0 = 0;
		    }
		} else {
		    ypMax0 = 0;
		}
	    }

	    double ypMaxTemp;
	    // An isolated pile uses the tip estimate alone. A pile group also adds up a layer
	    // settlement y0 and keeps the larger of the two.
	    if (codeTypeCalcul == 1) {
		ypMaxTemp = ypMax0;
	    } else {
		double y0 = 0;
		double aTemp = 0;

		// For each layer with a non-zero Young's modulus, y0 grows by charge·thickness/modulus
		// plus aTemp·thickness/modulus. aTemp accumulates half of each non-existing layer's weight
		// per area: the current layer at i = 0, and both the current and the previous layer for
		// later layers.
		for (int i = 0; i < terrain.getSoilLayerCount(); i++) {
		    final SoilLayer couche = terrain.getSoilLayerAt(i);
		    final double epaisseur = terrain.getThicknessAt(i);
		    final double module = couche.getYoungModulus();

		    // For example, with one layer 2 m thick, modulus 5000, charge 10 and volumic weight 20
		    // of non-existing origin: 10·2/5000 = 0.004, then aTemp = 20·2/2 = 20 adds 20·2/5000 =
		    // 0.008, so y0 = 0.012.
		    if (module != 0) {
			y0 += (chargeService.getValue() * epaisseur) / module;
			if (i == 0) {
			    aTemp = terrain.getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0
				    : (couche.getVolumicWeight() * epaisseur) / 2;
			} else {
			    aTemp += terrain.getSoilLayerAt(i).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0
				    : (couche.getVolumicWeight() * epaisseur) / 2;
			    aTemp += terrain.getSoilLayerAt(i - 1).getLayerOrigin() == SoilLayer.LayerOrigin.EXISTING_LAYER ? 0
				    : (terrain.getSoilLayerAt(i - 1).getVolumicWeight() * terrain.getThicknessAt(i - 1)) / 2;
			}

			y0 += (aTemp * epaisseur) / module;
		    } else {
			// A zero-modulus layer resets both y0 and the tip estimate to 0. Later layers keep
			// adding to y0 from there, but the tip estimate stays 0.
			y0 = 0;
			ypMax0 = 0;
		    }
		}

		ypMaxTemp = Math.max(ypMax0, y0);
	    }

	    // A NaN or infinite estimate stores 0.03125 in ypMax but is still returned unchanged; xMax
	    // is left as it is in that case.
	    if (Double.isNaN(ypMaxTemp) || Double.isInfinite(ypMaxTemp)) {
		ypMax.setValue(0.03125);
	    } else {
		// xMax follows ypMax only while the two are still equal, so a user-set xMax is kept. Both
		// start at 0.0401 in a new variant.
		if (xMax.getValue().doubleValue() == ypMax.getValue().doubleValue()) {
		    xMax.setValue(ypMaxTemp);
		}
		ypMax.setValue(ypMaxTemp);
	    }

	    AbstractModifiable.setUserCurrentlyTheKing(true);

	    return ypMaxTemp;
	}

	/**
	 * With auto-calculation on, stores and returns pile section divided by mesh area. For example,
	 * a 2 x 2 mesh and a circular pile of diameter 0.6 from layer 0 give π·0.3² ≈ 0.2827 / 4 ≈
	 * 0.0707. A zero mesh area leaves eQPieu as it is and returns it.
	 */
	public synchronized double calculateEQPieu() {
	    if (!isEqPieuAutoCalculated()) {
		return eQPieu.getValue();
	    }
	    AbstractModifiable.setUserCurrentlyTheKing(false);
	    // xMaille·yMaille is 0 when either side is 0, which skips the update below.
	    final double sectionMaille = xMaille * yMaille;

	    if (sectionMaille != 0) {
		final double sectionPieu;
		try {
		    if (pieu.isCircular()) {
			final double diametre = getTerrain().getSoilLayerAt(0).getPileDiameter();
			sectionPieu = Math.PI * (diametre / 2) * (diametre / 2);
		    } else {
			// A non-circular pile uses the section entered on the first soil layer.
			sectionPieu = getTerrain().getSoilLayerAt(0).getPileSection();
		    }
		} catch (final IndexOutOfBoundsException e) {
		    // With no soil layer this turns the flag back on and returns 0 straight away.
		    AbstractModifiable.setUserCurrentlyTheKing(true);
		    return 0;
		}

		eQPieu.setValue(sectionPieu / sectionMaille);
	    }
	    AbstractModifiable.setUserCurrentlyTheKing(true);
	    return eQPieu.getValue();
	}

	public double getYpMax() {
	    return ypMax.getValue();
	}

	public void setYpMax(final double ypMax) {
	    if (this.ypMax.getValue().doubleValue() != ypMax) {
		Taspie.this.setAsModified();
	    }
	    this.ypMax.setValue(ypMax);
	}

	public double getXmaille() {
	    // A module with no variants yields 0 here, 0 for getYmaille and 1 for getNbPasCalcul.
	    if (Taspie.this.getVariantCount() == 0) {
		return 0;
	    }
	    return xMaille;
	}

	public void setXmaille(final double xMaille) {
	    if (this.xMaille != xMaille) {
		Taspie.this.setAsModified();
	    }
	    this.xMaille = xMaille;
	}

	public double getYmaille() {
	    if (Taspie.this.getVariantCount() == 0) {
		return 0;
	    }
	    return yMaille;
	}

	public void setYmaille(final double yMaille) {
	    if (this.yMaille != yMaille) {
		Taspie.this.setAsModified();
	    }
	    this.yMaille = yMaille;
	}

	public int getNbPasCalcul() {
	    if (Taspie.this.getVariantCount() == 0) {
		return 1;
	    }
	    return nbPasCalcul;
	}

	public double getCoefficientFrottementNegatif() {
	    return coeffFrottementNeg.getValue();
	}

	public void setCoefficientFrottementNegatif(final double coefficient) {
	    if ((coeffFrottementNeg == null) || coeffFrottementNeg.getValue().doubleValue() != coefficient) {
		Taspie.this.setAsModified();
	    }
	    if (coeffFrottementNeg == null) {
		coeffFrottementNeg = new DoubleValue("coefffrottementneg", coefficient, "N/A");
	    } else {
		coeffFrottementNeg.setValue(coefficient);
	    }
	}

	public double getChargeService() {
	    return chargeService.getValue();
	}

	public void setChargeService(final double charge) {
	    if ((chargeService == null) || chargeService.getValue().doubleValue() != charge) {
		Taspie.this.setAsModified();
	    }
	    if (chargeService == null) {
		chargeService = new DoubleValue("chargeservice", charge, "kPa");
	    } else {
		chargeService.setValue(charge);
	    }
	}

	public double getContraintePointe() {
	    return contraintePointe.getValue();
	}

	public void setContraintePointe(final double contrainte) {
	    if ((contraintePointe == null) || contraintePointe.getValue().doubleValue() != contrainte) {
		Taspie.this.setAsModified();
	    }
	    if (contraintePointe == null) {
		contraintePointe = new DoubleValue("chargeservice", contrainte, "kPa");
	    } else {
		contraintePointe.setValue(contrainte);
	    }
	}

	public double[] getContraintePpPAt(final int index) {
	    // Returns {displacement, stress} for the tip point, or null when the index is outside the
	    // list.
	    if ((index >= 0) && (index < _pointParPointPointe.size())) {
		return new double[] { _pointParPointPointe.get(index).deplacementPointe,
			_pointParPointPointe.get(index).contraintePointe };
	    }

	    return null;
	}

	public NiveauPointParPointPointe getNiveauPointParPointPointeAt(final int index) {
	    return _pointParPointPointe.get(index);
	}

	public void removeContraintePpPAt(final int index) {
	    _pointParPointPointe.remove(index);
	}

	public void addContraintePpP(final double deplacement, final double contrainte) {
	    _pointParPointPointe.add(new NiveauPointParPointPointe(deplacement, contrainte));
	}

	public int getNbContraintesPpP() {
	    return _pointParPointPointe.size();
	}

	public void setContraintesPointePpPAt(final int index, final double deplacement, final double contrainte) {
	    // Out-of-range indexes change nothing, but the module is still marked modified.
	    if ((index >= 0) && (index < _pointParPointPointe.size())) {
		_pointParPointPointe.get(index).deplacementPointe = deplacement;
		_pointParPointPointe.get(index).contraintePointe = contrainte;
	    }
	    Taspie.this.setAsModified();
	}

	public void setNbPasCalcul(int nbPasCalcul) {
	    // Zero or negative counts become 1 before the comparison, so setting 0 when 1 is stored
	    // leaves the module unmodified.
	    if (nbPasCalcul <= 0) {
		nbPasCalcul = 1;
	    }

	    if (this.nbPasCalcul != nbPasCalcul) {
		Taspie.this.setAsModified();
	    }

	    this.nbPasCalcul = nbPasCalcul;
	}

	public String getTypeLoiSolContraintePointe() {
	    return typeLoiPointeSol;
	}

	public void setTypeLoiSolContraintePointe(final String loi) {
	    if (!typeLoiPointeSol.equals(loi)) {
		Taspie.this.setAsModified();
	    }
	    typeLoiPointeSol = loi;
	}

	public boolean isModuleConstant() {
	    return isModuleConstant;
	}

	public void setModuleConstant(final boolean constant) {
	    if (isModuleConstant != constant) {
		Taspie.this.setAsModified();
	    }
	    isModuleConstant = constant;
	}

	public double getModuleConstant() {
	    return moduleConstant;
	}

	public void setModuleConstant(final double module) {
	    if (moduleConstant != module) {
		Taspie.this.setAsModified();
	    }
	    moduleConstant = module;
	}

	public boolean isDiametreConstant() {
	    return isDiametreConstant;
	}

	public void setDiametreConstant(final boolean constant) {
	    if (isDiametreConstant != constant) {
		Taspie.this.setAsModified();
	    }
	    isDiametreConstant = constant;
	}

	public double getDiametreConstant() {
	    return diametreConstant;
	}

	public void setDiametreConstant(final double diametre) {
	    if (diametreConstant != diametre) {
		Taspie.this.setAsModified();
	    }
	    diametreConstant = diametre;
	}

	public boolean isSectionConstante() {
	    return isSectionConstante;
	}

	public void setSectionConstante(final boolean constante) {
	    if (isSectionConstante != constante) {
		Taspie.this.setAsModified();
	    }
	    isSectionConstante = constante;
	}

	public double getSectionConstante() {
	    return sectionConstante;
	}

	public void setSectionConstante(final double section) {
	    if (sectionConstante != section) {
		Taspie.this.setAsModified();
	    }
	    sectionConstante = section;
	}

	public boolean isPerimetreConstant() {
	    return isPerimetreConstant;
	}

	public void setPerimetreConstant(final boolean constant) {
	    if (isPerimetreConstant != constant) {
		Taspie.this.setAsModified();
	    }
	    isPerimetreConstant = constant;
	}

	public double getPerimetreConstant() {
	    return perimetreConstant;
	}

	public void setPerimetreConstant(final double perimetre) {
	    if (perimetreConstant != perimetre) {
		Taspie.this.setAsModified();
	    }
	    perimetreConstant = perimetre;
	}

	/**
	 * Maps the two flags back to the codes matching the TRANSLATION_CURVE, BEZIER_CURVE_LCPC and
	 * POINT_BY_POINT_CURVE constants. Frank and Zhao wins if both flags are set.
	 */
	public int getCodeMobilisation() {
	    if (_isFrankEtZhaoUtilise) {
		return 0;
	    } else if (_isPointParPointUtilise) {
		return 2;
	    }
	    return 1;
	}

	/**
	 * A negative index or an empty list appends at the end; otherwise the value is inserted at the
	 * index and later entries shift up. The module is marked modified in every case.
	 */
	private void addTassementImposeAt(final int index, final double tassement) {
	    Taspie.this.setAsModified();
	    if (!_tassementImpose.isEmpty() && (index >= 0)) {
		_tassementImpose.add(index, new DoubleValue("TassementImpose", tassement, "m"));
	    } else {
		_tassementImpose.add(new DoubleValue("TassementImpose", tassement, "m"));
	    }
	}

	public void setTassementImposeAt(final int index, final double tassement) {
	    // An index outside the list does not fail; it appends a new entry at the end.
	    if ((index < _tassementImpose.size()) && (index >= 0)) {
		if (_tassementImpose.get(index).getValue().doubleValue() != tassement) {
		    Taspie.this.setAsModified();
		}
		_tassementImpose.get(index).setValue(tassement);
	    } else {
		addTassementImposeAt(-1, tassement);
	    }
	}

	private void removeTassementImposeAt(final int index) {
	    // Unlike the setter, an index outside the list throws here instead of adding anything.
	    if ((index >= 0) && (index < _tassementImpose.size())) {
		Taspie.this.setAsModified();
		_tassementImpose.remove(index);
	    } else {
		throw new IllegalArgumentException("removeFrottementImposeAt() cannot remove the " + index + " / "
			+ _tassementImpose.size() + " element of the list");
	    }
	}

	private void addFrottementPressio(final double module, final double frottement, final int type,
		final double alpha) {
	    Taspie.this.setAsModified();

	    _frankEtZhao.add(new NiveauFrankEtZhao(module, frottement, type, alpha));
	}

	public void setFrottementPressioAt(final int index, final double module, final double frottement,
		final int type, final double alpha) {

	    // An index at or past the end appends one level with the given values, whatever the gap. A
	    // negative index fails in get.
	    if (index < _frankEtZhao.size()) {
		if ((_frankEtZhao.get(index).frottement != frottement) || (_frankEtZhao.get(index).module != module)
			|| (_frankEtZhao.get(index).type != type) || (_frankEtZhao.get(index).alpha != alpha)) {

		    Taspie.this.setAsModified();
		}
		_frankEtZhao.get(index).frottement = frottement;
		_frankEtZhao.get(index).module = module;
		_frankEtZhao.get(index).type = type;
		_frankEtZhao.get(index).alpha = alpha;
	    } else {
		addFrottementPressio(module, frottement, type, alpha);
	    }
	}

	private void removeFrottementPressioAt(final int index) {
	    if ((index >= 0) && (index <= _frankEtZhao.size())) {
		Taspie.this.setAsModified();
		_frankEtZhao.remove(index);
	    } else {
		throw new IllegalArgumentException("removeFrottementPressioAt() cannot remove the " + index + " / "
			+ _frankEtZhao.size() + " element of the list");
	    }
	}

	// returns 0: argiles 1: sols granulaires
	int getFrankEtZhaoType(final int index) {
	    // Missing levels read as type 0, the clay code, so an absent level is treated as clay.
	    if (_frankEtZhao.isEmpty() || (index >= _frankEtZhao.size()) || (index < 0)) {
		return 0;
	    }

	    return _frankEtZhao.get(index).type;
	}

	double getFrankEtZhaoModule(final int index) {
	    // A missing level reads as modulus 0, which makes calculateYpMax fall back to 0 through kp
	    // = 0.
	    if (_frankEtZhao.isEmpty() || (index >= _frankEtZhao.size()) || (index < 0)) {
		return 0;
	    }

	    return _frankEtZhao.get(index).module;
	}

	private void addDeplacementsFrottements() {
	    _pointParPoint.add(new NiveauPointParPoint());
	}

	private void removeDeplacementsFrottements(final int index) {
	    _pointParPoint.remove(index);
	}

	public ArrayList<Object[]> getFrottementPpPAt(final int index) {
	    if ((index >= 0) && (index < _pointParPoint.size())) {
		// Returns numbered rows {n, displacement, friction} counted from 1, or null for an index
		// outside the list.
		return _pointParPoint.get(index).toArray();
	    }
	    return null;
	}

	public NiveauPointParPoint getFrottementsDeplacementsAt(final int index) {
	    // Returns null only when there are no point lists; a bad index on a non-empty list throws
	    // from get.
	    if (!_pointParPoint.isEmpty()) {
		return _pointParPoint.get(index);
	    }

	    return null;
	}

	public boolean hasDeplacements() {
	    return !_pointParPoint.isEmpty();
	}

	/**
	 * Builds one table row per friction level: layer name, cotation, modulus, friction and a last
	 * column that depends on the mode. The loop reads layer i for level i, so there must be at
	 * least as many layers as levels.
	 */
	public ArrayList<Object[]> getFrottementPressio(final boolean withString) {
	    final ArrayList<Object[]> tab = new ArrayList<Object[]>();
	    Object typeSol;

	    for (int i = 0; i < _frankEtZhao.size(); i++) {

		if (getCodeMobilisation() == 0) {// frank et zhao
		    if (withString) {
			// Type 0 shows SOL_FIN and any other type shows SOL_GRANULAIRE.
			typeSol = _frankEtZhao.get(i).type == 0 ? Constants.SOL_FIN : Constants.SOL_GRANULAIRE;
		    } else {
			typeSol = _frankEtZhao.get(i).type + 1; // +1 pour etre en accord
			// avec la rentatixRuntime
		    }
		} else {// lcpc ou point par point
		    // LCPC and point-by-point modes put the negated alpha in the last column. For example,
		    // alpha 2 gives -2.
		    typeSol = -_frankEtZhao.get(i).getAlpha();
		}

		tab.add(new Object[] { terrain.getSoilLayerAt(i).getName(), terrain.getCotationAt(i),
			_frankEtZhao.get(i).module, _frankEtZhao.get(i).frottement, typeSol });
	    }
	    return tab;
	}

	/**
	 * Element and attribute names here must match those read by TaspieVariantImporter. For
	 * example, coefR is written under "coefRelaxation", and ypMax and ypMin are written as plain
	 * attributes, not as value elements. Levels and imposed settlements are written in list order,
	 * which the importer restores by appending.
	 */
	@Override
	public SmartElement getXMLForm(final String name) {
	    final SmartElement smartElement = new SmartElement(name);
	    for (final NiveauFrankEtZhao niveauFrankEtZhao : _frankEtZhao) {
		smartElement.addContent2(niveauFrankEtZhao, "frankEtZhao");
	    }
	    smartElement.setAttribute2("isFrankEtZhaoUtilise", _isFrankEtZhaoUtilise);
	    smartElement.setAttribute2("isPointParPointUtilise", _isPointParPointUtilise);
	    smartElement.setAttribute2("isTassementImposeActive", _isTassementImposeActive);
	    for (final NiveauPointParPoint niveauPointParPoint : _pointParPoint) {
		smartElement.addContent2(niveauPointParPoint, "pointParPoint");
	    }
	    for (final NiveauPointParPointPointe niveauPointParPointPointe : _pointParPointPointe) {
		smartElement.addContent2(niveauPointParPointPointe, "pointParPointPointe");
	    }
	    for (final DoubleValue valeurDouble : _tassementImpose) {
		smartElement.addContent2(valeurDouble, "tassementImpose");
	    }
	    smartElement.addContent2(chargeService, "chargeService");
	    smartElement.setAttribute2("codeImpression", codeImpression);
	    smartElement.setAttribute2("codeRefoulement", codeRefoulement);
	    smartElement.setAttribute2("codeTassementImpose", codeTassementImpose);
	    smartElement.setAttribute2("codeTypeCalcul", codeTypeCalcul);
	    smartElement.setAttribute2("codeTypeContrainte", codeTypeContrainte);
	    smartElement.addContent2(coeffFrottementNeg, "coeffFrottementNeg");
	    smartElement.addContent2(contraintePointe, "contraintePointe");
	    smartElement.addContent2(critereConvergence, "critereConvergence");
	    smartElement.setAttribute2("isModuleConstant", isModuleConstant);
	    smartElement.setAttribute2("moduleConstant", moduleConstant);
	    smartElement.setAttribute2("isDiametreConstant", isDiametreConstant);
	    smartElement.setAttribute2("diametreConstant", diametreConstant);
	    smartElement.setAttribute2("isSectionConstante", isSectionConstante);
	    smartElement.setAttribute2("sectionConstante", sectionConstante);
	    smartElement.setAttribute2("isPerimetreConstant", isPerimetreConstant);
	    smartElement.setAttribute2("perimetreConstant", perimetreConstant);
	    smartElement.setAttribute2("nbPasCalcul", nbPasCalcul);
	    smartElement.setAttribute2("nyMax", nyMax);
	    smartElement.addContent2(pieu, "pieu");
	    smartElement.addContent2(terrain, "terrain");
	    smartElement.setAttribute2("titreCalcul", titreCalcul);
	    smartElement.setAttribute2("typeLoiPointeSol", typeLoiPointeSol);
	    smartElement.setAttribute2("xMaille", xMaille);
	    smartElement.setAttribute2("yMaille", yMaille);
	    smartElement.setAttribute2("ypMax", ypMax.getValue());
	    smartElement.setAttribute2("ypMin", ypMin.getValue());
	    smartElement.addContent2(coefR, "coefRelaxation");
	    smartElement.addContent2(xMin, "xMin");
	    smartElement.addContent2(xMax, "xMax");
	    smartElement.addContent2(nxPas, "nxPas");
	    smartElement.addContent2(eQPieu, "eQPieu");
	    smartElement.addContent2(nyMin, "nyMin");
	    smartElement.addContent2(nrPas, "nrPas");
	    smartElement.addContent2(coefYmin, "coefYmin");
	    smartElement.addContent2(nChange, "nChange");
	    smartElement.setAttribute2("eqPieuAuto", _eqPieuAuto);
	    smartElement.setAttribute2("ypMaxAuto", _ypMaxAuto);
	    smartElement.setAttribute2("onlyOldEngine", onlyOldEngine);
	    smartElement.setAttribute2("databaseSynchronized", databaseSynchronized);
	    return smartElement;
	}

	@Override
	public TaspieVariant getClone() {
	    // Builds the copy through createVariant, so it already holds one imposed settlement at
	    // index 0 and receives the index equal to the current variant count. Layers are added
	    // through the terrain and the private list methods, not addCote, so constant pile
	    // properties are not re-applied; every layer property is copied explicitly below.
	    final TaspieVariant clone = Taspie.this.createVariant();
	    clone.setCalculationTitle(getCalculationTitle());
	    clone.setCodeImpression(getCodeImpression());
	    clone.setTypePieu(getTypePieu());

	    clone.getTerrain().setReferenceCotation(getTerrain().getReferenceCotation());

	    // Sets the index 0 entry that the new variant already holds, before the per-layer entries
	    // are appended after it.
	    clone.setTassementImposeAt(0, getTassementImposeAt(0));
	    for (int i = 0; i < getTerrain().getSoilLayerCount(); i++) {
		final SoilLayer oldSoilLayer = getTerrain().getSoilLayerAt(i);

		final double newCotation = getTerrain().getCotationAt(i);

		clone.getTerrain().addSoilLayerAtCotation(newCotation);
		final SoilLayer newSoilLayer = clone.getTerrain().getLastSoilLayer();

		final NiveauFrankEtZhao oldNiveauFrankEtZhao = getFrottementsPressioAt(i);
		clone.addFrottementPressio(oldNiveauFrankEtZhao.getModule(), oldNiveauFrankEtZhao.getFrottement(),
			oldNiveauFrankEtZhao.getType(), oldNiveauFrankEtZhao.getAlpha());

		// Layer i's settlement sits at i + 1 in the source and is appended, so it lands at the
		// same position in the copy.
		clone.addTassementImposeAt(-1, getTassementImposeAt(i + 1));

		final NiveauPointParPoint oldNiveauPointParPoint = getFrottementsDeplacementsAt(i);
		// The empty list appended here is fetched back at index i and filled point by point,
		// copying values rather than sharing the source arrays.
		clone.addDeplacementsFrottements();
		final NiveauPointParPoint newNiveauPointParPoint = clone.getFrottementsDeplacementsAt(i);
		for (int j = 0; j < oldNiveauPointParPoint.size(); j++) {
		    newNiveauPointParPoint.addNiveau(oldNiveauPointParPoint.getDeplacementRelatifAt(j),
			    oldNiveauPointParPoint.getFrottementLateralAt(j));
		}

		newSoilLayer.setName(oldSoilLayer.getName());
		newSoilLayer.setColor(oldSoilLayer.getColor());
		newSoilLayer.setSubdivisionsCount(oldSoilLayer.getSubdivisionsCount());

		newSoilLayer.setYoungModulus(oldSoilLayer.getYoungModulus());
		newSoilLayer.setVolumicWeight(oldSoilLayer.getVolumicWeight());

		newSoilLayer.setLayerOrigin(oldSoilLayer.getLayerOrigin());

		newSoilLayer.setPlastificationPressure(oldSoilLayer.getPlastificationPressure());
		newSoilLayer.setHoleDiameter(oldSoilLayer.getHoleDiameter());
		newSoilLayer.setRheologicalCoefficient(oldSoilLayer.getRheologicalCoefficient());
		newSoilLayer.setReactionCoefficient2(oldSoilLayer.getReactionCoefficient2());
		newSoilLayer.setPlastificationPressure2(oldSoilLayer.getPlastificationPressure2());

		newSoilLayer.setCreepPressure(oldSoilLayer.getCreepPressure());

		newSoilLayer.setLimitPressure(oldSoilLayer.getLimitPressure());
		newSoilLayer.setInertiaProduct(oldSoilLayer.getInertiaProduct());
		newSoilLayer.setShearStiffness(oldSoilLayer.getShearStiffness());

		newSoilLayer.setPileModule(oldSoilLayer.getPileModule());
		newSoilLayer.setPileDiameter(oldSoilLayer.getPileDiameter());
		newSoilLayer.setPilePerimeter(oldSoilLayer.getPilePerimeter());
		newSoilLayer.setPileSection(oldSoilLayer.getPileSection());

		newSoilLayer.setBehaviorType(oldSoilLayer.getBehaviorType());
		newSoilLayer.setCompressibilityCoefficientInRecompression(
			oldSoilLayer.getCompressibilityCoefficientInRecompression());
		newSoilLayer.setVirginCompressibilityCoefficient(oldSoilLayer.getVirginCompressibilityCoefficient());
		newSoilLayer.setOverconsolidationCoefficient(oldSoilLayer.getOverconsolidationCoefficient());
	    }

	    clone.setAvecRefoulement(isAvecRefoulement());

	    // Pieu
	    clone.getPile().setCircular(getPile().isCircular());
	    clone.getPile().setInclinaison(getPile().getInclinaison());
	    // Each pair calls the boolean overload and then the double overload of the same name,
	    // copying both the flag and the constant value.
	    clone.setModuleConstant(isModuleConstant());
	    clone.setModuleConstant(getModuleConstant());
	    clone.setDiametreConstant(isDiametreConstant());
	    clone.setDiametreConstant(getDiametreConstant());
	    clone.setSectionConstante(isSectionConstante());
	    clone.setSectionConstante(getSectionConstante());
	    clone.setPerimetreConstant(isPerimetreConstant());
	    clone.setPerimetreConstant(getPerimetreConstant());
	    // Copies the mode through its code, so both flags end up matching the source.
	    clone.setCodeMobilisation(getCodeMobilisation());
	    clone.setContraintePointe(getContraintePointe());
	    clone.setTypeLoiSolContraintePointe(getTypeLoiSolContraintePointe());

	    for (int i = 0; i < getNbContraintesPpP(); i++) {
		final NiveauPointParPointPointe niveau = getNiveauPointParPointPointeAt(i);
		clone.addContraintePpP(niveau.getDeplacementPointe(), niveau.getContraintePointe());
	    }

	    clone.setTassementImposeActive(isTassementImposeActive());
	    clone.setOnlyOldEngine(isOnlyOldEngine());
	    clone.setYpMaxAutoCalculated(isYpMaxAutoCalculated());
	    clone.setEqPieuAutoCalculated(isEqPieuAutoCalculated());
	    clone.getPile().setHeadLoad(getPile().getHeadLoad());
	    clone.setXmaille(getXmaille());
	    clone.setYmaille(getYmaille());
	    clone.setChargeService(getChargeService());
	    clone.setTypeContrainte(getTypeContrainte());
	    clone.setEqPieu(getEQPieu());
	    clone.setCritereConvergence(getCritereConvergence());
	    clone.setNbPasCalcul(getNbPasCalcul());
	    clone.setYpMin(getYpMin());
	    clone.setYpMax(getYpMax());
	    clone.setCoefficientFrottementNegatif(getCoefficientFrottementNegatif());
	    clone.setXMin(getXMin());
	    clone.setXMax(getXMax());
	    clone.setNxPas(getNxPas());
	    clone.setNrPas(getNrPas());
	    clone.setCoefR(getCoefR());
	    clone.setNyMin(getNyMin());
	    clone.setNChange(getNChange());
	    clone.setCoefYmin(getCoefYmin());

	    return clone;
	}

	/**
	 * One soil layer's friction law: modulus, limit friction, soil type (0 clay, 1 granular) and
	 * the LCPC alpha coefficient. Fields are private to this class but written directly by
	 * setFrottementPressioAt in the enclosing variant.
	 */
	public class NiveauFrankEtZhao implements XMLExportable2<NiveauFrankEtZhao, NiveauFrankEtZhaoImporter> {
	    private double module;
	    private double frottement;
	    private int type;
	    private double alpha;

	    NiveauFrankEtZhao(final double module, final double frottement, final int type, final double alpha) {
		this.module = module;
		this.frottement = frottement;
		this.type = type;
		this.alpha = alpha;
	    }

	    @Override
	    public SmartElement getXMLForm(final String name) {
		final SmartElement smartElement = new SmartElement(name);
		smartElement.setAttribute2("frottement", frottement);
		smartElement.setAttribute2("module", module);
		smartElement.setAttribute2("type", type);
		smartElement.setAttribute2("alpha", alpha);
		return smartElement;
	    }

	    public static final int TYPE_ARGILES = 0;
	    public static final int TYPE_GRANULAIRE = 1;

	    /**
	     * These three values match getCodeMobilisation's results and are compared against it by
	     * the charts and range sharers.
	     */
	    public static final int TRANSLATION_CURVE = 0;
	    public static final int BEZIER_CURVE_LCPC = 1;
	    public static final int POINT_BY_POINT_CURVE = 2;

	    public double getFrottement() {
		return frottement;
	    }

	    public double getModule() {
		return module;
	    }

	    public int getType() {
		return type;
	    }

	    public double getAlpha() {
		return alpha;
	    }

	    public void setFrottement(final double frottement) {
		if (this.frottement != frottement) {
		    Taspie.this.setAsModified();
		}
		this.frottement = frottement;
	    }

	    public void setModule(final double module) {
		if (this.module != module) {
		    Taspie.this.setAsModified();
		}
		this.module = module;
	    }

	    public void setType(final int type) {
		if (this.type != type) {
		    Taspie.this.setAsModified();
		}
		this.type = type;
	    }

	    public void setAlpha(final double alpha) {
		if (this.alpha != alpha) {
		    Taspie.this.setAsModified();
		}
		this.alpha = alpha;
	    }
	}

	/**
	 * One layer's point-by-point friction curve, stored as Double pairs {relative displacement,
	 * lateral friction} in entry order. The shown readers index [0] and [1], so each pair is
	 * expected to hold two values; the importer builds arrays of whatever length the XML holds.
	 */
	public class NiveauPointParPoint implements XMLExportable2<NiveauPointParPoint, NiveauPointParPointImporter> {
	    private ArrayList<Double[]> deplacementsFrottements = new ArrayList<Double[]>();

	    NiveauPointParPoint() {
	    }

	    public int size() {
		return deplacementsFrottements.size();
	    }

	    Double[] get(final int i) {
		return deplacementsFrottements.get(i);
	    }

	    // deplacement relatif & frottement lateral au niveau d'indice index
	    public double getDeplacementRelatifAt(final int index) {
		return deplacementsFrottements.get(index)[0];
	    }

	    public void setDeplacementRelatifAt(final int index, final double deplacementRelatif) {
		if (deplacementsFrottements.get(index)[0] != deplacementRelatif) {
		    Taspie.this.setAsModified();
		}
		deplacementsFrottements.get(index)[0] = deplacementRelatif;
	    }

	    public double getFrottementLateralAt(final int index) {
		return deplacementsFrottements.get(index)[1];
	    }

	    public void setFrottementLateralAt(final int index, final double frottementLateral) {
		if (deplacementsFrottements.get(index)[1] != frottementLateral) {
		    Taspie.this.setAsModified();
		}
		deplacementsFrottements.get(index)[1] = frottementLateral;
	    }

	    public void addNiveau(final double deplacement, final double frottement) {
		Taspie.this.setAsModified();
		deplacementsFrottements.add(new Double[] { deplacement, frottement });
	    }

	    public void removeNiveauAt(final int index) {
		Taspie.this.setAsModified();
		deplacementsFrottements.remove(index);
	    }

	    ArrayList<Object[]> toArray() {
		// Rows are numbered from 1 for display, followed by the displacement and the friction.
		final ArrayList<Object[]> res = new ArrayList<Object[]>();
		for (int i = 0; i < deplacementsFrottements.size(); i++) {
		    res.add(new Object[] { i + 1, deplacementsFrottements.get(i)[0], deplacementsFrottements.get(i)[1] });
		}
		return res;
	    }

	    /**
	     * Clears the list and stores the given arrays themselves, so later changes to those arrays
	     * show in this level.
	     */
	    void setData(final Double[][] data) {
		Taspie.this.setAsModified();
		deplacementsFrottements.clear();
		for (int i = 0; i < data.length; i++) {
		    deplacementsFrottements.add(data[i]);
		}
	    }

	    @Override
	    public SmartElement getXMLForm(final String name) {
		// Each pair becomes a "doubles" element with one "double" child per value, under the
		// attribute deplacementFrottement; NiveauPointParPointImporter reads the same layout.
		final SmartElement smartElement = new SmartElement(name);
		for (final Double[] doubles : deplacementsFrottements) {
		    final SmartElement doublesElement = new SmartElement("doubles");
		    for (final double d : doubles) {
			doublesElement.addContent2(new SmartElement("double").setAttribute2("deplacementFrottement", d));
		    }
		    smartElement.addContent2(doublesElement);
		}
		return smartElement;
	    }
	}

	/**
	 * One tip point of the point-by-point tip law: displacement and stress. The enclosing variant
	 * reads and writes the fields directly through getContraintePpPAt and
	 * setContraintesPointePpPAt.
	 */
	public class NiveauPointParPointPointe implements
		XMLExportable2<NiveauPointParPointPointe, NiveauPointParPointPointeImporter> {
	    private double deplacementPointe;
	    private double contraintePointe;

	    NiveauPointParPointPointe(final double deplacement, final double contrainte) {
		deplacementPointe = deplacement;
		contraintePointe = contrainte;
	    }

	    @Override
	    public SmartElement getXMLForm(final String name) {
		final SmartElement smartElement = new SmartElement(name);
		smartElement.setAttribute2("contraintePointe", contraintePointe);
		smartElement.setAttribute2("deplacementPointe", deplacementPointe);
		return smartElement;
	    }

	    public double getContraintePointe() {
		return contraintePointe;
	    }

	    public void setContraintePointe(final double contraintePointe) {
		if (this.contraintePointe != contraintePointe) {
		    Taspie.this.setAsModified();
		}
		this.contraintePointe = contraintePointe;
	    }

	    public double getDeplacementPointe() {
		return deplacementPointe;
	    }

	    public void setDeplacementPointe(final double deplacementPointe) {
		if (this.deplacementPointe != deplacementPointe) {
		    Taspie.this.setAsModified();
		}
		this.deplacementPointe = deplacementPointe;
	    }

	}

    }

    /**
     * Rebuilds a whole module from XML. References registered in the packager are what the nested
     * importers look up, so they must be added before the variants are read.
     */
    public static class TaspieImporter implements XMLExportable2.XMLImporter2<Taspie> {
	public TaspieImporter() {
	}

	@Override
	public Taspie readObjectFrom(final SmartElement smartElement, final ReferencesPackager referencesPackager)
		throws ReferenceNotFoundException, Exception {
	    // Registers the module name and the new module under "currentModule" and "taspie";
	    // TaspieVariantImporter takes the module from "taspie" to build each variant as its inner
	    // instance.
	    referencesPackager.addReference("currentModule", "Taspie+");
	    final Taspie taspie = new Taspie(null);
	    referencesPackager.addReference("taspie", taspie);

	    final SmartElement[] variantElements = smartElement.getChildren2("variante");
	    for (int i = 0; i < variantElements.length; i++) {
		final SmartElement variantElement = variantElements[i];
		// Replaced for each variant before it is read, so each variant's soil table model gets its
		// position in the file.
		referencesPackager.addReference("variantIndex", i);
		taspie.addVariant(XMLUtils.readObjectFrom(TaspieVariant.class, variantElement, referencesPackager));
	    }

	    // The current variant index is restored after all variants are added, so it can refer to
	    // any of them.
	    taspie.setCurrentVariant(smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER,
		    "varianteCourante"));

	    return taspie;
	}
    }

    public static class TaspieVariantImporter implements XMLExportable2.XMLImporter2<TaspieVariant> {
	public TaspieVariantImporter() {
	}

	@Override
	public TaspieVariant readObjectFrom(final SmartElement smartElement,
		final ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
	    // The terrain is read first and registered under "terrain" before the pile is read, so it
	    // is available under that key while the pile is built.
	    final Terrain terrain = XMLUtils.readObjectFrom(Terrain.class, smartElement.getChild2("terrain"),
		    referencesPackager);
	    referencesPackager.addReference("terrain", terrain);
	    final Pile pieu = XMLUtils.readObjectFrom(Pile.class, smartElement.getChild2("pieu"), referencesPackager);
	    // The variant is built as an inner instance of the module registered under "taspie", with
	    // the index registered under "variantIndex".
	    final TaspieVariant variante = referencesPackager.getReference("taspie", Taspie.class).new TaspieVariant(
		    referencesPackager.getReference("variantIndex", XMLExportablePrototype2.INTEGER), terrain, pieu);
	    // Registered before the friction, point and tip levels are read, because their importers
	    // build them as inner instances of the variant found under "variante".
	    referencesPackager.addReference("variante", variante);

	    // Levels are appended straight to the private lists in file order, so the one-per-layer
	    // alignment depends on the file matching the terrain.
	    for (final SmartElement niveauFrankEtZhaoElement : smartElement.getChildren2("frankEtZhao")) {
		variante._frankEtZhao.add(XMLUtils.readObjectFrom(TaspieVariant.NiveauFrankEtZhao.class,
			niveauFrankEtZhaoElement, referencesPackager));
	    }
	    variante._isFrankEtZhaoUtilise = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN,
		    "isFrankEtZhaoUtilise");
	    variante._isPointParPointUtilise = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN,
		    "isPointParPointUtilise");
	    variante._isTassementImposeActive = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN,
		    "isTassementImposeActive");
	    for (final SmartElement niveauPointParPointElement : smartElement.getChildren2("pointParPoint")) {
		variante._pointParPoint.add(XMLUtils.readObjectFrom(TaspieVariant.NiveauPointParPoint.class,
			niveauPointParPointElement, referencesPackager));
	    }
	    for (final SmartElement niveauPointParPointPointeElement : smartElement.getChildren2("pointParPointPointe")) {
		variante._pointParPointPointe.add(XMLUtils.readObjectFrom(TaspieVariant.NiveauPointParPointPointe.class,
			niveauPointParPointPointeElement, referencesPackager));
	    }
	    for (final SmartElement tassementImposeElement : smartElement.getChildren2("tassementImpose")) {
		variante._tassementImpose.add(XMLUtils.readObjectFrom(DoubleValue.class, tassementImposeElement,
			referencesPackager));
	    }
	    variante.chargeService = XMLUtils.readObjectFrom(DoubleValue.class,
		    smartElement.getChild2("chargeService"), referencesPackager);
	    variante.codeImpression = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER,
		    "codeImpression");
	    variante.codeRefoulement = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER,
		    "codeRefoulement");
	    variante.codeTassementImpose = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER,
		    "codeTassementImpose");
	    variante.codeTypeCalcul = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "codeTypeCalcul");
	    variante.codeTypeContrainte = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER,
		    "codeTypeContrainte");
	    variante.coeffFrottementNeg = XMLUtils.readObjectFrom(DoubleValue.class,
		    smartElement.getChild2("coeffFrottementNeg"), referencesPackager);
	    variante.contraintePointe = XMLUtils.readObjectFrom(DoubleValue.class,
		    smartElement.getChild2("contraintePointe"), referencesPackager);
	    variante.critereConvergence = XMLUtils.readObjectFrom(DoubleValue.class,
		    smartElement.getChild2("critereConvergence"), referencesPackager);
	    variante.isModuleConstant = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN,
		    "isModuleConstant");
	    variante.moduleConstant = smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "moduleConstant");
	    // Attributes read with a third argument, such as the constant-property flags here, pass a
	    // fallback value (false or 0) for files that lack them.
	    variante.isDiametreConstant = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN,
		    "isDiametreConstant", false);
	    variante.diametreConstant = smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE,
		    "diametreConstant", 0d);
	    variante.isSectionConstante = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN,
		    "isSectionConstante", false);
	    variante.sectionConstante = smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE,
		    "sectionConstante", 0d);
	    variante.isPerimetreConstant = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN,
		    "isPerimetreConstant", false);
	    variante.perimetreConstant = smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE,
		    "perimetreConstant", 0d);
	    variante.nbPasCalcul = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "nbPasCalcul");
	    variante.nyMax = smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "nyMax");
	    variante.terrain.setTiltable(variante.pieu);
	    variante.titreCalcul = smartElement.getAttributeValue2("titreCalcul");
	    variante.typeLoiPointeSol = smartElement.getAttributeValue2("typeLoiPointeSol", new String[] {
		    Constants.SOL_FIN, Constants.SOL_GRANULAIRE });
	    variante.xMaille = smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "xMaille");
	    variante.yMaille = smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "yMaille");
	    // ypMax is read before xMax on purpose, because xMax's fallback value is taken from the
	    // ypMax just read.
	    variante.ypMax.setValue(smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ypMax"));
	    variante.ypMin.setValue(smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "ypMin"));
	    variante.coefR = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("coefRelaxation"),
		    referencesPackager, new DoubleValue("CoefR", 0, "N/A"));
	    variante.xMin = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("xMin"),
		    referencesPackager, new DoubleValue("Xmin", 0, "m"));
	    variante.xMax = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("xMax"),
		    referencesPackager, new DoubleValue("Xmax", variante.ypMax.getValue(), "m"));
	    variante.nxPas = XMLUtils.readObjectFrom(IntegerValue.class, smartElement.getChild2("nxPas"),
		    referencesPackager, new IntegerValue("NxPas", 100, "N/A"));
	    variante.eQPieu = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("eQPieu"),
		    referencesPackager, new DoubleValue("EqPieu", 1, "N/A"));
	    variante.coefYmin = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("coefYmin"),
		    referencesPackager, new DoubleValue("CoefYMin", 0.7, "m"));
	    variante.nyMin = XMLUtils.readObjectFrom(IntegerValue.class, smartElement.getChild2("nyMin"),
		    referencesPackager, new IntegerValue("NyMin", 1000, "N/A"));
	    variante.nrPas = XMLUtils.readObjectFrom(IntegerValue.class, smartElement.getChild2("nrPas"),
		    referencesPackager, new IntegerValue("NrPas", 400, "N/A"));
	    variante.nChange = XMLUtils.readObjectFrom(IntegerValue.class, smartElement.getChild2("nChange"),
		    referencesPackager, new IntegerValue("NChange", 20, "N/A"));
	    // Both auto flags fall back to true, and onlyOldEngine and databaseSynchronized fall back
	    // to false.
	    variante._eqPieuAuto = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "eqPieuAuto",
		    true);
	    variante._ypMaxAuto = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "ypMaxAuto", true);
	    variante.onlyOldEngine = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN,
		    "onlyOldEngine", false);

	    variante.databaseSynchronized = smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN,
		    "databaseSynchronized", false);

	    return variante;
	}
    }

    public static class NiveauFrankEtZhaoImporter implements
	    XMLExportable2.XMLImporter2<TaspieVariant.NiveauFrankEtZhao> {

	@Override
	public TaspieVariant.NiveauFrankEtZhao readObjectFrom(final SmartElement smartElement,
		final ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
	    // Builds the level as an inner instance of the variant registered under "variante". alpha
	    // falls back to 0.0 when absent.
	    return referencesPackager.getReference("variante", TaspieVariant.class).new NiveauFrankEtZhao(
		    smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "module"),
		    smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "frottement"),
		    smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "type"),
		    smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "alpha", 0.0));
	}
    }

    public static class NiveauPointParPointImporter implements
	    XMLExportable2.XMLImporter2<TaspieVariant.NiveauPointParPoint> {

	@Override
	public TaspieVariant.NiveauPointParPoint readObjectFrom(final SmartElement smartElement,
		final ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {

	    // Fills the private list directly, one Double array per "doubles" element and in file
	    // order, without calling setAsModified.
	    final TaspieVariant.NiveauPointParPoint niveauPointParPoint = referencesPackager.getReference("variante",
		    TaspieVariant.class).new NiveauPointParPoint();
	    for (final SmartElement doublesElement : smartElement.getChildren2("doubles")) {
		final ArrayList<Double> doubles = new ArrayList<Double>();
		for (final SmartElement doubleElement : doublesElement.getChildren2("double")) {
		    doubles.add(doubleElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "deplacementFrottement"));
		}
		niveauPointParPoint.deplacementsFrottements.add(doubles.toArray(new Double[] {}));
	    }
	    return niveauPointParPoint;
	}
    }

    public static class NiveauPointParPointPointeImporter implements
	    XMLExportable2.XMLImporter2<TaspieVariant.NiveauPointParPointPointe> {

	@Override
	public TaspieVariant.NiveauPointParPointPointe readObjectFrom(final SmartElement smartElement,
		final ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception {
	    // Builds the tip point on the variant under "variante"; the file stores stress before
	    // displacement, but the constructor takes displacement first.
	    return referencesPackager.getReference("variante", TaspieVariant.class).new NiveauPointParPointPointe(
		    smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "deplacementPointe"),
		    smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "contraintePointe"));
	}
    }

    /**
     * Plot source for the yqs chart. soilIndex selects the plotted layer; at -1 the source reports
     * no plot, and getPointsAt returns null.
     */
    private class YqsSource extends ReadOnlyPlotSource {
	private int soilIndex = -1;

	public YqsSource() {
	}

	@Override
	public Paint getColorAt(final int plotIndex) {
	    // Only plot 0 exists, and it takes the selected layer's own colour.
	    if ((soilIndex > -1) && (plotIndex == 0)) {
		return getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getColor();
	    }

	    return null;
	}

	@Override
	public Point2D[] getPointsAt(final int plotIndex) {
	    try {
		if ((soilIndex <= -1) || (plotIndex != 0)) {
		    return null;
		}

		// Translation law: origin, a first slope to half the friction, a second slope five times
		// as long to the full friction, then a plateau to the shared x range's upper bound. For
		// example, with qs = 50, D = 0.6, clay and em = 10000, the points are (0,0), (0.00075,25),
		// (0.0045,50) and (upper bound, 50).
		if (getCurrentVariant().getCodeMobilisation() == TaspieVariant.NiveauFrankEtZhao.TRANSLATION_CURVE) {
		    final double qs = getCurrentVariant().getFrottementsPressioAt(soilIndex).getFrottement();
		    final double coef;
		    if (getCurrentVariant().getFrottementsPressioAt(soilIndex).getType() == TaspieVariant.NiveauFrankEtZhao.TYPE_ARGILES) {
			coef = 2;
		    } else {
			coef = 0.8;
		    }
		    final double diameter;
		    if (getCurrentVariant().getPile().isCircular()) {
			diameter = getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPileDiameter();
		    } else {
			diameter = getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPilePerimeter()
				/ Math.PI;
		    }
		    final double em = getCurrentVariant().getFrottementsPressioAt(soilIndex).getModule();
		    return new Point2D[] {
			    new Point2D.Double(),
			    new Point2D.Double(qs / 2 * diameter / (coef * em), qs / 2),
			    new Point2D.Double(qs / 2 * diameter / (coef * em) + qs / 2 * 5 * diameter / (coef * em), qs),
			    new Point2D.Double(getRangesSharer().getXRange().getUpperBound(), qs) };
		} else if (getCurrentVariant().getCodeMobilisation() == TaspieVariant.NiveauFrankEtZhao.BEZIER_CURVE_LCPC) {
		    final double qs = getCurrentVariant().getFrottementsPressioAt(soilIndex).getFrottement();
		    final double diameter;
		    if (getCurrentVariant().getPile().isCircular()) {
			diameter = getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPileDiameter();
		    } else {
			diameter = getCurrentVariant().getTerrain().getSoilLayerAt(soilIndex).getPilePerimeter()
				/ Math.PI;
		    }
		    final double em = getCurrentVariant().getFrottementsPressioAt(soilIndex).getModule();

		    // wu is the displacement at which the LCPC curve reaches qs, computed as in the ranges
		    // sharer but without the 1.25 factor.
		    final double wu = qs * 1.5 * getCurrentVariant().getFrottementsPressioAt(soilIndex).getAlpha() / em
			    * diameter;

		    // Points 0 to 28 sample the parabola y = qs·w·(2 − w/wu)/wu, which starts at 0 and
		    // reaches qs with zero slope at w = wu. For example, at w = wu/2 it gives 0.75·qs.
		    // Point 29 extends the plateau to the shared x upper bound.
		    final Point2D[] points = new Point2D[30];
		    for (int i = 0; i < 29; i++) {
			final double w = (i / 28.0) * wu;
			points[i] = new Point2D.Double(w, (qs * w * (2 - (w / wu))) / wu);
		    }

		    points[29] = new Point2D.Double(getRangesSharer().getXRange().getUpperBound(), qs);

		    return points;
		} else {
		    // Allocates room for an added origin when the first point does not start at 0, plus
		    // one more slot for the closing plateau. For example, 3 points starting at x = 0.001
		    // give size 4 and 5 array slots. An empty list gives 2 slots: the origin and the
		    // plateau.
		    int size = getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).size();
		    if (size == 0) {
			size = 1;
		    } else if (getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).get(0)[0] != 0) {
			size++;
		    }

		    final Point2D[] points = new Point2D[size + 1];

		    if (getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).size() == 0) {
			points[0] = new Point2D.Double(0, 0);
		    } else {
			int index = 0;
			if (getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).get(0)[0] != 0) {
			    points[index++] = new Point2D.Double(0, 0);
			}

			for (int i = 0; i < getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).size(); i++) {
			    final Double[] contraintes = getCurrentVariant().getFrottementsDeplacementsAt(soilIndex).get(
				    i);
			    points[index++] = new Point2D.Double(contraintes[0], contraintes[1]);
			}

		    }

		    // The last real point is always the second-to-last slot, because the size already
		    // includes the plateau slot.
		    final Point2D previous = points[points.length - 2];

		    // The plateau keeps the last friction value and runs to the shared x upper bound, or
		    // to x = 1 when the last point sits at x = 0, as with an empty list.
		    points[points.length - 1] = new Point2D.Double(
			    previous.getX() == 0 ? 1 : getRangesSharer().getXRange().getUpperBound(),
			    previous.getY());

		    return points;
		}
	    } catch (final Exception e) {
		return new Point2D[0];
	    }
	}

	@Override
	public int getPlotsCount() {
	    // One plot while a layer is selected, none otherwise.
	    return soilIndex > -1 ? 1 : 0;
	}
    }

    /**
     * Plot source for the ypqp chart: one black curve of tip stress against tip displacement,
     * following the point-by-point tip points in mode 2 or a two-slope law built from
     * contraintePointe otherwise.
     */
    private class YpqpSource extends ReadOnlyPlotSource {
	@Override
	public Paint getColorAt(final int plotIndex) {
	    if (plotIndex == 0) {
		return Color.BLACK;
	    }

	    return null;
	}

	@Override
	public Point2D[] getPointsAt(final int plotIndex) {
	    try {
		if (plotIndex != 0) {
		    return null;
		}

		// Uses the same layout as YqsSource's point-by-point branch, applied to the tip points
		// instead of a layer's friction points.
		if (getCurrentVariant().getCodeMobilisation() >= TaspieVariant.NiveauFrankEtZhao.POINT_BY_POINT_CURVE) {
		    // For example, tip points (0.005,1000) and (0.02,3000) give size 3 with the added
		    // origin and 4 slots; the last slot becomes (0.025, 3000) after the 1.25 factor.
		    int size = getCurrentVariant().getNbContraintesPpP();
		    if (size == 0) {
			size = 1;
		    } else if (getCurrentVariant().getContraintePpPAt(0)[0] != 0) {
			size++;
		    }

		    final Point2D[] points = new Point2D[size + 1];

		    if (getCurrentVariant().getNbContraintesPpP() == 0) {
			points[0] = new Point2D.Double(0, 0);
		    } else {
			int index = 0;
			if (getCurrentVariant().getContraintePpPAt(0)[0] != 0) {
			    points[index++] = new Point2D.Double(0, 0);
			}

			for (int i = 0; i < getCurrentVariant().getNbContraintesPpP(); i++) {
			    final double[] contraintes = getCurrentVariant().getContraintePpPAt(i);
			    points[index++] = new Point2D.Double(contraintes[0], contraintes[1]);
			}
		    }

		    final Point2D previous = points[points.length - 2];

		    // Unlike the yqs chart, the plateau ends at 1.25 times the last displacement instead
		    // of a shared range. A last point at x = 0 gives a plateau ending at x = 1.
		    points[points.length - 1] = new Point2D.Double(previous.getX() == 0 ? 1 : previous.getX()
			    * Taspie.PLASTIFIED_ZONE_RATIO, previous.getY());

		    return points;
		} else {
		    // Tip law with the same coefficients as calculateYpMax: 11 for SOL_FIN and 4.8
		    // otherwise. The modulus comes from the friction level of the last soil layer.
		    final double qp = getCurrentVariant().getContraintePointe();
		    final double coef;
		    if (getCurrentVariant().getTypeLoiSolContraintePointe().equals(Constants.SOL_FIN)) {
			coef = 11;
		    } else {
			coef = 4.8;
		    }
		    try {
			final double diameter;
			if (getCurrentVariant().getPile().isCircular()) {
			    diameter = getCurrentVariant().getTerrain().getLastSoilLayer().getPileDiameter();
			} else {
			    // 2·sqrt(section/π) equals sqrt(4·section/π), the equivalent diameter used in
			    // calculateYpMax.
			    diameter = 2 * Math.sqrt(getCurrentVariant().getTerrain().getLastSoilLayer().getPileSection()
				    / Math.PI);
			}
			final double em = getCurrentVariant().getFrottementsPressioAt(
				getCurrentVariant().getTerrain().getSoilLayerCount() - 1).getModule();
			// For example, with qp = 2400, D = 0.6, coef 4.8 and em = 10000: the first slope
			// reaches (0.015, 1200), the second reaches (0.09, 2400), matching calculateYpMax's
			// 0.09, and the plateau ends at (0.1125, 2400).
			return new Point2D[] {
				new Point2D.Double(),
				new Point2D.Double(qp / 2 * diameter / (coef * em), qp / 2),
				new Point2D.Double(qp / 2 * diameter / (coef * em) + qp / 2 * 5 * diameter / (coef * em), qp),
				new Point2D.Double((qp / 2 * diameter / (coef * em) + qp / 2 * 5 * diameter / (coef * em))
					* Taspie.PLASTIFIED_ZONE_RATIO, qp) };
		    } catch (final IllegalArgumentException e) {
			// A missing layer or level that raises either of these exceptions gives two points at
			// the origin instead of an empty curve.
			return new Point2D[] { new Point2D.Double(), new Point2D.Double() };
		    } catch (final IndexOutOfBoundsException e) {
			return new Point2D[] { new Point2D.Double(), new Point2D.Double() };
		    }
		}
	    } catch (final Exception e) {
		return new Point2D[0];
	    }
	}

	@Override
	public int getPlotsCount() {
	    // The tip curve is always reported as one plot, even when it holds only origin points.
	    return 1;
	}
    }
}
