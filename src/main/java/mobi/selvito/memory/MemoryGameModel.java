/*
 * Runs one memory game. It deals pairs of card models built from random cards and reacts to taps
 * on the grid. A tap opens a card. The first open card is held in firstOpenCard, and a second tap
 * schedules a verdict half a second later that either counts a match or closes both cards. When no
 * card stays closed, the board is rebuilt with new cards until totalQuest reaches zero, and then
 * the activity is told the pack is finished. UI changes go through runOnUiThread, and
 * readyToProcess ends the handling of a tap after processing was set.
 */
package mobi.selvito.memory;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.google.common.base.Function;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import mobi.selvito.D;
import mobi.selvito.activity.MemoryGameActivity;
import mobi.selvito.aphabet.AbstractGameModel;
import mobi.selvito.domain.BaseCardsModel;
import mobi.selvito.domain.Card;
import mobi.selvito.resources.CardLoadingInstruction;

public class MemoryGameModel extends AbstractGameModel<MemoryGameActivity> implements AdapterView.OnItemClickListener {
  /**
   * Two models per dealt card, added side by side in dealing order. Grid positions reach them only
   * through shuffledOrder.
   */
  protected List<MemoryCardModel> cards = new ArrayList<MemoryCardModel>();
  /**
   * Row i holds the index into cards of the card shown at grid position i. It stays null until
   * shuffle runs and is set back to null so the next board is reshuffled.
   */
  protected int[][] shuffledOrder;
  /**
   * The card waiting for its second pick. Null means the next opened card is a first pick.
   */
  private MemoryCardModel firstOpenCard;
  private int successCount=0;
  private int totalQuest = 10;
  private boolean imageOnlyMode;
  private boolean isGameRunning;

  /**
   * Cached cards for the current board. Cleared once a board is completed so the next board draws
   * new ones.
   */
  List<Card> randomCards;
  private BaseCardsModel cardsModel;



  /**
   * The level is kept in the inherited size field and read back through getLevel. The target
   * locality is read once, here.
   */
  public MemoryGameModel(MemoryGameActivity a, BaseCardsModel cardsModel,
                         MemoryGameLevel currentLevel, boolean imageOnlyMemoryGame) {
    imageOnlyMode = imageOnlyMemoryGame;
    activity = a;
    gameLocality = D.getSettings().getTargetLocality();
    size = currentLevel;
    this.cardsModel = cardsModel;
  }


  /**
   * Does nothing once built, so a caller must null shuffledOrder to get a new order. For example,
   * with 12 cards the indices 0..11 are shuffled; if row 0 holds 7, grid position 0 shows
   * cards.get(7).
   */
  public void shuffle() {
    if (shuffledOrder == null) {
      shuffledOrder = new int[getCardsLength()][1];
      List<Integer> indices = new ArrayList<Integer>();
      for (int i = 0; i < getCardsLength(); i++) {
        indices.add(i);
      }
      Collections.shuffle(indices);

      int i = 0;
      for (Integer index : indices) {
        shuffledOrder[i][0] = index;
        i++;
      }
    }
  }

  private List<Card> getRandomCards() {
    if (randomCards == null) {
      randomCards = getRandomCards(getLevel().getSingleCardAmount());
    }
    return randomCards;
  }

  @Override
  public MemoryGameLevel getLevel() {
    return (MemoryGameLevel) size;
  }


  @Override
  public void startGame() {
    // setupRandomCards fills cards and shuffledOrder before the grid is drawn.
    setupRandomCards();
    drawGrid();
  }

