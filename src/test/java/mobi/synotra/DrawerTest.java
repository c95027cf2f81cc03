/*
 * Robolectric tests that use AppDriver to drive the app from the home screen into the memory
 * screen's drawer. They check that the context image opens and closes the drawer with correctly
 * coloured items, that a chosen pack supplies the cards of the next memory game, that the
 * play-mode switch is saved and reopens the game with a timer, and that a rating leads either to
 * the store page or to a feedback e-mail.
 */
package mobi.synotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Set;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.MemoryGameActivity;
import mobi.selvito.activity.PackSelectorActivity;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.memory.MemoryGameModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * Assumes the background is a plain ColorDrawable; any other drawable type throws
     * ClassCastException.
     */
    private static int background(View view) {
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void theContextImageOpensAndClosesTheDrawerWithItsItems() {
        AppDriver app = AppDriver.home();
        app.tap("memory_context");
        assertTrue(app.find("menu_settings").isShown());
        assertEquals("LANGUAGE", ((TextView) app.find("drawer_title_line1")).getText().toString());

        // The first mode item is the memory mode, the current screen, so it is drawn in the
        // selected colour while the fixed items below are checked for the unselected one.
        View memory = ((ViewGroup) app.find("mode_items")).getChildAt(0);
        assertEquals("Memory game", ((TextView) memory.findViewById(R.id.context_label)).getText().toString());
        int selected = app.screen.getColor(R.color.drawermenu_item_selected_color);
        assertEquals(selected, background(memory));
        for (String item : new String[]{"menu_changepack", "menu_settings", "menu_feedback"}) {
            assertTrue(app.<View>find(item).isShown());
            assertEquals(app.screen.getColor(R.color.drawermenu_item_unselected_color), background(app.find(item)));
        }

        // A second tap on the same image closes the drawer again.
        app.tap("memory_context");
        assertFalse(app.find("menu_settings").isShown());
    }

    @Test
    public void theChosenPackIsWhatTheNextGameDealsFrom() {
        AppDriver app = AppDriver.home();
        app.tap("memory_context");
        app.tap("menu_changepack");
        assertTrue(app.screen instanceof PackSelectorActivity);
        ListView packs = app.find("pack_selector_main_grid");
        // Three entries: position 1 is Shapes and position 2 is All packs.
        assertEquals(3, packs.getCount());
        assertEquals("Shapes", packs.getItemAtPosition(1));
        assertEquals("All packs", packs.getItemAtPosition(2));

        app.tap("pack_selector_main_grid#1");
        assertTrue(app.screen instanceof MemoryGameActivity);
        BaseCardsModel shapes = D.getAppState().getPacks().get("Shapes");
        Set<Card> shapeCards = new HashSet<Card>();
        // The first 12 cards of the Shapes pack form the set that every dealt card must belong to,
        // so a card from any other pack fails the check below.
        for (int i = 0; i < 12; i++) {
            shapeCards.add(shapes.getCardByIndex(i));
        }
        MemoryGameModel model = ((MemoryGameActivity) app.screen).getModel();
        for (int i = 0; i < model.getCardsLength(); i++) {
            assertTrue(shapeCards.contains(model.getCardByIndex(i).getCard()));
        }

        app.tap("memory_context");
        app.tap("menu_changepack");
        app.tap("pack_selector_main_grid#2");
        // Picking All packs switches the app state to all-packs mode and still opens the memory
        // game.
        assertTrue(D.getAppState().isAllPacksMode());
        assertTrue(app.screen instanceof MemoryGameActivity);
    }

    @Test
    public void thePlayModeSwitchIsStoredAndGoesHome() {
        AppDriver app = AppDriver.home();
        app.tap("memory_context");
        assertFalse(app.<Switch>find("switchGame").isChecked());
        // Kept to show that toggling the switch replaces the screen with a new memory activity
        // rather than updating this one.
        MemoryGameActivity before = (MemoryGameActivity) app.screen;
        app.tap("switchGame");
        assertTrue(D.getSettings().isPlayModeOn());
        assertTrue(app.screen != before);
        assertEquals(View.VISIBLE, app.find("memory_timer").getVisibility());
        app.tap("memory_context");
        assertTrue(app.<Switch>find("switchGame").isChecked());
    }

    @Test
    public void aGoodRatingOpensTheStoreAndAPoorOneTheFeedbackPopup() {
        AppDriver app = AppDriver.home();
        app.tap("memory_context");
        app.tap("menu_feedback");
        app.tap("rate_stars=5");
        // Five stars starts a view intent for another app, which AppDriver leaves queued, so it is
        // taken from the queue here.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=mobi.synotra", store.getDataString());

        app.tap("memory_context");
        app.tap("menu_feedback");
        // Two stars opens the feedback popup with its send button instead of the store.
        app.tap("rate_stars=2");
        assertNotNull(app.find("btnSendFeedback"));
        app.tap("feedback=Too few packs");
        app.tap("btnSendFeedback");
        // The e-mail is started through a chooser, so the real e-mail intent is its EXTRA_INTENT;
        // its subject is the type followed by the package name.
        Intent email = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("FEEDBACK mobi.synotra", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
