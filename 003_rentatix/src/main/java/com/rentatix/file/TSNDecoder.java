/*
 * Reads a Tasneg calculation from a line-oriented text file into a Tasneg module created fresh for
 * each parse. TSNDecoder only checks that the file exists and hands a reader over it to
 * TSNDecoderEngine, whose constructor does all the parsing in one pass. Lines are read in a fixed
 * order: title, mesh size, terrain and groundwater levels, a global line with the layer count and
 * modes, one line per soil layer, the constraint at the top, then one line of per-layer additional
 * constraints. Each line must match a whole-line regular expression, some with fallback shapes. A
 * line that fits no accepted shape raises a DecodingException carrying that line.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Tasneg;
import com.garralix.Resource;
import com.garralix.Tools;
import com.garralix.VetoException;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The parsing lives in the nested engine, which takes any Reader rather than a File.
 */
public class TSNDecoder extends Decoder {

    /**
     * Java requires super(file) to come first, so the existence check runs only after the Decoder
     * constructor has received the file. A missing file then fails with an
     * IllegalArgumentException naming its absolute path.
     */
    public TSNDecoder(File file) throws DecodingException, IOException, VetoException {
        super(file);
        if (!file.exists()) {
            throw new IllegalArgumentException("file must exist : " + file.getAbsolutePath());
        }
        // The engine instance is not kept here. Constructing it runs the whole parse, and any
        // DecodingException, IOException or VetoException it throws propagates out of this
        // constructor. An InputStreamReader without a charset decodes with the platform default
        // charset.
        new TSNDecoderEngine(new InputStreamReader(new FileInputStream(file)));
    }

    /**
     * Every step runs inside the constructor, so an instance exists only once every expected line
     * has been read and matched.
     */
    public static class TSNDecoderEngine {

        /* Attributes */
        private final Tasneg module;

