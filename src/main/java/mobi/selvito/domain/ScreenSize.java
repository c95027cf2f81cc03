/*
 * Tells whether the activity's screen is in the extra-large size class, by masking the size bits
 * out of screenLayout.
 */
package mobi.selvito.domain;

import android.app.Activity;
import android.content.res.Configuration;

public class ScreenSize {

    public static boolean isXLarge(Activity activity) {
        int size = activity.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }
}
