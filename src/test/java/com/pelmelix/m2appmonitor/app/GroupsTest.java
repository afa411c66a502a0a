package com.pelmelix.m2appmonitor.app;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.telephony.SmsManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.actionbarsherlock.view.Menu;
import com.pelmelix.m2appinsight.sdk.InsightClient;
import com.pelmelix.m2appinsight.sdk.i.a.FlaggedAppInfo;
import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.dialog.CustomDialogActivity;
import com.pelmelix.m2appmonitor.app.activity.ReceiveSmsRequestActivity;
import com.pelmelix.m2appmonitor.app.activity.SettingsActivity;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.GroupDetailsHolderFragmentActivty;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.HomeScreenFragmentActivity;
import com.pelmelix.m2appmonitor.app.applist.NotificationsFragment;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.criteria.data.AppRecord;
import com.pelmelix.m2appmonitor.app.criteria.data.SessionState;
import com.pelmelix.m2appmonitor.app.criteria.data.SmsRequest;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.rules.model.ReportData;
import com.pelmelix.m2appmonitor.app.service.datatransmit.ServerNotificationsService;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.AcceptGroupMemberTransmit;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.AddGroupMemberTransmit;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.EmailRequestTransmit;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.GetListOfRespondedRequestsTransmit;
import com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem.GroupMemberDelayedResponseTransmit;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;
import java.util.HashMap;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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
        shadowOf(SmsManager.getDefault()).clearLastSentTextMessageParams();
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

    @After
    public void carrierEditionAgain() {
        SettingsManager.displayMode = 1;
    }

    /** The family edition's home screen, opened as the app opens it. */
    static HomeScreenFragmentActivity familyHome(Intent intent) {
        SettingsManager.displayMode = 2;
        return HomeScreenTest.home(intent);
    }

    /** The group screen (R.id.menu_group) or the rules screen (R.id.menu_rules) from the home's menu. */
    GroupDetailsHolderFragmentActivty groupScreen(int menuItem) {
        shadowOf(familyHome(IntentFactory.homeScreenIntent())).clickMenuItem(menuItem);
        return open(GroupDetailsHolderFragmentActivty.class);
    }

    /** Starts the activity the app last asked for, as the system would. */
    <T extends Activity> T open(Class<T> type) {
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), next.getComponent().getClassName());
        ActivityController<T> screen = Robolectric.buildActivity(type, next).setup();
        opened.put(screen.get(), screen);
        return screen.get();
    }

    final Map<Activity, ActivityController<?>> opened = new HashMap<>();

    /** Waits for a screen to finish itself, then ends it as a phone would: it stops observing the app's data. */
    void awaitFinished(Activity screen) throws InterruptedException {
        await(screen::isFinishing);
        opened.remove(screen).pause().stop().destroy();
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
        GroupDetailsHolderFragmentActivty group = groupScreen(R.id.menu_group);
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
        awaitFinished(add);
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
        GroupDetailsHolderFragmentActivty group = groupScreen(R.id.menu_group);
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
        Intent opens = shadowOf(shadowOf(notifications).getNotification(2501).contentIntent).getSavedIntent();
        assertEquals(GroupDetailsHolderFragmentActivty.class.getName(), opens.getComponent().getClassName());
        assertEquals(1, opens.getIntExtra("group_id", 0));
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
        awaitFinished(add);
        String code = member("Carla").getSummary();
        assertEquals(10, code.length());
        assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());

        // Carla types the code into her settings' join page: an unknown code fails, hers joins.
        phone(UUID.randomUUID().toString());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(app, SettingsActivity.class)).setup().visible().get();
        ((ViewPager) settings.findViewById(R.id.pager)).setCurrentItem(3, false);
        ShadowLooper.idleMainLooper();
        joinWithCode(settings, "0000000000", R.string.join_failed);
        joinWithCode(settings, code, R.string.join_successful);

        phone(parent);
        poll();
        await(() -> member("Carla").getSummary().isEmpty());
    }

    /** Types the code into the join page, sends it and waits for the page's status text. */
    void joinWithCode(SettingsActivity settings, String code, int status) throws Exception {
        ((EditText) settings.findViewById(R.id.request_code_text_view)).setText(code);
        settings.findViewById(R.id.sendRequestCodeButton).performClick();
        Intent join = runStartedService(EmailRequestTransmit.class);
        assertEquals(1, join.getIntExtra("whichTransmit", 0));
        TextView statusText = (TextView) settings.findViewById(R.id.request_status_text_view);
        await(() -> app.getString(status).equals(statusText.getText().toString()));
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

    @Test
    public void groupScreensRenameTheGroupAndEditAndRemoveMembers() throws Exception {
        phone(UUID.randomUUID().toString());
        inviteBySms("Anna", "5551234");
        inviteBySms("Ben", "5555678");

        ActivityController<GroupDetailsHolderFragmentActivty> screen = Robolectric.buildActivity(
                GroupDetailsHolderFragmentActivty.class, groupScreen(R.id.menu_group).getIntent()).setup();
        EditText groupName = (EditText) screen.get().findViewById(R.id.edit_group_name);
        assertEquals(app.getString(R.string.family), groupName.getText().toString());
        groupName.setText("Smiths");
        screen.pause();
        assertEquals("Smiths", ((SessionState) DatabaseHandler.getInstance().getAllGroups().get(1)).getLabel());
        screen.resume();

        // Anna's row opens her details; its edit item opens the edit screen, which renames her.
        GroupDetailsHolderFragmentActivty info = memberDetails(screen.get(), "Anna");
        assertEquals("Anna", ((TextView) info.findViewById(R.id.member_name_tv)).getText().toString());
        assertEquals(String.format(app.getString(R.string.group), "Smiths"),
                ((TextView) info.findViewById(R.id.group_title_tv)).getText().toString());
        shadowOf(info).clickMenuItem(2);
        ActivityController<GroupDetailsHolderFragmentActivty> edit = Robolectric.buildActivity(
                GroupDetailsHolderFragmentActivty.class, shadowOf(app).getNextStartedActivity()).setup();
        ((EditText) edit.get().findViewById(R.id.edit_group_name)).setText("Annie");
        edit.pause();
        assertNotNull(storedMember("Annie"));

        // Ben's details remove him once the prompt is confirmed.
        info = memberDetails(screen.get(), "Ben");
        shadowOf(info).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(info.isFinishing());
        assertNull(member("Ben"));
        assertNull(storedMember("Ben"));
        assertNotNull(member("Annie"));
    }

    /** A tap on the member's row of the group screen, then the details screen it opens. */
    GroupDetailsHolderFragmentActivty memberDetails(GroupDetailsHolderFragmentActivty group, String name) {
        ListView members = (ListView) group.findViewById(R.id.group_member_List_view);
        for (int i = 0; i < members.getAdapter().getCount(); i++)
            if (((AppRecord) members.getAdapter().getItem(i)).getTitle().equals(name))
                members.performItemClick(members.getAdapter().getView(i, null, members), i, i);
        return open(GroupDetailsHolderFragmentActivty.class);
    }

    static AppRecord storedMember(String name) {
        SparseArray<AppRecord> stored = ((SessionState) DatabaseHandler.getInstance().getAllGroups().get(1)).entries;
        for (int i = 0; i < stored.size(); i++)
            if (stored.valueAt(i).getTitle().equals(name)) return stored.valueAt(i);
        return null;
    }

    /** The family home's alerts tab, as the alerts notification opens it (tab 2). */
    NotificationsFragment alertsTab() {
        return (NotificationsFragment) HomeScreenTest.page(familyHome(IntentFactory.notificationTabIntent()));
    }

    @Test
    public void requestDeclinedInTheAlertsTabIsAnsweredAndAppliedByThePoll() throws Exception {
        String parent = UUID.randomUUID().toString();
        phone(parent);
        inviteBySms("Ben", "5555678");
        phone(UUID.randomUUID().toString());
        app.sendBroadcast(smsReceived("5550002", lastSms()));
        ShadowLooper.idleMainLooper();

        NotificationsFragment tab = alertsTab();
        LinearLayout requests = (LinearLayout) tab.getView().findViewById(R.id.pending_requests_holder);
        assertEquals(View.VISIBLE, requests.getVisibility());
        assertEquals(String.format(app.getString(R.string.connect_device_message), "5550002"),
                ((TextView) requests.findViewById(R.id.request_message)).getText().toString());
        requests.findViewById(R.id.decline_button).performClick();
        assertEquals(0, requests.getChildCount());
        runStartedService(AcceptGroupMemberTransmit.class);
        await(() -> DatabaseHandler.getInstance().getPendingRequests().isEmpty());
        assertEquals("5550002", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        phone(parent);
        poll();
        await(() -> member("Ben") == null);
    }

    @Test
    public void answerNotYetSentIsResentFromTheAlertsTab() throws Exception {
        String parent = UUID.randomUUID().toString();
        phone(parent);
        String code = inviteBySms("Anna", "5551234");
        phone(UUID.randomUUID().toString());
        app.sendBroadcast(smsReceived("5550001", lastSms()));
        ShadowLooper.idleMainLooper();
        // The answer did not reach the server: the transmit keeps it, answered, to be sent again.
        M2AppMonitorController.getInstance().addMember(code, 0);

        NotificationsFragment tab = alertsTab();
        View resend = tab.getView().findViewById(R.id.resend_responses_holder);
        assertEquals(String.format(app.getString(R.string.unsent_responses_message), "1"),
                ((TextView) resend.findViewById(R.id.request_header)).getText().toString());
        resend.performClick();
        runStartedService(GroupMemberDelayedResponseTransmit.class);
        await(() -> DatabaseHandler.getInstance().countAnsweredRequests() == 0);
        assertEquals("5550001", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());

        phone(parent);
        poll();
        await(() -> member("Anna").getSummary().isEmpty());
    }

    @Test
    public void alertsTabListsNewAndViewedFlaggedApps() throws Exception {
        InsightClient sdk = SettingsManager.getInstance().analytics;
        FlaggedAppInfo mail = new FlaggedAppInfo();
        mail.uid = 10101;
        mail.name = "Mail";
        mail.packageName = "com.example.mail";
        mail.batteryFlagged = true;
        mail.batteryFlagState = 1;
        sdk.database.insertApplication(mail);
        FlaggedAppInfo maps = new FlaggedAppInfo();
        maps.uid = 10102;
        maps.name = "Maps";
        maps.packageName = "com.example.maps";
        maps.cpuFlagged = true;
        maps.cpuFlagState = 2;
        sdk.database.insertApplication(maps);

        NotificationsFragment tab = alertsTab();
        View view = tab.getView();
        await(() -> "1".equals(((TextView) view.findViewById(R.id.newTextView)).getText().toString()));
        assertEquals("1", ((TextView) view.findViewById(R.id.viewedTextView)).getText().toString());
        LinearLayout fresh = (LinearLayout) view.findViewById(R.id.newContent);
        assertEquals("Mail", ((TextView) fresh.getChildAt(0).findViewById(R.id.notification_appname)).getText().toString());
        assertEquals(1, ((LinearLayout) fresh.getChildAt(0).findViewById(R.id.notification_icon_holder)).getChildCount());
        LinearLayout viewed = (LinearLayout) view.findViewById(R.id.viewedContent);
        assertEquals("Maps", ((TextView) viewed.getChildAt(0).findViewById(R.id.notification_appname)).getText().toString());
        // The new section's header folds it away.
        view.findViewById(R.id.newHeader).performClick();
        assertEquals(View.GONE, fresh.getVisibility());
        assertEquals(View.GONE, ((LinearLayout) view.findViewById(R.id.pending_requests_holder)).getVisibility());
    }

    /** The rules screen, on its rules tab. */
    GroupDetailsHolderFragmentActivty rulesScreen() {
        GroupDetailsHolderFragmentActivty rules = groupScreen(R.id.menu_rules);
        ((ViewPager) rules.findViewById(R.id.pager)).setCurrentItem(1);
        ShadowLooper.idleMainLooper();
        return rules;
    }

    /** The list of the rules screen's tab 0 (pushed notifications) or 1 (rules); both lists share an id. */
    ListView tabList(int page) {
        GroupDetailsHolderFragmentActivty rules = rulesScreen();
        Fragment tabs = rules.getSupportFragmentManager().findFragmentByTag("fragment1");
        Fragment list = tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        ListView rows = (ListView) list.getView().findViewById(R.id.reportListView);
        rows.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 720, 1280);
        return rows;
    }

    ListView rulesList() {
        return tabList(1);
    }

    /** The rules tab's create item opens the rule form. */
    GroupDetailsHolderFragmentActivty ruleForm() {
        GroupDetailsHolderFragmentActivty rules = rulesScreen();
        shadowOf(rules).clickMenuItem(Menu.FIRST);
        return open(GroupDetailsHolderFragmentActivty.class);
    }

    /** Taps a row of the form, then the given entries of the choice dialog it opens, then OK. */
    static void choose(Activity form, int row, int... entries) {
        form.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int entry : entries) shadowOf(dialog).clickOnItem(entry);
        if (dialog.getButton(DialogInterface.BUTTON_POSITIVE) != null)
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps a time row of the form and sets the time picker it opens. */
    static void pickTime(GroupDetailsHolderFragmentActivty form, int row, int hour, int minute) {
        form.findViewById(row).performClick();
        ShadowLooper.idleMainLooper();
        DialogFragment picker = (DialogFragment) form.getSupportFragmentManager().findFragmentByTag("timePickerDialog");
        TimePicker time = (TimePicker) picker.getDialog().findViewById(R.id.timePicker1);
        time.setCurrentHour(hour);
        time.setCurrentMinute(minute);
        picker.getDialog().findViewById(R.id.okButton).performClick();
        ShadowLooper.idleMainLooper();
    }

    static ReportData storedRule(int type) {
        for (Object rule : DatabaseHandler.getInstance().getAllRules())
            if (((ReportData) rule).getCount() == type) return (ReportData) rule;
        return null;
    }

    @Test
    public void ruleMadeInTheFormIsSavedWithItsCategoriesAndGroups() throws Exception {
        GroupDetailsHolderFragmentActivty form = ruleForm();
        choose(form, R.id.rule_dialog_viewer, 1);       // Battery: a flagged-app rule, no hours
        await(() -> form.findViewById(R.id.category_holder).getVisibility() == View.VISIBLE);
        choose(form, R.id.category_dialog_viewer, 0, 2);
        assertEquals(View.VISIBLE, form.findViewById(R.id.group_and_user_holder).getVisibility());
        choose(form, R.id.group_dialog_viewer, 0);     // the family group
        form.findViewById(R.id.createRuleButton).performClick();
        awaitFinished(form);

        ReportData rule = storedRule(1);
        assertEquals(app.getResources().getStringArray(R.array.rules_array_human_readable)[1], rule.getTitle());
        assertEquals(Arrays.asList(0, 2), rule.getHistory());
        assertEquals(Arrays.asList(1), rule.getItems());
        assertEquals(String.format(app.getString(R.string.component_flagged_description), rule.getTitle()), rule.getNote());
        // The rules tab lists it.
        ListView list = rulesList();
        assertEquals(rule.getNote(), ((TextView) list.getAdapter().getView(0, null, list)
                .findViewById(R.id.rule_description_textView)).getText().toString());

        // A second rule of the same type is refused.
        GroupDetailsHolderFragmentActivty again = ruleForm();
        choose(again, R.id.rule_dialog_viewer, 1);
        await(() -> again.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(View.GONE, again.findViewById(R.id.category_holder).getVisibility());
    }

    @Test
    public void hoursRuleRefusesEqualTimesAndHoursAlreadyRuled() throws Exception {
        GroupDetailsHolderFragmentActivty form = ruleForm();
        choose(form, R.id.rule_dialog_viewer, 0);       // used between two times
        await(() -> form.findViewById(R.id.time_picker_holder).getVisibility() == View.VISIBLE);
        pickTime(form, R.id.start_time_viewer, 9, 0);
        pickTime(form, R.id.end_time_viewer, 9, 0);
        await(() -> form.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(-1, ReportDataManager.getInstance().selectedRule);
        assertEquals(View.GONE, form.findViewById(R.id.category_holder).getVisibility());

        pickTime(form, R.id.start_time_viewer, 9, 0);
        pickTime(form, R.id.end_time_viewer, 17, 0);
        await(() -> form.findViewById(R.id.category_holder).getVisibility() == View.VISIBLE);
        ((CheckBox) form.findViewById(R.id.checkBoxCategories)).performClick();   // all categories
        choose(form, R.id.group_dialog_viewer, 0);
        form.findViewById(R.id.createRuleButton).performClick();
        awaitFinished(form);
        ReportData rule = storedRule(0);
        assertTrue(rule.isEnabled());
        assertEquals(app.getResources().getStringArray(R.array.app_categories_small_array).length, rule.getHistory().size());
        assertEquals(String.format(app.getString(R.string.app_used_between_description), rule.getDescription(), rule.getFooter()), rule.getNote());

        GroupDetailsHolderFragmentActivty again = ruleForm();
        choose(again, R.id.rule_dialog_viewer, 0);
        await(() -> again.findViewById(R.id.time_picker_holder).getVisibility() == View.VISIBLE);
        pickTime(again, R.id.start_time_viewer, 9, 0);
        pickTime(again, R.id.end_time_viewer, 17, 0);
        await(() -> again.getSupportFragmentManager().findFragmentByTag("dialog") != null);
        assertEquals(View.GONE, again.findViewById(R.id.category_holder).getVisibility());
    }

    @Test
    public void ruleOpenedFromTheListIsUpdatedThenDeleted() throws Exception {
        // Two members, the first removed: the one left keeps its stored id 2.
        phone(UUID.randomUUID().toString());
        inviteBySms("Anna", "5551234");
        inviteBySms("Ben", "5555678");
        GroupDetailsHolderFragmentActivty info = memberDetails(groupScreen(R.id.menu_group), "Anna");
        shadowOf(info).clickMenuItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        GroupDetailsHolderFragmentActivty form = ruleForm();
        choose(form, R.id.rule_dialog_viewer, 2);       // CPU
        await(() -> form.findViewById(R.id.category_holder).getVisibility() == View.VISIBLE);
        choose(form, R.id.category_dialog_viewer, 1);
        choose(form, R.id.group_dialog_viewer, 0);
        choose(form, R.id.user_dialog_viewer, 0);      // Ben
        form.findViewById(R.id.createRuleButton).performClick();
        awaitFinished(form);

        ListView list = rulesList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        GroupDetailsHolderFragmentActivty edit = open(GroupDetailsHolderFragmentActivty.class);
        assertEquals(app.getString(R.string.update_rule), ((Button) edit.findViewById(R.id.createRuleButton)).getText().toString());
        assertFalse(((CheckBox) edit.findViewById(R.id.checkBoxCategories)).isChecked());
        choose(edit, R.id.category_dialog_viewer, 3);
        edit.findViewById(R.id.createRuleButton).performClick();
        awaitFinished(edit);
        assertEquals(Arrays.asList(1, 3), storedRule(2).getHistory());
        // The edit form ticked the stored group and member again, by their ids.
        assertEquals(Arrays.asList(1), storedRule(2).getItems());
        assertEquals(Arrays.asList(2), storedRule(2).getAlerts());

        list = rulesList();
        list.performItemClick(list.getChildAt(0), 0, 0);
        GroupDetailsHolderFragmentActivty delete = open(GroupDetailsHolderFragmentActivty.class);
        shadowOf(delete).clickMenuItem(1);
        assertTrue(delete.isFinishing());
        assertNull(storedRule(2));
        assertTrue(DatabaseHandler.getInstance().getAllRules().isEmpty());
    }

    @Test
    public void rulesScreensNotificationsTabListsTheReportNotices() throws Exception {
        // A carrier of its own, so the stand-in has sent this asker nothing yet.
        model.label = "carrier-" + UUID.randomUUID();
        Robolectric.buildService(ServerNotificationsService.class, new Intent(app, ServerNotificationsService.class)).create();
        await(() -> DatabaseHandler.getInstance().getNotificationId(2) == 2);

        ListView notices = tabList(0);
        assertEquals(1, notices.getAdapter().getCount());   // the reports notice (type 2) only
        assertEquals(DatabaseHandler.getInstance().getNotificationContent(1),
                ((TextView) notices.getChildAt(0).findViewById(R.id.notification_description_textView)).getText().toString());
        // A tapped notice opens as its own notification does.
        notices.performItemClick(notices.getChildAt(0), 0, 0);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(CustomDialogActivity.class.getName(), opened.getComponent().getClassName());
        CustomDialogActivity dialog = Robolectric.buildActivity(CustomDialogActivity.class, opened).setup().get();
        assertEquals(android.text.Html.fromHtml(DatabaseHandler.getInstance().getNotificationContent(1)).toString(),
                ((TextView) dialog.findViewById(R.id.customText)).getText().toString());
    }
}
