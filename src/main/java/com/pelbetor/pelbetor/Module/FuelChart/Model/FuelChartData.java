package com.pelbetor.pelbetor.Module.FuelChart.Model;

/**
 * One row of the fuel summary under the chart: what it is, litres, and when.
 */
public class FuelChartData {
    private String label;
    private String value;
    private String time;

    public FuelChartData(String label, String value, String time) {
        this.label = label;
        this.value = value;
        this.time = time;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public String getTime() {
        return time;
    }
}
