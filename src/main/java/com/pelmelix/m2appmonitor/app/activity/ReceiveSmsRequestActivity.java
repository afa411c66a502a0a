/*
 * Shows a popup without a title bar whose header and body come from string resources; the body is
 * formatted with the phone number from the launching intent. Accept and decline buttons each get
 * their own listener built from this activity. The number and request code are read from the
 * intent extras in onCreate and replaced in onNewIntent. While the activity is in the foreground,
 * a receiver built from this activity listens for broadcasts whose action is the string
 * SMS_RECEIVED_ACTION.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;

public class ReceiveSmsRequestActivity extends SherlockActivity {

    IntentFilter smsFilter;
    final String TAG = "ReceiveSmsRequestActivity";
    ReportDataManager requestStore = ReportDataManager.getInstance();
    M2AppMonitorController smsController = M2AppMonitorController.getInstance();

    /**
     * Stays null when the intent has no extras, and String.format then renders it as the text
     * "null".
     */
    String phoneNumber = null;
    String requestCode;

    String pendingText = "";
    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);

        // New extras replace both fields; the label text is extended only when a request code is
        // present.
        if(intent.getExtras() != null)
        {
            phoneNumber = intent.getExtras().getString("phoneNumber");
            requestCode = intent.getExtras().getString("requestCode");

            if(requestCode != null)
            {
                TextView messageText = (TextView)findViewById(R.id.textView2);

                String pattern = messageText.getText().toString();

                // Appends to whatever the view already shows, so each qualifying intent adds the
                // number once more.
                pattern+= phoneNumber;
                messageText.setText(pattern);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.sms_received_popup_layout);

        if(getIntent().getExtras() != null)
        {
            phoneNumber = getIntent().getExtras().getString("phoneNumber");
            requestCode = getIntent().getExtras().getString("requestCode");
        }

        TextView headerView = (TextView)findViewById(R.id.header_text);


        headerView.setText(getResources().getString(R.string.connect_device));

        TextView bodyView = (TextView)findViewById(R.id.message_body_text_view);

        String pattern = getResources().getString(R.string.connect_device_message);
        // The resource string's format specifier receives the phone number.
        bodyView.setText(String.format(pattern, phoneNumber));

        Button accept_button = (Button)findViewById(R.id.accept_button);
        accept_button.setOnClickListener(new AcceptGroupClickListener(this));

        Button decline_button = (Button)findViewById(R.id.decline_button);
        decline_button.setOnClickListener(new RejectGroupClickListener(this));

    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // Registered in onResume and removed in onPause, so each unregisterReceiver call matches a
        // registration; unregistering a receiver that is not registered throws
        // IllegalArgumentException.
        smsFilter = new IntentFilter();

        smsFilter.addAction("SMS_RECEIVED_ACTION");

        registerReceiver(smsReceiver, smsFilter);

        super.onResume();
    }

    @Override
    protected void onPause() {
        unregisterReceiver(smsReceiver);

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Created at construction, so it exists before the first onResume registers it.
     */
    private BroadcastReceiver smsReceiver = new SmsRequestReceiver(this);
}
