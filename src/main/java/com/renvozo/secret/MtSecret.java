/*
 * Static wrappers around the mtcrypt native library's DES, RSA, text encoding, shift and
 * package-check routines. Each public method calls its private native counterpart. If that call
 * throws, it calls loadSecretLibrary from NativeBaseClass and tries again, so the first call can
 * also serve as the library load. Most wrappers log and return null or false when every attempt
 * fails, while ToolMtEncode makes three attempts and then throws. MTCryptConfig.init should run
 * first, through setApplicationContext or loadMtSecretLibrary, because the ReLinker fallback and
 * the ToolMtEncode error path read MTCryptConfig.mContext.
 */
package com.renvozo.secret;

import android.content.Context;
import android.util.Log;

/**
 * 加解密相关的类 </br>
 * 使用的时候需要调用： </br>
 * {@link MtSecret#setApplicationContext(Context)} </br>
 */
public class MtSecret extends NativeBaseClass{

    /**
     * 设置应用程序Context,调用加密和校验相关函数之前必须先调用设置应用程序上下文
     *
     * @param context 当So加载失败时用于重新加载及异常情况Context校验
     */
    public static void setApplicationContext(Context context) {
        // Nothing here calls loadSecretLibrary, so loading is left to loadMtSecretLibrary or to
        // the retry path of the first wrapper call that fails.
        MTCryptConfig.init(context);
    }

    /**
     * The context is stored before loadSecretLibrary runs so that its ReLinker fallback finds
     * MTCryptConfig.mContext already set.
     */
    public static void loadMtSecretLibrary(Context context) {
        MTCryptConfig.init(context);
        loadSecretLibrary();
    }


    /**
     * DES 加密
     *
     * @param val
     * @param key
     * @return
     */
    public static String DesEnCrypt(String val, String key) {
        if (val != null) {
            try {
                // Following the native signature, the two flags are isDecrypt=false and
                // isPub=false. DesDeCrypt passes true for isDecrypt, and its three-argument
                // overload passes userKeyOpt in the isPub slot.
                return nativeMtDesEncode(val, key, false, false);
            } catch (Throwable e) {
                // Any Throwable triggers exactly one reload and one retry, whether it is an
                // UnsatisfiedLinkError from an unloaded library or an error raised inside native
                // code. A second failure is only logged, and control falls through to the final
                // return null.
                loadSecretLibrary();
                try {
                    return nativeMtDesEncode(val, key, false, false);
                } catch (Throwable ex) {
                    Log.e("lier_MtSecret", "nativeMtDesEncode fail");
                }
            }
        } else {
            // Only val is checked before the native call. A null key goes on to native code here,
            // unlike RsaEnCrypt and RsaDeCrypt, which require both.
            Log.e("lier", "val is null");
            return null;
        }
        return null;
    }

    /**
     * DES 解密
     *
     * @param val
     * @param key
     * @return
     */
    public static String DesDeCrypt(String val, String key) {
        if (val != null) {
            try {
                // This is the same native routine as DesEnCrypt with isDecrypt set to true. A
                // failed decryption therefore looks the same to the caller as a failed encryption:
                // null.
                return nativeMtDesEncode(val, key, true, false);
            } catch (Throwable e) {
                loadSecretLibrary();
                try {
                    return nativeMtDesEncode(val, key, true, false);
                } catch (Throwable ex) {
                    Log.e("lier_MtSecret", "nativeMtDesEncode fail");
                }
            }
        } else {
            Log.e("lier", "val is null");
            return null;
        }
        return null;
    }

    /**
     * DES 解密
     *
     * @param val
     * @param key
     * @param userKeyOpt
     * @return
     */
    public static String DesDeCrypt(String val, String key, boolean userKeyOpt) {
        if (val != null) {
            try {
                // userKeyOpt is forwarded unchanged as the native isPub flag, and isDecrypt is
                // fixed to true.
                return nativeMtDesEncode(val, key, true, userKeyOpt);
            } catch (Throwable e) {
                loadSecretLibrary();
                try {
                    return nativeMtDesEncode(val, key, true, userKeyOpt);
                } catch (Throwable ex) {
                    Log.e("lier_MtSecret", "nativeMtDesEncode fail");
                }
            }
        } else {
            Log.e("lier", "val is null");
            return null;
        }
        return null;
    }

