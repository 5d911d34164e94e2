/*
 * Binds a list of Car records to list-view rows and narrows the shown list by status label. The
 * constructor points carList and both filtered fields at the same list that was passed in.
 * getCount, getItem and getView read carList. ValueFilter builds a filtered list from
 * carListSpinnerFiltered on the filter's worker thread, and publishResults swaps that list into
 * carList and asks the view to redraw. The source list is only set in the constructor, so each
 * filter run starts from the full list and does not narrow the previous result.
 */
package com.pelbetor.pelbetor.Module.Carlist.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.android.volley.toolbox.ImageLoader;
import com.pelbetor.pelbetor.Module.Carlist.Model.Car;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Volley.app.AppController;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

public class CarListAdapter extends BaseAdapter implements Filterable {
    private Context context;
    private LayoutInflater inflater;
    /**
     * publishResults replaces carList, while carListSpinnerFiltered keeps the constructor's list
     * and is the source for every filter run.
     */
    private List<Car> carList, carListSpinnerFiltered, carListSearchFiltered;
    private ValueFilter valueFilter;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();
    private ArrayList<Car> spinnerList = new ArrayList<>();
    /**
     * These hold the last values given to setStatusFilter and setSearchFilter; until its setter
     * has run, each appears as the text "null" in the joined constraint.
     */
    private String mStatusFilter;
    private String mSearchFilter;

    public CarListAdapter(Context context, List<Car> carList) {
        this.context = context;
        this.carList = carList;
        this.carListSpinnerFiltered = carList;
        this.carListSearchFiltered = carList;
    }

    @Override
    public int getCount() {
        // Counts the current list, which may be filtered, so the count changes after each
        // publishResults.
        return carList.size();
    }

    @Override
    public Object getItem(int location) {
        return carList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids follow the current list order and shift after
        // filtering.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is fetched on the first row and reused for later rows.
        if (inflater == null) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }
        if (convertView == null) {
            // A row is inflated only when the list view has none to recycle.
            convertView = inflater.inflate(R.layout.list_row_carlist, null);
        }
        // Recycled rows keep any text a branch below does not overwrite, e.g. speed and status for
        // an unknown status.
        TextView devName = (TextView) convertView.findViewById(R.id.devname);
        TextView location = (TextView) convertView.findViewById(R.id.location);
        TextView status = (TextView) convertView.findViewById(R.id.status);
        TextView speed = (TextView) convertView.findViewById(R.id.speed);
        ImageView carImage = (ImageView) convertView.findViewById(R.id.car_image);

        Car car = carList.get(position);
        devName.setText(car.getDevname());
        if (car.getAddress() != null) {
            // Keeps at most the first 48 characters: a 60-character address shows its first 48
            // plus "...", 51 characters in all, while an address of exactly 48 characters is shown
            // whole.
            String address = car.getAddress().substring(0, Math.min(car.getAddress().length(), 48));
            if (car.getAddress().length() <= 48) {
                location.setText(car.getAddress());
            } else {
                location.setText(address + "...");
            }
        }

