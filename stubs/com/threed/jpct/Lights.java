/*
 * Stand-in for com.threed.jpct.Lights (jPCT 3D engine), written from the project's calls: the
 * lighting settings of a World (World.getLights()).
 */
package com.threed.jpct;

public class Lights
{
    private int overbrightLighting;

    Lights()
    {
    }

    /**
     * The value is only stored and nothing here brightens the image, unlike in jPCT.
     */
    public void setOverbrightLighting(int value)
    {
        this.overbrightLighting = value;
    }
}
