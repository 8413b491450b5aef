/*
 * Reads a line-oriented text file into a freshly created Groupie: a title line, a detail-code
 * line, a line giving the pile count, then four lines per pile, then any number of external-load
 * lines up to end of input. GPIDecoder checks that the file exists and hands a reader to
 * GPIDecoderEngine, whose constructor does all the parsing in one pass. Each line must match its
 * regex in full, and a mismatch throws DecodingException carrying the offending line. Each numeric
 * token goes through Decoder.smartParseDouble or smartParseInteger. The token grammar accepts
 * point or comma decimals, exponents, signed Infinity, NaN, #VALUE! and runs of asterisks.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Groupie;
import com.rentatix.metier.objfoxta.Pile;
import com.garralix.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class for decoding .gpi file
 */
public class GPIDecoder extends Decoder {
	
	/**
	 * super(file) has to come first in a Java constructor, so the existence check runs after the
	 * superclass has already received the file, and a missing file is reported as
	 * IllegalArgumentException rather than DecodingException.
	 */
	public GPIDecoder(File file) throws DecodingException, IOException {
		super(file);
		
		if (!file.exists())
			throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
		
		// The reader is closed by the engine once the last load line has been read.
		new GPIDecoderEngine(new InputStreamReader(new FileInputStream(file)));
	}
	
	/**
	 * Internal class to perform the decoding
	 */
	public static class GPIDecoderEngine {
		
		/**
		 * The model being filled, created at the start of the constructor before any line is read.
		 */
		private final Groupie module;
		
		/**
		 * Lines are consumed strictly in order with no look-ahead, so the pile count read from the
		 * third line decides how many lines belong to piles and where the load lines begin.
		 */
		public GPIDecoderEngine(Reader reader) throws DecodingException, IOException {
			BufferedReader br = new BufferedReader(reader);
			
			module = Groupie.createNewGroupie();
			module.setPlusMode(false);
			
			String line;
			Pattern pattern;
			Matcher matcher;
			
			// line 1 : calculation title
			line = br.readLine();
			// This pattern matches any line, because .* accepts everything. The greedy .* also
			// swallows a closing quote, so the title keeps its quotes, e.g. "Run A" in quotes is
			// stored with both quote characters.
			pattern = Pattern.compile("(\"?.*\"?)");
			matcher = pattern.matcher(line);
			if (!matcher.matches())
				throw new DecodingException("Error when reading the calculation title", line);
			
			module.setCalculationTitle(matcher.group(1));
			
			// line 2 : detail code (one or two integers), validated but not used
			line = br.readLine();
			// Two integers are tried first, then one, so "3 1" and "3" pass while "3 1 2" or "x"
			// throw. The values are checked but not stored.
			pattern = Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				pattern = Pattern.compile("\\s*(\\d+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading the detail code", line);
			}
			
