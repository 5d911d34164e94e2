package com.pelbetor.pelbetor.Source.helper;

/**
 * Shared preference names and the string values stored under them.
 */
public class Strings {
    // Both the preferences file name and the key of the map clustering flag
    public static final String isMapClusterOn = "isMapClusterOn";
    public static final String TRUE = "true";
    public static final String FALSE = "false";
}
