package mobi.selvito.languages;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean(null);
  public static final String APPLICATION_ID = "mobi.synotra";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "englishFlavor";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0";
}
