/*
 * Reads a title line, a date line and then rows of exactly two numbers. The first number of each
 * row goes into t and the second into m, so both lists share one index per load. Any row that does
 * not match stops decoding with an IOException, so blank lines are rejected too.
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

public class CHGDecoder extends Decoder {
    private final String calculationTitle;
    private final Date calculationDate;

    public CHGDecoder(File fichier) throws IOException {
        super(fichier);
        if (!fichier.exists()) throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
        InputStream ips = new FileInputStream(fichier);
        InputStreamReader ipsr = new InputStreamReader(ips);
        BufferedReader br = new BufferedReader(ipsr);
        String ligne;

        t = new ArrayList<Double>();
        m = new ArrayList<Double>();

        // The title is trimmed; on an empty file readLine returns null and trim throws
        // NullPointerException.
        calculationTitle = br.readLine().trim();
        calculationDate = smartParseDate(br.readLine());

        /*
          1     3.12820512820513E-02    6.57692307692308E-02
          2     0.0580133070249592      0.050926019516621
          3     0.0954280391097911      0.040110339008234
          4     0.137831446637825       0.0297776563718173
          5     0.18377525951771        0.0211553201164385
          6     0.0983870895029422      -6.2507581823869E-02
          7     0.0555147278342473      -1.61537505646792E-02
          8     6.23537533642376E-02    1.0355713061167E-02
        */
        final String motif4 = MIXED;
        // Compiled once, since every data row uses the same two-value layout.
        Pattern pattern = Pattern.compile(OPTIONAL_TAB + motif4 + TAB + motif4 + OPTIONAL_TAB);
        Matcher matcher;

        while ((ligne = br.readLine()) != null) {
            matcher = pattern.matcher(ligne);
            // The message repeats the regex text of OPTIONAL_TAB and MIXED inline, so it must be
            // edited by hand if those constants change.
            if (!matcher.matches())
                throw new IOException("Error when parsing the CHG file with the ligne \"" + ligne + "\" and with the regex " + "\"" + "\\s*" + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + TAB + "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + OPTIONAL_TAB + "\"");

            t.add(smartParseDouble(matcher.group(1)));
            m.add(smartParseDouble(matcher.group(2)));
        }
        br.close();
    }

    /**
     * Filled in the constructor above even though declared here; t and m always grow together, one
     * entry per row.
     */
    private final ArrayList<Double> t;
    private final ArrayList<Double> m;

    /**
     * loadIndex runs from 0 to getLoadsCount() - 1; outside that range ArrayList.get throws
     * IndexOutOfBoundsException.
     */
    public double getT(int loadIndex) {
        return t.get(loadIndex);
    }

    @SuppressWarnings("unused")
    public double getM(int loadIndex) {
        return m.get(loadIndex);
    }

    public int getLoadsCount() {
        return t.size();
    }


    public Date getCalculationDate() {
        return calculationDate;
    }

    public String getCalculationTitle() {
        return calculationTitle;
    }
}
