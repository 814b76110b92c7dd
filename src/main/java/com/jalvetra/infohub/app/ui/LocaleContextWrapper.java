/*
 * Returns a context whose configuration carries a chosen locale, choosing the locale setter and
 * the way the configuration is applied by platform level.
 */
package com.jalvetra.infohub.app.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

public class LocaleContextWrapper extends ContextWrapper {
    public LocaleContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale newLocale) {
        Configuration config = context.getResources().getConfiguration();
        // A null locale, or one whose string form is empty such as Locale.ROOT, leaves the context
        // unchanged and only wraps it.
        if (newLocale != null && !TextUtils.isEmpty(String.valueOf(newLocale))) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                setLocaleCompat(config, newLocale);
            else
                setLegacyLocale(config, newLocale);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                config.setLayoutDirection(newLocale);
                // From API 17 a new context is built from the edited configuration; older levels
                // instead update the existing resources in place.
                context = context.createConfigurationContext(config);
            } else {
                context.getResources().updateConfiguration(config,
                        context.getResources().getDisplayMetrics());
            }
        }
        return new LocaleContextWrapper(context);
    }

    public static void setLegacyLocale(Configuration config, Locale newLocale) {
        config.locale = newLocale;
    }

    @TargetApi(Build.VERSION_CODES.N)
    public static void setLocaleCompat(Configuration config, Locale newLocale) {
        config.setLocale(newLocale);
    }
}
