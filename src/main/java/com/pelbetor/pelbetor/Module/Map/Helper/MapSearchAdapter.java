/*
 * Backs a search box's suggestion list: getFilter returns one shared filter that scans
 * originalList for titles containing the upper-cased query, and publishing the results swaps in
 * the matches as suggestions. Count, items and row views all read suggestions, so the list is
 * empty until the first filter pass completes. getItem returns the title string rather than the
 * MapCluster, so converting a selected item to text yields its title.
 */
package com.pelbetor.pelbetor.Module.Map.Helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.pelbetor.pelbetor.Module.Map.Model.MapCluster;
import com.pelbetor.pelbetor.R;

import java.util.ArrayList;

public class MapSearchAdapter extends BaseAdapter implements Filterable {

    private Context context;
    /**
     * Source list searched by the filter; it is held by reference, so later changes the caller
     * makes to it show up in the next query.
     */
    private ArrayList<MapCluster> originalList;
    LayoutInflater inflater;
    /**
     * Starts empty and is replaced, never edited, by each published filter result.
     */
    private ArrayList<MapCluster> suggestions = new ArrayList<>();
    /**
     * A single filter instance is reused. It fills a new list on its background thread, which
     * replaces suggestions on the UI thread when the results are published.
     */
    private Filter filter = new CustomFilter();


    public MapSearchAdapter(Context context, ArrayList<MapCluster> originalList) {
        this.context = context;
        this.originalList = originalList;

    }

    public int getCount() {
        return suggestions.size();
    }

    /**
     * Returns the title, not the MapCluster; getView reads the item itself from suggestions.
     */
    public Object getItem(int position) {
        return suggestions.get(position).getTitle();
    }

    public long getItemId(int position) {
        return position;
    }


    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched on the first getView call and kept for later rows.
        if (inflater == null)
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // A recycled row is reused; only when none is offered is list_row_car_report inflated.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_car_report, null);


        MapCluster car = suggestions.get(position);


        TextView tvCarReport = (TextView) convertView.findViewById(R.id.tvCarReport);

        tvCarReport.setText(car.getTitle());


        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * Custom Filter implementation for custom suggestions we provide.
     */
    private class CustomFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // A new list per query, so the list the UI thread reads is not changed meanwhile.
            ArrayList<MapCluster> found = new ArrayList<>();
            // A null list or a null query yields no matches, while an empty query matches every
            // title because any string contains the empty string.
            if (originalList != null && constraint != null) {
                for (int i = 0; i < originalList.size(); i++) {
                    // The stored title is tested against the upper-cased query, e.g. query "ab"
                    // becomes "AB" and matches the title "CAB".
                    if (originalList.get(i).getTitle().contains(constraint.toString().toUpperCase())) {
                        found.add(originalList.get(i));
                    }
                }
            }
            FilterResults filterResults = new FilterResults();
            filterResults.values = found;
            filterResults.count = found.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            suggestions = (ArrayList<MapCluster>) results.values;
            // With matches the views refresh; with none, notifyDataSetInvalidated tells the
            // attached view that the current data is no longer valid.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    }
}
