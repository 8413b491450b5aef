/*
 * Checked IOException whose message ends with the offending line between # marks, or a note that
 * the line was empty or null.
 */
package com.rentatix.file;

import java.io.IOException;

public class DecodingException extends IOException {

    public DecodingException(final String message, final String decodedLine) {
        super(message + (decodedLine != null && !decodedLine.isEmpty() ? " in the line=#" + decodedLine + "#" : " in an empty or null line"));
    }
}
