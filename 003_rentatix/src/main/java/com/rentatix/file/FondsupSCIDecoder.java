/*
 * Reads a foundation result file into a list of load results, one per line, entirely within the
 * constructor. For each line, the global Fondsup module setting picks the layout. Under the F62
 * framework a line must hold five numeric columns and becomes a LoadResult; otherwise it must hold
 * eleven and becomes an EC7LoadResult. While the setting stays the same, only one of the two lists
 * fills. Callers use the count and indexed getter that match the framework: getLoadsCount with
 * getLoad, or getLoadsCount2 with getLoad2.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Fondsup;
import com.garralix.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FondsupSCIDecoder extends Decoder {
    /**
     * Results of five-column lines, in file order.
     */
    private final ArrayList<LoadResult> loadResults;
    /**
     * Results of eleven-column lines, in file order.
     */
    private final ArrayList<EC7LoadResult> loadResults2;

    public FondsupSCIDecoder(File fichierSci) throws IOException {
        super(fichierSci);

        if (!fichierSci.exists()) {
            throw new IllegalArgumentException("file must exist : " + fichierSci.getAbsolutePath());
        }

        loadResults = new ArrayList<LoadResult>();
        loadResults2 = new ArrayList<EC7LoadResult>();

        BufferedReader br = new BufferedReader(new FileReader(fichierSci));
        // a malformed line or number stops the reading; results read so far are kept
        try {
            try {
                String ligne;
                while ((ligne = br.readLine()) != null) {
                    // The framework is read again for every line, not once per file.
                    if (Fondsup.MODULE.getRegulatoryFramework() == Fondsup.RegulatoryFramework.F62) {
                        // Five columns: the load index, then qref, qelu, qels and ss in that
                        // order. The pattern is compiled anew for each line.
                        Pattern pattern = Pattern.compile(
                                "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*"
                        );
                        Matcher matcher = pattern.matcher(ligne);
                        if (matcher.matches()) {
                            // Column 1 is parsed as an integer index; a NumberFormatException from
                            // any column is turned into the same exception as a non-matching line.
                            loadResults.add(new LoadResult(
                                    smartParseInteger(matcher.group(1)),
                                    smartParseDouble(matcher.group(2)),
                                    smartParseDouble(matcher.group(3)),
                                    smartParseDouble(matcher.group(4)),
                                    smartParseDouble(matcher.group(5))
                            ));
                        } else {
                            // Nothing of this reaches the caller, because the outer catch drops
                            // it; the result count is the only sign of how far reading got.
                            throw new NullPointerException("impossible de lire une ligne");
                        }
                    } else {
                        // Eleven columns: the index, a combination code, six decimals, two 0/1
                        // flags and the settlement.
                        Pattern pattern = Pattern.compile(
                                "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*"
                        );
                        Matcher matcher = pattern.matcher(ligne);
                        if (matcher.matches()) {
                            // Column 2 is an integer code mapped to a Fondsup.Combination through
                            // Tools.findEnumValueWithCode. A flag column counts as true only when
                            // it parses to exactly 1, so 0, 2 and -1 all give false.
                            loadResults2.add(new EC7LoadResult(
                                    smartParseInteger(matcher.group(1)),
                                    (Fondsup.Combination) Tools.findEnumValueWithCode(Fondsup.Combination.class, smartParseInteger(matcher.group(2))),
                                    smartParseDouble(matcher.group(3)),
                                    smartParseDouble(matcher.group(4)),
                                    smartParseDouble(matcher.group(5)),
                                    smartParseDouble(matcher.group(6)),
                                    smartParseDouble(matcher.group(7)),
                                    smartParseDouble(matcher.group(8)),
                                    smartParseInteger(matcher.group(9)) == 1,
                                    smartParseInteger(matcher.group(10)) == 1,
                                    smartParseDouble(matcher.group(11))
                            ));
                        } else {
                            throw new NullPointerException("impossible de lire une ligne");
                        }
                    }
                }
            } catch (NumberFormatException e) {
                // Rethrown as NullPointerException so that one outer catch ends reading for both
                // bad numbers and bad lines.
                throw new NullPointerException("impossible de parser un nombre");
            }
        } catch (NullPointerException e) {
        }
        // Reached both at the normal end of the file and after a swallowed error. Any
        // NullPointerException raised while building a result, not only the two rethrown ones,
        // also ends reading silently.
        br.close();
    }

    public int getLoadsCount() {
        return loadResults.size();
    }

    /**
     * The index is zero-based in file order; an out-of-range index throws
     * IndexOutOfBoundsException from ArrayList.get.
     */
    public LoadResult getLoad(int index) {
        return loadResults.get(index);
    }

    public int getLoadsCount2() {
        return loadResults2.size();
    }

    public EC7LoadResult getLoad2(int index) {
        return loadResults2.get(index);
    }

    /**
     * Holds the values of one five-column line and cannot be changed; its constructor is private,
     * so only the enclosing decoder creates instances.
     */
    public static class LoadResult {
        private final int loadIndex;
        private final double qref;
        private final double qelu;
        private final double qels;
        private final double ss;

        private LoadResult(int loadIndex, double qref, double qelu, double qels, double ss) {
            this.loadIndex = loadIndex;
            this.qref = qref;
            this.qelu = qelu;
            this.qels = qels;
            this.ss = ss;
        }

        public int getLoadIndex() {
            return loadIndex;
        }

        public double getQref() {
            return qref;
        }

        public double getQelu() {
            return qelu;
        }

        public double getQels() {
            return qels;
        }

        public double getSs() {
            return ss;
        }
    }

    /**
     * Holds the values of one eleven-column line and cannot be changed. Unlike LoadResult its
     * constructor is public, and its arguments follow the file's column order.
     */
    public static class EC7LoadResult {

        private final int loadIndex;
        private final Fondsup.Combination combination;
        private final double qvd;
        private final double deltad;
        private final double ebd;
        private final double eld;
        private final double rvd;
        private final double r0;
        /**
         * True when column 9 parses to 1; inversion is set the same way from column 10.
         */
        private final boolean punching;
        private final boolean inversion;
        private final double settlement;

        public EC7LoadResult(int loadIndex, Fondsup.Combination combination, double qvd, double deltad, double ebd, double eld, double rvd, double r0, boolean punching, boolean inversion, double settlement) {
            this.loadIndex = loadIndex;
            this.combination = combination;
            this.qvd = qvd;
            this.deltad = deltad;
            this.ebd = ebd;
            this.eld = eld;
            this.rvd = rvd;
            this.r0 = r0;
            this.punching = punching;
            this.inversion = inversion;
            this.settlement = settlement;
        }

        public Fondsup.Combination getCombination() {
            return combination;
        }

        public double getDeltad() {
            return deltad;
        }

        public double getEbd() {
            return ebd;
        }

        public double getEld() {
            return eld;
        }

        public boolean isInversion() {
            return inversion;
        }

        public int getLoadIndex() {
            return loadIndex;
        }

        public boolean isPunching() {
            return punching;
        }

        public double getQvd() {
            return qvd;
        }

        public double getR0() {
            return r0;
        }

        public double getRvd() {
            return rvd;
        }

        public double getSettlement() {
            return settlement;
        }
    }
}
