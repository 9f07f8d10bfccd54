/*
 * Binds each DoorLockUser to an item_door_lock_user row, taking the name from BleDoorUserName and
 * the type and unlock mode strings from the user itself.
 */
package com.renvinix.ixvizo.activity.gateway.bleDoorLock.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.talritra.ixvizo.R;
import com.renvinix.ixvizo.activity.gateway.bleDoorLock.modle.BleDoorUserName;

import java.util.List;

import sdk.model.DoorLockUser;

/**
 * The users of a door lock: number, name, user type and unlock mode, one row each.
 */
public class UserInfoAdapter extends BaseAdapter {
    private final Context context;
    private final List<DoorLockUser> users;

    public UserInfoAdapter(Context context, List<DoorLockUser> users) {
        this.context = context;
        this.users = users;
    }

    @Override
    public int getCount() {
        // A null list reads as empty.
        return users == null ? 0 : users.size();
    }

    @Override
    public Object getItem(int position) {
        return users.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; every text field is set below, so no value from its
        // previous user stays.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_door_lock_user, parent, false);
        }
        // The index is zero-padded to two digits, so 3 shows as 03 and 12 as 12; the DefaultLocale
        // lint warning is suppressed for this format call.
        DoorLockUser user = users.get(position);
        ((TextView) convertView.findViewById(R.id.user_id_txt)).setText(String.format("%02d", user.getIndexID()));
        ((TextView) convertView.findViewById(R.id.remark_name_txt)).setText(BleDoorUserName.getName(user));
        ((TextView) convertView.findViewById(R.id.user_type_txt)).setText(user.getUserTypeString());
        ((TextView) convertView.findViewById(R.id.open_mode_txt)).setText(user.getUnlockedModeString());
        return convertView;
    }
}
