/*
 * Stand-in for com.threed.jpct.TextureManager (jPCT 3D engine), written from the project's calls:
 * the one registry of textures by name, which objects name in Object3D.setTexture.
 */
package com.threed.jpct;

import java.util.HashMap;
import java.util.Map;

public class TextureManager
{
    private static final TextureManager INSTANCE = new TextureManager();

    private final Map<String, Texture> textures = new HashMap<>();

    private TextureManager()
    {
    }

    public static TextureManager getInstance()
    {
        return INSTANCE;
    }

    public synchronized boolean containsTexture(String name)
    {
        return textures.containsKey(name);
    }

    /** Registers a new name; a name already registered keeps its texture (see replaceTexture). */
    public synchronized void addTexture(String name, Texture texture)
    {
        textures.putIfAbsent(name, texture);
    }

    public synchronized void replaceTexture(String name, Texture texture)
    {
        textures.put(name, texture);
    }

    /** Removes the name; the image is freed from the frame buffer with it. */
    public synchronized void removeAndUnload(String name, FrameBuffer frameBuffer)
    {
        // Only the name is dropped here and the frame buffer argument is ignored, while jPCT also
        // unloads the texture from that buffer.
        textures.remove(name);
    }

    synchronized Texture getTexture(String name)
    {
        return name == null ? null : textures.get(name);
    }
}
