/*
 * Reads a text file whose first five lines each carry exactly one number and keeps them as five
 * scalars, assigned strictly by line position: R1, R2, R3, T0, then M0. Only those five lines are
 * read, and anything after the fifth is ignored. All parsing happens in the constructor, and the
 * getters return the stored values.
 */
package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PGRDecoder extends Decoder {
	
	private double R1, R2, R3, T0, M0;
	
	public PGRDecoder(final File fichier) throws IOException {
		super(fichier);
		if (!fichier.exists()) throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
		InputStream ips = new FileInputStream(fichier);
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);
		// A line matches only if it holds one value in scientific notation with at most one digit
		// before the point, such as " 2.5E-03 ", or Infinity, -Infinity or NaN, with optional
		// spaces around it. "0.0025", or two values on one line, fails.
		Pattern pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*"); 
		Matcher matcher;
		String ligne;
		
		// Order matters here: each readLine consumes the next line, so swapping two of these
		// blocks would swap which value lands in which field.
		ligne = br.readLine();
		matcher = pattern.matcher(ligne);
		if (!matcher.matches()) throw new IOException("Error when parsing the PGR file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
		R1 = smartParseDouble(matcher.group(1));
		
		pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
		ligne = br.readLine();
		matcher = pattern.matcher(ligne);
		if (!matcher.matches()) throw new IOException("Error when parsing the PGR file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
		R2 = smartParseDouble(matcher.group(1));
		
		pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
		ligne = br.readLine();
		matcher = pattern.matcher(ligne);
		if (!matcher.matches()) throw new IOException("Error when parsing the PGR file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
		R3 = smartParseDouble(matcher.group(1));
		
		pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
		ligne = br.readLine();
		matcher = pattern.matcher(ligne);
		if (!matcher.matches()) throw new IOException("Error when parsing the PGR file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
		T0 = smartParseDouble(matcher.group(1));
		
		pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");
		ligne = br.readLine();
		matcher = pattern.matcher(ligne);
		if (!matcher.matches()) throw new IOException("Error when parsing the PGR file with the ligne \"" + ligne + "\" and with the regex \"" + pattern.pattern() + "\"");
		M0 = smartParseDouble(matcher.group(1));
		
		br.close();
	}

	public double getM0() {
		return M0;
	}

	public double getR1() {
		return R1;
	}

	public double getR2() {
		return R2;
	}

	public double getR3() {
		return R3;
	}

	public double getT0() {
		return T0;
	}
	
}
