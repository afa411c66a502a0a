/*
 * Shows the about pages in a swipeable pager with a circle indicator, and closes when skipIntro
 * runs. The skip button from the shared layout is relabeled with the done string. A page change
 * listener built from this activity is attached to the indicator. On stop it logs a page count of
 * one plus one for each true page flag, then reports the stop to the monitor helper.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.adapter.pager.AboutPagerAdapter;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class AboutActivity extends SherlockFragmentActivity
{

    AboutPagerAdapter pagerAdapter;
    ViewPager pager;
    PageIndicator pageIndicator;

    /**
     * Read in onStop, where each true flag adds one to the logged page count.
     */
    boolean hasSecondPage;
    boolean hasThirdPage;
    boolean hasFourthPage;

    private SettingsManager appSettings = SettingsManager.getInstance();
    private M2AppMonitorController2 monitorController = M2AppMonitorController2.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.themed_circles);

        Button skipButton = (Button)findViewById(R.id.intro_skip_btn);
        // The button keeps its id but shows the done label on this screen.
        skipButton.setText(getResources().getString(R.string.done));

        // Setup the pager.
        pagerAdapter = new AboutPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);

        // Bind the pager to an indicator.
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator = circlePageIndicator;
        circlePageIndicator.setViewPager(pager);
        // With snap on, the indicator dot moves only when a page settles, not while it is dragged.
        circlePageIndicator.setSnap(true);

        // The listener goes on the indicator, not the pager, because the bound indicator installs
        // itself as the pager's own listener.
        circlePageIndicator.setOnPageChangeListener(new AboutPageChangeListener(this));

    }

    /**
     * Only finishes; the page count is still logged when onStop follows.
     */
    public void skipIntro(View target)
    {

        finish();

    }

    @Override
    protected void onStart()
    {
        // Reports the start before super.onStart, matching onStop, which logs and reports the stop
        // before super.onStop.
        monitorController.monitorHelper.activityStart(this);

        super.onStart();
    }

    @Override
    protected void onStop() {

        // Starts at 1 for the first page; for example, with the second and fourth flags set the
        // logged value is "3".
        int uniquePageCount = 1;

        if(hasSecondPage)
            uniquePageCount++;
        if(hasThirdPage)
            uniquePageCount++;
        if(hasFourthPage)
            uniquePageCount++;

        monitorController.monitorHelper.logEvent("aboutPages", "uniquePageCount", Integer.toString(uniquePageCount));

        monitorController.monitorHelper.activityStop(this);


        super.onStop();
    }
}
