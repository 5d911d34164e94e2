// Stand-in for MPAndroidChart 2.2.x (a chart library, not available here): keeps the data it is given and draws it plainly.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

/** A popup drawn at a highlighted value: the given layout, refreshed with the value's entry. */
public abstract class MarkerView extends RelativeLayout {

    public MarkerView(Context context, int layoutResource) {
        super(context);
        LayoutInflater.from(context).inflate(layoutResource, this);
    }

    public abstract void refreshContent(Entry e, Highlight highlight);

    /** Offset in px from the value's position to the popup's left edge. */
    public abstract int getXOffset(float xpos);

    /** Offset in px from the value's position to the popup's top edge. */
    public abstract int getYOffset(float ypos);
}
