package com.renvozo.mtlab.arkernelinterface.interaction;

/**
 * Receives interaction events; handed to native code by
 * ARKernelPublicInteractionService.setInteractionCallbackFunctionStruct.
 */
public interface ARKernelInteractionCallback {
}
