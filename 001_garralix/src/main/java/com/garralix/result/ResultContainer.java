package com.garralix.result;

import com.garralix.Common;
import com.garralix.ProgressMonitor;
import com.garralix.SmartList;
import com.garralix.ZipUtils;
import com.garralix.xml.SmartElement;
import com.garralix.xml2.XMLUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.StringReader;
import java.net.InetAddress;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.util.Date;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipOutputStream;

import org.jdom.Document;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;
import org.xml.sax.InputSource;

/**
 * The ResultContainer class is used to create/open a container and to put/get/delete result
 * files to/from it.
 * <br><br>
 * Methods synchronize internally on the record list, so callers don't need to synchronize
 * to call them.
 */
public class ResultContainer {
    private final File file;
    private RandomAccessFile storeFile;
    private String formatVersion;
    private String softwareExtension;
    private String softwareVersion;
    private final SmartList<ResultRecord> resultRecords;

    private static final long RECORD_COUNT_LOCATION = 16;
    private static final long RECORD_START_LOCATION = 20;

    protected static final int BUFFER_SIZE = 16 * 1024;

    private static final long FILE_SIZE_THRESHOLD_FOR_PLAIN_STORAGE = 100 * 1024 * 1024;

    /**
     * The extension of the lock file.
     */
    public static final String LOCK_EXTENSION = ".lck";

    /**
     * Filters file names.
     */
    public static interface FileNameFilter {
        /**
         * Accepts the specified file name or not.
         *
         * @param fileName a file name
         *
         * @return true if the specified file name is accepted
         */
        public boolean accept(String fileName);
    }

    private static class IdentityFileNameFilter implements FileNameFilter {
        public boolean accept(String fileName) {
            return true;
        }
    }

