/*
 * Runs a started service that, on creation, spawns a thread to fetch application categories from
 * the server. The fetch only proceeds when the controller reports data transmit enabled and the
 * device setting equals 1. It posts the applications that DatabaseHandler returns for
 * categorisation as UTF-8 JSON, then writes each non-zero category the server returns back into
 * the database. On the first successful reply before initial scoring is done, every stored
 * application is scored with the model's scoring data and persisted, the flag is set, and
 * observers get notifyChange(12). Every failure or error path also raises 12 while initial scoring
 * is still pending, so waiting observers hear back whatever the outcome. The service stops itself
 * right after starting the thread.
 */
package com.pelmelix.m2appmonitor.sdk.service.datatransmit;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.a.a.j;
import com.b.a.a.a_2;
import com.b.a.a.i;
import com.pelmelix.network.CustomSSLSocketFactory;
import com.pelmelix.m2appmonitor.sdk.controller.AppMonitorController;
import com.pelmelix.m2appmonitor.sdk.database.DatabaseHandler;
import com.pelmelix.m2appmonitor.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.sdk.vo.application.ApplicationVO;

import java.io.UnsupportedEncodingException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetAppCategories extends Service {

    String url = "https://www.telemetry-service.example/dataTrans/main/GetAppCategoriesMain.php";
    /**
     * Fixed when the instance is built: now minus 518,400,000 ms (six days).
     */
    final Long start_date = System.currentTimeMillis() - (6 * 86400000);
    AppMonitorModel m2AppMonitorApplicationModel
            = AppMonitorModel.getInstance();
    AppMonitorController m2AppMonitorController = AppMonitorController.getInstance();

    /**
     * Incremented once per getCategoryData call that passes both checks, and reset to 0 in
     * onCreate.
     */
    private int counter = 0;

    /**
     * Loads every application with getApplications("*") and recalculates each score against the
     * model's current scoring data. Each row is written back one at a time, so the cost grows with
     * the number of stored applications.
     */
    final void scoreAllApps(Context context) {
        DatabaseHandler db = DatabaseHandler.getInstance(context);
        ArrayList<ApplicationVO> applications_all = db.getApplications("*");
        for (ApplicationVO app : applications_all) {
            app.calculateScore(m2AppMonitorApplicationModel.getScoringData());
            db.updateApplication(app);
        }

    }

    /**
     * Both checks must pass. If either fails, nothing is sent and no notification is raised, not
     * even code 12.
     */
    public void getCategoryData(Context context) {
        if (m2AppMonitorController.isDataTransmitEnabled() == true) {
            if (m2AppMonitorApplicationModel.deviceSettings.getDataTransmitSetting() == 1) {
                counter = counter + 1;
                DatabaseHandler db = DatabaseHandler.getInstance(context);
                List applications = db.getApplicationsForCategories();
                System.out.println("Creating Application JSON");
                // The value placed under "applications" is a String, so the body carries it as a
                // string field, not as a nested JSON array.
                String applications_json = new j().a(applications);

                JSONObject json = new JSONObject();
                try {
                    json.put("applications", applications_json);
                } catch (JSONException e) {
                    Log.e("GetAppCategories", "Error Combining JSON");
                }

                a_2 client = new a_2();
                try {
                    KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
                    trustStore.load(null, null);

                    CustomSSLSocketFactory sf = new CustomSSLSocketFactory(trustStore);
                    sf.setHostnameVerifier(CustomSSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

                    client.a(sf);
                } catch (Exception e) {
                    Log.e("GetAppCategories", "Error - ", e);
                }
                ByteArrayEntity entity = null;
                try {
                    // The body is plain UTF-8 bytes, not gzipped like the other two services. A
                    // failed encoding leaves entity null, and the post is still made.
                    entity = new ByteArrayEntity(json.toString().getBytes("UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                System.out.println("Transmitting App Data");
                client.a(10000);
                client.a(context, url, entity, "application/json", new i() {

                    @Override
                    public void onSuccess(JSONObject response) {
                        try {
                            Log.d("GetAppCategories", "JSON Response, Success " + response.toString());
                            String boolean_check = response.getString("success");
                            if (boolean_check.equals("true")) {
                                // Each entry must have integer "uid" and "category" fields, or
                                // getInt throws into the catch below. For example,
                                // {"uid":10023,"category":5} sets that application's category to
                                // 5, while {"uid":10024,"category":0} leaves the stored value
                                // untouched.
                                JSONArray new_apps = response.getJSONArray("categories");
                                for (int loop = 0, to = new_apps.length(); loop < to; loop++) {
                                    JSONObject insideObject = new_apps.getJSONObject(loop);
                                    int insideCategory = insideObject.getInt("category");
                                    if (insideCategory != 0) {
                                        db.updateApplicationCategory(insideObject.getInt("uid"), insideCategory);
                                    }
                                }
                                // Scoring runs only after all categories are written.
                                // setInitialScoringDone comes after scoreAllApps, so an exception
                                // during scoring falls into the catch, leaves the flag unset and
                                // still raises 12.
                                if (m2AppMonitorController.isInitialScoringDone() == false) {
                                    Log.d("GetAppCategories", "Calculating Initial Scores");
                                    scoreAllApps(getBaseContext());
                                    m2AppMonitorController.setInitialScoringDone();
                                    m2AppMonitorApplicationModel.notifyChange(12);
                                }
                            } else if (boolean_check.equals("false")) {
                                if (m2AppMonitorController.isInitialScoringDone() == false) {
                                    m2AppMonitorApplicationModel.notifyChange(12);
                                }
                                Log.d("GetAppCategories", "JSON Response False ");
                            }
                        } catch (JSONException e) {
                            // Categories already written before the JSON error stay written, and
                            // observers are still notified while scoring is pending.
                            if (m2AppMonitorController.isInitialScoringDone() == false) {
                                m2AppMonitorApplicationModel.notifyChange(12);
                            }
                            e.printStackTrace();
                        } catch (Exception e) {
                            if (m2AppMonitorController.isInitialScoringDone() == false) {
                                m2AppMonitorApplicationModel.notifyChange(12);
                            }
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.i("GetAppCategories", response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Log.e("GetAppCategories", "post data failure 1: " + (errorResponse != null ? errorResponse.toString() : ""));
                        if (m2AppMonitorController.isInitialScoringDone() == false) {
                            m2AppMonitorApplicationModel.notifyChange(12);
                        }
                    }

                    @Override
                    public void onFailure(Throwable e, String res) {
                        Log.e("GetAppCategories", "post data failure 2: " + res);
                        if (m2AppMonitorController.isInitialScoringDone() == false) {
                            m2AppMonitorApplicationModel.notifyChange(12);
                        }
                    }

                });
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d("GetAppCategories", "OnCreate");
        counter = 0;
        // Started from onCreate rather than onStartCommand, so only the creation of a new instance
        // triggers a fetch. stopSelf follows at once without waiting for the thread.
        Thread t = new Thread(new Runnable() {
            public void run() {
                if (m2AppMonitorController != null) {
                    getCategoryData(getBaseContext());
                }
            }
        });
        t.start();
        stopSelf();
    }

    @Override
    public void onDestroy() {
        Log.i("GetAppCategories", "onDestroy");
        super.onDestroy();

    }
}
