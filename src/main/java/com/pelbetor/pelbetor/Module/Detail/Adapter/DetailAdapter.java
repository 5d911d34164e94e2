/*
 * Feeds a ListView from one mixed list in which DetailItem entries become detail rows with an
 * icon, a title and a coloured value, and any other entry becomes a header whose text is that
 * entry cast to String. getItemViewType picks the row type from each entry's class. getView uses
 * that type twice: to choose the layout when no recycled view is given, and to bind the data.
 * Reporting two view types lets the list hand back only recycled views whose layout matches the
 * row.
 */
package com.pelbetor.pelbetor.Module.Detail.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbetor.pelbetor.Module.Detail.Model.DetailItem;
import com.pelbetor.pelbetor.R;

import java.util.ArrayList;

public class DetailAdapter extends BaseAdapter {
    private static final String TAG = "LoginAdapter";
    private LayoutInflater layoutInflater;

    private static final int HEADER = 1;
    private static final int DETAIL_ITEM = 0;
    private Context context;
    /**
     * Holds DetailItem and String entries in display order. The reference is stored as given, so
     * later changes to this list show up after notifyDataSetChanged.
     */
    private ArrayList<Object> detailList;

    public DetailAdapter(Context context, ArrayList<Object> detailList) {
        this.context = context;
        this.detailList = detailList;
        this.layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * The row type comes from the entry's class, not its position. The values returned must stay
     * in 0..getViewTypeCount()-1, which is why DETAIL_ITEM is 0 and HEADER is 1.
     */
    @Override
    public int getItemViewType(int position) {
        if(detailList.get(position) instanceof DetailItem)
            return DETAIL_ITEM;
        else
            return HEADER;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the number of distinct values getItemViewType can return, which is two.
        return 2;
    }

    @Override
    public int getCount() {
        return detailList.size();
    }

    @Override
    public Object getItem(int position) {
        return detailList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // A non-null convertView came from a row of the same view type, so it already has the
        // right layout and only needs binding.
        if (view == null) {
            int type = getItemViewType(position);
            switch (type) {
                case HEADER:
                    view = layoutInflater.inflate(R.layout.list_row_detail_header, null);
                    break;
                case DETAIL_ITEM:
                    view = layoutInflater.inflate(R.layout.list_row_detail, null);
                    break;
            }
        }

        // Bind the current entry depending on its type
        int type = getItemViewType(position);
        switch (type) {
            // If the current item is a header, set the title
            case HEADER:
                TextView itemListViewHeader = (TextView) view.findViewById(R.id.itemListViewHeader);
                // Every entry that is not a DetailItem reaches this branch, and the cast throws
                // ClassCastException unless the entry is a String.
                itemListViewHeader.setText((String) detailList.get(position));
                break;
            case DETAIL_ITEM:
                ImageView ivReport = view.findViewById(R.id.ivReport);
                TextView tvReportName = view.findViewById(R.id.tvReportName);
                TextView textViewValue = view.findViewById(R.id.textViewValue);
                ivReport.setImageResource(((DetailItem)    detailList.get(position)).getImage());
                tvReportName.setText(((DetailItem)    detailList.get(position)).getTitle());
                textViewValue.setText(((DetailItem)    detailList.get(position)).getValue());
                // getImage and getColor are used as resource ids, so the colour id is resolved
                // through the context's resources here.
                textViewValue.setTextColor(context.getResources().getColor(((DetailItem)    detailList.get(position)).getColor()));
                break;
        }
        return view;
    }
}
