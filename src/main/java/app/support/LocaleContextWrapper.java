/*
 * Produces a Context whose resources use a chosen locale, by applying the locale to a
 * configuration and building a configuration context from it.
 */
package app.support;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {

    public static ContextWrapper createLocaleContext(Context context, Locale locale) {
        Configuration configuration = context.getResources().getConfiguration();

        int sdk = Build.VERSION.SDK_INT;
        configuration.setLocale(locale);
        // From API 24 the locale list is set too, and LocaleList.setDefault changes the default
        // for the whole process, not just the returned context.
        if (sdk >= Build.VERSION_CODES.N) {
            LocaleList localeList = new LocaleList(locale);
            LocaleList.setDefault(localeList);
            configuration.setLocales(localeList);
        }
        context = context.createConfigurationContext(configuration);
        return new ContextWrapper(context);
    }

    /**
     * Instances are never built through this class; only the static factory is used.
     */
    protected LocaleContextWrapper() {
        super(null);
    }
}
