/*
 * Adapts the upload chunk size to measured throughput. chunkSize hands out a size built from an
 * initial size plus currentCount steps, tagged with the current sequence mark. Callers report each
 * finished chunk with that mark through reportChunkSpeed, which drops reports from older marks,
 * averages fresh ones in pairs, and runs a small state machine that grows, holds, shrinks or
 * resets currentCount. Each adjustment bumps seqMarkValue so that chunks sized under the old
 * setting stop influencing the model.
 */
package com.renvozo.puff.uploader.library.dynamic;

import android.util.Pair;

import com.renvozo.puff.Puff;
import com.renvozo.puff.log.PLog;
import com.renvozo.puff.utils.NetSpeedStat;

import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicInteger;

public class DynamicSize extends AbsDynamicSize {
    /**
     * Number of INC_CHUNK_SIZE steps added on top of the initial chunk size; the state handlers
     * change it by compareAndSet or reset it to 0.
     */
    private AtomicInteger currentCount = new AtomicInteger(0);
    /**
     * Baseline history: a pair is appended on the first averaged report and on each successful
     * growth, new speeds are compared with the last pair, and clearing it sends the next averaged
     * report back through onInitStart.
     */
    private LinkedList<Pair<Long, Long>> totalSpeeds = new LinkedList<>();// 保存每次的上传大小和速度

    private final int INITIAL_CHUNK_SIZE_BIG = 768;     // 默认 512 或 768 KiB
    private final int INITIAL_CHUNK_SIZE_SMALL = 512;
    /**
     * In KiB; the constructor picks 768 for "WIFI" and 512 otherwise, and onSlowDown can later
     * lower 768 to 512.
     */
    private int INITIAL_CHUNK_SIZE = INITIAL_CHUNK_SIZE_BIG;
    private int INC_CHUNK_SIZE = 256;                   // 单位：KiB
    private final int CAL_SMOOTH_SPEED_TIMES = 2;       // 计算两次速度
    /**
     * Used by onInitStart as the target time for uploading one chunk.
     */
    private long MAX_CHUNK_UPLOAD_TIME = 4000;          // 可接受的单次传输块最大时间，单位：ms
    private int avgSpeedCounter = 0;
    private long avgSpeedTotal = 0;
    /**
     * avgSeqIndex is the mark the running average belongs to; avgSpeedCounter and avgSpeedTotal
     * accumulate speeds for that mark under lock.
     */
    private int avgSeqIndex = 0;
    private final long totalSize;
    private final Object lock = new Object();
    /**
     * Handed out with each chunk size and incremented on every adjustment; a report carrying a
     * smaller mark is stale.
     */
    private AtomicInteger seqMarkValue = new AtomicInteger();
    private final Puff.Server server;

    public DynamicSize(Puff.Server server, long totalSize, String netInfo) {
        this.server = server;
        this.totalSize = totalSize;
        if ("WIFI".equals(netInfo)) {
            INITIAL_CHUNK_SIZE = INITIAL_CHUNK_SIZE_BIG; //WiFi环境下分片大小调高
        } else {
            INITIAL_CHUNK_SIZE = INITIAL_CHUNK_SIZE_SMALL;
        }
        // Whether adjustments are logged is decided once, at construction.
        logAdjustInfo = PLog.isPrintInfoLogPriority();
    }

    private static final int SLOW_INC_FACTOR = 1;       // 慢速启动阶段的递增因子
    private static final int QUIC_INC_FACTOR = 2;       // 快速启动阶段的递增因子
    private boolean logAdjustInfo;

