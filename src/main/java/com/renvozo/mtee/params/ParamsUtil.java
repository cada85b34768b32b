/*
 * Gives outside code a way to call the protected load, sync and handle methods of a params object,
 * and to read its handle.
 */
package com.renvozo.mtee.params;

public class ParamsUtil {
	public static void setNativeInstance(MTEEBaseParams params, long instance) {
		// Skips the call when the handle is unchanged, so child handles are not looked up again.
		if (params.nativeInstance != instance)
			params.setNativeInstance(instance);
	}

	public static long getNativeInstance(MTEEBaseParams params) {
		return params.nativeInstance;
	}

	public static void load(MTEEBaseParams params) {
		params.load();
	}

	public static void sync(MTEEBaseParams params) {
		params.sync();
	}
}
