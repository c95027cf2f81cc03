/*
 * Checks the settings screen reached from the game's context menu: each test opens it with
 * settings(), taps views by their id names through AppDriver, and checks the stored settings, the
 * views and the intents handed to other apps. nextIntent takes the next started activity intent
 * from Robolectric's record and returns null when none is left, which the tests use to check that
 * nothing was started.
 */
package mobi.synotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.base.Function;

import mobi.selvito.D;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.LanguageSelectorPopup;
import mobi.selvito.domain.Locality;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Same path for every test: home, then the context menu, then its settings item.
     */
    private static AppDriver settings() {
        AppDriver app = AppDriver.home();
        app.tap("memory_context");
        app.tap("menu_settings");
        return app;
    }

    private static Intent nextIntent() {
        // Consumes the intent: each call returns the next one started, in order.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void aSwitchAndASpinnerAreStoredAndShownAgain() {
        AppDriver app = settings();
        Switch audio = app.find("toggle_audio");
        // Audio is on by default, and the switch's off text reads OFF.
        assertTrue(audio.isChecked());
        assertEquals("OFF", audio.getTextOff().toString());
        app.tap("toggle_audio");
        // Index 2 of the card-count spinner holds the value 15.
        app.<Spinner>find("how_many_cards").setSelection(2);
        // Lets pending work on the main looper run before the stored values are read.
        app.settle();
        assertFalse(D.getSettings().getBooleanProperty("AUDIOON", true));
        assertEquals("15", D.getSettings().getQuizCardCountRaw());

        // Leaving and reopening settings rebuilds the screen from the stored values.
        app.tap("settings_context");
        app.tap("menu_settings");
        assertFalse(app.<Switch>find("toggle_audio").isChecked());
        assertEquals("15", app.<Spinner>find("how_many_cards").getSelectedItem());
    }

    @Test
    public void theLanguageRowsChangeTheTargetAndNativeLanguages() {
        AppDriver app = settings();
        // German is the starting target language; in the list it sits at row 3, checked.
        assertEquals("German", app.<TextView>find("language1_title").getText().toString());
        app.tap("languge1Row");
        ListView targets = app.find("country");
        assertEquals(23, targets.getCount());
        assertEquals(3, targets.getCheckedItemPosition());
        // Row 1 is es_ES.
        app.tap("country#1");
        app.tap("btselect");
        assertEquals("es_ES", D.getSettings().getTargetLocality().getId());
        assertEquals("Spanish", app.<TextView>find("language1_title").getText().toString());

        app.tap("languge1Row");
        app.tap("country#5");
        // Close drops the pick of row 5, so the target stays es_ES.
        app.tap("btnClose");
        assertEquals("es_ES", D.getSettings().getTargetLocality().getId());

        // The second language row sets the native language; row 2 is fr_FR.
        app.tap("language_2_row");
        app.tap("country#2");
        app.tap("btselect");
        assertEquals("fr_FR", D.getSettings().getNativeLocality().getId());
    }

    @Test
    public void oneSelectReportsTheLanguageOnce() {
        AppDriver app = settings();
        // A one-element array, so the anonymous callback can count calls.
        final int[] reports = {0};
        new LanguageSelectorPopup((BaseActivity) app.screen, new Function<Locality, Void>() {
            @Override
            public Void apply(Locality locality) {
                reports[0]++;
                return null;
            }
        }, D.getSettings().getNativeLocality()).showLanguageSelection(false);
        app.tap("country#1");
        app.tap("btselect");
        // One Select must call the callback exactly once.
        assertEquals(1, reports[0]);
    }

    @Test
    public void sharingBySmsSendsTheShareTextAndIsLogged() {
        AppDriver app = settings();
        app.tap("buttonSms");
        Intent sms = nextIntent();
        // The SMS intent uses the sms: scheme and carries the share text in sms_body.
        assertEquals("sms:", sms.getDataString());
        assertEquals("Learn languages with Language Memory @ https://play.google.com/store/apps/details?id=mobi.synotra",
                sms.getStringExtra("sms_body"));
        // The last line under the analytics log tag records the share event.
        assertEquals("logEvent shareBySms", ShadowLog.getLogsForTag("FlurryAgent").get(ShadowLog.getLogsForTag("FlurryAgent").size() - 1).msg);

        app.tap("Twitter");
        // With no app to take that share, a toast is shown and no activity is started.
        assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());
        assertNull(nextIntent());
    }

    @Test
    public void aWordIsReportedOnlyWithAText() {
        AppDriver app = settings();
        app.tap("report");
        // Send stays disabled while the text is empty; feedback=x types x and feedback= clears it
        // again.
        assertFalse(app.find("btnSendFeedback").isEnabled());
        app.tap("feedback=x");
        assertTrue(app.find("btnSendFeedback").isEnabled());
        app.tap("feedback=");
        assertFalse(app.find("btnSendFeedback").isEnabled());

        app.tap("feedback=rot is wrong");
        app.tap("btnSendFeedback");
        // The app starts a chooser, so the mail intent is read from its EXTRA_INTENT.
        Intent email = nextIntent().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto:support@sample-vendor.example", email.getDataString());
        assertEquals("BADWORD mobi.synotra", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).startsWith("rot is wrong\n\napp: mobi.synotra\n"));
        // The body holds the typed text, then the app package, then the target and native locality
        // ids.
        assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).contains("target: de_DE\nnative: en_US"));
        assertEquals("Thank you for your feedback", ShadowToast.getTextOfLatestToast());
        // The feedback dialog is closed after sending.
        assertNull(app.dialog());
    }

    @Test
    public void theLastQuizModeStaysChecked() {
        AppDriver app = settings();
        // Translations mode starts unchecked; tapping images mode checks it and stores IMAGE_QUIZ.
        assertFalse(app.<CheckBox>find("radio_quiz_translations").isChecked());
        app.tap("radio_quiz_images");
        assertTrue(app.<CheckBox>find("radio_quiz_images").isChecked());
        assertTrue(D.getSettings().getBooleanProperty("IMAGE_QUIZ", false));
    }

    @Test
    public void rowsShowOnlyForWhatTheAppOffers() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        // Registers the store app's package as installed before settings open, so the store row
        // can show.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(store);
        AppDriver app = settings();
        // Each id name is also the assertion message, so a failure names the row.
        for (String shown : new String[]{"toggle_uppercase_row", "enabledLanguage2Row", "memory_game_image_row", "playStoreRow"}) {
            assertEquals(shown, View.VISIBLE, app.find(shown).getVisibility());
        }
        for (String hidden : new String[]{"mixed_row0", "mixed_row1", "mixed_row2", "radio_quiz_translations_row", "alpha_header", "alpha_no_questions_row"}) {
            assertEquals(hidden, View.GONE, app.find(hidden).getVisibility());
        }
        app.tap("playStoreRow");
        // The store row opens the app's store page.
        assertEquals("https://play.google.com/store/apps/details?id=mobi.synotra", nextIntent().getDataString());
    }
}
