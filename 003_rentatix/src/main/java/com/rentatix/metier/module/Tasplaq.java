/*
 * Holds the settings of a plate-on-soil calculation module: the plate with its material, load,
 * disabled, unstuck and plasticized zones, a terrain, horizontal external loads, lineic loads,
 * solver flags and mesh refinement settings. One instance is kept in the static MODULE field; it
 * is created when the class loads and replaced by createNewTasplaq. Before a run, createInputFiles
 * encodes the project with the encoder matching the plate mode and writes a path list for the
 * engine. TasplaqCalculationDialog then starts the executable named by getCommand and follows its
 * log through a CalculationAnimation, and getDecoders reads the resulting .sci file.
 * generateAutomaticMesh turns zone edges, load positions and refinements into sorted node
 * coordinates, and TasplaqImporter rebuilds the module from the XML written by getXMLForm,
 * converting index-based legacy meshes into refinement coordinates.
 */
package com.rentatix.metier.module;

import com.rentatix.file.Decoder;
import com.rentatix.file.TasdisqSCIDecoder;
import com.rentatix.file.TasdisqTPLEncoder;
import com.rentatix.file.TasplanSCIDecoder;
import com.rentatix.file.TasplanTPLEncoder;
import com.rentatix.file.TasplaqSCIDecoder2;
import com.rentatix.file.TasplaqTPLEncoder;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.HistoryLine;
import com.rentatix.gui.MainFrame;
import com.rentatix.gui.tablemodel.TasplaqSoilTableModel;
import com.rentatix.metier.Manager;
import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.Project;
import com.rentatix.metier.SynchronizableTerrainable;
import com.rentatix.metier.objfoxta.Charge;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
import com.rentatix.metier.objfoxta.ChargeLineique;
import com.rentatix.metier.objfoxta.ChargesHorizontalesGroupe;
import com.rentatix.metier.objfoxta.ChargesLineiquesGroupe;
import com.rentatix.metier.objfoxta.ConcentratedLoadZone;
import com.rentatix.metier.objfoxta.DisablingZone;
import com.rentatix.metier.objfoxta.DistributedLoadZone;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.PlasticizedNodeZone;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.objfoxta.PlateZone;
import com.rentatix.metier.objfoxta.RefinementCoordinate;
import com.rentatix.metier.objfoxta.RefinementInterval;
import com.rentatix.metier.objfoxta.RefinementPoint;
import com.rentatix.metier.objfoxta.RefinementSurface;
import com.rentatix.metier.objfoxta.Terrain;
import com.rentatix.metier.objfoxta.UnstuckNodeZone;
import com.rentatix.metier.value.DoubleValue;
import com.rentatix.metier.value.ZoneValue;
import com.garralix.Common;
import com.garralix.DllLink;
import com.garralix.GUIFactory;
import com.garralix.ImmutablePoint;
import com.garralix.LoggedDialog;
import com.garralix.LoggedThread;
import com.garralix.MessagedThrowable;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartList;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Module subclass that also takes part in terrain database synchronization and in two-way XML
 * export through its nested importer. The fields below are the state that getXMLForm writes and
 * TasplaqImporter restores across a save and reload.
 */
