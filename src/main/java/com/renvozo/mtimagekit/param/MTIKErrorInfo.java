/*
 * Carries an error report in public fields, with mType starting as MTIKErrorInfoTypeUnknown, one
 * of the three type constants; fromNative only forwards a native pointer to the native method
 * nFromNative.
 */
package com.renvozo.mtimagekit.param;

import com.renvozo.mtimagekit.libInit.NativeBaseClass;

public class	MTIKErrorInfo	extends	NativeBaseClass	{
		
    public static int MTIKErrorInfoTypeUnknown=0;
    public static int MTIKErrorInfoTypeGL=1;
    public static int MTIKErrorInfoTypeCPP=2;
    public int mType=MTIKErrorInfo.MTIKErrorInfoTypeUnknown;
    public int mCode;
    public String mDesc;
    public String mName;
    public String mCallStack;
    public String mStackRootFunc;
    public String mStackSubFunc;
    public String mSDKName;

    public void fromNative(long ptr)	{
        nFromNative(ptr);
    }
		
    private	native void	nFromNative(long ptr); 
} ;
