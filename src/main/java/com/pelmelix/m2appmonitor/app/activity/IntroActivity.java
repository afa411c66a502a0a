/*
 * Runs the first-launch intro: a one-page pager, a start button and a terms message that stay
 * hidden until the initial application scan is done. On create it either shows the start button at
 * once, when the analytics database already lists applications, or registers itself as a message
 * listener, starts a scan and arms a 15-second timeout. Scan messages reach onMessage, which feeds
 * progress to the first intro page and reveals the start button when the scan ends. skipIntro then
 * records acceptance and hands off to the splash screen, and the back key is ignored until the
 * start button has been shown.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.pelmelix.m2appinsight.sdk.messaging.MessageListener;
import com.pelmelix.m2appinsight.sdk.i.ProgressUpdate;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.adapter.pager.IntroPagerAdapter;
import com.pelmelix.m2appmonitor.app.applist.IntroPageFragment;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;
import com.pelmelix.m2appmonitor.app.listeners.ViewCallback;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.PageIndicator;

public class IntroActivity extends SherlockFragmentActivity implements MessageListener, ViewCallback {

    IntroPagerAdapter pagerAdapter;
    ViewPager pager;
    PageIndicator pageIndicator;

    TextView messageView;
    Button startButton;

    Point screenSize;

    /**
     * Set by showStartButton; together with tosAccepted it gates the hand-off in skipIntro and the
     * back key.
     */
    boolean tosVisible;
    boolean tosAccepted;
    boolean startEnabled;
    /**
     * Becomes true once any scan message arrives, and is saved across recreation so that a
     * restored activity does not arm the timeout again.
     */
    boolean hasStartedSetup;

    int screenLayoutSize;

    SettingsManager appSettings = SettingsManager.getInstance();

    Handler handler;

    private M2AppMonitorController2 monitorController = M2AppMonitorController2.getInstance();

    boolean isReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_fragment_holder);
        getSupportActionBar().hide();
        screenLayoutSize = getScreenLayoutSize();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        Log.d("INTRO_ACTIVITY", "m2AppMonitorController null = "+
                               Boolean.toString((monitorController == null)));

        screenSize = monitorController.getScreenSize(this);

        // Setup the pager.
        pagerAdapter = new IntroPagerAdapter(getSupportFragmentManager());
        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(3);

        // Fresh defaults; hasStartedSetup may be overwritten from the saved state just below.
        tosVisible = false;
        tosAccepted = true;
        startEnabled = false;
        hasStartedSetup = false;

        // Bind the pager to an indicator.
        CirclePageIndicator circlePageIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
        pageIndicator = circlePageIndicator;
        circlePageIndicator.setViewPager(pager);
        circlePageIndicator.setSnap(true);
        circlePageIndicator.setFillColor(Color.parseColor("#FFFFFF"));
        circlePageIndicator.setPageColor(Color.parseColor("#99C6E4"));
        circlePageIndicator.setRadius(5);

        circlePageIndicator.setOnPageChangeListener(new IntroPageChangeListener(this));

        startButton = (Button)findViewById(R.id.start_button);
        startButton.setVisibility(View.INVISIBLE);

        messageView = (TextView)findViewById(R.id.declineTextView);
        messageView.setVisibility(View.INVISIBLE);
        messageView.setText(Html.fromHtml(getResources().getString(R.string.tos_message)));
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        // Restored before the scan branch so that the timeout check below sees the saved value.
        if(savedInstanceState != null)
        {
            hasStartedSetup = savedInstanceState.getBoolean("hasStartedInitialSetup", false);
        }

        DatabaseHandler.getInstance();

        // Show the start button if we have already performed a scan.
        if(appSettings.analytics.database.getApplications("*").size() > 0)
            showStartButton();
        // If we haven't, begin a new scan.
        else
        {
            // Registered before startScan so that the scan's messages reach onMessage; onDestroy
            // removes the registration.
            appSettings.analytics.registerListener(this);
            appSettings.analytics.startScan();

            if(!hasStartedSetup)
            {
                handler = new Handler();
                // 15 * 1000 = 15000 ms. The timeout is armed only on a first setup, and this
                // Handler posts to the main thread because it is created there.
                handler.postDelayed(timeoutTask, 15 * 1000);
            }
        }

        // Scale the message text to the screen height.
        adjustTextSize();

    }

    /**
     * Sets the message text to the screen height divided by 45.7, in raw pixels and truncated; a
     * 1920 px tall screen gives (int) 42.01 = 42 px.
     */
    public void adjustTextSize()
    {

        Point screenSize = monitorController.getScreenSize(this);
        int bigTextSize = (int)(screenSize.y / 26.f);
        int smallTextSize = (int)(screenSize.y / 29f);
        int btnHeadingSize = (int)(screenSize.y / 38.5f);
        int msgSize = (int)(screenSize.y / 45.7f);


        messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX ,msgSize);


    }

    /**
     * Maps the configuration's size bucket to 1 (small) through 4 (xlarge), and returns 0 for any
     * other bucket, such as undefined. Masking with SCREENLAYOUT_SIZE_MASK strips the other
     * screenLayout bits before each comparison.
     */
    public int getScreenLayoutSize()
    {
        int screenSize = 0;
        if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE)
        {
            screenSize = 4;
        }
        else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_LARGE)
        {
            screenSize = 3;
        }
        else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            screenSize = 2;
        }
        else if((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL)
        {
            screenSize = 1;
        }

        return screenSize;
    }

    @Override
    protected void onStart()
    {
        // Reports the start and the intro view before the superclass runs; onStop reports the
        // matching stop.
        monitorController.monitorHelper.activityStart(this);
        monitorController.monitorHelper.sendView("intro");

        super.onStart();
    }

    @Override
    protected void onStop()
    {
        monitorController.monitorHelper.activityStop(this);

        super.onStop();
    }


    /**
     * If the terms are visible, records acceptance, enables monitoring, saves the settings, then
     * opens the splash screen. Otherwise it advances one page; ViewPager clamps a target past the
     * last page.
     */
    public void skipIntro(View target)
    {
        boolean canContinueFirst = tosVisible && tosAccepted;
        boolean canContinue = canContinueFirst;
        if(canContinue)
        {
            // Disabling both views before startActivity keeps a second tap from running the
            // acceptance path again while the activity finishes.
            startButton.setClickable(false);
            messageView.setClickable(false);

            monitorController.monitorHelper.logEvent("acceptTerms", "entryPoint", "intro");

            appSettings.analytics.setMonitoringEnabled(true);
            // Stored and saved in the SDK settings the splash screen reads, before the next
            // activity starts, so the acceptance persists even if this process ends.
            appSettings.analytics.setTermsAccepted(true);

            startActivity(IntentFactory.splashScreenIntent(1));
            // Finishing removes the intro, so pressing back on the splash screen does not return
            // here.
            finish();
        }
        else
        {
            pager.setCurrentItem(pager.getCurrentItem() + 1, true);

        }
    }

    @Override
    public void onBackPressed()
    {
        // Until showStartButton has run, back presses are swallowed, so the user cannot leave
        // during the scan.
        boolean canContinue = tosVisible && tosAccepted;
        if(canContinue)
        {
            super.onBackPressed();
        }

    }


    /**
     * Field initializers run during construction, so this is non-null by the time onCreate posts
     * it, even though it appears below onCreate.
     */
    private Runnable timeoutTask = new IntroTimeoutRunnable(this);

    @Override
    public void onMessage(Message message)
    {
        // Any message, even one the switch ignores, marks setup as started; onSaveInstanceState
        // persists this.
        hasStartedSetup = true;

        switch(message.what)
        {
            // Scan progress update
            case 104:

                ProgressUpdate scanProgress = (ProgressUpdate) message.obj;

                // IntroPagerAdapter caches position 0, so each call returns that stored fragment
                // rather than a new one.
                IntroPageFragment currentPage = (IntroPageFragment)pagerAdapter.getItem(0);

                currentPage.updateScanProgress(scanProgress);
                break;
            // Initial scan finished
            case 105:
                showStartButton();
                break;
            // No storage space left
            case 106:
                Intent noStorageIntent = IntentFactory.noStorageSpaceIntent();
                startActivity(noStorageIntent);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Called from onCreate when applications already exist, or on the scan-finished message.
     * Because tosAccepted starts true, it also shows the message view and sets startEnabled.
     */
    private void showStartButton()
    {
        IntroPageFragment currentPage = (IntroPageFragment)pagerAdapter.getItem(0);

        currentPage.showCommunityIntro();


        startButton.setVisibility(View.VISIBLE);

        tosVisible = true;

        if(tosVisible && tosAccepted)
        {
            messageView.setVisibility(View.VISIBLE);

            startEnabled = true;
        }
    }


    @Override
    protected void onSaveInstanceState(Bundle outInstanceState) {

        // The key must match the one read in onCreate.
        outInstanceState.putBoolean("hasStartedInitialSetup", hasStartedSetup);

        super.onSaveInstanceState(outInstanceState);

    }



    @Override
    protected void onDestroy()
    {
        Log.i("IntroActivity", "onDestroy");
        // Paired with the registration in onCreate, so the analytics object stops calling back
        // into a destroyed activity.
        appSettings.analytics.unregisterListener(this);

        // handler stays null when applications already existed or setup had started, because the
        // timeout was never posted then.
        if(handler != null && timeoutTask != null)
            handler.removeCallbacks(timeoutTask);

        super.onDestroy();
    }
}
