/*
 * Shows live usage figures for one app, chosen by the uid extra on the host activity's intent, and
 * redraws them every 15 seconds while the fragment is started. onActivityCreated binds the text
 * views by looking them up in the activity and fills them once. A Timer created in onStart then
 * fires StatsRefreshTask, which posts to this fragment's Handler so refreshStats runs on the
 * thread that created the fragment. refreshStats reads running-app summaries from the
 * SettingsManager analytics object, sets each label and rebuilds one row per process; onStop
 * cancels the timer.
 */
package com.pelmelix.m2appmonitor.app.livestats;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.i.ProcessStats;
import com.pelmelix.m2appinsight.sdk.i.UsageSummary;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.util.Collection;
import java.util.Timer;

public class LiveAppStatsFragment extends Fragment {
	
	View rootView;
	/**
	 * Read from the intent extras in onCreate; it is the key used to pick this app's summary.
	 */
	int uid;
	String appLabel;
	String packageName;
	
	/**
	 * Bound to the looper of the thread that constructs the fragment; the timer thread posts
	 * through it so view updates run on that thread.
	 */
	Handler handler = new Handler();
	
	/**
	 * Created on first use by createProcessRow and reused for later rows; it is separate from
	 * onCreateView's parameter.
	 */
	LayoutInflater inflater;
	
	private SettingsManager monitor = SettingsManager.getInstance();
	
    /**
     * Assigned by bindViews; refreshStats writes to them, so binding must happen before the first
     * refresh.
     */
    TextView runningStatus, batteryAvg, batteryAvg2, cpuAvg, cpuAvg2, memoryAvg, crashesAvg, threadAvg, processesCount,
    dataReceived, dataSent, dataReceivedBack, dataSentBack, dataMobile;
    
