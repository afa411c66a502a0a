/*
 * Holds process-wide SDK state in one observable singleton, kept mostly in public fields: server
 * ids, the API key and its enabled flag, package-name lists, settings, caches and counters. The
 * ids, key and flag are persisted in the ServerIds shared preferences. getInstance creates the
 * object on first use, and the constructor refuses a second instance before loading the company
 * id, device id and enabled flag. Observers are reached through notifyListeners or
 * postNotification; the latter moves delivery onto the main thread. Separate system broadcasts
 * share one action and tell receivers apart by an update_flag extra.
 */
package com.pelmelix.m2appinsight.sdk.model;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.SparseArray;
import android.util.SparseIntArray;

import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;
import com.pelmelix.m2appinsight.sdk.controller.AppMonitorController;
import com.pelmelix.m2appinsight.sdk.data.AppConfig;
import com.pelmelix.m2appinsight.sdk.i.DailyTotals;
import com.pelmelix.m2appinsight.sdk.data.NetworkInfo;
import com.pelmelix.m2appinsight.sdk.i.SdkSettings;
import com.pelmelix.m2appinsight.sdk.i.AppEntry;
import com.pelmelix.m2appinsight.sdk.i.UsageSummary;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggingConfig;

import java.util.ArrayList;
import java.util.Observable;
import java.util.concurrent.ConcurrentHashMap;

public class AppMonitorModel extends Observable {
	
	/**
	 * Set by the constructor itself, not by getInstance, so a direct new also registers the
	 * object.
	 */
	private static AppMonitorModel instance=null;
	
	/**
	 * Private preferences file used by every load and save method here, holding ids, the current
	 * API key and the enabled flag.
	 */
	private final String prefsName = "ServerIds";
	private String apiKey = "";
	
	public int companyId = 0;
	public int deviceId = 0;
	

	public String [] systemPackagePrefixes = { "com.android", "com.google" };
	
	public String[] excludedPackages = {"com.htc", "com.tmobile.", "com.gravitymobile.vzwinstaller", "com.lmi.htc", "com.tmobile", "com.huawei.", "com.vzw.", "com.sec.", "system", "android.process", "com.kyocera", "com.sprint", "com.lge", "com.motorola.", "com.verizon", "com.samsung", "com.sec.android.", "com.asus", "com.vlingo.midas", "com.visionobjects.stylusmobile", "android.tts",
		
		"com.Aetherpal.Device", "com.arcsoft.demo.piclear", "com.arcsoft.picturesbest.app", "com.asurion.android.mobilerecovery.sprint", "com.asurion.android.verizon.vms", "com.birdstep.android.cm", "com.blurb.checkout", "com.bookmarkshortcut20121228112646078", "com.cequint.ecid", "com.diotek.diodict3.service", 
		"com.doubleTwist.desktopPointer", "com.dsi.ant.plugins.antplus", "com.dsi.ant.service.socke", "com.epson.mobilephone.samsungprintservice", "com.fd.httpd", "com.fusionone.android.sync.service", "com.futuredial", "com.hp.android.printservice", "com.lifevibes.trimapp", "com.LocalFota", "com.mobitv.client.sprinttvng", "com.monotype.android.font.chococooky", "com.monotype.android.font.cooljazz", "com.monotype.android.font.droidserifitalic", "com.motricity.verizon.ssodownloadable", "com.nero.android.htc.sync", "com.nero.android.htc.sync.installer", "com.nuance.nmc.sihome", "com.nuance.swype.input", "com.osp.app.signin", "com.qualcomm.shutdownlistner", "com.qualcomm.timeservice", "com.sequent.controlpanel", "com.siso.app.genericprintservice", "com.siso.app.genericprintservice", "com.swype.android.inputmethod", "com.visionobjects.resourcemanager", "com.vmware.mvp.enabled", "com.voxmobili.sync.MobileBackup2", "htc.RebootWarning", "org.jtb.alogcat", "com.epson.mobilephone.samsungprintservice", "com.siso.app.genericprintservice", "com.siso.app.genericprintservice", "com.visionobjects.resourcemanager", "com.osp.app.signin", "com.monotype.android.font.chococooky", "com.monotype.android.font.cooljazz", "com.monotype.android.font.droidserifitalic", "com.nuance.swype.input", "com.fusionone.android.sync.service", "com.motricity.verizon.ssodownloadable", "com.asurion.android.verizon.vms", "com.dsi.ant.service.socket", "com.dsi.ant.plugins.antplus", "com.arcsoft.picturesbest.app", "com.blurb.checkout", "com.cequint.ecid", "com.diotek.diodict3.service", "com.arcsoft.demo.piclear", "com.google.android.googlequicksearchbox", "com.hp.android.printservice", "com.LocalFota", "com.lifevibes.trimapp", "com.Aetherpal.Device", "com.vmware.mvp.enabled", "com.qualcomm.shutdownlistner", "com.qualcomm.timeservice", "com.cellcom.mycellcom", "com.moviuscorp.cellcomvvm.com"};
	public String[] ownPackageMarkers = { ".m2.", "pelmelix", "com.elvison.batterywidget", "com.geekyouup.android.widgets.battery" };
	
