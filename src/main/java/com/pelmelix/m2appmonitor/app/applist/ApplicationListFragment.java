/*
 * Lists apps in an order chosen by the shared SettingsManager, taking FlaggedAppInfo rows from the
 * analytics database or the running-app usage list and turning them into AppEntry rows for
 * AppListAdapter. refreshList, reloadData, reloadAdapter and refreshAppRow hand work to runnables.
 * buildAdapter gathers items and makes a new adapter, and applyAdapter installs it. The settings'
 * enabled flag acts as a "list must be redrawn" mark shared with the click listeners and the
 * observer callback: applyAdapter acts only while it is set and clears it afterwards. The static
 * listReady gates refreshList and the observer-driven reloads, and lifecycle methods switch it on
 * and off.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelmelix.AlphabetIndexer.IndexableListView;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the app list and observes SettingsManager. Data loading and adapter rebuilding run on new
 * threads through the task classes, so every entry point below only starts a thread.
 */
public class ApplicationListFragment extends Fragment implements Observer {

	/**
	 * Last adapter built by buildAdapter; reloadAdapter and refreshAppRow do nothing while it is
	 * null.
	 */
	AppListAdapter adapter;
	/**
	 * Raw FlaggedAppInfo list from the last buildAdapter call; scrollToItem matches its positions
	 * against list positions.
	 */
	ArrayList items;
	IndexableListView listView;
	PackageManager packageManager;
	ImageButton categoryDropButton;
	AppSelectionListener listener;
	SettingsManager listSettings = SettingsManager.getInstance();
	M2AppMonitorController2 displayHelper = M2AppMonitorController2.getInstance();
	LinearLayout listHolder;
	LinearLayout progressHolder;
	Button titleButton;
	Button categoryButton;
	int screenLayout;
	Point screenSize;
	M2AppMonitorController2 screenUtils;
	DatabaseHandler appDataStore;
	View rootView;
	/**
	 * Size of items at the last build, compared with the list's row count to decide whether a
	 * rebuild is needed.
	 */
	public static int itemCount = 0;
	/**
	 * Static, so the value is shared by every instance of this fragment.
	 */
	public static boolean listReady = false;
	String title;
	String sortTitle;
	final Handler handler = new Handler();
	final String TAG = "ApplicaitonListFragment";
	int sortTag;
	int mode = 0;
	/**
	 * -2 means no scroll is requested; a value of 0 or more is a category to jump to. After a hit,
	 * scrollToItem sets it to -1, which still counts as above -2 in buildAdapter.
	 */
	int scrollTarget = -2;
	/**
	 * First visible position and its pixel offset, restored from saved state and reapplied each
	 * time applyAdapter installs an adapter.
	 */
	int scrollIndex = 0;
	int scrollTop = 0;
	/**
	 * Default only; onCreate overwrites it through computeRowHeight.
	 */
	int rowHeight = 75;

	public ApplicationListFragment() {

	}

