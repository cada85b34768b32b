/*
 * Holds the shared state of an AB testing cache (an array of code items, a last-access time, a
 * session timeout and a stale flag over cached JSON strings) and the hit-counting logic that
 * subclasses such as AbAppCache inherit. Each counting entry point (markCodesHit,
 * applyCodeSwitches, and checkCodeHit when not a dry run) first calls isExpired. An expired
 * session has every counter reset; otherwise lastAccess is refreshed. Either way cacheStale is
 * raised so the next toJsonStrings rebuilds its strings. The static buildJsonStrings serialises an
 * app cache and/or a pre-assignment resolver into four JSON variants, filtered by stopped state
 * and by experiment type 3. The instance methods are synchronized on the cache, so counting and
 * serialising through them do not interleave.
 */
package com.renvozo.library.abtesting;

import android.os.Build;
import android.util.SparseBooleanArray;

import com.renvozo.library.analytics.base.logging.BaseLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONStringer;

/**
 * 抽象缓存不同操作
 */
@SuppressWarnings("WeakerAccess")
public abstract class AbBaseCache {

    /**
     * 缓存的版本号
     */
    final protected String version = "7.8.0";
    /**
     * Raised by every mutation; while true, serialisation must rebuild jsonCache instead of
     * returning the stored strings. It starts true so the first request builds them.
     */
    protected boolean cacheStale = true;
    /**
     * The strings last built from codes, valid only while cacheStale is false.
     */
    protected String[] jsonCache = new String[2];
    /**
     * Volatile so it can be read outside the lock. When false, applyCodeSwitches still counts
     * codes already cached but never appends new ones.
     */
    protected volatile boolean enabled = true;

    /* AB测试代码 */
    protected AbCodeItem[] codes = new AbCodeItem[0];

    /* 上次访问时间 */
    protected long lastAccess = 0;

    /* session超时时间 */
    protected long timeout = 0;

