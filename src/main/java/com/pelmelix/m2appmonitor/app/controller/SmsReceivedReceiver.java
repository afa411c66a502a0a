package com.pelmelix.m2appmonitor.app.controller;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.telephony.SmsMessage;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.ReceiveSmsRequestActivity;
import com.pelmelix.m2appmonitor.app.criteria.data.SmsRequest;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The SMS intake: a received text that is a group invitation (R.string.request_message_body, as
 * sendRequestMessage sends it) is stored as a pending request and handed to the request popup,
 * with the sender's number and the request code as its "phoneNumber" and "requestCode" extras.
 * Any other text is left alone.
 */
public class SmsReceivedReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] parts = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        if (parts == null || parts.length == 0) return;
        StringBuilder body = new StringBuilder();
        for (SmsMessage part : parts) body.append(part.getMessageBody());

        // The invitation's own text with its two values (code, then the invited number) as groups.
        String pattern = Pattern.quote(context.getString(R.string.request_message_body))
                .replace("%1$s", "\\E(.+?)\\Q").replace("%2$s", "\\E(.*)\\Q");
        Matcher invitation = Pattern.compile(pattern, Pattern.DOTALL).matcher(body.toString());
        if (!invitation.matches()) return;

        SmsRequest request = new SmsRequest();
        request.setPhoneNumber(parts[0].getOriginatingAddress());
        request.setRequestCode(invitation.group(1));
        M2AppMonitorController.getInstance().addResponse(request);

        // A request popup already in front hears of it (SmsRequestReceiver), and a popup opens for it.
        Intent received = new Intent("SMS_RECEIVED_ACTION");
        received.setPackage(context.getPackageName());
        received.putExtra("phoneNumber", request.getPhoneNumber());
        received.putExtra("requestCode", request.getRequestCode());
        context.sendBroadcast(received);

        Intent popup = new Intent(context, ReceiveSmsRequestActivity.class);
        popup.putExtras(received);
        popup.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(popup);
    }
}
