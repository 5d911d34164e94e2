/*
 * Feeds a RecyclerView from one mixed list in which each item reports its own row kind. Kind 0
 * rows are DateItem entries shown with a date layout, and kind 1 rows are GeneralItem entries
 * showing the name of their wrapped object. getItemViewType reads the kind, RecyclerView passes it
 * to onCreateViewHolder to pick the layout and holder, and onBindViewHolder uses it again to cast
 * both the item and the holder.
 */
package com.pelbetor.pelbetor.Module.Report.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelbetor.pelbetor.Module.Report.Model.DateItem;
import com.pelbetor.pelbetor.Module.Report.Model.GeneralItem;
import com.pelbetor.pelbetor.Module.Report.Model.ListItem;
import com.pelbetor.pelbetor.R;

import java.util.ArrayList;
import java.util.List;

public class Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    List<ListItem> consolidatedList;
    private Context mContext;

    /**
     * Keeps the caller's list itself, so later changes to that list show once the adapter is
     * notified.
     */
    public Adapter(Context context, List<ListItem> consolidatedList) {
        this.consolidatedList = new ArrayList<>();
        this.consolidatedList = consolidatedList;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        switch (viewType) {
            case 0:
                View v1 = inflater.inflate(R.layout.itemsh, parent, false);
                viewHolder = new DateViewHolder(v1);
                break;

            case 1:
                View v2 = inflater.inflate(R.layout.items, parent, false);
                viewHolder = new GeneralViewHolder(v2);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts rely on each item's getType matching its class: an item reporting 0 must be a
        // DateItem, and one reporting 1 must be a GeneralItem.
        switch (holder.getItemViewType()) {
            case 0:
                DateItem dateItem = (DateItem) consolidatedList.get(position);
                DateViewHolder dateViewHolder= (DateViewHolder) holder;
                dateViewHolder.txtTitle.setText(dateItem.getDate());
                break;
            case 1:
                GeneralItem generalItem = (GeneralItem) consolidatedList.get(position);
                GeneralViewHolder generalViewHolder = (GeneralViewHolder) holder;
                generalViewHolder.txtTitle.setText(generalItem.getPojoOfJsonArray().getName());
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Delegates to the item, so the order of the list alone decides where date headers fall
        // between entries.
        return consolidatedList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows rather than an exception.
        return consolidatedList != null ? consolidatedList.size() : 0;
    }

    private class DateViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtTitle;


        public DateViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.tvPhotoCreateDate);
        }
    }

    private class GeneralViewHolder extends RecyclerView.ViewHolder {

        protected TextView txtTitle;

        public GeneralViewHolder(View v) {
            super(v);
            txtTitle = (TextView) v.findViewById(R.id.txt);
        }
    }
}
