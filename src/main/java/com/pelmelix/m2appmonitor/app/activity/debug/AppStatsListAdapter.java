/*
 * Array adapter over AppEntry rows for the debug app list; each row shows the app's icon, label
 * and uid. getView inflates a new row and draws a fresh 75 by 75 icon bitmap on every call.
 * addAllItems adds rows in bulk where the platform allows it.
 */
package com.pelmelix.m2appmonitor.app.activity.debug;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.AppEntry;
import com.pelmelix.m2appmonitor.R;

import java.util.ArrayList;

class AppStatsListAdapter extends ArrayAdapter
{
	final AppStatsListActivity activity;
	/**
	 * The same list passed to the super constructor; getCount and getItemAt read it directly.
	 */
	private ArrayList items;
	PackageManager packageManager;
	Bitmap appIconBitmap;
	Drawable appIcon;
	
	@Override
	public Object getItem(int index) 
	{
		// Goes through getItemAt, so callers such as the list's getItemAtPosition get an AppEntry.
		return getItemAt(index);
	}
	
	public AppStatsListAdapter(AppStatsListActivity appstatslistactivity, Context context, int textViewResourceId, ArrayList items) 
	{
		super(context, textViewResourceId, items);
		
		activity = appstatslistactivity;
		
		packageManager = activity.getPackageManager();
		
		this.items = items;
	}

	@Override
    public int getCount()
	{
		return items.size();
    }

	public AppEntry getItemAt(int position) 
	{
		return ((AppEntry) items.get(position));
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		LayoutInflater inflater = (LayoutInflater) activity.
				getBaseContext().
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// convertView is not reused, and the row layout inflated here replaces the resource id
		// given to the constructor.
		View rowView = inflater.inflate(R.layout.app_stats_list_row, parent, false);
		
		ImageView iconImageView = (ImageView) rowView.findViewById(R.id.icon_imageview);
		TextView nameTextView = (TextView) rowView.findViewById(R.id.app_name_textview);
		TextView uidTextView = (TextView) rowView.findViewById(R.id.uid_textview);
		
		int iconSize = 75;
		
		appIconBitmap = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
		
		appIcon = null;
		
		try 
		{
			
			// A package name with no installed app raises NameNotFoundException. That exception is
			// logged and the row keeps a transparent icon.
			appIcon = packageManager.getApplicationIcon(((AppEntry)items.get(position)).getPackageName());
			appIcon.setBounds(0, 0, iconSize, iconSize);
			appIcon.setLevel(1000);
			Canvas iconCanvas = new Canvas(appIconBitmap); 
			appIcon.draw(iconCanvas);
			appIcon = null;
		} 
		catch (PackageManager.NameNotFoundException e) 
		{
			e.printStackTrace();
		}
		
		
		nameTextView.setText(((AppEntry)items.get(position)).getAppLabel());
		uidTextView.setText("UID: " + ((AppEntry)items.get(position)).getUid());
		
		iconImageView.setImageBitmap(appIconBitmap);
		
		return rowView;
	}
	
	@SuppressLint("NewApi") 
	public void addAllItems(ArrayList itms)
	{
		// ArrayAdapter.addAll exists from API level 11; older platforms get the entries one add at
		// a time.
		if(Build.VERSION.SDK_INT >= 11)
		{
			addAll(itms);
		}
		else
		{
			for(AppEntry aEntry : (ArrayList<AppEntry>)itms)
			{
				this.add(aEntry);
			}
		}
	}
}
