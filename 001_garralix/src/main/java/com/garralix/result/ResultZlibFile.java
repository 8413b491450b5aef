package com.garralix.result;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/**
 * File stored as raw deflate data without a zlib header.
 */
public class ResultZlibFile extends ResultFile {
    /*
        HEADER: same as the one in superclass
     */

    protected ResultZlibFile(ResultContainer resultContainer, String fileName, long fileSize, long originalFileSize, Date modificationDate, int reserved) {
        super(resultContainer, fileName, fileSize, originalFileSize, modificationDate, reserved);
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        //Open the inflating readable stream (raw deflate data, no zlib wrapper)
        final Inflater inflater = new Inflater(true);
        // An inflater passed in explicitly is not released by InflaterInputStream on close, so the
        // wrapped stream ends it instead; 16384 is the input buffer size.
        return new InflaterInputStream(new ResultZlibFileInputStream(inflater), inflater, 16384);
    }







    //=======================STATIC METHODS======================


    //Returns the full complete instance for fresh saved file into the resultContainer
    protected static ResultZlibFile createResultZlibFile(ResultContainer resultContainer, File file, long compressedSize) throws IOException {
        // Compressed size becomes the content size, the file length the original size.
        return new ResultZlibFile(resultContainer, file.getName(), compressedSize, file.length(), new Date(file.lastModified()), 0);
    }





    //========================INNER CLASSES===============================
    private class ResultZlibFileInputStream extends ResultFile.ResultFileInputStream {
        private final Inflater inflater;

        private ResultZlibFileInputStream(Inflater inflater) {
            super(ResultZlibFile.this);
            this.inflater = inflater;
        }

        @Override
        public void close() throws IOException {
            // Ends the inflater after closing so its native memory is freed when the inflating
            // stream is closed.
            super.close();
            inflater.end();
        }
    }
}
