/*
 * Forwards file chooser queries to the platform view captured when the single shared instance is
 * built, wrapping most calls so that a RuntimeException from the platform becomes a neutral
 * answer: false, null, an empty list or the file's own name. Creating folders, resolving children,
 * listing roots and reading the home and default directories pass straight through, so their
 * exceptions still reach the caller. A chooser gets this behaviour only when given
 * getFileSystemView() from this class, since that static method hides FileSystemView's rather than
 * overriding it.
 */
package com.garralix;

import java.io.File;
import java.io.IOException;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * The platform's file system view, kept from breaking a file chooser: a file or drive that
 * cannot be read (missing network share, empty drive) is shown as an empty, plain entry
 * instead of throwing.
 */
public class SecureFileSystemView extends FileSystemView {

    /**
     * Built at class initialisation, which also fixes the delegate below for the program's
     * lifetime.
     */
    private static final SecureFileSystemView SECURE_FILE_SYSTEM_VIEW = new SecureFileSystemView();

    /**
     * Taken from FileSystemView's own static method, so it is the platform view, not this class.
     */
    private final FileSystemView delegate = FileSystemView.getFileSystemView();

    /**
     * The shared secure view of the platform's file system (hides FileSystemView's).
     */
    public static FileSystemView getFileSystemView() {
        return SECURE_FILE_SYSTEM_VIEW;
    }

    @Override
    public File createNewFolder(final File containingDir) throws IOException {
        return delegate.createNewFolder(containingDir);
    }

    @Override
    public boolean isRoot(final File f) {
        try {
            return delegate.isRoot(f);
        } catch (final RuntimeException e) {
            return false;
        }
    }

    @Override
    public Boolean isTraversable(final File f) {
        try {
            return delegate.isTraversable(f);
        } catch (final RuntimeException e) {
            // Boolean.FALSE marks the file as not openable as a folder, so the chooser does not
            // descend into it.
            return Boolean.FALSE;
        }
    }

    @Override
    public String getSystemDisplayName(final File f) {
        try {
            return delegate.getSystemDisplayName(f);
        } catch (final RuntimeException e) {
            // Falls back to the bare file name, for example "report.txt" for a path ending in it;
            // a null file stays null.
            return f == null ? null : f.getName();
        }
    }

    @Override
    public String getSystemTypeDescription(final File f) {
        try {
            return delegate.getSystemTypeDescription(f);
        } catch (final RuntimeException e) {
            return null;
        }
    }

    @Override
    public Icon getSystemIcon(final File f) {
        try {
            return delegate.getSystemIcon(f);
        } catch (final RuntimeException e) {
            return null;
        }
    }

    @Override
    public boolean isParent(final File folder, final File file) {
        try {
            return delegate.isParent(folder, file);
        } catch (final RuntimeException e) {
            return false;
        }
    }

    @Override
    public File getChild(final File parent, final String fileName) {
        return delegate.getChild(parent, fileName);
    }

    @Override
    public boolean isFileSystem(final File f) {
        try {
            return delegate.isFileSystem(f);
        } catch (final RuntimeException e) {
            // Unlike the other guarded checks, failure here answers true, treating the file as a
            // plain file system entry.
            return true;
        }
    }

    @Override
    public boolean isHiddenFile(final File f) {
        try {
            return delegate.isHiddenFile(f);
        } catch (final RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean isFileSystemRoot(final File dir) {
        try {
            return delegate.isFileSystemRoot(dir);
        } catch (final RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean isDrive(final File dir) {
        try {
            return delegate.isDrive(dir);
        } catch (final RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean isFloppyDrive(final File dir) {
        try {
            return delegate.isFloppyDrive(dir);
        } catch (final RuntimeException e) {
            return false;
        }
    }

    @Override
    public boolean isComputerNode(final File dir) {
        try {
            return delegate.isComputerNode(dir);
        } catch (final RuntimeException e) {
            return false;
        }
    }

    @Override
    public File[] getRoots() {
        return delegate.getRoots();
    }

    @Override
    public File getHomeDirectory() {
        return delegate.getHomeDirectory();
    }

    @Override
    public File getDefaultDirectory() {
        return delegate.getDefaultDirectory();
    }

    @Override
    public File[] getFiles(final File dir, final boolean useFileHiding) {
        try {
            return delegate.getFiles(dir, useFileHiding);
        } catch (final RuntimeException e) {
            // An unreadable directory is listed as empty, with a fresh zero-length array each
            // time.
            return new File[0];
        }
    }

    @Override
    public File getParentDirectory(final File dir) {
        try {
            return delegate.getParentDirectory(dir);
        } catch (final RuntimeException e) {
            // A null parent means the chooser sees no directory above this one.
            return null;
        }
    }
}
