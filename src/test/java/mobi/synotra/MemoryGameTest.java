/*
 * Drives the memory game through the running app under Robolectric: each test reaches the game
 * with AppDriver, taps grid cells, and checks the model, the views, the sounds played and the
 * stored settings. The helpers share the driver in the field app and read the model afresh from
 * its current screen, so they work only while a MemoryGameActivity is in front. tapCard is how
 * every card is turned: it pumps the main looper until the model takes taps again, so each later
 * check sees the judged state. pairOf and clearBoard rely on every card having a partner on the
 * board.
 */
package mobi.synotra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityThread;
import android.app.AlertDialog;
import android.app.Instrumentation;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.MemoryGameActivity;
import mobi.selvito.activity.ScoreActivity;
import mobi.selvito.memory.MemoryCardModel;
import mobi.selvito.memory.MemoryGameLevel;
import mobi.selvito.memory.MemoryGameModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSoundPool;

@RunWith(RobolectricTestRunner.class)
public class MemoryGameTest {

    /**
     * Set by each test before any helper runs; the helpers read its current screen, so they follow
     * the app when a tap opens another activity.
     */
    private AppDriver app;

    private MemoryGameModel model() {
        // Casts the current screen, so calling this once the app has moved on to ScoreActivity
        // throws ClassCastException.
        return ((MemoryGameActivity) app.screen).getModel();
    }

    private MemoryCardModel card(int position) {
        return model().getCardByIndex(position);
    }

    /**
     * The grid position of the other card of the pair.
     */
    private int pairOf(int position) {
        // Scans from index 0 and returns the first card that isPairOf accepts; the loop has no
        // bound, so it ends only if that card exists.
        for (int i = 0; ; i++) {
            if (card(position).isPairOf(card(i))) {
                return i;
            }
        }
    }

