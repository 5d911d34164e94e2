/*
 * Feeds a ListView from one list of plain objects that mixes header markers and fuel rows,
 * choosing the layout by each item's class. A header view is inflated once and reused as it is,
 * with nothing bound. Data rows show a label, a value and a time.
 */
package com.pelbetor.pelbetor.Module.FuelChart.Model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetor.pelbetor.R;

import java.util.ArrayList;

/**
 * Fuel summary list: a String item is the column header row, a FuelChartData item is a data row.
 */
public class FuelChartAdapter extends BaseAdapter {
    private static final int TYPE_ROW = 0;
    private static final int TYPE_HEADER = 1;

    private ArrayList<Object> list;
    private LayoutInflater inflater;

    public FuelChartAdapter(Context context, ArrayList<Object> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let the ListView keep header views and row views in separate recycle pools, so
        // a recycled convertView matches the layout of its position.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not FuelChartData, not only a String, is treated as the header.
        return list.get(position) instanceof FuelChartData ? TYPE_ROW : TYPE_HEADER;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_row_fuel_chart_header, parent, false);
            }
            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_fuel_chart, parent, false);
        }
        // Row views are found by id on every bind, since no holder is kept.
        FuelChartData data = (FuelChartData) list.get(position);
        ((TextView) convertView.findViewById(R.id.tvFuelChartLabel)).setText(data.getLabel());
        ((TextView) convertView.findViewById(R.id.tvFuelChartValue)).setText(data.getValue());
        ((TextView) convertView.findViewById(R.id.tvFuelChartTime)).setText(data.getTime());
        return convertView;
    }
}
