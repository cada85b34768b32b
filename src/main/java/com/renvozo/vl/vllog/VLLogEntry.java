/*
 * A Java copy of one native log record. syncFromNative builds an entry and fills the domain, tag,
 * level, time, thread id and message fields through six native getters, so later field reads do
 * not go through the handle.
 */
package com.renvozo.vl.vllog;

public class VLLogEntry {
    public String domain;
    public String tag;
    public String time;
    public String message;
    public int level;
    public long tid;

    /**
     * The handle must stay valid for the whole load; VLLogInterface passes the value its native
     * callbacks receive.
     */
    public static VLLogEntry syncFromNative(long handle) {
        VLLogEntry entry = new VLLogEntry();
        entry.load(handle);
        return entry;
    }

    private void load(long handle) {
        domain = nativeGetDomain(handle);
        tag = nativeGetTag(handle);
        level = nativeGetLevel(handle);
        time = nativeGetTime(handle);
        tid = nativeGetTid(handle);
        message = nativeGetMessage(handle);
    }

    private native String nativeGetDomain(long handle);

    private native String nativeGetTag(long handle);

    private native int nativeGetLevel(long handle);

    private native String nativeGetTime(long handle);

    private native long nativeGetTid(long handle);

    private native String nativeGetMessage(long handle);
}
