package com.renvozo.mtlab.arkernelinterface.callback;

/**
 * Receives the AR kernel's events; handed to native code by ARKernelInterfaceJNI.setCallbackObject.
 */
public interface ARKernelCallback {
}
