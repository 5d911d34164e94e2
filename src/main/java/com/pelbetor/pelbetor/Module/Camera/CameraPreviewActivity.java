package com.pelbetor.pelbetor.Module.Camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbetor.pelbetor.Module.Report.Model.PhotoItem;
import com.pelbetor.pelbetor.Module.ReportPhoto.ZoomableImageView;
import com.pelbetor.pelbetor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows one photo in full with its device name, time and address.
 */
public class CameraPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);

        // Allows network access on the main thread. Without it, the blocking image download below
        // would raise NetworkOnMainThreadException under a strict thread policy.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build();
        StrictMode.setThreadPolicy(threadPolicy);

        Intent intent = getIntent();
        // Expects the Serializable PhotoItem that CameraActivity puts under "photo".
        PhotoItem photoItem = (PhotoItem) intent.getSerializableExtra("photo");

        ((TextView) findViewById(R.id.tvResult)).setText(photoItem.getDevname());

        ZoomableImageView imageView = (ZoomableImageView) findViewById(R.id.imageViewPhotoPreview);
        try {
            // Downloads and decodes the image synchronously inside onCreate, so the screen appears
            // only after the download finishes.
            InputStream is = new URL(photoItem.getUrl()).openConnection().getInputStream();
            Bitmap d = BitmapFactory.decodeStream(is);
            imageView.setImageBitmap(d);
        } catch (IOException e) {
            System.out.println(e);
        }

        TextView time = findViewById(R.id.textViewTime);
        time.setText(photoItem.getCreateDate());

        TextView address = findViewById(R.id.textViewAddress);
        address.setText(photoItem.getAddress());

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

}