    @Override
    public Pair<Integer, Integer> chunkSize(long offset, int requiredSize) {
        // 返回分片大小和当前的序列标记
        int curSeqMark = seqMarkValue.get();

        // Target size in bytes for the current step count, capped at requiredSize.
        int normalSize = normalSize();
        if (normalSize > requiredSize) {
            normalSize = requiredSize;
        }
        // 剩余部分小于初始分片大小时，并入本次分片
        int size = requiredSize;
        int left = requiredSize - normalSize;
        // A tail shorter than one initial chunk is merged into this chunk. With a 512 KiB start
        // and one 256 KiB step the target is 786432: requiredSize 1048576 leaves 262144 < 524288,
        // so all 1048576 bytes go in one chunk, while requiredSize 4194304 keeps 786432.
        if (left <= 0 || left >= getInitialChunkSize()) {
            size = normalSize;
        }

        long remain = totalSize - offset;
        // The size is also cut to the bytes left in the file after offset.
        size = remain < size ? (int) remain : size;
        return new Pair<>(size, curSeqMark);
    }

    private int getInitialChunkSize() {
        return INITIAL_CHUNK_SIZE * 1024;
    }

    private int normalSize() {
        // For example, a 768 KiB start with count 2 and 256 KiB steps gives 786432 + 524288 =
        // 1310720 bytes.
        int normalSize = getInitialChunkSize() + INC_CHUNK_SIZE * currentCount.get() * 1024;
        return normalSize;
    }

    private int reverseGetCurrentCount(long chunkSize) {
        // Inverse of normalSize using the current INC_CHUNK_SIZE and integer division; a
        // 1048576-byte chunk with a 512 KiB start and 256 KiB steps maps to count 2.
        return (int) ((chunkSize - getInitialChunkSize()) / INC_CHUNK_SIZE / 1024);
    }

    /**
     * 快速启动
     */
    private void onQuickStart(long lastUploadChunkSize, long speedKb) {
        // 增加 Chunk Size
        int count = reverseGetCurrentCount(lastUploadChunkSize);
        // The CAS succeeds only while currentCount still matches the measured chunk, so a report
        // about an older size cannot grow a newer setting; the mark is bumped even when the CAS
        // fails.
        boolean setSuccess = currentCount.compareAndSet(count, count + QUIC_INC_FACTOR);
        if (setSuccess) {
            // The measured pre-growth size and its speed become the new baseline.
            totalSpeeds.add(new Pair(lastUploadChunkSize, speedKb));
        }
        seqMarkValue.incrementAndGet();

        if (logAdjustInfo) {
            PLog.debug("处于快速启动阶段，%d倍递增分片。setSuccess = %b, id=%d", QUIC_INC_FACTOR, setSuccess, Thread.currentThread().getId());
        }
    }

    /**
     * 慢速启动（增速可控的）
     */
    private void onSlowStart(long lastUploadChunkSize, long speedKb) {
        // 增加 Chunk Size
        int count = reverseGetCurrentCount(lastUploadChunkSize) + SLOW_INC_FACTOR;
        // Grows by one step under the same compareAndSet rule as onQuickStart.
        boolean setSuccess = currentCount.compareAndSet(count - SLOW_INC_FACTOR, count);
        if (setSuccess) {
            totalSpeeds.add(new Pair(lastUploadChunkSize, speedKb));
        }

        seqMarkValue.incrementAndGet();

        if (logAdjustInfo) {
            PLog.debug("处于慢启动阶段，%d倍递增分片。setSuccess = %b, id=%d", SLOW_INC_FACTOR, setSuccess, Thread.currentThread().getId());
        }
    }

    /**
     * Leaves count, history and mark unchanged.
     */
    private void onStable() {
        // 稳定阶段不增长，不用写内存，不用CAS
        if (logAdjustInfo) {
            PLog.debug("处于稳定阶段。");
        }
    }

