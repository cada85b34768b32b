package com.renvozo.mtlab.arkernelinterface.interaction;

/**
 * The text plist of an effect, filled by native code in ARKernelGlobalInterfaceJNI.parseTextPlist.
 */
public class ARKernelTextConfig {
}
