package com.renvozo.mtlab.arkernelinterface.callback;

/**
 * Receives the AR kernel's per-part events; handed to native code by
 * ARKernelInterfaceJNI.setCallbackPartCallbackObject.
 */
public interface ARKernelCallbackPartCallback {
}
