package mobi.selvito.domain;

import android.app.Activity;
import android.content.Context;

/**
 * A difficulty of a game, stored under its property name.
 */
public interface GameLevel {

    String getLabel(Context c);

    /**
     * The colour as "#aarrggbb".
     */
    String getColor(Activity a);

    GameLevel[] getValues();

    String getPropertyName();

    /**
     * Whether the player can switch to this level.
     */
    boolean isEnabled();
}
