package mobi.selvito.resources;

import mobi.selvito.domain.Card;

/**
 * A card whose files a game loads before it shows them.
 */
public class CardLoadingInstruction {

    private final Card card;

    public CardLoadingInstruction(Card card) {
        this.card = card;
    }

    /**
     * Decodes the picture, off the UI thread.
     */
    public void load() {
        if (!card.isWordOnly()) {
            card.getPicture();
        }
    }
}
