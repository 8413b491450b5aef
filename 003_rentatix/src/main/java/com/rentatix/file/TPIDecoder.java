/*
 * Reads a settlement calculation text file line by line and loads its values into the current
 * variant of a newly created Taspie module. The outer decoder checks that the file exists and
 * hands a reader to the nested engine. The engine's constructor does all the work in one fixed
 * sequence: title, pile line, layer-count line, one block per soil layer, point curve, settlement
 * type, convergence, calculation characteristics, then optional per-layer pile geometry and mesh
 * parameters. Each line is tried against several whole-line regular expressions in turn, and the
 * first that matches decides which fields are read and which defaults apply. Numbers go through
 * Decoder.smartParseDouble and smartParseInteger, and any line that no pattern accepts raises a
 * DecodingException carrying that line.
 */
package com.rentatix.file;

import com.rentatix.gui.MainFrame;
import com.rentatix.metier.Constants;
import com.rentatix.metier.SoilLayer;
import com.rentatix.metier.module.Taspie;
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

import javax.swing.JOptionPane;

/**
 * Classe permettant de lire un fichier de calcul de tassement (.tpi)
 */
public class TPIDecoder extends Decoder {

    /**
     * Constructeur par defaut
     *
     * @param arg_file fichier
     * @throws DecodingException exception liee a des erreurs dues a une mauvaise interpretation du fichier
     * @throws IOException problemes de lectures (non-existence, droits,...)
     * @throws VetoException exception liee a des operations illegales
     */
    public TPIDecoder(File arg_file) throws DecodingException, IOException, VetoException {
        // The superclass call must come first in a Java constructor, so the existence check can
        // only run after it; a missing file is reported as an IllegalArgumentException rather than
        // as a DecodingException.
        super(arg_file);
        if (! arg_file.exists()) {
            throw new IllegalArgumentException("file must exist : " + arg_file.getAbsolutePath());
        }
        // decodage
        Reader in = new InputStreamReader(new FileInputStream(arg_file));
        // No charset is given, so the reader uses the platform default. All decoding happens
        // inside the engine constructor, which fills the Taspie module it creates and closes the
        // reader after the last section it reads; nothing is handed back to this object.
        new TPIDecoderEngine(in);
    }

    /**
     * Classe de decodage proprement dite du fichier.
     * C'est dans cette classe qu'a lieu toute la lecture.
     */
    public static class TPIDecoderEngine {

        /** module de calcul */
        private final Taspie module;

