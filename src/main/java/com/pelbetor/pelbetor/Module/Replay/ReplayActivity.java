/*
 * Plays back one device's recorded track on a Google map. A Volley request fetches the points for
 * a chosen date and time window, and the response draws the whole route as a base polyline with
 * numbered stop markers and start and end pins. A vehicle marker then moves from point to point,
 * and a driven polyline grows behind it. onMapReady sends the first request, for the whole current
 * day. The number pickers and the confirm button send later requests for a picked window.
 * replayPointList, indexCount and indexMax are shared by the timer tasks, the seekbar listener and
 * drawPolylineRoute. Swipes and buttons collapse or expand the date panel, which turns the play
 * bar off or on.
 */
package com.pelbetor.pelbetor.Module.Replay;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.pelbetor.pelbetor.Model.VBDUrlTileProvider;
import com.pelbetor.pelbetor.Module.Carlist.Model.Car;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.Module.Replay.Helper.LatLngInterpolator;
import com.pelbetor.pelbetor.Module.Replay.Helper.MarkerAnimation;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Source.helper.Functions;
import com.pelbetor.pelbetor.Source.helper.SessionManager;
import com.pelbetor.pelbetor.Source.helper.TinyDB;
import com.pelbetor.pelbetor.Volley.app.AppController;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//Class used for interact user with playback
public class ReplayActivity extends AppCompatActivity implements OnMapReadyCallback, GestureDetector.OnGestureListener, View.OnClickListener {

    //Declare objects
    private GoogleMap mMap;

    private final static String TAG = ReplayActivity.class.getSimpleName();
    /**
     * Loading dialog shown before each playback request. Both the response listener and the error
     * listener dismiss it.
     */
    private ProgressDialog dialog;

    //selected object from carlist activity
    Car selectedDevice;

    /**
     * username and token come from the launching Intent in onCreate and are sent as headers with
     * each playback request.
     */
    String username;
    String token;
    SessionManager sessionManager;

    /**
     * relLayoutExtra is the date panel, whose height switches between firstHeightOfLayoutExtra and
     * 0. Both layouts pass their touches to gestureDetector, so a vertical fling on either one
     * opens or closes the panel.
     */
    RelativeLayout relLayoutDetail, relLayoutExtra;//main layout
    /**
     * The fuel and temperature rows are made visible only when the first point of a loaded replay
     * carries a reading for them.
     */
    LinearLayout lnFuel, lnTemp;
    TextView tvFuel, tvTemp;

    //header view
    TextView textViewDevname, textViewSpeed, textViewTime, textViewAddress, textViewDistance, textViewReplaySpeed, textViewDisplayDate,
            textViewChooseDateTime, textViewTitle;
    /**
     * imageViewArrow shows the down arrow while the date panel is open and the up arrow while it
     * is closed.
     */
    ImageView imageViewArrow;
    Button btnCancel, btnConfirm;
    Button btnPlay;
    /**
     * The seekbar progress is an index into replayPointList, and the seekbar listener uses it to
     * place the vehicle marker.
     */
    SeekBar seekbarReplay;
    /**
     * Starts true so the first collapseLayout call from the layout listener actually runs and
     * hides the date panel.
     */
    Boolean boolHeightIsExpanded = true;

    /**
     * Natural height of the date panel, measured once after layout and before the panel is first
     * collapsed. expandLayout restores this height.
     */
    private int firstHeightOfLayoutExtra = 0;

    /**
     * A cancelled Timer cannot be scheduled again, so startPlaying and continuePlaying each build
     * a new one. stopPlaying, the end of playback and opening the date panel cancel the current
     * timer.
     */
    Timer timerReplay = new Timer();
    TimerTask timerTaskReplay;


    /**
     * The request window in yyyy-MM-dd HH:mm:ss form, built by choosedDateTimeProg. The seconds
     * are fixed at 01 and 59, so a picked 08:30 to 09:15 is sent as 08:30:01 to 09:15:59.
     */
    String pickedTimeStart;
    String pickedTimeEnd;
    /**
     * The whole current day, from 00:00:01 to 23:59:59. The first request, sent from onMapReady,
     * uses it.
     */
    String timeStart, timeEnd;

    /**
     * Each picker edits one two-digit part of the window. Its listener copies the value into the
     * matching string field.
     */
    private NumberPicker npYear;
    private NumberPicker npMonth;
    private NumberPicker npDay;
    private NumberPicker npHoursStart;
    private NumberPicker npMinutesStart;
    private NumberPicker npHoursEnd;
    private NumberPicker npMinutesEnd;

    /**
     * markerOptions is reused for stop markers, for the vehicle marker and for toll markers, so it
     * only holds whichever options were built last.
     */
    Marker stopMarker;
    MarkerOptions markerOptions;
    /**
     * The vehicle marker moved by the seekbar listener. Each playback response removes it and adds
     * it again at the first point.
     */
    Marker markerCar;

    MarkerOptions markerStartPointOptions;
    MarkerOptions markerEndPointOptions;

    Marker markerStartPoint;
    Marker markerEndPoint;
    /**
     * Read once when the screen is created. The default day window, the picker defaults and the
     * year range all use this date.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Three spaces that separate the date from the time range in the displayed window text.
     */
    String space = "   ";

    /**
     * Heights of the map-type chooser. The collapsed height is measured on linearLayoutMapType and
     * the expanded height on fakeHeight. Both stay 0 until their layout listeners fire.
     */
    private int expandHeightOfLayoutMapType = 0, collapseHeightOfLayoutMapType = 0;
    Boolean boolLayoutMapTypeExpanded = false;

    /**
     * Window parts as zero-padded strings: dd, MM, yyyy, and HH and mm for the start and the end.
     */
    private String day, month, year, hoursStart, minutesStart, hoursEnd, minutesEnd;
    /**
     * choosingDateTime is the display text, for example "dd-MM-yyyy   08:30 - 17:05".
     * currentDateDisplay first holds "dd-MM-yyyy", which is split into day, month and year.
     */
    String choosingDateTime, currentDateDisplay;
    /**
     * indexCount is the point the playback is on, matching the seekbar progress. indexMax is how
     * far the driven polyline has been drawn. drawPolylineRoute brings indexMax up to indexCount.
     */
    int indexCount = 0, indexMax = 0;
    /**
     * Milliseconds per replay step. It is the timer period and also the length of each marker move
     * and rotation.
     */
    double duration = 1000;
    /**
     * Step lengths in ms: 1x is 1000, 2x is 500, 3x is 125 and 4x is 62.5. Casting to long when
     * scheduling turns 62.5 into 62.
     */
    Map<String, Double> durationList = new HashMap();
    Boolean boolIsPlaying = false;

    ArrayList<LatLng> replayPathList = new ArrayList<>();
    /**
     * pathReplay keeps the points added to it since the driven line was last cleared and is reused
     * each time the driven polyline is created.
     */
    PolylineOptions pathReplay = new PolylineOptions();
    /**
     * The driven line, drawn over the base route with zIndex 2. When it is null, a tick creates it
     * from pathReplay before any points are appended.
     */
    Polyline polylineCarReplay;
    /**
     * drawPolylineRoute adds polylineCarReplay to this list on every append, so the same polyline
     * can appear many times. clearReplayPolylineData removes every entry.
     */
    List<Polyline> polylineCarReplayList = new ArrayList<>();


    /**
     * Sensor definitions from the response's device.sensors. Route point readings are matched to
     * them by id to find each reading's type and unit.
     */
    ArrayList<Sensor> sensorList = new ArrayList<>();
    /**
     * The loaded points in play order. The seekbar index, the timer and the labels all read from
     * this list.
     */
    ArrayList<ReplayPoint> replayPointList = new ArrayList<>();
    /**
     * Base route polylines. Each response removes them before drawing new ones.
     */
    ArrayList<Polyline> polylineList = new ArrayList<>();
    ArrayList<Marker> stopMarkerList = new ArrayList<>();

    //for type map
    ImageView ivTypeMap,ivTypeSatellite;
    /**
     * Map-type chooser views, found in onCreate and not in findViewsByIds.
     */
    TextView tvTypeVBD;
    LinearLayout linearLayoutMapType,fakeHeight;
    ImageView ivLayers;

