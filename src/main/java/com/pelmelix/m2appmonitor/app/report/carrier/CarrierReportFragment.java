/*
 * Shows one ranked app report, chosen by a numeric selector, and loads its rows on a background
 * thread before restoring the list's scroll position. selectedReport comes from the arguments or
 * the saved state, and applyReportConfig turns it into reportId and string resources. onStart
 * binds the list and calls loadReports, which runs ReportLoaderTask; that task builds
 * ReportListAdapter3 and posts ReportListUpdater to the UI thread. The fragment observes the
 * shared SettingsManager and reloads on certain notification codes, or on resume when its
 * reportsChanged flag is set. Info texts reach the host through ListCallback, from a menu item on
 * phones or an info button on tablets.
 */
package com.pelmelix.m2appmonitor.app.report.carrier;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.listeners.ListCallback;

import java.util.Observable;
import java.util.Observer;

public class CarrierReportFragment extends BaseReportFragment implements Observer {

    /**
     * Shared singleton that this fragment observes for reload codes; the fragment and its loader
     * also read and write its reportsChanged and reportVisible flags and its ruleKeys table.
     */
    SettingsManager reportHub = SettingsManager.getInstance( );
    M2AppMonitorController2 analytics = M2AppMonitorController2.getInstance( );

    LinearLayout progressHolder;

    /**
     * Index into reportHub.ruleKeys used by ReportLoaderTask; only applyReportConfig sets it.
     */
    int reportId;

    ListCallback listener;

    View rootView;
    ListView listView;
    ReportListAdapter3 adapter;
    PackageManager packageManager;
    DatabaseHandler appDataStore;

    /**
     * Report selector, defaulting to 7 when neither the arguments nor the saved state give one;
     * applyReportConfig maps it to reportId and the texts.
     */
    int selectedReport = 7;

    /**
     * String resource shown as the single placeholder row when a load returns no apps.
     */
    int emptyMessageRes = 0;

    int titleRes;

    int infoTitleRes;

    int infoMessageRes;

    int shortTitleRes;

    /**
     * Scroll state that ReportListUpdater reapplies after each load: the first visible position
     * and the pixel offset of that row's top.
     */
    int scrollPosition = 0;
    int scrollTop = 0;

    @Override
    public void onAttach( Activity activity ) {
        super.onAttach( activity );
        // The host activity must implement ListCallback; otherwise attaching fails with a
        // ClassCastException carrying the activity's description.
        try {
            listener = (ListCallback) activity;
        } catch ( ClassCastException e ) {
            throw new ClassCastException( activity.toString( ) + " must implement OnAppSelectedListener" );
        }
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );

        // Registered here and removed in onDestroy, so update notifications arrive over the
        // fragment's whole created lifetime.
        reportHub.addObserver( CarrierReportFragment.this );
        packageManager = this.getActivity( ).getPackageManager( );
        appDataStore = DatabaseHandler.getInstance( );

        // Cleared so the first onResume does not start a second load on top of the one that
        // onStart begins.
        reportHub.reportsChanged = false;
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {

        // Without a container no view is created.
        if ( container == null ) {
            return null;
        }

        rootView = inflater.inflate( R.layout.report_details_analytics_layout, container, false );

        return rootView;
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState ) {
        super.onActivityCreated( savedInstanceState );


        // Arguments are read first and saved instance state second, so saved values win. These
        // keys match the ones getReportState writes.
        if (this.getArguments() != null){
            scrollPosition = this.getArguments().getInt("scrollPosition");
            scrollTop = this.getArguments().getInt("top");
            selectedReport = this.getArguments().getInt("resource_selected", 7);
        }


        // Saved scroll values replace the argument values only when they are non-default: if the
        // arguments give position 4 and the saved listScrollPosition is 0, the position stays 4.
        // selectedReport, by contrast, is always taken from saved state, falling back to 7.
        if (savedInstanceState != null){
            int savedScrollPosition = savedInstanceState.getInt("listScrollPosition", 0);
            if (savedScrollPosition > 0){
                scrollPosition = savedScrollPosition;
            }

            int savedScrollTop = savedInstanceState.getInt("listScrollTop", 0);
            if (savedScrollTop != 0){
                scrollTop = savedScrollTop;
            }

            selectedReport = savedInstanceState.getInt("resource_selected", 7);



        }

        // Must run after selectedReport is settled, because titleRes is used just below and
        // reportId and emptyMessageRes are used by the loader.
        applyReportConfig();

        TextView tv = (TextView) rootView.findViewById( R.id.textView1 );
        tv.setText( getResources().getString(titleRes) );

        progressHolder = (LinearLayout) rootView.findViewById( R.id.progress_holder );

        ImageButton infoButton = (ImageButton) rootView.findViewById( R.id.info_button );
        // Phones get the info entry as an options menu item; tablets get the inline button, which
        // calls openReportInfo.
        if ( !getResources().getBoolean( R.bool.isTablet ) ) {
            this.setHasOptionsMenu( true );
            infoButton.setVisibility( View.GONE );
        } else {
            infoButton.setOnClickListener( new InfoButtonClickListener2(this) );
        }


    }

