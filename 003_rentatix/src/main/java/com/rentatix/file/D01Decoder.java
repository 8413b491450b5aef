/*
 * Decoder subclass that only hands the given file to the base Decoder constructor.
 */
package com.rentatix.file;

import java.io.File;

public class D01Decoder extends Decoder {

    public D01Decoder(final File fichier) {
        super(fichier);
    }
}
