/*
 * Click handler that starts the EmailRequestTransmit service with the typed request code and
 * whichTransmit set to 1, then swaps the accept controls for a progress bar.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.view.View;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.EmailRequestTransmit;

class RequestSendClickListener implements View.OnClickListener {
	final SettingsPageFragment fragment;

	RequestSendClickListener(SettingsPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		// With no request code field nothing is sent and the UI is left unchanged.
		if (fragment.requestCodeField != null) {
			Intent intent = new Intent(fragment.getActivity(), EmailRequestTransmit.class);
			intent.putExtra("requestCode", fragment.requestCodeField.getText().toString());
			intent.putExtra("whichTransmit", 1);
			fragment.getActivity().startService(intent);

			// Switch UI to sending feedback
			fragment.rootView.findViewById(R.id.progress_bar_holder).setVisibility(View.VISIBLE);
			// The progress holder is shown before the accept holder is hidden; nothing in this
			// class restores them, so the fragment has to undo the swap once sending ends.
			fragment.rootView.findViewById(R.id.accept_request_holder).setVisibility(View.GONE);
		}
	}
}