        // Each known status code sets the speed, a label and a colour, using the same labels
        // performFiltering maps codes to, so a constraint equal to a shown label selects the rows
        // that show it.
        switch (car.getStatus()) {
            case "run":
                speed.setText(car.getSpeed());
                status.setText("Đang chạy");
                status.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorCarRun));
                break;
            case "stop":
                speed.setText(car.getSpeed());
                status.setText("Đang dừng");
                status.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorCarStop));
                break;
            case "expired":
                speed.setText(car.getSpeed());
                status.setText("Hết hạn dịch vụ");
                status.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorBlue));
                break;
            case "lost_gprs":
                speed.setText(car.getSpeed());
                status.setText("Mất tín hiệu");
                status.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorBlack));
                break;
            case "lost_gps":
                speed.setText(car.getSpeed());
                status.setText("Mất GPS");
                status.setTextColor(ContextCompat.getColor(context.getApplicationContext(), R.color.colorCarLostgps));
                break;
        }

        // Icon names are matched case-sensitively, as in "Redcar.png" next to "car.png", so any
        // other spelling such as "redcar.png" falls to car_default.
        switch (car.getIcon()) {
            case "car.png":
                carImage.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.car));
                break;
            case "bluecar.png":
                carImage.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.bluecar));
                break;
            case "lorry.png":
                carImage.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.lorry));
                break;
            case "truck.png":
                carImage.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.truck));
                break;
            case "trucka.png":
                carImage.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.trucka));
                break;
            case "Redcar.png":
                carImage.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.redcar));
                break;
            default:
                carImage.setImageDrawable(ContextCompat.getDrawable(context.getApplicationContext(), R.drawable.car_default));
                break;
        }

        return convertView;
    }

    @Override
    public Filter getFilter() {
        // Created on the first call and reused, so every filter request goes through one
        // ValueFilter.
        if (valueFilter == null) {
            valueFilter = new ValueFilter();
        }
        return valueFilter;
    }

    private void setStatusFilter(String status) {
        this.mStatusFilter = status;
        // The constraint carries both criteria joined by "|"; with status "Đang chạy" and no
        // search set yet, it is "Đang chạy|null".
        getFilter().filter(mStatusFilter + "|" + mSearchFilter);
    }

    private void setSearchFilter(String search) {
        this.mSearchFilter = search;
        // Re-runs the filter with the stored status as well, so changing only the search keeps the
        // last status in the constraint.
        getFilter().filter(mStatusFilter + "|" + mSearchFilter);
    }

    /**
     * performFiltering runs on Filter's worker thread and publishResults on the UI thread, so
     * carList is replaced only on the thread where getView reads it.
     */
    private class ValueFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults results = new FilterResults();
            String strConstraint = constraint.toString();
            // Each run fills a new list, so the list carList shows after publishResults is never
            // cleared by a later run on the filter thread.
            spinnerList = new ArrayList<>();
            // "Tất cả" skips matching and returns the source list itself, so publishResults puts
            // the constructor's list back into carList.
            if (!strConstraint.equals("Tất cả")) {
                for (int i = 0; i < carListSpinnerFiltered.size(); i++) {
                    // Map the status code to its display label before comparing with the constraint
                    String status = carListSpinnerFiltered.get(i).getStatus();
                    // Codes not listed keep their raw value, so they match only a constraint equal
                    // to that raw code.
                    switch (status) {
                        case "lost_gps":
                            status = "Mất GPS";
                            break;
                        case "run":
                            status = "Đang chạy";
                            break;
                        case "stop":
                            status = "Đang dừng";
                            break;
                        case "expired":
                            status = "Hết hạn dịch vụ";
                            break;
                        case "lost_gprs":
                            status = "Mất tín hiệu";
                            break;
                    }
                    // Example: the constraint "Đang dừng" matches a car whose code is "stop",
                    // while a car with code "run" becomes "Đang chạy" and is skipped.
                    if (status.equals(strConstraint)) {
                        // Matches are copied into new Car objects carrying six fields, so setting
                        // a field on a filtered row's Car leaves the source list's object
                        // unchanged.
                        Car car = new Car();
                        car.setDevname(carListSpinnerFiltered.get(i).getDevname());
                        car.setAddress(carListSpinnerFiltered.get(i).getAddress());
                        car.setStatus(carListSpinnerFiltered.get(i).getStatus());
                        car.setSpeed(carListSpinnerFiltered.get(i).getSpeed());
                        car.setDevid(carListSpinnerFiltered.get(i).getDevid());
                        car.setIcon(carListSpinnerFiltered.get(i).getIcon());
                        spinnerList.add(car);
                    }
                }
                // An empty result is still published with count 0, which clears the view when
                // nothing matches.
                results.count = spinnerList.size();
                results.values = spinnerList;
            } else {
                results.count = carListSpinnerFiltered.size();
                results.values = carListSpinnerFiltered;
            }
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The unchecked cast holds because performFiltering only ever stores a List<Car> in
            // values.
            carList = (List<Car>) results.values;
            notifyDataSetChanged();
        }
    }
    /**
     * Rounds half up to the given number of decimal places, for example round(1.25, 1) gives 1.3
     * and round(3.14159, 2) gives 3.14; a negative place count throws IllegalArgumentException.
     */
    public static double round(double value, int places) {
        if (places < 0) throw new IllegalArgumentException();

        // new BigDecimal(double) keeps the double's exact binary value, so the half-up decision is
        // made on that value rather than on its shortest decimal text.
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(places, RoundingMode.HALF_UP);
        return bd.doubleValue();
    }
}
