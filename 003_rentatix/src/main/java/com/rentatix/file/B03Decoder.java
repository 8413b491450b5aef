package com.rentatix.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a .B03 file in a fixed line order: title, date, (mu, Tz0), then four (Q, y) pairs.
 * Anything out of place throws IOException.
 */
public class B03Decoder extends Decoder {

	private String calculationTitle; // First line of the file

	private Date calculationDate; // Second line of the file

	private double mu,
								 Tz0;
	private double Q1,
								 Q2,
								 Q3,
								 Q4,
								 y1,
								 y2,
								 y3,
								 y4;
	/**
	 * Never assigned in this class, so they keep the default 0.0.
	 */
	private double unknown1, // Not read from the file
								 unknown2,
								 unknown3;

	/**
	 * Constructeur
	 *
	 * @param fichier
	 *            fichier .B03 à décoder
	 */
	public B03Decoder(File fichier) throws IOException {
		super(fichier);
		if (!fichier.exists()) {
			throw new IllegalArgumentException("file must exist : " + fichier.getAbsolutePath());
		}
		// Needed for the file parsing
		InputStream ips = new FileInputStream(fichier);
		InputStreamReader ipsr = new InputStreamReader(ips);
		BufferedReader br = new BufferedReader(ipsr);

		String ligne; // Line
		Matcher matcher; // Regex
		Pattern pattern = Pattern.compile("\\s*(\"?.*\"?)\\s*"); // Will capture the first line

		// An empty file is accepted: the title becomes empty, the date becomes epoch 0, and all
		// numbers stay 0.0.
		if((ligne = br.readLine()) == null) { // We got the first line
			this.calculationTitle = "";
			this.calculationDate = new Date(0);
		}
		else {
			matcher = pattern.matcher(ligne); // We check for the match
			if (matcher.matches()) { // We got our string!
					this.calculationTitle = matcher.group(1);

					// The date must look like "Www Mmm dd hh:mm:ss yyyy"; the day may be
					// space-padded, e.g. "Mon Jan  5 10:20:30 2015".
					pattern = Pattern.compile("\\s*(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)\\s*"); // We now want to capture the second line

					ligne = br.readLine(); // We get the second line and make the matching
					// If the file has only one line, readLine returns null here; it is matched as
					// an empty line and rejected with IOException. The same holds for the
					// pair lines after the third.
					matcher = pattern.matcher(ligne == null ? "" : ligne);
					if (matcher.matches()) { // We've got our string
						this.calculationDate = smartParseDate(matcher.group(1));

						// Numbers must be in exponent form with an optional single leading digit,
						// e.g. "-1.5E+02" or ".25E-01", or be Infinity or NaN. A plain "12.5" is
						// rejected.
						pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*"); // We now want to capture the 3rd line which has two doubles on it

						// A file that stops right after the date is valid and leaves mu, Tz0 and
						// every Q/y at 0.0. The reader is closed before this early return.
						if((ligne = br.readLine()) == null) { // We got the 3rd line
							br.close();
							return; // No values after the date
						}
						matcher = pattern.matcher(ligne); // We check for the match
						if (matcher.matches()) { // We got our doubles !
								this.mu = smartParseDouble(matcher.group(1));
								this.Tz0 = smartParseDouble(matcher.group(2));

								pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*"); // We now want to capture the 4th line which has two doubles on it

								ligne = br.readLine(); // We got the 4th line
								matcher = pattern.matcher(ligne == null ? "" : ligne); // We check for the match
								if (matcher.matches()) { // We got our doubles !
										this.Q1 = smartParseDouble(matcher.group(1));
										this.y1 = smartParseDouble(matcher.group(2));

										pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");

										ligne = br.readLine();
										matcher = pattern.matcher(ligne == null ? "" : ligne);
										if (matcher.matches()) {
												this.Q2 = smartParseDouble(matcher.group(1));
												this.y2 = smartParseDouble(matcher.group(2));

												pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");

												ligne = br.readLine();
												matcher = pattern.matcher(ligne == null ? "" : ligne);
												if (matcher.matches()) {
														this.Q3 = smartParseDouble(matcher.group(1));
														this.y3 = smartParseDouble(matcher.group(2));

														pattern = Pattern.compile("\\s*(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s*");

														ligne = br.readLine();
														matcher = pattern.matcher(ligne == null ? "" : ligne);
														if (matcher.matches()) {
																this.Q4 = smartParseDouble(matcher.group(1));
																this.y4 = smartParseDouble(matcher.group(2));
														}
														else {
															// The message repeats the pattern literally so the
															// rejected line can be checked against it; keep it
															// in step with the compiled pattern.
															throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne + "\" and with the regex \"" + "\\s*" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s+" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s*" + "\"");
														}
												}
												else {
													throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne + "\" and with the regex \"" + "\\s*" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s+" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s*" + "\"");
												}
										}
										else {
											throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne + "\" and with the regex \"" + "\\s*" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s+" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s*" + "\"");
										}
								}
								else {
									throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne + "\" and with the regex \"" + "\\s*" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s+" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s*" + "\"");
								}
						}
						else {
							throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne + "\" and with the regex \"" + "\\s*" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s+" + "(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)" + "\\s*" + "\"");
						}
					}
					else { // Error. The date could not be read
						// Only the date line can fail here; the title pattern accepts any line.
						throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne + "\" and with the regex \"" + "\\s*" + "(\\w\\w\\w\\s\\w\\w\\w\\s[\\d\\s]\\d\\s\\d\\d:\\d\\d:\\d\\d\\s\\d\\d\\d\\d)" + "\\s*" + "\"");
					}
			}
			else {
				throw new IOException("Error when parsing the B03 file with the ligne \"" + ligne + "\" and with the regex \"" + "\\s*" + "(\"?.*\"?)" + "\\s*" + "\"");
			}
		}
		br.close();
	}

	public double getQ1() {
		return this.Q1;
	}

	public double getQ2() {
		return this.Q2;
	}

	public double getQ3() {
		return this.Q3;
	}

	public double getQ4() {
		return this.Q4;
	}

	public double getTz0() {
		return this.Tz0;
	}

	public Date getCalculationDate() {
		return this.calculationDate;
	}

	public String getCalculationTitle() {
		return this.calculationTitle;
	}

	public double getMu() {
		return this.mu;
	}

	public double getY1() {
		return this.y1;
	}

	public double getY2() {
		return this.y2;
	}

	public double getY3() {
		return this.y3;
	}

	public double getY4() {
		return this.y4;
	}
}