	public void onAttach(Activity parent) {
		super.onAttach(parent);
		try {
			// The host activity must implement AppSelectionListener, or attaching fails.
			listener = (AppSelectionListener) parent;
		} catch (ClassCastException e) {
			throw new ClassCastException(parent.toString() + " must implement OnAppItemSelectedListener");
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "On Create...");
		packageManager = getActivity().getPackageManager();
		// Registers for settings changes, which arrive in update; onDestroy removes the
		// registration.
		listSettings.addObserver(this);
		// Stays false until onActivityCreated, so refreshList does nothing before the views exist.
		listReady = false;
		if (savedInstanceState != null) {
			scrollIndex = savedInstanceState.getInt("listScrollPosition", 0);
			scrollTop = savedInstanceState.getInt("listScrollTop", 0);
		}
		screenLayout = screenSizeClass();
		screenUtils = M2AppMonitorController2.getInstance();
		appDataStore = DatabaseHandler.getInstance(getActivity());
		// Set early so applyAdapter can test the sort key even before buildAdapter has run.
		sortTitle = listSettings.getDisplayKey();
		computeRowHeight();
	}



	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With no container there is nothing to attach to, so no view is made and the view fields
		// stay null.
		if (container == null) {
			return null;
		}
		rootView = inflater.inflate(R.layout.custom_list, container, false);
		listHolder = (LinearLayout) rootView.findViewById(R.id.listViewHolder);
		progressHolder = (LinearLayout) rootView.findViewById(R.id.progressBarHolder);
		listView = (IndexableListView) rootView.findViewById(R.id.listView1);
		listView.setFastScrollEnabled(true);
		titleButton = (Button) rootView.findViewById(R.id.titleButton);
		categoryButton = (Button) rootView.findViewById(R.id.category_btn);
		categoryDropButton = (ImageButton) rootView.findViewById(R.id.category_drop_down_btn);
		// The category label is looked up by the selectedCategory index into internalCategories.
		categoryButton.setText(listSettings.internalCategories[listSettings.selectedCategory]);
		ImageButton sortDropButton = (ImageButton) rootView.findViewById(R.id.drop_down_btn);
		sortDropButton.setOnClickListener(new SortButtonListener(this));
		titleButton.setOnClickListener(new HeaderClickListener(this));
		categoryDropButton.setOnClickListener(new RefreshClickListener(this));
		categoryButton.setOnClickListener(new ReloadClickListener(this));

