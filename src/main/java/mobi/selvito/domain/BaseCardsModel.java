package mobi.selvito.domain;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The cards a game deals from. Cards not dealt since the last reset are dealt first.
 */
public class BaseCardsModel {

    private final List<Card> cards;
    private final Set<Integer> dealt = new HashSet<Integer>();

    public BaseCardsModel(List<Card> cards) {
        this.cards = cards;
    }

    /**
     * howMany distinct card indices, each in an array of its own.
     */
    public synchronized int[][] getRandomCards(int howMany) {
        List<Integer> fresh = new ArrayList<Integer>();
        List<Integer> used = new ArrayList<Integer>();
        for (int i = 0; i < cards.size(); i++) {
            (dealt.contains(i) ? used : fresh).add(i);
        }
        Collections.shuffle(fresh);
        Collections.shuffle(used);
        fresh.addAll(used);

        int[][] result = new int[howMany][1];
        for (int i = 0; i < howMany; i++) {
            result[i][0] = fresh.get(i);
            dealt.add(fresh.get(i));
        }
        return result;
    }

    public Card getCardByIndex(int index) {
        return cards.get(index);
    }

    public synchronized void reset() {
        dealt.clear();
    }
}
