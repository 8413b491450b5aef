/*
 * Reads a binary file holding 19 minimum doubles followed by 19 maximum doubles, in the big-endian
 * form read by DataInputStream. It keeps both arrays for the two getters.
 */
package com.rentatix.file;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * decodeur de fichier des min max (min max que l'on peut prescrire pour le calcul
 * avance pieu)
 */
public class MINMAXDecoder extends AbstractGroupiePlusDecoder
{
    private final double min[], max[];

    //creation du decodeur
    public MINMAXDecoder(File file) throws IOException
    {
        super(file);
        if(!file.exists())
        {
            throw new IllegalArgumentException("file must exist : "+file.getAbsolutePath());
        }
        double[] minValues, maxValues;
        DataInputStream stream = null;
        try
        {
            stream = new DataInputStream(new FileInputStream(getFile()));
            minValues = new double[19];
            for(int i=0; i<minValues.length; i++)
            {
                minValues[i] = stream.readDouble();
            }
            maxValues = new double[19];
            for(int i=0; i<maxValues.length; i++)
            {
                maxValues[i] = stream.readDouble();
            }
        }
        catch(IOException e)
        {
            // Any read error discards the values already read and leaves both arrays at 19 zeros.
            // A file shorter than 38 doubles is one such error.
            minValues = new double[19];
            maxValues = new double[19];
        }
        finally
        {
            if(stream!=null)
        	try
        	{
        	    stream.close();
        	}
        	catch(IOException ioe)
        	{
        	    // erreur de fermeture ignorée
        	}
        }
        min = minValues;
        max = maxValues;
    }

    public double[] getMin()
    {
        // Returns the internal array itself, so a caller writing into it changes what later calls
        // see.
        return min;
    }

    public double[] getMax()
    {
        return max;
    }
}
