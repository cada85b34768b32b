/*
 * Timing record for one queued runnable: creation, start and end times in milliseconds. Waiting
 * time, running time and a blocked flag (more than 2000 ms from creation to end) are derived from
 * them, and printInfo logs them through Pug.
 */
package com.renvozo.mtimagekit.inOut;

import com.renvozo.pug.core.Pug;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MTIKFuncBean {
    long tInit = 0;
    long tStart = 0;
    long tEnd = 0;
    String runnableName = "";
    static SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss.SSS");

    MTIKFuncBean(String name) {
        tInit = System.currentTimeMillis(); // default
        // tStart is still 0 here, so tEnd stays 0 and isFinish reports false until logEndTime.
        tEnd = tStart;
        runnableName = name;
    }

    MTIKFuncBean(String name, long taskInit, long taskStart, long end) {
        tInit = System.currentTimeMillis();
        runnableName = name;
        tInit = taskInit;
        tStart = taskStart;
        tEnd = end;
    }

    public void logStartTime() {
        tStart = System.currentTimeMillis();
    }

    public void logEndTime() {
        tEnd = System.currentTimeMillis();
    }

    public boolean isFinish() {
        return tEnd > 0;
    }

    public String consumeTimeStr() {
        if (tEnd > tStart) {
            return String.valueOf(tEnd - tStart);
        } else {
            // Also reached when end equals start; with tStart 1000, no end and a clock of 1250,
            // the text is unfinished>250.
            return "unfinished>" + (System.currentTimeMillis() - tStart);
        }
    }

    public boolean isBlocked() {
        return tEnd - tInit > 2000;
    }

    public void printInfo() {
        StringBuilder sb = new StringBuilder(runnableName);
        sb.append(": init->start=").append((tStart - tInit)).append("; ");
        sb.append("start->end=").append(consumeTimeStr()).append("; ");
        sb.append("init=");
        // SimpleDateFormat is not thread-safe and the formatter is static, so formatting is
        // serialized on the class lock.
        synchronized (MTIKFuncBean.class) {
            sb.append(format.format(new Date(tInit)))
                    .append("; start=");
            sb.append(format.format(new Date(tStart)))
                    .append(";");
        }
        Pug.d("mtik", sb.toString());
    }

    public long beenBlockedTime() {
        if (tStart <= 0) {
            return -1;
        }
        return tStart - tInit;
    }

    public long runningTime() {
        if (tEnd <= 0) {
            return -1;
        }

        return tEnd - tStart;
    }
}
