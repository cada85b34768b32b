/*
 * Adapts the PuffLog interface to the Dog logging library: constructing an instance registers the
 * shared static DOGGY with Dog, and println sends each Android Log priority to the matching DOGGY
 * method.
 */
package com.renvozo.puff.meitu;

import android.util.Log;

import com.renvozo.library.optimus.log.Dog;
import com.renvozo.library.optimus.log.Doggy;
import com.renvozo.puff.log.PuffLog;

public class MPLogger implements PuffLog {

    public static final Doggy DOGGY = new Doggy();

    public MPLogger() {
        Dog.addDoggy(DOGGY);
    }

    @Override
    public void println(int priority, String tag, String detail) {
        // Priorities other than VERBOSE, INFO, WARN, DEBUG and ERROR, such as ASSERT, match no
        // case and produce no output.
        switch (priority) {
            case Log.VERBOSE:
                DOGGY.v(tag, detail);
                break;
            case Log.INFO:
                DOGGY.i(tag, detail);
                break;
            case Log.WARN:
                DOGGY.w(tag, detail);
                break;
            case Log.DEBUG:
                DOGGY.d(tag, detail);
                break;
            case Log.ERROR:
                DOGGY.e(tag, detail);
                break;
        }
    }
}
