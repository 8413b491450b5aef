/*
 * Reads a text results file completely in the constructor. The trimmed first line is the title and
 * the second line is parsed by the inherited smartParseDate. Each later line, up to end of file or
 * the first empty line, must hold three whitespace-separated numeric tokens. The first token sends
 * the row to list 1 or list 2, and the other two form a SettlementResult. Non-matching lines and
 * other type values are skipped silently.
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
public class E02Decoder extends Decoder {

    private final String calculationTitle;
    private final Date calculationDate;
    private final ArrayList<SettlementResult> type1Settlements;
    private final ArrayList<SettlementResult> type2Settlements;

    public E02Decoder(final File fichier) throws IOException {
        super(fichier);

        // A missing file raises IllegalArgumentException after the base constructor has already
        // received it.
        if (!fichier.exists()) {
            throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
        }

        this.type1Settlements = new ArrayList<SettlementResult>();
        this.type2Settlements = new ArrayList<SettlementResult>();
        final BufferedReader br = new BufferedReader(new FileReader(fichier));
        // An empty file makes readLine return null, so trim throws NullPointerException.
        this.calculationTitle = br.readLine().trim();
        this.calculationDate = smartParseDate(br.readLine());
        String line;
        Matcher matcher;
        // A line of only spaces is not empty: it fails the pattern and reading continues.
        while (((line = br.readLine()) != null) && !line.isEmpty()) {
            // Same token grammar as the constraint decoder, but only three tokens. For example, "2
            // 1.5 -3e-2" matches, with type "2", z "1.5" and t "-3e-2".
            matcher = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*").matcher(line);
            if (matcher.matches()) {
                // Group 2 becomes z and group 3 becomes t, and both are parsed before the type is
                // checked.
                final SettlementResult settlementResult = new SettlementResult(smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3)));
                // Only types 1 and 2 are stored; every other value drops the row.
                final int type = smartParseInteger(matcher.group(1));
                if (type == 1) {
                    this.type1Settlements.add(settlementResult);
                } else if (type == 2) {
                    this.type2Settlements.add(settlementResult);
                }
            }
        }
        br.close();
    }

    public int getType1SettlementsCount() {
        return this.type1Settlements.size();
    }

    public SettlementResult getType1Settlement(final int index) {
        return this.type1Settlements.get(index);
    }

    public int getType2SettlementsCount() {
        return this.type2Settlements.size();
    }

    public SettlementResult getType2Settlement(final int index) {
        return this.type2Settlements.get(index);
    }

    public Date getCalculationDate() {
        return this.calculationDate;
    }

    public String getCalculationTitle() {
        return this.calculationTitle;
    }

    /**
     * Immutable pair for one row, created only by the enclosing decoder.
     */
    public static class SettlementResult {
        private final double z;
        private final double t;

        /**
         * The parameter p is stored as t.
         */
        private SettlementResult(final double z, final double p) {
            this.z = z;
            this.t = p;
        }

        public double getZ() {
            return this.z;
        }

        public double getT() {
            return this.t;
        }
    }
}
