/*
 * Holds the whole input model of the pile-group calculation module and runs its calculation. The
 * singleton MODULE owns a terrain, a pile group, external loads, imposed soil displacements, pile
 * families, soil interaction laws and the solver settings, and each setter of the nested value
 * classes reports changes to MODULE. getXMLForm writes this tree and GroupieImporter rebuilds it,
 * registering laws, terrain, families and the new module as named references so that children read
 * later can resolve them. GroupieCalculationDialog writes the input files, starts the executable
 * chosen by getCommand, streams its log through a CalculationAnimation and reports the outcome to
 * the main frame's history panel. The decoders from getDecoders then read the result files, whose
 * set depends on plusMode.
 */
package com.rentatix.metier.module;

import com.rentatix.file.Decoder;
import com.rentatix.file.EXPDecoder;
import com.rentatix.file.GP01Decoder;
import com.rentatix.file.GP02Decoder;
import com.rentatix.file.GP03Decoder;
import com.rentatix.file.GP04Decoder;
import com.rentatix.file.GPIEncoder;
import com.rentatix.file.GroupieSCIDecoder;
import com.rentatix.file.MINMAXDecoder;
import com.rentatix.file.SKFDecoder;
import com.rentatix.gui.GraphicalPanel;
import com.rentatix.gui.HistoryLine;
import com.rentatix.gui.MainFrame;
import com.rentatix.metier.Manager;
import com.rentatix.metier.Project;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.objfoxta.RentatixObject;
import com.rentatix.metier.objfoxta.Pile;
import com.rentatix.metier.objfoxta.PilesGroup;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.CodeableEnum;
import com.garralix.Common;
import com.garralix.DllLink;
import com.garralix.LoggedDialog;
import com.garralix.LoggedThread;
import com.garralix.MessagedThrowable;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.Tools;
import com.garralix.xml.ReferenceNotFoundException;
import com.garralix.xml.ReferencesPackager;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLEnumExportable;
import com.garralix.xml2.XMLExportable2;
import com.garralix.xml2.XMLExportablePrototype2;
import com.garralix.xml2.XMLUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.WindowConstants;

/**
 * Module implementation for the pile-group calculation; it is also its own XML exportable, with
 * GroupieImporter as the matching reader, so one instance is the root of a saved .gpi tree.
 */
public class Groupie extends Module implements XMLExportable2<Groupie,Groupie.GroupieImporter>
{
    /**
     * The one live module instance that the nested classes consult: their default constructors
     * read its mode and terrain, and their setters call its setAsModified. createNewGroupie
     * replaces it, and from then on every object reports to the new instance, even objects created
     * under the old one.
     */
    public static Groupie MODULE;

    /**
     * Calculation title; the no-arg constructor seeds it from the resource label, and the importer
     * takes it straight from the XML attribute.
     */
    private String titreCalcul;
    private final Terrain terrain;
    /**
     * Final and created once per instance, so piles are added to and removed from this group in
     * place and never swapped for a new group.
     */
    private final PilesGroup pilesGroup;
    private boolean raideurDeplacements;
    /**
     * Final list; the importer hands this same list object to the constructor and fills it
     * afterwards, so the loads it reads still end up in the module.
     */
    private final ArrayList<ExternalLoad> externalLoads;

    private boolean plusMode;
    private boolean advancedMode;
    /**
     * Mobilization type, incrementCount, maximalStep, relativeTolerance and maximalIterationCount
     * are solver settings; their constructor defaults (PRESSIOMETRICAL, 1, 0.5, 0.0001, 100) are
     * repeated as the importer's fallbacks when an attribute is absent.
     */
    private MobilizationType mobilizationType;
    private StressType stressType;
    private int incrementCount;
    private double maximalStep;
    private double relativeTolerance;
    private int maximalIterationCount;
    private boolean pointStiffnessDefined;
    private boolean advancedParametersModified;
    private boolean useAzimuth;
    /**
     * Soil displacements imposed at module level; each Family also keeps its own separate list of
     * the same type.
     */
    private final ArrayList<SoilDeformingValue> soilDeformingValues;

    /**
     * Ordered list of families; a family's position here is what Family.toString shows, plus one.
     */
    private final ArrayList<Family> families;
    /**
     * Ordered list of laws; families save their point law as an index into this list, so
     * reordering or removing laws changes which law a saved index points to.
     */
    private final ArrayList<Law> laws;

    /**
     * Footing thickness, 1 by default; its absence from a loaded file also triggers the pile Z
     * conversion in GroupieImporter.
     */
    private double footingThickness;

    private boolean useOptimizedAlgorithm;

    /**
     * Twelve fixed colours; each new or cloned family draws one at random, so two families can
     * receive the same colour.
     */
    private final static Color[] FAMILY_COLORS = new Color[]
    {
        new Color(120,0,0), new Color(0,120,60), new Color(120,60,0), new Color(0,120,120), new Color(120,0,120), new Color(120,120,0),
        new Color(0,60,120), new Color(120,0,60), new Color(60,120,0), new Color(0,0,120), new Color(0,120,0), new Color(60,0,120)
    };

    static {createNewGroupie();}

    /**
     * Default state for a new project: plus mode on, advanced mode off, no piles, loads, families
     * or laws, and footing thickness 1. These values match the fallbacks the importer applies to
     * missing attributes.
     */
    private Groupie()
    {
        super();

        titreCalcul = Resource.getLabel("titre_calcul");
        terrain = new Terrain();
        pilesGroup = new PilesGroup();
        raideurDeplacements = false;
        externalLoads = new ArrayList<ExternalLoad>();

        plusMode = true;
        advancedMode = false;
        mobilizationType = MobilizationType.PRESSIOMETRICAL;
        stressType = StressType.PERMANENT_STRESSES_AT_TOP;
        incrementCount = 1;
        maximalStep = 0.5d;
        relativeTolerance = 0.0001d;
        maximalIterationCount = 100;
        pointStiffnessDefined = false;
        advancedParametersModified = false;
        useAzimuth = false;
        soilDeformingValues = new ArrayList<SoilDeformingValue>();

        families = new ArrayList<Family>();
        laws = new ArrayList<Law>();

        footingThickness = 1d;

        useOptimizedAlgorithm = false;
    }

    /**
     * Constructor used only by GroupieImporter: it keeps the given terrain and load list by
     * reference and wraps the piles in a new PilesGroup. Every other scalar field is left at its
     * Java default (null title and enums, false flags, zero numbers) until the importer assigns
     * it.
     */
    private Groupie(Terrain terrain, ArrayList<Pile> pieux, ArrayList<ExternalLoad> externalLoads)
    {
        super();

        this.terrain = terrain;
        this.pilesGroup = new PilesGroup(pieux);
        this.externalLoads = externalLoads;

        soilDeformingValues = new ArrayList<SoilDeformingValue>();
        families = new ArrayList<Family>();
        laws = new ArrayList<Law>();
    }

    /**
     * Replaces the singleton with a fresh default module and returns it. The static initializer
     * also calls it when the class loads, so MODULE is set before any nested class constructor or
     * setter reads it.
     */
    public static Groupie createNewGroupie() {MODULE = new Groupie(); return MODULE;}

    /*----------------------------------------*\
        |* Redéfinition des méthodes abstraites *|
        \*----------------------------------------*/
    public int getLicenseCode(DllLink.Mode mode) {return 4;}
    /**
     * Display name, which switches with plusMode; the calculation dialog also puts it in the
     * history panel line that reports the finished calculation.
     */
    public String getName() {return plusMode ? "Groupie+" : "Groupie";}
    public String getAdditionalName() {return "";}
    public String getExtension() {return ".gpi";}
    /**
     * Picks the engine executable from plusMode and the dongle mode and generation. For the
     * HASP_HL generation, the MONOPOST_KEY mode gives the _m_ executable and any other mode the
     * _n_ one; every other generation gives the single _ldk executable. For example, plus mode
     * with HASP_HL and a non-monopost mode gives groupieplus_n_hl.exe.
     */
    public String getCommand(DllLink.Mode mode, DllLink.Generation generation)
    {
        if(!plusMode)
        {
            if(generation == DllLink.Generation.HASP_HL)
                return mode == DllLink.Mode.MONOPOST_KEY ? "groupie_m_hl.exe" : "groupie_n_hl.exe";
            else
                return "groupie_ldk.exe";
        }
        else
        {
            if(generation == DllLink.Generation.HASP_HL)
                return mode == DllLink.Mode.MONOPOST_KEY ? "groupieplus_m_hl.exe" : "groupieplus_n_hl.exe";
            else
                return "groupieplus_ldk.exe";
        }
    }
    public GraphicalPanel.GraphicsType getGraphicsType() {return GraphicalPanel.GraphicsType.THREE_DIMENSIONAL_GRAPHICS;}

    /*-----------------------------------------*\
        |* Gestion des chargements extérieurs *|
        \*-----------------------------------------*/
    public ExternalLoad[] getExternalLoads() {return externalLoads.toArray(new ExternalLoad[externalLoads.size()]);}
    public ExternalLoad getExternalLoad(int index) {return externalLoads.get(index);}
    /**
     * Marks the module modified before removing, so a bad index throws IndexOutOfBoundsException
     * after the flag is already set.
     */
    public void removeExternalLoad(int index) {setAsModified(); externalLoads.remove(index);}
    public void addExternalLoad(ExternalLoad externalLoad) {setAsModified(); externalLoads.add(externalLoad);}
    public int getExternalLoadCount() {return externalLoads.size();}

    /*---------------------*\
        |* Gestion des pieux *|
        \*---------------------*/
    public Pile createAndAddNewPile()
    {
        // The new pile is built on this module's terrain and appended at the end of the group.
        setAsModified();
        Pile pieu = new Pile(terrain);
        pilesGroup.addPile(pieu);
        return pieu;
    }
    /**
     * Returns null for an out-of-range index instead of throwing; setAsModified runs before the
     * removal is tried, so the module is flagged even when null comes back. The removed pile is
     * detached from its family so it no longer points to one.
     */
    public Pile removePile(int index)
    {
        try {
            setAsModified();
            Pile pieu = pilesGroup.removePile(index);
            pieu.setFamily((com.rentatix.metier.Family)null);
            return pieu;
        } catch(IndexOutOfBoundsException ioobe) {return null;}
    }
    /**
     * Detaches every pile from its family before clearing the group, the same cleanup removePile
     * does for a single pile.
     */
    public void removePiles()
    {
        setAsModified();
        for(Pile pieu : pilesGroup.getPiles()) pieu.setFamily((com.rentatix.metier.Family)null);
        pilesGroup.removePiles();
    }
    public int getPileCount() {return pilesGroup.getPilesCount();}

