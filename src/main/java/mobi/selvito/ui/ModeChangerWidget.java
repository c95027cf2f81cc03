/*
 * Fills a drawer container with one menu item for each app mode available in this app, in the
 * enum's declared order, each set to open that mode's activity. The items are kept so that
 * refreshState can update each of them later.
 */
package mobi.selvito.ui;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import mobi.selvito.activity.BaseActivity;
import mobi.selvito.domain.AppMode;

/**
 * The drawer's items for the modes this app offers; each opens its mode's screen.
 */
public class ModeChangerWidget {

    private final List<DrawerMenuItem> items = new ArrayList<DrawerMenuItem>();

    public ModeChangerWidget(View parent, int containerId, BaseActivity activity, AppMode currentMode) {
        ViewGroup container = (ViewGroup) parent.findViewById(containerId);
        // Clears earlier children so that building the widget again on the same container does not
        // duplicate items.
        container.removeAllViews();
        for (AppMode mode : AppMode.values()) {
            if (mode.isAvailableInThisApp()) {
                DrawerMenuItem item = new DrawerMenuItem(activity, mode);
                item.setNavigationAction(mode.getActivityClass());
                container.addView(item);
                items.add(item);
            }
        }
    }

    public void refreshState() {
        for (DrawerMenuItem item : items) {
            item.refreshState();
        }
    }
}
