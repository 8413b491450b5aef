package com.garralix;

/**
 * easter egg exception
 */
public class EasterEggException extends Exception
{
    /**
     * constructor
     */
    public EasterEggException()
    {
        // Fixed message for every instance.
        super("LoL !");
    }
}
