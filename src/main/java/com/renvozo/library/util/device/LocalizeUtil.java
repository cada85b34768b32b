/*
 * Maps integer language codes (0 to 18) to Locales and applies them to application and activity
 * resources. Once init is called on the single instance, it stores a snapshot of the system
 * LocaleList and registers two listeners: each newly created activity is brought to the
 * application's locale, and every configuration change stores a new snapshot. changeAppLanguage
 * writes the chosen locale into a context's resources; for code 0 it first restores the saved
 * system list. The remaining helpers test whether the default locale or a given code is Chinese.
 */
package com.renvozo.library.util.device;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.LocaleList;
import android.util.DisplayMetrics;

import com.renvozo.commonlib.R;
import com.renvozo.library.application.BaseApplication;

import java.util.Locale;

public class LocalizeUtil {

    public static final String LANGUAGE_ZH = "zh";
    public static final String COUNTRY_CN = "cn";

    /**
     * LANGUAGE_FOLLOW_SYSTEM (0) has no case of its own in langToLocale and falls through to
     * Locale.getDefault().
     */
    public static final int LANGUAGE_FOLLOW_SYSTEM = 0;
    public static final int LANGUAGE_SIMPLIFIED_CHINESE = 1;
    public static final int LANGUAGE_TRADITIONAL_CHINESE = 2;
    public static final int LANGUAGE_ENGLISH = 3;
    public static final int LANGUAGE_KOREAN = 4;
    public static final int LANGUAGE_JAPANESE = 5;
    public static final int LANGUAGE_THAILAND = 6;
    public static final int LANGUAGE_INDONESIAN = 7;
    public static final int LANGUAGE_VIETNAMESE = 8;
    public static final int LANGUAGE_HINDI = 9;
    public static final int LANGUAGE_BENGALI = 10;
    public static final int LANGUAGE_TIBETAN = 11;
    public static final int LANGUAGE_SPANISH = 12;
    public static final int LANGUAGE_PORTUGUESE = 13;
    public static final int LANGUAGE_RUSSIAN = 14;
    public static final int LANGUAGE_TURKISH = 15;
    public static final int LANGUAGE_FRENCH = 16;
    public static final int LANGUAGE_GERMAN = 17;
    public static final int LANGUAGE_ITALIAN = 18;


    /**
     * THAILAND also carries the variant "TH", so it is not equal to new Locale("th", "TH").
     */
    public static final Locale THAILAND = new Locale("th", "TH", "TH");
    public static final Locale INDONESIAN = new Locale("in", "ID");
    public static final Locale VIETNAMESE = new Locale("vi", "VN");

    public static final Locale HINDI = new Locale("hi", "IN");
    public static final Locale BENGALI = new Locale("bn", "IN");
    public static final Locale TIBETAN = new Locale("bo", "CN");
    public static final Locale SPANISH = new Locale("es", "MX");
    public static final Locale PORTUGUESE = new Locale("pt", "BR");
    public static final Locale RUSSIAN = new Locale("ru", "RU");
    public static final Locale TURKISH = new Locale("tr", "TR");
    public static final Locale FRENCH = new Locale("fr", "FR");
    public static final Locale GERMAN = new Locale("de", "DE");
    public static final Locale ITALIAN = new Locale("it", "IT");

    /**
     * Snapshot of the system locale list, used to restore "follow system". It is set by init, by
     * every configuration change, and lazily by changeAppLanguage while it is still null.
     */
    private static LocaleList mDefaultList;

    private static final LocalizeUtil sInstance = new LocalizeUtil();

    private ActivityLifecycleImpl mActivityLifeCycleListener = new ActivityLifecycleImpl();
    private ComponentCallbacksImpl mComponentCallbacks = new ComponentCallbacksImpl();

    private LocalizeUtil() {
    }

    public static LocalizeUtil getInstance() {
        return sInstance;
    }

    public static void setDefaultList(LocaleList defaultList) {
        mDefaultList = defaultList;
    }

    /**
     * Meant to run once with the Application. It stores the current LocaleList and hooks the two
     * listeners held by the singleton.
     */
    public void init(Application application) {
        setupLanguageDefaultList(null);
        application.registerActivityLifecycleCallbacks(mActivityLifeCycleListener);
        application.registerComponentCallbacks(mComponentCallbacks);
    }