    /*----------------------*\
        |* Paramétrage général *|
        \*----------------------*/
    public String getCalculationTitle() {return titreCalcul;}
    /**
     * Like every setter here, it compares first so setAsModified fires only on a real change; this
     * one uses equals, so it relies on titreCalcul being non-null.
     */
    public void setCalculationTitle(String titre) {if(!titreCalcul.equals(titre)) setAsModified(); titreCalcul = titre;}
    public boolean isPlusMode() {return plusMode;}
    public void setPlusMode(boolean plusMode) {if(this.plusMode != plusMode) setAsModified(); this.plusMode = plusMode;}
    public boolean isAdvancedMode() {return advancedMode;}
    public void setAdvancedMode(boolean advancedMode) {if(this.advancedMode != advancedMode) setAsModified(); this.advancedMode = advancedMode;}
    public MobilizationType getMobilizationType() {return mobilizationType;}
    public void setMobilizationType(MobilizationType mobilizationType) {if(this.mobilizationType != mobilizationType) setAsModified(); this.mobilizationType = mobilizationType;}
    public StressType getStressType() {return stressType;}
    public void setStressType(StressType stressType) {if(this.stressType != stressType) setAsModified(); this.stressType = stressType;}
    public int getIncrementCount() {return incrementCount;}
    public void setIncrementCount(int incrementCount) {if(this.incrementCount != incrementCount) setAsModified(); this.incrementCount = incrementCount;}
    public double getMaximalStep() {return maximalStep;}
    /**
     * Double setters compare with !=, so setting NaN always counts as a change because NaN is
     * never equal to itself.
     */
    public void setMaximalStep(double maximalStep) {if(this.maximalStep != maximalStep) setAsModified(); this.maximalStep = maximalStep;}
    public double getRelativeTolerance() {return relativeTolerance;}
    public void setRelativeTolerance(double relativeTolerance) {if(this.relativeTolerance != relativeTolerance) setAsModified(); this.relativeTolerance = relativeTolerance;}
    public int getMaximalIterationCount() {return maximalIterationCount;}
    public void setMaximalIterationCount(int maximalIterationCount) {if(this.maximalIterationCount != maximalIterationCount) setAsModified(); this.maximalIterationCount = maximalIterationCount;}
    public boolean isPointStiffnessDefined() {return pointStiffnessDefined;}
    public void setPointStiffnessDefined(boolean pointStiffnessDefined) {if(this.pointStiffnessDefined != pointStiffnessDefined) setAsModified(); this.pointStiffnessDefined = pointStiffnessDefined;}
    public boolean isAdvancedParametersModified() {return advancedParametersModified;}
    public void setAdvancedParametersModified(boolean advancedParametersModified) {if(this.advancedParametersModified != advancedParametersModified) setAsModified(); this.advancedParametersModified = advancedParametersModified;}
    public boolean isUseAzimuth() {return useAzimuth;}
    public void setUseAzimuth(boolean useAzimuth) {if(this.useAzimuth != useAzimuth) setAsModified(); this.useAzimuth = useAzimuth;}

