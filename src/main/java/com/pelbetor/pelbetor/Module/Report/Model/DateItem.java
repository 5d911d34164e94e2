package com.pelbetor.pelbetor.Module.Report.Model;

/**
 * Date header row of the general report list.
 */
public class DateItem extends ListItem {
    private String date;

    public DateItem(String date) {
        this.date = date;
    }

    public String getDate() {
        return date;
    }

    @Override
    public int getType() {
        return TYPE_DATE;
    }
}
