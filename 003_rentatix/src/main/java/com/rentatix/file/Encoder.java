/*
 * Base for writers that turn a non-null Module into a text file. Subclasses implement encode and
 * use the shared helpers to open the file, write CRLF-terminated lines, write a count followed by
 * an optional table line, and cut strings to a length.
 */
package com.rentatix.file;

import com.rentatix.metier.module.Module;
import com.garralix.Resource;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

public abstract class Encoder<M extends Module> implements CodecConstants {
    protected final M module;

    protected Encoder(final M module) {
        if (module == null) {
            throw new IllegalArgumentException(Resource.getLabel("argument_ne_peut_etre_null") + " : module");
        }
        this.module = module;
    }

    public abstract void encode(File file) throws IOException;

    /**
     * FileWriter truncates an existing file, so earlier content is replaced and not appended to.
     */
    protected static BufferedWriter prepareWriting(final File file) throws IOException {
        if (!file.exists()) {
            file.createNewFile();
        }
        return new BufferedWriter(new FileWriter(file));
    }

    /**
     * CRLF is added only when the text does not already end with \r\n, \n or \r. A null line
     * throws NullPointerException.
     */
    protected static void writeln(final BufferedWriter bw, String l) throws IOException {
        if (!l.endsWith("\r\n") && !l.endsWith("\n") && !l.endsWith("\r")) {
            l += "\r\n";
        }
        bw.write(l);
    }

    /**
     * The count line is always written, and the table line only when nb is positive. For example,
     * 0 writes just "0".
     */
    protected static void writeNbEtTableau(final int nb, final String tabLn, final BufferedWriter bw) throws IOException {
        String line = "" + nb;
        writeln(bw, line);
        if (nb > 0) {
            line = tabLn;
            writeln(bw, line);
        }
    }

    /**
     * "abcdef" with 3 gives "abc". A null string gives null. A string shorter than maxLength, or a
     * negative maxLength, returns the string unchanged.
     */
    protected static String truncateString(final String string, final int maxLength) {
        try {
            return string.substring(0, maxLength);
        } catch (final NullPointerException e) {
            return null;
        } catch (final IndexOutOfBoundsException e) {
            return string;
        }
    }
}
