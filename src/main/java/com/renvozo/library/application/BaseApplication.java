/*
 * Keeps a process-wide static reference to the Application so code without a Context can reach it,
 * and initializes localization once the app is created.
 */
package com.renvozo.library.application;

import android.app.Application;
import android.content.Context;

import com.renvozo.library.util.device.LocalizeUtil;

public class BaseApplication extends Application {
    private static Application mBaseApplication = null;

    public static Application getBaseApplication() {
        return getApplication();
    }

    public static void setApplication(Application app) {
        mBaseApplication = app;
    }

    public static Application getApplication() {
        return mBaseApplication;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so initLanguage already sees a non-null
        // application here; setApplication can later replace it.
        mBaseApplication = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initLanguage();
    }

    protected void initLanguage(){
        LocalizeUtil.getInstance().init(getApplication());
    }
}
