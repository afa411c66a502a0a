package com.pelmelix.m2appmonitor.app.activity.fragmentactivity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appmonitor.R;
import com.viewpagerindicator.TabPageIndicator;

/**
 * The home screen: tab pages in a ViewPager under a tab indicator. Started by the splash screen
 * and by notifications (IntentFactory); it is singleTop, so a notification that finds it on top
 * arrives through onNewIntent and its extras are read again.
 */
public class HomeScreenFragmentActivity extends SherlockFragmentActivity {

    ViewPager pager;
    TabPageIndicator tabIndicator;

    /** Opened from a notification (notificationReturnIntent, notificationTabIntent). */
    boolean notificationReturn;
    /** Action "FromNotification" (reports, background apps and notification-type intents). */
    boolean fromNotification;
    /** Tab to open: 1 reports, 2 notifications; -1 when not given. */
    int goToTab = -1;
    boolean refreshReports;
    boolean goToBackgroundApps;
    /** Notification dialog to show: 1 welcome, 3 top users, 6 loading; 0 when not given. */
    int notificationType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_screen_layout);

        pager = (ViewPager) findViewById(R.id.pager);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);

        readExtras(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getIntent() would still return the first intent, so the new one replaces it.
        setIntent(intent);
        readExtras(intent);
    }

    /**
     * Reads the extras and action the IntentFactory home intents carry; a missing extra gives
     * the default.
     */
    void readExtras(Intent intent) {
        if (intent == null) return;
        notificationReturn = intent.getBooleanExtra("notificationReturn", false);
        fromNotification = "FromNotification".equals(intent.getAction());
        goToTab = intent.getIntExtra("goToTab", -1);
        refreshReports = intent.getBooleanExtra("refreshReports", false);
        goToBackgroundApps = intent.getBooleanExtra("goToBackgroundApps", false);
        notificationType = intent.getIntExtra("notificationType", 0);
    }
}
