package mobi.selvito.memory;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.selvito.R;
import mobi.selvito.domain.Card;

/**
 * A card on the memory board. Open, it shows its picture, or its word when it is the label of its
 * pair or has no picture; closed, it shows the card back.
 */
public class MemoryCardModel {

    Card _card;
    private MemoryCardModel pair;
    private boolean label = false;
    private boolean open = false;
    private ImageView imageView;
    private TextView labelView;

    public MemoryCardModel(Card card) {
        _card = card;
    }

    public Card getCard() {
        return _card;
    }

    public void setPair(MemoryCardModel pair) {
        this.pair = pair;
    }

    public boolean isPairOf(MemoryCardModel card) {
        return pair == card;
    }

    /**
     * True once both cards of the pair are open.
     */
    public boolean hasPair() {
        return open && pair.open;
    }

    public void setLabel(boolean label) {
        this.label = label;
    }

    public boolean isLabel() {
        return label;
    }

    public boolean isOpen() {
        return open;
    }

    public boolean isClosed() {
        return !open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean canOpenCard() {
        return isClosed();
    }

    public void openCard() {
        open = true;
        showCardInCurrentState();
    }

    public void closeCard() {
        open = false;
        showCardInCurrentState();
    }

    /**
     * The grid cell that shows this card.
     */
    public void setViews(ImageView imageView, TextView labelView) {
        this.imageView = imageView;
        this.labelView = labelView;
    }

    public void showCardInCurrentState() {
        boolean showsWord = open && (label || _card.isWordOnly());
        labelView.setVisibility(showsWord ? View.VISIBLE : View.GONE);
        if (!open) {
            imageView.setImageResource(R.drawable.memory_card);
        } else if (showsWord) {
            imageView.setImageDrawable(null);
        } else {
            imageView.setImageBitmap(_card.getPicture());
        }
    }
}
