package mobi.selvito.domain;

/**
 * The kinds of quiz question, each switched on in the settings under its own name.
 */
public enum QuizMode {
    IMAGE_QUIZ(true),
    TRANSLATION_QUIZ(false);

    private final boolean defaultValue;

    QuizMode(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public String getPropertyKey() {
        return name();
    }

    public boolean isPropertyDefaultValue() {
        return defaultValue;
    }
}
