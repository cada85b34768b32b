package com.renvozo.library.appcia.trace.util;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Decodes the AnrTrace ring buffer. Each entry: bit 63 entry flag, bits 43..62 method id,
 * bits 0..42 time in ms relative to AnrTrace's start.
 */
public final class TraceDataUtils {

    private static final long TIME_MASK = 0x7ffffffffffL;
    private static final long ID_MASK = 0xfffffL;

    /** Enter time (relative ms) of the longest method found by the last getMethodInfo. */
    public static volatile long sMethodEnterTime = 0L;
    /** Id of the longest method found by the last getMethodInfo, "" when none. */
    public static volatile String sMethod = "";
    /** Cost in ms of that method, 0 when none, -1 when the buffer could not be read. */
    public static volatile long sConsumeTime = 0L;

    private TraceDataUtils() {
    }

    /**
     * Pairs the entries and exits recorded at or after enterTime and lists, oldest first, each
     * method call that took at least minConsumeMs and at most maxConsumeMs, as a JSON array of
     * {"m": method id, "s": enter time, "t": cost}.
     */
    public static String getMethodInfo(long enterTime, long[] buffer, long minConsumeMs, long maxConsumeMs) {
        sMethodEnterTime = 0L;
        sMethod = "";
        sConsumeTime = 0L;
        if (buffer == null) {
            sConsumeTime = -1L;
            return "";
        }
        try {
            List<Long> entries = new ArrayList<>();
            for (long entry : buffer) {
                if (entry != 0L && (entry & TIME_MASK) >= enterTime) {
                    entries.add(entry);
                }
            }
            // The ring buffer wraps, so entries are put back in time order (stable for equal times).
            entries.sort((a, b) -> Long.compare(a & TIME_MASK, b & TIME_MASK));

            Deque<long[]> stack = new ArrayDeque<>();
            List<long[]> calls = new ArrayList<>();
            for (Long entry : entries) {
                boolean isIn = entry < 0;
                long id = (entry >>> 43) & ID_MASK;
                long time = entry & TIME_MASK;
                if (isIn) {
                    stack.push(new long[]{id, time});
                } else {
                    // Unwind to the matching entry; calls whose exit was overwritten are dropped.
                    while (!stack.isEmpty()) {
                        long[] open = stack.pop();
                        if (open[0] == id) {
                            calls.add(new long[]{id, open[1], time - open[1]});
                            break;
                        }
                    }
                }
            }
            calls.sort((a, b) -> Long.compare(a[1], b[1]));
            JSONArray result = new JSONArray();
            long[] longest = null;
            for (long[] call : calls) {
                if (call[2] < minConsumeMs || (maxConsumeMs > 0 && call[2] > maxConsumeMs)) {
                    continue;
                }
                JSONObject item = new JSONObject();
                item.put("m", call[0]);
                item.put("s", call[1]);
                item.put("t", call[2]);
                result.put(item);
                if (longest == null || call[2] > longest[2]) {
                    longest = call;
                }
            }
            if (longest != null) {
                sMethod = String.valueOf(longest[0]);
                sMethodEnterTime = longest[1];
                sConsumeTime = longest[2];
            }
            return result.toString();
        } catch (Throwable e) {
            sConsumeTime = -1L;
            return "";
        }
    }
}
