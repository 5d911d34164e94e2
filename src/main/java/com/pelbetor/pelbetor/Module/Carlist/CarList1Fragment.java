/*
 * Shows the signed-in username and a tab strip over four car-list pages: all, running, stopped and
 * lost signal. tabTitles holds each tab's title by index. Four local broadcast receivers listen
 * for "all_vnet", "run_vnet", "stop_vnet" and "lost_vnet". Each receiver appends the intent's
 * "title" extra to its fixed label, writes the result into its slot and asks the pager adapter to
 * refresh. The receivers are registered in onCreateView and unregistered in onDestroyView, so
 * title updates arrive only while the view exists, and onDestroy cancels the timer.
 */
package com.pelbetor.pelbetor.Module.Carlist;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pelbetor.pelbetor.Module.Carlist.Adapter.PagerAdapter;
import com.pelbetor.pelbetor.Module.Carlist.CarlistFragment.CarlistAllFragment;
import com.pelbetor.pelbetor.Module.Carlist.CarlistFragment.CarlistLostgprsFragment;
import com.pelbetor.pelbetor.Module.Carlist.CarlistFragment.CarlistRunFragment;
import com.pelbetor.pelbetor.Module.Carlist.CarlistFragment.CarlistStopFragment;
import com.pelbetor.pelbetor.R;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class CarList1Fragment extends Fragment {
    ViewPager viewPager;
    TabLayout tabLayout;
    /**
     * Indices 0 to 3 must follow the order of fragmentArrayList, since each receiver writes a
     * fixed index and this same array is handed to the PagerAdapter.
     */
    private String[] tabTitles;
    PagerAdapter adapter;
    private String[] tabTitlesFirst;
    ArrayList<Fragment> fragmentArrayList;
    ArrayList<Fragment> fragmentArrayListFirst;
    TimerTask timerTask;
    Timer timer = new Timer();
    FragmentManager manager;
    RelativeLayout hidesearch, search;
    RelativeLayout hidefilter, filter;
    RelativeLayout change;
    TextView tvUsername;
    String name;
    private ProgressDialog dialog;
    String username;
    String token;
    private static final String TAG = "CarList1Fragment";

    /**
     * Rebuilds slot 0 from its bare label on each broadcast, so a repeated broadcast replaces the
     * appended text instead of stacking it: an extra of "(12)" gives "Tất cả(12)", and a missing
     * extra appends the text "null".
     */
    private BroadcastReceiver broadcastReceiverAll = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tabTitles[0] = "Tất cả" + intent.getStringExtra("title");
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Works like the all-cars receiver, but for slot 1 and the "run_vnet" action.
     */
    private BroadcastReceiver broadcastReceiverRun = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tabTitles[1] = "Đang chạy" + intent.getStringExtra("title");
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Works like the all-cars receiver, but for slot 2 and the "stop_vnet" action.
     */
    private BroadcastReceiver broadcastReceiverStop = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tabTitles[2] = "Đang dừng" + intent.getStringExtra("title");
            adapter.notifyDataSetChanged();
        }
    };

    /**
     * Works like the all-cars receiver, but for slot 3 and the "lost_vnet" action.
     */
    private BroadcastReceiver broadcastReceiverLost = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            tabTitles[3] = "Mất tín hiệu" + intent.getStringExtra("title");
            adapter.notifyDataSetChanged();
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_car_list1, container, false);

        tvUsername = (TextView) view.findViewById(R.id.textViewUsername);
        // Read from the hosting activity's launch intent; the fragment is attached during
        // onCreateView, so getActivity() is available here.
        username = getActivity().getIntent().getStringExtra("username");
        tvUsername.setText(username);

        // Titles reset to bare labels on each new view, and this happens before the receivers that
        // fill them are registered.
        tabTitles = new String[]{"Tất cả", "Đang chạy", "Đang dừng", "Mất tín hiệu"};
        // New page fragments are built on every onCreateView and given to an adapter backed by the
        // child fragment manager, so they are owned by this fragment.
        fragmentArrayList = new ArrayList<>();
        CarlistAllFragment carlistAllFragment = new CarlistAllFragment();
        fragmentArrayList.add(carlistAllFragment);
        CarlistRunFragment carlistRunFragment = new CarlistRunFragment();
        fragmentArrayList.add(carlistRunFragment);
        CarlistStopFragment carlistStopFragment = new CarlistStopFragment();
        fragmentArrayList.add(carlistStopFragment);
        CarlistLostgprsFragment carlistLostgprsFragment = new CarlistLostgprsFragment();
        fragmentArrayList.add(carlistLostgprsFragment);

        // Each receiver is registered once per view here and removed in onDestroyView, which keeps
        // registrations paired across view rebuilds.
        registerUpdateAll();
        registerUpdateRun();
        registerUpdateStop();
        registerUpdateLost();

        viewPager = (ViewPager) view.findViewById(R.id.viewPagerCarlist);
        tabLayout = (TabLayout) view.findViewById(R.id.sliding_tabs);
        manager = getChildFragmentManager();
        adapter = new PagerAdapter(manager,tabTitles,fragmentArrayList);
        // The tab strip is linked before the adapter exists; setupWithViewPager's default
        // auto-refresh picks up the adapter when setAdapter runs below.
        tabLayout.setupWithViewPager(viewPager);
        // There are four pages, so a limit of 4 (3 would already do) keeps every page's fragment
        // alive from any tab; on tab 0, for example, pages 1 to 3 stay created.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setAdapter(adapter);

        return view;
    }

    private void registerUpdateAll(){
        if(broadcastReceiverAll!=null){
            IntentFilter intentFilter = new IntentFilter();
            // Each receiver gets its own filter with a single action, so a broadcast updates only
            // the tab slot that action names.
            intentFilter.addAction("all_vnet");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverAll,intentFilter);
        }
    }
    private void unregisterUpdateAll(){
        if(broadcastReceiverAll!=null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverAll);
        }
    }

    private void registerUpdateRun(){
        if(broadcastReceiverRun!=null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("run_vnet");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverRun,intentFilter);
        }
    }
    private void unregisterUpdateRun(){
        if(broadcastReceiverRun!=null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverRun);
        }
    }

    private void registerUpdateStop(){
        if(broadcastReceiverStop!=null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("stop_vnet");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverStop,intentFilter);
        }
    }
    private void unregisterUpdateStop(){
        if(broadcastReceiverStop!=null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverStop);
        }
    }

    private void registerUpdateLost(){
        if(broadcastReceiverLost!=null){
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("lost_vnet");
            LocalBroadcastManager.getInstance(getActivity()).registerReceiver(broadcastReceiverLost,intentFilter);
        }
    }
    private void unregisterUpdateLost(){
        if(broadcastReceiverLost!=null){
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(broadcastReceiverLost);
        }
    }


    /**
     * getActivity() is still non-null here. Each unregister call drops every filter registered for
     * that receiver, so a view made again registers them once more in onCreateView.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unregisterUpdateAll();
        unregisterUpdateRun();
        unregisterUpdateStop();
        unregisterUpdateLost();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A cancelled Timer accepts no new tasks, and the field is set only when the fragment is
        // constructed, so scheduling again would need a new fragment instance.
        timer.cancel();
    }
}
