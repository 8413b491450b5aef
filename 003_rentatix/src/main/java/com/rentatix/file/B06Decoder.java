/*
 * Parses a whitespace-separated results file into one list of numbers per column. The first line
 * becomes the title and the second the date. The third line must hold two integers. Every later
 * line that matches a 17- or 16-column row pattern is split across the column lists, so index i in
 * each list belongs to the same row. After reading, the list sizes are compared and an IOException
 * is raised on a mismatch. Callers then fetch a column through get(Codes), or the optional
 * seventeenth column through get(0).
 */
package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class B06Decoder extends Decoder {
    private final String calculationTitle;
    /**
     * The two integers from the third line; within this class they are read only by the size check
     * at the end of the constructor.
     */
    private final ArrayList<Integer> _tab;
    /**
     * Depths, stored with the sign of the file value flipped.
     */
    private final ArrayList<Double> _tabProfondeurs;
    private final ArrayList<Double> _tabTassementPieu;
    private final ArrayList<Double> _tabTassementImposeSol;
    private final ArrayList<Double> _tabEffortNormalPieu;
    private final ArrayList<Double> _tabFrottementMobilise;
    private final ArrayList<Double> _tabContrainteNormalePieu;
    private final ArrayList<Double> _tabEffortNormalSol;
    private final ArrayList<Double> _tabContrainteVerticaleSol;
    private final ArrayList<Double> _tabFrottementLimite;
    private final ArrayList<Double> _tabTassementCalculeSol;
    private final ArrayList<Double> _tabPoidsTotalCouchesRapportees;
    private final ArrayList<Double> _tabPoidsTotalCouches;
    private final ArrayList<Double> _tabSigmaV0;
    private final ArrayList<Double> _tabSigmaVMax;
    private final ArrayList<Double> cotationsList;
    /**
     * Integers from the optional seventeenth column. Rows with only sixteen columns add nothing
     * here, so this list can be shorter than the others, and its indices line up with theirs only
     * when every row has seventeen columns.
     */
    private final ArrayList<Integer> _tabPieuDepasseBorneSupEfforts;
    private final Date calculationDate;

    /**
     * Keys for get(Codes), one per stored double list; CODE_EFFORT_APPORTE and CODE_EFFORT_TOTAL
     * select the two layer weight lists.
     */
    public static enum Codes {
        CODE_PROFONDEUR, CODE_TASSEMENT_PIEU, CODE_TASSEMENT_IMPOSE_SOL, CODE_EFFORT_PIEU, CODE_FROTTEMENT_MOBILISE, CODE_CONTRAINTE_PIEU, CODE_EFFORT_SOL, CODE_CONTRAINTE_SOL, CODE_FROTTEMENT_LIMITE, CODE_TASSEMENT_CALCULE_SOL, CODE_EFFORT_APPORTE, CODE_EFFORT_TOTAL, CODE_SIGMA_0, CODE_SIGMA_MAX, CODE_COTATIONS
    }


    /**
     * Reads the whole file eagerly, so every getter returns data fixed at construction. The
     * existence check runs after the superclass constructor, and a missing file raises
     * IllegalArgumentException rather than an IOException.
     */
    public B06Decoder(File fichier) throws IOException {
        super(fichier);
        if (!fichier.exists()) throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
        _tab = new ArrayList<Integer>(2);
        _tabProfondeurs = new ArrayList<Double>();
        _tabTassementPieu = new ArrayList<Double>();
        _tabTassementImposeSol = new ArrayList<Double>();
        _tabEffortNormalPieu = new ArrayList<Double>();
        _tabFrottementMobilise = new ArrayList<Double>();
        _tabContrainteNormalePieu = new ArrayList<Double>();
        _tabEffortNormalSol = new ArrayList<Double>();
        _tabContrainteVerticaleSol = new ArrayList<Double>();
        _tabFrottementLimite = new ArrayList<Double>();
        _tabTassementCalculeSol = new ArrayList<Double>();
        _tabPoidsTotalCouchesRapportees = new ArrayList<Double>();
        _tabPoidsTotalCouches = new ArrayList<Double>();
        _tabSigmaV0 = new ArrayList<Double>();
        _tabSigmaVMax = new ArrayList<Double>();
        _tabPieuDepasseBorneSupEfforts = new ArrayList<Integer>();
        cotationsList = new ArrayList<Double>();

        InputStream ips = new FileInputStream(fichier);
        InputStreamReader ipsr = new InputStreamReader(ips);
        BufferedReader br = new BufferedReader(ipsr);

        // The first line is kept without trimming, and is null for an empty file.
        calculationTitle = br.readLine();
        String ligne;
        ligne = br.readLine();
        // The date is parsed before the null test below, so smartParseDate receives null when the
        // file ends after the title.
        calculationDate = smartParseDate(ligne);
        // A file that stops after the title or the date leaves every list empty and returns before
        // the size check.
        if (ligne == null) return;
        ligne = br.readLine();
        if (ligne == null) return;

        Pattern pattern;
        Matcher matcher;
        final String motif4 = MIXED;

        // The third line must be exactly two values. matches() must run before group() can be
        // read, and if the line does not match, group(1) throws IllegalStateException.
        pattern = Pattern.compile(OPTIONAL_TAB + motif4 + TAB + motif4 + OPTIONAL_TAB);
        matcher = pattern.matcher(ligne);
        matcher.matches();
        _tab.add(smartParseInteger(matcher.group(1)));
        _tab.add(smartParseInteger(matcher.group(2)));
        while ((ligne = br.readLine()) != null) {
            // The seventeen-column form is tried first so that the optional last column is
            // captured when present; the pattern is compiled again for each row.
            pattern = Pattern.compile(OPTIONAL_TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + OPTIONAL_TAB);
            matcher = pattern.matcher(ligne);
            if (!matcher.matches()) {
                // Fallback without the seventeenth column; a line that fits neither form, such as
                // a blank or text line, is skipped without error.
                pattern = Pattern.compile(OPTIONAL_TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + TAB + motif4 + OPTIONAL_TAB);
                matcher = pattern.matcher(ligne);
                if (!matcher.matches()) continue;
            }
            // Column one is not stored. Column two is negated, so a file depth of 3.5 is stored as
            // -3.5.
            _tabProfondeurs.add(-smartParseDouble(matcher.group(2)));
            _tabTassementPieu.add(smartParseDouble(matcher.group(3)));
            _tabTassementImposeSol.add(smartParseDouble(matcher.group(4)));
            _tabEffortNormalPieu.add(smartParseDouble(matcher.group(5)));
            _tabFrottementMobilise.add(smartParseDouble(matcher.group(6)));
            _tabContrainteNormalePieu.add(smartParseDouble(matcher.group(7)));
            _tabEffortNormalSol.add(smartParseDouble(matcher.group(8)));
            _tabContrainteVerticaleSol.add(smartParseDouble(matcher.group(9)));
            // The tenth column is the cotation value, and groups eleven to sixteen resume with
            // limit friction, so this order must follow the file layout for each Codes key to
            // return the right data.
            cotationsList.add(smartParseDouble(matcher.group(10)));
            _tabFrottementLimite.add(smartParseDouble(matcher.group(11)));
            _tabTassementCalculeSol.add(smartParseDouble(matcher.group(12)));
            _tabPoidsTotalCouchesRapportees.add(smartParseDouble(matcher.group(13)));
            _tabPoidsTotalCouches.add(smartParseDouble(matcher.group(14)));
            _tabSigmaV0.add(smartParseDouble(matcher.group(15)));
            _tabSigmaVMax.add(smartParseDouble(matcher.group(16)));

            try {
                // With the sixteen-column pattern, group 17 does not exist and Matcher throws
                // IndexOutOfBoundsException, which is caught so the row is still kept.
                _tabPieuDepasseBorneSupEfforts.add(smartParseInteger(matcher.group(17)));
            } catch (IndexOutOfBoundsException e) {
                // la 17e colonne est optionnelle
            }
        }
        br.close();
        // Because && binds tighter than ||, the last condition means rows were read and the header
        // did not give two values. Each accepted row appends to all fifteen double lists in one
        // pass, so the lists left out of this comparison grow in step with the depth list.
        if ((_tabProfondeurs.size() != _tabTassementPieu.size() ||
                _tabProfondeurs.size() != _tabTassementImposeSol.size() ||
                _tabProfondeurs.size() != _tabEffortNormalPieu.size() ||
                _tabProfondeurs.size() != _tabFrottementMobilise.size() ||
                _tabProfondeurs.size() != _tabContrainteNormalePieu.size() ||
                _tabProfondeurs.size() != _tabEffortNormalSol.size() ||
                _tabProfondeurs.size() != _tabContrainteVerticaleSol.size() ||
                _tabProfondeurs.size() != _tabFrottementLimite.size() ||
                _tabProfondeurs.size() != _tabTassementCalculeSol.size() ||
                _tabProfondeurs.size() != _tabPoidsTotalCouchesRapportees.size() ||
                _tabProfondeurs.size() != _tabPoidsTotalCouches.size() ||
                !_tabProfondeurs.isEmpty() && _tab.size() != 2)) {

            // The message reports the sizes of the compared lists to show which column came up
            // short.
            throw new IOException("Missing data. One of the arrays has a wrong dimension : \n" +
                    " - Profondeur                     : " + _tabProfondeurs.size() + " \n" +
                    " - Tassement pieu                 : " + _tabTassementPieu.size() + " \n" +
                    " - Tassement imposé du sol        : " + _tabTassementImposeSol.size() + "\n" +
                    " - Frottement mobilisé            : " + _tabFrottementMobilise.size() + "\n" +
                    " - Contraintes pieu               : " + _tabContrainteNormalePieu.size() + "\n" +
                    " - Efforts normaux sol            : " + _tabEffortNormalSol.size() + " \n" +
                    " - Contraintes verticales sol     : " + _tabContrainteVerticaleSol.size() + " \n" +
                    " - Frottement limite              : " + _tabFrottementLimite.size() + " \n" +
                    " - Tassement calculé sol          : " + _tabTassementCalculeSol.size() + " \n" +
                    " - Poids total couches rapoprtées : " + _tabPoidsTotalCouchesRapportees.size() + " \n" +
                    " - Poids total des couches        : " + _tabPoidsTotalCouches.size() + " \n" +
                    " - Tableau                        : " + _tab.size() + "/2 \n");
        }
    }

    /**
     * Returns the decoder's own list, so changes made by the caller are seen by later calls. Each
     * of the fifteen constants has a branch, so null comes back only for a null code.
     */
    public ArrayList<Double> get(Codes code) {
        if (code == Codes.CODE_PROFONDEUR) return _tabProfondeurs;
        if (code == Codes.CODE_TASSEMENT_PIEU) return _tabTassementPieu;
        if (code == Codes.CODE_TASSEMENT_IMPOSE_SOL) return _tabTassementImposeSol;
        if (code == Codes.CODE_EFFORT_PIEU) return _tabEffortNormalPieu;
        if (code == Codes.CODE_FROTTEMENT_MOBILISE) return _tabFrottementMobilise;
        if (code == Codes.CODE_CONTRAINTE_PIEU) return _tabContrainteNormalePieu;
        if (code == Codes.CODE_EFFORT_SOL) return _tabEffortNormalSol;
        if (code == Codes.CODE_CONTRAINTE_SOL) return _tabContrainteVerticaleSol;
        if (code == Codes.CODE_FROTTEMENT_LIMITE) return _tabFrottementLimite;
        if (code == Codes.CODE_TASSEMENT_CALCULE_SOL) return _tabTassementCalculeSol;
        if (code == Codes.CODE_EFFORT_APPORTE) return _tabPoidsTotalCouchesRapportees;
        if (code == Codes.CODE_EFFORT_TOTAL) return _tabPoidsTotalCouches;
        if (code == Codes.CODE_SIGMA_0) return _tabSigmaV0;
        if (code == Codes.CODE_SIGMA_MAX) return _tabSigmaVMax;
        if (code == Codes.CODE_COTATIONS) return cotationsList;
        return null;
    }

    /**
     * Only code 0 is mapped, to the seventeenth-column integers; any other value gives null.
     */
    public ArrayList<Integer> get(int code) {
        if (code == 0) return _tabPieuDepasseBorneSupEfforts;
        return null;
    }

    public Date getCalculationDate() {
        return calculationDate;
    }

    public String getCalculationTitle() {
        return calculationTitle;
    }
}
