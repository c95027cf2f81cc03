package mobi.selvito.activity;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.Locale;

import mobi.selvito.AppState;
import mobi.selvito.D;
import mobi.selvito.Navigator;
import mobi.selvito.settings.SettingsStorage;
import mobi.selvito.ui.MyDrawerMenu;

/**
 * A screen of the app. The one resumed last is the app's current activity.
 */
public abstract class BaseActivity extends Activity {

    private MyDrawerMenu drawerMenu;

    public BaseActivity getMe() {
        return this;
    }

    public Navigator getNavigator() {
        return D.getNavigator();
    }

    public SettingsStorage getSettings() {
        return D.getSettings();
    }

    public AppState getAppState() {
        return D.getAppState();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getAppState().setCurrentActivity(this);
        if (drawerMenu != null) {
            drawerMenu.cancelDrawerAndRefreshState();
        }
    }

    /**
     * The drawer menu opens from the view of getDrawerImageId; 0 means the screen has none.
     */
    public void initDrawer() {
        if (getDrawerImageId() != 0) {
            drawerMenu = new MyDrawerMenu(getDrawerImageId(), this);
        }
    }

    public abstract int getDrawerImageId();

    /**
     * The top banner takes a tenth of the screen's height.
     */
    public void setTopBannerHeight(int id) {
        findViewById(id).getLayoutParams().height = getResources().getDisplayMetrics().heightPixels / 10;
    }

    public void refresh() {
        recreate();
    }

    /**
     * The string in English, the app's default, whatever the device's language.
     */
    public String getStringInDefaultLocality(int id, Object... formatArgs) {
        Configuration configuration = new Configuration(getResources().getConfiguration());
        configuration.setLocale(Locale.ENGLISH);
        return createConfigurationContext(configuration).getResources().getString(id, formatArgs);
    }
}
