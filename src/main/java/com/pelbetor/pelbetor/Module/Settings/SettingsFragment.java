/*
 * Builds the settings screen from an XML preference resource and reacts to two switches: one
 * stores whether map clustering is on, the other stores a "toll" flag and clears the saved toll
 * location when it is turned off. After either change it sends the same local broadcast, so any
 * receiver registered for "notificationCenterMapCluster" can reload its map state.
 */
package com.pelbetor.pelbetor.Module.Settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.helper.SessionManager;
import com.pelbetor.pelbetor.Source.helper.Strings;
import com.pelbetor.pelbetor.Source.helper.TinyDB;

public class SettingsFragment extends PreferenceFragment {

    SessionManager sessionManager;
    TinyDB tinyDB;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Preferences must be inflated before findPreference can find the switches below.
        addPreferencesFromResource(R.xml.preferences_settings);
        sessionManager = new SessionManager(getActivity());
        tinyDB = new TinyDB(getActivity());

        SwitchPreference switchPreference = (SwitchPreference) findPreference("pref_cluster");
        // The value is stored as the string constants TRUE or FALSE, not a boolean, in a
        // preference file named by the same constant that is used as the key, so readers must
        // compare strings.
        switchPreference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                Boolean boolValue = (Boolean) newValue;
                if (boolValue) {
                    SharedPreferences sp = getActivity().getSharedPreferences(Strings.isMapClusterOn, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString(Strings.isMapClusterOn, Strings.TRUE);
                    edit.apply();
                    sendMessage();
                } else {
                    SharedPreferences sp = getActivity().getSharedPreferences(Strings.isMapClusterOn, Context.MODE_PRIVATE);
                    SharedPreferences.Editor edit = sp.edit();
                    edit.putString(Strings.isMapClusterOn, Strings.FALSE);
                    edit.apply();
                    sendMessage();
                }
                // Returning true accepts the change, so the switch also saves its own checked
                // state.
                return true;
            }
        });

        SwitchPreference switch_station = (SwitchPreference) findPreference("pref_station");
        // The station listener is attached only when the XML defines pref_station.
        if (switch_station != null) {
            switch_station.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
                @Override
                public boolean onPreferenceChange(Preference preference, Object newValue) {
                    Boolean boolValue = (Boolean) newValue;
                    if (boolValue) {
                        sessionManager.putBoolean("toll", true);
                        sendMessage();
                    } else {
                        sessionManager.putBoolean("toll", false);
                        // Turning the switch off also removes the saved toll latitude, longitude
                        // and title, so a later read of those keys finds nothing.
                        tinyDB.remove("toll_lat");
                        tinyDB.remove("toll_lng");
                        tinyDB.remove("toll_title");
                        sendMessage();
                    }
                    return true;
                }
            });
        }
    }
    // end of onCreate

    private void sendMessage() {
        // The action string must match the receiver's filter; the "message" extra is fixed text.
        Intent notificationCenterMapCluster = new Intent("notificationCenterMapCluster");
        notificationCenterMapCluster.putExtra("message", "This is my message!");
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(notificationCenterMapCluster);
    }
}
