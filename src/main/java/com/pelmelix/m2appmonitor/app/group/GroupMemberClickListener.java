/*
 * Handles a tap on a group member row: stores that member record's start value as the edited
 * group's status, then tells the host through onMemberSelected.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appmonitor.app.criteria.data.AppRecord;

class GroupMemberClickListener implements AdapterView.OnItemClickListener {

    final ViewAndEditGroupFragment fragment;

    GroupMemberClickListener(ViewAndEditGroupFragment frag) {
        fragment = frag;
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View view, int position,
                            long id) {

        // getItem reads the adapter's member list, so position maps directly to the record shown
        // in the tapped row.
        fragment.editedGroup.setStatus(((AppRecord) fragment.memberAdapter.getItem(position)).getStart());
        fragment.listener.onMemberSelected();

    }

}
