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

/**
 * Reads two-column lines of X and D values in scientific notation.
 */
public class Temp02Decoder extends Decoder {
    //X et D
    private final ArrayList<Double> x;
    private final ArrayList<Double> d;

    public Temp02Decoder(File fichier) throws IOException {
        super(fichier);
        // Verification de l'existence du fichier
        if (!fichier.exists())
            throw new IllegalArgumentException("file must exist : "+ fichier.getAbsolutePath());

        x = new ArrayList<Double>();
        d = new ArrayList<Double>();

        // Ouverture du fichier
        InputStream ips=new FileInputStream(fichier);
        InputStreamReader ipsr = new InputStreamReader(ips);
        BufferedReader br = new BufferedReader(ipsr);
        String ligne;

        // Construction du pattern
        Pattern pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
        Matcher matcher;

        // tant que l'on peut lire le fichier
        try {
            while ((ligne = br.readLine()) != null && !ligne.isEmpty()) {
                matcher = pattern.matcher(ligne);
                // A line not matching the pattern stops the read with an IOException. Reading ends
                // at the first empty line; the reader is then closed.
                if (!matcher.matches()) throw new IOException("Error when parsing the TEMP02 file with the ligne \"" + ligne + "\"");
                x.add(smartParseDouble(matcher.group(1)));
                d.add(smartParseDouble(matcher.group(2)));
            }
        } finally {
            br.close();
        }
    }

    public double[] getX() {
        return unboxDoubleArray( x.toArray(new Double[x.size()]) );
    }

    public double[] getD() {
        return unboxDoubleArray( d.toArray(new Double[d.size()]) );
    }
}
