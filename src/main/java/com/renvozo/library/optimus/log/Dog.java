package com.renvozo.library.optimus.log;

import android.util.Log;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The shared log switch of the SDKs: the registered loggers (doggies) print their lines at or
 * above one level, ERROR until changed.
 */
public final class Dog {
    private static final Set<Doggy> DOGGIES = new CopyOnWriteArraySet<>();
    private static final int logLevel = Log.ERROR;

    private Dog() {
    }

    public static void addDoggy(Doggy doggy) {
        if (doggy != null) {
            DOGGIES.add(doggy);
        }
    }

    public static void removeDoggy(Doggy doggy) {
        DOGGIES.remove(doggy);
    }

    static boolean isRegistered(Doggy doggy) {
        return DOGGIES.contains(doggy);
    }

    public static int getLogLevel() {
        return logLevel;
    }
}
