/*
 * Reads a native error record into Java objects. The constructor takes an existing native handle
 * rather than creating one, asks for the error count and copies each entry's code, label, param
 * and info into an ErrorData array. The getters then return that copy without calling native code
 * again. finalize destroys the wrapped handle, so this object owns it once constructed.
 */
package com.renvozo.mtlab.arkernelinterface.core;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class ARKernelErrorDataInterfaceJNI extends ARKernelBaseDataInterfaceClass {

    private ErrorData[] errorDataArray;

    /**
     * The error list is read only once, here. A later reset clears the native record, but
     * errorDataArray keeps its values. A count of 0 gives an empty array, not null.
     */
    public ARKernelErrorDataInterfaceJNI(long instance) {
        this.nativeInstance = instance;

        // Init ErrorData Info
        int errorCount = nativeGetErrorCount(nativeInstance);
        errorDataArray = new ErrorData[errorCount];

        for (int i = 0; i < errorCount; ++i) {
            errorDataArray[i] = new ErrorData();
            errorDataArray[i].errorCode = nativeGetErrorCode(nativeInstance, i);
            errorDataArray[i].errorLabel = nativeGetErrorLabel(nativeInstance, i);
            errorDataArray[i].errorParam = nativeGetErrorParam(nativeInstance, i);
            errorDataArray[i].errorInfo = nativeGetErrorInfo(nativeInstance, i);
        }
    }

    /**
     * The handle passed to the constructor is destroyed here, so it must not be destroyed
     * elsewhere as well.
     */
    @Override
    protected void finalize() throws Throwable {

        try {
            nativeDestroyInstance(nativeInstance);
        } finally {
            super.finalize();
        }
    }

    @Override
    public void reset() {
        nativeReset(nativeInstance);
    }

    /**
     * Returns the array held by this object itself, so changes to its elements show up in later
     * calls.
     */
    ErrorData[] getErrorData() {
        return errorDataArray;
    }

    private native void nativeDestroyInstance(long instance);
    private native void nativeReset(long instance);
    private native int nativeGetErrorCount(long instance);
    private native int nativeGetErrorLabel(long instance, int index);
    private native int nativeGetErrorCode(long instance, int index);
    private native String nativeGetErrorParam(long instance, int index);
    private native String nativeGetErrorInfo(long instance, int index);

    /**
     * ErrorData is an inner class, so each instance is tied to an outer object. The outer
     * constructor sets its private fields directly, and no setters exist.
     */
    public class ErrorData {

        private int errorLabel;
        private int errorCode;
        private String errorParam;
        private String errorInfo;

        int getErrorLabel() {
            return errorLabel;
        }

        int getErrorCode() {
            return errorCode;
        }

        String getErrorParam() {
            return errorParam;
        }

        String getErrorInfo() {
            return errorInfo;
        }

        /**
         * Prints each field on its own tab-indented line, for example ErrorLabel = 1.
         */
        @Override
        public String toString() {
            return "ARKernelErrorData {"
                    + "\n\tErrorLabel = " + errorLabel + ";"
                    + "\n\tErrorCode = " + errorCode + ";"
                    + "\n\tErrorParam = " + errorParam + ";"
                    + "\n\tErrorInfo = " + errorInfo + ";"
                    + "\n}";
        }
    }

    /**
     * Constants for errorLabel, from 0 for unknown up to 4.
     */
    public static class ErrorLabel {

        // ErrorLabel (错误标签)
        public static final int kErrorLabel_Unknown       = 0;
        public static final int kErrorLabel_InterfaceCall = 1;
        public static final int kErrorLabel_ParserPlist   = 2;
        public static final int kErrorLabel_Runtime       = 3;
        public static final int kErrorLabel_InvalidType   = 4;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

    /**
     * Apart from NoError 0, each code is a multiple of 0x1000, from 0x1000 to 0x4000.
     */
    public static class ErrorCode {

        // ErrorCode (错误编码)
        public static final int kErrorCode_NoError        = 0x00000000;
        public static final int kErrorCode_IC_Common      = 0x00001000;
        public static final int kErrorCode_PP_Common      = 0x00002000;
        public static final int kErrorCode_R_Common       = 0x00003000;
        public static final int kErrorCode_IT_Common      = 0x00004000;

        @Retention(RetentionPolicy.SOURCE)
        public @interface ConstantEnum {

        }
    }

}
