/*
 * Child views of one criteria row, kept as the row's tag so recycled rows skip the view lookups.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

class RowViewHolder {
    TextView nameText;
    TextView valueText;
    ImageView iconImage;
    ToggleButton toggle;
    LinearLayout clickArea;
    LinearLayout colorHolder;
    boolean selected;
}
