package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * A parameter control of the value type.
 */
public class ARKernelParamValueControlJNI extends ARKernelParamControlJNI {
}