    /**
     * Taps a card and waits until the game takes taps again (a second card is judged after 0.5 s),
     * or the pack is finished.
     */
    private void tapCard(int position) throws InterruptedException {
        GridView grid = app.find("memoryGripd");
        // performItemClick takes the child view, its position and an id, and the position is
        // passed for the id too; getChildAt counts only children in sight, so this relies on the
        // whole board being shown.
        grid.performItemClick(grid.getChildAt(position), position, position);
        // The first round always runs (wait == 0), because the model may still allow clicks right
        // after a first card; after that it stops once isAllowedToClick is true again or after 50
        // rounds of 20 ms, about 1 s, which covers the 0.5 s judging delay.
        for (int wait = 0; wait < 50 && (wait == 0 || !model().isAllowedToClick()); wait++) {
            Thread.sleep(20);
            // Runs the tasks pending on the main looper, which is where the pair gets judged.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Opens every pair of the board.
     */
    private void clearBoard() throws InterruptedException {
        // One round per pair, so a 12-card board takes 6 rounds; each round opens the lowest-index
        // closed card and its partner, so pairs found earlier are skipped.
        for (int pairs = model().getCardsLength() / 2; pairs > 0; pairs--) {
            int closed = 0;
            // Assumes a closed card remains while rounds remain; if none did, card() would be
            // asked past the end of the board.
            while (card(closed).isOpen()) {
                closed++;
            }
            int other = pairOf(closed);
            tapCard(closed);
            tapCard(other);
        }
    }

    /**
     * A child index of the grid, which matches the grid position only while the first cell is in
     * sight.
     */
    private View cell(int position) {
        return ((GridView) app.find("memoryGripd")).getChildAt(position);
    }

    @Test
    public void aPairStaysOpenAndTwoOthersClose() throws InterruptedException {
        // Written to the default preferences before the app starts, so the first board already
        // shows words in upper case, as checked further down.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("UPPEPRCASE", true).commit();
        // A fresh start, then row 0 of the first-run language list confirmed with Select, which
        // leads to the game.
        app = AppDriver.start();
        app.tap("country#0");
        app.tap("btselect");
        // The first board holds 12 cards, 6 pairs, in 4 columns, and shows no countdown.
        assertEquals(12, model().getCardsLength());
        assertEquals(4, ((GridView) app.find("memoryGripd")).getNumColumns());
        assertEquals(View.GONE, app.find("memory_timer").getVisibility());

        int first = 0;
        // Card 1 is the mismatch for card 0 unless it is card 0's partner, in which case card 2 is
        // used.
        int other = pairOf(first) == 1 ? 2 : 1;
        tapCard(first);
        tapCard(other);
        // A mismatched pair closes again once judged.
        assertTrue(card(first).isClosed() && card(other).isClosed());

        int pair = pairOf(first);
        tapCard(first);
        tapCard(pair);
        assertTrue(card(first).isOpen() && card(pair).isOpen());
        // a picture and its word in English, in upper case, which is spoken
        MemoryCardModel word = card(first).isLabel() ? card(first) : card(pair);
        // Only one card of the pair carries the word; its cell's label must show the
        // target-language label upper-cased, because UPPEPRCASE was set.
        TextView label = (TextView) cell(word == card(first) ? first : pair).findViewById(R.id.memory_card_label);
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(word.getCard().getLabel(D.getSettings().getTargetLocality()).toUpperCase(), label.getText().toString());

        // The activity's sound pool is read through its Robolectric shadow to see what was played.
        ShadowSoundPool sounds = shadowOf(((MemoryGameActivity) app.screen).audioFlagsHelper.soundPool);
        String spoken = word.getCard().getSound(D.getSettings().getTargetLocality()).getPath();
        // Each load is reported before its check, so the app can play the sound once it is loaded.
        sounds.notifyPathLoaded(spoken, true);
        assertTrue(sounds.wasPathPlayed(spoken));
        sounds.notifyResourceLoaded(R.raw.wronganswer, true);
        sounds.notifyResourceLoaded(R.raw.correctanswer, true);
        // The wrong-answer sound comes from the mismatch and the right-answer sound from the pair
        // found.
        assertTrue(sounds.wasResourcePlayed(R.raw.wronganswer));
        assertTrue(sounds.wasResourcePlayed(R.raw.correctanswer));
    }

    @Test
    public void tenClearedBoardsFinishThePackWithTheScoreInPlayMode() throws InterruptedException {
        app = AppDriver.home();
        // A best score of 100 is stored first so the end of the test shows a higher score
        // replacing it.
        D.getSettings().setMemoryHighScore(100);
        app.tap("memory_context");
        // The context menu's switch turns on play mode, which shows the score.
        app.tap("switchGame");
        assertEquals(View.VISIBLE, app.find("memory_score").getVisibility());

        Set<Integer> pairsOfTheFirstCard = new HashSet<Integer>();
        // Nine boards here and the tenth after the loop; each cleared board adds 6 pairs times 50
        // points, so after board 3 the score reads 900 and ten boards make 3000.
        for (int board = 1; board < 10; board++) {
            MemoryCardModel before = card(0);
            // Collects the partner position of card 0 on each board; more than one distinct value
            // shows the cards are placed anew.
            pairsOfTheFirstCard.add(pairOf(0));
            clearBoard();
            // Clearing a board replaces it, so card 0 is a different card and is closed.
            assertNotEquals("a new board", before, card(0));
            assertTrue(card(0).isClosed());
            assertEquals("Score : " + board * 6 * 50, ((TextView) app.find("memory_score")).getText().toString());
        }
        assertTrue("the pairs move on each new board", pairsOfTheFirstCard.size() > 1);
        clearBoard();
        // Lets the move to ScoreActivity finish before the screen is read.
        app.settle();
        assertTrue(app.screen instanceof ScoreActivity);
        assertEquals("Score : 3000", ((TextView) app.find("txtScore")).getText().toString());
        assertEquals("Best score : 3000", ((TextView) app.find("txtHighScore")).getText().toString());
        // 3000 beats the stored 100, so it becomes the best score.
        assertEquals(3000, D.getSettings().getMemoryHighScore());
    }

    /**
     * At home in play mode, with the first pair found.
     */
    private void homeInPlayModeWithAPair() throws InterruptedException {
        app = AppDriver.home();
        app.tap("memory_context");
        app.tap("switchGame");
        tapCard(0);
        // One pair found gives 50 points, the score both callers start from.
        tapCard(pairOf(0));
    }

    @Test
    public void anotherLevelStartsANewGameWithItsBoardScoreAndCountdown() throws InterruptedException {
        homeInPlayModeWithAPair();
        assertEquals("Score : 50", ((TextView) app.find("memory_score")).getText().toString());
        // In play mode the countdown starts near two minutes, so it reads 01:5x after the first
        // pair.
        assertTrue(((TextView) app.find("memory_timer")).getText().toString().startsWith("01:5"));

        app.tap("memory_level");
        // The level dialog lists 2 levels, and row 1 is HARD.
        assertEquals(2, ((AlertDialog) app.dialog()).getListView().getCount());
        app.tap("dialog#1");
        assertEquals(MemoryGameLevel.HARD, D.getSettings().getMemoryGameLevel());
        assertEquals("HARD", ((TextView) app.find("memory_level")).getText().toString());
        // HARD means 24 cards in 6 columns, the score back at 0 and a countdown near 30 s, read as
        // 00:3x.
        assertEquals(24, model().getCardsLength());
        assertEquals(6, ((GridView) app.find("memoryGripd")).getNumColumns());
        assertEquals("Score : 0", ((TextView) app.find("memory_score")).getText().toString());
        assertTrue(((TextView) app.find("memory_timer")).getText().toString().startsWith("00:3"));
    }

    @Test
    public void theCountdownFinishesThePackAndALowerScoreKeepsTheBest() throws InterruptedException {
        homeInPlayModeWithAPair();
        // Stored after the pair was found, so the final 50 stays below the best of 100.
        D.getSettings().setMemoryHighScore(100);

        // an app switch half way stops the countdown, and coming back goes on with the time left
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Pause and resume are driven through the instrumentation, as an app switch would drive
        // them.
        Instrumentation host = ((ActivityThread) RuntimeEnvironment.getActivityThread()).getInstrumentation();
        host.callActivityOnPause(app.screen);
        host.callActivityOnResume(app.screen);
        // 60 s before the pause and 60 s after it make 120 s, which ends a two-minute countdown
        // only if the time left is kept across the switch.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        app.settle();
        assertTrue(app.screen instanceof ScoreActivity);
        assertEquals("Score : 50", ((TextView) app.find("txtScore")).getText().toString());
        // 50 is below 100, so the best score is kept.
        assertEquals("Best score : 100", ((TextView) app.find("txtHighScore")).getText().toString());
        assertEquals(100, D.getSettings().getMemoryHighScore());
    }

    @Test
    public void comingBackResumesTheBoardWithItsPairsButNotALoneCardUnlessPicturesOnlyChanged() throws InterruptedException {
        // Stays in the default mode: card 0 and its partner are found, then a lone card is left
        // open.
        app = AppDriver.home();
        int pair = pairOf(0);
        tapCard(0);
        tapCard(pair);
        // Card 1, or card 2 when card 1 is card 0's partner, is tapped alone.
        int lone = pair == 1 ? 2 : 1;
        tapCard(lone);
        MemoryGameModel board = model();

        app.tap("memory_context");
        app.tap("switchGame");
        // Switching mode keeps the same model object, with its found pair still open.
        assertSame(board, model());
        assertTrue(card(0).isOpen() && card(pair).isOpen());
        // The lone open card is closed again on return.
        assertTrue(card(lone).isClosed());
        int other = pairOf(lone);
        tapCard(lone);
        tapCard(other);
        assertTrue(card(lone).isOpen() && card(other).isOpen());

        // With pictures only, switching builds a new board where every card is closed and none is
        // a label.
        D.getSettings().setBooleanProperty("IMAGEONLYMEMORYGAME", true);
        app.tap("memory_context");
        app.tap("switchGame");
        assertNotSame(board, model());
        for (int i = 0; i < model().getCardsLength(); i++) {
            assertTrue(card(i).isClosed() && !card(i).isLabel());
        }
    }
}
