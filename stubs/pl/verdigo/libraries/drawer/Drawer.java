package pl.verdigo.libraries.drawer;

import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Replacement for the right-hand drawer library, which no registry serves: a panel of the given
 * width (in pixels) on the right, over the activity's content. With fading, the content behind it
 * is dimmed. A tap beside the panel closes it.
 */
public class Drawer {

    private final Activity activity;
    private final int layoutId;
    private boolean reuse = false;
    private boolean fadeDrawer = false;
    private int drawerWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
    private FrameLayout holder;
    private View inflate;

    private Drawer(Activity activity, int layoutId) {
        this.activity = activity;
        this.layoutId = layoutId;
    }

    public static Drawer createRightDrawer(Activity activity, int layoutId) {
        return new Drawer(activity, layoutId);
    }

    public void setReuse(boolean reuse) {
        this.reuse = reuse;
    }

    public void setFadeDrawer(boolean fadeDrawer) {
        this.fadeDrawer = fadeDrawer;
    }

    public void setDrawerWidth(int drawerWidth) {
        this.drawerWidth = drawerWidth;
    }

    /**
     * Inflates the layout into the panel: once when reused, else on each call.
     */
    public void init() {
        if (holder == null) {
            holder = new FrameLayout(activity);
            holder.setVisibility(View.GONE);
            if (fadeDrawer) {
                holder.setBackgroundColor(0x99000000);
            }
            holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancel();
                }
            });
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(holder,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (inflate == null || !reuse) {
            holder.removeAllViews();
            inflate = LayoutInflater.from(activity).inflate(layoutId, holder, false);
            inflate.setClickable(true);
            holder.addView(inflate, new FrameLayout.LayoutParams(drawerWidth, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }
    }

    public View getInflate() {
        return inflate;
    }

    public void show() {
        holder.setVisibility(View.VISIBLE);
    }

    public void cancel() {
        if (holder != null) {
            holder.setVisibility(View.GONE);
        }
    }

    public boolean isVisible() {
        return holder != null && holder.getVisibility() == View.VISIBLE;
    }
}