  private void drawGrid(){
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        activity.initUI(isGameRunning);
      }
    });

  }

  /**
   * Each card yields two models linked to each other. Outside image-only mode the second one is
   * marked as a label, so a pair is made of the picture side and the label side. NORMAL deals 10
   * cards and so builds 20 models.
   */
  private void setupRandomCards() {
    for (Card card : getRandomCards()) {
      MemoryCardModel card1 = new MemoryCardModel(card);
      MemoryCardModel card2 = new MemoryCardModel(card);
      card1.setPair(card2);
      card2.setPair(card1);
      if (!imageOnlyMode) {
        card2.setLabel(true);
      }
      cards.add(card1);
      cards.add(card2);

    }
    shuffle();
  }


  /**
   * Uses the first column of each row that cardsModel.getRandomCards returns, and reads howMany
   * rows from it.
   */
  private List<Card> getRandomCards(int howMany) {
    int[][] randomCardIndices = cardsModel.getRandomCards(howMany);

    List<Card> cards = new ArrayList<Card>();
    for (int i = 0; i < howMany; i++) {
      cards.add(cardsModel.getCardByIndex(randomCardIndices[i][0]));
    }
    return cards;
  }

  /**
   * One instruction per distinct card, not per model, so the two sides of a pair share one
   * instruction.
   */
  private Collection<CardLoadingInstruction> getCardsToLoadF() {
    ArrayList<CardLoadingInstruction> result = new ArrayList<CardLoadingInstruction>();
    for (Card c : getRandomCards()) {
      result.add(new CardLoadingInstruction(c));
    }
    return result;
  }

  /**
   * The list is built only when the function is applied, and it reads the cached randomCards at
   * that time.
   */
  @Override
  public Function<Void, Collection<CardLoadingInstruction>> getCardsToLoad() {
    return new Function<Void, Collection<CardLoadingInstruction>>() {
      @Override
      public Collection<CardLoadingInstruction> apply(Void input) {
        return getCardsToLoadF();
      }
    };
  }


  /**
   * Also needs an open card other than a pending first pick.
   */
  @Override
  public boolean isMiddleOfGame() {
    return super.isMiddleOfGame() && hasPermanentlyOpenCards();
  }


  /**
   * Open cards without hasPair() go back to closed, so no first pick waits for its match, before
   * the grid and cards are redrawn.
   */
  @Override
  public void resumeGame() {
    closeAllNonPairedCards();
    firstOpenCard = null;
    drawGrid();
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        redrawAllCards();
      }
    });
  }

  private void redrawAllCards() {
    for (MemoryCardModel model : cards) {
      model.showCardInCurrentState();
    }
  }

  private void closeAllNonPairedCards() {
    for (MemoryCardModel model : cards) {
      if (model.isOpen() && !model.hasPair()) {
        model.setOpen(false);
      }
    }
  }

  /**
   * Ignored unless isAllowedToClick. If the card can open, it is opened, and it is either kept as
   * the first pick or judged after a delay. Tapping an already open card only replays its sound.
   * Any other card just releases the tap.
   */
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    if (isAllowedToClick()) {
      processing = true;
      MemoryCardModel card = getCardByIndex(position);
      if (card.canOpenCard()) {
        openCard(card);
        if (isFirstClick()) {
          processFirstClick(card);
        } else {
          runVerdictInDelay(card);
        }
      } else if (card.isOpen()) {
        getMyActivity().playCardSound(D.getSettings().getTargetLocality(), card.getCard());
        readyToProcess();
      } else {
        readyToProcess();
      }
    }
  }

  public int getCardsLength() {
    return cards.size();
  }

  /**
   * Takes a grid position, not a list index, and needs shuffle to have run first.
   */
  public MemoryCardModel getCardByIndex(int index) {
    int i = shuffledOrder[index][0];
    return cards.get(i);
  }


  @Override
  public void upMoves() {
    moveCount++;
  }


  private void openCard(final MemoryCardModel card) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        card.openCard();

      }
    });
    // Sound plays for the label side, in image-only mode, or for word-only cards. A picture side
    // in label mode opens without sound.
    if (card.isLabel() || imageOnlyMode||card._card.isWordOnly()) {
      getMyActivity().playCardSound(D.getSettings().getTargetLocality(), card.getCard());
    }
  }

  private MemoryGameActivity getMyActivity() {
    return activity;
  }

  private void processFirstClick(MemoryCardModel card) {
    firstOpenCard = card;
    readyToProcess();
  }

  /**
   * The 500 ms wait leaves the second card visible before the verdict. The verdict runs on the
   * timer's thread, not the UI thread.
   */
  private void runVerdictInDelay(final MemoryCardModel card) {
    final Timer timer = new Timer();
    timer.schedule(new TimerTask() {
      @Override
      public void run() {
        // Ends the timer's thread once its only task runs.
        timer.cancel();
        runVerdict(card);
      }
    }, 500);

  }



  private void runVerdict(MemoryCardModel card) {
    // If there is no pending first pick by now, the tap is only released.
    if (isSecondClick()) {
      upMoves();
      if (isPair(card)) {

        // Counted before playSuccess, which may finish the pack and show the score.
        successCount++;
        if(D.getSettings().isPlayModeOn()) {
          activity.updateScore(successCount);
        }
        playSuccess(card);
      } else {
        playTryAgain(card);
      }
    } else {
      readyToProcess();
    }
  }

  /**
   * Counts a miss, then closes both the tapped card and the first pick on the UI thread.
   */
  private void playTryAgain(MemoryCardModel card) {
    badAnswerCount++;
    playTryAgainSound();
    closeBothCards(card);
  }

  private void playSuccess(MemoryCardModel card) {
    playSuccessSound();


    firstOpenCard = null;
    // totalQuest starts at 10. Each cleared board lowers it by one, and at 0 the pack finishes.
    // Otherwise the board is rebuilt with fresh cards in a new order, and isGameRunning is passed
    // to initUI.
    if (isFinished()) {
      Log.e("totalQuest-----", totalQuest+"");
      randomCards = null;
      totalQuest--;
      if(totalQuest == 0) {
        activity.packFinished();
      }else {
        isGameRunning = true;
        cards.clear();
        shuffledOrder = null;
        startGame();
        readyToProcess();


      }
    } else {
      readyToProcess();
    }
  }


  protected BaseCardsModel getCurrentPackCardsModel() {
    return D.getAppState().getCardsModelFromCurrentPack();
  }


  /**
   * True when no card is closed, which includes an empty list.
   */
  private boolean isFinished() {
    for (MemoryCardModel model : cards) {
      if (model.isClosed()) {
        return false;
      }
    }
    return true;
  }

  /**
   * The pending first pick does not count as permanently open.
   */
  private boolean hasPermanentlyOpenCards() {
    for (MemoryCardModel model : cards) {
      if (model.isOpen() && firstOpenCard != model) {
        return true;
      }
    }
    return false;
  }


  /**
   * firstOpenCard is cleared inside the UI runnable, right after it is closed, and the tap is
   * released there too.
   */
  private void closeBothCards(final MemoryCardModel card) {
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {

        card.closeCard();
        firstOpenCard.closeCard();
        firstOpenCard = null;
        readyToProcess();
      }
    });
  }


  private boolean isPair(MemoryCardModel card) {
    return firstOpenCard.isPairOf(card);
  }

  private boolean isSecondClick() {
    return firstOpenCard != null;
  }

  private boolean isFirstClick() {
    return firstOpenCard == null;
  }


  /**
   * Label mode is the inverse of image-only mode.
   */
  public boolean isLabelImageMode() {
    return !imageOnlyMode;
  }

}
