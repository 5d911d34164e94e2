// Stand-in for MPAndroidChart 2.2.x (a chart library, not available here): keeps the data it is given and draws it plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.ChartTouchListener;
import com.github.mikephil.charting.listener.OnChartGestureListener;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

/**
 * A line chart over the x labels of its LineData: each series as a line, the left axis's limit
 * lines, and the marker view at a highlighted value. A tap highlights the nearest value; there is
 * no zooming or dragging, so the whole range is always visible.
 */
public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData data;
    /**
     * Starts empty, so no description is drawn until one is set; the library's chart starts with
     * the text "Description".
     */
    private String description = "";
    private boolean touchEnabled = true;
    private boolean dragEnabled = true;
    private boolean scaleXEnabled = true;
    private boolean scaleYEnabled = true;
    private boolean pinchZoom;
    private boolean drawMarkerViews = true;
    private MarkerView markerView;
    private Highlight[] highlighted;
    private OnChartGestureListener gestureListener;
    private OnChartValueSelectedListener selectionListener;

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(LineData data) {
        this.data = data;
        highlighted = null;
        invalidate();
    }

    public LineData getData() {
        return data;
    }

    /** Drops the data (and any highlight). */
    public void clear() {
        data = null;
        highlighted = null;
        invalidate();
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** Text drawn in the bottom right corner; null draws none. */
    public void setDescription(String desc) {
        description = desc == null ? "" : desc;
        invalidate();
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    /**
     * The drag and scale flags and pinch zoom are stored but never read here, while the library's
     * chart pans and zooms with dragging and scaling enabled by default.
     */
    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        scaleXEnabled = enabled;
        scaleYEnabled = enabled;
    }

    public void setScaleXEnabled(boolean enabled) {
        scaleXEnabled = enabled;
    }

    public void setScaleYEnabled(boolean enabled) {
        scaleYEnabled = enabled;
    }

    public void setPinchZoom(boolean enabled) {
        pinchZoom = enabled;
    }

    public void setDrawMarkerViews(boolean enabled) {
        drawMarkerViews = enabled;
    }

    public void setMarkerView(MarkerView markerView) {
        this.markerView = markerView;
    }

    public void setOnChartGestureListener(OnChartGestureListener listener) {
        gestureListener = listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        selectionListener = listener;
    }

    /** Highlights these values; null or empty removes the highlight. */
    public void highlightValues(Highlight[] highs) {
        highlighted = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    public Highlight[] getHighlighted() {
        return highlighted;
    }

    public float getXChartMin() {
        return xAxis.isAxisMinCustom() ? xAxis.getAxisMinValue() : 0f;
    }

    public float getXChartMax() {
        if (xAxis.isAxisMaxCustom()) {
            return xAxis.getAxisMaxValue();
        }
        return data == null ? 0f : Math.max(0, data.getXValCount() - 1);
    }

    /**
     * The data's overall range and the left axis's bounds serve every series, with no space added
     * above or below; the library gives each axis its own range from its own series and by default
     * pads it by 10 percent at top and bottom.
     */
    public float getYChartMin() {
        if (axisLeft.isAxisMinCustom()) {
            return axisLeft.getAxisMinValue();
        }
        return data == null || data.getYMin() > data.getYMax() ? 0f : data.getYMin();
    }

    public float getYChartMax() {
        if (axisLeft.isAxisMaxCustom()) {
            return axisLeft.getAxisMaxValue();
        }
        return data == null || data.getYMin() > data.getYMax() ? 0f : data.getYMax();
    }

    public int getLowestVisibleXIndex() {
        return (int) Math.ceil(Math.max(0f, getXChartMin()));
    }

    public int getHighestVisibleXIndex() {
        int last = data == null ? 0 : Math.max(0, data.getXValCount() - 1);
        return (int) Math.min(last, Math.floor(getXChartMax()));
    }

    /**
     * A fixed 16dp on every side, where the library sizes its offsets to fit axis labels and the
     * legend.
     */
    private float margin() {
        return 16 * getResources().getDisplayMetrics().density;
    }

    private float xPixel(float xIndex) {
        float min = getXChartMin();
        float max = getXChartMax();
        float left = margin();
        float width = getWidth() - 2 * margin();
        return max > min ? left + (xIndex - min) / (max - min) * width : left + width / 2;
    }

    private float yPixel(float val) {
        float min = getYChartMin();
        float max = getYChartMax();
        float bottom = getHeight() - margin();
        float height = getHeight() - 2 * margin();
        return max > min ? bottom - (val - min) / (max - min) * height : bottom - height / 2;
    }

    /** The entry at xIndex in a series, or null. */
    private static Entry entryAt(ILineDataSet set, int xIndex) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getXIndex() == xIndex) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    /**
     * Draws no axes, grid lines, axis labels, legend, value texts or point circles, all of which
     * the library draws by default, and joins entries with straight segments only.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float density = getResources().getDisplayMetrics().density;
        paint.setPathEffect(null);
        if (data == null) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(12 * density);
            paint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        // Only the left axis's limit lines are drawn; the library draws the right axis's limit
        // lines as well.
        for (LimitLine line : axisLeft.getLimitLines()) {
            float y = yPixel(line.getLimit());
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(line.getLineColor());
            paint.setStrokeWidth(line.getLineWidth() * density);
            paint.setPathEffect(line.getDashPathEffect());
            canvas.drawLine(margin(), y, getWidth() - margin(), y, paint);
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(line.getTextColor());
            paint.setTextSize(line.getTextSize() * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(line.getLabel(), getWidth() - margin(), y - 4 * density, paint);
        }
        for (ILineDataSet set : data.getDataSets()) {
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path path = new Path();
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (i == 0) {
                    path.moveTo(xPixel(e.getXIndex()), yPixel(e.getVal()));
                } else {
                    path.lineTo(xPixel(e.getXIndex()), yPixel(e.getVal()));
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(path);
                float bottom = getHeight() - margin();
                fill.lineTo(xPixel(set.getEntryForIndex(set.getEntryCount() - 1).getXIndex()), bottom);
                fill.lineTo(xPixel(set.getEntryForIndex(0).getXIndex()), bottom);
                fill.close();
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(85);
                canvas.drawPath(fill, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(set.getLineWidth() * density);
            canvas.drawPath(path, paint);
        }
        if (description.length() > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.BLACK);
            paint.setTextSize(9 * density);
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description, getWidth() - margin(), getHeight() - 4 * density, paint);
        }
        if (drawMarkerViews && markerView != null && highlighted != null) {
            for (Highlight h : highlighted) {
                if (h.getDataSetIndex() >= data.getDataSetCount()) {
                    continue;
                }
                Entry e = entryAt(data.getDataSetByIndex(h.getDataSetIndex()), h.getXIndex());
                if (e == null) {
                    continue;
                }
                float x = xPixel(e.getXIndex());
                float y = yPixel(e.getVal());
                markerView.refreshContent(e, h);
                int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                markerView.measure(unspecified, unspecified);
                markerView.layout(0, 0, markerView.getMeasuredWidth(), markerView.getMeasuredHeight());
                canvas.save();
                canvas.translate(x + markerView.getXOffset(x), y + markerView.getYOffset(y));
                markerView.draw(canvas);
                canvas.restore();
            }
        }
    }

    /** A tap highlights the value nearest to it (or removes the highlight when there is none). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!touchEnabled || data == null) {
            return super.onTouchEvent(event);
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            if (gestureListener != null) {
                gestureListener.onChartGestureStart(event, ChartTouchListener.ChartGesture.NONE);
            }
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            selectNearest(event.getX());
            if (gestureListener != null) {
                gestureListener.onChartSingleTapped(event);
                gestureListener.onChartGestureEnd(event, ChartTouchListener.ChartGesture.SINGLE_TAP);
            }
            performClick();
        }
        return true;
    }

    /**
     * Picks the entry nearest in x alone across all series, and the first one found wins a tie; a
     * second tap on the highlighted value keeps it highlighted here, where in the library that tap
     * removes the highlight.
     */
    private void selectNearest(float x) {
        Entry best = null;
        int bestSet = -1;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            ILineDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float distance = Math.abs(xPixel(e.getXIndex()) - x);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    best = e;
                    bestSet = s;
                }
            }
        }
        if (best == null) {
            highlightValues(null);
            if (selectionListener != null) {
                selectionListener.onNothingSelected();
            }
            return;
        }
        Highlight h = new Highlight(best.getXIndex(), bestSet);
        highlightValues(new Highlight[]{h});
        if (selectionListener != null) {
            selectionListener.onValueSelected(best, bestSet, h);
        }
    }
}
