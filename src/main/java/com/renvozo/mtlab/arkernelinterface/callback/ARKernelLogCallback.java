package com.renvozo.mtlab.arkernelinterface.callback;

/**
 * Receives the AR kernel's log; handed to native code by ARKernelGlobalInterfaceJNI.setLogCallback.
 */
public interface ARKernelLogCallback {
}
