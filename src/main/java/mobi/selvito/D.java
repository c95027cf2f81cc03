package mobi.selvito;

import android.app.Activity;
import android.content.Context;

import mobi.selvito.settings.SettingsStorage;

/**
 * The app's shared parts. init runs on each start of the start screen and builds them anew.
 */
public class D {

    static Context context;
    private static AppState appState;
    private static SettingsStorage settings;
    private static IAppDefinition appDefinition;
    private static Navigator navigator;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
        appState = new AppState(context);
        settings = new SettingsStorage(context);
        navigator = new Navigator();
        try {
            // Each app holds its definition as <application id>.AppDefinition.
            appDefinition = (IAppDefinition) Class.forName(context.getPackageName() + ".AppDefinition")
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public static AppState getAppState() {
        return appState;
    }

    public static SettingsStorage getSettings() {
        return settings;
    }

    public static IAppDefinition getAppDefinition() {
        return appDefinition;
    }

    public static Navigator getNavigator() {
        return navigator;
    }
}
