/*
 * Shows a list of chosen vehicles, writing each ChoosenCarReport's device name into a
 * list_row_choosen_car_report row. The inflater is created on the first getView call, and rows
 * follow the caller's list in its own order.
 */
package com.pelbetor.pelbetor.Module.Report.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetor.pelbetor.Module.Report.Model.ChoosenCarReport;
import com.pelbetor.pelbetor.R;

import java.util.ArrayList;

public class ChoosenCarReportAdapter extends BaseAdapter {

    private static final String TAG = "LoginAdapter";
    private Context context;
    private ArrayList<ChoosenCarReport>  alChoosenCarReport;
    private LayoutInflater layoutInflater;

    public ChoosenCarReportAdapter(Context context, ArrayList<ChoosenCarReport> alChoosenCarReport) {
        this.context = context;
        this.alChoosenCarReport = alChoosenCarReport;
    }

    @Override
    public int getCount() {
        return alChoosenCarReport.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the ChoosenCarReport at that index as a plain Object, so callers cast it back.
        return alChoosenCarReport.get(position);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        // Reuses a recycled row when one is passed; the name text is then replaced for the new
        // position.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_choosen_car_report, null);
        }

        ChoosenCarReport ccr = alChoosenCarReport.get(position);
        TextView txtDevname = (TextView) convertView.findViewById(R.id.tvChoosenCar);
        txtDevname.setText(ccr.getDevname());

        notifyDataSetChanged();
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id does not follow an item that moves.
        return position;
    }
}
