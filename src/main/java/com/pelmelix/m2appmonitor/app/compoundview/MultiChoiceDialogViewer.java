/*
 * Compound RelativeLayout that shows either a single title line or a main text with a subtext. The
 * constructor inflates its layout into itself, reads the title from the XML attributes, puts it in
 * the title-only view and blanks the other two text views. setTitleOnly and setTitleAndSubText
 * each set their text and switch which of the two holders is visible. Hidden holders are made
 * INVISIBLE rather than GONE, so they keep their space in the layout.
 */
package com.pelmelix.m2appmonitor.app.compoundview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;

public class MultiChoiceDialogViewer extends RelativeLayout{

	Context context;


	M2AppMonitorController2 settings = M2AppMonitorController2.getInstance();
	
	TextView titleOnlyView;
	TextView titleView;
	TextView subTextView;
	String title;
	String primaryText;
	String secondaryText;
	
	RelativeLayout rootLayout; 
	int paddingLeft = 20;
	int paddingTop = 20;
	
	
	int titleTextSize = 22;
	int iconSize = 64;
	
	LinearLayout textHolder;
	LinearLayout titleHolder;

    public MultiChoiceDialogViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        
        //inflate the parent layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.multi_choice_dialog_viewer_layout, this, true);        
        this.rootLayout = (RelativeLayout) this.getRootView();
        
        // Get the title from the xml
        TypedArray attributes = context.getTheme().obtainStyledAttributes(
        		attrs, R.styleable.MultiChoiceDialogViewerAttr, 0, 0);

        // The finally block recycles the TypedArray even if reading it throws.
        try {
            // Index 0 is the first attribute declared in MultiChoiceDialogViewerAttr.
            title = attributes.getString(0); // Title attribute        
            // getString returns null when the attribute is absent from the XML, so the title falls
            // back to an empty string.
            if(title == null){
            	title = "";
            }
        } finally {
            attributes.recycle();
        }
        
        // No visibility is set here, so which holder shows first comes from the layout file until
        // one of the setters runs.
        titleOnlyView = (TextView) rootLayout.findViewById(R.id.title_only);
        titleOnlyView.setText(title);
        
        titleView = (TextView) rootLayout.findViewById(R.id.title);
        titleView.setText("");
        
        subTextView = (TextView) rootLayout.findViewById(R.id.subText);
        subTextView.setText("");
        
        textHolder = (LinearLayout) rootLayout.findViewById(R.id.text_holder);
        titleHolder = (LinearLayout) rootLayout.findViewById(R.id.title_holder);
    }
    
    public void setTitleOnly(String title){
    	this.title = title;
    	titleOnlyView.setText(this.title);
    	// INVISIBLE keeps textHolder's space in the layout; GONE would let the other views move
    	// into it.
    	textHolder.setVisibility(View.INVISIBLE);
    	titleHolder.setVisibility(View.VISIBLE);
    }
    
    /**
     * Both texts are kept in fields as well as shown; the title passed earlier stays in
     * titleOnlyView while its holder is hidden.
     */
    public void setTitleAndSubText(String mainText, String subText){
    	primaryText = mainText;
    	titleView.setText(primaryText);
    	
    	secondaryText = subText;
    	subTextView.setText(secondaryText);
    	
    	textHolder.setVisibility(View.VISIBLE);
    	titleHolder.setVisibility(View.INVISIBLE);
    }
    
}
