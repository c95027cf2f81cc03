/*
 * Builds the key-value context attached to a feedback e-mail: the package, the version string, the
 * device maker, model and Android release, and the ids of the target and native localities.
 */
package mobi.selvito.util;

import android.os.Build;

import java.util.LinkedHashMap;
import java.util.Map;

import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;

/**
 * What a feedback e-mail tells about the app it comes from.
 */
public class FeedbackUtils {

    public static Map<String, String> getGeneralAppContext(BaseActivity activity) {
        // LinkedHashMap keeps insertion order, so the lines appear in the e-mail in this order.
        Map<String, String> context = new LinkedHashMap<String, String>();
        context.put("app", activity.getPackageName());
        context.put("version", activity.getString(R.string.app_version));
        context.put("device", Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE);
        context.put("target", activity.getSettings().getTargetLocality().getId());
        context.put("native", activity.getSettings().getNativeLocality().getId());
        return context;
    }
}