    /**
     * DES 加密
     *
     * @param val
     * @param keyIndex
     * @return
     */
    public static String ToolDesEncodeWithKeyIndex(String val, int keyIndex) {
        if (val != null) {
            try {
                // keyIndex reaches native code without any range check here. What an unknown index
                // produces is decided by the library, not by this wrapper.
                return nativeDesEncodeWithKeyIndex(val, keyIndex);
            } catch (Throwable e) {
                loadSecretLibrary();
                try {
                    return nativeDesEncodeWithKeyIndex(val, keyIndex);
                } catch (Throwable ex) {
                    Log.e("lier_MtSecret", "nativeDesEncodeWithKeyIndex fail");
                }
            }
        } else {
            Log.e("lier", "val is null");
            return null;
        }
        return null;
    }

    /**
     * 密文编码
     *
     * @param val
     * @param isDec
     * @return
     */
    public static String ToolMtEncode(String val, boolean isDec) {
        if (val != null) {
            try {
                // isDec is passed as the native buildIn parameter. The first attempt runs without
                // a reload, and each of the two later attempts is preceded by loadSecretLibrary.
                return nativeDesVsEncode(val, isDec);
            } catch (Throwable e) {
                Log.e("lier_MtSecret", "ToolMtEncode fail 1 ");
                try {
                    loadSecretLibrary();
                    return nativeDesVsEncode(val, isDec);
                } catch (Throwable ex) {
                    Log.e("lier_MtSecret", "ToolMtEncode fail 2 ");
                    try {
                        loadSecretLibrary();
                        return nativeDesVsEncode(val, isDec);
                    } catch (Throwable exx) {
                        Log.e("lier_MtSecret", "ToolMtEncode fail 3");
                        if(MTCryptConfig.mContext != null) {
                            // Unlike the other wrappers, a third failure surfaces as an unchecked
                            // IllegalStateException. Its message is whatever
                            // LinkerTest.findAPKWithLibrary returns for the stored context and the
                            // name mtcrypt.
                            throw new IllegalStateException(LinkerTest.findAPKWithLibrary(MTCryptConfig.mContext, "mtcrypt"));
                        }else{
                            Log.e("lier_MtSecret", "ToolMtEncode, mContext == null");
                            throw new IllegalStateException();
                        }
                    }
                }
            }
        } else {
            // A null val still returns null without throwing; only native failures reach the
            // exception path.
            Log.e("lier", "val is null");
            return null;
        }
    }

    /**
     * DES 加密
     *
     * @param val
     * @param key
     * @param useSecondKey
     * @return
     */
    public static String DesEnCryptWithSecondKey(String val, String key, boolean useSecondKey) {
        if (val != null) {
            try {
                // This differs from DesEnCrypt only by the extra useSecondKey flag; isPub stays
                // false.
                return nativeMtDesEncodeWithSecondKey(val, key, false, false, useSecondKey);
            } catch (Throwable e) {
                loadSecretLibrary();
                try {
                    return nativeMtDesEncodeWithSecondKey(val, key, false, false, useSecondKey);
                } catch (Throwable ex) {
                    Log.e("lier_MtSecret", "nativeMtDesEncodeWithSecondKey fail ");
                }
            }
        } else {
            Log.e("lier", "val is null");
            return null;
        }
        return null;
    }

    /**
     * DES 解密
     *
     * @param val
     * @param key
     * @param useSecondKey
     * @return
     */
    public static String DesDeCryptWithSecondKey(String val, String key, boolean useSecondKey) {
        if (val != null) {
            try {
                // This is the decrypting counterpart: isDecrypt is true and useSecondKey is
                // forwarded unchanged.
                return nativeMtDesEncodeWithSecondKey(val, key, true, false, useSecondKey);
            } catch (Throwable e) {
                loadSecretLibrary();
                try {
                    return nativeMtDesEncodeWithSecondKey(val, key, true, false, useSecondKey);
                } catch (Throwable ex) {
                    Log.e("lier_MtSecret", "nativeMtDesEncodeWithSecondKey fail");
                }
            }
        } else {
            Log.e("lier", "val is null");
            return null;
        }
        return null;
    }

    /**
     * RSA 加密
     */
    public static String RsaEnCrypt(String val, String key) {
        // Both arguments must be non-null, otherwise null is returned before any native call.
        if (val != null && key != null) {
            try {
                return nativeMtRsaEncrypt(val, key);
            } catch (Throwable e) {
                loadSecretLibrary();
                try {
                    return nativeMtRsaEncrypt(val, key);
                } catch (Throwable ex) {
                    Log.e("lier_MtSecret", "nativeMtRsaEncrypt fail ");
                }
            }
        } else {
            Log.e("lier", "val is null");
            return null;
        }
        return null;
    }

