// Stand-in for MPAndroidChart 2.2.x (a chart library, not available here): keeps the data it is given and draws it plainly.
package com.github.mikephil.charting.listener;

/** Holds the kinds of touch gesture a chart reports. */
public abstract class ChartTouchListener {
    public enum ChartGesture {
        NONE, SINGLE_TAP
    }
}
