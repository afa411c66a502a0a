/*
 * Debug screen that shows one app's label and icon from the uid, packageName and appLabel intent
 * extras. It hosts a LiveAppStatsFragment that is given the same uid and package name. The icon is
 * drawn into a 75 by 75 bitmap. The fragment is added once and, after recreation, found again by
 * its tag.
 */
package com.pelmelix.m2appmonitor.app.activity.debug;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.livestats.LiveAppStatsFragment;

public class AppStatsDetailsActivity extends FragmentActivity
{
	
	SettingsManager appState; 
	DatabaseHandler dataManager;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	Fragment fragment;
	/**
	 * Tag under which the fragment is added, and under which it is looked up when the activity is
	 * recreated.
	 */
	final String fragmentTag = "LiveAppStatsFragment";
	
	int uid = 0;
	String packageName = "";
	String appLabel = "";

	
	@Override
    protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_stats_details_layout);
		appState = SettingsManager.getInstance();
		dataManager = DatabaseHandler.getInstance();
		fragmentManager = getSupportFragmentManager();
		// The transaction is begun on every create but committed only when the fragment is first
		// added.
		fragmentTransaction = fragmentManager.beginTransaction();
		
		if(getIntent() != null)
		{
			uid = getIntent().getExtras().getInt("uid");
			packageName = getIntent().getStringExtra("packageName");
			appLabel = getIntent().getStringExtra("appLabel");
		}
		
		PackageManager packageManager = getPackageManager();
		
		// A new ARGB_8888 bitmap starts fully transparent, so if the package is not found the
		// image view shows an empty 75 by 75 square.
		Bitmap appIconBitmap = Bitmap.createBitmap(75, 75, Bitmap.Config.ARGB_8888);
		
		Drawable appIcon = null;
		
		try {
			appIcon = packageManager.getApplicationIcon(packageName);
			appIcon.setBounds(0, 0, 75, 75);
			appIcon.setLevel(1000);
			Canvas iconCanvas = new Canvas(appIconBitmap);
			appIcon.draw(iconCanvas);
			
		} 
		catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		((TextView)findViewById(R.id.appNameTextView)).setText(appLabel);
		((ImageView)findViewById(R.id.iconImageView)).setImageBitmap(appIconBitmap);

		Bundle bundle = new Bundle();
		bundle.putInt("uid", uid);
		bundle.putString("packageName", packageName);
		// After recreation the fragment manager restores the fragment on its own, so adding it
		// again would put a second copy in the holder; here it is only looked up by tag.
		if(savedInstanceState == null)
		{
			fragment = new LiveAppStatsFragment();
			fragment.setArguments(bundle);
			
			//Add Fragment
			fragmentTransaction.add(R.id.fragment_holder, fragment, fragmentTag);
			
			fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
			fragmentTransaction.commit();
		}
		else
		{
			fragment = fragmentManager.findFragmentByTag(fragmentTag);
		}
	}
	
	public void liveStatsButton(View view){
	}
	
	public void avgStatsButton(View view){
	}

	@Override
    protected void onStart() 
	{
		super.onStart();
	}
	
	@Override
    protected void onResume() 
	{
		super.onResume();
		
	}
}
