package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * A parameter control of the check type.
 */
public class ARKernelParamCheckControlJNI extends ARKernelParamControlJNI {
}
