package com.pelbetor.pelbetor.Module.Report.Adapter;

import android.content.Context;

import com.pelbetor.pelbetor.Module.Report.Model.Image;

import java.util.List;

/**
 * Grid of photo thumbnails of the photo report; the rows and the tap that opens the slideshow are
 * those of ExpandableReportPhotoAdapter, without a group title.
 */
public class GalleryAdapter extends ExpandableReportPhotoAdapter {

    public GalleryAdapter(Context context, List<Image> images) {
        super(context, "", images);
    }
}
