/*
 * Builds the printable elements for each calculation module: input-data listings, input graphics,
 * result curves, result tables and the raw results text. Each static factory reads the live state
 * when it is called, through the MainFrame singleton (project, input panel, result panel, result
 * images and tables) and each module's static MODULE. It turns that state into Title, Text, Table,
 * Picture or Empty blocks, groups them into DataPage, CurvePage, DefaultPage or TextualResultsPage
 * objects, and returns a labelled PrintElement. Some elements also get a ConfigurationProvider
 * that supplies a dialog. Input listings collect blocks in a list; long tables are first cut by
 * TableBlock.truncateTableBlocks, and the list is then paged by layoutDataPageBlocks. Result
 * factories first ask the current module whether results are available and, if not, fall back to a
 * single DefaultPage.
 */
package com.rentatix.gui.print;

import com.rentatix.gui.MainFrame;
import com.rentatix.gui.print.block.Block;
import com.rentatix.gui.print.block.EmptyBlock;
import com.rentatix.gui.print.block.PictureBlock;
import com.rentatix.gui.print.block.TableBlock;
import com.rentatix.gui.print.block.TableBlock.HeaderReplacer;
import com.rentatix.gui.print.block.TextBlock;
import com.rentatix.gui.print.block.TitleBlock;
import com.rentatix.gui.print.configuration.ConfigurationDialog;
import com.rentatix.gui.print.configuration.GraphicsConfigurationDialog;
import com.rentatix.gui.print.configuration.GroupiePlusAdditionalResultsGraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.GroupiePlusAxialBehaviorGraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.GroupiePlusGlobalStiffnessGraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.GroupiePlusLateralBehaviorGraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.PiecoefCurveGraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.TasdisqCurveGraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.TasplanCurveGraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.Tasplaq3DGraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.TasplaqCurveGraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.TasplaqIsovaluesConfigurationDialog;
import com.rentatix.gui.print.configuration.TasseldoCurve1GraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.TasseldoCurve2GraphicalResultConfigurationDialog;
import com.rentatix.gui.print.configuration.TasseldoIsovaluesConfigurationDialog;
import com.rentatix.gui.print.page.CurvePage;
import com.rentatix.gui.print.page.CurvePage.Format;
import com.rentatix.gui.print.page.DataPage;
import com.rentatix.gui.print.page.DefaultPage;
import com.rentatix.gui.print.page.Page;
import com.rentatix.gui.print.page.TextualResultsPage;
import com.rentatix.gui.print.printshot.GraphicsPrintShot;
import com.rentatix.gui.print.printshot.TasdisqCurveGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.TasplanCurveGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.TasplaqCurveGraphicalResultPrintShot;
import com.rentatix.gui.print.printshot.TasplaqIsovaluesPrintShot;
import com.rentatix.gui.print.printshot.TasseldoIsovaluesPrintShot;
import com.rentatix.gui.resultpanel.AsciiLecteurBrut;
import com.rentatix.gui.resultpanel.PiecoefResultPanel;
import com.rentatix.gui.resultpanel.ResultPanel;
import com.rentatix.gui.resultpanel.TasdisqResultPanel;
import com.rentatix.gui.resultpanel.TaspieResultPanel;
import com.rentatix.gui.resultpanel.TasplanResultPanel;
import com.rentatix.gui.resultpanel.TasplaqResultPanel;
import com.rentatix.gui.resultpanel.TasseldoResultPanel;
import com.rentatix.gui.tablemodel.FondprofCoefficientTableModel;
import com.rentatix.gui.tablemodel.FondprofEC7CoefficientTableModel;
import com.rentatix.gui.tablemodel.FondprofEC7SoilTableModel;
import com.rentatix.gui.tablemodel.FondprofSoilTableModel;
import com.rentatix.gui.tablemodel.FondsupLoadTableModel;
import com.rentatix.gui.tablemodel.FondsupSoilTableModel;
import com.rentatix.gui.tablemodel.GroupieLoadAtOriginTableModel;
import com.rentatix.gui.tablemodel.GroupieMovementAtOriginTableModel;
import com.rentatix.gui.tablemodel.GroupiePileTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusAdvancedSoilDeformingTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusAdvancedSoilTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusAdvancedStiffnessTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusPileTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusSoilDeformingTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusSoilTableModel;
import com.rentatix.gui.tablemodel.GroupiePlusStiffnessTableModel;
import com.rentatix.gui.tablemodel.GroupieSockLoadTableModel;
import com.rentatix.gui.tablemodel.GroupieStiffnessTableModel;
import com.rentatix.gui.tablemodel.PiecoefConcentratedLoadTableModel;
import com.rentatix.gui.tablemodel.PiecoefDistributedLoadTableModel;
import com.rentatix.gui.tablemodel.PiecoefPileTableModel;
import com.rentatix.gui.tablemodel.PiecoefSoilDeformingTableModel;
import com.rentatix.gui.tablemodel.PiecoefSoilTableModel;
import com.rentatix.gui.tablemodel.TasnegAdditionalConstraintTableModel;
import com.rentatix.gui.tablemodel.TasnegSoilTableModel;
import com.rentatix.gui.tablemodel.TaspieFrictionWithPressiometricalDataTableModel;
import com.rentatix.gui.tablemodel.TaspieHeadConstraintTableModel;
import com.rentatix.gui.tablemodel.TaspieMovementAndFrictionTableModel;
import com.rentatix.gui.tablemodel.TaspiePileTableModel;
import com.rentatix.gui.tablemodel.TaspieSettlementTableModel;
import com.rentatix.gui.tablemodel.TaspieSoilTableModel;
import com.rentatix.gui.tablemodel.TasplaqConcentratedLoadTableModel;
import com.rentatix.gui.tablemodel.TasplaqDisablingTableModel;
import com.rentatix.gui.tablemodel.TasplaqDistributedLoadTableModel;
import com.rentatix.gui.tablemodel.TasplaqExternalLoadTableModel;
import com.rentatix.gui.tablemodel.TasplaqHorizontalLineicLoadTableModel;
import com.rentatix.gui.tablemodel.TasplaqPlasticizedNodeTableModel;
import com.rentatix.gui.tablemodel.TasplaqPlateTableModel;
import com.rentatix.gui.tablemodel.TasplaqRefinementPointTableModel;
import com.rentatix.gui.tablemodel.TasplaqRefinementSurfaceTableModel;
import com.rentatix.gui.tablemodel.TasplaqSoilTableModel;
import com.rentatix.gui.tablemodel.TasplaqUnstuckNodeTableModel;
import com.rentatix.gui.tablemodel.TasplaqVerticalLineicLoadTableModel;
import com.rentatix.gui.tablemodel.TasplaqXRefinementCoordinateTableModel;
import com.rentatix.gui.tablemodel.TasplaqXRefinementIntervalTableModel;
import com.rentatix.gui.tablemodel.TasplaqYRefinementCoordinateTableModel;
import com.rentatix.gui.tablemodel.TasplaqYRefinementIntervalTableModel;
import com.rentatix.gui.tablemodel.TasseldoCalculationPointTableModel;
import com.rentatix.gui.tablemodel.TasseldoConsolidationDateCreationTableModel;
import com.rentatix.gui.tablemodel.TasseldoConsolidationDateModificationTableModel;
import com.rentatix.gui.tablemodel.TasseldoLoadTableModel;
import com.rentatix.gui.tablemodel.TasseldoSoilTableModel;
import com.rentatix.gui.wizard.DallageMomentWizard;
import com.rentatix.metier.Constants;
import com.rentatix.metier.module.Fondprof;
import com.rentatix.metier.module.Fondprof.EC7PileCategory;
import com.rentatix.metier.module.Fondprof.EC7PileClass;
import com.rentatix.metier.module.Fondprof.FondprofVariant;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.module.Groupie.MobilizationType;
import com.rentatix.metier.module.Module;
import com.rentatix.metier.module.Piecoef;
import com.rentatix.metier.module.Tasneg;
import com.rentatix.metier.module.Taspie;
import com.rentatix.metier.module.Tasplaq;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.Foundation;
import com.rentatix.metier.objfoxta.Plate;
import com.rentatix.metier.value.NumberValue;
import com.garralix.Common;
import com.garralix.GUIFactory;
import com.garralix.Resource;
import com.garralix.Selector;
import com.garralix.SmartList;
import com.garralix.Tools;
import com.garralix.model.DirectTableModel;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;

import javax.swing.text.NumberFormatter;

/**
 * Creates PrintElements without knowing where to find the data they rely on, that is, not from inside the elements themselves.
 */
public class PrintElementFactory {
    /**
     * Line budget for raw result pages. createResultatsBruts closes a page when its counter
     * reaches this value minus one, so each full page holds 86 lines. The field has package
     * access, so other classes in this package can read it as well.
     */
    static final int NB_LIGNES_PAR_PAGE_RESULTATS_BRUTS_PORTRAIT = 87;

    /**
     * Row cap passed to TableBlock.truncateTableBlocks for every input-data table in this class. A
     * table with more rows than this comes back as several TableBlocks, and the callers append
     * them in order.
     */
    private static final int MAX_ROWS_COUNT_IN_TABLE_PORTRAIT = 58;

    /**
     * Smaller row cap used for the three Groupie result tables. Their blocks are placed two per
     * DataPage by hand rather than through layoutDataPageBlocks.
     */
    private static final int MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE = 40;

    public static final int STANDARD_PRINTED_IMAGE_WIDTH = 996;
    public static final int STANDARD_PRINTED_IMAGE_HEIGHT = 596;

    /**
     * Private constructor: every member is static, so the class is used only through its factory
     * methods and is never instantiated.
     */
    private PrintElementFactory() {
    }

    /**
     * Builds the path from the project's working directory, the platform separator, the project
     * name, then suffixe and extension appended with no separator. For name proj, suffixe _a and
     * extension .res on a Unix path, this gives <workdir>/proj_a.res. The text is read through
     * AsciiLecteurBrut with the language of the main frame's manager.
     */
    public static PrintElement createResultatsBruts(String suffixe, String extension) {
        AsciiLecteurBrut alb;
        // Starts empty so that a reader which returns no text still flows into the pagination
        // below.
        String texte = "";
        try {
            alb = new AsciiLecteurBrut(new File(MainFrame.getMainFrame().getProject().getWorkingDirectory() + File.separator + MainFrame.getMainFrame().getProject().getName() + suffixe + extension),
                    MainFrame.getMainFrame().getManager().getLangue());
            texte = alb.getChaine();
        } catch (IOException e) {
            System.err.println(Resource.getLabel("erreur_survenue_lors_acces_fichier_") + "\n" + e.toString());
            return new PrintElement(Resource.getLabel("resultats_formates"), new Page[] {new TextualResultsPage("Can't read from input file.\nMaybe its name is too long or you are not allowed to access it.")});
        }

        ArrayList<Page> pages = new ArrayList<Page>();
        // On tronque la chaîne en plusieurs pages
        String[] lines = texte.split("\n");
        String ch = "";
        int compteurLignes = 0;
        for (String line : lines) {

            // Each line gets its newline back. Only \n is split on, so a carriage return before it
            // stays at the end of its line.
            ch+= line+"\n";
            compteurLignes++;

            // The page break comes at the constant minus one, which is 86 lines. For 200 lines the
            // pages hold 86, 86 and 28 lines; the last of these is added after the loop.
            if (compteurLignes == NB_LIGNES_PAR_PAGE_RESULTATS_BRUTS_PORTRAIT-1) {
                pages.add(new TextualResultsPage(ch));
                // The counter and buffer are reset together, so the next page starts empty and is
                // counted from zero.
                compteurLignes = 0;
                ch = "";
            }

        }

        // Adds the partial last page. When the line count is an exact multiple of 86, the buffer
        // is empty here and no blank trailing page is added.
        if (!ch.isEmpty()) {
            pages.add(new TextualResultsPage(ch));
        }

        return new PrintElement(Resource.getLabel("resultats_bruts"), pages.toArray(new Page[pages.size()]));
    }

