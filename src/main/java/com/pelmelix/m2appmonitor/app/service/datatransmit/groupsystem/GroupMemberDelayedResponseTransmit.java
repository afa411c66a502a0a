package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;
import com.pelmelix.m2appmonitor.app.criteria.data.Preferences;
import com.pelmelix.m2appmonitor.app.criteria.data.SmsRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberDelayedResponseTransmit extends Service {
    SettingsManager deviceInfo = SettingsManager.getInstance();
    M2AppMonitorController2 settingsStore = M2AppMonitorController2.getInstance();
    ReportDataManager preferencesStore = ReportDataManager.getInstance();
    M2AppMonitorController requestStore = M2AppMonitorController.getInstance();

    final String logTag = "ServerNotifications";
    String confirmUrl = "https://api.example/dataTrans/group_confirm.php";

    // six days back
    final Long cutoffTime = System.currentTimeMillis() - 518400000L;
    ArrayList pendingResponses;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "OnCreate");


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Thread thread = new Thread(new DelayedResponseStarter(this));
        thread.start(); // Thread will self-terminate
        this.stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    public void sendDelayedResponses(Context context) {
        DatabaseHandler db = DatabaseHandler.getInstance(context);
        pendingResponses = db.getAnsweredRequests();
        if (pendingResponses.size() > 0) {
            List<Preferences> preferencesList = new ArrayList<Preferences>();
            for (SmsRequest s : (ArrayList<SmsRequest>) pendingResponses) {
                Preferences preferences = new Preferences();
                preferences.setName(s.getRequestCode());
                preferences.setCount(s.getResponseCode());
                preferencesList.add(preferences);
            }

            Gson gson = new Gson();
            String respondedRequestsJson = gson.toJson(preferencesList);

            JSONObject jsonObject = new JSONObject();

            try {
                jsonObject.put("uuid", deviceInfo.analytics.getUserSettings().manufacturer);
                jsonObject.put("responseList", respondedRequestsJson);
            }
            catch (JSONException e) {
                Log.e(logTag, "Error Combining JSON");
            }

            AsyncHttpClient httpClient = new AsyncHttpClient();

            Log.d(logTag, "JSON Being Sent, " + jsonObject);

            ByteArrayEntity entity = null;
            try {
                entity = new ByteArrayEntity(gzipCompress(jsonObject.toString()));
            } catch (IOException e) {
                e.printStackTrace();
            }
            System.out.println("Transmitting Data");

            httpClient.setTimeout(120000);
            httpClient.post(context, confirmUrl, entity, "application/json",
                    new DelayedResponseHandler(this, db));
        }
    }



    public static byte[] gzipCompress(String s) throws IOException {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream(s.length());
        GZIPOutputStream gzip = new GZIPOutputStream(byteArrayOutputStream);
        gzip.write(s.getBytes());
        gzip.close();
        byte[] compressed = byteArrayOutputStream.toByteArray();
        byteArrayOutputStream.close();
        return compressed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
