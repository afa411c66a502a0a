/*
 * Shows one group for viewing and editing, with its name in an editable field and its entries in a
 * member list. The group is the selected item of the shared ReportDataManager, which onCreate can
 * first point at the group_id argument. onActivityCreated copies that group's entries into the
 * list the adapter shows. The fragment observes the same manager and refills the list on
 * notifications 0 and 2, or on resume when the manager's filter flag is set. A changed name is
 * written back through M2AppMonitorController when the fragment pauses, and add-device and member
 * clicks go to the host activity, which must implement GroupActionListener.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.criteria.data.AppRecord;
import com.pelmelix.m2appmonitor.app.criteria.data.SessionState;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.GetListOfRespondedRequestsTransmit;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ViewAndEditGroupFragment extends SherlockFragment implements Observer {

    /**
     * A shared singleton. This fragment registers as an observer in onCreate and unregisters in
     * onDestroy, so the manager's observer list does not keep a destroyed fragment.
     */
    private ReportDataManager groupManager = ReportDataManager.getInstance();
    M2AppMonitorController groupStorage = M2AppMonitorController.getInstance();
    private final Handler handler = new Handler();


    FragmentActivity hostActivity;
    View rootView;
    /**
     * An untyped list shared with memberAdapter. It is refilled in place, so the adapter keeps the
     * same list.
     */
    ArrayList members;
    RelativeLayout addDeviceHolder;
    DatabaseHandler groupDatabase;

    GroupMemberAdapter memberAdapter;

    EditText nameEditText;
    ListView memberListView;
    /**
     * The manager's selected group, read once in onActivityCreated. A later change of selection
     * does not change this field.
     */
    SessionState editedGroup;
    GroupActionListener listener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Fails at attach time with a ClassCastException that names the activity when the host
        // does not implement GroupActionListener.
        try {
            listener = (GroupActionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnDeviceAdded");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hostActivity = getActivity();
        if (getArguments() != null) {
            // Only a positive group_id changes the selection. A missing or zero id keeps whatever
            // position the manager already had.
            int groupToEdit = getArguments().getInt("group_id", 0);
            if (groupToEdit > 0) {
                groupManager.setSelectedPosition(groupToEdit);
            }
        }

        groupDatabase = DatabaseHandler.getInstance(M2AppMonitorApplication.instance);
        groupManager.addObserver(this);
        // Required so that onCreateOptionsMenu runs and adds the refresh item.
        setHasOptionsMenu(true);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            return null;
        }
        rootView = inflater.inflate(R.layout.view_and_edit_group_layout, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Expects the manager to have a selected group; its label and entries fill the views
        // below.
        editedGroup = groupManager.getSelectedItem();

        nameEditText = (EditText) rootView.findViewById(R.id.edit_group_name);
        nameEditText.setText(editedGroup.getLabel());
        addDeviceHolder = (RelativeLayout) rootView.findViewById(R.id.add_device_holder);
        addDeviceHolder.setOnClickListener(new AddDeviceClickListener(this));

        members = new ArrayList<AppRecord>();
        // Copies the values in index order using size and valueAt. For example, three entries give
        // a list of three records in that order.
        int memCount = editedGroup.entries.size();
        for (int x = 0; x < memCount; x++) {
            members.add(editedGroup.entries.valueAt(x));
        }

        memberAdapter = new GroupMemberAdapter(this, getActivity(), R.layout.group_member_list_item, members);

        memberListView = (ListView) rootView.findViewById(R.id.group_member_List_view);
        memberListView.setAdapter(memberAdapter);
        memberListView.setOnItemClickListener(new GroupMemberClickListener(this));

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items that others added to the menu, so only the refresh item
        // remains.
        menu.clear();
        // Item id 1 is the id that onOptionsItemSelected matches to start the refresh service.
        MenuItem item = menu.add(0, 1, 0, getResources().getString(
                R.string.refresh_group));
        item.setTitle(getResources().getString(
                R.string.refresh_group));
        item.setIcon(R.drawable.ic_action_refresh);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean rc = true;
        switch (item.getItemId()) {
            // Refresh group
            case 1: {
                // Starts the GetListOfRespondedRequestsTransmit service and returns without
                // waiting for it.
                Intent i = new Intent(getActivity(), GetListOfRespondedRequestsTransmit.class);
                getActivity().startService(i);
                break;
            }
            default:
                rc = super.onOptionsItemSelected(item);
                break;
        }

        return rc;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The filter flag works as a one-time refresh request. It is cleared after the refill, so
        // the next resume skips the refill unless the flag is set again.
        if (groupManager.isFilterEnabled()) {
            refreshMemberList();
            groupManager.setFilterEnabled(false);
        }
        Log.d("ViewAndEditGroupFragment", "OnResume");
    }

    /**
     * Clears and refills the same list and then notifies the adapter. It needs editedGroup,
     * members and memberAdapter, which onActivityCreated sets.
     */
    public void refreshMemberList() {
        members.clear();

        int memCount = editedGroup.entries.size();
        for (int x = 0; x < memCount; x++) {
            members.add(editedGroup.entries.valueAt(x));
        }

        memberAdapter.notifyDataSetChanged();

    }

    @Override
    public void onPause() {

        // Saves only when the text differs from the label, so an unchanged name leads to no
        // addGroup call. The label is set on the shared group object before it is stored.
        if (!nameEditText.getText().toString().equals(editedGroup.getLabel())) {
            editedGroup.setLabel(nameEditText.getText().toString());
            groupStorage.addGroup(editedGroup);

        }

        super.onPause();

    }

    @Override
    public void onStop() {
        super.onStop();


    }

    @Override
    public void onDestroyView() {
        hostActivity = null;
        super.onDestroyView();
    }


    @Override
    public void onDestroy() {
        groupManager.deleteObserver(this);
        super.onDestroy();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

    }

    @Override
    public void update(Observable observable, Object data) {
        // -1 matches no case, so null or non-Integer data leads to no refresh.
        int notification = -1;
        if (data != null)
            try {
                notification = (Integer) data;

            } catch (Exception e) {
                Log.e("ViewAndEditGroupFragment", "object in update method not an int");
            }

        // Codes 0 and 2 both refill the member list; every other value is ignored.
        switch (notification) {
            case 0:
                refreshMemberList();
                break;
            case 2:
                refreshMemberList();
                break;

        }

    }


}