    /**
     * Prépare les pages contenant toutes les données entrées de taspie
     * @return Les pages montrant toutes les données pour le calcul de taspie
     */
    public static PrintElement createDonneesTaspie() {
        // Blocks are collected in print order and paged only at the end by layoutDataPageBlocks.
        // Inserting or removing a block shifts every later page break.
        ArrayList<Block> blocs = new ArrayList<Block>();

        // Opens the main parameter section. The advanced section further down is opened by a
        // TitleBlock built with the same true and 15 arguments, so both headings print alike.
        blocs.add(new TitleBlock("parametres_principaux", true, 15));
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The variant number is the zero-based current index plus one, so index 0 prints as
        // variante 1, wrapped in parentheses after the calculation title.
        blocs.add(new TextBlock("titre_calcul", Taspie.MODULE.getCurrentVariant().getCalculationTitle()+" ("+Resource.getLabel("variante_n")+(Taspie.MODULE.getCurrentVariantIndex()+1)+")"));

        // The print-type line appears only for variants that use the old engine. Code 0 maps to
        // IMPRESSION_REDUITE, code 1 to IMPRESSION_DETAILLEE, and any other code to
        // IMPRESSION_LIMITEE.
        if (Taspie.MODULE.getCurrentVariant().shouldUseOldEngine()) {
            blocs.add(new TextBlock("type_impression",
                    Taspie.MODULE.getCurrentVariant().getCodeImpression() == 0 ? Constants.IMPRESSION_REDUITE :
                            (Taspie.MODULE.getCurrentVariant().getCodeImpression() == 1 ? Constants.IMPRESSION_DETAILLEE : Constants.IMPRESSION_LIMITEE)));
        }

        // Read once and used for the type label and for the head-load versus mesh branch near the
        // end. The other checks in this method call isTypePieuIsole again on the variant.
        final boolean isPieuIsole = Taspie.MODULE.getCurrentVariant().isTypePieuIsole();
        blocs.add(new TextBlock("type_calcul", isPieuIsole ? Resource.getLabel("tip_pieu_isole") : Resource.getLabel("tip_pieu_maille")));
        // format unwraps NumberValue objects and prints # when the formatter rejects a value, so
        // one bad number does not stop the whole listing.
        blocs.add(new TextBlock("cote_reference_pieu", format(Taspie.MODULE.getCurrentVariant().getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

        // truncateTableBlocks cuts the soil table into TableBlocks of at most 58 rows each. The
        // loop appends them one by one so they keep their order among the other blocks.
        TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_couches_sol",
                new TaspieSoilTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length = blocks.length;
        for (int i = 0; i < length; i++) {
            Block bloc = blocks[i];
            blocs.add(bloc);
        }
        // Displacement and section shape are printed as label text chosen by two boolean getters
        // on the variant and its pile.
        blocs.add(new TextBlock("refoulement", Taspie.MODULE.getCurrentVariant().isAvecRefoulement() ? Resource.getLabel("avec_refoulement") : Resource.getLabel("sans_refoulement")));
        blocs.add(new TextBlock("section", Taspie.MODULE.getCurrentVariant().getPile().isCircular() ? Resource.getLabel("circulaire") : Resource.getLabel("quelconque")));

        // Inclination is listed only when isTypePieuIsole is true, with one decimal.
        if (Taspie.MODULE.getCurrentVariant().isTypePieuIsole()) {
            blocs.add(new TextBlock("inclinaison_txt", format(Taspie.MODULE.getCurrentVariant().getPile().getInclinaison(), GUIFactory.DECIMAL_FORMATTER_0)));
        }

        // The pile table follows the soil table and the section fields whatever the pile type.
        TableBlock[] blocks1 = TableBlock.truncateTableBlocks("definition_pieu_couche",
                new TaspiePileTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length1 = blocks1.length;
        for (int i = 0; i < length1; i++) {
            Block bloc = blocks1[i];
            blocs.add(bloc);
        }

        // Mobilisation codes 0 and 1 print the same friction table, tip stress and law type; they
        // differ only in the law constant shown. Code 2 prints point-by-point tables per layer.
        // Any other code prints none of these blocks.
        if (Taspie.MODULE.getCurrentVariant().getCodeMobilisation() == 0) {
            blocs.add(new TextBlock("type_loi_mobilisation", Constants.LOI_PRESSIO_FRANK_ZHAO));

            TableBlock[] blocks2 = TableBlock.truncateTableBlocks("definition_frottement",
                    new TaspieFrictionWithPressiometricalDataTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length2 = blocks2.length;
            for (int i = 0; i < length2; i++) {
                Block bloc = blocks2[i];
                blocs.add(bloc);
            }

            // Tip stress and law type come after the friction table, so on paper they follow its
            // last truncated part.
            blocs.add(new TextBlock("contrainte_limite_pointe", format(Taspie.MODULE.getCurrentVariant().getContraintePointe(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("type_loi", Taspie.MODULE.getCurrentVariant().getTypeLoiSolContraintePointe()));

        } else if (Taspie.MODULE.getCurrentVariant().getCodeMobilisation() == 1) {

            blocs.add(new TextBlock("type_loi_mobilisation", Constants.LOI_PRESSIO_MONNET));

            TableBlock[] blocks2 = TableBlock.truncateTableBlocks("definition_frottement",
                    new TaspieFrictionWithPressiometricalDataTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length2 = blocks2.length;
            for (int i = 0; i < length2; i++) {
                Block bloc = blocks2[i];
                blocs.add(bloc);
            }

            blocs.add(new TextBlock("contrainte_limite_pointe", format(Taspie.MODULE.getCurrentVariant().getContraintePointe(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("type_loi", Taspie.MODULE.getCurrentVariant().getTypeLoiSolContraintePointe()));

        } else if (Taspie.MODULE.getCurrentVariant().getCodeMobilisation() == 2) {

            // Point-by-point entry: the law constant comes first, then one table group per soil
            // layer, then the tip table.
            blocs.add(new TextBlock("type_loi_mobilisation", Constants.SAISIE_POINT_PAR_POINT));

            // One TaspieMovementAndFrictionTableModel is reused for all layers. Its current soil
            // index is set to i before each truncateTableBlocks call, and each group is titled
            // with the contrainte_couche label followed by the layer name in double quotes. With
            // three layers this produces three titled groups, in layer order.
            int nbCouches = Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerCount();
            TaspieMovementAndFrictionTableModel tableModel = new TaspieMovementAndFrictionTableModel();
            for (int i = 0; i < nbCouches; i++) {
                tableModel.setCurrentSoilIndex(i);
                // The title is already resolved text built from a label plus the layer name, while
                // the other tables in this method pass bare label keys.
                TableBlock[] blocks2 = TableBlock.truncateTableBlocks(
                        Resource.getLabel("contrainte_couche") + " \"" + Taspie.MODULE.getCurrentVariant().getTerrain().getSoilLayerAt(i).getName() + "\"",
                        tableModel,
                        MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                int length2 = blocks2.length;
                for (int i1 = 0; i1 < length2; i1++) {
                    Block bloc = blocks2[i1];
                    blocs.add(bloc);
                }
            }

            // The tip stress table is added once, after every layer table.
            TableBlock[] blocks2 = TableBlock.truncateTableBlocks("contrainte_pointe",
                    new TaspieHeadConstraintTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length2 = blocks2.length;
            for (int i = 0; i < length2; i++) {
                Block bloc = blocks2[i];
                blocs.add(bloc);
            }

        }

        // The imposed settlement table needs both the active flag and an isolated-pile variant;
        // either one alone prints nothing.
        if (Taspie.MODULE.getCurrentVariant().isTassementImposeActive() && Taspie.MODULE.getCurrentVariant().isTypePieuIsole()) {
            TableBlock[] blocks2 = TableBlock.truncateTableBlocks("tassement_impose_txt",
                    new TaspieSettlementTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);

            int length2 = blocks2.length;
            for (int i = 0; i < length2; i++) {
                Block bloc = blocks2[i];
                blocs.add(bloc);
            }
        }

        // Isolated piles print the head load. Otherwise the branch prints the service load, the
        // constraint type, both mesh sizes with two decimals and, for isTypeRemblai variants,
        // EQPieu followed by whether it was computed automatically or entered by hand.
        if (isPieuIsole) {
            blocs.add(new TextBlock("charge_moyenne_tete_pieu_resume", format(Taspie.MODULE.getCurrentVariant().getPile().getHeadLoad(), GUIFactory.DECIMAL_FORMATTER_0)));
        } else {
            blocs.add(new TextBlock("charge_moyenne_sommet_maille_resume", format(Taspie.MODULE.getCurrentVariant().getChargeService(), GUIFactory.DECIMAL_FORMATTER_0)));
            blocs.add(new TextBlock("type_calcul", Constants.getTypeCalcul(Taspie.MODULE.getCurrentVariant().getTypeContrainte())));
            blocs.add(new TextBlock("dimension_maille_x", format(Taspie.MODULE.getCurrentVariant().getXmaille(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("dimension_maille_y", format(Taspie.MODULE.getCurrentVariant().getYmaille(), GUIFactory.DECIMAL_FORMATTER_00)));

            if (Taspie.MODULE.getCurrentVariant().isTypeRemblai()) {
                blocs.add(new TextBlock("eqpieu_taspie", format(Taspie.MODULE.getCurrentVariant().getEQPieu(), GUIFactory.DECIMAL_FORMATTER_00) + " (" + (Taspie.MODULE.getCurrentVariant().isEqPieuAutoCalculated() ? Resource.getLabel("automatique_impression") : Resource.getLabel("manuel_impression")) + ")"));
            }
        }

        // The advanced section starts here. The convergence criterion uses the scientific
        // formatter, and the step count is appended to an empty string rather than formatted.
        blocs.add(new TitleBlock("parametres_avances", true, 15));
        blocs.add(new TextBlock("critere_convergence", format(Taspie.MODULE.getCurrentVariant().getCritereConvergence(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
        blocs.add(new TextBlock("nombre_pas", "" + Taspie.MODULE.getCurrentVariant().getNbPasCalcul()));

        // YpMin, YpMax and the dallage and remblai tuning values are listed only for old-engine
        // variants. YpMax is followed by its automatic or manual origin in parentheses.
        if (Taspie.MODULE.getCurrentVariant().shouldUseOldEngine()) {

            blocs.add(new TextBlock("ypmin_m", format(Taspie.MODULE.getCurrentVariant().getYpMin(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
            blocs.add(new TextBlock("ypmax_m", format(Taspie.MODULE.getCurrentVariant().getYpMax(), GUIFactory.SCIENTIFIC_FORMATTER_00E00) + " (" +
                    (Taspie.MODULE.getCurrentVariant().isYpMaxAutoCalculated() ? Resource.getLabel("automatique_impression") : Resource.getLabel("manuel_impression")) + ")"));

            // The dallage range values and the remblai step and coefficient values are independent
            // checks, so a variant that reports both types prints both groups.
            if (Taspie.MODULE.getCurrentVariant().isTypeDallage()) {
                blocs.add(new TextBlock("xmin", format(Taspie.MODULE.getCurrentVariant().getXMin(), GUIFactory.DECIMAL_FORMATTER_0)));
                blocs.add(new TextBlock("xmax", format(Taspie.MODULE.getCurrentVariant().getXMax(), GUIFactory.DECIMAL_FORMATTER_00000)));
                blocs.add(new TextBlock("nxpas", "" + Taspie.MODULE.getCurrentVariant().getNxPas()));
            }

            if (Taspie.MODULE.getCurrentVariant().isTypeRemblai()) {
                blocs.add(new TextBlock("nrpas", "" + Taspie.MODULE.getCurrentVariant().getNrPas()));
                blocs.add(new TextBlock("coefr", format(Taspie.MODULE.getCurrentVariant().getCoefR(), GUIFactory.DECIMAL_FORMATTER_0)));
                blocs.add(new TextBlock("nymin", "" + Taspie.MODULE.getCurrentVariant().getNyMin()));
                blocs.add(new TextBlock("nchange", "" + Taspie.MODULE.getCurrentVariant().getNChange()));
                blocs.add(new TextBlock("coefymin", format(Taspie.MODULE.getCurrentVariant().getCoefYmin(), GUIFactory.DECIMAL_FORMATTER_0)));
            }

        }

        // The negative friction weighting coefficient closes the listing for isolated piles only.
        if (Taspie.MODULE.getCurrentVariant().isTypePieuIsole()) {
            blocs.add(new TextBlock("coeff_ponderation_frottement_neg_resume", format(Taspie.MODULE.getCurrentVariant().getCoefficientFrottementNegatif(), GUIFactory.DECIMAL_FORMATTER_00)));

        }

        // Orientation 1 gives layoutDataPageBlocks its larger height threshold. Every listing in
        // this class passes 1.
        return new PrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 1));
    }

    /**
     * Prépare la liste des éléments graphiques pour les graphiques d'entrée (taspie)
     */
    public static PrintElement createGraphiqueTaspie() {
        // The picture is the preview image of the print shot held by the current input data panel,
        // taken when this method runs. Later edits are not seen until the element is built again.
        GraphicsPrintShot<? extends Module> graphicsPrintShot = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
        ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

        // A single CurvePage in UNE_IMAGE format, with the print shot title used both for the
        // picture and for the page.
        Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        // The provider always reports configurable and hands out a GraphicsConfigurationDialog
        // bound to the element being configured. The graphic factories for the other modules
        // repeat this same pattern.
        return new PrintElement(Resource.getLabel("graphique"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                return new GraphicsConfigurationDialog(printElement);
            }
        });
    }

    /**
     * Prépare les sous items nécessaires à l'impression des courbes de chargement (taspie)
     */
    public static PrintElement createCourbeChargementTaspie() {
        // Results are checked on the project's current module. With results, each
        // TASPIE_CHARGEMENT image becomes an untitled PictureBlock on one UNE_IMAGE CurvePage.
        // Without results, a DefaultPage with the same key takes its place, so the page array
        // always has length one.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.TASPIE_CHARGEMENT);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("courbe_chargement", images, Format.UNE_IMAGE)};
        } else {
            pages = new Page[] {new DefaultPage("courbe_chargement")};
        }

        // No ConfigurationProvider is passed, unlike the graphic elements.
        PrintElement elt = new PrintElement(Resource.getLabel("courbe_chargement"), pages);

        return elt;
    }

    /**
     * Prépare les sous items nécessaires à l'impression des courbes de déplacement et de frottement
     */
    public static PrintElement createCourbesDeplacementFrottementTaspie() {
        // Same structure as the loading curve element. All TASPIE_STANDARD images go to one
        // CurvePage in QUATRE_EN_LONG format.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.TASPIE_STANDARD);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            // The page title is the label key courbes_principales, while the PrintElement gets the
            // resolved label of the same key.
            pages = new Page[] {new CurvePage("courbes_principales", images, Format.QUATRE_EN_LONG)};
        } else {
            pages = new Page[] {new DefaultPage("courbes_principales")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("courbes_principales"), pages);

        return elt;
    }

    /**
     * Prépare les sous items nécessaires à l'impression des courbes avancées
     */
    public static PrintElement createCourbesAvanceesTaspie() {
        // TASPIE_AVANCEES images in TROIS_EN_LONG format; otherwise identical to the two previous
        // result elements.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.TASPIE_AVANCEES);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("courbes_avancees", images, Format.TROIS_EN_LONG)};
        } else {
            pages = new Page[] {new DefaultPage("courbes_avancees")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("courbes_avancees"), pages);

        return elt;
    }

    /**
     * Lists the values stored by the dallage moment wizard when results exist. The blocks go
     * straight into one DataPage without layoutDataPageBlocks, so no page break is computed for
     * them.
     */
    public static PrintElement createDallageMomentDataTaspie() {
        Page page;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            SmartList<Block> blocks = new SmartList<Block>();
            blocks.add(new TitleBlock("assistant_dallage", true, 15));

            // The result panel is cast to TaspieResultPanel, so this element relies on the Taspie
            // result view being the active result panel.
            DallageMomentWizard.DallageMomentWizardData data = ((TaspieResultPanel)MainFrame.getMainFrame().getResultPanel()).getDallageMomentWizardData();
            // Every wizard value is printed with two decimals, in the order H, P, V, Rm, R0, Qm,
            // QSol, QPieu, MCentre, MBord.
            blocks.add(new TextBlock("epaisseur_couche_forme", format(data.getH(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocks.add(new TextBlock("pente_diffusion", format(data.getP(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocks.add(new TextBlock("coefficient_poisson_beton", format(data.getV(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocks.add(new TextBlock("rm", format(data.getRm(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocks.add(new TextBlock("r0", format(data.getR0(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocks.add(new TextBlock("qm", format(data.getQm(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocks.add(new TextBlock("qsol", format(data.getQSol(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocks.add(new TextBlock("qpieu", format(data.getQPieu(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocks.add(new TextBlock("mcentre", format(data.getMCentre(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocks.add(new TextBlock("mbord", format(data.getMBord(), GUIFactory.DECIMAL_FORMATTER_00)));

            page = new DataPage(blocks);
        } else {
            // Without results, the fallback DefaultPage uses the same assistant_dallage key as the
            // title block.
            page = new DefaultPage("assistant_dallage");
        }

        PrintElement element = new PrintElement(Resource.getLabel("assistant_dallage"),
                new Page[] {page});
        return element;
    }

    /**
     * Prépare les pages contenant toutes les données entrées de piecoef
     * @return Les pages montrant toutes les données pour le calcul de piecoef
     */
    public static PrintElement createDonneesPiecoef() {
        // Unlike the Taspie listing, no section TitleBlock opens this one; it starts directly with
        // the project fields.
        ArrayList<Block> blocs = new ArrayList<Block>();

        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        // The variant number is the current index plus one, appended to the calculation title as
        // in Taspie.
        blocs.add(new TextBlock("titre_calcul", Piecoef.MODULE.getCurrentVariant().getCalculationTitle()+" ("+Resource.getLabel("variante_n")+(Piecoef.MODULE.getCurrentVariantIndex()+1)+")"));
        blocs.add(new TextBlock("type_calcul", Piecoef.MODULE.getCurrentVariant().getTypeCalculString()));
        blocs.add(new TextBlock("cote_reference_pieu", format(Piecoef.MODULE.getCurrentVariant().getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("inclinaison_txt", format(Piecoef.MODULE.getCurrentVariant().getPile().getInclinaison(), GUIFactory.DECIMAL_FORMATTER_0)));
        // Increment and iteration counts are appended to an empty string as plain integers,
        // without a formatter.
        blocs.add(new TextBlock("nb_increments", ""+Piecoef.MODULE.getCurrentVariant().getNombreIncrements()));
        blocs.add(new TextBlock("nb_iterations_par_increment", ""+Piecoef.MODULE.getCurrentVariant().getNombreIterations()));

        // The soil, discretisation and concentrated-load tables are always printed, in that order,
        // each cut at 58 rows.
        TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_couches_sol",
                new PiecoefSoilTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length = blocks.length;
        for (int i = 0; i < length; i++) {
            Block bloc = blocks[i];
            blocs.add(bloc);
        }

        TableBlock[] blocks1 = TableBlock.truncateTableBlocks("discretisation",
                new PiecoefPileTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length1 = blocks1.length;
        for (int i = 0; i < length1; i++) {
            Block bloc = blocks1[i];
            blocs.add(bloc);
        }

        TableBlock[] blocks2 = TableBlock.truncateTableBlocks("charges_ponctuelles",
                new PiecoefConcentratedLoadTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length2 = blocks2.length;
        for (int i = 0; i < length2; i++) {
            Block bloc = blocks2[i];
            blocs.add(bloc);
        }

        // Imposed translation, imposed rotation, distributed loads and imposed deformation are
        // each skipped when the calculation type reports isFlambement, even if their own flag is
        // set.
        if (Piecoef.MODULE.getCurrentVariant().isTranslationForced() && !Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement()) {
            blocs.add(new TextBlock("translation_imposee", format(Piecoef.MODULE.getCurrentVariant().getTranslationForcedValue(), GUIFactory.DECIMAL_FORMATTER_00)));
        }

        if (Piecoef.MODULE.getCurrentVariant().isRotationForced() && !Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement()) {
            blocs.add(new TextBlock("rotation_imposee", format(Piecoef.MODULE.getCurrentVariant().getRotationForcedValue(), GUIFactory.DECIMAL_FORMATTER_00)));
        }

        // Distributed loads and imposed deformation are tables, while the imposed translation and
        // rotation above are single values.
        if (Piecoef.MODULE.getCurrentVariant().isChargesRepartiesActivated() && !Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement()) {
            TableBlock[] blocks3 = TableBlock.truncateTableBlocks("charges_reparties",
                    new PiecoefDistributedLoadTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length3 = blocks3.length;
            for (int i = 0; i < length3; i++) {
                Block bloc = blocks3[i];
                blocs.add(bloc);
            }
        }

        if (Piecoef.MODULE.getCurrentVariant().isDeformeeImposeeActivated() && !Piecoef.MODULE.getCurrentVariant().getTypeCalcul().isFlambement()) {
            TableBlock[] blocks3 = TableBlock.truncateTableBlocks("deformee_imposee",
                    new PiecoefSoilDeformingTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length3 = blocks3.length;
            for (int i = 0; i < length3; i++) {
                Block bloc = blocks3[i];
                blocs.add(bloc);
            }
        }


        return new PrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 1));
    }

    /**
     * Prépare la liste des éléments graphiques pour les graphiques d'entrée (piecoef)
     */
    public static PrintElement createGraphiquePiecoef() {
        // Same input-graphic element as for Taspie, built from the Piecoef data panel's print shot
        // at call time.
        GraphicsPrintShot<? extends Module> graphicsPrintShot = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
        ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

        Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        return new PrintElement(Resource.getLabel("graphique"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(final PrintElement printElement) {
                return new GraphicsConfigurationDialog(printElement);
            }
        });
    }

    /**
     * Prépare les sous items nécessaires à l'impression des courbes de flèche, moments, efforts et réaction
     */
    public static PrintElement createCourbesPiecoef() {
        // Deflection, moment, effort and reaction curves from the PIECOEF_STANDARD images, in
        // QUATRE_EN_LONG format when results exist.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.PIECOEF_STANDARD);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            // The page title defaults to the label key. With several head loads it is replaced by
            // the title of the result panel's curve print shot.
            String title = "fleche_moments_efforts_reaction";
            try {
                if (Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads()) {
                    title = ((PiecoefResultPanel)MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot().getTitle();
                }
            }
            catch (ClassCastException e) {
                Common.getLogger().warn("Strange error occurs, PiecoefResultPanel didn't want to open.");
            }

            pages = new Page[] {new CurvePage(title, images, Format.QUATRE_EN_LONG)};

        } else {
            pages = new Page[] {new DefaultPage("fleche_moments_efforts_reaction")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("fleche_moments_efforts_reaction"),
                pages,
                new PrintElement.ConfigurationProvider() {

                    // Configurability is read from the current variant each time it is asked, not
                    // when the element is built. The curve dialog is therefore offered only while
                    // the variant has several head loads.
                    @Override
                    public boolean isConfigurable() {
                        return Piecoef.MODULE.getCurrentVariant().isMultipleHeadLoads();
                    }

                    @Override
                    public ConfigurationDialog getConfigurationDialog(final PrintElement printElement) {
                        return new PiecoefCurveGraphicalResultConfigurationDialog(printElement);
                    }
                });


        return elt;
    }

    /**
     * The buckling title gets the absolute critical load from the result panel's decoder, cast to
     * int, which drops the fraction toward zero: 1234.9 prints as 1234 kN. The suffix is added
     * only when the result panel is a PiecoefResultPanel.
     */
    public static PrintElement createCourbesFlambementPiecoef() {
        String title = Resource.getLabel("flambement");
        if (MainFrame.getMainFrame().getResultPanel() instanceof PiecoefResultPanel) {
            title+= " ("+Resource.getLabel("charge_critique_flambement_absolue")+" = "+((int)((PiecoefResultPanel)MainFrame.getMainFrame().getResultPanel()).getDecoder().getFCU())+" kN)";
        }

        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            // PIECOEF_FLAMBEMENT images in TROIS_EN_LONG format under the composed title.
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.PIECOEF_FLAMBEMENT);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage(title, images, Format.TROIS_EN_LONG)};
        } else {
            // The DefaultPage fallback also carries the composed title, including the load when
            // the result panel type allows it.
            pages = new Page[] {new DefaultPage(title)};
        }

        // The element itself is labelled with the plain flambement label, without the critical
        // load.
        PrintElement elt = new PrintElement(Resource.getLabel("flambement"), pages);

        return elt;
    }

    /**
     * Prépare les pages contenant toutes les données entrées de groupie
     * @return Les pages montrant toutes les données pour le calcul de groupie
     */
    public static PrintElement createDonneesGroupie() {
        // Groupie is read through its single module instance with no variant index, so the
        // calculation title comes from the module itself. The listing branches on isPlusMode and,
        // inside plus mode, on isAdvancedMode.
        final Groupie groupie = Groupie.MODULE;

        ArrayList<Block> blocs = new ArrayList<Block>();

        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));

        blocs.add(new TextBlock("titre_calcul", groupie.getCalculationTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        blocs.add(new TextBlock("mode_general", Resource.getLabel(groupie.isPlusMode() ? "mode_groupie_plus" : "groupie_plus")));

        // Non-plus mode prints the pile, stiffness and loads-at-origin tables, plus the
        // movements-at-origin table when isRaideurDeplacements is set.
        if (!groupie.isPlusMode()) {

            TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_pieux",
                    new GroupiePileTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length = blocks.length;
            for (int i = 0; i < length; i++) {
                Block bloc = blocks[i];
                blocs.add(bloc);
            }

            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("definition_pieux_etendue",
                    new GroupieStiffnessTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length1 = blocks1.length;
            for (int i = 0; i < length1; i++) {
                Block bloc = blocks1[i];
                blocs.add(bloc);
            }

            TableBlock[] blocks2 = TableBlock.truncateTableBlocks("efforts_origine",
                    new GroupieLoadAtOriginTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length2 = blocks2.length;
            for (int i = 0; i < length2; i++) {
                Block bloc = blocks2[i];
                blocs.add(bloc);
            }

            if (groupie.isRaideurDeplacements()) {

                TableBlock[] blocks3 = TableBlock.truncateTableBlocks("deplacements_origine",
                        new GroupieMovementAtOriginTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                int length3 = blocks3.length;
                for (int i = 0; i < length3; i++) {
                    Block bloc = blocks3[i];
                    blocs.add(bloc);
                }

            }

        } else {

            // In plus mode a line states whether the advanced or the simplified sub-mode is
            // active; the blocks after it depend on that choice.
            blocs.add(new TextBlock("mode_groupie_plus", Resource.getLabel(groupie.isAdvancedMode() ? "mode_avance" : "mode_simplifie")));

            if (groupie.isAdvancedMode()) {

                // In advanced mode the reference level and the maximal step come first, followed
                // by the list of families and the laws.
                blocs.add(new TextBlock("cote_reference_pieu", format(groupie.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("pas_maximal", format(groupie.getMaximalStep(), GUIFactory.DECIMAL_FORMATTER_00)));

                // Joins the family user names with a comma and a space and leaves no trailing
                // separator: families A, B and C give A, B, C. With no family the text is empty.
                String s = "";
                for (int i = 0; i < groupie.getFamilyCount(); i++) {
                    s+= groupie.getFamily(i).getUserName()+(i < groupie.getFamilyCount()-1 ? ", " : "");
                }
                blocs.add(new TextBlock("familles", s));
                // A key-only TextBlock followed by one line per selected law.
                blocs.add(new TextBlock("lois"));

                // Tools.arrayAmong with this Selector keeps only the laws flagged
                // isAdvancedModeLaw. The simplified point-by-point branch below keeps the opposite
                // set, so each law is printed in just one sub-mode.
                Groupie.Law[] laws = Tools.arrayAmong(groupie.getLaws(), new Selector<Groupie.Law>() {
                    @Override
                    public boolean shouldSelect(Groupie.Law t) {
                        return t.isAdvancedModeLaw();
                    }
                });
                for (Groupie.Law law : laws) {
                    // Each law line starts with four HTML &nbsp; entities and a dash, then the
                    // text built by getLawString.
                    blocs.add(new TextBlock("&nbsp;&nbsp;&nbsp;&nbsp;- "+getLawString(law)));
                }

            } else {

                // The simplified sub-mode prints only the maximal step here; its other fields
                // follow after the pile table.
                blocs.add(new TextBlock("pas_maximal", format(groupie.getMaximalStep(), GUIFactory.DECIMAL_FORMATTER_00)));

            }

            // The yes/no answer is always printed, but the advanced values appear only when they
            // were modified. The azimuth choice is listed only in the simplified sub-mode.
            blocs.add(new TextBlock("modifier_parametres_avances", Resource.getLabel(groupie.isAdvancedParametersModified() ? "oui" : "non")));
            if (groupie.isAdvancedParametersModified()) {
                blocs.add(new TextBlock("nombre_increments", ""+groupie.getIncrementCount()));
                blocs.add(new TextBlock("tolerance_relative", format(groupie.getRelativeTolerance(), GUIFactory.SCIENTIFIC_FORMATTER_00E00)));
                blocs.add(new TextBlock("nombre_maximal_iterations", ""+groupie.getMaximalIterationCount()));

                if (!groupie.isAdvancedMode()) {
                    blocs.add(new TextBlock("utiliser_azimut", Resource.getLabel(groupie.isUseAzimuth() ? "oui" : "non")));
                }

                blocs.add(new TextBlock("utiliser_algorithme_optimise_groupie_plus", Resource.getLabel(groupie.getUseOptimizedAlgorithm() ? "oui" : "non")));
            }

            // The plus-mode pile table is printed in both sub-modes, between the advanced
            // parameters and the sub-mode details.
            TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_pieux",
                    new GroupiePlusPileTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length = blocks.length;
            for (int i = 0; i < length; i++) {
                Block bloc = blocks[i];
                blocs.add(bloc);
            }

            if (!groupie.isAdvancedMode()) {

                // Point stiffness is a yes/no line, followed by its table only when it is defined.
                blocs.add(new TextBlock("raideurs_specifiques_pointe_pieux", Resource.getLabel(groupie.isPointStiffnessDefined() ? "oui" : "non")));
                if (groupie.isPointStiffnessDefined()) {

                    TableBlock[] blocks1 = TableBlock.truncateTableBlocks("raideurs_pointe",
                            new GroupiePlusStiffnessTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                    int length1 = blocks1.length;
                    for (int i = 0; i < length1; i++) {
                        Block bloc = blocks1[i];
                        blocs.add(bloc);
                    }

                }

                // The reaction curve type is either pressiometrical or manual entry. The lateral
                // stress type is printed only in the pressiometrical case, and the simplified law
                // list only for POINT_BY_POINT.
                blocs.add(new TextBlock("type_courbe_reaction", Resource.getLabel(groupie.getMobilizationType() == MobilizationType.PRESSIOMETRICAL? "a_partir_donnees_pressiometriques" : "saisie_manuelle")));
                if (groupie.getMobilizationType() == MobilizationType.PRESSIOMETRICAL) {
                    blocs.add(new TextBlock("type_sollicitation_laterale", groupie.getStressType().toString()));
                }
                // The reference level is printed here for the simplified sub-mode; the advanced
                // sub-mode printed it earlier and repeats it under each family.
                blocs.add(new TextBlock("cote_reference_pieu", format(groupie.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

                TableBlock[] blocks1 = TableBlock.truncateTableBlocks("definition_sol",
                        new GroupiePlusSoilTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                int length1 = blocks1.length;
                for (int i = 0; i < length1; i++) {
                    Block bloc = blocks1[i];
                    blocs.add(bloc);
                }

                if (groupie.getMobilizationType() == MobilizationType.POINT_BY_POINT) {
                    blocs.add(new TextBlock("lois"));
                    Groupie.Law[] laws = Tools.arrayAmong(groupie.getLaws(), new Selector<Groupie.Law>() {
                        @Override
                        public boolean shouldSelect(Groupie.Law t) {
                            return !t.isAdvancedModeLaw();
                        }
                    });
                    for (Groupie.Law law : laws) {
                        blocs.add(new TextBlock("&nbsp;&nbsp;&nbsp;&nbsp;- "+getLawString(law)));
                    }
                }

                // The imposed deformation table is printed whenever the simplified sub-mode is
                // active, without a flag check.
                TableBlock[] blocks2 = TableBlock.truncateTableBlocks("deformee_imposee",
                        new GroupiePlusSoilDeformingTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                int length2 = blocks2.length;
                for (int i = 0; i < length2; i++) {
                    Block bloc = blocks2[i];
                    blocs.add(bloc);
                }

            } else {

                // Advanced mode prints one titled section per family. The title label has its %f
                // placeholder replaced by the family user name. The soil, stiffness and
                // deformation tables use models bound to that family.
                for (Groupie.Family family : groupie.getFamilies()) {

                    blocs.add(new TitleBlock(Resource.getLabel("panel_data_titre_famille", "%f", ""+family.getUserName()), false, 16));

                    // Alpha and beta are printed with one decimal and gamma with two; the head
                    // level and the reference level get a trailing m.
                    blocs.add(new TextBlock("inclinaison_alpha", format(family.getAlpha(), GUIFactory.DECIMAL_FORMATTER_0)));
                    blocs.add(new TextBlock("orientation_beta", format(family.getBeta(), GUIFactory.DECIMAL_FORMATTER_0)));
                    blocs.add(new TextBlock("gamma_groupie", format(family.getGamma(), GUIFactory.DECIMAL_FORMATTER_00)));
                    blocs.add(new TextBlock("type_liaison_groupie", family.getLinkType().toString()));
                    blocs.add(new TextBlock("cote_tetes_pieux", format(family.getZp(), GUIFactory.DECIMAL_FORMATTER_00)+" m"));
                    blocs.add(new TextBlock("rappel_cote_reference", format(groupie.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)+" m"));

                    TableBlock[] blocks1 = TableBlock.truncateTableBlocks("definition_sol",
                            new GroupiePlusAdvancedSoilTableModel(family), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                    int length1 = blocks1.length;
                    for (int i = 0; i < length1; i++) {
                        Block bloc = blocks1[i];
                        blocs.add(bloc);
                    }

                    // A family without a point law prints a dash instead of a name.
                    if (family.getPointLaw() != null) {
                        blocs.add(new TextBlock("loi_pointe", family.getPointLaw().getUserName()));
                    } else {
                        blocs.add(new TextBlock("loi_pointe", "-"));
                    }

                    // The point stiffness and imposed deformation tables of a family depend on
                    // that family's own flags, not on module-wide settings.
                    if (family.isStiffnessDefined()) {
                        TableBlock[] blocks2 = TableBlock.truncateTableBlocks("raideurs_rappel_ponctuelles",
                                new GroupiePlusAdvancedStiffnessTableModel(family), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                        int length2 = blocks2.length;
                        for (int i = 0; i < length2; i++) {
                            Block bloc = blocks2[i];
                            blocs.add(bloc);
                        }
                    }

                    if (family.isSoilDeformingDefined()) {
                        TableBlock[] blocks2 = TableBlock.truncateTableBlocks("deformee_imposee",
                                new GroupiePlusAdvancedSoilDeformingTableModel(family), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                        int length2 = blocks2.length;
                        for (int i = 0; i < length2; i++) {
                            Block bloc = blocks2[i];
                            blocs.add(bloc);
                        }
                    }
                }

            }

        }

        // The external loads table closes the listing in every Groupie mode and sub-mode.
        TableBlock[] blocks3 = TableBlock.truncateTableBlocks("efforts_exterieurs",
                new GroupieSockLoadTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length3 = blocks3.length;
        for (int i = 0; i < length3; i++) {
            Block bloc = blocks3[i];
            blocs.add(bloc);
        }

        return new PrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 1));
    }

    /**
     * Builds one law line: the law type in brackets, the user name, then the k1, p1, k2 and p2
     * values. LATERAL_LAW uses ks and p symbols, FRICTION_LAW uses kt and qs, and any other type
     * uses kp and qp. Advanced mode capitalises the first letter, giving Ks1 instead of ks1. A
     * lateral law L in simplified mode reads [type] L, ks1=…, p1=…, ks2=…, p2=….
     */
    private static String getLawString(final Groupie.Law law) {
        String s = "["+law.getLawType().toString()+"] "+law.getUserName()+", ";
        // The symbol choice reads Groupie.MODULE.isAdvancedMode at call time, so a law prints
        // according to the module's current sub-mode.
        if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {
            s+= (Groupie.MODULE.isAdvancedMode()?"Ks1":"ks1");
        } else if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {
            s+= (Groupie.MODULE.isAdvancedMode()?"Kt1":"kt1");
        } else  {
            s+= (Groupie.MODULE.isAdvancedMode()?"Kp1":"kp1");
        }
        // A value the scientific formatter rejects becomes # rather than failing the whole line.
        // Each value keeps its trailing comma, except the last.
        try {
            s+= ""+"="+GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK1())+", ";
        } catch (ParseException e) {
            s+= "=#, ";
        }

        if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {
            s+= (Groupie.MODULE.isAdvancedMode()?"P1":"p1");
        } else if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {
            s+= (Groupie.MODULE.isAdvancedMode()?"Qs1":"qs1");
        } else  {
            s+= (Groupie.MODULE.isAdvancedMode()?"Qp1":"qp1");
        }
        try {
            s+= ""+"="+GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getP1())+", ";
        } catch (ParseException e) {
            s+= "=#, ";
        }

        if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {
            s+= (Groupie.MODULE.isAdvancedMode()?"Ks2":"ks2");
        } else if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {
            s+= (Groupie.MODULE.isAdvancedMode()?"Kt2":"kt2");
        } else  {
            s+= (Groupie.MODULE.isAdvancedMode()?"Kp2":"kp2");
        }
        try {
            s+= ""+"="+GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getK2())+", ";
        } catch (ParseException e) {
            s+= "=#, ";
        }

        if (law.getLawType() == Groupie.LawType.LATERAL_LAW) {
            s+= (Groupie.MODULE.isAdvancedMode()?"P2":"p2");
        } else if (law.getLawType() == Groupie.LawType.FRICTION_LAW) {
            s+= (Groupie.MODULE.isAdvancedMode()?"Qs2":"qs2");
        } else  {
            s+= (Groupie.MODULE.isAdvancedMode()?"Qp2":"qp2");
        }
        try {
            // The last value has no trailing separator, and its # fallback drops the separator as
            // well.
            s+= ""+"="+GUIFactory.SCIENTIFIC_FORMATTER_00E00.valueToString(law.getP2());
        } catch (ParseException e) {
            s+= "=#";
        }

        return s;
    }

    /**
     * Prépare la liste des éléments graphiques pour les graphiques d'entrée (groupie)
     */
    public static PrintElement createGraphiqueGroupie() {
        // Input-graphic element for Groupie, following the same pattern as the other modules.
        GraphicsPrintShot<? extends Module> graphicsPrintShot = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
        ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

        Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        return new PrintElement(Resource.getLabel("graphique"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                return new GraphicsConfigurationDialog(printElement);
            }
        });
    }

    /**
     * The Groupie result table is cut into blocks of at most 40 rows, which are placed two per
     * DataPage.
     */
    public static PrintElement createTableauGroupie() {
        DirectTableModel tableModel = MainFrame.getMainFrame().getResultTableModel(ResultPanel.ResultType.GROUPIE_TABLEAU);

        // The header replacer swaps the load case number and pile number headers for their print
        // variants and returns null for every other header.
        Block[] blocs = TableBlock.truncateTableBlocks("resultats_groupie", tableModel, MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE, new TableBlock.HeaderReplacer() {

            @Override
            public String getReplacementStringFor(String header) {
                if (header.equals(Resource.getLabel("numero_cas_charge"))) {
                    return Resource.getLabel("numero_cas_charge_impression");
                } else if (header.equals(Resource.getLabel("numero_pieu"))){
                    return Resource.getLabel("numero_pieu_impression");
                }
                return null;
            }
        });

        // ceil(n/2) pages: 5 blocks give 3 pages holding blocks 0–1, 2–3 and 4; 4 blocks give 2
        // full pages; 0 blocks give an element with no pages.
        Page[] pages = new Page[(int)Math.ceil(blocs.length/2.0)];
        for (int i = 0; i < pages.length; i++) {
            // Only the last page of an odd count gets a single block; every other page i takes the
            // pair 2i and 2i+1, which stays in bounds.
            if (i >= pages.length-1 && blocs.length%2 != 0) {
                pages[i] = new DataPage(new Block[] {blocs[2*i]}, false, 0);
            } else {
                pages[i] = new DataPage(new Block[] {blocs[2*i], blocs[2*i+1]}, false, 0);
            }
        }

        return new PrintElement(Resource.getLabel("resultats"), pages);
    }

    /**
     * Same two-blocks-per-page layout as the Groupie table, for GROUPIE_PLUS_TABLEAU_1 and without
     * header replacement.
     */
    public static PrintElement createTableauChargementDeplacementGroupiePlus() {
        DirectTableModel tableModel = MainFrame.getMainFrame().getResultTableModel(ResultPanel.ResultType.GROUPIE_PLUS_TABLEAU_1);

        Block[] blocs = TableBlock.truncateTableBlocks("chargement_deplacement_semelle2", tableModel, MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        Page[] pages = new Page[(int)Math.ceil(blocs.length/2.0)];
        for (int i = 0; i < pages.length; i++) {
            if (i >= pages.length-1 && blocs.length%2 != 0) {
                pages[i] = new DataPage(new Block[] {blocs[2*i]}, false, 0);
            } else {
                pages[i] = new DataPage(new Block[] {blocs[2*i], blocs[2*i+1]}, false, 0);
            }
        }

        return new PrintElement(Resource.getLabel("chargement_deplacement_semelle2"), pages);
    }

    /**
     * Same layout again for GROUPIE_PLUS_TABLEAU_2. The label key is used both as the table title
     * and as the element label.
     */
    public static PrintElement createTableauEffortsTeteGroupiePlus() {
        DirectTableModel tableModel = MainFrame.getMainFrame().getResultTableModel(ResultPanel.ResultType.GROUPIE_PLUS_TABLEAU_2);

        Block[] blocs = TableBlock.truncateTableBlocks("efforts_tete_pieux", tableModel, MAX_ROWS_COUNT_IN_TABLE_LANDSCAPE);

        Page[] pages = new Page[(int)Math.ceil(blocs.length/2.0)];
        for (int i = 0; i < pages.length; i++) {
            if (i >= pages.length-1 && blocs.length%2 != 0) {
                pages[i] = new DataPage(new Block[] {blocs[2*i]}, false, 0);
            } else {
                pages[i] = new DataPage(new Block[] {blocs[2*i], blocs[2*i+1]}, false, 0);
            }
        }

        return new PrintElement(Resource.getLabel("efforts_tete_pieux"), pages);
    }

    /**
     * Prépare les sous items nécessaires à l'impression des courbes de comportement latéral
     */
    public static PrintElement createCourbes1GroupiePlus() {
        // Lateral behaviour curves from GROUPIE_COURBES_1 in TROIS_EN_LONG format. The provider is
        // always configurable and opens the lateral behaviour dialog.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.GROUPIE_COURBES_1);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("label_comportement_lateral_groupie_plus", images, Format.TROIS_EN_LONG)};

        } else {
            pages = new Page[] {new DefaultPage("label_comportement_lateral_groupie_plus")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("label_comportement_lateral_groupie_plus"),
                pages,
                new PrintElement.ConfigurationProvider() {

                    @Override
                    public boolean isConfigurable() {
                        return true;
                    }

                    @Override
                    public ConfigurationDialog getConfigurationDialog(final PrintElement printElement) {
                        return new GroupiePlusLateralBehaviorGraphicalResultConfigurationDialog(printElement);
                    }
                });


        return elt;
    }

    /**
     * Prépare les sous items nécessaires à l'impression des courbes de comportement axial
     */
    public static PrintElement createCourbes2GroupiePlus() {
        // Axial behaviour curves from GROUPIE_COURBES_2, built the same way but configured through
        // the axial behaviour dialog.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.GROUPIE_COURBES_2);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("label_comportement_axial_groupie_plus", images, Format.TROIS_EN_LONG)};

        } else {
            pages = new Page[] {new DefaultPage("label_comportement_axial_groupie_plus")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("label_comportement_axial_groupie_plus"),
                pages,
                new PrintElement.ConfigurationProvider() {

                    @Override
                    public boolean isConfigurable() {
                        return true;
                    }

                    @Override
                    public ConfigurationDialog getConfigurationDialog(final PrintElement printElement) {
                        return new GroupiePlusAxialBehaviorGraphicalResultConfigurationDialog(printElement);
                    }
                });


        return elt;
    }

    /**
     * Prépare les sous items nécessaires à l'impression des courbes de résultats complémentaires
     */
    public static PrintElement createCourbes3GroupiePlus() {
        // Complementary result curves from GROUPIE_COURBES_3, configured through the additional
        // results dialog.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.GROUPIE_COURBES_3);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("label_resultats_complementaires_groupie_plus", images, Format.TROIS_EN_LONG)};

        } else {
            pages = new Page[] {new DefaultPage("label_resultats_complementaires_groupie_plus")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("label_resultats_complementaires_groupie_plus"),
                pages,
                new PrintElement.ConfigurationProvider() {

                    @Override
                    public boolean isConfigurable() {
                        return true;
                    }

                    @Override
                    public ConfigurationDialog getConfigurationDialog(final PrintElement printElement) {
                        return new GroupiePlusAdditionalResultsGraphicalResultConfigurationDialog(printElement);
                    }
                });


        return elt;
    }


    /**
     * Prépare les sous items nécessaires à l'impression des raideurs globales
     */
    public static PrintElement createGlobalStiffnessMatrixGroupiePlus() {
        // With results, each global stiffness image gets a page of its own. The picture and the
        // page share the title getLoadString(i), so image i is tied to load string i. An empty
        // image array gives an element with zero pages.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] images = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.GROUPIE_RAIDEURS_GLOBALES);

            ArrayList<Page> list = new ArrayList<Page>();
            for (int i = 0; i < images.length; i++) {
                SmartList<PictureBlock> blocks = new SmartList<PictureBlock>();
                blocks.add(new PictureBlock(GroupiePlusGlobalStiffnessGraphicalResultConfigurationDialog.getLoadString(i), images[i]));
                // This CurvePage constructor takes a fourth argument, 20, which the other curve
                // elements do not pass.
                list.add(new CurvePage(GroupiePlusGlobalStiffnessGraphicalResultConfigurationDialog.getLoadString(i), blocks, Format.UNE_IMAGE, 20));
            }

            pages = list.toArray(new Page[list.size()]);

        } else {
            pages = new Page[] {new DefaultPage("raideurs_globales")};
        }

        PrintElement element = new PrintElement(Resource.getLabel("raideurs_globales"),
                pages,
                new PrintElement.ConfigurationProvider() {

                    @Override
                    public boolean isConfigurable() {
                        return true;
                    }

                    @Override
                    public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                        return new GroupiePlusGlobalStiffnessGraphicalResultConfigurationDialog(printElement);
                    }
                });

        return element;
    }

    /**
     * Prépare les pages contenant toutes les données entrées de tasplaq
     * @return Les pages montrant toutes les données pour le calcul de tasplaq
     */
    public static PrintElement createDonneesTasplaq() {
        // The plate mode decides the dimension label, the coordinates, the orientation, the
        // symmetry line, the lineic loads and the Y refinements printed below.
        Tasplaq tasplaq = Tasplaq.MODULE;
        Plate.PlaqueMode plaqueMode = tasplaq.getPlate().getPlaqueMode();

        ArrayList<Block> blocs = new ArrayList<Block>();

        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));

        blocs.add(new TextBlock("nb_dimension", plaqueMode.isUsableInTasplaq3D() ? "3D" : "2D"));
        // 3D without symmetry prints X and Y. Otherwise, a mode usable in Tasplan prints X only,
        // and any other mode prints neither. Z is printed in every case.
        if (plaqueMode.isUsableInTasplaq3D() && !plaqueMode.hasSymmetry()) {
            blocs.add(new TextBlock("symbole_abscisse_impression", format(tasplaq.getPlate().getCoordinates().getX(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("symbole_ordonnee_impression", format(tasplaq.getPlate().getCoordinates().getY(), GUIFactory.DECIMAL_FORMATTER_00)));
        } else if (plaqueMode.isUsableInTasplan()) {
            blocs.add(new TextBlock("symbole_abscisse_impression", format(tasplaq.getPlate().getCoordinates().getX(), GUIFactory.DECIMAL_FORMATTER_00)));
        }
        blocs.add(new TextBlock("cote_plaque_impression", format(tasplaq.getPlate().getCoordinates().getZ(), GUIFactory.DECIMAL_FORMATTER_00)));

        // Orientation needs 3D without symmetry, while the symmetry text is printed for every 3D
        // mode.
        if (plaqueMode.isUsableInTasplaq3D()) {
            if (!plaqueMode.hasSymmetry()) {
                blocs.add(new TextBlock("orientation_plaque", format(tasplaq.getPlate().getOrientation(), GUIFactory.DECIMAL_FORMATTER_0)));
            }
            blocs.add(new TextBlock("symetries_projet", plaqueMode.toString()));
        }

        // Both thresholds are cast to double and formatted with INTEGER_FORMATTER.
        blocs.add(new TextBlock("seuil_decollement", format((double)tasplaq.getSeuilDecollement(), GUIFactory.INTEGER_FORMATTER)));
        blocs.add(new TextBlock("seuil_plastification", format((double)tasplaq.getSeuilPlastification(), GUIFactory.INTEGER_FORMATTER)));
        blocs.add(new TextBlock("calcul_automatique", tasplaq.needsCalculIteratif() ? Resource.getLabel("oui") : Resource.getLabel("non")));

        // The stiffness matrix reuse, matrix saving, print type, manual unsticking/plasticising
        // and solver method lines appear only when advanced settings are active.
        if (tasplaq.isAvancesActive()) {

            blocs.add(new TextBlock("reprise_matrice_raideur", tasplaq.needsReprendreMatrice() ? Resource.getLabel("oui") : Resource.getLabel("non")));
            blocs.add(new TextBlock("sauvegarde_matrices", tasplaq.needsSauvegardeMatrice() ? Resource.getLabel("oui") : Resource.getLabel("non")));
            blocs.add(new TextBlock("type_impression", Constants.getTypeImpression(tasplaq.getTypeImpression())));
            blocs.add(new TextBlock("decollement_plastification_manuel", tasplaq.getPlate().isDecollementPlastificationManuel() ? Resource.getLabel("oui") : Resource.getLabel("non")));
            blocs.add(new TextBlock("methode_resolution", tasplaq.isDirectResolution() ? Resource.getLabel("directe") : Resource.getLabel("iterative")));

        }

        // The soil table, initial surface stress, Xkur and external loads are all skipped for an
        // empty terrain. External loads also need a non-zero count and the enabled flag.
        if (!tasplaq.getTerrain().isEmpty()) {

            TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_couches_sol",
                    new TasplaqSoilTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length = blocks.length;
            for (int i = 0; i < length; i++) {
                Block bloc = blocks[i];
                blocs.add(bloc);
            }

            blocs.add(new TextBlock("contrainte_initiale_surface", format(tasplaq.getContrainteIni(), GUIFactory.DECIMAL_FORMATTER_00)));
            if (tasplaq.isXkurDefined()) {
                blocs.add(new TextBlock("xkur_label", format(tasplaq.getXkur(), GUIFactory.DECIMAL_FORMATTER_000)));
            }

            if (tasplaq.getExternalLoadsCount() > 0 && tasplaq.isExternalLoadsEnabled()) {
                TableBlock[] blocks1 = TableBlock.truncateTableBlocks("definition_charges_exterieures",
                        new TasplaqExternalLoadTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                int length1 = blocks1.length;
                for (int i = 0; i < length1; i++) {
                    Block bloc = blocks1[i];
                    blocs.add(bloc);
                }
            }
        }

        // The plate table is always printed, and the optional load and node tables follow it.
        TableBlock[] blocks = TableBlock.truncateTableBlocks("plaque",
                new TasplaqPlateTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length = blocks.length;
        for (int i = 0; i < length; i++) {
            Block bloc = blocks[i];
            blocs.add(bloc);
        }

        if (tasplaq.hasZonesDesactivees()) {
            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("zones_desactivees",
                    new TasplaqDisablingTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length1 = blocks1.length;
            for (int i = 0; i < length1; i++) {
                Block bloc = blocks1[i];
                blocs.add(bloc);
            }

        }

        if (tasplaq.hasChargesReparties()) {

            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("panel_data_chargements",
                    new TasplaqDistributedLoadTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length1 = blocks1.length;
            for (int i = 0; i < length1; i++) {
                Block bloc = blocks1[i];
                blocs.add(bloc);
            }

        }

        // Horizontal and vertical lineic loads are printed only for 3D modes, even when such loads
        // exist.
        if (plaqueMode.isUsableInTasplaq3D() && tasplaq.hasChargesLineiquesHorizontales()) {
            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("chargements_lineiques_horizontaux",
                    new TasplaqHorizontalLineicLoadTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length1 = blocks1.length;
            for (int i = 0; i < length1; i++) {
                Block bloc = blocks1[i];
                blocs.add(bloc);
            }
        }

        if (plaqueMode.isUsableInTasplaq3D() && tasplaq.hasChargesLineiquesVerticales()) {
            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("chargements_lineiques_verticaux",
                    new TasplaqVerticalLineicLoadTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length1 = blocks1.length;
            for (int i = 0; i < length1; i++) {
                Block bloc = blocks1[i];
                blocs.add(bloc);
            }
        }

        if (tasplaq.hasChargesPonctuelles()) {

            // The concentrated load table title depends on isUsableInTasplaq2D.
            TableBlock[] blocks1 = TableBlock.truncateTableBlocks(plaqueMode.isUsableInTasplaq2D() ? "panel_data_charges_lineiques" : "panel_data_chargements_2",
                    new TasplaqConcentratedLoadTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length1 = blocks1.length;
            for (int i = 0; i < length1; i++) {
                Block bloc = blocks1[i];
                blocs.add(bloc);
            }

        }

        // The unstuck and plasticized node tables each need manual mode and at least one node of
        // that kind.
        if (tasplaq.getPlate().isDecollementPlastificationManuel() && tasplaq.getPlate().getNbNoeudsDecolles() > 0) {

            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("noeuds_decolles",
                    new TasplaqUnstuckNodeTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length1 = blocks1.length;
            for (int i = 0; i < length1; i++) {
                Block bloc = blocks1[i];
                blocs.add(bloc);
            }

        }

        if (tasplaq.getPlate().isDecollementPlastificationManuel() && tasplaq.getPlate().getNbNoeudsPlastiques() > 0) {

            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("noeuds_plastifies",
                    new TasplaqPlasticizedNodeTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length1 = blocks1.length;
            for (int i = 0; i < length1; i++) {
                Block bloc = blocks1[i];
                blocs.add(bloc);
            }

        }

        // The maximal step is always printed. X refinement intervals need a non-zero count; Y
        // intervals and refinement surfaces also need a 3D mode.
        blocs.add(new TextBlock("pas_maximal_m", format(tasplaq.getMaximalStep(), GUIFactory.DECIMAL_FORMATTER_00)));
        if (tasplaq.getXRefinementIntervalCount() > 0) {
            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("raffinements_x",
                    new TasplaqXRefinementIntervalTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length1 = blocks1.length;
            for (int i = 0; i < length1; i++) {
                Block bloc = blocks1[i];
                blocs.add(bloc);
            }
        }

        if (plaqueMode.isUsableInTasplaq3D()) {

            if (tasplaq.getYRefinementIntervalCount() > 0) {

                TableBlock[] blocks1 = TableBlock.truncateTableBlocks("raffinements_y",
                        new TasplaqYRefinementIntervalTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                int length1 = blocks1.length;
                for (int i = 0; i < length1; i++) {
                    Block bloc = blocks1[i];
                    blocs.add(bloc);
                }

            }

            if (tasplaq.getRefinementSurfaceCount() > 0) {

                TableBlock[] blocks1 = TableBlock.truncateTableBlocks("raffinements_x_y",
                        new TasplaqRefinementSurfaceTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                int length1 = blocks1.length;
                for (int i = 0; i < length1; i++) {
                    Block bloc = blocks1[i];
                    blocs.add(bloc);
                }

            }

        }

        // Imposed passages are gated first by isLocalizedRefinementsEnabled and then by their
        // counts, with the Y and point passages limited to 3D.
        if (tasplaq.isLocalizedRefinementsEnabled()) {
            if (tasplaq.getXRefinementCoordinateCount() > 0) {
                TableBlock[] blocks1 = TableBlock.truncateTableBlocks("passages_imposes_x",
                        new TasplaqXRefinementCoordinateTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                int length1 = blocks1.length;
                for (int i = 0; i < length1; i++) {
                    Block bloc = blocks1[i];
                    blocs.add(bloc);
                }
            }

            if (plaqueMode.isUsableInTasplaq3D()) {

                if (tasplaq.getYRefinementCoordinateCount() > 0) {
                    TableBlock[] blocks1 = TableBlock.truncateTableBlocks("passages_imposes_y",
                            new TasplaqYRefinementCoordinateTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                    int length1 = blocks1.length;
                    for (int i = 0; i < length1; i++) {
                        Block bloc = blocks1[i];
                        blocs.add(bloc);
                    }

                }

                if (tasplaq.getRefinementPointCount() > 0) {
                    TableBlock[] blocks1 = TableBlock.truncateTableBlocks("passages_imposes_x_y",
                            new TasplaqRefinementPointTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
                    int length1 = blocks1.length;
                    for (int i = 0; i < length1; i++) {
                        Block bloc = blocks1[i];
                        blocs.add(bloc);
                    }

                }

            }
        }

        return new PrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 1));
    }

    /**
     * Prépare la liste des éléments graphiques pour les graphiques d'entrée (tasplaq)
     */
    public static PrintElement createGraphiqueTasplaq() {
        // Input-graphic element for Tasplaq, taken from the current data panel's print shot.
        GraphicsPrintShot<? extends Module> graphicsPrintShot = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
        ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

        Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        return new PrintElement(Resource.getLabel("graphique"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                return new GraphicsConfigurationDialog(printElement);
            }
        });
    }

    /**
     * Prépare les sous items nécessaires à l'impression des isovaleurs
     */
    public static PrintElement createIsovaluesTasplaq() {
        // With results, casts the result panel to TasplaqResultPanel and uses its isovalues print
        // shot preview as the only image. The fallback page and the element share the nuage_2d
        // key.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {

            TasplaqIsovaluesPrintShot pointsCloudPrintShot = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesPrintShot();

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            images.add(new PictureBlock(pointsCloudPrintShot.getTitle(), pointsCloudPrintShot.getPreviewImage().getBufferedImage()));

            pages = new Page[] {new CurvePage(pointsCloudPrintShot.getTitle(), images, Format.UNE_IMAGE)};
        } else {
            pages = new Page[] {new DefaultPage("nuage_2d")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("nuage_2d"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                // The isovalues dialog is offered even when no results exist and the element holds
                // only the DefaultPage.
                return new TasplaqIsovaluesConfigurationDialog(printElement);
            }
        });

        return elt;

    }


    /**
     * Prépare les sous items nécessaires à l'impression des graphiques 3D
     */
    public static PrintElement createGraphique3DTasplaq() {
        // No availability check here: the page starts with an empty picture list, under a title
        // already resolved from graphique_3d. The element label uses a different key, graph_3d.
        // The only configuration path is the Tasplaq3D dialog.
        Page[] pages = new Page[]{new CurvePage(Resource.getLabel("graphique_3d"), new ArrayList<PictureBlock>(), Format.UNE_IMAGE)};

        PrintElement elt = new PrintElement(Resource.getLabel("graph_3d"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                return new Tasplaq3DGraphicalResultConfigurationDialog(printElement);
            }
        });

        return elt;

    }

    /**
     * Prépare les sous items nécessaires à l'impression des courbes
     */
    public static PrintElement createCourbesTasplaq() {
        // Three-way dispatch on the plate mode, tested in this order: isUsableInTasplaq, then
        // isUsableInTasdisq, otherwise Tasplan. The result panel is cast to the matching type, and
        // the preview of its curve print shot fills one page.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {

            if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
                TasplaqCurveGraphicalResultPrintShot curvePrintShot = ((TasplaqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();

                ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
                images.add(new PictureBlock(curvePrintShot.getTitle(), curvePrintShot.getPreviewImage().getBufferedImage()));

                pages = new Page[]{new CurvePage(curvePrintShot.getTitle(), images, Format.UNE_IMAGE)};
            } else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
                TasdisqCurveGraphicalResultPrintShot curvePrintShot = ((TasdisqResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();

                ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
                images.add(new PictureBlock(curvePrintShot.getTitle(), curvePrintShot.getPreviewImage().getBufferedImage()));

                pages = new Page[]{new CurvePage(curvePrintShot.getTitle(), images, Format.UNE_IMAGE)};
            } else {
                TasplanCurveGraphicalResultPrintShot curvePrintShot = ((TasplanResultPanel) MainFrame.getMainFrame().getResultPanel()).getCurvePrintShot();

                ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
                images.add(new PictureBlock(curvePrintShot.getTitle(), curvePrintShot.getPreviewImage().getBufferedImage()));

                pages = new Page[]{new CurvePage(curvePrintShot.getTitle(), images, Format.UNE_IMAGE)};
            }

        } else {
            pages = new Page[] {new DefaultPage("courbes")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("courbes"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                // The dialog is chosen by the same test, run when the dialog is requested. It
                // therefore follows the plate mode at that moment, which can differ from the mode
                // used to build the pages if the plate changed in between.
                if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasplaq()) {
                    return new TasplaqCurveGraphicalResultConfigurationDialog(printElement);
                } else if (Tasplaq.MODULE.getPlate().getPlaqueMode().isUsableInTasdisq()) {
                    return new TasdisqCurveGraphicalResultConfigurationDialog(printElement);
                } else {
                    return new TasplanCurveGraphicalResultConfigurationDialog(printElement);
                }
            }
        });

        return elt;

    }

    /**
     * Prépare les pages contenant toutes les données entrées de fondsup
     * @return Les pages montrant toutes les données pour le calcul de fondsup
     */
    public static PrintElement createDonneesFondsup() {
        // The Fondsup listing reads the single module instance. It prints the framework, method
        // and data treatment first, then the foundation geometry, levels, slope, soil parameters
        // and the two tables.
        Fondsup fondsup = Fondsup.MODULE;

        ArrayList<Block> blocs = new ArrayList<Block>();

        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        blocs.add(new TextBlock("cadre_reglementaire", fondsup.getRegulatoryFramework().toString()));
        blocs.add(new TextBlock("methode_dimensionnement", fondsup.isPressiometricalMode() ? Resource.getLabel("resultats_pressiometre") : Resource.getLabel("resultats_penetrometre")));
        blocs.add(new TextBlock("traitement_donnees", fondsup.getTraitementDonnees().toString()));
        blocs.add(new TextBlock("pas_calcul_fondsup", format(fondsup.getPasCalcul(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("forme_fondation", fondsup.getFoundation().getFoundationType().toString()));
        // One dimension group matches the foundation type: RECTANGULAR prints length and width,
        // SQUARE its side, FLAKED the width only, CIRCULAR the diameter. A type outside these four
        // prints no dimension.
        if (fondsup.getFoundation().getFoundationType() == Foundation.FoundationType.RECTANGULAR) {
            blocs.add(new TextBlock("longueur_m_fondsup", format(fondsup.getFoundation().getLength(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("largeur_m_fondsup", format(fondsup.getFoundation().getWidth(), GUIFactory.DECIMAL_FORMATTER_00)));
        }
        if (fondsup.getFoundation().getFoundationType() == Foundation.FoundationType.SQUARE) {
            blocs.add(new TextBlock("cote_m_fondsup", format(fondsup.getFoundation().getSquareLength(), GUIFactory.DECIMAL_FORMATTER_00)));
        }
        if (fondsup.getFoundation().getFoundationType() == Foundation.FoundationType.FLAKED) {
            blocs.add(new TextBlock("largeur_m_fondsup", format(fondsup.getFoundation().getWidth(), GUIFactory.DECIMAL_FORMATTER_00)));
        }
        if (fondsup.getFoundation().getFoundationType() == Foundation.FoundationType.CIRCULAR) {
            blocs.add(new TextBlock("diametre_m_fondsup", format(fondsup.getFoundation().getDiameter(), GUIFactory.DECIMAL_FORMATTER_00)));
        }

        // The initial and final ground levels of the additional layer and the foundation base
        // level are always printed, with two decimals.
        blocs.add(new TextBlock("tn_initial", format(fondsup.getTerrain().getAdditionalLayerInitialCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("tn_final", format(fondsup.getTerrain().getAdditionalLayerFinalCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("cote_base_fondation", format(fondsup.getFoundation().getBaseCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

        blocs.add(new TextBlock("proximite_talus", fondsup.isNearSlope() ? Resource.getLabel("oui") : Resource.getLabel("non")));
        // The slope distance and angle are printed only when isNearSlope is true.
        if (fondsup.isNearSlope()) {
            blocs.add(new TextBlock("distance_fondation_talus", format(fondsup.getSlopeDistance(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("pente_talus_proximite_fondation", format(fondsup.getSlopeAngle(), GUIFactory.DECIMAL_FORMATTER_0)));
        }

        // The F62 framework prints soil type, soil class and alpha. Any other framework prints
        // soil category and behaviour type, and adds cohesion, friction angle and net unit weight
        // only for INTERMEDIATE_BEHAVIOR.
        if (fondsup.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62) {
            blocs.add(new TextBlock("type_sol_fondsup", fondsup.getTerrain().getSoilType().toString()));
            blocs.add(new TextBlock("classe_sol_fondsup", fondsup.getTerrain().getSoilClass().toString()));
            blocs.add(new TextBlock("coef_alpha_fondsup", format(fondsup.getAlpha(), GUIFactory.DECIMAL_FORMATTER_00)));
        } else {
            blocs.add(new TextBlock("categorie_sol_fondsup", fondsup.getPressiometricalSoilCategory().toString()));
            blocs.add(new TextBlock("type_comportement", fondsup.getBehaviorType().toString()));
            if (fondsup.getBehaviorType() == Fondsup.EC7BehaviorType.INTERMEDIATE_BEHAVIOR) {
                blocs.add(new TextBlock("cohesion", format(fondsup.getCohesion(), GUIFactory.DECIMAL_FORMATTER_00)));
                blocs.add(new TextBlock("angle_frottement", format(fondsup.getFrictionAngle(), GUIFactory.DECIMAL_FORMATTER_0)));
                blocs.add(new TextBlock("poids_volumique_net", format(fondsup.getNetVolumicWeight(), GUIFactory.DECIMAL_FORMATTER_0)));
            }
        }

        blocs.add(new TextBlock("poids_volumique_couche_entre", format(fondsup.getTerrain().getAdditionalLayerVolumicWeight(), GUIFactory.DECIMAL_FORMATTER_0)));

        // The soil table and the load case table end the listing, each cut at 58 rows.
        TableBlock[] blocks = TableBlock.truncateTableBlocks("couches_sol_et_pressio",
                new FondsupSoilTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length = blocks.length;
        for (int i = 0; i < length; i++) {
            Block bloc = blocks[i];
            blocs.add(bloc);
        }

        TableBlock[] blocks1 = TableBlock.truncateTableBlocks("cas_charge_fondsup_impression",
                new FondsupLoadTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length1 = blocks1.length;
        for (int i = 0; i < length1; i++) {
            Block bloc = blocks1[i];
            blocs.add(bloc);
        }

        return new PrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 1));
    }

    /**
     * Prépare la liste des éléments graphiques pour les graphiques d'entrée (fondsup)
     */
    public static PrintElement createGraphiqueFondsup() {
        GraphicsPrintShot<? extends Module> graphicsPrintShot = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
        ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

        Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        return new PrintElement(Resource.getLabel("graphique"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                return new GraphicsConfigurationDialog(printElement);
            }
        });
    }

    /**
     * Prépare les pages contenant toutes les données entrées de fondprof
     * @return Les pages montrant toutes les données pour le calcul de fondprof
     */
    public static PrintElement createDonneesFondprof() {
        // Fondprof has several variants; every value below comes from the current one, captured
        // once at the start.
        FondprofVariant variant = Fondprof.MODULE.getCurrentVariant();

        ArrayList<Block> blocs = new ArrayList<Block>();

        // Here the variant number is appended to the project title rather than to a calculation
        // title: index 2 prints as variante 3.
        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()+" ("+Resource.getLabel("variante_n")+(Fondprof.MODULE.getCurrentVariantIndex()+1)+")"));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        blocs.add(new TextBlock("cadre_reglementaire", variant.getCadreCalcul().toString()));
        blocs.add(new TextBlock("methode_dimensionnement", variant.isPressio() ? Resource.getLabel("resultats_pressiometre") : Resource.getLabel("resultats_penetrometre")));
        blocs.add(new TextBlock("traitement_donnees", variant.getTraitementDonnees().toString()));
        blocs.add(new TextBlock("pas_calcul", format(variant.getPasCalcul(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("forme", variant.getPile().isCircular() ? Resource.getLabel("btn_section_circulaire") : Resource.getLabel("btn_section_quelconque")));

        // Circular piles print a diameter; other sections print area and perimeter with three
        // decimals.
        if (variant.getPile().isCircular()) {
            blocs.add(new TextBlock("diametre2", format(variant.getPileDiameter(), GUIFactory.DECIMAL_FORMATTER_00)));
        } else {
            blocs.add(new TextBlock("section2", format(variant.getPileSection(), GUIFactory.DECIMAL_FORMATTER_000)));
            blocs.add(new TextBlock("perimetre2", format(variant.getPilePerimeter(), GUIFactory.DECIMAL_FORMATTER_000)));
        }

        // FASCICULE_62 prints the foundation type, and for non-micropiles also the installation
        // and loading modes. DTU_13_2 prints only the loading mode. Any other framework besides
        // EC7 adds nothing here.
        if (variant.getCadreCalcul() == Fondprof.CadreCalcul.FASCICULE_62) {
            blocs.add(new TextBlock("type_fondation2", variant.getPile().isMicropieu() ? Resource.getLabel("pieu_type_micropieu") : Resource.getLabel("pieu_type_pieu")));
            if (!variant.getPile().isMicropieu()) {
                blocs.add(new TextBlock("mode_mise_oeuvre", variant.getPile().isRefoulant() ? Resource.getLabel("mise_en_oeuvre_avec_refoulement") : Resource.getLabel("mise_en_oeuvre_sans_refoulement")));
                blocs.add(new TextBlock("mode_chargement", variant.getPile().isEnCompression() ? Resource.getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction")));
            }
        } else if (variant.getCadreCalcul() == Fondprof.CadreCalcul.DTU_13_2) {
            blocs.add(new TextBlock("mode_chargement", variant.getPile().isEnCompression() ? Resource.getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction")));
        } else if (variant.getCadreCalcul() == Fondprof.CadreCalcul.EC7) {

            // EC7 details are nested: the class is printed only if set; the category only if both
            // class and category are set; the chalk anchoring answer only if the category allows
            // it. The loading mode is printed in every case.
            EC7PileClass pileClass = variant.getPile().getPileClass();
            if (pileClass != null) {
                blocs.add(new TextBlock("ec7_classe_pieu", pileClass.toString()));

                EC7PileCategory pileCategory = variant.getPile().getPileCategory();
                if (pileCategory != null) {
                    // The category line joins its name, its abbreviation in brackets and its
                    // technical implementation after a dash.
                    blocs.add(new TextBlock("ec7_categorie_pieu", pileCategory.toString()+" ["+pileCategory.getAbbreviation()+"] - "+pileCategory.getTechnicalImplementation()));

                    if (pileCategory.isAnchorInChalkPossible()) {
                        blocs.add(new TextBlock("ancrage_dans_craie", variant.isAnchorInChalk() ? Resource.getLabel("oui") : Resource.getLabel("non")));
                    }
                }

            }

            blocs.add(new TextBlock("mode_chargement", variant.getPile().isEnCompression() ? Resource.getLabel("travail_en_compression") : Resource.getLabel("travail_en_traction")));
        }

        // The coefficient table model depends on whether the framework is EC7. The header replacer
        // turns a null header, or the literal text null, into an empty string and returns any
        // other header unchanged.
        TableBlock[] blocks = TableBlock.truncateTableBlocks("combinaisons",
                variant.getCadreCalcul() != Fondprof.CadreCalcul.EC7 ? new FondprofCoefficientTableModel() : new FondprofEC7CoefficientTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT, new HeaderReplacer() {

                    @Override
                    public String getReplacementStringFor(String header) {
                        if (header == null || header.equals("null")) return "";
                        else
                            return header;
                    }
                });
        int length = blocks.length;
        for (int i = 0; i < length; i++) {
            Block bloc = blocks[i];
            blocs.add(bloc);
        }

        blocs.add(new TextBlock("cote_reference_pieu", format(variant.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

        // The soil table model follows the same EC7 switch as the coefficient table.
        TableBlock[] blocks1 = TableBlock.truncateTableBlocks("definition_couches_sol",
                variant.getCadreCalcul() != Fondprof.CadreCalcul.EC7 ? new FondprofSoilTableModel() : new FondprofEC7SoilTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length1 = blocks1.length;
        for (int i = 0; i < length1; i++) {
            Block bloc = blocks1[i];
            blocs.add(bloc);
        }

        // The criterion decides the value printed. DEFINED_LOAD prints the load,
        // DEFINED_CONSTRAINT the stress, and any other criterion the imposed length. The first two
        // also print the selected combination, taken from the EC7 list when the framework is EC7.
        blocs.add(new TextBlock("critere", variant.getCriterion().toString()));
        if (variant.getCriterion() == Fondprof.Criterion.DEFINED_LOAD) {
            blocs.add(new TextBlock("charge_kn", format(variant.getChargeImposee(), GUIFactory.DECIMAL_FORMATTER_00)));
            if (variant.getCadreCalcul() != Fondprof.CadreCalcul.EC7) {
                blocs.add(new TextBlock("vis_a_vis_combinaison", variant.getSelectedCombination().toString()));
            } else {
                blocs.add(new TextBlock("vis_a_vis_combinaison", variant.getSelectedEC7Combination().toString()));
            }
        } else if (variant.getCriterion() == Fondprof.Criterion.DEFINED_CONSTRAINT) {
            blocs.add(new TextBlock("contrainte_fondprof", format(variant.getContrainteImposee(), GUIFactory.DECIMAL_FORMATTER_00)));
            if (variant.getCadreCalcul() != Fondprof.CadreCalcul.EC7) {
                blocs.add(new TextBlock("vis_a_vis_combinaison", variant.getSelectedCombination().toString()));
            } else {
                blocs.add(new TextBlock("vis_a_vis_combinaison", variant.getSelectedEC7Combination().toString()));
            }
        } else {
            blocs.add(new TextBlock("longueur_m", format(variant.getLongueurImposee(), GUIFactory.DECIMAL_FORMATTER_00)));
        }

        return new PrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 1));
    }

    /**
     * Prépare la liste des éléments graphiques pour les graphiques d'entrée (fondprof)
     */
    public static PrintElement createGraphiqueFondprof() {
        GraphicsPrintShot<? extends Module> graphicsPrintShot = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
        ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

        Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        return new PrintElement(Resource.getLabel("graphique"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                return new GraphicsConfigurationDialog(printElement);
            }
        });
    }


    /**
     * Prépare les sous items nécessaires à l'impression des courbes
     */
    public static PrintElement createCourbesFondprof() {
        // FONDPROF_COURBES images, all on one UNE_IMAGE CurvePage when results exist.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.FONDPROF_COURBES);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("comportement_vis_a_vis_combinaisons", images, Format.UNE_IMAGE)};
        } else {
            pages = new Page[] {new DefaultPage("comportement_vis_a_vis_combinaisons")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("comportement_vis_a_vis_combinaisons"), pages);

        return elt;
    }

    /**
     * Prépare les pages contenant toutes les données entrées de tasseldo
     * @return Les pages montrant toutes les données pour le calcul de tasseldo
     */
    public static PrintElement createDonneesTasseldo() {
        // Tasseldo listing: print and calculation types, the top level of the first layer, then
        // the soil, load, consolidation and calculation point tables.
        Tasseldo tasseldo = Tasseldo.MODULE;

        ArrayList<Block> blocs = new ArrayList<Block>();

        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        blocs.add(new TextBlock("titre_calcul", tasseldo.getCalculationTitle()));

        blocs.add(new TextBlock("type_impression", tasseldo.getPrintType().toString()));
        blocs.add(new TextBlock("type_calcul", tasseldo.getCalculationType().toString()));
        blocs.add(new TextBlock("toit_premiere_couche", format(tasseldo.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));

        TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_couches_sol",
                new TasseldoSoilTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length = blocks.length;
        for (int i = 0; i < length; i++) {
            Block bloc = blocks[i];
            blocs.add(bloc);
        }

        blocs.add(new TextBlock("contrainte_verticale_effective_tasseldo", format(tasseldo.getEffectiveVerticalConstraint(), GUIFactory.DECIMAL_FORMATTER_00)));

        // The groundwater level, its unit weight and an EmptyBlock are added only for
        // ELASTIC_3D_1D_OEDOMETRICAL. The EmptyBlock's height counts in layoutDataPageBlocks like
        // any other block, so it moves the page breaks of everything after it.
        if (tasseldo.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL) {
            blocs.add(new TextBlock("cote_nappe", format(tasseldo.getGroundwater().getCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new TextBlock("poids_volumique_nappe", format(tasseldo.getGroundwater().getVolumicWeight(), GUIFactory.DECIMAL_FORMATTER_00)));
            blocs.add(new EmptyBlock(300, 825));
        }

        TableBlock[] blocks1 = TableBlock.truncateTableBlocks("chargements_bordure",
                new TasseldoLoadTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length1 = blocks1.length;
        for (int i = 0; i < length1; i++) {
            Block bloc = blocks1[i];
            blocs.add(bloc);
        }

        // The consolidation date tables need the same calculation type plus the activation flag.
        if (tasseldo.getCalculationType() == Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL && tasseldo.isConsolidationDatesActivated()) {

            TableBlock[] blocks2 = TableBlock.truncateTableBlocks("definition_dates_consolidation_2",
                    new TasseldoConsolidationDateCreationTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length2 = blocks2.length;
            for (int i = 0; i < length2; i++) {
                Block bloc = blocks2[i];
                blocs.add(bloc);
            }

            TableBlock[] blocks3 = TableBlock.truncateTableBlocks("taux_consolidation",
                    new TasseldoConsolidationDateModificationTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length3 = blocks3.length;
            for (int i = 0; i < length3; i++) {
                Block bloc = blocks3[i];
                blocs.add(bloc);
            }

        }

        // The calculation points table and the output type are printed in every case, at the end.
        TableBlock[] blocks2 = TableBlock.truncateTableBlocks("points_calcul",
                new TasseldoCalculationPointTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length2 = blocks2.length;
        for (int i = 0; i < length2; i++) {
            Block bloc = blocks2[i];
            blocs.add(bloc);
        }

        blocs.add(new TextBlock("type_sortie_calcul", tasseldo.getCalculationOutputType().toString()));

        return new PrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 1));
    }

    /**
     * Prépare la liste des éléments graphiques pour les graphiques d'entrée (tasseldo)
     */
    public static PrintElement createGraphiqueTasseldo() {
        GraphicsPrintShot<? extends Module> graphicsPrintShot = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
        ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

        Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        return new PrintElement(Resource.getLabel("graphique"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                return new GraphicsConfigurationDialog(printElement);
            }
        });
    }

    /**
     * Stress and settlement curves from TASSELDO_CURVE_1 in QUATRE_EN_LONG format. The provider is
     * always configurable and opens the first Tasseldo curve dialog.
     */
    public static PrintElement createCourbes1Tasseldo() {
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.TASSELDO_CURVE_1);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("label_contraintes_tassements_tasseldo", images, Format.QUATRE_EN_LONG)};

        } else {
            pages = new Page[] {new DefaultPage("label_contraintes_tassements_tasseldo")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("label_contraintes_tassements_tasseldo"),
                pages,
                new PrintElement.ConfigurationProvider() {

                    @Override
                    public boolean isConfigurable() {
                        return true;
                    }

                    @Override
                    public ConfigurationDialog getConfigurationDialog(final PrintElement printElement) {
                        return new TasseldoCurve1GraphicalResultConfigurationDialog(printElement);
                    }
                });


        return elt;
    }

    /**
     * TASSELDO_CURVE_2 images on an UNE_IMAGE page, configured through the second Tasseldo curve
     * dialog.
     */
    public static PrintElement createCourbes2Tasseldo() {
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.TASSELDO_CURVE_2);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("label_dates_tassements_tasseldo2", images, Format.UNE_IMAGE)};

        } else {
            pages = new Page[] {new DefaultPage("label_dates_tassements_tasseldo2")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("label_dates_tassements_tasseldo2"),
                pages,
                new PrintElement.ConfigurationProvider() {

                    @Override
                    public boolean isConfigurable() {
                        return true;
                    }

                    @Override
                    public ConfigurationDialog getConfigurationDialog(final PrintElement printElement) {
                        return new TasseldoCurve2GraphicalResultConfigurationDialog(printElement);
                    }
                });


        return elt;
    }

    /**
     * Prépare les sous items nécessaires à l'impression des isovaleurs
     */
    public static PrintElement createIsovaluesTasseldo() {
        // Same isovalues pattern as Tasplaq, but the result panel is cast to TasseldoResultPanel
        // and the dialog is the Tasseldo isovalues one.
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {

            TasseldoIsovaluesPrintShot pointsCloudPrintShot = ((TasseldoResultPanel) MainFrame.getMainFrame().getResultPanel()).getIsovaluesPrintShot();

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            images.add(new PictureBlock(pointsCloudPrintShot.getTitle(), pointsCloudPrintShot.getPreviewImage().getBufferedImage()));

            pages = new Page[] {new CurvePage(pointsCloudPrintShot.getTitle(), images, Format.UNE_IMAGE)};
        } else {
            pages = new Page[] {new DefaultPage("nuage_2d")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("nuage_2d"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                return new TasseldoIsovaluesConfigurationDialog(printElement);
            }
        });

        return elt;
    }

    /**
     * Prépare les pages contenant toutes les données entrées de tasneg
     * @return Les pages montrant toutes les données pour le calcul de tasneg
     */
    public static PrintElement createDonneesTasneg() {
        // Tasneg listing: geometry, groundwater and model type, then the soil table, the Q1 stress
        // and the additional-constraint settings.
        Tasneg tasneg = Tasneg.MODULE;

        ArrayList<Block> blocs = new ArrayList<Block>();

        blocs.add(new TextBlock("titre_projet", MainFrame.getMainFrame().getProject().getTitle()));
        blocs.add(new TextBlock("numero_d_affaire", MainFrame.getMainFrame().getProject().getBusinessNumber()));
        blocs.add(new TextBlock("commentaires", MainFrame.getMainFrame().getProject().getComments()));
        blocs.add(new TextBlock("titre_calcul", tasneg.getCalculationTitle()));
        blocs.add(new TextBlock("cote_reference_pieu", format(tasneg.getTerrain().getReferenceCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("d_suivant_x", format(tasneg.getDx(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("d_suivant_y", format(tasneg.getDy(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("cote_nappe", format(tasneg.getGroundwater().getCotation(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("poids_volumique_nappe", format(tasneg.getGroundwater().getVolumicWeight(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("type_modele_calcul", tasneg.getCalculationModelType().toString()));

        TableBlock[] blocks = TableBlock.truncateTableBlocks("definition_couches_sol",
                new TasnegSoilTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
        int length = blocks.length;
        for (int i = 0; i < length; i++) {
            Block bloc = blocks[i];
            blocs.add(bloc);
        }

        // The Q1 stress and the uniform yes/no line are always printed. The per-layer additional
        // constraint table appears only when the constraint is not uniform.
        blocs.add(new TextBlock("contrainte_q1", format(tasneg.getQ1Constraint(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("uniform_tasneg", tasneg.isUniformAdditionalConstraint() ? Resource.getLabel("oui") : Resource.getLabel("non")));
        if (!tasneg.isUniformAdditionalConstraint()) {
            TableBlock[] blocks1 = TableBlock.truncateTableBlocks("supplement_contrainte_base_couche",
                    new TasnegAdditionalConstraintTableModel(), MAX_ROWS_COUNT_IN_TABLE_PORTRAIT);
            int length1 = blocks1.length;
            for (int i = 0; i < length1; i++) {
                Block bloc = blocks1[i];
                blocs.add(bloc);
            }
        }

        // The Xq coefficient and the Hc determination method close the listing.
        blocs.add(new TextBlock("coefficient_xq", format(tasneg.getXqCoefficient(), GUIFactory.DECIMAL_FORMATTER_00)));
        blocs.add(new TextBlock("determination_parametre_hc", tasneg.getHcParameterDetermination().toString()));

        return new PrintElement(Resource.getLabel("donnees_entree"), layoutDataPageBlocks(blocs, 1));
    }

    /**
     * Prépare la liste des éléments graphiques pour les graphiques d'entrée (tasneg)
     */
    public static PrintElement createGraphiqueTasneg() {
        GraphicsPrintShot<? extends Module> graphicsPrintShot = MainFrame.getMainFrame().getInputPanel().getCurrentDataPanel().getGraphicsPrintShot();
        ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
        images.add(new PictureBlock(graphicsPrintShot.getTitle(), graphicsPrintShot.getPreviewImage().getBufferedImage()));

        Page[] pages = new Page[] {new CurvePage(graphicsPrintShot.getTitle(), images, Format.UNE_IMAGE)};

        return new PrintElement(Resource.getLabel("graphique"), pages, new PrintElement.ConfigurationProvider() {

            @Override
            public boolean isConfigurable() {
                return true;
            }

            @Override
            public ConfigurationDialog getConfigurationDialog(PrintElement printElement) {
                return new GraphicsConfigurationDialog(printElement);
            }
        });
    }

    /**
     * TASNEG_CURVE_1 images in TROIS_EN_LONG format, with no ConfigurationProvider.
     */
    public static PrintElement createCourbes1Tasneg() {
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.TASNEG_CURVE_1);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("courbes_principales", images, Format.TROIS_EN_LONG)};

        } else {
            pages = new Page[] {new DefaultPage("courbes_principales")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("courbes_principales"), pages);

        return elt;
    }

    /**
     * TASNEG_CURVE_2 images on one UNE_IMAGE page.
     */
    public static PrintElement createCourbes2Tasneg() {
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.TASNEG_CURVE_2);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("tassements_superposes", images, Format.UNE_IMAGE)};

        } else {
            pages = new Page[] {new DefaultPage("tassements_superposes")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("tassements_superposes"), pages);

        return elt;
    }

    /**
     * TASNEG_CURVE_3 images on one UNE_IMAGE page, built the same way as the previous Tasneg
     * element.
     */
    public static PrintElement createCourbes3Tasneg() {
        Page[] pages;
        if (MainFrame.getMainFrame().getProject().getCurrentModule().areResultsAvailable(MainFrame.getMainFrame().getProject())) {
            BufferedImage[] bis = MainFrame.getMainFrame().getResultImages(ResultPanel.ResultType.TASNEG_CURVE_3);

            ArrayList<PictureBlock> images = new ArrayList<PictureBlock>();
            for (int i = 0; i < bis.length; i++) {
                images.add(new PictureBlock("", bis[i]));
            }

            pages = new Page[] {new CurvePage("contraintes_superposees", images, Format.UNE_IMAGE)};

        } else {
            pages = new Page[] {new DefaultPage("contraintes_superposees")};
        }

        PrintElement elt = new PrintElement(Resource.getLabel("contraintes_superposees"), pages);

        return elt;
    }


    /**
     * Shared formatting helper. A NumberValue wrapper is replaced by its inner value, then the
     * given NumberFormatter renders it. A ParseException, which the formatter throws when it
     * cannot convert the value, yields # so the listing still prints.
     */
    private static String format(Object value, NumberFormatter numberFormatter) {
        try {
            if (value instanceof NumberValue) {
                value = ((NumberValue)value).getValue();
            }
            return numberFormatter.valueToString(value);
        } catch (ParseException e) {
            return "#";
        }
    }

    /**
     * Splits an ordered block list into DataPages by accumulated height. Each page's count goes
     * through two phases tracked by toTheRight: the first overflow only switches the flag and
     * keeps the block on the same page; the second overflow closes the page. Block order is kept,
     * and no block is dropped or split.
     */
    private static Page[] layoutDataPageBlocks(ArrayList<Block> blocks, int orientation) {
        int totalHeight = 0;
        ArrayList<Block> tempList = new ArrayList<Block>();
        ArrayList<Page> pages = new ArrayList<Page>();
        boolean toTheRight = false;

        for (int i = 0; i < blocks.size(); i++) {
            // Each block costs its height plus 5.
            totalHeight += 5+blocks.get(i).getHeight();

            // The limit is 965−345 = 620 for orientation 0 and 965−2 = 963 otherwise. At the first
            // overflow, the count restarts with the current block's own cost, and the block stays
            // on this page.
            if (totalHeight > (orientation == 0 ? 965-345 : 965-2) && !toTheRight) {
                // Because the count restarts at the overflowing block's cost, a block taller than
                // the limit makes the total overflow again at the next block, which then starts a
                // new page.
                totalHeight = 5+blocks.get(i).getHeight();
                toTheRight = true;
            } else if (totalHeight > (orientation == 0 ? 965-345 : 965-2) && toTheRight) {
                // The page is closed before the current block, which then opens the next list.
                // With orientation 1 and blocks of height 400 (cost 405), block 2 triggers the
                // flag at 1215, block 4 triggers the break, and the first page holds blocks 0 to
                // 3.
                pages.add(new DataPage(tempList));
                totalHeight = 5+blocks.get(i).getHeight();
                tempList = new ArrayList<Block>();
                toTheRight = false;
            }

            tempList.add(blocks.get(i));
        }
        // Adds the last, partial page. An empty input list gives an empty page array.
        if (!tempList.isEmpty()) {
            pages.add(new DataPage(tempList));
        }

        return pages.toArray(new Page[pages.size()]);
    }
}
