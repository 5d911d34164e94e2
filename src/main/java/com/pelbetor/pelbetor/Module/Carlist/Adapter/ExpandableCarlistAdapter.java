/*
 * Shows one titled group of cars in a RecyclerView, with a header that collapses and expands it,
 * and opens the detail or replay screen for a tapped car. Item count and view type both depend on
 * the expanded flag: expanded gives the header plus one row per car, collapsed gives the header
 * alone. Car rows read the list at position minus one. Tapping the header flips the flag and
 * rebinds everything; tapping a row or its replay button sends that car with the stored username
 * and token.
 */
package com.pelbetor.pelbetor.Module.Carlist.Adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.pelbetor.pelbetor.Module.Carlist.Model.Car;
import com.pelbetor.pelbetor.Module.Detail.DetailActivity;
import com.pelbetor.pelbetor.Module.Replay.ReplayActivity;
import com.pelbetor.pelbetor.R;
import com.pelbetor.pelbetor.Source.helper.Functions;

import java.util.List;

/**
 * One collapsible group of cars: position 0 is the group header, the cars follow while the group
 * is expanded. The list is the caller's own, which it clears and refills before
 * notifyDataSetChanged.
 */
public class ExpandableCarlistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_GROUP = 0;
    private static final int TYPE_CAR = 1;

    private Context context;
    private String groupTitle;
    private List<Car> carList;
    private String username;
    private String token;
    /**
     * Groups start expanded, so the first layout shows every car.
     */
    private boolean expanded = true;

    public ExpandableCarlistAdapter(Context context, String groupTitle, List<Car> carList, String username, String token) {
        this.context = context;
        this.groupTitle = groupTitle;
        this.carList = carList;
        this.username = username;
        this.token = token;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? TYPE_GROUP : TYPE_CAR;
    }

    @Override
    public int getItemCount() {
        // For example, three cars give 4 items when expanded and 1 when collapsed; an empty list
        // still shows its header.
        return expanded ? carList.size() + 1 : 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_GROUP) {
            return new GroupViewHolder(inflater.inflate(R.layout.list_group_carlist, parent, false));
        }
        return new CarViewHolder(inflater.inflate(R.layout.list_row_expandable_carlist, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GroupViewHolder) {
            GroupViewHolder group = (GroupViewHolder) holder;
            // The count in the title is the full list size, even while the group is collapsed.
            group.title.setText(groupTitle + " (" + carList.size() + ")");
            group.arrow.setImageResource(expanded ? R.drawable.up : R.drawable.down);
            group.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A full notify is used because getItemCount changes all at once and the
                    // header's arrow must be rebound too.
                    expanded = !expanded;
                    notifyDataSetChanged();
                }
            });
            return;
        }

        CarViewHolder row = (CarViewHolder) holder;
        // Position 0 is the header, so car n of the list sits at position n+1; position 1 reads
        // carList.get(0).
        final Car car = carList.get(position - 1);
        row.devname.setText(car.getDevname());
        row.status.setText(Functions.returnCarStatus(car.getStatus()));
        row.status.setTextColor(ContextCompat.getColor(context, Functions.returnCarStatusColor(car.getStatus())));
        // Holds km/h while running and the stopped or lost duration otherwise (set by the tab).
        row.speed.setText(car.getSpeed());
        row.location.setText(car.getAddress());
        // Already converted for display by the tab that filled the list.
        row.updateTime.setText(car.getUpdateTime());
        row.carImage.setImageResource(iconFor(car.getIcon()));

        row.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DetailActivity.class, car);
            }
        });
        row.btnReplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(ReplayActivity.class, car);
            }
        });
    }

    /**
     * Starts DetailActivity or ReplayActivity with the chosen car as the selectedDevice extra plus
     * the username and token. Putting the car in the intent as an extra needs Car to be Parcelable
     * or Serializable.
     */
    private void open(Class<?> screen, Car car) {
        Intent intent = new Intent(context, screen);
        intent.putExtra("selectedDevice", car);
        intent.putExtra("username", username);
        intent.putExtra("token", token);
        context.startActivity(intent);
    }

    /**
     * Matches the icon file name exactly, case included, so only Redcar.png with a capital hits
     * its case. Any other name, such as redcar.png, falls back to the default car picture.
     */
    private int iconFor(String icon) {
        switch (icon) {
            case "car.png":
                return R.drawable.car;
            case "bluecar.png":
                return R.drawable.bluecar;
            case "lorry.png":
                return R.drawable.lorry;
            case "truck.png":
                return R.drawable.truck;
            case "trucka.png":
                return R.drawable.trucka;
            case "Redcar.png":
                return R.drawable.redcar;
            default:
                return R.drawable.car_default;
        }
    }

    /**
     * Header row: the title text and the up/down arrow that mirrors the expanded flag.
     */
    static class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        ImageView arrow;

        GroupViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tvGroupTitle);
            arrow = (ImageView) itemView.findViewById(R.id.ivGroupArrow);
        }
    }

    /**
     * Car row views, looked up once per inflated row so rebinding only sets text and listeners.
     */
    static class CarViewHolder extends RecyclerView.ViewHolder {
        TextView devname, status, speed, location, updateTime;
        ImageView carImage;
        Button btnReplay;

        CarViewHolder(View itemView) {
            super(itemView);
            devname = (TextView) itemView.findViewById(R.id.devname);
            status = (TextView) itemView.findViewById(R.id.status);
            speed = (TextView) itemView.findViewById(R.id.speed);
            location = (TextView) itemView.findViewById(R.id.location);
            updateTime = (TextView) itemView.findViewById(R.id.update_time);
            carImage = (ImageView) itemView.findViewById(R.id.car_image);
            btnReplay = (Button) itemView.findViewById(R.id.btnReplay);
        }
    }
}
