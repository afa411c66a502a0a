package com.pelmelix.m2appmonitor.app.service.datatransmit.groupsystem;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.data.SettingsManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class EmailRequestTransmit extends Service {
    SettingsManager deviceInfo = SettingsManager.getInstance();
    M2AppMonitorController2 settingsStore = M2AppMonitorController2.getInstance();
    ReportDataManager preferencesStore = ReportDataManager.getInstance();
    M2AppMonitorController requestStore = M2AppMonitorController.getInstance();
    final String logTag = "ServerNotifications";
    String requestUrl = "https://api.example/dataTrans/group_request.php";
    String confirmUrl = "https://api.example/dataTrans/group_confirm.php";
    int whichTransmit = 0;

    // six days back
    final Long cutoffTime = System.currentTimeMillis() - 518400000L;
    String memberName = "";
    String emailAddress = "";
    String requestCode = "";
    int groupId = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(logTag, "OnCreate");


    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

     if (intent != null) {
            emailAddress = intent.getStringExtra("emailAddress");
         if (emailAddress == null) {
             emailAddress = "";
         }
         memberName = intent.getStringExtra("memberName");
         if (memberName == null) {
             memberName = "";
         }
         requestCode = intent.getStringExtra("requestCode");
         if (requestCode == null) {
             requestCode = "";
         }
         groupId = intent.getIntExtra("groupId",0);
         whichTransmit = intent.getIntExtra("whichTransmit", 0);

        }

        Thread thread = new Thread(new EmailRequestStarter(this));
        thread.start(); // Thread will self-terminate
        this.stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }

    public void sendEmailAddress(Context context) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uuid", deviceInfo.analytics.getUserSettings().manufacturer);
            jsonObject.put("emailAddress", emailAddress);
        }
        catch (JSONException e) {
            Log.e(logTag, "Error Creating Email JSON");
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
                new EmailRequestResponseHandler(this));
    }

    public void sendRequestCode(Context context) {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("uuid", deviceInfo.analytics.getUserSettings().manufacturer);
            jsonObject.put("requestCode", requestCode);
        }
        catch (JSONException e) {
            Log.e(logTag, "Error Creating Email JSON");
        }

        AsyncHttpClient httpClient = new AsyncHttpClient();

        Log.d(logTag, "JSON Being Sent, " + jsonObject);

        ByteArrayEntity entity = null;
        try {
            entity = new ByteArrayEntity(gzipCompress(jsonObject.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        httpClient.setTimeout(120000);
        httpClient.post(context, confirmUrl, entity, "application/json",
                new EmailRequestSavedHandler(this));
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
