package com.pelmelix.m2appinsight.sdk.controller;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.os.StatFs;
import android.os.SystemClock;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.apps.DeviceCapabilities;
import com.pelmelix.m2appinsight.sdk.apps.IntentFactory;
import com.pelmelix.m2appinsight.sdk.apps.LogBroadcaster;
import com.pelmelix.m2appinsight.sdk.apps.PackageClassifier;
import com.pelmelix.m2appinsight.sdk.apps.StorageSizeGrabber;
import com.pelmelix.m2appinsight.sdk.i.AppEntry;
import com.pelmelix.m2appinsight.sdk.i.DormantAppLog;
import com.pelmelix.m2appinsight.sdk.i.a.AppLog;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.database.DatabaseHandler;
import com.pelmelix.m2appinsight.sdk.messaging.MessageListener;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appinsight.sdk.receiver.PackageChangeReceiver;
import com.pelmelix.m2appmonitor.sdk.receiver.DataStateReceiver;
import com.pelmelix.m2appinsight.sdk.thirdparty.ThirdPartySdkScanner;
import com.pelmelix.m2appinsight.sdk.service.AppInsightService;
import com.pelmelix.m2appinsight.sdk.service.transmit.AppCategoryFetcher;
import com.pelmelix.m2appinsight.sdk.service.transmit.DataTransmitter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The central controller for the SDK. This handles the communication between current activates and the background
 * monitoring service. It also serves as the central place for application logic such as the application monitoring
 * state, scheduling, database access, file access, and miscellaneous calculation.
 *
 */
public class AppMonitorController
{
	private static AppMonitorController instance = null;

	/**
	 * This prefs file holds the initial setup and score flags. EULA, scheduling and other flags
	 * live in "EulaSettings".
	 */
	private final String prefsName = "InitialScoreing";

	/**
	 * In milliseconds: a day is 86,400,000, an hour 3,600,000, three hours 10,800,000 and twelve
	 * hours 43,200,000.
	 */
	final long dayInterval = 60 * 60 * 24 * 1000;
	final long hourInterval = 60 * 60 * 1000;
	final long threeHourInterval = 3 * hourInterval;
	final long twelveHourInterval = 12 * hourInterval;

	// A shared database handler
	com.pelmelix.m2appinsight.sdk.database.DatabaseHandler database = com.pelmelix.m2appinsight.sdk.database.DatabaseHandler.getInstance();

	com.pelmelix.m2appinsight.sdk.model.AppMonitorModel state = com.pelmelix.m2appinsight.sdk.model.AppMonitorModel.getInstance();

	// Intents for start/stop monitoring the background service
	private Intent monitorIntent;

	// Message listeners
	CopyOnWriteArrayList<MessageListener> listeners = new CopyOnWriteArrayList<MessageListener>( );

	// Variables for the bound service
	Messenger serviceMessenger = null;
	/**
	 * This records that bindService was called, not that the connection is live. serviceMessenger
	 * stays null until then.
	 */
	private boolean bound = false;

	final Messenger replyMessenger;

	private ServiceConnection serviceConnection;

	PackageManager packageManager;
	ApplicationInfo applicationInfo;

	/**
	 * It is static so the static accessors work. Only the application context is stored, so no
	 * activity is retained.
	 */
	static Context appContext;

	public AppMonitorController( Context context ) throws Exception
	{
		replyMessenger = new Messenger( new SetupMessageHandler( this ) ); // A reply messenger for the initial setup
		serviceConnection = new SetupServiceConnection( this );

		// The instance check comes after the final fields are assigned so the constructor still
		// satisfies Java's definite-assignment rules. The instance itself is only stored by
		// getInstance after this constructor returns, so calling requireInstance from inside
		// initialize would throw.
		if ( instance != null )
			throw new Exception( "Only one instance of M2AppMonitorController is allowed." );

		appContext = context.getApplicationContext( );
		initialize( );
	}

	/**
	 * Gets the single instance of M2AppMonitorController. Since only one instance is allowed, you must
	 * use this method to receive the instance.
	 * 
	 * @param context A context from which the database will be accessed. The application context is
	 * extracted from this context to prevent a memory leak.
	 * @return the instance of M2AppMonitorController
	 */
	public static AppMonitorController getInstance( Context context )
	{
		if ( instance == null ) {
			// On a construction failure the exception is only printed, and this returns null.
			try { instance = new AppMonitorController(  context.getApplicationContext( ) ); }
			catch ( Exception e ) { e.printStackTrace( ); }
		}

		return instance;
	}

	/**
	 * Gets the single instance of M2AppMonitorController if one is available. If one is not available,
	 * an exception will be thrown.
	 * 
	 * @return the instance of M2AppMonitorController if one is available.
	 */
	public static AppMonitorController requireInstance( ) throws Exception
	{
		if ( instance != null )
			return instance;

		throw new Exception( "An instance of M2AppMonitorController must be created with a Context.  " +
				"Please use getInstance( Context context ) first." );
	}

	/**
	 *  Initializes the controller with elements that require a context.
	 */
	private void initialize( )
	{ /* Load application settings */
		// Settings load first because the collectionEnabled check below and later start/stop calls
		// read them.
		state.settings.load( appContext );

		// Load the stored device details
		state.statsCollector = database.getDeviceInfo( );
		packageManager = appContext.getPackageManager( );

		state.sessionList = new ArrayList<AppEntry>( );

		// Count flagged apps if storage is not low and collection is enabled
		if ( !isStorageLow( ) && state.settings.collectionEnabled )
			state.flaggedCount = database.countFlagged( 2 );

		// Init the WiFi state
		state.initialized = isNetworkConnected( appContext );

		// Schedule an alarm to send the data
		scheduleInitialAlarm( );

		// Get the network operator name
		TelephonyManager telephonyManager = (TelephonyManager) getContext( ).getSystemService( Context.TELEPHONY_SERVICE );
		state.label = telephonyManager.getNetworkOperatorName( );

		// From API 26 (package changes) and API 24 (network changes) only runtime receivers get these
		PackageChangeReceiver.register( appContext );
		appContext.registerReceiver( new DataStateReceiver( ), new IntentFilter( ConnectivityManager.CONNECTIVITY_ACTION ) );
	}

