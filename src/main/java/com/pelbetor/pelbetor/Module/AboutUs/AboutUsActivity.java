/*
 * Shows the about screen: a fixed title, a version line built from a literal in this class, and a
 * back icon that closes the screen.
 */
package com.pelbetor.pelbetor.Module.AboutUs;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbetor.pelbetor.R;

public class AboutUsActivity extends AppCompatActivity {

    private TextView tvAppVersion, textViewTitle;
    private String appVersion;
    private ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        tvAppVersion = (TextView) findViewById(R.id.tvAppVersion);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        textViewTitle = findViewById(R.id.textViewTitle);

        textViewTitle.setText("Chúng tôi");

        // The version shown comes from this literal, not from the installed package, so it changes
        // only when this line does.
        appVersion = "1.7.8";

        tvAppVersion.setText("Phiên bản: "+appVersion);

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
