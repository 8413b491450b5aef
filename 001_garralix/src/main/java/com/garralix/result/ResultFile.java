package com.garralix.result;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Stored file record: a fixed header, then the name at two bytes per character, then the stored
 * bytes.
 */
public abstract class ResultFile extends ResultRecord {
    /*
        HEADER_SIZE+NAME_LENGTH*2-: file contents
     */

    protected final String fileName;
    protected final long fileSize;
    protected final long originalFileSize;      //As the file is not REAL FILE, but only wrapper arounf variety of methods (original, compressed by ZIP, compressed by Z_LIB), the "originalFileSize" say how big is the file if no compression was applied
    protected final Date modificationDate;
    protected final int reserved;       //Not used now
    protected static final long HEADER_SIZE = 30;


    protected ResultFile(ResultContainer resultContainer, String fileName, long fileSize, long originalFileSize, Date modificationDate, int reserved) {
        super(resultContainer);
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.originalFileSize = originalFileSize;
        this.modificationDate = modificationDate;
        this.reserved = reserved;
    }

    public String getFileName() {
        return fileName;
    }

    @Override
    public long getContentSize() {
        return fileSize;
    }

    public long getOriginalFileSize() {
        return originalFileSize;
    }

    /**
     * Ratio of stored size to original size, e.g. 400 stored bytes of a 1000 byte file give 0.4;
     * an empty original yields 1 to avoid division by zero.
     */
    public double getCompressionRatio() {       //[new size]/[original size]
        long org = getOriginalFileSize();
        if (org == 0)
            return 1;
        else
            return ((double)getContentSize())/org;
    }

    public Date getModificationDate() {
        return modificationDate;
    }

    public int getReserved() {
        return reserved;
    }

    @Override
    public long getHeaderSize() {
        // Name takes two bytes per character, so a 10 character name gives 30+20 = 50 header
        // bytes.
        return HEADER_SIZE+fileName.length()*2;
    }


    //Returns the stream which can be used in order to read the contents of the file
    protected abstract InputStream getInputStream() throws IOException;



    //======================STATIC METHODS========================

    //Returns the size that the stored file with specified file name and contents size will have (which is better than nothing)
    public static long getFutureTotalSize(File file, long compressedSize) {
        // Same layout as getHeaderSize plus the content, e.g. a name of 8 characters and 100
        // compressed bytes give 30+16+100 = 146.
        return HEADER_SIZE+file.getName().length()*2+compressedSize;
    }







    //====================INNER CLASSES===========================

    //Class offers streamed access to byte contents of the file (the stored bytes, without any decompression)
    protected static class ResultFileInputStream extends InputStream {
        /**
         * Reads the raw stored bytes straight from the shared store file; each instance keeps its
         * own position within the content.
         */
        private final ResultFile resultFile;
        private long pointer;

        protected ResultFileInputStream(ResultFile resultFile) {
            this.resultFile = resultFile;
            this.pointer = 0;
        }

        @Override
        public int read() throws IOException {
            // The store file is shared by all records, so seek and read must happen under the
            // container's lock or another reader could move the file pointer in between.
            synchronized (resultFile.getResultContainer().getStoreLockObject()) {
                if (pointer >= resultFile.getContentSize())
                    return -1;               //End reached
                // Content starts after the fixed header and the two-bytes-per-character name, so
                // the offset is record location + header + name bytes + position.
                resultFile.getResultContainer().getStoreFile().seek(resultFile.getLocation()+HEADER_SIZE+resultFile.getFileName().length()*2+pointer);
                int r = resultFile.getResultContainer().getStoreFile().readUnsignedByte();
                pointer++;
                return r;
            }
        }

        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            // Argument checks follow the InputStream.read contract: null buffer, bad range and
            // zero length are handled before any end-of-content test.
            synchronized (resultFile.getResultContainer().getStoreLockObject()) {
                if (b == null) {
                    throw new NullPointerException();
                } else if (off < 0 || len < 0 || len > b.length - off) {
                    throw new IndexOutOfBoundsException();
                } else if (len == 0) {
                    return 0;
                }
                if (pointer >= resultFile.getContentSize())
                    return -1;               //End reached
                resultFile.getResultContainer().getStoreFile().seek(resultFile.getLocation()+HEADER_SIZE+resultFile.getFileName().length()*2+pointer);
                // Never reads past this record's content, so a read near the end returns fewer
                // bytes than requested.
                long toRead  = Math.min(resultFile.getContentSize()-pointer, len);
                // The count actually read by the store file is not checked; the position moves by
                // the requested amount.
                resultFile.getResultContainer().getStoreFile().read(b, off, (int)toRead);
                pointer += toRead;
                return (int)toRead;
            }
        }
    }

}
