/*
 * Builds the map tab. When the map is ready it sets up marker clustering, loads every car of the
 * user and, if that setting is on, the toll stations. Cars become MapCluster items in one list
 * shared by the cluster manager and the search adapter, so each refill shows both on the map and
 * in the plate search. A local broadcast from the settings screen makes it re-read the cluster and
 * toll settings and redraw. The map type buttons switch between normal, hybrid and a tile overlay
 * with no base map. Both requests go through the app's Volley queue under one tag, and their
 * callbacks return early once the fragment has no activity.
 */
package com.pelbetor.pelbetor.Module.Map;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.clustering.ClusterManager;
import com.google.maps.android.ui.IconGenerator;
import com.pelbetor.pelbetor.Model.VBDUrlTileProvider;
import com.pelbetor.pelbetor.Module.Carlist.Model.Car;
import com.pelbetor.pelbetor.Module.LogManager.LogManager;
import com.pelbetor.pelbetor.Module.LogManager.NotifyManager;
import com.pelbetor.pelbetor.Module.Map.Helper.MapAdapter;
import com.pelbetor.pelbetor.Module.Map.Model.CustomClusterRenderer;
import com.pelbetor.pelbetor.Module.Map.Model.MapCluster;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Source.helper.CustomDialog;
import com.pelbetor.pelbetor.Source.helper.SessionManager;
import com.pelbetor.pelbetor.Source.helper.Strings;
import com.pelbetor.pelbetor.Source.helper.TinyDB;
import com.pelbetor.pelbetor.Volley.app.AppController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Map tab: every car of the user as a status bubble (grouped while the cluster setting is on), the
 * toll stations while that setting is on, a search by plate and the map types of ReplayActivity.
 */
public class MapFragment extends Fragment implements OnMapReadyCallback {

    /**
     * Shared by the car and toll requests, so one cancel by this tag stops both.
     */
    private static final String TAG_CANCEL_MAP_REQUEST = "cancel_map_request";

    private String username, token;
    /**
     * Null until onMapReady; the click and broadcast handlers check it before touching the map.
     */
    private GoogleMap mMap;
    /**
     * Created in onMapReady together with renderer, just after mMap is set, so code that checks
     * mMap can rely on both.
     */
    private ClusterManager<MapCluster> clusterManager;
    private CustomClusterRenderer renderer;
    /**
     * The one list the search adapter filters, so refilling it here is what the search sees.
     */
    private ArrayList<MapCluster> mapClusters = new ArrayList<>();
    /**
     * Toll markers are added to the map directly, outside the cluster manager. They are tracked
     * here so they can be removed when the setting changes or the stations reload.
     */
    private ArrayList<Marker> tollMarkers = new ArrayList<>();
    /**
     * Non-null only while the tile map type is selected; every type button first removes it.
     */
    private TileOverlay vbdTileOverlay;

    private EditText etSearchMap;
    private ListView lvSearchMap;
    private MapAdapter mapAdapter;
    private LinearLayout linearLayoutMapType;
    private ImageView ivLayers, ivTypeMap, ivTypeSatellite;
    private TextView tvTypeVBD;

