package com.pelmelix.m2appmonitor.app.applist;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.data.SmsRequest;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows new and viewed notifications plus pending group requests. It observes SettingsManager so
 * it can reload when notified.
 */
public class NotificationsFragment extends Fragment implements Observer {

	RecommendationListener categoryListener;
	SettingsManager notificationManager = SettingsManager.getInstance();
	ActiveNotificationsAdapter newAdapter, viewedAdapter;
	ReportDataManager preferences = ReportDataManager.getInstance();
	FragmentActivity activity;
	final Handler uiHandler = new Handler();
	M2AppMonitorController2 screenHelper = M2AppMonitorController2.getInstance();
	boolean isResumed = false;
	boolean unusedFlag = false;
	boolean restoredFromState = false;
	public ArrayList newNotifications = null;
	public ArrayList viewedNotifications = null;
	View rootView;
	LayoutInflater inflater;
	M2AppMonitorController analytics = M2AppMonitorController.getInstance();
	DatabaseHandler pendingRequests;
	ArrayList pendingRequestList;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
        	// The host activity must implement RecommendationListener. If it does not, attaching
        	// fails at once with a ClassCastException.
        	categoryListener = (RecommendationListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnCategorySelectedListener");
        }
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        activity = getActivity();
        
        // restoredFromState is set only here. A re-created fragment therefore reloads on every
        // onResume.
        if (savedInstanceState == null) {
			restoredFromState = false;
		} else {
			restoredFromState = true;
		}
        
