package mobi.selvito;

/**
 * What an app of this family offers, read from its config strings ("true" or "false").
 */
public class IAppDefinition {

    public boolean has2Languages() {
        return isOn(R.string.has_2_languages);
    }

    public boolean canChangeTargetLanguage() {
        return isOn(R.string.target_language_can_change);
    }

    public boolean has2LanguagesThatCanBeChanged() {
        return has2Languages() && canChangeTargetLanguage();
    }

    public boolean hasOnlyUpperCaseLabels() {
        return isOn(R.string.config_uppercaselabelsonly);
    }

    public boolean isOn(int configStringId) {
        return Boolean.parseBoolean(D.context.getString(configStringId));
    }
}
