package stubs;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.elrivia.family.familydoctor.Activities.MainActivity;
import com.elrivia.family.familydoctor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.robolectric.Shadows.shadowOf;

/**
 * STAND-IN for the device: starts the app's launcher activity under Robolectric (the host here)
 * against the server stand-in and prints what the home screen shows. Pass
 * -Dfamilydoctor.server=http://127.0.0.1:PORT/ to use a stand-in that is already running;
 * otherwise one is started on a free loopback port.
 *
 * Run: mvn -q test -Dtest=RunApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void start() throws Exception {
        if (System.getProperty("familydoctor.server") == null) {
            System.setProperty("familydoctor.server", new ServerStub(0).root());
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Spinner spinner = activity.findViewById(R.id.spinner_activities);
        long end = System.currentTimeMillis() + 10000;
        while (spinner.getAdapter().getCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            spinner = activity.findViewById(R.id.spinner_activities);
        }
        System.out.println("== " + activity.getTitle() + " (server " + System.getProperty("familydoctor.server") + ")");
        System.out.println("Activity spinner:");
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            System.out.println("  " + ((TextView) spinner.getAdapter().getView(i, null, spinner)).getText());
        }
        System.out.println("Button: " + ((TextView) activity.findViewById(R.id.btn_start)).getText());
        RecyclerView records = activity.findViewById(R.id.list_activity);
        System.out.println("Submitted records: " + records.getAdapter().getItemCount());
        for (int i = 0; i < records.getChildCount(); i++) {
            View row = records.getChildAt(i);
            System.out.println("  " + ((TextView) row.findViewById(R.id.txt_activity)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.txt_date)).getText());
        }
    }
}
