/*
 * Each drawer entry holds a label string and a grey icon, exposed through NavigationItem like the
 * play modes.
 */
package mobi.selvito.domain;

import android.content.Context;

import mobi.selvito.R;

/**
 * The fixed entries of the drawer menu, named by app:itemType in drawer_content.
 */
public enum ContextMenuItem implements NavigationItem {
    /**
     * Order of declaration is the order values() returns.
     */
    FEEDBACK(R.string.Feedback, R.drawable.comment),
    CHANGE_PACK(R.string.Change_pack, R.drawable.change_pack_gray),
    SETTINGS(R.string.Settings, R.drawable.settings_gray);

    private final int labelId;
    private final int iconId;

    ContextMenuItem(int labelId, int iconId) {
        this.labelId = labelId;
        this.iconId = iconId;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(labelId);
    }

    @Override
    public int getIconIdGray() {
        return iconId;
    }
}
