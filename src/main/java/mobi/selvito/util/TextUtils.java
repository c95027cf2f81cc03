package mobi.selvito.util;

import android.graphics.Paint;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Fits text to a box.
 */
public class TextUtils {

    /**
     * Sets the text at the largest size, from startSize down, at which it fits the width on one line
     * and the height, within the view's paddings.
     */
    public static void resizeTextStartingFromDefinedSize(TextView view, int width, int height, String text, int startSize) {
        Paint paint = new Paint(view.getPaint());
        int size = Math.min(startSize, height - view.getTotalPaddingTop() - view.getTotalPaddingBottom());
        for (; size > 1; size--) {
            paint.setTextSize(size);
            if (paint.measureText(text) <= width - view.getTotalPaddingLeft() - view.getTotalPaddingRight()) {
                break;
            }
        }
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        view.setText(text);
    }
}
