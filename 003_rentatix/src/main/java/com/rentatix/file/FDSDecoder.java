package com.rentatix.file;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.module.Fondsup;
import com.rentatix.metier.objfoxta.Foundation;
import com.rentatix.metier.objfoxta.Terrain;
import com.garralix.Resource;
import com.garralix.Tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JOptionPane;

/**
 * Decode the old FDS data format
 * <p>
 * <br>
 * <br>
 * File format :<br>
 * <em>(values are separated by white spaces, decimal points or commas and scientific notations are accepted)</em><br>
 * <br>
 * <tt>
 * ================= Header =================<br>
 * The first line is skipped<br>
 * <br>
 * ================= Informations about the foundation =================<br>
 * 1.Foundation dimension (width, square length or diameter)<br>
 * 2.Initial additional layer cotation<br>
 * 3.Reference cotation, also used as final additional layer cotation<br>
 * 4.Foundation base cotation<br>
 * 5.Foundation length<br>
 * <br>
 * ================= Additional informations about the foundation =================<br>
 * 1.Foundation type : 0 for rectangular, 1 for square, 2 for lineic (converted to rectangular), any other value for circular<br>
 * 2.Additional layer volumic weight<br>
 * <br>
 * ================= Some more informations about the foundation =================<br>
 * 1.The only value there is the enable state of near slope (1 when enabled)<br>
 * <br>
 * ================= Some more informations if near slope is enabled =================<br>
 * 1.Distance to the slope<br>
 * 2.Slope angle<br>
 * <br>
 * ================= Soil layers count =================<br>
 * 1.Soil layers count<br>
 * 2.(unused)<br>
 * 3.(optional) Data processing : 1 by layers, any other value by measures (by layers when missing)<br>
 * <br>
 * ================= Soil layers properties =================<br>
 * 1.Soil layer cotation<br>
 * 2.Soil layer limit pressure<br>
 * 3.Soil layer oedometrical module<br>
 * 4.(unused)<br>
 * <br>
 * ================= Soil type and class =================<br>
 * 1.Soil type code<br>
 * 2.Soil class number (the first class of the soil type is used when not found or not positive)<br>
 * 3.(optional, unused)<br>
 * <br>
 * ================= Format marker (optional) =================<br>
 * @rentatix1.2@ : 10 loadings follow instead of a single one<br>
 * <br>
 * ================= Loading =================<br>
 * 1.Loading tilt on the horizontal<br>
 * 2.Loading excentricity enable state (unused)<br>
 * <br>
 * ================= Loading excentricities and moments (or an empty line) =================<br>
 * 1.Loading X excentricity (unused)<br>
 * 2.Loading Y excentricity (unused)<br>
 * 3.Loading X moment<br>
 * 4.Loading Y moment<br>
 * <br>
 * ================= Loading values (or an empty line) =================<br>
 * 1.Loading vertical value<br>
 * 2.Loading horizontal value<br>
 * 3.Loading lateral value<br>
 * or only the vertical and lateral values<br>
 * <br>
 * ================= Additional informations =================<br>
 * 1.Alpha coefficient<br>
 * 2,3.(unused)<br>
 * </tt>
 * 
 */
public class FDSDecoder extends Decoder {
	
