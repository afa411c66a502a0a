package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class GetListOfRespondedRequestsTransmit extends Service {
    SettingsManager deviceInfo = SettingsManager.getInstance();
    M2AppMonitorController2 settingsStore = M2AppMonitorController2.getInstance();
    ReportDataManager preferencesStore = ReportDataManager.getInstance();
    M2AppMonitorController requestStore = M2AppMonitorController.getInstance();

    final String logTag = "ServerNotifications";
    String requestUrl = "https://api.example/dataTrans/group_request.php";

    // six days back
    final Long cutoffTime = System.currentTimeMillis() - 518400000L;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "OnCreate");


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Thread thread = new Thread(new RespondedRequestsStarter(this));
        thread.start(); // Thread will self-terminate
        this.stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    public void sendPollRequest(Context context) {
        DatabaseHandler.getInstance(context);
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("request_type", "parent_poll");
            jsonObject.put("uuid", deviceInfo.analytics.getUserSettings().manufacturer);
        }
        catch (JSONException e) {
            Log.e(logTag, "Error Creating Device JSON");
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
        httpClient.post(context, requestUrl, entity, "application/json",
                new RespondedRequestsResponseHandler(this));
    }

    public void sendUuidOnly() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uuid", deviceInfo.analytics.getUserSettings().manufacturer);
        }
        catch (JSONException e) {
            Log.e(logTag, "Error Creating Device JSON");
        }
        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(jsonObject.toString().getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        AsyncHttpClient httpClient = new AsyncHttpClient();
        httpClient.setTimeout(120000);
        httpClient.post(getBaseContext(), requestUrl, entity, "application/json",
                null);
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