    /*---------------------------------*\
        |* Gestion des valeurs de         *|
        |* déplacement du sol imposées    *|
        \*---------------------------------*/
    public SoilDeformingValue getSoilDeformingValue(int index) {return soilDeformingValues.get(index);}
    public SoilDeformingValue[] getSoilDeformingValues() {return soilDeformingValues.toArray(new SoilDeformingValue[soilDeformingValues.size()]);}
    public int getSoilDeformingValueCount() {return soilDeformingValues.size();}
    /**
     * Unlike the scalar setters, the list mutators mark the module modified on every call, even
     * when nothing changes, for example removing an object that is not in the list.
     */
    public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue) {soilDeformingValues.add(soilDeformingValue); setAsModified();}
    public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue, int index) {soilDeformingValues.add(index, soilDeformingValue); setAsModified();}
    public void removeSoilDeformingValue(int index) {soilDeformingValues.remove(index); setAsModified();}
    public void removeSoilDeformingValue(SoilDeformingValue soilDeformingValue) {soilDeformingValues.remove(soilDeformingValue); setAsModified();}
    public void removeSoilDeformingValues() {soilDeformingValues.clear(); setAsModified();}

    /*----------------------------*\
        |* Gestion des familles      *|
        \*----------------------------*/
    public Family getFamily(int index) {return families.get(index);}
    public Family[] getFamilies() {return families.toArray(new Family[families.size()]);}
    /**
     * Returns -1 when the family is not in the list; Family.toString adds one to this, so such a
     * family shows as "(0)".
     */
    public int getFamilyIndex(Family family) {return families.indexOf(family);}
    public int getFamilyCount() {return families.size();}
    public void addFamily(Family family) {families.add(family); setAsModified();}
    public void addFamily(Family family, int index) {families.add(index, family); setAsModified();}
    public void removeFamily(int index) {families.remove(index); setAsModified();}
    public void removeFamily(Family family) {families.remove(family); setAsModified();}
    public void removeFamilies() {families.clear(); setAsModified();}
    /**
     * A null family is drawn in black, so piles without a family still get a colour.
     */
    public Color getFamilyColor(Family family) {if(family == null) return Color.BLACK; else return family.getColor();}

    /*---------------------------------------------------*\
        |* Gestion des Lois                                     *|
        \*---------------------------------------------------*/
    public Law getLaw(int index) {try{return laws.get(index);}catch(IndexOutOfBoundsException ioobe){return null;}}
    public Law[] getLaws() {return laws.toArray(new Law[laws.size()]);}
    /**
     * Returns -1 for null or for a law not in the list; Family.getXMLForm saves that -1, and
     * FamilyImporter turns it back into a null point law.
     */
    public int getLawIndex(Law law) {return laws.indexOf(law);}
    public int getLawCount() {return laws.size();}
    public void addLaw(Law law) {laws.add(law); setAsModified();}
    public void addLaw(Law law, int index) {laws.add(index, law); setAsModified();}
    public void removeLaw(int index) {laws.remove(index); setAsModified();}
    public void removeLaw(Law law) {laws.remove(law); setAsModified();}
    public void removeLaws() {laws.clear(); setAsModified();}

    /*-------------------------------*\
        |* Gestion de l'épaisseur du radier *|
        \*-------------------------------*/
    public double getFootingThickness() {return footingThickness;}
    public void setFootingThickness(double footingThickness) {if(this.footingThickness != footingThickness) setAsModified(); this.footingThickness = footingThickness;}

    /*---------------------------------------------------*\
        |* Gestion de l'utilisation d'un algorithme optimisé *|
        \*---------------------------------------------------*/
    public boolean getUseOptimizedAlgorithm() {return useOptimizedAlgorithm;}
    public void setUseOptimizedAlgorithm(boolean useOptimizedAlgorithm) {if(useOptimizedAlgorithm != this.useOptimizedAlgorithm) setAsModified(); this.useOptimizedAlgorithm = useOptimizedAlgorithm;}

    /**
     * Writes the project's .gpi file through GPIEncoder, then rewrites the engine's
     * InputGROUPIE.txt with the six file paths the executable reads. Both must exist before the
     * process starts, which is why the calculation dialog calls this before building the
     * ProcessBuilder.
     */
    protected void createInputFiles(Project project) throws IOException
    {
        // The engine files share this base name; for a project named Quai every path ends in
        // Quai[GP] plus an extension.
        String nomProjetGP = project.getName() + "[GP]";
        File file = new File(project.getWorkingDirectory() + File.separator + nomProjetGP + getExtension());
        new GPIEncoder().encode(file);

        //Construction du fichier qui sera transmis au moteur de calcul
        file = new File(Manager.getEnginesDirectory() + File.separator + "InputGROUPIE.txt");
        // FileWriter creates or truncates the file anyway, so each run starts from an empty list
        // of paths.
        if(!file.exists()) file.createNewFile();

        BufferedWriter bw = new BufferedWriter(new FileWriter(file));

        //Les 6 fichiers du module Groupie doivent être transmis à ses exécutables
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetGP + getExtension() + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetGP + ".bxt" + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetGP + ".gpi" + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetGP + ".H01" + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetGP + ".H02" + "\"\n");
        bw.write("\"" + project.getWorkingDirectory() + File.separator + nomProjetGP + ".Cli" + "\"\n");

        bw.close();
    }

    /**
     * Plus mode expects eight result files with .gp01 first, otherwise two files with .cli first.
     * getResultsDate reads index 0 and the calculation animation picks the .log entry, so the
     * order and the .log name matter.
     */
    public String[] getResultFilesNames(Project project)
    {
        String nomProjet = project.getWorkingDirectory() + File.separator + project.getName() + "[GP]";
        if(plusMode)
            return new String[]{nomProjet + ".gp01", nomProjet + ".gp02", nomProjet + ".gp03", nomProjet + ".gp04", nomProjet + ".resu", nomProjet + ".exp", nomProjet + ".skf", nomProjet + ".log"};
        else
            return new String[]{nomProjet + ".cli", nomProjet + ".sci"};
    }

    /**
     * Uses the modification time of the first result file (.gp01 in plus mode, .cli otherwise) as
     * the result date, and returns null when that file does not exist.
     */
    public Date getResultsDate(Project project)
    {
        File infFile = new File(getResultFilesNames(project)[0]);
        if(infFile.exists())
            return new Date(infFile.lastModified());
        else
            return null;
    }

    /**
     * Builds one decoder per result file. In plus mode there are seven, and the .gp02 decoder is
     * created first because the .gp03, .gp04 and .exp decoders take it as an argument. Otherwise a
     * single .sci decoder is returned.
     */
    public Decoder[] getDecoders(Project project) throws IOException
    {
        if(plusMode)
        {
            Decoder[] decoders = new Decoder[7];

            // Shared instance: decoders[1] and the three dependent decoders refer to this same
            // object, so it must exist before they are constructed.
            GP02Decoder decoder2 = new GP02Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[GP].gp02"));

            decoders[0] = new GP01Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[GP].gp01"));
            decoders[1] = decoder2;
            decoders[2] = new GP03Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[GP].gp03"), decoder2);
            decoders[3] = new GP04Decoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[GP].gp04"), decoder2);
            decoders[4] = new EXPDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[GP].exp"), decoder2);
            decoders[5] = new SKFDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[GP].skf"));
            // The .minmax file is decoded here but is not among the names returned by
            // getResultFilesNames.
            decoders[6] = new MINMAXDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[GP].minmax"));

            return decoders;
        }
        else
        {
            Decoder[] decoders = new Decoder[1];

            decoders[0] = new GroupieSCIDecoder(new File(project.getWorkingDirectory() + File.separator + project.getName() + "[GP].sci"));

            return decoders;
        }
    }

    /**
     * Only the terrain and the pile group are painted; loads, families and laws have no direct
     * drawing.
     */
    public RentatixObject[] getRentatixObjectsToPaint() {return new RentatixObject[]{terrain, pilesGroup};}
    /**
     * Ranks by identity with this module's own objects: terrain 1, pile group 2, anything else 0,
     * which fixes the logical order in which painted objects are compared.
     */
    public Module.RentatixObjectComparator getRentatixObjectsLogicalComparator() {return new Module.RentatixObjectComparator()
    {
        protected int getRankOf(RentatixObject rentatixObject)
        {
            if(rentatixObject == terrain) return 1;
            else if(rentatixObject == pilesGroup) return 2;
            else return 0;
        }
    };}

    public Terrain getTerrain() {return terrain;}
    public PilesGroup getPilesGroup() {return pilesGroup;}
    public Pile getPile(int index) {try {return pilesGroup.getPileAt(index);} catch(IndexOutOfBoundsException ioobe) {return null;}}
    public int getPileIndex(Pile pieu) {return pilesGroup.getPileIndex(pieu);}

    /*----------------------------------*\
        |* Gestion de l'option RAIDEUR EN    *|
        |* DEPLACEMENTS                       *|
        \*----------------------------------*/
    public boolean isRaideurDeplacements() {return raideurDeplacements;}
    public void setRaideurDeplacements(boolean raideurDeplacements) {if(this.raideurDeplacements != raideurDeplacements) setAsModified(); this.raideurDeplacements = raideurDeplacements;}

    /**
     * Plus mode gets a live log reader; otherwise a no-op animation is returned. Creating the live
     * reader deletes the previous log file and starts its thread at once, so this must be called
     * only when a calculation is about to run.
     */
    public CalculationAnimation getCalculationAnimation()
    {
        if(plusMode)
            return new GroupieCalculationAnimation();
        else
            return new NullCalculationAnimation();
    }

    /**
     * Writes the module tree on top of the base element from getXMLForm2. Laws are written before
     * the terrain and piles that can refer to them. Family point laws are saved as indices into
     * laws, so the law order written here must stay the order that is read back.
     */
    public SmartElement getXMLForm(String name)
    {
        SmartElement graphiqueElementInput = getXMLForm2(name);
        graphiqueElementInput.setAttribute2("titreCalcul", titreCalcul);
        graphiqueElementInput.setAttribute2("plusMode", plusMode);
        graphiqueElementInput.setAttribute2("advancedMode", advancedMode);
        // All laws go under the same "law" tag; each law's own element carries a type attribute
        // that GroupieImporter uses to choose the class to read.
        for(Law law : laws)
            graphiqueElementInput.addContent2(law, "law");
        graphiqueElementInput.addContent2(terrain, "terrain");
        for(Pile pieu : pilesGroup.getPiles())
            graphiqueElementInput.addContent2(pieu, "pieu");
        graphiqueElementInput.setAttribute2("raideurDeplacements", raideurDeplacements);
        for(ExternalLoad externalLoad : externalLoads)
            graphiqueElementInput.addContent2(externalLoad, "externalLoad");
        graphiqueElementInput.setAttribute2("mobilizationType", mobilizationType);
        graphiqueElementInput.setAttribute2("stressType", stressType);
        graphiqueElementInput.setAttribute2("incrementCount", incrementCount);
        graphiqueElementInput.setAttribute2("maximalStep", maximalStep);
        graphiqueElementInput.setAttribute2("relativeTolerance", relativeTolerance);
        graphiqueElementInput.setAttribute2("maximalIterationCount", maximalIterationCount);
        graphiqueElementInput.setAttribute2("pointStiffnessDefined", pointStiffnessDefined);
        graphiqueElementInput.setAttribute2("advancedParametersModified", advancedParametersModified);
        graphiqueElementInput.setAttribute2("useAzimuth", useAzimuth);
        for(SoilDeformingValue soilDeformingValue : soilDeformingValues)
            graphiqueElementInput.addContent2(soilDeformingValue, "soilDeformingValue");
        for(Family family : families)
            graphiqueElementInput.addContent2(family, "family");
        graphiqueElementInput.setAttribute2("footingThickness", footingThickness);
        graphiqueElementInput.setAttribute2("useOptimizedAlgorithm", useOptimizedAlgorithm);
        return graphiqueElementInput;
    }

    /**
     * Inner class so it can reach the module's result file names. It polls the engine's .log file
     * on its own thread and turns each new line into a HistoryLine, which GroupieCalculationDialog
     * then reads through getLastChange and getHistoryLines.
     */
    private class GroupieCalculationAnimation implements CalculationAnimation//Classe interne car elle a besoin des methodes de Groupie
    {
        /**
         * Grows only on the reader thread and is read by the dialog's display thread and its
         * finally block; it is never cleared, so it holds every log line of the run.
         */
        private ArrayList<HistoryLine> historyLines;
        /**
         * Time of the last read pass; the display thread compares it with its own copy to decide
         * when to look for new lines.
         */
        private long lastChange;
        /**
         * Compared with the file length to decide whether to read; it starts at 0 and this class
         * never changes it, so any non-empty log is re-read on each pass.
         */
        private long lastSize;
        /**
         * Number of log lines already turned into HistoryLines; lines at or below this count are
         * skipped on each re-read.
         */
        private int linesCount;
        /**
         * Loop flag for the reader thread; stop() clears it and the thread leaves its loop after
         * its current sleep.
         */
        private boolean active;
        private final File file;

        /**
         * Polling period in milliseconds; getCycleDelay exposes it so the dialog can wait two full
         * cycles after the engine exits.
         */
        private final static long THREAD_DELAY = 123;

        public GroupieCalculationAnimation()
        {
            super();

            //Le fichier log
            file = new File(Tools.arrayAmong((Object[])Groupie.this.getResultFilesNames(MainFrame.getMainFrame().getProject()), new Selector<Object>()
            {
                public boolean shouldSelect(Object t) {return t.toString().endsWith(".log");}
            })[0].toString());
            // Deletes the previous run's log so that lines from an older calculation are not shown
            // as new ones.
            file.delete();//On repart d'un fichier log vide

            //On commence à la prochaine ligne ajoutée à la première lecture
            lastSize = 0;
            linesCount = 0;
            // Seeded with the current time so the display thread's first reading becomes its
            // baseline and nothing is shown until a real read occurs.
            lastChange = System.currentTimeMillis();

            //On instancie les lignes d'historique
            historyLines = new ArrayList<HistoryLine>();

            //On indique à cette classe que l'on veut qu'elle se mette en route
            active = true;

            //On lance le thread agissant
            new LoggedThread()
            {
                public void run2()
                {
                    try
                    {
                        // Runs until stop() is called; any exception, such as the file being
                        // unreadable, ends the thread silently and leaves the lines read so far.
                        while(active)
                        {
                            // A deleted or not yet created log file has length 0, so nothing is
                            // read until the engine writes something.
                            if(file.length() > lastSize)
                            {
                                //On lit le fichier
                                BufferedReader reader = new BufferedReader(new FileReader(file));

                                String line;
                                int tempLinesCount = 0;
                                while((line = reader.readLine()) != null)
                                {
                                    tempLinesCount++;
                                    if(tempLinesCount > linesCount)
                                    {
                                        historyLines.add(new HistoryLine(line));
                                        linesCount++;
                                    }
                                }

                                // Updated after every read pass, even one that added no new line,
                                // so the display thread then re-checks for lines that came in
                                // since.
                                lastChange = System.currentTimeMillis();

                                reader.close();
                            }

                            sleep(THREAD_DELAY);
                        }
                    }
                    catch(Exception e){}//Ce n'est pas grave, il ne s'agit que d'une animation
                }
            }.start();
        }

        /**
         * The dialog compares this value between polls to learn that a read pass has finished.
         */
        public long getLastChange() {return lastChange;}
        public List<HistoryLine> getHistoryLines() {return historyLines;}
        /**
         * Only clears the flag; the thread ends after at most one more read and one sleep of
         * THREAD_DELAY.
         */
        public void stop() {active = false;}

        public long getCycleDelay() {return THREAD_DELAY;}
    }

    /** L'importeur XML de Groupie. Plus simplement, le lecteur de fichiers GPI! */
    public static class GroupieImporter implements XMLImporter2<Groupie>
    {
        /**
         * Rebuilds a module from its XML element in a fixed order: laws, terrain, families and
         * piles, then the module itself, its loads, scalar settings and soil values. Each stage
         * registers references that later stages resolve, so moving a stage earlier can make those
         * lookups fail.
         */
        public Groupie readObjectFrom(SmartElement graphiqueElementInput, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
        {
            // Registered first so that child readers can tell which module they are loading for.
            referencesPackager.addReference("currentModule", "Groupie");

            ArrayList<Law> laws = new ArrayList<Law>();
            // Each law element is dispatched on its type attribute; an unknown type is logged and
            // left out of the list instead of failing the whole load.
            for(SmartElement lawElement : graphiqueElementInput.getChildren2("law"))
                if(lawElement.getAttributeValue2("type").equals("ManualLaw"))
                    laws.add(XMLUtils.readObjectFrom(ManualLaw.class, lawElement, referencesPackager));
                else if(lawElement.getAttributeValue2("type").equals("PressiometricalLaw"))
                    laws.add(XMLUtils.readObjectFrom(PressiometricalLaw.class, lawElement, referencesPackager));
                else
                {
                    Common.getLogger().warn("An unknown law type has been found (" + lawElement.getAttributeValue2("type") + ")");
                }

            // The list is registered before terrain, families and piles are read, so those readers
            // can resolve laws by index; FamilyImporter.getLaw reads it under this name.
            referencesPackager.addReference("laws", laws);
            // The module terrain is registered under "terrain" right after it is read;
            // FamilyImporter uses it as the default for a family's zp.
            Terrain terrain = XMLUtils.readObjectFrom(Terrain.class, graphiqueElementInput.getChild2("terrain"), referencesPackager);
            referencesPackager.addReference("terrain", terrain);

            // Families are read before the piles and registered under "families", so pile elements
            // read next can resolve their family.
            ArrayList<Family> families = new ArrayList<Family>();
            for(SmartElement familyElement : graphiqueElementInput.getChildren2("family"))
                families.add(XMLUtils.readObjectFrom(Family.class, familyElement, referencesPackager));
            referencesPackager.addReference("families", families);

            ArrayList<Pile> pieux = new ArrayList<Pile>();
            for(SmartElement pieuElement : graphiqueElementInput.getChildren2("pieu"))
                pieux.add(XMLUtils.readObjectFrom(Pile.class, pieuElement, referencesPackager));

            ArrayList<ExternalLoad> externalLoads = new ArrayList<ExternalLoad>();
            // The external load list is passed in empty and filled below, since the constructor
            // keeps the list itself rather than a copy.
            Groupie groupie = new Groupie(terrain, pieux, externalLoads);
            // Registered before the loads and soil values are read, so their readers can find the
            // module under construction.
            referencesPackager.addReference("groupie", groupie);

            for(SmartElement externalLoadSmartElement : graphiqueElementInput.getChildren2("externalLoad"))
                externalLoads.add(XMLUtils.readObjectFrom(ExternalLoad.class, externalLoadSmartElement, referencesPackager));

            // Read without a default, unlike the other attributes, so the title is whatever value
            // getAttributeValue2 returns for a missing attribute.
            groupie.titreCalcul = graphiqueElementInput.getAttributeValue2("titreCalcul");
            groupie.raideurDeplacements = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "raideurDeplacements", false);

            groupie.plusMode = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "plusMode", false);
            // Falls back to the "extendedMode" attribute and then to false, so files that only
            // have the older attribute keep their advanced mode setting.
            groupie.advancedMode = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "advancedMode", graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "extendedMode", false));//Repli sur l'ancien attribut "extendedMode"
            // Every fallback value here matches the no-arg constructor, so a file without these
            // attributes loads with the same settings as a new project.
            groupie.mobilizationType = (MobilizationType)graphiqueElementInput.getAttributeValue2(MobilizationType.class, "mobilizationType", MobilizationType.PRESSIOMETRICAL);
            groupie.stressType = (StressType)graphiqueElementInput.getAttributeValue2(StressType.class, "stressType", StressType.PERMANENT_STRESSES_AT_TOP);
            groupie.incrementCount = (Integer)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.INTEGER, "incrementCount", 1);
            groupie.maximalStep = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "maximalStep", 0.5d);
            groupie.relativeTolerance = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "relativeTolerance", 0.0001d);
            groupie.maximalIterationCount = (Integer)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.INTEGER, "maximalIterationCount", 100);
            groupie.pointStiffnessDefined = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "pointStiffnessDefined", false);
            groupie.advancedParametersModified = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "advancedParametersModified", false);
            groupie.useAzimuth = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "useAzimuth", false);
            for(SmartElement soilDeformingValueElement : graphiqueElementInput.getChildren2("soilDeformingValue"))
                groupie.soilDeformingValues.add(XMLUtils.readObjectFrom(SoilDeformingValue.class, soilDeformingValueElement, referencesPackager));

            // Laws and families are copied into the module only now, and their temporary
            // references are removed so they do not leak into later imports through the same
            // packager.
            groupie.laws.addAll(laws);
            referencesPackager.removeReferenceMappedWith("laws");

            groupie.families.addAll(families);
            referencesPackager.removeReferenceMappedWith("families");

            groupie.footingThickness = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "footingThickness", 1d);
            groupie.useOptimizedAlgorithm = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "useOptimizedAlgorithm", false);

            // A plus-mode file without a footingThickness attribute is treated as an old project:
            // every pile's Z is set to the terrain reference cotation, and the number of converted
            // piles is logged. The footingThickness field itself has already defaulted to 1 above.
            if(!graphiqueElementInput.attributeExists2("footingThickness") && groupie.plusMode)//Ancien projet sans épaisseur de radier : on convertit les Zp
            {
                for(Pile pile : groupie.pilesGroup.getPiles())
                    pile.getCoordinates().setZ(groupie.terrain.getReferenceCotation());
                Common.getLogger().info("Projet converti : La cote de référence a été impactée sur les Zp des " + groupie.pilesGroup.getPilesCount() + " pieux");
            }

            return groupie;
        }
    }

    /** Les chargements extérieurs intrinsèques à Groupie */
    public static class ExternalLoad implements XMLExportable2<ExternalLoad,ExternalLoad.ExternalLoadImporter>
    {
        /**
         * The six load components: forces Tx, Ty, Tz and moments Mx, My, Mz. All start at zero, so
         * a new load applies nothing until it is edited.
         */
        private double Tx, My, Ty, Mx, Tz;
        private double Mz;

        public ExternalLoad() {super(); Tz = Mx = Ty = My = Tx = Mz = 0d;}

        public double getMx() {return Mx;}
        /**
         * Setters report to the static MODULE rather than to an owning instance, so a load edited
         * after createNewGroupie marks the new module.
         */
        public void setMx(double Mx) {if(this.Mx != Mx) MODULE.setAsModified(); this.Mx = Mx;}
        public double getMy() {return My;}
        public void setMy(double My) {if(this.My != My) MODULE.setAsModified(); this.My = My;}
        public double getMz() {return Mz;}
        public void setMz(double Mz) {if(this.Mz != Mz) MODULE.setAsModified(); this.Mz = Mz;}
        public double getTx() {return Tx;}
        public void setTx(double Tx) {if(this.Tx != Tx) MODULE.setAsModified(); this.Tx = Tx;}
        public double getTy() {return Ty;}
        public void setTy(double Ty) {if(this.Ty != Ty) MODULE.setAsModified(); this.Ty = Ty;}
        public double getTz() {return Tz;}
        public void setTz(double Tz) {if(this.Tz != Tz) MODULE.setAsModified(); this.Tz = Tz;}

        /**
         * One attribute per component; ExternalLoadImporter reads the same six names back.
         */
        public SmartElement getXMLForm(String name)
        {
            SmartElement graphiqueElementInput = new SmartElement(name);
            graphiqueElementInput.setAttribute2("Tx", Tx);
            graphiqueElementInput.setAttribute2("Ty", Ty);
            graphiqueElementInput.setAttribute2("Tz", Tz);
            graphiqueElementInput.setAttribute2("Mx", Mx);
            graphiqueElementInput.setAttribute2("My", My);
            graphiqueElementInput.setAttribute2("Mz", Mz);
            return graphiqueElementInput;
        }

        public static class ExternalLoadImporter implements XMLImporter2<ExternalLoad>
        {
            /**
             * All six attributes are read without a default value, unlike the module-level
             * settings, so the load's components come only from its own element.
             */
            public ExternalLoad readObjectFrom(SmartElement graphiqueElementInput, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
            {
                ExternalLoad externalLoad = new ExternalLoad();

                externalLoad.Tx = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "Tx");
                externalLoad.Ty = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "Ty");
                externalLoad.Tz = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "Tz");
                externalLoad.Mx = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "Mx");
                externalLoad.My = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "My");
                externalLoad.Mz = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "Mz");

                return externalLoad;
            }
        }
    }

    /*----------------------------------------------------------------*\
        |* Classe concernant les valeurs des deplacements du sol imposées *|
        |* dans les 3 directions                                                 *|
        \*----------------------------------------------------------------*/
    public static class SoilDeformingValue implements XMLExportable2<SoilDeformingValue,SoilDeformingValue.SoilDeformingValueImporter>
    {
        /**
         * An imposed soil displacement at a given cotation, with gx, gy and gz as its three
         * components; all four default to zero.
         */
        private double cotation;
        private double gx, gy, gz;

        public SoilDeformingValue() {super(); gz = gy = gx = cotation = 0d;}

        public double getCotation() {return cotation;}
        /**
         * Reports to MODULE even when the value belongs to a Family's list, so family-level edits
         * flag the module as well.
         */
        public void setCotation(double cotation) {if(this.cotation != cotation) MODULE.setAsModified(); this.cotation = cotation;}
        public double getGx() {return gx;}
        public void setGx(double gx) {if(this.gx != gx) MODULE.setAsModified(); this.gx = gx;}
        public double getGy() {return gy;}
        public void setGy(double gy) {if(this.gy != gy) MODULE.setAsModified(); this.gy = gy;}
        public double getGz() {return gz;}
        public void setGz(double gz) {if(this.gz != gz) MODULE.setAsModified(); this.gz = gz;}

        /**
         * cotation, gx, gy and gz are written as attributes; SoilDeformingValueImporter reads the
         * same four names without defaults.
         */
        public SmartElement getXMLForm(String name)
        {
            SmartElement graphiqueElementInput = new SmartElement(name);
            graphiqueElementInput.setAttribute2("cotation", cotation);
            graphiqueElementInput.setAttribute2("gx", gx);
            graphiqueElementInput.setAttribute2("gy", gy);
            graphiqueElementInput.setAttribute2("gz", gz);
            return graphiqueElementInput;
        }

        public static class SoilDeformingValueImporter implements XMLImporter2<SoilDeformingValue>
        {
            public SoilDeformingValue readObjectFrom(SmartElement graphiqueElementInput, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
            {
                SoilDeformingValue soilDeformingValue = new SoilDeformingValue();

                soilDeformingValue.cotation = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "cotation");
                soilDeformingValue.gx = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "gx");
                soilDeformingValue.gy = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "gy");
                soilDeformingValue.gz = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "gz");

                return soilDeformingValue;
            }
        }
    }

    /**
     * Print levels with codes 0 to 4 and localized labels; unlike the other enums here, it is
     * saved as an element whose value attribute holds the constant's name.
     */
    public enum PrintType implements XMLExportable2<PrintType,PrintType.PrintTypeImporter>,CodeableEnum
    {
        NORMAL_PRINT {public String toString() {return Resource.getLabel("impression_normale");} public int getCode() {return 0;}},
        EXTENDED_PRINT_1 {public String toString() {return Resource.getLabel("impression_detaillee_1");} public int getCode() {return 1;}},
        EXTENDED_PRINT_2 {public String toString() {return Resource.getLabel("impression_detaillee_2");} public int getCode() {return 2;}},
        EXTENDED_PRINT_3 {public String toString() {return Resource.getLabel("impression_detaillee_3");} public int getCode() {return 3;}},
        EXTENDED_PRINT_4 {public String toString() {return Resource.getLabel("impression_detaillee_4");} public int getCode() {return 4;}};

        public abstract String toString();

        public SmartElement getXMLForm(String name)
        {
            SmartElement graphiqueElementInput = new SmartElement(name);
            // Stores name(), not getCode() or the localized toString, so saved files do not depend
            // on the interface language.
            graphiqueElementInput.setAttribute2("value", name());
            return graphiqueElementInput;
        }

        public static class PrintTypeImporter implements XMLImporter2<PrintType>
        {
            public PrintType readObjectFrom(SmartElement graphiqueElementInput, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
            {
                 // Enum.valueOf throws IllegalArgumentException for a name that is not a constant,
                 // so a misspelt value fails the import.
                 return PrintType.valueOf(graphiqueElementInput.getAttributeValue2("value"));
            }
        }
    };

    /*---------------------------------------------------------------*\
        |* Les types de mobilisation possibles                        *|
        \*---------------------------------------------------------------*/
    public enum MobilizationType implements XMLEnumExportable<MobilizationType>,CodeableEnum
    {
        /**
         * Both constants show as an empty string; code 0 is PRESSIOMETRICAL and 1 is
         * POINT_BY_POINT.
         */
        PRESSIOMETRICAL {public String toString() {return "";} public int getCode() {return 0;}},
        POINT_BY_POINT {public String toString() {return "";} public int getCode() {return 1;}};
    }

    /*---------------------------------------------------*\
        |* Les 4 types de sollicitations possibles           *|
        \*---------------------------------------------------*/
    public static enum StressType implements XMLEnumExportable<StressType>,CodeableEnum
    {
        /**
         * Codes run from 1 to 4, not from 0, unlike PrintType and MobilizationType.
         * PressiometricalLaw's beta and P2 formulas branch on these same four constants.
         */
        PERMANENT_STRESSES_AT_TOP {public String toString() {return Resource.getLabel("type_sollicitation_1");} public int getCode() {return 1;}},
        STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL {public String toString() {return Resource.getLabel("type_sollicitation_2");} public int getCode() {return 2;}},
        SHORT_STRESSES_AT_TOP {public String toString() {return Resource.getLabel("type_sollicitation_3");} public int getCode() {return 3;}},
        INCIDENTAL_AND_VERY_BRIEF_STRESSES_AT_TOP {public String toString() {return Resource.getLabel("type_sollicitation_4");} public int getCode() {return 4;}};
    }

    /**
     * Derives a name for a copied law that no other law of the same advanced-mode kind uses yet. A
     * name ending in "(n)" is bumped to n+1, and any other name gets " (1)" appended. If that
     * candidate is taken, it returns one more than the highest suffix found under the same prefix.
     */
    private String getCloneName(Law initialLaw)
    {
        // Group 1 is everything before the final parenthesised number and group 2 is the digits.
        // "Sol (2)" gives prefix "Sol " and the candidate "Sol (3)"; a suffix with more digits
        // than an int holds makes parseInt throw NumberFormatException.
        Pattern pattern = Pattern.compile("(.*)\\(([0-9]+)\\)");
        Matcher matcher = pattern.matcher(initialLaw.getUserName());
        String prefix;
        String choosenName;

        if(matcher.matches())
        {
            prefix = matcher.group(1);
            choosenName = prefix + "(" + (Integer.parseInt(matcher.group(2)) + 1) + ")";
        }
        else
        {
            // With no numbered suffix, the prefix keeps the full name plus a space, so "Sol" gives
            // the candidate "Sol (1)".
            prefix = initialLaw.getUserName() + " ";
            choosenName = prefix + "(1)";
        }

        // Only laws with the same isAdvancedModeLaw value are compared, so an advanced-mode law
        // and a basic one may share a name.
        boolean found = false;
        for(Law law : laws)
            if(law.isAdvancedModeLaw() == initialLaw.isAdvancedModeLaw() && law.getUserName().equals(choosenName))
            {found = true; break;}

        if(!found)
            return choosenName;
        else
        {
            // Starts at 1, so the fallback is at least "(2)". For laws "Sol", "Sol (1)" and "Sol
            // (4)", cloning "Sol" finds "Sol (1)" taken, scans to a maximum of 4 and returns "Sol
            // (5)".
            int maxIndex = 1;
            for(Law law : laws)
                if(law.isAdvancedModeLaw() == initialLaw.isAdvancedModeLaw())
                {
                    matcher = pattern.matcher(law.getUserName());
                    if(matcher.matches())
                        if(matcher.group(1).equals(prefix))
                        {
                            int foundIndex = Integer.parseInt(matcher.group(2));
                            if(foundIndex > maxIndex)
                                maxIndex = foundIndex;
                        }
                }

            return prefix + "(" + (maxIndex + 1) + ")";
        }
    }

    /** La Loi décrivant le comportement de l'interaction du pieu au sol où il renseigne directement les informations */
    public static class ManualLaw implements Law,XMLExportable2<ManualLaw,ManualLaw.ManualLawImporter>
    {
        private String userName;
        private double k1, k2, p1, p2;
        private LawType lawType;
        private boolean advancedModeLaw;

        /**
         * Starts as a lateral law with empty name and zero values, tagged with the module's
         * current advanced mode; the importer then overwrites every field.
         */
        public ManualLaw() {userName = ""; p2 = p1 = k2 = k1 = 0d; lawType = LawType.LATERAL_LAW; advancedModeLaw = MODULE.isAdvancedMode();}
        /**
         * Copy constructor used by cloneLaw; every value is copied but the name comes from
         * getCloneName, so the copy is not saved under the same name as an existing law of its
         * kind.
         */
        public ManualLaw(ManualLaw law)
        {
            userName = MODULE.getCloneName(law);
            k1 = law.getK1();
            k2 = law.getK2();
            p1 = law.getP1();
            p2 = law.getP2();
            lawType = law.getLawType();
            advancedModeLaw = law.isAdvancedModeLaw();
        }

        public String getUserName() {return userName;}
        public void setUserName(String userName) {if(!this.userName.equals(userName)) MODULE.setAsModified(); this.userName = userName;}
        public double getK1() {return k1;}
        public void setK1(double k1) {if(this.k1 != k1) MODULE.setAsModified(); this.k1 = k1;}
        public double getK2() {return k2;}
        public void setK2(double k2) {if(this.k2 != k2) MODULE.setAsModified(); this.k2 = k2;}
        public double getP1() {return p1;}
        public void setP1(double p1) {if(this.p1 != p1) MODULE.setAsModified(); this.p1 = p1;}
        public double getP2() {return p2;}
        public void setP2(double p2) {if(this.p2 != p2) MODULE.setAsModified(); this.p2 = p2;}
        public LawType getLawType() {return lawType;}
        public void setLawType(LawType lawType) {if(this.lawType != lawType) MODULE.setAsModified(); this.lawType = lawType;}
        public boolean isAdvancedModeLaw() {return advancedModeLaw;}
        public void setAdvancedModeLaw(boolean advancedModeLaw) {if(this.advancedModeLaw != advancedModeLaw) MODULE.setAsModified(); this.advancedModeLaw = advancedModeLaw;}

        /**
         * Returns a copy that is not added to the module; the caller has to add it with addLaw.
         */
        public Law cloneLaw() {return new ManualLaw(this);}

        public String toString() {return userName;}

        /**
         * The "type" attribute is what GroupieImporter matches to pick ManualLaw.class when
         * reading laws back.
         */
        public SmartElement getXMLForm(String name)
        {
            SmartElement element = new SmartElement(name);
            element.setAttribute2("type", "ManualLaw");
            element.setAttribute2("userName", userName);
            element.setAttribute2("k1", k1);
            element.setAttribute2("k2", k2);
            element.setAttribute2("p1", p1);
            element.setAttribute2("p2", p2);
            element.setAttribute2("lawType", lawType);
            element.setAttribute2("advancedModeLaw", advancedModeLaw);
            return element;
        }

        public static class ManualLawImporter implements XMLImporter2<ManualLaw>
        {
            public ManualLaw readObjectFrom(SmartElement graphiqueElementInput, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
            {
                // The default constructor briefly reads MODULE's advanced mode, and the imported
                // advancedModeLaw attribute then replaces it.
                ManualLaw manualLaw = new ManualLaw();

                manualLaw.userName = graphiqueElementInput.getAttributeValue2("userName");
                manualLaw.k1 = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "k1");
                manualLaw.k2 = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "k2");
                manualLaw.p1 = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "p1");
                manualLaw.p2 = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "p2");
                manualLaw.lawType = (LawType)graphiqueElementInput.getAttributeValue2(LawType.class, "lawType");
                manualLaw.advancedModeLaw = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "advancedModeLaw");

                return manualLaw;
            }
        }
    }

    /**
     * La Loi décrivant le comportement de l'interaction du pieu au sol où en chargeant les informations
     * pressiométriques du sol que l'on veut simuler
     */
    public static class PressiometricalLaw implements Law,XMLExportable2<PressiometricalLaw,PressiometricalLaw.PressiometricalLawImporter>
    {
        /**
         * Stores pressiometric soil inputs and derives K1, K2, P1 and P2 from them, instead of
         * storing those four values as ManualLaw does.
         */
        private String userName;
        private double em, alpha, d, pf, pl, qs, qp;
        private StressType stressType;
        private SoilLayer.SoilType soilType;
        private LawType lawType;
        private boolean advancedModeLaw;

        /**
         * All inputs start at zero; with d at 0 the derived stiffnesses divide by zero, and
         * doubles give infinite or NaN values instead of throwing.
         */
        public PressiometricalLaw()
        {
            userName = ""; em = 0d; alpha = 0d; d = 0d; pf = 0d; pl = 0d; qs = 0d; qp = 0d;
            stressType = StressType.PERMANENT_STRESSES_AT_TOP;
            soilType = SoilLayer.SoilType.FINE_SOIL;
            lawType = LawType.LATERAL_LAW;
            advancedModeLaw = MODULE.isAdvancedMode();
        }

        /**
         * Copy constructor used by cloneLaw; it copies the raw inputs, not the derived values, and
         * names the copy through getCloneName.
         */
        public PressiometricalLaw(PressiometricalLaw law)
        {
            userName = MODULE.getCloneName(law);
            em = law.getEm();
            alpha = law.getAlpha();
            d = law.getD();
            pf = law.getPf();
            pl = law.getPl();
            qs = law.getQs();
            qp = law.getQp();
            stressType = law.getStressType();
            soilType = law.getSoilType();
            lawType = law.getLawType();
            advancedModeLaw = law.isAdvancedModeLaw();
        }

        public String getUserName() {return userName;}
        public void setUserName(String userName) {if(!this.userName.equals(userName)) MODULE.setAsModified(); this.userName = userName;}
        public double getEm() {return em;}
        public void setEm(double em) {if(this.em != em) MODULE.setAsModified(); this.em = em;}
        public double getAlpha() {return alpha;}
        public void setAlpha(double alpha) {if(this.alpha != alpha) MODULE.setAsModified(); this.alpha = alpha;}
        public double getD() {return d;}
        public void setD(double d) {if(this.d != d) MODULE.setAsModified(); this.d = d;}
        public double getPf() {return pf;}
        public void setPf(double pf) {if(this.pf != pf) MODULE.setAsModified(); this.pf = pf;}
        public double getPl() {return pl;}
        public void setPl(double pl) {if(this.pl != pl) MODULE.setAsModified(); this.pl = pl;}
        public double getQs() {return qs;}
        public void setQs(double qs) {if(this.qs != qs) MODULE.setAsModified(); this.qs = qs;}
        public double getQp() {return qp;}
        public void setQp(double qp) {if(this.qp != qp) MODULE.setAsModified(); this.qp = qp;}
        public StressType getStressType() {return stressType;}
        public void setStressType(StressType stressType) {if(this.stressType != stressType) MODULE.setAsModified(); this.stressType = stressType;}
        public SoilLayer.SoilType getSoilType() {return soilType;}
        public void setSoilType(SoilLayer.SoilType soilType) {if(this.soilType != soilType) MODULE.setAsModified(); this.soilType = soilType;}

        /**
         * Multiplier applied to Ks for K1 of a lateral law: 1 for permanent and lateral-surge
         * stresses, 2 for short and incidental ones. Any other value, including null, falls
         * through to 2.
         */
        private double getBeta1() {return stressType == StressType.PERMANENT_STRESSES_AT_TOP ? 1d : (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL ? 1d : (stressType == StressType.SHORT_STRESSES_AT_TOP ? 2d : 2d));}
        /**
         * Multiplier applied to Ks for K2 of a lateral law: 0 for permanent, 0.5 for lateral
         * surge, 0 for short and 1 for incidental stresses or a null type.
         */
        private double getBeta2() {return stressType == StressType.PERMANENT_STRESSES_AT_TOP ? 0d : (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL ? 0.5d : (stressType == StressType.SHORT_STRESSES_AT_TOP ? 0d : 1d));}

        /**
         * Two branches split at d = 0.6. For d = 0.3, alpha = 0.5 and em = 10: the denominator is
         * 4 × 2.65^0.5 + 1.5 ≈ 8.01, and (1/0.3) × 180 / 8.01 ≈ 74.9. For d ≥ 0.6, 2.65 is scaled
         * by d/0.6 before the power, and that term is multiplied by 0.6/d.
         */
        private double getKs() {return d >= 0.6d ? 1d / d * (18d * em) / (4d * Math.pow(2.65d * (d / 0.6d), alpha) * (0.6d / d) + 3d * alpha) : 1d / d * (18d * em) / (4d * Math.pow(2.65d, alpha) + 3d * alpha);}
        /**
         * Friction stiffness: 2·em/d for fine soil, otherwise 0.8·em/d; with em = 10 and d = 0.5
         * it gives 40 for fine soil and 16 otherwise.
         */
        private double getKt() {return soilType == SoilLayer.SoilType.FINE_SOIL ? 2d * em / d : 0.8d * em / d;}
        /**
         * Point stiffness: 11·em/d for fine soil, otherwise 4.8·em/d; with em = 10 and d = 0.5 it
         * gives 220 or 96.
         */
        private double getKp() {return soilType == SoilLayer.SoilType.FINE_SOIL ? 11d * em / d : 4.8d * em / d;}

        /**
         * Chosen by law type: lateral gives beta1·Ks, friction gives Kt, and anything else (the
         * point law) gives Kp. For a fine-soil friction law with em = 10 and d = 0.5, K1 is 40.
         */
        public double getK1() {return lawType == LawType.LATERAL_LAW ? getBeta1() * getKs() : (lawType == LawType.FRICTION_LAW ? getKt() : getKp());}
        /**
         * Lateral gives beta2·Ks, friction Kt/5 and point Kp/5; in the fine-soil friction example
         * K2 is 8. A permanent-stress lateral law has beta2 = 0 and so K2 = 0.
         */
        public double getK2() {return lawType == LawType.LATERAL_LAW ? getBeta2() * getKs() : (lawType == LawType.FRICTION_LAW ? getKt() / 5d : getKp() / 5d);}
        /**
         * P1 is pf for a lateral law, or half of qs or qp for a friction or point law; with qs =
         * 0.1 a friction law gives 0.05.
         */
        public double getP1() {return lawType == LawType.LATERAL_LAW ? pf : (lawType == LawType.FRICTION_LAW ? qs / 2d : qp / 2d);}
        /**
         * For a lateral law, permanent and short stresses give pf and the other two types give pl.
         * Friction and point laws return qs or qp in full, twice their P1.
         */
        public double getP2() {return lawType == LawType.LATERAL_LAW ? (stressType == StressType.PERMANENT_STRESSES_AT_TOP ? pf : (stressType == StressType.STRESSES_DUE_TO_LATERAL_SURGE_OF_THE_SOIL ? pl : (stressType == StressType.SHORT_STRESSES_AT_TOP ? pf : pl))) : (lawType == LawType.FRICTION_LAW ? qs : qp);}
        public LawType getLawType() {return lawType;}
        public void setLawType(LawType lawType) {if(this.lawType != lawType) MODULE.setAsModified(); this.lawType = lawType;}
        public boolean isAdvancedModeLaw() {return advancedModeLaw;}
        public void setAdvancedModeLaw(boolean advancedModeLaw) {if(this.advancedModeLaw != advancedModeLaw) MODULE.setAsModified(); this.advancedModeLaw = advancedModeLaw;}

        /**
         * Like ManualLaw.cloneLaw, the copy is not added to the module's law list.
         */
        public Law cloneLaw() {return new PressiometricalLaw(this);}

        public String toString() {return userName;}

        /**
         * Saves only the raw inputs; the K and P values are recomputed from them after loading.
         */
        public SmartElement getXMLForm(String name)
        {
            SmartElement element = new SmartElement(name);
            element.setAttribute2("type", "PressiometricalLaw");
            element.setAttribute2("userName", userName);
            element.setAttribute2("em", em);
            element.setAttribute2("alpha", alpha);
            element.setAttribute2("d", d);
            element.setAttribute2("pf", pf);
            element.setAttribute2("pl", pl);
            element.setAttribute2("qs", qs);
            element.setAttribute2("qp", qp);
            element.setAttribute2("stressType", stressType);
            element.setAttribute2("soilType", soilType);
            element.setAttribute2("lawType", lawType);
            element.setAttribute2("advancedModeLaw", advancedModeLaw);
            return element;
        }

        public static class PressiometricalLawImporter implements XMLImporter2<PressiometricalLaw>
        {
            public PressiometricalLaw readObjectFrom(SmartElement graphiqueElementInput, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
            {
                // The default constructor reads MODULE's advanced mode, which the attribute read
                // below then overwrites; every field is read without a default value.
                PressiometricalLaw pressiometricalLaw = new PressiometricalLaw();

                pressiometricalLaw.userName = graphiqueElementInput.getAttributeValue2("userName");
                pressiometricalLaw.em = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "em");
                pressiometricalLaw.alpha = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "alpha");
                pressiometricalLaw.d = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "d");
                pressiometricalLaw.pf = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pf");
                pressiometricalLaw.pl = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "pl");
                pressiometricalLaw.qs = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "qs");
                pressiometricalLaw.qp = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "qp");
                pressiometricalLaw.stressType = (StressType)graphiqueElementInput.getAttributeValue2(StressType.class, "stressType");
                pressiometricalLaw.soilType = (SoilLayer.SoilType)graphiqueElementInput.getAttributeValue2(SoilLayer.SoilType.class, "soilType");
                pressiometricalLaw.lawType = (LawType)graphiqueElementInput.getAttributeValue2(LawType.class, "lawType");
                pressiometricalLaw.advancedModeLaw = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "advancedModeLaw");

                return pressiometricalLaw;
            }
        }
    }

    /*-----------------------------------------------------*\
        |* Les 3 sous-types de loi possible pour le sol considéré *|
        \*-----------------------------------------------------*/
    public static enum LawType implements XMLEnumExportable<LawType>
    {
        /**
         * Has no numeric code, unlike the other enums here; it is saved through XMLEnumExportable
         * and displayed through localized labels.
         */
        LATERAL_LAW {public String toString() {return Resource.getLabel("laterale_loi");}},
        FRICTION_LAW {public String toString() {return Resource.getLabel("frottement_loi");}},
        POINT_LAW {public String toString() {return Resource.getLabel("pointe_loi");}};
    }

    /**
     * Common view of ManualLaw and PressiometricalLaw, used by the module's law list and by
     * Family.pointLaw. cloneLaw returns an unregistered copy.
     */
    public interface Law extends XMLExportablePrototype2
    {
        public String getUserName();
        public double getK1();
        public double getK2();
        public double getP1();
        public double getP2();
        public LawType getLawType();
        public boolean isAdvancedModeLaw();
        public Law cloneLaw();
    }

    /*-------------*\
        |* La famille *|
        \*-------------*/
    public static class Family implements XMLExportable2<Family,Family.FamilyImporter>
    {
        /**
         * A pile family with its own terrain and imposed soil values, separate from the module's.
         * pointLaw refers to a Law object from the module's list, and is saved as that law's index
         * in the list.
         */
        private String userName;
        private double alpha, beta;
        private Law pointLaw;
        private double gamma;
        private LinkType linkType;
        private final Terrain terrain;
        private final ArrayList<SoilDeformingValue> soilDeformingValues;
        private boolean stiffnessDefined;
        private boolean soilDeformingDefined;
        private double zp;
        private Color color;

        /**
         * New families start embedded, with gamma 1, no point law, a new empty terrain, zp at the
         * module terrain's reference cotation and a random colour. The zp default reads MODULE, so
         * the module must already hold its terrain.
         */
        public Family(String userName)
        {
            super();
            this.userName = userName;
            alpha = beta = 0d;
            pointLaw = null;
            gamma = 1d;
            linkType = LinkType.EMBEDDED_PILE;
            terrain = new Terrain();
            soilDeformingValues = new ArrayList<SoilDeformingValue>();
            stiffnessDefined = false;
            soilDeformingDefined = false;
            zp = MODULE.getTerrain().getReferenceCotation();
            color = FAMILY_COLORS[new Random().nextInt(FAMILY_COLORS.length)];
        }

        /** Constructeur à appeler uniquement à partir d'un XML connaissant déjà le terrain (création rapide) */
        public Family(String userName, Terrain terrain)
        {
            super();
            // Fast constructor for FamilyImporter: it sets only the name, the given terrain and an
            // empty soil list. Alpha, beta, gamma and zp stay 0, pointLaw, linkType and color stay
            // null until the importer assigns them.
            this.userName = userName;
            this.terrain = terrain;
            this.soilDeformingValues = new ArrayList<SoilDeformingValue>();
        }

        public String getUserName() {return userName;}
        public void setUserName(String userName) {if(!this.userName.equals(userName)) MODULE.setAsModified(); this.userName = userName;}

        public String toString()
        {
            // The shown number is the family's position in MODULE.families plus one, so the second
            // family named A shows as "A (2)" after the label, and a family not in the list shows
            // "(0)".
            int indexFamille = MODULE.families.indexOf(this);
            return Resource.getLabel("famille") + " " + userName + " (" + (indexFamille + 1) + ")";
        }

        public double getAlpha() {return alpha;}
        public void setAlpha(double alpha) {if(this.alpha != alpha) MODULE.setAsModified(); this.alpha = alpha;}
        public double getBeta() {return beta;}
        public void setBeta(double beta) {if(this.beta != beta) MODULE.setAsModified(); this.beta = beta;}
        public Law getPointLaw() {return pointLaw;}
        /**
         * Compares references, so setting an equal but distinct law object still counts as a
         * change.
         */
        public void setPointLaw(Law pointLaw) {if(this.pointLaw != pointLaw) MODULE.setAsModified(); this.pointLaw = pointLaw;}
        public double getGamma() {return gamma;}
        public void setGamma(double gamma) {if(this.gamma != gamma) MODULE.setAsModified(); this.gamma = gamma;}
        public LinkType getLinkType() {return linkType;}
        public void setLinkType(LinkType linkType) {if(this.linkType != linkType) MODULE.setAsModified(); this.linkType = linkType;}
        public Terrain getTerrain() {return terrain;}

        public SoilDeformingValue getSoilDeformingValue(int index) {return soilDeformingValues.get(index);}
        public SoilDeformingValue[] getSoilDeformingValues() {return soilDeformingValues.toArray(new SoilDeformingValue[soilDeformingValues.size()]);}
        public int getSoilDeformingValueCount() {return soilDeformingValues.size();}
        public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue) {soilDeformingValues.add(soilDeformingValue); MODULE.setAsModified();}
        public void addSoilDeformingValue(SoilDeformingValue soilDeformingValue, int index) {soilDeformingValues.add(index, soilDeformingValue); MODULE.setAsModified();}
        public void removeSoilDeformingValue(int index) {soilDeformingValues.remove(index); MODULE.setAsModified();}
        public void removeSoilDeformingValue(SoilDeformingValue soilDeformingValue) {soilDeformingValues.remove(soilDeformingValue); MODULE.setAsModified();}
        public void removeSoilDeformingValues() {soilDeformingValues.clear(); MODULE.setAsModified();}

        public boolean isStiffnessDefined() {return stiffnessDefined;}
        public void setStiffnessDefined(boolean stiffnessDefined) {if(this.stiffnessDefined != stiffnessDefined) MODULE.setAsModified(); this.stiffnessDefined = stiffnessDefined;}
        public boolean isSoilDeformingDefined() {return soilDeformingDefined;}
        public void setSoilDeformingDefined(boolean soilDeformingDefined) {if(this.soilDeformingDefined != soilDeformingDefined) MODULE.setAsModified(); this.soilDeformingDefined = soilDeformingDefined;}
        public double getZp() {return zp;}
        public void setZp(double zp) {if(this.zp != zp) MODULE.setAsModified(); this.zp = zp;}
        public Color getColor() {return color;}
        /**
         * Compares Color references, not RGB values, so a new Color with the same components still
         * marks the module modified.
         */
        public void setColor(Color color) {if(this.color != color) MODULE.setAsModified(); this.color = color;}

        /**
         *
         * @param userName Le nom à donner à la nouvelle famille!!
         * @return La nouvelle famille
         */
        public Family cloneFamily(String userName)
        {
            // Builds a copy through the full constructor, then copies the settings: soil values
            // and terrain layers are duplicated, while the point law and the layers' laws remain
            // the same shared Law objects. The colour is drawn at random again, and the copy is
            // not added to the module.
            Family family = new Family(userName);
            family.alpha = alpha;
            family.beta = beta;
            family.gamma = gamma;
            family.linkType = linkType;
            // Shared reference, not a cloneLaw copy: editing that law changes both families' point
            // behaviour.
            family.pointLaw = pointLaw;
            family.soilDeformingDefined = soilDeformingDefined;
            family.zp = zp;
            family.color = FAMILY_COLORS[new Random().nextInt(FAMILY_COLORS.length)];
            // Field-by-field copies, so editing the clone's soil values leaves the original family
            // untouched.
            for(SoilDeformingValue soilDeformingValue : soilDeformingValues)
            {
                SoilDeformingValue soilDeformingValue2 = new SoilDeformingValue();
                soilDeformingValue2.cotation = soilDeformingValue.cotation;
                soilDeformingValue2.gx = soilDeformingValue.gx;
                soilDeformingValue2.gy = soilDeformingValue.gy;
                soilDeformingValue2.gz = soilDeformingValue.gz;
                family.soilDeformingValues.add(soilDeformingValue2);
            }
            family.stiffnessDefined = stiffnessDefined;
            // The new Family constructor gave the clone its own empty terrain; only these terrain
            // scalars and the layers below are copied into it.
            family.terrain.setCx(terrain.getCx());
            family.terrain.setCy(terrain.getCy());
            family.terrain.setKx(terrain.getKx());
            family.terrain.setKy(terrain.getKy());
            family.terrain.setReferenceCotation(terrain.getReferenceCotation());
            for(int i = 0; i < terrain.getSoilLayerCount(); i++)
            {
                SoilLayer source = terrain.getSoilLayerAt(i);
                // Each layer is recreated at the source cotation and then fetched with
                // getLastSoilLayer, so this relies on addSoilLayerAtCotation appending the new
                // layer last.
                family.terrain.addSoilLayerAtCotation(terrain.getCotationAt(i));
                SoilLayer destination = family.terrain.getLastSoilLayer();
                destination.setName(source.getName());
                destination.setColor(source.getColor());
                // The layer laws are copied as references, so the cloned layers use the same Law
                // objects as the source layers.
                destination.setLateralLaw(source.getLateralLaw());
                destination.setLateralXLaw(source.getLateralXLaw());
                destination.setLateralYLaw(source.getLateralYLaw());
                destination.setFrictionLaw(source.getFrictionLaw());
                destination.setPointLaw(source.getPointLaw());
                destination.setEix(source.getEix());
                destination.setEiy(source.getEiy());
                destination.setEs(source.getEs());
                destination.setKx(source.getKx());
                destination.setKy(source.getKy());
                destination.setCx(source.getCx());
                destination.setCy(source.getCy());
                destination.setOedometricalModulus(source.getOedometricalModulus());
                destination.setRheologicalCoefficient(source.getRheologicalCoefficient());
                destination.setCreepPressure(source.getCreepPressure());
                destination.setLimitPressure(source.getLimitPressure());
                destination.setAngx(source.getAngx());
                destination.setAngy(source.getAngy());
                destination.setLateralFriction(source.getLateralFriction());
                destination.setSoilType(source.getSoilType());
                destination.setQp(source.getQp());
            }

            return family;
        }

        /**
         * Written as attributes plus child elements for the terrain, the soil values and the
         * colour; FamilyImporter reads the terrain child first because the fast constructor needs
         * it.
         */
        public SmartElement getXMLForm(String name)
        {
            SmartElement graphiqueElementInput = new SmartElement(name);
            graphiqueElementInput.setAttribute2("userName", userName);
            graphiqueElementInput.setAttribute2("alpha", alpha);
            graphiqueElementInput.setAttribute2("beta", beta);
            // Saved as the law's index in MODULE's law list; a null point law or one not in the
            // list is saved as -1.
            graphiqueElementInput.setAttribute2("pointLaw", MODULE.getLawIndex(pointLaw));
            graphiqueElementInput.setAttribute2("gamma", gamma);
            graphiqueElementInput.setAttribute2("linkType", linkType);
            graphiqueElementInput.addContent2(terrain, "terrain");
            for(SoilDeformingValue soilDeformingValue : soilDeformingValues)
                graphiqueElementInput.addContent2(soilDeformingValue, "soilDeformingValue");
            graphiqueElementInput.setAttribute2("stiffnessDefined", stiffnessDefined);
            graphiqueElementInput.setAttribute2("soilDeformingDefined", soilDeformingDefined);
            graphiqueElementInput.setAttribute2("zp", zp);
            // The colour gets its own child element; files without it get a random palette colour
            // on import.
            graphiqueElementInput.addContent2(XMLUtils.getXMLForm(color, "color"));
            return graphiqueElementInput;
        }

        public static class FamilyImporter implements XMLImporter2<Family>
        {
            /**
             * Reads a family using the "laws" and "terrain" references that GroupieImporter
             * registered beforehand. A missing userName becomes an empty string, and absent flags
             * default to false.
             */
            public Family readObjectFrom(SmartElement graphiqueElementInput, ReferencesPackager referencesPackager) throws ReferenceNotFoundException, Exception
            {
                Terrain terrain = XMLUtils.readObjectFrom(Terrain.class, graphiqueElementInput.getChild2("terrain"), referencesPackager);
                Family family = new Family(graphiqueElementInput.getAttributeValue2("userName", ""), terrain);//Nom vide par défaut si l'attribut est absent

                family.alpha = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "alpha");
                family.beta = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "beta");
                // A missing pointLaw attribute defaults to -1; getLaw then gets
                // IndexOutOfBoundsException from the list and returns null, just as for a saved
                // null law.
                family.pointLaw = getLaw(referencesPackager, (Integer)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.INTEGER, "pointLaw", -1));
                family.gamma = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "gamma");
                family.linkType = (LinkType)graphiqueElementInput.getAttributeValue2(LinkType.class, "linkType");
                for(SmartElement soilDeformingValueElement : graphiqueElementInput.getChildren2("soilDeformingValue"))
                    family.soilDeformingValues.add(XMLUtils.readObjectFrom(SoilDeformingValue.class, soilDeformingValueElement, referencesPackager));
                family.stiffnessDefined = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "stiffnessDefined", false);
                family.soilDeformingDefined = (Boolean)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.BOOLEAN, "soilDeformingDefined", false);
                // The default is the module terrain registered as "terrain", not this family's own
                // terrain. Java evaluates this argument before the call, so the reference is
                // looked up even when zp is present.
                family.zp = (Double)graphiqueElementInput.getAttributeValue2(XMLExportablePrototype2.DOUBLE, "zp", ((Terrain)referencesPackager.getReference("terrain")).getReferenceCotation());
                if(graphiqueElementInput.childExists2("color"))//Sans couleur enregistrée, on en tire une au hasard
                    family.color = XMLUtils.readColorFrom(graphiqueElementInput.getChild2("color"));
                else
                    family.color = FAMILY_COLORS[new Random().nextInt(FAMILY_COLORS.length)];

                return family;
            }

            /**
             * Resolves a saved index against the "laws" list registered during import and returns
             * null instead of failing when the index is out of range or the list is not
             * registered.
             */
            private static Law getLaw(ReferencesPackager referencesPackager, int index)
            {
                try {return ((ArrayList<Law>)referencesPackager.getReference("laws")).get(index);}
                catch(IndexOutOfBoundsException ioobe) {return null;}
                catch(ReferenceNotFoundException rnfe) {return null;}
            }
        }

        /*----------------------*\
            |* Les deux types de PIEUX *|
            \*----------------------*/
        public static enum LinkType implements XMLEnumExportable<LinkType>,CodeableEnum
        {
            /**
             * Embedded is 0 and articulated is 1; new families start as EMBEDDED_PILE.
             */
            EMBEDDED_PILE {public String toString() {return Resource.getLabel("pieu_encastre");} public int getCode() {return 0;}},
            ARTICULATED_PILE {public String toString() {return Resource.getLabel("pieu_articule");} public int getCode() {return 1;}};
        }
    }

    /**
     * Modal dialog that runs one calculation: a worker thread writes the inputs, runs the engine
     * process and waits for it, while a second thread copies log lines from the
     * CalculationAnimation into the console. The constructor returns only after the dialog is
     * closed, because setVisible(true) on a modal dialog blocks.
     */
    public class GroupieCalculationDialog extends LoggedDialog
    {
        /**
         * Set on the worker thread once the engine starts; the stop button is enabled only after
         * that, so its handler never sees a null process.
         */
        private Process process;
        private final JTextArea historyTextArea;
        private final JButton stopButton;
        private final JButton closeButton;
        private final JScrollPane historyScrollPane;
        private final CalculationAnimation calculationAnimation;
        private final JProgressBar progressBar;

        /**
         * active keeps the console thread looping and is cleared in the worker's finally block.
         * stopped records a user stop so that the exit code of a destroyed process is not reported
         * as an error.
         */
        private boolean active;
        private boolean stopped;

        /**
         * Console refresh period in milliseconds, separate from the log reader's own polling
         * period.
         */
        private final static long THREAD_DELAY = 100;

        /**
         * Builds the console, buttons and progress bar, gets the module's animation, starts the
         * worker thread, then shows the dialog. The worker must start before setVisible, which
         * blocks until the dialog is disposed.
         */
        public GroupieCalculationDialog()
        {
            super(MainFrame.getMainFrame(), Resource.getLabel("calcul_en_cours"), true);

            setResizable(false);
            setSize(new Dimension(550,400));
            // Closing is disabled until the calculation ends or is stopped; both paths switch to
            // DISPOSE_ON_CLOSE.
            setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);//Ceci interdit de fermer le panneau
            setLocationRelativeTo(MainFrame.getMainFrame());

            active = true;
            stopped = false;

            final JPanel mainPanel = new JPanel(new BorderLayout());
            setContentPane(mainPanel);

            historyTextArea = new JTextArea("");
            historyTextArea.setEditable(false);
            historyTextArea.setFont(new Font("Lucida Console", Font.PLAIN, 11));//Police à chasse fixe
            historyTextArea.addMouseListener(new MouseAdapter()
            {
                // Right-clicking the console closes the dialog only once the close button is
                // enabled, that is after the run has ended.
                public void mousePressed(MouseEvent e) {if(SwingUtilities.isRightMouseButton(e)) if(closeButton.isEnabled()) dispose();}//On active après la fin du calcul un clic droit sur la console (close)
            });
            historyScrollPane = new JScrollPane(historyTextArea);
            mainPanel.add(historyScrollPane, BorderLayout.CENTER);

            JPanel buttonsPanel = new JPanel();
            stopButton = new JButton(Resource.getLabel("stopper_calcul"));
            stopButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // Sets stopped before destroying the process, so the worker, once waitFor
                    // returns, skips the exit-code error line.
                    stopped = true;
                    process.destroy();
                    stopButton.setEnabled(false);
                    closeButton.setEnabled(true);
                    setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);//Ceci autorise la fermeture du panneau
                    dispose();
                }
            });
            // Disabled until the process exists, so a stop can only target a started engine.
            stopButton.setEnabled(false);
            closeButton = new JButton(Resource.getLabel("fermer"));
            closeButton.setEnabled(false);
            closeButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e) {dispose();}
            });

            //Réglage de la vitesse d'animation de la barre de progression
            UIManager.put("ProgressBar.repaintInterval", 25);
            // Global UIManager defaults for repaint interval and cycle time, set before the bar is
            // created so it uses them; they also apply to every progress bar created afterwards in
            // the application.
            UIManager.put("ProgressBar.cycleTime", 200);
            progressBar = new JProgressBar();
            progressBar.setIndeterminate(false);
            progressBar.setPreferredSize(new Dimension(300,20));

            buttonsPanel.add(progressBar);
            buttonsPanel.add(stopButton);
            buttonsPanel.add(closeButton);
            buttonsPanel.setPreferredSize(new Dimension(getSize().width, 30));
            mainPanel.add(buttonsPanel, BorderLayout.SOUTH);

            // In plus mode this deletes the old log and starts the log reader at once; otherwise
            // it returns a no-op animation.
            calculationAnimation = getCalculationAnimation();

            // Worker thread: starts the console thread, writes the inputs, runs the engine and
            // waits for it; any failure is logged with its own message, and the finally block
            // always publishes the history and unlocks the dialog.
            new LoggedThread()
            {
                public void run2()
                {
                    try {
                        // Console thread: polls the animation every THREAD_DELAY and appends the
                        // lines it has not shown yet, until the worker clears active.
                        new LoggedThread()
                        {
                            public void run2()
                            {
                                try {
                                    // The initial value is only a baseline; lines are appended
                                    // after the animation's timestamp first changes.
                                    long lastChange = calculationAnimation.getLastChange();

                                    int linesCount = 0;
                                    while(active)
                                    {
                                        long currentLastChange = calculationAnimation.getLastChange();
                                        if(currentLastChange != lastChange)
                                        {
                                            lastChange = currentLastChange;

                                            // Starts from its own count of shown lines, so each
                                            // history line is appended once even though the list
                                            // keeps growing.
                                            for(int i = linesCount; i < calculationAnimation.getHistoryLines().size(); i++)
                                            {
                                                // A NullPointerException skips the line without
                                                // counting it, so that line is tried again after the
                                                // next change.
                                                try{
                                                historyTextArea.append(calculationAnimation.getHistoryLines().get(i).getText() + "\n");
                                                historyScrollPane.revalidate();//Afin que la position soit mise à jour
                                                historyTextArea.setCaretPosition(historyTextArea.getText().length());

                                                linesCount++;}
                                                catch(NullPointerException npe){}//Ce n'est pas grave, il ne s'agit que d'une animation
                                            }
                                        }

                                        sleep(THREAD_DELAY);
                                    }
                                }
                                catch(InterruptedException ie) {}//Ce n'est pas grave, il ne s'agit que d'une animation
                            }
                        }.start();

                        // Runs on the worker thread; an IOException here skips the process launch
                        // and goes straight to the logging catch and the finally block.
                        createInputFiles(MainFrame.getMainFrame().getProject());

                        //On appelle un Engine par le biais du Manager
                        ProcessBuilder processBuilder = new ProcessBuilder(getCommand(MainFrame.getMainFrame().getManager().getRealTypeCle(), MainFrame.getMainFrame().getManager().getDefaultGeneration()));
                        // The engine runs in the engines directory, where createInputFiles has
                        // just written InputGROUPIE.txt.
                        processBuilder.directory(new File(Manager.getEnginesDirectory() + File.separator));

                        process = processBuilder.start();

                        // Swing components are updated through invokeLater, since this code runs
                        // off the event thread.
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            public void run()
                            {
                                stopButton.setEnabled(true);
                                progressBar.setIndeterminate(true);
                            }
                        });

                        // Blocks until the engine exits normally, fails, or is destroyed by the
                        // stop button.
                        process.waitFor();//On attend la fermeture de l'executable appelé (en cas d'erreur ou non)

                        // Waits two log-reader cycles, 246 ms for the live reader, so that the
                        // last log lines are read before the history is copied.
                        sleep(calculationAnimation.getCycleDelay() * 2);//On laisse le temps au calculationAnimation de finir son cycle

                        // A non-zero exit code is reported only when the user did not stop the
                        // run, since a destroyed process also ends with a non-zero code.
                        int codeSortie = process.exitValue();
                        if(codeSortie != 0 && !stopped)
                            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("erreur_durant_calcul_code_") + codeSortie);
                    }
                    catch(IOException ioe) {Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_survenue_lors_acces_fichier_"), ioe), MainFrame.getMainFrame());}
                    catch (InterruptedException e) {Common.getLogger().error(new MessagedThrowable(Resource.getLabel("erreur_survenue_lors_calcul_"), e), MainFrame.getMainFrame());}
                    catch (Exception e) {Common.getLogger().error(new MessagedThrowable(Resource.getLabel("programme_termine_avec_message_suivant_"), e), MainFrame.getMainFrame());}
                    finally
                    {
                        // Clearing active ends the console loop and stop() ends the log reader, so
                        // neither thread outlives the run.
                        active = false;
                        calculationAnimation.stop();//On arrête le thread de lecture du fichier log

                        // Copies every collected log line into the main history panel as one
                        // batch, followed by the module name line and, if results are missing, a
                        // warning.
                        HistoryLine[] historyLines = new HistoryLine[calculationAnimation.getHistoryLines().size()];
                        for(int i = 0; i < historyLines.length; i++)
                            historyLines[i] = calculationAnimation.getHistoryLines().get(i);
                        MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(historyLines);

                        MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("calcul_effectue_avec_module", "%m", Groupie.this.getName()));

                        // areResultsAvailable runs even after a stop or a failure, so an
                        // interrupted run still gets the missing-results warning.
                        if(!areResultsAvailable(MainFrame.getMainFrame().getProject()))
                            MainFrame.getMainFrame().getCartouchePanel().addHistoryLine(Resource.getLabel("attention_resultats_non_disponibles"));

                        //Mise à jour de l'interface dans le thread Swing
                        SwingUtilities.invokeLater(new Runnable()
                        {
                            // Re-enables closing and freezes the bar, whether the run succeeded,
                            // failed or was stopped.
                            public void run()
                            {
                                stopButton.setEnabled(false);
                                closeButton.setEnabled(true);
                                progressBar.setIndeterminate(false);
                                setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);//Ceci autorise la fermeture du panneau
                                setTitle(Resource.getLabel("calcul_termine"));
                            }
                        });

                        // Repaints the main frame so that the history panel shows the module's new
                        // results and messages.
                        MainFrame.getMainFrame().repaint();//Pour les résultats du module dans le cartouche
                    }
                }
            }.start();

            // Blocks here, since the dialog is modal, until the user closes it after the run or
            // stops the calculation.
            setVisible(true);
        }
    }
}
