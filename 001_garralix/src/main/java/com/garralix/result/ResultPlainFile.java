package com.garralix.result;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * File stored raw, so the stored size and the original size are the same value.
 */
public class ResultPlainFile extends ResultFile {

    /*
        HEADER: same as the one in superclass
        CONTENT: same as compressed size as no compression (raw) is used
     */


    protected ResultPlainFile(ResultContainer resultContainer, String fileName, long fileSize, Date modificationDate, int reserved) {
        // File size passed twice because no compression is applied.
        super(resultContainer, fileName, fileSize, fileSize, modificationDate, reserved);
    }

    @Override
    protected InputStream getInputStream() throws IOException {
        return new ResultFile.ResultFileInputStream(this);
    }






    //=======================STATIC METHODS======================


    //Returns the full complete instance for fresh saved file into the resultContainer
    protected static ResultPlainFile createResultPlainFile(ResultContainer resultContainer, File file) throws IOException {
        // Reserved field is always written as 0 for newly stored files.
        return new ResultPlainFile(resultContainer, file.getName(), file.length(), new Date(file.lastModified()), 0);
    }
}
