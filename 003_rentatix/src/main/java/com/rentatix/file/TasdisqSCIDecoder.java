/*
 * Parses a disc result file line by line into seven maps, each keyed by the x value in the first
 * column of its line. The constructor does all the work: it reads the node count, skips one line,
 * then reads three fixed-size blocks whose line counts follow from that count, each line checked
 * against its pattern in TAB_LIGNES. A missing, empty or non-matching line stops reading without
 * an error, so callers read the getters afterwards and must allow for partly filled maps. Only a
 * missing file and I/O errors reach the caller.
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

/**
 * Reads the fixed-order SCI result file of a disc (Tasdisq), laid out as the Tasplan one: a node
 * count, an NP line, the element samples (x, fleche, effort tranchant, reaction des appuis
 * surfaciques; three per element), the node samples (x, reaction du massif, tassement; four per
 * element), then the radial and tangential moments (x, Mr, Mt; two per element). A short or
 * malformed file is not rejected: the maps keep whatever was read before the failing line.
 */
public class TasdisqSCIDecoder extends Decoder {
    /**
     * Stays 0 when the first line is missing or unreadable; it sets the length of all three
     * blocks.
     */
    private int nodesCount;

    /**
     * Filled from block 3: the x of each line is the key for that line's fleche, shear force and
     * surface support reaction in these three maps.
     */
    private final DuplicateMap<Double, Double> fleches;
    private final DuplicateMap<Double, Double> effortsTranchants;
    private final DuplicateMap<Double, Double> reactionAppuisSurfaciques;

    /**
     * Filled from block 4, keyed by x like the others, with the soil reaction and the settlement.
     */
    private final DuplicateMap<Double, Double> reactionMassifElastique;
    private final DuplicateMap<Double, Double> tassement;

    /**
     * Filled from block 5 with the radial and tangential moments.
     */
    private final DuplicateMap<Double, Double> momentsRadiaux;
    private final DuplicateMap<Double, Double> momentsTangentiels;

    // 1-nombre de noeuds
    // 2-NP
    // 3-Fleche, T, R
    // 4-K, S
    // 5-MR, MT

    private static final String[] TAB_LIGNES =
            {
                    // nombre de noeuds
                    "\\s*(\\d+)\\s*",
                    // NP
                    "\\s*(\\d+)\\s*",
                    // X, Fleche, T, R
                    "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*",
                    // X, K, S
                    "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*",
                    // X, MR, MT
                    "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+" +
                            "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*"
            };

    public TasdisqSCIDecoder(File sciFile) throws IOException {
        super(sciFile);

        // Checked before opening, so a missing file gives IllegalArgumentException instead of the
        // FileNotFoundException that FileInputStream would throw; no map is created in that case.
        if (!sciFile.exists())
            throw new IllegalArgumentException("file must exist : " + sciFile.getAbsolutePath());

        // The maps exist before any reading, so the getters return empty maps, not null, even when
        // reading stops at the first line.
        fleches = new DuplicateMap<>();
        effortsTranchants = new DuplicateMap<>();
        reactionAppuisSurfaciques = new DuplicateMap<>();
        reactionMassifElastique = new DuplicateMap<>();
        tassement = new DuplicateMap<>();
        momentsRadiaux = new DuplicateMap<>();
        momentsTangentiels = new DuplicateMap<>();

        String ligne;
        BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(sciFile)));

        try {
            try {
                // 1. nombre de noeuds (nb elements + 1)
                ligne = br.readLine();
                // An end of file or a blank first line leaves nodesCount at 0 and every map empty.
                if (ligne == null || ligne.isEmpty())
                    throw new NullPointerException("impossible de lire le nombre de noeuds");

                Pattern pattern = Pattern.compile(TAB_LIGNES[0]);
                Matcher matcher = pattern.matcher(ligne);

                if (!matcher.matches())
                    throw new NullPointerException("impossible d'identifier le nombre de noeuds");

                // The pattern admits only digits, but a value beyond the int range (e.g.
                // 3000000000) makes parseInt throw NumberFormatException, which is handled below.
                nodesCount = Integer.parseInt(matcher.group(1));

                // 2. NP
                ligne = br.readLine();

                // 3. Fleche, T, R : trois points par element
                pattern = Pattern.compile(TAB_LIGNES[2]);
                // With 11 nodes there are 10 elements, so this block reads 30 lines, block 4 reads
                // 40 and block 5 reads 20; a count of 0 or 1 gives a bound of zero or less and no
                // lines are read.
                for (int i = 0; i < (nodesCount - 1) * 3; i++) {
                    ligne = br.readLine();
                    if (ligne == null || ligne.isEmpty())
                        throw new NullPointerException("impossible de lire les infos sur la 3e ligne");

                    matcher = pattern.matcher(ligne);
                    if (!matcher.matches())
                        throw new NullPointerException("impossible d'identifier les infos sur la 3e ligne");

                    // Group 1 is the x of the line and is the key in all three maps;
                    // smartParseDouble turns e.g. "0.25E+01" into 2.5 and "-Infinity" into
                    // negative infinity.
                    fleches.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
                    effortsTranchants.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
                    reactionAppuisSurfaciques.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(4)));
                }

                // 4. K, S : quatre points par element
                pattern = Pattern.compile(TAB_LIGNES[3]);
                // Reading goes on directly after block 3; there is no separator line between
                // blocks.
                for (int i = 0; i < (nodesCount - 1) * 4; i++) {
                    ligne = br.readLine();
                    if (ligne == null || ligne.isEmpty())
                        throw new NullPointerException("impossible de lire les infos sur la 4e ligne");

                    matcher = pattern.matcher(ligne);
                    if (!matcher.matches())
                        throw new NullPointerException("impossible d'identifier les infos sur la 4e ligne");

                    reactionMassifElastique.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
                    tassement.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
                }

                // 5. MR, MT : deux points par element
                pattern = Pattern.compile(TAB_LIGNES[4]);
                for (int i = 0; i < (nodesCount - 1) * 2; i++) {
                    ligne = br.readLine();
                    if (ligne == null || ligne.isEmpty())
                        throw new NullPointerException("impossible de lire les infos sur la 5e ligne");

                    matcher = pattern.matcher(ligne);
                    if (!matcher.matches())
                        throw new NullPointerException("impossible d'identifier les infos sur la 5e ligne");

                    momentsRadiaux.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)));
                    momentsTangentiels.put(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(3)));
                }

            } catch (NumberFormatException ex) {
                // Rewrapped as NullPointerException so the single outer catch handles it;
                // otherwise it would escape the constructor.
                throw new NullPointerException("impossible de lire un nombre");
            }
        } catch (NullPointerException npx) {
            // fichier incomplet ou illisible : on garde les données déjà lues
            return;
        } finally {
            // Runs on success, on the early return and when an IOException propagates, so the
            // reader is closed in each case.
            br.close();
        }
    }

    public DuplicateMap<Double, Double> getEffortsTranchants() {
        return effortsTranchants;
    }

    public DuplicateMap<Double, Double> getFleches() {
        return fleches;
    }

    public DuplicateMap<Double, Double> getMomentsRadiaux() {
        return momentsRadiaux;
    }

    public DuplicateMap<Double, Double> getMomentsTangentiels() {
        return momentsTangentiels;
    }

    public int getNodesCount() {
        return nodesCount;
    }

    /**
     * Gives -1 when no node count was read.
     */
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
