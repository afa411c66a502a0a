package com.pelmelix.m2appmonitor.app.util;

import android.content.Context;
import android.util.Log;

import com.pelmelix.m2appinsight.sdk.i.TimedValue;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.criteria.ChartData;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.util.ArrayList;

/**
 * Turns a uid's stored records for one type into chart data, reading the newest record first.
 */
public class ChartDatasetBuilder {

	Context c;

	double maxValue = 0;
	double minValue = 0;

	double value = 0;
	double count = 0;

	public ChartData buildChartData(int uid, String type, Context c, int conversion){
		SettingsManager settings = SettingsManager.getInstance();
		DatabaseHandler.getInstance(c);

		ArrayList<TimedValue> values = settings.analytics.database.getRecords(uid, type);
		Log.d("DetailDataGraphHandler", "Chart Dataset Size:" + values.size());

		ChartData chartData = new ChartData();

		chartData.values = new double[values.size()];

		this.c = c;
		Log.d("ChartDataSize",String.valueOf(values.size()));

		// Fewer than two records gives null, so callers must check before drawing.
		if(values.size() < 2){
			chartData = null;
		} else {

			// Walks backwards from the last record, so values[0] holds the last record in the
			// list.
			int start = values.size()-1;
			int end = values.size();
			// When refreshInterval is 1 (a small screen), at most the newest 11 points are used.
			if (settings.refreshInterval == 1 && end > 11) {
				end = 11;
			}
			chartData.values = new double[end];
			for (int i = 0; i < end; i++) {

				// A conversion of zero or less leaves the raw value and avoids dividing by zero.
				if(conversion>0){
					value = values.get(start).value / conversion;
				}else{
					value = values.get(start).value;
				}

				chartData.values[i] = value;
				//empty set so the max is the first value
				if (i == 0) {
					maxValue = value;
				}

				//this value is higher than current max
				if (value > maxValue) {
					maxValue = value;
				}

				//this value is lower than current min.
				if (value < minValue) {
					minValue = value;
				}

				count= i + 1;
				start--;
			}

			chartData.pointCount = count;
			chartData.maxValue = maxValue;
			chartData.scale = 1.0;
			chartData.offset = 0;
		}

		return chartData;
	}
}