    @Override
    public void onStart() {
        super.onStart();

        // The list is bound here rather than in onActivityCreated. loadReports does nothing while
        // listView is null, so loading starts only from onStart onward, and each onStart starts a
        // fresh load with the progress view showing.
        listView = (ListView) rootView.findViewById( R.id.apps_list_view );
        listView.setOnItemClickListener( new ReportItemClickListener(this) );

        listView.setVisibility( View.GONE );
        progressHolder.setVisibility( View.VISIBLE );

        loadReports( );
    }

    /**
     * Maps selectedReport to the ruleKeys index and texts: 3 gives 5 (crashes), 4 gives 11
     * (permissions), 5 gives 12 (storage space), 6 gives 13 (updates) and 7 gives 1 (analytics).
     * Any other value also uses index 1 and the analytics texts, but with the generic empty
     * message.
     */
    public void applyReportConfig( ) {
        switch ( selectedReport ) {
        case 3:
            reportId = 5;
            titleRes = R.string.carrier_crashes_report_title_short;
            emptyMessageRes = R.string.no_apps_found_crashes;
            infoTitleRes = R.string.report_info_crashes_title;
            infoMessageRes = R.string.report_info_crashes_message;


            shortTitleRes = R.string.report_info_crashes_title;
            break;
        case 4:
            reportId = 11;
            titleRes = R.string.carrier_permissions_report_title_short;
            emptyMessageRes = R.string.no_apps_found_permissions;
            infoTitleRes = R.string.report_info_permissions_title;
            infoMessageRes = R.string.report_info_permissions_message;


            shortTitleRes = R.string.report_info_permissions_title;
            break;
        case 5:
            reportId = 12;
            titleRes = R.string.carrier_storage_space_report_title_short;
            emptyMessageRes = R.string.no_apps_found;
            infoTitleRes = R.string.report_info_storage_space_title;
            infoMessageRes = R.string.report_info_storage_space_message;


            shortTitleRes = R.string.report_info_storage_space_title;
            break;
        case 6:
            reportId = 13;
            titleRes = R.string.carrier_updates_report_title_short;
            emptyMessageRes = R.string.no_apps_found_updates;
            infoTitleRes = R.string.report_info_updates_title;
            infoMessageRes = R.string.report_info_updates_message;


            shortTitleRes = R.string.report_info_updates_title;
            break;
        case 7:
            reportId = 1;
            titleRes = R.string.carrier_analytics_report_title_short;
            emptyMessageRes = R.string.no_apps_found_analytics;
            infoTitleRes = R.string.report_info_analytics_title;
            infoMessageRes = R.string.report_info_analytics_message;


            shortTitleRes = R.string.carrier_analytics_report_title_short;
            break;
        default:
            reportId = 1;
            titleRes = R.string.carrier_analytics_report_title_short;
            emptyMessageRes = R.string.no_apps_found;
            infoTitleRes = R.string.report_info_analytics_title;
            infoMessageRes = R.string.report_info_analytics_message;


            shortTitleRes = R.string.carrier_analytics_report_title_short;
        }
    }

    /**
     * Each call starts a new thread running ReportLoaderTask, which replaces adapter and posts the
     * list update. Every caller here shows the progress view and hides the list first.
     */
    public void loadReports( ) {
        if ( listView != null ) {
            Thread loader = new Thread(new ReportLoaderTask(this));
            loader.start( );
        }
    }

    @Override
    public void onCreateOptionsMenu( com.actionbarsherlock.view.Menu menu,
                                     com.actionbarsherlock.view.MenuInflater inflater ) {

        // Clearing first leaves this single item; its id of 1 is the case that
        // onOptionsItemSelected handles.
        menu.clear( );
        com.actionbarsherlock.view.MenuItem menuItem = menu
                .add( Menu.NONE, 1, Menu.NONE,
                        getResources().getString(R.string.report_more_info) );
        menuItem.setTitle( getResources().getString(R.string.report_more_info) );
        menuItem.setIcon( R.drawable.report_faq_white );
        menuItem.setShowAsAction( com.actionbarsherlock.view.MenuItem.SHOW_AS_ACTION_ALWAYS );

    }

