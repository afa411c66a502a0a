/*
 * Handles taps on the wide area beside a row's toggle by flipping the toggle and passing it to
 * onItemToggled. The toggle is looked up from the clicked view, so it must lie inside that area.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;
import android.widget.ToggleButton;

import com.pelmelix.m2appmonitor.R;

class RowClickListener implements View.OnClickListener {
    final CriteriaAdapter adapter;
    final int position;
    final View rowView;

    RowClickListener(CriteriaAdapter a, int pos, View row) {
        adapter = a;
        position = pos;
        rowView = row;
    }

    @Override
    public void onClick(View view) {
        ToggleButton toggle = (ToggleButton) view.findViewById(R.id.toggleComponentNotification);
        toggle.setChecked(!toggle.isChecked());
        adapter.onItemToggled(position, rowView, toggle);
    }
}
