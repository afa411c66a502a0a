package com.pelmelix.m2appmonitor.app.report.carrier;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.AppUsageEntry;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.widget.PercentBarView;

import java.util.ArrayList;

/*
	 * List adapter to feed the ListView.
	 * 
	 * Note: the report data comes from the list of AppUsageEntry pojo objects
	 */
	class AppListAdapter3 extends ArrayAdapter{

		final CarrierRuntimeReportFragment fragment;
		
		/**
		 * Returns the AppUsageEntry, so click handlers can cast getItemAtPosition results
		 * directly.
		 */
		@Override
		public Object getItem(int position) {
			return getEntry(position);
		}
		
		// The report data
		private ArrayList entries;

		/**
		 * Convenience constructor.
		 * @param appListFragment The fragment that shows the report.
		 * @param context An Android context variable
		 * @param tvResId The layout resource for the rows.
		 * @param entries The ArrayList of report data.
		 */
		public AppListAdapter3(CarrierRuntimeReportFragment appListFragment, Context context,int tvResId, ArrayList entries) {
			super(context, tvResId, entries);
			this.fragment = appListFragment;
			this.entries = entries;
		}

		/**
		 * Get the number of reports
		 * @return The number of reports
		 */
		@Override
		public int getCount() {
			return entries.size();
		}

		/**
		 * @param pos The report id requested.
		 * @return Convenience method to fetch the report data
		 */
		public AppUsageEntry getEntry(final int pos) {
			return (AppUsageEntry) entries.get(pos);
		}

		/**
		 * Overridden list rendering method.
		 * 
		 * @param position The requested view position
		 * @param convertView The view (if any) that should be included in the returned view. It's used for recycling.
		 * @param parent The parent the row is inflated for.
		 * @return The view with the application name, parameter value, and icon, or a counter row.
		 */
		@Override
		public View getView(final int position, final View convertView, final ViewGroup parent) {

			// Create a LayoutInflater class to create the row from our xml layout
			final Activity activity = fragment.getActivity();
			final LayoutInflater mInflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			final View view = mInflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

			AppUsageEntry app = (AppUsageEntry) entries.get(position);
			
			// A negative appId marks the placeholder added by LoadAppsTask2 and gets a message
			// row. Real apps get icon, name, duration and gauge.
			return (app.uid >= 0) ? buildAppRow(mInflater,parent, app) : buildCounterRow(mInflater,parent, app);
		}
		
		public View buildAppRow(LayoutInflater inflater,ViewGroup parent, AppUsageEntry entry)
		{

			// Create a LayoutInflater class to create the row from our xml layout
			final View view = inflater.inflate(R.layout.report_list_row_item_with_guage, parent, false);

			// Assemble the text view, image view, and return label
			final TextView dataView = (TextView) view.findViewById(R.id.reports_data_text_view);
			final TextView nameView = (TextView) view.findViewById(R.id.reports_app_name_text_view);
			final ImageView iconView = (ImageView) view.findViewById(R.id.reports_app_icon);
			RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.application_linegauge);


	    	// Each row gets a new gauge. removeAllViews below keeps gauges from stacking in the
	    	// holder.
	    	PercentBarView lg = new PercentBarView(fragment.getActivity());

			String entryName = entry.name;

			nameView.setText(entryName);
			// runtime is passed as milliseconds and truncated to a long.
			dataView.setText(formatDuration((long) entry.value));	
			
			// Bar length is relative to the largest runtime in this load. 30 minutes against a 120
			// minute maximum gives 25, and the largest entry gets 100.
			lg.percent = (float)(((double)entry.value / fragment.maxRuntime) * 100.0);
			
			lg.color =  Color.argb(255, 255, 200, 0);


			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			lp.addRule(RelativeLayout.CENTER_IN_PARENT);

			rl.removeAllViews();
			rl.addView(lg,lp);

			// Locate the application icon drawable
			Drawable icon = null;
			// When the package is not installed, icon stays null and the image view is cleared.
			try {
				icon = fragment.packageManager.getApplicationIcon(entry.packageName);
			} catch (NameNotFoundException e) {
				e.printStackTrace();
			}
			iconView.setImageDrawable(icon);

			return view;
		}
		
		public View buildCounterRow(LayoutInflater inflater,ViewGroup parent, AppUsageEntry entry)
		{

			// Create a LayoutInflater class to create the row from our xml layout
			final View view = inflater.inflate(R.layout.simple_textview_layout, parent, false);;
			view.setClickable(false);
			
			TextView tv = (TextView) view.findViewById(R.id.app_counter);
			
			tv.setText(entry.label);
			return view;
		}
		
		/**
		 * Formats as "Xh Ym Zs " with a trailing space and drops zero parts. Hours are not carried
		 * into days: 3725000 ms gives "1h 2m 5s " and 90000000 ms gives "25h ". Anything under one
		 * second gives an empty string.
		 */
		public String formatDuration(long milliseconds)
		{

			long seconds = (milliseconds / 1000) % 60;
			
			String s = "";
			String m = "";
			String h = "";

			if(seconds > 0){
				s = Long.toString(seconds);
				s = s + "s ";
			}
			
			long minutes = (milliseconds / (1000 * 60)) % 60;
			
			if(minutes > 0){
				m = Long.toString(minutes);
				m = m + "m ";
			}

			
			long hours   = (milliseconds / (1000 * 60 * 60));
			
			if(hours > 0){
				h = Long.toString(hours);
				h = h + "h ";
			}

			String result = h + m + s;
			
			return result;

		}

		
	}
