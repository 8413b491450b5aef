package com.garralix;

/**
 * associates an input to an output
 */
public interface Linker<I,O>
{
    /**
     * get output corresponding to given input
     */
    public O link(I entry);
}
