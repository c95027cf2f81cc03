package mobi.synotra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RatingBar;

import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;

import mobi.selvito.D;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Drives the app as a person would under Robolectric: it taps views, lets the app's background
 * work and posted work run, and moves on to the screens the app opens.
 */
public class AppDriver {

    public Activity screen;

    public static AppDriver start() {
        AppDriver app = new AppDriver();
        app.screen = Robolectric.buildActivity(MainActivity.class).setup().get();
        app.settle();
        return app;
    }

    /**
     * Started as on a first run, with German picked in the language popup: at home.
     */
    public static AppDriver home() {
        AppDriver app = start();
        app.tap("country#3");
        app.tap("btselect");
        return app;
    }

    /**
     * At least 0.75 s of real time (the game judges a pair after 0.5 s), and on while background
     * tasks run, with 0.1 s of the app's clock each step; then a screen of the app that was started
     * comes to the front. Other apps' intents stay queued.
     */
    public void settle() {
        ThreadPoolExecutor background = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        for (int i = 0; i < 25 || i < 500 && background.getActiveCount() > 0; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (next != null && next.getComponent() != null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            try {
                Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
                screen = Robolectric.buildActivity(type, next).setup().get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            settle();
        }
        if (D.getAppState().getCurrentActivity() != null) {
            screen = D.getAppState().getCurrentActivity();
        }
    }

    public Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * The view of that id name in the dialog showing, else in the screen.
     */
    public <V extends View> V find(String idName) {
        int id = screen.getResources().getIdentifier(idName, "id", screen.getPackageName());
        View view = dialog() != null ? dialog().findViewById(id) : null;
        return (V) (view != null ? view : screen.findViewById(id));
    }

    /**
     * "name" clicks the view, "name#3" the fourth item of a list ("dialog#3" in an alert dialog's
     * list), "name=value" types into a text field or sets a rating.
     */
    public void tap(String action) {
        String[] item = action.split("#");
        String[] input = action.split("=", 2);
        if (item.length == 2) {
            AdapterView<?> list = item[0].equals("dialog") ? ((AlertDialog) dialog()).getListView() : find(item[0]);
            int position = Integer.parseInt(item[1]);
            list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        } else if (input.length == 2 && find(input[0]) instanceof RatingBar) {
            ((RatingBar) find(input[0])).setRating(Float.parseFloat(input[1]));
        } else if (input.length == 2) {
            ((EditText) find(input[0])).setText(input[1]);
        } else {
            find(action).performClick();
        }
        settle();
    }
}