	/**
	 * Left null by this class, so any reader must handle null.
	 */
	public ArrayList pendingItems = null;
	
	/**
	 * Indexed by settings.sensitivityMultiplier in getSampleWeight, so that setting must stay
	 * between 0 and 2.
	 */
	public final float[] sampleWeights = {2.0f, 1.0f, 0.5f };
	public SdkSettings settings = new SdkSettings();
	public FlaggingConfig statsCollector = new FlaggingConfig();
		

	
	
	
	
	private boolean refreshing = false;
	private boolean enabled = true;
	
	public int counterJ = 0;
	
	public int counterK = 0;
	public int counterL = 0;
	public int state = 0;
	/**
	 * Number of major-flagged apps, counted at start-up and after setup.
	 */
	public int flaggedCount = 0;
	public int counterN = 0;
	
	/**
	 * As a ConcurrentHashMap it allows concurrent access but throws on a null key or value.
	 */
	public ConcurrentHashMap<Integer, UsageSummary> appCache = new ConcurrentHashMap<Integer, UsageSummary>();	
	public SparseArray uidMap = new SparseArray();

	/**
	 * Left null by this class, so any reader must handle null.
	 */
	public SparseIntArray uidCounts = null;

	public DailyTotals dataStore = new DailyTotals();
	public NetworkInfo networkInfo = new NetworkInfo();
	public boolean initialized = false;
	public ArrayList<AppEntry> sessionList = new ArrayList<AppEntry>();
	
	//Categories
	public String[] categoryNames = {"Communication", "Education", "Entertainment", "Game", "Lifestyle", "Reference", "Social", "Utility", "Other"};
	
	
	
	
	public long lastTimestamp = 0;
	public long lastSentTime = 0;
	public long lastCheckTime = 0;
	public double averageScore = 0;
	
	public double thresholdA = 0; 
	public double thresholdB = 0;
	public double thresholdC = 0;
	public int countD = 0;
	public double totalE = 0;
	public byte status = -1;
	public String label = "";
	public double valueH = 0;
	public double valueI = 0;

	
	/**
	 * Fetched once, when this model is built.
	 */
	public AppConfig config = AppConfig.getInstance();
	boolean flagK = false;
	
	/**
	 * Lazily creates the singleton. An exception from construction is logged and printed rather
	 * than thrown to the caller.
	 */
	public static AppMonitorModel getInstance(){
		if (instance==null)
			try {
				instance = new AppMonitorModel();
			} catch (Exception e) {
				Log.e("M2AppMonitorSDKModel", "Error - "+e.getMessage());	
				e.printStackTrace();
			}
		
		return instance;
	}
	
	/**
	 * Public, but a second construction throws because instance is already set. Registration
	 * happens before the preference reads, which go through AppMonitorController.getContext().
	 */
	public AppMonitorModel() throws Exception {
		
		if (instance!=null){
			throw new Exception("This is a singleton.  Only one instance should be created.");
			
		}
		else{
			instance = this;
		}

		this.companyId = loadCompanyId();
		this.deviceId = loadDeviceId();		
		// The key check runs only for a changed key, so its last answer is kept across starts.
		this.enabled = AppMonitorController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getBoolean("api_key_enabled", true);
		
	}
	

	
		
	/**
	 * setChanged must come first: Observable.notifyObservers does nothing unless the changed flag
	 * is set, and it clears the flag afterwards.
	 */
	public void notifyListeners(Object obj){
		setChanged();
		notifyObservers(obj);
		
	}
	
	/**
	 * Observers always run on the main thread. When the caller is already there they are called
	 * directly. Otherwise a NotifyTask is posted to a main-looper Handler, so delivery happens
	 * later and this method returns at once.
	 */
	public void postNotification(final Object obj){
		if (Looper.getMainLooper().getThread()==Thread.currentThread()){
			this.setChanged();
			this.notifyObservers(obj);
		}
		else{
			
			Handler uiHandler = new Handler(Looper.getMainLooper());
			NotifyTask broadcast = new NotifyTask(this, obj);
			uiHandler.post(broadcast);
			
		}
		
		
		
		
		
	}
	
	
	/**
	 * Besides storing the flag, tells receivers through a UI broadcast with update_flag 10.
	 */
	public void setRefreshing(boolean flag){
		this.refreshing = flag;
		sendUiBroadcast(10);
	}
	
	public boolean isRefreshing(){
		return refreshing;
	}
	
