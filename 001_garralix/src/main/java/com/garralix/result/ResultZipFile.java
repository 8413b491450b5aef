package com.garralix.result;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.zip.ZipInputStream;

/**
 * File stored as ZIP data; the content size is the compressed size and the original size is the
 * file length.
 */
public class ResultZipFile extends ResultFile {
    /*
        HEADER: same as the one in superclass
     */


    protected ResultZipFile(ResultContainer resultContainer, String fileName, long fileSize, long originalFileSize, Date modificationDate, int reserved) {
        super(resultContainer, fileName, fileSize, originalFileSize, modificationDate, reserved);
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        //Open the ZIP readable stream
        ZipInputStream zipInputStream = new ZipInputStream(new ResultFileInputStream(this));
        // Positions the stream at the first entry so reading returns that entry's uncompressed
        // bytes; any further entries are not reached through this stream.
        zipInputStream.getNextEntry();
        return zipInputStream;
    }


    //=======================STATIC METHODS======================


    //Returns the full complete instance for fresh saved file into the resultContainer
    protected static ResultZipFile createResultZipFile(ResultContainer resultContainer, File file, long compressedSize) throws IOException {
        // Compressed size becomes the content size, the file length the original size.
        return new ResultZipFile(resultContainer, file.getName(), compressedSize, file.length(), new Date(file.lastModified()), 0);
    }

}
