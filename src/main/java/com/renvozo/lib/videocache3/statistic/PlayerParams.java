/*
 * Collects statistics for one playback from lifecycle callbacks and writes them into a HashMap for
 * reporting. The callbacks time connect, stall and seek-stall durations with
 * SystemClock.elapsedRealtime. They also add up play time from forward moves of the reported
 * position, measured against baselines that seeks, restarts and drains move. onStopPlay finalises
 * the record once, and putStatisticsParams then turns the fields into keys, deriving stall counts
 * and sums as it goes. Separate static helpers query MediaCodecList for the first decoder of a
 * MIME type and serialise its profile levels, bitrate, size and frame-rate limits.
 */
package com.renvozo.lib.videocache3.statistic;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Range;

import com.renvozo.lib.videocache3.chain.QingCDNChain;
import com.renvozo.lib.videocache3.main.MTVideoCache;
import com.renvozo.lib.videocache3.util.CommonUtils;
import com.danikula.videocache.lib3.VideoCacheDeviceUtils;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlayerParams implements IPlayerLifecycle {

    private static boolean gCodecCapsCollected = false;

    /**
     * Values for player_status, reported as they are: onPrepareAsync sets 0, onPrepared and a
     * normal stall end set 3, and onError sets 4.
     */
    private static final int PLAY_STATE_CONNECTING = 0;
    private static final int PLAY_STATE_BUFFERING = 1;
    private static final int PLAY_STATE_SEEKING = 2;
    private static final int PLAY_STATE_PLAYING = 3;
    private static final int PLAY_STATE_ERROR = 4;

    /**
     * Reported as "type". It stays 1 unless onError has run, which sets it to 2.
     */
    private int type = 1;
    private String vid;
    private String url;
    /**
     * Media duration in whole seconds. While it is still -1, onStopPlay has not run, so it also
     * makes onStopPlay take effect only once.
     */
    private int media_time = -1;
    /**
     * 播放时长（播放进度条时间）（单位s）
     */
    private int play_time = -1;
    /**
     * Milliseconds from preparing to prepared, where -1 means not yet connected. onPrepared and
     * updatePlayerStatistics check this before writing, and putStatisticsParams checks it before
     * reporting player_other_log.
     */
    private int connect_time = -1;
    /**
     * Milliseconds from onPrepareAsync to onStopPlay, left at 0 if no prepare start was recorded.
     * It is reported only when positive.
     */
    private int stay_time;
    /**
     * 第一个list为卡顿点，第二个数组为卡顿时长
     */
    private final CopyOnWriteArrayList<Pair<Integer, Integer>> buffer_time = new CopyOnWriteArrayList<>();
    /**
     * 第一个list为seek点的视频pos，第二个数组为seek到seek后第一帧画面的时长
     */
    private CopyOnWriteArrayList<Pair<Integer, Integer>> seek_time = new CopyOnWriteArrayList<>();
    /**
     * Each entry pairs the error position in whole seconds with the message passed to onError.
     */
    private ArrayList<Pair<Integer, String>> player_error_info = new ArrayList<>();
    /**
     * Stays -1 until a lifecycle callback sets one of the PLAY_STATE_ codes.
     */
    private int player_status = -1;
    private StringBuffer player_lifecycle;
    private StringBuffer player_other_log;
    /**
     * Seek target in whole seconds while a seek is pending, otherwise -1. When positive, the next
     * stall closed by doBufferEnd goes into seek_time instead of buffer_time. A seek target below
     * 1,000 ms gives 0, so that stall is filed as an ordinary one.
     */
    private int seekPos = -1;
    /**
     * Clock time at which the last stall closed. It is 0 before any stall, so the gap before the
     * first stall is measured from 0.
     */
    private long lastBufferEndTime;
    /**
     * Milliseconds summed by addTotalPlayTime, one span at a time, from recentSeekPos up to a
     * reported play position.
     */
    private long total_play_time = 0;
    /**
     * Running sum of every amount drained by getAndResetPlayTime.
     */
    private long sum_sync_play_time = 0;
    /**
     * Milliseconds of forward progress gathered by syncPlayTime since the last
     * getAndResetPlayTime.
     */
    private long sync_play_time = 0;
    /**
     * Position baseline for syncPlayTime: only positions past it add to sync_play_time. Seeks,
     * restarts and drains move it.
     */
    private long sync_seek_pos = 0;
    /**
     * Stall position in whole seconds, set by onBufferStart and reset to -1 when the stall closes.
     */
    private int bufferPos;
    private long startPrepareTime = -1;
    /**
     * Clock time at which the open stall started, or -1 when no stall is open. doBufferEnd does
     * nothing while it is -1.
     */
    private long bufferStartTime = -1;
    /**
     * Last position accepted by onProgress, used to drop repeated reports of the same position.
     */
    private long mCurrentTime;
    /**
     * Start of the current play span for addTotalPlayTime. A seek moves it to the seek target and
     * a restart moves it to 0.
     */
    private long recentSeekPos = 0;
    private int vdec_type = 0;
    /**
     * While true, onProgress, syncPlayTime and addTotalPlayTime ignore positions, so dragging the
     * seek bar adds no play time.
     */
    private boolean onTouchSeeking = false;
    private boolean playLocalFile = false; // 是否播放本地文件

    public void setPlayLocalFile(boolean isLocalFile) {
        playLocalFile = isLocalFile;
    }

    public boolean isPlayLocalFile() {
        return playLocalFile;
    }

    @Override
    public void onDataSourceSet(String vid, String url) {
        this.vid = vid;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Feeds a new position into syncPlayTime. The same position twice in a row, or any report
     * during a touch seek, is only logged.
     */
    @Override
    public void onProgress(long position) {
        if (!onTouchSeeking && mCurrentTime != position) {
            mCurrentTime = position;
            syncPlayTime(position);
        } else {
            Log.w("video_statistic", "onProgress fail. playing is false.");
        }
    }

    /**
     * Starts the connect timer. onPrepared measures connect_time from this moment, and onStopPlay
     * measures stay_time from it.
     */
    @Override
    public void onPrepareAsync() {
        startPrepareTime = SystemClock.elapsedRealtime();
        this.player_status = PlayerParams.PLAY_STATE_CONNECTING;
        if (player_lifecycle == null) {
            player_lifecycle = new StringBuffer();
        }
        player_lifecycle.append("onPrepareAsync(),");
    }

    @Override
    public void onPrepared(int vdecType) {
        // Only the first prepare counts: once connect_time is set, here or by
        // updatePlayerStatistics, later calls change nothing, vdec_type included.
        if (connect_time != -1) {
            return;
        }
        if (player_lifecycle == null) {
            player_lifecycle = new StringBuffer();
        }
        // Without an earlier onPrepareAsync the timer starts now, so connect_time comes out as 0.
        if (startPrepareTime == -1) {
            startPrepareTime = SystemClock.elapsedRealtime();
        }
        connect_time = (int) (SystemClock.elapsedRealtime() - startPrepareTime);
        this.player_status = PlayerParams.PLAY_STATE_PLAYING;
        vdec_type = vdecType;
        player_lifecycle.append("onPrepared(")
                .append("connect_time=")
                .append(connect_time)
                .append("),");
    }

    /**
     * Connect time supplied from outside, used only when onPrepared has not yet set connect_time.
     * Once it is set, later onPrepared calls return early.
     */
    @Override
    public void updatePlayerStatistics(int connectTime) {
        if (connect_time == -1) {
            connect_time = connectTime;
        }
    }

    /**
     * Opens a stall. The position arrives in milliseconds and is stored as whole seconds, so
     * 12,345 becomes 12. A second call before the stall ends restarts the timer.
     */
    @Override
    public void onBufferStart(long position) {
        bufferStartTime = SystemClock.elapsedRealtime();
        bufferPos = (int) (position / 1000L);
        player_status = PlayerParams.PLAY_STATE_BUFFERING;
    }

    /**
     * Messages are joined with ";" and reported only if the player never connected.
     */
    @Override
    public void onPlayerOtherLog(String msg) {
        if (player_other_log == null) {
            player_other_log = new StringBuffer();
        }
        player_other_log.append(msg).append(";");
    }

    @Override
    public void onBufferEnd() {
        doBufferEnd(false);
    }

    /**
     * Closes the open stall and files its duration in one of three ways. With a pending seek it
     * goes into seek_time under the seek position. Otherwise it becomes a new buffer_time entry,
     * or it is merged into the last buffer_time entry when it began within 150 ms of the previous
     * stall's end.
     */
    private void doBufferEnd(boolean forceEnd) {
        if (bufferStartTime == -1) {
            return;
        }
        long bufferEndTime = SystemClock.elapsedRealtime();
        int bufferTime = (int) (bufferEndTime - bufferStartTime);
        long intervalMillis = bufferStartTime - lastBufferEndTime;
        // Clearing this marks the stall closed, so a later call without a new onBufferStart
        // returns at once.
        bufferStartTime = -1;

        if (seekPos > 0) {
            seek_time.add(new Pair<>(seekPos, bufferTime));
        } else {
            // Example: the previous stall ended at clock 10,000 and this one began at 10,100, so
            // intervalMillis is 100 and a last entry (5, 300) with bufferTime 400 becomes (5,
            // 700). A gap of 200 would add a new pair instead.
            if (buffer_time.size() == 0 || intervalMillis > 150) {
                buffer_time.add(new Pair<>(bufferPos, bufferTime));
            } else {
                int lastIndex = buffer_time.size() - 1;
                Pair<Integer, Integer> last = buffer_time.get(lastIndex);
                if (last != null) {
                    // Pair is immutable, so the merged entry replaces the old one.
                    Pair<Integer, Integer> update = new Pair<>(last.first, last.second + bufferTime);
                    buffer_time.set(lastIndex, update);
                }
            }
        }
        // When onStopPlay forces the close, the status stays at seeking or buffering to show that
        // playback stopped mid-stall. A normal end means playing resumed.
        if (forceEnd) {
            if (seekPos > 0) {
                player_status = PlayerParams.PLAY_STATE_SEEKING;
            } else {
                player_status = PlayerParams.PLAY_STATE_BUFFERING;
            }
        } else {
            player_status = PlayerParams.PLAY_STATE_PLAYING;
        }
        // This is set for seek stalls too, so an ordinary stall starting within 150 ms of a seek
        // stall merges into the last buffer_time entry, if one exists.
        lastBufferEndTime = bufferEndTime;
        seekPos = -1;
        bufferPos = -1;
    }

    /**
     * Play time up to the old position is counted against the old baselines before they move to
     * newPos. The touch flag is updated last, so a seek that follows a touch seek adds nothing.
     * Example: with recentSeekPos 0, playTime 30,000 and newPos 60,000, total_play_time gains
     * 30,000 and the next span starts at 60,000.
     */
    @Override
    public void onSeekTo(long newPos, long playTime, boolean onTouching) {
        seekPos = (int) (newPos / 1000L);
        syncPlayTime(playTime);
        addTotalPlayTime(playTime);
        recentSeekPos = newPos;
        sync_seek_pos = newPos;
        onTouchSeeking = onTouching;
    }

    /**
     * Clears the touch flag before counting so the final span is kept, then moves both baselines
     * back to 0 so play from the start is counted afresh.
     */
    @Override
    public void onRestart(long playTime) {
        onTouchSeeking = false;
        syncPlayTime(playTime);
        addTotalPlayTime(playTime);
        recentSeekPos = 0;
        sync_seek_pos = 0;
    }

    /**
     * Marks the report as an error and records the position in whole seconds. Each call adds its
     * own entry.
     */
    @Override
    public void onError(long position, String error) {
        type = 2;
        player_error_info.add(new Pair<>((int) (position / 1000L), error));
        player_status = PlayerParams.PLAY_STATE_ERROR;
        if (player_lifecycle == null) {
            player_lifecycle = new StringBuffer();
        }
        player_lifecycle.append("onError(),");
    }

    /**
     * Finalises the record once; later calls return at once because media_time is no longer -1.
     * The first argument becomes media_time and the second becomes play_time, both in whole
     * seconds.
     */
    @Override
    public void onStopPlay(long duration, long position) {
        if (media_time == -1) {
            if (player_lifecycle == null) {
                player_lifecycle = new StringBuffer();
            }
            player_lifecycle.append("onStopPlay(),");
            // Touch seeking is cleared first so the final position still counts. Any open stall is
            // then closed with forceEnd so its time is kept.
            onTouchSeeking = false;
            syncPlayTime(position);
            addTotalPlayTime(position);
            doBufferEnd(true);
            media_time = (int) (duration / 1000L);
            play_time = (int) (position / 1000L);
            stay_time = startPrepareTime > 0 ? (int) (SystemClock.elapsedRealtime() - startPrepareTime) : 0;
        }
    }

    /**
     * Adds the span from recentSeekPos to playTime; an equal or earlier position, or touch
     * seeking, adds nothing. It does not move recentSeekPos, so callers must move it after
     * calling.
     */
    private void addTotalPlayTime(long playTime) {
        if (!onTouchSeeking && playTime > recentSeekPos) {
            total_play_time = total_play_time + (playTime - recentSeekPos);
        }
    }

    /**
     * Drains the play time gathered since the last call, folds it into sum_sync_play_time and
     * resets the baseline to curPlayPos. Example: with 8,000 gathered, a call with 50,000 returns
     * 8,000, sets sync_play_time to 0, and only positions past 50,000 count next.
     */
    public long getAndResetPlayTime(long curPlayPos) {
        final long playTime = sync_play_time;
        sync_play_time = 0;
        sync_seek_pos = curPlayPos;
        sum_sync_play_time += playTime;
        return playTime;
    }

    /**
     * Returns the amount not yet drained since the last getAndResetPlayTime, not total_play_time.
     */
    public long getTotal_play_time() {
        return sync_play_time;
    }

    public long getLastSyncTime() {
        return sync_seek_pos;
    }

    /**
     * Adds only forward movement past the baseline and advances the baseline with it. Example:
     * baseline 10,000 and position 12,500 add 2,500 and set the baseline to 12,500; a position of
     * 9,000 then adds nothing.
     */
    private void syncPlayTime(long sync_seek_pos_) {
        if (!onTouchSeeking && sync_seek_pos_ > sync_seek_pos) {
            sync_play_time = sync_play_time + (sync_seek_pos_ - sync_seek_pos);
            sync_seek_pos = sync_seek_pos_;
        }
    }

    /**
     * Writes the gathered state into params. It also removes the first buffer_time entry from the
     * field itself, so a second call reports one fewer stall.
     */
    public void putStatisticsParams(HashMap<String, Object> params) {
        int sum_seek_fronz_times = 0;
        int sum_seek_fronz_counts = 0;
        int sum_not_seek_fronz_counts = 0;
        int sum_not_seek_fronz_times = 0;

        params.put("type", type);
        if (!TextUtils.isEmpty(vid)) {
            params.put("vid", vid);
        }
        params.put("url", url);
        params.put("media_time", media_time);
        // play_time and stay_time are left out when not positive, as before onStopPlay. media_time
        // and connect_time are always sent, as -1 when unset.
        if (play_time > 0) {
            params.put("play_time", play_time);
        }
        params.put("connect_time", connect_time);
        if (stay_time > 0) {
            params.put("stay_time", stay_time);
        }
        if (buffer_time.size() > 0) {
            params.put("buffer_time", CommonUtils.arrayListToString(buffer_time));
            //去掉第一个buffer_time
            buffer_time.remove(0);
            if (buffer_time.isEmpty()) {
                params.put("sum_not_seek_fronz_counts", 0);
                params.put("sum_not_seek_fronz_times", 0);
            } else {
                // Only the remaining stalls longer than 200 ms count. Example: a remaining (12,
                // 150) and (30, 450) give a count of 1 and a time of 450.
                for (Pair<Integer, Integer> buffer : buffer_time) {
                    if (buffer.second > 200) {
                        sum_not_seek_fronz_counts++;
                        sum_not_seek_fronz_times += buffer.second;
                    }
                }
                params.put("sum_not_seek_fronz_counts", sum_not_seek_fronz_counts);
                params.put("sum_not_seek_fronz_times", sum_not_seek_fronz_times);
            }
        } else {
            params.put("sum_not_seek_fronz_counts", 0);
            params.put("sum_not_seek_fronz_times", 0);
        }
        params.put("processId", android.os.Process.myPid());

        if (player_lifecycle != null) {
            params.put("player_lifecycle", player_lifecycle.toString());
        }
        //仅在未连接成功时上报其他日志
        if (player_other_log != null && connect_time==-1) {
            params.put("player_other_log", player_other_log.toString());
        }
        // Takes the larger of the two play-time measures and reports it in whole seconds, so
        // 61,999 ms gives 61. Nothing is sent when the result is 0.
        long totalPlaytime = Math.max(sum_sync_play_time, total_play_time);
        Log.i("video_statistic", "playTime=" + sync_play_time
                + ",sum_sync_play_time=" + sum_sync_play_time
                + ",total_play_time=" + total_play_time + " , stay_time = " + stay_time);
        if (totalPlaytime > 0) {
            params.put("total_play_time", totalPlaytime / 1000L);
        }
        if (seek_time.size() > 0) {
            params.put("seek_time", CommonUtils.arrayListToString(seek_time));
            // Every seek stall adds to the total time, but only those over 2,000 ms raise the
            // count. Example: 500 and 2,500 give a time of 3,000 and a count of 1.
            for (Pair<Integer, Integer> seek : seek_time) {
                sum_seek_fronz_times += seek.second;
                if (seek.second > 2000) {
                    sum_seek_fronz_counts++;
                }
            }
            params.put("sum_seek_fronz_times", sum_seek_fronz_times);
            params.put("sum_seek_fronz_counts", sum_seek_fronz_counts);
        } else {
            params.put("sum_seek_fronz_times", 0);
            params.put("sum_seek_fronz_counts", 0);
        }
        if (player_error_info.size() > 0) {
            params.put("player_error_info", CommonUtils.arrayListToString(player_error_info));
        }
        params.put("player_status", player_status);
        params.put("vdec_type", vdec_type);
        // The context passed is null when MTVideoCache has no config.
        params.put("qingcdn_enable", QingCDNChain.isQingCdnEnable(MTVideoCache.getConfig() != null ? MTVideoCache.getConfig().getContext() : null));
        String cpuType = VideoCacheDeviceUtils.getCpuType();
        // Also skips the literal text "null".
        if (cpuType != null && !"null".equals(cpuType)) {
            params.put("cpu_type", cpuType);
        }
        params.put("play_local_file", isPlayLocalFile());
    }

    /**
     * 收集编解码器能力数据
     *
     * @param mime   类型
     * @param params 数据
     * @param key    用来标识的字段
     */
    public static void getVideoCapsInto(String mime, HashMap<String, Object> params, String key) {
        // Finds the first decoder listed under REGULAR_CODECS whose supported types include mime,
        // ignoring case. Its name, profile levels, max bitrate, height range and 720p/1080p width
        // and frame-rate limits are written as one string under key. params is written only at the
        // end, so no match or any thrown error leaves it untouched.
        try {
            MediaCodecList codecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaCodecInfo[] codecInfos = codecList.getCodecInfos();
            MediaCodecInfo codecInfo = null;
            for (int i = 0; i < codecInfos.length; i++) {
                final MediaCodecInfo info = codecInfos[i];
                if (info.isEncoder()) {
                    continue;
                }
                String[] types = info.getSupportedTypes();
                for (int j = 0; j < types.length; j++) {
                    if (types[j].equalsIgnoreCase(mime)) {
                        codecInfo = info;
                        break;
                    }
                }

                if (codecInfo != null) {
                    break;
                }
            }

            if (codecInfo == null) {
                return;
            }

            HashMap videoCap = new HashMap();
            videoCap.put("codec", codecInfo.getName());
            MediaCodecInfo.CodecCapabilities capabilities = codecInfo.getCapabilitiesForType(mime);
            HashMap<String, ArrayList<String>> levelMap = new HashMap<>();
            for (int i = 0; i < capabilities.profileLevels.length; i++) {
                MediaCodecInfo.CodecProfileLevel level = capabilities.profileLevels[i];
                // Levels are grouped under their profile name, so entries that share a profile
                // share one list.
                String profile = getProfileName(mime, level.profile);
                ArrayList<String> levels = levelMap.get(profile);
                if (levels == null) {
                    levels = new ArrayList<>();
                    levelMap.put(profile, levels);
                }
                levels.add(getLevelName(mime, level.level));
            }
            videoCap.put("profile_levels", CommonUtils.mapToString(levelMap));

            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
            Range<Integer> bitsRange = videoCapabilities.getBitrateRange();
            if (bitsRange != null) {
                videoCap.put("max_bitrate", bitsRange.getUpper().toString());
            }
            // Formats numbers with one decimal place, so a width of 1920 is written as "1920.0".
            NumberFormat format = new DecimalFormat("#0.0");
            Range<Integer> heightsRange = videoCapabilities.getSupportedHeights();
            if (heightsRange == null) {
                videoCap.put("heights", "[0,0]");
            } else {
                videoCap.put("heights", heightsRange.toString());
            }

            // The frame rate is queried at the supported width capped at 1280, and only if that
            // width is at least 720 and the size is supported. Example: widths up to 4096 give
            // 1280x720. A height range without 720 writes "0.0".
            if (heightsRange != null && heightsRange.contains(720)) {
                Range<Integer> widthRange = videoCapabilities.getSupportedWidthsFor(720);
                videoCap.put("max_width_720p", format.format(widthRange.getUpper()));
                int widthFor720P = Math.min(1280, widthRange.getUpper());
                if (widthFor720P >= 720 && videoCapabilities.isSizeSupported(widthFor720P, 720)) {
                    Range<Double> fpsRange = videoCapabilities.getSupportedFrameRatesFor(widthFor720P, 720);
                    videoCap.put("max_fps_720p", format.format(fpsRange.getUpper()));
                } else {
                    videoCap.put("max_fps_720p", "0.0");
                }
            } else {
                videoCap.put("max_fps_720p", "0.0");
            }

            // Same check for 1080 lines, with the width capped at 1920.
            if (heightsRange != null && heightsRange.contains(1080)) {
                Range<Integer> widthRange = videoCapabilities.getSupportedWidthsFor(1080);
                videoCap.put("max_width_1080p", format.format(widthRange.getUpper()));
                int widthFor1080P = Math.min(1920, widthRange.getUpper());
                if (widthFor1080P >= 1080 && videoCapabilities.isSizeSupported(widthFor1080P, 1080)) {
                    Range<Double> fpsRange = videoCapabilities.getSupportedFrameRatesFor(widthFor1080P, 1080);
                    videoCap.put("max_fps_1080p", format.format(fpsRange.getUpper()));
                } else {
                    videoCap.put("max_fps_1080p", "0.0");
                }
            } else {
                videoCap.put("max_fps_1080p", "0.0");
            }
            params.put(key, CommonUtils.mapToString(videoCap));
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    /**
     * Maps AVC and HEVC profile constants to labels. Other values or MIME types fall back to
     * "Unknown" followed by the value.
     */
    public static String getProfileName(String mime, int profile) {
        switch (mime) {
            case "video/avc":
                switch (profile) {
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                        return "Baseline";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                        return "Main";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                        return "Extends";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                        return "High";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                        return "High10";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                        return "High422";
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                        return "High444";
                    default:
                        return "Unknown" + profile;
                }
            case "video/hevc":
                switch (profile) {
                    case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain:
                        return "Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10:
                        return "Main10";
                    case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10:
                        return "Main10HDR10";
                    default:
                        return "Unknown" + profile;
                }
        }
        return "Unknown" + profile;
    }

    /**
     * Maps AVC and HEVC level constants to labels, with HEVC ones carrying a Main or High tier
     * suffix. Anything else falls back to "Unknown" followed by the value.
     */
    public static String getLevelName(String mime, int level) {
        switch (mime) {
            case "video/avc":
                switch (level) {
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                        return "L1";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                        return "L1b";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                        return "L1.1";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                        return "L1.2";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                        return "L1.3";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                        return "L2";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                        return "L2.1";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                        return "L2.2";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                        return "L3";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                        return "L3.1";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                        return "L3.2";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                        return "L4";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                        return "L4.1";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                        return "L4.2";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                        return "L5";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                        return "L5.1";
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel52:
                        return "L5.2";
                    default:
                        return "Unknown" + level;
                }
            case "video/hevc":
                switch (level) {
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1:
                        return "L1-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel1:
                        return "L1-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2:
                        return "L2-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel2:
                        return "L2-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21:
                        return "L2.1-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel21:
                        return "L2.1-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3:
                        return "L3-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel3:
                        return "L3-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31:
                        return "L3.1-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel31:
                        return "L3.1-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4:
                        return "L4-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel4:
                        return "L4-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41:
                        return "L4.1-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel41:
                        return "L4.1-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5:
                        return "L5-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel5:
                        return "L5-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51:
                        return "L5.1-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51:
                        return "L5.1-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52:
                        return "L5.2-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel52:
                        return "L5.2-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6:
                        return "L6-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel6:
                        return "L6-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel61:
                        return "L6.1-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel61:
                        return "L6.1-High";
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel62:
                        return "L6.2-Main";
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel62:
                        return "L6.2-High";
                    default:
                        return "Unknown" + level;
                }
        }
        return "Unknown" + level;
    }
}
