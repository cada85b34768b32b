package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * A parameter control of the string type.
 */
public class ARKernelParamStringControlJNI extends ARKernelParamControlJNI {
}