	public void connectInitialSetup( )
	{
		bindSetupService( );
	}

	/**
	 * Checks if a WiFi connection is present
	 * 
	 * @param context The context to check the WiFi connection from
	 * @return true if a WiFi is connected.  Else returns false.
	 */
	public boolean isNetworkConnected( Context context )
	{
		NetworkInfo wifi = null;
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );

		if ( connManager != null ) {
			if ( com.pelmelix.m2appinsight.sdk.apps.DeviceCapabilities.canCheckNetworkState( ) )
			{ wifi = connManager.getNetworkInfo( ConnectivityManager.TYPE_WIFI ); }
		}
		
		// Only WiFi counts. This returns false when there is no ConnectivityManager or when
		// DeviceCapabilities does not allow the check.
		return wifi == null ? false : wifi.isConnected( );
	}

	/**
	 * Fills in the device details and saves them to the database.
	 */
	public void sendDeviceInfo( )
	{
		int cores = countCpuCores( );
		int maxRam = (int) Runtime.getRuntime( ).maxMemory( );

		// Update the device details
		state.statsCollector.averageSpeed = 1000000;
		state.statsCollector.processorCount = maxRam;
		state.statsCollector.activeProcessCount = cores;
		// A new random id is generated on every call and replaces the stored one.
		state.statsCollector.manufacturer = UUID.randomUUID( ).toString( );
		state.statsCollector.model = Build.MANUFACTURER + " " + Build.MODEL;

		database.updateDeviceInfo( state.statsCollector );
	}

	/**
	 * Determines the number of CPU cores available to the device.
	 * 
	 * @return The number of CPU cores available.
	 */
	private int countCpuCores( )
	{
		int cores;

		// listFiles returns null when the directory cannot be read. The NullPointerException is
		// caught here, and the count falls back to 1. A filter that matches nothing gives 0.
		try {
			// Get directory containing CPU info
			File dir = new File( "/sys/devices/system/cpu/" );

			// Filter to only list the devices we care about
			File[] files = dir.listFiles( new CpuFileFilter( this ) );

			// Return the number of cores (virtual CPU devices)
			cores = files.length;
		}
		catch ( Exception e ) {
			e.printStackTrace( );
			cores = 1;
		}

		return cores;
	}

	/**
	 * Updates the time for data transmission if the network state has changed.
	 */
	public void updateTransmitSchedule( )
	{
		boolean init = isNetworkConnected( appContext );
		Long diff = 0L;
		Long delay = 0L;
		SharedPreferences setPrefs = appContext.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE );
		Long lastTime = setPrefs.getLong( "LastTransmitTime", 0 );

		// The interval is 3 h (10,800,000 ms) on WiFi and 12 h (43,200,000 ms) otherwise.
		delay = init ? threeHourInterval : twelveHourInterval;

		// Check network status change
		if ( state.initialized != init ) {
			state.initialized = init;
			// This only reschedules when the WiFi state flips. If the last transmit plus the new
			// interval is already past, the next send is one minute out; otherwise it keeps that
			// due time. For example, last sent 4 h ago and switching to mobile gives 0 + 12 h - 4
			// h = 8 h from now. Switching to WiFi gives 3 h < 4 h, so it sends in 60 s. A stored
			// time of 0 always takes the one-minute path.
			if ( lastTime + delay <= System.currentTimeMillis( ) )// current connect type can transmit in its time span
				scheduleTransmission( System.currentTimeMillis( ) + 60000L, delay );
			else // next transmit will happen in a different span
				scheduleTransmission( lastTime + delay, delay );
		}
	}

	/**
	 * Schedules a repeating alarm for data transmission
	 * 
	 * @param alarmTime The time in milliseconds to start the first data transmission
	 * @param delay The delay in milliseconds for subsequent data transmission
	 */
	private void scheduleTransmission( long alarmTime, long delay )
	{
		Intent intent = new Intent( appContext, AppInsightService.class );
		intent.setAction( "com.pelmelix.m2appmonitor.transmit_data" );

		PendingIntent service = PendingIntent.getService( appContext, 0, intent, 0 );
		AlarmManager alarmManager = (AlarmManager) appContext.getSystemService( Context.ALARM_SERVICE );

		LogBroadcaster.broadcastInfo( appContext, "M2AppMonitorSDKController", "Set Data Transmission Alarm",
				new Date( alarmTime ).toString( ) + " delay: " + delay );

		// The PendingIntent uses the same component, action and request code 0 every time, so each
		// call replaces the earlier repeating alarm instead of adding another.
		alarmManager.setRepeating( AlarmManager.RTC_WAKEUP, alarmTime, delay, service );
	}

	/**
	 * Schedules the initial alarm for data transmit
	 */
	private void scheduleInitialAlarm( )
	{
		Calendar calendar = Calendar.getInstance( );
		Random rand = new Random( );

		int hour = rand.nextInt( 2 ) + 2;
		int minute = rand.nextInt( 58 ) + 1;

		// Set the default device schedule to be between 2:01 AM and 3:58 AM
		calendar.set( Calendar.HOUR_OF_DAY, hour );
		calendar.set( Calendar.MINUTE, minute );
		calendar.set( Calendar.DAY_OF_WEEK, 8 );

		// This reads state.initialized, so initialize must set the WiFi flag before this runs.
		long pollTime = state.initialized ? threeHourInterval : twelveHourInterval;

		scheduleTransmission( System.currentTimeMillis( ) + 600000L, pollTime );// Time in 10
																				// Minutes
	}

	/**
	 * Starts sending any files out that are found on the device. These files are any missed data files
	 * that could not be sent earlier.
	 */
	public void runDataTransmit( )
	{
		try { new DataTransmitter( ).start( ); }
		catch ( Exception e ) { e.printStackTrace(); }
	}

	public void addListener( MessageListener listener )
	{
		// The contains check keeps each listener once. Iterating the copy-on-write list sees a
		// snapshot, so adding or removing during dispatch does not throw.
		if ( !listeners.contains( listener ) )
		{ listeners.add( listener ); }
	}

	public void removeListener( MessageListener listener )
	{
		if ( listeners.contains( listener ) )
		{ listeners.remove( listener ); }
	}

	private void bindSetupService( )
	{
		if ( !bound ) {
			Log.i( "M2AppMonitorSDKController", "Bind to Initial Setup Service" );
			appContext.bindService( IntentFactory.createSetupServiceIntent( ), serviceConnection, Context.BIND_AUTO_CREATE );
			// bound is set as soon as bindService is called, not when the connection arrives. A
			// second call is a no-op until unbindSetupService runs.
			bound = true;
		}
	}

	final void unbindSetupService( )
	{
		if ( bound ) {
			// The goodbye message must be sent before bound is cleared, because
			// sendMessageWithData drops messages when unbound.
			if ( serviceMessenger != null )
			{ sendMessage( 102 ); }

			appContext.unbindService( serviceConnection );
			bound = false;
		}
	}

	/**
	 * Sends a simple message to the service
	 * 
	 * @param msg the what code for the message.
	 */
	public void sendMessage( int msg )
	{
		sendMessageWithData( msg, null );
	}

	/**
	 * Sends a message with a message data object to the service
	 * 
	 * @param msg the what code for the message.
	 * @param data the data object to send or null if only sending a what code.
	 */
	public void sendMessageWithData( int msg, Object data )
	{
		Log.i( "M2AppMonitorSDKController", "Send Message to Service: " + msg );

		// Messages will only be sent if there is a valid receiver.
		if ( bound && serviceMessenger != null ) {
			try {
				Message message = Message.obtain( null, msg, data );
				// Replies from the service go to the setup handler built in the constructor.
				message.replyTo = replyMessenger;
				serviceMessenger.send( message );
			}
			catch ( RemoteException e ) {
				e.printStackTrace( );
				Log.e( "M2AppMonitorSDKController", "Message error: ", e );
			}
		}
	}
	
	/**
	 * Public interface to enable or disable monitoring.
	 * @param setting true or false.
	 */
	public void setMonitoringEnabled(boolean setting )
	{
		if ( state.settings.monitoringEnabled != setting ) {
			// The new setting is saved before startMonitoring runs, because that method checks
			// monitoringEnabled.
			state.settings.monitoringEnabled = setting;
			state.settings.save(appContext);
			Log.d("M2AppMonitorSDKController", "Enable Monitoring:" + setting);
		
			// Update monitoring if necessary
			if ( setting )
				startMonitoring( );
			else
				stopMonitoring( );
		}
	}

	/**
	 * Starts the monitoring service if monitoring is enabled, the EULA has been read, collection is
	 * enabled and storage isn't low. If the service is already running, only the refreshing state is set.
	 */
	public void startMonitoring( )
	{
		// isEulaRead defaults to true when the preference was never written. A service that is
		// already running only gets its refreshing state set. The storage check applies only to a
		// fresh start.
		if ( state.settings.monitoringEnabled && isEulaRead( ) && state.settings.collectionEnabled ) {
			if ( AppInsightService.isRunning( ) ) {
				if ( !state.isRefreshing( ) )
				{ state.setRefreshing( true ); }
			}
			else if ( !isStorageLow( ) ) {
				// isServiceRunning is used only for this log line. The decision above uses
				// AppInsightService.isRunning.
				Log.i( "M2AppMonitorSDKController", "start monitoring" + isServiceRunning( ) );

				monitorIntent = IntentFactory.createMonitorServiceIntent( );
				getContext( ).startService( monitorIntent );
				state.sendUpdateBroadcast( );
				state.setRefreshing( true );
			}
		}
	}

	/**
	 * Stops the service running if it is running.
	 */
	public void stopMonitoring( )
	{
		Log.i( "M2AppMonitorSDKController", "stop monitoring" );

		// The intent is created here when startMonitoring has not run in this process, so a stop
		// still targets the service after a restart.
		if ( monitorIntent == null ) {
			monitorIntent = IntentFactory.createMonitorServiceIntent( );
		}

		getContext( ).stopService( monitorIntent );
		state.setRefreshing( false );
	}

	/**
	 * Returns whether or not the service is running.
	 * 
	 * @return whether or not the service is running.
	 */
	private boolean isServiceRunning( )
	{
		ActivityManager manager = (ActivityManager) getContext( ).getSystemService( Context.ACTIVITY_SERVICE );
		for ( ActivityManager.RunningServiceInfo service : manager.getRunningServices( Integer.MAX_VALUE ) ) {
			if ( AppInsightService.class.getName( ).equals( service.service.getClassName( ) ) ) {
				return true;
			}
		}
		return false;
	}

	public void exportPersonDetails( )
	{
		File root = Environment.getExternalStorageDirectory( );
		File gpxfile = null;
		FileOutputStream output = null;

		// The file is recreated on each export, and every value is written in double quotes. The
		// header is followed by a blank line.
		if ( root.canWrite( ) ) {
			File gpxdir = new File( root.getAbsolutePath( ) + "/PersonData" );
			gpxdir.mkdirs( );
			gpxfile = new File( gpxdir, "DormantLogs.csv" );
			try { output = new FileOutputStream( gpxfile ); }
			catch ( FileNotFoundException e ) {
				e.printStackTrace( );
				return;
			}

			try {
				output.write( "\"id\",\"log_date\",\"log_time\",\"name\", \"uid\",\"run_time\",\"front_run_time\",\"transmitted\",\"ave_memory\"\n\n".getBytes( ) );
				ArrayList<DormantAppLog> logs = database.getDormantAppLogs( );
				DormantAppLog log;

				for ( int k = 0; k < logs.size( ); k++ ) {
					log = logs.get( k );
					output.write( ( "\"" + log.getId( ) + "\",\"" + log.getLogDate( ) + "\",\"" + log.getLogTime( ) + "\",\""
							+ log.getName( ) + "\",\"" + log.getUid( ) + "\",\"" + log.getRunTime( ) + "\",\"" + log.getFrontRunTime( )
					+ "\",\"" +  log.getTransmitted( ) + "\",\"" + log.getAveMemory( ) + "\"\n" ).getBytes( ) );
				}
			}
			catch ( IOException e ) { e.printStackTrace( ); }

			try { output.close( ); }
			catch ( IOException e1 ) {
				e1.printStackTrace( );
			}
		}
		if ( gpxfile == null ) return;
		Uri u1 = Uri.fromFile( gpxfile );

		Intent sendIntent = new Intent( Intent.ACTION_SEND );
		sendIntent.putExtra( Intent.EXTRA_SUBJECT, "Person Details" );
		sendIntent.putExtra( Intent.EXTRA_EMAIL, new String[] { "reports@mail.example" } );
		sendIntent.putExtra( Intent.EXTRA_STREAM, u1 );

		sendIntent.setType( "text/html" );
		// NEW_TASK is required to start an activity from the application context.
		sendIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		appContext.startActivity( sendIntent );
	}

	public void exportLogCsv( )
	{
		File root = Environment.getExternalStorageDirectory( );
		FileOutputStream output = null;
		File gpxfile = null;

		if ( root.canWrite( ) ) {
			File gpxdir = new File( root.getAbsolutePath( ) + "/PersonData" );
			gpxdir.mkdirs( );
			gpxfile = new File( gpxdir, "Log.csv" );
			try { output = new FileOutputStream( gpxfile ); }
			catch ( FileNotFoundException e ) {
				e.printStackTrace( );
				return;
			}

			try {
				output.write( "\"id\",\"date\",\"time\",\"name\", \"uid\",\"battery\",\"cpu\",\"memory\",\"data\",\"crash_count\",\"flagable\",\"flag_variances\",\"crash_description\",\"run_time\",\"front_time\",\"screen_status\",\"mobile_data\",\"wifi_data\",\"back_data\",\"back_memory\",\"transmitted\"\n\n".getBytes( ) );
				List<AppLog> logs = database.getAppLogs( 1L, 50000000000L );
				AppLog log;

				for ( int k = 0; k < logs.size( ); k++ ) {
					log = logs.get( k );
					output.write( ( "\"" + log.id + "\",\"" + log.logDate + "\",\"" + log.logTime + "\",\"" + log.name + "\",\"" + log.uid + "\",\""
							+ log.battery + "\",\"" + log.cpu + "\",\"" + log.memory + "\",\"" + log.data + "\",\"" + log.crashCount + "\",\"" + log.flagable + "\",\""
							+ log.flagVariances + "\",\"" + log.crashDescription + "\",\""
							+ log.runTime + "\",\"" + log.frontRunTime + "\",\"" + log.screenStatus + "\",\""
							+ log.mobileData + "\",\"" + log.wifiData + "\",\"" + log.backData + "\",\"" + log.backMemory + "\",\"" + log.transmitted + "\"\n" ).getBytes( ) );
				}
			}
			catch ( IOException e ) { e.printStackTrace( ); }

			try { output.close( ); }
			catch ( IOException e1 ) {
				e1.printStackTrace( );
			}
		}
		if ( gpxfile == null ) return;
		Uri u1 = Uri.fromFile( gpxfile );

		Intent sendIntent = new Intent( Intent.ACTION_SEND );
		sendIntent.putExtra( Intent.EXTRA_SUBJECT, "Person Details" );
		sendIntent.putExtra( Intent.EXTRA_EMAIL, new String[] { "reports@mail.example" } );
		sendIntent.putExtra( Intent.EXTRA_STREAM, u1 );

		sendIntent.setType( "text/html" );
		sendIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		appContext.startActivity( sendIntent );
	}

	public void exportApplicationsCsv( )
	{
		File root = Environment.getExternalStorageDirectory( );
		FileOutputStream output = null;
		File gpxfile = null;

		if ( root.canWrite( ) ) {
			File gpxdir = new File( root.getAbsolutePath( ) + "/PersonData" );
			gpxdir.mkdirs( );
			gpxfile = new File( gpxdir, "Applications.csv" );
			try { output = new FileOutputStream( gpxfile ); }
			catch ( FileNotFoundException e ) {
				e.printStackTrace( );
				return;
			}

			try {
				// Unlike the two log exports, this header is not followed by a blank line.
				output.write( "\"id\",\"uid\",\"name\",\"package_name\",\"version\",\"app_type\",\"apk_size\",\"install_date\",\"last_update\",\"total_updates\",\"battery\",\"back_battery\",\"cpu\",\"back_cpu\",\"memory\",\"data\",\"last_crash_date\",\"crash_count\",\"total_crash_count\",\"battery_count\",\"cpu_count\",\"memory_count\",\"data_count\",\"exclude\",\"flag_status\",\"flag_message\",\"permissions\",\"total_score\",\"permission_weight\",\"notification_score\",\"analytics\",\"duration\",\"back_memory\",\"back_data\",\"update_frequency\",\"code_size\",\"data_size\",\"cache_size\",\"other_size\",\"last_time_used\",\"battery_flag\",\"memory_flag\",\"data_flag\",\"cpu_flag\",\"storage_flag\",\"permissions_flag\",\"crashes_flag\",\"notifications_flag\",\"analytics_flag\",\"update_flag\",\"category\",\"battery_notifcation\",\"cpu_notifcation\",\"data_notifcation\",\"memory_notifcation\",\"storage_notifcation\",\"analytics_notifcation\",\"permission_notifcation\",\"notifications_notifcation\",\"crashes_notifcation\",\"updates_notifcation\",\"back_resource_score\",\"resource_score\"\n".getBytes( ) );
				List<FlaggedAppInfo> apps = database.getApplicationsByInstallDate( );

				FlaggedAppInfo app;
				String extra;
				for ( int k = 0; k < apps.size( ); k++ ) {
					app = apps.get( k );
					extra = "\"" + app.id + "\",\"" + app.uid + "\",\"" + app.name + "\",\"" + app.packageName + "\",\""
							+ app.versionName + "\",\"" + app.appType + "\",\"" + app.apkSize + "\",\""
							+ app.installDate + "\",\"" + app.lastUpdate + "\",\"" + app.totalUpdates + "\",\"" + app.battery + "\",\"" + app.backBattery + "\",\""
							+ app.cpu + "\",\"" + app.backCpu + "\",\"" + app.memory + "\",\"" + app.data + "\",\"" + app.lastCrashDate + "\",\"" + app.crashCount + "\",\""
							+ app.totalCrashCount + "\",\"" + app.updateCount + "\",\"" + app.warningCount + "\",\"" + app.errorCount + "\",\"" + app.notificationCount + "\",\""
							+ app.flaggedCount + "\",\"" + app.flagStatus + "\",\"" + app.flagMessage + "\",\"" + app.permissions + "\",\""
							+ app.totalScore + "\",\"" + app.permissionWeight + "\",\"" +app.notificationScore + "\",\"" + app.analyticProviders + "\",\"" + app.totalTime + "\",\"" + app.backMemory + "\",\"" + app.backData + "\",\"" + app.updateFrequency + "\",\"" + app.codeSize + "\",\""
							+ app.dataSize + "\",\"" + app.cacheSize + "\",\"" + app.otherSize + "\",\"" + app.creationTime + "\",\"" + app.batteryFlagged + "\",\""
							+ app.memoryFlagged + "\",\"" + app.dataFlagged + "\",\"" + app.cpuFlagged + "\",\"" + app.storageFlagged + "\",\"" + app.permissionsFlagged + "\",\""
							+ app.crashFlagged + "\",\"" + app.notificationFlagged + "\",\"" + app.analyticsFlagged + "\",\"" + app.frequencyFlagged + "\",\"" + app.category + "\",\"" + app.batteryFlagState + "\",\""
							+ app.cpuFlagState + "\",\"" + app.dataFlagState + "\",\"" + app.memoryFlagState + "\",\"" + app.storageFlagState + "\",\"" + app.analyticsFlagState + "\",\""
							+ app.permissionsFlagState + "\",\"" + app.notificationFlagState + "\",\"" + app.crashFlagState + "\",\"" + app.frequencyFlagState + "\",\"" +app.backgroundScore + "\",\""
							+ app.foregroundScore + "\"\n";
					output.write( extra.getBytes( ) );
				}
			}
			catch ( IOException e ) { e.printStackTrace( ); }

			try { output.close( ); }
			catch ( IOException e1 ) {
				e1.printStackTrace( );
			}
		}
		if ( gpxfile == null ) return;
		Uri u1 = Uri.fromFile( gpxfile );

		Intent sendIntent = new Intent( Intent.ACTION_SEND );
		sendIntent.putExtra( Intent.EXTRA_SUBJECT, "Application Table" );
		sendIntent.putExtra( Intent.EXTRA_EMAIL, new String[] { "reports@mail.example" } );
		sendIntent.putExtra( Intent.EXTRA_STREAM, u1 );

		sendIntent.setType( "text/html" );
		sendIntent.setFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
		appContext.startActivity( sendIntent );
	}

	public void copyDatabase( String newLoc ) throws IOException
	{
		DatabaseHandler inputHandler = DatabaseHandler.getInstance( );

		InputStream in = new FileInputStream( inputHandler.getDatabasePath( ) );
		// The raw database file is copied in 1 KB chunks and overwrites any existing copy at
		// newLoc.
		OutputStream out = new FileOutputStream( newLoc + "/M2AppMonitorDB.sqlite" );
		Log.d( "M2AppMonitorSDKController", "COPY DATABASE SDK -----" + inputHandler.getDatabasePath( ) + " TO:" + newLoc + "/M2AppMonitorDB.sqlite" );
		byte[] buf = new byte[1024];
		int len;

		while ( ( len = in.read( buf ) ) > 0 ) {
			out.write( buf, 0, len );
		}

		in.close( );
		out.close( );
	}

	/**
	 * Stops monitoring if the storage is low.
	 * 
	 * @param service The service that asks for the check.
	 * @return true if monitoring is stopped.
	 */
	public boolean stopMonitoringForService( Service service )
	{
		// This returns true only when storage is low and monitoring was stopped.
		if ( isStorageLow( ) ) {
			stopMonitoring( );
			return true;
		}

		return false;
	}

	/**
	 * Stops the monitoring service if the storage is low.
	 * 
	 * @return true if monitoring is stopped.
	 */
	public boolean stopMonitoringIfRunning( )
	{
		if ( isStorageLow( ) ) {
			stopMonitoring( );
			return true;
		}

		return false;
	}

	/**
	 * Returns whether or not the storage is considered low.
	 * 
	 * @return whether or not the storage is considered low.
	 */
	public boolean isStorageLow( )
	{
		// Storage figures are in megabytes, so "low" means less than 5 MB free summed over the
		// matched partitions. While the cached free value is zero or below, this reports low.
		return getAvailableStorage( ) < 5 ;
	}

	/**
	 * Adds a process to the session list used to keep track of new applications
	 * during the session.
	 * 
	 * @param uId The UID of the process to add.
	 * @param packageName The package name of the process to add.
	 */
	public void addAppInfo( int uId, String packageName )
	{ // Return if app is already in app list
		// Entries are deduplicated by uid, so only the first package seen for a shared uid is
		// kept. Unknown packages are not added.
		for ( AppEntry app : state.sessionList )
		{ if ( app.getUid( ) == uId ) return; }

		try { applicationInfo = packageManager.getApplicationInfo( packageName, 0 ); }
		catch ( PackageManager.NameNotFoundException e ) { applicationInfo = null; return; }

		String appLabel = applicationInfo == null ? "unknown" : (String) packageManager.getApplicationLabel( applicationInfo );
		AppEntry thisApp = new AppEntry( uId, appLabel, packageName );
		state.sessionList.add( thisApp );
	}

	/**
	 * Clears the session list used to keep track of new applications during the session.
	 */
	public void clearAppList()
	{ state.sessionList.clear(); }

	/**
	 * Gets the number of processes added to the session list used to keep track
	 * of new applications during the session.
	 * 
	 * @return the number of processes added to the session list.
	 */
	public int getAppCount()
	{ return state.sessionList.size(); }

	/**
	 * Returns the app context that the SDK is tied to.
	 * 
	 * @return the app context that the SDK is tied to.
	 */
	public static Context getContext()
	{ return appContext; }

	/**
	 * Sets the application context that the SDK is tied to.
	 * 
	 * @param context the application context that the SDK is tied to.
	 * 
	 * @return the application context that the SDK is tied to.
	 */
	public static Context setContext(Context context)
	{ return appContext = context.getApplicationContext(); }

	/**
	 * Returns whether or not the EULA has been read from the most recent time the EULA been
	 * required for an update.
	 * 
	 * @return whether or not the EULA has been read.
	 */
	public boolean isEulaRead()
	{ return appContext.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE ).getBoolean( "EulaRead", true ); }

	/**
	 * Sets whether or not the EULA has been read from the most recent time the EULA has been
	 * required for an update.
	 * 
	 * @param read whether or not the EULA has been read.
	 */
	public void setEulaRead(boolean read)
	{
		SharedPreferences prefs = appContext.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEditor = prefs.edit( );
		prefsEditor.putBoolean( "EulaRead", read );
		prefsEditor.commit( );
	}

	/**
	 * Sets whether or not monitoring should be started automatically when a collection event occurs.
	 * 
	 * @param automatic whether or not monitoring should be started automatically when a collection
	 * event occurs.
	 */
	public void setMonitoringAutomatic( boolean automatic )
	{
		SharedPreferences prefs = appContext.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEditor = prefs.edit( );
		prefsEditor.putBoolean("isMonitoringAutomatic", automatic);
		prefsEditor.commit( );
	}

	/**
	 * Returns whether or not monitoring should be started automatically when a collection event occurs.
	 * 
	 * @return whether or not monitoring should be started automatically when a collection event occurs.
	 */
	public boolean isMonitoringAutomatic( )
	{ return appContext.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE ).getBoolean( "isMonitoringAutomatic", true ); }

	/**
	 * Sets whether or not the initial setup services are complete.
	 * 
	 * @param complete whether or not the initial setup services are complete.
	 */
	public void setInitialSetupComplete( boolean complete )
	{
		// The "InitialSetupServiceComplete" key is separate from the "InitialScoreComplete" key
		// that the score methods use.
		SharedPreferences prefs = appContext.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEditor = prefs.edit( );
		prefsEditor.putBoolean( "InitialSetupServiceComplete", complete );
		prefsEditor.commit( );
	}

	/**
	 * Returns whether or not the initial setup services are complete.
	 * 
	 * @return whether or not the initial setup services are complete.
	 */
	public boolean isInitialSetupComplete( )
	{ return appContext.getSharedPreferences( prefsName, Context.MODE_PRIVATE ).getBoolean( "InitialSetupServiceComplete", false ); }

	/**
	 * Returns whether or not the services necessary to compute an initial score are complete.
	 * 
	 * @return whether or not the services necessary to compute an initial score are complete.
	 */
	public boolean isInitialScoreComplete( )
	{ return appContext.getSharedPreferences( prefsName, Context.MODE_PRIVATE ).getBoolean( "InitialScoreComplete", false ); }

	/**
	 * Marks the services necessary to compute an initial score as complete.
	 */
	public void setInitialScoreComplete( )
	{
		SharedPreferences prefs = appContext.getSharedPreferences( prefsName, Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEditor = prefs.edit( );
		prefsEditor.putBoolean( "InitialScoreComplete", true );
		prefsEditor.commit( );
	}

	/**
	 * Returns the stored time for combining the dormant app foreground and background times.
	 * 
	 * @return the stored dormant app combine time, or -1 if none is stored.
	 */
	public long getLastDormantCombineTime( )
	{ return appContext.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE ).getLong( "lastTimeDormantAppsCombined", -1 ); }

	/**
	 * Sets the dormant app combine time to twelve hours from now.
	 */
	public void setLastDormantCombineTime( )
	{
		SharedPreferences prefs = appContext.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEditor = prefs.edit( );
		// This stores a future time, now + 12 h (4 × 10,800,000 = 43,200,000 ms), not the moment
		// of combining.
		prefsEditor.putLong( "lastTimeDormantAppsCombined", System.currentTimeMillis( ) + (long) threeHourInterval * 4);
		prefsEditor.commit( );
	}

	/**
	 * Returns whether or not the Google Play Services library is included in this build of the SDK.
	 * 
	 * @return whether or not the Google Play Services library is included in this build of the SDK
	 */
	public static boolean isGooglePlayServicesIncluded( )
	{ return appContext.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE ).getBoolean( "isGooglePlayServicesLibIncluded", true ); }

	public static void setGooglePlayServicesIncluded( boolean included )
	{
		SharedPreferences prefs = appContext.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEditor = prefs.edit( );
		prefsEditor.putBoolean( "isGooglePlayServicesLibIncluded", included );
		prefsEditor.commit( );
	}

	/**
	 * Sets the time of the most recent battery alert.
	 * 
	 * @param batteryAlertTime the time of the most recent battery alert time.
	 */
	public void setBatteryAlertTime( long batteryAlertTime )
	{
		SharedPreferences prefs = appContext.getSharedPreferences( "EulaSettings", Context.MODE_PRIVATE );
		SharedPreferences.Editor prefsEditor = prefs.edit( );
		prefsEditor.putLong( "BatteryAlertTime", batteryAlertTime );
		prefsEditor.commit( );
	}

	public void runDormantCheck( )
	{
		AppCategoryFetcher categoryFetcher = new AppCategoryFetcher( );
		// This runs on the caller's thread with the application context.
		categoryFetcher.fetch( AppMonitorController.getContext( ) );
	}

	public void startBackgroundTask( )
	{
		// StartServiceRunnable runs on a new unnamed thread, and nothing keeps a reference to it.
		Thread thread = new Thread(new StartServiceRunnable( this ) );
		thread.start( );
	}

	public void cleanBadDatabaseEntries( )
	{
		// stopMonitoringIfRunning also stops the service when storage is low, so this early return
		// has that side effect.
		if ( stopMonitoringIfRunning( ) || !state.settings.collectionEnabled )
			return;
			
		packageManager = appContext.getPackageManager( );

		DatabaseHandler db = DatabaseHandler.getInstance( );
		List<FlaggedAppInfo> apps = db.getApplications( "*" );
		// Remove apps whose uid no longer belongs to an installed package
		for ( FlaggedAppInfo app : apps ) {
			// Only uids of 10000 and above (the range Android gives to installed apps) are
			// removed. Lower system uids stay even without a package.
			if ( packageManager.getPackagesForUid( app.uid ) == null && app.uid >  9999 )
				db.deleteAppData( app.uid );
		}

		// The map is built from the list fetched before the deletions. Rows sharing a uid collapse
		// to the last one.
		HashMap<Integer, FlaggedAppInfo> dbApps = new HashMap<Integer, FlaggedAppInfo>( );
		for ( FlaggedAppInfo app : apps ) {
			dbApps.put( app.uid, app );
		}

		checkInstalledApps( dbApps, db );
		Log.d( "M2AppMonitorSDKController", "Finished checking for bad database enties for apps" );
	}

	public void checkInstalledApps( HashMap<Integer, FlaggedAppInfo> dbApps, DatabaseHandler db )
	{
		// This uses the packageManager field, which must already be set (initialize or
		// cleanBadDatabaseEntries does this).
		for ( ApplicationInfo app : packageManager.getInstalledApplications( PackageManager.GET_META_DATA ) ) {
			String appPackageName = app.packageName;
			int uid = app.uid;

			// The map is not updated inside this loop, so every installed package whose uid is
			// missing gets its own insert.
			if ( !PackageClassifier.isLegacyVersion( app.uid ) && dbApps.get( uid ) == null ) { // Add apk if not present in database
				saveAppInfo( db, appPackageName );
			}
		}
		// The media-streaming row is added whenever uid 1013 is absent from the map passed in.
		if ( dbApps.get( 1013 ) == null ) { // Adds Media Streaming Info Package
			addMediaStreamingEntry( db );
		}
	}

	public void saveAppInfo( DatabaseHandler db, String appPackageName )
	{
		FlaggedAppInfo appInfo = buildAppInfo( db, appPackageName );
		if ( appInfo != null ) {
			appInfo.evaluateFlagsSimple( state.getSampleWeight( ) );
			db.insertApplication( appInfo );
		}
	}

	public void addMediaStreamingEntry( DatabaseHandler db )
	{
		FlaggedAppInfo appInfo = new FlaggedAppInfo( );
		appInfo.name = "Media Streaming";
		appInfo.packageName = "media.streaming";
		appInfo.uid = 1013;
		appInfo.appType = 1;
		if ( appInfo != null )
			db.insertApplication( appInfo );
	}

	@SuppressLint( "NewApi" )
	private FlaggedAppInfo buildAppInfo( DatabaseHandler db, String appPackageName )
	{
		Log.i( "M2AppMonitorSDKController", "getAppInfo" );

		ThirdPartySdkScanner thirdPartyScanner = new ThirdPartySdkScanner( );
		StorageSizeGrabber storageSizeGrabber = new StorageSizeGrabber( );
		String permissions = "";
		int permissionScore = 0;
		int notificationScore = 0;

		if ( packageManager == null )
			packageManager = appContext.getPackageManager( );
		try {
			applicationInfo = packageManager.getApplicationInfo( appPackageName, 0 );
			Log.i( "M2AppMonitorSDKController", "ai name:" + applicationInfo.processName );

			Log.i( "M2AppMonitorSDKController", "getAppInfo app not in database" );
			FlaggedAppInfo appInfo = new FlaggedAppInfo( );
			appInfo.uid = applicationInfo.uid;
			appInfo.packageName = applicationInfo.packageName;
			appInfo.addFlagReason( applicationInfo.packageName );

			// GET_PERMISSIONS is needed so that requestedPermissions is filled in.
			PackageInfo packageInfo = packageManager.getPackageInfo( appInfo.packageName, PackageManager.GET_PERMISSIONS );
			appInfo.name = packageInfo.applicationInfo.loadLabel( packageManager ).toString( );
			appInfo.appType = com.pelmelix.m2appinsight.sdk.apps.PackageClassifier.classifyPackage( appInfo.packageName, appInfo.uid );
			storageSizeGrabber.fillStorageSizes( appInfo );
			appInfo.creationTime = System.currentTimeMillis( );
			appInfo.versionName = packageInfo.versionName;

			String[] requestedPermissions = null;
			if ( packageInfo.requestedPermissions != null )
				requestedPermissions = packageInfo.requestedPermissions;

			// Permissions are joined with single spaces, and "No_Permissions" is stored when the
			// package requests none.
			if ( packageInfo.requestedPermissions != null ) { // join the requested permissions with spaces
				String perm = "";
				for ( String pi : packageInfo.requestedPermissions ) {
					perm = pi;
					if ( !permissions.equals( "" ) )
						permissions += " " + perm;
					else
						permissions += perm;
				}
			}
			else {
				permissions += "No_Permissions";
			}
			appInfo.permissions = permissions;
			permissionScore = db.getPermissionWeight( packageInfo.requestedPermissions );

			// These are substring checks on the space-joined list, so any permission whose name
			// contains the text counts. For example, EXPAND_STATUS_BAR matches "STATUS_BAR". An
			// app with INSTALL_SHORTCUT and one NOTIFICATION-containing permission gets the base
			// weight + 10 and a notification score of 5 + 3 = 8.
			if ( permissions.contains( "INSTALL_SHORTCUT" ) ) {
				permissionScore += 10;
				notificationScore += 5;
			}

			if ( permissions.contains( "STATUS_BAR" ) ) {
				notificationScore += 2;
			}
			if ( permissions.contains( "NOTIFICATION" ) ) {
				notificationScore += 3;
			}
			appInfo.permissionWeight = permissionScore;
			appInfo.notificationScore = notificationScore;
			appInfo.analyticProviders = thirdPartyScanner.findThirdPartySdks( packageInfo );
			appInfo.uid = packageInfo.applicationInfo.uid;

			// firstInstallTime and lastUpdateTime exist from API 9. Older devices record the
			// current time for both.
			if ( Build.VERSION.SDK_INT >= 9 ) {
				appInfo.installDate = packageInfo.firstInstallTime;
				appInfo.lastUpdate = packageInfo.lastUpdateTime;
			}
			else {
				appInfo.installDate = Calendar.getInstance( ).getTimeInMillis( );
				appInfo.lastUpdate = Calendar.getInstance( ).getTimeInMillis( );
			}

			appInfo.totalUpdates = 0;

			return appInfo;
		}
		catch ( Exception e ) {
			Log.i( "M2AppMonitorSDKController", "caught" );
			e.printStackTrace( );
			try { return null; }
			catch ( Exception e1 ) { e1.printStackTrace( ); }
		}

		return null;
	}

	public void readStorageStats( )
	{
		long total = 0, free = 0;

		try {
			BufferedReader br = new BufferedReader( new FileReader( "/proc/mounts" ) );
			String lineRead = null;
			ArrayList<String> partitionList = new ArrayList<String>( );

			while ( ( lineRead = br.readLine( ) ) != null ) {
				String[] tempString = lineRead.split( " +" );

				// Field 1 of a /proc/mounts line is the mount point. Only "/data", "/data/" and
				// paths ending in "sdcard" plus word characters (such as "/mnt/sdcard" or
				// "/storage/sdcard0") are summed.
				if ( tempString.length >= 3 && ( tempString[1].matches( "/data/?" ) || tempString[1].matches( ".*/sdcard[a-zA-Z_0-9_-]*/?" ) ) )
					partitionList.add( tempString[1] );
			}

			for ( String partition : partitionList ) {
				long lTotal, lAvailable;

				try {
					StatFs stat = new StatFs( partition );

					// The casts to long come before the multiply so that block count times block
					// size does not overflow int. Dividing by 1048576 gives megabytes. For
					// example, 262144 blocks of 4096 bytes is 1,073,741,824 bytes, which is 1024
					// MB.
					lTotal = ( (long) stat.getBlockCount( ) * (long) stat.getBlockSize( ) ) / 1048576;
					lAvailable = ( (long) stat.getAvailableBlocks( ) * (long) stat.getBlockSize( ) ) / 1048576;

					Log.i( "Low Storage", " " );
					Log.i( "Low Storage", "dir " + partition );

					Log.i( "Low Storage", "total " + lTotal );
					Log.i( "Low Storage", "free " + lAvailable );

					total += lTotal;
					free += lAvailable;
				}
				catch ( java.lang.IllegalArgumentException e ) {
					Log.e( "M2AppMonitorSDKController", "Error Reading - " + partition );
					e.printStackTrace( );
				}
			}

			// Total megabytes are kept in state.lastTimestamp and free megabytes in
			// state.lastSentTime. Both getters below read these fields. If /proc/mounts cannot be
			// read, neither field changes.
			state.lastTimestamp = total;
			state.lastSentTime = free;
		}
		catch ( FileNotFoundException e ) { e.printStackTrace( ); }
		catch ( IOException e ) { e.printStackTrace( ); }
	}

	public long getTotalStorage( )
	{
		// The total and the free value share one refresh stamp, so a refresh triggered here also
		// renews the free value. The cache lasts 4 hours (14,400,000 ms of elapsedRealtime, which
		// wall-clock changes do not move). A stored value of zero or less forces a re-read on
		// every call.
		if ( state.lastTimestamp <= 0 || SystemClock.elapsedRealtime( ) - state.lastCheckTime > 60 * 60 * 1000 * 4 ) {
			state.lastCheckTime = SystemClock.elapsedRealtime( );
			readStorageStats( );
		}

		return state.lastTimestamp;
	}

	public long getAvailableStorage( )
	{
		if ( state.lastSentTime <= 0 || SystemClock.elapsedRealtime( ) - state.lastCheckTime > 60 * 60 * 1000 * 4 ) {
			state.lastCheckTime = SystemClock.elapsedRealtime( );
			readStorageStats( );
		}

		return state.lastSentTime;
	}

	public int getCachedUidScore( String packageName, int uid )
	{
		// The uid map is loaded from the database once per process and is only added to
		// afterwards.
		if ( state.uidCounts == null ) {
			state.uidCounts = database.getUidAppTypeMap( );
		}

		int score;

		if ( com.pelmelix.m2appinsight.sdk.apps.PackageClassifier.isLegacyVersion( uid ) )
			score = 0;
		else {
			// -1 marks "not cached". A classification of -1 would therefore be recomputed on every
			// call. Legacy uids get 0 and are never cached.
			score = state.uidCounts.get( uid, -1 );

			if ( score == -1 ) {
				score = com.pelmelix.m2appinsight.sdk.apps.PackageClassifier.classifyPackage( packageName, uid );
				state.uidCounts.put( uid, score );
			}
		}

		return score;

	}

}
