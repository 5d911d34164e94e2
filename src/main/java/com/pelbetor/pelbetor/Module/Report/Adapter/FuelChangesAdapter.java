/*
 * Fills a ListView with fuel change events. For each FuelChanges item, getView picks an icon
 * background, sign and color from its type, builds one line from the start date plus the start and
 * end times, and clips the address to fit the row. Rows are reused when the list passes one back,
 * and every view set here is overwritten for each position.
 */
package com.pelbetor.pelbetor.Module.Report.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.pelbetor.pelbetor.Module.Report.Model.FuelChanges;
import com.pelbetor.pelbetor.R;

import java.util.List;

public class FuelChangesAdapter extends BaseAdapter {
    private Context context;
    private List<FuelChanges> fuelChangesList;
    private LayoutInflater inflater;

    public FuelChangesAdapter(Context context, List<FuelChanges> fuelChangesList){
        this.context = context;
        this.fuelChangesList = fuelChangesList;
    }
    @Override
    public int getCount() {
        return fuelChangesList.size();
    }

    @Override
    public Object getItem(int i) {
        return fuelChangesList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {

        // The inflater is created on first use from the stored context.
        if(inflater == null){
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        if(convertView == null){
            convertView = inflater.inflate(R.layout.list_row_fuel_changes, null);
        }

        ImageView ivFuel = (ImageView) convertView.findViewById(R.id.ivFuel);
        TextView tvFuelNumber = (TextView) convertView.findViewById(R.id.tvFuelNumber);
        TextView tvFuelTimeStart = (TextView) convertView.findViewById(R.id.tvFuelTimeStart);
        TextView tvFuelLocation = (TextView) convertView.findViewById(R.id.tvFuelLocation);

        // Reads the item once; its type, amount, times and address drive every view below.
        FuelChanges fuel = fuelChangesList.get(position);

        String type = fuel.getType();
        String fuelNumber = fuel.getFuel();
        String timeStart = fuel.getTimeStart();
        String timeEnd = fuel.getTimeEnd();
        String address = fuel.getAddress();


        // Set value
        switch (type){
            // "fuelpump" and "fuelrev" set a signed number and their color. Any other type shows
            // the plain number in grey, so nothing stays as the recycled row last had it.
            case "fuelpump":
                ivFuel.setBackgroundResource(R.drawable.rounded_corner_add_fuel_changes);
                tvFuelNumber.setText("+ " + fuelNumber);

                tvFuelNumber.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorCarRun));
                break;

            case "fuelrev":
                ivFuel.setBackgroundResource(R.drawable.rounded_corner_remove_fuel_changes);
                tvFuelNumber.setText("- " + fuelNumber);
                tvFuelNumber.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorCarStop));
                break;
            default:
                ivFuel.setBackgroundResource(R.drawable.rounded_corner_add_fuel_changes);
                tvFuelNumber.setText(fuelNumber);
                tvFuelNumber.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorDarkGrey));
        }

        // Both timestamps must hold a date and a time separated by a space, and the date must have
        // three dash-separated fields, or the index reads below throw. A start of "Y-M-D T1" and
        // an end of "Y-M-D T2" produce "D-M-Y    T1 - T2"; only the end time is taken from
        // timeEnd.
        String[] arrSplit = timeStart.split(" ");
        String getTime = arrSplit[1];
        String getDate = arrSplit[0];

        String firstPart[] = getDate.split("-");

// Re-order date
        String tempDate = firstPart[2] + "-" + firstPart[1] + "-" + firstPart[0];

        String[] arrSplit2 = timeEnd.split(" ");
        String getTime2 = arrSplit2[1];

        // Four spaces separate the reordered date from the time range.
        String finalTime = tempDate + "    " + getTime + " - " + getTime2;

        tvFuelTimeStart.setText(finalTime);


// Handle address substring
        String addressSubstring = address.substring(0, Math.min(address.length(), 42));

        if(address.length() <= 42){
            tvFuelLocation.setText(address);
        }else{
            tvFuelLocation.setText(addressSubstring + "...");
        }


        return convertView;
    }
}
