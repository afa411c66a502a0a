/*
 * Runs a started service that checks whether the stored API key is valid, on a background thread.
 * Each start command spawns a thread that reads the key from the shared AppMonitorModel singleton,
 * wraps it in a JSON object, gzips it and posts it. The asynchronous callbacks write the result
 * back through setApiKeyValid. The server's boolean is used when the reply says success, and false
 * is stored on every other reply, parse error or failure. The service stops itself right after
 * starting the thread, so the model is the only place the outcome lands.
 */
package com.pelmelix.m2appmonitor.sdk.service.datatransmit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.b.a.a.a_2;
import com.b.a.a.i;
import com.pelmelix.network.CustomSSLSocketFactory;
import com.pelmelix.m2appmonitor.sdk.model.AppMonitorModel;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckAPIKey extends Service {

    final String TAG = "CheckAPIKey";
    String url = "https://www.telemetry-service.example/dataTrans/main/check_api_key.php";
    /**
     * Fixed when the instance is built: now minus 6 * 86400000 = 518,400,000 ms, which is six days
     * and still fits in int before boxing to Long.
     */
    final Long start_date = System.currentTimeMillis() - (6 * 86400000);
    AppMonitorModel m2AppMonitorSDKModel
            = AppMonitorModel.getInstance();

    /**
     * Gzips the string's bytes, encoded in the platform default charset. The gzip stream must be
     * closed before toByteArray so the trailer is flushed into the buffer. The str.length()
     * capacity is only an initial size hint.
     */
    public static byte[] compress(String str) throws IOException {
        ByteArrayOutputStream obj = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gzip = new GZIPOutputStream(obj);
        gzip.write(str.getBytes());
        gzip.close();
        byte[] compressed = obj.toByteArray();
        obj.close();

        return compressed;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(TAG, "OnCreate");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Thread t = new Thread(new Runnable() {
            public void run() {
                if(m2AppMonitorSDKModel != null) {
                    transmitApiKeyCheck(getBaseContext());
                }
            }
        });
        t.start();
        stopSelf();
        return super.onStartCommand(intent, flags, startId);

    }

    /**
     * If putting the key throws, the error is only logged and an empty JSON object is still
     * compressed and sent.
     */
    public void transmitApiKeyCheck(Context context) {
        JSONObject api_key_json = new JSONObject();
        try
        {
            api_key_json.put("api_key", m2AppMonitorSDKModel.getApiKey());
        }
        catch (JSONException e)
        {
            Log.e(TAG, "Error Creating Device JSON");
        }

        a_2 client = new a_2();
        try {
            // An empty trust store of the default type, loaded with a null stream, is needed to
            // build the custom socket factory. If any step throws, client.a(sf) is skipped and the
            // request still goes out.
            KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
            trustStore.load(null, null);

            CustomSSLSocketFactory sf = new CustomSSLSocketFactory(trustStore);
            sf.setHostnameVerifier(CustomSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

            client.a(sf);
        } catch (Exception e) {
            Log.e(TAG, "Error - ", e);
        }
        // Stays null if compression throws, and the post is still made with the null entity.
        ByteArrayEntity entity = null;

        Log.d(TAG, "JSON Being Sent");
        try {
            entity = new ByteArrayEntity(compress(api_key_json.toString()));
        } catch (IOException e) {
            e.printStackTrace();
        }

        client.a(120000);
        client.a(context, url, entity, "application/json", new i() {

            @Override
            public void onSuccess(JSONObject response) {
                try {
                    Log.d(TAG, "JSON Response, Success " + response.toString());
                    // Only the exact string "true" leads to reading is_api_key_valid. Any other
                    // value marks the key invalid, and a missing field throws into the catch,
                    // which also marks it invalid.
                    String boolean_check = response.getString("success");
                    if (boolean_check.equals("true")) {
                        boolean is_api_key_valid = response.getBoolean("is_api_key_valid");

                        m2AppMonitorSDKModel.setApiKeyValid(is_api_key_valid);
                    }
                    else{
                        m2AppMonitorSDKModel.setApiKeyValid(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    m2AppMonitorSDKModel.setApiKeyValid(false);
                }
            }

            @Override
            public void onSuccess(String response) {
                Log.i(TAG, response);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                Log.e(TAG, "post data failure 1: " + (errorResponse != null ? errorResponse.toString() : ""));
                m2AppMonitorSDKModel.setApiKeyValid(false);
            }

            @Override
            public void onFailure(Throwable e, String res) {
                Log.e(TAG, "post data failure 2: " + res);
                m2AppMonitorSDKModel.setApiKeyValid(false);
            }

        });
    }

}
