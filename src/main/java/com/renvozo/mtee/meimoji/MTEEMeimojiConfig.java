/*
 * Holds a native Meimoji configuration through a handle, with createInstance and releaseInstance
 * as the overrides that give the base class a new native handle and free it. Most accessors
 * forward the handle, plus an avatar slot index where one applies, to a private native method.
 * Face limit rules and extended params differ: they come back as Java objects kept in two
 * three-slot caches and refilled from native on each get, so repeated gets for one index return
 * the same object. clone builds a fresh config and copies the native state into it.
 */
package com.renvozo.mtee.meimoji;

import com.renvozo.mtee.MTEEBaseNative;
import com.renvozo.mtee.MTEEFaceLimitRule;
import com.renvozo.mtee.params.MTEEExtMeimojiParams;
import com.renvozo.mtee.params.ParamsUtil;

public class MTEEMeimojiConfig extends MTEEBaseNative implements Cloneable {
    /**
     * Sizes both Java caches, so getFaceLimitRule and getExtMeimojiParams accept only indices 0 to
     * 2; index 3 throws ArrayIndexOutOfBoundsException before any native call. The other
     * index-taking accessors and both setters have no such Java check.
     */
    static final  int  s_maxAvatarCount = 3;

    /**
     * One lazily made rule object per slot, reused by every getFaceLimitRule call for that slot.
     */
    private final MTEEFaceLimitRule[] faceLimitRuleArray = new MTEEFaceLimitRule[s_maxAvatarCount];
    private final MTEEExtMeimojiParams[] extMeimojiParamsArray = new MTEEExtMeimojiParams[s_maxAvatarCount];

    @Override
    protected long createInstance() {
        return native_createInstance();
    }

    @Override
    protected void releaseInstance() {
        native_releaseInstance(nativeInstance);
    }

    public String getAtmosphereConfig() {
        return native_getAtmosphereConfig(nativeInstance);
    }

    public void setAtmosphereConfig(String value) {
        native_setAtmosphereConfig(nativeInstance, value);
    }

    public boolean getAtmosphereBeforeMeimoji() {
        return native_getAtmosphereBeforeMeimoji(nativeInstance);
    }

    public void setAtmosphereBeforeMeimoji(boolean value) {
        native_setAtmosphereBeforeMeimoji(nativeInstance, value);
    }

    public int getAvatarConfigCount() {
        return native_getAvatarConfigCount(nativeInstance);
    }

    /**
     * The count goes only to native; the Java caches stay at three slots whatever value is set.
     */
    public void setAvatarConfigCount(int m_count) {
        native_setAvatarConfigCount(nativeInstance, m_count);
    }

    public boolean getConfigValid(int index) {
        return native_getConfigValid(nativeInstance, index);
    }

    public void setConfigValid(int index, boolean value) {
        native_setConfigValid(nativeInstance, index, value);
    }

    public String getMeimojiConfig(int index) {
        return native_getMeimojiConfig(nativeInstance, index);
    }

    public void setMeimojiConfig(int index, String value) {
        native_setMeimojiConfig(nativeInstance, index, value);
    }

    public String getMeimojiGlassesConfig(int index) {
        return native_getMeimojiGlassesConfig(nativeInstance, index);
    }

    public void setMeimojiGlassesConfig(int index, String value) {
        native_setMeimojiGlassesConfig(nativeInstance, index, value);
    }

    public String getMeimojiAccessoryConfig(int index) {
        return native_getMeimojiAccessoryConfig(nativeInstance, index);
    }

    public void setMeimojiAccessoryConfig(int index, String value) {
        native_setMeimojiAccessoryConfig(nativeInstance, index, value);
    }

    public boolean getForceReload(int index) {
        return native_getForceReload(nativeInstance, index);
    }

    public void setForceReload(int index, boolean value) {
        native_setForceReload(nativeInstance, index, value);
    }

    public boolean getApplyMeimoji(int index) {
        return native_getApplyMeimoji(nativeInstance, index);
    }

    public void setApplyMeimoji(int index, boolean value) {
        native_setApplyMeimoji(nativeInstance, index, value);
    }

    public MTEEFaceLimitRule getFaceLimitRule(int index) {
        // The cached object is overwritten in place, so a rule returned by an earlier call for the
        // same index changes as well.
        MTEEFaceLimitRule result = getFaceLimitRuleCache(index);
        // The current faceIds array is handed to native, and the field is replaced by whatever
        // array native returns.
        result.faceIds = native_getFaceLimitRule_ids(nativeInstance, index, result.faceIds);
        result.faceGenderType = native_getFaceLimitRule_gender(nativeInstance, index);

        return result;
    }

