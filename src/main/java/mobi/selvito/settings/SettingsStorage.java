/*
 * Reads and writes the app's settings in the default shared preferences of the given context:
 * on/off flags, locality ids, the memory level and high score, and the raw card counts. Each write
 * goes through apply, so later reads in this process see the new value at once while saving to
 * disk runs in the background. Localities are stored by id and resolved against the app state's
 * lists, falling back to the first entry.
 */
package mobi.selvito.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import mobi.selvito.D;
import mobi.selvito.R;
import mobi.selvito.domain.AppMode;
import mobi.selvito.domain.Locality;
import mobi.selvito.memory.MemoryGameLevel;

/**
 * The user's settings, in the default shared preferences.
 */
public class SettingsStorage {

    /**
     * Public keys with their defaults, so every caller reading these flags through
     * getBooleanProperty can pass the same default.
     */
    public static final String LOCALITY_NATIVE_ON = "LOCALITY_NATIVE_ON";
    public static final boolean LOCALITY_NATIVE_ON_DEFAULT = true;
    public static final String LOCALITY_ROMANISED_ON = "LOCALITY_ROMANISED_ON";
    public static final boolean LOCALITY_ROMANISED_ON_DEFAULT = false;
    public static final String AUDIOON = "AUDIOON";
    public static final boolean AUDIOON_DEFAULT = true;

    /**
     * Keys used only inside this class.
     */
    private static final String INITIALISED = "APP_INITIALISED";
    private static final String LOCALITY_NATIVE = "LOCALITY_NATIVE";
    private static final String LOCALITY_TARGET = "LOCALITY_TARGET";
    private static final String MEMORY_HIGH_SCORE = "MEMORY_HIGH_SCORE";

    private final Context context;
    private final SharedPreferences prefs;

    public SettingsStorage(Context context) {
        this.context = context;
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public boolean getBooleanProperty(String name, boolean defaultValue) {
        return prefs.getBoolean(name, defaultValue);
    }

    public void setBooleanProperty(String name, boolean value) {
        prefs.edit().putBoolean(name, value).apply();
    }

    public void setStringProperty(String name, String value) {
        prefs.edit().putString(name, value).apply();
    }

    public boolean hasAppBeenInitialisedOnThisDevice() {
        return prefs.getBoolean(INITIALISED, false);
    }

    public void setAppBeenInitialisedOnThisDevice() {
        setBooleanProperty(INITIALISED, true);
    }

    public Locality getNativeLocality() {
        // With nothing stored the id is null, which matches no locality, so the first native
        // locality is returned.
        return find(prefs.getString(LOCALITY_NATIVE, null), D.getAppState().getNativeLocalities());
    }

    public void setLocalityNative(Locality locality) {
        setStringProperty(LOCALITY_NATIVE, locality.getId());
    }

    public Locality getTargetLocality() {
        return find(prefs.getString(LOCALITY_TARGET, null), D.getAppState().getTargetLocalities());
    }

    public void setLocalityTarget(Locality locality) {
        setStringProperty(LOCALITY_TARGET, locality.getId());
    }

    /**
     * The locality stored, else the first one.
     */
    private static Locality find(String id, Locality[] localities) {
        // A stored id that is no longer in the list also falls through to the first entry.
        for (Locality locality : localities) {
            if (locality.getId().equals(id)) {
                return locality;
            }
        }
        // An empty list makes this throw ArrayIndexOutOfBoundsException.
        return localities[0];
    }

    public MemoryGameLevel getMemoryGameLevel() {
        // The level's enum name is stored under EASY's property name, whatever level is set; a
        // stored name that is not a constant makes valueOf throw IllegalArgumentException.
        return MemoryGameLevel.valueOf(prefs.getString(MemoryGameLevel.EASY.getPropertyName(), MemoryGameLevel.EASY.name()));
    }

    public boolean isPlayModeOn() {
        return getBooleanProperty("play_game", false);
    }

    public boolean isImageOnlyMemoryGame() {
        // When the user has never set it, the default comes from the app definition rather than
        // from a constant.
        return getBooleanProperty("IMAGEONLYMEMORYGAME", D.getAppDefinition().isOn(R.string.config_default_memory_imageonly));
    }

    public int getMemoryHighScore() {
        // Zero until a score is first stored.
        return prefs.getInt(MEMORY_HIGH_SCORE, 0);
    }

    public void setMemoryHighScore(int score) {
        prefs.edit().putInt(MEMORY_HIGH_SCORE, score).apply();
    }

    public boolean isMemoryGameEnabled() {
        return AppMode.MEMORY.isAvailableInThisApp();
    }

    public boolean isShuffledAbcEnabled() {
        return D.getAppDefinition().isOn(R.string.play_mode_enabled_ALPHA);
    }

    public String getQuizCardCountRaw() {
        return getCardCount("QUIZ_HOW_MANY_CARDS");
    }

    public String getLettersCardCountRaw() {
        return getCardCount("LETTERS_HOW_MANY_CARDS");
    }

    /**
     * One of R.array.card_number, its first by default.
     */
    private String getCardCount(String name) {
        // The value stays a raw string: with nothing stored it is the first entry of the array,
        // unparsed, and callers do the parsing.
        return prefs.getString(name, context.getResources().getStringArray(R.array.card_number)[0]);
    }
}
