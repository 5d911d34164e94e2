package com.pelbetor.pelbetor.Module.Settings;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelbetor.pelbetor.R;

/**
 * Hosts SettingsFragment inside R.id.fragmentContainer, under a title bar whose back arrow closes
 * the screen.
 */
public class SettingsActivity extends AppCompatActivity {

    private TextView textViewTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain textViewTitle and ivBack, which are used without a null check;
        // only fragmentContainer is checked before use.
        setContentView(R.layout.activity_settings);

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        textViewTitle.setText("Cài đặt");
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Display the fragment as the main content.
        if (findViewById(R.id.fragmentContainer) != null) {

            // However, if we're being restored from a previous state,
            // then we don't need to do anything and should return or else
            // we could end up with overlapping fragments.
            if (savedInstanceState != null) {
                return;
            }

            // Create a new Fragment to be placed in the activity layout
            SettingsFragment firstFragment = new SettingsFragment();

            // Add the fragment to the 'fragmentContainer' view
            getFragmentManager().beginTransaction()
                    .add(R.id.fragmentContainer, firstFragment).commit();
        }
    }
}
