/*
 * Builds a text dump of live thread stacks for trace reporting. getAllStackInfo snapshots each
 * thread's stack through Thread.getAllStackTraces and keeps the threads that isInThreadName
 * accepts, using the shared TraceGlobalData settings. For each kept thread, assembleStack appends
 * a header and its frames to one shared StringBuilder, which is then returned as a single string.
 */
package com.renvozo.library.appcia.trace.util;

import com.renvozo.library.appcia.trace.config.TraceGlobalData;

import java.util.Map;

public class StackUtils {

    public static final String getAllStackInfo() {
        StringBuilder stack = new StringBuilder();

        assembleMainStack(stack);

        Map<Thread, StackTraceElement[]> stacks = Thread.getAllStackTraces();
        for (java.util.Map.Entry<Thread, StackTraceElement[]> entry : stacks.entrySet()) {
            Thread t = entry.getKey();
            StackTraceElement[] es = entry.getValue();
            // Filters by thread name only, so any threads that share a matching name are all
            // included.
            if (isInThreadName(t.getName())) {
                assembleStack(stack, t, es);
            }
        }

        return stack.toString();
    }

    private static void assembleStack(StringBuilder result, Thread t, StackTraceElement[] es) {
        result.append("name:").append(t.getName()).append(",")
                .append("id:").append(t.getId()).append(",")
                .append("thread priority:").append(t.getPriority())
                .append("\n");
        for (int k = 0; k < es.length; k++) {
            String clazz = es[k].getClassName();
            String method = es[k].getMethodName();
            String file = es[k].getFileName();
            int line = es[k].getLineNumber();
            // All frames go on the header's following line, separated by spaces; a null file name
            // appears as the text null.
            result.append(clazz).append(".").append(method).append("(").append(file).append(":").append(line).append(") ");
        }
    }

    private static boolean isInThreadName(final String threadName) {
        if (TraceGlobalData.isUploadAllThreadInfo) {
            return true;
        }
        // Case-insensitive substring match: thread "Main-Worker" against list entry "WORKER"
        // compares "main-worker" with "worker" and returns true.
        String targetThreadName = threadName.toLowerCase();
        for (String s : TraceGlobalData.threadNamesList) {
            String curThreadName = s.toLowerCase();
            if (targetThreadName.contains(curThreadName)) {
                return true;
            }
        }
        return false;
    }

    private static void assembleMainStack(StringBuilder result) {
    }

}
