/*
 * Holds one app's label, package name, uid and version name as a plain mutable record, with string
 * fields starting empty and the uid at 0.
 */
package com.pelmelix.m2appmonitor.sdk.vo;

public class ApplicationCategoryItemVO {
	String _app_label = "";
	String _package_name = "";
	int _uid = 0;
	String _version_name = "";

	public String getAppLabel() {
		return _app_label;
	}

	public String getPackageName() {
		return _package_name;
	}

	public double getUid() {
		return _uid;
	}

	/**
	 * Concatenating with an empty string turns a null version name into the text "null" rather
	 * than returning null.
	 */
	public String getVersionName() {
		return "" + this._version_name;
	}

	public void setAppLabel(String _app_label) {
		this._app_label = _app_label;
	}

	public void setPackageName(String _package_name) {
		this._package_name = _package_name;
	}

	public void setUid(int _uid) {
		this._uid = _uid;
	}

	public void setVersionName(String _version_name) {
		this._version_name = _version_name;
	}
}
