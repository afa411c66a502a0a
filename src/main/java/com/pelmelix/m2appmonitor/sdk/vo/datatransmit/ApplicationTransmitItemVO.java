/*
 * Carries one application's record as plain mutable fields with getters and setters and no other
 * logic. The record covers identity (label, package, uid, version), sizes and dates, foreground
 * and background battery, CPU, memory and data figures, crash counts, flag status and message,
 * permissions and scores. Each setter stores its argument as given, and each getter returns the
 * stored field, so values read back exactly as they were written. Unset fields keep their declared
 * or Java defaults: 0 for numbers and dates, empty strings for text, and -1 for the application
 * version id.
 */
package com.pelmelix.m2appmonitor.sdk.vo.datatransmit;

public class ApplicationTransmitItemVO {
    private static final String TAG = "ApplicationTransmitItem";

	/**
	 * _app_type has no initializer and so starts at 0; it is written through setApptype and read
	 * through getAppType.
	 */
	int _app_type;
	int total_updates = 0;
	
	public int getAppType() {
		return _app_type;
	}

	public void setApptype(int type) {
		_app_type = type;
	}

	String _name = "";
	int _uid = 0;
	/**
	 * Starts at -1, not 0 like the other ints, until setApplicationVersionId stores a value.
	 */
	int _application_version_id = -1;
	String _package_name = "";
	/**
	 * The APK size and the three dates are boxed Long values starting at 0. Their setters accept
	 * null, after which the getters return null, and unboxing that to a long throws
	 * NullPointerException.
	 */
	Long _apk_size = (long) 0;
	Long _install_date = (long) 0;
	Long _last_update = (long) 0;

	double _battery = 0;
	double _cpu = 0;
	/**
	 * _memory and _data have no initializer, like the background, size, frequency and category
	 * fields further down, so they start at 0.0 or 0 by Java's field defaults.
	 */
	double _memory;
	double _data;
	Long _last_crash_date = (long) 0;

	int _crash_count = 0;
	int _total_crash_count = 0;

	public int getTotalUpdates() {
		return total_updates;
	}

	public void setTotalUpdates(int total_updates) {
		this.total_updates = total_updates;
	}

	public int getTotalCrashCount() {
		return _total_crash_count;
	}

	public void setTotalCrashCount(int _total_crash_count) {
		this._total_crash_count = _total_crash_count;
	}

	int _flag_status = 0;
	String _flag_message = "";

	String _permissions = "";

	double _total_score = 0;
	int _permission_weight = 0;
	int _notification_score = 0;
	String _analytic_providers = "";

	/**
	 * Sets nothing, so every field takes its declared or default value until a setter is called.
	 */
	public ApplicationTransmitItemVO() {
	}

	/**
	 * total_time is a primitive long, so unlike the boxed size and dates it can never hold null.
	 */
	long total_time = 0;
	double _back_cpu = 0;
	double _back_battery = 0;
	String _version_name = "";

	public void setApplicationVersionId(int application_version_id){
		_application_version_id = application_version_id;
	} 
	
	public int getApplicationVersionId() {
		return _application_version_id;
	}

	public double getBackBattery() {
		return _back_battery;
	}

	public double getBackCpu() {
		return _back_cpu;
	}

	public void setBackCpu(double _back_cpu) {
		this._back_cpu = _back_cpu;
	}

	public void setBackBattery(double _back_battery) {
		this._back_battery = _back_battery;
	}

	/**
	 * The background memory and data figures sit beside _back_cpu and _back_battery but have no
	 * initializer, so they start at 0.0.
	 */
	double _back_memory;
	double _back_data;

	double _update_frequency;
	double _code_size;
	double _data_size;
	double _cache_size;
	double _other_size;
	int _category;

	public Long getAPKSize() {
		return _apk_size;
	}

	public String getAnalyticProviders() {
		return _analytic_providers;
	}

	/**
	 * The label is kept in _name, and setAppLabel writes that same field, so both accessors share
	 * one value.
	 */
	public String getAppLabel() {
		return _name;
	}

