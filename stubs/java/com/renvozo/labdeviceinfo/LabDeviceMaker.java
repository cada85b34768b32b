// Stand-in for the maker's device-grading SDK (a benchmark library, not served): grades the CPU by
// its core count and the GPU by the memory the device has, 1 (low) to 3 (high).
package com.renvozo.labdeviceinfo;

import android.app.ActivityManager;
import android.content.Context;

public final class LabDeviceMaker {
    private final Context context;

    private LabDeviceMaker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static LabDeviceMaker getInstance(Context context) {
        return new LabDeviceMaker(context);
    }

    public Result infoMake() {
        final int cores = Runtime.getRuntime().availableProcessors();
        final ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null) {
            am.getMemoryInfo(memory);
        }
        final long gb = memory.totalMem / (1024L * 1024L * 1024L);
        return new Result(cores >= 8 ? 3 : cores >= 4 ? 2 : 1, gb >= 6 ? 3 : gb >= 3 ? 2 : 1);
    }

    public static final class Result {
        public final int cpuGrade;
        public final int gpuGrade;

        Result(int cpuGrade, int gpuGrade) {
            this.cpuGrade = cpuGrade;
            this.gpuGrade = gpuGrade;
        }
    }
}