        /**
         * Constructeur par defaut
         *
         * @param arg_in flux de donnees
         * @throws DecodingException exception levee en cas d'erreur de decodage, avec des informations sur l'erreur dans le fichier
         * @throws IOException exception levee en cas d'impossibilite de lire
         * @throws VetoException exception levee en cas d'operation interdite
         */
        public TPIDecoderEngine(Reader arg_in) throws DecodingException, IOException, VetoException {
            // Wrapping the reader gives readLine. Each section below consumes exactly the lines it
            // needs, so the order of reads is the file format, and moving one read shifts every
            // later section.
            BufferedReader br = new BufferedReader(arg_in);
            // A fresh module is created before any line is parsed, and every value decoded below
            // is written into its current variant.
            module = Taspie.createNewTaspie();
            String line = br.readLine();
            // Because .* accepts any character except line terminators, this pattern matches every
            // line that is read. Surrounding quotes are not stripped: for a quoted title, the
            // greedy .* swallows the closing quote, so group 1 is the whole line with its quotes.
            Pattern pattern = Pattern.compile("(\"?.*\"?)");
            Matcher matcher = pattern.matcher(line);
            if (! matcher.matches()) {
                throw new DecodingException("Error when reading the calculation title", line);
            }
            String title = matcher.group(1);
            module.getCurrentVariant().setCalculationTitle(title);

            line = br.readLine();
            // The pile line has three forms, tried in order. Four numbers and a slash give a
            // circular pile whose fourth number is the diameter; five numbers give a non-circular
            // pile with section and perimeter; three numbers and a slash carry no shape. Each
            // number slot accepts an optional sign, a dot or comma as decimal mark, an optional
            // exponent, signed Infinity, NaN, #VALUE! or a run of asterisks, so values such as 1,5
            // or -2.3E-4 pass.
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
            matcher = pattern.matcher(line);
            // Records whether this line fixed the pile shape; while it stays false, the layer
            // geometry section later decides circularity from the first layer row it reads.
            boolean isInformationPilesLine1 = false;
            // Default geometry for every layer that gets no per-layer values later; all three
            // start at zero, so the shapeless form leaves zeros.
            double diametre = 0d;
            double perimetre = 0d;
            double section = 0d;
            if (! matcher.matches()) {
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if (! matcher.matches()) {
                    // Last form tried for this line: only the three shared numbers, with shape and
                    // geometry left at zero.
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
                    matcher = pattern.matcher(line);
                    if (! matcher.matches()) {
                        throw new DecodingException("Error when reading the pile informations", line);
                    } else {
                        diametre = 0;
                        perimetre = 0;
                        section = 0;
                        isInformationPilesLine1 = false;
                    }
                } else {
                    // Example: for 0 1 3.2E7 0.25 1.77 the pile is non-circular, the section is
                    // 0.25, the perimeter is 1.77 and the diameter default stays zero.
                    module.getCurrentVariant().getPile().setCircular(false);
                    section = Decoder.smartParseDouble(matcher.group(4));
                    perimetre = Decoder.smartParseDouble(matcher.group(5));
                    diametre = 0;
                    isInformationPilesLine1 = true;
                }
            } else {
                // Example: for 0 0 0 0.6 / the pile is circular with diameter 0.6, while the
                // section and perimeter defaults stay zero.
                module.getCurrentVariant().getPile().setCircular(true);
                diametre = Decoder.smartParseDouble(matcher.group(4));
                section = 0;
                perimetre = 0;
                isInformationPilesLine1 = true;
            }
            // Groups 1 to 3 exist in all three forms, so whichever pattern matched, they give the
            // reference level, the refoulement flag and the constant pile modulus.
            module.getCurrentVariant().getTerrain().setReferenceCotation(Decoder.smartParseDouble(matcher.group(1)));
            // Only an integer value of exactly 1 turns the flag on; 0, 2 or any other code leaves
            // it off.
            module.getCurrentVariant().setAvecRefoulement(Decoder.smartParseInteger(matcher.group(2)) == 1);
            // Kept locally because later steps depend on it: a nonzero value overrides each
            // layer's own pile modulus, and when no layer geometry section follows, it is also
            // stored as the variant's constant modulus.
            double moduleYongsPileConstant = Decoder.smartParseDouble(matcher.group(3));

            line = br.readLine();
            // The third line has four accepted shapes: four numbers, three numbers followed by
            // free text, three numbers, or two numbers. Only the first two values are used; the
            // extra columns of the longer forms must match but are ignored.
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            if (! matcher.matches()) {
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(\"?.*\"?)\\s*");
                matcher = pattern.matcher(line);
                if (! matcher.matches()) {
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (! matcher.matches()) {
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if (! matcher.matches()) {
                            throw new DecodingException("Error when reading the third line informations" ,line);
                        }
                    }
                }
            }
            // The first value is the number of soil layer blocks that follow. The loop reads one
            // block per layer, each block being one line plus an optional mobilisation curve; zero
            // or less reads no block.
            int ntppr = Decoder.smartParseInteger(matcher.group(1));
            module.getCurrentVariant().getPile().setInclinaison(Decoder.smartParseDouble(matcher.group(2)));
            // Collects, across all layers, whether any subdivision count had to be replaced, so
            // the information dialog is shown at most once after the loop rather than once per
            // layer.
            boolean unwishedMessageLevelDisplayed = false;
            for (int i = 0; i < ntppr; i++) {

                line = br.readLine();
                // A layer line with just two numbers and a slash is the short form, handled in the
                // final else branch: only the level and the subdivision count, followed by a
                // mobilisation curve.
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
                matcher = pattern.matcher(line);
                // Set only for the ten-number form and for the seven-number form ending in three
                // slashes; these are the only layouts where a friction code below 1 is accepted as
                // a user curve instead of being rejected.
                boolean isTaspiePlus = false;
                if (! matcher.matches()) {
                    // The long forms are tried from widest to narrowest: ten numbers, seven
                    // numbers and three slashes, seven numbers, five numbers, then six numbers.
                    // Matching is against the whole line, so a six-number line fails the
                    // five-number pattern and still reaches the last attempt.
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (! matcher.matches()) {
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s+(/)\\s*");
                        matcher = pattern.matcher(line);
                        if (! matcher.matches()) {
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if (! matcher.matches()) {
                                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if (! matcher.matches()) {
                                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                    matcher = pattern.matcher(line);
                                    if (! matcher.matches()) {
                                        throw new DecodingException("Error when reading the soil layers informations", line);
                                    }
                                }
                            }
                        } else {
                            isTaspiePlus = true;
                        }
                    } else {
                        isTaspiePlus = true;
                    }

                    // Group 1 is the layer level. The calls below fetch subdivisions at index i
                    // and friction data at the last layer index, count minus one, so both refer to
                    // the same layer only when the layer for this row is both the i-th and the
                    // last one.
                    module.getCurrentVariant().addCote(Decoder.smartParseDouble(matcher.group(1)));
                    int numberOfSubdivisions = Decoder.smartParseInteger(matcher.group(2));
                    // A zero or negative count is replaced by 10 and flagged; for example, a line
                    // giving -3 subdivisions stores 10 and later triggers the information dialog.
                    if (numberOfSubdivisions <= 0) {
                        unwishedMessageLevelDisplayed = true;
                        numberOfSubdivisions = 10;
                    }
                    module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setSubdivisionsCount(numberOfSubdivisions);
                    module.getCurrentVariant().getFrottementsPressioAt(module.getCurrentVariant().getTerrain().getSoilLayerCount()-1).
                            setModule(Decoder.smartParseDouble(matcher.group(3)));
                    // The friction value is refused with a VetoException when it equals exactly 1
                    // or 2, or is zero or negative; for example, 0.08 passes, while 2.0 stops the
                    // whole decoding.
                    double qs = Decoder.smartParseDouble(matcher.group(4));
                    if (qs == 1 || qs == 2 || qs <= 0) {
                        throw new VetoException(Resource.getLabel("erreur_taspie_fichier_mal_forme") + "\n" + Resource.getLabel("raison_qs_incorrect"));
                    }
                    module.getCurrentVariant().getFrottementsPressioAt(module.getCurrentVariant().getTerrain().getSoilLayerCount()-1).
                            setFrottement(qs);
                    // The fifth value selects how friction is mobilised, by its sign and its
                    // integer part.
                    double kfr = Decoder.smartParseDouble(matcher.group(5));

                    // A negative value selects mobilisation code 1, with its magnitude stored as
                    // alpha; for example, -0.4 gives alpha 0.4.
                    if (kfr < 0) {
                        module.getCurrentVariant().setCodeMobilisation(1);
                        module.getCurrentVariant().getFrottementsPressioAt(module.getCurrentVariant().getTerrain().getSoilLayerCount()-1).
                                setAlpha(-kfr);
                    } else {
                        // The cast truncates toward zero, so 2.7 becomes 2 and sets type 1, one
                        // less than the code. Any value from 0 up to, but not including, 1
                        // truncates to 0 and calls for a curve.
                        int kfrInt = (int) kfr;
                        if (kfrInt > 0) {
                            module.getCurrentVariant().setCodeMobilisation(0);
                            module.getCurrentVariant().getFrottementsPressioAt(module.getCurrentVariant().getTerrain().getSoilLayerCount()-1).
                                    setType(kfrInt-1);
                        } else {
                            // A zero code is accepted only in the two TaspiePlus layouts, where it
                            // selects mobilisation code 2 and makes the curve read below
                            // mandatory; in the shorter layouts it aborts with a VetoException.
                            if (! isTaspiePlus) {
                                throw new VetoException(Resource.getLabel("erreur_taspie_fichier_mal_forme") + "\n" + Resource.getLabel("raison_code_mobilisation_incorrect"));
                            } else {
                                module.getCurrentVariant().setCodeMobilisation(2);
                            }
                        }
                    }

                    // Group 7 is the layer's own pile modulus. A slash placeholder is turned into
                    // an exception on purpose, so it shares the fallback with the
                    // IndexOutOfBoundsException that Matcher.group throws when the matched pattern
                    // has fewer than seven groups, as in the five- and six-number forms.
                    try {
                        if (matcher.group(7).trim().equals("/")) {
                            throw new IndexOutOfBoundsException("No group 7");
                        }
                        double pileEYoung = Decoder.smartParseDouble(matcher.group(7));
                        // A nonzero constant modulus from the pile line wins over the per-layer
                        // value, and the layer's own value is kept only when the constant is zero.
                        // For example, constant 0 with layer value 2E7 stores 2E7, while constant
                        // 3E7 stores 3E7.
                        if (moduleYongsPileConstant == 0) {
                            module.getCurrentVariant().getTerrain().getLastSoilLayer().setPileModule(pileEYoung);
                        } else {
                            module.getCurrentVariant().getTerrain().getLastSoilLayer().setPileModule(moduleYongsPileConstant);
                        }
                    } catch (Exception e) {
                        // Whatever exception reaches here, the layer gets the constant modulus
                        // from the pile line, even when that constant is zero.
                        module.getCurrentVariant().getTerrain().getLastSoilLayer().setPileModule(moduleYongsPileConstant);
                    }

                    // Groups 8 to 10 are read in order, and reading stops at the first slash or
                    // missing group, keeping the values set before the stop. The seven-number form
                    // sets none of them, and the ten-number form reads all three. The layer origin
                    // is looked up by its integer code through Tools.findEnumValueWithCode.
                    try {
                        if (matcher.group(8).trim().equals("/")) {
                            throw new IndexOutOfBoundsException("No group 8");
                        }
                        module.getCurrentVariant().getTerrain().getLastSoilLayer().setYoungModulus(Decoder.smartParseDouble(matcher.group(8)));
                        if (matcher.group(9).trim().equals("/")) {
                            throw new IndexOutOfBoundsException("No group 9");
                        }
                        module.getCurrentVariant().getTerrain().getLastSoilLayer().setVolumicWeight(Decoder.smartParseDouble(matcher.group(9)));
                        if (matcher.group(10).trim().equals("/")) {
                            throw new IndexOutOfBoundsException("No group 10");
                        }
                        module.getCurrentVariant().getTerrain().getLastSoilLayer().setLayerOrigin((SoilLayer.LayerOrigin) Tools.findEnumValueWithCode(SoilLayer.LayerOrigin.class, Decoder.smartParseInteger(matcher.group(10))));
                    } catch (Exception e) {
                        // on ne fait rien, juste au cas ou les infos des couches ne soient pas presentes
                    }

                    // Every branch above that did not throw has just set the mobilisation code, so
                    // this test reflects the current layer. Code 2 means the layer line is
                    // followed by a count line and that many pairs of values.
                    if (module.getCurrentVariant().getCodeMobilisation() == 2) {
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if (! matcher.matches()) {
                            throw new DecodingException("Error when reading the points count of the mobilisation curve" ,line);
                        }
                        // A count of zero or less reads no pairs; each pair is appended, in file
                        // order, to the last layer's displacement curve.
                        int nbMobFSol = Decoder.smartParseInteger(matcher.group(1));
                        for (int j = 0; j < nbMobFSol; j ++) {
                            line = br.readLine();
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if (! matcher.matches()) {
                                throw new DecodingException("Error when reading the points values of the mobilisation curve" ,line);
                            }
                            module.getCurrentVariant().getFrottementsDeplacementsAt(module.getCurrentVariant().getTerrain().getSoilLayerCount()-1).
                                    addNiveau(Decoder.smartParseDouble(matcher.group(1)), Decoder.smartParseDouble(matcher.group(2)));
                        }
                    }
                } else {
                    // couche decrite seulement par sa cote, son nombre de subdivisions et une courbe de mobilisation
                    module.getCurrentVariant().setCodeMobilisation(2);
                    // In the short form, the mobilisation code is forced to 2 first, so the curve
                    // is always read. Unlike the long forms, the subdivision count is stored as
                    // read, without the replacement by 10.
                    module.getCurrentVariant().addCote(Decoder.smartParseDouble(matcher.group(1)));
                    module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setSubdivisionsCount(Decoder.smartParseInteger(matcher.group(2)));
                    // The count line and the pair lines have the same layout as the long-form
                    // curve above, and a count of zero reads no pairs.
                    line = br.readLine();
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (! matcher.matches()) {
                        throw new DecodingException("Error when reading the points count of the mobilisation curve" ,line);
                    }
                    int nbMobFSol = Decoder.smartParseInteger(matcher.group(1));
                    for (int j = 0; j < nbMobFSol; j ++) {
                        line = br.readLine();
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if (! matcher.matches()) {
                            throw new DecodingException("Error when reading the points values of the mobilisation curve" ,line);
                        }
                        module.getCurrentVariant().getFrottementsDeplacementsAt(module.getCurrentVariant().getTerrain().getSoilLayerCount()-1).
                                addNiveau(Decoder.smartParseDouble(matcher.group(1)), Decoder.smartParseDouble(matcher.group(2)));
                    }
                }

            }
            // Shown once, on the main frame, if any layer's subdivision count was replaced; this
            // blocks until the user closes the information dialog.
            if (unwishedMessageLevelDisplayed) {
                JOptionPane.showMessageDialog(MainFrame.getMainFrame(), Resource.getLabel("nombre_subdivisions_incorrect"), Resource.getLabel("infos"), JOptionPane.INFORMATION_MESSAGE);
            }
            // The point curve starts with a signed count: a positive value is the number of pairs
            // to read, while zero or a negative value means a single constraint value follows
            // instead.
            line = br.readLine();
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            if (! matcher.matches()) {
                throw new DecodingException("Error when reading the points count of the curve of the effort at point" ,line);
            }
            int ntp = Decoder.smartParseInteger(matcher.group(1));

            // With zero, the soil law follows the last layer's friction type: type 0 selects
            // SOL_FIN and any other type SOL_GRANULAIRE. -1 and -2 force SOL_FIN and
            // SOL_GRANULAIRE; other negatives leave the law unchanged yet still read one value
            // line.
            if (ntp == 0) {
                module.getCurrentVariant().setTypeLoiSolContraintePointe(module.getCurrentVariant().getFrottementsPressioAt(module.getCurrentVariant().getTerrain().getSoilLayerCount() - 1).getType() == 0 ? Constants.SOL_FIN : Constants.SOL_GRANULAIRE);
            } else if (ntp == -1) {
                module.getCurrentVariant().setTypeLoiSolContraintePointe(Constants.SOL_FIN);
            } else if (ntp == -2) {
                module.getCurrentVariant().setTypeLoiSolContraintePointe(Constants.SOL_GRANULAIRE);
            }
            // il arrive que le nombre de points soit egal a zero, mais que la contrainte de pointe soit tout de meme presente
            if (ntp <= 0) {
                line = br.readLine();
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if (! matcher.matches()) {
                    // A blank or whitespace-only line is accepted and gives a constraint of zero;
                    // only a line with non-numeric content is an error.
                    if (line != null && ! line.trim().isEmpty()) {
                        throw new DecodingException("Error when reading the value of the constraint at point" ,line);
                    } else {
                        module.getCurrentVariant().setContraintePointe(0);
                    }
                } else {
                    module.getCurrentVariant().setContraintePointe(Decoder.smartParseDouble(matcher.group(1)));
                }
            } else {
                // Each of the ntp lines holds one pair of values, added to the point curve in file
                // order.
                for (int i = 0; i < ntp; i ++) {
                    line = br.readLine();
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (! matcher.matches()) {
                        throw new DecodingException("Error when reading the values of the curve of the effort at point" ,line);
                    }
                    module.getCurrentVariant().addContraintePpP(Decoder.smartParseDouble(matcher.group(1)),
                            Decoder.smartParseDouble(matcher.group(2)));
                }
            }

            // The settlement line gives a type code and the negative friction coefficient. The
            // code also decides whether imposed settlements follow here and whether the mesh
            // parameters are read near the end.
            line = br.readLine();
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
            matcher = pattern.matcher(line);
            if (! matcher.matches()) {
                throw new DecodingException("Error when reading the settlement type" ,line);
            }
            int kdep = Decoder.smartParseInteger(matcher.group(1));

            // Code 2 selects pile type 2; every other code selects type 1, with imposed
            // settlements active only for code 1. For example, 0 gives type 1 without imposed
            // settlements.
            if (kdep == 2) {
                module.getCurrentVariant().setTypePieu(2);
            } else {
                module.getCurrentVariant().setTypePieu(1);
                module.getCurrentVariant().setTassementImposeActive(kdep == 1);
            }
            module.getCurrentVariant().setCoefficientFrottementNegatif(Decoder.smartParseDouble(matcher.group(2)));
            // With imposed settlements there is one value per layer boundary, ntppr + 1 in all,
            // written either on one line or one per line.
            if (kdep == 1) {
                String pattern2 = "\\s*";
                // Builds one whole-line pattern with ntppr + 1 number groups separated by
                // whitespace. For ntppr = 2 it needs three numbers, such as 0 0.01 0.02, which go
                // to indices 0, 1 and 2.
                for (int i = 0; i < ntppr+1; i ++) {
                    pattern2 += "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)" + (i < ntppr ? "\\s+" : "");
                }
                pattern2 += "\\s*";
                line = br.readLine();
                pattern = Pattern.compile(pattern2);
                matcher = pattern.matcher(line);
                if (! matcher.matches()) {
                    // une valeur par ligne
                    for (int i = 0; i < ntppr+1; i ++) {
                        if (i > 0) {
                            line = br.readLine();
                        }
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if (! matcher.matches()) {
                            throw new DecodingException("Error when reading the values of the settlement" ,line);
                        }
                        module.getCurrentVariant().setTassementImposeAt(i, Decoder.smartParseDouble(matcher.group(1)));
                    }
                } else {
                    for (int i = 0; i < ntppr+1; i ++) {
                        module.getCurrentVariant().setTassementImposeAt(i, Decoder.smartParseDouble(matcher.group(i + 1)));
                    }
                }
            }

            // The convergence line is accepted as two numbers and a slash, three numbers, or two
            // numbers. A third number, when present, is the head load; otherwise the head load is
            // zero. Groups 1 and 2 exist in every form and give the convergence criterion and the
            // print code.
            line = br.readLine();
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
            matcher = pattern.matcher(line);
            if (! matcher.matches()) {
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if (! matcher.matches()) {
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (! matcher.matches()) {
                        throw new DecodingException("Error when reading the convergence criteria" ,line);
                    } else {
                        module.getCurrentVariant().getPile().setHeadLoad(0);
                    }
                } else {
                    module.getCurrentVariant().getPile().setHeadLoad(Decoder.smartParseDouble(matcher.group(3)));
                }
            } else {
                module.getCurrentVariant().getPile().setHeadLoad(0);
            }
            module.getCurrentVariant().setCritereConvergence(Decoder.smartParseDouble(matcher.group(1)));
            module.getCurrentVariant().setCodeImpression(Decoder.smartParseInteger(matcher.group(2)));

            line = br.readLine();
            // Five layouts are accepted: one number and two slashes, three numbers, one number and
            // three slashes, three numbers and a slash, or four numbers. Group 1, the step count,
            // is always a number; groups 2 to 4 may be slashes or absent, and the try blocks below
            // turn both cases into defaults.
            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s*");
            matcher = pattern.matcher(line);
            if (! matcher.matches()) {
                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                matcher = pattern.matcher(line);
                if (! matcher.matches()) {
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s+(/)\\s*");
                    matcher = pattern.matcher(line);
                    if (! matcher.matches()) {
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s*");
                        matcher = pattern.matcher(line);
                        if (! matcher.matches()) {
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if (! matcher.matches()) {
                                throw new DecodingException("Error when reading the calculation characteristics" ,line);
                            }
                        }
                    }
                }
            }
            module.getCurrentVariant().setNbPasCalcul(Decoder.smartParseInteger(matcher.group(1)));
            try {
                if (matcher.group(2).trim().equals("/")) {
                    throw new IndexOutOfBoundsException("No groupe 2");
                }
                module.getCurrentVariant().setYpMin(Decoder.smartParseDouble(matcher.group(2)));
            } catch (Exception e) {
                // A slash or a missing value sets the minimum to 1E-8.
                module.getCurrentVariant().setYpMin(0.00000001d);
            }
            try {
                if (matcher.group(3).trim().equals("/")) {
                    throw new IndexOutOfBoundsException("No groupe 3");
                }
                module.getCurrentVariant().setYpMax(Decoder.smartParseDouble(matcher.group(3)));
                module.getCurrentVariant().setYpMaxAutoCalculated(false);
            } catch (Exception e) {
                // Without an explicit maximum, the variant is marked for automatic calculation and
                // no maximum is stored here.
                module.getCurrentVariant().setYpMaxAutoCalculated(true);
            }
            int ntdiam;
            try {
                if (matcher.group(4).trim().equals("/")) {
                    throw new IndexOutOfBoundsException("No groupe 4");
                }
                ntdiam = Decoder.smartParseInteger(matcher.group(4));
            } catch (Exception e) {
                // -1 marks the absence of the layer geometry section, whereas 0 enters that
                // section with no rows to read. For example, 12 / / / gives -1, and 12 1E-6 0.05 0
                // gives 0.
                ntdiam = -1;
            }
            // Only when the count is present are per-layer geometry rows read, defaults filled in
            // and, for settlement type 2, the mesh parameters read; otherwise all layers take the
            // pile-line defaults.
            if (ntdiam > -1) {
                // Tracks which layers received geometry from a row, so the rest can be given the
                // defaults afterwards; it is sized by the layer count at this point.
                boolean[] layerModified = new boolean[module.getCurrentVariant().getTerrain().getSoilLayerCount()];
                for (int i = 0; i < ntdiam; i ++) {
                    line = br.readLine();
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (! matcher.matches()) {
                        throw new DecodingException("Error when reading the layer properties" ,line);
                    }
                    // Layer numbers in the file start at 1, so row 1 addresses index 0. A layer
                    // number that appears twice overwrites the values from its earlier row.
                    int index = Decoder.smartParseInteger(matcher.group(1)) - 1;
                    // When the pile line carried no shape, the first row decides it: a third value
                    // of exactly 0 means circular, anything else non-circular. Later rows do not
                    // change it.
                    if (! isInformationPilesLine1) {
                        module.getCurrentVariant().getPile().setCircular(Decoder.smartParseDouble(matcher.group(3)) == 0);
                        isInformationPilesLine1 = true;
                    }
                    // For a circular pile the second value is the diameter and the third is
                    // ignored; otherwise they are the section and the perimeter.
                    if (module.getCurrentVariant().getPile().isCircular()) {
                        module.getCurrentVariant().getTerrain().getSoilLayerAt(index).setPileDiameter(Decoder.smartParseDouble(matcher.group(2)));
                    } else {
                        module.getCurrentVariant().getTerrain().getSoilLayerAt(index).setPileSection(Decoder.smartParseDouble(matcher.group(2)));
                        module.getCurrentVariant().getTerrain().getSoilLayerAt(index).setPilePerimeter(Decoder.smartParseDouble(matcher.group(3)));
                    }
                    layerModified[index] = true;
                }
                // Layers without a row take the default geometry from the pile line, which is zero
                // when that line had no shape information.
                for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i ++) {
                    if (! layerModified[i]) {
                        if (module.getCurrentVariant().getPile().isCircular()) {
                            module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileDiameter(diametre);
                        } else {
                            module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileSection(section);
                            module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPilePerimeter(perimetre);
                        }
                    }
                }
                // The mesh block of up to four lines is read only for settlement type 2 and only
                // within the layer geometry section.
                if (kdep == 2) {

                    line = br.readLine();
                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                    matcher = pattern.matcher(line);
                    if (! matcher.matches()) {
                        throw new DecodingException("Error when reading the mesh properties" ,line);
                    }
                    module.getCurrentVariant().setXmaille(Decoder.smartParseDouble(matcher.group(1)));
                    module.getCurrentVariant().setYmaille(Decoder.smartParseDouble(matcher.group(2)));
                    module.getCurrentVariant().setChargeService(Decoder.smartParseDouble(matcher.group(3)));
                    // The fourth value is both stored as the constraint type and used to choose
                    // the layout of the next line. That line is read for every code, and codes
                    // other than 1 and 2 read it without using it.
                    int icode = Decoder.smartParseInteger(matcher.group(4));
                    module.getCurrentVariant().setTypeContrainte(icode);

                    line = br.readLine();
                    // For code 1, a line of three or of five slashes selects defaults: 100 steps
                    // from 0 to the computed maximum. Otherwise three numbers, optionally followed
                    // by two slashes, give the step count, the minimum and the maximum.
                    if (icode == 1) {
                        pattern = Pattern.compile("\\s*(/)\\s+(/)\\s+(/)\\s*");
                        matcher = pattern.matcher(line);
                        if (! matcher.matches()) {
                            pattern = Pattern.compile("\\s*(/)\\s+(/)\\s+(/)\\s+(/)\\s+(/)\\s*");
                            matcher = pattern.matcher(line);
                            if (! matcher.matches()) {
                                pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                                matcher = pattern.matcher(line);
                                if (! matcher.matches()) {
                                    pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+(/)\\s+(/)\\s*");
                                    matcher = pattern.matcher(line);
                                    if (! matcher.matches()) {
                                        throw new DecodingException("Error when reading the properties of the settlement to study" ,line);
                                    }
                                }
                                module.getCurrentVariant().setNxPas(Decoder.smartParseInteger(matcher.group(1)));
                                module.getCurrentVariant().setXMin(Decoder.smartParseDouble(matcher.group(2)));
                                module.getCurrentVariant().setXMax(Decoder.smartParseDouble(matcher.group(3)));
                            } else {
                                module.getCurrentVariant().setNxPas(100);
                                module.getCurrentVariant().setXMin(0);
                                // calculateYpMax must run before getYpMax is read, so the maximum
                                // used here is computed from the values decoded so far.
                                module.getCurrentVariant().calculateYpMax();
                                module.getCurrentVariant().setXMax(module.getCurrentVariant().getYpMax());
                            }
                        } else {
                            module.getCurrentVariant().setNxPas(100);
                            module.getCurrentVariant().setXMin(0);
                            module.getCurrentVariant().calculateYpMax();
                            module.getCurrentVariant().setXMax(module.getCurrentVariant().getYpMax());
                        }
                    } else if (icode == 2) {
                        // For code 2, a single slash asks for an automatically computed value,
                        // while a single number is stored as given.
                        pattern = Pattern.compile("\\s*(/)\\s*");
                        matcher = pattern.matcher(line);
                        if (! matcher.matches()) {
                            pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                            matcher = pattern.matcher(line);
                            if (! matcher.matches()) {
                                throw new DecodingException("Error when reading the EQPIEU parameter", line);
                            }
                            module.getCurrentVariant().setEqPieu(Decoder.smartParseDouble(matcher.group(1)));
                            module.getCurrentVariant().setEqPieuAutoCalculated(false);
                        } else {
                            module.getCurrentVariant().setEqPieuAutoCalculated(true);
                            module.getCurrentVariant().calculateEQPieu();
                        }
                    }

                    // The advanced parameters line is either five slashes, which set the defaults
                    // 400, 0.9, 0.7, 1000 and 20, or five numbers read in that same order.
                    line = br.readLine();
                    pattern = Pattern.compile("\\s*(/)\\s+(/)\\s+(/)\\s+(/)\\s+(/)\\s*");
                    matcher = pattern.matcher(line);
                    if (! matcher.matches()) {
                        pattern = Pattern.compile("\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*");
                        matcher = pattern.matcher(line);
                        if (! matcher.matches()) {
                            throw new DecodingException("Error when reading the common advanced parameters" ,line);
                        }
                        module.getCurrentVariant().setNrPas(Decoder.smartParseInteger(matcher.group(1)));
                        module.getCurrentVariant().setCoefR(Decoder.smartParseDouble(matcher.group(2)));
                        module.getCurrentVariant().setCoefYmin(Decoder.smartParseDouble(matcher.group(3)));
                        module.getCurrentVariant().setNyMin(Decoder.smartParseInteger(matcher.group(4)));
                        module.getCurrentVariant().setNChange(Decoder.smartParseInteger(matcher.group(5)));
                    } else {
                        module.getCurrentVariant().setNrPas(400);
                        module.getCurrentVariant().setCoefR(0.9d);
                        module.getCurrentVariant().setCoefYmin(0.7d);
                        module.getCurrentVariant().setNyMin(1000);
                        module.getCurrentVariant().setNChange(20);
                    }

                }
            } else {
                // Without the layer geometry section, every layer gets the pile-line geometry, and
                // a nonzero constant modulus is also recorded on the variant as a constant
                // modulus.
                for (int i = 0; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i ++) {
                    if (module.getCurrentVariant().getPile().isCircular()) {
                        module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileDiameter(diametre);
                    } else {
                        module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPileSection(section);
                        module.getCurrentVariant().getTerrain().getSoilLayerAt(i).setPilePerimeter(perimetre);
                    }
                }
                if (moduleYongsPileConstant != 0.0d) {
                    module.getCurrentVariant().setModuleConstant(true);
                    module.getCurrentVariant().setModuleConstant(moduleYongsPileConstant);
                }
            }
            // Once geometry is set, each shape-specific value is compared with layer 0 using exact
            // equality, and the variant records it as constant if all layers agree. Diameters 0.6,
            // 0.6, 0.6 set the constant 0.6, while 0.6, 0.8 leave it unset. A single layer always
            // counts as constant, and an empty terrain is skipped.
            if (module.getCurrentVariant().getPile().isCircular() && ! module.getCurrentVariant().getTerrain().isEmpty()) {
                double lastDiameter = module.getCurrentVariant().getTerrain().getSoilLayerAt(0).getPileDiameter();
                boolean equal = true;
                for (int i = 1; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i ++) {
                    if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileDiameter() != lastDiameter) {
                        equal = false;
                        break;
                    }
                }
                if (equal) {
                    module.getCurrentVariant().setDiametreConstant(true);
                    module.getCurrentVariant().setDiametreConstant(lastDiameter);
                }
            }

