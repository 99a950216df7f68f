package app.fitness.workouthome2020.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Gives a context whose resources use the given language code, e.g. "fr".
 */
public class LanguageHelper {

    public static Context setLanguage(Context context, String language) {
        // Copies the current configuration so that only the locale changes. The base context's own
        // resources are left as they were.
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(new Locale(language));
        // The locale applies only to the returned context, so callers must use that context and
        // not the one they passed in.
        return context.createConfigurationContext(config);
    }

    /**
     * The context that an activity attaches, in the language stored as "ST_LANGUAGE". Stored values
     * of two characters or fewer, and the empty default, fall back to the device language; longer
     * values keep only their first two characters, e.g. "en_US" gives "en".
     */
    public static Context fromSettings(Context base) {
        String lang = PreferenceManager.getDefaultSharedPreferences(base).getString("ST_LANGUAGE", "");
        // For example, "fr_FR" gives "fr", while "fr" alone falls back to the device language.
        if (lang.isEmpty() || lang.length() <= 2) {
            lang = Locale.getDefault().getLanguage();
        } else lang = lang.substring(0, 2);
        return setLanguage(base, lang);
    }
}
