/*
 * Starts a check at an EOCD offset and hands its Boolean outcome to callback rather than returning
 * it.
 */
package com.renvozo.library.listener;

import com.renvozo.library.apk.FileDescriptorWrapper;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface AsyncCheckHost {
    void requestCheck(FileDescriptorWrapper fdW, int eocdOffset, Function1<? super Boolean, Unit> callback);
}
