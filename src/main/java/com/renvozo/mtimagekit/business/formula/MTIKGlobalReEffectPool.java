/*
 * The static release call forwards to a native routine, and the constructor does no work.
 */
package com.renvozo.mtimagekit.business.formula;

public class MTIKGlobalReEffectPool
{
	public MTIKGlobalReEffectPool()
	{
		
	}
    public static void release(){nRelease();};
    private static native void nRelease();
}
