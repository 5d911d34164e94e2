/*
 * Adapts one mixed list to a ListView, where each item's class picks the row kind: a String
 * becomes a header row and a ReportType becomes a report row. getItemViewType drives both the
 * layout choice in getView and isEnabled, so header rows cannot be tapped or selected. Row views
 * are recycled separately for each kind.
 */
package com.pelbetor.pelbetor.Module.Report.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetor.pelbetor.Module.Report.Model.ReportType;
import com.pelbetor.pelbetor.R;

import java.util.ArrayList;

/**
 * Report menu rows: a String item is a section header, a ReportType item is a report row with its
 * icon in the report's colour and its name.
 */
public class ReportAdapter extends BaseAdapter {
    /**
     * View types must run from 0 to getViewTypeCount() - 1, so these two constants have to stay
     * within 0 and 1.
     */
    private static final int TYPE_REPORT = 0;
    private static final int TYPE_HEADER = 1;

    private Context context;
    private ArrayList<Object> list;
    private LayoutInflater inflater;

    public ReportAdapter(Context context, ArrayList<Object> list) {
        this.context = context;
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
        // The position serves as the id, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a ReportType counts as a header, and getView then casts it to
        // String. The list should therefore hold only these two kinds.
        return list.get(position) instanceof ReportType ? TYPE_REPORT : TYPE_HEADER;
    }

    @Override
    public boolean isEnabled(int position) {
        return getItemViewType(position) == TYPE_REPORT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (getItemViewType(position) == TYPE_HEADER) {
            // ListView only hands back a recycled view of the same view type, so a reused view
            // here always has the header layout with tvReportHeader.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_row_report_header, parent, false);
            }
            TextView tvHeader = (TextView) convertView.findViewById(R.id.tvReportHeader);
            tvHeader.setText((String) list.get(position));
            return convertView;
        }

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_row_report, parent, false);
        }
        ReportType reportType = (ReportType) list.get(position);
        ImageView ivReport = (ImageView) convertView.findViewById(R.id.ivReportIcon);
        TextView tvName = (TextView) convertView.findViewById(R.id.tvReportTypeName);
        ivReport.setImageResource(reportType.getResId());
        // The icon resource is tinted with the report's colour through a colour filter.
        ivReport.setColorFilter(reportType.getColor());
        tvName.setText(reportType.getReportName());
        return convertView;
    }
}