    public MapFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map, container, false);

        // The username and token come from the host activity's intent, not from fragment
        // arguments.
        Intent intent = getActivity().getIntent();
        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");

        etSearchMap = rootView.findViewById(R.id.etSearchMap);
        lvSearchMap = rootView.findViewById(R.id.lvSearchMap);
        linearLayoutMapType = rootView.findViewById(R.id.linearLayoutMapType);
        ivLayers = rootView.findViewById(R.id.ivLayers);
        ivTypeMap = rootView.findViewById(R.id.ivTypeMap);
        ivTypeSatellite = rootView.findViewById(R.id.ivTypeSatellite);
        tvTypeVBD = rootView.findViewById(R.id.tvTypeVBD);

        mapAdapter = new MapAdapter(getContext(), R.layout.list_row_car_report, mapClusters);
        lvSearchMap.setAdapter(mapAdapter);
        lvSearchMap.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Hides the result list and zooms to level 16 on the chosen car; with no map yet,
                // only the list is hidden.
                MapCluster car = mapAdapter.getItem(position);
                lvSearchMap.setVisibility(View.GONE);
                if (mMap != null)
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(car.getPosition(), 16));
            }
        });
        etSearchMap.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Android filters off the main thread and reports back through the listener, so
                // visibility is decided in onFilterComplete rather than right after filter().
                mapAdapter.getFilter().filter(s.toString(), new Filter.FilterListener() {
                    @Override
                    public void onFilterComplete(int count) {
                        // An empty query gives back every car, so the list shows only while
                        // something is typed and matches.
                        boolean show = etSearchMap.getText().length() > 0 && count > 0;
                        lvSearchMap.setVisibility(show ? View.VISIBLE : View.GONE);
                    }
                });
            }
        });

        ivLayers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The layers icon toggles the type panel and shows its selected picture while the
                // panel is open.
                if (linearLayoutMapType.getVisibility() == View.VISIBLE) {
                    linearLayoutMapType.setVisibility(View.GONE);
                    ivLayers.setImageResource(R.drawable.layers);
                } else {
                    linearLayoutMapType.setVisibility(View.VISIBLE);
                    ivLayers.setImageResource(R.drawable.layers_selected);
                }
            }
        });
        // One listener serves all three type buttons and tells them apart by view id.
        ivTypeMap.setOnClickListener(mapTypeListener);
        ivTypeSatellite.setOnClickListener(mapTypeListener);
        tvTypeVBD.setOnClickListener(mapTypeListener);

        // Registered here and unregistered in onDestroyView, so the receiver lives as long as this
        // view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(mapClusterReceiver,
                new IntentFilter("notificationCenterMapCluster"));

        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapMain);
        // Map setup and both loads wait for onMapReady, since mMap is null before then.
        mapFragment.getMapAsync(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Pairs with the registration in onCreateView; otherwise broadcasts would keep reaching a
        // fragment without a view.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(mapClusterReceiver);
        super.onDestroyView();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;
        clusterManager = new ClusterManager<MapCluster>(getContext(), mMap);
        renderer = new CustomClusterRenderer(getContext(), mMap, clusterManager);
        // Clustering starts from the stored setting rather than the renderer's own default.
        renderer.setMarkersCluster(isMapClusterOn());
        clusterManager.setRenderer(renderer);
        // The cluster manager receives camera idle and marker clicks, so clusters regroup after
        // each pan or zoom settles.
        mMap.setOnCameraIdleListener(clusterManager);
        mMap.setOnMarkerClickListener(clusterManager);

        // Cars and toll stations load in parallel; neither waits for the other.
        getCarList();
        showTollStations();
    }

    /**
     * SettingsFragment sends this when either switch changes. Its "message" extra is fixed text, so
     * both settings are simply read again.
     */
    private BroadcastReceiver mapClusterReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast before the map is ready is dropped; onMapReady reads both settings
            // itself anyway.
            if (mMap == null)
                return;
            renderer.setMarkersCluster(isMapClusterOn());
            // Regroups right away with the new setting instead of waiting for the camera to
            // settle.
            clusterManager.cluster();
            showTollStations();
        }
    };

    /**
     * SettingsFragment stores the text Strings.TRUE or Strings.FALSE. Nothing stored yet means on,
     * as CustomClusterRenderer starts out.
     */
    private boolean isMapClusterOn() {
        // The preference file and the key inside it share one name.
        SharedPreferences sp = getActivity().getSharedPreferences(Strings.isMapClusterOn, Context.MODE_PRIVATE);
        // Any stored value other than Strings.TRUE counts as off.
        return sp.getString(Strings.isMapClusterOn, Strings.TRUE).equals(Strings.TRUE);
    }

    private View.OnClickListener mapTypeListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mMap == null)
                return;
            // The tile overlay is dropped on every type change, so it shows only while the tile
            // button was the last one pressed.
            if (vbdTileOverlay != null) {
                vbdTileOverlay.remove();
                vbdTileOverlay = null;
            }
            // All three buttons are cleared before the chosen one is highlighted, so exactly one
            // stays marked.
            ivTypeMap.setBackgroundColor(Color.TRANSPARENT);
            ivTypeSatellite.setBackgroundColor(Color.TRANSPARENT);
            tvTypeVBD.setBackgroundColor(Color.TRANSPARENT);
            switch (v.getId()) {
                case R.id.ivTypeMap:
                    //google bản đồ
                    mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                    ivTypeMap.setBackgroundColor(Color.WHITE);
                    break;
                case R.id.ivTypeSatellite:
                    //Google vệ tinh
                    mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                    ivTypeSatellite.setBackgroundColor(Color.WHITE);
                    break;
                case R.id.tvTypeVBD:
                    //Bản đồ số: no base map, only the Vietbando tiles
                    mMap.setMapType(GoogleMap.MAP_TYPE_NONE);
                    // Tiles are requested at 256 by 256; with MAP_TYPE_NONE they are the only map
                    // drawn.
                    vbdTileOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(new VBDUrlTileProvider(256, 256)));
                    tvTypeVBD.setBackgroundResource(R.drawable.custom_vbd_background);
                    break;
            }
        }
    };

    /**
     * Loads every car of the user (devid "-1") and puts them on the map.
     */
    private void getCarList() {
        // The response is handled on the main thread and placed on the map by showCars. A 404
        // status shows an alert about the token; other statuses are ignored.
        StringRequest strReq = new StringRequest(Request.Method.GET, APIConfig.TRACKING_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The fragment may have been detached while the request was in flight;
                        // getActivity is then null and nothing is touched.
                        if (getActivity() == null)
                            return;
                        try {
                            JSONObject jObj = new JSONObject(response);
                            int statusCode = jObj.getInt("status");
                            if (statusCode == 200) {
                                showCars(jObj.getJSONArray("units"));
                            } else if (statusCode == 404) {
                                CustomDialog.alertDialog(getActivity(), "Lỗi", "Không tìm thấy token");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                String errorContent = NotifyManager.GetMessageVolleyErrorReponse(error);
                // Errors are only logged and toasted; the map keeps what it had.
                LogManager.LogToast_WriteLog(getActivity().getApplicationContext(), errorContent, errorContent + ":" + error.toString() + "TRACKING_URL= " + APIConfig.TRACKING_URL, Toast.LENGTH_SHORT);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("username", username);
                headers.put("token", token);
                headers.put("devid", "-1");
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, TAG_CANCEL_MAP_REQUEST);
    }

    private void showCars(JSONArray units) throws JSONException {
        // Starting from empty makes a reload replace the cars rather than add to them, while the
        // same list object is kept.
        mapClusters.clear();
        // One generator is reused for every car, and its style is set before each makeIcon, so
        // each bubble gets its own colour.
        IconGenerator iconGenerator = new IconGenerator(getContext());
        // The bounds grow with each placed car so the camera can fit them all at the end.
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        for (int i = 0; i < units.length(); i++) {
            JSONObject obj = units.getJSONObject(i);
            String devname = obj.getString("devname");
            String status = obj.getString("status");
            String speed = obj.getString("speed");
            String address = obj.getString("address");
            String latitude = obj.getString("latitude");
            String longitude = obj.getString("longitude");
            // A car with no position ("null" or empty, as the car list reads them) has no place
            // on the map.
            if (latitude.equals("null") || latitude.isEmpty() || longitude.equals("null") || longitude.isEmpty())
                continue;
            // An empty plate gets a fixed placeholder text, used for the bubble, the cluster item
            // and the Car.
            if (devname.equals(""))
                devname = "Không biển số";
            // Comes after the null/empty check, so Double.parseDouble only sees coordinates that
            // passed it.
            LatLng position = new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude));

            // Status bubble as MapIconGeneratorAdapter draws it: green running, red stopped.
            switch (status) {
                case "run":
                    iconGenerator.setStyle(IconGenerator.STYLE_GREEN);
                    break;
                case "stop":
                    iconGenerator.setStyle(IconGenerator.STYLE_RED);
                    break;
                default:
                    iconGenerator.setStyle(IconGenerator.STYLE_DEFAULT);
                    break;
            }
            // The Car travels inside the MapCluster with its devid set from the unit.
            Car car = new Car(devname, status, speed, address);
            car.setDevid(obj.getString("devid"));
            // direction must be numeric text for Float.valueOf, and icon falls back to "default"
            // when absent. The snippet joins speed and address, so speed 40 with address A gives
            // "40 km/h;A".
            mapClusters.add(new MapCluster(position, devname, Float.valueOf(obj.getString("direction")), status,
                    obj.optString("icon", "default"), speed, address, speed + " km/h;" + address,
                    iconGenerator.makeIcon(devname), car));
            builder.include(position);
        }
        // Old items are cleared before the new ones are added, so a reload does not stack
        // duplicates in the cluster manager.
        clusterManager.clearItems();
        clusterManager.addItems(mapClusters);
        clusterManager.cluster();
        // Tells the search list that its backing list was refilled.
        mapAdapter.notifyDataSetChanged();
        // builder.build() throws when no point was included, so the camera stays put when no car
        // was placed. 100 is the padding in pixels around the fitted cars.
        if (!mapClusters.isEmpty())
            mMap.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 100));
    }

    private void removeTollMarkers() {
        // Each marker is removed from the map, then the list is emptied so no marker is removed
        // twice.
        for (Marker marker : tollMarkers)
            marker.remove();
        tollMarkers.clear();
    }

    /**
     * While the "toll" setting is on, loads the toll stations, shows them and keeps them in TinyDB
     * for ReplayActivity; otherwise only takes their markers off the map.
     */
    private void showTollStations() {
        // Old markers go first, so turning the setting off clears them from the map.
        removeTollMarkers();
        if (!new SessionManager(getContext()).getBoolean("toll"))
            return;
        StringRequest strReq = new StringRequest(Request.Method.GET, APIConfig.TOLL_STATIONS_URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The setting may have been turned off again while this was on its way.
                        if (getActivity() == null || !new SessionManager(getContext()).getBoolean("toll"))
                            return;
                        try {
                            JSONObject jObj = new JSONObject(response);
                            if (jObj.getInt("status") == 200) {
                                // Removed again because two requests can be in flight, for example
                                // after two quick setting changes; the later answer replaces the
                                // earlier markers instead of doubling them.
                                removeTollMarkers();
                                JSONArray stations = jObj.getJSONArray("stations");
                                // Three parallel lists kept in step: index i of the lat, lng and
                                // title lists describes the same station.
                                ArrayList<Double> lats = new ArrayList<>();
                                ArrayList<Double> lngs = new ArrayList<>();
                                ArrayList<String> titles = new ArrayList<>();
                                for (int i = 0; i < stations.length(); i++) {
                                    JSONObject station = stations.getJSONObject(i);
                                    LatLng point = new LatLng(station.getDouble("lat"), station.getDouble("lng"));
                                    lats.add(point.latitude);
                                    lngs.add(point.longitude);
                                    titles.add(station.getString("title"));
                                    tollMarkers.add(mMap.addMarker(new MarkerOptions()
                                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.station))
                                            .title(station.getString("title"))
                                            .position(point)));
                                }
                                // The TinyDB lists are written only on a 200 answer.
                                TinyDB tinyDB = new TinyDB(getContext());
                                tinyDB.putListDouble("toll_lat", lats);
                                tinyDB.putListDouble("toll_lng", lngs);
                                tinyDB.putListString("toll_title", titles);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null)
                    return;
                String errorContent = NotifyManager.GetMessageVolleyErrorReponse(error);
                LogManager.LogToast_WriteLog(getActivity().getApplicationContext(), errorContent, errorContent + ":" + error.toString() + "TOLL_STATIONS_URL= " + APIConfig.TOLL_STATIONS_URL, Toast.LENGTH_SHORT);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                // Unlike the car request, no devid header is sent.
                headers.put("username", username);
                headers.put("token", token);
                return headers;
            }
        };
        AppController.getInstance().addToRequestQueue(strReq, TAG_CANCEL_MAP_REQUEST);
    }
}
