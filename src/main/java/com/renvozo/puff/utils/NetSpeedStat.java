/*
 * Keeps a rolling average of upload speed in KB/s. recordSpeed adds a sample, drops the oldest
 * samples beyond ten and any older than five minutes, then stores the mean in avgSpeed. If fewer
 * than three samples remain, it stores -1. getAvgSpeed reads that value. Both methods lock the
 * class.
 */
package com.renvozo.puff.utils;

import com.renvozo.puff.log.PLog;

import java.util.Comparator;
import java.util.PriorityQueue;

/**
 * 计算网速的工具类
 */
public class NetSpeedStat {
    /**
     * -1 means too few recent samples to give a speed.
     */
    private static volatile int avgSpeed = -1;

    //内部节点类
    private static class Node {
        double speed;          //网速,单位为 KB/s
        long recordTime;    //记录的时间戳，单位为 纳秒

        Node(double speed, long recordTime) {
            this.speed = speed;
            this.recordTime = recordTime;
        }
    }

    /**
     * Ordered by record time, so the head is always the oldest sample and poll drops it first.
     */
    private static final PriorityQueue<Node> queue = new PriorityQueue<>(15, new Comparator<Node>() {
        @Override
        public int compare(Node o1, Node o2) {
            return Long.compare(o1.recordTime, o2.recordTime);
        }
    });

    private static final int MAX_QUEUE_SIZE = 10;    //队列最大长度

    private static final int MIN_QUEUE_SIZE = 3;    //至少得保存的数据数量，否则取消计算

    /**
     * 5 * 60 * 1000 = 300000 ms.
     */
    private static final long CALC_TIME_INTERVAL = 5 * 60 * 1000;    //可取的时间区间，单位为 毫秒

    //记录速度的网速
    public synchronized static void recordSpeed(long writtenSize, long milliDuration) {
        // A zero or negative duration is ignored before the division, and the last average stays
        // as it was.
        if (milliDuration <= 0) return;

        long currentNanoTime = System.nanoTime();
        // Example: 512000 bytes in 2000 ms is 500 KB over 2 s, giving 250 KB/s.
        double speed = (writtenSize / 1024.0) / (milliDuration / 1000.0);    //网速 KB/s
        queue.add(new Node(speed, currentNanoTime));
        while (queue.size() > MAX_QUEUE_SIZE) {
            queue.poll();
        }

        while (!queue.isEmpty()) {
            // nanoTime differences are turned into milliseconds by dividing by one million; only
            // differences are used, as nanoTime has no fixed origin.
            long passMilliTime = (currentNanoTime - queue.peek().recordTime) / 1000000;
            if (passMilliTime <= CALC_TIME_INTERVAL) {
                break;
            }
            queue.poll();
        }

        if (queue.size() < MIN_QUEUE_SIZE) {
            PLog.debug("avgSpeed " + avgSpeed + " " + queue.size());
            avgSpeed = -1;
            return;
        }

        double speedSum = 0.0;
        for (Node node : queue) {
            speedSum += node.speed;
        }
        // The mean is truncated toward zero, so 250.9 is stored as 250.
        avgSpeed = (int) (speedSum / queue.size());
        PLog.debug("avgSpeed " + avgSpeed + " " + queue.size());
    }

    //获取平均网速
    public synchronized static int getAvgSpeed() {
        return avgSpeed;
    }
}
