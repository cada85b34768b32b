package com.renvozo.mtlab.arkernelinterface.interaction;

/**
 * The warp plist of an effect, filled by native code in ARKernelGlobalInterfaceJNI.parseWarpPlist.
 */
public class ARKernelWarpConfig {
}
