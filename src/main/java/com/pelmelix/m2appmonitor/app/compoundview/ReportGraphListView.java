/*
 * Vertical list that inflates one row per AppInfo, showing a name, an icon, three values with the
 * entry's displayName appended, three colour swatches and three column titles. Each row copies the
 * column titles and text sizes current when it is created, so setColumnTitles and setTextSize must
 * be called before setGraphRows; a later change affects only rows made afterwards. setGraphRows
 * only appends, so clearRows empties the container before a reload.
 */
package com.pelmelix.m2appmonitor.app.compoundview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.AppInfo;
import com.talverex.teechart.drawing.e;

import java.util.ArrayList;

public class ReportGraphListView extends LinearLayout{

	Context context;
	
	M2AppMonitorController2 settings =M2AppMonitorController2.getInstance();
	/**
	 * Filled on first use by createRowView.
	 */
	LayoutInflater inflater;
	
	LinearLayout rowContainer;
	
	String column1Title = "";
	String column2Title = "";
	String column3Title = "";
	
	int typeTextSize = 20;
	int titleTextSize = 20;
	int valueTextSize = 22;
	int iconSize = 64;
	
	public ReportGraphListView(Context context) {
		super(context);
		
		this.context = context;
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		// This local shadows the field, so the field stays null until createRowView fills it.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.compound_view_holder, this, true); 
        
        // Rows are added to, and removed from, the view returned here, cast to LinearLayout.
        rowContainer = (LinearLayout)this.getRootView();
	}
	
	public void clearRows(){
		rowContainer.removeAllViews();
	}
	
	/**
	 * Each element must be an AppInfo or the cast throws; rows are appended in list order after
	 * any rows already present.
	 */
	public void setGraphRows(ArrayList listData){

		for(int i = 0; i < listData.size(); i++){	
			AppInfo app = (AppInfo)listData.get(i);			
			rowContainer.addView(createRowView(app));
		}
	}
	