    /**
     * 下降阶段
     */
    private void onSlowDown(long lastUploadChunkSize, long speedKb) {
        // Above the initial size, the count steps back to that of the chunk size stored in the
        // latest baseline pair.
        if (lastUploadChunkSize > getInitialChunkSize()) {  // 正常下降范围
            seqMarkValue.incrementAndGet();
            int count = reverseGetCurrentCount(lastUploadChunkSize);
            long oldChunkSize = totalSpeeds.getLast().first;
            int oldCount = reverseGetCurrentCount(oldChunkSize);
            boolean setSuccess = currentCount.compareAndSet(count, oldCount);

            if (logAdjustInfo) {
                PLog.debug("当前速度 %s kb, 处于降速阶段,寻找上一个增长点chunkSize=[%d]kb，设置是否成功:%b,id=%d", speedKb, 
                        oldChunkSize / 1024, setSuccess, Thread.currentThread().getId());
            }
        } else if (lastUploadChunkSize == INITIAL_CHUNK_SIZE_BIG * 1024) {// 上次的上传数据量为 初始最大768K
            INITIAL_CHUNK_SIZE = INITIAL_CHUNK_SIZE_SMALL;
            seqMarkValue.incrementAndGet();
            currentCount.set(0);
            totalSpeeds.clear();

            if (logAdjustInfo) {
                PLog.debug("初始的chunkSize下降到 %dkb", INITIAL_CHUNK_SIZE);
            }
        } else {
            if (logAdjustInfo) {
                PLog.debug("已经降到最低 %dkb", INITIAL_CHUNK_SIZE);
            }
        }
    }

    /**
     * 初始阶段
     */
    private void onInitStart(long lastUploadChunkSize, long speedKb) {
        // Minimum KB/s that uploads this chunk within MAX_CHUNK_UPLOAD_TIME; 786432 bytes gives
        // 786432000 / 4096000 = 192 KB/s.
        long minDivedSpeed = lastUploadChunkSize * 1000L / (MAX_CHUNK_UPLOAD_TIME * 1024);
        if (speedKb < minDivedSpeed) {
            if (logAdjustInfo) {
                PLog.debug("初始阶段, 当前传输速度 %s kb, 避免超时需要的最小速度 %s kb, 不变, id=%d", speedKb, minDivedSpeed, Thread.currentThread().getId());
            }
            // Below that speed there is no growth, and later steps shrink to 128 KiB.
            onStable();
            // 锁定增至 128kb
            modifyIncChunkSize(false);
            return;
        }
        // Number of 256 KiB steps beyond the initial size that fit into MAX_CHUNK_UPLOAD_TIME at
        // this speed: 400 KB/s with a 768 KiB start gives (1638400 - 786432) / 262144 = 3, so
        // quick start, while 250 KB/s gives 0, so slow start.
        int maxFactor = (int) ((speedKb * 1024 * MAX_CHUNK_UPLOAD_TIME / 1000 - getInitialChunkSize()) / (256 * 1024));
        if (logAdjustInfo) {
            PLog.debug("初始阶段, 当前传输速度 %s kb, 可递增的最大因子 = %d, id=%d", speedKb, maxFactor, Thread.currentThread().getId());
        }
        if (maxFactor >= 2) {
            onQuickStart(lastUploadChunkSize, speedKb);
        } else {
            onSlowStart(lastUploadChunkSize, speedKb);
        }

        // 打开增至 256kb
        modifyIncChunkSize(true);
    }

    private void modifyIncChunkSize(boolean isSmallChunk) {
        // true selects 256 KiB steps and false 128 KiB; this also changes how
        // reverseGetCurrentCount maps sizes back to counts.
        int incSize = isSmallChunk ? 256 : 128;
        if (INC_CHUNK_SIZE != incSize) {
            INC_CHUNK_SIZE = incSize;
        }
    }

    private long calSpeed(long size, long costTime) {
        if (costTime <= 0) {
            return 0;
        }
        // KB/s from bytes and milliseconds in integer math: 786432 bytes in 2000 ms gives 384, and
        // a non-positive duration gives 0.
        long speed = 1000 * size / 1024 / costTime;
        return speed;
    }

    private float factorValue(long curSpeed) {
        float floatFactor = 1.0f;
        // At or below 100 KB/s every threshold becomes 1.5 times wider, so the reset drop ratio
        // becomes 0.6 instead of 0.4.
        if (curSpeed <= 100) {
            floatFactor = 1.5f;
        }
        return floatFactor;
    }

