/*
 * Defines three memory board sizes, each a grid of columns by rows. The product of the two is the
 * card count, and half of it is the number of distinct cards dealt: EASY is 4 x 3 = 12 cards from
 * 6 cards. Each level also carries a label string resource, which is shown upper-cased, and a
 * color resource, which is read as a string.
 */
package mobi.selvito.memory;

import android.app.Activity;
import android.content.Context;

import mobi.selvito.Constants;
import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.GameLevel;

public enum MemoryGameLevel implements GameLevel {
  EASY(4, 3, R.string.Easy,Constants.COLOR_EASY),
  NORMAL(5, 4, R.string.Normal,Constants.COLOR_NORMAL),
  HARD(6, 4, R.string.Hard,Constants.COLOR_HARD);

    int w = 0;
    int h = 0;
    int labelResourceId;

    int color = 0;

    MemoryGameLevel(int w, int h, int labelId, int c) {
        this.w = w;
        this.h = h;
        labelResourceId = labelId;
        color = c;
    }

    /**
     * Integer division. Every level has an even product (12, 20, 24), so each dealt card fills
     * exactly two places.
     */
    public int getSingleCardAmount() {
        return getCardCount() / 2;
    }

    public int getColumns() {
        return w;
    }

    public int getRows(){
        return h;
    }

    @Override
    public String getLabel(final Context c) {
        return c.getResources().getString(labelResourceId).toUpperCase();
    }

    @Override
    public String getColor(Activity a) {
        return a.getResources().getString(color);
    }


    public int getCardCount() {
        return getRows() * getColumns();
    }

    @Override
    public GameLevel[] getValues() {
        return values();
    }

    @Override
    public String getPropertyName() {
        return "MEMORYGAMELEVEL";
    }

    @Override
    public boolean isEnabled() {
        // The level already stored in settings reports itself disabled, and every other level
        // reports itself enabled.
        return !D.getSettings().getMemoryGameLevel().equals(this);
    }

}