            // For non-circular piles, perimeter and section are checked independently, so one can
            // be marked constant while the other is not.
            if (! module.getCurrentVariant().getPile().isCircular() && ! module.getCurrentVariant().getTerrain().isEmpty()) {
                double lastPerimeter = module.getCurrentVariant().getTerrain().getSoilLayerAt(0).getPilePerimeter();
                boolean equal = true;
                for (int i = 1; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i ++) {
                    if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPilePerimeter() != lastPerimeter) {
                        equal = false;
                        break;
                    }
                }
                if (equal) {
                    module.getCurrentVariant().setPerimetreConstant(true);
                    module.getCurrentVariant().setPerimetreConstant(lastPerimeter);
                }
                double lastSection = module.getCurrentVariant().getTerrain().getSoilLayerAt(0).getPileSection();
                equal = true;
                for (int i = 1; i < module.getCurrentVariant().getTerrain().getSoilLayerCount(); i ++) {
                    if (module.getCurrentVariant().getTerrain().getSoilLayerAt(i).getPileSection() != lastSection) {
                        equal = false;
                        break;
                    }
                }
                if (equal) {
                    module.getCurrentVariant().setSectionConstante(true);
                    module.getCurrentVariant().setSectionConstante(lastSection);
                }
            }

            // Closing the buffered reader also closes the wrapped InputStreamReader and the file
            // stream opened by the outer constructor.
            br.close();
        }

    }
}
