/*
 * Runs a started service that performs one upload cycle directly in onCreate, with no separate
 * thread. First it initialises or advances the controller's scheduled-log timer, writing a log
 * when that timer is due. It then records LastTransmitTime in the "EulaSettings" preferences and
 * registers the device if its M2 id is shorter than five characters. Next it gzips and posts one
 * JSON payload holding device identifiers, battery drain and charge rates, the applications and
 * the last six days of logs. The asynchronous reply deletes the sent log window, applies category
 * and version-id updates, runs the one-time initial scoring and raises notifyChange(8). While logs
 * remain, it sends again, up to four sends per instance, tracked by counter. The service registers
 * as a model observer on create and unregisters on destroy.
 */
package com.pelmelix.m2appmonitor.sdk.service.datatransmit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.a.a.j;
import com.b.a.a.a_2;
import com.b.a.a.i;
import com.pelmelix.network.CustomSSLSocketFactory;
import com.pelmelix.m2appmonitor.sdk.controller.AppMonitorController;
import com.pelmelix.m2appmonitor.sdk.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.sdk.vo.application.ApplicationVO;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;
import java.util.zip.GZIPOutputStream;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TransmitDataToServer extends Service implements Observer {

    final int NOTE_ID = 1;
    DatabaseHandler db;
    AppMonitorModel m2AppMonitorApplicationModel = AppMonitorModel.getInstance();
    AppMonitorController m2AppMonitorController = AppMonitorController.getInstance();
    /**
     * Copied from the model's companyId when the instance is built. The int is copied, so later
     * changes to companyId are not seen by this instance.
     */
    int gatewayCompanyID = m2AppMonitorApplicationModel.companyId;
    String url = "https://www.telemetry-service.example/dataTrans/main/gatewayMain.php";
    /**
     * Lower bound of the log window: now minus 518,400,000 ms (six days), fixed at construction.
     * The same bound is used for fetching, deleting and counting logs, so every resend in this
     * instance shares the same window start.
     */
    final Long start_date = System.currentTimeMillis() - (6 * 86400000);

    /**
     * Counts transmitData calls that pass both checks, and caps resends. onCreate's call makes it
     * 1, and successful replies with logs left trigger calls 2, 3 and 4. At 4 the check counter <
     * 4 fails, so at most four sends happen.
     */
    int counter = 0;

    /**
     * Same gzip routine as elsewhere: default-charset bytes, and the stream is closed before
     * toByteArray so the trailer is included.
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

    /**
     * Rescores every stored application against the model's current scoring data and writes each
     * row back individually.
     */
    final void scoreAllApps(Context context) {
        DatabaseHandler db = DatabaseHandler.getInstance(context);
        ArrayList<ApplicationVO> applications_all = db.getApplications("*");
        for (ApplicationVO app : applications_all) {
            app.calculateScore(m2AppMonitorApplicationModel.getScoringData());
            db.updateApplication(app);
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        counter = 0;
        // Paired with deleteObserver in onDestroy, so the model's observer list does not keep a
        // reference to the destroyed service.
        m2AppMonitorApplicationModel.addObserver(this); // Registering itself as
        // Observer of the Model.

        db = DatabaseHandler.getInstance(getBaseContext());
        if (m2AppMonitorController != null) {
            // -1 is treated as unset. The time is initialised first, so the next check compares
            // against a real value. If that time is already in the past, exactly one scheduled log
            // is written and the time is advanced.
            if (m2AppMonitorController.getNextLogTime() == -1) {
                m2AppMonitorController.setNextLogTime();
            }
            if (m2AppMonitorController.getNextLogTime() <= System.currentTimeMillis()) {
                db.writeScheduledLog();
                m2AppMonitorController.setNextLogTime();
            }

            // LastTransmitTime is written before any send, so it records the attempt even when the
            // transmit checks skip sending or the request fails.
            SharedPreferences prefs = this.getSharedPreferences("EulaSettings",
                    Context.MODE_PRIVATE);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("LastTransmitTime", System.currentTimeMillis());
            editor.commit();
            // getM2Id must not return null here, or length() throws. An id shorter than five
            // characters, such as an empty one, triggers registerDevice before the payload is
            // built.
            if (m2AppMonitorApplicationModel.deviceSettings.getM2Id().length() < 5) {
                m2AppMonitorController.registerDevice();
            }
            transmitData(this.getBaseContext());
            // Incremented once per service creation and wrapped back to 0 on reaching 4, cycling
            // 0, 1, 2, 3, 0. It increments even when transmitData sent nothing.
            m2AppMonitorApplicationModel.transmitCount = m2AppMonitorApplicationModel.transmitCount + 1;

            if (m2AppMonitorApplicationModel.transmitCount >= 4) {
                m2AppMonitorApplicationModel.transmitCount = 0;
            }
        }

        // Stops right after the send is issued. The reply callback still uses this instance's
        // fields and may call transmitData again.
        this.stopSelf();

    }


    @Override
    public void onDestroy() {
        m2AppMonitorApplicationModel.deleteObserver(this);
        super.onDestroy();

    }

    public void transmitData(Context context) {
        // Both checks gate the whole method. If either fails, nothing is collected, nothing is
        // sent and no notification is raised.
        if (m2AppMonitorController.isDataTransmitEnabled()) {
            if (m2AppMonitorApplicationModel.deviceSettings.getDataTransmitSetting() == 1) {
                counter = counter + 1;
                WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
                String mac_address = wifiManager.getConnectionInfo().getMacAddress();
                String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                String phone_id = tm.getDeviceId();
                String device_lang = Locale.getDefault().getDisplayLanguage();
                String networkOperator = tm.getNetworkOperator();

                // Null identifiers become "" so their keys stay in the payload, because org.json's
                // put with a null value removes the key instead of storing it.
                if (phone_id == null) {
                    phone_id = "";
                }
                if (mac_address == null) {
                    mac_address = "";
                }

                // -1 marks an unknown operator. For an operator string such as "310260", the first
                // three digits give mcc 310 and the rest gives mnc 260.
                int mcc = -1;
                int mnc = -1;
                if (networkOperator != null && networkOperator.length() >= 3) {
                    mcc = Integer.parseInt(networkOperator.substring(0, 3));
                    mnc = Integer.parseInt(networkOperator.substring(3));
                }

                String device_name = m2AppMonitorApplicationModel.deviceInfo.deviceName;
                String carrier_name = m2AppMonitorApplicationModel.carrierName;
                // Stays "0" if the package lookup fails.
                String appVersion = "0";
                try {
                    PackageManager manager = context.getApplicationContext().getPackageManager();
                    PackageInfo info = manager.getPackageInfo(context.getApplicationInfo().packageName, 0);
                    appVersion = info.versionName; // Version Number, like “1.0.1″
                } catch (PackageManager.NameNotFoundException e) {
                    Log.e("Data Transmission", "App Version not found.");
                }

                DatabaseHandler db_instance = DatabaseHandler.getCurrentInstance();

                JSONObject device_json = new JSONObject();
                try {
                    device_json.put("m2_id", m2AppMonitorApplicationModel.deviceSettings.getM2Id());
                    device_json.put("api_key", m2AppMonitorApplicationModel.getApiKey());
                    device_json.put("device_type", m2AppMonitorApplicationModel.deviceSettings.getDeviceType());
                    device_json.put("android_version", android.os.Build.VERSION.SDK_INT);
                    device_json.put("android_id", android_id);
                    device_json.put("mac_address", mac_address);
                    device_json.put("phone_id", phone_id);
                    device_json.put("device_name", device_name);
                    device_json.put("company_id", gatewayCompanyID);
                    device_json.put("carrier_name", carrier_name);
                    // The windows are in milliseconds: day 86,400,000, week 604,800,000 and month
                    // 2,592,000,000. Casting to long before multiplying keeps the 30-day value
                    // from overflowing int, whose maximum is 2,147,483,647. The charge rate uses
                    // the 30-day window.
                    device_json.put("drain_rate_day", db_instance.getRate((long) 86400000, "drain"));
                    device_json.put("drain_rate_week", db_instance.getRate((long) 86400000 * 7, "drain"));
                    device_json.put("drain_rate_month", db_instance.getRate((long) 86400000 * 30, "drain"));
                    device_json.put("charge_rate", db_instance.getRate((long) 86400000 * 30, "charge"));
                    device_json.put("mcc", mcc);
                    device_json.put("mnc", mnc);
                    device_json.put("language", device_lang);
                    device_json.put("appmonitor_version", appVersion);
                    device_json.put("bootloader_id", android.os.Build.BOOTLOADER);
                    device_json.put("os_full_version", android.os.Build.VERSION.RELEASE);
                    device_json.put("os_build_id", Build.DISPLAY);
                } catch (JSONException e) {
                    Log.e("Data Transmission", "Error Creating Device JSON");
                }

                List applications = db.getApplicationsForTransmit();
                System.out.println("Creating Application JSON");
                String applications_json = new j().a(applications);

                // Captured as final so the reply callback deletes exactly the log window that was
                // read and sent.
                final long log_end_date = System.currentTimeMillis();
                List logs = db.getLogs(start_date, log_end_date);
                System.out.println("Creating Log JSON");
                // Applications and logs are added as String values, so they travel as string
                // fields inside the JSON body.
                String log_json = new j().a(logs);

                JSONObject json = new JSONObject();
                try {
                    json.put("company_id", gatewayCompanyID);
                    json.put("device", device_json);
                    json.put("applications", applications_json);
                    json.put("log", log_json);

                } catch (JSONException e) {
                    Log.e("Data Transmission", "---------------------------Error Combining JSON");

                }

                a_2 client = new a_2();
                try {
                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    trustStore.load(null, null);

                    CustomSSLSocketFactory sf = new CustomSSLSocketFactory(trustStore);
                    sf.setHostnameVerifier(CustomSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                    client.a(sf);
                } catch (Exception e) {
                    Log.e("Data Transmission", "Error - ", e);
                }
                ByteArrayEntity entity = null;

                try {
                    // If compression throws, entity stays null and the post still goes out.
                    entity = new ByteArrayEntity(compress(json.toString()));
                } catch (IOException e) {
                    e.printStackTrace();
                }
                System.out.println("Transmitting Data");
                client.a(120000);
                client.a(context, url, entity, "application/json", new i() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            // isNull is true for both a missing key and a JSON null, and both go
                            // to the "Success Does Not Exist" branch.
                            if (!response.isNull("success")) {
                                String boolean_check = response.getString("success");
                                if (boolean_check.equals("true")) {
                                    // Logs are deleted before the reply is parsed further. If a
                                    // later getJSONArray or getInt throws, those logs stay
                                    // deleted, and the catch still raises 8.
                                    db.deleteLogs(start_date, log_end_date);

                                    JSONArray new_apps = response.getJSONArray("categories");
                                    for (int loop = 0, to = new_apps.length(); loop < to; loop++) {
                                        JSONObject insideObject = new_apps.getJSONObject(loop);
                                        int insideCategory = insideObject.getInt("category");
                                        if (insideCategory != 0) {
                                            db.updateApplicationCategory(insideObject.getInt("uid"), insideCategory);
                                        }
                                    }
                                    // Each entry needs "uid" and "application_version_id". Only
                                    // ids above 0 are stored, so
                                    // {"uid":10023,"application_version_id":77} updates that row,
                                    // while an id of 0 or less is skipped.
                                    JSONArray newly_updated_apps = response.getJSONArray("new_apps");
                                    for (int loop = 0, to = newly_updated_apps
                                            .length(); loop < to; loop++) {
                                        JSONObject insideObject = newly_updated_apps
                                                .getJSONObject(loop);
                                        int insideNew_App_Ver_ID = insideObject
                                                .getInt("application_version_id");
                                        if (insideNew_App_Ver_ID > 0) {
                                            db.updateApplicationVersionId(insideObject.getInt("uid"), insideNew_App_Ver_ID);
                                        }

                                    }

                                    // Runs once per device. The flag is set only after scoring
                                    // succeeds.
                                    if (m2AppMonitorController.isInitialScoringDone() == false) {
                                        Log.d("Data Transmission", "Calculating Initial Scores");
                                        scoreAllApps(getBaseContext());
                                        m2AppMonitorController.setInitialScoringDone();
                                    }

                                    // On a "true" reply, observers get code 8 every time, not only
                                    // while initial scoring is pending.
                                    m2AppMonitorApplicationModel.notifyChange(8);

                                    // Send the remaining logs while some are left
                                    // and the retry limit is not reached
                                    if (db.countLogs(start_date, (long) System.currentTimeMillis()) > 0) {
                                        if (counter < 4) {
                                            transmitData(context);
                                        }
                                    }
                                } else if (boolean_check.equals("false")) {
                                    if (m2AppMonitorController.isInitialScoringDone() == false) {
                                        m2AppMonitorApplicationModel.notifyChange(8);
                                    }
                                    Log.d("Data Transmission", "JSON Response False ");
                                }
                            } else {
                                Log.e("Data Transmission", "Success Does Not Exist in JSON");
                                if (m2AppMonitorController.isInitialScoringDone() == false) {
                                    m2AppMonitorApplicationModel.notifyChange(8);
                                }

                            }
                        } catch (JSONException e) {
                            // Unlike the failure callbacks, a JSON error raises 8 regardless of
                            // whether initial scoring is done.
                            m2AppMonitorApplicationModel.notifyChange(8);
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.i("Data Transmission", response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Log.e("Data Transmission", "post data failure 1: " + (errorResponse != null ? errorResponse.toString() : ""));
                        if (m2AppMonitorController.isInitialScoringDone() == false) {
                            m2AppMonitorApplicationModel.notifyChange(8);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String res) {
                        Log.e("Data Transmission", "post data failure 2: " + res);
                        if (m2AppMonitorController.isInitialScoringDone() == false) {
                            m2AppMonitorApplicationModel.notifyChange(8);
                        }
                    }

                });
            }
        }
    }

    @Override
    public void update(Observable arg0, Object arg1) {

    }
}