    public void setFaceLimitRule(int index, MTEEFaceLimitRule value) {
        // A null value throws NullPointerException here, before either native write.
        native_setFaceLimitRule_ids(nativeInstance, index, value.faceIds);
        native_setFaceLimitRule_gender(nativeInstance, index, value.faceGenderType);
    }

    public MTEEExtMeimojiParams getExtMeimojiParams(int index) {
        // The returned object is shared per index, just as with getFaceLimitRule.
        MTEEExtMeimojiParams result = getMeimojiParamsCache(index);
        // Rebinds the cached object to this slot's native params handle, then ParamsUtil.load runs
        // on it with that handle in place.
        ParamsUtil.setNativeInstance(result, native_getExtMeimojiParams(nativeInstance, index));
        ParamsUtil.load(result);

        return result;
    }

    public void setExtMeimojiParams(int index, MTEEExtMeimojiParams value) {
        // Handle of this slot's params inside the native config, looked up fresh on each call.
        long cacheInstance = native_getExtMeimojiParams(nativeInstance, index);
        long targetInstance = ParamsUtil.getNativeInstance(value);

        // The caller's object points at the slot handle only for the sync call and then gets its
        // own handle back, so value stays bound to its own native data afterwards; if sync throws,
        // the restore is skipped and value keeps the slot handle.
        ParamsUtil.setNativeInstance(value, cacheInstance);
        ParamsUtil.sync(value);
        ParamsUtil.setNativeInstance(value, targetInstance);
    }

    private MTEEFaceLimitRule getFaceLimitRuleCache(int index) {
        // The first use of a slot creates the object, and later calls reuse it.
        if (faceLimitRuleArray[index] == null) {
            faceLimitRuleArray[index] = new MTEEFaceLimitRule();
        }

        return faceLimitRuleArray[index];
    }

    private MTEEExtMeimojiParams getMeimojiParamsCache(int index) {
        if (extMeimojiParamsArray[index] == null) {
            extMeimojiParamsArray[index] = new MTEEExtMeimojiParams();
        }

        return extMeimojiParamsArray[index];
    }

    @Override
    public MTEEMeimojiConfig clone() {
        // The copy starts with empty Java caches of its own; nothing from this object's caches is
        // carried over, and super.clone is not used.
        MTEEMeimojiConfig result = new MTEEMeimojiConfig();

        // Native state is copied from this object's handle into the copy's handle, so later gets
        // on the copy refill its caches from that copied state.
        nativeCopyInstance(nativeInstance, result.nativeInstance);

        return result;
    }

    private native long native_createInstance();

    private native void native_releaseInstance(long nativeInstance);

    private native String native_getAtmosphereConfig(long nativeInstance);

    private native void native_setAtmosphereConfig(long nativeInstance, String value);

    private native boolean native_getAtmosphereBeforeMeimoji(long nativeInstance);

    private native void native_setAtmosphereBeforeMeimoji(long nativeInstance, boolean value);

    private native int native_getAvatarConfigCount(long nativeInstance);

    private native void native_setAvatarConfigCount(long nativeInstance, int m_count);

    private native boolean native_getConfigValid(long nativeInstance, int index);

    private native void native_setConfigValid(long nativeInstance, int index, boolean value);

    private native String native_getMeimojiConfig(long nativeInstance, int index);

    private native void native_setMeimojiConfig(long nativeInstance, int index, String value);

    private native String native_getMeimojiGlassesConfig(long nativeInstance, int index);

    private native void native_setMeimojiGlassesConfig(long nativeInstance, int index, String value);

    private native String native_getMeimojiAccessoryConfig(long nativeInstance, int index);

    private native void native_setMeimojiAccessoryConfig(long nativeInstance, int index, String value);

    private native boolean native_getForceReload(long nativeInstance, int index);

    private native void native_setForceReload(long nativeInstance, int index, boolean value);

    private native boolean native_getApplyMeimoji(long nativeInstance, int index);

    private native void native_setApplyMeimoji(long nativeInstance, int index, boolean value);

    private native int[] native_getFaceLimitRule_ids(long nativeInstance, int index, int[] result);

    private native int native_getFaceLimitRule_gender(long nativeInstance, int index);

    private native void native_setFaceLimitRule_ids(long nativeInstance, int index, int[] value);

    private native void native_setFaceLimitRule_gender(long nativeInstance, int index, int value);

    private native long native_getExtMeimojiParams(long nativeInstance, int index);

    private native void nativeCopyInstance(long source, long target);
}
