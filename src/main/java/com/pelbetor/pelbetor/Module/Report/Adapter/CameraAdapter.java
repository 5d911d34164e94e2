/*
 * Fills a ListView of camera photos, one row per PhotoItem with its device name, creation time,
 * address and picture. getView writes these into a reused or freshly inflated list_row_camera row.
 * Images load through Glide, except when the item's URL marks a missing photo, in which case a
 * bundled placeholder is shown. The adapter reads the caller's list directly, so its size and
 * order set the rows.
 */
package com.pelbetor.pelbetor.Module.Report.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pelbetor.pelbetor.Module.Report.Model.PhotoItem;
import com.pelbetor.pelbetor.R;

import java.util.ArrayList;

/**
 * Adapter for Listview Photo (Camera).
 */
public class CameraAdapter extends BaseAdapter {
    private static final String TAG = "LoginAdapter";

    private Context context;
    private ArrayList<PhotoItem> photoList;
    private LayoutInflater layoutInflater;


    public CameraAdapter(Context context, ArrayList<PhotoItem> photoList) {
        this.context = context;
        this.photoList = photoList;
        layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return photoList.size();
    }

    @Override
    public Object getItem(int location) {
        return photoList.get(location);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply positions, so an id shifts when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recovers the inflater if it is null; the constructor normally sets it already.
        if (layoutInflater == null) {
            layoutInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        // Reuses the recycled row when given one; every field below is overwritten, so nothing
        // from its previous item stays visible.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.list_row_camera, null);
        }

        PhotoItem p = photoList.get(position);

        TextView txtDevname = (TextView) convertView.findViewById(R.id.textViewDevnameCamera);
        TextView txtCreateDate = (TextView) convertView.findViewById(R.id.textViewTime);
        TextView txtAddress = (TextView) convertView.findViewById(R.id.textViewAddress);
        ImageView imgUrl = (ImageView) convertView.findViewById(R.id.imageViewPhoto);

        txtDevname.setText(p.getDevname());
        txtCreateDate.setText(p.getCreateDate());
        txtAddress.setText(p.getAddress());


        // A missing photo arrives as the literal text "null", not a null reference; that case
        // cancels any load still pending on the recycled row and shows the placeholder image.
        if (p.getUrl().equals("null")) {
            Glide.with(context).clear(imgUrl);
            imgUrl.setScaleType(ImageView.ScaleType.FIT_CENTER);
            imgUrl.setImageResource(R.drawable.image_not_found);
        }else {
            // CENTER scaling here undoes the FIT_CENTER that a placeholder row may have left;
            // thumbnail(0.5f) shows a half-size version first while the full image loads.
            imgUrl.setScaleType(ImageView.ScaleType.CENTER);
            Glide.with(context).load(p.getUrl()).thumbnail(0.5f).into(imgUrl);
        }

        return convertView;
    }
}