    /**
     * Open a container. A new one will be created if the file does not exist.
     * It is the responsability of the caller to close
     * this ResultContainer object by calling the close() method when it is
     * no longer needed. This will release some system resources.
     *
     * @param file the container's file
     *
     * @throws IOException an I/O error occured
     */
    public ResultContainer(File file) throws IOException {
        Common.getLogger().debug("ResultContainer - Opening container " + file.getName() + "...");
        this.file = file;
        storeFile = new RandomAccessFile(file, "rw");
        // Acquiring the lock
        {
            FileLock lock;
            try {
                lock = storeFile.getChannel().tryLock();
                // The store file is closed before throwing so that a refused open does not leak
                // the handle. The lock file is parsed only for the exception, so any read or parse
                // failure just leaves lockInfo null.
                if (lock == null) {
                    storeFile.close();
                    // Extracting information from the lock file
                    SmartElement lockInfo = null;
                    {
                        File lockFile = getLockFile(file);
                        FileInputStream fileInputStream = null;
                        try {
                            fileInputStream = new FileInputStream(lockFile);
                            SAXBuilder saxBuilder = new SAXBuilder();
                            // External entities are never resolved
                            saxBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                            lockInfo = XMLUtils.convertXMLTree(saxBuilder.build(fileInputStream).getRootElement());
                            fileInputStream.close();
                        } catch (Exception e) {
                        } finally {
                            if (fileInputStream != null)
                                try {
                                    fileInputStream.close();
                                } catch (IOException e) {
                                }
                        }
                    }
                    throw new UnavailableResultContainerException(lockInfo);
                }
                // Updating the lock file
                {
                    // The lock file lives beside the container and records the user and host that
                    // hold it. It is deleted and rewritten, so a stale file left by an earlier
                    // holder is replaced. Write failures are ignored because the lock itself is
                    // the file lock, not this file.
                    File lockFile = getLockFile(file);
                    lockFile.delete();
                    SmartElement lockInfo = new SmartElement("lock");
                    lockInfo.setAttribute2("userName", System.getProperties().getProperty("user.name"));
                    String systemName;
                    try {
                        systemName = InetAddress.getLocalHost().getHostName();
                    } catch (Exception e) {
                        systemName = "?";
                    }
                    lockInfo.setAttribute2("systemName", systemName);
                    FileOutputStream fileOutputStream = null;
                    try {
                        fileOutputStream = new FileOutputStream(lockFile);
                        new XMLOutputter(Format.getPrettyFormat().setIndent("    ")).output(new Document(lockInfo), fileOutputStream);
                        fileOutputStream.close();
                    } catch (IOException e) {
                    } finally {
                        if (fileOutputStream != null)
                            try {
                                fileOutputStream.close();
                            } catch (IOException e) {
                            }
                    }
                }
                Common.getLogger().debug("Lock acquired successfully (" + lock.toString() + ")");
            } catch (OverlappingFileLockException e) {
                // Extracting information from the lock file
                SmartElement lockInfo = null;
                {
                    File lockFile = getLockFile(file);
                    FileInputStream fileInputStream = null;
                    try {
                        fileInputStream = new FileInputStream(lockFile);
                        SAXBuilder saxBuilder = new SAXBuilder();
                        // External entities are never resolved
                        saxBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                        lockInfo = XMLUtils.convertXMLTree(saxBuilder.build(fileInputStream).getRootElement());
                        fileInputStream.close();
                    } catch (Exception e1) {
                    } finally {
                        if (fileInputStream != null)
                            try {
                                fileInputStream.close();
                            } catch (IOException e1) {
                            }
                    }
                }
                throw new UnavailableResultContainerException(lockInfo);
            }
        }
        resultRecords = new SmartList<ResultRecord>();
        // A file shorter than the 20-byte header is treated as new, and a fresh header is written
        // from offset 0. Header layout: bytes 0-2 format version, 3-5 software extension, 6-15
        // software version, each padded with zero bytes. Bytes 16-19 hold the record count as an
        // int, and records start at byte 20.
        if (file.length() >= RECORD_START_LOCATION) {
            Common.getLogger().debug("ResultContainer - Loading header...");
            // Loading the header
            byte[] formatVersionBytes = new byte[3];
            storeFile.read(formatVersionBytes);
            // trim() also strips the zero-byte padding, because '\0' is below the space character.
            // For example, "1.3" stays "1.3", and a 10-byte version "2.1" followed by seven zeros
            // becomes "2.1".
            formatVersion = new String(formatVersionBytes).trim();
            Common.getLogger().debug("ResultContainer - Container is written in the format version " + formatVersion);
            storeFile.read(formatVersionBytes);
            softwareExtension = new String(formatVersionBytes).trim();
            byte[] softwareVersionBytes = new byte[10];
            storeFile.read(softwareVersionBytes);
            softwareVersion = new String(softwareVersionBytes).trim();
            int recordCount = storeFile.readInt();
            Common.getLogger().debug("ResultContainer - Loading record(s) (" + recordCount + ")...");
            // Loading records
            for (int i = 0; i < recordCount; i++) {
                long currentLocation = storeFile.getFilePointer();
                // Each record starts with one type byte. Type 0 is an empty space: the type byte
                // plus an 8-byte content size, so 9 bytes of header before its content.
                int recordType = storeFile.readUnsignedByte();
                if (recordType == 0) { // Empty space
                    long size = storeFile.readLong();
                    ResultEmptySpace resultEmptySpace = new ResultEmptySpace(this, size);
                    resultEmptySpace.setLocation(currentLocation);
                    resultRecords.add(resultEmptySpace);
                    // Seeking by the record's total size skips its content, which leaves the
                    // pointer on the next record's type byte.
                    storeFile.seek(currentLocation + resultEmptySpace.getTotalSize());
                    Common.getLogger().debug("ResultContainer - Empty space of " + size + " byte(s) read");
                } else if (recordType == 1 || recordType == 2 || recordType == 3) { // ZIP, ZLIB or plain file
                    // File record header: type byte, name length byte, name as 2-byte chars,
                    // content size, original size and modification date as longs, then an int
                    // redundancy value. Names are read with readChar to match writeChars on the
                    // write side.
                    int fileNameSize = storeFile.readUnsignedByte();
                    StringBuilder nameBuilder = new StringBuilder(fileNameSize);
                    for (int j = 0; j < fileNameSize; j++)
                        nameBuilder.append(storeFile.readChar());
                    String fileName = nameBuilder.toString();
                    long fileSize = storeFile.readLong();
                    long originalFileSize = storeFile.readLong();
                    long modificationDate = storeFile.readLong();
                    int redundancyValue = storeFile.readInt();
                    ResultFile resultFile;
                    if (recordType == 1) {
                        // Format 1.0 ZIP records carry no usable original size, so it is set to
                        // -1. The redundancy value is set to 0.
                        if (formatVersion.equals("1.0"))
                            resultFile = new ResultZipFile(this, fileName, fileSize, -1, new Date(modificationDate), 0);
                        else
                            resultFile = new ResultZipFile(this, fileName, fileSize, originalFileSize, new Date(modificationDate), redundancyValue);
                    } else if (recordType == 2) {
                        resultFile = new ResultZlibFile(this, fileName, fileSize, originalFileSize, new Date(modificationDate), redundancyValue);
                    } else {
                        resultFile = new ResultPlainFile(this, fileName, fileSize, new Date(modificationDate), redundancyValue);
                    }
                    resultFile.setLocation(currentLocation);
                    resultRecords.add(resultFile);
                    storeFile.seek(currentLocation + resultFile.getTotalSize());
                    if (formatVersion.equals("1.0"))
                        Common.getLogger().debug("ResultContainer - Result file \"" + fileName + "\" of " + fileSize + " byte(s) (ZIP) read");
                    else if (resultFile.getOriginalFileSize() == -1)
                        Common.getLogger().debug("ResultContainer - Result file \"" + fileName + "\" of " + fileSize + " byte(s) (ZIP) (compression ratio unavailable) read");
                    else
                        Common.getLogger().debug("ResultContainer - Result file \"" + fileName + "\" of " + fileSize + " byte(s) (" + (recordType == 1 ? "ZIP" : (recordType == 2 ? "ZLIB" : "PLAIN")) + ") (compression ratio=" + (int)(resultFile.getCompressionRatio() * 100) + "%) read");
                }
            }
            Common.getLogger().debug("ResultContainer - Record(s) loaded");
            // Update container from format version 1.0
            if (formatVersion.equals("1.0")) {
                Common.getLogger().debug("ResultContainer - Updating container to format version 1.1...");
                // Updating header
                storeFile.seek(0);
                formatVersion = "1.1";
                storeFile.writeBytes(formatVersion.substring(0, Math.min(formatVersion.length(), 3)));
                if (formatVersion.length() < 3)
                    storeFile.write(new byte[3 - formatVersion.length()]);
                // Updating ZIP file sizes
                for (ResultRecord resultRecord : resultRecords) {
                    if (resultRecord instanceof ResultZipFile) {
                        ResultZipFile resultFile = (ResultZipFile)resultRecord;
                        // Offset of the original-size field: type byte, name length byte, name
                        // chars at 2 bytes each, then the 8-byte content size. For the name
                        // "a.txt", this is location + 1 + 1 + 10 + 8 = location + 20.
                        storeFile.seek(resultFile.getLocation() + 1 + 1 + resultFile.getFileName().length() * 2 + 8);
                        storeFile.writeLong(resultFile.getOriginalFileSize());
                    }
                }
                Common.getLogger().debug("ResultContainer - Container updated");
            }
        } else {
            Common.getLogger().debug("ResultContainer - Creating new empty container...");
            // Creating a new empty container
            formatVersion = "1.3";
            storeFile.writeBytes(formatVersion.substring(0, Math.min(formatVersion.length(), 3)));
            if (formatVersion.length() < 3)
                storeFile.write(new byte[3 - formatVersion.length()]);
            softwareExtension = ResultFormat.getSoftwareExtension();
            storeFile.writeBytes(softwareExtension.substring(0, Math.min(softwareExtension.length(), 3)));
            if (softwareExtension.length() < 3)
                storeFile.write(new byte[3 - softwareExtension.length()]);
            softwareVersion = ResultFormat.getSoftwareVersion();
            storeFile.writeBytes(softwareVersion.substring(0, Math.min(softwareVersion.length(), 10)));
            if (softwareVersion.length() < 10)
                storeFile.write(new byte[10 - softwareVersion.length()]);
            storeFile.writeInt(0);
            Common.getLogger().debug("ResultContainer - New empty container created");
        }
    }

