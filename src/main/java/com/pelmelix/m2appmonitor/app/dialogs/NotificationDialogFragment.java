/*
 * Untitled dialog fragment whose content depends on an integer type passed through newInstance's
 * arguments bundle: 1 shows a welcome message with a count of notifiable apps, 3 lists the top
 * resource-using apps, and 6 shows a loading layout. onCreate reads the type back from the
 * arguments, and onCreateView picks the builder for it. The builders read their data through the
 * SettingsManager singleton's analytics database and attach listeners that either dismiss the
 * dialog or open one app's details screen.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.util.ArrayList;

public class NotificationDialogFragment extends DialogFragment {
	
	/**
	 * Set from the arguments in onCreate; only 1, 3 and 6 produce a view.
	 */
	int notificationType;
	
	DatabaseHandler settings;
	
	private SettingsManager monitor = SettingsManager.getInstance();
	
	public static NotificationDialogFragment newInstance(int notificationType) {
        NotificationDialogFragment f = new NotificationDialogFragment();

        Bundle args = new Bundle();
        // The type goes into the arguments bundle, not a field, so it is available again when the
        // system recreates the fragment through its no-argument constructor.
        args.putInt("notificationType", notificationType);
        f.setArguments(args);

        return f;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		notificationType = getArguments().getInt("notificationType");
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Sherlock_Light_Dialog);
		// settings are the memorized settings
		settings = DatabaseHandler.getInstance();
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// get the type of notification from the notificationType field
		View v = null;
		// Any other type leaves v null, so the dialog is shown with no content view.
		if(notificationType == 1){
			v = createWelcomeView(inflater);
		} else if(notificationType == 3){
			v = createTopResourcesView(inflater);
		} else if(notificationType == 6){
			v = createLoadingView(inflater);
		}
		return v;
	}
	
	public View createLoadingView(LayoutInflater inflater){
		View v = inflater.inflate(
				R.layout.loading_layout, null);
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Sherlock___Theme_Light);
		return v;
	}
	
	public View createTopResourcesView(LayoutInflater inflater){
		View v = inflater.inflate(
				R.layout.top_five_resource_users_layout, null);
		ListView topResourceUsersListView = (ListView)v.findViewById(R.id.topResourceUsersListView);
		
		// The listener gets the inflated root so it can find the list again on each click.
		topResourceUsersListView.setOnItemClickListener(new ResourceUserClickListener(this, v));
		
		Button doneButton = (Button)v.findViewById(R.id.doneButton);
		
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Sherlock___Theme_Light);
				
		doneButton.setOnClickListener(new ResourceDialogDismissListener(this));		
		
		// The adapter shows these rows in the order getTopResourceApps returns them.
		ArrayList<FlaggedAppInfo> flaggedApps = monitor.analytics.database.getTopResourceApps();
		
		ResourceUsageAdapter resourceAdapter = new ResourceUsageAdapter(this, getActivity(), R.layout.detail_list_row,
				flaggedApps);
		topResourceUsersListView.setAdapter(resourceAdapter);
		return v;
	}
	
	public View createWelcomeView(LayoutInflater inflater) {
		// The four per-category counts are simply added, for example 2 + 0 + 5 + 1 gives 8 in the
		// message.
		int appCount = monitor.analytics.database.countNotifiableApps("storage") +
				monitor.analytics.database.countNotifiableApps("analytics") + 
				monitor.analytics.database.countNotifiableApps("permissions") +
				monitor.analytics.database.countNotifiableApps("notification");
		
		View welcomeMessage = inflater.inflate(
				R.layout.initial_notification_layout, null);
		TextView welcomeMessageTextView = (TextView)welcomeMessage.findViewById(R.id.welcomeNotificationTextView);
		// The count is passed as a string into the format resource, and the result is parsed as
		// HTML so markup in the resource shows as styled text.
		String welcomeMessageText = 
				String.format(getResources().getString(R.string.notification_welcome_text),
						Integer.toString(appCount));
		welcomeMessageTextView.setText(Html.fromHtml(welcomeMessageText));
		
		Button doneButton = (Button)welcomeMessage.findViewById(R.id.doneButton);
		
		setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Sherlock___Theme_Light);
		
		doneButton.setOnClickListener(new WelcomeDismissListener(this));
		
		return welcomeMessage;
		
	}
}
