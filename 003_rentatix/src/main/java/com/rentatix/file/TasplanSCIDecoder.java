/*
 * Reads a result file line by line into six DuplicateMaps, and the constructor does all the
 * parsing. The first line gives the node count and the second line is read and discarded. Then
 * come (nodesCount - 1) * 3 five-column lines, which feed the deflection, shear, moment and
 * surface-support maps. After them come (nodesCount - 1) * 4 three-column lines, which feed the
 * elastic-mass reaction and settlement maps. A missing, empty or non-matching line, or an
 * unparsable number, ends parsing quietly, so the getters return whatever was read up to that
 * point.
 */
package com.rentatix.file;

import com.garralix.DuplicateMap;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TasplanSCIDecoder extends Decoder {
    /**
     * Stays 0 when the first line is missing or does not match; getElementCount then returns -1.
     */
    private int nodesCount;

    /**
     * Each line of the first block puts one entry into each of fleches, effortsTranchants,
     * momentsFlechissants and reactionAppuisSurfaciques, all keyed by that line's first column, so
     * these four maps always receive the same number of entries.
     */
    private final DuplicateMap<Double, Double> fleches;
    private final DuplicateMap<Double, Double> effortsTranchants;

    /**
     * Filled only by the second block, so it stays empty when parsing stops inside the first
     * block.
     */
    private final DuplicateMap<Double, Double> reactionMassifElastique;
    private final DuplicateMap<Double, Double> reactionAppuisSurfaciques;
    private final DuplicateMap<Double, Double> tassement;

    private final DuplicateMap<Double, Double> momentsFlechissants;

    // 1-nombre de noeuds
    // 2-NP
    // 3-TASSEMENT
    // 4-KSR, MAXEPSR

    private static final String[] TAB_LIGNES =
            {
                    // nombre de noeuds
                    "\\s*(\\d+)\\s*",
                    // NP
                    "\\s*(\\d+)\\s*",
                    // Fleche, T,XYKur,R
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
                    // K,S
                    "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
            };

    public TasplanSCIDecoder(File sciFile) throws IOException {
        super(sciFile);

        // The existence check runs after super(sciFile), because Java requires the super call to
        // come first.
        if (!sciFile.exists())
            throw new IllegalArgumentException("file must exist : " + sciFile.getAbsolutePath());

        fleches = new DuplicateMap<>();
        effortsTranchants = new DuplicateMap<>();
        reactionMassifElastique = new DuplicateMap<>();
        reactionAppuisSurfaciques = new DuplicateMap<>();
        tassement = new DuplicateMap<>();
        momentsFlechissants = new DuplicateMap<>();

        String ligne;
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(sciFile)));

        try {
            try {
                // 1. nombre de noeuds (nb elements + 1)
                ligne = br.readLine();
                // An empty line is treated like end of file. Both cases raise the
                // NullPointerException that the outer handler turns into an early return.
                if (ligne == null || ligne.isEmpty())
                    throw new NullPointerException("impossible de lire le nombre de noeuds");

                Pattern pattern = Pattern.compile(TAB_LIGNES[0]);
                Matcher matcher = pattern.matcher(ligne);

                if (!matcher.matches())
                    throw new NullPointerException("impossible d'identifier le nombre de noeuds");

                // Example: a first line of " 11 " gives 11 nodes, which means 10 elements, 30
                // lines in the first block and 40 lines in the second.
                nodesCount = Integer.parseInt(matcher.group(1));

                // 2. NP
                ligne = br.readLine();

                // 3. Fleche, T,XYKur,R
                pattern = Pattern.compile(TAB_LIGNES[2]);
                // When nodesCount is 0 or 1, the bound is 0 or negative and this loop does not
                // run.
                for (int i = 0; i < (nodesCount - 1) * 3; i++) {
                    ligne = br.readLine();
                    if (ligne == null || ligne.isEmpty())
                        throw new NullPointerException("impossible de lire les infos sur la 3e ligne");

                    matcher = pattern.matcher(ligne);
                    if (!matcher.matches())
                        throw new NullPointerException("impossible d'identifier les infos sur la 3e ligne");

                    // Regex group 1 is the shared key. Groups 2 to 5 each go to their own map.
                    fleches.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
                    effortsTranchants.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
                    momentsFlechissants.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(4)));
                    reactionAppuisSurfaciques.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(5)));
                }

                // 4. K,S
                pattern = Pattern.compile(TAB_LIGNES[3]);
                // Example: with 4 nodes, this loop reads 12 lines, following the 9 lines of the
                // first block.
                for (int i = 0; i < (nodesCount - 1) * 4; i++) {
                    ligne = br.readLine();
                    if (ligne == null || ligne.isEmpty())
                        throw new NullPointerException("impossible de lire les infos sur la 4e ligne");

                    matcher = pattern.matcher(ligne);
                    if (!matcher.matches())
                        throw new NullPointerException("impossible d'identifier les infos sur la 4e ligne");

                    // Group 1 is again the key, with group 2 going to reactionMassifElastique and
                    // group 3 to tassement.
                    reactionMassifElastique.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
                    tassement.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
                }

            } catch (NumberFormatException ex) {
                // Rethrowing as NullPointerException sends number errors, including an integer
                // overflow in parseInt, to the same early-return handler as unreadable lines.
                throw new NullPointerException("impossible de lire un nombre");
            }
        } catch (NullPointerException npx) {
            // fichier incomplet ou illisible : on garde les données déjà lues
            return;
        } finally {
            // Runs on the early return too, so the reader is closed in every case where the
            // constructor got past opening it.
            br.close();
        }
    }

    public DuplicateMap<Double, Double> getEffortsTranchants() {
        return effortsTranchants;
    }

    public DuplicateMap<Double, Double> getFleches() {
        return fleches;
    }

    public DuplicateMap<Double, Double> getMomentsX() {
        return momentsFlechissants;
    }

    public int getNodesCount() {
        return nodesCount;
    }

    public int getElementCount() {
        return nodesCount - 1;
    }

    public DuplicateMap<Double, Double> getReactionAppuisSurfaciques() {
        return reactionAppuisSurfaciques;
    }

    public DuplicateMap<Double, Double> getReactionMassifElastique() {
        return reactionMassifElastique;
    }

    public DuplicateMap<Double, Double> getTassement() {
        return tassement;
    }
}
