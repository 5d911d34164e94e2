package com.pelbetor.pelbetor.Module.Report.Model;

/**
 * One object of a day's "items" array in the general report answer.
 */
public class PojoOfJsonArray {
    private String name;

    public PojoOfJsonArray(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
