/*
 * TextView that loads a font file from the app's assets and applies it at creation; in the layout
 * editor the load is skipped and the default typeface stays.
 */
package com.pelmelix.m2appmonitor.app.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class RobotoTextView extends TextView {

    public RobotoTextView(Context context, AttributeSet attrs){
        super(context, attrs);

        if (!isInEditMode()) {
            Typeface customFont = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
            setTypeface(customFont);
        }
    }
}