	/**
	 * Stores the key, then asks the controller instance to start its background task. If that
	 * throws, the exception is printed and the key stays set.
	 */
	public void setApiKey(String key){
		
		this.apiKey = key;
		try {
			AppMonitorController controller = AppMonitorController.requireInstance();
			controller.startBackgroundTask();	
		} catch (Exception e1) {
		
			e1.printStackTrace();
		} 
		
		
		
		
		
	}
	
	public String getApiKey(){
		return apiKey;
	}
	
	/**
	 * Compares case-insensitively with the key last written by saveApiKey, so a key differing only
	 * in letter case counts as unchanged; a null argument throws NullPointerException.
	 */
	public boolean isApiKeyChanged(String mApiKey){
	    
		boolean hasChanged = !mApiKey.equalsIgnoreCase(AppMonitorController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getString("currently_used_api_key", ""));
		
		return hasChanged;
		
	}
	
	/**
	 * commit() writes synchronously, so the stored key is in place when this returns.
	 */
	public void saveApiKey(String mApiKey){
		SharedPreferences.Editor prefsEditor = AppMonitorController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		prefsEditor.putString("currently_used_api_key", mApiKey);
		prefsEditor.commit();
	}
	
	public boolean isSupported(){
		return true;
	}
	
	/**
	 * Persists the flag under the preference the constructor reads, so the value survives a
	 * restart; when nothing is saved, the constructor's default is true.
	 */
	public void setEnabled(boolean enStatus){
		this.enabled = enStatus;
		AppMonitorController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit().putBoolean("api_key_enabled", enStatus).commit();
	}

	/** The licence flag: false once the key check has refused the key. */
	public boolean isEnabled(){
		return enabled;
	}
	
	public void setState(int data){
		this.state = data;
	}
	/**
	 * Picks a weight by index: sensitivityMultiplier 0 gives 2.0, 1 gives 1.0, 2 gives 0.5. Any
	 * other value throws ArrayIndexOutOfBoundsException.
	 */
	public float getSampleWeight(){
		return sampleWeights[this.settings.sensitivityMultiplier];
	}
	
	
	/**
	 * Same action as sendUiBroadcast, but fixed at update_flag 2 and without the verbose log.
	 */
	public void sendUpdateBroadcast(){
		Intent updateIntent = new Intent();
		updateIntent.setAction("com.pelmelix.broadcast.m2appmonitor.sdk.update");
		updateIntent.putExtra("update_flag", 2);
		
		Context context = AppMonitorController.getContext();
		context.sendBroadcast(updateIntent);
		
	}

	/**
	 * Every broadcast here uses this one action, so receivers must read update_flag to tell the
	 * kinds apart.
	 */
	public void sendUiBroadcast(int flag){
		Intent updateIntent = new Intent();
		updateIntent.setAction("com.pelmelix.broadcast.m2appmonitor.sdk.update");
		updateIntent.putExtra("update_flag", flag);
		LogBroadcaster.logVerbose("M2AppMonitorSDKModel", "UI Broadcast", Integer.toString(flag));
		
		Context context = AppMonitorController.getContext();
		context.sendBroadcast(updateIntent);
		
	}
	
	/**
	 * Copies the bundle's entries as extras. No update_flag is added, so receivers get one only if
	 * the bundle holds it.
	 */
	public void sendBundleBroadcast(Bundle data){
		Intent updateIntent = new Intent();
		updateIntent.setAction("com.pelmelix.broadcast.m2appmonitor.sdk.update");
		updateIntent.putExtras(data);
		
		Context context = AppMonitorController.getContext();
		context.sendBroadcast(updateIntent);
		
	}
	
	
	
	
	/**
	 * Falls back to 1 when no company id has been saved.
	 */
	public int loadCompanyId(){
		return AppMonitorController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt("company_id", 1);
	}	
	

	
	/**
	 * Writes the preference before updating the field, so the next load returns this id instead of
	 * the default.
	 */
	public void saveCompanyId(int cId){
		SharedPreferences.Editor prefsEditor = AppMonitorController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		prefsEditor.putInt("company_id", cId);
		prefsEditor.commit();
		this.companyId = cId;
	}

	
	
	/**
	 * Falls back to -3 when no device id has been saved.
	 */
	public int loadDeviceId(){
		
		return AppMonitorController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).getInt("device_id", -3);
	}	
	
	public void saveDeviceId(int dId){
		SharedPreferences.Editor prefsEditor = AppMonitorController.getContext().getSharedPreferences(prefsName, Context.MODE_PRIVATE).edit();
		prefsEditor.putInt("device_id", dId);
		prefsEditor.commit();
		this.deviceId = dId;
	}
	
	

/**
 * Magnitude of thresholdA; for example, -2.5 gives 2.5.
 */
public double getAbsoluteThreshold(){
	
	return Math.abs(thresholdA);
}

	

}
