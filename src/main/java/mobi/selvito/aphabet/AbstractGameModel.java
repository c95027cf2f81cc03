package mobi.selvito.aphabet;

import com.google.common.base.Function;

import java.util.Collection;

import mobi.selvito.R;
import mobi.selvito.activity.AbstractGameActivity;
import mobi.selvito.domain.GameLevel;
import mobi.selvito.domain.Locality;
import mobi.selvito.resources.CardLoadingInstruction;

/**
 * A game in play. While processing is set, taps are ignored.
 */
public abstract class AbstractGameModel<A extends AbstractGameActivity<?, A, ?>> {

    public A activity;
    protected Locality gameLocality;
    protected GameLevel size;
    protected boolean processing = false;
    protected int moveCount = 0;
    protected int badAnswerCount = 0;

    public GameLevel getLevel() {
        return size;
    }

    public abstract void startGame();

    /**
     * The cards whose files must be loaded before startGame.
     */
    public abstract Function<Void, Collection<CardLoadingInstruction>> getCardsToLoad();

    public abstract void resumeGame();

    /**
     * Once a move is made, leaving the game keeps it for resuming.
     */
    public boolean isMiddleOfGame() {
        return moveCount > 0;
    }

    public void upMoves() {
        moveCount++;
    }

    public boolean isAllowedToClick() {
        return !processing;
    }

    public void readyToProcess() {
        processing = false;
    }

    protected void playSuccessSound() {
        activity.audioFlagsHelper.playGameSound(R.raw.correctanswer);
    }

    protected void playTryAgainSound() {
        activity.audioFlagsHelper.playGameSound(R.raw.wronganswer);
    }
}
