/*
 * Links a right-side drawer to an activity. The constructor creates the drawer once and makes the
 * view with id drawerImageId toggle it. Each time the menu opens, showMenu fills the drawer
 * content: a mode changer widget, the title, the highlight of the three menu items, the play-mode
 * switch and the click handlers. cancelDrawerAndRefreshState closes the drawer and refreshes the
 * highlights, but only after the menu has been shown once, since _inflate and _modeChangerWidget
 * are set only in showMenu.
 */
package mobi.selvito.ui;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.base.Function;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.PackSelectorActivity;
import mobi.selvito.activity.SettingsActivity;
import mobi.selvito.domain.ScreenSize;

import pl.verdigo.libraries.drawer.Drawer;

public class MyDrawerMenu {
    private View _inflate;
    private Drawer mDrawer;
    int drawerImageId;
    BaseActivity activity;
    private Function<Void,Void> function;
    private ModeChangerWidget _modeChangerWidget;
    private Switch switchGame;
    public MyDrawerMenu(int imageMenuId, BaseActivity act) {
        drawerImageId = imageMenuId;
        activity = act;

        init();
    }
    public MyDrawerMenu(int imageMenuId, BaseActivity act,Function<Void, Void> f) {
        drawerImageId = imageMenuId;
        activity = act;
        function = f;
        init();
    }


    /**
     * Creates the drawer only on the first call and returns the same drawer after that. Width is
     * 430 on extra-large screens and 330 otherwise.
     */
    public Drawer init() {
        if (mDrawer == null){
            mDrawer = Drawer.createRightDrawer(activity, R.layout.drawer_content);
            mDrawer.setReuse(true);
            mDrawer.setFadeDrawer(true);
            if (ScreenSize.isXLarge(activity)) {
                mDrawer.setDrawerWidth(430);
            }else{
                mDrawer.setDrawerWidth(330);
            }
            // Requires the activity's current layout to contain a view with drawerImageId.
            activity.findViewById(drawerImageId).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mDrawer.isVisible()) {
                        mDrawer.cancel();
                    }
                    else {
                        showMenu();
                    }
                }
            });


        }
        return mDrawer;
    }

    private void setupLanguageButtons() {
    }

    public void cancelDrawerAndRefreshState() {
        if (mDrawer.isVisible()) {
            mDrawer.cancel();
        }
        // _inflate stays null until the menu is first shown, and refreshDrawingMenu needs the
        // widget set up there.
        if (_inflate != null) {
            refreshDrawingMenu();
        }
    }

    private void showMenu() {
       // The drawer is initialised before its inflated content is fetched, and all content is
       // prepared before show.
       mDrawer.init();
        _inflate = mDrawer.getInflate();
        _modeChangerWidget = new ModeChangerWidget(_inflate, R.id.mode_items, activity, D.getAppState().getMode());
        TextView titleLine1 = (TextView)_inflate.findViewById(R.id.drawer_title_line1);
        // Newlines in the title string are replaced by spaces, then the title is upper-cased.
        titleLine1.setText(activity.getResources().getString(R.string.app_label_line1).replaceAll("\n", " ").toUpperCase());
        refreshDrawingMenu();
        // The switch state is set before its listener is attached, so restoring the saved value
        // does not trigger the navigation home.
        setPlayMode();
        setupClickListeners();
        mDrawer.show();
        setupLanguageButtons();
    }

    private void setPlayMode() {
        switchGame = (Switch)_inflate.findViewById(R.id.switchGame);
        switchGame.setChecked(D.getSettings().isPlayModeOn());
    }

    private void setupClickListeners() {
        getChangePack().setNavigationAction(PackSelectorActivity.class);
        getSettings().setNavigationAction(SettingsActivity.class);
        getFeedback().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setSelected(true);
                mDrawer.cancel();
                D.getNavigator().goToRateMe();
            }

        });
        switchGame.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Each toggle stores the value under "play_game" and goes home.
                D.getSettings().setBooleanProperty("play_game", isChecked);
                D.getNavigator().goHome();
            }
        });
    }

    private DrawerMenuItem getFeedback() {
        return (DrawerMenuItem) _inflate.findViewById(R.id.menu_feedback);
    }

    private DrawerMenuItem getSettings() {
        return (DrawerMenuItem) _inflate.findViewById(R.id.menu_settings);
    }

    private DrawerMenuItem getChangePack() {
        return (DrawerMenuItem) _inflate.findViewById(R.id.menu_changepack);
    }

    /**
     * Looked up by id in the current drawer content each time, so the rows come from the latest
     * showMenu.
     */
    private DrawerMenuItem[] getItems() {
        return new DrawerMenuItem[] { getFeedback() , getChangePack(),  getSettings() };
    }

    private void refreshDrawingMenu() {
        _modeChangerWidget.refreshState();

        for (DrawerMenuItem i : getItems()) {
            i.refreshState();
        }
    }

    public Drawer getDrawer() {
        // The constructor already ran init, so this call only returns the existing drawer.
        init();
        return mDrawer;
    }

}
