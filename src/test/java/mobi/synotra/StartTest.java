/*
 * Checks how the app starts: the first-run language popup, the move home, a second launch without
 * the popup, a localities file that cannot be read, and the native language chosen from the device
 * locale. Each test starts the app through AppDriver and reads its current screen and dialog.
 */
package mobi.synotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Process;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.MemoryGameActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstRunAsksForTheLanguageThenGoesHomeAndASecondRunDoesNot() {
        AppDriver app = AppDriver.start();
        ListView flags = app.find("country");
        // 23 localities are listed, the first labelled ENGLISH.
        assertEquals(23, flags.getCount());
        assertEquals("ENGLISH", ((TextView) flags.getChildAt(0).findViewById(R.id.language_label)).getText().toString());
        assertTrue(app.screen instanceof MainActivity);

        app.tap("btselect");
        // Select with nothing picked leaves the popup open.
        assertTrue("Select closes only after a tap", app.dialog() != null);
        // Row 3 is de_DE, which becomes the target.
        app.tap("country#3");
        assertEquals("de_DE", D.getSettings().getTargetLocality().getId());
        app.tap("btselect");
        assertTrue(app.screen instanceof MemoryGameActivity);
        assertEquals("en_US", D.getSettings().getNativeLocality().getId());
        assertTrue(D.getSettings().hasAppBeenInitialisedOnThisDevice());

        // A second launch is built directly, and the driver is pointed at it so its checks follow
        // the new screen.
        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        app.screen = second.get();
        app.settle();
        assertNull(app.dialog());
        assertTrue(app.screen instanceof MemoryGameActivity);
        assertEquals("de_DE", D.getSettings().getTargetLocality().getId());

        second.pause().stop();
        // The analytics log tag shows a session started first and ended last, after stop.
        assertTrue(ShadowLog.getLogsForTag("FlurryAgent").get(0).msg.startsWith("onStartSession"));
        assertEquals("onEndSession", ShadowLog.getLogsForTag("FlurryAgent").get(ShadowLog.getLogsForTag("FlurryAgent").size() - 1).msg);
    }

    @Test
    public void closingTheLanguagePopupLearnsTheNativeLanguage() {
        AppDriver app = AppDriver.start();
        app.tap("country#3");
        // Close still goes home, and the target then equals the native locality.
        app.tap("btnClose");
        assertTrue(app.screen instanceof MemoryGameActivity);
        assertEquals(D.getSettings().getNativeLocality(), D.getSettings().getTargetLocality());
    }

    @Test
    public void localitiesThatCannotBeLoadedEndTheAppAfterTheWarningWithoutGoingHome() {
        // This first start leaves localities.tsv in the products folder, which the next lines
        // replace.
        AppDriver.start();
        // a folder where the localities go, while the packs load
        File localities = new File(D.getAppState().getProductsDir(), "localities.tsv");
        // A folder under that name cannot be read as a file, so the next start fails to load the
        // localities.
        assertTrue(localities.delete() && localities.mkdir());
        AppDriver app = AppDriver.start();

        AlertDialog warning = (AlertDialog) app.dialog();
        assertTrue(app.screen instanceof MainActivity);
        // The process is killed only once the warning's positive button is pressed.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        warning.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    /**
     * The device's locale matches a native locality by its name ("English"), its id, its language, or
     * not at all (then the first one).
     */
    @Test
    public void theNativeLanguageFollowsTheDevice() {
        AppDriver.home();
        // Each row holds device language, region and the expected native id: en-NZ matches by
        // name, pt-BR by id, ru-UA by language, and xx-YY matches nothing and takes the first,
        // en_US.
        String[][] cases = {{"en", "NZ", "en_US"}, {"pt", "BR", "pt_BR"}, {"ru", "UA", "ru_RU"}, {"xx", "YY", "en_US"}};
        for (String[] device : cases) {
            // The qualifiers set the device locale before each start.
            RuntimeEnvironment.setQualifiers(device[0] + "-r" + device[1]);
            AppDriver.start();
            assertEquals(device[2], D.getSettings().getNativeLocality().getId());
        }
    }
}
