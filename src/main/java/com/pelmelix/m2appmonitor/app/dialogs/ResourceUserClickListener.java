/*
 * Opens the app details screen for the app a user taps in the top-resource-users list, passing
 * that app's uid as the "uid" intent extra.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ApplicationDetailsHolderFragmentActivity;

class ResourceUserClickListener implements AdapterView.OnItemClickListener {
  
  final NotificationDialogFragment dialog;
  final View rootView;
  
  ResourceUserClickListener(NotificationDialogFragment dialog, View rootView) {
    this.dialog = dialog;
    this.rootView = rootView;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		FlaggedAppInfo appInfo;
		// The list is looked up again from the dialog's root view on each click instead of using
		// the parent argument.
		ListView topResourceUsersListView = ((ListView)rootView.findViewById(R.id.topResourceUsersListView));
		
		// getItemAtPosition goes to the adapter's getItem, which returns the FlaggedAppInfo at
		// that index.
		appInfo = (FlaggedAppInfo)topResourceUsersListView.getItemAtPosition(position);
		Intent intent = new Intent(dialog.getActivity(),
				ApplicationDetailsHolderFragmentActivity.class);

		
		intent.putExtra("uid", appInfo.uid);
		
		// Only the activity is started; the dialog is not dismissed here.
		dialog.startActivity(intent);
	}
}
