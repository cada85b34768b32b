/*
 * Returns a class from the current call stack, via VMStack.getStackClass2.
 */
package com.renvozo.onelinker.internal;

import dalvik.system.VMStack;

public class CallerClass {

    public static Class<?> getCallerClass() {
        return VMStack.getStackClass2();
    }

}
