/*
 * Abstract base for list entries, each reporting one of two integer type codes.
 */
package com.pelbetor.pelbetor.Module.Report.Model;

public abstract class ListItem {

    public static final int TYPE_DATE = 0;
    public static final int TYPE_GENERAL = 1;

    abstract public int getType();

}