    /**
     * Checks if the container is truncated. If this method returns true, the store file is not
     * bound to be corrupted. This is implemented by checking that the length of the file is
     * smaller than what is inferred from the last reading of the file.
     *
     * @return true if the store file is truncated
     *
     * @throws IOException an I/O error occured
     */
    public boolean isTruncated() throws IOException {
        synchronized (resultRecords) {
            // The expected length is the 20-byte header plus the total size of every known record,
            // in list order.
            long totalSize = RECORD_START_LOCATION;
            for (ResultRecord resultRecord : resultRecords)
                totalSize += resultRecord.getTotalSize();
            return storeFile.length() < totalSize;
        }
    }

    /**
     * Returns the format version the container is written on.
     *
     * @return the format version the container is written on
     */
    public String getFormatVersion() {
        synchronized (resultRecords) {
            return formatVersion;
        }
    }

    /**
     * Returns the extension of the software that last updated the container.
     *
     * @return the extension of the software that last updated the container
     */
    public String getSoftwareExtension() {
        synchronized (resultRecords) {
            return softwareExtension;
        }
    }

    /**
     * Returns the version of the software that last updated the container.
     *
     * @return the version of the software that last updated the container
     */
    public String getSoftwareVersion() {
        synchronized (resultRecords) {
            return softwareVersion;
        }
    }

    /**
     * Returns the record count.
     *
     * @return the record count
     */
    public int getRecordCount() {
        synchronized (resultRecords) {
            return resultRecords.size();
        }
    }

    /**
     * Returns the names of all files in the container. Every file name is accepted.
     *
     * @return the names of all files in the container
     */
    public String[] getAllFileNames() {
        return getAllFileNames(new IdentityFileNameFilter());
    }

    /**
     * Returns the names of all files in the container that are accepted by the specified
     * file name filter.
     *
     * @param fileNameFilter the file name filter
     *
     * @return the names of all files in the container that are accepted by the specified
     *         file name filter
     */
    public String[] getAllFileNames(FileNameFilter fileNameFilter) {
        SmartList<String> fileNames = new SmartList<String>();
        synchronized (resultRecords) {
            for (ResultRecord resultRecord : resultRecords) {
                if (resultRecord instanceof ResultFile) {
                    ResultFile resultFile = (ResultFile)resultRecord;
                    if (fileNameFilter.accept(resultFile.getFileName()))
                        fileNames.add(resultFile.getFileName());
                }
            }
        }
        return fileNames.toArray(new String[fileNames.size()]);
    }

