/*
 * Builds the list rows for a group's members. Each row shows the record's title, makes a status
 * view visible when the summary is non-empty, and draws a phone drawable into a 75 by 75 bitmap
 * for its icon. The count and the items come from the list passed in, which
 * ViewAndEditGroupFragment refills in place before notifying the adapter.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.criteria.data.AppRecord;

import java.util.ArrayList;

class GroupMemberAdapter extends ArrayAdapter {
    final ViewAndEditGroupFragment fragment;


    PackageManager packageManager;
    /**
     * The same list object that the fragment owns, so clearing and refilling it there shows up
     * here without a new adapter.
     */
    private ArrayList members;

    LayoutInflater inflater;

    public GroupMemberAdapter(ViewAndEditGroupFragment frag, Context context,
                              int resource, ArrayList objects) {
        super(context, resource, objects);
        fragment = frag;
        packageManager = context.getPackageManager();
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.members = objects;
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // A new row is inflated on every call; convertView is not reused.
        view = inflater.inflate(R.layout.group_member_list_item, parent, false);
        TextView textViewDev2ice = (TextView) view.findViewById(R.id.member_name);
        ImageView deviceImage = (ImageView) view.findViewById(R.id.member_icon);

        String text = ((AppRecord) members.get(position)).getTitle();


        textViewDev2ice.setText(text);
        text = ((AppRecord) members.get(position)).getSummary();
        // A non-empty summary only changes the status view's visibility; no text is set on it
        // here.
        if (text.length() > 0) {
            TextView status = (TextView) view.findViewById(R.id.status_text_view);
            status.setVisibility(view.VISIBLE);

        }

        Drawable d;
        // ARGB_8888 keeps an alpha channel, so any area the drawable leaves clear stays
        // transparent.
        Bitmap icon = Bitmap.createBitmap(75, 75, Bitmap.Config.ARGB_8888);
        try {
            // Draw the phone icon into the 75x75 bitmap
            d = fragment.getResources().getDrawable(R.drawable.hardware_phone);
            Canvas canvas = new Canvas(icon);
            d.setBounds(0, 0, 75, 75);
            d.setLevel(1000);

            d.draw(canvas);
            deviceImage.setImageBitmap(icon);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

}