        pendingRequests = DatabaseHandler.getInstance(
        		M2AppMonitorApplication.instance);
    }
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		// With no container, no view is created and the observer is not registered.
		if (container == null) {
            return null;
        }

		// Registered here and removed in onDestroyView, so updates only arrive while a view
		// exists.
		notificationManager.addObserver(this);
        
        Log.d("NotificationsFragment", "OnCreateView");
        rootView = inflater.inflate(R.layout.notification_screen_layout,
                container, false);
		
        RelativeLayout newHeaderClick = (RelativeLayout) rootView.findViewById(R.id.newHeader);
        newHeaderClick.setOnClickListener(new NewHeaderClickListener(this));
        
        RelativeLayout viewedHeaderClick = (RelativeLayout) rootView.findViewById(R.id.viewedHeader);
        viewedHeaderClick.setOnClickListener(new ViewedHeaderClickListener(this));
        
        return rootView;
    }
	
    @Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		refreshPendingRequests();
    }
	
	/**
	 * Rebuilds the pending section from the database. The resend row comes first, then one row per
	 * pending request.
	 */
	public void refreshPendingRequests() {
		LinearLayout pendingRequestsView = (LinearLayout) rootView.findViewById(R.id.pending_requests_holder);
		
		pendingRequestList = pendingRequests.getPendingRequests();
		int answeredRequests = pendingRequests.countAnsweredRequests();
		
		// Old rows are removed only when the section is shown. A hidden section keeps its stale
		// rows out of sight.
		if (answeredRequests > 0 || pendingRequestList.size() > 0) {
			pendingRequestsView.setVisibility(View.VISIBLE);
			pendingRequestsView.removeAllViews();
			
		} else {
			pendingRequestsView.setVisibility(View.GONE);
		}
		
		if (answeredRequests > 0) {
			// Show button with pending vote responses
			View resendResponsesItem = createResendView(answeredRequests);
			pendingRequestsView.addView(resendResponsesItem);
		}
		
		if (pendingRequestList.size() > 0) {
			if (pendingRequestList.size() > 0) {
				for (Object r : pendingRequestList) {
					// Show each pending group request item
					SmsRequest request = (SmsRequest) r;
					View groupRequestItem = createGroupRequestView(request);pendingRequestsView.addView(groupRequestItem);
				}
			}
		}
	}

	public View createResendView(int voteCount) {
		// Returns null once onDestroyView has cleared activity.
		if (activity == null) return null;
		
		// The inflater is cached in a field shared with createGroupRequestView.
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = inflater.inflate(R.layout.resend_group_responses_item, null);
		
		TextView smsText = (TextView) view.findViewById(R.id.request_header);
		// The count is passed as a String, so the format resource must take it with %s rather than
		// %d.
		smsText.setText(String.format(getResources().getString(R.string.unsent_responses_message), Integer.toString(voteCount)));
		
		// Listener to resend the stored responses
		LinearLayout holder = (LinearLayout) view.findViewById(R.id.resend_responses_holder);
		holder.setOnClickListener(new ResendResponsesClickListener(this, view));

		return view;
	}
	
	public View createGroupRequestView(SmsRequest request) {
		if (activity == null) return null;
		
		if (inflater == null) {
			inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		View view = inflater.inflate(R.layout.group_request_item, null);
		
		TextView smsText = (TextView) view.findViewById(R.id.request_message);
		smsText.setText(String.format(getResources().getString(R.string.connect_device_message),
				request.getPhoneNumber()));
		
		Button accept = (Button) view.findViewById(R.id.accept_button);
		accept.setOnClickListener(new AcceptClickListener(this, request, view));
		
		Button decline = (Button) view.findViewById(R.id.decline_button);
		decline.setOnClickListener(new DeclineClickListener(this, request, view));
		
		return view;
	}
	
	
	@Override
	public void onResume() {
		
		super.onResume();
		
		Log.d("NotificationsFragment", "OnResume");
		
		this.isResumed = true;
		
		// Any of the three conditions triggers a single reload. Both stale flags are cleared right
		// away, before the background load has finished.
		if (restoredFromState || notificationManager.notificationsStale || notificationManager.requestsStale) {
			reloadNotifications();
			notificationManager.notificationsStale = false;
			notificationManager.requestsStale = false;
		}
		
		// The pending section is rebuilt only when a sync was flagged, and the flag is cleared
		// afterwards.
		if (preferences.isPendingSync()) {
			refreshPendingRequests();
			preferences.setPendingSync(false);
		}
		
	}
	
	/**
	 * Each call starts its own thread. Calls made while not resumed, or after detaching, do
	 * nothing.
	 */
	public void reloadNotifications() {
		
		if (isResumed && activity != null) {
			Thread t = new Thread(new NotificationsLoader(this));
			t.start();
		}
    	
    }

	/**
	 * Returns null when detached. The 40 is in pixels, since layout params take pixels.
	 */
	final View createIconView(int icon) {

		if (this.activity == null) return null;
		
		LayoutInflater inflater = (LayoutInflater) this.activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View view = inflater.inflate(R.layout.notification_icon, null);
		ImageView img = (ImageView) view.findViewById(R.id.icon_image);

		img.getLayoutParams().height = 40;
		img.getLayoutParams().width = 40;
		img.setImageResource(icon);
		img.setScaleType(ImageView.ScaleType.FIT_CENTER);

		TextView textView = (TextView) view.findViewById(R.id.icon_text);
		textView.setText("");
		return view;
	}
	
	@Override
	public void onPause() {
		
		super.onPause();
		
		// Clearing isResumed stops reloadNotifications and any loader that has not yet passed its
		// check.
		this.isResumed = false;
		
	}
	
	@Override
	public void onStop() {
		
		super.onStop();
		this.isResumed = false;
		
	}
	
	
	@Override
	public void onDestroyView() {
		
		// The observer is removed before activity is cleared, so no update can start a load on a
		// view that is being torn down.
		notificationManager.deleteObserver(this);
		this.isResumed = false;
		activity = null;
		super.onDestroyView();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.isResumed = false;
	}
	
   /**
    * Reloads the notifications when the fragment becomes visible.
    */
   @Override
   public void setUserVisibleHint(boolean visible) {
       super.setUserVisibleHint(visible);
       
       if (visible) {
    	   Log.d("NotificationsFragment", "Notifications Visible");
    	   // Becoming visible counts as resumed, so a reload starts even without onResume.
    	   this.isResumed = true;
    	   this.reloadNotifications();
    	   
       } else if (!visible) { 
    	   this.isResumed = false;
       }
   }

	@Override
	public void update(Observable observable, Object data) {
		Log.d("NotificationsFragment", "Update Notification");
		// An Integer of 1, 4 or 5 triggers a reload. A failed Bundle cast leaves the Integer value
		// in flag. A Bundle triggers a reload only when its "flag" is 4 or 5. Any other type does
		// nothing.
		if (data != null) {
			
			// Updates may come as a plain int flag
			int flag;
			try {
				flag = (Integer) data;
			} catch (Exception e) {
				Log.e("NotificationsFragment", "object in update method not an int");
				flag = -1;
			}
			
			Log.d("NotificationsFragment", "Update Notification Check:" + flag);
			if (flag == 1) {
				Log.d("NotificationsFragment", "Update Notification True");
				this.reloadNotifications();
			}
			
			// Otherwise the flag is read from the data Bundle.
			Bundle dataBundle;
			try {
				dataBundle = (Bundle) data;
				flag = dataBundle.getInt("flag", -1);
			} catch (Exception e) {
				Log.e("NotificationsFragment", "object is not a bundle");
			}
			if (flag == 5) {
				this.reloadNotifications();
			} else if (flag == 4) {
				this.reloadNotifications();
			}
			
		}
	}

}