	public View createRowView(AppInfo appData){		
		
		if(inflater == null){
			inflater =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		View mainRow;		
		// With a null parent the row gets no layout params from a container; addView in
		// setGraphRows gives it default ones.
		mainRow = inflater.inflate(R.layout.crowd_sourced_report_graph_list_row, null);
		
		RelativeLayout dataGraphRow = (RelativeLayout) mainRow.findViewById(R.id.data_graph_row);
		TextView reportTypeTV = (TextView) mainRow.findViewById(R.id.report_type_tv);
		ImageView reportTypeImage = (ImageView)mainRow.findViewById(R.id.report_type_icon);
		
		TextView value1 = (TextView) mainRow.findViewById(R.id.value1);
		TextView value2 = (TextView) mainRow.findViewById(R.id.value2);
		TextView value3 = (TextView) mainRow.findViewById(R.id.value3);
		
		TextView title1 = (TextView) mainRow.findViewById(R.id.title1);
		TextView title2 = (TextView) mainRow.findViewById(R.id.title2);
		TextView title3 = (TextView) mainRow.findViewById(R.id.title3);
		
		title1.setText(column1Title);
		title2.setText(column2Title);
		title3.setText(column3Title);
		
		View color1 = mainRow.findViewById(R.id.color1);
		View color2 = mainRow.findViewById(R.id.color2); 
		View color3 = mainRow.findViewById(R.id.color3); 
		
		// Only background entries get the lighter shade; all others keep the background from the
		// row layout.
		if(appData.background){
			dataGraphRow.setBackgroundColor(e.parseColor("#F8F8F8"));
		}
		
		String appName = appData.packageName;		
		reportTypeTV.setText(appName);
		// usageCount is passed as a drawable resource id.
		reportTypeImage.setImageResource(appData.usageCount);	

		
		// When all three figures are below 1, for example 0.4, 0.9 and 0, every value column shows
		// the no_data string instead of a number.
		if(appData.cpuUsage < 1 && appData.memoryUsage < 1  && appData.dataUsage < 1){
			value1.setText(this.getResources().getString(R.string.no_data));
			value2.setText(this.getResources().getString(R.string.no_data));
			value3.setText(this.getResources().getString(R.string.no_data));
		}
		else{
			// Values are cut to int before displayName is appended, so 12.9 shows as "12" followed
			// by displayName.
			value1.setText(((int)appData.cpuUsage)+appData.displayName);
			value2.setText(((int)appData.memoryUsage)+appData.displayName);
			if(appData.dataUsage > 0){				
				value3.setText(((int)appData.dataUsage)+appData.displayName);				
			}
			else{
				// With no positive dataUsage the third column shows the two truncated figures
				// added together: 12.9 and 3.7 give 12 + 3 = 15.
				value3.setText(((int)appData.cpuUsage+(int)appData.memoryUsage)+appData.displayName);
			}
		}		 
				
		// uid and score are used directly as colour ints.
		color1.setBackgroundColor(appData.uid);
		color2.setBackgroundColor(appData.score);
		
		// A rank of 0 hides the third swatch with GONE, so it takes no space; any other rank is
		// used as its colour.
		if(appData.rank != 0){
			color3.setBackgroundColor(appData.rank);
		}
		else{
			color3.setVisibility(View.GONE);
		}
		
		// Text sizes are in dip, taken from the fields as they stand when this row is built.
		title1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
		title2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
		title3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleTextSize);
		
		reportTypeTV.setTextSize(TypedValue.COMPLEX_UNIT_DIP, typeTextSize);
		value1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, valueTextSize);
		value2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, valueTextSize);
		value3.setTextSize(TypedValue.COMPLEX_UNIT_DIP, valueTextSize);
		
		// iconSize goes into new LayoutParams in pixels, and these replace the icon's params from
		// the XML, so any positioning rules it had there are dropped.
		reportTypeImage.setLayoutParams(new RelativeLayout.LayoutParams(iconSize, iconSize));
		
		return mainRow;
	}
	
	/**
	 * Titles are only stored; rows already built keep their old titles.
	 */
	public void setColumnTitles(String column1, String column2, String column3){
		column1Title = column1;
		column2Title = column2;
		column3Title = column3;
	}
	
	//  Settings
	public void setTextSize(Point displaySize){
		
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		
		// Halve the width for tablets in landscape
		Point actualDisplaySize = new Point();
		actualDisplaySize.x = displaySize.x;
		actualDisplaySize.y = displaySize.y;
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isTablet){			
			// Integer division, so an odd width rounds down: 1921 becomes 960.
			actualDisplaySize.x = displaySize.x/2;			
		}
		
		if(isTablet == false){		
			
			if(actualDisplaySize.y <= 480 && actualDisplaySize.x <= 320){
				typeTextSize = 12;
				titleTextSize = 12;
				valueTextSize = 14;
				iconSize = 64;
			}
			else if(actualDisplaySize.y <= 800 && actualDisplaySize.x <= 480){
				typeTextSize = 14;
				titleTextSize = 14;
				valueTextSize = 16;
				iconSize = 64;
			}
			else if(actualDisplaySize.y <= 960 && actualDisplaySize.x <= 540){
				typeTextSize = 16;
				titleTextSize = 14;
				valueTextSize = 16;
				iconSize = 64;
			}
			else if(actualDisplaySize.y <= 1280 && actualDisplaySize.x <= 720){
				typeTextSize = 16;
				titleTextSize = 16;
				valueTextSize = 18;
				iconSize = 64;
			}
			else if(actualDisplaySize.y <= 1920 && actualDisplaySize.x <= 1080){
				typeTextSize = 16;
				titleTextSize = 16;
				valueTextSize = 18;
				iconSize = 64;
			}
			else{
				typeTextSize = 20;
				titleTextSize = 20;
				valueTextSize = 22;
				iconSize = 64;
			}
		}
		else{			
			if(actualDisplaySize.y <= 480 && actualDisplaySize.x <= 400){
				typeTextSize = 15;
				titleTextSize = 14;
				valueTextSize = 16;
				iconSize = 64;
			}
			else if(actualDisplaySize.y <= 480 && actualDisplaySize.x <= 800){
				typeTextSize = 17;
				titleTextSize = 16;
				valueTextSize = 18;
				iconSize = 64;
			}
			else if(actualDisplaySize.y <= 600 && actualDisplaySize.x <= 512){
				typeTextSize = 17;
				titleTextSize = 16;
				valueTextSize = 18;
				iconSize = 64;
			}
			else if(actualDisplaySize.y <= 600 && actualDisplaySize.x <= 1024){
				typeTextSize = 21;
				titleTextSize = 20;
				valueTextSize = 22;
				iconSize = 64;
			}
			else if(actualDisplaySize.y <= 800 && actualDisplaySize.x <= 620){
				typeTextSize = 17;
				titleTextSize = 16;
				valueTextSize = 18;
				iconSize = 64;
			}
			else if(actualDisplaySize.y <= 800 && actualDisplaySize.x <= 1280){
				typeTextSize = 21;
				titleTextSize = 20;
				valueTextSize = 22;
				iconSize = 80;
			}
			else if(actualDisplaySize.y <= 1080 && actualDisplaySize.x <= 960){				
				typeTextSize = 23;
				titleTextSize = 22;
				valueTextSize = 24;
				iconSize = 80;
			}
			else if(actualDisplaySize.y <= 1080 && actualDisplaySize.x <= 1920){
				typeTextSize = 27;
				titleTextSize = 26;
				valueTextSize = 28;
				iconSize = 100;
			}
			else{
				typeTextSize = 20;
				titleTextSize = 20;
				valueTextSize = 22;
				iconSize = 64;
			}
		}
	}
}
