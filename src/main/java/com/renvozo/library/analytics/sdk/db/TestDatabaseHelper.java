/*
 * Test-environment variant of the database helper that keeps its own synchronized singleton on
 * "teemoTest.db" with its own log tag. When custom database paths are enabled, it wraps the
 * context in CustomPathContext before the superclass opens the database. Its getInstance hides the
 * base one, so callers pick the test or normal database by the class they call.
 */
package com.renvozo.library.analytics.sdk.db;

import android.content.Context;

import com.renvozo.library.analytics.sdk.content.TeemoContext;
import com.renvozo.library.analytics.sdk.utils.TeemoLog;
import com.bradalin.sdk.CustomPathContext;

/**
 * 测试环境数据库处理帮助类
 *
 */
public class TestDatabaseHelper extends BaseDatabaseHelper {

    /**
     * 单例，保证在进程中只有一个实例存在，这样可以保证操作数据库的线程安全
     */
    private static TestDatabaseHelper instance2;

    protected TestDatabaseHelper(Context context, String dbName) {
        super(resolveContext(context), dbName);
    }

    static synchronized BaseDatabaseHelper getInstance(Context context) {
        if (instance2 == null) {
            instance2 = new TestDatabaseHelper(context, "teemoTest.db");
        }
        return instance2;
    }

    private static Context resolveContext(Context context) {
        if (context == null) {
            return null;
        }
        if (TeemoContext.isEnableCustomDataBasePath()) {
            TeemoLog.d(TAG, "new CustomPathDataBaseContext");
            return new CustomPathContext(context);
        }
        return context;
    }

    @Override
    protected String getDatabaseTag() {
        return "EventDatabaseTestHelper";
    }
}