public class Tasplaq extends Module
                                                                implements SynchronizableTerrainable,
                                                                XMLExportable2<Tasplaq, Tasplaq.TasplaqImporter>
{
    /**
     * Current instance, set by the static initializer and replaced by createNewTasplaq. Code that
     * stored an earlier reference keeps pointing at the replaced object after a replacement.
     */
    public static Tasplaq MODULE;

    /**
     * The plate is fixed for the module's lifetime. Every zone group field below is built in the
     * constructors from lists returned by this plate, so a plate must be fully populated before it
     * is handed to the parameterized constructor.
     */
    private final Plate _plaque;
    /**
     * These four flags are written to XML as booleans. The int getters encode them as 1 or 0, and
     * the needs getters return them unchanged.
     */
    private boolean _isCalculAvecMatriceInfluence;
    private boolean _isMatriceSauvegardee;
    private boolean _isCalculIteratif;
    /**
     * Print code written to XML as codeImpression. The no-argument constructor sets it to 1, and
     * the importer reads it back as an integer without a fallback value.
     */
    private int _codeImpression;
    private final Terrain _terrain;
    private final ChargesHorizontalesGroupe externalLoads;
    /**
     * Unsticking threshold in kPa, 5 by default. The parameterized constructor leaves this and the
     * next two DoubleValue fields null and relies on the importer to fill them; the setters handle
     * null by creating a fresh value.
     */
    private DoubleValue _seuilDecollement;
    /**
     * Plasticization threshold in kPa, 2000 by default, with the same null handling as the
     * unsticking threshold.
     */
    private DoubleValue _seuilPlastification;
    /**
     * Initial stress on the top surface in kPa, 0 by default.
     */
    private DoubleValue _contrainteIniSurface;
    /**
     * When true and the plate is in manual unsticking and plasticization mode, the unstuck and
     * plasticized zone groups are added to the objects to paint.
     */
    private boolean _isAvancesActive;

    /**
     * Wrappers over the plate's zone lists. getRentatixObjectsToPaint returns these objects, the
     * comparator ranks them by identity, and generateAutomaticMesh reads their zones.
     */
    private final PlateZone zonesMateriau;
    private final DistributedLoadZone zonesChargementsRepartis;
    private final ConcentratedLoadZone zonesChargementsNoeuds;
    private final DisablingZone zonesDesactivees;

    /**
     * The horizontal group holds loads along X and the vertical group holds loads along Y. The
     * importer splits older combined groups between them with the two selectors.
     */
    private final ChargesLineiquesGroupe horizontalLineicLoads;
    private final ChargesLineiquesGroupe verticalLineicLoads;
    /**
     * Starts false in both constructors. On import it falls back to whether the external load
     * group holds any load.
     */
    private boolean externalLoadsEnabled;

    private final UnstuckNodeZone zonesNoeudsDecolles;
    private final PlasticizedNodeZone zonesNoeudsPlastifies;

    /**
     * The no-argument constructor sets this to true, but the parameterized one leaves it false
     * until the importer assigns it, with true as the fallback.
     */
    private boolean directResolution;
    /**
     * Toggled through setDatabaseSynchronized; the importer reads it with false as the fallback.
     */
    private boolean databaseSynchronized;

    private final TasplaqSoilTableModel terrainTableModel;

    /**
     * Largest element length the automatic mesher aims for, before it is divided by the refinement
     * ratios. Zero or negative values make generateAutomaticMesh return a single unit element on
     * each axis.
     */
    private double maximalStep;

    /**
     * The six refinement lists are treated differently by generateAutomaticMesh. The coordinate
     * and point lists are read only when localizedRefinementsEnabled is true, while intervals and
     * surfaces always add their bounds and their ratios.
     */
    private final SmartList<RefinementCoordinate> xRefinementCoordinates;
    private final SmartList<RefinementCoordinate> yRefinementCoordinates;
    private final SmartList<RefinementPoint> refinementPoints;
    private final SmartList<RefinementInterval> xRefinementIntervals;
    private final SmartList<RefinementInterval> yRefinementIntervals;
    private final SmartList<RefinementSurface> refinementSurfaces;
    /**
     * Starts false. For legacy imports it is set to true once converted nodes are kept as
     * refinement coordinates.
     */
    private boolean localizedRefinementsEnabled;
    /**
     * Within this class, xkur and its defined flag are only stored, compared in their setters and
     * written to or read from XML, with 3 as the default value.
     */
    private boolean xkurDefined;
    private double xkur;

    /**
     * Keeps loads whose direction is along the X axis. The importer uses it to move loads from a
     * combined lineic load group into the horizontal group.
     */
    public static final Selector<ChargeLineique> HORIZONTAL_LINEIC_LOAD_SELECTOR = new Selector<ChargeLineique>() {

        @Override
        public boolean shouldSelect(ChargeLineique t) {
            return t.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS;
        }

    };

    /**
     * Counterpart that keeps loads along the Y axis; these go to the vertical group.
     */
    public static final Selector<ChargeLineique> VERTICAL_LINEIC_LOAD_SELECTOR = new Selector<ChargeLineique>() {

        @Override
        public boolean shouldSelect(ChargeLineique t) {
            return t.getDirection() == ChargeLineique.Direction.ALONG_Y_AXIS;
        }

    };

    public static final String LINEIC_LOADS_DATA_PANEL = "lineique";
    public static final String UNSTUCK_AND_PLASTICIZED_NODES_DATA_PANEL = "décollé et plastifié";

    /**
     * Building an instance when the class loads ensures MODULE is non-null from the first use of
     * the class.
     */
    static
    {
        createNewTasplaq();
    }

    /**
      * Constructeur paramétré
      * CONSTRUIRE LES OBJETS AVANT CETTE METHODE AFIN DE NE PAS ECRASER D'EVENTUELLES INFORMATIONS
      * EXISTANTES (EX : DISQ--> PLAQ, CHANGEMENT ORIENTATION ...)
      * @param plaque
      * @param terrain
      * @param externalCharges
      */
    private Tasplaq(Plate plaque,
                                    Terrain terrain,
                                    ChargesHorizontalesGroupe externalCharges)
    {
        // Only TasplaqImporter calls this constructor. The thresholds, flags and print code are
        // left at their Java defaults here, and the importer assigns them right after
        // construction.
        super();
        this._plaque = plaque;
        this._terrain = terrain;
        this.externalLoads = externalCharges;
        // Each zone wrapper receives one list from the plate. Every wrapper except the material
        // one also receives the material zone list as a second argument.
        this.zonesMateriau = new PlateZone(_plaque.getZonesMateriau());
        this.zonesChargementsRepartis = new DistributedLoadZone(this._plaque.getZonesChargementsRepartis(), _plaque.getZonesMateriau());
        this.zonesChargementsNoeuds = new ConcentratedLoadZone(this._plaque.getZonesChargementsNoeuds(), _plaque.getZonesMateriau());
        this.zonesDesactivees = new DisablingZone(this._plaque.getZonesDesactivees(), _plaque.getZonesMateriau());
        this.horizontalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("chargements_lineiques_horizontaux"), _plaque.getZonesHorizontalLineicLoads());
        this.verticalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("chargements_lineiques_verticaux"), _plaque.getZonesVerticalLineicLoads());
        this.zonesNoeudsDecolles = new UnstuckNodeZone(_plaque.getZonesNoeudsDecolles(), _plaque.getZonesMateriau());
        this.zonesNoeudsPlastifies = new PlasticizedNodeZone(_plaque.getZonesNoeudsPlastifies(), _plaque.getZonesMateriau());
        this.terrainTableModel = new TasplaqSoilTableModel();
        // The importer always replaces this 0.5, either from the maximalStep attribute or, for
        // legacy files, with the old largest element length. The first legacy mesh pass in the
        // importer still runs with 0.5.
        this.maximalStep = 0.5;
        this.xRefinementCoordinates = new SmartList<RefinementCoordinate>();
        this.yRefinementCoordinates = new SmartList<RefinementCoordinate>();
        this.refinementPoints = new SmartList<RefinementPoint>();
        this.xRefinementIntervals = new SmartList<RefinementInterval>();
        this.yRefinementIntervals = new SmartList<RefinementInterval>();
        this.refinementSurfaces = new SmartList<RefinementSurface>();
        this.localizedRefinementsEnabled = false;
        this.xkurDefined = false;
        // Starting value of xkur; the importer uses the same 3 as its fallback.
        this.xkur = 3;
    }

    /**
      * Constructeur par défaut : crée une plaque, un terrain et des groupes vides
      */
    private Tasplaq()
    {
        // No-argument constructor used for a new project. Unlike the parameterized one, it gives
        // every threshold a value, so the getters cannot meet null on such an instance.
        super();
        this._isCalculAvecMatriceInfluence=false;
        this._isMatriceSauvegardee=false;
        this._isCalculIteratif=false;
        this.directResolution = true;
        this._codeImpression=1;
        // Defaults for a new project: unsticking below 5 kPa, plasticization at 2000 kPa and no
        // initial surface stress.
        this._seuilDecollement = new DoubleValue("SeuilDecollement",5,"kPa");
        this._seuilPlastification = new DoubleValue("SeuilPlastification",2000,"kPa");
        this._contrainteIniSurface = new DoubleValue("ContrainteIni",0,"kPa");
        // A fresh plate and terrain. The zone wrappers that follow read their lists from this new
        // plate, so these assignments must stay before them.
        this._plaque = new Plate();
        this._terrain = new Terrain();
        // The group name comes from a resource label, so it follows the interface language.
        this.externalLoads = new ChargesHorizontalesGroupe(Resource.getLabel("charges_exterieures"));
        this.zonesMateriau = new PlateZone(_plaque.getZonesMateriau());
        this.zonesChargementsRepartis = new DistributedLoadZone(this._plaque.getZonesChargementsRepartis(), _plaque.getZonesMateriau());
        this.zonesChargementsNoeuds = new ConcentratedLoadZone(this._plaque.getZonesChargementsNoeuds(), _plaque.getZonesMateriau());
        this.zonesDesactivees = new DisablingZone(this._plaque.getZonesDesactivees(), _plaque.getZonesMateriau());
        this.horizontalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("chargements_lineiques_horizontaux"), _plaque.getZonesHorizontalLineicLoads());
        this.verticalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("chargements_lineiques_verticaux"), _plaque.getZonesVerticalLineicLoads());
        this.zonesNoeudsDecolles = new UnstuckNodeZone(_plaque.getZonesNoeudsDecolles(), _plaque.getZonesMateriau());
        this.zonesNoeudsPlastifies = new PlasticizedNodeZone(_plaque.getZonesNoeudsPlastifies(), _plaque.getZonesMateriau());
        this.databaseSynchronized = false;
        this.terrainTableModel = new TasplaqSoilTableModel();
        // A new project starts with a maximal step of 1, the same value the importer uses when the
        // attribute is missing.
        this.maximalStep = 1;
        this.xRefinementCoordinates = new SmartList<RefinementCoordinate>();
        this.yRefinementCoordinates = new SmartList<RefinementCoordinate>();
        this.refinementPoints = new SmartList<RefinementPoint>();
        this.xRefinementIntervals = new SmartList<RefinementInterval>();
        this.yRefinementIntervals = new SmartList<RefinementInterval>();
        this.refinementSurfaces = new SmartList<RefinementSurface>();
        this.localizedRefinementsEnabled = false;
        this.xkurDefined = false;
        this.xkur = 3;
    }

    /**
     * Replaces the shared instance with a default one and returns it. The static initializer also
     * runs this once.
     */
    public static Tasplaq createNewTasplaq()
    {
        MODULE = new Tasplaq();
        return MODULE;
    }

    @Override
    public DirectTableModel getTerrainTableModel()
    {
        return terrainTableModel;
    }

    @Override
    public boolean isDatabaseSynchronized()
    {
        return databaseSynchronized;
    }

    @Override
    public void setDatabaseSynchronized(boolean zynchronized)
    {
        // Only an actual change marks the project as modified, so setting the current value again
        // leaves the modified state unchanged.
        if (databaseSynchronized != zynchronized)
        {
            setAsModified();
        }
        this.databaseSynchronized = zynchronized;
    }

    @Override
    public SynchronizableTerrainable.AdditionalDatabaseSpecialAction getAdditionalDatabaseSpecialAction()
    {
        // A new anonymous action is returned on each call. A reference cotation moves only the
        // plate's Z coordinate, unlike setZP, which also updates the terrain. setCotationAt does
        // nothing, so per-index cotations have no effect on this module.
        return new SynchronizableTerrainable.AdditionalDatabaseSpecialAction()
        {

            public void setReferenceCotation(double referenceCotation)
            {
                Tasplaq.this._plaque.getCoordinates().setZ(referenceCotation);
            }

            public void setCotationAt(int index, double cotation)
            {
            }

        };
    }

    @Override
    public int getLicenseCode(DllLink.Mode mode)
    {
        // The same code is returned for every mode.
        return 6;
    }

    @Override
    public String getName()
    {
        return "Tasplaq";
    }

    @Override
    public String getAdditionalName()
    {
        // The tests run in the order 3D, Tasdisq, Tasplan. A plate mode usable by several engines
        // gets the first matching suffix, and a mode with no match gets an empty suffix.
        if (_plaque.getPlaqueMode().isUsableInTasplaq())
        {
            return " (3D)";
        }
        if (_plaque.getPlaqueMode().isUsableInTasdisq())
        {
            return " (2D - Tasdisq)";
        }
        if (_plaque.getPlaqueMode().isUsableInTasplan())
        {
            return " (2D - Tasplan)";
        }
        return "";
    }

    @Override
    public String getExtension()
    {
        // The same extension names the calculation input written by createInputFiles.
        return ".tpl";
    }

    @Override
    public String getCommand(DllLink.Mode mode, DllLink.Generation generation)
    {
        // The executable is chosen first by key generation, then by key mode (only for the
        // generation tested first), and last by plate mode. A plate mode usable in neither Tasplaq
        // nor Tasdisq falls to the Tasplan executable, without testing isUsableInTasplan. For
        // example, a Tasdisq plate with any generation other than the first one tested gets the
        // tasdisq executable of that other family.
        if (generation == DllLink.Generation.HASP_HL)
        {
            if (mode == DllLink.Mode.MONOPOST_KEY)
            {
                if (_plaque.getPlaqueMode().isUsableInTasplaq())
                {
                    return "tasplaq_m_hl.exe";
                }
                else
                    if (_plaque.getPlaqueMode().isUsableInTasdisq())
                    {
                        return "tasdisq_m_hl.exe";
                    }
                    else
                    {
                        return "tasplan_m_hl.exe";
                    }
            }
            else
            {
                if (_plaque.getPlaqueMode().isUsableInTasplaq())
                {
                    return "tasplaq_n_hl.exe";
                }
                else
                    if (_plaque.getPlaqueMode().isUsableInTasdisq())
                    {
                        return "tasdisq_n_hl.exe";
                    }
                    else
                    {
                        return "tasplan_n_hl.exe";
                    }
            }
        }
        else
        {
            if (_plaque.getPlaqueMode().isUsableInTasplaq())
            {
                return "tasplaq_ldk.exe";
            }
            else
                if (_plaque.getPlaqueMode().isUsableInTasdisq())
                {
                    return "tasdisq_ldk.exe";
                }
                else
                {
                    return "tasplan_ldk.exe";
                }
        }
    }

    @Override
    public GraphicalPanel.GraphicsType getGraphicsType()
    {
        // Every plate mode uses two-dimensional graphics, including the ones that compute in 3D.
        return GraphicalPanel.GraphicsType.TWO_DIMENSIONAL_GRAPHICS;
    }

    @Override
    protected void createInputFiles(Project project) throws IOException
    {
        /*
         * Fichier d'entrée de calcul
         */
        String nomProjetTQ = project.getName() + "[TQ]";
        // The calculation input is named after the project with a [TQ] suffix and the .tpl
        // extension, in the project's working directory. For a project called site, the file is
        // site[TQ].tpl.
        File fich = new File(project.getWorkingDirectory() + File.separator + nomProjetTQ + getExtension());

        // Only one encoder runs, chosen in the same 3D, Tasdisq, Tasplan order. If none of the
        // three modes matches, no input file is encoded, but the path list below is still written.
        if (_plaque.getPlaqueMode().isUsableInTasplaq())
        {
            new TasplaqTPLEncoder().encode(fich);
        }
        else
            if (_plaque.getPlaqueMode().isUsableInTasdisq())
            {
                new TasdisqTPLEncoder().encode(fich);
            }
            else
                if (_plaque.getPlaqueMode().isUsableInTasplan())
                {
                    new TasplanTPLEncoder().encode(fich);
                }
        /*
         * Fichier InputTASPLAQv2.txt
         */
        fich = new File((Manager.getEnginesDirectory() + File.separator + "InputTASPLAQv2.txt"));
        if (fich.exists() == false)
        {
            fich.createNewFile();
        }
        // FileWriter truncates the list file, so each run replaces the previous paths. The eight
        // lines hold the quoted paths of the input, .resu, .log, .decol, .tso, .sci, .temp01 and
        // .temp02 files, in that order, and all share the [TQ] base name.
        BufferedWriter bw = new BufferedWriter(new FileWriter(fich));
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTQ + getExtension() + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTQ + ".resu" + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTQ + ".log" + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTQ + ".decol" + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTQ + ".tso" + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTQ + ".sci" + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTQ + ".temp01" + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetTQ + ".temp02" + "\"\n");
        bw.close();
    }

    @Override
    public String[] getResultFilesNames(Project project)
    {
        // Index 2 of every returned array is the .inf file, which getResultsDate relies on. Every
        // variant also contains the .log file that TasplaqCalculationAnimation looks for. Plates
        // usable in 3D add .temp03, and a non-empty terrain adds .tso, so a 3D plate with terrain
        // yields six names.
        String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[TQ]";
        // This test uses isUsableInTasplaq3D, while getCommand, createInputFiles and getDecoders
        // test isUsableInTasplaq.
        if (_plaque.getPlaqueMode().isUsableInTasplaq3D())
        {
            if (_terrain.isEmpty())
            {
                return new String[] {nomProjet + ".resu", nomProjet + ".sci", nomProjet + ".inf", nomProjet + ".log", nomProjet + ".temp03"};
            }
            else
            {
                return new String[] {nomProjet + ".resu", nomProjet + ".sci", nomProjet + ".inf", nomProjet + ".log", nomProjet + ".temp03", nomProjet + ".tso"};
            }
        }
        else
        {
            if (_terrain.isEmpty())
            {
                return new String[] {nomProjet + ".resu", nomProjet + ".sci", nomProjet + ".inf", nomProjet + ".log"};
            }
            else
            {
                return new String[] {nomProjet + ".resu", nomProjet + ".sci", nomProjet + ".inf", nomProjet + ".log", nomProjet + ".tso"};
            }
        }
    }

    @Override
    public Date getResultsDate(Project project)
    {
        // The modification time of the .inf file serves as the results date. A missing file yields
        // null instead of a date.
        File infFile = new File(getResultFilesNames(project)[2]);
        if (infFile.exists())
        {
            return new Date(infFile.lastModified());
        }
        else
        {
            return null;
        }
    }

    /**
     * Retourne {@code true} si les charges extérieures sont actives
     * @return
     */
    public boolean isExternalLoadsEnabled()
    {
        return externalLoadsEnabled;
    }

    /**
     * Réactive ou désactive les charges extérieures
     * @param isActive
     */
    public void setExternalLoadsEnabled(boolean isActive)
    {
        if (isActive != externalLoadsEnabled)
        {
            setAsModified();
        }
        // The flag is only stored here. Whether external loads are used is read from it by
        // getRentatixObjectsToPaint, and on import its fallback depends on the load count.
        this.externalLoadsEnabled = isActive;
    }


    /**
     * Renvoie le groupe de zones désativées de la plaque
     * @return
     */
    public DisablingZone getDisablingZone()
    {
        return zonesDesactivees;
    }

    /**
     * Renvoie le groupe de zones matériau de la plaque
     * @return
     */
    public PlateZone getPlateZone()
    {
        return zonesMateriau;
    }

    public DistributedLoadZone getDistributedLoadZone()
    {
        return zonesChargementsRepartis;
    }

    public ConcentratedLoadZone getConcentratedLoadZone()
    {
        return zonesChargementsNoeuds;
    }

    public UnstuckNodeZone getUnstuckNodeZone()
    {
        return zonesNoeudsDecolles;
    }

    public PlasticizedNodeZone getPlasticizedNodeZone()
    {
        return zonesNoeudsPlastifies;
    }

    /**
     * Retourne le groupe de charges horizontales de la plaque
     * @return
     */
    public ChargesHorizontalesGroupe getExternalLoadsGroup()
    {
        return externalLoads;
    }

    public ChargesLineiquesGroupe getHorizontalLineicLoadsGroup()
    {
        return horizontalLineicLoads;
    }

    public ChargesLineiquesGroupe getVerticalLineicLoadsGroup()
    {
        return verticalLineicLoads;
    }

    public int getReprendreMatrice()
    {
        // The same flag as needsReprendreMatrice, encoded as 1 or 0. getSauvegardeMatrice and
        // getCalculIteratif follow the same convention.
        return (_isCalculAvecMatriceInfluence) ? 1 : 0;
    }

    public boolean needsReprendreMatrice()
    {
        return _isCalculAvecMatriceInfluence;
    }

    public void setReprendreMatrice(boolean reprendreMatrice)
    {
        if (_isCalculAvecMatriceInfluence != reprendreMatrice)
        {
            setAsModified();
        }
        this._isCalculAvecMatriceInfluence = reprendreMatrice;
    }

    public boolean isDirectResolution()
    {
        return directResolution;
    }

    public void setDirectResolution(boolean directResolution)
    {
        if (this.directResolution != directResolution)
        {
            setAsModified();
        }
        this.directResolution = directResolution;
    }

    public int getSauvegardeMatrice()
    {
        return _isMatriceSauvegardee ? 1 : 0;
    }

    public boolean needsSauvegardeMatrice()
    {
        return _isMatriceSauvegardee;
    }

    public void setSauvegardeMatrice(boolean sauvegardeMatrice)
    {
        if (_isMatriceSauvegardee != sauvegardeMatrice)
        {
            setAsModified();
        }
        this._isMatriceSauvegardee = sauvegardeMatrice;
    }

    public int getCalculIteratif()
    {
        return _isCalculIteratif ? 1 : 0;
    }

    public boolean needsCalculIteratif()
    {
        return _isCalculIteratif;
    }

    public void setCalculIteratif(boolean calculAuto)
    {
        if (_isCalculIteratif != calculAuto)
        {
            setAsModified();
        }
        this._isCalculIteratif = calculAuto;
    }

    @Override
    public Terrain getTerrain()
    {
        return _terrain;
    }

    public int getTypeImpression()
    {
        return this._codeImpression;
    }

    public void setTypeImpression(int codeImpression)
    {
        if (_codeImpression != codeImpression)
        {
            setAsModified();
        }
        this._codeImpression = codeImpression;
    }

    /**
     * Retourne la contrainte initiale sur la surface supérieure
     * @return
     */
    public double getContrainteIni()
    {
        // Throws NullPointerException if the value was never assigned, which can happen only on an
        // instance built by the parameterized constructor that the importer has not filled yet.
        return this._contrainteIniSurface.getValue();
    }

    /**
     * Affecte une nouvelle contrainte initiale sur la surface supérieure de la plaque
     * @param valeur
     */
    public void setContrainteIni(double valeur)
    {
        // The null branch creates a new kPa value and marks the module as modified. An existing
        // value is updated in place, without a setAsModified call from here.
        if (_contrainteIniSurface == null)
        {
            _contrainteIniSurface = new DoubleValue("ContrainteIni", valeur, "kPa");
            setAsModified();
        }
        else
        {
            this._contrainteIniSurface.setValue(valeur);
        }
    }

    /**
     * Retourne une valeur au dessous de laquelle il y a décollement.
     * @return
     */
    public double getSeuilDecollement()
    {
        return this._seuilDecollement.getValue();
    }

    /**
     * Affecte une valeur au dessous de laquelle il y a décollement.
     * @param seuil
     */
    public void setSeuilDecollement(double seuil)
    {
        // Same null handling as setContrainteIni: a new value is created and marked, while an
        // existing one is updated in place.
        if (_seuilDecollement == null)
        {
            _seuilDecollement = new DoubleValue("SeuilDecollement", seuil, "kPa");
            setAsModified();
        }
        else
        {
            _seuilDecollement.setValue(seuil);
        }
    }

    public double getSeuilPlastification()
    {
        return this._seuilPlastification.getValue();
    }

    public void setSeuilPlastification(double seuil)
    {
        // Same null handling as the other two threshold setters.
        if (_seuilPlastification == null)
        {
            _seuilPlastification = new DoubleValue("SeuilPlastification", seuil, "kPa");
            setAsModified();
        }
        else
        {
            _seuilPlastification.setValue(seuil);
        }
    }

    /**
     * Retourne l'abscisse georef du plus faible x de la plaque.
     * @return
     */
    public double getXP()
    {
        return _plaque.getCoordinates().getX();
    }

    /**
     * Affecte l'abscisse georef du plus faible x de la plaque
     * @param XP
     */
    public void setXP(double XP)
    {
        // X and Y changes affect only the plate; the terrain is not told about them.
        _plaque.getCoordinates().setX(XP);
    }

    /**
     * Retourne l'ordonnée georef du plus faible y de la plaque.
     * @return
     */
    public double getYP()
    {
        return _plaque.getCoordinates().getY();
    }

    /**
     * Affecte l'ordonnée georef du plus faible y de la plaque.
     * @param YP
     */
    public void setYP(double YP)
    {
        _plaque.getCoordinates().setY(YP);
    }

    /**
     * Retourne la côte georef de la surface supérieure de la plaque.
     * @return
     */
    public double getZP()
    {
        return _plaque.getCoordinates().getZ();
    }

    /**
     * Affecte la côte georef de la surface supérieure de la plaque.
     * @param ZP
     */
    public void setZP(double ZP)
    {
        // Setting the plate's top level also sets the terrain's reference cotation, which keeps
        // both at the same level. The X and Y setters have no terrain counterpart.
        _plaque.getCoordinates().setZ(ZP);
        _terrain.setReferenceCotation(ZP);
    }

    /**
     * Retourne l'angle (par rapport à l'axe est) auquel se trouve la plaque
     * @return
     */
    public double getTheta()
    {
        return _plaque.getOrientation();
    }

    /**
     * Affecte l'angle (par rapport à l'axe est) auquel se trouve la plaque
     * @param theta
     */
    public void setTheta(double theta)
    {
        // Delegates to the plate; no setAsModified call is made from here.
        _plaque.setOrientation(theta);
    }

    /**
     * Ajoute une charge extérieure. La charge ne doit pas être null.
     * @param charge
     */
    public void addExternalLoad(ChargeHorizontale charge)
    {
        // A null load is rejected with an IllegalArgumentException carrying a localized message
        // before it reaches the group. Adding a load makes no setAsModified call from this class.
        if (charge == null)
        {
            throw new IllegalArgumentException(Resource.getLabel("charge_ne_peut_etre_null"));
        }
        this.externalLoads.addLoad(charge);
    }

    /**
     * Enlève la charge extérieure à l'indice spécifié et la retourne.
     * @param index
     * @return
     */
    public ChargeHorizontale removeExternalLoad(int index)
    {
        // Index checks and the removal itself are left to the group.
        return this.externalLoads.removeLoad(index);
    }

    /**
     * Retourne la charge extérieure à l'indice spécifié.
     * @param index
     * @return
     */
    public ChargeHorizontale getExternalLoad(int index)
    {
        return this.externalLoads.getLoad(index);
    }

    public ChargeLineique getHorizontalLineicLoad(int index)
    {
        return this.horizontalLineicLoads.getLoad(index);
    }

    public ChargeLineique getVerticalLineicLoad(int index)
    {
        return this.verticalLineicLoads.getLoad(index);
    }

    /**
     * Retourne le nombre total de charges linéiques horizontales
     * @return
     */
    public int getHorizontalLineicLoadsCount()
    {
        return this.horizontalLineicLoads.size();
    }

    /**
     * Retourne le nombre total de charges linéiques verticales
     * @return
     */
    public int getVerticalLineicLoadsCount()
    {
        return this.verticalLineicLoads.size();
    }

    /**
     * Enlève toutes les charges extérieures de la plaque.
     */
    public void clearExternalLoads()
    {
        this.externalLoads.removeLoads();
    }

    /**
     * Enlève toutes les charges linéiques horizontales de la plaque
     */
    public void clearHorizontalLineicLoads()
    {
        this.horizontalLineicLoads.removeLoads();
    }

    /**
     * Enlève toutes les charges linéiques verticales de la plaque
     */
    public void clearVerticalLineicLoads()
    {
        this.verticalLineicLoads.removeLoads();
    }

    /**
     * Retourne la plaque module-affiliée de ce tasplaq.
     * @return
     */
    public Plate getPlate()
    {
        return _plaque;
    }

    /**
     * Renvoie {@code true} si au moins une <b>zone désactivée</b> a été définie.
     * @return
     */
    public boolean hasZonesDesactivees()
    {
        // Reads the plate's list directly instead of the zonesDesactivees wrapper, while the
        // distributed and concentrated checks below go through their wrappers.
        return !_plaque.getZonesDesactivees().isEmpty();
    }

    /**
     * Renvoie {@code true} si il y a au moins une <b>charge répartie</b> défini.
     * @return
     */
    public boolean hasChargesReparties()
    {
        return !zonesChargementsRepartis.isEmpty();
    }

    /**
     * Renvoie {@code true} si il y a au moins une <b>charge extérieure</b> définie.
     * @return
     */
    public boolean hasChargesExt()
    {
        // Counts with size(), while getExternalLoadsCount uses getLoadsCount() on the same group.
        return externalLoads.size() > 0;
    }

    /**
     * Renvoie {@code true} si il la dimension x de la plaque contient au moins une <b>charge linéique</b> définie.
     * @return
     */
    public boolean hasChargesLineiquesHorizontales()
    {
        // Returns false in TASDISQ and TASPLAN modes even when loads exist. For example, a plate
        // with two horizontal loads in TASPLAN mode yields false.
        return this.getHorizontalLineicLoadsCount() != 0 && this._plaque.getPlaqueMode() != Plate.PlaqueMode.TASDISQ && this._plaque.getPlaqueMode() != Plate.PlaqueMode.TASPLAN;
    }

    /**
     * Renvoie {@code true} si il la dimension y de la plaque contient au moins une <b>charge linéique</b> définie.
     * @return
     */
    public boolean hasChargesLineiquesVerticales()
    {
        return this.getVerticalLineicLoadsCount() != 0 && this._plaque.getPlaqueMode() != Plate.PlaqueMode.TASDISQ && this._plaque.getPlaqueMode() != Plate.PlaqueMode.TASPLAN;
    }

    /**
     * Renvoie {@code true} si il y a au moins une <b>charge ponctuelle</b> définie.
     * @return
     */
    public boolean hasChargesPonctuelles()
    {
        return !zonesChargementsNoeuds.isEmpty();
    }

    /**
     * Retourne le nombre total de charges extérieures de la plaque
     * @return
     */
    public int getExternalLoadsCount()
    {
        return externalLoads.getLoadsCount();
    }

    /**
     * Renvoie {@code true} si le calcul par avances successives est actif.
     * @return
     */
    public boolean isAvancesActive()
    {
        return this._isAvancesActive;
    }

    /**
     * Active ou désactive le calcul par avances successives.
     * @param actives
     */
    public void setAvancesActives(boolean actives)
    {
        if (_isAvancesActive != actives)
        {
            setAsModified();
        }
        this._isAvancesActive = actives;
    }

    public double getMaximalStep()
    {
        return maximalStep;
    }

    public void setMaximalStep(double maximalStep)
    {
        // The comparison is an exact double comparison: setting 1.0 again leaves the modified
        // state unchanged, and any different value marks the module, however close it is.
        if (this.maximalStep != maximalStep)
        {
            setAsModified();
        }
        this.maximalStep = maximalStep;
    }

    public RefinementCoordinate getXRefinementCoordinate(int index)
    {
        return xRefinementCoordinates.get(index);
    }

    public RefinementCoordinate[] getXRefinementCoordinates()
    {
        // Returns a new array on each call; it holds the same refinement objects as the list.
        return xRefinementCoordinates.toArray(new RefinementCoordinate[xRefinementCoordinates.size()]);
    }

    public int getXRefinementCoordinateCount()
    {
        return xRefinementCoordinates.size();
    }

    public void addXRefinementCoordinate(RefinementCoordinate refinementCoordinate)
    {
        // Every add or remove on the refinement lists marks the module as modified, whether or not
        // anything changed. Nothing here checks for null or duplicate entries.
        this.xRefinementCoordinates.add(refinementCoordinate);
        setAsModified();
    }

    public void removeXRefinementCoordinate(int index)
    {
        this.xRefinementCoordinates.remove(index);
        setAsModified();
    }

    public void removeXRefinementCoordinates()
    {
        this.xRefinementCoordinates.clear();
        setAsModified();
    }

    public RefinementCoordinate getYRefinementCoordinate(int index)
    {
        return yRefinementCoordinates.get(index);
    }

    public RefinementCoordinate[] getYRefinementCoordinates()
    {
        return yRefinementCoordinates.toArray(new RefinementCoordinate[yRefinementCoordinates.size()]);
    }

    public int getYRefinementCoordinateCount()
    {
        return yRefinementCoordinates.size();
    }

    public void addYRefinementCoordinate(RefinementCoordinate refinementCoordinate)
    {
        this.yRefinementCoordinates.add(refinementCoordinate);
        setAsModified();
    }

    public void removeYRefinementCoordinate(int index)
    {
        this.yRefinementCoordinates.remove(index);
        setAsModified();
    }

    public void removeYRefinementCoordinates()
    {
        this.yRefinementCoordinates.clear();
        setAsModified();
    }

    public RefinementPoint getRefinementPoint(int index)
    {
        return refinementPoints.get(index);
    }

    public RefinementPoint[] getRefinementPoints()
    {
        return refinementPoints.toArray(new RefinementPoint[refinementPoints.size()]);
    }

    public int getRefinementPointCount()
    {
        return refinementPoints.size();
    }

    public void addRefinementPoint(RefinementPoint refinementPoint)
    {
        this.refinementPoints.add(refinementPoint);
        setAsModified();
    }

    public void removeRefinementPoint(int index)
    {
        this.refinementPoints.remove(index);
        setAsModified();
    }

    public void removeRefinementPoints()
    {
        this.refinementPoints.clear();
        setAsModified();
    }

    public RefinementInterval getXRefinementInterval(int index)
    {
        return xRefinementIntervals.get(index);
    }

    public RefinementInterval[] getXRefinementIntervals()
    {
        return xRefinementIntervals.toArray(new RefinementInterval[xRefinementIntervals.size()]);
    }

    public int getXRefinementIntervalCount()
    {
        return xRefinementIntervals.size();
    }

    public void addXRefinementInterval(RefinementInterval refinementInterval)
    {
        this.xRefinementIntervals.add(refinementInterval);
        setAsModified();
    }

    public void removeXRefinementInterval(int index)
    {
        this.xRefinementIntervals.remove(index);
        setAsModified();
    }

    public void removeXRefinementIntervals()
    {
        this.xRefinementIntervals.clear();
        setAsModified();
    }

    public RefinementInterval getYRefinementInterval(int index)
    {
        return yRefinementIntervals.get(index);
    }

    public RefinementInterval[] getYRefinementIntervals()
    {
        return yRefinementIntervals.toArray(new RefinementInterval[yRefinementIntervals.size()]);
    }

    public int getYRefinementIntervalCount()
    {
        return yRefinementIntervals.size();
    }

    public void addYRefinementInterval(RefinementInterval refinementInterval)
    {
        this.yRefinementIntervals.add(refinementInterval);
        setAsModified();
    }

    public void removeYRefinementInterval(int index)
    {
        this.yRefinementIntervals.remove(index);
        setAsModified();
    }

    public void removeYRefinementIntervals()
    {
        this.yRefinementIntervals.clear();
        setAsModified();
    }

    public RefinementSurface getRefinementSurface(int index)
    {
        return refinementSurfaces.get(index);
    }

    public RefinementSurface[] getRefinementSurfaces()
    {
        return refinementSurfaces.toArray(new RefinementSurface[refinementSurfaces.size()]);
    }

    public int getRefinementSurfaceCount()
    {
        return refinementSurfaces.size();
    }

    public void addRefinementSurface(RefinementSurface refinementSurface)
    {
        this.refinementSurfaces.add(refinementSurface);
        setAsModified();
    }

    public void removeRefinementSurface(int index)
    {
        this.refinementSurfaces.remove(index);
        setAsModified();
    }

    public void removeRefinementSurfaces()
    {
        this.refinementSurfaces.clear();
        setAsModified();
    }

    public boolean isLocalizedRefinementsEnabled()
    {
        return localizedRefinementsEnabled;
    }

    public void setLocalizedRefinementsEnabled(boolean localizedRefinementsEnabled)
    {
        if (this.localizedRefinementsEnabled != localizedRefinementsEnabled)
        {
            setAsModified();
        }
        this.localizedRefinementsEnabled = localizedRefinementsEnabled;
    }

    public boolean isXkurDefined()
    {
        return xkurDefined;
    }

    public void setXkurDefined(boolean xkurDefined)
    {
        if (this.xkurDefined != xkurDefined)
        {
            setAsModified();
        }
        this.xkurDefined = xkurDefined;
    }

    public double getXkur()
    {
        return xkur;
    }

    public void setXkur(double xkur)
    {
        if (this.xkur != xkur)
        {
            setAsModified();
        }
        this.xkur = xkur;
    }

    /**
     * Calcule le maillage le plus automatique possible en fonction des élements définis par l'utilisateur.
     * S'il n'y a aucun élément alors un maillage élémentaire est construit.<b>Cette méthode est assez couteuse: à
     * utiliser avec parcimonie</b>.
     *
     * @return
     */
    public AutomaticMesh generateAutomaticMesh()
    {
        // Builds the mesh nodes in stages. Every edge, load line and refinement bound is gathered
        // into per-axis lists without exact duplicates, 0 is added, and the lists are sorted. Each
        // gap between neighbouring nodes is then split into equal parts no longer than maximalStep
        // divided by the refinement ratios covering that gap, and the lists are sorted again.
        // Plates usable in 3D get an X and a Y axis; other modes get X only.
        if (getPlate().getPlaqueMode().isUsableInTasplaq3D())
        {
            if (maximalStep <= 0)
            {
                // A zero step would divide by zero in countSubdivisions, and a negative one would
                // produce no subdivision. In both cases a single element from 0 to 1 is returned
                // on each axis instead.
                return new Automatic3DMesh(new double[] {0, 1}, new double[] {0, 1});
            }

            // contains relies on Double.equals, so only exactly equal values are merged. For
            // example, 1.0 and 1.0000001 both stay as separate nodes and form a tiny gap.
            final SmartList<Double> xCoordinates = new SmartList<Double>();
            final SmartList<Double> yCoordinates = new SmartList<Double>();

            // ZONES MATERIAU
            for (ZoneValue zoneValue : zonesMateriau.getZones())
            {
                // Each material zone contributes both X edges and both Y edges. The disabled and
                // distributed load zones below do the same.
                Double coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMinY();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMaxY();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }
            }

            // ZONES DESACTIVEES
            for (ZoneValue zoneValue : zonesDesactivees.getZones())
            {
                Double coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMinY();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMaxY();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }
            }

            // ZONES CHARGEMENTREPARTI
            for (ZoneValue zoneValue : zonesChargementsRepartis.getZones())
            {
                Double coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMinY();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMaxY();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }
            }

            // CHARGES LINEIQUES HORIZONTALES
            for (Charge load : horizontalLineicLoads.getLoads())
            {
                // Horizontal loads run along X: their begin and end positions are X coordinates,
                // and their parallel position is a Y coordinate. The cast assumes every load in
                // the group is a ChargeLineique.
                ChargeLineique load2 = (ChargeLineique) load;

                Double coordinate = load2.getPerpendicularBeginPosition();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = load2.getPerpendicularEndPosition();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = load2.getParallelPosition();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }
            }

            // CHARGES LINEIQUES VERTICALES
            for (Charge load : verticalLineicLoads.getLoads())
            {
                ChargeLineique load2 = (ChargeLineique) load;

                // Vertical loads mirror the horizontal case: the parallel position is on X, and
                // the begin and end positions are on Y.
                Double coordinate = load2.getParallelPosition();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = load2.getPerpendicularBeginPosition();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }

                coordinate = load2.getPerpendicularEndPosition();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }
            }

            // CHARGES CHARGEMENTNOEUDS
            for (ZoneValue zoneValue : zonesChargementsNoeuds.getZones())
            {
                // Only the minimum corner of a concentrated load zone is used. The importer
                // creates such zones with equal minimum and maximum, so each one marks a single
                // node.
                Double coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMinY();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }
            }

            // ZONES NOEUDSDECOLLES, ZONES NOEUDSPLASTIFIES
            if (_plaque.isDecollementPlastificationManuel())
            {
                // zones de décollement
                for (ZoneValue zoneValue : zonesNoeudsDecolles.getZones())
                {
                    // Unstuck and plasticized zones shape the mesh only when the plate is in
                    // manual unsticking and plasticization mode.
                    Double coordinate = zoneValue.getMinX();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }

                    coordinate = zoneValue.getMaxX();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }

                    coordinate = zoneValue.getMinY();
                    if (!yCoordinates.contains(coordinate))
                    {
                        yCoordinates.add(coordinate);
                    }

                    coordinate = zoneValue.getMaxY();
                    if (!yCoordinates.contains(coordinate))
                    {
                        yCoordinates.add(coordinate);
                    }
                }

                // zones de plastification
                for (ZoneValue zoneValue : zonesNoeudsPlastifies.getZones())
                {
                    Double coordinate = zoneValue.getMinX();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }

                    coordinate = zoneValue.getMaxX();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }

                    coordinate = zoneValue.getMinY();
                    if (!yCoordinates.contains(coordinate))
                    {
                        yCoordinates.add(coordinate);
                    }

                    coordinate = zoneValue.getMaxY();
                    if (!yCoordinates.contains(coordinate))
                    {
                        yCoordinates.add(coordinate);
                    }
                }
            }

            // RAFINEMENTS
            if (localizedRefinementsEnabled)
            {
                // raffinements sur des coordonnées
                for (RefinementCoordinate xRefinementCoordinate : xRefinementCoordinates)
                {
                    // Explicit coordinates are merged like any other breakpoint and are not
                    // subdivided differently; they only force a node at that position.
                    Double coordinate = xRefinementCoordinate.getCoordinate();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }
                }

                for (RefinementCoordinate yRefinementCoordinate : yRefinementCoordinates)
                {
                    Double coordinate = yRefinementCoordinate.getCoordinate();
                    if (!yCoordinates.contains(coordinate))
                    {
                        yCoordinates.add(coordinate);
                    }
                }

                // raffinements sur des points
                for (RefinementPoint refinementPoint : refinementPoints)
                {
                    // A refinement point adds one node line on each axis, through its X and its Y.
                    Double coordinate = refinementPoint.getX();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }

                    coordinate = refinementPoint.getY();
                    if (!yCoordinates.contains(coordinate))
                    {
                        yCoordinates.add(coordinate);
                    }
                }
            }

            // Only coordinates and points depend on localizedRefinementsEnabled; this loop and the
            // surface loop run regardless. Interval bounds become nodes, so a gap never straddles
            // an interval edge, and the gap's midpoint decides which side of the edge it lies on.
            for (RefinementInterval xRefinementInterval : xRefinementIntervals)
            {
                Double coordinate = xRefinementInterval.getCoordinate1();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = xRefinementInterval.getCoordinate2();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }
            }

            for (RefinementInterval yRefinementInterval : yRefinementIntervals)
            {
                Double coordinate = yRefinementInterval.getCoordinate1();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }

                coordinate = yRefinementInterval.getCoordinate2();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }
            }

            // Surfaces add all four bounds, and later their ratio applies on each axis separately,
            // through containsX and containsY.
            for (RefinementSurface refinementSurface : refinementSurfaces)
            {
                Double coordinate = refinementSurface.getX1();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = refinementSurface.getX2();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = refinementSurface.getY1();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }

                coordinate = refinementSurface.getY2();
                if (!yCoordinates.contains(coordinate))
                {
                    yCoordinates.add(coordinate);
                }
            }

            // CAS : AUCUN DES DEUX DEFINI
            Double zero = 0.0;
            // Adding 0 keeps the origin as a node even when no zone starts there. With no data at
            // all, the list then holds only 0, and the size check at the end returns the unit
            // mesh.
            if (!xCoordinates.contains(zero))
            {
                xCoordinates.add(zero);
            }
            if (!yCoordinates.contains(zero))
            {
                yCoordinates.add(zero);
            }

            // FILTRAGES
            Collections.sort(xCoordinates);
            // Sorting is needed before subdivision because each gap is taken between neighbouring
            // list entries.
            Collections.sort(yCoordinates);

            // RAJOUT DES MAILLES ELEMENTAIRES EN FONCTION DU REMPLISSAGE A CET ENDROIT
            final SmartList<Double> xCoordinatesToAdd = new SmartList<Double>();
            // New nodes are collected separately because the loops below walk the coordinate lists
            // by index, and inserting into them during a loop would change which neighbours are
            // paired.
            final SmartList<Double> yCoordinatesToAdd = new SmartList<Double>();

            // raffinement selon x
            for (int i = 1; i < xCoordinates.size(); i++)
            {
                // Worked case with maximalStep 1. For neighbours 0 and 2.5 with no ratio,
                // countSubdivisions gives ceil(2.5) = 3, and nodes 0.8333 and 1.6667 are added. If
                // an interval with ratio 2 covers the midpoint 1.25, the step becomes 0.5, the
                // count 5, and nodes 0.5, 1.0, 1.5 and 2.0 are added.
                double x1 = xCoordinates.get(i - 1);
                double x2 = xCoordinates.get(i);
                double space = x2 - x1;
                double meanX = (x1 + x2) / 2D;

                double currentRatio = 1;
                for (RefinementInterval xRefinementInterval : xRefinementIntervals)
                {
                    // Ratios multiply when several intervals or surfaces cover the midpoint:
                    // ratios 2 and 3 give a step of maximalStep / 6. Zero and negative ratios are
                    // skipped, so they can neither divide by zero nor flip the sign of the step.
                    if (xRefinementInterval.containsCoordinate(meanX) && xRefinementInterval.getRatio() > 0)
                    {
                        currentRatio *= xRefinementInterval.getRatio();
                    }
                }

                for (RefinementSurface refinementSurface : refinementSurfaces)
                {
                    if (refinementSurface.containsX(meanX) && refinementSurface.getRatio() > 0)
                    {
                        currentRatio *= refinementSurface.getRatio();
                    }
                }

                // A ratio between 0 and 1 makes the local step larger than maximalStep, which
                // coarsens that gap.
                double currentMaximalStep = maximalStep / currentRatio;
                int subdivisionCount = countSubdivisions(space, currentMaximalStep);

                // Starting at 1 and stopping before subdivisionCount adds only interior nodes,
                // because both ends are already in the list. A count of 0 or 1 adds nothing.
                for (int index = 1; index < subdivisionCount; index++)
                {
                    double factor = (double) index / subdivisionCount;
                    double antifactor = 1.0D - factor;
                    // Linear interpolation between the gap ends, with the factor running strictly
                    // between 0 and 1.
                    double xCoordinateToAdd = x1 * antifactor + x2 * factor;
                    xCoordinatesToAdd.add(xCoordinateToAdd);
                }
            }

            // raffinement selon y
            for (int i = 1; i < yCoordinates.size(); i++)
            {
                // The Y pass repeats the X pass exactly, but tests containsY on the surfaces.
                double y1 = yCoordinates.get(i - 1);
                double y2 = yCoordinates.get(i);
                double space = y2 - y1;
                double meanY = (y1 + y2) / 2.0D;

                double currentRatio = 1;
                for (RefinementInterval yRefinementInterval : yRefinementIntervals)
                {
                    if (yRefinementInterval.containsCoordinate(meanY) && yRefinementInterval.getRatio() > 0)
                    {
                        currentRatio *= yRefinementInterval.getRatio();
                    }
                }

                for (RefinementSurface refinementSurface : refinementSurfaces)
                {
                    if (refinementSurface.containsY(meanY) && refinementSurface.getRatio() > 0)
                    {
                        currentRatio *= refinementSurface.getRatio();
                    }
                }

                double currentMaximalStep = maximalStep / currentRatio;
                int subdivisionCount = countSubdivisions(space, currentMaximalStep);

                for (int index = 1; index < subdivisionCount; index++)
                {
                    double factor = (double) index / subdivisionCount;
                    double antifactor = 1.0D - factor;
                    double yCoordinateToAdd = y1 * antifactor + y2 * factor;
                    yCoordinatesToAdd.add(yCoordinateToAdd);
                }
            }

            // The new nodes are appended only now, after both passes have read the original
            // neighbours.
            xCoordinates.addAll(xCoordinatesToAdd);
            yCoordinates.addAll(yCoordinatesToAdd);

            // FILTRAGES
            Collections.sort(xCoordinates);
            // The appended nodes sit at the end of the lists, so a second sort restores ascending
            // order for the mesh arrays.
            Collections.sort(yCoordinates);

            // Fewer than two nodes can occur here only when 0 was the only coordinate gathered on
            // an axis. For example, a project without zones, loads or refinements gets the unit
            // mesh from 0 to 1.
            if (xCoordinates.size() < 2 || yCoordinates.size() < 2)
            {
                return new Automatic3DMesh(new double[] {0, 1}, new double[] {0, 1});
            }

            return new Automatic3DMesh(unboxList(xCoordinates), unboxList(yCoordinates));
        }
        else
        {
            // The 2D branch follows the X part of the 3D branch with three differences: it does
            // not read lineic loads, refinement points or refinement surfaces, and only interval
            // ratios set the local step.
            if (maximalStep <= 0)
            {
                return new Automatic2DMesh(new double[] {0, 1});
            }

            final SmartList<Double> xCoordinates = new SmartList<Double>();

            // ZONES MATERIAU
            for (ZoneValue zoneValue : zonesMateriau.getZones())
            {
                // Only the X edges of each zone are taken; Y extents play no part in a one-axis
                // mesh.
                Double coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }
            }

            // ZONES DESACTIVEES
            for (ZoneValue zoneValue : zonesDesactivees.getZones())
            {
                Double coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }
            }

            // ZONES CHARGEMENTREPARTI
            for (ZoneValue zoneValue : zonesChargementsRepartis.getZones())
            {
                Double coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = zoneValue.getMaxX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }
            }

            // CHARGES CHARGEMENTNOEUDS
            for (ZoneValue zoneValue : zonesChargementsNoeuds.getZones())
            {
                // As in 3D, a concentrated load zone adds only its minimum X.
                Double coordinate = zoneValue.getMinX();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }
            }

            // ZONES NOEUDSDECOLLES, ZONES NOEUDSPLASTIFIES
            if (_plaque.isDecollementPlastificationManuel())
            {
                // zones de décollement
                for (ZoneValue zoneValue : zonesNoeudsDecolles.getZones())
                {
                    Double coordinate = zoneValue.getMinX();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }

                    coordinate = zoneValue.getMaxX();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }
                }

                // zones de plastification
                for (ZoneValue zoneValue : zonesNoeudsPlastifies.getZones())
                {
                    Double coordinate = zoneValue.getMinX();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }

                    coordinate = zoneValue.getMaxX();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }
                }
            }

            // RAFINEMENTS
            if (localizedRefinementsEnabled)
            {
                // The Y refinement lists are ignored in this branch even when they hold entries.
                for (RefinementCoordinate xRefinementCoordinate : xRefinementCoordinates)
                {
                    Double coordinate = xRefinementCoordinate.getCoordinate();
                    if (!xCoordinates.contains(coordinate))
                    {
                        xCoordinates.add(coordinate);
                    }
                }
            }

            for (RefinementInterval xRefinementInterval : xRefinementIntervals)
            {
                Double coordinate = xRefinementInterval.getCoordinate1();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }

                coordinate = xRefinementInterval.getCoordinate2();
                if (!xCoordinates.contains(coordinate))
                {
                    xCoordinates.add(coordinate);
                }
            }

            // CAS : AUCUN DES DEUX DEFINI
            Double zero = 0.0;
            // Keeps the origin as a node, as in the 3D branch.
            if (!xCoordinates.contains(zero))
            {
                xCoordinates.add(zero);
            }

            // FILTRAGES selon x
            Collections.sort(xCoordinates);

            // RAJOUT DES MAILLES ELEMENTAIRES EN FONCTION DU REMPLISSAGE A CET ENDROIT
            final SmartList<Double> xCoordinatesToAdd = new SmartList<Double>();

            // raffinement selon x
            for (int i = 1; i < xCoordinates.size(); i++)
            {
                double x1 = xCoordinates.get(i - 1);
                double x2 = xCoordinates.get(i);
                double space = x2 - x1;
                double meanX = (x1 + x2) / 2D;

                // Only intervals contribute a ratio here, because surfaces are not consulted in
                // this branch.
                double currentRatio = 1;
                for (RefinementInterval xRefinementInterval : xRefinementIntervals)
                {
                    if (xRefinementInterval.containsCoordinate(meanX) && xRefinementInterval.getRatio() > 0)
                    {
                        currentRatio *= xRefinementInterval.getRatio();
                    }
                }

                double currentMaximalStep = maximalStep / currentRatio;
                int subdivisionCount = countSubdivisions(space, currentMaximalStep);

                for (int index = 1; index < subdivisionCount; index++)
                {
                    double factor = (double) index / subdivisionCount;
                    double antifactor = 1.0D - factor;
                    double xCoordinateToAdd = x1 * antifactor + x2 * factor;
                    xCoordinatesToAdd.add(xCoordinateToAdd);
                }
            }

            xCoordinates.addAll(xCoordinatesToAdd);

            // FILTRAGES
            Collections.sort(xCoordinates);

            // As in the 3D branch, a single node (only 0) yields the unit mesh.
            if (xCoordinates.size() < 2)
            {
                return new Automatic2DMesh(new double[] {0, 1});
            }

            return new Automatic2DMesh(unboxList(xCoordinates));
        }
    }

    /**
     * Both the gap and the quotient pass through round, so a quotient that differs from a whole
     * number only beyond the formatter's precision lands on that whole number instead of being
     * raised by ceil to the next one. For example, a gap of 2.5 with a step of 0.5 gives 5.0, and
     * ceil keeps 5.
     */
    private static int countSubdivisions(double space, double maximalStep)
    {
        space = round(space);
        double subdivisionCount = space / maximalStep;
        subdivisionCount = round(subdivisionCount);
        return (int) Math.ceil(subdivisionCount);
    }

    /**
     * Rounds by formatting the value to text and parsing it back with
     * GUIFactory.DECIMAL_FORMATTER_000000. Any exception, including a parsed result that is not a
     * Double, leaves the value unchanged.
     */
    public static double round(double value)
    {
        try
        {
            value = (Double) GUIFactory.DECIMAL_FORMATTER_000000.stringToValue(GUIFactory.DECIMAL_FORMATTER_000000.valueToString(value));
        }
        catch (Exception e)
        {
            /* nothing to do */
        }
        return value;
    }

    /**
     * Copies the values into a primitive array in list order; a null element would throw
     * NullPointerException.
     */
    private static double[] unboxList(List<Double> list)
    {
        double[] array = new double[list.size()];
        for (int i = 0; i < array.length; i++)
        {
            array[i] = list.get(i).doubleValue();
        }
        return array;
    }

    @Override
    public RentatixObject[] getRentatixObjectsToPaint()
    {
        // The eight fixed variants come from three choices. External loads are included when
        // enabled, unstuck and plasticized zones when advances are active and the plate is in
        // manual mode, and the two lineic load groups only for plates usable in 3D. The plate
        // always comes last, and the terrain sits just before the external loads or the plate.
        if (isExternalLoadsEnabled())
        {
            if (isAvancesActive() && getPlate().isDecollementPlastificationManuel())
            {
                if (getPlate().getPlaqueMode().isUsableInTasplaq3D())
                {
                    return new RentatixObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds, horizontalLineicLoads, verticalLineicLoads, zonesNoeudsPlastifies, zonesNoeudsDecolles, zonesDesactivees, _terrain, externalLoads, _plaque};
                }
                else
                {
                    return new RentatixObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds, zonesNoeudsPlastifies, zonesNoeudsDecolles, zonesDesactivees, _terrain, externalLoads, _plaque};
                }
            }
            else
            {
                if (getPlate().getPlaqueMode().isUsableInTasplaq3D())
                {
                    return new RentatixObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds, horizontalLineicLoads, verticalLineicLoads, zonesDesactivees, _terrain, externalLoads, _plaque};
                }
                else
                {
                    return new RentatixObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds, zonesDesactivees, _terrain, externalLoads, _plaque};
                }
            }
        }
        else
        {
            if (isAvancesActive() && getPlate().isDecollementPlastificationManuel())
            {
                if (getPlate().getPlaqueMode().isUsableInTasplaq3D())
                {
                    return new RentatixObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds, horizontalLineicLoads, verticalLineicLoads, zonesNoeudsPlastifies, zonesNoeudsDecolles, zonesDesactivees, _terrain, _plaque};
                }
                else
                {
                    return new RentatixObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds, zonesNoeudsPlastifies, zonesNoeudsDecolles, zonesDesactivees, _terrain, _plaque};
                }
            }
            else
            {
                if (getPlate().getPlaqueMode().isUsableInTasplaq3D())
                {
                    return new RentatixObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds, horizontalLineicLoads, verticalLineicLoads, zonesDesactivees, _terrain, _plaque};
                }
                else
                {
                    return new RentatixObject[] {zonesMateriau, zonesChargementsRepartis, zonesChargementsNoeuds, zonesDesactivees, _terrain, _plaque};
                }
            }
        }
    }

    @Override
    public RentatixObjectComparator getRentatixObjectsLogicalComparator()
    {
        // A new comparator is built on each call. Ranks are assigned by identity with this
        // module's own fields: terrain 2, external loads 3, material zones 5, disabled zones 6,
        // distributed loads 7, horizontal lineic 8, vertical lineic 9, concentrated loads 10,
        // unstuck nodes 11, plasticized nodes 12 and the plate 20. Any other object gets 0.
        return new RentatixObjectComparator()
        {
            @Override
            protected int getRankOf(RentatixObject rentatixObject)
            {
                if (rentatixObject == _plaque)
                {
                    return 20;
                }
                if (rentatixObject == zonesMateriau)
                {
                    return 5;
                }
                if (rentatixObject == zonesChargementsRepartis)
                {
                    return 7;
                }
                if (rentatixObject == zonesChargementsNoeuds)
                {
                    return 10;
                }
                if (rentatixObject == horizontalLineicLoads)
                {
                    return 8;
                }
                if (rentatixObject == verticalLineicLoads)
                {
                    return 9;
                }
                if (rentatixObject == zonesNoeudsPlastifies)
                {
                    return 12;
                }
                if (rentatixObject == zonesNoeudsDecolles)
                {
                    return 11;
                }
                if (rentatixObject == zonesDesactivees)
                {
                    return 6;
                }
                if (rentatixObject == _terrain)
                {
                    return 2;
                }
                if (rentatixObject == externalLoads)
                {
                    return 3;
                }
                return 0;
            }

        };
    }

    @Override
    public Decoder[] getDecoders(Project project) throws IOException
    {
        // All three decoders read the same [TQ].sci file, chosen by plate mode in the usual order.
        // A mode that matches none returns an empty array, so nothing is decoded.
        if (_plaque.getPlaqueMode().isUsableInTasplaq())
        {
            return new Decoder[] {new TasplaqSCIDecoder2(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TQ].sci"))};
        }
        else
            if (_plaque.getPlaqueMode().isUsableInTasdisq())
            {
                return new Decoder[] {new TasdisqSCIDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TQ].sci"))};
            }
            else
                if (_plaque.getPlaqueMode().isUsableInTasplan())
                {
                    return new Decoder[] {new TasplanSCIDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[TQ].sci"))};
                }
                else
                {
                    return new Decoder[] {};
                }
    }

    @Override
    public CalculationAnimation getCalculationAnimation()
    {
        // Only plates usable in 3D get a log-following animation; other modes get a
        // NullCalculationAnimation.
        if (_plaque.getPlaqueMode().isUsableInTasplaq3D())
        {
            return new TasplaqCalculationAnimation();
        }
        else
        {
            return new NullCalculationAnimation();
        }
    }

    /**
     * Follows the engine log during a run. The constructor deletes any old log and starts a
     * polling thread that turns each new log line into a HistoryLine and stamps lastChange.
     * TasplaqCalculationDialog compares that stamp to know when to refresh its text area, and stop
     * ends the polling.
     */
    private class TasplaqCalculationAnimation implements CalculationAnimation
    {
        /**
         * Shared between the polling thread, which appends to it, and callers of getHistoryLines,
         * which receive this same list object.
         */
        private ArrayList<HistoryLine> historyLines;
        /**
         * Time in milliseconds of the last read that found the file longer than lastSize; it
         * starts at construction time.
         */
        private long lastChange;
        private long lastSize;
        /**
         * Number of log lines already turned into HistoryLine objects, so a re-read skips them.
         */
        private int linesCount;
        private boolean active;
        private final File file;

        /**
         * Polling period in milliseconds, also reported as the cycle delay.
         */
        private static final long THREAD_DELAY = 123;

        /**
         * Constructeur par defaut
         */
        public TasplaqCalculationAnimation()
        {
            this.historyLines = new ArrayList<HistoryLine>();

            // Takes the result file name that ends in .log. getResultFilesNames includes such a
            // name in every variant, so index 0 exists.
            Object[] filteredFilesNames = Tools.arrayAmong((Object[]) getResultFilesNames(MainFrame.getMainFrame().getProject()), new Selector<Object>() {

                @Override
                public boolean shouldSelect(Object t)
                {
                    return t.toString().endsWith(".log");
                }

            });

            file = new File(filteredFilesNames[0].toString());
            // Removes the previous run's log so that its lines are not shown again. The deletion
            // result is ignored, so a missing file is not an error.
            file.delete();
            this.lastSize = 0;
            this.linesCount = 0;
            this.lastChange = System.currentTimeMillis();
            this.active = true;

            new LoggedThread()
            {
                @Override
                public void run2()
                {
                    try
                    {
                        while (active)
                        {
                            // Whenever the file is longer than lastSize, the whole file is read
                            // again from the start, and only lines past linesCount are recorded. A
                            // file that does not exist yet has length 0 and is skipped.
                            if (file.length() > lastSize)
                            {
                                BufferedReader reader = new BufferedReader(new FileReader(file));
                                String line = null;
                                int tempLinesCount = 0;
                                while ((line = reader.readLine()) != null)
                                {
                                    tempLinesCount++;
                                    if (tempLinesCount > linesCount)
                                    {
                                        historyLines.add(new HistoryLine(line));
                                        linesCount++;
                                    }
                                }
                                // The stamp is taken after reading, so the dialog sees a change
                                // only once the new lines are already in historyLines.
                                lastChange = System.currentTimeMillis();
                                reader.close();
                            }
                            // The thread sleeps between checks. Any exception, including an
                            // interruption or a read error, ends the polling loop without a
                            // message.
                            sleep(THREAD_DELAY);
                        }
                    }
                    catch (Exception e1)
                    {
                        /* nothing to do */
                    }
                }

            }.start();
        }

        // Implementation

        @Override
        public long getLastChange()
        {
            return lastChange;
        }

        @Override
        public List<HistoryLine> getHistoryLines()
        {
            return historyLines;
        }

        @Override
        public void stop()
        {
            // Only clears the flag. The thread notices it after its current sleep, so one more
            // read can still happen.
            this.active = false;
        }

        @Override
        public long getCycleDelay()
        {
            return THREAD_DELAY;
        }
    }

    public SmartElement getXMLForm(String name)
    {
        SmartElement smartElement = super.getXMLForm2(name);
        // The automaticMesh attribute is always written as true. Its presence is what sends
        // TasplaqImporter down the automatic branch instead of the legacy index-based one.
        smartElement.setAttribute2("automaticMesh", true);
        smartElement.addContent2(this.externalLoads, "charges");
        smartElement.setAttribute2("codeImpression", this._codeImpression);
        smartElement.addContent2(this._contrainteIniSurface, "contrainteIniSurface");
        smartElement.setAttribute2("isAvancesActive", this._isAvancesActive);
        smartElement.setAttribute2("isCalculAvecMatriceInfluence", this._isCalculAvecMatriceInfluence);
        smartElement.setAttribute2("directResolution", this.directResolution);
        smartElement.setAttribute2("isCalculIteratif", this._isCalculIteratif);
        smartElement.setAttribute2("isMatriceSauvegardee", this._isMatriceSauvegardee);
        smartElement.addContent2(this._plaque, "plaque");
        smartElement.addContent2(this._seuilDecollement, "seuilDecollement");
        smartElement.addContent2(this._seuilPlastification, "seuilPlastification");
        smartElement.addContent2(this._terrain, "terrain");
        smartElement.addContent2(this.horizontalLineicLoads, "horizontalLineicLoads");
        smartElement.addContent2(this.verticalLineicLoads, "verticalLineicLoads");
        smartElement.setAttribute2("externalLoadsEnabled", this.externalLoadsEnabled);
        smartElement.setAttribute2("databaseSynchronized", this.databaseSynchronized);
        smartElement.setAttribute2("maximalStep", this.maximalStep);
        // Each refinement is written as its own repeated child in list order, and the importer
        // reads the children back in the same order.
        for (RefinementCoordinate xRefinementCoordinate : xRefinementCoordinates)
        {
            smartElement.addContent2(xRefinementCoordinate, "xRefinementCoordinate");
        }
        for (RefinementCoordinate yRefinementCoordinate : yRefinementCoordinates)
        {
            smartElement.addContent2(yRefinementCoordinate, "yRefinementCoordinate");
        }
        for (RefinementPoint refinementPoint : refinementPoints)
        {
            smartElement.addContent2(refinementPoint, "refinementPoint");
        }
        for (RefinementInterval xRefinementInterval : xRefinementIntervals)
        {
            smartElement.addContent2(xRefinementInterval, "xRefinementInterval");
        }
        for (RefinementInterval yRefinementInterval : yRefinementIntervals)
        {
            smartElement.addContent2(yRefinementInterval, "yRefinementInterval");
        }
        for (RefinementSurface refinementSurface : refinementSurfaces)
        {
            smartElement.addContent2(refinementSurface, "refinementSurface");
        }
        smartElement.setAttribute2("localizedRefinementsEnabled", this.localizedRefinementsEnabled);
        smartElement.setAttribute2("xkurDefined", this.xkurDefined);
        smartElement.setAttribute2("xkur", this.xkur);
        return smartElement;
    }

    public static class TasplaqImporter implements XMLImporter2<Tasplaq>
    {
        @Override
        public Tasplaq readObjectFrom(SmartElement smartElement, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
        {
            // Registers the current module name in the packager before any child object is read.
            referencesPackager.addReference("currentModule", "Tasplaq");

            // Files without the automaticMesh attribute describe the mesh as zones of equal
            // elements and place every zone and load by 1-based indices. This branch turns those
            // indices into coordinates and then expresses the old mesh as refinement coordinates
            // on top of an automatic mesh.
            if (!smartElement.attributeExists2("automaticMesh"))
            {
                // maillage manuel

                SmartElement plaqueElement = smartElement.getChild2("plaque");

                PointXYZ pointXYZ = XMLUtils.readObjectFrom(PointXYZ.class, plaqueElement.getChild2("coord"), referencesPackager);
                Plate plaque;
                // The orientation is read from the val attribute of an orientation child when that
                // child exists, and otherwise from an orientation attribute on the plate element.
                if (plaqueElement.childExists2("orientation"))
                {
                    plaque = new Plate(pointXYZ.getX(), pointXYZ.getY(), pointXYZ.getZ(), (Double) plaqueElement.getChild2("orientation").getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"));
                }
                else
                {
                    plaque = new Plate(pointXYZ.getX(), pointXYZ.getY(), pointXYZ.getZ(), (Double) plaqueElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "orientation"));
                }

                SmartElement meshElement = plaqueElement.getChild2("maillage");

                // Tracks the largest element length over both axes. It becomes the final
                // maximalStep of the converted module.
                double initialMaximalStep = 0.0;

                // transformation des X en coordonnées
                double currentNode = 0.0;
                // Rebuilds node coordinates from zones of equal elements. For example, X zones of
                // length 2 with 4 subdivisions and of length 3 with 1 subdivision give nodes 0,
                // 0.5, 1, 1.5, 2 and 5, and raise initialMaximalStep to 3.
                SmartList<Double> x = new SmartList<Double>();
                x.add(0.0);
                for (SmartElement zoneElement : meshElement.getChildren2("xZone"))
                {
                    double length = (Double) zoneElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "length");
                    int subdivisionCount = (Integer) zoneElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "subdivisionsCount");

                    for (int i = 0; i < subdivisionCount; i++)
                    {
                        x.add(currentNode + (double) (i + 1) / subdivisionCount * length);
                    }

                    if (length / subdivisionCount > initialMaximalStep)
                    {
                        initialMaximalStep = length / subdivisionCount;
                    }

                    currentNode += length;
                }

                // transformation des Y en coordonnées
                currentNode = 0.0;
                // Same reconstruction for Y. The running position restarts at 0, but
                // initialMaximalStep is shared with X.
                SmartList<Double> y = new SmartList<Double>();
                y.add(0.0);
                for (SmartElement zoneElement : meshElement.getChildren2("yZone"))
                {
                    double length = (Double) zoneElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "length");
                    int subdivisionCount = (Integer) zoneElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "subdivisionsCount");

                    for (int i = 0; i < subdivisionCount; i++)
                    {
                        y.add(currentNode + (double) (i + 1) / subdivisionCount * length);
                    }

                    if (length / subdivisionCount > initialMaximalStep)
                    {
                        initialMaximalStep = length / subdivisionCount;
                    }

                    currentNode += length;
                }

                // <caracsMeca>
                for (SmartElement caracsMecaElement : plaqueElement.getChildren2("caracsMeca"))
                {
                    // A range is four plage children read as i1, i2, j1 and j2. For material zones
                    // the minimum uses index minus one and the maximum uses the index itself, so
                    // with the nodes above, i1 = 2 and i2 = 3 span 0.5 to 1.5. An index outside
                    // the node list falls back to 0 for a minimum and 1 for a maximum.
                    SmartElement[] rangeElements = caracsMecaElement.getChildren2("plage");
                    int i1 = (Integer) rangeElements[0].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int i2 = (Integer) rangeElements[1].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j1 = (Integer) rangeElements[2].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j2 = (Integer) rangeElements[3].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");

                    double minX;
                    try
                    {
                        minX = x.get(i1 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        minX = 0;
                    }
                    double maxX;
                    try
                    {
                        maxX = x.get(i2);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        maxX = 1;
                    }
                    double minY;
                    try
                    {
                        minY = y.get(j1 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        minY = 0;
                    }
                    double maxY;
                    try
                    {
                        maxY = y.get(j2);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        maxY = 1;
                    }

                    // Each named zone keeps its child values as kPa-style DoubleValue entries,
                    // each with the name, value and unit taken from the val element.
                    ZoneValue zoneValue = new ZoneValue((String) caracsMecaElement.getAttributeValue2("nom"), minX, maxX, minY, maxY);
                    for (SmartElement valueElement : caracsMecaElement.getChildren2("val"))
                    {
                        zoneValue.addValue(new DoubleValue((String) valueElement.getAttributeValue2("nom"), (Double) valueElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"), (String) valueElement.getAttributeValue2("unite")));
                    }

                    plaque.addCaracsMeca(zoneValue);
                }

                // <chargementNoeuds>
                for (SmartElement chargementNoeudsElement : plaqueElement.getChildren2("chargementNoeuds"))
                {
                    SmartElement[] rangeElements = chargementNoeudsElement.getChildren2("plage");
                    int i1 = (Integer) rangeElements[0].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int i2 = (Integer) rangeElements[1].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j1 = (Integer) rangeElements[2].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j2 = (Integer) rangeElements[3].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");

                    // Node loads are expanded into one point zone per node in the range, each with
                    // equal minimum and maximum, and every point receives a copy of the values.
                    // With the nodes above, i1 = 1, i2 = 2 and j1 = j2 = 1 give points (0, 0) and
                    // (0.5, 0).
                    for (int i = i1; i <= i2; i++)
                    {
                        for (int j = j1; j <= j2; j++)
                        {
                            double minX;
                            try
                            {
                                minX = x.get(i - 1);
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                minX = 0;
                            }
                            double minY;
                            try
                            {
                                minY = y.get(j - 1);
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                minY = 0;
                            }

                            ZoneValue zoneValue = new ZoneValue((String) chargementNoeudsElement.getAttributeValue2("nom"), minX, minX, minY, minY);
                            for (SmartElement valueElement : chargementNoeudsElement.getChildren2("val"))
                            {
                                zoneValue.addValue(new DoubleValue((String) valueElement.getAttributeValue2("nom"), (Double) valueElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"), (String) valueElement.getAttributeValue2("unite")));
                            }

                            plaque.addChargeAuxNoeuds(zoneValue);
                        }
                    }
                }

                // <chargementReparti>
                for (SmartElement chargementRepartiElement : plaqueElement.getChildren2("chargementReparti"))
                {
                    // Distributed load zones use the same conversion as material zones: minimum at
                    // index minus one, maximum at the index.
                    SmartElement[] rangeElements = chargementRepartiElement.getChildren2("plage");
                    int i1 = (Integer) rangeElements[0].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int i2 = (Integer) rangeElements[1].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j1 = (Integer) rangeElements[2].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j2 = (Integer) rangeElements[3].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");

                    double minX;
                    try
                    {
                        minX = x.get(i1 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        minX = 0;
                    }
                    double maxX;
                    try
                    {
                        maxX = x.get(i2);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        maxX = 1;
                    }
                    double minY;
                    try
                    {
                        minY = y.get(j1 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        minY = 0;
                    }
                    double maxY;
                    try
                    {
                        maxY = y.get(j2);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        maxY = 1;
                    }

                    ZoneValue zoneValue = new ZoneValue((String) chargementRepartiElement.getAttributeValue2("nom"), minX, maxX, minY, maxY);
                    for (SmartElement valueElement : chargementRepartiElement.getChildren2("val"))
                    {
                        zoneValue.addValue(new DoubleValue((String) valueElement.getAttributeValue2("nom"), (Double) valueElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"), (String) valueElement.getAttributeValue2("unite")));
                    }

                    plaque.addChargementReparti(zoneValue);
                }

                // <elementsDesactives>
                for (SmartElement elementsDesactivesElement : plaqueElement.getChildren2("elementsDesactives"))
                {
                    // Disabled zones use the same conversion as material zones.
                    SmartElement[] rangeElements = elementsDesactivesElement.getChildren2("plage");
                    int i1 = (Integer) rangeElements[0].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int i2 = (Integer) rangeElements[1].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j1 = (Integer) rangeElements[2].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j2 = (Integer) rangeElements[3].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");

                    double minX;
                    try
                    {
                        minX = x.get(i1 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        minX = 0;
                    }
                    double maxX;
                    try
                    {
                        maxX = x.get(i2);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        maxX = 1;
                    }
                    double minY;
                    try
                    {
                        minY = y.get(j1 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        minY = 0;
                    }
                    double maxY;
                    try
                    {
                        maxY = y.get(j2);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        maxY = 1;
                    }

                    ZoneValue zoneValue = new ZoneValue((String) elementsDesactivesElement.getAttributeValue2("nom"), minX, maxX, minY, maxY);
                    for (SmartElement valueElement : elementsDesactivesElement.getChildren2("val"))
                    {
                        zoneValue.addValue(new DoubleValue((String) valueElement.getAttributeValue2("nom"), (Double) valueElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"), (String) valueElement.getAttributeValue2("unite")));
                    }

                    plaque.addZonesDesactivees(zoneValue);
                }

                // The plate is registered as meshable after the material, node load, distributed
                // and disabled zones have been added, and before the unstuck and plasticized zones
                // are added.
                referencesPackager.addReference("meshable", plaque);

                // <noeudDecolles>
                for (SmartElement noeudsDecollesElement : plaqueElement.getChildren2("noeudsDecolles"))
                {
                    // Unlike the earlier ranges, both bounds here are read at index minus one.
                    // With the nodes above, i1 = 2 and i2 = 3 span 0.5 to 1.0, not 0.5 to 1.5.
                    SmartElement[] rangeElements = noeudsDecollesElement.getChildren2("plage");
                    int i1 = (Integer) rangeElements[0].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int i2 = (Integer) rangeElements[1].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j1 = (Integer) rangeElements[2].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j2 = (Integer) rangeElements[3].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");

                    double minX;
                    try
                    {
                        minX = x.get(i1 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        minX = 0;
                    }
                    double maxX;
                    try
                    {
                        maxX = x.get(i2 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        maxX = 1;
                    }
                    double minY;
                    try
                    {
                        minY = y.get(j1 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        minY = 0;
                    }
                    double maxY;
                    try
                    {
                        maxY = y.get(j2 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        maxY = 1;
                    }

                    ZoneValue zoneValue = new ZoneValue((String) noeudsDecollesElement.getAttributeValue2("nom"), minX, maxX, minY, maxY);
                    for (SmartElement valueElement : noeudsDecollesElement.getChildren2("val"))
                    {
                        zoneValue.addValue(new DoubleValue((String) valueElement.getAttributeValue2("nom"), (Double) valueElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"), (String) valueElement.getAttributeValue2("unite")));
                    }

                    plaque.addNoeudDecolle(zoneValue);
                }

                // <noeudsPlastiques>
                for (SmartElement noeudsPlastiquesElement : plaqueElement.getChildren2("noeudsPlastiques"))
                {
                    // Plasticized node ranges use the same index-minus-one bounds as the unstuck
                    // ones.
                    SmartElement[] rangeElements = noeudsPlastiquesElement.getChildren2("plage");
                    int i1 = (Integer) rangeElements[0].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int i2 = (Integer) rangeElements[1].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j1 = (Integer) rangeElements[2].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");
                    int j2 = (Integer) rangeElements[3].getAttributeValue2(XMLExportablePrototype2.INTEGER, "value");

                    double minX;
                    try
                    {
                        minX = x.get(i1 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        minX = 0;
                    }
                    double maxX;
                    try
                    {
                        maxX = x.get(i2 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        maxX = 1;
                    }
                    double minY;
                    try
                    {
                        minY = y.get(j1 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        minY = 0;
                    }
                    double maxY;
                    try
                    {
                        maxY = y.get(j2 - 1);
                    }
                    catch (IndexOutOfBoundsException e)
                    {
                        maxY = 1;
                    }

                    ZoneValue zoneValue = new ZoneValue((String) noeudsPlastiquesElement.getAttributeValue2("nom"), minX, maxX, minY, maxY);
                    for (SmartElement valueElement : noeudsPlastiquesElement.getChildren2("val"))
                    {
                        zoneValue.addValue(new DoubleValue((String) valueElement.getAttributeValue2("nom"), (Double) valueElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "val"), (String) valueElement.getAttributeValue2("unite")));
                    }

                    plaque.addNoeudPlastique(zoneValue);
                }

                // The manual mode flag is read without a fallback value, while the plate mode is
                // read with TASPLAQ_WITHOUT_SYMMETRY passed as the default.
                plaque.setDecolPlastiManuel((Boolean) plaqueElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "decollementManuel"));

                plaque.setPlaqueMode((Plate.PlaqueMode) XMLUtils.readObjectFrom(Plate.PlaqueMode.class, plaqueElement.getChild2("plaqueMode"), referencesPackager, Plate.PlaqueMode.TASPLAQ_WITHOUT_SYMMETRY));

                // Terrain and external loads are read as full objects even in the legacy format.
                Terrain terrain = XMLUtils.readObjectFrom(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);

                ChargesHorizontalesGroupe chargesGroupe = XMLUtils.readObjectFrom(ChargesHorizontalesGroupe.class, smartElement.getChild2("charges"), referencesPackager);

                ChargesLineiquesGroupe horizontalLineicLoads;
                ChargesLineiquesGroupe verticalLineicLoads;

                // The combined path runs when a lineicLoads element exists or when no
                // horizontalLineicLoads element does. A file with neither therefore ends up with
                // two empty groups.
                if (smartElement.childExists2("lineicLoads") || !smartElement.childExists2("horizontalLineicLoads"))
                {
                    horizontalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques"));
                    verticalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques"));

                    SmartElement groupElement = smartElement.getChild2("lineicLoads");
                    ChargesLineiquesGroupe lineicLoads;

                    if (groupElement == null)
                    {
                        lineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques"));
                    }
                    else
                    {
                        lineicLoads = new ChargesLineiquesGroupe((String) groupElement.getAttributeValue2("nom"));

                        for (SmartElement loadElement : groupElement.getChildren2("charge"))
                        {
                            // Positions are 1-based node indices. A load along X takes its
                            // parallel position from y and its begin and end from x; a load in the
                            // other direction does the reverse. An index outside the node list
                            // leaves that position at whatever the ChargeLineique constructor set.
                            ChargeLineique lineicLoad = new ChargeLineique(
                                    XMLUtils.readObjectFrom(ChargeLineique.Direction.class, loadElement.getChild2("direction"), referencesPackager));
                            try
                            {
                                if (lineicLoad.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS)
                                {
                                    lineicLoad.setParallelPosition(y.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "parallelPosition") - 1));
                                }
                                else
                                {
                                    lineicLoad.setParallelPosition(x.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "parallelPosition") - 1));
                                }
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                // nothing now
                            }
                            try
                            {
                                if (lineicLoad.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS)
                                {
                                    lineicLoad.setPerpendicularBeginPosition(x.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "perpendicularBeginPosition") - 1));
                                }
                                else
                                {
                                    lineicLoad.setPerpendicularBeginPosition(y.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "perpendicularBeginPosition") - 1));
                                }
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                // nothing now
                            }
                            try
                            {
                                if (lineicLoad.getDirection() == ChargeLineique.Direction.ALONG_X_AXIS)
                                {
                                    lineicLoad.setPerpendicularEndPosition(x.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "perpendicularEndPosition") - 1));
                                }
                                else
                                {
                                    lineicLoad.setPerpendicularEndPosition(y.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "perpendicularEndPosition") - 1));
                                }
                            }
                            catch (IndexOutOfBoundsException e)
                            {
                                // nothing now
                            }
                            // Load and stiffness values are stored directly; they are not indices.
                            lineicLoad.setLineicLoad((Double) loadElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "lineicLoad"));
                            lineicLoad.setLineicStiffness((Double) loadElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "lineicStiffness"));

                            lineicLoads.addLoad(lineicLoad);
                        }
                    }

                    // The combined group is split by direction with the two selectors, and a load
                    // that matches neither selector is dropped.
                    for (ChargeLineique lineicLoad : lineicLoads.getFilteredLoads(HORIZONTAL_LINEIC_LOAD_SELECTOR))
                    {
                        horizontalLineicLoads.addLoad(lineicLoad);
                    }
                    for (ChargeLineique lineicLoad : lineicLoads.getFilteredLoads(VERTICAL_LINEIC_LOAD_SELECTOR))
                    {
                        verticalLineicLoads.addLoad(lineicLoad);
                    }
                }
                else
                {
                    // charges linéiques horizontales : position parallèle selon y, perpendiculaire selon x
                    SmartElement horizontalGroupElement = smartElement.getChild2("horizontalLineicLoads");
                    // Separate groups keep their saved names. Positions use the same index
                    // conversion, with the axis fixed by the group instead of by each load's
                    // direction.
                    horizontalLineicLoads = new ChargesLineiquesGroupe((String) horizontalGroupElement.getAttributeValue2("nom"));
                    for (SmartElement loadElement : horizontalGroupElement.getChildren2("charge"))
                    {
                        ChargeLineique lineicLoad = new ChargeLineique(
                                XMLUtils.readObjectFrom(ChargeLineique.Direction.class, loadElement.getChild2("direction"), referencesPackager));
                        try
                        {
                            lineicLoad.setParallelPosition(y.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "parallelPosition") - 1));
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            // nothing now
                        }
                        try
                        {
                            lineicLoad.setPerpendicularBeginPosition(x.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "perpendicularBeginPosition") - 1));
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            // nothing now
                        }
                        try
                        {
                            lineicLoad.setPerpendicularEndPosition(x.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "perpendicularEndPosition") - 1));
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            // nothing now
                        }
                        lineicLoad.setLineicLoad((Double) loadElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "lineicLoad"));
                        lineicLoad.setLineicStiffness((Double) loadElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "lineicStiffness"));

                        horizontalLineicLoads.addLoad(lineicLoad);
                    }

                    // charges linéiques verticales : position parallèle selon x, perpendiculaire selon y
                    SmartElement verticalGroupElement = smartElement.getChild2("verticalLineicLoads");
                    verticalLineicLoads = new ChargesLineiquesGroupe((String) verticalGroupElement.getAttributeValue2("nom"));
                    for (SmartElement loadElement : verticalGroupElement.getChildren2("charge"))
                    {
                        ChargeLineique lineicLoad = new ChargeLineique(
                                XMLUtils.readObjectFrom(ChargeLineique.Direction.class, loadElement.getChild2("direction"), referencesPackager));
                        try
                        {
                            lineicLoad.setParallelPosition(x.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "parallelPosition") - 1));
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            // nothing now
                        }
                        try
                        {
                            lineicLoad.setPerpendicularBeginPosition(y.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "perpendicularBeginPosition") - 1));
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            // nothing now
                        }
                        try
                        {
                            lineicLoad.setPerpendicularEndPosition(y.get((Integer) loadElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "perpendicularEndPosition") - 1));
                        }
                        catch (IndexOutOfBoundsException e)
                        {
                            // nothing now
                        }
                        lineicLoad.setLineicLoad((Double) loadElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "lineicLoad"));
                        lineicLoad.setLineicStiffness((Double) loadElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "lineicStiffness"));

                        verticalLineicLoads.addLoad(lineicLoad);
                    }
                }
                // Loads go into the plate before the module is built, because the constructor
                // creates its lineic groups from the plate's lists.
                for (int i = 0; i < horizontalLineicLoads.size(); i++)
                {
                    plaque.addHorizontalLineicLoad(horizontalLineicLoads.getLoad(i));
                }
                for (int i = 0; i < verticalLineicLoads.size(); i++)
                {
                    plaque.addVerticalLineicLoad(verticalLineicLoads.getLoad(i));
                }

                Tasplaq tasplaq = new Tasplaq(plaque, terrain, chargesGroupe);

                // These attributes are read without a fallback value. In contrast,
                // directResolution, externalLoadsEnabled and databaseSynchronized supply true,
                // whether external loads exist, and false when the attribute is missing.
                tasplaq._codeImpression = (Integer) smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "codeImpression");
                tasplaq._contrainteIniSurface = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("contrainteIniSurface"), referencesPackager);
                tasplaq._isAvancesActive = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isAvancesActive");
                tasplaq._isCalculAvecMatriceInfluence = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isCalculAvecMatriceInfluence");
                tasplaq.directResolution = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "directResolution", true);
                tasplaq._isCalculIteratif = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isCalculIteratif");
                tasplaq._isMatriceSauvegardee = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isMatriceSauvegardee");
                tasplaq._seuilDecollement = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("seuilDecollement"), referencesPackager);
                tasplaq._seuilPlastification = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("seuilPlastification"), referencesPackager);
                // Without the attribute, external loads count as enabled exactly when the group
                // holds at least one load.
                tasplaq.externalLoadsEnabled = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "externalLoadsEnabled", chargesGroupe.getLoadsCount() > 0);
                tasplaq.databaseSynchronized = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "databaseSynchronized", false);

                // transformation en maillage automatique
                if (plaque.getPlaqueMode().isUsableInTasplaq3D())
                {
                    // Converts the legacy mesh in two passes. The first call, with the
                    // constructor's step of 0.5, only measures the total extent. With maximalStep
                    // set to that extent, the second call adds no subdivision nodes, because every
                    // gap is at most the extent and no refinement ratio exists yet, so it returns
                    // only the breakpoints. For example, an extent of 5 gives a step of 5, and a
                    // gap of 2 gives ceil(0.4) = 1 subdivision.
                    Automatic3DMesh automaticMesh = (Automatic3DMesh) tasplaq.generateAutomaticMesh();
                    tasplaq.maximalStep = Math.max(automaticMesh.getTotalXLength(), automaticMesh.getTotalYLength());
                    automaticMesh = (Automatic3DMesh) tasplaq.generateAutomaticMesh();

                    // Every old node that is not within 1e-6 of a breakpoint is kept as a
                    // refinement coordinate. With the nodes above and breakpoints 0, 2 and 5,
                    // nodes 0.5, 1 and 1.5 are kept.
                    for (int i = 0; i < x.size(); i++)
                    {
                        double value = x.get(i);
                        boolean found = false;
                        for (double coord : automaticMesh.getX())
                        {
                            if (Math.abs(coord - value) < 0.000001)
                            {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                        {
                            RefinementCoordinate refinementCoordinate = new RefinementCoordinate();
                            refinementCoordinate.setCoordinate(value);
                            tasplaq.xRefinementCoordinates.add(refinementCoordinate);
                        }
                    }
                    for (int i = 0; i < y.size(); i++)
                    {
                        double value = y.get(i);
                        boolean found = false;
                        for (double coord : automaticMesh.getY())
                        {
                            if (Math.abs(coord - value) < 0.000001)
                            {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                        {
                            RefinementCoordinate refinementCoordinate = new RefinementCoordinate();
                            refinementCoordinate.setCoordinate(value);
                            tasplaq.yRefinementCoordinates.add(refinementCoordinate);
                        }
                    }
                    // Localized refinements are switched on only when the conversion kept extra
                    // nodes, because generateAutomaticMesh ignores refinement coordinates while
                    // the switch is off.
                    if (!tasplaq.xRefinementCoordinates.isEmpty() || !tasplaq.yRefinementCoordinates.isEmpty())
                    {
                        tasplaq.localizedRefinementsEnabled = true;
                    }
                }
                else
                {
                    // The 2D case makes the same two passes on X only, with the step set to the X
                    // extent.
                    Automatic2DMesh automaticMesh = (Automatic2DMesh) tasplaq.generateAutomaticMesh();
                    tasplaq.maximalStep = automaticMesh.getTotalXLength();
                    automaticMesh = (Automatic2DMesh) tasplaq.generateAutomaticMesh();

                    for (int i = 0; i < x.size(); i++)
                    {
                        double value = x.get(i);
                        boolean found = false;
                        for (double coord : automaticMesh.getX())
                        {
                            if (Math.abs(coord - value) < 0.000001)
                            {
                                found = true;
                                break;
                            }
                        }
                        if (!found)
                        {
                            RefinementCoordinate refinementCoordinate = new RefinementCoordinate();
                            refinementCoordinate.setCoordinate(value);
                            tasplaq.xRefinementCoordinates.add(refinementCoordinate);
                        }
                    }
                    if (!tasplaq.xRefinementCoordinates.isEmpty())
                    {
                        tasplaq.localizedRefinementsEnabled = true;
                    }
                }

                // The final step is the largest old element length plus 0.01, so a gap equal to
                // that length is not split again. For example, with a largest element of 3, a gap
                // of 3 gives ceil(3 / 3.01) = 1 subdivision.
                tasplaq.maximalStep = round(initialMaximalStep) + 0.01;

                return tasplaq;
            }
            // maillage automatique

            Plate plaque = XMLUtils.readObjectFrom(Plate.class, smartElement.getChild2("plaque"), referencesPackager);
            // Files with the automaticMesh attribute store the plate, terrain, load groups and
            // refinements as full objects; only the lineic load layout still has a combined older
            // form.
            Terrain terrain = XMLUtils.readObjectFrom(Terrain.class, smartElement.getChild2("terrain"), referencesPackager);
            ChargesHorizontalesGroupe chargesGroupe = XMLUtils.readObjectFrom(ChargesHorizontalesGroupe.class, smartElement.getChild2("charges"), referencesPackager);

            ChargesLineiquesGroupe horizontalLineicLoads;
            ChargesLineiquesGroupe verticalLineicLoads;
            if (!smartElement.childExists2("lineicLoads") && smartElement.childExists2("horizontalLineicLoads"))
            {
                horizontalLineicLoads = XMLUtils.readObjectFrom(ChargesLineiquesGroupe.class, smartElement.getChild2("horizontalLineicLoads"), referencesPackager);
                verticalLineicLoads = XMLUtils.readObjectFrom(ChargesLineiquesGroupe.class, smartElement.getChild2("verticalLineicLoads"), referencesPackager);
            }
            else
            {
                horizontalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques"));
                verticalLineicLoads = new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques"));

                // A missing lineicLoads element yields an empty default group, so both directional
                // groups stay empty.
                ChargesLineiquesGroupe lineicLoads = XMLUtils.readObjectFrom(ChargesLineiquesGroupe.class, smartElement.getChild2("lineicLoads"), referencesPackager, new ChargesLineiquesGroupe(Resource.getLabel("charges_lineiques")));

                for (ChargeLineique lineicLoad : lineicLoads.getFilteredLoads(HORIZONTAL_LINEIC_LOAD_SELECTOR))
                {
                    horizontalLineicLoads.addLoad(lineicLoad);
                }
                for (ChargeLineique lineicLoad : lineicLoads.getFilteredLoads(VERTICAL_LINEIC_LOAD_SELECTOR))
                {
                    verticalLineicLoads.addLoad(lineicLoad);
                }
            }
            // As in the legacy branch, loads are put into the plate before construction so that
            // the module's groups pick them up.
            for (int i = 0; i < horizontalLineicLoads.size(); i++)
            {
                plaque.addHorizontalLineicLoad(horizontalLineicLoads.getLoad(i));
            }
            for (int i = 0; i < verticalLineicLoads.size(); i++)
            {
                plaque.addVerticalLineicLoad(verticalLineicLoads.getLoad(i));
            }

            Tasplaq tasplaq = new Tasplaq(plaque, terrain, chargesGroupe);

            tasplaq._codeImpression = (Integer) smartElement.getAttributeValue2(XMLExportablePrototype2.INTEGER, "codeImpression");
            tasplaq._contrainteIniSurface = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("contrainteIniSurface"), referencesPackager);
            tasplaq._isAvancesActive = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isAvancesActive");
            tasplaq._isCalculAvecMatriceInfluence = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isCalculAvecMatriceInfluence");
            tasplaq.directResolution = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "directResolution", true);
            tasplaq._isCalculIteratif = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isCalculIteratif");
            tasplaq._isMatriceSauvegardee = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "isMatriceSauvegardee");
            tasplaq._seuilDecollement = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("seuilDecollement"), referencesPackager);
            tasplaq._seuilPlastification = XMLUtils.readObjectFrom(DoubleValue.class, smartElement.getChild2("seuilPlastification"), referencesPackager);
            tasplaq.externalLoadsEnabled = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "externalLoadsEnabled", chargesGroupe.getLoadsCount() > 0);
            tasplaq.databaseSynchronized = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "databaseSynchronized", false);

            // Missing attributes fall back to a step of 1.0, xkur 3.0 with xkurDefined false, and
            // localized refinements enabled exactly when coordinates or points were read.
            tasplaq.maximalStep = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "maximalStep", 1.0);
            for (SmartElement element : smartElement.getChildren2("xRefinementCoordinate"))
            {
                tasplaq.xRefinementCoordinates.add(XMLUtils.readObjectFrom(RefinementCoordinate.class, element, referencesPackager));
            }
            for (SmartElement element : smartElement.getChildren2("yRefinementCoordinate"))
            {
                tasplaq.yRefinementCoordinates.add(XMLUtils.readObjectFrom(RefinementCoordinate.class, element, referencesPackager));
            }
            for (SmartElement element : smartElement.getChildren2("refinementPoint"))
            {
                tasplaq.refinementPoints.add(XMLUtils.readObjectFrom(RefinementPoint.class, element, referencesPackager));
            }
            for (SmartElement element : smartElement.getChildren2("xRefinementInterval"))
            {
                tasplaq.xRefinementIntervals.add(XMLUtils.readObjectFrom(RefinementInterval.class, element, referencesPackager));
            }
            for (SmartElement element : smartElement.getChildren2("yRefinementInterval"))
            {
                tasplaq.yRefinementIntervals.add(XMLUtils.readObjectFrom(RefinementInterval.class, element, referencesPackager));
            }
            for (SmartElement element : smartElement.getChildren2("refinementSurface"))
            {
                tasplaq.refinementSurfaces.add(XMLUtils.readObjectFrom(RefinementSurface.class, element, referencesPackager));
            }
            // Intervals and surfaces do not affect this fallback, because generateAutomaticMesh
            // uses them whatever the switch says.
            tasplaq.localizedRefinementsEnabled = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "localizedRefinementsEnabled", !tasplaq.xRefinementCoordinates.isEmpty() || !tasplaq.yRefinementCoordinates.isEmpty() || !tasplaq.refinementPoints.isEmpty());
            tasplaq.xkurDefined = (Boolean) smartElement.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "xkurDefined", false);
            tasplaq.xkur = (Double) smartElement.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "xkur", 3.0);

            return tasplaq;
        }
    }

    /**
     * Modal progress dialog for one engine run. Its constructor lays out the log area and buttons,
     * then starts a worker thread and shows itself. The worker writes the input files, starts the
     * engine and waits for it, while a second thread copies new animation lines into the text
     * area. Both threads start before setVisible, so the run proceeds while the dialog is
     * displayed.
     */
    public class TasplaqCalculationDialog extends LoggedDialog
    {
        /**
         * Assigned by the worker thread once the engine starts; the stop button stays disabled
         * until then.
         */
        private Process process;

        private final JTextArea historyTextArea;
        private final JButton stopButton;
        private final JButton closeButton;
        private final JScrollPane historyScrollPane;
        private final CalculationAnimation calculationAnimation;
        private final JProgressBar progressBar;

        /**
         * active keeps the text-area refresh loop running until the worker finishes.
         */
        private boolean active;
        /**
         * stopped records a user stop, so that a non-zero exit code is then not reported as an
         * error.
         */
        private boolean stopped;

        /**
         * Refresh period of the text-area loop, in milliseconds.
         */
        private static final long THREAD_DELAY = 100;

        public TasplaqCalculationDialog()
        {
            super(MainFrame.getMainFrame(),
                    Resource.getLabel("calcul_en_cours"),
                    true);

            setResizable(false);
            setSize(new Dimension(550,400));
            // The window ignores close requests while the engine runs. The stop action and the
            // worker's final step switch it to DISPOSE_ON_CLOSE.
            setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
            setLocationRelativeTo(MainFrame.getMainFrame());

            this.active = true;
            this.stopped = false;

            JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);

            /*
             * Zone des sorties du traitement
             */
            historyTextArea = new JTextArea("");
            // The text area is read-only; lines reach it only through the refresh thread.
            historyTextArea.setEditable(false);
            historyTextArea.setFont(new Font("Lucida Console", Font.PLAIN, 11));
            historyTextArea.addMouseListener(new MouseAdapter()
            {
                @Override
                public void mousePressed(MouseEvent e)
                {
                    // A right-click closes the dialog only once the close button is enabled, that
                    // is, after the run has ended or been stopped.
                    if (SwingUtilities.isRightMouseButton(e) && closeButton.isEnabled())
                    {
                        dispose();
                    }
                }
            });
            historyScrollPane = new JScrollPane(historyTextArea);
            mainPanel.add(historyScrollPane, BorderLayout.CENTER);

            /*
             * Boutons
             */
            JPanel buttonsPanel = new JPanel();
            stopButton = new JButton(Resource.getLabel("stopper_calcul"));
            stopButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // stopped is set first so that the worker does not log the forced exit code as
                    // a calculation error. The process is then destroyed and the dialog closed.
                    stopped = true;
                    process.destroy();
                    stopButton.setEnabled(false);
                    closeButton.setEnabled(true);
                    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                    dispose();
                }
            });
            // Stays disabled until the worker has a started process to destroy.
            stopButton.setEnabled(false);
            closeButton = new JButton(Resource.getLabel("fermer"));
            closeButton.setEnabled(false);
            closeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    dispose();
                }
            });

            /*
             * Barre de progression du calcul
             */
            UIManager.put("ProgressBar.repaintInterval", 25);
            // UIManager entries are application-wide defaults, so they also apply to progress bars
            // created later elsewhere.
            UIManager.put("ProgressBar.cycleTime", 200);
            progressBar = new JProgressBar();
            // The bar stays determinate and idle until the engine starts, then becomes
            // indeterminate; the final step switches it back.
            progressBar.setIndeterminate(false);
            progressBar.setPreferredSize(new Dimension(300, 20));
            buttonsPanel.add(progressBar);
            buttonsPanel.add(stopButton);
            buttonsPanel.add(closeButton);
            buttonsPanel.setPreferredSize(new Dimension(getSize().width, 30));
            mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

            /*
             * Animation
             */
            calculationAnimation = getCalculationAnimation();

            // The worker thread runs in this order: start the refresh thread, write the input
            // files, start the engine from the engines directory, wait for it, pause two animation
            // cycles, check the exit code, and run the final clean-up in every case.
            new LoggedThread()
            {
                @Override
                public void run2()
                {
                    try
                    {
                        new LoggedThread()
                        {
                            @Override
                            public void run2()
                            {
                                try
                                {
                                    // Compares lastChange stamps instead of list sizes, so lines
                                    // are appended only after the animation reports a new read.
                                    // linesCount remembers how many lines are already shown.
                                    long lastChange = calculationAnimation.getLastChange();
                                    int linesCount = 0;
                                    while (active)
                                    {
                                        long currentLastChange = calculationAnimation.getLastChange();
                                        if (currentLastChange != lastChange)
                                        {
                                            lastChange = currentLastChange;
                                            for (int i = linesCount; i < calculationAnimation.getHistoryLines().size(); i++)
                                            {
                                                try
                                                {
                                                    historyTextArea.append(calculationAnimation.getHistoryLines().get(i).getText() + "\n");
                                                    historyScrollPane.revalidate();
                                                    // Moving the caret to the end keeps the newest line
                                                    // visible.
                                                    historyTextArea.setCaretPosition(historyTextArea.getText().length());
                                                    linesCount++;
                                                }
                                                catch (NullPointerException e)
                                                {
                                                    /* nothing to do */
                                                }
                                            }
                                        }
                                        sleep(THREAD_DELAY);
                                    }
                                }
                                catch (InterruptedException e)
                                {
                                    /* nothing to do */
                                }
                            }
                        }.start();

                        // The input file and the path list must exist before the engine starts, so
                        // they are written first.
                        createInputFiles(MainFrame.getMainFrame().getProject());

                        // The executable depends on the manager's key type and generation. The
                        // process runs in the engines directory, where createInputFiles wrote
                        // InputTASPLAQv2.txt.
                        ProcessBuilder processBuilder = new ProcessBuilder(getCommand(MainFrame.getMainFrame().getManager().getRealTypeCle(), MainFrame.getMainFrame().getManager().getDefaultGeneration()));
                        processBuilder.directory(new File(Manager.getEnginesDirectory() + File.separator));
                        process = processBuilder.start();
                        // Swing components are changed on the event thread. The stop button
                        // becomes usable only now that process is set.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                stopButton.setEnabled(true);
                                progressBar.setIndeterminate(true);
                            }
                        });
                        process.waitFor();
                        // Waiting two animation cycles gives the polling thread time to read the
                        // last log lines before it is stopped.
                        sleep(2 * calculationAnimation.getCycleDelay());

                        int codeSortie = process.exitValue();
                        // A non-zero exit code goes to the history panel only if the user did not
                        // stop the run.
                        if (codeSortie != 0 && stopped == false)
                        {
                            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("erreur_durant_calcul_code_") + codeSortie);
                        }
                    }
                    catch (IOException e)
                    {
                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_survenue_lors_acces_fichier_"), e), MainFrame.getMainFrame());
                    }
                    catch (InterruptedException e)
                    {
                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_survenue_lors_calcul_"), e), MainFrame.getMainFrame());
                    }
                    catch (Exception e)
                    {
                        Common.getLogger().error(new MessagedThrowable(Resource.getLabel("programme_termine_avec_message_suivant_"), e), MainFrame.getMainFrame());
                    }
                    finally
                    {
                        // Runs whether the engine succeeded, failed or never started. It stops
                        // both polling loops, copies every collected log line to the history
                        // panel, adds a completion message, warns when areResultsAvailable is
                        // false, and then switches the dialog to its finished state.
                        active = false;
                        calculationAnimation.stop();
                        HistoryLine[] historyLines = new HistoryLine[calculationAnimation.getHistoryLines().size()];
                        for (int i = 0; i < historyLines.length; i++)
                        {
                            historyLines[i] = calculationAnimation.getHistoryLines().get(i);
                        }
                        MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(historyLines);
                        MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("calcul_effectue_avec_module", "%m", Tasplaq.this.getName()));
                        if (!areResultsAvailable(MainFrame.getMainFrame().getProject()))
                        {
                            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("attention_resultats_non_disponibles"));
                        }
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                stopButton.setEnabled(false);
                                closeButton.setEnabled(true);
                                progressBar.setIndeterminate(false);
                                setDefaultCloseOperation(DISPOSE_ON_CLOSE);
                                setTitle(Resource.getLabel("calcul_termine"));
                            }
                        });
                        // Repaints the main frame so that any views depending on the new result
                        // files refresh.
                        MainFrame.getMainFrame().repaint();
                    }
                }
            }.start();

            setVisible(true);
        }

    }

    /**
     * Base type of the two mesh results. Its Zone describes a run of consecutive elements of equal
     * length, the same zone form the importer reads from legacy meshes.
     */
    public static abstract class AutomaticMesh
    {
        public static class Zone
        {
            private final double length;
            private final int subdivisionCount;

            /**
             * Zones are only built by the identify methods, with the run's total length rounded.
             */
            private Zone(double length, int subdivisionCount)
            {
                super();
                this.length = length;
                this.subdivisionCount = subdivisionCount;
            }

            public double getLength()
            {
                return length;
            }

            public int getSubdivisionCount()
            {
                return subdivisionCount;
            }

        }
    }

    /**
     * Mesh for plates usable in 3D: sorted node coordinates on X and Y. The arrays passed in are
     * stored and returned as they are, so getX and getY give callers the mesh's own arrays.
     */
    public static class Automatic3DMesh extends AutomaticMesh
    {
        private final double[] x;
        private final double[] y;

        private Automatic3DMesh(double[] x, double[] y)
        {
            super();
            this.x = x;
            this.y = y;
        }

        /**
         * Every mesh reports the point (0, 0) as its origin.
         */
        private static final ImmutablePoint ORIGIN = new ImmutablePoint(0, 0);

        public Point2D getOrigin()
        {
            return ORIGIN;
        }

        public double[] getX()
        {
            return x;
        }

        public double[] getY()
        {
            return y;
        }

        public int getXNodeCount()
        {
            return x.length;
        }

        /**
         * n nodes bound n - 1 elements, so the element index i runs from node i to node i + 1.
         */
        public int getXElementCount()
        {
            return x.length - 1;
        }

        public int getYNodeCount()
        {
            return y.length;
        }

        public int getYElementCount()
        {
            return y.length - 1;
        }

        /**
         * Groups consecutive elements whose lengths match the first length of the current run
         * within 1e-6. For example, nodes 0, 0.5, 1, 1.5, 2 and 5 give a zone of length 2 with 4
         * elements and a zone of length 3 with 1 element, the reverse of the importer's
         * reconstruction. Fewer than two nodes give no zones.
         */
        public Zone[] identifyXZones()
        {
            if (this.x.length < 2)
            {
                return new Zone[] {};
            }

            SmartList<Zone> zones = new SmartList<Zone>();

            int count = 0;
            double lastFoundLength = 0.0;
            for (int i = 0; i < getXElementCount(); i++)
            {
                if (i == 0)
                {
                    lastFoundLength = x[i + 1] - x[i];
                    count = 1;
                }
                else
                {
                    double currentLength = x[i + 1] - x[i];
                    if (Math.abs(currentLength - lastFoundLength) < 0.000001)
                    {
                        count++;
                    }
                    else
                    {
                        zones.add(new Zone(round(lastFoundLength * count), count));
                        lastFoundLength = currentLength;
                        count = 1;
                    }
                }
            }
            // The last run is closed after the loop, because no later length differs from it.
            zones.add(new Zone(round(lastFoundLength * count), count));

            return zones.toArray(new Zone[zones.size()]);
        }

        /**
         * Same grouping as identifyXZones, applied to the Y nodes.
         */
        public Zone[] identifyYZones()
        {
            if (this.y.length < 2)
            {
                return new Zone[] {};
            }
            else
            {
                SmartList<Zone> zones = new SmartList<Zone>();

                int count = 0;
                double lastFoundLength = 0.0;
                for (int j = 0; j < getYElementCount(); j++)
                {
                    if (j == 0)
                    {
                        lastFoundLength = y[j + 1] - y[j];
                        count = 1;
                    }
                    else
                    {
                        double currentLength = y[j + 1] - y[j];
                        if (Math.abs(currentLength - lastFoundLength) < 0.000001)
                        {
                            count++;
                        }
                        else
                        {
                            zones.add(new Zone(round(lastFoundLength * count), count));
                            lastFoundLength = currentLength;
                            count = 1;
                        }
                    }
                }
                zones.add(new Zone(round(lastFoundLength * count), count));

                return zones.toArray(new Zone[zones.size()]);
            }
        }

        public double getXLengthAtElementIndex(int index)
        {
            return x[index + 1] - x[index];
        }

        public double getYLengthAtElementIndex(int index)
        {
            return y[index + 1] - y[index];
        }

        /**
         * Finds each coordinate by exact equality and returns the first match, or -1 for an axis
         * where the value is not a node. A value that differs from a node only by rounding is not
         * found.
         */
        public int[] getNodeIndices(double x, double y)
        {
            int i = -1;

            for (int index = 0; index < this.x.length; index++)
            {
                if (this.x[index] == x)
                {
                    i = index;
                    break;
                }
            }

            int j = -1;

            for (int index = 0; index < this.y.length; index++)
            {
                if (this.y[index] == y)
                {
                    j = index;
                    break;
                }
            }

            return new int[] {i, j};
        }

        public double getNodeX(int index)
        {
            return x[index];
        }

        public double getNodeY(int index)
        {
            return y[index];
        }

        /**
         * The midpoint of element index; index must be below the element count, or the array
         * access throws.
         */
        public double getElementCenterX(int index)
        {
            return (x[index] + x[index + 1]) / 2.0;
        }

        public double getElementCenterY(int index)
        {
            return (y[index] + y[index + 1]) / 2.0;
        }

        public Point2D getElementCenter(int xIndex, int yIndex)
        {
            return new Point2D.Double(getElementCenterX(xIndex), getElementCenterY(yIndex));
        }

        /**
         * Assumes a sorted array with at least one node; generated meshes have at least two.
         */
        public double getTotalXLength()
        {
            return x[x.length - 1] - x[0];
        }

        public double getTotalYLength()
        {
            return y[y.length - 1] - y[0];
        }

    }

    /**
     * Mesh for plates not usable in 3D: a single sorted X axis with the same zone grouping and
     * lookups as the 3D mesh.
     */
    public static class Automatic2DMesh extends AutomaticMesh
    {
        private final double[] x;

        private Automatic2DMesh(double[] x)
        {
            super();
            this.x = x;
        }

        public double[] getX()
        {
            return x;
        }

        public int getXNodeCount()
        {
            return x.length;
        }

        public int getXElementCount()
        {
            return x.length - 1;
        }

        /**
         * Same run-grouping as Automatic3DMesh.identifyXZones, with the same 1e-6 tolerance and
         * rounded zone lengths.
         */
        public Zone[] identifyXZones()
        {
            if (this.x.length < 2)
            {
                return new Zone[] {};
            }

            SmartList<Zone> zones = new SmartList<Zone>();

            int count = 0;
            double lastFoundLength = 0.0;
            for (int i = 0; i < getXElementCount(); i++)
            {
                if (i == 0)
                {
                    lastFoundLength = x[i + 1] - x[i];
                    count = 1;
                }
                else
                {
                    double currentLength = x[i + 1] - x[i];
                    if (Math.abs(currentLength - lastFoundLength) < 0.000001)
                    {
                        count++;
                    }
                    else
                    {
                        zones.add(new Zone(round(lastFoundLength * count), count));
                        lastFoundLength = currentLength;
                        count = 1;
                    }
                }
            }
            zones.add(new Zone(round(lastFoundLength * count), count));

            return zones.toArray(new Zone[zones.size()]);
        }

        public double getXLengthAtElementIndex(int index)
        {
            return x[index + 1] - x[index];
        }

        /**
         * Exact-equality lookup that returns the first matching index, or -1 when the value is not
         * a node.
         */
        public int getNodeIndex(double x)
        {
            int i = -1;

            for (int index = 0; index < this.x.length; index++)
            {
                if (this.x[index] == x)
                {
                    i = index;
                    break;
                }
            }

            return i;
        }

        public double getNodeX(int index)
        {
            return x[index];
        }

        public double getElementCenterX(int index)
        {
            return (x[index] + x[index + 1]) / 2.0;
        }

        public double getTotalXLength()
        {
            return x[x.length - 1] - x[0];
        }

    }

}
