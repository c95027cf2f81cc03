/*
 * Each play mode carries its label, grey icon, the config string that enables it and the screen
 * Navigator.goHome opens for it.
 */
package mobi.selvito.domain;

import android.content.Context;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.activity.BaseActivity;
import mobi.selvito.activity.MemoryGameActivity;

/**
 * The ways to play. An app offers those its play_mode_enabled_ strings turn on.
 */
public enum AppMode implements NavigationItem {
    MEMORY(R.string.Memory_Game, R.drawable.brain_gray, R.string.play_mode_enabled_MEMORY, MemoryGameActivity.class),
    /**
     * No activity class here, so getActivityClass returns null for this mode.
     */
    MIXED_QUIZ(R.string.Mixed_Quiz, R.drawable.quizicon, R.string.play_mode_enabled_MIXED_QUIZ, null);

    private final int labelId;
    private final int iconId;
    private final int enabledId;
    private final Class<? extends BaseActivity> activityClass;

    AppMode(int labelId, int iconId, int enabledId, Class<? extends BaseActivity> activityClass) {
        this.labelId = labelId;
        this.iconId = iconId;
        this.enabledId = enabledId;
        this.activityClass = activityClass;
    }

    public boolean isAvailableInThisApp() {
        // Boolean.parseBoolean is true only for "true" in any case; any other config text leaves
        // the mode off.
        return D.getAppDefinition().isOn(enabledId);
    }

    public Class<? extends BaseActivity> getActivityClass() {
        return activityClass;
    }

    @Override
    public String getLabel(Context context) {
        return context.getString(labelId);
    }

    @Override
    public int getIconIdGray() {
        return iconId;
    }
}