		// Category buttons appear only for index 14 (the category sort) in viewMode 1. SortItemListener.onClick
		// repeats this rule; keep both in step.
		if (listSettings.getSelectedIndex() == 14 && SettingsManager.displayMode == 1) {
			categoryDropButton.setVisibility(View.VISIBLE);
			categoryButton.setVisibility(View.VISIBLE);
			titleButton.setTextSize(16);

		} else {
			categoryDropButton.setVisibility(View.GONE);
			categoryButton.setVisibility(View.GONE);
			titleButton.setTextSize(22);
		}
		// Marks the list as needing a redraw, so the first applyAdapter after this view is created
		// installs the adapter.
		listSettings.setEnabled(true);
		return rootView;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Must be set before refreshList, which checks it.
		listReady = true;
		refreshList();
	}

	public void onStart() {
		super.onStart();
	}

	public void onPause() {
		super.onPause();
		// Cleared so observer-driven reloads are skipped while the fragment is paused. onResume
		// then catches up on anything the settings flagged as pending.
		listReady = false;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "OnResume()");
		listReady = true;

		// Each pending flag is cleared only after its work has been started, so the same reload is
		// not started again on the next resume.
		if (listSettings.needsReload) {
			reloadAdapter();
			listSettings.needsReload = false;
		}
		if (listSettings.refreshAppPending) {
			refreshAppRow(listSettings.pendingUid);
			listSettings.refreshAppPending = false;
			listSettings.pendingUid = 0;
		}
	}

	/**
	 * The first matching branch wins. For example, a 720x1280 phone fails the 480, 800 and 960
	 * height tests and stops at the 1280 branch with 115. A phone larger than 1080x1920 and every
	 * tablet end at 90.
	 */
	public void computeRowHeight() {
		screenSize = displayHelper.getScreenSize(getActivity());
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		if (screenSize.y <= 480 && screenSize.x <= 320 && !isTablet) {
			rowHeight = 60;
		} else if (screenSize.y <= 800 && screenSize.x <= 480 && !isTablet) {
			rowHeight = 90;
		} else if (screenSize.y <= 960 && screenSize.x <= 540 && !isTablet) {
			rowHeight = 80;
		} else if (screenSize.y <= 1280 && screenSize.x <= 720 && !isTablet) {
			rowHeight = 115;
		} else if (screenSize.y <= 1920 && screenSize.x <= 1080 && !isTablet) {
			rowHeight = 165;
		} else if (screenSize.y <= 480 && screenSize.x <= 800 && isTablet) {
			rowHeight = 90;
		} else if (screenSize.y <= 600 && screenSize.x <= 1024 && isTablet) {
			rowHeight = 90;
		} else {
			rowHeight = 90;
		}

	}

	public void refreshList() {
		Log.d(TAG, "List Status:" + listReady);
		// Needs the views to exist and the fragment to be attached. The list is hidden and the
		// progress bar is shown before the worker starts.
		if (listReady && getActivity() != null) {
			Log.d(TAG, "Refresh List");
			listHolder.setVisibility(View.INVISIBLE);
			progressHolder.setVisibility(View.VISIBLE);
			Thread run = new Thread(new RefreshRunnable(this));
			run.start();
		}
	}

	public void reloadData() {
		Thread reloadThread = new Thread(new LoadAppListRunnable(this));
		reloadThread.start();

	}

	public void reloadAdapter() {
		// Without an adapter nothing has been built yet, so there is nothing to reload.
		if (adapter != null) {
			Thread reload = new Thread(new LoadDefaultListRunnable(this));
			reload.start();
		}
	}

	public void refreshAppRow(int pendingUid) {
		// Skipped for sort index 2, whose rows come from the usage list rather than the database.
		if (adapter != null && listSettings.getSelectedIndex() != 2) {
			Thread refreshApp = new Thread(new ScrollToAppRunnable(this, pendingUid));
			refreshApp.start();
		}
	}

	public void buildAdapter() {
		if (scrollTarget > -2) {
			listSettings.setEnabled(true); // if a scroll operation is requested,
			// force list to update even if no data has changed
		}
		// Index 14 fetches the apps in the selected category. Every other index fetches the apps
		// ordered by the current display key.
		if (listSettings.getSelectedIndex() != 14) {
			items = (ArrayList<FlaggedAppInfo>) listSettings.analytics.database.getApplications(listSettings.getDisplayKey());
		} else {
			items = (ArrayList<FlaggedAppInfo>) listSettings.analytics.database.getAppsByCategory(listSettings.selectedCategory);
		}

		itemCount = items.size();
		// compare the previous list to the current one
		if (listView.getAdapter() == null || listView.getCount() != itemCount || listSettings.isEnabled()) {
			title = listSettings.getDisplayName();
			sortTag = listSettings.getSelectedIndex();
			sortTitle = listSettings.getDisplayKey();
			Log.d(TAG, " title:" + title + ", Current Title:" + titleButton.getText() + "List Count:" + listView.getCount() + "App Count:" + itemCount
					+ ", List Needs Update:" + listSettings.isEnabled());
			Log.d("BACKGROUND_APPS", " Sort tag " + listSettings.getSelectedIndex() + " sort value " + 2);
			if (listSettings.getSelectedIndex() == 2) { // background applications
				// The adapter is only made while the fragment is attached, because it takes the
				// activity as its context.
				if (getActivity() != null)
					adapter = new AppListAdapter(this, getActivity(), R.layout.app_list_row, toItemList(listSettings.analytics.getUsage()));
			} else {
				if (getActivity() != null)
					adapter = new AppListAdapter(this, getActivity(), R.layout.app_list_row, toStatItems(items));
			}
			// Keeps the mark set so that applyAdapter installs the adapter just built.
			listSettings.setEnabled(true);
		}
	}

	public void applyAdapter() {
		// When the mark is clear, the list is left as it is and no scroll is applied.
		if (listSettings.isEnabled()) {

			Log.d(TAG, "List CHECK------:" + listView.getCount());
			if (getActivity() != null && adapter != null) {
				listView.setAdapter(adapter);
				titleButton.setText(title);
			} else {
				Log.d(TAG, "Activity Null");
			}
			// Tells the indexable list whether the current sort key contains the first rule key.
			if (sortTitle.contains(listSettings.ruleKeys[0])) {
				listView.setNameSorted(true);
			} else {
				listView.setNameSorted(false);
			}
			listView.setOnItemClickListener(new AppItemClickListener(this));
			// The mark is cleared before observers are told. update receives the Integer 3, fails
			// the Bundle cast, keeps appFlag at 3, and so starts nothing.
			listSettings.setEnabled(false);
			listSettings.notifyChanged(Integer.valueOf(3));
			// A saved position of 0 with offset 0 is the top already, so it is skipped.
			if (scrollIndex > 0 || scrollTop != 0) {
				listView.setSelectionFromTop(scrollIndex, scrollTop);
			}
			// Runs after setSelectionFromTop, so a requested category jump overrides the restored
			// offset.
			if (scrollTarget > -1) {
				scrollToItem(scrollTarget);
			}

		}

	}

	/**
	 * Acts only when the mode differs from the current index. Modes 7 and 2 are kept as given, and
	 * any other mode falls back to 0, so mode 5 selects index 0. Each branch marks the list for a
	 * redraw and sets listReady when views and an adapter already exist.
	 */
	public void setSortMode(int mode) {
		if (mode != listSettings.getSelectedIndex()) {
			if (mode == 7) {
				listSettings.setSelectedIndex(7);
				listSettings.setEnabled(true);
				if (listView != null && adapter != null) {
					listReady = true;
				}
				refreshList();
			} else if (mode == 2) { // background applications
				listSettings.setSelectedIndex(2);
				listSettings.setEnabled(true);
				if (listView != null && adapter != null) {
					listReady = true;
				}
				refreshList();
			} else { // set default mode
				listSettings.setSelectedIndex(0);
				listSettings.setEnabled(true);
				if (listView != null && adapter != null) {
					listReady = true;
				}
				refreshList();
			}
		}
	}

	/**
	 * scrollTarget is stored first, so a later applyAdapter can still perform the jump. For sort 9
	 * the jump waits for that rebuild. For other mismatches the index becomes 0 and scrollToItem
	 * also runs at once on the current items.
	 */
	public void restoreScroll(int scroll, int sortMode) {
		scrollTarget = scroll;
		Log.d(TAG, "---------Data Sort Check:" + listSettings.getSelectedIndex() + "Scroll Position: " + scrollTarget);
		if (sortMode == listSettings.getSelectedIndex()) {
			scrollToItem(scrollTarget);
		} else { // sort mode not yet set
			if (sortMode == 9) {
				listSettings.setSelectedIndex(9);
				refreshList();
			} else {
				listSettings.setSelectedIndex(0);
				refreshList();
				scrollToItem(scrollTarget);
			}
		}
	}

	/**
	 * Category 2 with no attention apps, or category 1 with no flagged apps, goes to the top.
	 * Otherwise the first item of that category is selected. When nothing matches, scrollTarget is
	 * left as it was.
	 */
	public void scrollToItem(int category) {
		if (category == 2 && listSettings.analytics.getAttentionCount() <= 0) {
			listView.setSelection(0);
		} else if (category == 1 && listSettings.analytics.database.countFlagged(1) <= 0) {
			listView.setSelection(0);
		} else if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				if (((FlaggedAppInfo) items.get(i)).category == category) {
					listView.setSelection(i);
					scrollTarget = -1;
					break;
				}
			}
		}
	}

	public long getStorageMb() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The long casts keep the product from overflowing int. For example, 2,000,000 blocks of
		// 4096 bytes give 8,192,000,000 bytes, and dividing by 1,048,576 gives 7812 MB.
		long sizeMb = ((long) stat.getBlockCount() * (long) stat.getBlockSize()) / 1048576;
		return sizeMb;
	}
	
	/**
	 * Elements must be the SDK's AppEntry (the running background apps). Rows get a gray background, no value text and no bar.
	 */
	public ArrayList toItemList(ArrayList appItems) {
		ArrayList adapterItems = new ArrayList();
		
		// The list is unchecked, so any element of another type throws ClassCastException when
		// next() returns it.
		Iterator<com.pelmelix.m2appinsight.sdk.i.AppEntry> it = appItems.iterator();

		while (it.hasNext()) {
			com.pelmelix.m2appinsight.sdk.i.AppEntry item = it.next();

			adapterItems.add(toAppItem(item));

		}
		return adapterItems;
	}

	/**
	 * Rows copy only the name, label and uid. The value and gauge labels are empty strings, so no
	 * size or gauge text shows.
	 */
	public AppEntry toAppItem(com.pelmelix.m2appinsight.sdk.i.AppEntry item) {
		AppEntry adapterEntry = new AppEntry(this);
		adapterEntry.packageName = item.getPackageName();
		adapterEntry.label = item.getAppLabel();
		adapterEntry.uid = item.getUid();
		adapterEntry.colorBarRes = R.drawable.rectangle_gray_sharp;
		adapterEntry.sizeLabel = "";
		adapterEntry.gaugeLabel = "";
		return adapterEntry;
	}

	/**
	 * Keeps the database order; each element must be a FlaggedAppInfo.
	 */
	public ArrayList toStatItems(ArrayList appItems) {
		ArrayList adapterItems = new ArrayList();
		Iterator<FlaggedAppInfo> it = appItems.iterator();

		while (it.hasNext()) {
			FlaggedAppInfo item = it.next();

			adapterItems.add(toStatItem(item));

		}
		return adapterItems;
	}

	/**
	 * sortTag picks the criteria type; tags with no case keep type 0.
	 */
	public AppEntry toStatItem(FlaggedAppInfo item) {
		AppEntry adapterEntry = new AppEntry(this);
		adapterEntry.packageName = item.packageName;
		adapterEntry.label = item.name;
		adapterEntry.uid = item.uid;
		ApplicationCriteriaItem entry = new ApplicationCriteriaItem();

		int sort = 0;

		// Maps the list's sort index to a criteria type, for example sortTag 0 to type 12 and
		// sortTag 8 to type 3. Indexes 2 and 14 have no case here.
		switch (sortTag) {
		case 0:
			sort = 12;
			break;
		case 1:
			sort = 10;
			break;
		case 3:
			sort = 1;
			break;
		case 4:
			sort = 4;
			break;
		case 5:
			sort = 5;
			break;
		case 6:
			// Bytes to MB before evaluate, e.g. 5,242,880 bytes becomes 5.0.
			entry.setUpdateCount(listSettings.analytics.database.getWeeklyData(item.uid) / 1048576.0);
			sort = 2;
			break;
		case 7:
			sort = 13;
			break;
		case 8:
			sort = 3;
			break;
		case 9:
			sort = 11;
			break;
		case 10:
			sort = 8;
			break;
		case 11:
			sort = 6;
			break;
		case 12:
			sort = 7;
			break;
		case 13:
			sort = 9;
			break;
		}
		// Must be set before evaluate.
		entry.setCriteriaType(sort);
		// Status, score and summary text below all come from this evaluation against the analytics
		// threshold.
		entry.evaluate(item, listSettings.analytics.getThreshold());

		// In display mode 1 every row gets the gray bar and the summary text, whatever its status.
		if (SettingsManager.displayMode == 1) {
			adapterEntry.colorBarRes = R.drawable.rectangle_gray_sharp;
			adapterEntry.sizeLabel = entry.getSummaryText();
		} else {
			// A status outside 0 to 2 leaves colorBarRes unset.
			if (entry.getStatus() == 2) {
				adapterEntry.colorBarRes = R.drawable.red_gradient;
			} else if (entry.getStatus() == 1) {
				adapterEntry.colorBarRes = R.drawable.yellow_gradient;
			} else if (entry.getStatus() == 0) {
				adapterEntry.colorBarRes = R.drawable.green_gradient;
			}
			// The default sort draws a gauge from the score instead of text. Status 0 is green, 1
			// is yellow, and any other status is red with the attention label.
			if (sortTag == 0) {
				adapterEntry.gaugePercent = entry.getScore();
				if (entry.getStatus() == 0) {
					adapterEntry.gaugeLevel = Color.argb(255, 26, 165, 11);
					adapterEntry.gaugeLabel = getResources().getString(R.string.running_well);
				} else if (entry.getStatus() == 1) {
					adapterEntry.gaugeLevel = Color.argb(255, 255, 200, 0);
					adapterEntry.gaugeLabel = getResources().getString(R.string.flagged);
				} else {
					adapterEntry.gaugeLevel = Color.argb(255, 209, 14, 14);
					adapterEntry.gaugeLabel = getResources().getString(R.string.may_need_attention);
				}
			} else {
				adapterEntry.sizeLabel = entry.getSummaryText();
			}
		}
		return adapterEntry;
	}

	public void showSortDialog() {
		// The chosen position is passed to SortItemListener, which uses it directly as the new
		// selected index.
		CharSequence[] modes = listSettings.ruleDisplayNames;
		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		build.setTitle(getResources().getString(R.string.sort_by));
		build.setItems(modes, new SortItemListener(this));

		build.show();

	}

	public void showCategoryDialog() {
		// The choice goes to DialogChoiceListener; the options are the same internalCategories
		// array shown on the category button.
		CharSequence[] modes = listSettings.internalCategories;
		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		build.setTitle(getResources().getString(R.string.select_category_prompt));
		build.setItems(modes, new DialogChoiceListener(this));

		build.show();

	}

	@Override
	public void onDestroy() {
		// Ends the registration made in onCreate, so the settings stop calling update on this
		// fragment.
		listSettings.deleteObserver(this);
		super.onDestroy();
	}

	/**
	 * Returns the Configuration size constant that matches the screen layout, or 0 (undefined)
	 * when none of the four matches.
	 */
	public int screenSizeClass() {
		int size = 0;
		if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE) {
			size = Configuration.SCREENLAYOUT_SIZE_LARGE;
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
			size = Configuration.SCREENLAYOUT_SIZE_XLARGE;
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
			size = Configuration.SCREENLAYOUT_SIZE_NORMAL;
		} else if ((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
			size = Configuration.SCREENLAYOUT_SIZE_SMALL;
		}

		return size;
	}

	@Override
	public void update(Observable observable, Object data) { // Update the list when the list settings change
		Log.d(TAG, "list observable is called");
		// Stays -1 when the data is not an Integer, for example when it is a Bundle.
		int flag = -1;
		if (data != null) {
			try {
				flag = (Integer) data;
				Log.d(TAG, "flag = " + flag);
			} catch (Exception e) {
				Log.e(TAG, "object in update method not an int");
			}
			// Flag 1 reloads the data for any sort. Flag 7 reloads only while the background-apps
			// sort (index 2) is shown.
			if (flag == 1) {
				listSettings.setEnabled(true);
				reloadData();
			} else if (flag == 7) {
				if (listSettings.getSelectedIndex() == 2) {
					listSettings.setEnabled(true);
					reloadData();
				}
				Log.d(TAG, "before return");
				return;
			} else {
				Log.d(TAG, "after return");
				// Bundle data supplies its own "flag" and "uid" keys. For an Integer other than 1
				// or 7, the Bundle cast fails and appFlag keeps that integer with uid -1.
				Bundle updateData = null;
				int appFlag = flag;
				int updateUid = -1;
				try {
					updateData = (Bundle) data;
					appFlag = updateData.getInt("flag", -1);
					updateUid = updateData.getInt("uid", -1);
				} catch (Exception e) {
					Log.e(TAG, "object is not a bundle");
				}
				Log.d(TAG, "app flag " + appFlag);
				// Flag 5 rebuilds the whole adapter and flag 4 refreshes the row of one uid. Both
				// are skipped while listReady is false.
				if (appFlag == 5) {
					if (listReady) {
						reloadAdapter();
					}
				} else if (appFlag == 4) {
					if (listReady) {
						refreshAppRow(updateUid);
					}
				}
			}
		} else {
			Log.d(TAG, "Update Data Is Null");
		}
	}


	@Override
	public void onDestroyView() {
		// Cleared before the views go away, so refreshList stops touching them.
		listReady = false;
		super.onDestroyView();
	}

	public void onCategoryChanged(int category) {
		Log.d(TAG, "Category Changed");
		// The value is stored as the selected sort index, not as selectedCategory, and the list is
		// then redrawn.
		listSettings.setSelectedIndex(category);
		listReady = true;
		refreshList();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("needsUpdate", listSettings.isEnabled());
		if (listView != null) {
			// Saves the first visible position and the top offset of its view. When no child view
			// exists, the offset is 0.
			outState.putInt("listScrollPosition", listView.getFirstVisiblePosition());
			View v = listView.getChildAt(0);
			int top = (v == null) ? 0 : v.getTop();
			outState.putInt("listScrollTop", top);
		}
		super.onSaveInstanceState(outState);
	}

}
