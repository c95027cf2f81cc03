package mobi.selvito.util;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.google.common.base.Strings;

import mobi.selvito.R;

/**
 * Analytics run only in an app that has a Flurry key.
 */
public class FlurryUtils {

    public static boolean isFlurryEnabled(Context context) {
        return !Strings.isNullOrEmpty(context.getString(R.string.setting_flurry_key));
    }

    public static void logEvent(Context context, String event) {
        if (isFlurryEnabled(context)) {
            FlurryAgent.logEvent(event);
        }
    }
}
