/*
 * Builds a Context whose resources resolve against one chosen Locale. wrap takes the caller's
 * resource configuration, sets the locale both as primary and as the only entry of a LocaleList,
 * then wraps a context created from that configuration. A null locale returns the given context
 * unchanged.
 */
package com.renvozo.library.account.activity;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.LocaleList;

import java.util.Locale;

public class AccountSdkContextWrapper extends ContextWrapper {

    public AccountSdkContextWrapper(Context base) {
        super(base);
    }

    public static Context wrap(Context context, Locale locale) {
        if (locale == null) {
            return context;
        }

        Configuration configuration = getConfiguration(context.getResources(), locale);

        return new ContextWrapper(context.createConfigurationContext(configuration));
    }

    public static Configuration getConfiguration(Resources resources, Locale locale) {
        Configuration configuration = resources.getConfiguration();
        configuration.setLocale(locale);
        configuration.setLocales(new LocaleList(locale));
        return configuration;
    }

}
