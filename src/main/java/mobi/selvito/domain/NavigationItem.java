package mobi.selvito.domain;

import android.content.Context;

/**
 * An entry of the drawer menu.
 */
public interface NavigationItem {

    String getLabel(Context context);

    int getIconIdGray();
}
