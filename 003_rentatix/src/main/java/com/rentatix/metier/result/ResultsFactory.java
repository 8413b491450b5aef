package com.rentatix.metier.result;

import com.rentatix.file.B01Decoder;
import com.rentatix.file.B06Decoder;
import com.rentatix.file.PDEFDecoder;
import com.rentatix.file.PiecoefSCIDecoder;
import com.rentatix.file.TasdisqSCIDecoder;
import com.rentatix.file.TasplanSCIDecoder;
import com.rentatix.file.TasplaqSCIDecoder;
import com.rentatix.file.Temp01Decoder;
import com.rentatix.file.Temp02Decoder;
import com.garralix.DuplicateMap;
import com.garralix.Resource;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Map;

/**
 * Usine à créer les résultats 2D ou 3D à partir des décodeurs de fichiers.
 */
public class ResultsFactory {

    /**
     * The private constructor prevents instantiation, because the class only exposes static
     * factory methods.
     */
    private ResultsFactory() {
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASPLAQ.
     *
     * @param sci décodeur de TASPLAQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    @SuppressWarnings(value = {"unchecked"})
    public static Result3D createFleche(TasplaqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        ArrayList<Double[]> liste = (ArrayList<Double[]>) sci.get("CODE_FLECHES");

        // Création du résultat :
        Result3D res3d
                = new Result3D(Result3D.FLECHE,
                        // unités :
                        "m", "m",
                        // Nb de noeuds :
                        (((Integer) sci.get(0).get(0)) - 1) * 3, (((Integer) sci.get(0).get(1)) - 1) * 3, true);

        // Remplissage du résultat :
        for (Double[] ligne : liste) {
            // Each CODE_FLECHES row is read as x, y, value. The grid size passed above is (n - 1)
            // * 3 per direction, so 5 nodes in x give 12 divisions. The settlement and reaction
            // results use the raw node counts instead.
            res3d.add(ligne[0], ligne[1], ligne[2]);
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        // Sorting happens after every point is added, so callers receive the result ordered
        // regardless of the decoder's row order.
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASDISQ.
     *
     * @param sci décodeur de TASDISQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createFleche(TasdisqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getFleches();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.FLECHE,
                // unités :
                "m", "",
                // Nb de noeuds :
                (sci.getNodesCount() - 1) * 3, 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // A 2D profile is stored as a 3D result with y fixed at 0 and a second dimension of 1.
            // The flag false marks it as 2D. DuplicateMap entries keep repeated abscissas, so two
            // values at the same x are both added.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASPLAN.
     *
     * @param sci décodeur de TASPLAN
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createFleche(TasplanSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getFleches();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.FLECHE,
                // unités :
                "m", "",
                // Nb de noeuds :
                (sci.getNodesCount() - 1) * 3, 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // This uses the same layout as the TASDISQ deflection: y is 0, there are (n - 1) * 3
            // divisions along x, and repeated keys are kept.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASPLAQ.
     *
     * @param sci décodeur de TASPLAQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    @SuppressWarnings("unchecked")
    public static Result3D createTassement(TasplaqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        ArrayList<Double[]> liste = (ArrayList<Double[]>) sci.get("CODE_INFOS_SOL");

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.TASSEMENTS,
                // unités :
                "m", "m",
                // Nb de noeuds :
                (Integer) sci.get(0).get(0), (Integer) sci.get(0).get(1), true);

        // Remplissage du résultat :
        for (Double[] ligne : liste) {
            // Settlements keep the raw node counts from sci.get(0), unlike deflections (times 3)
            // and moments (times 2). These counts must match the number of points that the rows
            // actually supply.
            res3d.add(ligne[0], ligne[1], ligne[2]);
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASDISQ.
     *
     * @param sci décodeur de TASDISQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createTassement(TasdisqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getTassement();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.TASSEMENTS,
                // unités :
                "m", "m",
                // Nb de noeuds :
                sci.getNodesCount(), 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // Settlement profiles use getNodesCount() unchanged, with one point per node. For 2D
            // results, y is always 0.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASPLAN.
     *
     * @param sci décodeur de TASPLAN
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createTassement(TasplanSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getTassement();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.TASSEMENTS,
                // unités :
                "m", "m",
                // Nb de noeuds :
                sci.getNodesCount(), 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // Same layout as the TASDISQ settlement: n nodes, y is 0, and repeated keys are kept.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASPLAQ.
     *
     * @param sci décodeur de TASPLAQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    @SuppressWarnings("unchecked")
    public static Result3D createReaction(TasplaqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        ArrayList<Double[]> liste = (ArrayList<Double[]>) sci.get("CODE_INFOS_SOL");

        // Création du résultat :
        Result3D res3d
                = new Result3D(Result3D.REACTIONS_SOL,
                        // unités :
                        "m", "kPa",
                        // Nb de noeuds :
                        (Integer) sci.get(0).get(0), (Integer) sci.get(0).get(1), true);

        // Remplissage du résultat :
        for (Double[] ligne : liste) {
            // Reactions read the same CODE_INFOS_SOL rows as createTassement(TasplaqSCIDecoder),
            // but take column 3 instead of column 2. Each row must therefore hold at least four
            // values.
            res3d.add(ligne[0], ligne[1], ligne[3]);
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASDISQ.
     *
     * @param sci décodeur de TASDISQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createReaction(TasdisqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getReactionMassifElastique();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.REACTIONS_SOL,
                // unités :
                "m", "kPa",
                // Nb de noeuds :
                sci.getNodesCount(), 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // The elastic-mass reaction is stored in kPa against x in metres, with y fixed at 0.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASPLAN.
     *
     * @param sci décodeur de TASPLAN
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createReaction(TasplanSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getReactionMassifElastique();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.REACTIONS_SOL,
                // unités :
                "m", "kPa",
                // Nb de noeuds :
                sci.getNodesCount(), 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // Same layout as the TASDISQ reaction: n nodes, y is 0, and repeated keys are kept.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 2D à partir d'un décodeur de TASPLAQ.
     *
     * @param sci décodeur de TASPLAQ
     * @return Une copie des lignes d'intégration contenues dans le décodeur.
     */
    @SuppressWarnings("unchecked")
    public static ArrayList<Double[]> createIntegration(TasplaqSCIDecoder sci) {
        // Copie de la liste pour ne pas exposer celle du décodeur :
        ArrayList<Double[]> liste = new ArrayList<Double[]>(((ArrayList<Double[]>) sci.get("CODE_INTEGRATION")));

        // On retourne :
        return (liste);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASPLAQ.
     *
     * @param sci décodeur de TASPLAQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    @SuppressWarnings("unchecked")
    public static Result3D createMomentX(TasplaqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        ArrayList<Double[]> liste = (ArrayList<Double[]>) sci.get("CODE_INTEGRATION");

        // Création du résultat :
        Result3D res3d
                = new Result3D(Result3D.MOMENTS_MX,
                        // unités :
                        "m", "kN/m",
                        // Nb de noeuds :
                        (((Integer) sci.get(0).get(0)) - 1) * 2, (((Integer) sci.get(0).get(1)) - 1) * 2, true);

        // Remplissage du résultat :
        for (Double[] ligne : liste) {
            // Column 0 is x, column 1 is y and column 2 is MX. A row shorter than three values
            // throws ArrayIndexOutOfBoundsException.
            res3d.add(ligne[0], ligne[1], ligne[2]);
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASPLAQ.
     *
     * @param sci décodeur de TASPLAQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    @SuppressWarnings("unchecked")
    public static Result3D createMomentY(TasplaqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        ArrayList<Double[]> liste = (ArrayList<Double[]>) sci.get("CODE_INTEGRATION");

        // Création du résultat :
        Result3D res3d
                = new Result3D(Result3D.MOMENTS_MY,
                        // unités :
                        "m", "kN/m",
                        // Nb de noeuds :
                        (((Integer) sci.get(0).get(0)) - 1) * 2, (((Integer) sci.get(0).get(1)) - 1) * 2, true);

        // Remplissage du résultat :
        for (Double[] ligne : liste) {
            // MY takes column 3 of the CODE_INTEGRATION rows, while
            // createMomentX(TasplaqSCIDecoder) takes column 2 of the same rows. Swapping these
            // indices swaps the two moment maps without any error.
            res3d.add(ligne[0], ligne[1], ligne[3]);
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASDISQ.
     *
     * @param sci décodeur de TASDISQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createMomentRadial(TasdisqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getMomentsRadiaux();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.MOMENTS_RADIAUX,
                // unités :
                "m", "kN/m",
                // Nb de noeuds :
                (sci.getNodesCount() - 1) * 2, 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // Moments use (n - 1) * 2 divisions, so 5 nodes give 8 points along the radius. y is
            // fixed at 0.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASDISQ.
     *
     * @param sci décodeur de TASDISQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createMomentTangentiel(TasdisqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getMomentsTangentiels();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.MOMENTS_TANGENTIELS,
                // unités :
                "m", "kN/m",
                // Nb de noeuds :
                (sci.getNodesCount() - 1) * 2, 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // This uses the same (n - 1) * 2 sizing as the radial moments, so both curves share
            // one grid size.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASPLAN.
     *
     * @param sci décodeur de TASPLAN
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createMomentX(TasplanSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getMomentsX();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.MOMENTS_MX,
                // unités :
                "m", "kN/m",
                // Nb de noeuds :
                (sci.getNodesCount() - 1) * 2, 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // The TASPLAN moment profile uses (n - 1) * 2 divisions and y = 0.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASDISQ.
     *
     * @param sci décodeur de TASDISQ
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createEffortTranchant(TasdisqSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getEffortsTranchants();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.EFFORTS_TRANCHANTS,
                // unités :
                "m", "kN/ml",
                // Nb de noeuds :
                (sci.getNodesCount() - 1) * 2, 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // The shear-force profile uses (n - 1) * 2 divisions, with y = 0.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Création d'un résultat 3D à partir d'un décodeur de TASPLAN.
     *
     * @param sci décodeur de TASPLAN
     * @return Le résultat 3D contenu dans le décodeur.
     */
    public static Result3D createEffortTranchant(TasplanSCIDecoder sci) {
        // Récupération de pointeurs pour simplifier l'écriture :
        DuplicateMap<Double, Double> liste = sci.getEffortsTranchants();

        // Création du résultat :
        Result3D res3d = new Result3D(Result3D.EFFORTS_TRANCHANTS,
                // unités :
                "m", "kN/ml",
                // Nb de noeuds :
                (sci.getNodesCount() - 1) * 2, 1, // false : 2D
                false);

        // Remplissage du résultat :
        for (Map.Entry<Double, Double> ligne : liste.entryList()) {
            // Same as the TASDISQ shear force: (n - 1) * 2 divisions, y is 0, and repeated keys
            // are kept.
            res3d.add(ligne.getKey(), 0, ligne.getValue());
        }

        // On trie le résultat puis on le retourne :
        res3d.sort();
        return (res3d);
    }

    /**
     * Retourne le tableau des abscisses contenues dans la liste.
     *
     * @param liste Une liste de lignes contenant une colonne contenant les
     * abscisses.
     * @return Un tableau réunissant les abscisses.
     */
    private static double[] getTableauFromListe(ArrayList<Double[]> liste) {
        // On créé le tableau :
        double[] res = new double[liste.size()];

        // On le remplit :
        for (int i = 0; i < liste.size(); i++) {
            // Only column 0 of each row is kept. A null in that cell throws NullPointerException
            // on unboxing, and an empty list gives an empty array.
            res[i] = liste.get(i)[0];
        }

        // On retourne le tableau :
        return res;
    }

    /**
     * Convertit une liste de valeurs en tableau de doubles.
     */
    private static double[] getTableauFromListe2(ArrayList<Double> liste) {
        // On créé le tableau :
        double[] res = new double[liste.size()];

        // On le remplit :
        for (int i = 0; i < liste.size(); i++) {
            // A null element throws NullPointerException on unboxing. The array has the same
            // length and order as the list.
            res[i] = liste.get(i);
        }

        // On retourne le tableau :
        return res;
    }

    /**
     * Fonction récupérant la courbe de tassement de l'élément isolé sous chaque
     * pièu.
     *
     * @param b06 Décodeur de fichier B06
     * @return Retourne un tableau de courbes, sachant que chaque courbe
     * contient 0 ou plus points.
     */
    public static Result2D[] createTassementImposeSol(B06Decoder b06) {
        // Récupération des profondeurs :
        double temp[] = getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR));

        // Retour(s) :
        return (new Result2D[]{
                    new Result2D(Resource.getLabel("tassements_axe_pieu"), getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_TASSEMENT_PIEU)), temp, "m", "m"),
                    new Result2D(Resource.getLabel("tassement_impose_pieu_isole"), getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_TASSEMENT_IMPOSE_SOL)), temp, "m", "m")
                });
    }

    /**
     * Fonction créant un tableau de résultat 2D à partir d'un décodeur de
     * fichier B06 contenant un dallage.
     *
     * @param b06 Décodeur de fichier B06.
     */
    public static Result2D[] createTassementDallage(B06Decoder b06) {
        // Récupération des profondeurs :
        double temp[] = getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR));

        // Retour(s) :
        return (new Result2D[]{
                    new Result2D(Resource.getLabel("tassements_axe_pieu"), getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_TASSEMENT_PIEU)), temp, "m", "m"),
                    new Result2D(Resource.getLabel("tassement_impose_pieu_maille"), getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_TASSEMENT_IMPOSE_SOL)), temp, "m", "m")
                });
    }

    /**
     * Fonction créant un tableau de résultat 2D à partir d'un décodeur de
     * fichier B06 contenant un remblai sur pieux.
     *
     * @param b06 Décodeur de fichier B06.
     */
    public static Result2D[] createTassementRemblai(B06Decoder b06) {
        // A fill on piles reuses the slab curves, so both share the same labels and codes. A
        // change made to the slab curves also changes the fill curves.
        return (createTassementDallage(b06));
    }

    /**
     * Fonction créant un tableau de résultat 2D à partir d'un décodeur de
     * fichier B06.
     *
     * @param b06 Décodeur de fichier B06.
     */
    public static Result2D[] createFrottement(B06Decoder b06) {
        // Récupération des profondeurs :
        double temp[] = getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR));

        // Retour(s) :
        return (new Result2D[]{
                    new Result2D(Resource.getLabel("frottement_mobilise_avancees_graphique"), getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_FROTTEMENT_MOBILISE)), temp, "kPa", "m"),
                    new Result2D(Resource.getLabel("frottement_limite_avancees_graphique"), getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_FROTTEMENT_LIMITE)), temp, "kPa", "m")
                });
    }

    /**
     * Fonction créant deux courbes d'efforts à partir d'un décodeur de
     * fichier B06.
     *
     * @param b06 Décodeur de fichier B06.
     */
    public static Result2D[] createEffort(B06Decoder b06) {
        // Récupération des profondeurs :
        double temp[] = getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR));

        // Retour(s) :
        return (new Result2D[]{
                    new Result2D(Resource.getLabel("effort_inclusion"), getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_EFFORT_PIEU)), temp, "kN", "m"),
                    new Result2D(Resource.getLabel("effort_sol"), getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_EFFORT_SOL)), temp, "kN", "m")
                });
    }

    /**
     * Fonction créant deux courbes de contraintes à partir d'un décodeur de
     * fichier B06.
     *
     * @param b06 Décodeur de fichier B06.
     */
    public static Result2D[] createContrainte(B06Decoder b06) {
        // Récupération des profondeurs :
        double temp[] = getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR));

        // Retour(s) :
        return (new Result2D[]{
                    new Result2D(Resource.getLabel("contrainte_inclusion"), getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_CONTRAINTE_PIEU)), temp, "kPa", "m"),
                    new Result2D(Resource.getLabel("contrainte_verticale_sol"), getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_CONTRAINTE_SOL)), temp, "kPa", "m")
                });
    }

    /**
     * Fonction créant un résultat 2D à partir d'un décodeur de fichier B01.
     *
     * @param b01 Décodeur de fichier B01.
     */
    public static Result2D createCourbeChargement(B01Decoder b01) {
        // Retour(s) :
        return (new Result2D(Resource.getLabel("courbe_chargement"),
                getTableauFromListe2(b01.get("CODE_CHARGE")),
                getTableauFromListe2(b01.get("CODE_DEPLACEMENT")),
                "kN", "m"));
    }

    // Contraintes verticales
    public static Result2D createSigmaV0(B06Decoder b06) {
        // Each value is paired with a depth by index, so CODE_SIGMA_0 and CODE_PROFONDEUR must
        // have the same length.
        return new Result2D(Resource.getLabel("sigma_v0"),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_SIGMA_0)),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");

    }

    /**
     * Maximum stresses are paired index by index with the same depth list as the other B06 curves.
     */
    public static Result2D createSigmaVMax(B06Decoder b06) {
        return new Result2D(Resource.getLabel("sigma_vmax"),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_SIGMA_MAX)),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");

    }

    /**
     * The computed stress reads CODE_CONTRAINTE_SOL, the same code that createContrainte plots as
     * the vertical soil stress.
     */
    public static Result2D createSigmaVCalc(B06Decoder b06) {
        return new Result2D(Resource.getLabel("sigma_vcalc"),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_CONTRAINTE_SOL)),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");

    }

    // Efforts le long du pieu
    public static Result2D createEffortPieu(B06Decoder b06) {
        // The normal force reads CODE_EFFORT_PIEU, the same code that createEffort uses for its
        // first curve.
        return new Result2D(Resource.getLabel("effort_normal_pieu"),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_EFFORT_PIEU)),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");

    }

    /**
     * Values are paired with CODE_PROFONDEUR by index, so both lists must have the same length.
     */
    public static Result2D createEffortApporte(B06Decoder b06) {
        return new Result2D(Resource.getLabel("effort_apporte"),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_EFFORT_APPORTE)),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");

    }

    /**
     * This uses the same depth axis as every other B06 curve, and the depth list is converted
     * again on each call.
     */
    public static Result2D createEffortTotal(B06Decoder b06) {
        return new Result2D(Resource.getLabel("effort_total"),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_EFFORT_TOTAL)),
                getTableauFromListe2(b06.get(B06Decoder.Codes.CODE_PROFONDEUR)),
                "kPa", "m");

    }

    // Courbes le long du pieu d'indice donné
    public static Result2D[] createCourbeFlecheEtDeformee(PiecoefSCIDecoder decodeur, int index) {
        // Both curves share the depths of the pile at index. The index is passed unchanged to
        // every getter, so it must be valid for the decoder.
        return new Result2D[]{
                    new Result2D(Resource.getLabel("courbe_fleche"),
                    decodeur.getFleches(index),
                    decodeur.getProfondeurs(index),
                    "m", "m"),
                    new Result2D(Resource.getLabel("courbe_deformee"),
                    decodeur.getDeformeesGz(index),
                    decodeur.getProfondeurs(index),
                    "m", "m")
                };
    }

    /**
     * Bending moments in kN.m are plotted against the depths of the same pile index.
     */
    public static Result2D createCourbeMomentsFlechissants(PiecoefSCIDecoder decodeur, int index) {
        return new Result2D(Resource.getLabel("courbe_moments_flechissants"),
                decodeur.getMomentsFlechissants(index),
                decodeur.getProfondeurs(index),
                "kN.m", "m");

    }

    /**
     * Shear forces in kN are plotted against the depths of the same pile index.
     */
    public static Result2D createCourbeEffortsTranchants(PiecoefSCIDecoder decodeur, int index) {
        return new Result2D(Resource.getLabel("courbe_efforts_tranchants"),
                decodeur.getEffortsTranchants(index),
                decodeur.getProfondeurs(index),
                "kN", "m");

    }

    /**
     * Soil reactions in kPa are plotted against the depths of the same pile index.
     */
    public static Result2D createCourbeReactionSol(PiecoefSCIDecoder decodeur, int index) {
        return new Result2D(Resource.getLabel("courbe_reaction_sol"),
                decodeur.getReactionsDuSol(index),
                decodeur.getProfondeurs(index),
                "kPa", "m");

    }

    // Flambement : courbe vide si l'un des décodeurs manque
    public static Result2D[] createChargeCritiqueFlambement(PDEFDecoder decodeurPDEF, Temp02Decoder decodeurTemp02) {
        // If either decoder is null, no curve is produced from the other one alone.
        if (decodeurPDEF == null || decodeurTemp02 == null) {
            // This returns a one-element array holding a curve with no points, so callers never
            // receive null or an empty array.
            return new Result2D[]{new Result2D("", new Point2D[0], "kPa", "m")};
        }

        // The critical buckling mode comes from Temp02 and the lateral deflection from PDEF. The
        // order of the array is fixed: mode first, deflection second.
        return new Result2D[]{
                    new Result2D(Resource.getLabel("courbe_mode_flambement_critique"),
                    decodeurTemp02.getD(),
                    decodeurTemp02.getX(),
                    "kPa", "m"),
                    new Result2D(Resource.getLabel("courbe_deformee_laterale_pieu"),
                    decodeurPDEF.getWns(),
                    decodeurPDEF.getXs(),
                    "m", "m")
                };
    }

    // Courbes d'amplification : courbe vide si le décodeur manque
    public static Result2D[] createAmplificationDeplacements(Temp01Decoder decodeur) {
        // Without Temp01 the method returns a single empty curve instead of null.
        if (decodeur == null) {
            // The empty curve keeps the units of the real curves so that the axes stay consistent.
            return new Result2D[]{new Result2D("", new Point2D[0], "m", "m")};
        }

        // The five curves share the abscissa getX(). Y1 to Y5 are matched in order to the labels
        // ending in 0, 20, 40, 60 and 80, so the order of the getters must follow the order of the
        // labels.
        return new Result2D[]{
                    new Result2D(Resource.getLabel("courbe_amplification_deplacements_0"),
                    decodeur.getY1(),
                    decodeur.getX(),
                    "m", "m"),
                    new Result2D(Resource.getLabel("courbe_amplification_deplacements_20"),
                    decodeur.getY2(),
                    decodeur.getX(),
                    "m", "m"),
                    new Result2D(Resource.getLabel("courbe_amplification_deplacements_40"),
                    decodeur.getY3(),
                    decodeur.getX(),
                    "m", "m"),
                    new Result2D(Resource.getLabel("courbe_amplification_deplacements_60"),
                    decodeur.getY4(),
                    decodeur.getX(),
                    "m", "m"),
                    new Result2D(Resource.getLabel("courbe_amplification_deplacements_80"),
                    decodeur.getY5(),
                    decodeur.getX(),
                    "m", "m")
                };
    }

    /**
     * This mirrors createAmplificationDeplacements, but for moments in kN.m.
     */
    public static Result2D[] createAmplificationMoments(Temp01Decoder decodeur) {
        // A null decoder gives one empty curve whose units match the real curves.
        if (decodeur == null) {
            return new Result2D[]{new Result2D("", new Point2D[0], "kN.m", "m")};
        }

        // M1 to M5 are matched in order to the labels ending in 0, 20, 40, 60 and 80, and all five
        // share getX() as the abscissa.
        return new Result2D[]{
                    new Result2D(Resource.getLabel("courbe_amplification_moments_0"),
                    decodeur.getM1(),
                    decodeur.getX(),
                    "kN.m", "m"),
                    new Result2D(Resource.getLabel("courbe_amplification_moments_20"),
                    decodeur.getM2(),
                    decodeur.getX(),
                    "kN.m", "m"),
                    new Result2D(Resource.getLabel("courbe_amplification_moments_40"),
                    decodeur.getM3(),
                    decodeur.getX(),
                    "kN.m", "m"),
                    new Result2D(Resource.getLabel("courbe_amplification_moments_60"),
                    decodeur.getM4(),
                    decodeur.getX(),
                    "kN.m", "m"),
                    new Result2D(Resource.getLabel("courbe_amplification_moments_80"),
                    decodeur.getM5(),
                    decodeur.getX(),
                    "kN.m", "m")
                };
    }
}
