package mobi.selvito;

import android.content.Intent;

import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.RatePopup;
import mobi.selvito.activity.SettingsActivity;

/**
 * Moves from the screen showing to the others.
 */
public class Navigator {

    /**
     * Home is the screen of the current mode; the screens above it close.
     */
    public void goHome() {
        start(new Intent(getCurrentActivity(), D.getAppState().getMode().getActivityClass())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    public void goToSettings() {
        start(new Intent(getCurrentActivity(), SettingsActivity.class));
    }

    public void goToRateMe() {
        new RatePopup().show(getCurrentActivity());
    }

    private void start(Intent intent) {
        getCurrentActivity().startActivity(intent);
    }

    private BaseActivity getCurrentActivity() {
        return D.getAppState().getCurrentActivity();
    }
}
