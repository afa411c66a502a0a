package com.pelmelix.m2appmonitor.app.applist;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Enables the request code page's send button only while the code has its 10 characters.
 */
class RequestCodeWatcher implements TextWatcher {
	final SettingsPageFragment fragment;

	RequestCodeWatcher(SettingsPageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.setSendEnabled(s.length() == 10);
	}
}