	public double getBattery() {
		return _battery;
	}

	public void setBackMemory(double memory) {
		_back_memory = memory;
	}

	public void setBackData(double data) {
		_back_data = data;
	}

	public double getBackMemory() {
		return _back_memory;
	}

	public double getBackData() {
		return _back_data;
	}

	public int getCategory() {
		return _category;
	}

	public double getCPU() {
		return _cpu;
	}

	public double getCacheSize() {
		return _cache_size;
	}

	public double getCodeSize() {
		return _code_size;
	}

	public int getCrashCount() {
		return _crash_count;
	}

	public double getData() {
		return _data;
	}

	public double getDataSize() {
		return _data_size;
	}

	public String getFlagMessage() {
		return _flag_message;
	}

	public int getFlagStatus() {
		return _flag_status;
	}

	public Long getInstallDate() {
		return _install_date;
	}

	public Long getLastCrashDate() {
		return _last_crash_date;
	}

	public Long getLastUpdate() {
		return _last_update;
	}

	public double getMemory() {
		return _memory;
	}

	public int getNotificationScore() {
		return _notification_score;
	}

	public double getOtherSize() {
		return _other_size;
	}

	public String getPackageName() {
		return _package_name;
	}

	public int getPermissionWeight() {
		return _permission_weight;
	}

	public String getPermissions() {
		return _permissions;
	}

	public double getTotalScore() {
		return _total_score;
	}

	public long getTotal_time() {
		return total_time;
	}

	public int getUID() {
		return _uid;
	}

	public double getUpdateFrequency() {
		return _update_frequency;
	}

	public String getVersionName() {
		return _version_name;
	}

	public void setAPKSize(Long _apk_size) {
		this._apk_size = _apk_size;
	}

	public void setAnalyticProviders(String _analytic_providers) {
		this._analytic_providers = _analytic_providers;
	}

	public void setAppLabel(String _app_label) {
		this._name = _app_label;
	}

	public void setBattery(double _battery) {
		this._battery = _battery;
	}

	public void setCategory(int _category) {
		this._category = _category;
	}

	public void setCPU(double _cpu) {
		this._cpu = _cpu;
	}

	public void setCacheSize(double _cache_size) {
		this._cache_size = _cache_size;
	}

	public void setCodeSize(double _code_size) {
		this._code_size = _code_size;
	}

	public void setCrashCount(int _crash_count) {
		this._crash_count = _crash_count;
	}

	public void setData(double _data) {
		this._data = _data;
	}

	public void setDataSize(double _data_size) {
		this._data_size = _data_size;
	}

	public void setFlagMessage(String _flag_message) {
		this._flag_message = _flag_message;
	}

	public void setFlagStatus(int _flag_status) {
		this._flag_status = _flag_status;
	}

	public void setInstallDate(Long _install_date) {
		this._install_date = _install_date;
	}

	public void setLastCrashDate(Long _last_crash_date) {
		this._last_crash_date = _last_crash_date;
	}

	public void setLastUpdate(Long _last_update) {
		this._last_update = _last_update;
	}

	public void setMemory(double _memory) {
		this._memory = _memory;
	}

	public void setNotificationScore(int _notification_score) {
		this._notification_score = _notification_score;
	}

	public void setOtherSize(double _other_size) {
		this._other_size = _other_size;
	}

	public void setPackageName(String _package_name) {
		this._package_name = _package_name;
	}

	public void setPermissionWeight(int _permission_weight) {
		this._permission_weight = _permission_weight;
	}

	public void setPermissions(String _permissions) {
		this._permissions = _permissions;
	}

	public void setTotalScore(double _total_score) {
		this._total_score = _total_score;
	}

	public void setTotal_time(long total_time) {
		this.total_time = total_time;
	}

	public void setUID(int _uid) {
		this._uid = _uid;
	}

	public void setUpdateFrequency(double _update_frequency) {
		this._update_frequency = _update_frequency;
	}

	public void setVersionName(String _version_name) {
		this._version_name = _version_name;
	}
}
