package com.pelmelix.m2appmonitor.app;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.ReceiveSmsRequestActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.GroupDetailsHolderFragmentActivty;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.criteria.data.AppRecord;
import com.pelmelix.m2appmonitor.app.criteria.data.SessionState;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.criteria.data.SmsRequest;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.AcceptGroupMemberTransmit;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.AddGroupMemberTransmit;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.EmailRequestTransmit;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.GetListOfRespondedRequestsTransmit;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.GroupMemberDelayedResponseTransmit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Family groups: the group screens, invitations by SMS and e-mail answered on the member's phone
 * and applied by the parent's poll, against the server stand-in of stubs/; the rules; the family
 * edition's alerts tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    Application app;
    AppMonitorModel model;

    @Before
    public void setUp() throws Exception {
        // The group singletons hold the last test's database: a new process starts without them.
        setStatic(M2AppMonitorController.class, "instance", null);
        setStatic(ReportDataManager.class, "instance", null);
        setStatic(DatabaseHandler.class, "db", null);
        setStatic(DatabaseHandler.class, "dbR", null);
        StartTest.freshProcess();
        app = RuntimeEnvironment.getApplication();
        model = AppMonitorModel.getInstance();
    }

    static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** This phone as the group server knows it (each side of an invitation is a phone of its own). */
    void phone(String uuid) {
        model.statsCollector.manufacturer = uuid;
    }

    static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Runs the service the app last asked for, as the system would. */
    <T extends Service> Intent runStartedService(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        Robolectric.buildService(type, intent).create().startCommand(0, 1);
        return intent;
    }

    /** The group screen as the request-answer notification opens it. */
    GroupDetailsHolderFragmentActivty groupScreen(int whichFragment) {
        Intent intent = new Intent(app, GroupDetailsHolderFragmentActivty.class);
        intent.putExtra("whichFragment", whichFragment);
        intent.putExtra("group_id", 1);
        return Robolectric.buildActivity(GroupDetailsHolderFragmentActivty.class, intent).setup().get();
    }

    /** Starts the activity the app last asked for, as the system would. */
    <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(type, next).setup().get();
    }

    /** The seeded family group in the app's cache. */
    static SessionState family() {
        return ReportDataManager.getInstance().getCache().get(1);
    }

    /** An SMS as the phone delivers it: one GSM 7-bit SMS-DELIVER PDU. */
    static Intent smsReceived(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00);                            // no service centre
        pdu.write(0x04);                            // SMS-DELIVER
        String digits = from.replace("+", "");
        pdu.write(digits.length());
        pdu.write(from.startsWith("+") ? 0x91 : 0x81);
        for (int i = 0; i < digits.length(); i += 2) {
            int high = i + 1 < digits.length() ? digits.charAt(i + 1) - '0' : 0xF;
            pdu.write((high << 4) | (digits.charAt(i) - '0'));
        }
        pdu.write(0x00);                            // protocol
        pdu.write(0x00);                            // 7-bit alphabet
        pdu.write(new byte[] {0x62, 0x21, 0x41, 0x22, 0x00, 0x00, 0x00}, 0, 7);
        pdu.write(text.length());
        int bits = 0, acc = 0;
        for (char c : text.toCharArray()) {
            acc |= (c & 0x7f) << bits;
            bits += 7;
            while (bits >= 8) {
                pdu.write(acc & 0xff);
                acc >>>= 8;
                bits -= 8;
            }
        }
        if (bits > 0) pdu.write(acc & 0xff);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        intent.putExtra("pdus", new Object[] {pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        return intent;
    }

    /** The group screen's add-member row opens the invitation screen. */
    GroupDetailsHolderFragmentActivty addMemberScreen() {
        GroupDetailsHolderFragmentActivty group = groupScreen(0);
        group.findViewById(R.id.add_device_holder).performClick();
        return open(GroupDetailsHolderFragmentActivty.class);
    }

    /** The parent invites a member by SMS from the group screen; returns the member's request code. */
    String inviteBySms(String name, String number) throws Exception {
        GroupDetailsHolderFragmentActivty add = addMemberScreen();
        ((EditText) add.findViewById(R.id.edit_device_name)).setText(name);
        ((EditText) add.findViewById(R.id.contact_text_view)).setText(number);
        add.findViewById(R.id.sendRequestButton).performClick();
        runStartedService(AddGroupMemberTransmit.class);
        await(add::isFinishing);
        return member(name).getSummary();
    }

    static AppRecord member(String name) {
        for (int i = 0; i < family().entries.size(); i++)
            if (family().entries.valueAt(i).getTitle().equals(name)) return family().entries.valueAt(i);
        return null;
    }

    static String lastSms() {
        return shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText();
    }

    /** The member's phone gets the invitation SMS and answers it in the popup it opens. */
    void answer(String from, String invitation, int button) throws Exception {
        int pending = DatabaseHandler.getInstance().getPendingRequests().size();
        app.sendBroadcast(smsReceived(from, invitation));
        ShadowLooper.idleMainLooper();
        assertEquals(pending + 1, DatabaseHandler.getInstance().getPendingRequests().size());
        open(ReceiveSmsRequestActivity.class).findViewById(button).performClick();
        runStartedService(AcceptGroupMemberTransmit.class);
        await(() -> DatabaseHandler.getInstance().getPendingRequests().size() == pending);
    }

    /** The parent's refresh on the group screen. */
    GroupDetailsHolderFragmentActivty poll() {
        GroupDetailsHolderFragmentActivty group = groupScreen(0);
        shadowOf(group).clickMenuItem(1);
        runStartedService(GetListOfRespondedRequestsTransmit.class);
        return group;
    }

    @Test
    public void smsInvitationAcceptedOnTheMembersPhoneIsAppliedByTheParentsPoll() throws Exception {
        String parent = UUID.randomUUID().toString(), member = UUID.randomUUID().toString();
        phone(parent);
        String code = inviteBySms("Anna", "5551234");
        assertEquals(10, code.length());
        ShadowSmsManager.TextSmsParams invitation = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5551234", invitation.getDestinationAddress());
        assertTrue(invitation.getText().contains(code));

        // The member's phone: the SMS arrives, is kept as a pending request and asks to be answered.
        phone(member);
        app.sendBroadcast(smsReceived("+15550001", invitation.getText()));
        ShadowLooper.idleMainLooper();
        assertEquals(code, ((SmsRequest) DatabaseHandler.getInstance().getPendingRequests().get(0)).getRequestCode());
        ReceiveSmsRequestActivity popup = open(ReceiveSmsRequestActivity.class);
        assertTrue(((TextView) popup.findViewById(R.id.message_body_text_view)).getText().toString().contains("+15550001"));
        popup.findViewById(R.id.accept_button).performClick();
        runStartedService(AcceptGroupMemberTransmit.class);
        // Once the server holds the answer, it goes back by SMS and the request is done with.
        await(() -> "+15550001".equals(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress()));
        assertEquals(0, DatabaseHandler.getInstance().getPendingRequests().size());

        // The parent's refresh polls the answers: the member is confirmed and the parent told.
        phone(parent);
        poll();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).getNotification(2501) != null);
        AppRecord anna = family().entries.valueAt(0);
        assertEquals("", anna.getSummary());
        assertEquals("", ((SessionState) DatabaseHandler.getInstance().getAllGroups().get(1)).entries.valueAt(0).getSummary());
        assertNotNull(shadowOf(notifications).getNotification(2501).contentIntent);
    }

    @Test
    public void oneRefreshAppliesEveryAnswerAcceptedOrDeclined() throws Exception {
        String parent = UUID.randomUUID().toString();
        phone(parent);
        inviteBySms("Anna", "5551234");
        String toAnna = lastSms();
        inviteBySms("Ben", "5555678");
        String toBen = lastSms();

        phone(UUID.randomUUID().toString());
        answer("5551234", toAnna, R.id.accept_button);
        phone(UUID.randomUUID().toString());
        answer("5555678", toBen, R.id.decline_button);

        phone(parent);
        poll();
        await(() -> member("Ben") == null && member("Anna").getSummary().isEmpty());
        SessionState stored = (SessionState) DatabaseHandler.getInstance().getAllGroups().get(1);
        assertEquals(1, stored.entries.size());
        assertEquals("Anna", stored.entries.valueAt(0).getTitle());
    }

    @Test
    public void emailInvitationJoinedWithItsCodeIsAppliedByThePoll() throws Exception {
        String parent = UUID.randomUUID().toString();
        phone(parent);
        GroupDetailsHolderFragmentActivty add = addMemberScreen();
        ((EditText) add.findViewById(R.id.edit_device_name)).setText("Carla");
        ((EditText) add.findViewById(R.id.email_text_view)).setText("carla@mail.example");
        add.findViewById(R.id.sendEmailRequestButton).performClick();
        runStartedService(EmailRequestTransmit.class);
        await(add::isFinishing);
        String code = member("Carla").getSummary();
        assertEquals(10, code.length());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // Carla types the code into her settings' join field, which sends it with whichTransmit 1.
        phone(UUID.randomUUID().toString());
        List<Object> results = new ArrayList<>();
        ReportDataManager.getInstance().addObserver((o, arg) -> results.add(arg));
        joinWithCode("0000000000");
        await(() -> results.contains(4));
        joinWithCode(code);
        await(() -> results.contains(3));

        phone(parent);
        poll();
        await(() -> member("Carla").getSummary().isEmpty());
    }

    void joinWithCode(String code) {
        Intent join = new Intent(app, EmailRequestTransmit.class);
        join.putExtra("requestCode", code);
        join.putExtra("whichTransmit", 1);
        Robolectric.buildService(EmailRequestTransmit.class, join).create().startCommand(0, 1);
    }

    @Test
    public void invitationTheServerRefusesShowsTheFailureAndStoresNoMember() throws Exception {
        phone("");  // a phone without its id yet: the server refuses its requests
        GroupDetailsHolderFragmentActivty add = addMemberScreen();
        ((EditText) add.findViewById(R.id.edit_device_name)).setText("Dora");
        ((EditText) add.findViewById(R.id.contact_text_view)).setText("5559999");
        add.findViewById(R.id.sendRequestButton).performClick();
        runStartedService(AddGroupMemberTransmit.class);
        await(() -> add.findViewById(R.id.ok_button).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.request_failed), ((TextView) add.findViewById(R.id.status_text_view)).getText().toString());
        assertNull(member("Dora"));
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
        add.findViewById(R.id.ok_button).performClick();
        assertTrue(add.isFinishing());
    }
}
