/*
 * Feeds a list of PlaybacksList entries to a list view, with one list_row_playbacks row per entry.
 * getView fills a row according to the entry's jsonType. A "stop" shows its time span, its
 * duration, its location cut to 48 characters and its stop count on a stop badge. A "route" shows
 * the full location and a fixed "|  |" label on a route badge. The adapter reads the caller's list
 * object directly, so getCount and getView reflect its contents when they are called.
 */
package com.pelbetor.pelbetor.Module.Playback.Helper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.android.volley.toolbox.ImageLoader;
import com.pelbetor.pelbetor.Module.Playback.Model.PlaybacksList;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Volley.app.AppController;

import java.util.List;

public class PlaybacksAdapter extends BaseAdapter {
    private static final String TAG = PlaybacksAdapter.class.getSimpleName();
    private AppCompatActivity activity;
    private LayoutInflater inflater;
    private List<PlaybacksList> playbacksItems;
    private ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    public PlaybacksAdapter(AppCompatActivity activity, List<PlaybacksList> playbacksItems) {
        this.activity = activity;
        this.playbacksItems = playbacksItems;
    }

    @Override
    public int getCount() {
        return playbacksItems.size();
    }

    @Override
    public Object getItem(int location) {
        return playbacksItems.get(location);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not stay with an entry when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The inflater is fetched from the activity on the first call and reused after that.
        if (inflater == null)
            inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled row is kept as it is, and only its texts and badge are overwritten below.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.list_row_playbacks, null);

        TextView playbacksTime = (TextView) convertView.findViewById(R.id.playbacks_time);
        TextView playbacksDuration = (TextView) convertView.findViewById(R.id.playbacks_total_duration);
        TextView playbacksLocation = (TextView) convertView.findViewById(R.id.playbacks_location);

        TextView playbacksImage = convertView.findViewById(R.id.playbacks_image);
        TextView playbacksNoDataMsg = convertView.findViewById(R.id.playbacks_no_data_msg);

        PlaybacksList m = playbacksItems.get(position);

        String jsonType = m.getJsonType();

        // jsonType must be non-null, since a switch on a null String throws NullPointerException.
        switch (jsonType) {
            case "stop":
                playbacksTime.setText(m.getStartTime() + " - " + m.getEndTime());
                playbacksDuration.setText(m.getTotalDuration());
                String getPlaybacksLocation = m.getPlaybacksLocation();

                // Truncate long locations for display
                Integer stringLimit = 48;
                // Example: a 60-character location becomes its first 48 characters plus "...", 51
                // characters in all, while one of 48 or fewer is shown whole.
                if (getPlaybacksLocation.length() <= stringLimit) {
                    playbacksLocation.setText(getPlaybacksLocation);
                } else {
                    String newPlaybacksLocation = getPlaybacksLocation.substring(0, stringLimit) + "...";
                    playbacksLocation.setText(newPlaybacksLocation);
                }

                // The stop count must be set for a stop entry, because toString is called on it
                // here.
                String stopCount = m.getStopCount().toString();
                playbacksImage.setBackgroundResource(R.drawable.rounded_corner_stop);
                playbacksImage.setText(stopCount);
                break;
            case "route":
                playbacksTime.setText(m.getStartTime() + " - " + m.getEndTime());
                playbacksDuration.setText(m.getTotalDuration());
                playbacksLocation.setText(m.getPlaybacksLocation());
                playbacksImage.setBackgroundResource(R.drawable.rounded_corner_route);
                playbacksImage.setText("|  |");
                break;
            // Any other type only logs, so a recycled row keeps the texts and badge of the entry
            // it showed before.
            default:
                Log.d(TAG, "getView: JSON type is not Stop or Route");
        }

        return convertView;
    }

}
