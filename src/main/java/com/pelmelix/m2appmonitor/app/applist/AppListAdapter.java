/*
 * Binds AppEntry items to app_list_row views and supplies alphabet sections for fast scrolling.
 * getView reuses rows through an AppRowHolder tag and draws each app's icon into a new bitmap
 * sized rowHeight by rowHeight. It then sets the color bar and label, and shows either the size
 * label or a newly built PercentBarView gauge, depending on SettingsManager.displayMode and the
 * owner's screenLayout. Sections come from the alphabet string resource: getSections returns one
 * letter per character, and getPositionForSection maps a section back to a list position.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ScaleDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.pelmelix.AlphabetIndexer.LetterMatcher;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.widget.PercentBarView;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class AppListAdapter extends ArrayAdapter implements SectionIndexer {

	final ApplicationListFragment owner;
	
	Context context;
	
	Bitmap iconBitmap;
	ScaleDrawable colorBarDrawable = null;
	Drawable appIcon;
	Drawable resourceIcon;

	RelativeLayout.LayoutParams centerLayoutParams;
	ArrayList<AppEntry> items = null;

	int resourceId;

	NumberFormat intFormat = new DecimalFormat("###0");
	NumberFormat smallIntFormat = new DecimalFormat("#0");

	NumberFormat oneDecimalFormat = new DecimalFormat("###0.0");
	NumberFormat twoDecimalFormat = new DecimalFormat("###.##");
	double totalSizeMb;
	String formattedSize;
	/**
	 * Read once per adapter from the application's resources; getSections and
	 * getPositionForSection both index into it.
	 */
	private String alphabet = M2AppMonitorApplication.instance.getResources().getString(R.string.alphabet);

	public AppListAdapter(ApplicationListFragment owner, Context context, int resource, ArrayList objects) {
		super(context, resource, objects);
		this.owner = owner;
		resourceId = resource;
		this.context = context;
		this.items = objects;
		this.centerLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
		centerLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		// Storage in MB is divided by 1024 and formatted with at most two decimals; for example,
		// 1536 gives 1.5, which formats as "1.5".
		totalSizeMb = (double) owner.getStorageMb() / 1024.0;
		formattedSize = twoDecimalFormat.format(totalSizeMb);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		AppRowHolder holder;
		View row = convertView;

		// Rows are recycled. Gauge and size visibility are set only when a row is first inflated,
		// so changing displayMode or screenLayout needs new rows.
		if (row == null) {

			row = LayoutInflater.from(owner.getActivity()).inflate(R.layout.app_list_row, parent, false);
			holder = new AppRowHolder();
			holder.icon = (ImageView) row.findViewById(R.id.imageView1);
			holder.nameText = (TextView) row.findViewById(R.id.textView1);
			holder.colorBar = (ImageView) row.findViewById(R.id.colorBar);

			holder.sizeText = (TextView) row.findViewById(R.id.textView2);
			holder.gaugeLayout = (RelativeLayout) row.findViewById(R.id.application_linegauge);
			holder.gaugeText = (TextView) row.findViewById(R.id.gaugetext);

			holder.icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			
			// displayMode 1 shows the size label. Otherwise the owner's screenLayout 0 shows the gauge, and any
			// other screenLayout shows the size label.
			if(SettingsManager.displayMode == 1) {
				holder.gaugeText.setText("");
				holder.gaugeLayout.setVisibility(View.GONE);
			}
			else{
				if(owner.screenLayout == 0){
					holder.sizeText.setText("");
					holder.gaugeLayout.setVisibility(View.VISIBLE);
					
				}else{
					holder.gaugeText.setText("");
					holder.gaugeLayout.setVisibility(View.GONE);
				}
			}
			holder.rowBound = false;
			row.setTag(holder);
		}
		else {
			holder = (AppRowHolder)row.getTag();
		}

		// A new square bitmap of rowHeight pixels on every bind; the icon drawable is drawn into
		// it, and the bitmap, not the drawable, is given to the ImageView.
		iconBitmap = Bitmap.createBitmap(owner.rowHeight, owner.rowHeight, Bitmap.Config.ARGB_8888);

		appIcon = null;

		try {

			if(owner.getActivity() != null)
				appIcon = owner.packageManager.getApplicationIcon(items.get(position).packageName);

			appIcon.setBounds(0,0,owner.rowHeight,owner.rowHeight);

			appIcon.setLevel(1000);

		} catch (PackageManager.NameNotFoundException e) {

			// When the package manager can't resolve the package, the launcher drawable is used
			// instead, with the same bounds and level.
			appIcon = owner.getResources().getDrawable(R.drawable.android_launcher);
			appIcon.setBounds(0,0,owner.rowHeight,owner.rowHeight);
			appIcon.setLevel(1000);
			e.printStackTrace();
		}

		Canvas currentCanvas = new Canvas(iconBitmap);

		appIcon.draw(currentCanvas);
		appIcon = null;
		resourceIcon = null;
		// colorBarRes must name a drawable resource, because it is loaded with getDrawable.
		resourceIcon = owner.getResources().getDrawable(items.get(position).colorBarRes);
		holder.nameText.setText(items.get(position).label);
		holder.icon.setImageBitmap(iconBitmap);
		holder.colorBar.setImageDrawable(resourceIcon);

		if(SettingsManager.displayMode == 1)
			holder.sizeText.setText(items.get(position).sizeLabel);
		else{	
			if(owner.screenLayout == 0) {						
				holder.gaugeText.setText(items.get(position).gaugeLabel);

				// Removes the gauge left from the row's earlier use before adding a new one, so a
				// recycled row holds a single gauge.
				holder.gaugeLayout.removeAllViews();
				holder.gauge = new PercentBarView(owner.getActivity());
				holder.gauge.setBackgroundColor(Color.argb(255, 205,205,205));
				// The entry's gaugeLevel goes into the gauge's color field, and gaugePercent into
				// its percent field.
				holder.gauge.color = items.get(position).gaugeLevel;
				holder.gauge.percent = items.get(position).gaugePercent;
				holder.gaugeLayout.addView(holder.gauge, centerLayoutParams);
			}else {
				holder.sizeText.setText(items.get(position).sizeLabel);
			}
		}

		if(!holder.rowBound){
			holder.rowBound = true;
		}
			
		return row;
	}

	@SuppressLint("NewApi")
	public void addApps(ArrayList items){
		// ArrayAdapter has addAll only from API 11; older devices add the entries one at a time
		// through the owner's adapter.
		if(Build.VERSION.SDK_INT >= 11){
			this.addAll(items);
		} else{
			for(int i = 0; i < items.size(); i++){
				owner.adapter.add((AppEntry)items.get(i));
			}
		}
	}
	
	/**
	 * Indexes at or past the end are ignored; with 3 items, i = 3 does nothing. Only the list
	 * changes, so the caller must call notifyDataSetChanged.
	 */
	public void removeItemAt(int i){
		
		if(i < items.size())
			items.remove(i);
	}

	@Override
	public Object getItem(int position) {
		return (getApp(position));
	}

	@Override
	public int getCount() {
		return items.size();
	}

	public AppEntry getApp(int position) {
		return (AppEntry) items.get(position);

	}

	@Override
	public long getItemId(int position) {
		// The app's uid serves as the row id.
		return ((AppEntry) items.get(position)).uid;
	}

	/**
	 * Walks the sections from sectionIndex down to 0 and returns the first item whose label's
	 * first character matches that section's letter, checked with LetterMatcher. Section 0 instead
	 * matches any digit from 0 to 9. If no label matches section 3, section 2 is tried, and so on;
	 * with no match at all the result is 0. Each step scans every item.
	 */
	@Override
	public int getPositionForSection(int sectionIndex) {
		for (int i = sectionIndex; i >= 0; i--) {
			for (int j = 0; j < getCount(); j++) {
				if (i == 0) {
					for (int k = 0; k <= 9; k++) {

						if (LetterMatcher.matches( String.valueOf(getApp(j).label.charAt(0)), String.valueOf(k)) )
							return j;
					}
				} else {
					if (LetterMatcher.matches(String.valueOf(getApp(j).label.charAt(0)), String.valueOf(alphabet.charAt(i))))
						return j;
				}
			}
		}
		return 0;
	}



	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}

	@Override
	public Object[] getSections() {
		// Section i is alphabet.charAt(i), the same index that getPositionForSection reads.
		String[] sections = new String[alphabet.length()];
		for (int i = 0; i < alphabet.length(); i++)
			sections[i] = String.valueOf(alphabet.charAt(i));
		return sections;
	}



}