    /**
     * 重置状态
     */
    private void goInitialState(long lastUploadChunkSize, long speedKb) {
        // At or below the initial size there is nothing to reset, so the drop is handled as a
        // slowdown, which may lower the 768 KiB base.
        if (lastUploadChunkSize <= getInitialChunkSize()) {
            onSlowDown(lastUploadChunkSize, speedKb);
        } else {
            // Clearing totalSpeeds makes the next averaged report start over through onInitStart.
            seqMarkValue.incrementAndGet();

            // 重置掉currentCount，totalSpeeds等初始状态
            currentCount.set(0);
            totalSpeeds.clear();

            if (logAdjustInfo) {
                PLog.debug("分片参数回归初始值。");
            }
        }
    }

    /***
     * 状态机，通过分析上次上传的chunkSize、耗时来计算下一次的chunkSize大小
     */
    @Override
    public void reportChunkSpeed(long lastUploadChunkSize, long costTime, boolean requestIsSuccess, int oldSeqIndex) {
        // Every report feeds the global speed statistics, stale ones included.
        NetSpeedStat.recordSpeed(lastUploadChunkSize, costTime);

        long curSpeed = calSpeed(lastUploadChunkSize, costTime);
        int curIndex = seqMarkValue.get();
        boolean enoughToAdjust = false;
        // The chunk was sized before the latest adjustment, so its speed is ignored.
        if (oldSeqIndex < curIndex) {
            if (logAdjustInfo) {
                PLog.debug("The (oldSeqIndex-curSeqIndex): (%d - %d), report speed:%d KB/s in, " +
                                "chunkSize: [%d]KB, timemillis: %d, success: %s, id=%d", oldSeqIndex, curIndex, curSpeed,
                        lastUploadChunkSize / 1024, costTime, requestIsSuccess, Thread.currentThread().getId());
            }
            return;
        }
        synchronized (lock) {
            // A newer mark restarts the average, so speeds measured under an earlier setting are
            // dropped from it.
            if (avgSeqIndex < oldSeqIndex) {
                avgSeqIndex = oldSeqIndex;
                avgSpeedCounter = 0;
                avgSpeedTotal = 0;
            }
            avgSpeedCounter++;
            // With CAL_SMOOTH_SPEED_TIMES at 2, the first fresh report is only stored and the
            // second yields the mean; 300 and 500 KB/s give 400, which then replaces curSpeed.
            enoughToAdjust = avgSpeedCounter >= CAL_SMOOTH_SPEED_TIMES;
            if (enoughToAdjust) {   // 已经达到话，取平均值
                avgSpeedTotal += curSpeed;
                long avgSpeed = avgSpeedTotal / avgSpeedCounter;
                if (logAdjustInfo) {
                    PLog.debug("AVG %dth SPEED MARK speed:%d KB/s in , avgSpeed: %d KB/s, " +
                                    "chunkSize: [%d]KB, timemillis: %d, success: %s, id=%d", avgSpeedCounter, curSpeed, avgSpeed,
                            lastUploadChunkSize / 1024, costTime, requestIsSuccess, Thread.currentThread().getId());
                }
                curSpeed = avgSpeed;
                avgSpeedCounter = 0;
                avgSpeedTotal = 0;
            } else {
                avgSpeedTotal += curSpeed;
                if (logAdjustInfo) {
                    PLog.debug("The %dth AVG SPEED report speed:%d KB/s in , avgSpeed: %d KB/s, " +
                                    "chunkSize: [%d]KB, timemillis: %d, success: %s, id=%d", avgSpeedCounter, curSpeed, avgSpeedTotal / avgSpeedCounter,
                            lastUploadChunkSize / 1024, costTime, requestIsSuccess, Thread.currentThread().getId());
                }
            }
        }
        if (!enoughToAdjust) {
            return;
        }
        synchronized (lock) {

        // The first averaged result becomes the baseline, and onInitStart chooses the first
        // growth.
        if (totalSpeeds.size() == 0) {  // 第一次传输，用固定大小传输
            totalSpeeds.add(new Pair(lastUploadChunkSize, curSpeed));
            onInitStart(lastUploadChunkSize, curSpeed);
            return;
        }

        // 忽略非正常的chunk size的数据
        int normalChunkSize = normalSize();
        if (logAdjustInfo) {
            PLog.debug("normal chunk size: [%d]KB, currentChunkSize :[%d]kb, id=%d"
                    , normalChunkSize / 1024, lastUploadChunkSize / 1024, Thread.currentThread().getId());
        }

        // Only chunks of exactly the current target size are judged; merged or truncated chunks
        // and chunks from another count are skipped.
        if (lastUploadChunkSize != normalChunkSize) {
            return;
        }

        Pair<Long, Long> last = totalSpeeds.getLast();
        Pair<Long, Long> first = totalSpeeds.getFirst();

        // Relative drop against the baseline: with a last speed of 500, a speed of 250 gives 0.5
        // and a reset, 350 gives 0.3 and a slowdown, and 450 gives 0.1 and no change, before
        // factorValue widens the thresholds.
        if (curSpeed < last.second) {
            // 按速度下降比例决定重置还是降速
            double tanValue = ((double) (last.second - curSpeed)) / last.second;
            if (logAdjustInfo) {
                PLog.debug("当前速度: %d, 上次速度: %d, 下降比例: %.3f, id=%d", curSpeed, last.second, tanValue, Thread.currentThread().getId());
            }
            if (tanValue >= 0.4 * factorValue(curSpeed)) {
                // 重置状态
                goInitialState(lastUploadChunkSize, curSpeed);
                return;
            } else if (tanValue >= 0.2 * factorValue(curSpeed)) {
                onSlowDown(lastUploadChunkSize, curSpeed);
                return;
            }
        } else {
            // At the same size as the baseline, a gain of 40% or more adds two steps, 10% or more
            // adds one, and anything less keeps the size.
            if (last.first == lastUploadChunkSize) {
                double tanValue2 = ((double) (curSpeed - last.second)) / last.second;
                if (logAdjustInfo) {
                    PLog.debug("和上次chunkSize=[%d]kb相同, 当前速度: %d, 上次速度: %d, 速度同比: %.3f, id=%d", lastUploadChunkSize / 1024, curSpeed, last.second, tanValue2, Thread.currentThread().getId());
                }

                if (tanValue2 >= 0.4 * factorValue(curSpeed)) {
                    onQuickStart(lastUploadChunkSize, curSpeed);
                    return;
                } else if (tanValue2 >= 0.1 * factorValue(curSpeed)) {
                    onSlowStart(lastUploadChunkSize, curSpeed);
                    return;
                }
            } else {
                // Speed gain divided by size gain since the baseline: from 768 KiB at 400 KB/s to
                // 1024 KiB at 500 KB/s gives 0.25 / 0.333 = 0.75, which lies between 0.09 and 1.0
                // and leads to slow start.
                double tanValue = (double) (curSpeed - last.second) / last.second / ((double) (lastUploadChunkSize - last.first) / last.first);
                if (logAdjustInfo) {
                    // The same ratio against the oldest pair, only logged.
                    double tanValue2 = (double) (curSpeed - first.second) / first.second / ((double) (lastUploadChunkSize - first.first) / first.first);
                    PLog.debug("Current tanValue = %.3f, tanValue2 = %.3f, id=%d", tanValue, tanValue2, Thread.currentThread().getId());
                }

                if (tanValue > 1.0) {// 收益增加
                    // 快速启动
                    onQuickStart(lastUploadChunkSize, curSpeed);
                    return;
                } else if (tanValue <= .09) {
                    onStable();
                    return;
                } else {
                    // 慢速启动
                    onSlowStart(lastUploadChunkSize, curSpeed);
                    return;
                }
            }
        }
        }
    }
}