    /**
     * Returns the ResultFile object corresponding to the specified file name.
     *
     * @param fileName a file name
     *
     * @return the ResultFile object corresponding to the specified file name
     */
    protected ResultFile findResultFile(String fileName) {
        synchronized (resultRecords) {
            for (ResultRecord resultRecord : resultRecords) {
                if (resultRecord instanceof ResultFile) {
                    ResultFile resultFile = (ResultFile)resultRecord;
                    if (resultFile.getFileName().equals(fileName))
                        return resultFile;
                }
            }
        }
        return null;
    }

    /**
     * Checks if a file with the specified name exists in this container.
     *
     * @param fileName a file name
     *
     * @return true if a file with the specified name exists in this container
     */
    public boolean fileExists(String fileName) {
        return findResultFile(fileName) != null;
    }

    /**
     * Returns the size of the file with the specified file name in this container.
     *
     * @param fileName a file name
     *
     * @return the size of the file with the specified file name in this container
     */
    public long getFileSize(String fileName) {
        ResultFile resultFile = findResultFile(fileName);
        // A missing file returns 0, which cannot be told apart from a stored file of size 0; use
        // fileExists to distinguish them.
        if (resultFile == null)
            return 0;
        return resultFile.getContentSize();
    }

    /**
     * Returns the original size of the file with the specified file name in this container.
     *
     * @param fileName a file name
     *
     * @return the original size of the file with the specified file name in this container
     */
    public long getOriginalFileSize(String fileName) {
        ResultFile resultFile = findResultFile(fileName);
        if (resultFile == null)
            return 0;
        return resultFile.getOriginalFileSize();
    }

    /**
     * Returns the modification date of the file with the specified file name in this container.
     *
     * @param fileName a file name
     *
     * @return the modification date of the file with the specified file name in this container
     */
    public Date getFileModificationDate(String fileName) {
        ResultFile resultFile = findResultFile(fileName);
        if (resultFile == null)
            return null;
        return resultFile.getModificationDate();
    }

    /**
     * Returns an input stream from which can be read the content of the file with the specified
     * file name in this container.
     *
     * @param fileName a file name
     *
     * @return an input stream from which can be read the content of the file with the specified
     *         file name in this container
     *
     * @throws IOException an I/O error occured
     */
    public InputStream getFileInputStream(String fileName) throws IOException {
        ResultFile resultFile = findResultFile(fileName);
        if (resultFile == null)
            return null;
        Common.getLogger().debug("ResultContainer - Input stream returned for \"" + fileName + "\"");
        return resultFile.getInputStream();
    }

    /**
     * Puts a file in the container. If the file exists, it is overwritten. The specified file
     * object can be deleted after calling this method.
     *
     * @param file a file object
     *
     * @throws IOException an I/O error occured
     */
    public void putFile(File file) throws IOException {
        // This monitor is started and never stopped, so the put always runs to the end.
        putFile(file, new ProgressMonitor().setStarted()); // Dummy progress monitor
    }

