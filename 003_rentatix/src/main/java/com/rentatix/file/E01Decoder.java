/*
 * Reads a text results file completely inside the constructor, so every getter works on data
 * already in memory. The first line, trimmed, becomes the title and the second line goes to the
 * inherited smartParseDate. Each later line, up to end of file or the first empty line, must
 * consist of nine whitespace-separated numeric tokens. The first token chooses list 1 or list 2,
 * and the other eight become an immutable ConstraintResult. Lines that do not match, or whose
 * first token is neither 1 nor 2, are dropped without error. Row order in each list follows the
 * file.
 */
package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

// Reading stops at the first empty line
public class E01Decoder extends Decoder {

    private final String calculationTitle;
    private final Date calculationDate;
    private final ArrayList<ConstraintResult> type1Constraints;
    private final ArrayList<ConstraintResult> type2Constraints;

    public E01Decoder(final File fichier) throws IOException {
        super(fichier);

        // The check runs after super(fichier), because the super call must come first. A missing
        // file gives IllegalArgumentException rather than FileNotFoundException.
        if (!fichier.exists()) {
            throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
        }

        this.type1Constraints = new ArrayList<ConstraintResult>();
        this.type2Constraints = new ArrayList<ConstraintResult>();
        final BufferedReader br = new BufferedReader(new FileReader(fichier));
        // On an empty file readLine returns null, so trim throws NullPointerException.
        this.calculationTitle = br.readLine().trim();
        this.calculationDate = smartParseDate(br.readLine());
        String line;
        Matcher matcher;
        // Only a truly empty line stops the loop. A line holding only spaces fails the pattern and
        // is skipped, and reading goes on.
        while (((line = br.readLine()) != null) && !line.isEmpty()) {
            // Each token accepts a signed number with a dot or comma decimal separator and an
            // optional exponent, or ±Infinity, NaN, #VALUE! or a run of asterisks. Tokens need at
            // least one whitespace between them, and spaces at either end are allowed. For
            // example, "1 0,5 2 3 4 5 6 7 8" matches with group 1 = "1".
            matcher = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(line);
            if (matcher.matches()) {
                // Groups 2 to 9 map in order to z, sigma0, sigmaMax, q, gsf, dqMoy, tass and tau.
                // They are converted before the type is checked, so rows of an ignored type are
                // still parsed.
                final ConstraintResult constraintResult = new ConstraintResult(smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3)), smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher
                        .group(6)), smartParseDouble(matcher.group(7)), smartParseDouble(matcher.group(8)), smartParseDouble(matcher.group(9)));
                // Only the values 1 and 2 keep the row; any other type discards it.
                final int type = smartParseInteger(matcher.group(1));
                if (type == 1) {
                    this.type1Constraints.add(constraintResult);
                } else if (type == 2) {
                    this.type2Constraints.add(constraintResult);
                }
            }
        }
        br.close();
    }

    public int getType1ConstraintsCount() {
        return this.type1Constraints.size();
    }

    /**
     * The index must lie in 0 to count - 1, otherwise ArrayList throws IndexOutOfBoundsException.
     */
    public ConstraintResult getType1Constraint(final int index) {
        return this.type1Constraints.get(index);
    }

    public int getType2ConstraintsCount() {
        return this.type2Constraints.size();
    }

    public ConstraintResult getType2Constraint(final int index) {
        return this.type2Constraints.get(index);
    }

    public Date getCalculationDate() {
        return this.calculationDate;
    }

    public String getCalculationTitle() {
        return this.calculationTitle;
    }

    /**
     * One decoded row. The private constructor means only the enclosing decoder can create
     * instances.
     */
    public static class ConstraintResult {
        private final double z;
        private final double sigma0;
        private final double sigmaMax;
        private final double q;
        private final double gsf;
        private final double dqMoy;
        private final double tass;
        private final double tau;

        /**
         * The sixth argument, extraLoad, is stored in dqMoy and returned by getDqMoy.
         */
        private ConstraintResult(final double z, final double sigma0, final double sigmaMax, final double q, final double gsf, final double extraLoad, final double tass, final double tau) {
            this.z = z;
            this.sigma0 = sigma0;
            this.sigmaMax = sigmaMax;
            this.q = q;
            this.gsf = gsf;
            this.dqMoy = extraLoad;
            this.tass = tass;
            this.tau = tau;
        }

        public double getZ() {
            return this.z;
        }

        public double getSigma0() {
            return this.sigma0;
        }

        public double getSigmaMax() {
            return this.sigmaMax;
        }

        public double getQ() {
            return this.q;
        }

        public double getGsf() {
            return this.gsf;
        }

        public double getDqMoy() {
            return this.dqMoy;
        }

        public double getTass() {
            return this.tass;
        }

        public double getTau() {
            return this.tau;
        }
    }
}
