/*
 * Hosts the main screen: it starts a Flutter engine, caches it under "my_engine_id", and switches
 * the bottom-bar tabs by hiding and showing fragments in one container instead of replacing them.
 * Each tab selection calls pushFragments. The first time a tag is used, pushFragments adds that
 * fragment; in the same transaction it hides all fragments under the known tags and shows the ones
 * tied to the chosen tag. The static checkStop flag tracks whether the activity is in the
 * foreground, and back must be pressed twice within two seconds to exit.
 */
package com.pelbetor.pelbetor;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationBarView;
import com.pelbetor.pelbetor.Module.Carlist.CarList1Fragment;
import com.pelbetor.pelbetor.Module.Map.MapFragment;
import com.pelbetor.pelbetor.Module.Profile.ProfileFragment;
import com.pelbetor.pelbetor.Module.Report.ReportFragment;
import com.pelbetor.pelbetor.Source.helper.BottomNavigationViewHelper;

import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.FlutterEngineCache;
import io.flutter.embedding.engine.dart.DartExecutor;

public class MainActivity extends AppCompatActivity {

    private static final String TAG = "MainActivity";

    /**
     * pushFragments looks up every one of these tags, so a fragment added anywhere under one of
     * them is hidden and shown along with the tabs.
     */
    private String TAG_CARLIST = "carlist";
    private String TAG_MAP = "map";
    private String TAG_REPORT = "report";
    private String TAG_NOTIFICATION = "notification";
    private String TAG_SETTINGS = "settings";
    private String TAG_FEEDBACK = "feedback";

    /**
     * These two are shown with the car list and map tabs respectively, and hidden when any other
     * tab is chosen.
     */
    private String TAG_SINGLE_VEHICLE_CARLIST = "singleVehicleCarlist";
    private String TAG_SINGLE_VEHICLE_MAP = "singleVehicleMap";

    /**
     * onCreate and the car list tab pass this same instance; once it is added, pushFragments finds
     * its tag and does not add it again.
     */
    private CarList1Fragment carlistFragment = new CarList1Fragment();

    /**
     * Static so other classes can read it without a reference to this activity: false from
     * onResume until onPause, true after onPause, onStop or a double back press.
     */
    public static boolean checkStop = false;

    public FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        flutterEngine = new FlutterEngine(this);

