package com.pelbetor.pelbetor.Module.TempChart;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.pelbetor.pelbetor.R;

/**
 * Chart popup that shows the selected entry's value and is drawn centred above the touched point.
 */
public class CustomMarkerView extends MarkerView {

    private TextView tvContent;

    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = (TextView) findViewById(R.id.tvContent);
    }

    // callbacks everytime the MarkerView is redrawn, can be used to update the
    // content (user-interface)
    @Override
    public void refreshContent(Entry e, Highlight highlight) {

        // Concatenating with "" turns the float into text, so 23.5 shows as "23.5".
        tvContent.setText("" + e.getVal());
    }

    /**
     * With a marker 120 px wide and 40 px high, the offsets are -60 and -40. This puts the
     * marker's bottom centre on the point.
     */
    @Override
    public int getXOffset(float xpos) {
        // this will center the marker-view horizontally
        return -(getWidth() / 2);
    }

    @Override
    public int getYOffset(float ypos) {
        // this will cause the marker-view to be above the selected value
        return -getHeight();
    }
}
