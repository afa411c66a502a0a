/*
 * Shows the apps that access contact information, loaded off the main thread by a
 * ContactAppsLoader thread that receives this fragment, and sorted by the spinner option whose
 * text is kept in selectedSort. Each reload first hides the list and shows the progress holder. A
 * reload runs on start, on each spinner choice, on resume when the shared SettingsManager has
 * contactsReportRefreshPending set, and on observer notifications carrying 9 or a Bundle flag of
 * 11. The scroll position, row offset and spinner choice are saved with the instance state, read
 * back in onCreate and applied in onActivityCreated and onStart. Info requests come from the
 * action bar on phones or the info button on tablets; they log an event and go to the host's
 * ListCallback.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;

import java.util.Observable;
import java.util.Observer;

/**
 * carrier reports fragment to be hosted in tablet activities or 
 * phone fragments managers. The class creates and populates the list of
 * apps accessing contact information. This fragment extends the 
 * BaseReportFragment class.
 */

public class CarrierReportContactsFragment extends BaseReportFragment implements AdapterView.OnItemSelectedListener, Observer {

    ListView appsListView;
    DatabaseHandler tracker;
    AppListAdapter appListAdapter;
    /**
     * Shared singleton that this fragment observes, and whose contactsReportRefreshPending and
     * contactsReportVisible flags it reads and writes.
     */
    SettingsManager reportState = SettingsManager.getInstance();
    /**
     * Spinner index and list scroll state restored from saved instance state; on a fresh start the
     * scroll values stay 0, which shows the list from its top.
     */
    int selectedItemPosition,
    		listScrollPosition = 0,listScrollTop=0;
    PackageManager packageManager;
    ListCallback listener;
    LinearLayout progressHolder;
    String lastFilter;

    View rootView;
    String selectedSort;
    Spinner sortSpinner;

