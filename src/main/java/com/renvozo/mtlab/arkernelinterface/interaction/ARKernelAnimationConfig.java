package com.renvozo.mtlab.arkernelinterface.interaction;

/**
 * The animation plist of an effect, filled by native code in ARKernelGlobalInterfaceJNI.parseAnimationPlist.
 */
public class ARKernelAnimationConfig {
}
