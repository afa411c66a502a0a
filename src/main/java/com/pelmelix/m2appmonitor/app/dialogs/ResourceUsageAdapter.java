/*
 * List adapter for the top-resource-users dialog: each row shows one FlaggedAppInfo's app icon and
 * name. The icon is looked up by package name through the activity's PackageManager and drawn into
 * a new 75 by 75 bitmap for each row.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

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

import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

class ResourceUsageAdapter extends ArrayAdapter {
  final NotificationDialogFragment dialog;
	private ArrayList<FlaggedAppInfo> list;
	Bitmap iconBitmap;
	Drawable icon;
	
	PackageManager packageManager;
	
	public ResourceUsageAdapter(NotificationDialogFragment owner, Context context, int textViewResourceId,
			ArrayList<FlaggedAppInfo> list) {
		// The layout id passed to the superclass does not shape the rows, because getView inflates
		// its own row layout.
		super(context, textViewResourceId, list);

		this.dialog = owner;
		packageManager = owner.getActivity().getPackageManager();
		// The same list reference is kept here; getCount and getItem read it directly.
		this.list = list;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return getAppItem(position);
	}

	public FlaggedAppInfo getAppItem(int position) {
		return list.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		LayoutInflater inflater = (LayoutInflater) dialog.getActivity().
				   getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// convertView is ignored, so each call inflates a fresh row.
		View rowView = inflater.inflate(R.layout.app_stats_list_row, parent, false);
		ImageView iconImageView = (ImageView) rowView
				.findViewById(R.id.icon_imageview);
		TextView appNameTextView = (TextView) rowView
				.findViewById(R.id.app_name_textview);
		// The bitmap exists before the icon lookup, so when the package is not found the row shows
		// this untouched, fully transparent bitmap.
		iconBitmap = Bitmap.createBitmap(75, 75,
				Bitmap.Config.ARGB_8888);
		icon = null;
		try {			
				icon = packageManager
						.getApplicationIcon(list.get(position).packageName);
				// Bounds match the 75 by 75 bitmap, so drawing scales the icon to fill it.
				icon.setBounds(0, 0, 75, 75);
				icon.setLevel(1000);
				
				Canvas canvas = new Canvas(iconBitmap);
				icon.draw(canvas);
				icon = null;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		appNameTextView.setText(list.get(position).name);
		iconImageView.setImageBitmap(iconBitmap);
		
		return rowView;
	}

}
