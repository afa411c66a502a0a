/*
 * Collects a member name plus a phone number or email address and starts a background service to
 * add that member to the group selected in ReportDataManager. Text watchers keep emptiness flags,
 * so the phone button is enabled only when name and contact are filled, and the email button only
 * when name and email are filled. The contact picker's result is merged into the contact field.
 * SendRequestClickListener, SendEmailClickListener and FinishClickListener read this fragment's
 * package-private fields directly. As an Observer of ReportDataManager, the fragment receives an
 * Integer status that either closes the host activity or shows a failure message.
 */
package com.pelmelix.m2appmonitor.app.group;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.criteria.data.SessionState;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class AddGroupMemberFragment extends Fragment implements Observer {

    EditText deviceName;
    EditText contactField;
    EditText emailField;
    Button sendRequestButton;
    Button sendEmailButton;
    ImageButton openContactsButton;
    FragmentActivity activity;
    /**
     * Whether the name, contact and email fields are still empty
     */
    boolean nameEmpty = true;
    boolean contactEmpty = true;
    boolean emailEmpty = true;

    NewDeviceRequestedListener listener;
    /**
     * pointers to the session object and the settings object
     */
    private ReportDataManager groupManager = ReportDataManager.getInstance();
    private M2AppMonitorController settings = M2AppMonitorController
            .getInstance();
    DatabaseHandler database;

    String supportPhone = "5555550100";

    private final Handler handler = new Handler();

    /**
     * Selected group, captured in onActivityCreated; both send listeners read its level as the
     * groupId extra.
     */
    SessionState group;

    /**
     * Inflated layout root; stays null when onCreateView received no container.
     */
    View rootView;

    public ArrayList contacts = null;
    public ArrayList emails = null;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Casting here makes a host activity that does not implement
            // NewDeviceRequestedListener fail at attach time, with a message naming the activity.
            listener = (NewDeviceRequestedListener) activity;
        }
        catch (final ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnNewDeviceRequested");
        }
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        // Registration is undone in onDestroy, so the shared ReportDataManager singleton stops
        // calling update on this fragment once it is destroyed.
        groupManager.addObserver(this);
        database = DatabaseHandler.getInstance(M2AppMonitorApplication.instance);

    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        // Without a container there is nothing to display
        if (container == null)
            return null;

        rootView = inflater.inflate(R.layout.add_device_layout, container, false);
        return rootView;
    }


    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The same group object is read later by the send listeners when the user presses a
        // button.
        group = groupManager.getSelectedItem();
        // The name field is found under rootView, while the buttons and the other fields below are
        // found through the activity's whole view hierarchy.
        deviceName = (EditText) rootView.findViewById(R.id.edit_device_name);
        deviceName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable arg0) {
                // The name is required by both send paths, so a change here re-evaluates both
                // buttons.
                nameEmpty = arg0.length() == 0;
                updateSendRequestButton();
                updateSendEmailButton();
            }

            @Override
            public void beforeTextChanged(final CharSequence arg0, final int arg1,
                    final int arg2, final int arg3) {
                // do nothing
            }

            @Override
            public void onTextChanged(final CharSequence arg0, final int arg1,
                    final int arg2, final int arg3) {
                // do nothing
            }
        });

        openContactsButton = (ImageButton) getActivity().findViewById(R.id.open_contacts_button);
        openContactsButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(final View v) {
                final Intent contactPickerIntent = new Intent(
                        Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                // Request code 0 is the value onActivityResult checks to recognise the picker's
                // reply.
                startActivityForResult(contactPickerIntent, 0);
            }
        });


        sendRequestButton = (Button) getActivity().findViewById(R.id.sendRequestButton);
        // Each listener keeps this fragment so it can read the current field text and group at
        // click time rather than at setup.
        sendRequestButton.setOnClickListener(new SendRequestClickListener(this));

        sendEmailButton = (Button) getActivity().findViewById(R.id.sendEmailRequestButton);
        sendEmailButton.setOnClickListener(new SendEmailClickListener(this));

        contactField = (EditText) getActivity().findViewById(R.id.contact_text_view);
        contactField.addTextChangedListener(new TextWatcher() {


            @Override
            public void afterTextChanged(final Editable arg0) {
                // The contact field only gates the phone-request button; the email button does not
                // depend on it.
                contactEmpty = arg0.length() == 0;
                updateSendRequestButton();
            }

            @Override
            public void beforeTextChanged(final CharSequence arg0, final int arg1,
                    final int arg2, final int arg3) {
                // do nothing
            }

            @Override
            public void onTextChanged(final CharSequence arg0, final int arg1,
                    final int arg2, final int arg3) {
                // do nothing
            }

        });

        emailField = (EditText) getActivity().findViewById(R.id.email_text_view);
        emailField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(final Editable arg0) {
                // The email field only gates the email button.
                emailEmpty = arg0.length() == 0;
                updateSendEmailButton();
            }

            @Override
            public void beforeTextChanged(final CharSequence s, final int arg1,
										  final int arg2, final int arg3) {
                // do nothing
            }

            @Override
            public void onTextChanged(final CharSequence s, final int arg1, final int arg2,
                    final int arg3) {
                // do nothing
            }
        });


        // All three flags start true, so both buttons begin disabled until the watchers see text.
        updateSendRequestButton();
        updateSendEmailButton();

    }


    /**
     * Enables the phone-request button only when both the name and contact flags are false; for
     * example, name "A" with an empty contact leaves it disabled.
     */
    public void updateSendRequestButton() {
        if (nameEmpty || contactEmpty) {
            sendRequestButton.setEnabled(false);
        }
        else {
            sendRequestButton.setEnabled(true);
        }
    }

    /**
     * Enables the email button only when both the name and email flags are false, mirroring
     * updateSendRequestButton.
     */
    public void updateSendEmailButton() {
        if (nameEmpty || emailEmpty) {
            sendEmailButton.setEnabled(false);
        }
        else {
            sendEmailButton.setEnabled(true);
        }
    }

    @Override
    public void onActivityResult(final int reqCode, final int resultCode,
            final Intent data) {
        Cursor cursor = null;
        Cursor cursor2 = null;
        // Only the picker started with code 0 and finished with RESULT_OK is handled; any other
        // result leaves the contact field as it is.
        if (reqCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                final EditText contact = (EditText) getActivity().findViewById(R.id.contact_text_view);
                String name = "";
                final List myContactList = new ArrayList();

                try {
                    // The picked URI is queried, then each returned row's _id is used to query the
                    // phone table again for that single row.
                    Uri uri = data.getData();
                    cursor2 = getActivity().getContentResolver().query(uri, null, null,
                            null, null);
                    while (cursor2.moveToNext()) {
                        final String phoneId       = cursor2.getString(cursor2.getColumnIndex("_id"));
                        final String contactNumber = cursor2.getString(cursor2.getColumnIndex("raw_contact_id"));
                        final String contactName   = cursor2.getString(cursor2.getColumnIndex("contact_id"));
                        Log.i("ViewAndEditGroupFragment", "ContactID = " + phoneId + ", " + contactNumber + ", " + contactName);
                        final String sel = ContactsContract.CommonDataKinds.Phone._ID + "=" + phoneId;
                        cursor = getActivity().getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, sel,
                                null, null);
                        // The column index is taken from cursor2 and applied to cursor; the value
                        // read there becomes name.
                        final int nameIdx = cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        if (cursor.moveToFirst()) {
                            while (!cursor.isAfterLast()) {
                                name = cursor.getString(nameIdx);
                                final String split = cursor.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)) + ", "
                                                  + cursor.getString(cursor2.getColumnIndex(
                                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID)) + ", "
                                                  + cursor.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) + ", "
                                                  + cursor.getString(cursor2.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                                Log.i("ViewAndEditGroupFragment", split);
                                // Each value is added to a local list, but only the last one read
                                // stays in name, and that is what gets applied below.
                                myContactList.add(name);
                                cursor.moveToNext();
                            }

                        }

                    }
                } catch (final Exception e) {
                    // Any failure, including a null result intent, is only logged; the finally
                    // block still runs with whatever name was read before the failure.
                    Log.e("ViewAndEditGroupFragment", e.toString());
                }
                finally {
                    if (cursor2 != null) {
                        cursor2.close();
                    }
                    if (cursor != null) {
                        cursor.close();
                    }

                    // With nothing read, the field is left unchanged; otherwise the value is
                    // appended after ", ", or used alone if the field is empty. Example: field "A"
                    // and name "B" give "A, B".
                    if (name.length() == 0) {

                        return;
                    }
                    else {
                        if (contact.getText().length() > 0) {
                            // This is a substring test: if the field is "A, B", picking "B" again
                            // adds nothing, and so would any value contained inside existing text.
                            if (!contact.getText().toString().contains(name)) {
                                contact.setText(contact.getText() + ", " + name);
                            }

                        }
                        else {
                            contact.setText(name);
                        }
                    }
                }
            }
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.d("ViewAndEditGroupFragment", "OnResume");

    }

    @Override
    public void onPause() {

        super.onPause();
    }

    @Override
    public void onStop() {

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        activity = null;


        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Pairs with addObserver in onCreate.
        groupManager.deleteObserver(this);

        super.onDestroy();
    }

    @Override
    public void setUserVisibleHint(final boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void update(final Observable observable, final Object data) {
        // -1 matches neither handled case below, so a non-Integer payload is logged and otherwise
        // ignored.
        int currentlyPendingRequest = -1;
        if (data != null) {
            try{
                currentlyPendingRequest = (Integer) data;
            }
            catch(final Exception e) {
                Log.e("ViewAndEditGroupFragment", "object in update method not an int");
            }

            // Status 0 closes the host activity, but only while the fragment is still attached.
            if (currentlyPendingRequest == 0) { // return to list
                if(getActivity() != null)
                    getActivity().finish();
            }
            else if (currentlyPendingRequest == 1) { // Error state
                // Status 1 swaps the progress bar for a failure message and an OK button; any
                // other status does nothing.
                if(getActivity() != null) {

                    final TextView statusView = (TextView) rootView.findViewById(R.id.status_text_view);
                    statusView.setText(getResources().getString(R.string.request_failed));
                    final ProgressBar progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
                    progressBar.setVisibility(View.GONE);
                    final Button button = (Button) rootView.findViewById(R.id.ok_button);
                    button.setVisibility(View.VISIBLE);
                    // The OK button finishes the host activity through FinishClickListener.
                    button.setOnClickListener(new FinishClickListener(this));
                }
            }
        }
    }

}