    /**
     * Container that refreshStats clears and refills with one row per process.
     */
    LinearLayout processInfoHolder;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(this.getActivity().getIntent() != null){
			// The intent must carry extras, since getExtras() is used directly; a missing uid key
			// reads as 0.
			uid = this.getActivity().getIntent().getExtras().getInt("uid");
			packageName = this.getActivity().getIntent().getStringExtra("packageName");
			appLabel = this.getActivity().getIntent().getStringExtra("appLabel");
		}

	}
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    	// defines the xml file for the fragment
    	if(container == null) {
    		// Returning null means the fragment has no view and rootView stays null.
    		return null;
        } else {
	        View view = 
	        		inflater.inflate(R.layout.live_app_stats_layout, container, false);
	        rootView = view;
	        return view;
        }
    }
    
    /**
     * Looks the views up through the activity rather than rootView, so it must run after this
     * fragment's view is in the activity's hierarchy; onActivityCreated calls it at that point.
     */
    public void bindViews(){
    	
        runningStatus = (TextView)getActivity().findViewById(R.id.running_status);
        batteryAvg = (TextView)getActivity().findViewById(R.id.battery_avg);
        batteryAvg2 = (TextView)getActivity().findViewById(R.id.battery_avg_back);
        cpuAvg = (TextView)getActivity().findViewById(R.id.cpu_avg);
        cpuAvg2 = (TextView)getActivity().findViewById(R.id.cpu_avg_back);
        memoryAvg = (TextView)getActivity().findViewById(R.id.memory_avg);
        dataReceived = (TextView)getActivity().findViewById(R.id.data_recieved);
        dataSent = (TextView)getActivity().findViewById(R.id.data_sent);
        dataReceivedBack = (TextView)getActivity().findViewById(R.id.data_recieved_back);
        dataSentBack = (TextView)getActivity().findViewById(R.id.data_sent_back);
        dataMobile = (TextView)getActivity().findViewById(R.id.data_mobile);
        crashesAvg = (TextView)getActivity().findViewById(R.id.crashes_avg);
        processesCount = (TextView)getActivity().findViewById(R.id.processes_count);
        threadAvg = (TextView)getActivity().findViewById(R.id.thread_avg);
        processInfoHolder = (LinearLayout)getActivity().findViewById(R.id.process_info_holder);
    }
    
    public void refreshStats(){
    	// The whole array is fetched on each refresh and this app's entry is picked by uid.
    	SparseArray<UsageSummary> stats = monitor.analytics.getRunningAppStats();
    	
    	UsageSummary summary = stats.get(uid);
    	
    	// No entry for the uid means the app is shown as stopped: only the status text changes,
    	// and the other labels keep their last values.
    	if(summary == null){
    		this.runningStatus.setText(getResources().getString(R.string.stopped));
    	} else {
			this.runningStatus.setText("Running...");
	    	this.batteryAvg.setText("Avg: " + summary.avgLoad + " mW");
	    	this.batteryAvg2.setText("Avg Back: "+ summary.avgDrain + " mW");
	    	this.cpuAvg.setText("Avg: "+ summary.avgCpu + "%");
	    	this.cpuAvg2.setText("Avg Back: "+summary.avgNetwork+"%");
	    	// Each size value is divided by 1024 before its unit suffix is appended.
	    	this.memoryAvg.setText("Avg: "+(summary.avgMemory/1024)+" MB");
	    	this.dataReceived.setText("Recvd: "+(summary.totalCpu/1024)+" KB");
	    	this.dataSent.setText("Sent: "+(summary.totalMemory/1024)+" KB");
	    	this.dataReceivedBack.setText("R Back: "+(summary.totalData/1024)+" KB");
	    	this.dataSentBack.setText("S Back: "+(summary.totalBattery/1024)+" KB");
	    	this.dataMobile.setText("Mobile Data: "+(summary.totalNetwork/1024)+" KB");
	    	
			this.crashesAvg.setText("Total: "+summary.sessionCount);
	    	this.processesCount.setText("Total Processes: "+summary.entryCount);
	    	this.threadAvg.setText("Thread Avg Count: "+summary.avgBattery);
	    	
	    	// Old rows are removed first so repeated refreshes do not stack duplicate rows.
	    	this.processInfoHolder.removeAllViews();
	    	
	    	int i = 0;
	    	
	    	Collection<ProcessStats> proccessesToRetreiveStatsFor = summary.itemsById.values();
			
			// Copies the values into an array; rows follow the collection's iteration order.
			ProcessStats[] tempProccessStats = new ProcessStats[proccessesToRetreiveStatsFor.size()];
			tempProccessStats = proccessesToRetreiveStatsFor.toArray(tempProccessStats);
	    	
			for(ProcessStats procStat:tempProccessStats){
				// i is the row's index and becomes the id of that row's inner holder.
				this.processInfoHolder.addView(createProcessRow(procStat, i));
				i++;
			}
    	}
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // look up UI elements

        bindViews();
        
        // bind data to the views
        refreshStats();
    }
	
    @Override
    public void onResume() {
    	super.onResume();
    }
    
    /**
     * Builds one detached process row from a ProcessStats entry; the caller adds it to the holder.
     */
    public View createProcessRow(ProcessStats process, int objectID){
    	if(inflater == null)
    		inflater = (LayoutInflater) getActivity().getSystemService(
    			      Context.LAYOUT_INFLATER_SERVICE);
    	ProcessStats procStat = process;
    	View processInfo = inflater.inflate(R.layout.live_app_stats_by_process_layout, null);
    	
    	LinearLayout processInfoHolder;
    	
        TextView pidTextView, memoryProcessTextView, cpuProcessTextView, threadProcessTextView;
        
        // This local holder is the row's own view with that id, not the fragment field of the same
        // name.
        processInfoHolder = (LinearLayout)processInfo.findViewById(R.id.process_info_holder);
        
        pidTextView = (TextView)processInfo.findViewById(R.id.pidTextView);
    	memoryProcessTextView = (TextView)processInfo.findViewById(R.id.memory_process_this_interval);
    	cpuProcessTextView = (TextView)processInfo.findViewById(R.id.cpu_process_this_interval);
    	threadProcessTextView = (TextView)processInfo.findViewById(R.id.threads_process_this_interval);
    	
    	pidTextView.setText("Pid: "+ procStat.pid);
    	memoryProcessTextView.setText("Latest: "+(procStat.memoryKb/1024)+" MB");
    	cpuProcessTextView.setText("Latest: "+procStat.foregroundCpu+"%");
    	threadProcessTextView.setText("Latest: "+procStat.threadCount);
    	// Replaces the layout id, so successive rows get ids 0, 1, 2 and so on in order.
    	processInfoHolder.setId(objectID);
    	
    	return processInfo;
    }
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
    
    /**
     * Created on every start and cancelled on stop, so the refresh runs only while the screen shows.
     */
    Timer refreshTimer;

    /**
     * A new Timer is made on each start because a cancelled Timer cannot schedule tasks again.
     */
    @Override
   	public void onStart() {
           super.onStart();
           // Uses a timer for its scheduler
           refreshTimer = new Timer();
           // refresh immediately, then every 15 seconds
           refreshTimer.scheduleAtFixedRate(new StatsRefreshTask(this), 0, 15000);
   	}

    @Override
    public void onStop() {
        // Cancelling stops future ticks, but a refresh already posted to the handler can still run
        // after this.
        refreshTimer.cancel();
        super.onStop();
    }

    @Override
    public void onDestroy() {
    	super.onDestroy();
    }
}
