package com.pelmelix.m2appmonitor.app.activity.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.Button;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

/**
 * Dialog-styled activity that shows the stored HTML text of one notification, looked up by the
 * "notificationID" extra.
 */
public class CustomDialogActivity extends Activity {

    private SettingsManager appConfig = SettingsManager.getInstance();

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.custom_dialog);

        // A missing extra yields id 0, which is passed to the lookup unchanged.
        int id = getIntent().getIntExtra("notificationID", 0);

        Log.d("DEBUG3", "ID Extra:" + id);

        showDialogText(id);

    }

    /**
     * Called instead of onCreate when an existing instance is reused for a new launch. getIntent()
     * still returns the old intent, so the id is read from the argument.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Only refresh the text when the new intent carries extras

        if (intent.getExtras() != null) {

            int id = intent.getIntExtra("notificationID", 0);
            Log.d("DEBUG", "String Extra:" + id);

            showDialogText(id);

        }
    }

    /**
     * Rebinds the dismiss listener on every call, replacing the previous one, then loads the text
     * for the given id.
     */
    private void showDialogText(int notificationID) {

        //Getting the textview from custom_dialog.xml and setting the text to be spannable

        TextView notificationText = (TextView) findViewById(R.id.customText);
        // Makes links inside the HTML text tappable.
        notificationText.setMovementMethod(LinkMovementMethod.getInstance());

        //Defining the button from custom_dialog.xml

        Button dialogDismissButton = (Button) findViewById(R.id.dialogDismissButton);

        //Setting an OnClickListener on the dismiss button

        dialogDismissButton.setOnClickListener(new DismissClickListener(this));


        String notificationTextContent;
        DatabaseHandler databaseHandler = DatabaseHandler.getInstance(this);
        notificationTextContent = databaseHandler.getNotificationContent(notificationID);

        //Setting the spannable text to the TextView
        notificationText.setText(Html.fromHtml(notificationTextContent));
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
