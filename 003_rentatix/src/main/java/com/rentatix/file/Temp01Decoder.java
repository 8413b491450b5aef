/*
 * Reads a whitespace-separated text table of six numeric columns into per-column lists, which the
 * getters return as primitive arrays. Rows fill the X and Y columns until a row's first value
 * repeats one already read in X. From that row on, every matching row feeds the five M columns
 * instead. Rows that do not match the six-column form are skipped.
 */
package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Temp01Decoder extends Decoder {
    //X, Y1, Y2, Y3, Y4, Y5, M1, M2, M3, M4 et M5
    private final ArrayList<Double> x;
    /**
     * The Y columns hold columns 2 to 6 of the rows read before the switch, so they always have
     * the same length as x.
     */
    private final ArrayList<Double> y1;
    private final ArrayList<Double> y2;
    private final ArrayList<Double> y3;
    private final ArrayList<Double> y4;
    private final ArrayList<Double> y5;
    /**
     * The M columns hold columns 2 to 6 of the rows from the switch onward. Their first column is
     * dropped, so their length can differ from that of x.
     */
    private final ArrayList<Double> M1;
    private final ArrayList<Double> M2;
    private final ArrayList<Double> M3;
    private final ArrayList<Double> M4;
    private final ArrayList<Double> M5;

    /**
     * The file must exist; otherwise IllegalArgumentException is thrown. Reading stops at the
     * first empty line or at end of file, and the reader is closed before the constructor ends.
     */
    public Temp01Decoder(File fichier) throws IOException {
        super(fichier);
        // Verification de l'existence du fichier
        if (!fichier.exists())
            throw new IllegalArgumentException("file must exist : "+ fichier.getAbsolutePath());

        x = new ArrayList<Double>();
        y1 = new ArrayList<Double>();
        y2 = new ArrayList<Double>();
        y3 = new ArrayList<Double>();
        y4 = new ArrayList<Double>();
        y5 = new ArrayList<Double>();
        M1 = new ArrayList<Double>();
        M2 = new ArrayList<Double>();
        M3 = new ArrayList<Double>();
        M4 = new ArrayList<Double>();
        M5 = new ArrayList<Double>();

        // Ouverture du fichier
        InputStream ips=new FileInputStream(fichier);
        InputStreamReader ipsr = new InputStreamReader(ips);
        BufferedReader br = new BufferedReader(ipsr);
        String ligne;

        // Construction du pattern
        Pattern pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
        Matcher matcher;
        // Once set, this flag is never cleared, so a single repeated X value sends all later rows
        // to the M columns.
        boolean M = false;
        try {
        // tant que l'on peut lire le fichier
        while ((ligne = br.readLine()) != null && !ligne.isEmpty()) {
            // The pattern needs exactly six whitespace-separated tokens. Each may be a signed
            // decimal with a dot or comma and an optional exponent, a signed Infinity, NaN,
            // #VALUE! or a run of asterisks, so a row with five or seven values is passed over.
            matcher = pattern.matcher(ligne);
            if (matcher.matches()) {
                // The check uses Double.equals, under which NaN matches NaN and 0.0 differs from
                // -0.0. For example, X values 0, 1 and 2 followed by a row starting with 0 make
                // that fourth row the first M row.
                if (x.contains(smartParseDouble(matcher.group(1))))
                    M = true;
                if (!M) { // on remplit les colonnes X Y...
                    x.add(smartParseDouble(matcher.group(1)));
                    y1.add(smartParseDouble(matcher.group(2)));
                    y2.add(smartParseDouble(matcher.group(3)));
                    y3.add(smartParseDouble(matcher.group(4)));
                    y4.add(smartParseDouble(matcher.group(5)));
                    y5.add(smartParseDouble(matcher.group(6)));
                } else {  //colonnes M
                    M1.add(smartParseDouble(matcher.group(2)));
                    M2.add(smartParseDouble(matcher.group(3)));
                    M3.add(smartParseDouble(matcher.group(4)));
                    M4.add(smartParseDouble(matcher.group(5)));
                    M5.add(smartParseDouble(matcher.group(6)));
                }
            }
        }
        } finally {
            br.close();
        }
    }

    /**
     * Arrays follow file order. Index i of an M array comes from the i-th row after the switch,
     * not from the row holding the i-th X.
     */
    public double[] getX() {
        return unboxDoubleArray( x.toArray(new Double[x.size()]) );
    }

    public double[] getY1() {
        return unboxDoubleArray( y1.toArray(new Double[y1.size()]) );
    }

    public double[] getY2() {
        return unboxDoubleArray( y2.toArray(new Double[y2.size()]) );
    }

    public double[] getY3() {
        return unboxDoubleArray( y3.toArray(new Double[y3.size()]) );
    }

    public double[] getY4() {
        return unboxDoubleArray( y4.toArray(new Double[y4.size()]) );
    }

    public double[] getY5() {
        return unboxDoubleArray( y5.toArray(new Double[y5.size()]) );
    }

    public double[] getM1() {
        return unboxDoubleArray( M1.toArray(new Double[M1.size()]) );
    }

    public double[] getM2() {
        return unboxDoubleArray( M2.toArray(new Double[M2.size()]) );
    }

    public double[] getM3() {
        return unboxDoubleArray( M3.toArray(new Double[M3.size()]) );
    }

    public double[] getM4() {
        return unboxDoubleArray( M4.toArray(new Double[M4.size()]) );
    }

    public double[] getM5() {
        return unboxDoubleArray( M5.toArray(new Double[M5.size()]) );
    }

}
