package com.garralix;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Helpers to write zip archives.
 */
public class ZipUtils {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Static helpers only; no instance is ever made.
     */
    private ZipUtils() {
    }

    /**
     * Adds the file as one entry, named after the file, to the archive being written.
     */
    public static void addFileToZip(final ZipOutputStream zipOutputStream, final File file) throws IOException {
        // Only the file name is used, so two files with the same name in one archive clash as a
        // duplicate entry.
        final ZipEntry zipEntry = new ZipEntry(file.getName());
        zipEntry.setTime(file.lastModified());
        zipOutputStream.putNextEntry(zipEntry);
        try (InputStream inputStream = new FileInputStream(file)) {
            final byte[] buffer = new byte[BUFFER_SIZE];
            int count;
            while ((count = inputStream.read(buffer)) != -1) {
                zipOutputStream.write(buffer, 0, count);
            }
        }
        // Only the entry is closed; the stream stays open for more entries, and the caller closes
        // it.
        zipOutputStream.closeEntry();
    }
}
