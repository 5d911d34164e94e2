// Stand-in for MPAndroidChart 2.2.x (a chart library, not available here): keeps the data it is given and draws it plainly.
package com.github.mikephil.charting.components;

/** What the x and y axes share: on/off, labels on/off and an optional fixed range. */
public abstract class AxisBase {
    private boolean enabled = true;
    private boolean drawLabels = true;
    private Float axisMinValue;
    private Float axisMaxValue;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setDrawLabels(boolean enabled) {
        drawLabels = enabled;
    }

    public boolean isDrawLabelsEnabled() {
        return drawLabels;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setAxisMaxValue(float max) {
        axisMaxValue = max;
    }

    public boolean isAxisMinCustom() {
        return axisMinValue != null;
    }

    public boolean isAxisMaxCustom() {
        return axisMaxValue != null;
    }

    /** The fixed minimum, 0 when none is set. */
    public float getAxisMinValue() {
        return axisMinValue != null ? axisMinValue : 0f;
    }

    /** The fixed maximum, 0 when none is set. */
    public float getAxisMaxValue() {
        return axisMaxValue != null ? axisMaxValue : 0f;
    }
}
