/*
 * Shows one camera photo: it reads the PhotoItem passed under "photo" and fills in the device
 * name, time and address at once. It downloads the image on a separate thread and hands the bitmap
 * back to the main thread for the zoomable view. A failed download leaves the text in place and
 * shows a toast.
 */
package com.pelbetor.pelbetor.Module.Camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbetor.pelbetor.Module.Report.Model.PhotoItem;
import com.pelbetor.pelbetor.Module.ReportPhoto.ZoomableImageView;
import com.pelbetor.pelbetor.R;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class CameraPreviewActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera_preview);

        // Allows network access on the main thread. The image download below runs on a thread of
        // its own, so it does not rest on this.
        StrictMode.ThreadPolicy threadPolicy = new StrictMode.ThreadPolicy.Builder()
                .permitAll()
                .build();
        StrictMode.setThreadPolicy(threadPolicy);

        Intent intent = getIntent();
        // The extra must be present; without it photoItem is null and the next line throws.
        final PhotoItem photoItem = (PhotoItem) intent.getSerializableExtra("photo");

        ((TextView) findViewById(R.id.tvResult)).setText(photoItem.getDevname());

        final ZoomableImageView imageView = (ZoomableImageView) findViewById(R.id.imageViewPhotoPreview);
        // Downloads and decodes the image on a background thread, so the screen shows at once and
        // the image follows when the download finishes.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // decodeStream reads the stream to its end before the close, and returns null
                    // for data it cannot decode, leaving the view without an image.
                    InputStream is = new URL(photoItem.getUrl()).openConnection().getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                    // Views may only be touched on the main thread, so the bitmap is posted there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                } catch (IOException e) {
                    System.out.println(e);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(getApplicationContext(), "Không tải được ảnh", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();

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
