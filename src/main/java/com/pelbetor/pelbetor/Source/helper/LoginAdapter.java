/*
 * Fills rows of the list_row_login layout from a list of LoginData. Each row shows the saved
 * username and, when its stored index is valid, the matching entry of R.array.server_list.
 */
package com.pelbetor.pelbetor.Source.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelbetor.pelbetor.Model.LoginData;
import com.pelbetor.pelbetor.R;

import java.util.ArrayList;

/**
 * Rows of saved logins: the username and the server it was saved with.
 */
public class LoginAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<LoginData> loginList;

    public LoginAdapter(Context context, ArrayList<LoginData> loginList) {
        this.context = context;
        this.loginList = loginList;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so getItem is never reached for it.
        return loginList == null ? 0 : loginList.size();
    }

    @Override
    public LoginData getItem(int position) {
        return loginList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled through convertView, so inflation happens only for new rows.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.list_row_login, parent, false);
        }
        TextView tvLoginUsername = convertView.findViewById(R.id.tvLoginUsername);
        TextView tvLoginServer = convertView.findViewById(R.id.tvLoginServer);
        LoginData data = getItem(position);
        tvLoginUsername.setText(data.username);
        // server is the saved position in R.array.server_list
        String[] servers = context.getResources().getStringArray(R.array.server_list);
        // server is a nullable index. Null, a negative value or one past the end (such as 3 with
        // two entries) blanks the line. The text must still be set, because a recycled row may
        // carry an older server name.
        if (data.server != null && data.server >= 0 && data.server < servers.length) {
            tvLoginServer.setText(servers[data.server]);
        } else {
            tvLoginServer.setText("");
        }
        return convertView;
    }
}
