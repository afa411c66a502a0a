/*
 * Builds the Intents that open the app's screens and dialogs, each tied to
 * M2AppMonitorApplication.instance as its context, so that instance must be set before any method
 * runs. Each method returns a new Intent that callers start or wrap. Extras carry the target
 * screen's arguments, such as a uid or a tab index, and flags decide task and reuse behaviour.
 * Several home screen variants differ only in extras and action, so the receiving activity tells
 * them apart by checking those.
 */
package com.pelmelix.m2appmonitor.app.util;

import android.content.Intent;
import android.util.Log;

import com.pelmelix.m2appmonitor.app.activity.NoStorageSpaceWarningActivity;
import com.pelmelix.m2appmonitor.app.activity.SplashScreenActivity;
import com.pelmelix.m2appmonitor.app.activity.dialog.AlertDialogActivity;
import com.pelmelix.m2appmonitor.app.activity.dialog.CustomDialogActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ApplicationDetailsHolderFragmentActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ComponentDetailsFragmentActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.HomeScreenFragmentActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.RecommendationsActivityHolder;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ReportSingleHolderFragmentActivity;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;

public class IntentFactory {

	public static Intent homeScreenIntent(){
		Intent i = new Intent(M2AppMonitorApplication.instance, HomeScreenFragmentActivity.class);
		// With SINGLE_TOP, a home screen already at the top is reused rather than stacked; with no
		// NEW_TASK flag, it must be started from an activity context.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}

	public static Intent notificationReturnIntent(){
		Intent i = new Intent(M2AppMonitorApplication.instance, HomeScreenFragmentActivity.class);
		i.putExtra("notificationReturn", true);
		// NEW_TASK allows starting from a non-activity context such as a notification or service.
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	public static Intent notificationTabIntent(){
		Intent i = new Intent(M2AppMonitorApplication.instance, HomeScreenFragmentActivity.class);
		i.putExtra("notificationReturn", true);
		// Tab 2 here, while reportsNotificationIntent uses tab 1.
		i.putExtra("goToTab", 2);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	public static Intent reportsNotificationIntent(){
		Intent i = new Intent(M2AppMonitorApplication.instance, HomeScreenFragmentActivity.class);
		// The action makes this intent differ from action-less ones under Intent.filterEquals,
		// which ignores extras, so PendingIntents built from it are not merged with those.
		i.setAction("FromNotification");
		i.putExtra("refreshReports", true);
		i.putExtra("goToTab", 1);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	public static Intent backgroundAppsNotificationIntent(){
		Intent i = new Intent(M2AppMonitorApplication.instance, HomeScreenFragmentActivity.class);
		i.setAction("FromNotification");
		i.putExtra("goToBackgroundApps", true);
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	public static Intent dialogIntent(int id){
		Log.d("IntentFactory","ID:" + id);
		Intent i = new Intent(M2AppMonitorApplication.instance, CustomDialogActivity.class);
		i.putExtra("notificationID", id);

		// addFlags on a new intent has the same effect as the setFlags used elsewhere.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

		return i;
	}

	public static Intent notificationTypeIntent(int notification_type){
		Intent i = new Intent(M2AppMonitorApplication.instance, HomeScreenFragmentActivity.class);
		i.putExtra("notificationType", notification_type);
		i.setAction("FromNotification");
		i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		return i;
	}

	public static Intent applicationDetailsIntent(int uid){
		Intent i = new Intent(M2AppMonitorApplication.instance, ApplicationDetailsHolderFragmentActivity.class);
		i.putExtra("uid", uid);

		/*
		This intent puts the new application details page on a new stack
		 */
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		return i;
	}

	public static Intent componentDetailsIntent(int i_which_component){
		Intent i = new Intent(M2AppMonitorApplication.instance, ComponentDetailsFragmentActivity.class);

		i.putExtra("WHICH_COMPONENT", i_which_component);

		// NO_HISTORY keeps the component details screen out of the back stack once the user leaves
		// it.
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_HISTORY);
		return i;
	}

	public static Intent reportSingleIntent(int whichFragment){
		Intent i = new Intent(M2AppMonitorApplication.instance, ReportSingleHolderFragmentActivity.class);

		i.putExtra("whichFragment", whichFragment);
		/*
		This intent puts the new report page on a new stack
		 */

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	public static Intent noStorageSpaceIntent(){
		Intent i = new Intent(M2AppMonitorApplication.instance, NoStorageSpaceWarningActivity.class);

		/*
		This intent puts the storage warning page on a new stack
		 */

		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return i;
	}

	public static Intent alertDialogIntent(String i_which_component){
		Intent i = new Intent(M2AppMonitorApplication.instance, AlertDialogActivity.class);

		// Passes the component as a String under the same key that componentDetailsIntent fills
		// with an int, so the receiver must read the matching type.
		i.putExtra("WHICH_COMPONENT", i_which_component);

		return i;
	}

	public static Intent splashScreenIntent(int isFromIntro){
		Intent i = new Intent(M2AppMonitorApplication.instance, SplashScreenActivity.class);

		i.putExtra("isFromIntro", isFromIntro);

		return i;
	}

	public static Intent recommendationsIntent(int i_which_app){
		Intent i = new Intent(M2AppMonitorApplication.instance, RecommendationsActivityHolder.class);

		// Stores the app under the key uid, as applicationDetailsIntent does; with no flags set,
		// it needs an activity context to start.
		i.putExtra("uid", i_which_app);

		return i;
	}

}
