/*
 * Shows a summary screen with the monitored and background app counts, one or two rows of
 * alert-category icons and a nested tab fragment, and switches between a status panel and a
 * start-monitoring panel. It registers as an Observer of the shared SettingsManager in onCreate
 * and unregisters in onDestroy. Events 1, 3 and 7 post DataRefresher to the handler, which fills
 * the views, and event 10 swaps the panels. The refresh only takes effect while screenHidden is
 * false and listActive is true, which onResume, onPause and setUserVisibleHint maintain. A refresh
 * asked for while the page is hidden is remembered in pendingRefresh and replayed when the page
 * becomes visible, and a Timer started in onResume runs RefreshTimerTask every 15 seconds.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.util.Observable;
import java.util.Observer;
import java.util.Timer;

public class CarrierOverviewFragment extends Fragment implements Observer {

    SettingsManager settings = SettingsManager.getInstance();
    M2AppMonitorController2 appMonitor = M2AppMonitorController2.getInstance();

    /**
     * Counters filled by DataRefresher; activeCount ends up as the application count minus the
     * excluded count.
     */
    int foregroundCount;
    int backgroundCount;
    int activeCount;
    int totalCount;
    int notificationCount;

    /**
     * screenHidden and listActive together decide whether DataRefresher does anything;
     * pendingRefresh records an observer event whose refresh has not yet run.
     */
    boolean screenHidden = false;
    boolean pendingRefresh = false;
    /**
     * Cleared in onDestroy; RefreshTimerTask checks it to stop working after destruction.
     */
    FragmentActivity activity;
    int hiddenCount = 0;
    /**
     * Survives pause and resume; a new timer is only created after onDestroy has cancelled and
     * nulled this one.
     */
    Timer refreshTimer;
    boolean initialized = false;
    boolean started = false;
    View rootView;
    /**
     * Created on the thread that calls onResume or update, and refreshRunnable is posted to it.
     */
    Handler handler;
    Handler mainHandler = new Handler();
    TextView monitoredText;
    TextView backgroundText;
    boolean isTablet = false;
    /**
     * Starting value until onActivityCreated computes it from the schedule; RefreshTimerTask
     * rewrites it later.
     */
    int uptime = 600;
    LinearLayout tabsHolder;
    LinearLayout statusInfoHolder;
    LinearLayout monitorOffHolder;
    Fragment tabFragment;
    boolean landscape = false;

    /**
     * Tag of the nested TabsFragment, saved in onSaveInstanceState so the same child is found
     * again after recreation.
     */
    String fragmentTag = "fragment1";

    RelativeLayout activeNotificationLayout;

    Point screenSize;

    PackageManager packageManager;

    /**
     * Two icon rows: the first holds up to five alert icons and the second takes the overflow.
     */
    LinearLayout notificationList;
    LinearLayout notificationList2;

    boolean listActive;

    /**
     * One DataRefresher instance is reused for every post.
     */
    private Runnable refreshRunnable = new DataRefresher(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cached for createNotificationIcon and DataRefresher; the fragment must be attached here.
        activity = getActivity();
        // Paired with deleteObserver in onDestroy.
        settings.addObserver(this);
        foregroundCount = 0;
        backgroundCount = 0;
        activeCount = 0;
        totalCount = 0;
        notificationCount = 0;

        packageManager = activity.getPackageManager();
        // Used by onActivityCreated and createNotificationIcon to pick text and icon sizes.
        screenSize = appMonitor.getScreenSize(activity);
        screenHidden = false;

        // Stays false until onResume, so a refresh posted earlier does nothing.
        listActive = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Without a container the fragment has no place in a layout, so no view is built.
        if (container == null) {
            return null;
        }



        View view = inflater.inflate(R.layout.carrier_overview_layout, container, false);
        rootView = view;
        notificationList = (LinearLayout) view.findViewById(R.id.listOfNotifications);
        notificationList2 = (LinearLayout) view.findViewById(R.id.listOfNotifications2);
        statusInfoHolder = (LinearLayout) view.findViewById(R.id.status_info_holder);
        monitorOffHolder = (LinearLayout) view.findViewById(R.id.ekg_background_monitor_off);
        monitoredText = (TextView) view.findViewById(R.id.num_monitored_apps);
        backgroundText = (TextView) view.findViewById(R.id.num_background_apps);
        activeNotificationLayout =(RelativeLayout) view.findViewById(R.id.active_notification_relative_layout);
        tabsHolder = (LinearLayout) view.findViewById(R.id.webview_tabs_holder);

        // Restores the tag saved by onSaveInstanceState; a missing key falls back to the default
        // tag.
        if (savedInstanceState != null) {
            fragmentTag = savedInstanceState.getString("fragmentTag");
            if (fragmentTag == null)
                fragmentTag = "fragment1";
        }
        else {
            fragmentTag = "fragment1";
        }

        // The child fragment manager re-creates its children after a configuration change, so look
        // up by tag first to avoid adding a second TabsFragment.
        tabFragment = getChildFragmentManager().findFragmentByTag(fragmentTag);
        if (tabFragment == null) {
            tabFragment = new TabsFragment();
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.add(R.id.webview_tabs_holder, tabFragment, fragmentTag);
            transaction.commit();
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        isTablet = this.getResources().getBoolean(R.bool.isTablet);
        Configuration config = getResources().getConfiguration();

        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            landscape = true;
        }

        // Sizes come from the first branch whose bounds and tablet flag match. Example: a 720x1280
        // phone fails the 480, 800 and 960 height limits and lands in the HD branch, giving normal
        // 18, small 13 and title 18. In landscape, normal and small then drop to 15 and 11.
        int titleTextSize = 18;
        int normalTextSize = 12;
        int smallTextSize = 12;

        if (screenSize.y <= 480 && screenSize.x <= 320 && isTablet == false) {
            normalTextSize = 16;
            titleTextSize = 15;
        }
        else if (screenSize.y <= 800 && screenSize.x <= 480 && isTablet == false){
            normalTextSize = 16;
            titleTextSize = 15;
        }
        else if (screenSize.y <= 960 && screenSize.x <= 540 && isTablet == false) {
            //QHD size
            normalTextSize = 18;
            smallTextSize = 14;
        }
        else if (screenSize.y <= 1280 && screenSize.x <= 720 && isTablet == false) {
            //HD high pixel density
            normalTextSize = 18;
            smallTextSize = 13;
        }
        else if (screenSize.y <= 1920 && screenSize.x <= 1080 && isTablet == false) {
            //Full HD pixel density
            normalTextSize = 18;
            smallTextSize = 14;
        }
        else if (screenSize.y <= 480 && screenSize.x <= 800 && isTablet == true) {
            normalTextSize = 12;
            smallTextSize = 11;
            titleTextSize = 15;
        }
        else if (screenSize.y <= 600 && screenSize.x <= 1024 && isTablet == true) {
            normalTextSize = 16;
            smallTextSize = 14;
            titleTextSize = 20;
        }
        else { //Default sizes
            normalTextSize = 12;
            smallTextSize = 11;
            titleTextSize = 15;
        }

        if (landscape) {
            smallTextSize = smallTextSize - 2;
            normalTextSize = normalTextSize - 3;

        }

        TextView notificationText = (TextView)rootView.findViewById(R.id.NotificationTitle);
        notificationText.setTextSize((float)titleTextSize);

        RelativeLayout startMonitorButton = (RelativeLayout)rootView.findViewById(R.id.start_monitor_button);
        startMonitorButton.setOnClickListener(new MonitorButtonListener(this));

        // Remaining collect ticks before the next database update, times the collect interval in
        // whole seconds. Example: intervals of 3,600,000 and 60,000 with a counter of 10 give (60
        // − 10) × 60 = 3,000. A collect interval of 0 throws ArithmeticException, and one under
        // 1000 makes the result 0.
        uptime = ((settings.analytics.getSchedule().getDbUpdateInterval() / settings.analytics.getSchedule().getCollectInterval()) - settings.analytics.getSchedule().getUpdateCounter()) * (settings.analytics.getSchedule().getCollectInterval()/1000);

        // Needs rootView, so it must run after onCreateView.
        updateMonitorVisibility();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        Log.d("CarrierOverviewFragment","OnResume");

        // Set before posting so the queued DataRefresher passes its listActive check.
        listActive = true;
        handler = new Handler();
        handler.post(refreshRunnable);
        // The null check keeps repeated resumes from starting a second timer; the first run is
        // immediate, then every 15,000 ms.
        if (refreshTimer == null) {
            refreshTimer = new Timer();
            refreshTimer.scheduleAtFixedRate(new RefreshTimerTask(this), 0, 15000);
        }
        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            screenHidden = false;
            // Replays a refresh that update requested while the page was hidden; handler is null
            // until onResume or update creates one.
            if(pendingRefresh && handler != null) {
                handler.post(refreshRunnable);
            }
        } else if (!isVisibleToUser) {
            screenHidden = true;
        }
    }

    /**
     * Builds one alert icon view labelled with its count; DataRefresher calls it for each category
     * it shows. It uses activity, so it cannot run after onDestroy.
     */
    final View createNotificationIcon(String type, int count, int imageResource) {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.notification_icon, null);
        inflater.inflate(R.layout.notification_icon, null);

        ImageView notificationImage = (ImageView) view.findViewById(R.id.icon_image);

        // Layout params take pixels: 28 wide by 30 high on screens up to 480x800, otherwise 60 by
        // 65.
        if (screenSize.y <= 800 && screenSize.x <= 480) {
            notificationImage.getLayoutParams().height = 30;
            notificationImage.getLayoutParams().width = 28;
        }
        else {
            notificationImage.getLayoutParams().height = 65;
            notificationImage.getLayoutParams().width = 60;
        }
        notificationImage.setImageResource(imageResource);

        TextView notificationText = (TextView) view.findViewById(R.id.icon_text);
        notificationText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        notificationText.setText(count + "");

        return view;
    }

    /**
     * Shows exactly one of the monitor-off panel and the status panel, based on the analytics
     * monitoring flag; INVISIBLE keeps the hidden panel's space in the layout.
     */
    private void updateMonitorVisibility() {
        RelativeLayout startMonitorButton = (RelativeLayout)rootView.findViewById(R.id.start_monitor_button);
        if (startMonitorButton != null ) {
            if (settings.analytics.isMonitoring()) {
                monitorOffHolder.setVisibility(View.INVISIBLE);
                statusInfoHolder.setVisibility(View.VISIBLE);

            }
            else {
                monitorOffHolder.setVisibility(View.VISIBLE);
                statusInfoHolder.setVisibility(View.INVISIBLE);

            }
        }
    }
    @Override
    public void update(Observable observable, Object data) {
        // Stays -1 when data is not an Integer, so a bad payload leads to no action.
        int event = -1;
        if (data != null) {
            try {
                event = (Integer)data;
            }
            catch (Exception e) {

                Log.e("CarrierOverviewFragment","object in update method not an int");
            }
            // Events 1, 3 and 7 request a data refresh and 10 updates the monitor panels; every
            // other value, and null data, is ignored.
            if (event != 1 && event != 3 && event !=7) {
                if (event == 10) {
                    Log.d("EKG_ANIM", "monitoring changed");
                    updateMonitorVisibility();
                }
            }
            else {
                // DataRefresher clears this only when it actually runs, so a refresh skipped while
                // hidden can be replayed by setUserVisibleHint.
                pendingRefresh = true;
                // Created here when an event arrives before onResume has made one.
                if(handler == null) handler = new Handler();
                handler.post(refreshRunnable);
            }
        }
    }

    @Override
    public void onPause() {

        // Makes any queued DataRefresher skip its work; the refresh timer keeps running.
        listActive = false;
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores the child's real tag so onCreateView finds the same TabsFragment after
        // recreation.
        if (tabFragment != null)
            savedInstanceState.putString("fragmentTag", tabFragment.getTag());

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Cancelled and nulled so a later onResume would start a new timer.
        if (refreshTimer != null)
        {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        settings.deleteObserver(this);
        // With activity null, the next RefreshTimerTask run does nothing.
        activity = null;
        super.onDestroy();
    }
}
