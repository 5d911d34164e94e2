/*
 * Shows the signed-in user's name and username from the host activity's intent extras, and sends
 * each menu row tap to another screen. onCreateView fills the two labels and registers the
 * fragment as the click listener of six rows. onClick reads username and token from that same
 * intent and passes them on as extras; the password-change row also passes the stored password.
 * Logout clears the stored remember flag, then opens LoginActivity in a new task and finishes the
 * host activity.
 */
package com.pelbetor.pelbetor.Module.Profile;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelbetor.pelbetor.InstanceManager;
import com.pelbetor.pelbetor.LoginActivity;
import com.pelbetor.pelbetor.Module.AboutUs.AboutUsActivity;
import com.pelbetor.pelbetor.Module.ChangePassword.ChangePasswordActivity;
import com.pelbetor.pelbetor.Module.Feedback.FeedbackActivity;
import com.pelbetor.pelbetor.Module.Settings.SettingsActivity;
import com.pelbetor.pelbetor.R;

/**
 * "More" tab: the logged-in user and a menu of settings, feedback, password change, about,
 * customer-care call and logout.
 */
public class ProfileFragment extends Fragment implements View.OnClickListener {

    /**
     * The framework recreates fragments through this no-argument constructor, so any setup must go
     * in the lifecycle methods.
     */
    public ProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_profile, container, false);

        // The labels are filled once here, so unlike the values in onClick they do not follow
        // later changes to the intent's extras.
        Intent intent = getActivity().getIntent();
        ((TextView) rootView.findViewById(R.id.tvProfileName)).setText(intent.getStringExtra("name"));
        ((TextView) rootView.findViewById(R.id.tvProfileUsername)).setText(intent.getStringExtra("username"));

        // All six rows share one listener and onClick tells them apart by view id, so a new row
        // needs both a registration here and a case there.
        rootView.findViewById(R.id.rowSettings).setOnClickListener(this);
        rootView.findViewById(R.id.rowFeedback).setOnClickListener(this);
        rootView.findViewById(R.id.rowChangePassword).setOnClickListener(this);
        rootView.findViewById(R.id.rowAboutUs).setOnClickListener(this);
        rootView.findViewById(R.id.rowCallCenter).setOnClickListener(this);
        rootView.findViewById(R.id.rowLogout).setOnClickListener(this);
        return rootView;
    }

    @Override
    public void onClick(View v) {
        // Read on each tap: the car list writes a renewed token back into the activity's intent.
        Intent mainIntent = getActivity().getIntent();
        String username = mainIntent.getStringExtra("username");
        String token = mainIntent.getStringExtra("token");
        Intent intent;
        // A view id that matches no case does nothing.
        switch (v.getId()) {
            case R.id.rowSettings:
                // The settings and about screens are opened without extras.
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.rowFeedback:
                intent = new Intent(getActivity(), FeedbackActivity.class);
                intent.putExtra("username", username);
                intent.putExtra("token", token);
                startActivity(intent);
                break;
            case R.id.rowChangePassword:
                intent = new Intent(getActivity(), ChangePasswordActivity.class);
                intent.putExtra("username", username);
                // Only the password-change screen gets the password, alongside the username and
                // token.
                intent.putExtra("password", mainIntent.getStringExtra("password"));
                intent.putExtra("token", token);
                startActivity(intent);
                break;
            case R.id.rowAboutUs:
                startActivity(new Intent(getActivity(), AboutUsActivity.class));
                break;
            case R.id.rowCallCenter:
                // ACTION_DIAL opens the dialer with the number filled in from the shared
                // InstanceManager, but does not place the call.
                startActivity(new Intent(Intent.ACTION_DIAL,
                        Uri.parse("tel:" + InstanceManager.getInstance().customerCarePhone)));
                break;
            case R.id.rowLogout:
                // Otherwise LoginActivity would log straight back in.
                getActivity().getSharedPreferences("isRemembered", Context.MODE_PRIVATE).edit()
                        .putBoolean("isRemembered", false).apply();
                intent = new Intent(getActivity(), LoginActivity.class);
                // CLEAR_TASK together with NEW_TASK removes the whole current task, so Back from
                // the login screen cannot return to the logged-in screens.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                getActivity().finish();
                break;
        }
    }
}