    /**
     * Puts a file in the container. If the file exists, it is overwritten. The specified file
     * object can be deleted after calling this method.
     * <br><br>
     * If the specified progress monitor is stopped, the method stops early.
     *
     * @param file a file object
     * @param progressMonitor a progress monitor
     *
     * @throws IOException an I/O error occured
     */
    public void putFile(File file, ProgressMonitor progressMonitor) throws IOException {
        synchronized (resultRecords) {
            if (!file.exists())
                return;
            Common.getLogger().debug("ResultContainer - Putting result file \"" + file.getName() + "\"...");
            // The header is stamped with the current format and software before anything else is
            // written.
            updateHeader();
            // If the file exists, first delete it
            ResultFile foundResultFile = findResultFile(file.getName());
            // Stopping after the old record has been deleted returns with the old content already
            // gone and no new record written.
            if (progressMonitor.isStopped())
                return;
            if (foundResultFile != null) {
                Common.getLogger().debug("ResultContainer - Already exists, will be firstly deleted");
                deleteFileImpl(foundResultFile);
            }
            // Both branches below hold the old lock only through the stream returned by tryLock. A
            // null lock means another process holds the container. OverlappingFileLockException
            // means this JVM already holds it. Either way, the lock file is read to report who
            // holds it.
            if (progressMonitor.isStopped())
                return;
            long contentSize;
            InputStream inputStream;
            int recordType;
            // Files under 100 MiB are deflated in memory at level 1 as raw deflate (nowrap is
            // true) and stored as ZLIB records. Larger files are streamed from disk unchanged as
            // plain records, so they are never held in memory.
            if (file.length() < FILE_SIZE_THRESHOLD_FOR_PLAIN_STORAGE) {
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                recordType = 2; // ZLIB
                if (recordType == 1) {
                    ZipOutputStream zipOutputStream = new ZipOutputStream(byteArrayOutputStream);
                    zipOutputStream.setLevel(1);
                    ZipUtils.addFileToZip(zipOutputStream, file);
                    zipOutputStream.close();
                } else {
                    Deflater deflater = new Deflater(1, true);
                    DeflaterOutputStream deflaterOutputStream = new DeflaterOutputStream(byteArrayOutputStream, deflater, BUFFER_SIZE);
                    FileInputStream fileInputStream = new FileInputStream(file);
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int count;
                    while ((count = fileInputStream.read(buffer, 0, BUFFER_SIZE)) != -1) {
                        deflaterOutputStream.write(buffer, 0, count);
                        if (progressMonitor.isStopped())
                            return;
                    }
                    fileInputStream.close();
                    deflaterOutputStream.close();
                    // end() releases the native memory of a Deflater passed in by the caller;
                    // closing the stream does not release it.
                    deflater.end();
                }
                if (progressMonitor.isStopped())
                    return;
                byte[] array = byteArrayOutputStream.toByteArray();
                if (progressMonitor.isStopped())
                    return;
                contentSize = array.length;
                inputStream = new ByteArrayInputStream(array);
            } else {
                contentSize = file.length();
                inputStream = new FileInputStream(file);
                recordType = 3; // Plain
            }
            // futureTotalSize is the full on-disk size of the new record, header included, and
            // drives the choice of a free slot.
            long futureTotalSize = ResultFile.getFutureTotalSize(file, contentSize);
            // Is there an empty space available in the container?
            ResultEmptySpace biggerResultEmptySpace = null;
            for (ResultRecord resultRecord : resultRecords) {
                if (resultRecord instanceof ResultEmptySpace) {
                    ResultEmptySpace resultEmptySpace = (ResultEmptySpace)resultRecord;
                    // A slot is taken only if it fits exactly, or if it leaves at least 9 bytes
                    // for the header of a new empty record. For example, with a future size of 91:
                    // a 91-byte slot is used, a 100-byte slot is used and leaves an empty record
                    // with content 0, and a 95-byte slot is skipped because its 4 spare bytes
                    // cannot hold that header.
                    if (resultEmptySpace.getTotalSize() >= futureTotalSize + 9 || resultEmptySpace.getTotalSize() == futureTotalSize) {
                        biggerResultEmptySpace = resultEmptySpace;
                        break;
                    }
                }
            }
            ResultFile resultFile;
            if (biggerResultEmptySpace != null) {
                Common.getLogger().debug("ResultContainer - Will be placed in an empty space");
                if (recordType == 1)
                    resultFile = ResultZipFile.createResultZipFile(this, file, contentSize);
                else if (recordType == 2)
                    resultFile = ResultZlibFile.createResultZlibFile(this, file, contentSize);
                else
                    resultFile = ResultPlainFile.createResultPlainFile(this, file);
                // Replacing the empty space by a result of the same size (or a smaller one
                // if there is room for a new empty space after it)
                resultFile.setLocation(biggerResultEmptySpace.getLocation());
                // The file record is inserted at the empty space's index before the empty space is
                // removed, which keeps the list in on-disk order.
                resultRecords.add(resultRecords.indexOf(biggerResultEmptySpace), resultFile);
                resultRecords.remove(biggerResultEmptySpace);
                storeFile.seek(resultFile.getLocation());
                storeFile.writeByte(recordType);
                // The name length is written as a single byte, so only names of up to 255 chars
                // round-trip.
                storeFile.writeByte(resultFile.getFileName().length());
                storeFile.writeChars(resultFile.getFileName());
                storeFile.writeLong(resultFile.getContentSize());
                storeFile.writeLong(resultFile.getOriginalFileSize());
                storeFile.writeLong(resultFile.getModificationDate().getTime());
                // The redundancy value of a newly written record is always 0.
                storeFile.writeInt(0);
                // Creating the new file
                putFileImpl(inputStream, progressMonitor);
                // If there is room left...
                if (biggerResultEmptySpace.getTotalSize() > futureTotalSize) {
                    // Creating space for the new empty space record
                    ResultEmptySpace newResultEmptySpace = new ResultEmptySpace(this, biggerResultEmptySpace.getTotalSize() - 9 - resultFile.getTotalSize());
                    newResultEmptySpace.setLocation(resultFile.getLocation() + resultFile.getTotalSize());
                    resultRecords.add(resultRecords.indexOf(resultFile) + 1, newResultEmptySpace);
                    // The record count is rewritten because the list grew by one record: the empty
                    // space was swapped for a file, and the remainder record was added.
                    storeFile.seek(RECORD_COUNT_LOCATION);
                    storeFile.writeInt(resultRecords.size());
                    storeFile.seek(newResultEmptySpace.getLocation());
                    storeFile.writeByte(0);
                    storeFile.writeLong(newResultEmptySpace.getContentSize());
                }
            } else {
                Common.getLogger().debug("ResultContainer - Will be placed at the end");
                if (recordType == 1)
                    resultFile = ResultZipFile.createResultZipFile(this, file, contentSize);
                else if (recordType == 2)
                    resultFile = ResultZlibFile.createResultZlibFile(this, file, contentSize);
                else
                    resultFile = ResultPlainFile.createResultPlainFile(this, file);
                // Appended records go right after the last record, or at offset 20 when the
                // container is empty.
                if (resultRecords.isEmpty())
                    resultFile.setLocation(RECORD_START_LOCATION);
                else
                    resultFile.setLocation(resultRecords.getLast().getLocation() + resultRecords.getLast().getTotalSize());
                resultRecords.add(resultFile);
                storeFile.seek(resultFile.getLocation());
                storeFile.writeByte(recordType);
                storeFile.writeByte(resultFile.getFileName().length());
                storeFile.writeChars(resultFile.getFileName());
                storeFile.writeLong(resultFile.getContentSize());
                storeFile.writeLong(resultFile.getOriginalFileSize());
                storeFile.writeLong(resultFile.getModificationDate().getTime());
                storeFile.writeInt(0);
                // Creating the new file
                putFileImpl(inputStream, progressMonitor);
                // Updating the record count
                storeFile.seek(RECORD_COUNT_LOCATION);
                storeFile.writeInt(resultRecords.size());
            }
            Common.getLogger().debug("ResultContainer - Result file put");
            return;
        }
    }

