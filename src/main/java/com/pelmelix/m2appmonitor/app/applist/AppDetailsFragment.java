/*
 * Shows one installed app in detail: its icon, name and category, an HTML alert-level page in a
 * WebView, and a list of ten criteria rows scored against the analytics threshold. showApp does
 * the loading. It is reached from onResume, from reload, from the observer callback through
 * RefreshTask, and from the category and package-removal handlers, which all share uid, appInfo
 * and rows with this class. onCreate must run first to build the rows and fetch the package
 * manager, and onCreateView supplies the views that showApp fills. On destroy, a changed category
 * resets the app's flag_status and notifies observers.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.applist2.ApplicationListAndDetailsFragment;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.webview.WebAppInterface;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * The host activity must implement DetailsCallbacks, and update() is called by SettingsManager
 * because this fragment registers as its Observer.
 */
public class AppDetailsFragment extends SherlockFragment implements Observer
{
	View rootView;

	/**
	 * This is the uid of the app being shown. A value of 0 from the arguments means none was
	 * chosen; on extra-large screens onCreate replaces it with a top app's uid.
	 */
	int uid;
	FlaggedAppInfo appInfo;
	BroadcastReceiver removalReceiver;
	int screenSize;
	DetailsCallbacks callbacks;

	PackageManager packageManager;
	/**
	 * The same list object backs DetailListAdapter, so clearing and refilling it in showApp
	 * changes what the list shows once notifyDataSetChanged is called.
	 */
	public ArrayList rows;
	ApplicationCriteriaItem batteryRow;
	ApplicationCriteriaItem dataUsageRow;
	ApplicationCriteriaItem memoryRow;
	ApplicationCriteriaItem cpuRow;
	ApplicationCriteriaItem crashesRow;
	ApplicationCriteriaItem permissionsRow;
	ApplicationCriteriaItem storageRow;
	ApplicationCriteriaItem notificationsRow;
	ApplicationCriteriaItem updatesRow;
	ApplicationCriteriaItem analyticsRow;
	DetailListAdapter adapter;
	long refreshDelay;
	/**
	 * This is not started as a thread. update() hands it to runOnUiThread, which calls its run
	 * method, and that calls RefreshTask.run on the UI thread.
	 */
	Thread refreshTask;
	Drawable icon;
	ImageView iconView;
	TextView nameView;
	Button categoryButton;
	
	String [] categories;
	
	
	private M2AppMonitorController2 refresher = M2AppMonitorController2.getInstance();

	private WebView webView;

	SettingsManager appState = SettingsManager.getInstance();
	DatabaseHandler appInfoProvider;
	/**
	 * Both fields start at -1. The first showApp copies the loaded category into both, the
	 * category dialog updates currentCategory, and onDestroy compares the two.
	 */
	int originalCategory = -1;
			int currentCategory =-1;
	int maxItems = 20;
	static String TAG = "ApplicationDetailsFragment";

	/**
	 * Casting here makes a host that lacks DetailsCallbacks fail at attach time rather than at its
	 * first callback.
	 */
	public void onAttach(Activity activity) 
	{
		super.onAttach(activity);
		try
		{
			callbacks = (DetailsCallbacks)activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnComponentSelectedListener");
		}
	}

