/*
 * Wires a screen's language rows to the settings: it shows the target flag and name and the native
 * flag, and makes the rows open a LanguageSelectorPopup. A choice is stored as the new target or
 * native locality, and then the change callback runs. The caller supplies the view ids, which are
 * looked up in the activity.
 */
package mobi.selvito.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.common.base.Function;

import mobi.selvito.D;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.LanguageSelectorPopup;
import mobi.selvito.domain.Locality;
import mobi.selvito.settings.SettingsStorage;

/**
 * The language rows of a screen: the target and native localities, each changed through
 * LanguageSelectorPopup. The callback runs after each change.
 */
public class LanguageUtils {

    private final BaseActivity activity;
    private final int targetImageId;
    private final int nativeImageId;
    private final int nativeRowId;
    private final int targetTitleId;
    private final int targetRowId;
    /**
     * Must be set through setOnChangeCallBack before a row is tapped, since every choice calls it.
     */
    private Function<Void, Void> onChange;

    public LanguageUtils(BaseActivity activity, int targetImageId, int nativeImageId, int nativeRowId,
                         int targetTitleId, int targetRowId) {
        this.activity = activity;
        this.targetImageId = targetImageId;
        this.nativeImageId = nativeImageId;
        this.nativeRowId = nativeRowId;
        this.targetTitleId = targetTitleId;
        this.targetRowId = targetRowId;
    }

    public void setOnChangeCallBack(Function<Void, Void> onChange) {
        this.onChange = onChange;
    }

    /**
     * The native row shows only in an app of two languages, and the target row takes taps only where
     * the target can change.
     */
    public void setupLanguageButtons() {
        SettingsStorage settings = D.getSettings();
        ((ImageView) activity.findViewById(targetImageId)).setImageDrawable(settings.getTargetLocality().getFlag());
        ((TextView) activity.findViewById(targetTitleId)).setText(settings.getTargetLocality().getName());
        ((ImageView) activity.findViewById(nativeImageId)).setImageDrawable(settings.getNativeLocality().getFlag());

        // If the target cannot change, no listener is added here and the target row does nothing
        // when tapped.
        if (D.getAppDefinition().canChangeTargetLanguage()) {
            setupRow(targetRowId, true);
        }
        if (D.getAppDefinition().has2Languages()) {
            setupRow(nativeRowId, false);
        } else {
            // In a single-language app the native row is hidden rather than left without a
            // listener.
            LayoutUtils.hide(activity, nativeRowId);
        }
    }

    private void setupRow(int rowId, final boolean target) {
        // The current locality is read when the row is tapped, not at setup, so the popup starts
        // from whatever is stored at that moment.
        activity.findViewById(rowId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final SettingsStorage settings = D.getSettings();
                Locality current = target ? settings.getTargetLocality() : settings.getNativeLocality();
                new LanguageSelectorPopup(activity, new Function<Locality, Void>() {
                    @Override
                    public Void apply(Locality chosen) {
                        // The same listener serves both rows; the captured target flag picks which
                        // setting the choice is saved to.
                        if (target) {
                            settings.setLocalityTarget(chosen);
                        } else {
                            settings.setLocalityNative(chosen);
                        }
                        onChange.apply(null);
                        return null;
                    }
                }, current).showLanguageSelection(target);
            }
        });
    }
}