    /**
     * RSA 解密
     */
    public static String RsaDeCrypt(String val, String key) {
        if (val != null && key != null) {
            try {
                return nativeMtRsaDecrypt(val, key);
            } catch (Throwable e) {
                loadSecretLibrary();
                try {
                    return nativeMtRsaDecrypt(val, key);
                } catch (Throwable ex) {
                    Log.e("lier_MtSecret", "nativeMtRsaDecrypt fail ");
                }
            }
        } else {
            Log.e("lier", "val is null");
            return null;
        }
        return null;
    }

    /**
     * 安装包校验，校验调用失败时返回调试模式结果
     *
     * @param context
     * @return
     */
    public static boolean mpValidate(Context context) {
        // If nativeDebugMode throws, the debug flag is taken as false and the library is reloaded.
        // Debug mode is not queried a second time, but the reload helps the validation call that
        // follows.
        boolean mtDebug = false;
        try {
            mtDebug = nativeDebugMode();
        } catch (Throwable e) {
            mtDebug = false;
            loadSecretLibrary();
        }

        // The debug result is the fallback verdict. For example, with debug true and both
        // nativeApkValidate attempts throwing, the method returns true; with debug false it
        // returns false.
        boolean mtNormal = mtDebug;
        try {
            mtNormal = nativeApkValidate(context);
        } catch (Throwable e) {
            loadSecretLibrary();
            try {
                mtNormal = nativeApkValidate(context);
            } catch (Throwable e1) {

            }
        }
        // This is either the native validation result or, when both validation calls threw, the
        // debug value.
        return mtNormal;
    }

    /**
     * 安全校验
     *
     * @return
     */
    public static boolean mpScurityCheck() {
        // The default of false means two failed native calls report the check as not passed.
        boolean secure = false;
        try {
            secure = nativeSecurityCheck();
        } catch (Throwable e) {
            loadSecretLibrary();
            try {
                secure = nativeSecurityCheck();
            } catch (Throwable e1) {
                Log.e("lier_MtSecret", "nativeSecurityCheck fail ");
            }
        }
        return secure;
    }

    /**
     * 移位变换
     *
     * @param val
     * @return
     */
    public static boolean shiftCrypt(String val) {
        // res stays false both for a null val and when both native attempts fail. A native result
        // is returned directly.
        boolean res = false;
        if (val != null) {
            try {
                return nativeMtShiftCrypt(val);
            } catch (Throwable e) {
                loadSecretLibrary();
                try {
                    return nativeMtShiftCrypt(val);
                } catch (Throwable ex) {
                    Log.e("lier_MtSecret", "nativeMtShiftCrypt fail ");
                }
            }
        } else {
            Log.e("lier", "val is null");
        }
        return res;
    }

    /**
     * 预覆头部100个字节
     *
     * @param data
     * @param isReserved
     * @return
     */
    public static byte[] shiftCryptPre100(byte[] data, boolean isReserved) {
        // data and isReserved go to native code without a null check here. The result is the
        // native array, or null after two failed attempts.
        try {
            return nativeMtShiftCryptPre100(data, isReserved);
        } catch (Throwable e) {
            loadSecretLibrary();
            try {
                return nativeMtShiftCryptPre100(data, isReserved);
            } catch (Throwable ex) {
                Log.e("lier_MtSecret", "nativeMtShiftCryptPre100 fail");
            }
        }
        return null;
    }

    private static native String nativeMtDesEncode(String val, String key, boolean isDecrypt, boolean isPub);

    private static native String nativeDesEncodeWithKeyIndex(String val, int keyIndex);

    private static native String nativeDesVsEncode(String val, boolean buildIn);

    private static native String nativeMtDesEncodeWithSecondKey(String val, String key, boolean isDecrypt, boolean isPub, boolean useSeconderKey);

    private static native String nativeMtRsaEncrypt(String val, String key);

    private static native String nativeMtRsaDecrypt(String val, String key);

    private static native boolean nativeApkValidate(Context context);

    private static native boolean nativeDebugMode();

    private static native boolean nativeSecurityCheck();

    private static native boolean nativeMtShiftCrypt(String val);

    private static native byte[] nativeMtShiftCryptPre100(byte[] data, boolean isReserved);

}
