package com.bradalin.sdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;

/**
 * A context whose databases live in the app's external files folder ("databases" there), where
 * tests can read them; without external storage they stay in the usual place.
 */
public class CustomPathContext extends ContextWrapper {

    public CustomPathContext(Context base) {
        super(base);
    }

    @Override
    public File getDatabasePath(String name) {
        final File external = getExternalFilesDir(null);
        if (external == null) {
            return super.getDatabasePath(name);
        }
        final File dir = new File(external, "databases");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, name);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory,
                                               DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(getDatabasePath(name).getPath(), factory, errorHandler);
    }
}