        // Start executing Dart code to pre-warm the FlutterEngine.
        flutterEngine.getDartExecutor().executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
        );

        // The cache key lets Flutter screens attach to this running engine by id instead of
        // starting their own; onDestroy removes the same key.
        FlutterEngineCache.getInstance().put("my_engine_id",flutterEngine);

        // On a restart after a configuration change the restored fragment already holds this tag,
        // so this fresh instance is not added and the restored one is shown.
        pushFragments(TAG_CARLIST,carlistFragment);

        BottomNavigationView bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottomNavigationBar);
        BottomNavigationViewHelper.setupBottomNavigationView(bottomNavigationView);
        bottomNavigationView.setOnItemSelectedListener(mOnNavigationItemSelectedListener);

        Intent intent = getIntent();
        intent.getStringExtra("token");
        intent.getStringExtra("username");
    }

    /**
     * Returns true for the four known items so the bar marks them selected, and false otherwise,
     * leaving the selection unchanged. Map, report and profile build a new fragment on each tap,
     * but pushFragments adds it only when its tag is free, so after the first visit the new object
     * is dropped. Profile uses TAG_SETTINGS.
     */
    private NavigationBarView.OnItemSelectedListener mOnNavigationItemSelectedListener = new NavigationBarView.OnItemSelectedListener() {
        @Override
        public boolean onNavigationItemSelected(MenuItem item) {
            switch (item.getItemId()) {
                case R.id.bottomNav_carList:
                    pushFragments(TAG_CARLIST,carlistFragment);
                    return true;
                case R.id.bottomNav_map:
                    MapFragment mapFragment = new MapFragment();
                    pushFragments(TAG_MAP,mapFragment);
                    return true;
                case R.id.bottomNav_report:
                    ReportFragment reportFragment = new ReportFragment();
                    pushFragments(TAG_REPORT,reportFragment);
                    return true;
                case R.id.bottomNav_more:
                    ProfileFragment profileFragment = new ProfileFragment();
                    pushFragments(TAG_SETTINGS,profileFragment);
                    return true;
            }
            return false;
        }
    };

    public void pushFragments(String tag, Fragment fragment) {
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        // The add is not committed yet, so the lookups below return null for this tag; a newly
        // added fragment is neither hidden nor shown and appears because added fragments start
        // visible.
        if (manager.findFragmentByTag(tag) == null){
            ft.add(R.id.relLayoutTopMiddle, fragment, tag);
        }
        Fragment carlistFragment = manager.findFragmentByTag(TAG_CARLIST);
        Fragment mapFragment = manager.findFragmentByTag(TAG_MAP);
        Fragment reportFragment = manager.findFragmentByTag(TAG_REPORT);
        Fragment notificationFragment = manager.findFragmentByTag(TAG_NOTIFICATION);
        Fragment settingsFragment = manager.findFragmentByTag(TAG_SETTINGS);
        Fragment feedbackFragment = manager.findFragmentByTag(TAG_FEEDBACK);

        Fragment singleVehicleCarlistFragment = manager.findFragmentByTag(TAG_SINGLE_VEHICLE_CARLIST);
        Fragment singleVehicleMapFragment = manager.findFragmentByTag(TAG_SINGLE_VEHICLE_MAP);

        // Hiding every known fragment first means only those shown below stay visible, so no other
        // tab remains under the chosen one.
        if (carlistFragment != null){
            ft.hide(carlistFragment);
        }
        if (mapFragment != null){
            ft.hide(mapFragment);
        }
        if (reportFragment != null){
            ft.hide(reportFragment);
        }
        if (notificationFragment != null){
            ft.hide(notificationFragment);
        }
        if (settingsFragment != null){
            ft.hide(settingsFragment);
        }
        if (feedbackFragment != null){
            ft.hide(feedbackFragment);
        }
        if (singleVehicleCarlistFragment != null)
            ft.hide(singleVehicleCarlistFragment);
        if (singleVehicleMapFragment != null)
            ft.hide(singleVehicleMapFragment);

        // Some tags show two fragments: for example, "map" shows the map and single-vehicle map
        // fragments, and "settings" shows the settings and feedback fragments.
        if (tag.equals(TAG_CARLIST) && carlistFragment != null){
            ft.show(carlistFragment);
        }
        if (tag.equals(TAG_CARLIST) && singleVehicleCarlistFragment != null)
            ft.show(singleVehicleCarlistFragment);
        if (tag.equals(TAG_MAP) && mapFragment != null){
            ft.show(mapFragment);
        }
        if (tag.equals(TAG_MAP) && singleVehicleMapFragment != null)
            ft.show(singleVehicleMapFragment);
        if (tag.equals(TAG_REPORT) && reportFragment != null){
            ft.show(reportFragment);
        }
        if (tag.equals(TAG_NOTIFICATION) && notificationFragment != null){
            ft.show(notificationFragment);
        }
        if (tag.equals(TAG_SETTINGS) && settingsFragment != null){
            ft.show(settingsFragment);
        }
        if (tag.equals(TAG_SETTINGS) && feedbackFragment != null){
            ft.show(feedbackFragment);
        }
        // Unlike commit, this does not throw when state is already saved, such as a tap landing
        // after onSaveInstanceState; such a change can be lost on a later restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Set by the first back press and cleared 2000 ms later, so exit happens only if the second
     * press falls inside that window.
     */
    boolean doubleBackToExitPressedOnce = false;

    @Override
    public void onBackPressed() {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            checkStop = true;
            finish();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Vui lòng ấn lại để thoát ứng dụng", Toast.LENGTH_SHORT).show();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    doubleBackToExitPressedOnce=false;
                }
            }, 2000);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        checkStop = true;
    }

    @Override
    protected void onPause() {
        super.onPause();

        checkStop = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The engine made in onCreate goes with this activity; the next creation caches its own.
        FlutterEngineCache.getInstance().remove("my_engine_id");
        flutterEngine.destroy();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Only resume clears the flag, so it is false just while the activity is in the
        // foreground.
        checkStop = false;
    }
}
