/*
 * Touch listener that TutorialDialogFragment sets on the carrier tutorial's dismiss button; it
 * swaps the view's background for each touch action and never consumes the event.
 */
package com.pelmelix.m2appmonitor.app.dialogs;

import android.view.MotionEvent;
import android.view.View;

import com.pelmelix.m2appmonitor.R;

// gives the button pressed/released feedback
class CarrierTutorialTouchListener implements View.OnTouchListener {
  
  final TutorialDialogFragment dialog;
  
	CarrierTutorialTouchListener(TutorialDialogFragment dialog){
    this.dialog = dialog;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    switch (event.getAction()) {
	        case MotionEvent.ACTION_DOWN: 
	        {
	            v.setBackgroundResource(R.drawable.list_pressed_holo_light);
	            break;
	        }
	        case MotionEvent.ACTION_UP: 
	        {
	        	v.setBackgroundResource(R.drawable.list_row_clickable_background);
	            break;
	        }
	        // A cancelled touch leaves the pressed background in place, because only ACTION_UP
	        // restores the normal drawable.
	        case MotionEvent.ACTION_CANCEL: 
	        {
	            break;
	        }
	    }
	    // Returning false lets the view's own touch handling run, so
	    // CarrierTutorialDismissListener still gets the click after ACTION_UP.
	    return false;
	}
}