    /**
     * Copies the stream to the current store position. A stop request ends the copy early but
     * still closes the stream.
     */
    private void putFileImpl(InputStream inputStream, ProgressMonitor progressMonitor) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            storeFile.write(buffer, 0, read);
            if (progressMonitor.isStopped()) {
                inputStream.close();
                return;
            }
        }
        inputStream.close();
    }

    /**
     * Deletes a file from the container.
     *
     * @param fileName the name of the file to delete
     *
     * @return true if a file with the specified name was deleted
     *
     * @throws IOException an I/O error occured
     */
    public boolean deleteFile(String fileName) throws IOException {
        synchronized (resultRecords) {
            ResultFile foundResultFile = findResultFile(fileName);
            if (foundResultFile == null)
                return false;
            Common.getLogger().debug("ResultContainer - Deleting result file \"" + fileName + "\"...");
            updateHeader();
            deleteFileImpl(foundResultFile);
            Common.getLogger().debug("ResultContainer - Result file deleted");
            return true;
        }
    }

    private void deleteFileImpl(ResultFile foundResultFile) throws IOException {
        // The freed record keeps its exact footprint: content size is total minus the 9-byte
        // empty-space header, so later offsets do not move.
        ResultEmptySpace resultEmptySpace = new ResultEmptySpace(this, foundResultFile.getTotalSize() - 9);
        resultEmptySpace.setLocation(foundResultFile.getLocation());
        // The empty record is inserted at the file's index before the file is removed, preserving
        // list order.
        resultRecords.add(resultRecords.indexOf(foundResultFile), resultEmptySpace);
        resultRecords.remove(foundResultFile);
        storeFile.seek(resultEmptySpace.getLocation());
        storeFile.writeByte(0);
        storeFile.writeLong(resultEmptySpace.getContentSize());
        // Trailing empty records are cut off first, and then adjacent empty records left in the
        // middle are merged.
        trimEnd();
        concatenizeEmptySpaces();
    }

    /**
     * Removes empty records at the end of the list one by one. The file is truncated to each one's
     * start, and the count is rewritten each time so that the header matches the file's length.
     */
    private void trimEnd() throws IOException {
        if (resultRecords.isEmpty())
            return;
        // Trim empty spaces at the end
        ResultRecord lastResultRecord;
        while (true) {
            lastResultRecord = resultRecords.getLast();
            if (!(lastResultRecord instanceof ResultEmptySpace))
                break;
            resultRecords.remove(lastResultRecord);
            storeFile.seek(RECORD_COUNT_LOCATION);
            storeFile.writeInt(resultRecords.size());
            storeFile.setLength(lastResultRecord.getLocation());
        }
    }

    /**
     * Merges each run of two or more adjacent empty records that ends before a file into one empty
     * record at the run's start. Its content is the run's combined total minus 9. For example,
     * runs of 20 and 30 total bytes become one record with content 41.
     */
    private void concatenizeEmptySpaces() throws IOException {
        SmartList<ResultEmptySpace> contiguousEmptySpaces = new SmartList<ResultEmptySpace>();
        // The loop walks a copy because records are added to and removed from the list inside it.
        for (ResultRecord resultRecord : resultRecords.toArray(new ResultRecord[resultRecords.size()])) {
            if (resultRecord instanceof ResultEmptySpace) {
                contiguousEmptySpaces.add((ResultEmptySpace)resultRecord);
            } else {
                if (contiguousEmptySpaces.size() >= 2) {
                    long totalEmptySize = 0;
                    for (ResultEmptySpace resultEmptySpace : contiguousEmptySpaces)
                        totalEmptySize += resultEmptySpace.getTotalSize();
                    ResultEmptySpace newResultEmptySpace = new ResultEmptySpace(this, totalEmptySize - 9);
                    newResultEmptySpace.setLocation(contiguousEmptySpaces.getFirst().getLocation());
                    resultRecords.add(resultRecords.indexOf(contiguousEmptySpaces.getFirst()), newResultEmptySpace);
                    for (ResultEmptySpace resultEmptySpace : contiguousEmptySpaces)
                        resultRecords.remove(resultEmptySpace);
                    storeFile.seek(RECORD_COUNT_LOCATION);
                    storeFile.writeInt(resultRecords.size());
                    storeFile.seek(newResultEmptySpace.getLocation());
                    storeFile.writeByte(0);
                    storeFile.writeLong(newResultEmptySpace.getContentSize());
                }
                contiguousEmptySpaces.clear();
            }
        }
        // A run still open at the end of the list has no file after it, so the loop never merges
        // it and it is trimmed instead.
        if (contiguousEmptySpaces.size() >= 2)
            trimEnd();
    }

    /**
     * Destroys all empty spaces in the container.
     *
     * @throws IOException an I/O error occured
     */
    public void compact() throws IOException {
        // Compaction copies only file records into a sibling temporary file, then swaps it in for
        // the store. This removes every empty space and shifts later records down.
        synchronized (resultRecords) {
            long emptySpaceSize = 0;
            int emptySpaceCount = 0;
            for (ResultRecord resultRecord : resultRecords) {
                if (resultRecord instanceof ResultEmptySpace) {
                    ResultEmptySpace resultEmptySpace = (ResultEmptySpace)resultRecord;
                    emptySpaceSize += resultEmptySpace.getTotalSize();
                    emptySpaceCount++;
                }
            }
            if (emptySpaceCount == 0)
                return;
            Common.getLogger().debug("ResultContainer - Compacting container...");
            updateHeader();
            String absolutePath = file.getAbsolutePath();
            // The temporary name replaces the last character of the path with '_'. For example,
            // "results.abc" becomes "results.ab_".
            File tmpFile = new File(absolutePath.substring(0, absolutePath.length() - 1) + "_");
            tmpFile.delete();
            RandomAccessFile tmpStoreFile = new RandomAccessFile(tmpFile, "rw");
            // Acquiring the lock
            {
                FileLock lock;
                lock = tmpStoreFile.getChannel().tryLock();
                if (lock == null) {
                    tmpStoreFile.close();
                    throw new UnavailableResultContainerException(null);
                }
            }
            // Writing data
            byte[] rootValueBytes = new byte[16];
            storeFile.seek(0);
            storeFile.read(rootValueBytes);
            tmpStoreFile.write(rootValueBytes);
            tmpStoreFile.writeInt(resultRecords.size() - emptySpaceCount);
            for (ResultRecord resultRecord : resultRecords) {
                if (resultRecord instanceof ResultFile) {
                    ResultFile resultFile = (ResultFile)resultRecord;
                    storeFile.seek(resultFile.getLocation());
                    long toRead = resultFile.getTotalSize();
                    byte[] buffer = new byte[BUFFER_SIZE];
                    int read;
                    while (toRead > 0) {
                        // read may return fewer bytes than asked, so the loop counts down by what
                        // was actually read.
                        read = storeFile.read(buffer, 0, (int)Math.min(buffer.length, toRead));
                        tmpStoreFile.write(buffer, 0, read);
                        toRead -= read;
                    }
                }
            }
            tmpStoreFile.close();
            // The store must be closed before it is deleted and replaced by the renamed temporary
            // file. It is then reopened and locked again, because closing it released the lock.
            storeFile.close();
            file.delete();
            tmpFile.renameTo(file);
            storeFile = new RandomAccessFile(file, "rw");
            // Acquiring the lock
            {
                FileLock lock;
                lock = storeFile.getChannel().tryLock();
                if (lock == null) {
                    storeFile.close();
                    // Extracting information from the lock file
                    SmartElement lockInfo = null;
                    {
                        File lockFile = getLockFile(file);
                        FileInputStream fileInputStream = null;
                        try {
                            fileInputStream = new FileInputStream(lockFile);
                            SAXBuilder saxBuilder = new SAXBuilder();
                            // External entities are never resolved
                            saxBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
                            lockInfo = XMLUtils.convertXMLTree(saxBuilder.build(fileInputStream).getRootElement());
                            fileInputStream.close();
                        } catch (Exception e) {
                        } finally {
                            if (fileInputStream != null)
                                try {
                                    fileInputStream.close();
                                } catch (IOException e) {
                                }
                        }
                    }
                    throw new UnavailableResultContainerException(lockInfo);
                }
            }
            // Removing the empty spaces
            for (ResultRecord resultRecord : resultRecords.toArray(new ResultRecord[resultRecords.size()])) {
                if (resultRecord instanceof ResultEmptySpace) {
                    resultRecords.remove(resultRecord);
                }
            }
            // Updating the locations of the files
            long currentLocation = RECORD_START_LOCATION;
            for (ResultRecord resultRecord : resultRecords) {
                ResultFile resultFile = (ResultFile)resultRecord;
                resultFile.setLocation(currentLocation);
                currentLocation += resultFile.getTotalSize();
            }
            Common.getLogger().debug("ResultContainer - Container compacted (" + emptySpaceSize + " bytes saved)");
        }
    }

    /**
     * Commits the container, i.e. saves current state to disk.
     *
     * @throws IOException an I/O error occured
     */
    public void commit() throws IOException {
        synchronized (resultRecords) {
            // force(true) flushes both the content and the file metadata to the device.
            storeFile.getChannel().force(true);
        }
    }

    /**
     * Closes the container.
     *
     * @param autoCompact automatically compact the container or not
     *
     * @throws IOException an I/O error occured
     */
    public void close(boolean autoCompact) throws IOException {
        // compact is called before closing because it needs the open store file.
        if (autoCompact)
            compact();
        close();
    }

    /**
     * Closes the container.
     *
     * @return the size of the free space in the container
     *
     * @throws IOException an I/O error occured
     */
    public long close() throws IOException {
        // Returns the bytes held by empty records, including their 9-byte headers. This is what
        // compact would have saved.
        synchronized (resultRecords) {
            long lostSize = 0;
            for (ResultRecord resultRecord : resultRecords) {
                if (resultRecord instanceof ResultEmptySpace) {
                    ResultEmptySpace resultEmptySpace = (ResultEmptySpace)resultRecord;
                    lostSize += resultEmptySpace.getTotalSize();
                }
            }
            if (lostSize > 0)
                Common.getLogger().info("ResultContainer - " + lostSize + " bytes could have been freed by compacting container");
            storeFile.close();
            // Deleting the lock file
            getLockFile(file).delete();
            Common.getLogger().debug("ResultContainer - Container closed");
            return lostSize;
        }
    }

    /**
     * Rewrites only the header fields that differ from the current software. Each is cut or
     * zero-padded to its fixed width: 3, 3 and 10 bytes at offsets 0, 3 and 6.
     */
    private void updateHeader() throws IOException {
        // Update format version if necessary
        if (!formatVersion.equals("1.3")) {
            formatVersion = "1.3";
            storeFile.seek(0);
            storeFile.writeBytes(formatVersion.substring(0, Math.min(formatVersion.length(), 3)));
            if (formatVersion.length() < 3)
                storeFile.write(new byte[3 - formatVersion.length()]);
        }
        // Update software extension if necessary
        if (!softwareExtension.equals(ResultFormat.getSoftwareExtension())) {
            softwareExtension = ResultFormat.getSoftwareExtension();
            storeFile.seek(3);
            storeFile.writeBytes(softwareExtension.substring(0, Math.min(softwareExtension.length(), 3)));
            if (softwareExtension.length() < 3)
                storeFile.write(new byte[3 - softwareExtension.length()]);
        }
        // Update software version if necessary
        if (!softwareVersion.equals(ResultFormat.getSoftwareVersion())) {
            softwareVersion = ResultFormat.getSoftwareVersion();
            storeFile.seek(6);
            storeFile.writeBytes(softwareVersion.substring(0, Math.min(softwareVersion.length(), 10)));
            if (softwareVersion.length() < 10)
                storeFile.write(new byte[10 - softwareVersion.length()]);
        }
    }

    protected RandomAccessFile getStoreFile() {
        return storeFile;
    }

    /**
     * Record streams synchronize on this same list, so their reads cannot interleave with the
     * container's seeks and writes on the shared file pointer.
     */
    protected Object getStoreLockObject() {
        return resultRecords;
    }

    /**
     * Returns the length of the store file.
     *
     * @return the length of the store file
     */
    public long length() {
        try {
            return storeFile.length();
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * Returns the absolute path of the store file.
     *
     * @return the absolute path of the store file
     */
    public String getAbsoluteStorePath() {
        return file.getAbsolutePath();
    }

    private static File getLockFile(File file) {
        String absolutePath = file.getAbsolutePath();
        // The lock file swaps the extension for ".lck", so "results.abc" gives "results.lck". The
        // path must contain a dot, or substring throws.
        return new File(absolutePath.substring(0, absolutePath.lastIndexOf(".")) + LOCK_EXTENSION);
    }

}
