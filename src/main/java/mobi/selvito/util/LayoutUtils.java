package mobi.selvito.util;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

/**
 * Sizes views from the screen's size before they are laid out, through their layout params.
 */
public class LayoutUtils {

    public static int getDeviceWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getPercentualWidth(Activity activity, int percent) {
        return getDeviceWidth(activity) * percent / 100;
    }

    public static void hide(Activity activity, int id) {
        activity.findViewById(id).setVisibility(View.GONE);
    }

    public static void setWidthToDeviceWidth(Activity activity, int id) {
        activity.findViewById(id).getLayoutParams().width = getDeviceWidth(activity);
    }

    /**
     * The screen's height less the heights of the other views.
     */
    public static void setHeightToRemaining(Activity activity, int id, int[] otherIds) {
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        for (int otherId : otherIds) {
            height -= activity.findViewById(otherId).getLayoutParams().height;
        }
        activity.findViewById(id).getLayoutParams().height = height;
    }

    /**
     * Each padding is that fraction of the view's width (left, right) or height (top, bottom).
     */
    public static void setPaddingsToPercentage(Activity activity, int id, double fraction) {
        View view = activity.findViewById(id);
        int horizontal = (int) (view.getLayoutParams().width * fraction);
        int vertical = (int) (view.getLayoutParams().height * fraction);
        view.setPadding(horizontal, vertical, horizontal, vertical);
    }

    public static void setTopMarginToHeightOf(Activity activity, int id, int otherId) {
        ((ViewGroup.MarginLayoutParams) activity.findViewById(id).getLayoutParams()).topMargin =
                activity.findViewById(otherId).getLayoutParams().height;
    }

    /**
     * The side of the largest square cell that fits rows x columns in the grid, within its paddings.
     */
    public static int getAvailableImageDimension(Activity activity, int rows, int columns, int gridId) {
        View grid = activity.findViewById(gridId);
        int width = grid.getLayoutParams().width - grid.getPaddingLeft() - grid.getPaddingRight();
        int height = grid.getLayoutParams().height - grid.getPaddingTop() - grid.getPaddingBottom();
        return Math.min(width / columns, height / rows);
    }
}