        /**
         * The reader must supply at least 6 lines plus one per soil layer. BufferedReader.readLine
         * returns null at end of stream, and each result goes straight to Pattern.matcher, which
         * needs a non-null input.
         */
        public TSNDecoderEngine(Reader reader) throws DecodingException, IOException, VetoException {
            BufferedReader br = new BufferedReader(reader);
            this.module = Tasneg.createNewTasneg();
            String line = br.readLine();
            // Both quotes are optional and .* takes the rest, so any single line matches. The
            // captured title keeps any quote characters, and trim only strips surrounding
            // whitespace.
            Pattern pattern = Pattern.compile(
                    "(\"?.*\"?)");
            Matcher matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the calculation title", line);
            }
            String title = matcher.group(1) != null ? matcher.group(1).trim() : "";
            // A blank title line, for example three spaces, trims to empty and falls back to the
            // localized label under the key titre.
            title = title.isEmpty() ? Resource.getLabel("titre") : title;
            this.module.setCalculationTitle(title);
            line = br.readLine();
            // Each column token is an optionally signed number with a dot or comma as decimal
            // separator and an optional exponent, such as 12, -3,5, .5, 7. or 1.2E-3. A token may
            // also be Infinity with an optional sign, NaN, #VALUE! or a run of asterisks. Tokens
            // are separated by whitespace, and the line may be padded at both ends. This line
            // needs exactly two tokens, dx then dy.
            pattern = Pattern.compile(
                    "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the size of the mesh", line);
            }
            double dx = Decoder.smartParseDouble(matcher.group(1));
            double dy = Decoder.smartParseDouble(matcher.group(2));
            // A zero mesh size takes the other dimension, or 1 if both are zero
            if (dx == 0.0d) {
                // Example: "0 0" sets a 1 by 1 mesh, while "0 2.5" reaches the else branch and
                // gives 2.5 by 2.5.
                if (dy == 0.0d) {
                    this.module.setDx(1.0d);
                    this.module.setDy(1.0d);
                } else {
                    this.module.setDx(dy);
                    this.module.setDy(dy);
                }
            } else {
                // Example: "3 0" keeps dx = 3 and copies it into dy. Only exact zeros trigger the
                // substitution; a NaN value compares unequal to 0.0 and is stored as it is.
                if (dy == 0.0d) {
                    this.module.setDx(dx);
                    this.module.setDy(dx);
                } else {
                    this.module.setDx(dx);
                    this.module.setDy(dy);
                }
            }
            line = br.readLine();
            // Three columns: terrain reference cotation, groundwater cotation and groundwater
            // volumic weight, stored in that order below.
            pattern = Pattern.compile(
                    "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                throw new DecodingException("Error when reading the soil and groundwater informations", line);
            }
            this.module.getTerrain().setReferenceCotation(Decoder.smartParseDouble(matcher.group(1)));
            this.module.getGroundwater().setCotation(Decoder.smartParseDouble(matcher.group(2)));
            this.module.getGroundwater().setVolumicWeight(Decoder.smartParseDouble(matcher.group(3)));
            line = br.readLine();
            // Global soil line with three columns: the layer count, a code for the Hc parameter
            // determination and a code for the calculation model type.
            pattern = Pattern.compile(
                    "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                // Without a model type column the calculation is oedometrical
                pattern = Pattern.compile(
                        "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                        + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the global soil informations", line);
                } else {
                    this.module.setCalculationModelType(Tasneg.CalculationModelType.OEDOMETRICAL);
                }
            } else {
                // The model code is looked up among the CalculationModelType constants, with
                // OEDOMETRICAL passed as the default argument.
                this.module.setCalculationModelType((Tasneg.CalculationModelType) Tools.findEnumValueWithCode(
                        Tasneg.CalculationModelType.class,
                        Decoder.smartParseInteger(matcher.group(3)),
                        Tasneg.CalculationModelType.OEDOMETRICAL));
            }
            // Groups 1 and 2 mean the same in the three-column and two-column patterns, so this
            // works whichever one matched. A count of 0 or below reads no layer lines.
            int soilLayersCount = Decoder.smartParseInteger(matcher.group(1));
            // Q_MOY_EQUALS_SIGMA_ZERO is passed as the default argument for the determination
            // code.
            this.module.setHcParameterDetermination((Tasneg.HcParameterDetermination) Tools.findEnumValueWithCode(
                    Tasneg.HcParameterDetermination.class,
                    Decoder.smartParseInteger(matcher.group(2)),
                    Tasneg.HcParameterDetermination.Q_MOY_EQUALS_SIGMA_ZERO));
            // Decided once from the stored model type, so every layer line is read with the same
            // column layout.
            boolean oedometrical = this.module.getCalculationModelType() == Tasneg.CalculationModelType.OEDOMETRICAL;
            for (int i = 0; i < soilLayersCount; i++) {
                line = br.readLine();
                if (oedometrical) {
                    // Oedometrical layer, seven columns: cotation, kTanDelta, volumic weight, hole
                    // diameter, compressibility coefficient in recompression, overconsolidation
                    // coefficient and virgin compressibility coefficient.
                    pattern = Pattern.compile(
                            "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        // An eight-column line is also accepted. Only the first seven groups are
                        // read below, so the eighth value is ignored.
                        pattern = Pattern.compile(
                                "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if (!matcher.matches()) {
                            throw new DecodingException("Error when reading the soil informations", line);
                        }
                    }
                    // addSoilLayerAtCotation must run before the setters that follow, because they
                    // all address getLastSoilLayer().
                    this.module.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
                    this.module.getTerrain().getLastSoilLayer().setKTanDelta(Decoder.smartParseDouble(matcher.group(2)));
                    this.module.getTerrain().getLastSoilLayer().setVolumicWeight(Decoder.smartParseDouble(matcher.group(3)));
                    this.module.getTerrain().getLastSoilLayer().setHoleDiameter(Decoder.smartParseDouble(matcher.group(4)));
                    this.module.getTerrain().getLastSoilLayer().setCompressibilityCoefficientInRecompression(Decoder.smartParseDouble(matcher.group(5)));
                    this.module.getTerrain().getLastSoilLayer().setOverconsolidationCoefficient(Decoder.smartParseDouble(matcher.group(6)));
                    this.module.getTerrain().getLastSoilLayer().setVirginCompressibilityCoefficient(Decoder.smartParseDouble(matcher.group(7)));
                } else {
                    // Non-oedometrical layer, six columns: cotation, kTanDelta, volumic weight,
                    // hole diameter, Young modulus and Poisson coefficient.
                    pattern = Pattern.compile(
                            "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (!matcher.matches()) {
                        // An eight-column form is accepted too. Groups 7 and 8 are never read
                        // below.
                        pattern = Pattern.compile(
                                "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if (!matcher.matches()) {
                            // Layers with missing values ("/") are rejected
                            pattern = Pattern.compile(
                                    "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)"
                                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            // The three slash shapes all keep eight tokens, with one, two or three
                            // value columns replaced by "/", counting back from the seventh. For
                            // instance, four numbers, then "/ / /", then one number matches the
                            // last shape.
                            if (!matcher.matches()) {
                                pattern = Pattern.compile(
                                        "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                        + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                        + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                        + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                        + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)"
                                        + "\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if (!matcher.matches()) {
                                    pattern = Pattern.compile(
                                            "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                                            + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)"
                                            + "\\s+(/)\\s+(/)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                    matcher = pattern.matcher(line);
                                    // A line matching any slash shape ends decoding with a
                                    // VetoException built from the fichier_incorrect_tasneg label.
                                    // A line that matches none of them gets a DecodingException
                                    // carrying the line.
                                    if (!matcher.matches()) {
                                        throw new DecodingException("Error when reading the soil informations", line);
                                    } else {
                                        throw new VetoException(Resource.getLabel("fichier_incorrect_tasneg"));
                                    }
                                } else {
                                    throw new VetoException(Resource.getLabel("fichier_incorrect_tasneg"));
                                }
                            }
                        }
                    }
                    // Reached only when the six- or eight-column numeric shape matched, since
                    // every slash shape has thrown above.
                    this.module.getTerrain().addSoilLayerAtCotation(Decoder.smartParseDouble(matcher.group(1)));
                    this.module.getTerrain().getLastSoilLayer().setKTanDelta(Decoder.smartParseDouble(matcher.group(2)));
                    this.module.getTerrain().getLastSoilLayer().setVolumicWeight(Decoder.smartParseDouble(matcher.group(3)));
                    this.module.getTerrain().getLastSoilLayer().setHoleDiameter(Decoder.smartParseDouble(matcher.group(4)));
                    this.module.getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(matcher.group(5)));
                    this.module.getTerrain().getLastSoilLayer().setPoissonCoefficient(Decoder.smartParseDouble(matcher.group(6)));
                }
            }
            line = br.readLine();
            // Constraint at top: q1, optionally followed by the Xq coefficient.
            pattern = Pattern.compile(
                    "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)"
                    + "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                // One-column fallback: only q1 is set, and the Xq coefficient keeps its earlier
                // value on the module.
                pattern = Pattern.compile(
                        "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the constraint at top", line);
                }
            } else {
                this.module.setXqCoefficient(Decoder.smartParseDouble(matcher.group(2)));
            }
            // Group 1 is q1 in both the one-column and two-column patterns.
            this.module.setQ1Constraint(Decoder.smartParseDouble(matcher.group(1)));
            line = br.readLine();
            // One additional constraint per soil layer, or "/" for each layer when uniform
            String regex = "\\s*";
            // Built at run time because the column count equals the layer count. For 3 layers it
            // is optional whitespace, three token groups separated by whitespace, then optional
            // whitespace. With 0 layers it reduces to optional whitespace alone, which only an
            // empty or blank line matches.
            for (int i = 0; i < soilLayersCount; i++) {
                regex += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
                if (i < soilLayersCount - 1) {
                    regex += "\\s+";
                }
            }
            regex += "\\s*";
            pattern = Pattern.compile(regex);
            matcher = pattern.matcher(line);
            if (!matcher.matches()) {
                // Uniform form with one "/" per layer, for example "/ / /" for 3 layers. It sets
                // nothing, so the uniform flag and the per-layer constraints keep their earlier
                // values.
                regex = "\\s*";
                for (int i = 0; i < soilLayersCount; i++) {
                    regex += "(/)";
                    if (i < soilLayersCount - 1) {
                        regex += "\\s+";
                    }
                }
                regex += "\\s*";
                pattern = Pattern.compile(regex);
                matcher = pattern.matcher(line);
                if (!matcher.matches()) {
                    throw new DecodingException("Error when reading the additional constraints", line);
                }
            } else {
                // Explicit values: the uniform flag is cleared before the per-layer values are
                // stored.
                this.module.setUniformAdditionalConstraint(false);
                for (int i = 0; i < soilLayersCount; i++) {
                    // Capture groups are numbered from 1, so the layer at index i takes group i +
                    // 1. Values are paired with layers by position through getSoilLayerAt.
                    this.module.getTerrain().getSoilLayerAt(i).setAdditionalConstraint(Decoder.smartParseDouble(matcher.group(i + 1)));
                }
            }
            // Closing the BufferedReader also closes the Reader it wraps, including the
            // FileInputStream opened by TSNDecoder. Any lines after the additional-constraints
            // line are never read.
            br.close();
        }

    }

}
