package com.renvozo.mtee.params;

import com.renvozo.mtee.params.table.MTEETableParamBase;
import com.renvozo.mtee.params.table.MTEETableParamUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Table params keyed by name, rebuilt on each load() from the native lists of keys, types and
 * handles.
 */
public class MTEETableParams extends MTEEBaseParams {
	// cache
	public final HashMap<String, MTEETableParamBase> tableParams = new HashMap<String, MTEETableParamBase>();

	// sync cache
	private final HashMap<String, MTEETableParamBase> tableParamsCache = new HashMap<String, MTEETableParamBase>();
	private String[] paramKeyCache = new String[0];
	private int[] paramTypeCache = new int[0];
	private long[] paramInstanceCache = new long[0];
	/**
	 * Carries the three cached arrays into the JNI call. Native may replace any of them, so they
	 * are read back afterwards.
	 */
	private final Object[] paramJniGetCache = new Object[3];

	public MTEETableParams() {
	}

	public MTEETableParams(MTEETableParams copy) {
		super(copy);

		// clone the table params
		for (Map.Entry<String, MTEETableParamBase> e : copy.tableParams.entrySet()) {
			// Each entry is cloned, so the two maps share no table param objects.
			this.tableParams.put(e.getKey(), e.getValue().clone());
		}
	}

	protected void copyFrom(MTEETableParams copy) {
		super.copyFrom(copy);

		// clone the table params and copy it
		this.tableParams.clear();
		for (Map.Entry<String, MTEETableParamBase> e : copy.tableParams.entrySet()) {
			this.tableParams.put(e.getKey(), e.getValue().clone());
		}
	}

	protected void load() {
		super.load();
		// nothing to load without a native instance
		if (nativeInstance == 0) return;

		// sync from native instance
		getParamsFromNative();

		String[] paramKeys = paramKeyCache;
		int[] paramTypes = paramTypeCache;
		long[] paramInstances = paramInstanceCache;

		// The new map is built apart from tableParams, so keys native no longer reports drop out
		// when tableParams is replaced.
		tableParamsCache.clear();
		for (int i = 0; i < paramKeys.length; i++) {
			String key = paramKeys[i];
			int type = paramTypes[i];
			long instance = paramInstances[i];

			// find exist table param by key and check type
			MTEETableParamBase tableParam = tableParams.get(key);
			// An existing object is reused only when its type still matches. A changed type gets a
			// new object, and if creation fails the key is skipped and so removed.
			if (tableParam == null || tableParam.type != type) {
				// not found or type mismatch, then create new instance
				tableParam = MTEETableParamUtil.createByTypeAndInstance(type, instance);
				// create failed ?
				if (tableParam == null) continue;
			}

			// set native instance
			MTEETableParamUtil.setNativeInstance(tableParam, instance);
			// load from native instance
			MTEETableParamUtil.load(tableParam);

			// put into the cache
			tableParamsCache.put(key, tableParam);
		}

		// replace the tables
		tableParams.clear();
		tableParams.putAll(tableParamsCache);
	}

	protected void sync() {
		super.sync();

		// nothing to sync without a native instance
		if (nativeInstance == 0) return;

		// just sync all table params into instance
		for (MTEETableParamBase tableParam : tableParams.values()) {
			MTEETableParamUtil.sync(tableParam);
		}
	}

	protected void setNativeInstance(long instance) {
		this.nativeInstance = instance;
		// no native instance, drop all table params
		if (instance == 0) {
			// With a zero handle every entry is dropped, and load() and sync() then return early.
			tableParams.clear();
			return;
		}

		getParamsFromNative();
		String[] paramKeys = paramKeyCache;
		long[] paramInstances = paramInstanceCache;

		// check table params for matched
		Iterator<String> keyIterator = tableParams.keySet().iterator();
		// Keys native no longer lists are removed. Matching keys get the new handle, with no type
		// check and no reload.
		while (keyIterator.hasNext()) {
			String key = keyIterator.next();

			boolean foundKey = false;
			for (int i = 0; i < paramKeys.length; i++) {
				String matchKey = paramKeys[i];
				if (key.equals(matchKey)) {
					// set to instance cache
					long instance2 = paramInstances[i];
					MTEETableParamUtil.setNativeInstance(tableParams.get(key), instance2);
					foundKey = true;
					break;
				}
			}

			if (!foundKey) {
				keyIterator.remove();
			}
		}
	}

	private void getParamsFromNative() {
		// sync from native instance
		paramJniGetCache[0] = this.paramKeyCache;
		paramJniGetCache[1] = this.paramTypeCache;
		paramJniGetCache[2] = this.paramInstanceCache;
		// The current arrays are passed in so native can reuse them; whatever it leaves in slots 0
		// to 2 becomes the new cache.
		native_getParams(nativeInstance, paramJniGetCache);
		this.paramKeyCache = (String[]) paramJniGetCache[0];
		this.paramTypeCache = (int[]) paramJniGetCache[1];
		this.paramInstanceCache = (long[]) paramJniGetCache[2];
	}

	// instance
	private native void native_getParams(long instance, Object[] result);

}
