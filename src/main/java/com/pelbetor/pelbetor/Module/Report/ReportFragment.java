/*
 * Shows the report menu: a ListView of section headers (Strings) and report entries (ReportType)
 * built in onCreateView and drawn by ReportAdapter. Tapping a report entry opens one of three
 * screens, chosen in onItemClick by the entry's name and platform type. The call passes along the
 * entry's URL, name and index, plus the username and token taken from the hosting activity's
 * intent. Creating the view also cancels pending network requests queued under several other
 * screens' tags. A hosting activity that implements OnFragmentInteractionListener receives calls
 * from onButtonPressed between attach and detach.
 */
package com.pelbetor.pelbetor.Module.Report;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.pelbetor.pelbetor.FlutterInvokeActivity;
import com.pelbetor.pelbetor.Module.Camera.CameraActivity;
import com.pelbetor.pelbetor.Module.Report.Adapter.ReportAdapter;
import com.pelbetor.pelbetor.Module.Report.Model.ReportType;
import com.pelbetor.pelbetor.Module.ReportTime.ReportTimeActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.app.APIConfig;
import com.pelbetor.pelbetor.Volley.app.AppController;

import java.util.ArrayList;

public class ReportFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Bundle keys for the two optional arguments that newInstance sets and onCreate reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private static final String TAG = "ReportFragment";
    private ListView lvReports ;
    private ReportAdapter reportAdapter;
    /**
     * Holds both header Strings and ReportType entries, so onItemClick must check the type at a
     * position before casting.
     */
    private ArrayList<Object> list = new ArrayList<>();
    /**
     * Copied from the activity's intent in onCreateView and forwarded to every report screen; they
     * are null when the intent lacks them.
     */
    String username, token;


    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    public ReportFragment() {
        // Required empty public constructor
    }

    /**
     * Packs the two strings as arguments so they survive the system recreating the fragment;
     * onCreate unpacks them.
     */
    public static ReportFragment newInstance(String param1, String param2) {
        ReportFragment fragment = new ReportFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, as with the no-argument constructor, both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_report, container, false);

        // Each call names one tag whose pending requests are cancelled when this view is created,
        // so a new screen with its own request tag needs its own line here.
        AppController.getInstance().cancelPendingRequests("cancel_map_request");
        AppController.getInstance().cancelPendingRequests("cancel_geofence_request");
        AppController.getInstance().cancelPendingRequests("cancel_playbacks_request");
        AppController.getInstance().cancelPendingRequests("cancel_tracking_request");
        AppController.getInstance().cancelPendingRequests("cancel_fuel_chart_report");

        lvReports = (ListView) rootView.findViewById(R.id.lvReports);

        // Get info from the launching activity
        Intent intent = getActivity().getIntent();
        username = intent.getStringExtra("username");
        token = intent.getStringExtra("token");

        // List layout rule: a String adds a header row, and a ReportType adds a clickable row. The
        // int argument is the reportIndex; 6, 7 and 8 pick the Flutter page type in onItemClick,
        // so renumbering needs matching changes there. The last argument, "java" or "flutter",
        // picks the activity that is opened. The list is emptied first, since the fragment keeps it
        // when only its view is created again.
        list.clear();
        list.add(new String("Hình ảnh"));
        // Indices 0 to 5 open Java screens; the camera entry is also matched by its exact title in
        // onItemClick.
        list.add(new ReportType("Giám sát hình ảnh", APIConfig.CAMERA_URL,  0, R.drawable.camera_monitoring, ContextCompat.getColor(getContext(),R.color.colorPurple),"java"));
        list.add(new ReportType("Báo cáo hình ảnh", APIConfig.REPORT_PHOTO_URL,  1, R.drawable.image_camera, ContextCompat.getColor(getContext(),R.color.colorPrimary),"java"));

        list.add(new String("Nhiên liệu"));
        list.add(new ReportType("Biểu đồ nhiên liệu", APIConfig.FUEL_CHART_URL,  2, R.drawable.image_fuel_chart, ContextCompat.getColor(getContext(),R.color.colorRouteMap),"java"));
        list.add(new ReportType("Nạp xả nhiên liệu", APIConfig.FUEL_CHANGES_URL,  3, R.drawable.image_fuel_changes, ContextCompat.getColor(getContext(),R.color.colorNotification),"java"));

        list.add(new String("Nhiệt độ"));
        list.add(new ReportType("Biểu đồ nhiệt độ", APIConfig.TEMP_CHART_URL,  4, R.drawable.image_fuel_chart, ContextCompat.getColor(getContext(),R.color.colorNotification),"java"));


        list.add(new String("Tổng hợp"));
        list.add(new ReportType("Báo cáo tổng hợp", APIConfig.REPORT_GENERAL_URL,  5,  R.drawable.image_general_report , ContextCompat.getColor(getContext(),R.color.colorAccent),"java"));

        list.add(new String("Thời gian lái xe trong tuần"));
        // The three driving-time entries share the general report URL, and only their index tells
        // the Flutter page apart.
        list.add(new ReportType("Thời gian lái xe trong tuần", APIConfig.REPORT_GENERAL_URL,  6, R.drawable.image_general_report, ContextCompat.getColor(getContext(),R.color.colorAccent),"flutter"));

        list.add(new String("Thời gian lái xe liên tục"));
        list.add(new ReportType("Thời gian lái xe liên tục", APIConfig.REPORT_GENERAL_URL,  7, R.drawable.image_general_report, ContextCompat.getColor(getContext(),R.color.colorAccent),"flutter"));

        list.add(new String("Thời gian lái xe trong ngày"));
        list.add(new ReportType("Thời gian lái xe trong ngày", APIConfig.REPORT_GENERAL_URL,  8, R.drawable.image_general_report, ContextCompat.getColor(getContext(),R.color.colorAccent),"flutter"));

        // The adapter receives this same list, so a clicked position indexes the list and the
        // adapter alike.
        reportAdapter = new ReportAdapter(getContext(), list);
        lvReports.setAdapter(reportAdapter);
        lvReports.setOnItemClickListener(this);
        return rootView;
    }

    /**
     * Forwards a Uri to the host only while one is attached and implements the listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface leaves mListener null, which makes
        // onButtonPressed do nothing.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no call reaches an activity after the fragment leaves it.
        mListener = null;
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /***********
     * List chức năng Báo cáo
     ***********/


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        // Header rows are Strings and fall through with no action.
        if (list.get(position) instanceof ReportType) {
            ReportType currentItem = (ReportType)reportAdapter.getItem(position);

            // Routing goes by the displayed title, so changing that label's text sends the camera
            // entry to ReportTimeActivity, since its platform type is "java".
            if(currentItem.getReportName().equals("Giám sát hình ảnh")){
                Intent intent = new Intent(getActivity(), CameraActivity.class);
                intent.putExtra("url",  currentItem.getReportURL());
                intent.putExtra("reportName",currentItem.getReportName());
                intent.putExtra("reportNav","Báo cáo");
                intent.putExtra("username", username);
                intent.putExtra("token", token);
                intent.putExtra("reportIndex", currentItem.getReportIndex());
                startActivity(intent);
            }else{
                if(currentItem.getPlatFormType().equals("flutter")){
                    Intent intent = new Intent(getActivity(), FlutterInvokeActivity.class);
                    // reportWeek
                    if(currentItem.getReportIndex() == 6){
                        intent.putExtra("pagetype", "reportWeek");
                    } else if(currentItem.getReportIndex() == 7){ //report
                        intent.putExtra("pagetype", "report");
                    } else if(currentItem.getReportIndex() == 8){ //reportDay
                        intent.putExtra("pagetype", "reportDay");
                    }
                    // All three destinations get the same six extras, and only the Flutter one
                    // also gets pagetype.
                    intent.putExtra("url",  currentItem.getReportURL());
                    intent.putExtra("reportName",currentItem.getReportName());
                    intent.putExtra("reportNav","Báo cáo");
                    intent.putExtra("username", username);
                    intent.putExtra("token", token);
                    intent.putExtra("reportIndex", currentItem.getReportIndex());
                    startActivity(intent);


                }else{
                    // Open Report Time Activity
                    Intent intent = new Intent(getActivity(), ReportTimeActivity.class);
                    intent.putExtra("url",  currentItem.getReportURL());
                    intent.putExtra("reportName",currentItem.getReportName());
                    intent.putExtra("reportNav","Báo cáo");
                    intent.putExtra("username", username);
                    intent.putExtra("token", token);
                    intent.putExtra("reportIndex", currentItem.getReportIndex());
                    startActivity(intent);
                }

            }

        }
    }

}
