/*
 * Lists report photos in a RecyclerView, one row per Image showing its creation date, a shortened
 * address and the medium-size picture loaded by Glide. Tapping a row packs the whole image list
 * and that row's position into a Bundle and opens a slideshow dialog on top of the hosting
 * activity. Every row uses the same layout and ItemViewHolder, whatever the view type.
 */
package com.pelbetor.pelbetor.Module.Report.Adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.pelbetor.pelbetor.Module.Report.Model.Image;
import com.pelbetor.pelbetor.Module.ReportPhoto.ReportPhotoActivity;
import com.pelbetor.pelbetor.Module.ReportPhoto.SlideshowDialogFragment;
import com.pelbetor.pelbetor.R;

import java.io.Serializable;
import java.util.List;

public class ExpandableReportPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    boolean expanded = true;

    private String title;
    private List<Image> imagesList;
    private Context mContext;
    /**
     * The context must be a ReportPhotoActivity, because the click handler casts it to reach that
     * activity's fragment manager.
     */
    public ExpandableReportPhotoAdapter(Context context, String title, List<Image> imagesList) {
        this.title = title;
        this.imagesList = imagesList;
        this.mContext = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_report_photo_items, parent, false);
        return new ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;

        String createdate = imagesList.get(position).getCreateDate();
        String address = imagesList.get(position).getAddress();
        String photoUrl = imagesList.get(position).getMedium();

        itemHolder.tvCreateDate.setText(createdate);

        // An address of up to 30 characters shows whole, while a 45-character address shows its
        // first 30 characters followed by "..".
        String photoAdressSubstring = address.substring(0, Math.min(address.length(), 30));
        if(address.length() <= 30){
            itemHolder.tvAddress.setText(address);
        }else{
            itemHolder.tvAddress.setText(photoAdressSubstring + "..");
        }

        Glide.with(mContext).load(photoUrl). thumbnail(0.5f).into(itemHolder.ivPhoto);

        itemHolder.rootView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                Bundle bundle = new Bundle();
                // The list is cast to Serializable, so the list implementation passed in must be
                // serializable for the bundle to accept it.
                bundle.putSerializable("images", (Serializable) imagesList);
                // Passes the position captured when this row was bound, under the key "position".
                bundle.putInt("position", position);

                FragmentTransaction ft = ((ReportPhotoActivity)mContext).getSupportFragmentManager().beginTransaction();
                SlideshowDialogFragment fragment = SlideshowDialogFragment.newInstance();
                fragment.setArguments(bundle);
                // Shows the dialog fragment with the tag "slideshow" through the transaction just
                // begun.
                fragment.show(ft, "slideshow");

            }
        });
    }


    @Override
    public int getItemCount() {
        // Equals the list size, so an empty list gives no rows.
        return imagesList.size() > 0 ?  imagesList.size() :0;
    }


    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private final View rootView;
        private final TextView tvCreateDate;
        private final TextView tvAddress;
        private final ImageView ivPhoto;
        ItemViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            tvCreateDate = (TextView) itemView.findViewById(R.id.create_date);
            tvAddress = (TextView) itemView.findViewById(R.id.address);
            ivPhoto = (ImageView) itemView.findViewById(R.id.ivPhoto);
        }
    }




    /**
     * Holds a title view and an arrow view from a header layout; onCreateViewHolder builds only
     * ItemViewHolder.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder{
        private final View rootView;
        private final TextView tvTitle;
        private final ImageView imgArrow;
        HeaderViewHolder(View itemView){
            super(itemView);
            rootView = itemView;
            tvTitle = (TextView) itemView.findViewById(R.id.tvPhotoCreateDate);
            imgArrow = (ImageView) itemView.findViewById(R.id.imgArrow);
        }
    }

}
