package mobi.selvito.memory;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.MemoryGameActivity;

/**
 * A square memory_card cell for each grid position. Cells are not recycled, since each card keeps
 * its own cell.
 */
public class MemoryGameAdapter extends BaseAdapter {

    private final MemoryGameActivity activity;
    private final MemoryGameModel model;

    public MemoryGameAdapter(MemoryGameActivity activity, MemoryGameModel model) {
        this.activity = activity;
        this.model = model;
    }

    @Override
    public int getCount() {
        return model.getCardsLength();
    }

    @Override
    public Object getItem(int position) {
        return model.getCardByIndex(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cell = activity.getLayoutInflater().inflate(R.layout.memory_card, parent, false);
        int size = activity.getGridImageDimen();
        cell.setLayoutParams(new AbsListView.LayoutParams(size, size));

        final MemoryCardModel card = model.getCardByIndex(position);
        final ImageView image = (ImageView) cell.findViewById(R.id.memory_card_image);
        final TextView label = (TextView) cell.findViewById(R.id.memory_card_label);
        activity.setTextSize(getLabel(card), label);
        // The grid also makes cells only to measure them: a card draws into the cell on the screen.
        cell.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                card.setViews(image, label);
                card.showCardInCurrentState();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
        return cell;
    }

    /**
     * The word in the target locality, in upper case where the settings or the app ask for it.
     */
    private String getLabel(MemoryCardModel card) {
        String label = card.getCard().getLabel(D.getSettings().getTargetLocality());
        if (D.getSettings().getBooleanProperty("UPPEPRCASE", false) || D.getAppDefinition().hasOnlyUpperCaseLabels()) {
            label = label.toUpperCase();
        }
        return label;
    }
}