    /**
     * Wires up the screen in this order: views, loading dialog, panel measurement, map, intent
     * extras, gestures, default window, play bar, speeds, seekbar, pickers and the map-type
     * chooser. The map arrives later through onMapReady, after all of these are set.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_replay);


        //Call method to get all views
        findViewsByIds();


        // Loading Dialog
        dialog = new ProgressDialog(this);
        CustomDialog.loadingDialog(dialog, "Đang tải dữ liệu...");


        // The panel height is only known after layout, so it is read in a global layout listener.
        // The listener stays attached until it reads a non-zero height. It calls collapseLayout
        // each time, which does nothing once the panel is already closed.
        ViewTreeObserver viewTreeObserver = relLayoutExtra.getViewTreeObserver();
        // to get height of layout view
        if (viewTreeObserver.isAlive()) {
            viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // this is used to remove listener after getting height so that it does
                // not listen more changes once height is fetched
                @Override
                public void onGlobalLayout() {
                    firstHeightOfLayoutExtra = relLayoutExtra.getHeight();
                    if (firstHeightOfLayoutExtra != 0) {
                        relLayoutExtra.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    // The height is saved on the line above first, so collapsing here keeps the
                    // measured value. The screen then opens with the panel closed and the play bar
                    // turned on.
                    collapseLayout();
                }
            });
        }

        //Call method init map
        try {
            // initilizeMap only asks for the map asynchronously. mMap is assigned in onMapReady,
            // and the request for points is sent from there.
            initilizeMap();
        } catch (Exception e) {
            e.printStackTrace();
        }


        Intent intent = getIntent();
        // selectedDevice supplies the device name, the device id for the request, the marker icon
        // name and the maximum fuel value used for percentages.
        selectedDevice = (Car) intent.getSerializableExtra("selectedDevice");//get object from list handler on carlist activity

        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");

        textViewDevname.setText(selectedDevice.getDevname());
        textViewTitle.setText("Xem lại");

        //SWIPE VIEW EVENT//

        gestureDetector = new GestureDetector(getApplicationContext(), this);


        // Returning true takes every touch event, so the detector sees the whole gesture and can
        // report a fling.
        relLayoutDetail.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        relLayoutExtra.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });


        // Uses the default time zone. For any current date D, the window below runs from "D
        // 00:00:01" to "D 23:59:59".
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        String currentDate = sdf.format(calendar.getTime());
        timeStart = currentDate + " 00:00:01";
        timeEnd = currentDate + " 23:59:59";

        pickedTimeStart = timeStart;
        pickedTimeEnd = timeEnd;

        //Register listener for some views
        btnPlay.setOnClickListener(this);
        // The play, speed, cancel and confirm views share one handler, onClick, which checks which
        // view was clicked.
        textViewReplaySpeed.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

        // The keys must match the speed label text, because onClick switches on that text to
        // choose the next speed.
        durationList.put("1x", 1000.0);
        durationList.put("2x", 500.0);
        durationList.put("3x", 250.0 / 2.0);
        durationList.put("4x", 250.0 / 4.0);

        textViewReplaySpeed.setText("1x");


        // Touching the seekbar pauses playback. Returning false lets the seekbar still handle the
        // drag itself.
        seekbarReplay.setOnTouchListener(
                new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        stopPlaying();
                        return false;
                    }
                }
        );


        // Runs both for user drags and for the timer's setProgress calls. Each change moves the
        // marker and refreshes the labels for the point at that progress.
        seekbarReplay.setOnSeekBarChangeListener(
                new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        // When an earlier change left indexCount behind indexMax, the driven line
                        // is ahead of the marker, so it is rebuilt. A new polyline starts from
                        // pathReplay, with point 0 added to it again, and points 0 to indexCount-1
                        // are appended. indexMax then drops to indexCount. For example, with
                        // indexMax 8 and indexCount 3, points 0, 1 and 2 are appended and indexMax
                        // becomes 3.
                        if (indexCount < indexMax) {//while dragging SeekBar, car was marked in the past, which need to be remove
                            polylineCarReplay.remove();
                            ReplayPoint replayPoint = replayPointList.get(0);
                            pathReplay.add(replayPoint.getCoordinate());
                            pathReplay.geodesic(true);
                            pathReplay.width(7);
                            pathReplay.color(ContextCompat.getColor(ReplayActivity.this, R.color.colorPolylineReplayMain));
                            pathReplay.zIndex(2);
                            polylineCarReplay = mMap.addPolyline(pathReplay);

                            for (int i = 0; i < indexCount; i++) {//rebuild the driven polyline up to indexCount
                                ReplayPoint replayPoint1 = replayPointList.get(i);
                                List<LatLng> pointsPolyline = polylineCarReplay.getPoints();
                                pointsPolyline.add(replayPoint1.getCoordinate());
                                polylineCarReplay.setPoints(pointsPolyline);


                            }
                            indexMax = indexCount;
                        }
                        // The progress is always a valid index, because the seekbar max is set to
                        // size-1 when points load.
                        if (!replayPointList.isEmpty()) {
                            indexCount = progress;//index count from start of seekbar heading to end
                            // Rotates the marker to the point's direction and moves it over
                            // duration ms along a spherical interpolation. A faster speed gives a
                            // shorter move.
                            MarkerAnimation.rotateMarker(markerCar, replayPointList.get(indexCount).getDirection(), (long) duration);
                            MarkerAnimation.animateMarkerToICS(markerCar, replayPointList.get(indexCount).getCoordinate(), (long) duration, new LatLngInterpolator.Spherical());

                            // If the point has no address, the address is looked up from its
                            // coordinates with Functions.getCompleteAddressString.
                            if (replayPointList.get(indexCount).getAddress().equals("")) {
                                textViewAddress.setText(Functions.getCompleteAddressString(replayPointList.get(indexCount).getCoordinate().latitude, replayPointList.get(indexCount).getCoordinate().longitude, ReplayActivity.this));
                            } else {
                                textViewAddress.setText(replayPointList.get(indexCount).getAddress());
                            }

                            textViewSpeed.setText(replayPointList.get(indexCount).getSpeed());
                            textViewTime.setText(replayPointList.get(indexCount).getTime());
                            textViewDistance.setText(replayPointList.get(indexCount).getDistance());
                            // An empty reading shows "-" so that the previous point's value is not
                            // left on screen.
                            if(!replayPointList.get(indexCount).getFuel().equals("")){
                                tvFuel.setText(replayPointList.get(indexCount).getFuel());
                            } else {
                                tvFuel.setText("-");
                            }
                            if(!replayPointList.get(indexCount).getTemp().equals("")){
                                tvTemp.setText(replayPointList.get(indexCount).getTemp());
                            } else {
                                tvTemp.setText("-");
                            }


                        }

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {


                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {


                    }
                }
        );


        // Must run after findViewsByIds, because it writes into textViewChooseDateTime and
        // textViewDisplayDate.
        setupPickerViewToCurrentDateTime();



        linearLayoutMapType = findViewById(R.id.linearLayoutMapType);
        fakeHeight = findViewById(R.id.fakeHeight);
        ivLayers = findViewById(R.id.ivLayers);
        ivTypeMap = findViewById(R.id.ivTypeMap);
        ivTypeSatellite = findViewById(R.id.ivTypeSatellite);
        tvTypeVBD = findViewById(R.id.tvTypeVBD);


        // Measures the collapsed chooser height after layout and detaches once the height is
        // non-zero. animateViewMapTypes uses this value to close the chooser.
        final ViewTreeObserver viewTreeObserverMapType = linearLayoutMapType.getViewTreeObserver();
        // to get height of layout view
        if (viewTreeObserverMapType.isAlive()) {
            viewTreeObserverMapType.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // this is used to remove listener after getting height so that it does
                // not listen more changes once height is fetched
                @Override
                public void onGlobalLayout() {
                    collapseHeightOfLayoutMapType = linearLayoutMapType.getHeight();

                    if (collapseHeightOfLayoutMapType != 0) {
                        linearLayoutMapType.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }



        // fakeHeight is measured only to learn the expanded chooser height. animateViewMapTypes
        // uses this value to open the chooser.
        ViewTreeObserver viewTreeObserverFakeHeight = fakeHeight.getViewTreeObserver();
        // to get height of layout view
        if (viewTreeObserverFakeHeight.isAlive()) {
            viewTreeObserverFakeHeight.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                // this is used to remove listener after getting height so that it does
                // not listen more changes once height is fetched
                @Override
                public void onGlobalLayout() {
                    expandHeightOfLayoutMapType = fakeHeight.getHeight();

                    if (expandHeightOfLayoutMapType != 0) {
                        fakeHeight.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }


        ivLayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                animateViewMapTypes();
            }
        });

        // Switches to the normal map. Any tile overlay is removed first so its tiles do not cover
        // the base map. The chosen option gets a white background and a black icon, and the others
        // turn transparent with white content.
        ivTypeMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //google bản đồ
                if (vbdTileOverlay != null) {
                    vbdTileOverlay.remove();
                }
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

                ivTypeMap.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                ivTypeSatellite.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvTypeVBD.setBackgroundColor(getResources().getColor(R.color.transparent));

                ivTypeMap.setColorFilter(getResources().getColor(R.color.colorBlack));
                ivTypeSatellite.setColorFilter(getResources().getColor(R.color.colorWhite));
                tvTypeVBD.setTextColor(getResources().getColor(R.color.colorWhite));


            }
        });


        // Switches to the hybrid map after removing any tile overlay. The highlighting follows the
        // same pattern as the normal-map option.
        ivTypeSatellite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Google vệ tinh
                if (vbdTileOverlay != null) {
                    vbdTileOverlay.remove();
                }
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);

                ivTypeMap.setBackgroundColor(getResources().getColor(R.color.transparent));
                ivTypeSatellite.setBackgroundColor(getResources().getColor(R.color.colorWhite));
                tvTypeVBD.setBackgroundColor(getResources().getColor(R.color.transparent));

                ivTypeMap.setColorFilter(getResources().getColor(R.color.colorWhite));
                ivTypeSatellite.setColorFilter(getResources().getColor(R.color.colorBlack));
                tvTypeVBD.setTextColor(getResources().getColor(R.color.colorWhite));


            }
        });
        // MAP_TYPE_NONE hides the base map, so only the 256 by 256 tiles from VBDUrlTileProvider
        // show. Any earlier overlay is removed first so overlays do not stack. The tile cache is
        // then cleared on the new overlay.
        tvTypeVBD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Bản đồ số
                if (vbdTileOverlay != null) {
                    vbdTileOverlay.remove();
                }
                mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                vbdUrlTileProvider = new VBDUrlTileProvider(256, 256);
                vbdTileOverlayOptions = new TileOverlayOptions().tileProvider(vbdUrlTileProvider);
                vbdTileOverlay = mMap.addTileOverlay(vbdTileOverlayOptions);
                vbdTileOverlay.clearTileCache();

                ivTypeMap.setBackgroundColor(getResources().getColor(R.color.transparent));
                ivTypeSatellite.setBackgroundColor(getResources().getColor(R.color.transparent));
                tvTypeVBD.setBackground(getResources().getDrawable(R.drawable.custom_vbd_background));

                ivTypeMap.setColorFilter(getResources().getColor(R.color.colorWhite));
                ivTypeSatellite.setColorFilter(getResources().getColor(R.color.colorWhite));
                tvTypeVBD.setTextColor(getResources().getColor(R.color.colorBlack));


            }
        });


    }

    @Override
    protected void onDestroy() {
        // A replay still playing would otherwise go on moving the map and seekbar of a closed screen.
        timerReplay.cancel();
        super.onDestroy();
    }

    /**
     * The tile overlay is null until the tile option is first chosen. The other two options check
     * for null before removing it.
     */
    private TileOverlay vbdTileOverlay;
    private TileOverlayOptions vbdTileOverlayOptions;
    private VBDUrlTileProvider vbdUrlTileProvider;


