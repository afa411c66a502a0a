/*
 * Central singleton that keeps the local database, the in-memory session cache held by
 * ReportDataManager and outgoing SMS in step. Request methods first write through DatabaseHandler,
 * then patch the matching SessionState entries map, where a record is keyed by getStart() inside
 * the session found by getEnd(). After that they raise settings flags such as the filter and sort
 * flags. sendSms hands a text to SmsManager and registers the two receivers that report the sent
 * and delivered results; each receiver unregisters itself when its broadcast arrives. Android
 * calls go through the static M2AppMonitorApplication.instance, so the application's onCreate must
 * have run first.
 */
package com.pelmelix.m2appmonitor.app.controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.NotificationCompat;
import android.telephony.SmsManager;
import android.widget.RemoteViews;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.GroupDetailsHolderFragmentActivty;
import com.pelmelix.m2appmonitor.app.application.M2AppMonitorApplication;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.criteria.data.AppRecord;
import com.pelmelix.m2appmonitor.app.criteria.data.SessionState;
import com.pelmelix.m2appmonitor.app.criteria.data.SmsRequest;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;

public class M2AppMonitorController {

    /**
     * Created lazily by getInstance; the constructor refuses to run once this is set.
     */
    private static M2AppMonitorController instance;
    private Context context;
    private DatabaseHandler database;
    private ReportDataManager settings;

    /**
     * Package-visible so each receiver can unregister itself by reading the field back from the
     * controller.
     */
    BroadcastReceiver smsSentReceiver;
    BroadcastReceiver smsDeliveredReceiver;

    /**
     * Throws if a controller already exists. The settings and both receivers are assigned before
     * that check, so a refused second construction still builds them before failing.
     */
    public M2AppMonitorController(Context context) throws Exception {
        settings = ReportDataManager.getInstance();

        smsSentReceiver = new SmsSentReceiver(this);
        smsDeliveredReceiver = new SmsDeliveredReceiver(this);

        if(instance != null) {
            throw new Exception("Only one instance of M2AppMonitorController is allowed.");
        }
        this.context = context;
        initDatabase();
    }

    /**
     * On the first call this builds the controller with the application object. If construction
     * throws, the exception is dropped and null is returned, so the next call tries again.
     */
    public static M2AppMonitorController getInstance() {
        if(instance == null) {
            try {
                instance = new M2AppMonitorController(M2AppMonitorApplication.instance);
            } catch(Exception e) {}
        }

        return instance;
    }

    /**
     * Replaces any previous handler with a new one bound to the application object.
     */
    public void initDatabase() {
        database = new DatabaseHandler(M2AppMonitorApplication.instance);
    }

    /**
     * Shows that a device answered a request. An accepted value of 0 picks the accept string, and
     * any other value picks the decline string; for example, accepted 1 gives the record title,
     * the decline text and the session label. Tapping the notification opens the group details
     * screen on fragment 0.
     */
    public void showRequestResponse(AppRecord device, int accepted) {
        RemoteViews contentView = new RemoteViews(M2AppMonitorApplication.instance.getPackageName(), R.layout.request_response_notification_layout);
        contentView.setImageViewResource(R.id.notification_image, R.drawable.ic_launcher);
        // The session is looked up by the record's getEnd(); its label fills the text and its
        // getLevel() becomes group_id below.
        SessionState group = settings.getItem(device.getEnd());
        if(accepted == 0) {
            contentView.setTextViewText(R.id.notification_title,
                    device.getTitle() + " " +
                            M2AppMonitorApplication.instance.getResources().getString(R.string.request_response_accept_message) + " " +
                            group.getLabel());
        } else {
            contentView.setTextViewText(R.id.notification_title,
                    device.getTitle() + " " +
                            M2AppMonitorApplication.instance.getResources().getString(R.string.request_response_decline_message) + " " +
                            group.getLabel());
        }
        Intent downloadActivityIntent = new Intent(M2AppMonitorApplication.instance, GroupDetailsHolderFragmentActivty.class);
        downloadActivityIntent.putExtra("whichFragment", 0);
        downloadActivityIntent.putExtra("group_id", group.getLevel());
        downloadActivityIntent.putExtra("member_id", device.getStart());

        // SINGLE_TOP lets a details screen already on top receive the intent instead of stacking a
        // new copy.
        downloadActivityIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

        showNotification(contentView, downloadActivityIntent);
    }

