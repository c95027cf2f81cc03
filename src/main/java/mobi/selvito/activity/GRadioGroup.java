/*
 * Makes the given radio buttons exclusive by sharing one listener that unchecks the others when
 * one is checked.
 */
package mobi.selvito.activity;

import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Keeps one of the buttons checked at a time, wherever they stand in the layout.
 */
public class GRadioGroup {

    public GRadioGroup(final RadioButton[] buttons) {
        CompoundButton.OnCheckedChangeListener listener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton checked, boolean isChecked) {
                // Unchecking the others fires this same listener with isChecked false, which does
                // nothing, so the calls do not loop.
                if (isChecked) {
                    for (RadioButton button : buttons) {
                        if (button != checked) {
                            button.setChecked(false);
                        }
                    }
                }
            }
        };
        for (RadioButton button : buttons) {
            button.setOnCheckedChangeListener(listener);
        }
    }
}
