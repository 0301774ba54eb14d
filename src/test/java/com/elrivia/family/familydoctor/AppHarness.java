package com.elrivia.family.familydoctor;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Activities.MainActivity;
import com.elrivia.family.familydoctor.Database.DB;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.Callable;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import stubs.ServerStub;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app under Robolectric against the server stand-in, started once on a free loopback
 * port with the app's server setting pointed at it, and acts as the user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {

    protected static ServerStub stub;

    @BeforeClass
    public static void startStub() throws Exception {
        if (stub == null) {
            stub = new ServerStub(0);
            System.setProperty("familydoctor.server", stub.root());
        }
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static DB db() {
        return new DB(app());
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, as answers arrive from the stand-in. */
    protected static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            Thread.sleep(20);
        }
    }

    protected static MainActivity startApp() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the activity the given one asked for, with the intent it sent. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T follow(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            fail("expected " + type.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    protected static void grantLocation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Lays the list out tall enough to hold every row (at least a pixel, so that rows the list
     * hides at no size are still bound) and returns the row at that position.
     */
    protected static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, Math.max(list.getMeasuredHeight(), 1));
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The row of the list whose view with this id shows the text, or null. */
    protected static View rowWith(RecyclerView list, int id, String value) {
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            if (text(row(list, i), id).equals(value)) return row(list, i);
        }
        return null;
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static void type(View parent, int id, String value) {
        ((TextView) parent.findViewById(id)).setText(value);
    }

    protected static Dialog latestDialog() {
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** The first view below parent that shows this text, or null. */
    protected static View findText(View parent, String value) {
        if (parent instanceof TextView && ((TextView) parent).getText().toString().equals(value)) return parent;
        if (parent instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) parent).getChildCount(); i++) {
                View found = findText(((ViewGroup) parent).getChildAt(i), value);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Sends a request to the stand-in directly, as another of the user's devices would. */
    protected static JsonObject call(String method, String path, String json) throws Exception {
        Request.Builder request = new Request.Builder().url(stub.root() + "api/mobile/v1/" + path);
        if (json != null) request.method(method, RequestBody.create(MediaType.parse("application/json"), json));
        String answer = new OkHttpClient().newCall(request.build()).execute().body().string();
        return JsonParser.parseString(answer).getAsJsonObject();
    }
}