    /**
     * Writes the resolver's last access, timeout and the literal library version into each
     * non-null stringer. Each stringer must be inside an open object with its array already
     * closed. A stringer that rejects a key is skipped silently so the others still get their
     * fields.
     */
    protected static void appendTimeoutInfo(PreAssignmentResolver preCache, JSONStringer... strings) {
        for (JSONStringer string : strings) {
            if (string == null) {
                continue;
            }
            try {
                string.key("last_access").value(preCache.lastAccess);
                string.key("timeout").value(preCache.timeout);
                string.key("version").value("7.8.0");
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Same as appendTimeoutInfo, but takes the values from an app cache, including its own version
     * field; used by buildJsonStrings and by AbAppCache.toJsonByType.
     */
    protected static void appendSessionInfo(AbAppCache appCache, JSONStringer... strings) {
        for (JSONStringer string : strings) {
            if (string == null) {
                continue;
            }
            try {
                string.key("last_access").value(appCache.lastAccess);
                string.key("timeout").value(appCache.timeout);
                string.key("version").value(appCache.version);
            } catch (JSONException e) {
            }
        }
    }

    /**
     * Builds four strings in order: [0] every code, [1] codes not stopped, [2] type-3 codes, [3]
     * type-3 codes not stopped. Each is an object with an ab_codes array followed by session info.
     * App-cache codes come first, then resolver codes, which feed only [0] and [1]; either
     * argument may be null. Example: code 7 (type 3, stopped) and code 9 (type 1, active) give
     * [0]={7,9}, [1]={9}, [2]={7} and [3] empty.
     */
    protected static String[] buildJsonStrings(AbAppCache cache, PreAssignmentResolver preCache) {

        JSONStringer stringer = new JSONStringer();
        //not stopped codes only
        JSONStringer sStringer = new JSONStringer();
        //type 3 codes only
        JSONStringer type3AllStringer = new JSONStringer();
        //type 3 codes only, not stopped
        JSONStringer type3AvailableStringer = new JSONStringer();
        try {
            stringer.object().key("ab_codes").array();
            sStringer.object().key("ab_codes").array();
            type3AllStringer.object().key("ab_codes").array();
            type3AvailableStringer.object().key("ab_codes").array();
            if (cache != null && cache.codes != null) {
                for (int i = 0; i < cache.codes.length; i++) {
                    AbCodeItem codeItem = cache.codes[i];
                    codeItem.writeJson(stringer);
                    if (codeItem.getExperimentType() == 3) {
                        codeItem.writeJson(type3AllStringer);
                    }
                    if (!codeItem.isStopped()) {
                        codeItem.writeJson(sStringer);
                        if (codeItem.getExperimentType() == 3) {
                            codeItem.writeJson(type3AvailableStringer);
                        }
                    }
                }
            }
            if (preCache != null && preCache.codes != null) {
                for (int i = 0; i < preCache.codes.length; i++) {
                    preCache.codes[i].writeJson(stringer);
                    if (!preCache.codes[i].isStopped()) {
                        preCache.codes[i].writeJson(sStringer);
                    }
                }
            }
            stringer.endArray();
            sStringer.endArray();
            type3AllStringer.endArray();
            type3AvailableStringer.endArray();
            // Session info comes from the app cache when there is one. Only the full string [0]
            // also carries the device model and app version, which AbAppCache.fromBytes reads back
            // from the bytes that toBytes builds from slot [0].
            if (cache != null) {
                appendSessionInfo(cache, stringer, sStringer, type3AllStringer, type3AvailableStringer);
                stringer.key("dm").value(Build.MODEL);
                stringer.key("a_v").value(cache.getAppVersion());
            } else if (preCache != null) {
                appendTimeoutInfo(preCache, stringer, sStringer, type3AllStringer, type3AvailableStringer);
            }
            stringer.endObject();
            sStringer.endObject();
            type3AllStringer.endObject();
            type3AvailableStringer.endObject();
            return new String[]{stringer.toString(), sStringer.toString(), type3AllStringer.toString(), type3AvailableStringer.toString()};
        } catch (JSONException e) {
            BaseLog.w("AD", "", e);
            // On a JSON error all four slots are null rather than partial output;
            // AbAppCache.toBytes checks slot [0] for null.
            return new String[4];
        }
    }

    /**
     * AbAppCache implements this by returning jsonCache and calling buildJsonStrings again only
     * when cacheStale is set.
     */
    abstract public String[] toJsonStrings();

    /**
     * 标记相应的code对应的命中计数递增
     *
     * @param testCodes     测试code key列表
     * @param withTestMode  match by the test code instead of the final code
     * @param firstTimeFlag output param, set to true at the index of a code hit for the first time
     * @param hourMarkFlag  output param, set to true at the index of a code hit in a new hour
     * @param sessionFlag   output param, its first element is set to true when the cache changed
     * @param hitCodes      output param, receives the codes that were found
     */
    synchronized public void markCodesHit(List<ABTestingCode> testCodes, boolean withTestMode, boolean[] firstTimeFlag, boolean[] hourMarkFlag, boolean[] sessionFlag, Map<ABTestingCode, Boolean> hitCodes) {
        if (hitCodes == null) {
            hitCodes = new HashMap<>();
        }
        if (testCodes == null || testCodes.size() == 0) {
            return;
        }
        if (this.codes == null || this.codes.length == 0) {
            return;
        }
        int testCodeCount = testCodes.size();
        if (firstTimeFlag == null || firstTimeFlag.length < testCodeCount) {
            firstTimeFlag = new boolean[testCodeCount];
        }
        if (hourMarkFlag == null || hourMarkFlag.length < testCodeCount) {
            hourMarkFlag = new boolean[testCodeCount];
        }
        if (sessionFlag == null || sessionFlag.length < 1) {
            sessionFlag = new boolean[1];
        }
        // Session handling runs before counting. An expired session restarts every counter, so the
        // hits below are the first of the new session, and sessionFlag[0] is raised; otherwise
        // only the access time is refreshed.
        boolean hasTimeout = isExpired();
        if (hasTimeout) {
            resetCodeCounters();
            boolean changed = sessionFlag[0];
            sessionFlag[0] = true;
        } else {
            lastAccess = System.currentTimeMillis();
            cacheStale = true;
        }
        // Each requested code is matched by its test code or its final code, depending on
        // withTestMode, and only the first cached code with that key is used. A stopped code is
        // still recorded in hitCodes, but its counter and flags are left alone.
        for (int testIdx = 0; testIdx < testCodeCount; testIdx++) {
            ABTestingCode testCode = testCodes.get(testIdx);
            for (int i = 0, size = codes.length; i < size; i++) {
                int testKey = withTestMode ? testCode.getTestCode() : testCode.getFinalCode();
                if (codes[i].getCode() == testKey) {
                    hitCodes.put(testCode, Boolean.TRUE);
                    // Flags are ORed at the request's index, so one already true stays true. A
                    // count of 1 after incrementing marks the first hit since the last reset, and
                    // isNewHour both tests the hour and records the request time.
                    if (!codes[i].isStopped()) {
                        codes[i].incrementHitCount();
                        boolean changed = sessionFlag[0];
                        sessionFlag[0] = true;
                        //first time calling, make initial hit count == 1
                        firstTimeFlag[testIdx] |= (codes[i].getHitCount() == 1);
                        //hour changed
                        hourMarkFlag[testIdx] |= codes[i].isNewHour();
                    }
                    break;
                }
            }
        }
    }

    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * @return whether a session timeout is set
     */
    synchronized public boolean hasTimeout() {
        // A timeout of zero or less turns expiry off; see isExpired.
        return timeout > 0;
    }

    /**
     * Applies a map of code to on/off. Cached active codes that are switched on get counted, and
     * switched-on codes missing from the cache are appended with remoteExperimentType. First hits
     * and new-hour hits go into the given lists, or into local ones when null. Returns whether the
     * session was reset or any code was counted or added. Example: cache [A active, B stopped]
     * with {A:on, B:on, C:on, D:off} counts A, skips B, appends C and ignores D, giving [A, B, C].
     */
    public synchronized boolean applyCodeSwitches(SparseBooleanArray codesMap, int remoteExperimentType, ArrayList<Integer> fhCodes, ArrayList<Integer> hmCodes) {
        // A null codes array or an empty map returns false before session handling, so nothing is
        // touched.
        if (codes == null || codesMap.size() <= 0) {
            return false;
        }
        // Captured before anything is appended, so the loops below only visit codes that existed
        // on entry.
        final int oldLength = codes.length;
        ArrayList<Integer> firstHitCodes = fhCodes;
        if (firstHitCodes == null) {
            firstHitCodes = new ArrayList<>();
        }
        ArrayList<Integer> newHourCodes = hmCodes;
        if (newHourCodes == null) {
            newHourCodes = new ArrayList<>();
        }

        boolean anythingChanged = false;
        if (isExpired()) {
            resetCodeCounters();
            anythingChanged = true;
        } else {
            lastAccess = System.currentTimeMillis();
            cacheStale = true;
        }
        SparseBooleanArray codesCopy;
        try {
            // the caller's map must not be modified.
            codesCopy = codesMap.clone();
        } catch (Throwable e) {
            // Fallback when clone fails: copies every pair through keyAt so the copy holds the
            // same entries.
            codesCopy = new SparseBooleanArray(codesMap.size());
            for (int i = 0; i < codesMap.size(); i++) {
                int key = codesMap.keyAt(i);
                codesCopy.put(key, codesMap.get(key));
            }
        }

        // Set by existing codes
        for (int i = 0; i < oldLength; i++) {
            int code = codes[i].getCode();
            if (codesCopy.get(code) && !codes[i].isStopped()) {
                codes[i].incrementHitCount();
                if (codes[i].getHitCount() == 1) {
                    firstHitCodes.add(code);
                }
                if (codes[i].isNewHour()) {
                    newHourCodes.add(code);
                }
                // Handled entries are removed from the copy so only codes unknown to the cache
                // remain for appending. Stopped codes are removed too, so they are never re-added,
                // while switched-off codes stay and are skipped later.
                codesCopy.delete(code);
                anythingChanged = true;
            } else if (codes[i].isStopped()) {
                codesCopy.delete(code);
            }
        }

        // Now append all new codes that do not exist to memory.
        if (codesCopy.size() <= 0) {
            return anythingChanged;
        }

        // With the cache disabled no new codes are added, though cached codes have already been
        // counted above.
        if (!enabled) {
            return anythingChanged;
        }

        // Sized for every remaining entry, including switched-off ones that get skipped, so only
        // the first appendingIndex slots are filled and copied.
        AbCodeItem[] memoryAppendices = new AbCodeItem[codesCopy.size()];
        int appendingIndex = 0;
        for (int i = 0; i < codesCopy.size(); i++) {
            int key = codesCopy.keyAt(i);
            if (codesCopy.get(key)) {
                // A new item starts with zero hits, status 1 and a zero request time. After one
                // increment it always reports a first hit, and isNewHour returns true for it.
                AbCodeItem codeItem = new AbCodeItem(key, remoteExperimentType);
                codeItem.incrementHitCount();
                if (codeItem.getHitCount() == 1) {
                    firstHitCodes.add(key);
                }
                if (codeItem.isNewHour()) {
                    newHourCodes.add(key);
                }
                memoryAppendices[appendingIndex] = codeItem;
                appendingIndex++;
                anythingChanged = true;
            }
        }
        // Old codes keep their positions; new ones follow in the ascending key order of the sparse
        // array.
        if (appendingIndex > 0) {
            AbCodeItem[] newCodes = new AbCodeItem[oldLength + appendingIndex];
            if (oldLength > 0) {
                System.arraycopy(codes, 0, newCodes, 0, oldLength);
            }
            System.arraycopy(memoryAppendices, 0, newCodes, oldLength, appendingIndex);
            codes = newCodes;
        }

        return anythingChanged;
    }

    /**
     * Check whether or not the supplied code is within the active codes list.
     *
     * @param checkingCodes                          An array of code keys used for match checking.
     * @param dryRun                                            Do not alter the count indicators.
     */
    synchronized public boolean[] checkCodeHit(int[] checkingCodes, int defaultValue, final int[] enteredCode, boolean dryRun) {
        // Returns four flags: [0] a code matched, [1] it was hit for the first time, [2] session
        // handling finished or the session was reset, [3] a new hour began for it. The matched key
        // goes to enteredCode[0] when that array is non-empty, otherwise into a local array.
        // Candidates are tried in order and the first one in the cache wins; if none is cached,
        // defaultValue is tried. Example: candidates {101, 102} against cached {100, 102} match
        // 102. A dry run sets only [0] and the key and changes no counter, access time or stale
        // flag.
        final int[] matchedCodeArray;
        if (enteredCode == null || enteredCode.length < 1) {
            matchedCodeArray = new int[]{defaultValue};
        } else {
            matchedCodeArray = enteredCode;
        }
        boolean[] result = new boolean[4];
        // With no cached codes all flags stay false and the session is not checked, even when this
        // is not a dry run.
        if (this.codes == null || this.codes.length == 0) {
            return result;
        }

        boolean codesChanged = false;
        if (!dryRun) {
            boolean hasTimeout = isExpired();
            if (hasTimeout) {
                resetCodeCounters();
                codesChanged = true;
            } else {
                lastAccess = System.currentTimeMillis();
                cacheStale = true;
            }
        }
        for (int requestIdx = 0; requestIdx < checkingCodes.length; requestIdx++) {
            for (int codeIdx = 0; codeIdx < codes.length; codeIdx++) {
                if (codes[codeIdx].getCode() == checkingCodes[requestIdx]) {
                    matchedCodeArray[0] = checkingCodes[requestIdx];
                    if (dryRun) {
                        result[0] = true;
                    } else {
                        // A stopped code counts as matched and settles session handling, but it is
                        // not counted.
                        if (codes[codeIdx].isStopped()) {
                            result[0] = true;
                            result[2] = true;
                        } else {
                            codes[codeIdx].incrementHitCount();
                            result[1] = codes[codeIdx].getHitCount() == 1;
                            result[0] = true;// hit
                            result[2] = true; // session handling has been finished
                            result[3] = codes[codeIdx].isNewHour();
                        }
                    }
                    return result;
                }
            }
        }

        // Fallback pass for the default code, with the same handling as a matched candidate.
        for (int codeIdx = 0; codeIdx < codes.length; codeIdx++) {
            if (codes[codeIdx].getCode() == defaultValue) {
                matchedCodeArray[0] = defaultValue;
                if (dryRun) {
                    result[0] = true;
                } else {
                    if (codes[codeIdx].isStopped()) {
                        result[0] = true;
                        result[2] = true;
                    } else {
                        codes[codeIdx].incrementHitCount();
                        result[1] = codes[codeIdx].getHitCount() == 1;
                        result[0] = true;
                        result[2] = true;
                        result[3] = codes[codeIdx].isNewHour();
                    }
                }
                return result;
            }
        }
        //并未进行命中计数处理及赋值操作
        result[2] = codesChanged;
        return result;
    }

    /**
     * @return - {@code true} if the cache has expired
     */
    synchronized public boolean isExpired() {
        // Expired only when a positive timeout in milliseconds has passed since lastAccess.
        // Example: timeout 1800000 and lastAccess 1000000 expire once the clock passes 2800000.
        return timeout > 0 && (System.currentTimeMillis() - lastAccess) > timeout;
    }

    /**
     * Resets all code hit counters
     */
    synchronized public void resetCodeCounters() {
        if (codes != null) {
            for (AbCodeItem code : codes) {
                code.resetHitCount();
            }
        }
        // Setting lastAccess starts the new session now, so isExpired is false right after a
        // reset.
        lastAccess = System.currentTimeMillis();
        cacheStale = true;
    }

    /**
     * Updates the last access time and marks the cached JSON as stale
     */
    synchronized public void touch() {
        lastAccess = System.currentTimeMillis();
        cacheStale = true;
    }
}
