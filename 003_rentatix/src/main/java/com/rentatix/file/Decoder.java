package com.rentatix.file;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Base for readers of one engine result or input file; holds the file and the number parsing
 * shared by the decoders.
 */
public abstract class Decoder implements CodecConstants {
    private final File file;

    protected Decoder(final File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }

    /**
     * Decoders without integer tables return null for every code.
     */
    public ArrayList<Integer> get(final int code) {
        return null;
    }

    /**
     * Decoders without coded tables return null for every code.
     */
    public ArrayList<?> get(final String code) {
        return null;
    }

    /**
     * Reads a number written by the engines or typed by the user: a comma or a dot as decimal
     * separator, an optional exponent, Infinity or NaN; "#VALUE!", a run of asterisks (overflow)
     * and any other unreadable text give NaN.
     */
    public static double smartParseDouble(final String value) {
        if (value == null) {
            return Double.NaN;
        }
        try {
            // Whitespace and no-break spaces go first, so "1 234,5" reads as 1234.5. A comma used
            // as thousands separator leaves two dots: "1,234.5" becomes "1.234.5", which gives
            // NaN.
            return Double.parseDouble(value.replaceAll("[\\s\\u00A0]", "").replace(',', '.'));
        } catch (final NumberFormatException e) {
            return Double.NaN;
        }
    }

    /**
     * Reads an integer, also when the engine wrote it as a real number (".6E+01" gives 6).
     */
    public static int smartParseInteger(final String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (final NumberFormatException e) {
            // Math.round of NaN is 0, so text that is no number at all gives 0, not an exception.
            return (int) Math.round(smartParseDouble(value));
        }
    }

    /**
     * Reads the engines' date line, e.g. "Wed Nov 11 14:40:00 2009" or "Sun Nov  8 14:40:00 2009";
     * a missing or unreadable date gives null.
     */
    public static Date smartParseDate(final String value) {
        if (value == null) {
            return null;
        }
        try {
            // Runs of spaces are collapsed so a padded day ("Nov  8") fits the single-space
            // pattern. Locale.ENGLISH keeps day and month names readable whatever the default
            // locale.
            return new SimpleDateFormat("EEE MMM d HH:mm:ss yyyy", Locale.ENGLISH).parse(value.trim().replaceAll("\\s+", " "));
        } catch (final ParseException e) {
            return null;
        }
    }

    /**
     * The date as shown to the user; an empty text when there is no date.
     */
    public static String getPrettyDateFormat(final Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(date);
    }

    public static double[] unboxDoubleArray(final Double[] values) {
        final double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            // Unboxing a null element throws NullPointerException, so every element must be set.
            result[i] = values[i];
        }
        return result;
    }
}
