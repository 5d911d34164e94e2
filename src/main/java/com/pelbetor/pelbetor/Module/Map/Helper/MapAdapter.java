/*
 * Supplies a list or dropdown with MapCluster rows, each showing the item's title in the
 * tvCarReport TextView of the layout passed to the constructor. Rows come from carList, which the
 * filter replaces with its results, while carListSearchFiltered keeps the list passed in so every
 * query searches the full set. Matching is a case-insensitive substring test on titles, and an
 * empty query restores the full list.
 */
package com.pelbetor.pelbetor.Module.Map.Helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.pelbetor.pelbetor.Module.Map.Model.MapCluster;
import com.pelbetor.pelbetor.R;

import java.util.ArrayList;
import java.util.List;

public class MapAdapter extends ArrayAdapter<MapCluster>  {


    /**
     * Rows currently shown; getCount, getItem and getView all read it, and publishResults replaces
     * it.
     */
    private List<MapCluster> carList;
    private int mLayoutResourceId;
    private Context context;
    /**
     * The list given to the constructor, the source that every filter pass searches.
     */
    private List<MapCluster> carListSearchFiltered;
    private LayoutInflater layoutInflater;

    public MapAdapter(Context context, int layoutResourceId, List<MapCluster> carList) {
        super(context, layoutResourceId, carList);
        mLayoutResourceId = layoutResourceId;

        this.context = context;
        this.carList = carList;

        // Both fields start as the same list, so before any filtering the adapter shows every
        // item.
        this.carListSearchFiltered = carList;

    }



    @Override
    public int getCount() {
        // Counts carList, so the count follows the latest filter result.
        return carList.size();
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public MapCluster getItem(int position) {
        return carList.get(position);
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(layoutInflater == null) {
            layoutInflater = (LayoutInflater)  context.getSystemService
                    (Context.LAYOUT_INFLATER_SERVICE);
        }


        if (convertView == null) {
            // A recycled row is reused as is; only when none is offered is a new one inflated.
            convertView = layoutInflater.inflate(mLayoutResourceId, null);
        }

        MapCluster car = carList.get(position);


        TextView tvCarReport = (TextView) convertView.findViewById(R.id.tvCarReport);

        tvCarReport.setText(car.getTitle());


        return convertView;
    }


    @Override
    public Filter getFilter() {
        return new Filter()
        {
            @Override
            public String convertResultToString(Object resultValue) {

                // Text placed in the input box when a suggestion is chosen.
                return ((MapCluster)resultValue).getTitle();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                List<MapCluster> suggestionsList = new ArrayList<MapCluster>();



                // A null or empty query skips matching and returns the full source list.
                if (constraint != null && constraint.length() > 0)
                {
                    for (MapCluster p : carListSearchFiltered)
                    {
                        // Both sides are upper-cased, so query "ab" matches a title such as
                        // "xAbc".
                        if (p.getTitle().toUpperCase().contains(constraint.toString().toUpperCase()))
                            suggestionsList.add(p);
                    }
                    results.values = suggestionsList;
                    results.count = suggestionsList.size();
                }
                else
                {
                    results.count = carListSearchFiltered.size();
                    // The source list object itself is returned, so after publishing carList and
                    // carListSearchFiltered are again the same list.
                    results.values = carListSearchFiltered;
                }

                return results;
            }
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {

                // Runs on the UI thread; swapping the reference and notifying redraws the rows
                // from the new list.
                carList = (List<MapCluster>) results.values;
                notifyDataSetChanged();

            }
        };
    }


}
