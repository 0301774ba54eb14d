/*
 * Sends HTTP requests with OkHttp to paths appended to Constants.SERVER_URL and routes each
 * outcome to a RestInterface callback. An instance is built from either an Activity or a Context.
 * Whichever is set is used to read the stored token for the Authorization header and to create the
 * optional progress dialog. postIT, updateIt and deleteIt send POST, PUT and DELETE and add the
 * header when token is true, while getRequest sends a plain GET without it. For each request, a
 * network error goes to onFailure, a non-2xx reply to onBadResponse, a parsed body to onResponse
 * (after onInvalidToken when its status field is 401), and an unparsable body to onFailure. Calls
 * return at once; callbacks run on an OkHttp worker thread, except getRequest's onResponse, which
 * is posted to the main thread.
 */
package com.elrivia.family.familydoctor.DataService;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elrivia.family.familydoctor.Extras.Constants;
import com.elrivia.family.familydoctor.Extras.PrefUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class DataService  {

    /**
     * When true, the POST, PUT and DELETE builders add an Authorization header read from
     * preferences under the key "token"; getRequest never reads it. It is unboxed in each of those
     * calls, so it must not be null.
     */
    final Boolean token;
    RestInterface restInterface;
    /**
     * Created only when isBackGround is false, and every use below is guarded by that same flag,
     * so it stays null for background services without being touched.
     */
    ProgressDialog progress;
    OkHttpClient client;
     Boolean loading;
    /**
     * Each constructor sets only one of activity and context. getData prefers context and falls
     * back to activity.
     */
    Activity activity;
    Context context;
    Boolean isBackGround;


    /**
     * msg is the dialog text and is used only when isBackGround is false. Each instance builds its
     * own OkHttpClient with read, write and connect timeouts of Constants.SERVER_TIMEOUT seconds.
     */
    public DataService(Activity activity, final Boolean token, String msg, Boolean isBackGround, final RestInterface restInterface) {
        this.activity = activity;
        this.restInterface = restInterface;
        this.token = token;
        this.isBackGround = isBackGround;
        if (!isBackGround) {
            progress = new ProgressDialog(activity);
            progress.setCancelable(false);
            progress.setMessage(msg);
        }


        client = new OkHttpClient.Builder()
                .readTimeout(Constants.SERVER_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(Constants.SERVER_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Constants.SERVER_TIMEOUT, TimeUnit.SECONDS).build();

    }

    /**
     * Same setup as the Activity constructor, but keeps a Context, which is then used both to
     * build the dialog and to read preferences.
     */
    public DataService(Context context, final Boolean token, String msg, Boolean isBackGround, final RestInterface restInterface) {
        this.context = context;
        this.restInterface = restInterface;
        this.token = token;
        this.isBackGround = isBackGround;
        if (!isBackGround) {
            progress = new ProgressDialog(context);
            progress.setCancelable(false);
            progress.setMessage(msg);
        }


        client = new OkHttpClient.Builder()
                .readTimeout(Constants.SERVER_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(Constants.SERVER_TIMEOUT, TimeUnit.SECONDS)
                .connectTimeout(Constants.SERVER_TIMEOUT, TimeUnit.SECONDS).build();

    }


    /**
     * Shows the dialog on the calling thread before enqueueing, so with isBackGround false this is
     * expected to be called from the main thread.
     */
    public void postIT(RequestBody body, String url) {
        if (!isBackGround)
            progress.show();

        Request request;
        // The stored token is sent as the raw Authorization value; no scheme prefix is added here.
        if (!token) {
            request = new Request.Builder()
                    .url(Constants.SERVER_URL + url)
                    .post(body)
                    .build();
        } else {


            request = new Request.Builder()
                    .url(Constants.SERVER_URL + url)
                    .addHeader("Authorization", getData("token"))
                    .post(body)
                    .build();

        }
        // enqueue returns immediately; the callbacks below run later on an OkHttp background
        // thread, so restInterface methods must not assume the main thread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (!isBackGround) {

                    if (progress.isShowing())
                        progress.dismiss();
                }

                restInterface.onFailure(e, call);
            }

            @Override
            public void onResponse(Call call, Response response) {

                // A non-2xx status skips body parsing. The response is closed only after
                // onBadResponse returns, so that callback must read anything it needs from the
                // body before returning.
                if (!response.isSuccessful()) {
                    if (!isBackGround) {

                        if (progress.isShowing())
                            progress.dismiss();

                    }

                    restInterface.onBadResponse(response);
                    response.close();
                    return;
                }

                JSONObject jsonObject = null;

                try {
                    // string() consumes the body. If the body parses but has no integer "status"
                    // field, getInt throws after jsonObject is already set, so the object still
                    // reaches onResponse; only a body that fails to parse leaves it null.
                    jsonObject = new JSONObject(response.body().string());
                    // A body status of 401 calls onInvalidToken and then, because parsing
                    // succeeded, onResponse with the same object, so callers receive both
                    // callbacks.
                    if (jsonObject.getInt("status") == 401) {


                        restInterface.onInvalidToken(jsonObject);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // The dialog is dismissed before the caller is told the outcome, so a callback may
                // show its own UI without the dialog in the way.
                if (!isBackGround)
                    if (progress.isShowing())
                        progress.dismiss();

                // A null object means the body could not be read or parsed, and that case is
                // reported through onFailure with a new IOException rather than through
                // onBadResponse.
                if (jsonObject != null) {


                    if (!jsonObject.toString().isEmpty())
                        restInterface.onResponse(jsonObject);


                } else
                    restInterface.onFailure(new IOException("Unreadable response"), call);
            }
        });
    }

    /**
     * Same flow and callback order as postIT, but sends the body with PUT.
     */
    public void updateIt(RequestBody body, String url) {
        if (!isBackGround)
            progress.show();

        Request request;

        if (!token) {
            request = new Request.Builder()
                    .url(Constants.SERVER_URL + url)
                    .put(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(Constants.SERVER_URL + url)
                    .addHeader("Authorization", getData("token"))
                    .put(body)
                    .build();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (!isBackGround)
                    if (progress.isShowing())
                        progress.dismiss();

                restInterface.onFailure(e, call);
            }

            @Override
            public void onResponse(Call call, Response response) {

                if (!response.isSuccessful()) {
                    if (!isBackGround) {

                        if (progress.isShowing())
                            progress.dismiss();

                    }

                    restInterface.onBadResponse(response);
                    response.close();
                    return;
                }

                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getInt("status") == 401) {


                        restInterface.onInvalidToken(jsonObject);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                if (!isBackGround)
                    if (progress.isShowing())
                        progress.dismiss();

                if (jsonObject != null) {


                    if (!jsonObject.toString().isEmpty())
                        restInterface.onResponse(jsonObject);


                } else
                    restInterface.onFailure(new IOException("Unreadable response"), call);
            }
        });
    }

    /**
     * Same flow and callback order as postIT, but sends a DELETE request that carries the given
     * body.
     */
    public void deleteIt(RequestBody body, String url) {
        if (!isBackGround)
            progress.show();

        Request request;

        if (!token) {
            request = new Request.Builder()
                    .url(Constants.SERVER_URL + url)
                    .delete(body)
                    .build();
        } else {
            request = new Request.Builder()
                    .url(Constants.SERVER_URL + url)
                    .addHeader("Authorization", getData("token"))
                    .delete(body)
                    .build();
        }
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                if (!isBackGround)
                    if (progress.isShowing())
                        progress.dismiss();

                restInterface.onFailure(e, call);
            }

            @Override
            public void onResponse(Call call, Response response) {

                if (!response.isSuccessful()) {
                    if (!isBackGround) {

                        if (progress.isShowing())
                            progress.dismiss();

                    }

                    restInterface.onBadResponse(response);
                    response.close();
                    return;
                }

                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getInt("status") == 401) {


                        restInterface.onInvalidToken(jsonObject);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                if (!isBackGround)
                    if (progress.isShowing())
                        progress.dismiss();

                if (jsonObject != null) {


                    if (!jsonObject.toString().isEmpty())
                        restInterface.onResponse(jsonObject);


                } else
                    restInterface.onFailure(new IOException("Unreadable response"), call);
            }
        });
    }

    /**
     * Sends a GET with no Authorization header, whatever token holds. The dialog is shown through
     * runOnUiThread, so this call may come from a background thread.
     */
    public void getRequest(String url) {

        if (!isBackGround) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    progress.show();
                }
            });
        }


        Request request = new Request.Builder()
                .url(Constants.SERVER_URL + url)
                .build();


        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                // Logs the failure under the tag "failResponse" before reporting it.
                Log.d("failResponse", e.toString());

                if (!isBackGround)
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            progress.dismiss();
                        }
                    });


                restInterface.onFailure(e, call);
            }

            @Override
            public void onResponse(Call call, Response response) {

                // Unlike onFailure in this method, a bad response dismisses the dialog directly on
                // the OkHttp thread and calls onBadResponse there too.
                if (!response.isSuccessful()) {
                    if (!isBackGround) {

                        if (progress.isShowing())
                            progress.dismiss();

                    }
                    restInterface.onBadResponse(response);
                    response.close();
                    return;
                }

                JSONObject jsonObject = null;

                try {
                    jsonObject = new JSONObject(response.body().string());
                    if (jsonObject.getInt("status") == 401) {
                        restInterface.onInvalidToken(jsonObject);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


                if (!isBackGround)
                    if (progress.isShowing())
                        progress.dismiss();


                if (jsonObject != null) {

                    // Copied into a final local so the Runnable can capture it. Only onResponse is
                    // moved to the main thread; onInvalidToken and the unreadable-body onFailure
                    // still run on the OkHttp thread.
                    final JSONObject finalJsonObject = jsonObject;
                    if (!jsonObject.toString().isEmpty())
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                restInterface.onResponse(finalJsonObject);
                            }
                        });


                } else
                    restInterface.onFailure(new IOException("Unreadable response"), call);
            }
        });
    }

    // Runs the task on the main thread, as Activity.runOnUiThread does, for either constructor.
    private void runOnUiThread(Runnable task) {
        // Comparing loopers runs the task inline when already on the main thread, so a getRequest
        // started from the UI shows its dialog before enqueueing rather than after a later post.
        if (Looper.myLooper() == Looper.getMainLooper())
            task.run();
        else
            new Handler(Looper.getMainLooper()).post(task);
    }

    /**
     * Reads a stored string preference through whichever of context or activity this instance
     * holds; the senders call it with the key "token".
     */
    private String getData(String key) {
        if (context != null)
            return PrefUtil.getStringPreference(context, key);
        else
            return PrefUtil.getStringPreference(activity, key);
    }
}
