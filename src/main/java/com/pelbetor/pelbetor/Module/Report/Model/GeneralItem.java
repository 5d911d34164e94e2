package com.pelbetor.pelbetor.Module.Report.Model;

/**
 * One entry of the general report, shown under its date header.
 */
public class GeneralItem extends ListItem {
    private PojoOfJsonArray pojoOfJsonArray;

    public GeneralItem(PojoOfJsonArray pojoOfJsonArray) {
        this.pojoOfJsonArray = pojoOfJsonArray;
    }

    public PojoOfJsonArray getPojoOfJsonArray() {
        return pojoOfJsonArray;
    }

    @Override
    public int getType() {
        return TYPE_GENERAL;
    }
}
