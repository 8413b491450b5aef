/*
 * Parses a fixed, line-ordered text format into a Tasseldo module. TSODecoder checks that the file
 * exists and hands a reader on it to TSODecoderEngine, whose constructor does all the parsing. The
 * sections come in this order: title, print-type code, reference cotation with optional
 * groundwater values, soil layer count, one line per layer, loads, consolidation dates with
 * per-layer percentages, and calculation points. Counts read earlier decide how many lines each
 * later section consumes, and the oedometrical flag decides which layer patterns apply. Every
 * numeric field uses one shared token regex and is converted with smartParseInteger or
 * smartParseDouble; a line that fits none of its section's patterns raises DecodingException
 * carrying that line.
 */
package com.rentatix.file;

import com.rentatix.metier.PointXYZ;
import com.rentatix.metier.module.Tasseldo;
import com.rentatix.metier.objfoxta.CalculationPoint;
import com.rentatix.metier.objfoxta.ChargeHorizontale;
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

/**
 * Only validates the file and runs the engine; all format rules live in TSODecoderEngine.
 */
public class TSODecoder extends Decoder {

    /**
     * super(file) runs before the existence check, so the base constructor always receives the
     * file, and a missing file then ends in IllegalArgumentException rather than
     * DecodingException.
     */
    public TSODecoder(File file) throws DecodingException, IOException {
        super(file);
        if(file.exists()) {
            // The engine decodes everything inside its own constructor, so building it is the
            // decoding step and any DecodingException surfaces from here; no charset is passed, so
            // InputStreamReader uses the platform default.
            TSODecoderEngine engine = new TSODecoderEngine(new InputStreamReader(new FileInputStream(file)));
        } else {
            throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
        }
    }

    /**
     * Takes any Reader, so the parsing itself does not depend on a File.
     */
    public static class TSODecoderEngine {

        /**
         * Created empty before the first line is read and filled section by section as the
         * constructor advances.
         */
        private final Tasseldo module;

        /**
         * Sections are read strictly in order, one readLine per expected line, and no line is read
         * past the last calculation point.
         */
        public TSODecoderEngine(Reader reader) throws DecodingException, IOException {
            BufferedReader br = new BufferedReader(reader);
            module = Tasseldo.createNewTasseldo();
            String line;
            Pattern pattern;
            Matcher matcher;

            line = br.readLine();
            // The optional quotes sit inside group 1 and the greedy .* spans the whole line, so a
            // quoted title keeps its quote characters after trim.
            pattern = Pattern.compile("(\"?.*\"?)");
            matcher = pattern.matcher(line);
            if (matcher.matches()) {
                String title = matcher.group(1) != null ? matcher.group(1).trim() : "";
                // A blank or whitespace-only first line is still accepted; the title then comes
                // from the resource label instead.
                if (title.isEmpty()) {
                    title = Resource.getLabel("titre");
                }
                module.setCalculationTitle(title);
            } else {
                throw new DecodingException("Error when reading the calculation title", line);
            }

            line = br.readLine();
            // This token is shared by every numeric pattern here: an optional sign with digits and
            // an optional trailing dot or comma (12, 12,), a fraction (.5, 3,25), an optional
            // exponent (1e-3), signed Infinity, NaN, #VALUE! or a run of asterisks, with
            // surrounding whitespace allowed.
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            if (matcher.matches()) {
                // The line must hold exactly one token, whose integer value is looked up as a
                // print-type code.
                module.setPrintType(Tasseldo.PrintType.getPrintType(smartParseInteger(matcher.group(1))));
            } else {
                throw new DecodingException("Error when reading the \"Terrasol code\"", line);
            }

            // Starts true; it is cleared when the next line has the single-value-plus-slash form
            // or when a layer line later falls back to an elastic-only layout, and it selects the
            // patterns tried for each layer line.
            boolean oedometrical = true;
            line = br.readLine();
            // Tried first: one value then a slash, e.g. "12.5 /", selects the elastic-only type
            // and leaves the groundwater untouched.
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
            matcher = pattern.matcher(line);
            if (matcher.matches()) {
                oedometrical = false;
                module.setCalculationType(Tasseldo.CalculationType.ELASTIC_3D_1D);
            } else {
                // Otherwise four layouts are tried in order, each with the reference cotation in
                // group 1, groundwater cotation in group 2 and volumic weight in group 3, where a
                // slash marks a missing value; this first one is three numbers, e.g. "0 -2 10".
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    // Two numbers then a slash: the groundwater cotation is given and the weight
                    // will be defaulted.
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        // A slash for both groundwater values, e.g. "0 / /".
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s*");
                        matcher = pattern.matcher(line);
                        if (!matcher.matches()) {
                            // A slash for the groundwater cotation only, e.g. "0 / 9.81", so group
                            // 2 is "/" and group 3 holds the weight.
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if (!matcher.matches()) {
                                throw new DecodingException("Error when reading the soil and groundwater informations", line);
                            }
                        }
                    }
                }
                // Reaching here means one of the four layouts matched, so groups 2 and 3 both
                // exist.
                module.setCalculationType(Tasseldo.CalculationType.ELASTIC_3D_1D_OEDOMETRICAL);
                if (!matcher.group(2).trim().equals("/")) {
                    module.getGroundwater().setCotation(smartParseDouble(matcher.group(2)));
                } else {
                    // A slash stores the fixed cotation -1000 instead of a parsed value, so "0 /
                    // 9.81" gives cotation -1000 and weight 9.81.
                    module.getGroundwater().setCotation(-1000);
                }
                if (!matcher.group(3).trim().equals("/")) {
                    module.getGroundwater().setVolumicWeight(smartParseDouble(matcher.group(3)));
                } else {
                    // Likewise a slash stores a volumic weight of 1, so "0 / /" yields cotation
                    // -1000 and weight 1.
                    module.getGroundwater().setVolumicWeight(1);
                }
            }
            // Group 1 is the reference cotation in every pattern of both branches, including the
            // slash-only form, so it is read once here.
            module.getTerrain().setReferenceCotation(smartParseDouble(matcher.group(1)));