    public void showNotification(RemoteViews contentView, Intent downloadActivityIntent) {
        NotificationManager notificationManager = (NotificationManager) M2AppMonitorApplication.instance.getSystemService(Context.NOTIFICATION_SERVICE);

        // Request code 0 with FLAG_UPDATE_CURRENT means each new notification overwrites the
        // extras of the earlier PendingIntent, so a tap delivers only the latest group_id and
        // member_id.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(M2AppMonitorApplication.instance)
                        .setContentTitle(M2AppMonitorApplication.instance.getResources().getString(R.string.app_name))
                        .setContentText("")
                        .setSmallIcon(R.drawable.ekg_grey)
                        .setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(M2AppMonitorApplication.instance, 0, downloadActivityIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .setContent(contentView);


        Notification notification = mBuilder.build();
        // The custom view is set directly on the built notification as well as through setContent.
        notification.contentView = contentView;
        // With a fixed id, each call replaces the notification already shown rather than adding
        // another.
        notificationManager.notify(2501, notification);
    }

    /**
     * The record returned by the insert, not the argument, is what gets cached. Precondition: the
     * cache must already hold a session under the record's getEnd(), since the put is made on
     * whatever get returns.
     */
    public void addRequest(AppRecord group) {
        AppRecord newDevice = database.insertGroupDevice(group);
        SessionState session = settings.getCache().get(newDevice.getEnd());
        session.entries.put(newDevice.getStart(), newDevice);
        settings.setFilterEnabled(true);
    }

    public void addGroup(SessionState sessionGroup) {
        database.updateGroup(sessionGroup);
    }

    /**
     * The selected session's getStatus() is used as the key of the entry to persist; the cache
     * itself is left unchanged.
     */
    public void clearCurrentRequest() {
        SessionState group = settings.getSelectedItem();
        int index = group.getStatus();
        database.updateGroupDevice(group.entries.get(index));
        settings.setFilterEnabled(true);
        settings.setSortAscending(true);
    }

    /**
     * Removes the entry keyed by the selected session's status from both the database and the
     * cache, then resets that status to 0.
     */
    public void deleteCurrentRequest() {
        SessionState group = settings.getSelectedItem();
        int index = group.getStatus();
        database.deleteGroupDevice(group.entries.get(index));
        group.entries.remove(index);
        settings.getSelectedItem().setStatus(0);
        settings.setFilterEnabled(true);
    }

    /**
     * Accepting keeps the record and blanks its cached summary; the record from the database
     * lookup is returned to the caller.
     */
    public AppRecord acceptRequest(String code) {
        AppRecord device = database.getDeviceByRequestCode(code);
        SessionState group = settings.getItem(device.getEnd());
        group.entries.get(device.getStart()).setSummary("");
        settings.setFilterEnabled(true);
        settings.setSortAscending(true);
        return device;
    }

    /**
     * Declining deletes the record from the database and drops it from its session's entries by
     * getStart().
     */
    public AppRecord declineRequest(String code) {
        AppRecord device = database.removeDeviceByRequestCode(code);
        SessionState group = settings.getItem(device.getEnd());
        group.entries.remove(device.getStart());
        settings.setFilterEnabled(true);
        settings.setSortAscending(true);
        return device;
    }

    public void addResponse(SmsRequest member) {
        database.insertGroupRequest(member);
    }

    public void removeGroup(String address) {
        database.deleteRequestByCode(address);
    }

    public void addMember(String id, int status) {
        database.updateRequestResponse(id, status);
    }

    /**
     * Both PendingIntents use request code 0 and fixed actions, so repeated sends share them. The
     * receivers are registered on every call, and each unregisters itself after its first
     * broadcast.
     */
    public void sendSms(String address, String text) {
        PendingIntent sentPI = PendingIntent.getBroadcast(M2AppMonitorApplication.instance, 0,
                new Intent("SMS_SENT"), 0);
        PendingIntent deliveredPI = PendingIntent.getBroadcast(M2AppMonitorApplication.instance, 0,
                new Intent("SMS_DELIVERED"), 0);

        M2AppMonitorApplication.instance.registerReceiver(smsSentReceiver, new IntentFilter("SMS_SENT"));
        M2AppMonitorApplication.instance.registerReceiver(smsDeliveredReceiver, new IntentFilter("SMS_DELIVERED"));

        SmsManager smsManager = SmsManager.getDefault();
        smsManager.sendTextMessage(address, null, text, sentPI, deliveredPI);
    }

    /**
     * Does the same bookkeeping as sendRequestMessage but sends no SMS.
     */
    public void createRequest(String queryCode, int type, String comment) {
        settings.setLastQuery(queryCode);

        addRequest(new AppRecord(0, type, queryCode, -1, comment));
        settings.notifyChanged(0);
        settings.setFilterEnabled(true);
    }

    // Sends a request message out to devices
    public void sendRequestMessage(String address, String queryCode, int type, String comment) {
        settings.setLastQuery(queryCode);

        addRequest(new AppRecord(0, type, queryCode, -1, comment));
        settings.notifyChanged(0);
        settings.setFilterEnabled(true);
        // Concatenating with an empty string turns a null comment into the text null. The body
        // format receives the comment first and the address second.
        sendSms(address, String.format(M2AppMonitorApplication.instance.getResources().getString(R.string.request_message_body), comment + "", address));
    }

    // Sends a response message to a requesting device
    public void sendResponseMessage(String number, String queryCode, int accepted) {
        // A null number skips only the SMS; the sync flag is still set and the stored request for
        // queryCode is still removed.
        if(number != null) {
            sendSms(number, String.format(M2AppMonitorApplication.instance.getResources().getString(R.string.request_response_message_body), queryCode, accepted));
        }

        settings.setPendingSync(true);
        // removeGroup deletes by request code, so the query code is passed here as that code.
        removeGroup(queryCode);
    }
}