	/**
	 * This only creates the empty row list and the refresh wrapper, because resources and the
	 * activity are not available until the fragment is attached.
	 */
	public AppDetailsFragment()
	{
		rows = new ArrayList();
		refreshDelay = 300;

		refreshTask = new Thread(new RefreshTask(this));
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		appState.addObserver(this);

		packageManager = getActivity().getPackageManager();
		// An arguments bundle must be supplied. screenSize defaults to undefined and uid to 0 when
		// a key is absent.
		screenSize = getArguments().getInt("screenSize", Configuration.SCREENLAYOUT_SIZE_UNDEFINED);
		uid = getArguments().getInt("uid", 0);
		appInfoProvider = DatabaseHandler.getInstance(getActivity());

		// Each of the ten rows is built once from a label, a drawable and a number from 1 to 10;
		// showApp only re-evaluates these same objects.
		batteryRow = new ApplicationCriteriaItem(getResources().getString(
				R.string.battery),
				R.drawable.battery,
				1);
		dataUsageRow = new ApplicationCriteriaItem(getResources().getString(
				R.string.data_usage),
				R.drawable.data,
				2);
		memoryRow = new ApplicationCriteriaItem(getResources().getString(
				R.string.memory), 
				R.drawable.memory,
				3);
		cpuRow = new ApplicationCriteriaItem(getResources().getString(
				R.string.cpu),
				R.drawable.cpu,
				4);
		crashesRow = new ApplicationCriteriaItem(getResources().getString(
				R.string.crashes),
				R.drawable.crashes,
				5);
		permissionsRow = new ApplicationCriteriaItem(getResources()
				.getString(R.string.permissions),
				R.drawable.permissions,
				6);
		storageRow = new ApplicationCriteriaItem(getResources().getString(
				R.string.storage_space),
				R.drawable.storage,
				7);
		notificationsRow = new ApplicationCriteriaItem(getResources()
				.getString(R.string.notification_access),
				R.drawable.notifications,
				8);
		updatesRow = new ApplicationCriteriaItem(getResources().getString(
				R.string.update_frequency), 
				R.drawable.updates,
				9);
		analyticsRow = new ApplicationCriteriaItem(getResources().getString(
				R.string.analytics),
				R.drawable.analytics,
				10);
		
		// On extra-large screens the details pane can appear with no selection, so uid 0 is
		// replaced with the uid that getTopAppUid(2) returns.
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
			if (uid == 0)
			{
				uid = appState.analytics.database.getTopAppUid(2);
			}
		}
		// The receiver is only created here; onResume registers it and onDestroy unregisters it.
		removalReceiver = new PackageRemovedReceiver2(this); 
	}

	/**
	 * The manage and flagging buttons are looked up through the activity's views, not this
	 * fragment's view. categories must be loaded here, before onResume calls showApp, which
	 * indexes it by appInfo.category.
	 */
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		ImageButton manageBtn = (ImageButton)getActivity().findViewById(R.id.manageBtn);
		manageBtn.setOnClickListener(new ManageButtonListener2(this));

		ToggleButton flaggingStatus = (ToggleButton)getActivity().findViewById(R.id.toggleFlagging);
		flaggingStatus.setOnClickListener(new FlaggingButtonListener(this));
		categories = getResources().getStringArray(R.array.app_categories_array);
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		View view = null;

		// A null container means there is nothing to attach to, so no layout is inflated.
		if(container == null)
		{
			return null;
		}

		view = inflater.inflate(R.layout.app_details_layout,container,false);
		rootView = view;

		iconView = (ImageView) view.findViewById(R.id.imageView1);
		nameView = (TextView) view.findViewById(R.id.applicationNameTextField);
		categoryButton = (Button)view.findViewById(R.id.categoryButton);
		ImageButton ibtn = (ImageButton) view.findViewById(R.id.categoryDropDown_btn);
		ibtn.setOnClickListener (new CategoryDropDownListener(this));
		categoryButton.setOnClickListener (new CategoryButtonListener(this));
		
		webView = new WebView(getActivity());
		// The WebView actually used is the one from the inflated layout.
		webView = (WebView) view.findViewById(R.id.totalWebView);
		webView.setOnLongClickListener(new TotalWebViewLongClickListener(this));
		// Long clicks are turned off, and TotalWebViewLongClickListener also consumes any that
		// arrive.
		webView.setLongClickable(false);
		

		return view;		
	}		

	public void onStart()
	{
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		super.onStart();	
	}



	public void reload()
	{
		showApp(uid);
	}
	/**
	 * Loads the app for uid from the analytics database and fills the views. If the app is missing
	 * from the database or its icon cannot be loaded, for example after an uninstall, the host
	 * activity is finished and nothing else is updated. appState.appInfo is assigned before that
	 * check, so other readers see null when the lookup fails.
	 */
	public void showApp(int uid)
	{

		this.uid = uid;

		appInfo = appState.analytics.database.getApplicationByUid(uid);
		if (appInfo != null)
		{
			Log.d(TAG, "Total Score:"+ appInfo.totalScore);
		}
		appState.appInfo = appInfo;

		if (appInfo == null)
		{

			getActivity().finish();
			return;
		}
		else 
		{
			icon = null;
			try {
				icon = packageManager.getApplicationIcon(appInfo.packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			if (icon == null)
			{
				getActivity().finish();
				return;
			}			
		}


		iconView.setImageDrawable(icon);
		nameView.setText(appInfo.name);
		
		
		// appInfo.category is used directly as an index into the categories array, so it must be
		// within the range of app_categories_array.
		categoryButton.setText(categories[appInfo.category].toString());
		// Only the first load records the original category. Later reloads, such as after a
		// category is picked, keep it, so onDestroy can detect the change.
		if (originalCategory ==-1)
		{
			originalCategory = appInfo.category;
			currentCategory= appInfo.category;
		}

		// Loading the html
		webView.setWebViewClient(new WebViewClient());													
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setLoadsImagesAutomatically(true);
		// Exposes a WebAppInterface bound to the current appInfo to the page's JavaScript under
		// the name Android. This is repeated on every showApp call.
		webView.addJavascriptInterface(new WebAppInterface(this.getActivity(), webView, appInfo),"Android");
		String filename = "file:///android_asset/www/alertlevel.html";
		webView.loadUrl(filename);


		ToggleButton flaggingStatus = (ToggleButton)getActivity().findViewById(R.id.toggleFlagging);
		// An exclude status of 0 means the app is being flagged, so the toggle shows checked. Any
		// other value shows unchecked.
		if (appState.analytics.database.getExcludeStatus(appInfo.packageName)==0)
		{
			flaggingStatus.setChecked(true);
		}
		else
		{
			flaggingStatus.setChecked(false);
		}


		// On the first call the rows are evaluated, added in a fixed order, and given a new
		// adapter and click listener. Later calls reuse the same row objects and adapter: the list
		// is cleared, refilled in the same order, and redrawn by notifyDataSetChanged.
		if (this.rows.size() == 0)
		{
			batteryRow.evaluate(appInfo,appState.analytics.getThreshold());
			dataUsageRow.evaluate(appInfo, appState.analytics.getThreshold());
			memoryRow.evaluate(appInfo, appState.analytics.getThreshold());
			cpuRow.evaluate(appInfo, appState.analytics.getThreshold());
			crashesRow.evaluate(appInfo, appState.analytics.getThreshold());
			permissionsRow.evaluate(appInfo, appState.analytics.getThreshold());
			storageRow.evaluate(appInfo, appState.analytics.getThreshold());
			notificationsRow.evaluate(appInfo, appState.analytics.getThreshold());
			updatesRow.evaluate(appInfo, appState.analytics.getThreshold());
			analyticsRow.evaluate(appInfo, appState.analytics.getThreshold());


			rows.add(batteryRow);
			rows.add(dataUsageRow);
			rows.add(memoryRow);
			rows.add(cpuRow);
			rows.add(crashesRow);
			rows.add(permissionsRow);
			rows.add(storageRow);
			rows.add(notificationsRow);
			rows.add(updatesRow);
			rows.add(analyticsRow);

			// rootView comes from onCreateView, which has run by the time onResume makes the first
			// showApp call.
			ListView listView = (ListView)rootView.findViewById(R.id.detailListView);
			adapter = new DetailListAdapter(this,getActivity(), R.layout.detail_list_row, rows);

			listView.setAdapter(adapter);
			listView.setClickable(true); 
			listView.setOnItemClickListener(new DetailItemClickListener2(this));
		} 
		else
		{
			rows.clear();
			batteryRow.evaluate(appInfo,appState.analytics.getThreshold());
			dataUsageRow.evaluate(appInfo, appState.analytics.getThreshold());
			memoryRow.evaluate(appInfo, appState.analytics.getThreshold());
			cpuRow.evaluate(appInfo, appState.analytics.getThreshold());
			crashesRow.evaluate(appInfo, appState.analytics.getThreshold());
			permissionsRow.evaluate(appInfo, appState.analytics.getThreshold());
			storageRow.evaluate(appInfo, appState.analytics.getThreshold());
			notificationsRow.evaluate(appInfo, appState.analytics.getThreshold());
			updatesRow.evaluate(appInfo, appState.analytics.getThreshold());
			analyticsRow.evaluate(appInfo, appState.analytics.getThreshold());
			rows.add(batteryRow);
			rows.add(dataUsageRow);
			rows.add(memoryRow);
			rows.add(cpuRow);
			rows.add(crashesRow);
			rows.add(permissionsRow);
			rows.add(storageRow);
			rows.add(notificationsRow);
			rows.add(updatesRow);
			rows.add(analyticsRow);
			adapter.notifyDataSetChanged();
		}	

	}

	public void onStop()
	{
		super.onStop();


	}

	/**
	 * Opens the system app-info screen for this package through a package: URI. If no activity
	 * handles that action, it falls back to the general manage-applications settings screen.
	 */
	public void openAppSettings (View view)
	{
		try 
		{
			Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData (Uri.parse("package:"+appInfo.packageName));
			startActivity(intent);
		}
		catch (ActivityNotFoundException e) 
		{
			Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			startActivity(intent);
		}
	}

	/**
	 * view is the clicked toggle; findViewById on a view whose own id matches returns that view.
	 * Checked stores exclude status 0 and unchecked stores 1, the mapping showApp reads back.
	 * Observers then get change type 1, which makes update() reload this fragment, and the
	 * notification is refreshed.
	 */
	public void toggleFlagging(View view)
	{

		ToggleButton flaggingStatus = (ToggleButton)view.findViewById(R.id.toggleFlagging);
		if (flaggingStatus.isChecked())
		{
			appState.analytics.database.setExcludeStatus(appInfo.packageName, 0);
			flaggingStatus.setChecked(true);
		}
		else
		{
			appState.analytics.database.setExcludeStatus(appInfo.packageName, 1);
			flaggingStatus.setChecked(false);
		} 

		// On extra-large screens this fragment sits inside ApplicationListAndDetailsFragment, and
		// the cast relies on that nesting so the list can be reset.
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
			((ApplicationListAndDetailsFragment)getParentFragment()).resetAppList();
		}
		
		
		appState.notifyChanged(Integer.valueOf(1));  
		refresher.updateNotification(false, false);
	}

	/**
	 * Package-removal broadcasts carry package: data, so the filter needs that scheme to match
	 * them. The app is reloaded afterwards so returning to the screen shows fresh data.
	 */
	@Override
	public void onResume()
	{
		super.onResume();
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.setPriority(999);
		filter.addDataScheme("package");
		getActivity().registerReceiver(removalReceiver, filter);
		showApp(uid);
		if (screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE)
		{
			((ApplicationListAndDetailsFragment)getParentFragment()).resetAppList();
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		switch (item.getItemId())
		{
		// The home/up item finishes the host activity; other items go to the superclass.
		case android.R.id.home:
			getActivity().finish();
			return false;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
	
	/**
	 * The dialog lists the category names. CategoryDialogListener receives the picked position,
	 * which is also the index into categories.
	 */
	public void showCategoryDialog ()
	{
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder (getActivity());
		
		alertDialogBuilder.setTitle (getResources().getString(R.string.categories_prompt));
		alertDialogBuilder.setItems(categories, new CategoryDialogListener(this));
	
		alertDialogBuilder.show();
		
	}
	/**
	 * Stops observing first so no refresh is posted during teardown. If the category changed while
	 * shown, flag_status is set to 0 for this app and observers get change types 1 and 2. Then the
	 * receiver registered in onResume is unregistered.
	 */
	@Override
	public void onDestroy()
	{
		appState.deleteObserver(this);
		if (originalCategory != currentCategory  )
		{
			appState.analytics.database.updateApplicationField("flag_status", 0, appInfo.uid);
			appState.notifyChanged(Integer.valueOf(1)); 
			appState.notifyChanged(Integer.valueOf(2)); 
			
		}
		getActivity().unregisterReceiver(removalReceiver);
		super.onDestroy();
	}

	/**
	 * data is expected to be an Integer; anything else is logged and ignored. Only type 1 reloads.
	 * The reload is posted to the UI thread because notifyObservers calls update on whatever
	 * thread raised the change.
	 */
	public void update(Observable observable, Object data)
	{
		Log.i("UPDATE_LIST", "list details observable is being called");
		if (data != null){
			int updateType = -1;
			try{ 
				updateType = ((Integer)data).intValue();
			} catch (Exception e){
				Log.e(TAG, "object in update method not an int");
			}
			if (updateType == 1)
			{
				Log.i("UPDATE_LIST", "details page is being updated");
				getActivity().runOnUiThread(refreshTask);

			}
		}
	}
	
	/**
	 * Destroys the WebView when the fragment leaves its activity. The null check covers a fragment
	 * whose view was never created.
	 */
	public void onDetach()
	{
		super.onDetach();
		if (webView != null)
		{
			webView.removeAllViews();
			webView.destroy();
		}
		
	}

}
