package com.ixrelix.paladin.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The rows of ProfilesListActivity: a profile's name over its short description.
 */
public class ProfilesArrayAdapter extends ArrayAdapter<ProfileInformation> {

    public ProfilesArrayAdapter(Context context, int resource, List<ProfileInformation> profiles) {
        super(context, resource, profiles);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        ProfileInformation profile = getItem(position);
        ((TextView) row.findViewById(android.R.id.text1)).setText(profile.getName());
        ((TextView) row.findViewById(android.R.id.text2)).setText(profile.getShortDescription());
        return row;
    }
}
