/*
 * Dialog fragment that shows a title and a TimePicker preset from newInstance's arguments, with OK
 * and Cancel buttons wired to their listeners. The title is a string resource id, hour and minute
 * seed the picker, and type tells TimePickerOkListener which pair of ReportDataManager fields
 * receives the picked time.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;

public class TimePickerDialogFragment extends DialogFragment {
    
    /**
     * type 0 and 1 are the only values the OK listener stores a time for; any other value only
     * triggers its change notification.
     */
    int title, hour, minute, type;
    
    /**
     * Assigned in onCreateView; TimePickerOkListener reads the picked values from it.
     */
    TimePicker timePicker;


    ReportDataManager settings = 
    		ReportDataManager.getInstance();
    
    public static TimePickerDialogFragment newInstance(int title, int hour, int minute, int type) {
    	TimePickerDialogFragment f = new TimePickerDialogFragment();

        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putInt("hour", hour);
        args.putInt("min", minute);
        args.putInt("type", type);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title = getArguments().getInt("title");
        // -1 marks a missing hour or minute; onCreateView turns it into 0.
        hour = getArguments().getInt("hour", -1);
        minute = getArguments().getInt("min", -1);
        // A missing type defaults to 0.
        type = getArguments().getInt("type", 0);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Theme_Sherlock_Light_Dialog);
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        
    	View view = inflater.inflate(
				R.layout.time_picker_dialog_fragment_layout, null);
    	
    	TextView titleText = (TextView)view.findViewById(R.id.dialog_title_textview);
    	// title must be a valid string resource id, since getString resolves it.
    	titleText.setText(getString(title));
    	timePicker = (TimePicker)view.findViewById(R.id.timePicker1);
    	// fall back to midnight when no time was passed
    	if(hour == -1){
    		hour = 0;
    	}
    	if(minute == -1){
    		minute = 0;
    	}
    	// Example: newInstance(t, 7, -1, 1) reaches here with hour 7 and minute 0, so the picker
    	// shows 7:00.
    	timePicker.setCurrentHour(hour);
    	timePicker.setCurrentMinute(minute);
    	
        Button doneButton = (Button)view.findViewById(R.id.okButton);
		
		this.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.Sherlock___Theme_Light);
		
		doneButton.setOnClickListener(new TimePickerOkListener(this));
		
		Button cancelButton = (Button)view.findViewById(R.id.cancelButton);
		cancelButton.setOnClickListener(new TimePickerCancelListener(this));
		return view;
    }
}
