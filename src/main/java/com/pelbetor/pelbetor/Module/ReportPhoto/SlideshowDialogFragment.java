/*
 * Full-screen pager that opens on the tapped photo and lets the user swipe through the rest.
 * newInstance returns a fragment with no arguments, so the caller must set "images" and "position"
 * before showing it; onCreateView reads both from getArguments. The inner adapter builds one page
 * per image and loads it with Glide. The page listener keeps the counter, title and date labels in
 * step with the visible page, and a direct call fills them for the first page.
 */
package com.pelbetor.pelbetor.Module.ReportPhoto;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.pelbetor.pelbetor.Module.Report.Model.Image;
import com.pelbetor.pelbetor.R;

import java.util.ArrayList;

/**
 * Full-screen pager over the report photos, opened at the tapped one. Arguments: "images"
 * (ArrayList of Image) and "position".
 */
public class SlideshowDialogFragment extends DialogFragment {
    private ArrayList<Image> images;
    private ViewPager viewPager;
    private TextView lblCount, lblTitle, lblDate;

    public static SlideshowDialogFragment newInstance() {
        return new SlideshowDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, which is why it is called in
        // onCreate; it selects a black full-screen theme without a title bar.
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_image_slider, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        lblCount = (TextView) v.findViewById(R.id.lbl_count);
        lblTitle = (TextView) v.findViewById(R.id.title);
        lblDate = (TextView) v.findViewById(R.id.date);

        images = (ArrayList<Image>) getArguments().getSerializable("images");
        int selectedPosition = getArguments().getInt("position");

        viewPager.setAdapter(new ImagePagerAdapter());
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                displayMetaInfo(position);
            }
        });
        // false jumps straight to the tapped photo with no scroll animation. The labels are filled
        // by a direct call next, without waiting on the page listener.
        viewPager.setCurrentItem(selectedPosition, false);
        displayMetaInfo(selectedPosition);
        return v;
    }

    private void displayMetaInfo(int position) {
        Image image = images.get(position);
        // The counter is one-based, so position 0 of 12 images shows "1 / 12".
        lblCount.setText((position + 1) + " / " + images.size());
        // The view named title shows the create date, and the view named date shows the address.
        lblTitle.setText(image.getCreateDate());
        lblDate.setText(image.getAddress());
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.image_fullscreen_preview, container, false);
            ImageView imageViewPreview = (ImageView) view.findViewById(R.id.image_preview);
            // Each page is inflated fresh for its position; pages are not reused between
            // positions.
            Image image = images.get(position);
            // The medium photo stands in until the large one has loaded.
            Glide.with(SlideshowDialogFragment.this).load(image.getLarge())
                    .thumbnail(Glide.with(SlideshowDialogFragment.this).load(image.getMedium()))
                    .into(imageViewPreview);
            // The page view is both added to the container and returned as its key object.
            // isViewFromObject then matches by identity, and destroyItem removes the same view.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
