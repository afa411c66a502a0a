/*
 * Shows how many flagged items each of ten categories has, grouped into three collapsible
 * sections: resources, security risks and stability. onActivityCreated wires the section headers
 * and calls populateRows, which inflates one row per category, tags each with a fixed id and sums
 * section totals; refreshRows later recounts and edits those same rows in place through updateRow.
 * Counts come from the shared settings manager's database, and each pass hands all ten counts to
 * the controller's createNotification. Observer updates only set needsRefresh; onResume and
 * setUserVisibleHint do the actual refresh.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

import java.util.Observable;
import java.util.Observer;

public class AlertsFragment extends Fragment implements Observer{
	/**
	 * Inflated in onCreateView; the drop-down listeners, populateRows, refreshRows, updateRow and
	 * update all look views up through it, so it must exist before any of them run.
	 */
	View rootView;
	
	DatabaseHandler alertStore;
	/**
	 * Process-wide singleton shared with AlertRowClickListener, which reads its selected index and
	 * re-enables it; every count is read from its analytics.database, and the fragment observes it
	 * from onCreate to onDestroy.
	 */
	SettingsManager statusManager = SettingsManager.getInstance();
	private M2AppMonitorController2 alertNotifier = M2AppMonitorController2.getInstance();
	/**
	 * Set in onAttach to the hosting activity; AlertRowClickListener reports the chosen sort value
	 * through it.
	 */
	OnCategorySelectedListener categorySelectedListener;
	boolean userHidden = false;
	LayoutInflater layoutInflater;

	/**
	 * Keys passed to countFlagByComponent; the code pairs categoryKeys[i] with alertNames[i], so
	 * both must list categories in the same order, and createNotification receives counts in this
	 * same order.
	 */
	final String[] categoryKeys = new String[] { "analytics", "battery", "cpu", "crashes", "data", "memory", 
			"notifications", "permissions", "storage", "update"};
	/**
	 * Display labels loaded from alerts_array; each becomes a row's visible name and the string
	 * its info button passes on.
	 */
	String[] alertNames;
	
	/**
	 * Set on each row's layout by createRow so updateRow can find the row again through rootView;
	 * they must stay distinct from each other and from layout ids. The thousands digit matches the
	 * section: 1 resources, 2 security risks, 3 stability.
	 */
	final int batteryRowId = 1000;
	final int cpuRowId = 1001;
	final int dataRowId = 1002;
	final int memoryRowId = 1003;
	final int storageRowId = 1004;
	
	final int analyticsRowId = 2000;
	final int permissionsRowId = 2001;
	final int notificationsRowId = 2002;
	
	final int crashesRowId = 3000;
	final int updatesRowId = 3001;
	
	/**
	 * Stays false until the first onResume after the rows are built; observer updates with value 1
	 * or 3 also set it. refreshRows never clears it, so once true every later resume or visible
	 * hint refreshes.
	 */
	boolean needsRefresh = false;
	
	

	public AlertsFragment() { }

	@Override    
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getResources needs the fragment attached, which onAttach has already done by the time
		// onCreate runs.
		alertNames = getResources().getStringArray(R.array.alerts_array);
		statusManager.addObserver(this);
	}    

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			return null;
		}
		
		rootView = inflater.inflate(R.layout.alerts_screen_layout, container, false);

		return rootView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState){
		super.onActivityCreated(savedInstanceState);
		
		// Each listener keeps the fragment and reads rootView only when clicked, toggling its
		// section container between GONE and VISIBLE.
		RelativeLayout resourcesButton = (RelativeLayout) rootView.findViewById(R.id.resourcesBtn);
		resourcesButton.setOnClickListener(new ResourcesDropDownListener(this));
		
		RelativeLayout security_risksButton = (RelativeLayout) rootView.findViewById(R.id.securityRisksBtn);			
		security_risksButton.setOnClickListener(new SecurityRisksDropDownListener(this));
		
		RelativeLayout stabilityButton = (RelativeLayout) rootView.findViewById(R.id.stabilityBtn);
		stabilityButton.setOnClickListener(new StabilityDropDownListener(this));
		
		// Clearing the flag here makes the onResume that follows arm it instead of recounting rows
		// that were just built.
		populateRows();
		needsRefresh = false;
	}
	
	@Override
	public void onResume(){
		android.util.Log.d("AlertsFragment","OnResume");
		
		// Trace: the first resume finds false and only sets true; the second finds true and calls
		// refreshRows, and because the flag is not reset, every resume after that also refreshes.
		if(needsRefresh){
			refreshRows();
		}else{
			needsRefresh = true;
		}
		
		super.onResume();
	}
	
	/**
	 * Builds every row from scratch and must run before refreshRows or updateRow, which only find
	 * rows made here. Example: battery 2, data 1 and other resource counts 0 give a resources
	 * total of 3, a red title, red battery and data icons, and info buttons on just those two
	 * rows.
	 */
	public void populateRows(){
		alertStore = DatabaseHandler.getInstance(getActivity());
		
		LinearLayout resources = (LinearLayout)rootView.findViewById(R.id.resourcesDropDown);
		LinearLayout security_risks = (LinearLayout)rootView.findViewById(R.id.securityRisksDropDown);
		LinearLayout stability = (LinearLayout)rootView.findViewById(R.id.stabilityDropDown);
		
		// Clearing first keeps a second call from adding another copy of every row, which would
		// duplicate the fixed row ids.
		resources.removeAllViews();
		security_risks.removeAllViews();
		stability.removeAllViews();
		
		int numResourceAlerts = 0;
		int numSecurityAlerts = 0;
		int numStabilityAlerts = 0;
		
		//		battery
		int batCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[1]);
		// Any nonzero count selects the red icon. The last createRow argument is the sort value
		// the row reports when clicked, 3 for battery.
		int iconId = batCount > 0 ? R.drawable.battery_icon_red : R.drawable.battery_icon;
		View batteryRow = createRow(batteryRowId, alertNames[1], batCount, iconId, 3);
		resources.addView(batteryRow);
		numResourceAlerts += batCount;
		
		// Separators go only between rows, so none follows the last row of a section.
		resources.addView(createSeparator());

		//		cpu
		int cpuCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[2]);
		iconId = cpuCount > 0 ? R.drawable.cpu_icon_red : R.drawable.cpu_icon;
		View cpuRow = createRow(cpuRowId, alertNames[2], cpuCount, iconId, 4);
		resources.addView(cpuRow);
		numResourceAlerts += cpuCount;
		
		resources.addView(createSeparator());

		//		data
		int dataCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[4]);
		iconId = dataCount > 0 ? R.drawable.data_icon_red : R.drawable.data_icon;
		View dataRow = createRow(dataRowId, alertNames[4], dataCount, iconId, 6);
		resources.addView(dataRow);
		numResourceAlerts += dataCount;
		
		resources.addView(createSeparator());

		//		memory
		int memCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[5]);
		iconId = memCount > 0 ? R.drawable.memory_icon_red : R.drawable.memory_icon;
		View memRow = createRow(memoryRowId, alertNames[5], memCount, iconId, 8);
		resources.addView(memRow);
		numResourceAlerts += memCount;
		
		resources.addView(createSeparator());

		//		storage
		int storageCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[8]);
		iconId = storageCount > 0 ? R.drawable.storage_icon_red : R.drawable.storage_icon;
		View storageRow = createRow(storageRowId, alertNames[8], storageCount, iconId, 12);
		resources.addView(storageRow);
		numResourceAlerts += storageCount;
		
		
		//		analytics
		int analyticsCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[0]);
		iconId = analyticsCount > 0 ? R.drawable.analytics_icon_red : R.drawable.analytics_icon;
		View analyticsRow = createRow(analyticsRowId, alertNames[0], analyticsCount, iconId, 1);
		// Rows appear in the order added, not sort-value order: analytics 1, permissions 11,
		// notifications 10.
		security_risks.addView(analyticsRow);
		numSecurityAlerts += analyticsCount;
	
		security_risks.addView(createSeparator());

		//		permissions
		int permissionsCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[7]);
		iconId = permissionsCount > 0 ? R.drawable.permissions_icon_red : R.drawable.permissions_icon;
		View permissionsRow = createRow(permissionsRowId, alertNames[7], permissionsCount, iconId, 11);
		security_risks.addView(permissionsRow);
		numSecurityAlerts += permissionsCount;
		
		security_risks.addView(createSeparator());

		
		//		notifications
		int notificationsCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[6]);
		iconId = notificationsCount > 0 ? R.drawable.notifications_icon_red : R.drawable.notifications_icon;
		View notificationsRow = createRow(this.notificationsRowId, alertNames[6], notificationsCount, iconId, 10);
		security_risks.addView(notificationsRow);
		numSecurityAlerts += notificationsCount;
		
		
		//		crashes
		int crashCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[3]);
		iconId = crashCount > 0 ? R.drawable.crashes_icon_red : R.drawable.crashes_icon;
		View crashRow = createRow(crashesRowId, alertNames[3], crashCount, iconId, 5);
		stability.addView(crashRow);
		numStabilityAlerts += crashCount;
		
		stability.addView(createSeparator());

		//		updates
		int updatesCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[9]);
		iconId = updatesCount > 0 ? R.drawable.updates_icon_red : R.drawable.updates_icon;
		View updatesRow = createRow(updatesRowId, alertNames[9], updatesCount, iconId, 13);
		stability.addView(updatesRow);
		numStabilityAlerts += updatesCount;
		
		//Show number of alerts for each category
		TextView alertsResourcesText;
		TextView alertsSecurityText;
		TextView alertsStabilityText;
		TextView resourceTitle;
		TextView security_Title;
		TextView stability_Title;
		//Get the views for each category
		alertsResourcesText = (TextView)rootView.findViewById(R.id.resourcesTextView);
		alertsSecurityText = (TextView)rootView.findViewById(R.id.SecurityRiskTextView);
		alertsStabilityText = (TextView)rootView.findViewById(R.id.stabilityTextView);
		resourceTitle = (TextView)rootView.findViewById(R.id.resource_title);
		security_Title = (TextView)rootView.findViewById(R.id.security_title);
		stability_Title = (TextView)rootView.findViewById(R.id.stability_title);
		//Set the views
		alertsResourcesText.setText(Integer.toString(numResourceAlerts));
		alertsSecurityText.setText(Integer.toString(numSecurityAlerts));
		alertsStabilityText.setText(Integer.toString(numStabilityAlerts));

		// A title turns red, argb 255/209/14/14, when any row in its section has a count above
		// zero, and is set back to opaque black otherwise, so a later pass can clear the red.
		if(numResourceAlerts > 0)
			resourceTitle.setTextColor(Color.argb(255, 209, 14, 14));
		else
			resourceTitle.setTextColor(Color.argb(255, 0, 0, 0));

		if(numSecurityAlerts > 0)
			security_Title.setTextColor(Color.argb(255, 209, 14, 14));
		else
			security_Title.setTextColor(Color.argb(255, 0, 0, 0));

		if(numStabilityAlerts > 0)
			stability_Title.setTextColor(Color.argb(255, 209, 14, 14));
		else
			stability_Title.setTextColor(Color.argb(255, 0, 0, 0));

		// The two leading false flags and four trailing zeros are the same on every call; the ten
		// counts follow categoryKeys order, analytics through update.
		alertNotifier.createNotification(false, false, 
				analyticsCount, batCount, cpuCount, crashCount, dataCount, memCount,
				notificationsCount, permissionsCount, storageCount, updatesCount,
				0, 0, 0, 0);


		
		
	}
	
	/**
	 * Recounts all ten categories and edits existing rows in place; names, sort values and
	 * info-button targets from createRow stay as they were. Needs rows built by populateRows on
	 * the current rootView, since updateRow finds them by id.
	 */
	public void refreshRows(){
		Log.i("UPDATING", "List rows being changed");
		alertStore = DatabaseHandler.getInstance(getActivity());
		
		int numResourceAlerts = 0;
		int numSecurityAlerts = 0;
		int numStabilityAlerts = 0;

		//		battery
		int batCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[1]);
		int iconId = batCount > 0 ? R.drawable.battery_icon_red : R.drawable.battery_icon;
		updateRow(batteryRowId, batCount, iconId);
		numResourceAlerts += batCount;
		
		//		cpu
		int cpuCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[2]);
		iconId = cpuCount > 0 ? R.drawable.cpu_icon_red : R.drawable.cpu_icon;
		updateRow(cpuRowId, cpuCount, iconId);
		numResourceAlerts += cpuCount;
		
		//		data
		int dataCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[4]);
		iconId = dataCount > 0 ? R.drawable.data_icon_red : R.drawable.data_icon;
		updateRow(dataRowId, dataCount, iconId);
		numResourceAlerts += dataCount;
		
		//		memory
		int memCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[5]);
		iconId = memCount > 0 ? R.drawable.memory_icon_red : R.drawable.memory_icon;
		updateRow(memoryRowId, memCount, iconId);
		numResourceAlerts += memCount;

		//		storage
		int storageCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[8]);
		iconId = storageCount > 0 ? R.drawable.storage_icon_red : R.drawable.storage_icon;
		updateRow(storageRowId, storageCount, iconId);
		numResourceAlerts += storageCount;
		
		
		//		analytics
		int analyticsCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[0]);
		iconId = analyticsCount > 0 ? R.drawable.analytics_icon_red : R.drawable.analytics_icon;
		updateRow(analyticsRowId, analyticsCount, iconId);
		numSecurityAlerts += analyticsCount;
		
		//		permissions
		int permissionsCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[7]);
		iconId = permissionsCount > 0 ? R.drawable.permissions_icon_red : R.drawable.permissions_icon;
		updateRow(permissionsRowId, permissionsCount, iconId);
		numSecurityAlerts += permissionsCount;

		
		//		notifications
		int notificationsCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[6]);
		iconId = notificationsCount > 0 ? R.drawable.notifications_icon_red : R.drawable.notifications_icon;
		updateRow(this.notificationsRowId, notificationsCount, iconId);
		numSecurityAlerts += notificationsCount;
		
		//		crashes
		int crashCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[3]);
		iconId = crashCount > 0 ? R.drawable.crashes_icon_red : R.drawable.crashes_icon;
		updateRow(crashesRowId, crashCount, iconId);
		numStabilityAlerts += crashCount;
		
		//		updates
		int updatesCount = statusManager.analytics.database.countFlagByComponent(categoryKeys[9]);
		iconId = updatesCount > 0 ? R.drawable.updates_icon_red : R.drawable.updates_icon;
		updateRow(updatesRowId, updatesCount, iconId);
		numStabilityAlerts += updatesCount;
		
		//Show number of alerts for each category
		TextView alertsResourcesText;
		TextView alertsSecurityText;
		TextView alertsStabilityText;
		TextView resourceTitle;
		TextView security_Title;
		TextView stability_Title;
		//Get the views for each category
		alertsResourcesText = (TextView)rootView.findViewById(R.id.resourcesTextView);
		alertsSecurityText = (TextView)rootView.findViewById(R.id.SecurityRiskTextView);
		alertsStabilityText = (TextView)rootView.findViewById(R.id.stabilityTextView);
		resourceTitle = (TextView)rootView.findViewById(R.id.resource_title);
		security_Title = (TextView)rootView.findViewById(R.id.security_title);
		stability_Title = (TextView)rootView.findViewById(R.id.stability_title);
		//Set the views
		alertsResourcesText.setText(Integer.toString(numResourceAlerts));
		alertsSecurityText.setText(Integer.toString(numSecurityAlerts));
		alertsStabilityText.setText(Integer.toString(numStabilityAlerts));

		if(numResourceAlerts > 0)
			resourceTitle.setTextColor(Color.argb(255, 209, 14, 14));
		else
			resourceTitle.setTextColor(Color.argb(255, 0, 0, 0));
		if(numSecurityAlerts > 0)
			security_Title.setTextColor(Color.argb(255, 209, 14, 14));
		else
			security_Title.setTextColor(Color.argb(255, 0, 0, 0));
		if(numStabilityAlerts > 0)
			stability_Title.setTextColor(Color.argb(255, 209, 14, 14));
		else
			stability_Title.setTextColor(Color.argb(255, 0, 0, 0));
		
		alertNotifier.createNotification(false, false, 
				analyticsCount, batCount, cpuCount, crashCount, dataCount, memCount,
				notificationsCount, permissionsCount, storageCount, updatesCount,
				0, 0, 0, 0);
	}
	

	/**
	 * Inflates one alerts_list_row, fills icon, label, count and hidden sort value, and wires two
	 * listeners: the info button opens the category's info page, the row reports its sort value.
	 * The view is returned for the caller to add.
	 */
	public View createRow(int rowId, String category, int alertCount, int iconId, int categorySortValue){
		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		
		View row = layoutInflater.inflate(R.layout.alerts_list_row, null);
		LinearLayout rowLayout = (LinearLayout)row.findViewById(R.id.alertsRow);
		ImageView icon = (ImageView)row.findViewById(R.id.icon);
		TextView name = (TextView)row.findViewById(R.id.componentName);
		TextView number_red_apps = (TextView)row.findViewById(R.id.number_red_apps);
		TextView category_sort_value = (TextView)row.findViewById(R.id.category_sort_value);
		ImageButton alertInfoBtn = (ImageButton)row.findViewById(R.id.alertInfoBtn);
		alertInfoBtn.setOnClickListener(new AlertInfoClickListener(this, category));
		
		// The info button appears only for a category with at least one flagged item; updateRow
		// repeats this rule.
		if (alertCount > 0) {
			alertInfoBtn.setVisibility(View.VISIBLE);
		} else {
			alertInfoBtn.setVisibility(View.GONE);
		}
		
		icon.setImageResource(iconId);
		name.setText(category);
		number_red_apps.setText(Integer.toString(alertCount));
		// Stored as text because AlertRowClickListener reads it back with Integer.parseInt on
		// click.
		category_sort_value.setText(Integer.toString(categorySortValue));
		rowLayout.setOnClickListener(new AlertRowClickListener(this));
		
		// The id goes on the inner alertsRow layout, replacing its layout id; this is the view
		// updateRow looks up and the view AlertRowClickListener receives.
		rowLayout.setId(rowId);
		
		return row;
	}
	
	/**
	 * Changes only icon, count and info-button visibility; the label, sort value and listeners
	 * remain from createRow.
	 */
	public void updateRow(int rowId, int alertCount, int iconId){
		LinearLayout rowLayout = (LinearLayout) rootView.findViewById(rowId);
		
		ImageView icon = (ImageView) rowLayout.findViewById(R.id.icon);
		TextView number_red_apps = (TextView) rowLayout.findViewById(R.id.number_red_apps);

		icon.setImageResource(iconId);
		number_red_apps.setText(Integer.toString(alertCount));
		
		
		ImageButton alertInfoBtn = (ImageButton) rowLayout.findViewById(R.id.alertInfoBtn);
		if (alertCount > 0) {
			alertInfoBtn.setVisibility(View.VISIBLE);
		} else {
			alertInfoBtn.setVisibility(View.GONE);
		}
		
		
	}
	
	public View createSeparator() {
		if (layoutInflater == null) {
			layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		return layoutInflater.inflate(R.layout.line_separater_layout, null);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser){
		super.setUserVisibleHint(isVisibleToUser);
		
		if(isVisibleToUser){
			userHidden = false;
			
			if(needsRefresh && getActivity() != null){
				//FOR NOW REFRESH WHEN VISIBLE
				refreshRows();
			}
			
		}else if(!isVisibleToUser){
			userHidden = true;
		}
		
	}
	
	@Override
	public void onStart(){
		super.onStart();
	}
	
	@Override
	public void onDestroy(){
		// Matches the addObserver in onCreate, so the long-lived settings manager stops calling
		// into a destroyed fragment.
		statusManager.deleteObserver(this);
		super.onDestroy();
	}
	
	/*
	 * When this fragment is attached to the activity, connect to the hosting activity 
	 * using the OnCategorySelectedListener interface
	 */
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);
		try{
			
			// Fails with a clear message if the host cannot receive selections, since
			// AlertRowClickListener calls this listener on every row click.
			categorySelectedListener = (OnCategorySelectedListener) activity;
		}catch(ClassCastException e){
			
			throw new ClassCastException(activity.toString() + " must implement OnCategorySelectedListener");
		}
	}

	/*
	 * Called by the status manager; the values 1 and 3 mark the rows
	 * so that they refresh themselves when shown again
	 */
	@Override
	public void update(Observable observable, Object data) {
		// -1 means no usable value: null data, or a non-Integer payload whose ClassCastException
		// is logged, leaves it and nothing is marked.
		int v = -1;
		if(data !=  null){
			try{
				v = (Integer)data;
			}catch(Exception e){
				android.util.Log.e("AlertsFragment","object in update method not an int ");
			}
			if(v == 1 || v == 3){
				needsRefresh = true;
				// postInvalidate may be called from any thread but only schedules a redraw; the
				// counts change on the next refreshRows from onResume or setUserVisibleHint.
				rootView.postInvalidate();
			}
			
		}
	}
}