    @Override
    public boolean onOptionsItemSelected( com.actionbarsherlock.view.MenuItem item ) {
        switch ( item.getItemId( ) ) {
        case 1:
            // Logs the read with the info title text, then hands both info resource ids to the
            // host; returning true ends further dispatch of the item.
            analytics.monitorHelper.logEvent( "readInfo", "reportName",
                    getResources().getString(infoTitleRes) );
            listener.onScrollPositionChanged( infoTitleRes, infoMessageRes);
            return true;

        default:
            // no need to do anything here
            break;
        }
        return super.onOptionsItemSelected( item );
    }

    /**
     * Called by the tablet info button: the same info texts as the phone's menu item.
     */
    public void openReportInfo( ) {
        analytics.monitorHelper.logEvent( "readInfo", "reportName",
                getResources().getString(infoTitleRes) );
        listener.onScrollPositionChanged( infoTitleRes, infoMessageRes);
    }


    @Override
    public void onResume( ) {
        // A change flagged in reportHub triggers a reload here. Clearing the flag means a later
        // resume reloads again only if the flag is set anew.
        if ( reportHub.reportsChanged ) {
            listView.setVisibility( View.GONE );
            progressHolder.setVisibility( View.VISIBLE );
            reportHub.reportsChanged = false;

            loadReports( );
        }

        // Marks the report as visible until onPause resets the flag.
        reportHub.reportVisible = true;

        super.onResume( );
    }

    @Override
    public void onPause( ) {
        reportHub.reportVisible = false;
        super.onPause( );
    }

    @Override
    public void onDestroy( ) {
        // Unregistering here keeps the shared singleton from holding on to, and notifying, a
        // destroyed fragment.
        reportHub.deleteObserver( CarrierReportFragment.this );
        super.onDestroy( );
    }

    @Override
    public void update( Observable observable, Object data ) {
        // Two payload forms reload the list: an Integer 9, or a Bundle whose "flag" is 11. A null
        // payload is ignored.
        if ( data != null ) {
            int value = -1;
            try {
                // A non-Integer payload, such as a Bundle, throws here and is logged, leaving
                // value at -1.
                value = (Integer) data;
            } catch ( Exception e ) {
                Log.e( "CarrierReportComponentFragment", "object in update method not an int" );
            }

            if ( value == 9 && listView != null ) {
                listView.setVisibility( View.GONE );
                progressHolder.setVisibility( View.VISIBLE );
                loadReports( );
            }

            // A bundle carries its notification code under "flag"
            try {
                // For an Integer payload this cast fails and value keeps the integer, so an
                // Integer 11 also reaches the reload below.
                Bundle bundle = (Bundle) data;
                value = bundle.getInt( "flag", -1 );
            } catch ( Exception e ) {
                Log.e( "CarrierReportComponentFragment", "object is not a bundle" );
            }

            if ( value == 11 && listView != null ) {
                listView.setVisibility( View.GONE );
                progressHolder.setVisibility( View.VISIBLE );
                loadReports( );
            }
        }
    }

    @Override
    public Bundle getReportState()
    {
        // Returns an empty bundle when no list is bound. Otherwise the keys written here are the
        // ones onActivityCreated reads from the arguments, so passing this bundle back as
        // arguments restores the report and its scroll.
        Bundle b = new Bundle();
        if (listView != null){
            b.putInt("scrollPosition", listView.getFirstVisiblePosition());
            View v = (listView.getChildAt(0) == null)
                    ? null
                    : listView.getChildAt(0);
            // Pixel offset of the first visible row's top, or 0 when the list has no children;
            // together with setSelectionFromTop this restores scrolling partway into a row.
            int top = (v == null) ? 0 : v.getTop();

            b.putInt("top", top);
            b.putInt("resource_selected", selectedReport);
        }

        return b;
    }

    @Override
    public void onSaveInstanceState(Bundle b ){

        // Uses the listScroll keys, which are separate from the argument keys and are read back in
        // onActivityCreated; it also updates scrollPosition so the field matches what was saved.
        if (listView != null){
            scrollPosition = listView.getFirstVisiblePosition();
            b.putInt("listScrollPosition", scrollPosition);
            View v = (listView.getChildAt(0) == null)
                    ? null
                    : listView.getChildAt(0);
            int top = (v == null) ? 0 : v.getTop();
            b.putInt("listScrollTop", top);

            b.putInt("resource_selected", selectedReport);


        }

        super.onSaveInstanceState(b);
    }

}
