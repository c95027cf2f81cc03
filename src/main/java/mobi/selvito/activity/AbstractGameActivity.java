/*
 * Base of the game screens. onCreate makes the audio helper; onPostCreate, which runs after the
 * subclass has set its layout, restarts the timer and looks up the model kept under getGameName.
 * That model is either reattached and resumed, or replaced by a new one that is stored and started
 * once its cards load on a background task. onResume records the mode so Navigator.goHome returns
 * here. The level picker stores the chosen level, clears every kept game and goes home. The type
 * parameters tie activity, model and level together so a model can point back at this screen.
 */
package mobi.selvito.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import mobi.selvito.R;
import mobi.selvito.aphabet.AbstractGameModel;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.GameLevel;
import mobi.selvito.resources.CardLoadingInstruction;
import mobi.selvito.util.AudioFlagsHelper;

/**
 * A game screen. Once the subclass has set its layout in onCreate, the game kept in the app state
 * resumes if it can; otherwise a new one loads its cards and starts.
 */
public abstract class AbstractGameActivity<L extends GameLevel, A extends AbstractGameActivity<L, A, M>, M extends AbstractGameModel<A>>
        extends BaseActivity {

    /**
     * Kept in the app state's map as well, so the same model outlives this activity being
     * recreated.
     */
    protected M model;
    /**
     * Restarted on every onPostCreate, so getTime counts from the last creation, resumes included.
     */
    protected GameTimer timer = new GameTimer();
    public AudioFlagsHelper audioFlagsHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioFlagsHelper = new AudioFlagsHelper(this);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        timer.startTimer();
        // The entry under this game's name was put there by the same subclass's createModel, which
        // is what makes the unchecked cast hold.
        model = (M) getAppState().getGameModel(getGameName());
        if (canResumeGame()) {
            // A kept model still points at the activity that made it; it is reattached before
            // resumeGame so its sounds and callbacks reach this screen.
            model.activity = (A) this;
            model.resumeGame();
        } else {
            // Stored before its cards load, so a screen recreated meanwhile finds it; with no move
            // made it is not resumed but replaced.
            model = createModel();
            getAppState().setGameModel(getGameName(), model);
            loadCardsAndStartGame();
        }
    }

    private void loadCardsAndStartGame() {
        // Captured in a final local so the task loads and starts the model it was begun for, even
        // if the field changes later.
        final M newModel = model;
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                // Every instruction loads off the UI thread; startGame runs on the UI thread in
                // onPostExecute only after all of them finished.
                for (CardLoadingInstruction instruction : newModel.getCardsToLoad().apply(null)) {
                    instruction.load();
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                newModel.startGame();
            }
        }.execute();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on each resume, so home is the game screen shown last.
        getAppState().setMode(getMyMode());
    }

    @Override
    protected void onDestroy() {
        audioFlagsHelper.release();
        super.onDestroy();
    }

    /**
     * A kept model with no move made yet is replaced by a new game.
     */
    protected boolean canResumeGame() {
        return model != null && model.isMiddleOfGame();
    }

    public M getModel() {
        return model;
    }

    protected abstract M createModel();

    protected abstract String getGameName();

    protected abstract AppMode getMyMode();

    protected abstract void resetScore(boolean levelChanged);

    public abstract void showScore();

    @SuppressWarnings("unchecked")
    protected L getCurrentLevel() {
        // Every subclass reads the memory game's level from the settings and casts it to its own
        // level type.
        return (L) getSettings().getMemoryGameLevel();
    }

    public BaseCardsModel getCurrentPackCardsModel() {
        return getAppState().getCardsModelFromCurrentPack();
    }

    public BaseCardsModel getMultiCardModel() {
        return getAppState().getMultiCardModel();
    }

    /**
     * May be called off the UI thread.
     */
    public void packFinished() {
        // showScore works on views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showScore();
            }
        });
    }

    /**
     * The time played, as MM:SS.
     */
    public String getTime() {
        // Milliseconds since the timer started, divided down to seconds: 83 500 ms gives 83 s,
        // shown as "01:23".
        return DateUtils.formatElapsedTime((SystemClock.elapsedRealtime() - timer.startTime) / 1000);
    }

    /**
     * Shows the current level in its colour. A tap offers the other levels; the one picked is
     * stored and a new game starts at it.
     */
    protected void setUpLevel(int viewId) {
        final L level = getCurrentLevel();
        TextView levelView = (TextView) findViewById(viewId);
        levelView.setText(level.getLabel(this));
        levelView.setTextColor(Color.parseColor(level.getColor(this)));
        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseLevel(level);
            }
        });
    }

    private void chooseLevel(GameLevel current) {
        final List<GameLevel> levels = new ArrayList<GameLevel>();
        List<String> labels = new ArrayList<String>();
        // Only enabled levels are listed; levels and labels are filled in the same order, so the
        // tapped index picks from both.
        for (GameLevel level : current.getValues()) {
            if (level.isEnabled()) {
                levels.add(level);
                labels.add(level.getLabel(this));
            }
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.change_level_prompt)
                .setItems(labels.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        GameLevel level = levels.get(which);
                        // Stored as the level's toString under its property name, where
                        // getCurrentLevel finds it next time.
                        getSettings().setStringProperty(level.getPropertyName(), level.toString());
                        resetScore(true);
                        // Every kept game was built for the old level, so all are dropped before
                        // going home starts a fresh one.
                        getAppState().clearGameModels();
                        getNavigator().goHome();
                    }
                })
                .show();
    }

    protected static class GameTimer {

        /**
         * elapsedRealtime counts from boot, sleep included, and is unaffected by changes to the
         * wall clock.
         */
        private long startTime;

        public void startTimer() {
            startTime = SystemClock.elapsedRealtime();
        }
    }
}