	/**
	 * Create a new instance with the given file as data source
	 * 
	 * @param file
	 *            the data file
	 */
	public FDSDecoder(final File file) throws DecodingException, IOException {
		super(file);
		// This check runs after the super constructor, so that constructor also receives a missing
		// file.
		if (!file.exists()) { throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath()); }
		// The engine is only built for its side effects while reading the file, and the result it
		// produces is not kept.
		new FDSDecoderEngine(new InputStreamReader(new FileInputStream(file)));
	}
	
	/**
	 * Bulk class to decode the data.<br>
	 * This engine handle all the data decoding.
	 */
	public static class FDSDecoderEngine {
		private final Fondsup module;
		
		/**
		 * All decoding happens in this constructor, and the decoded data is stored into a freshly
		 * created module.
		 */
		public FDSDecoderEngine(final Reader reader) throws DecodingException, IOException {
			// The whole file is read line by line in a fixed order, and any mismatch throws a
			// DecodingException that carries the offending line. The reader is closed only when
			// decoding succeeds.
			final BufferedReader br = new BufferedReader(reader);
			double dimension, length;
			Matcher matcher;
			String line;
			Pattern pattern;
			
			module = Fondsup.createNewFondsup();
			// the old format holds Fascicule 62 data (alpha, soil type and class, loads without
			// combination), whereas a new module starts in EC7
			module.setRegulatoryFramework(Fondsup.RegulatoryFramework.F62);
			
			// The header line is read only so that it is skipped, and it is never checked.
			line = br.readLine();// header line, skipped
			line = br.readLine();// ================= Informations about the
									// foundation =================
			// 1.Foundation dimension (width,...)
			// 2.Initial additional layer cotation
			// 3.Reference cotation, also the final additional layer cotation
			// 4.Foundation base cotation
			// 5.Foundation length
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (matcher.matches()) {
				dimension = smartParseDouble(matcher.group(1));
				// The additional layer is always enabled. Its final cotation is the reference
				// cotation, so both take the third value.
				module.getTerrain().setAdditionalLayerEnabled(true);
				module.getTerrain().setAdditionalLayerInitialCotation(smartParseDouble(matcher.group(2)));
				module.getTerrain().setReferenceCotation(smartParseDouble(matcher.group(3)));
				module.getTerrain().setAdditionalLayerFinalCotation(smartParseDouble(matcher.group(3)));
				module.getFoundation().setBaseCotation(smartParseDouble(matcher.group(4)));
				length = smartParseDouble(matcher.group(5));
			} else {
				throw new DecodingException("Error when reading the foundation informations", line);
			}
			
			line = br.readLine();// ================= Additional informations
									// about the foundation
									// =================
			// 1.If this value is 0 it's a rectangular foundation.
			// If it's a 1, it's a square foundation.
			// If it's 2 it's a lamellar, so we want it to be a rectangular
			// foundation.
			// Else it's a round foundation
			// 2.Additional layer volumic weight
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (matcher.matches()) {
				final int foundationType = smartParseInteger(matcher.group(1));
				
				module.getTerrain().setAdditionalLayerVolumicWeight(smartParseDouble(matcher.group(2)));
				
				// Types 0 and 2 both use the width and the length read on the previous line. For
				// types 1 and 3 and above, the length is read but ignored.
				if (foundationType == 0 || foundationType == 2) {// it's a
																	// rectangular
					module.getFoundation().setFoundationType(Foundation.FoundationType.RECTANGULAR);
					module.getFoundation().setWidth(dimension);
					module.getFoundation().setLength(length);
					// Type 2 is converted to a rectangular foundation, and the user is told about
					// the conversion in a dialog. This makes the decoder block while waiting for
					// the user whenever a GUI is running.
					if (foundationType == 2) {
						JOptionPane.showMessageDialog(MainFrame.getMainFrame(),
								Resource.getLabel("avertissement_conversion_fondation"), Resource.getLabel("informations"),
								JOptionPane.INFORMATION_MESSAGE);
					}
				} else if (foundationType == 1) {// it's a square
					module.getFoundation().setFoundationType(Foundation.FoundationType.SQUARE);
					module.getFoundation().setSquareLength(dimension);
				} else {
					module.getFoundation().setFoundationType(Foundation.FoundationType.CIRCULAR);
					module.getFoundation().setDiameter(dimension);
				}
			} else {
				throw new DecodingException("Error when reading the foundation additional informations", line);
			}
			
			line = br.readLine();// ================= Some more informations
									// about the foundation
									// =================
			// 1.The only value there is the enable state of near slope
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (matcher.matches()) {
				// Only a value of exactly 1 enables the near slope and makes the next line the
				// slope properties. Any other value means that line is not present in the file.
				if (smartParseInteger(matcher.group(1)) == 1) {// near slope is
																// enabled
					
					line = br.readLine();// ================= Some more
											// informations if near slope is
											// enabled =================
					// 1.Distance to the slope
					// 2.Slope angle
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if (matcher.matches()) {
						module.setNearSlope(true);
						module.setSlopeDistance(smartParseDouble(matcher.group(1)));
						module.setSlopeAngle(smartParseDouble(matcher.group(2)));
					} else {
						throw new DecodingException("Error when reading the near slope properties", line);
					}
				}
			} else {
				throw new DecodingException("Error when reading the near slope enable state", line);
			}
			
			line = br.readLine();// ================= Soil layers count
									// =================
			// 1.Soil layers count
			// 2.(unused)
			// 3.(optional) data processing : 1 by layers, else by measures
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			// The two-value form is tried first and means processing by layers. Only a line with
			// exactly three values can select processing by measures, through its third value.
			matcher = pattern.matcher(line);
			if (matcher.matches()) {
				module.setTraitementDonnees(Fondsup.TraitementDonnees.PAR_COUCHES);
			} else {
				// This pattern only runs when the two-value form failed, so it needs exactly three
				// values. A line with four or more values is rejected as a decoding error.
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (matcher.matches()) {
					if (smartParseInteger(matcher.group(3)) == 1) {
						module.setTraitementDonnees(Fondsup.TraitementDonnees.PAR_COUCHES);
					} else {
						module.setTraitementDonnees(Fondsup.TraitementDonnees.PAR_MESURES);
					}
				} else {
					throw new DecodingException("Error when reading the soil layers count", line);
				}
			}
			
			// we get the foundation soil layers count
			final int soilLayersCount = smartParseInteger(matcher.group(1));
			// The calculation step is always set to 0.5, since the file format has no field for
			// it.
			module.setPasCalcul(0.5);
			
			for (int i = 0; i < soilLayersCount; i++) {
				line = br.readLine();// ================= Soil layers properties
										// =================
				// 1.Soil layer cotation
				// 2.Soil layer limit pressure
				// 3.Soil layer oedometrical module
				// 4.(unused)
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (matcher.matches()) {
					// Each layer is added at its cotation, and the pressure and modulus are then
					// set on the last layer added. This assumes that the layer just added is the
					// last one returned by the terrain.
					module.getTerrain().addSoilLayerAtCotation(smartParseDouble(matcher.group(1)));
					module.getTerrain().getLastSoilLayer().setLimitPressure(smartParseDouble(matcher.group(2)));
					module.getTerrain().getLastSoilLayer().setOedometricalModulus(smartParseDouble(matcher.group(3)));
				} else {
					throw new DecodingException("Error when reading the soil layers properties", line);
				}
			}
			
			line = br.readLine();// ================= Soil type and class
									// =================
			// 1.Soil type code
			// 2.Soil class number
			// 3.(optional, unused)
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			// The soil type line may carry an optional third value. The two-value form is tried
			// first, and the third value is never read.
			matcher = pattern.matcher(line);
			if (!matcher.matches()) {
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (!matcher.matches()) { throw new DecodingException("Error when reading the soil class and type", line); }
			}
			// The soil type is set before the class lookup because the class lookup reads the
			// available classes from this type.
			module.getTerrain().setSoilType(
					(Terrain.SoilType) Tools.findEnumValueWithCode(Terrain.SoilType.class, smartParseInteger(matcher.group(1))));
			final int soilClassNumber = smartParseInteger(matcher.group(2));
			// When the class number is zero, negative or unknown, the first class of the soil type
			// is used instead. A soil type with no classes at all raises a DecodingException.
			if (soilClassNumber > 0) {
				boolean soilClassFound = false;
				final Terrain.SoilClass[] soilClasses = module.getTerrain().getSoilType().getSoilClasses();
				for (final Terrain.SoilClass soilClass : soilClasses) {
					// The loop does not stop at the first match, so if several classes share the
					// code, the last one wins.
					if (soilClass.getCode() == soilClassNumber) {// we find the
																	// corresponding
																	// SoilClass
																	// object
						module.getTerrain().setSoilClass(soilClass);
						soilClassFound = true;
					}
				}
				if (!soilClassFound) {
					try {// we set the first soil class of this type as soil
							// class
						module.getTerrain().setSoilClass(soilClasses[0]);
					} catch (final IndexOutOfBoundsException e) {
						throw new DecodingException("Error : unable to find any valid soil class for this project", line);
					}
				}
			} else {
				try {
					module.getTerrain().setSoilClass(module.getTerrain().getSoilType().getSoilClasses()[0]);
				} catch (final IndexOutOfBoundsException e) {
					throw new DecodingException("Error : unable to find any valid soil class for this project", line);
				}
			}
			
			// an optional marker announces 10 loadings instead of a single one
			line = br.readLine();
			boolean newFormat = false;
			// The comparison trims the line and ignores case. It calls trim on the read line
			// directly, so a file that ends before this point throws a NullPointerException rather
			// than a DecodingException.
			if (line.trim().toLowerCase().equals("@rentatix1.2@")) {
				newFormat = true;
				line = br.readLine();
			}
			
			// The loop reads ten blocks when the marker was present and one block otherwise. On
			// the first pass the line is already in hand, either read after the marker or the line
			// that turned out not to be the marker.
			for (int i = 0; i < (newFormat ? 10 : 1); i++) {
				if (i > 0) {
					line = br.readLine();
				}
				
				// ================= Loading tilt on the horizontal
				// =================
				// 1.Loading tilt on the horizontal
				pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
				matcher = pattern.matcher(line);
				if (matcher.matches()) {
					final double loadTilt = smartParseDouble(matcher.group(1));
					
					line = br.readLine();// ================= Loading
											// excentricity enable state
											// =================
					// 1.Loading excentricity enable state (not used)
					pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
					matcher = pattern.matcher(line);
					if (matcher.matches()) {
						line = br.readLine();
						// ================= Loading excentricities and moments
						// =================
						// 1.Loading X excentricity
						// 2.Loading Y excentricity
						// 3.Loading X moment
						// 4.Loading Y moment
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						matcher = pattern.matcher(line);
						double momentLength, momentWidth;
						if (matcher.matches()) {
							// we don't care about X and Y excentricities
							momentWidth = smartParseDouble(matcher.group(3));// X
																				// moment
							momentLength = smartParseDouble(matcher.group(4));// Y
																				// moment
						} else {
							// an empty line means no moments
							if (line.trim().isEmpty()) {
								// An empty or blank line stands for a loading with no moments. Any
								// other line that does not match the four-value pattern is a
								// decoding error.
								momentWidth = momentLength = 0;
							} else {
								throw new DecodingException("Error when reading the load excentricity and moments", line);
							}
						}
						
						line = br.readLine();
						// ================= Loading values
						// =================
						// 1.Loading vertical value
						// 2.Loading horizontal (longitudinal) value
						// 3.Loading lateral value
						pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
						matcher = pattern.matcher(line);
						if (matcher.matches()) {
							final double qv = smartParseDouble(matcher.group(1)); // vertical
																					// load
							final double qh = smartParseDouble(matcher.group(2));// horizontal
																					// load
																					// (longitudinal)
							final double q = smartParseDouble(matcher.group(3));// lateral
																				// load
							
							if (loadTilt != 0 || momentWidth != 0 || momentLength != 0 || qv != 0 || qh != 0 || q != 0) {
								module.addChargement(q, qv, qh, loadTilt, momentWidth, momentLength, null);
							}
						} else {
							// only the vertical and lateral values, or an empty line
							pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
							matcher = pattern.matcher(line);
							double qv, qh, q;
							if (matcher.matches()) {
								// In the short form, the second value on the line is the lateral
								// load and not the horizontal one. For example, "120 15" gives a
								// vertical load of 120, a horizontal load of 0 and a lateral load
								// of 15.
								qv = smartParseDouble(matcher.group(1));
								qh = 0;
								q = smartParseDouble(matcher.group(2));
							} else {
								if (line.trim().isEmpty()) {
									qv = qh = q = 0;
								} else {
									throw new DecodingException("Error when reading the load value", line);
								}
							}
							
							// This is the same non-zero filter as above, applied to the two-value
							// and empty-line forms. Here the horizontal value is always zero.
							if (loadTilt != 0 || momentWidth != 0 || momentLength != 0 || qv != 0 || qh != 0 || q != 0) {
								module.addChargement(q, qv, qh, loadTilt, momentWidth, momentLength, null);
							}
						}
					} else {
						throw new DecodingException("Error when reading the load excentricity enable state", line);
					}
				} else {
					throw new DecodingException("Error when reading the load tilt", line);
				}
			}
			
			if (module.getNbChargements() > 1) {
				// With the marker, ten loading blocks are read, and the first kept loading is
				// removed here. This only holds when the first block produced a loading, because
				// blocks where every value is zero are never added, so in that case the first
				// non-zero block is dropped. A file with the marker but only one non-zero block
				// keeps that block.
				module.removeChargementAt(0); // the first load is dropped when several are present
			}
			
			module.setLoadSystemPolar(false);
			
			line = br.readLine();
			// ================= Additional informations
			// =================
			// 1.alpha parameter
			pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
			matcher = pattern.matcher(line);
			if (matcher.matches()) {
				module.setAlpha(smartParseDouble(matcher.group(1)));
			} else {
				throw new DecodingException("Error when reading the additional module properties", line);
			}
			
			br.close();
		}
	}
}
