/*
 * Samples the JVM heap and the native heap and logs them with Pug.printAndRecord under "Pug-Mem".
 * When enough heap remains, it also logs a summary of live threads under "Pug-Thread", using the
 * same priority.
 */
package com.renvozo.pug.helper;

import android.os.Debug;

import com.renvozo.pug.core.Pug;
import com.renvozo.pug.util.LogUtil;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PerformanceHelper {


    public static void recordMemoryAndThread(int priority) {
        long remain = recordMemory(priority);
        // The thread listing runs only when LogUtil.b2MbValue of the remaining heap is above 50.
        if (LogUtil.b2MbValue(remain) > 50) {
            recordThread(priority);
        }
    }

    private static long recordMemory(int priority) {
        long max = Runtime.getRuntime().maxMemory();
        long total = Runtime.getRuntime().totalMemory();
        long free = Runtime.getRuntime().freeMemory();
        // use is the heap in use now, and remain is how far the heap can still grow. With max 256
        // MB, total 100 MB and free 40 MB, use is 60 MB and remain is 196 MB.
        long use = total - free;
        long remain = max - use;
        List<String> infos = new LinkedList<>();
        infos.add("max:" + LogUtil.b2Mb(max));
        infos.add("total:" + LogUtil.b2Mb(total));
        infos.add("free:" + LogUtil.b2Mb(free));
        infos.add("use:" + LogUtil.b2Mb((use)));
        infos.add("remain:" + LogUtil.b2Mb(remain));
        infos.add("native:" + LogUtil.b2Mb(Debug.getNativeHeapAllocatedSize()));
        Pug.printAndRecord(priority, "Pug-Mem", infos);
        return remain;
    }

    private static void recordThread(int priority) {
        Map<String, Integer> tags = new LinkedHashMap<>();
        Set<Thread> threads = Thread.getAllStackTraces().keySet();
        for (Thread thread : threads) {
            String name = thread.getName();
            // Strips digit runs with an optional leading #, _ or -, so pool-1-thread-3 becomes
            // pool-thread and threads of one pool share a key.
            name = name.replaceAll("#?_?-?\\d+", "");
            if (tags.containsKey(name)) {
                int count = tags.get(name);
                count++;
                tags.put(name, count);
            } else {
                tags.put(name, 1);
            }
        }
        List<String> infos = new LinkedList<>();
        // The first entry is the total thread count. After it, only names with at least 10 threads
        // are listed, in first-seen order.
        infos.add(String.valueOf(threads.size()));
        for (Map.Entry<String, Integer> entry : tags.entrySet()) {
            if (entry.getValue() >= 10) {
                infos.add(entry.getKey() + ":" + entry.getValue());
            }
        }
        Pug.printAndRecord(priority, "Pug-Thread", infos);
    }

}
