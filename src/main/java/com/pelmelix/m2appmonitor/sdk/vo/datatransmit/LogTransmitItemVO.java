/*
 * Carries one log entry for one app. It holds device id, entry id, log date and time, package and
 * uid, foreground and background battery and CPU, memory, data, mobile and wifi data, crash count,
 * run times and two version strings. It can be filled field by field through setters, or at once
 * through the long constructor, which maps several arguments onto differently named fields. Fields
 * left unset keep their declared values: empty strings, 0 for numbers, and -1 for the entry id and
 * application version id.
 */
package com.pelmelix.m2appmonitor.sdk.vo.datatransmit;

public class LogTransmitItemVO {
	String _device_id = "";
	int _entry_id = -1;
	Long _log_date = (long) 0;
	String _log_time = "";
	String _package_name = "";
	int _uid = 0;
	double _battery = 0;
	double _cpu = 0;
	double _back_battery = 0;
	double _back_cpu = 0;
	double _memory = 0;
	double _data = 0;
	int _crash_count = 0;

	/**
	 * Both run times are primitive longs starting at 0; besides the constructor, only setRunTime
	 * and setFrontRunTime change them.
	 */
	long _run_time = 0;
	long _front_run_time = 0;

	String _application_version = "";
	int _application_version_id =-1;
	String _appmonitor_version = "";

	double _mobile_data = 0;
	double _wifi_data = 0;
	double _back_memory = 0;
	double _back_data = 0;

	/**
	 * Leaves every field at its declared value so the entry can be filled through setters.
	 */
	public LogTransmitItemVO() {

	}

	/**
	 * Not every parameter is stored. _run_time comes from all_run_time, _front_run_time from
	 * fore_run_time, _application_version from code_version and _appmonitor_version from lib_version.
	 * Mobile and wifi data and background memory and data keep 0.
	 */
	public LogTransmitItemVO(String device_id, int entry_id, Long log_date,
			String log_time, int uid, String package_name, double battery,
			double cpu, double back_battery, double back_cpu, double memory,
			double data, int crash_count, int run_time, String app_version,
			String lib_version, long all_run_time, long fore_run_time,
			String code_version, String app_type) {
		// The int run_time, app_version and app_type arguments are accepted but never read, and
		// app_version is distinct from code_version, which is the one stored as the application
		// version.
		_device_id = device_id;
		_entry_id = entry_id;
		_log_date = log_date;
		_log_time = log_time;
		_package_name = package_name;
		_uid = uid;
		_battery = battery;
		_cpu = cpu;
		_memory = memory;
		_data = data;
		_crash_count = crash_count;
		_run_time = all_run_time;
		_front_run_time = fore_run_time;
		_application_version = code_version;
		_appmonitor_version = lib_version;
		_back_battery = back_battery;
		_back_cpu = back_cpu;
		// Sets -1 again although the field already starts there, so an entry built this way has no
		// application version id until setApplicationVersionId is called.
		_application_version_id = -1;
	}
	
	

	public long getRunTime() {
		return _run_time;
	}

	public void setRunTime(long run_time) {
		_run_time = run_time;
	}

	public long getFrontRunTime() {
		return _front_run_time;
	}

	public void setFrontRunTime(long _front_run_time) {
		this._front_run_time = _front_run_time;
	}

	public double getBackBattery() {
		return _back_battery;
	}

	public void setBackBattery(double _back_battery) {
		this._back_battery = _back_battery;
	}

	public double getBackCPU() {
		return _back_cpu;
	}

	public void setBackCPU(double _back_cpu) {
		this._back_cpu = _back_cpu;
	}

	public double getBackMemory() {
		return _back_memory;
	}

	public void setBackMemory(double _back_memory) {
		this._back_memory = _back_memory;
	}

	public double getBackData() {
		return _back_data;
	}

	public void setBackData(double _back_data) {
		this._back_data = _back_data;
	}

	/**
	 * getPAckageName and getPackageName both return _package_name, and setPAckageName and
	 * setPackageName both write it, so either spelling reads or changes the same value.
	 */
	public String getPAckageName() {
		return _package_name;

	}

	public int getUID() {
		return _uid;

	}

	public void setPAckageName(String package_name) {
		_package_name = package_name;

	}

	public void setPackageName(String package_name) {
		_package_name = package_name;

	}

	public void setUID(int uid) {
		_uid = uid;

	}

	/**
	 * The entry id is read and written as getID and setID, and it stays -1 until one of them or
	 * the constructor stores a value.
	 */
	public int getID() {
		return _entry_id;
	}

	/**
	 * The device id is reached through set_device_id and get_device_id; the long constructor is
	 * the only other place that writes it.
	 */
	public void set_device_id(String device_id) {
		_device_id = device_id;
	}

	public String get_device_id() {
		return _device_id;

	}

	public double getBattery() {
		return _battery;
	}

	public double getCPU() {
		return _cpu;
	}

	public double getMemory() {
		return _memory;
	}

	public double getData() {
		return _data;
	}

	public double getMobileData() {
		return _mobile_data;
	}

	public double getWifiData() {
		return _wifi_data;
	}

	public int getCrashCount() {
		return _crash_count;
	}

	public String getPackageName() {
		return _package_name;
	}

	public String getAppmonitorVersion() {
		return _appmonitor_version;
	}

	public String getApplicationVersion() {
		return _application_version;
	}
	
	public int getApplicationVersionId(){
		return _application_version_id;
	}	
	
	public Long getlog_date() {
		return _log_date;
	}

	public String getlog_time() {
		return _log_time;
	}

	public void setID(int id) {
		_entry_id = id;
	}

	public void setBattery(double battery) {
		_battery = battery;
	}

	public void setCPU(double cpu) {
		_cpu = cpu;
	}

	public void setMemory(double memory) {
		_memory = memory;
	}

	public void setData(double data) {
		_data = data;
	}

	public void setMobileData(double mobile_data) {
		_mobile_data = mobile_data;
	}

	public void setWifiData(double wifi_data) {
		_wifi_data = wifi_data;
	}

	public void setCrashCount(int crash_count) {
		_crash_count = crash_count;
	}

	public void setAppmonitorVersion(String lib_version) {
		this._appmonitor_version = lib_version;
	}

	public void setApplicationVersion(String aApplicationVersion) {
		this._application_version = aApplicationVersion;
	}
	
	public void setApplicationVersionId(int aApplicationVersionId){
		_application_version_id = aApplicationVersionId;
	}


	/**
	 * Stores the Long as given, so passing null makes getlog_date return null rather than the
	 * initial 0.
	 */
	public void setlog_date(Long log_date) {
		_log_date = log_date;
	}

	public void setlog_time(String log_time) {
		_log_time = log_time;
	}

}
