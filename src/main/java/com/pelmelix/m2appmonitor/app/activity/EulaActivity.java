/*
 * Presents the terms screen with the action bar hidden. One click listener, each built from this
 * activity, is attached to each of four views: the terms button, the privacy button, the accept
 * button and the decline text. The decline text is parsed from an HTML string resource before its
 * listener is set, so its markup renders as styled text.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.os.Bundle;
import android.text.Html;
import android.widget.ImageButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

public class EulaActivity extends SherlockActivity {
    ImageButton acceptButton;

    SettingsManager appSettings = SettingsManager.getInstance();
    M2AppMonitorController2 monitorController = M2AppMonitorController2.getInstance();

    TextView declineView;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.intro_eula);
        getSupportActionBar().hide();
        ImageButton tosButton = (ImageButton)findViewById(R.id.tos_button);
        tosButton.setOnClickListener(new TosLinkClickListener(this));

        ImageButton privacyButton = (ImageButton)findViewById(R.id.privacy_button);
        privacyButton.setOnClickListener(new PrivacyPolicyClickListener(this));

        // The accept control is looked up by the intro_skip_btn id used in this layout.
        acceptButton = (ImageButton) findViewById(R.id.intro_skip_btn);
        declineView = (TextView)findViewById(R.id.declineTextView);

        acceptButton.setOnClickListener(new AcceptTermsClickListener(this));

        // Html.fromHtml turns the resource's markup into styled text before it is shown.
        declineView.setText(Html.fromHtml(getResources().getString(R.string.decline)));
        declineView.setOnClickListener(new DeclineTermsClickListener(this));

    }
}
