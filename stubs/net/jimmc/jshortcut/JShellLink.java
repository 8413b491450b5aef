/*
 * Stand-in for net.jimmc.jshortcut.JShellLink (Windows shortcut reader, JNI), written from the
 * project's calls: load() reads the shortcut "name.lnk" in the folder and getPath() gives its
 * target. Read here in Java: a symbolic link is followed, and a Windows .lnk file gives the local
 * path it records. A target that does not exist on this machine (e.g. a Windows path on Linux)
 * cannot be resolved: load() then throws an IOException.
 */
package net.jimmc.jshortcut;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;

public class JShellLink
{
    private static final int HEADER_SIZE = 0x4C;
    private static final int HAS_LINK_TARGET_ID_LIST = 0x1;
    private static final int HAS_LINK_INFO = 0x2;
    private static final int VOLUME_ID_AND_LOCAL_BASE_PATH = 0x1;

    private final String folder;
    private final String name;
    private String path;

    public JShellLink(String folder, String name)
    {
        this.folder = folder;
        this.name = name;
    }

    public void load() throws IOException
    {
        final Path link = new File(folder, name + ".lnk").toPath();
        final File target;
        if (Files.isSymbolicLink(link)) {
            target = link.toRealPath().toFile();
        }
        else {
            target = new File(readLocalPath(Files.readAllBytes(link)));
        }
        if (!target.exists()) {
            throw new IOException("The target of " + link + " is not on this machine: " + target);
        }
        path = target.getPath();
    }

    /** Target path of the last load (null before). */
    public String getPath()
    {
        return path;
    }

    /** Local base path (plus common suffix) recorded in the LinkInfo of a shell link file. */
    private static String readLocalPath(byte[] data) throws IOException
    {
        try {
            final ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
            if (buffer.getInt(0) != HEADER_SIZE) {
                throw new IOException("Not a shell link file");
            }
            final int flags = buffer.getInt(0x14);
            if ((flags & HAS_LINK_INFO) == 0) {
                throw new IOException("The shell link records no target path");
            }
            int offset = HEADER_SIZE;
            if ((flags & HAS_LINK_TARGET_ID_LIST) != 0) {
                offset += 2 + (buffer.getShort(offset) & 0xFFFF);
            }
            final int infoFlags = buffer.getInt(offset + 8);
            // Only a local base path is read here, so a link whose target is recorded another way
            // throws, while the Windows shell resolves such a link itself.
            if ((infoFlags & VOLUME_ID_AND_LOCAL_BASE_PATH) == 0) {
                throw new IOException("The shell link target is not a local path");
            }
            final String basePath = readString(data, offset + buffer.getInt(offset + 16));
            final String suffix = readString(data, offset + buffer.getInt(offset + 24));
            return basePath + suffix;
        }
        catch (IndexOutOfBoundsException e) {
            throw new IOException("Truncated shell link file", e);
        }
    }

    private static String readString(byte[] data, int start)
    {
        int end = start;
        while (data[end] != 0) {
            end++;
        }
        return new String(data, start, end - start, Charset.forName("windows-1252"));
    }
}