    /**
     * Switches the chooser between its measured collapsed and expanded heights and changes the
     * layers icon to match. If a layout listener has not fired yet, that height is still 0.
     */
    private void animateViewMapTypes() {


        if (!boolLayoutMapTypeExpanded) {
            ViewGroup.LayoutParams layoutParams = linearLayoutMapType.getLayoutParams();
            layoutParams.height = expandHeightOfLayoutMapType;
            linearLayoutMapType.setLayoutParams(layoutParams);

            ivLayers.setImageResource(R.drawable.layers_selected);
            boolLayoutMapTypeExpanded = true;
        } else {
            ViewGroup.LayoutParams layoutParams = linearLayoutMapType.getLayoutParams();
            layoutParams.height = collapseHeightOfLayoutMapType;
            linearLayoutMapType.setLayoutParams(layoutParams);

            ivLayers.setImageResource(R.drawable.layers);
            boolLayoutMapTypeExpanded = false;
        }

    }


    /**
     * Splits the current date into day, month and year, sets the default window from 00:00 to
     * 23:59, and sets up every picker. Each picker listener updates one part, refreshes the
     * display text and rebuilds the request window through choosedDateTimeProg.
     */
    private void setupPickerViewToCurrentDateTime(){//setup picker view when Activity loaded to current time
        currentDateDisplay = new SimpleDateFormat("dd-MM-yyyy").format(calendar.getTime());

        //Setup UI for NumberPicker
        npDay = (NumberPicker) findViewById(R.id.npDay);
        npMonth = (NumberPicker) findViewById(R.id.npMonth);
        npYear = (NumberPicker) findViewById(R.id.npYear);
        npHoursStart = (NumberPicker) findViewById(R.id.npHoursStart);
        npMinutesStart = (NumberPicker) findViewById(R.id.npMinutesStart);
        npHoursEnd = (NumberPicker) findViewById(R.id.npHoursEnd);
        npMinutesEnd = (NumberPicker) findViewById(R.id.npMinutesEnd);


        // The text was formatted as dd-MM-yyyy, so arr[0] is the day, arr[1] the month and arr[2]
        // the year, each already zero-padded.
        String[] arr = currentDateDisplay.split("-");//split current to get day, month, year
        day = arr[0];
        month = arr[1];
        year = arr[2];

        int iDay = Integer.parseInt(day);
        int iMonth = Integer.parseInt(month);
        int iYear = Integer.parseInt(year);

        this.year = year;
        this.month = month;
        this.day = day;
        this.hoursStart = "00";
        this.minutesStart = "00";
        this.hoursEnd = "23";
        this.minutesEnd = "59";

        // With the defaults the text reads "dd-MM-yyyy   00:00 - 23:59". The date panel and the
        // play bar each show a copy of it.
        choosingDateTime = this.day + "-" + this.month + "-" + this.year + space + this.hoursStart + ":" + this.minutesStart + " - " + this.hoursEnd + ":" + this.minutesEnd;
        textViewChooseDateTime.setText(choosingDateTime);
        textViewDisplayDate.setText(choosingDateTime);//set display replay datetime



        // Allows 1 to 31 for every month, and wraps from 31 back to 1.
        npDay.setMinValue(1);
        npDay.setMaxValue(31);
        npDay.setWrapSelectorWheel(true);
        npDay.setValue(iDay);
        // The formatter only changes what the picker displays. The listener pads the stored value
        // itself.
        npDay.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npDay.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker picker, int oldVal, int newVal) {
                // Pads to two digits, so 7 becomes "07" and 12 stays "12". The display text and
                // the request window are then rebuilt from all the current parts.
                String tmp = "" + newVal;
                if (tmp.length() == 1) {
                    day = "0" + tmp;
                } else {
                    day = tmp;
                }
                choosingDateTime = day + "-" + month + "-" + year + space + hoursStart + ":" + minutesStart + " - " + hoursEnd + ":" + minutesEnd;
                textViewChooseDateTime.setText(choosingDateTime);

                //Set picked time
                choosedDateTimeProg();
                currentDateDisplay = day + "-" + month + "-" + year + space + hoursStart + ":" + minutesStart + " - " + hoursEnd + ":" + minutesEnd;
            }
        });

        npMonth.setMinValue(1);
        npMonth.setMaxValue(12);
        npMonth.setWrapSelectorWheel(true);
        npMonth.setValue(iMonth);
        npMonth.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker picker, int oldVal, int newVal) {
                String tmp = "" + newVal;
                if (tmp.length() == 1) {
                    month = "0" + tmp;
                } else {
                    month = tmp;
                }
                choosingDateTime = day + "-" + month + "-" + year + space + hoursStart + ":" + minutesStart + " - " + hoursEnd + ":" + minutesEnd;
                textViewChooseDateTime.setText(choosingDateTime);

                //Set picked time
                choosedDateTimeProg();
                currentDateDisplay = day + "-" + month + "-" + year + space + hoursStart + ":" + minutesStart + " - " + hoursEnd + ":" + minutesEnd;
            }
        });

        // The year runs from 2017 to the current year, so later years cannot be chosen. Every
        // value here has four digits, so the padding below leaves it unchanged.
        npYear.setMinValue(2017);
        npYear.setMaxValue(iYear);
        npYear.setWrapSelectorWheel(true);
        npYear.setValue(iYear);
        npYear.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npYear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker picker, int oldVal, int newVal) {
                String tmp = "" + newVal;
                if (tmp.length() == 1) {
                    year = "0" + tmp;
                } else {
                    year = tmp;
                }
                choosingDateTime = day + "-" + month + "-" + year + space + hoursStart + ":" + minutesStart + " - " + hoursEnd + ":" + minutesEnd;
                textViewChooseDateTime.setText(choosingDateTime);

                //Set picked time
                choosedDateTimeProg();
                currentDateDisplay = day + "-" + month + "-" + year + space + hoursStart + ":" + minutesStart + " - " + hoursEnd + ":" + minutesEnd;
            }
        });


        // The start defaults to 00:00 and the end to 23:59, matching the strings set above, so the
        // first confirm without changes asks for the whole day.
        npHoursStart.setMinValue(0);
        npHoursStart.setMaxValue(23);
        npHoursStart.setValue(0);
        npHoursStart.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npHoursStart.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker picker, int oldVal, int newVal) {
                String tmp = "" + newVal;
                if (tmp.length() == 1) {
                    hoursStart = "0" + tmp;
                } else {
                    hoursStart = tmp;
                }
                choosingDateTime = day + "-" + month + "-" + year + space + hoursStart + ":" + minutesStart + " - " + hoursEnd + ":" + minutesEnd;
                textViewChooseDateTime.setText(choosingDateTime);

                //Set picked time
                choosedDateTimeProg();
            }
        });


        npMinutesStart.setMinValue(0);
        npMinutesStart.setMaxValue(59);
        npMinutesStart.setValue(0);
        npMinutesStart.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npMinutesStart.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker picker, int oldVal, int newVal) {
                String tmp = "" + newVal;
                if (tmp.length() == 1) {
                    minutesStart = "0" + tmp;
                } else {
                    minutesStart = tmp;
                }
                choosingDateTime = day + "-" + month + "-" + year + space + hoursStart + ":" + minutesStart + " - " + hoursEnd + ":" + minutesEnd;
                textViewChooseDateTime.setText(choosingDateTime);

                //Set picked time
                choosedDateTimeProg();

            }
        });


        npHoursEnd.setMinValue(0);
        npHoursEnd.setMaxValue(23);
        npHoursEnd.setValue(23);
        npHoursEnd.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npHoursEnd.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker picker, int oldVal, int newVal) {
                String tmp = "" + newVal;
                if (tmp.length() == 1) {
                    hoursEnd = "0" + tmp;
                } else {
                    hoursEnd = tmp;
                }
                choosingDateTime = day + "-" + month + "-" + year + space + hoursStart + ":" + minutesStart + " - " + hoursEnd + ":" + minutesEnd;
                textViewChooseDateTime.setText(choosingDateTime);

                //Set picked time
                choosedDateTimeProg();

            }
        });


        npMinutesEnd.setMinValue(0);
        npMinutesEnd.setMaxValue(59);
        npMinutesEnd.setValue(59);
        npMinutesEnd.setFormatter(new NumberPicker.Formatter() {
            @Override
            public String format(int value) {
                return String.format("%02d", value);
            }
        });
        npMinutesEnd.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(final NumberPicker picker, int oldVal, int newVal) {
                String tmp = "" + newVal;
                if (tmp.length() == 1) {
                    minutesEnd = "0" + tmp;
                } else {
                    minutesEnd = tmp;
                }
                choosingDateTime = day + "-" + month + "-" + year + space + hoursStart + ":" + minutesStart + " - " + hoursEnd + ":" + minutesEnd;
                textViewChooseDateTime.setText(choosingDateTime);

                //Set picked time
                choosedDateTimeProg();


            }
        });
    }

    /**
     * Joins the parts into the request format. For example, hours 08 and minutes 30 at the start,
     * and 17 and 05 at the end, give "yyyy-MM-dd 08:30:01" and "yyyy-MM-dd 17:05:59".
     */
    private void choosedDateTimeProg(){//set picked Time
        pickedTimeStart = this.year + "-" + this.month + "-" + this.day + " " + this.hoursStart + ":" + this.minutesStart + ":01";
        pickedTimeEnd = this.year + "-" + this.month + "-" + this.day + " " + this.hoursEnd + ":" + this.minutesEnd + ":59";
    }


    /**
     * Play starts or pauses playback, the speed label steps through the speeds, cancel closes the
     * date panel, and confirm checks the window and sends a new request.
     */
    @Override
    public void onClick(View v) {
        if (v == btnPlay) {

            // Play does nothing while no points are loaded. This keeps the tick from reading point
            // 0 of an empty list.
            if (replayPointList.size() != 0) {
                startPlaying();
            }

        } else if (v == textViewReplaySpeed) {
            // Cycles 1x, 2x, 3x, 4x and back to 1x, setting duration each time. continuePlaying
            // restarts the timer only while playing. When paused, the next startPlaying uses the
            // new duration.
            switch (textViewReplaySpeed.getText().toString()) {
                case "1x":
                    textViewReplaySpeed.setText("2x");
                    duration = durationList.get("2x");
                    break;
                case "2x":
                    textViewReplaySpeed.setText("3x");
                    duration = durationList.get("3x");
                    break;
                case "3x":
                    textViewReplaySpeed.setText("4x");
                    duration = durationList.get("4x");
                    break;
                case "4x":
                    textViewReplaySpeed.setText("1x");
                    duration = durationList.get("1x");
                    break;
            }

            continuePlaying();

        } else if (v == btnCancel) {
            collapseLayout();
        } else if (v == btnConfirm) {

            // The window is accepted only if the start is strictly before the end. Examples: 10:30
            // to 10:30 fails notEqual, 10:45 to 10:30 fails isMinuteRight, 11:00 to 10:59 fails
            // isHoursRight, and 09:50 to 10:10 passes.
            int intHoursStart = Integer.parseInt(hoursStart);
            int intMinutesStart = Integer.parseInt(minutesStart);
            int intHoursEnd = Integer.parseInt(hoursEnd);
            int intMinutesEnd = Integer.parseInt(minutesEnd);

            Boolean isHoursRight = (intHoursStart > intHoursEnd) ? false : true;

            Boolean isMinuteRight;
            if (intHoursStart == intHoursEnd) {
                isMinuteRight = (intMinutesStart > intMinutesEnd) ? false : true;
            } else {
                isMinuteRight = true;
            }

            Boolean notEqual;
            if (intHoursStart == intHoursEnd) {
                notEqual = (intMinutesStart == intMinutesEnd) ? false : true;
            } else {
                notEqual = true;
            }


            if (isHoursRight & isMinuteRight & notEqual) {

                // The play bar's date text is updated now, before the request answers. It
                // therefore shows the picked window even if that window returns no data.
                textViewDisplayDate.setText(choosingDateTime);//set display replay datetime

                dialog.show();
                dialog.show();

                Log.d(TAG, "onClick: " + username);
                Log.d(TAG, "onClick: " + selectedDevice.getDevid());
                Log.d(TAG, "onClick: " + pickedTimeStart);
                Log.d(TAG, "onClick: " + pickedTimeEnd);


                // Uses the window built by choosedDateTimeProg. The last argument is sent as the
                // polylime header.
                replayRequest(ReplayActivity.this, username, token, selectedDevice.getDevid(), pickedTimeStart, pickedTimeEnd, "0");
            } else {
                // If the check fails, a toast is shown and no request is sent.
                Toast.makeText(ReplayActivity.this, "Thời gian kết thúc sớm hơn thời gian bắt đầu", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Toggles playback. It builds a new timer whose first tick runs at once and later ticks every
     * duration ms, each on the UI thread. When indexCount is 0, the driven line is cleared first
     * so a replay from the start begins with a fresh line.
     */
    private void startPlaying() {
        if (!boolIsPlaying) {
            if (indexCount == 0) {
                clearReplayPolylineData();
            }

            timerReplay = new Timer();

            timerTaskReplay = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Each tick moves the seekbar to indexCount, which moves the marker
                            // through the seekbar listener. It then makes sure the driven polyline
                            // exists, extends it, and handles the end of the list.
                            if (indexCount <= replayPointList.size() + 1) {

                                if (indexCount < replayPointList.size()) {
                                    ReplayPoint replayPoint = replayPointList.get(indexCount);


                                    // setProgress calls onProgressChanged only when the value
                                    // actually changes. That listener call moves the marker and
                                    // updates the labels.
                                    seekbarReplay.setProgress(indexCount, true);


                                }

                                // After a clear, the driven line is recreated here, starting at
                                // point 0 and styled above the base route.
                                if (polylineCarReplay == null) {
                                    ReplayPoint replayPoint = replayPointList.get(0);
                                    pathReplay.add(replayPoint.getCoordinate());
                                    pathReplay.geodesic(true);
                                    pathReplay.width(7);
                                    pathReplay.color(ContextCompat.getColor(ReplayActivity.this, R.color.colorPolylineReplayMain));
                                    pathReplay.zIndex(2);
                                    polylineCarReplay = mMap.addPolyline(pathReplay);

                                }


                                drawPolylineRoute();

                                // Reaching indexCount == size means the last point has been shown.
                                // Setting -1 lets the increment below leave 0, so the next play
                                // clears the line and starts over. For example, with 5 points,
                                // ticks 0 to 4 show the points and tick 5 stops.
                                if (indexCount == replayPointList.size()) {
                                    indexCount = -1;
                                    btnPlay.setBackgroundResource(R.drawable.play);
                                    // The timer is cancelled from inside its own task, so no
                                    // further ticks follow this one.
                                    timerReplay.cancel();
                                    boolIsPlaying = false;
                                }

                                indexCount = indexCount + 1;
                            }


                            // The camera only follows when the marker leaves the visible area. It
                            // then re-centres on the marker at the current zoom over 500 ms.
                            if (!mMap.getProjection().getVisibleRegion().latLngBounds.contains(markerCar.getPosition())) {
                                CameraPosition cameraPosition = CameraPosition.builder().target(markerCar.getPosition()).zoom(mMap.getCameraPosition().zoom).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
                            }
                        }
                    });
                }
            };
            // schedule with a period uses fixed-delay timing: each tick starts duration ms after
            // the previous one starts, or later if that one ran late.
            timerReplay.schedule(timerTaskReplay, 0, (long) duration);
            btnPlay.setBackgroundResource(R.drawable.pause);
            boolIsPlaying = true;
        } else {

            stopPlaying();
        }
    }

    /**
     * Restarts the running timer with the current duration, keeping indexCount and the play state.
     * It is called after a speed change and after the date panel closes. Unlike startPlaying, it
     * does not create the driven polyline, which startPlaying's first tick already made.
     */
    private void continuePlaying() {
        if (boolIsPlaying) {

            // The old timer is cancelled before the new one is scheduled, so two timers never step
            // the same index.
            timerReplay.cancel();

            if (indexCount == 0) {
                clearReplayPolylineData();
            }

            timerReplay = new Timer();

            timerTaskReplay = new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (indexCount <= replayPointList.size() + 1) {

                                if (indexCount < replayPointList.size()) {
                                    ReplayPoint replayPoint = replayPointList.get(indexCount);


                                    seekbarReplay.setProgress(indexCount, true);


                                }


                                drawPolylineRoute();

                                if (indexCount == replayPointList.size()) {
                                    indexCount = -1;
                                    btnPlay.setBackgroundResource(R.drawable.play);
                                    timerReplay.cancel();
                                    boolIsPlaying = false;
                                }

                                indexCount = indexCount + 1;
                            }

                            if (!mMap.getProjection().getVisibleRegion().latLngBounds.contains(markerCar.getPosition())) {
                                CameraPosition cameraPosition = CameraPosition.builder().target(markerCar.getPosition()).zoom(mMap.getCameraPosition().zoom).build();
                                mMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition), 500, null);
                            }
                        }
                    });
                }
            };
            timerReplay.schedule(timerTaskReplay, 0, (long) duration);
        }
    }

    /**
     * Pauses playback. indexCount is kept, so the next startPlaying continues from the same point.
     */
    private void stopPlaying() {

        btnPlay.setBackgroundResource(R.drawable.play);
        timerReplay.cancel();
        boolIsPlaying = false;
    }


    /**
     * Brings the driven line up to indexCount. In the next-step case, for example indexMax 3 and
     * indexCount 4, indexMax becomes 4 and point 3 is appended. In a forward jump, for example
     * indexMax 3 and indexCount 7, points 3 to 7 are appended and indexMax becomes 7. When
     * indexCount is 0 nothing is appended.
     */
    private void drawPolylineRoute() {

        if (indexCount - indexMax == 1) {
            indexMax = indexCount;
        }


        if (indexCount - indexMax > 1) {
            for (int i = indexMax; i <= indexCount; i++) {

                ReplayPoint replayPoint = replayPointList.get(i);
                // The polyline's points are read, the new point is appended, and the list is set
                // back, one point at a time.
                List<LatLng> pointsPolyline = polylineCarReplay.getPoints();
                pointsPolyline.add(replayPoint.getCoordinate());
                polylineCarReplay.setPoints(pointsPolyline);
                polylineCarReplayList.add(polylineCarReplay);

                if (i == indexCount) {
                    indexMax = indexCount;
                }
            }

        } else {


            // The line lags one point behind the marker: it ends at point indexCount-1 while the
            // marker moves toward point indexCount.
            if ((indexCount > 0) & (indexCount == indexMax)) {
                ReplayPoint replayPoint = replayPointList.get(indexCount - 1);
                List<LatLng> pointsPolyline = polylineCarReplay.getPoints();
                pointsPolyline.add(replayPoint.getCoordinate());
                polylineCarReplay.setPoints(pointsPolyline);
                polylineCarReplayList.add(polylineCarReplay);

            }
        }
    }


    /**
     * Removes every driven polyline recorded in polylineCarReplayList and the current one, clears
     * replayPathList and starts pathReplay and indexMax afresh, so the next line begins at the
     * first point of the points now loaded.
     */
    private void clearReplayPolylineData() {
        replayPathList.clear();
        for (Polyline polyline : polylineCarReplayList) {
            polyline.remove();
        }
        if (polylineCarReplay != null) {
            polylineCarReplay.remove();
        }
        polylineCarReplay = null;
        pathReplay = new PolylineOptions();
        indexMax = 0;


    }


    /**
     * When the panel closes, the play bar turns on and a playback left running resumes with the
     * current duration. When the panel opens, the bar turns off and the timer is cancelled, while
     * boolIsPlaying stays set so closing the panel can resume it.
     */
    private void onViewContainerExpandedChanged() {
        if (!boolHeightIsExpanded) {
            enablePlayBar();

            if (boolIsPlaying){
                btnPlay.setBackgroundResource(R.drawable.pause);
                continuePlaying();
            }

            textViewChooseDateTime.setVisibility(View.INVISIBLE);
            textViewDisplayDate.setVisibility(View.VISIBLE);
        } else {
            disablePlayBar();
            btnPlay.setBackgroundResource(R.drawable.play);
            // Only the timer is cancelled here, so boolIsPlaying still records that playback was
            // running.
            timerReplay.cancel();

            textViewChooseDateTime.setVisibility(View.VISIBLE);
            textViewDisplayDate.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * The play button, the seekbar and the speed label are turned on and off together, so the
     * panel state controls all three.
     */
    private void enablePlayBar() {
        btnPlay.setEnabled(true);
        seekbarReplay.setEnabled(true);
        textViewReplaySpeed.setEnabled(true);
    }

    private void disablePlayBar() {
        btnPlay.setEnabled(false);
        seekbarReplay.setEnabled(false);
        textViewReplaySpeed.setEnabled(false);
    }


    /**
     * Restores the height measured at start-up, and only runs while the panel is closed.
     * onViewContainerExpandedChanged then turns the play bar off and pauses the timer.
     */
    private void expandLayout() {
        if (!boolHeightIsExpanded) {
            ViewGroup.LayoutParams layoutParams = relLayoutExtra.getLayoutParams();
            layoutParams.height = firstHeightOfLayoutExtra;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            relLayoutExtra.setLayoutParams(layoutParams);

            imageViewArrow.setImageResource(R.drawable.down);
            boolHeightIsExpanded = true;
            onViewContainerExpandedChanged();
        }
    }

    /**
     * Height 0 hides the date panel, and this only acts when it is expanded. Both methods end in
     * onViewContainerExpandedChanged so the play bar follows the panel state.
     */
    private void collapseLayout() {
        if (boolHeightIsExpanded) {
            ViewGroup.LayoutParams layoutParams = relLayoutExtra.getLayoutParams();
            layoutParams.height = 0;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            relLayoutExtra.setLayoutParams(layoutParams);

            imageViewArrow.setImageResource(R.drawable.up);
            boolHeightIsExpanded = false;
            onViewContainerExpandedChanged();
        }
    }


    /**
     * Besides finding views, it sets the back button to close the screen and creates the
     * SessionManager and TinyDB. onMapReady reads the toll points from that TinyDB.
     */
    private void findViewsByIds() {

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "onClick: HEIGHT - " + firstHeightOfLayoutExtra);
                finish();
            }
        });

        textViewTitle = (TextView) findViewById(R.id.textViewTitle);
        relLayoutDetail = (RelativeLayout) findViewById(R.id.relLayoutDetail);
        relLayoutExtra = (RelativeLayout) findViewById(R.id.relLayoutExtra);

        imageViewArrow = (ImageView) findViewById(R.id.imageViewArrow);
        textViewDevname = (TextView) findViewById(R.id.textViewDevname);
        textViewDistance = (TextView) findViewById(R.id.textViewDistance);
        textViewSpeed = (TextView) findViewById(R.id.textViewSpeed);
        textViewTime = (TextView) findViewById(R.id.textViewTime);
        textViewAddress = (TextView) findViewById(R.id.textViewAddress);

        btnPlay = (Button) findViewById(R.id.btnPlay);
        seekbarReplay = (SeekBar) findViewById(R.id.seekbarReplay);
        textViewReplaySpeed = (TextView) findViewById(R.id.textViewReplaySpeed);
        textViewDisplayDate = (TextView) findViewById(R.id.textViewDisplayDate);
        textViewChooseDateTime = (TextView) findViewById(R.id.textViewChooseDateTime);

        btnCancel = (Button) findViewById(R.id.btnCancel);
        btnConfirm = (Button) findViewById(R.id.btnConfirm);

        lnFuel = findViewById(R.id.lnFuel);
        tvFuel = findViewById(R.id.tvFuel);
        lnTemp = findViewById(R.id.lnTemp);
        tvTemp = findViewById(R.id.tvTemp);

        sessionManager = new SessionManager(this);//init session manager
        tinyDB = new TinyDB(this);
    }




    /**
     * Sends a GET to APIConfig.PLAYBACKS_URL, with every parameter carried in request headers. The
     * response removes all markers, lines and points of the previous load. It then reads the
     * sensor definitions and the routes, draws the base route and markers, resets the vehicle
     * marker and seekbar to point 0, and fits the camera to the points.
     */
    public void replayRequest(final AppCompatActivity activity, final String username, final String token, final String deviceID, final String timeStart, final String timeEnd, final String polylineTime) {

        final String REQUEST_URL = APIConfig.PLAYBACKS_URL;


        StringRequest jsonObjReq = new StringRequest(Request.Method.GET,
                REQUEST_URL, new Response.Listener<String>() {

            @Override
            public void onResponse(final String response) {
                Log.d(TAG, "onResponse: jsonObjReq response" + response);


                // The driven line is cleared before replayPointList is emptied, while it still
                // refers to the old points.
                clearReplayPolylineData();

                replayPointList.clear();//clear list of replay point



                //clear list of old polyline
                if(polylineList!=null){
                    for (Polyline polyline : polylineList) {
                        polyline.remove();
                    }
                    polylineList.clear();

                }

                if(!stopMarkerList.isEmpty()){
                    for (Marker stopMarker : stopMarkerList) {
                        stopMarker.remove();
                    }
                    stopMarkerList.clear();
                }


                //clear marker stop / start / end planned for next update
                if (markerCar != null) {
                    markerCar.remove();
                }
                if (markerStartPoint != null) {
                    markerStartPoint.remove();
                }
                if (markerEndPoint != null) {
                    markerEndPoint.remove();
                }



                // The base route collects every replay point of every route entry. It is drawn
                // grey-styled under the driven line with zIndex 1.
                PolylineOptions route = new PolylineOptions();

                // Collects the coordinates that the camera is fitted to at the end.
                LatLngBounds.Builder builder = new LatLngBounds.Builder();

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getInt throws when status is missing, which jumps to the catch. Nothing new
                    // is drawn, and the dialog is dismissed after the catch.
                    Integer status = jsonObject.getInt("status");

                    if (jsonObject.has("device")) {
                        JSONObject jsonObjectDevice = jsonObject.getJSONObject("device");
                        if (jsonObjectDevice.has("sensors")) {
                            // org.json returns "null" from getString for a JSON null, so this
                            // skips a sensors field that is present but null.
                            if (!jsonObjectDevice.getString("sensors").equals("null")) {

                                JSONArray jsonArraySensors = jsonObjectDevice.getJSONArray("sensors");
                                for (int i = 0; i < jsonArraySensors.length(); i++) {
                                    JSONObject jsonObjectSensors = jsonArraySensors.getJSONObject(i);

                                    Sensor sensor = new Sensor();
                                    sensor.setId(jsonObjectSensors.getString("id"));
                                    sensor.setName(jsonObjectSensors.getString("name"));
                                    sensor.setType(jsonObjectSensors.getString("type"));
                                    sensor.setUnit(jsonObjectSensors.getString("unit"));

                                    sensorList.add(sensor);
                                }
                            }
                        }


                    }


                    // Status 200 loads the data, and 404 shows a toast and opens the date panel.
                    // Any other status leaves the map cleared and only reaches the common cleanup
                    // after the catch.
                    if (status.equals(200)) {

                        //replay->
                        JSONArray jsonArrayRoutes = jsonObject.getJSONArray("routes");

                        // A single stop yields two points at the same spot carrying the stop's
                        // start and end times, so the seekbar has positions 0 and 1 and the time
                        // label can show both ends. A single route is read like several entries.
                        if (jsonArrayRoutes.length()==1 && jsonArrayRoutes.getJSONObject(0).getString("type").equals("stop")){

                            //handle 1 stop
                            JSONObject jsonObjectRoutes1 = jsonArrayRoutes.getJSONObject(0);
                            String type = jsonObjectRoutes1.getString("type");
                            if (type.equals("stop")) {

                                JSONObject jsonObjectStart = jsonObjectRoutes1.getJSONObject("start");

                                String timeStart = jsonObjectStart.getString("time");
                                String address = jsonObjectStart.getString("address");


                                String strLat = jsonObjectStart.getString("lat");
                                String strLng = jsonObjectStart.getString("lng");
                                Double doubleLat = Double.parseDouble(strLat);
                                Double doubleLng = Double.parseDouble(strLng);

                                LatLng pointStart = new LatLng(doubleLat, doubleLng);

                                // The end time is read from the stop's "end" object, while the
                                // address and position come from "start".
                                String endTimeRouteStop = jsonObjectRoutes1.getJSONObject("end").getString("time");


                                //add for first replay point
                                ReplayPoint replayPoint = new ReplayPoint();
                                replayPoint.setTime(Functions.convertUpdateTime(timeStart));
                                replayPoint.setSpeed(0 + " km/h");
                                replayPoint.setAddress(address);
                                replayPoint.setDirection(0);
                                replayPoint.setCoordinate(pointStart);
                                replayPoint.setDistance(Functions.roundedFloatToDecimalPlaces(2, String.valueOf(0.0)) + " km");

                                //add for second replay point

                                ReplayPoint replayPoint2 = new ReplayPoint();
                                replayPoint2.setTime(Functions.convertUpdateTime(endTimeRouteStop));
                                replayPoint2.setSpeed(0 + " km/h");
                                replayPoint2.setAddress(address);
                                replayPoint2.setDirection(0);
                                replayPoint2.setCoordinate(pointStart);
                                replayPoint2.setDistance(Functions.roundedFloatToDecimalPlaces(2, String.valueOf(0.0)) + " km");



                                replayPointList.add(replayPoint);
                                replayPointList.add(replayPoint2);


                                // Only this one position goes into the builder, so the camera
                                // frames a single point.
                                builder.include(pointStart);


                            }

                        } else {

                            //handle multiple route & stop
                            double distance = 0;

                            // Numbers the stop markers 1, 2, 3 in response order. The number is
                            // drawn into each marker's bitmap.
                            int stopCount = 0;

                            for (int i = 0; i < jsonArrayRoutes.length(); i++) {
                                JSONObject jsonObjectRoutes = jsonArrayRoutes.getJSONObject(i);
                                String type = jsonObjectRoutes.getString("type");

                                // Only "stop" and "route" entries are handled. An entry of any
                                // other type adds nothing.
                                switch (type) {

                                    case "stop":

                                        JSONObject jsonObjectStart = jsonObjectRoutes.getJSONObject("start");

                                        String timeStart = jsonObjectStart.getString("time");
                                        String address = jsonObjectStart.getString("address");
                                        // "encode" is decoded with Functions.decodePolyline, and
                                        // its first point places the stop marker. Stops add a
                                        // marker only and add no replay points.
                                        String encode = jsonObjectStart.getString("encode");
                                        // Times have the form "date time", so index 1 after
                                        // splitting on the space is the clock part.
                                        String[] arrTimeStart = timeStart.split(" ");//arr[0] is date, arr[1] is time


                                        String endTimeRouteStop = jsonObjectRoutes.getJSONObject("end").getString("time");
                                        String[] arrTimeStop = endTimeRouteStop.split(" ");//arr[0] is date, arr[1] is time



                                        stopCount++;
                                        List<LatLng> decodedRouteStop = Functions.decodePolyline(encode);
                                        LatLng pointStop = decodedRouteStop.get(0);//first point of list


                                        markerOptions = new MarkerOptions();
                                        markerOptions.position(pointStop);
                                        Bitmap bitmap = Functions.getMarkerBitmapFromView(getApplicationContext(), stopCount);//Create marker with number is stopCount
                                        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));


                                        // The stop length uses only the clock parts. For example,
                                        // 10:15:00 to 11:45:30 gives 5,430,000 ms, which
                                        // convertFromMillisecondsToHours formats for the marker
                                        // title.
                                        SimpleDateFormat formatter2 = new SimpleDateFormat("HH:mm:ss");

                                        try {
                                            Date date1 = formatter2.parse(arrTimeStart[1]);
                                            Date date2 = formatter2.parse(arrTimeStop[1]);

                                            long difference = date2.getTime() - date1.getTime();

                                            String strDifference = String.valueOf(difference);
                                            String totalStopTime = Functions.convertFromMillisecondsToHours(difference);
                                            // The title has three lines: address, start and end
                                            // time, and total stop time.
                                            // PlaybacksCustomInfoWindowAdapter shows it in the
                                            // info window.
                                            markerOptions.title(address+"\n"+arrTimeStart[1] + " - " + arrTimeStop[1]+"\n"+totalStopTime);

                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }


                                        stopMarker = mMap.addMarker(markerOptions);
                                        stopMarkerList.add(stopMarker);


                                        break;


                                    case "route":


                                        JSONArray jsonArrayPoints = jsonObjectRoutes.getJSONArray("points");
                                        // The last point of each route is not used. A route with 6
                                        // points yields 5 replay points, and a route with 1 point
                                        // yields none.
                                        for (int j = 0; j < jsonArrayPoints.length() - 1; j++) {//skip the last point of the route


                                            JSONObject jsonObjectPoints = jsonArrayPoints.getJSONObject(j);

                                            ReplayPoint replayPoint = new ReplayPoint();


                                            String strLat = jsonObjectPoints.getString("lat");
                                            String strLng = jsonObjectPoints.getString("lng");

                                            // Speed, address and direction are optional in each
                                            // point. A missing one becomes "", which later gives "
                                            // km/h", an address lookup, or direction 0.
                                            String speedPoint = "";
                                            if (jsonObjectPoints.has("speed")) {
                                                speedPoint = jsonObjectPoints.getString("speed");
                                            }

                                            String addressPoint = "";
                                            if (jsonObjectPoints.has("address")) {
                                                addressPoint = jsonObjectPoints.getString("address");
                                            }

                                            String directionPoint = "";
                                            if (jsonObjectPoints.has("direction")) {
                                                directionPoint = jsonObjectPoints.getString("direction");
                                            }


                                            String temp = "";
                                            String fuel = "";
                                            // Each reading is matched by id against sensorList. A
                                            // temperature reading becomes "value unit", and a fuel
                                            // reading becomes "value unit (percent %)". If several
                                            // readings of one type match, the last one wins.
                                            if (jsonObjectPoints.has("sensors")) {
                                                if (!jsonObjectPoints.getString("sensors").equals("null")) {


                                                    JSONArray jsonArraySensors = jsonObjectPoints.getJSONArray("sensors");

                                                    for (int k = 0; k < jsonArraySensors.length(); k++) {
                                                        JSONObject jsonObjectSensors = jsonArraySensors.getJSONObject(k);

                                                        for (int l = 0; l < sensorList.size(); l++) {

                                                            if (jsonObjectSensors.getString("id").equals(sensorList.get(l).getId())) {


                                                                if (sensorList.get(l).getType().equals("temperature")) {
                                                                    temp = jsonObjectSensors.getString("value") + " " + sensorList.get(l).getUnit();
                                                                }

                                                                if (sensorList.get(l).getType().equals("fuel")) {

                                                                    Double value = Double.valueOf(jsonObjectSensors.getDouble("value"));
                                                                    Double maxFuelValue = selectedDevice.getMaxValue();
                                                                    // The percentage is value over the device maximum,
                                                                    // times 100. For example, 45 of 60 gives 75.0 after
                                                                    // rounding to one decimal. A maximum of 0 makes the
                                                                    // division give Infinity, or NaN when the value is
                                                                    // also 0.
                                                                    Double percent = value / maxFuelValue * 100;
                                                                    String strPercent = Functions.roundedFloatToDecimalPlaces(1,String.valueOf(percent));


                                                                    fuel = jsonObjectSensors.getString("value") + " " + sensorList.get(l).getUnit() + " (" +strPercent+ " %)";
                                                                }
                                                            }


                                                        }
                                                    }

                                                }

                                            }


                                            Double doubleLat = Double.parseDouble(strLat);
                                            Double doubleLng = Double.parseDouble(strLng);

                                            LatLng point = new LatLng(doubleLat, doubleLng);

                                            // Each point goes into both the base route and the
                                            // camera bounds, so the map frames exactly the
                                            // replayed route points.
                                            route.add(point);
                                            builder.include(point);

                                            // A missing time key stores the literal "null", and an
                                            // empty time stays "". Only a non-empty time goes
                                            // through convertUpdateTime.
                                            if (jsonObjectPoints.has("time")) {
                                                String timePoints = jsonObjectPoints.getString("time");
                                                if (!timePoints.equals("")) {
                                                    replayPoint.setTime(Functions.convertUpdateTime(timePoints));
                                                } else {
                                                    replayPoint.setTime("");
                                                }
                                            } else {
                                                replayPoint.setTime("null");
                                            }

                                            replayPoint.setCoordinate(point);
                                            replayPoint.setSpeed(speedPoint + " km/h");
                                            replayPoint.setAddress(addressPoint);

                                            replayPoint.setFuel(fuel);
                                            replayPoint.setTemp(temp);

                                            if (!directionPoint.equals("")) {
                                                replayPoint.setDirection(Float.parseFloat(directionPoint));
                                            } else {
                                                replayPoint.setDirection(Float.parseFloat("0"));
                                            }


                                            // The first point of each route adds nothing, so the
                                            // gap between two route entries is not counted. Later
                                            // points add the distance to the previous point in
                                            // metres divided by 1000. For example, steps of 250 m
                                            // and then 300 m give "0.25 km" and "0.55 km".
                                            if (j == 0) {
                                                replayPoint.setDistance(Functions.roundedFloatToDecimalPlaces(2, String.valueOf(distance)) + " km");
                                            } else {
                                                JSONObject jsonObjectPointsMinus1 = jsonArrayPoints.getJSONObject(j - 1);
                                                String strLatMinus1 = jsonObjectPointsMinus1.getString("lat");
                                                String strLngMinus1 = jsonObjectPointsMinus1.getString("lng");
                                                Double doubleLatMinus1 = Double.parseDouble(strLatMinus1);
                                                Double doubleLngMinus1 = Double.parseDouble(strLngMinus1);


                                                Location loc1 = new Location("");
                                                loc1.setLatitude(doubleLat);
                                                loc1.setLongitude(doubleLng);

                                                Location loc2 = new Location("");
                                                loc2.setLatitude(doubleLatMinus1);
                                                loc2.setLongitude(doubleLngMinus1);

                                                float result[] = new float[2];
                                                Location.distanceBetween(doubleLat, doubleLng, doubleLatMinus1, doubleLngMinus1, result);
                                                // distanceBetween writes the distance in metres into
                                                // result[0]. The float division turns it into km
                                                // before it is added.
                                                distance += result[0] / 1000;
                                                replayPoint.setDistance(Functions.roundedFloatToDecimalPlaces(2, String.valueOf(distance)) + " km");

                                            }
                                            //add to replayPointList
                                            replayPointList.add(replayPoint);
                                        }


                                        break;


                                }


                            }

                            // The start and end pins mark the first and last replay points. Only
                            // the multi-entry branch adds them, and only when routes gave points.
                            if (!replayPointList.isEmpty()) {
                                ReplayPoint replayPointStart = replayPointList.get(0);
                                markerStartPointOptions = new MarkerOptions();
                                markerStartPointOptions.position(replayPointStart.getCoordinate());
                                markerStartPointOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_start));
                                markerStartPointOptions.title("Điểm bắt đầu");
                                markerStartPoint = mMap.addMarker(markerStartPointOptions);

                                ReplayPoint replayPointEnd = replayPointList.get(replayPointList.size() - 1);
                                markerEndPointOptions = new MarkerOptions();
                                markerEndPointOptions.position(replayPointEnd.getCoordinate());
                                markerEndPointOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.pin_stop));
                                markerEndPointOptions.title("Điểm dừng");
                                markerEndPoint = mMap.addMarker(markerEndPointOptions);
                            }
                        }




                        //Add polyline
                        route.width(7f);
                        route.color(ContextCompat.getColor(activity, R.color.colorPolylineReplay));
                        route.geodesic(true);
                        route.zIndex(1);
                        Polyline polyline = mMap.addPolyline(route);
                        polylineList.add(polyline);


                        if (!replayPointList.isEmpty()) {


                            // A new load always starts paused at point 0. The following
                            // stopPlaying call also cancels any timer left over from the previous
                            // data.
                            indexCount = 0;
                            boolIsPlaying = false;

                            markerOptions = new MarkerOptions();
                            markerOptions.position(replayPointList.get(0).getCoordinate());

                            // The icon name from the device chooses the marker: "moto.png" gives
                            // the motorbike image, and any other name gives the car image.
                            if (selectedDevice.getIcon().equals("moto.png")) {
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.moto_blue));
                            } else {
                                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.car_topview));
                            }

                            // The anchor at the centre makes the icon rotate about its middle as
                            // the direction changes. The starting rotation is point 0's direction.
                            markerOptions.rotation(replayPointList.get(0).getDirection());

                            markerOptions.anchor(0.5f, 0.5f);
                            markerOptions.zIndex(1);
                            markerCar = mMap.addMarker(markerOptions);


                            // The max is the last index, so every progress value addresses an
                            // existing point: 10 points give 0 to 9. The seekbar goes back to the
                            // first point first, so a shorter range does not clamp an old position.
                            seekbarReplay.setProgress(0);
                            seekbarReplay.setMax(replayPointList.size() - 1);

                            // The labels show point 0 right away, without waiting for a seekbar
                            // change.
                            textViewSpeed.setText(replayPointList.get(indexCount).getSpeed());
                            textViewTime.setText(replayPointList.get(indexCount).getTime());

                            if (replayPointList.get(indexCount).getAddress().equals("")) {
                                textViewAddress.setText(Functions.getCompleteAddressString(replayPointList.get(indexCount).getCoordinate().latitude, replayPointList.get(indexCount).getCoordinate().longitude, ReplayActivity.this));
                            } else {
                                textViewAddress.setText(replayPointList.get(indexCount).getAddress());
                            }
                            textViewDistance.setText(replayPointList.get(indexCount).getDistance());

                            // The fuel and temperature rows are made visible only when point 0 has
                            // a reading. Later points fill tvFuel and tvTemp through the seekbar
                            // listener.
                            if(!replayPointList.get(indexCount).getFuel().equals("")){
                                lnFuel.setVisibility(View.VISIBLE);
                                tvFuel.setText(replayPointList.get(indexCount).getFuel());
                            }

                            if(!replayPointList.get(indexCount).getTemp().equals("")){
                                lnTemp.setVisibility(View.VISIBLE);
                                tvTemp.setText(replayPointList.get(indexCount).getTemp());
                            }

                            // Closing the panel shows the play bar, ready for the loaded points.
                            collapseLayout();



                        } else {


                            // A 200 response with no usable points shows a toast and reopens the
                            // panel so another date can be picked.
                            Toast.makeText(activity, "Không có dữ liệu. Vui lòng họn ngày khác!", Toast.LENGTH_SHORT).show();
                            expandLayout();
                        }

                        // Frames every point added to builder with 80 px of padding. Every replay
                        // point was added, and without one the builder holds none to frame.
                        if (!replayPointList.isEmpty()) {
                            CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(builder.build(), 80);
                            mMap.animateCamera(cu, 500, null);
                        }

                        dialog.dismiss();



                    } else if (status.equals(404)){

                        Toast.makeText(activity, "Không có dữ liệu. Vui lòng họn ngày khác!", Toast.LENGTH_SHORT).show();
                        expandLayout();



                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Runs for every status and after a parse failure. It stops any replay, running or
                // paused by the date panel, so closing the panel does not resume it on the new
                // points, and closes the loading dialog.
                stopPlaying();
                dialog.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                // On a network error the dialog is closed, and the error text plus the request URL
                // are passed to LogManager.LogToast_WriteLog for a toast and a log entry. The map
                // and the points stay as they were.
                dialog.dismiss();

                String ErrorResponse = NotifyManager.GetMessageVolleyErrorReponse(error);
                String message = (ErrorResponse + ":" + error.toString() + "PLAYBACKS_URL= " + APIConfig.PLAYBACKS_URL);

                LogManager.LogToast_WriteLog(activity.getApplicationContext(), ErrorResponse, message, Toast.LENGTH_SHORT);

            }
        }) {

            //pass parameters
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The parameters go out as HTTP headers on the GET, not in the URL. The key
                // polylime is sent as written.
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("token", token);
                params.put("devid", deviceID);
                params.put("timestart", timeStart);
                params.put("timeend", timeEnd);
                params.put("polylime", polylineTime);
                return params;
            }
        };

        Log.d(TAG, "onResponse: jsonObjReq getUrl" + jsonObjReq.getUrl());
        // Sets a 60000 ms timeout with 1 retry, so a request can be tried twice. Volley's backoff
        // multiplier lengthens the timeout for the retry.
        jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(
                60000,
                1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

// Adding request to request queue

        AppController.getInstance().addToRequestQueue(jsonObjReq);
    }

    //init map
    private void initilizeMap() {
        // The map fragment calls onMapReady on this activity once the map is ready. The mMap check
        // stops a second async request after the map is set.
        if (mMap == null) {

            SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.mapView);

            mapFragment.getMapAsync(this);

        }
    }

    /**
     * Creates the toll marker list before the camera listener can read it. It pads the map bottom
     * by 110 px so the controls and camera framing stay clear of that strip, sets the info window
     * adapter, and sends the first request for the whole day.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {
        tolls = new ArrayList<>();
        mMap = googleMap;

        mMap.setPadding(0, 0, 0, 110);
        mMap.setInfoWindowAdapter(new PlaybacksCustomInfoWindowAdapter());

        dialog.show();
        replayRequest(ReplayActivity.this, username, token, selectedDevice.getDevid(), timeStart, timeEnd, "0");

        // Hides toll markers at zoom 9 or less and shows them above that. It only acts when the
        // zoom changes, not on pans.
        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {

            // Starting at -1 makes the first camera callback always apply the visibility rule.
            private float currentZoom = -1;

            @Override
            public void onCameraChange(CameraPosition pos) {
                if (pos.zoom != currentZoom) {
                    currentZoom = pos.zoom;
                    // hide toll markers when zoomed out
                    if (currentZoom <= 9.0) {
                        for (int i = 0; i < tolls.size(); i++) {
                            tolls.get(i).setVisible(false);
                        }
                    } else {
                        for (int i = 0; i < tolls.size(); i++) {
                            tolls.get(i).setVisible(true);
                        }
                    }
                }

            }
        });

        // The toll lists are read from TinyDB at the same index, so toll_lng and toll_title need
        // at least as many entries as toll_lat. Each toll gets a marker with the station icon and
        // its title.
        if (tinyDB.getListDouble("toll_lat").size() > 0) {
            for (int i = 0; i < tinyDB.getListDouble("toll_lat").size(); i++) {
                LatLng point = new LatLng(tinyDB.getListDouble("toll_lat").get(i), tinyDB.getListDouble("toll_lng").get(i));

                markerOptions = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.station))
                        .title(tinyDB.getListString("toll_title").get(i))
                        .position(point);

                Marker marker = mMap.addMarker(markerOptions);
                tolls.add(marker);
            }
        }
    }

    /**
     * The touch listeners return true themselves, so these false results do not stop the detector
     * from following the gesture and reporting flings.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * A fling counts only if it moves more than 100 px and is faster than 100 px per second along
     * its main axis.
     */
    int SWIPE_THRESHOLD = 100;
    int SWIPE_VELOCITY_THRESHOLD = 100;

    GestureDetector gestureDetector;

    /**
     * The larger of the two movements decides the axis. Horizontal flings go to empty handlers. An
     * upward fling opens the panel and a downward one closes it. For example, diffX 20, diffY -150
     * and velocityY -800 lead to onSwipeTop, which calls expandLayout.
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        float diffY = e2.getY() - e1.getY();
        float diffX = e2.getX() - e1.getX();
        if (Math.abs(diffX) > Math.abs(diffY)) {
            if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                if (diffX > 0) {
                    onSwipeRight();
                } else {
                    onSwipeLeft();
                }
                return true;
            }
        } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
            if (diffY > 0) {
                onSwipeBottom();
            } else {
                onSwipeTop();
            }
            return true;
        }
        return false;
    }

    /**
     * Touches that reach the activity itself are also passed to the detector before default
     * handling.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private void onSwipeTop() {

        expandLayout();
    }

    private void onSwipeBottom() {

        collapseLayout();
    }

    private void onSwipeLeft() {

    }

    private void onSwipeRight() {

    }

    /**
     * tinyDB is set in findViewsByIds, and tolls is created in onMapReady before any toll marker
     * is added.
     */
    TinyDB tinyDB;
    ArrayList<Marker> tolls;

    /**
     * getInfoWindow returns null, which keeps the default window frame. getInfoContents inflates a
     * new view for each marker and puts the marker title, including the line breaks of stop
     * titles, into its title TextView.
     */
    private class PlaybacksCustomInfoWindowAdapter implements GoogleMap.InfoWindowAdapter {

        @Override
        public View getInfoWindow(Marker marker) {
            return null;
        }

        @Override
        public View getInfoContents(Marker marker) {
            View view = getLayoutInflater().inflate(R.layout.custom_info_window_playbacks, null);

            TextView textView = (TextView) view.findViewById(R.id.title);
            textView.setText(marker.getTitle());
            return view;
        }
    }

}
