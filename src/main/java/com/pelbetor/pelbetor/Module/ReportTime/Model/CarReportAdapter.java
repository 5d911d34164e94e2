/*
 * Binds CarReport items to rows built from the layout resource passed in, showing each car's
 * device name in the tvCarReport text view. The list itself is kept by ArrayAdapter, which
 * supplies getItem.
 */
package com.pelbetor.pelbetor.Module.ReportTime.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pelbetor.pelbetor.R;

import java.util.ArrayList;

/**
 * Rows of the car drop-down of the report screen, one device name each.
 */
public class CarReportAdapter extends ArrayAdapter<CarReport> {
    private int layout;

    public CarReportAdapter(Context context, int layout, ArrayList<CarReport> carReports) {
        super(context, layout, carReports);
        this.layout = layout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row arrives as convertView, so inflation happens only for rows not yet
        // created; any layout passed in must contain tvCarReport or the cast below fails.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layout, parent, false);
        }
        TextView tvCarReport = (TextView) convertView.findViewById(R.id.tvCarReport);
        // Only the device name is shown; the id and both flags stay unused in the row.
        tvCarReport.setText(getItem(position).getDevname());
        return convertView;
    }
}