            line = br.readLine();
            // The layer count and effective vertical constraint, e.g. "3 25" gives three layers
            // and a constraint of 25.
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            int soilLayerCount;
            if (!matcher.matches()) {
                // If the constraint is a slash, written "3 /" or, by the next pattern, "3/" with
                // no space, the count is still read and the constraint is set to 0.0001.
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)(/)\\s*");
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        throw new DecodingException("Error when reading the global soil informations", line);
                    }
                }
                soilLayerCount = smartParseInteger(matcher.group(1));
                module.setEffectiveVerticalConstraint(0.0001);
            } else {
                soilLayerCount = smartParseInteger(matcher.group(1));
                module.setEffectiveVerticalConstraint(smartParseDouble(matcher.group(2)));
            }

            // Exactly soilLayerCount lines follow, and a zero or negative count reads none. Layers
            // are appended in file order and each setter targets the layer just added through
            // getLastSoilLayer, so the add call must come first.
            for (int i = 0; i < soilLayerCount; i++) {
                line = br.readLine();
                if (!oedometrical) {
                    // Elastic-only lines are tried as three numbers, four numbers, three numbers
                    // and a slash, then three numbers, a slash and a number; only groups 1 to 3
                    // (layer cotation, Young modulus, Poisson coefficient) are kept and further
                    // values are ignored.
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if (!matcher.matches()) {
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
                            matcher = pattern.matcher(line);
                            if (!matcher.matches()) {
                                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if (!matcher.matches()) {
                                    throw new DecodingException("Error when reading the soil informations", line);
                                }
                            }
                        }
                    }
                    module.getTerrain().addSoilLayerAtCotation(smartParseDouble(matcher.group(1)));
                    module.getTerrain().getLastSoilLayer().setYoungModulus(smartParseDouble(matcher.group(2)));
                    module.getTerrain().getLastSoilLayer().setPoissonCoefficient(smartParseDouble(matcher.group(3)));
                    module.getTerrain().getLastSoilLayer().setSubdivisionsCount(1); //TSODecoder did not permit multiple subdivision per layer
                } else {
                    // Oedometrical lines first try seven numbers, then eight; groups 1 to 7 are
                    // stored and an eighth value is ignored.
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if (!matcher.matches()) {
                            // If neither fits, the same four elastic-only layouts used above are
                            // tried in the same order.
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if (!matcher.matches()) {
                                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if (!matcher.matches()) {
                                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
                                    matcher = pattern.matcher(line);
                                    if (!matcher.matches()) {
                                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                        matcher = pattern.matcher(line);
                                        if (!matcher.matches()) {
                                            throw new DecodingException("Error when reading the soil informations", line);
                                        }
                                    }
                                }
                            }
                            // An elastic-only match switches the whole module to the elastic type
                            // and clears the flag, so every remaining layer line uses the elastic
                            // patterns while layers already read keep their oedometric values;
                            // e.g. "0 10 0.3 0.1 1 0.2 18" followed by "-5 20 0.3" triggers this
                            // on the second line.
                            oedometrical = false;
                            module.setCalculationType(Tasseldo.CalculationType.ELASTIC_3D_1D);
                            module.getTerrain().addSoilLayerAtCotation(smartParseDouble(matcher.group(1)));
                            module.getTerrain().getLastSoilLayer().setYoungModulus(smartParseDouble(matcher.group(2)));
                            module.getTerrain().getLastSoilLayer().setPoissonCoefficient(smartParseDouble(matcher.group(3)));
                            module.getTerrain().getLastSoilLayer().setSubdivisionsCount(1); //TSODecoder did not permit multiple subdivision per layer
                            // Skips the seven-value assignments below, since groups 4 to 7 exist
                            // only for the seven- and eight-value patterns.
                            continue;
                        }
                    }
                    module.getTerrain().addSoilLayerAtCotation(smartParseDouble(matcher.group(1)));
                    module.getTerrain().getLastSoilLayer().setYoungModulus(smartParseDouble(matcher.group(2)));
                    module.getTerrain().getLastSoilLayer().setPoissonCoefficient(smartParseDouble(matcher.group(3)));
                    module.getTerrain().getLastSoilLayer().setCompressibilityCoefficientInRecompression(smartParseDouble(matcher.group(4)));
                    module.getTerrain().getLastSoilLayer().setOverconsolidationCoefficient(smartParseDouble(matcher.group(5)));
                    module.getTerrain().getLastSoilLayer().setVirginCompressibilityCoefficient(smartParseDouble(matcher.group(6)));
                    module.getTerrain().getLastSoilLayer().setVolumicWeight(smartParseDouble(matcher.group(7)));
                    module.getTerrain().getLastSoilLayer().setSubdivisionsCount(1); //TSODecoder did not permit multiple subdivision per layer
                }
            }

            // After the layers, one line holds the number of load lines that follow; a zero or
            // negative count reads none.
            line = br.readLine();
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the number of loads", line);
            }
            int loadCount = smartParseInteger(matcher.group(1));

            for (int i = 0; i < loadCount; i++) {
                line = br.readLine();
                // Each load line needs exactly seven numbers: the first three build the PointXYZ,
                // and the other four are passed in order to ChargeHorizontale with an empty string
                // first and true last.
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    module.addLoad(new ChargeHorizontale("",
                            new PointXYZ(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3))),
                            smartParseDouble(matcher.group(4)), smartParseDouble(matcher.group(5)), smartParseDouble(matcher.group(6)), smartParseDouble(matcher.group(7)), true));
                } else {
                    throw new DecodingException("Error when reading the load properties", line);
                }
            }

            // A single value gives the number of consolidation dates; zero or less disables them,
            // and no date or percentage lines are read.
            line = br.readLine();
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the number of consolidation dates", line);
            }
            int consolidationDateCount = smartParseInteger(matcher.group(1));
            if (consolidationDateCount > 0) {
                module.setConsolidationDatesActivated(true);
                String pre;
                pre = "\\s*";
                for (int i = 0; i < consolidationDateCount; i++) {
                    // The date pattern holds exactly consolidationDateCount tokens, with \s+
                    // between them but none after the last; for two dates, "30 365" fills groups 1
                    // and 2.
                    pre += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + (i < consolidationDateCount - 1 ? "\\s+" : "");
                }
                pre += "\\s*";
                // All dates sit on one line.
                line = br.readLine();
                pattern = Pattern.compile(pre);
                matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    for (int i = 0; i < consolidationDateCount; i++) {
                        // ConsolidationDate is an inner class, so each one is created through the
                        // module; they are added in file order, which getConsolidationDate(i)
                        // below depends on.
                        Tasseldo.ConsolidationDate consolidationDate = module.new ConsolidationDate();
                        consolidationDate.setDate(smartParseDouble(matcher.group(i + 1)));
                        module.addConsolidationDate(consolidationDate);
                    }
                } else {
                    throw new DecodingException("Error when reading the consolidation dates", line);
                }

                // Percentage lines are first tried with one more value than the number of layers
                // actually added, which equals soilLayerCount.
                pre = "\\s*";
                for (int i = 0; i < module.getTerrain().getSoilLayerCount() + 1; i++) {
                    pre += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + (i < module.getTerrain().getSoilLayerCount() ? "\\s+" : "");
                }
                pre += "\\s*";
                // One percentage line follows per date, matched to dates in the same order.
                for (int i = 0; i < consolidationDateCount; i++) {
                    Tasseldo.ConsolidationDate consolidationDate = module.getConsolidationDate(i);
                    line = br.readLine();
                    pattern = Pattern.compile(pre);
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        // If the longer form fails, a pattern with exactly one value per layer is
                        // built and tried; with three layers, "50 60 70 80" fits the first form
                        // and "50 60 70" fits this one.
                        pre = "\\s*";
                        for (int j = 0; j < module.getTerrain().getSoilLayerCount(); j++) {
                            pre += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + (j < module.getTerrain().getSoilLayerCount() - 1 ? "\\s+" : "");
                        }
                        pre += "\\s*";
                        pattern = Pattern.compile(pre);
                        matcher = pattern.matcher(line);
                        if (!matcher.matches()) {
                            throw new DecodingException("Error when reading the consolidation percentages for the consolidation dates", line);
                        }
                    }
                    // Values are assigned to layers by index, so in the longer form the trailing
                    // extra value is ignored.
                    for (int j = 0; j < module.getTerrain().getSoilLayerCount(); j++) {
                        consolidationDate.setConsolidationPercentage(module.getTerrain().getSoilLayerAt(j), smartParseDouble(matcher.group(j + 1)));
                    }
                }
            } else {
                module.setConsolidationDatesActivated(false);
            }

            line = br.readLine();
            // The line after the consolidation section gives the calculation point count and an
            // integer code for the output type, resolved to a CalculationOutputType constant.
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            int calculationPointCount;
            if (matcher.matches()) {
                calculationPointCount = smartParseInteger(matcher.group(1));
                module.setCalculationOutputType(Tools.findEnumValueWithCode(Tasseldo.CalculationOutputType.class, smartParseInteger(matcher.group(2))));
            } else {
                throw new DecodingException("Error when reading the number of calculation points and the calculation output type", line);
            }
            for (int i = 0; i < calculationPointCount; i++) {
                line = br.readLine();
                // Each point line holds exactly three coordinates, set on a fresh CalculationPoint
                // that is then added to the module's point collection.
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if (matcher.matches()) {
                    CalculationPoint calculationPoint = new CalculationPoint();
                    calculationPoint.setCoordinates(smartParseDouble(matcher.group(1)), smartParseDouble(matcher.group(2)), smartParseDouble(matcher.group(3)));
                    module.getCalculationPoints().addCalculationPoint(calculationPoint);
                } else {
                    throw new DecodingException("Error when reading the informations of a calculation point", line);
                }
            }

            // Closing the BufferedReader also closes the wrapped Reader; any lines after the last
            // calculation point are never read.
            br.close();
        }
    }
}