			// line 3 : pile number and reference cotation
			line = br.readLine();
			// Group 1 is the integer pile count and group 2 a number-like token that is only
			// validated. A token is an optional sign, then digits with an optional trailing
			// separator ("12", "12.") or optional digits, a separator and digits (".5", "0,5"),
			// then an optional exponent. For "4  12,5" the count is 4.
			pattern = Pattern.compile("\\s*(\\d+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (!matcher.matches())
				throw new DecodingException("Error when reading the number of piles and the reference cotation", line);
			
			// A count of zero gives no pile lines, so the next line is already read as an external
			// load.
			int pilesCount = Decoder.smartParseInteger(matcher.group(1));
			
			// créer les piles
			for (int i = 0; i < pilesCount; i++) {
				Pile pieu = module.createAndAddNewPile();
				
				// lecture données générales
				line = br.readLine();
				// Six tokens: X, Y, diameter, alpha, beta and the link-type code.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading informations about the pile " + (i + 1) + " (line 4)", line);
				
				pieu.getCoordinates().setX(Decoder.smartParseDouble(matcher.group(1)));
				pieu.getCoordinates().setY(Decoder.smartParseDouble(matcher.group(2)));
				pieu.setDiameter(Decoder.smartParseDouble(matcher.group(3)));
				pieu.setAlpha(Decoder.smartParseDouble(matcher.group(4)));
				pieu.setBeta(Decoder.smartParseDouble(matcher.group(5)));
				// The sixth token is parsed as an integer and resolved to a TypeLiaison through
				// its code.
				pieu.setTypeLiaison((Pile.TypeLiaison)Tools.findEnumValueWithCode(Pile.TypeLiaison.class, Decoder.smartParseInteger(matcher.group(6))));
			
				
				// sol
				line = br.readLine();
				// Eight numeric tokens followed by whitespace and a free-text group that is
				// matched but never stored. Because the \s+ before that group is mandatory, a line
				// holding only eight numbers with no trailing whitespace is rejected.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(\"?.*\"?)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading informations about the pile " + (i + 1) + " (line 5)", line);
				
				// Group 9, the trailing text, is ignored.
				pieu.setMu(Decoder.smartParseDouble(matcher.group(1)));
				pieu.setRho1(Decoder.smartParseDouble(matcher.group(2)));
				pieu.setRho2(Decoder.smartParseDouble(matcher.group(3)));
				pieu.setRho3(Decoder.smartParseDouble(matcher.group(4)));
				pieu.setRho4(Decoder.smartParseDouble(matcher.group(5)));
				pieu.setRho5(Decoder.smartParseDouble(matcher.group(6)));
				pieu.setRho6(Decoder.smartParseDouble(matcher.group(7)));
				pieu.setGamma(Decoder.smartParseDouble(matcher.group(8)));
				
				// sollicitations ELS
				line = br.readLine();
				// Service loads in the order Tx, My, Ty, Mx, Tz, Mz, with forces and moments
				// interleaved rather than grouped by axis.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading informations about the pile " + (i + 1) + " (line 6)", line);
				
				pieu.setTx0(Decoder.smartParseDouble(matcher.group(1)));
				pieu.setMy0(Decoder.smartParseDouble(matcher.group(2)));
				pieu.setTy0(Decoder.smartParseDouble(matcher.group(3)));
				pieu.setMx0(Decoder.smartParseDouble(matcher.group(4)));
				pieu.setTz0(Decoder.smartParseDouble(matcher.group(5)));
				pieu.setMz0(Decoder.smartParseDouble(matcher.group(6)));
				
				// raideur en déplacement
				line = br.readLine();
				// Stiffness values follow the same interleaved order: deltaX, omegaY, deltaY,
				// omegaX, deltaZ, omegaZ.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading informations about the pile " + (i + 1) + " (line 7)", line);
				
				pieu.setDeltaX(Decoder.smartParseDouble(matcher.group(1)));
				pieu.setOmegaY(Decoder.smartParseDouble(matcher.group(2)));
				pieu.setDeltaY(Decoder.smartParseDouble(matcher.group(3)));
				pieu.setOmegaX(Decoder.smartParseDouble(matcher.group(4)));
				pieu.setDeltaZ(Decoder.smartParseDouble(matcher.group(5)));
				pieu.setOmegaZ(Decoder.smartParseDouble(matcher.group(6)));
			}
		
		
			// l'étude des raideurs en déplacement est activée dès qu'une raideur est non nulle
			boolean raideurDeplacements = false;
			// Scans every pile and stops at the first of its six stiffness values that is
			// non-zero. With two piles, the first all zeros and the second with deltaZ 1e5, the
			// flag becomes true while checking pile 2. Because != is used, NaN also sets the flag
			// while -0.0 counts as zero.
			for (int i = 0; i < module.getPileCount(); i++) {
				Pile pieu = module.getPile(i);
				if (pieu.getDeltaX() != 0.0) {
					raideurDeplacements = true;
					break;
				}
				if (pieu.getDeltaY() != 0.0) {
					raideurDeplacements = true;
					break;
				}
				if (pieu.getDeltaZ() != 0.0) {
					raideurDeplacements = true;
					break;
				}
				
				if (pieu.getOmegaX() != 0.0) {
					raideurDeplacements = true;
					break;
				}
				if (pieu.getOmegaY() != 0.0) {
					raideurDeplacements = true;
					break;
				}
				if (pieu.getOmegaZ() != 0.0) {
					raideurDeplacements = true;
					break;
				}
			}
			// The flag is computed only after all piles are read and before any external load is
			// parsed.
			module.setRaideurDeplacements(raideurDeplacements);
			// lecture des sollicitations extérieures
			while ((line = br.readLine()) != null) {
				// Same six-token layout as the service-load line, stored as Tx, My, Ty, Mx, Tz,
				// Mz.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches())
					throw new DecodingException("Error when reading informations about an external load", line);
				
				Groupie.ExternalLoad externalLoad = new Groupie.ExternalLoad();
				externalLoad.setTx(Decoder.smartParseDouble(matcher.group(1)));
				externalLoad.setMy(Decoder.smartParseDouble(matcher.group(2)));
				externalLoad.setTy(Decoder.smartParseDouble(matcher.group(3)));
				externalLoad.setMx(Decoder.smartParseDouble(matcher.group(4)));
				externalLoad.setTz(Decoder.smartParseDouble(matcher.group(5)));
				externalLoad.setMz(Decoder.smartParseDouble(matcher.group(6)));
				// Loads are appended in file order.
				module.addExternalLoad(externalLoad);
			}
			
			// Closing the BufferedReader also closes the wrapped reader and file stream.
			br.close();
		}
	}
}
