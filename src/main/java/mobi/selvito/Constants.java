/*
 * Shared compile-time values: remote and store addresses, colour resource ids for the four game
 * levels, font asset names, delays, an extra key, a broadcast action and card counts.
 */
package mobi.selvito;

public class Constants {

    public static final String GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=";
    public static final String WEBSITE_URL = "http://www.sample-vendor.example/";

    /**
     * These are resource ids, not colours; resolve them through Resources before use.
     */
    public static final int COLOR_EASY = R.color.game_level_easy;
    public static final int COLOR_NORMAL = R.color.game_level_normal;
    public static final int COLOR_HARD = R.color.game_level_hard;
    public static final int COLOR_VERY_HARD = R.color.game_level_very_hard;

    /**
     * Resolves to "mobi.selvito".
     */
    public static final String TAG = Constants.class.getPackage().getName();

    public static final String FONT_HEADER = "OpenSans-ExtraBold.ttf";
    /**
     * AbstractMainActivity loads both intro fonts from assets at start-up, so these names must
     * match files there.
     */
    public static final String FONT_INTRO_HEADER1 = "Proxima-Nova-Semi-Bold.otf";
    public static final String FONT_INTRO_HEADER2 = "Proxima-Nova-Extra-Bold.otf";

    public static final int DELAY_FOR_SECOND_LANGUAGE = 1300;
    public static final long DELAY_FOR_RETURN_TO_FIRST_LANGUAGE = 4000;

    public static final String REMOTE_URL = "https://s3.amazonaws.com/sample-vendor-apps/";

    public static final int QUIZZ_TIME_BEFORE_SCORE = 300;

    /**
     * Senders and readers must both use this constant, because the stored string is what gets
     * matched.
     */
    public static final String PARAM_PACK_ID = "PAREM_PACK_ID";

    public static final String PACK_LOAD_COMPLETE_EVENT = "mobi.selvito.LOAD_COMPLETE";

    public static final int HOW_MANY_CARDS_LOAD_PREPACK_QUIZZ = 3;
    public static final int HOW_MANY_CARDS_LOAD_PREPACK = 5;

}
