/*
 * Holds process-wide settings in static fields. The software extension and version start with the
 * defaults shown and can be replaced through the setters, while the format version is a fixed
 * constant.
 */
package com.garralix.result;

public class ResultFormat {
    private static String softwareExtension = "---";
    private static String softwareVersion = "0.0";
    public static final String FORMAT_VERSION = "1.3";


    /**
     * The private constructor keeps this a static-only holder.
     */
    private ResultFormat() {
        //No instances allowed
    }


    public static String getSoftwareExtension() {
        return softwareExtension;
    }

    public static void setSoftwareExtension(String softwareExtension) {
        ResultFormat.softwareExtension = softwareExtension;
    }

    public static String getSoftwareVersion() {
        return softwareVersion;
    }

    public static void setSoftwareVersion(String softwareVersion) {
        ResultFormat.softwareVersion = softwareVersion;
    }
}
