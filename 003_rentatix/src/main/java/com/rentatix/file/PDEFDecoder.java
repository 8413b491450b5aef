/*
 * Parses a text file in which every line holds four whitespace-separated numbers and stores each
 * column in its own list. The four lists therefore keep the same length, and index i in each comes
 * from line i. The constructor does all the reading, and the getters only convert a list to a
 * primitive array.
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

public class PDEFDecoder extends Decoder {

	private final ArrayList<Double> xs, w0s, wns, zs;
	
	public PDEFDecoder(final File fichier) throws IOException {
		super(fichier);
		if (!fichier.exists()) throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
		InputStream ips = new FileInputStream(fichier);
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);
		xs = new ArrayList<Double>();
		w0s = new ArrayList<Double>();
		wns = new ArrayList<Double>();
		zs = new ArrayList<Double>();
		// Each field must be in scientific notation with at most one digit before the point, or be
		// Infinity, -Infinity or NaN. For example "-1.5E+02 .3E-01 NaN 0.0E+00" matches, but
		// "12.5E+01" or "1.0" makes the line fail.
		Pattern pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*"); 
		Matcher matcher;
		String ligne;
		while ((ligne = br.readLine()) != null) {
			matcher = pattern.matcher(ligne);
			// Any non-matching line, including a blank one, aborts the whole parse with an
			// IOException, so no partially filled decoder is returned.
			if (!matcher.matches()) throw new IOException("Error when parsing the PDEF file with the ligne \"" + ligne + "\" and with the regex \"" + "\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*" + "\"");
			xs.add(smartParseDouble(matcher.group(1)));
			w0s.add(smartParseDouble(matcher.group(2)));
			wns.add(smartParseDouble(matcher.group(3)));
			zs.add(smartParseDouble(matcher.group(4)));
		}
		br.close();
	}

	public double[] getXs() {
		return Decoder.unboxDoubleArray(this.xs.toArray(new Double[this.xs.size()]));
	}

	public double[] getW0s() {
		return Decoder.unboxDoubleArray(this.w0s.toArray(new Double[this.w0s.size()]));
	}

	public double[] getWns() {
		return Decoder.unboxDoubleArray(this.wns.toArray(new Double[this.wns.size()]));
	}

	public double[] getZs() {
		return Decoder.unboxDoubleArray(this.zs.toArray(new Double[this.zs.size()]));
	}
	
}
