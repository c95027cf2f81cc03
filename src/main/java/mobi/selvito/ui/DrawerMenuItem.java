/*
 * A drawer row view that inflates a title and a gray icon from a NavigationItem. The item is
 * either passed in or parsed from the XML attribute itemType through ContextMenuItem.valueOf. The
 * row shows the selected background only when a target activity is set and its class equals the
 * class of the current activity. setNavigationAction sets that target, makes a click on the row
 * start it for a result, and refreshes the highlight.
 */
package mobi.selvito.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.domain.ContextMenuItem;
import mobi.selvito.domain.NavigationItem;

public class DrawerMenuItem extends LinearLayout {
    public NavigationItem myItem;
    private Class<? extends BaseActivity> myTargetActivity;
    Context context;
    protected View _view;
    protected TextView _mTitle;
    protected ImageView _icon;

    public DrawerMenuItem(Context context, AttributeSet atts) {
        super(context, atts);
        this.context = context;
        TypedArray ta = context.obtainStyledAttributes(atts, R.styleable.DrawerMenuItem);
        String itemType = ta.getString(R.styleable.DrawerMenuItem_itemType);
        myItem = ContextMenuItem.valueOf(itemType);
        // Recycling returns the TypedArray for reuse, so it must not be read after this line.
        ta.recycle();
        init(context);

    }

    public DrawerMenuItem(Context context, NavigationItem item) {
        super(context);
        this.context = context;
        myItem = item;
        init(context);
    }


    /**
     * The layout is attached to this view. refreshState runs before any target is set, so a new
     * row starts deselected.
     */
    private void init(Context context) {
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        _view = vi.inflate(getItemId(), this, true);

        _mTitle = (TextView) _view.findViewById(R.id.context_label);
        _icon = (ImageView) _view.findViewById(R.id.context_icon);

        _mTitle.setText(myItem.getLabel(context));
        _icon.setImageResource(myItem.getIconIdGray());
        refreshState();
    }

    public int getItemId() {
        return R.layout.drawer_item;
    }

    public void refreshState() {
        if (isItemSelected()) {
            select();
        }
        else {
            deselect();
        }
    }


    public void deselect() {
        _view.setBackgroundColor(context.getResources().getColor(R.color.drawermenu_item_unselected_color));
    }

    public void select() {
       _view.setBackgroundColor( context.getResources().getColor(R.color.drawermenu_item_selected_color));
    }


    /**
     * Only delegates. The highlight is set separately through select and deselect.
     */
    @Override
    public void setSelected(boolean isSelected) {
        super.setSelected(isSelected);
    }

    /**
     * Compares exact classes, so a subclass of the target activity does not count as selected.
     */
    protected boolean isItemSelected() {
        return (myTargetActivity != null &&
                D.getAppState().getCurrentActivity().getClass().equals(myTargetActivity));
    }

    @Override
    public String toString() {
        return "DrawerMenuItem [" + _mTitle.getText() + "]";
    }


    public void setNavigationAction(Class<? extends BaseActivity> targetActivity) {
        myTargetActivity = targetActivity;
        _view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Highlights the row at once, then starts the target for a result with request
                // code 0.
                select();
                BaseActivity activity = D.getAppState().getCurrentActivity();
                Intent intent = new Intent(activity, myTargetActivity);
                activity.startActivityForResult(intent, 0);
            }
        });
        // Re-evaluates the highlight now that a target exists.
        refreshState();
    }

}
