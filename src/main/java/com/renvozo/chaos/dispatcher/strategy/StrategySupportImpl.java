/*
 * Keeps two kinds of playback statistics: codec error counts per player and a window of recent
 * download samples used to estimate speed. Error counts sit in a small insertion-ordered map keyed
 * by the player key's hash code, which evicts its oldest entry once it holds more than eight
 * players. A global H.265 counter is bumped only for players with no recorded H.264 errors.
 * Download samples keep running totals that are trimmed by count on each insert and by age on each
 * speed query, with all updates done under the instance lock.
 */
package com.renvozo.chaos.dispatcher.strategy;

import android.text.TextUtils;

import com.renvozo.chaos.Constant;
import com.renvozo.chaos.utils.CommonUtil;
import com.renvozo.chaos.utils.Logg;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class StrategySupportImpl implements IStrategySupport {

    /**
     * Running sums over downloadInfoList, kept equal to the sum of its entries by every add and
     * remove.
     */
    private long totalDownloadSize = 0;
    private long totalDuration = 0;
    private LinkedList<DownloadInfo> downloadInfoList = new LinkedList<>();
    /**
     * Insertion-ordered, so putting an existing key back does not move it; once a ninth distinct
     * key is added the first-inserted entry is dropped. Keys are hash codes, so two player keys
     * with the same hash share one entry.
     */
    private final LinkedHashMap<Integer, VideoErrorInfo> videoErrorHashMap = new LinkedHashMap<Integer, VideoErrorInfo>() {
        @Override
        protected boolean removeEldestEntry(Map.Entry<Integer, VideoErrorInfo> eldest) {
            return size() > 8;
        }
    };
    private final AtomicInteger globalH265ErrorCount = new AtomicInteger(0);

    @Override
    public void reportVideoError(String playerKey, String videoCodec) {
        // An empty codec is ignored, and so is any codec that is neither H.265 nor H.264.
        if (TextUtils.isEmpty(videoCodec))
            return;
        if (Constant.isH265(videoCodec)) {
            addH265Error(playerKey);
        } else if (Constant.isH264(videoCodec)) {
            synchronized (this) {
                // Unlike addH265Error, this path does not skip an empty player key.
                VideoErrorInfo error = videoErrorHashMap.get(playerKey.hashCode());
                if (error == null) {
                    error = new VideoErrorInfo();
                }
                error.videoH264ErrorCount++;
                // The put is needed for a new entry and is what triggers the size-8 eviction
                // check.
                videoErrorHashMap.put(playerKey.hashCode(), error);
            }
        }
    }

    private static class VideoErrorInfo {
        short videoH265ErrorCount = 0;
        short videoH264ErrorCount = 0;
    }

    private String findRealVideoName(String videoEntireName) {
        // Returns the text after the last slash, e.g. "a/b/v.mp4" gives "v.mp4"; a slash only at
        // index 0 is kept, so "/v.mp4" is returned unchanged.
        String videoName = videoEntireName;
        int pathIndex = videoName.lastIndexOf("/");
        if (pathIndex > 0)
            videoName = videoName.substring(pathIndex + 1);
        return videoName;
    }

    private void addH265Error(String playerKey) {
        if (TextUtils.isEmpty(playerKey))
            return;
        synchronized (this) {
            VideoErrorInfo error = videoErrorHashMap.get(playerKey.hashCode());
            // The global count rises once per H.265 error for players without H.264 errors, e.g.
            // two H.265 reports from such a player add 2; it is never decremented, even when the
            // entry is evicted.
            if (error == null || error.videoH264ErrorCount == 0) {
                globalH265ErrorCount.incrementAndGet();
            }
            if (error == null) {
                error = new VideoErrorInfo();
            }
            error.videoH265ErrorCount++;
            videoErrorHashMap.put(playerKey.hashCode(), error);
        }
    }

    @Override
    public int getGlobalH265ErrorCount() {
        return globalH265ErrorCount.get();
    }

    @Override
    public int[] getVideoCodeErrorCountByUrl(String playerKey) {
        synchronized (this) {
            // Returns {H.265 count, H.264 count}; a key never seen or already evicted gives {0,
            // 0}.
            VideoErrorInfo error = videoErrorHashMap.get(playerKey.hashCode());
            if (error == null)
                return new int[]{0, 0};
            else
                return new int[]{error.videoH265ErrorCount, error.videoH264ErrorCount};
        }
    }

    @Override
    public synchronized void addDownloadState(int downloadSize, long duration) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.downloadSize = downloadSize;
        downloadInfo.duration = duration;
        downloadInfo.updateTime = System.currentTimeMillis();
        totalDownloadSize += downloadSize;
        totalDuration += duration;
        downloadInfoList.add(downloadInfo);
        // Caps the window at 100 samples and subtracts the dropped sample so the totals still
        // match the list.
        if (downloadInfoList.size() > MAX_LIST_SIZE) {
            DownloadInfo removed = downloadInfoList.removeFirst();
            totalDownloadSize -= removed.downloadSize;
            totalDuration -= removed.duration;
        }
    }

    /**
     * Five minutes in milliseconds, 300000.
     */
    private static final long MAX_KEEP_TIME = 5 * 60 * 1000;

    private static final int MAX_LIST_SIZE = 100;

    @Override
    public synchronized int getRecentDownloadSpeed() {
        // Expired samples are dropped first so the totals cover only the last five minutes.
        removeOutOfKeepTimeInfo();
        // The rate from calculateSpeed is multiplied by 8 before it is returned.
        int speedBps = CommonUtil.calculateSpeed(totalDownloadSize, totalDuration) * 8;
        if (Logg.enable())
            Logg.d("recent downloadSpeed " + speedBps);
        return speedBps;
    }

    private void removeOutOfKeepTimeInfo() {
        // Samples are appended in time order, so the scan stops at the first one still inside the
        // window.
        while (downloadInfoList.size() > 0) {
            DownloadInfo downloadInfo = downloadInfoList.getFirst();
            if (isOutOfKeepTime(downloadInfo.updateTime)) {
                totalDownloadSize -= downloadInfo.downloadSize;
                totalDuration -= downloadInfo.duration;
                downloadInfoList.removeFirst();
            } else {
                break;
            }
        }
    }

    private boolean isOutOfKeepTime(long updateTime) {
        // Expiry is strict: a sample stamped at 1,000,000 ms expires only once the clock passes
        // 1,300,000 ms.
        return (updateTime + MAX_KEEP_TIME < System.currentTimeMillis());
    }
}
