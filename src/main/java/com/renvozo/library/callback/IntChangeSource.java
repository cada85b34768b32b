/*
 * Registers a Kotlin listener function that receives Integer values when an int changes.
 */
package com.renvozo.library.callback;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface IntChangeSource {
    void setOnIntChangedListener(Function1<? super Integer, Unit> listener);
}