    M2AppMonitorController2 analyticsHub 		= M2AppMonitorController2.getInstance();
	
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement ListCallback; otherwise attach fails with a
        // ClassCastException naming the activity.
        try {
            listener = (ListCallback) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnAppSelectedListener");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        reportState.addObserver(this);
        packageManager = getActivity().getPackageManager();
        tracker = DatabaseHandler.getInstance();

        // Only values other than the defaults overwrite the fields, so a missing key leaves the
        // list at position 0 with offset 0.
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt("listScrollPosition", 0);
            if (position > 0) {
                listScrollPosition = position;
            }
            int top = savedInstanceState.getInt("listScrollTop", 0);
            if (top != 0) {
                listScrollTop = top;
            }
            selectedItemPosition = savedInstanceState.getInt("selectedItemPosition", 0);
        }
        // Cleared here because onStart always loads the list, so a refresh requested before
        // creation would only repeat that load.
        reportState.contactsReportRefreshPending=false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        // Inflate the layout only when there is a container for it.
        View rootView = null;
        // rootView stays null without a container, and onActivityCreated and onStart read views
        // from it, so this fragment must be added to a container.
        if (container != null) {
            rootView = inflater.inflate(
                    R.layout.report_details_contacts_layout, container, false);
            this.rootView = rootView;
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        sortSpinner = (Spinner) rootView.findViewById(R.id.spinner1);
        sortSpinner.setOnItemSelectedListener(this);
        String[] dropDownOptions = getResources().getStringArray(
                R.array.contacts_sorting_array);

        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(
                getActivity(), R.layout.custom_spinner_text_layout,
                dropDownOptions);

        spinnerAdapter
                .setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sortSpinner.setAdapter(spinnerAdapter);
        // Restores the saved sort choice before selectedSort is read back from the spinner.
        sortSpinner.setSelection(selectedItemPosition);
        selectedSort = sortSpinner.getSelectedItem().toString();
        progressHolder = (LinearLayout) rootView
                .findViewById(R.id.progress_holder);
        ImageButton infoButton=(ImageButton) rootView.findViewById(R.id.info_button);
        // Phones get an action bar item for the report info and no info button; tablets keep the
        // button, which calls showReportInfo.
        if(!getResources().getBoolean(R.bool.isTablet)){
			setHasOptionsMenu(true);
			infoButton.setVisibility(View.GONE);
        }else{
        	infoButton.setOnClickListener(new InfoButtonClickListener3(this));	
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        appsListView = (ListView) rootView.findViewById(R.id.apps_list_view);
        appsListView
                .setOnItemClickListener(new AppItemClickListener(
                        this));
        loadApps();
        // Restores the saved first visible row and its pixel offset; for example, position 12 with
        // top -30 shows row 12 with 30 pixels of it above the list edge.
        appsListView.setSelectionFromTop(listScrollPosition, listScrollTop);
    }

    /**
     * Does nothing until onStart has found the list view, or while the fragment is detached; each
     * call starts a new loader thread.
     */
    public void loadApps() {
        if (appsListView != null && getActivity() != null) {
			Thread appLoader = new Thread(
					new ContactAppsLoader(this));
			appLoader.start();
        }

    }
    @Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
    	// Clears items added by others so that only the single info item remains, always shown as
    	// an action.
    	menu.clear();
		MenuItem moreInfo = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE,
				getResources().getString(R.string.report_more_info));
		moreInfo.setTitle(getResources().getString(R.string.report_more_info));
		moreInfo.setIcon(R.drawable.report_faq_white);
		moreInfo.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		boolean consume = true;
		switch(item.getItemId()){
			// Menu.FIRST is the id given to the info item in onCreateOptionsMenu; any other id
			// goes to the superclass.
			case Menu.FIRST:
				analyticsHub.monitorHelper.logEvent("readInfo",
						"reportName", getResources().getString(R.string.carrier_contacts_report_title_short));
				listener.onScrollPositionChanged(
						R.string.report_info_contacts_title,
						R.string.report_info_contacts_message);
			break;
			default :
				consume = super.onOptionsItemSelected(item);
		}
		return consume;
	}
	/**
	 * Same steps as the menu item, used by the tablet info button; the listener receives string
	 * resource ids for the info title and message.
	 */
	public void showReportInfo(){
		analyticsHub.monitorHelper.logEvent("readInfo",
				"reportName", getResources().getString(R.string.carrier_contacts_report_title_short));
		listener.onScrollPositionChanged(
				R.string.report_info_contacts_title,
				R.string.report_info_contacts_message);
	}
    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view,
            int position, long id) {
        // Keeps the chosen text in selectedSort and logs it, then reloads the list behind the
        // progress holder.
        selectedSort = adapterView.getItemAtPosition(position).toString();
        analyticsHub.monitorHelper.logEvent("filterAccess",
				"accessFilter", selectedSort);
        appsListView.setVisibility(View.GONE);
        progressHolder.setVisibility(View.VISIBLE);
        loadApps();
    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    @Override
    public void onResume() {
        // A refresh requested while the report was paused runs once here, and the flag is cleared
        // so the next resume does not reload again.
        if (reportState.contactsReportRefreshPending) {
            appsListView.setVisibility(View.GONE);
            progressHolder.setVisibility(View.VISIBLE);
            reportState.contactsReportRefreshPending = false;
            loadApps();
        }
       // contactsReportVisible is true only between resume and pause of this fragment.
       reportState.contactsReportVisible = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        reportState.contactsReportVisible=false;
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregisters from the long-lived singleton, so it stops notifying this fragment and no
        // longer holds a reference to it.
        reportState.deleteObserver(this);
        super.onDestroy();
    }

    /**
     * Saves scroll position across fragments
     */
    @Override
    public Bundle getReportState() {
        // Returns the scroll state under the keys scrollPosition and top, not the keys
        // onSaveInstanceState uses; the spinner index is written even when the list view is not
        // set yet.
        Bundle bundle = new Bundle();
        if (appsListView != null) {
            bundle.putInt("scrollPosition",
                    appsListView.getFirstVisiblePosition());
            // The first child's top is the offset of the first visible row, negative when that row
            // is partly scrolled off; with no children the offset is 0.
            View v = appsListView.getChildAt(0);
            bundle.putInt("top", (v == null) ? 0 : v.getTop());
        }
        bundle.putInt("selectedItemPosition",
                sortSpinner.getSelectedItemPosition());
        return bundle;
    }

    /**
	 * This method is inherited from the Observer interface, and listens for notifications from the 
	 * settingsManager class to load apps when necessary 
	 */
	public void update(Observable arg0, Object arg1) {
		// Notifications with a null argument are ignored.
		if (arg1 != null) {
			int command = -1;
			try {
				// An Integer argument sets command; any other type is logged and command stays -1.
				command = (Integer) arg1;
			} catch (Exception e) {
				Log.e("CarrierReportContactsFragment","object in update method not an int");
			}
			// Both reload branches are skipped until onStart has set the list view.
			if (command == 9 && appsListView != null) {
				appsListView.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);
				loadApps();
			}
			// Reads the flag key from a Bundle argument, with -1 as the default; an Integer
			// argument fails this cast, is logged and keeps its value, so 9 never also matches 11.
			try{
				command=((Bundle)arg1).getInt("flag", -1);
			}catch (Exception e) {
				Log.e("CarrierReportContactsFragment","object is not a bundle");
			}
			if(command==11 && appsListView != null){
				appsListView.setVisibility(View.GONE);
				progressHolder.setVisibility(View.VISIBLE);
				loadApps();
			}


		}
	}
@Override
public void onSaveInstanceState(Bundle outState){
	// Nothing is saved before onStart has set the list view; onCreate then falls back to the
	// defaults.
	if(appsListView!=null){
		listScrollPosition = appsListView.getFirstVisiblePosition();
        outState.putInt("listScrollPosition", listScrollPosition);
        View v = appsListView.getChildAt(0);
        outState.putInt("listScrollTop", (v == null) ? 0 : v.getTop());
		outState.putInt("selectedItemPosition", sortSpinner.getSelectedItemPosition());
	}
	super.onSaveInstanceState(outState);
}
}
