package com.garralix;

/**
 * this exception is thrown when there is a problem related to software licence
 * <br>
 * if the error is related to a HasP dongle, the information about the HasP type of error can be retrieve with <code>getHaspError()</code>
 * </br>
 */
public class LicenseException extends Exception
{
    private final int haspError;
    
    /**
     * default constructor
     * error code will be set to -1
     */
    public LicenseException(String message)
    {
        super(message);
        // -1 means no dongle code was supplied.
        haspError = -1;
    } 
    
    /**
     * constructor to chain causes
     * <br>
     * error code will be set to -1
     * </br>
     */
    public LicenseException(String message, LicenseException e)
    {
        super(message, e);
        haspError = -1;
    }
    
    /**
     * default constructor with error code
     */
    public LicenseException(String message, int code)
    {
        super(message);
        haspError = code;
    }
    
    /**
     * constructor to chain causes, with error code
     */
    public LicenseException(String message, int code, LicenseException e)
    {
        super(message, e);
        haspError = code;
    }

    /**
     * get HasP error code, -1 if none was given
     */
    public int getHaspError()
    {
        return haspError;
    }
}
