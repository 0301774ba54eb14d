/*
 * Uploads form data saved on the device while offline to the server each time the service is
 * started. onStartCommand opens the database and starts six AsyncTasks. Five of them send pending
 * doctor, donor, fever-case, pharmacy and lab forms, each wrapped with the stored auth token. The
 * sixth rebuilds saved questionnaires into per-question answers. Each task posts its records one
 * at a time with a blocking OkHttp call on its background thread, and flags a record through
 * DB.updateStatus when the reply's status field reads "success". The tasks share the db, gson and
 * client fields, and the form tasks reuse the jsonObjects field for the batch each one reads.
 */
package com.elrivia.family.familydoctor;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.elrivia.family.familydoctor.Database.DB;
import com.elrivia.family.familydoctor.Extras.ConnectivityReceiver;
import com.elrivia.family.familydoctor.Extras.Constants;
import com.elrivia.family.familydoctor.Extras.PrefUtil;
import com.elrivia.family.familydoctor.Models.ModelActivities;
import com.elrivia.family.familydoctor.Models.ModelOfflineRecord;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LogsService extends Service {

    private DB db;
    String TAG = "bgService";
    private boolean isConnected;
    /**
     * Static, so other classes can check it without a service instance. It is set when a start
     * command arrives and cleared by each task at the end of its loop and by onDestroy.
     */
    public static boolean isRunning;
    Gson gson;
    /**
     * One client is shared by every task. Its 10-second connect, read and write limits make a
     * stalled request end with an IOException, which the task catches before moving on to its next
     * record.
     */
    OkHttpClient client = new OkHttpClient.Builder()
            .readTimeout(10, TimeUnit.SECONDS)
            .writeTimeout(10, TimeUnit.SECONDS)
            .connectTimeout(10, TimeUnit.SECONDS)
            .build();

    /**
     * Holds the questionnaire rows read by ActivitiesTask. The loop indexes it again after each
     * response to find the row id it must flag.
     */
    private List<ModelOfflineRecord> list = new ArrayList<>();

    /**
     * Each form task replaces this field with its own batch at the start of doInBackground, then
     * reads it by index for the whole loop.
     */
    private List<JSONObject> jsonObjects = new ArrayList<>();

    /**
     * Reused for every questionnaire: it is cleared and refilled before that questionnaire's
     * sections are walked.
     */
    List<ModelActivities.UserActivitiesBean.ActivitiesBean.SectionsBean> listSections = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Created here rather than in a task, because ActivitiesTask needs it to parse the stored
        // questionnaire JSON.
        gson=new Gson();
        Log.d(TAG, "onCreate");

    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        isRunning = false;
        // Cancels every notification this app has posted, not only ones tied to this service.
        NotificationManager mNotificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancelAll();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command opens a new DB and queues a fresh set of upload tasks, so a second
        // start while tasks are pending queues a second round.
        super.onStartCommand(intent, flags, startId);
        Log.d(TAG, "onStartCommand");
        isRunning = true;
        db = new DB(this);
                // By default AsyncTask.execute queues work on a single serial background executor,
                // so these six run one after another in the order started, not in parallel.
                new DoctorsTask().execute();
                new DonorsTask().execute();
                new FeverTask().execute();
                new PharmacyTask().execute();
                new LabsTask().execute();
                new ActivitiesTask().execute();
        isConnected=ConnectivityReceiver.isConnected();
        // START_NOT_STICKY: if the system kills the process, the service is not recreated unless
        // new start intents are pending.
        return START_NOT_STICKY;
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients can only start this service, never bind to it.
        return null;
    }

    /**
     * Turns each stored questionnaire into a request body of the form {auth_token, activity_id,
     * questions:[...]}, with one entry per question across all sections.
     */
    public class ActivitiesTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The stored JSON of each row is an ActivitiesBean, which is parsed just below.
            list = db.getOfflineQuestionaires(0);

            for (int i = 0; i <= list.size() - 1; i++) {

                // Parsing is done per row. The result supplies the activity id and the sections
                // that make up the answer list.
                ModelActivities.UserActivitiesBean.ActivitiesBean questionaire = gson.fromJson(list.get(i).getJson(), ModelActivities.UserActivitiesBean.ActivitiesBean.class);

                listSections.clear();
                listSections.addAll(questionaire.getSections());

                JSONObject jsonObject = new JSONObject();

                try {
                    // The token is read from preferences for every record. JSONException from
                    // these puts is only logged, and the request is still built.
                    jsonObject.put("auth_token", PrefUtil.getStringPreference(LogsService.this, "token"));
                    jsonObject.put("activity_id", questionaire.getId());

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                JSONArray jsonArray = new JSONArray();

                for (int j = 0; j <= listSections.size() - 1; j++) {

                    try {

                        // Sections with no question list add nothing to the array.
                        if (listSections.get(j).getQuestions() != null) {
                            for (int l = 0; l <= listSections.get(j).getQuestions().size() - 1; l++) {

                                JSONObject jsonObject2 = new JSONObject();

                                // Every entry carries section_id, question_id and question_type.
                                // The fields that follow depend on the type and on an existing
                                // edit id.
                                jsonObject2.put("section_id", listSections.get(j).getId());
                                jsonObject2.put("question_id", listSections.get(j).getQuestions().get(l).getId());
                                jsonObject2.put("question_type", listSections.get(j).getQuestions().get(l).getQuestion_type());

                                // The edit id is sent only when it is positive, so a question with
                                // an id of 0 is sent without the key.
                                if(listSections.get(j).getQuestions().get(l).getUser_activity_edit_id()>0) {
                                    jsonObject2.put("user_activity_edit_id", listSections.get(j).getQuestions().get(l).getUser_activity_edit_id());
                                }

                                // Checkbox answers come only from the first element of the options
                                // list, and only true flags are written. For example, option1 and
                                // option3 true with the rest false gives
                                // {"option_1":true,"option_3":true}. A Textbox sends its text as
                                // "answer". Any other type sends just the ids and the type.
                                if (listSections.get(j).getQuestions().get(l).getQuestion_type().equals("Checkbox")) {

                                    if (listSections.get(j).getQuestions().get(l).getOptions().size() > 0) {

                                        if (listSections.get(j).getQuestions().get(l).getOptions().get(0).isOption1()) {
                                            jsonObject2.put("option_1", listSections.get(j).getQuestions().get(l).getOptions().get(0).isOption1());
                                        }

                                        if (listSections.get(j).getQuestions().get(l).getOptions().get(0).isOption2()) {
                                            jsonObject2.put("option_2", listSections.get(j).getQuestions().get(l).getOptions().get(0).isOption2());
                                        }

                                        if (listSections.get(j).getQuestions().get(l).getOptions().get(0).isOption3()) {
                                            jsonObject2.put("option_3", listSections.get(j).getQuestions().get(l).getOptions().get(0).isOption3());
                                        }

                                        if (listSections.get(j).getQuestions().get(l).getOptions().get(0).isOption4()) {
                                            jsonObject2.put("option_4", listSections.get(j).getQuestions().get(l).getOptions().get(0).isOption4());
                                        }

                                        if (listSections.get(j).getQuestions().get(l).getOptions().get(0).isOption5()) {
                                            jsonObject2.put("option_5", listSections.get(j).getQuestions().get(l).getOptions().get(0).isOption5());
                                        }

                                    }

                                } else if (listSections.get(j).getQuestions().get(l).getQuestion_type().equals("Textbox")) {

                                    jsonObject2.put("answer", listSections.get(j).getQuestions().get(l).getAnswer());
                                }

                                // A JSONException partway through a section skips that section's
                                // remaining questions. Entries already added stay in the array.
                                jsonArray.put(jsonObject2);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

                try {
                    jsonObject.put("questions", jsonArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Constants.JSON is the media type given to OkHttp for this body.
                RequestBody requestBody = RequestBody.create(Constants.JSON, jsonObject.toString());

                Request request = new Request.Builder()
                        .url(Constants.SERVER_URL + "activities/create_user_activity")
                        .post(requestBody)
                        .build();

                try {
                    // execute() blocks the background thread until the reply arrives or a timeout
                    // throws IOException. Either way the loop then moves on to the next
                    // questionnaire.
                    Response response = client.newCall(request).execute();

                    try {
                        // A body that is not JSON, or has no status key, throws JSONException.
                        // That leaves the row unflagged.
                        JSONObject jsonObject1 = new JSONObject(response.body().string());
                        String status = jsonObject1.getString("status");

                        if (status.equals("success")) {
                            // The row is matched by its id in the "id" column of the
                            // json_questionaire table.
                            db.updateStatus(list.get(i).getId(), "json_questionaire", "id", true);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // Runs once all questionnaires have been tried, whatever the outcome of each one.
            isRunning = false;
            Log.d(TAG, "" + isRunning);
            return list;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d(TAG, "service Stopped onPostExecute");

        }

    }

    /**
     * Sends each pending doctor form nested under the "doctor" key.
     */
    public class DoctorsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The same pattern repeats in the next four tasks: read the forms for one table, send
            // each, and flag the ones the server accepts.
            jsonObjects = db.getForms("doctors", 0);

            for (int i = 0; i <= jsonObjects.size() - 1; i++) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("auth_token", PrefUtil.getStringPreference(LogsService.this, "token"));
                    // The stored form object is nested as-is, so its own "id" field, if any, also
                    // travels in the body.
                    jsonObject.put("doctor", jsonObjects.get(i));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody requestBody = RequestBody.create(Constants.JSON, jsonObject.toString());

                // A form edited offline holds its record's id and is sent as an update of it.
                int id = jsonObjects.get(i).optInt("id");
                // optInt returns 0 when "id" is missing or not numeric. A form with id 12
                // therefore goes as PUT to SERVER_URL + "doctors/12", and one without an id goes
                // as POST to SERVER_URL + "doctors".
                Request request = new Request.Builder()
                        .url(Constants.SERVER_URL + "doctors" + (id > 0 ? "/" + id : ""))
                        .method(id > 0 ? "PUT" : "POST", requestBody)
                        .build();

                try {
                    // Network failures and timeouts are caught below, and the form's flag is left
                    // unchanged.
                    Response response = client.newCall(request).execute();

                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body().string());
                        String status = jsonObject1.getString("status");

                        if (status.equals("success")) {
                            // The form is located by its full serialized JSON in the DB.Key_Data
                            // column, so the string must match what getForms read.
                            db.updateStatus(jsonObjects.get(i).toString(), "doctors", DB.Key_Data, true);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            isRunning = false;
            Log.d(TAG, "" + isRunning);
            return list;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d(TAG, "service Stopped onPostExecute");

        }

    }

    /**
     * Sends each pending donor form nested under the "donor" key, to the "donors" path.
     */
    public class DonorsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The batch is read from the donors table. Its serialized objects are the keys passed
            // to updateStatus below.
            jsonObjects = db.getForms("donors", 0);

            for (int i = 0; i <= jsonObjects.size() - 1; i++) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("auth_token", PrefUtil.getStringPreference(LogsService.this, "token"));
                    jsonObject.put("donor", jsonObjects.get(i));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody requestBody = RequestBody.create(Constants.JSON, jsonObject.toString());

                // A form edited offline holds its record's id and is sent as an update of it.
                int id = jsonObjects.get(i).optInt("id");
                Request request = new Request.Builder()
                        .url(Constants.SERVER_URL + "donors" + (id > 0 ? "/" + id : ""))
                        .method(id > 0 ? "PUT" : "POST", requestBody)
                        .build();

                try {
                    Response response = client.newCall(request).execute();

                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body().string());
                        String status = jsonObject1.getString("status");

                        if (status.equals("success")) {
                            db.updateStatus(jsonObjects.get(i).toString(), "donors", DB.Key_Data, true);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            isRunning = false;
            Log.d(TAG, "" + isRunning);
            return list;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d(TAG, "service Stopped onPostExecute");

        }

    }

    /**
     * Sends each pending fever-case form nested under the "fever_case" key.
     */
    public class FeverTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The table name here, fever_cases, differs from the URL path, fevercases.
            jsonObjects = db.getForms("fever_cases", 0);

            for (int i = 0; i <= jsonObjects.size() - 1; i++) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("auth_token", PrefUtil.getStringPreference(LogsService.this, "token"));
                    jsonObject.put("fever_case", jsonObjects.get(i));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody requestBody = RequestBody.create(Constants.JSON, jsonObject.toString());

                // A form edited offline holds its record's id and is sent as an update of it.
                int id = jsonObjects.get(i).optInt("id");
                // For example, a form with id 5 goes as PUT to SERVER_URL + "fevercases/5".
                Request request = new Request.Builder()
                        .url(Constants.SERVER_URL + "fevercases" + (id > 0 ? "/" + id : ""))
                        .method(id > 0 ? "PUT" : "POST", requestBody)
                        .build();

                try {
                    Response response = client.newCall(request).execute();

                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body().string());
                        String status = jsonObject1.getString("status");

                        if (status.equals("success")) {
                            db.updateStatus(jsonObjects.get(i).toString(), "fever_cases", DB.Key_Data, true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            isRunning = false;
            Log.d(TAG, "" + isRunning);
            return list;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d(TAG, "service Stopped onPostExecute");

        }

    }

    /**
     * Sends each pending pharmacy form nested under the "pharmacy" key.
     */
    public class PharmacyTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The table is named pharmacy, while the URL path below is the plural pharmacies.
            jsonObjects = db.getForms("pharmacy", 0);

            for (int i = 0; i <= jsonObjects.size() - 1; i++) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("auth_token", PrefUtil.getStringPreference(LogsService.this, "token"));
                    jsonObject.put("pharmacy", jsonObjects.get(i));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody requestBody = RequestBody.create(Constants.JSON, jsonObject.toString());

                // A form edited offline holds its record's id and is sent as an update of it.
                int id = jsonObjects.get(i).optInt("id");
                // For example, a form with id 3 goes as PUT to SERVER_URL + "pharmacies/3".
                // Without an id it goes as POST to SERVER_URL + "pharmacies".
                Request request = new Request.Builder()
                        .url(Constants.SERVER_URL + "pharmacies" + (id > 0 ? "/" + id : ""))
                        .method(id > 0 ? "PUT" : "POST", requestBody)
                        .build();

                try {
                    Response response = client.newCall(request).execute();

                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body().string());
                        String status = jsonObject1.getString("status");

                        if (status.equals("success")) {
                            db.updateStatus(jsonObjects.get(i).toString(), "pharmacy", DB.Key_Data, true);

                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            isRunning = false;
            Log.d(TAG, "" + isRunning);
            return list;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d(TAG, "service Stopped onPostExecute");

        }

    }

    /**
     * Sends each pending lab form nested under the "lab" key. Here the table name and the URL path
     * are both labs.
     */
    public class LabsTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object[] objects) {

            // The batch is read from the labs table. Its serialized objects are the keys passed to
            // updateStatus below.
            jsonObjects = db.getForms("labs", 0);

            for (int i = 0; i <= jsonObjects.size() - 1; i++) {

                JSONObject jsonObject = new JSONObject();

                try {
                    jsonObject.put("auth_token", PrefUtil.getStringPreference(LogsService.this, "token"));
                    jsonObject.put("lab", jsonObjects.get(i));

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                RequestBody requestBody = RequestBody.create(Constants.JSON, jsonObject.toString());

                // A form edited offline holds its record's id and is sent as an update of it.
                int id = jsonObjects.get(i).optInt("id");
                Request request = new Request.Builder()
                        .url(Constants.SERVER_URL + "labs" + (id > 0 ? "/" + id : ""))
                        .method(id > 0 ? "PUT" : "POST", requestBody)
                        .build();

                try {
                    Response response = client.newCall(request).execute();

                    try {
                        JSONObject jsonObject1 = new JSONObject(response.body().string());
                        String status = jsonObject1.getString("status");

                        if (status.equals("success")) {
                            db.updateStatus(jsonObjects.get(i).toString(), "labs", DB.Key_Data, true);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Like the other tasks, this clears isRunning once its own loop ends.
            isRunning = false;
            Log.d(TAG, "" + isRunning);
            return list;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            Log.d(TAG, "service Stopped onPostExecute");

        }

    }

}
