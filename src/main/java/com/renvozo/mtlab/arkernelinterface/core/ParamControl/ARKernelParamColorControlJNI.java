package com.renvozo.mtlab.arkernelinterface.core.ParamControl;

/**
 * A parameter control of the color type.
 */
public class ARKernelParamColorControlJNI extends ARKernelParamControlJNI {
}