    public static Locale langToLocale(int language) {
        switch (language) {
            case LANGUAGE_SIMPLIFIED_CHINESE:
                return Locale.CHINA;
            case LANGUAGE_TRADITIONAL_CHINESE:
                return Locale.TRADITIONAL_CHINESE;
            case LANGUAGE_KOREAN:
                return Locale.KOREAN;
            case LANGUAGE_JAPANESE:
                return Locale.JAPANESE;
            case LANGUAGE_ENGLISH:
                return Locale.ENGLISH;
            case LANGUAGE_THAILAND:
                return THAILAND;
            case LANGUAGE_INDONESIAN:
                return INDONESIAN;
            case LANGUAGE_VIETNAMESE:
                return VIETNAMESE;
            case LANGUAGE_HINDI:
                return HINDI;
            case LANGUAGE_BENGALI:
                return BENGALI;
            case LANGUAGE_TIBETAN:
                return TIBETAN;
            case LANGUAGE_SPANISH:
                return SPANISH;
            case LANGUAGE_PORTUGUESE:
                return PORTUGUESE;
            case LANGUAGE_RUSSIAN:
                return RUSSIAN;
            case LANGUAGE_TURKISH:
                return TURKISH;
            case LANGUAGE_FRENCH:
                return FRENCH;
            case LANGUAGE_GERMAN:
                return GERMAN;
            case LANGUAGE_ITALIAN:
                return ITALIAN;
            default:
                // Handles 0 and every unrecognised code. For example, langToLocale(42) returns
                // whatever Locale.getDefault() is at that moment.
                return Locale.getDefault();
        }
    }

    /**
     * The snapshot always comes from LocaleList.getDefault(), whatever configuration is passed in.
     */
    public void setupLanguageDefaultList(Configuration config) {
        setDefaultList(LocaleList.getDefault());
    }

    public void setupActivityLanguageOnCreate(Activity activity) {
        //保证activity的locale与应用当前的locale一致
        Locale lastLocale = activity.getResources().getConfiguration().locale;

        Configuration appConfig = BaseApplication.getApplication().getResources().getConfiguration();
        Locale appLocale = appConfig.locale;
        // The activity's resources are updated only when the locales differ, and Locale.equals
        // compares language, country and variant. Example: an activity in zh_CN under an app set
        // to en gets the app's configuration and display metrics.
        if (!lastLocale.equals(appLocale)) {
            activity.getResources().updateConfiguration(appConfig,
                    BaseApplication.getApplication().getResources().getDisplayMetrics());
        }
    }

    public static void changeAppLanguage(Context appContext, int lang) {
        Resources resources = appContext.getResources();
        if (resources == null) {
            return;
        }

        if (mDefaultList == null) {
            mDefaultList = LocaleList.getDefault();
        }

        // For code 0, the saved list is restored first. LocaleList.setDefault also resets Locale's
        // default to the list's first entry, which langToLocale(0) then returns.
        if (lang == 0) {
            LocaleList.setDefault(mDefaultList);
        }

        Configuration configuration = resources.getConfiguration();
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        Locale locale = langToLocale(lang);
        // The deprecated locale field and setLocale are both set. setLocale also updates the
        // configuration's locale list and layout direction.
        configuration.locale = locale;
        configuration.setLocale(locale);
        // Only the Resources of the given context are updated. Other contexts are synced either on
        // activity creation or by their own calls.
        resources.updateConfiguration(configuration, displayMetrics);
    }

    @Deprecated
    public static int getLocalLanguage() {
        return getLocalLang();
    }

    public static int getLocalLang() {
        Application application = BaseApplication.getApplication();
        if (application == null) {
            return LANGUAGE_ENGLISH;
        }
        // The code is parsed from a string resource, so the resource qualifiers picked for the
        // current locale decide the value. A non-numeric string makes Integer.valueOf throw
        // NumberFormatException. Before the application exists, the method returns
        // LANGUAGE_ENGLISH (3).
        return Integer.valueOf(application.getString(
                R.string.meitu_common_library_language_compat));
    }

    /*
     * Getting Language
     */
    @SuppressWarnings("unused")
    @Deprecated
    public static int getLanguage() {
        return getLocalLang();
    }


    public static boolean isZhLocale() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // Checks only the language, so zh_TW and zh_CN both count.
        return LANGUAGE_ZH.equals(lang);
    }

    public static boolean isZhLocale(int lang) {
        // Only codes 1 and 2 count as Chinese; 0 (follow system) returns false even on a Chinese
        // system.
        switch (lang) {
            case LANGUAGE_SIMPLIFIED_CHINESE:
            case LANGUAGE_TRADITIONAL_CHINESE:
                return true;
        }
        return false;
    }

    public static boolean isZhCNLocale() {
        Locale locale = Locale.getDefault();
        String lang = locale.getLanguage();
        // The country is lower-cased to match "cn". So zh_CN returns true, while zh_TW and a bare
        // zh return false.
        String countryCode = locale.getCountry().toLowerCase();
        return LANGUAGE_ZH.equals(lang) && COUNTRY_CN.equals(countryCode);
    }

    private class ActivityLifecycleImpl implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // Runs for every activity created after init, keeping it in step with the
            // application's locale.
            setupActivityLanguageOnCreate(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    private class ComponentCallbacksImpl implements ComponentCallbacks {

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
            // Stores a new system-list snapshot on each configuration change, so a later code 0
            // restores the latest system choice.
            setupLanguageDefaultList(newConfig);
        }

        @Override
        public void onLowMemory() {

        }
    }

}
