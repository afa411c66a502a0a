/*
 * Activity showing the dialog_info_holder_layout screen with a done button that closes it; its
 * orientation is locked from the shared refreshInterval setting before the layout is inflated.
 */
package com.pelmelix.m2appmonitor.app.activity.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

public class DialogInfoHolder extends Activity {

    private SettingsManager appConfig = SettingsManager.getInstance();

    TextView messageView;

    @SuppressLint("NewApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 3 and 4 lock landscape; 1, 2 and any other value, such as 0 or 5, lock portrait.
        int screenType = appConfig.refreshInterval;
        if (screenType == 4) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenType == 3) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (screenType == 2) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (screenType == 1) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.dialog_info_holder_layout);

        messageView = ((TextView) findViewById(R.id.dialog_message_textview));
    }

    /**
     * Public with a single View parameter, the signature Android needs for a handler named by an
     * android:onClick attribute in the layout; it just finishes the activity.
     */
    public void doneBtn(View v) {
        finish();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
