/*
 * Records one playback session's timing from player callbacks and flattens it into a statistics
 * map. Callbacks for prepare, buffering, seeking, restart, error, stop and progress stamp times
 * from SystemClock.elapsedRealtime(). They collect stalls as (position in seconds, duration in ms)
 * pairs and keep played time in two counters: one drained by getAndResetPlayTime and one running
 * total. onPrepareAsync is expected before onPrepared, and onStopPlay before putStatisticsParams,
 * which writes the figures, device and network flags and, given a context and an http URL,
 * dispatch results read from the video cache database. Static helpers describe a platform
 * decoder's profiles, levels, bitrate and 720p/1080p limits.
 */
package com.renvozo.chaos.reporter.params;

import android.content.Context;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.util.Range;

import com.danikula.videocache.GlobalContext;
import com.danikula.videocache.lib3.FastDnsABTest;
import com.danikula.videocache.lib3.UrlUtils;
import com.danikula.videocache.lib3.VideoCacheDeviceUtils;
import com.danikula.videocache.lib3.db.DispatchResultEntity;
import com.danikula.videocache.lib3.db.DispatchResultRawEntity;
import com.danikula.videocache.lib3.db.VideoCacheDBHelper;
import com.renvozo.chaos.dispatcher.qingcdn.QingCDNProxy;
import com.renvozo.chaos.reporter.IPlayerStateRecorder;
import com.renvozo.chaos.utils.CommonUtil;
import com.renvozo.chaos.utils.Logg;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance tracks one session; every field is changed in place by the callbacks, and only the
 * stall lists are copy-on-write collections.
 */
public class PlayerParams implements IPlayerStateRecorder {
    /**
     * Status codes are stored in player_status and reported as raw integers under "player_status".
     */
    private static final int PLAY_STATE_CONNECTING = 0;
    private static final int PLAY_STATE_BUFFERING = 1;
    private static final int PLAY_STATE_SEEKING = 2;
    private static final int PLAY_STATE_PLAYING = 3;
    private static final int PLAY_STATE_ERROR = 4;

    /**
     * Starts at 1 and becomes 2 once onError has been called at least once.
     */
    private int type = 1;
    /**
     * Both stay -1 until onStopPlay; media_time != -1 is also the guard that makes onStopPlay run
     * only once.
     */
    private int media_time = -1;
    private int play_time = -1;
    /**
     * Milliseconds from prepare start to prepared, or the value passed to updatePlayerStatistics;
     * -1 means neither has happened yet.
     */
    private int connect_time = -1;
    /**
     * Each pair is (stall position in whole seconds, stall length in ms); putStatisticsParams
     * removes entry 0 after serializing the list.
     */
    private final CopyOnWriteArrayList<Pair<Integer, Integer>> buffer_time = new CopyOnWriteArrayList<>();
    /**
     * Stalls that followed a seek, as (seek target in whole seconds, stall length in ms).
     */
    private CopyOnWriteArrayList<Pair<Integer, Integer>> seek_time = new CopyOnWriteArrayList<>();
    /**
     * Each error as (playback position in whole seconds, message), in the order reported.
     */
    private ArrayList<Pair<Integer, String>> player_error_info = new ArrayList<>();
    private int player_status = -1;
    /**
     * Cumulative ms played, measured from recentSeekPos at each seek, restart or stop.
     */
    private long total_play_time = 0;
    /**
     * Sum of every increment handed out by getAndResetPlayTime.
     */
    private long sum_sync_play_time = 0;
    /**
     * Played ms accumulated since the last getAndResetPlayTime; syncPlayTime adds to it.
     */
    private long sync_play_time = 0;
    /**
     * Position in ms that syncPlayTime measures forward from; seeks, restarts and drains move it.
     */
    private long sync_seek_pos = 0;
    private String vid;
    private String url;
    /**
     * elapsedRealtime() at onPrepareAsync, or -1 when it has not been called yet.
     */
    private long startPrepareTime = -1;
    /**
     * -1 means no stall is open, and doBufferEnd then does nothing.
     */
    private long bufferStartTime = -1;
    /**
     * Pending seek target in whole seconds, -1 when none; a value above 0 routes the next stall to
     * seek_time, so a seek to 500 ms becomes 0 and its stall counts as ordinary buffering.
     */
    private int seekPos = -1;
    private int bufferPos;
    /**
     * Starts at 0, so the first stall's gap is large and always opens a new buffer_time entry.
     */
    private long lastBufferEndTime;
    private int vdec_type = 0;
    /**
     * Last position seen by onProgress, so repeated identical positions are not counted twice.
     */
    private long mCurrentTime;
    /**
     * While true, syncPlayTime and addTotalPlayTime ignore position changes.
     */
    private boolean onTouchSeeking = false;
    private boolean playLocalFile = false;
    /**
     * Position in ms that addTotalPlayTime measures from; set to the seek target, or to 0 on
     * restart.
     */
    private long recentSeekPos = 0;
    /**
     * Both logs are created lazily, so null means no entry was ever appended.
     */
    private StringBuffer player_lifecycle = null;
    private StringBuffer player_other_log = null;
    private static boolean gCodecCapsCollected;
    /**
     * Ms from prepare start to stop, set in onStopPlay.
     */
    private int stay_time;

    public PlayerParams() {
    }

    public void setPlayLocalFile(boolean playLocalFile) {
        this.playLocalFile = playLocalFile;
    }

    public boolean isPlayLocalFile() {
        return playLocalFile;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public void onDataSourceSet(String vid, String url) {
        this.vid = vid;
        this.url = url;
    }

    @Override
    public void onProgress(long currentTime) {
        // Progress is counted only outside a touch seek and only when the position actually
        // changed.
        if (!onTouchSeeking && mCurrentTime != currentTime) {
            mCurrentTime = currentTime;
            syncPlayTime(currentTime);
        } else {
            Log.w("video_statistic", "onProgress fail. playing is false.");
        }
    }

    @Override
    public void onPrepareAsync() {
        startPrepareTime = SystemClock.elapsedRealtime();
        player_status = PLAY_STATE_CONNECTING;
        if (player_lifecycle == null) {
            player_lifecycle = new StringBuffer();
        }
        player_lifecycle.append("onPrepareAsync(),");
    }

    @Override
    public void onPrepared(int vdecType) {
        // Only the first onPrepared is measured; once connect_time is set, later calls change
        // nothing.
        if (connect_time != -1) {
            return;
        }
        if (player_lifecycle == null) {
            player_lifecycle = new StringBuffer();
        }
        // Without a prior onPrepareAsync the start is taken now, giving connect_time 0.
        if (startPrepareTime == -1) {
            startPrepareTime = SystemClock.elapsedRealtime();
        }
        // With prepareAsync at 10000 ms and prepared at 10350 ms, connect_time is 350.
        connect_time = (int) (SystemClock.elapsedRealtime() - startPrepareTime);
        player_status = PLAY_STATE_PLAYING;
        vdec_type = vdecType;
        player_lifecycle.append("onPrepared(connect_time=").append(connect_time).append("),");
    }

    @Override
    public void updatePlayerStatistics(int bufferDuration) {
        // Fallback that fills connect_time from the caller's value only when onPrepared has not
        // already set it.
        if (connect_time == -1) {
            connect_time = bufferDuration;
        }
    }

    @Override
    public void onBufferStart(long time) {
        // Starts a stall; the position is converted to seconds, so 12500 ms is stored as 12.
        bufferStartTime = SystemClock.elapsedRealtime();
        bufferPos = (int) (time / 1000);
        player_status = PLAY_STATE_BUFFERING;
    }

    @Override
    public void onPlayerOtherLog(String message) {
        if (player_other_log == null) {
            player_other_log = new StringBuffer();
        }

        player_other_log.append(message).append(";");
    }

    @Override
    public void onBufferEnd() {
        doBufferEnd(false);
    }

    /**
     * Closes the open stall and files it as a seek stall, a new buffer stall, or an extension of
     * the previous buffer stall; stopPlay is true only when called from onStopPlay.
     */
    private void doBufferEnd(boolean stopPlay) {
        if (bufferStartTime == -1) {
            return;
        }

        long curTime = SystemClock.elapsedRealtime();
        int duration = (int) (curTime - bufferStartTime);
        // Gap between this stall's start and the end of the previous one.
        long diff = (bufferStartTime - lastBufferEndTime);
        bufferStartTime = -1;
        // A pending seek claims the stall regardless of the gap.
        if (seekPos > 0) {
            seek_time.add(new Pair<>(seekPos, duration));
        } else if (buffer_time.size() == 0 || diff > 150) {
            buffer_time.add(new Pair<>(bufferPos, duration));
        } else {
            int offset = buffer_time.size() - 1;
            Pair<Integer, Integer> lastBufferInfo = buffer_time.get(offset);
            if (lastBufferInfo != null) {
                // Pair is immutable, so a new pair replaces the last entry with the summed
                // duration.
                lastBufferInfo = new Pair<>(lastBufferInfo.first, lastBufferInfo.second + duration);
                buffer_time.set(offset, lastBufferInfo);
            }
        }
        // On stop, the status shows what the player was doing when stopped (seeking or buffering);
        // otherwise the stall ending means playback resumed.
        if (stopPlay) {
            if (seekPos > 0) {
                player_status = PLAY_STATE_SEEKING;
            } else {
                player_status = PLAY_STATE_BUFFERING;
            }
        } else {
            player_status = PLAY_STATE_PLAYING;
        }
        // Reset so the next stall measures its gap from here and no seek or position is carried
        // over.
        lastBufferEndTime = curTime;
        seekPos = -1;
        bufferPos = -1;
    }

    @Override
    public void onSeekTo(long seekPos, long currentPos, boolean onTouchSeeking) {
        // Target stored in seconds for stall reporting; the ms value becomes both play-time
        // baselines below.
        this.seekPos = (int) (seekPos / 1000);
        // Both counters are settled with the pre-seek position before the baselines move to the
        // target: playing 0 to 30000 then seeking to 60000 credits 30000 and jumps nothing.
        syncPlayTime(currentPos);
        addTotalPlayTime(currentPos);
        recentSeekPos = seekPos;
        sync_seek_pos = seekPos;
        // Set after the accounting above, so that accounting uses the previous touch state.
        this.onTouchSeeking = onTouchSeeking;
    }

    @Override
    public void onRestart(long currentPos) {
        onTouchSeeking = false;
        syncPlayTime(currentPos);
        addTotalPlayTime(currentPos);
        recentSeekPos = 0;
        sync_seek_pos = 0;
    }

    @Override
    public void onError(long currentPos, String errMsg) {
        // Any error marks the report as type 2 for the rest of the session.
        type = 2;
        player_error_info.add(new Pair<>((int) (currentPos / 1000), errMsg));
        player_status = PLAY_STATE_ERROR;
        if (player_lifecycle == null) {
            player_lifecycle = new StringBuffer();
        }
        player_lifecycle.append("onError(),");
    }

    @Override
    public void onStopPlay(long mediaTime, long playTime) {
        // A second stop is ignored, so the first stop's figures are final.
        if (media_time != -1) {
            return;
        }
        if (player_lifecycle == null) {
            player_lifecycle = new StringBuffer();
        }
        player_lifecycle.append("onStopPlay(),");
        // Touch seeking is cleared first so the final stretch of play is counted.
        onTouchSeeking = false;
        syncPlayTime(playTime);
        addTotalPlayTime(playTime);
        // Closes any stall still open when playback stops, leaving status as seeking or buffering.
        doBufferEnd(true);
        this.media_time = (int) (mediaTime / 1000);
        this.play_time = (int) (playTime / 1000);
        // Stays 0 when onPrepareAsync never ran; otherwise ms from prepare start to now.
        this.stay_time = startPrepareTime > 0 ? (int) (SystemClock.elapsedRealtime() - startPrepareTime) : 0;
    }

    /**
     * Adds the distance from the last seek target without moving the baseline: seek to 60000, play
     * to 90000 and stop credits 30000.
     */
    private void addTotalPlayTime(long currentPos) {
        if (!onTouchSeeking && currentPos > recentSeekPos) {
            total_play_time += (currentPos - recentSeekPos);
        }
    }

    /**
     * Hands out the pending played ms, resets it, moves the baseline to currentPlayPos and adds
     * the amount to sum_sync_play_time: pending 4000 at position 20000 returns 4000 and later
     * progress counts from 20000.
     */
    public long getAndResetPlayTime(long currentPlayPos) {
        long increment = sync_play_time;
        sync_play_time = 0;
        sync_seek_pos = currentPlayPos;
        sum_sync_play_time += increment;
        return increment;
    }

    /**
     * Returns the pending, not yet drained counter, not total_play_time.
     */
    public long getTotal_play_time() {
        return sync_play_time;
    }

    /**
     * Current baseline in ms used by syncPlayTime.
     */
    public long getLastSyncTime() {
        return sync_seek_pos;
    }

    /**
     * Only forward movement counts: baseline 10000 and position 12500 add 2500 and move the
     * baseline; a later position of 9000 adds nothing.
     */
    private void syncPlayTime(long currentPos) {
        // 拖拽时不统计
        if (!onTouchSeeking && currentPos > sync_seek_pos) {
            sync_play_time += (currentPos - sync_seek_pos);
            sync_seek_pos = currentPos;
        }
    }

    /**
     * Meant to be called once after onStopPlay; it removes buffer_time's first entry, so each
     * further call drops one more stall.
     */
    public void putStatisticsParams(HashMap<String, Object> params) {
        params.put("type", type);
        if (!TextUtils.isEmpty(vid)) {
            params.put("vid", vid);
        }
        // Written even when null, unlike vid.
        params.put("url", url);
        params.put("media_time", media_time);
        // play_time appears only when positive, while media_time and connect_time are written even
        // at -1.
        if (play_time > 0) {
            params.put("play_time", play_time);
        }
        params.put("connect_time", connect_time);

        if (stay_time > 0) {
            params.put("stay_time", stay_time);
        }

        // The string carries every stall, but entry 0 is removed before the sums, so the counts
        // cover later stalls only.
        if (buffer_time.size() > 0) {
            String bufferTimeData = CommonUtil.arrayListToString(buffer_time);
            params.put("buffer_time", bufferTimeData);
            buffer_time.remove(0);

            if (buffer_time.isEmpty()) {
                // 一次缓冲都没有的情况
                params.put("sum_not_seek_fronz_counts", 0);
                params.put("sum_not_seek_fronz_times", 0);
            } else {
                int sum = 0;
                int count = 0;

                for (Pair<Integer, Integer> time : buffer_time) {
                    int duration = time.second;
                    // Only stalls over 200 ms count: [(0,800),(12,150),(40,450)] reports all
                    // three, then drops the first, giving count 1 and sum 450.
                    if (duration > 200) {
                        count++;
                        sum += duration;
                    }
                }
                params.put("sum_not_seek_fronz_counts", count);
                params.put("sum_not_seek_fronz_times", sum);
            }
        } else {
            // 一次缓冲都没有的情况
            params.put("sum_not_seek_fronz_counts", 0);
            params.put("sum_not_seek_fronz_times", 0);
        }

        // Lets reports from different processes be told apart.
        int processId = android.os.Process.myPid();
        params.put("processId", processId);

        if (player_lifecycle != null) {
            params.put("player_lifecycle", player_lifecycle.toString());
        }
        // The extra log is attached only while connect_time is still -1.
        if (player_other_log != null && connect_time == -1) {
            // 在出现连接时间过大的异常时，才返回该日志，其他情况不需要返回该日志
            params.put("player_other_log", player_other_log.toString());
        }

        // Takes the larger of the two played-time counters and converts ms to whole seconds: 65400
        // becomes 65.
        long totalPlayTime = Math.max(sum_sync_play_time, total_play_time);
        if (totalPlayTime > 0) {
            params.put("total_play_time", totalPlayTime / 1000);
        }
        if (seek_time.size() > 0) {
            params.put("seek_time", CommonUtil.arrayListToString(seek_time));
            int sum = 0;
            int count = 0;
            // Every seek stall adds to the sum, but only those over 2000 ms are counted:
            // (30,1500),(60,2500) give sum 4000 and count 1.
            for (Pair<Integer, Integer> time : seek_time) {
                sum += time.second;
                if (time.second > 2000) {
                    count++;
                }
            }
            params.put("sum_seek_fronz_times", sum);
            params.put("sum_seek_fronz_counts", count);
        } else {
            params.put("sum_seek_fronz_times", 0);
            params.put("sum_seek_fronz_counts", 0);
        }
        if (player_error_info.size() > 0) {
            params.put("player_error_info", CommonUtil.arrayListToString(player_error_info));
        }

        params.put("player_status", player_status);
        params.put("vdec_type", vdec_type);
        // Feature switches and device traits sent with every report, read from other components at
        // report time.
        params.put("fastdns_enable", FastDnsABTest.enable);
        params.put("qingcdn_enable", QingCDNProxy.isSupport());
        String cpuType = VideoCacheDeviceUtils.getCpuType();
        // The CPU type is dropped when null or when it is the literal text "null".
        if (cpuType != null && !"null".equals(cpuType)) {
            params.put("cpu_type", cpuType);
        }
        params.put("play_local_file", isPlayLocalFile());

        // The database lookups below need a context; without one the method returns and no
        // dispatch fields are written.
        Context context = GlobalContext.getContext();
        if (context == null) {
            Logg.w("context is null.");
            return;
        }

        // dispatch 调度结果统计
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
            // The URL's file name is the key for every dispatch lookup below.
            String upsName = UrlUtils.getFileName(url);
            if (!TextUtils.isEmpty(upsName)) {
                // Written whenever a file name exists, even when no stored result is found.
                int dispatchState = VideoCacheDBHelper.getDispatchState(context, upsName);
                params.put("dispatch_state", dispatchState);

                String dispatchErrorLog = VideoCacheDBHelper.getDispatchErrorLog(context, upsName);
                if (!TextUtils.isEmpty(dispatchErrorLog)) {
                    params.put("dispatch_error_log", dispatchErrorLog);
                }

                DispatchResultEntity dispatchResultEntity = VideoCacheDBHelper.getDispatchResult(context, upsName);
                if (dispatchResultEntity != null) {
                    String jsonStr = dispatchResultEntity.getJson();
                    try {
                        // Builds a compact summary of the form urls:[prefix1,prefix2],files:<files
                        // JSON array>.
                        JSONObject rootJson = new JSONObject(jsonStr);

                        // urls
                        JSONArray urlsArray = rootJson.optJSONArray("urls");
                        StringBuilder urlsResult = new StringBuilder();
                        urlsResult.append("urls:[");
                        if (urlsArray != null && urlsArray.length() > 0) {
                            for (int j = 0; j < urlsArray.length(); j++) {
                                JSONObject urlObj = urlsArray.optJSONObject(j);
                                if (urlObj != null) {
                                    String url_prefix = urlObj.optString("url_prefix");
                                    if (url_prefix != null) {
                                        urlsResult.append(url_prefix).append(",");
                                    } else {
                                        urlsResult.append("null,");
                                    }
                                }
                            }

                            // Drops the trailing comma left after the last prefix.
                            if (urlsResult.length() > 0) {
                                urlsResult.deleteCharAt(urlsResult.length() - 1);
                            }

                            urlsResult.append("]");
                        } else {
                            urlsResult.append("]");
                        }

                        // files
                        urlsResult.append(",files:");
                        JSONArray filesArray = rootJson.optJSONArray("files");
                        if (filesArray != null && filesArray.length() > 0) {
                            // The files array is copied in as its JSON text.
                            urlsResult.append(filesArray.toString());
                        } else {
                            urlsResult.append("[]");
                        }

                        params.put("dispatch_result", urlsResult.toString());

                    } catch (Throwable e) {
                        if (Logg.enable()) {
                            Logg.w("dispatch_result report error.", e);
                        }
                    }
                } else {
                    if (Logg.enable()) {
                        Logg.w("dispatchResult is not found.");
                    }
                }

                // Same summary format built from the raw stored result and reported as
                // raw_dispatch_result.
                DispatchResultRawEntity dispatchRawResultEntity = VideoCacheDBHelper.getDispatchRawResult(context, upsName);
                if (dispatchRawResultEntity != null) {
                    String jsonStr = dispatchRawResultEntity.getJson();
                    try {
                        StringBuilder urlsResult = new StringBuilder();
                        urlsResult.append("urls:[");
                        JSONObject rootJson = new JSONObject(jsonStr);
                        // urls
                        JSONArray urlsArray = rootJson.optJSONArray("urls");
                        if (urlsArray != null && urlsArray.length() > 0) {
                            for (int j = 0; j < urlsArray.length(); j++) {
                                JSONObject urlObj = urlsArray.optJSONObject(j);
                                if (urlObj != null) {
                                    String url_prefix = urlObj.optString("url_prefix");
                                    if (url_prefix != null) {
                                        urlsResult.append(url_prefix).append(",");
                                    } else {
                                        urlsResult.append("null,");
                                    }
                                }
                            }

                            if (urlsResult.length() > 0) {
                                urlsResult.deleteCharAt(urlsResult.length() - 1);
                            }

                            urlsResult.append("]");
                        } else {
                            urlsResult.append("]");
                        }

                        // files
                        urlsResult.append(",files:");
                        JSONArray filesArray = rootJson.optJSONArray("files");
                        if (filesArray != null && filesArray.length() > 0) {
                            urlsResult.append(filesArray.toString());
                        } else {
                            urlsResult.append("[]");
                        }

                        params.put("raw_dispatch_result", urlsResult.toString());
                    } catch (Throwable e) {
                        if (Logg.enable()) {
                            Logg.w("raw_dispatch_result report error.", e);
                        }
                    }
                } else {
                    if (Logg.enable()) {
                        Logg.w("raw dispatchResult is not found.");
                    }
                }
            }
        } else {
            Logg.w("context is null.");
        }
    }

    /**
     * Uses the first decoder whose supported types match mimeType case-insensitively and writes a
     * map string under key; nothing is written when none matches or any call throws.
     */
    public static void getVideoCapsInto(final String mimeType, HashMap<String, Object> params,
                                        final String key) {
        try {
            // REGULAR_CODECS lists codecs usable for normal playback.
            MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
            MediaCodecInfo[] codecInfos = mediaCodecList.getCodecInfos();
            MediaCodecInfo mediaCodec = null;
            for (int i = 0; i < codecInfos.length; i++) {
                MediaCodecInfo codec = codecInfos[i];
                // Encoders are skipped; the breaks stop at the first matching decoder.
                if (!codec.isEncoder()) {
                    String[] types = codec.getSupportedTypes();
                    for (int j = 0; j < types.length; j++) {
                        if (types[j].equalsIgnoreCase(mimeType)) {
                            mediaCodec = codec;
                            break;
                        }
                    }
                    if (mediaCodec != null) {
                        break;
                    }
                }
            }

            if (mediaCodec == null) {
                return;
            }

            HashMap<String, Object> infos = new HashMap<>();
            infos.put("codec", mediaCodec.getName());
            MediaCodecInfo.CodecCapabilities capabilities = mediaCodec.getCapabilitiesForType(mimeType);
            // Levels are grouped under their profile name, so a profile listed twice collects both
            // levels.
            HashMap<String, ArrayList<String>> profileLevels = new HashMap<>();
            ArrayList<String> arrayList;
            for (int i = 0; i < capabilities.profileLevels.length; i++) {
                MediaCodecInfo.CodecProfileLevel profileLevel = capabilities.profileLevels[i];
                String profileName = getProfileName(mimeType, profileLevel.profile);
                arrayList = profileLevels.get(profileName);
                if (arrayList == null) {
                    arrayList = new ArrayList<>();
                    profileLevels.put(profileName, arrayList);
                }
                arrayList.add(getLevelName(mimeType, profileLevel.level));
            }
            infos.put("profile_levels", CommonUtil.mapToString(profileLevels));
            // A non-video mime type gives no video capabilities; the outer catch absorbs the
            // resulting exception and nothing is written.
            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
            Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
            if (bitrateRange != null) {
                infos.put("max_bitrate", bitrateRange.getUpper().toString());
            }

            // One decimal place, so widths appear as values like 1920.0.
            NumberFormat format = new DecimalFormat("#0.0");

            Range<Integer> supportedHeights = videoCapabilities.getSupportedHeights();
            if (supportedHeights == null) {
                // "[0,0]" stands in for an unknown height range.
                infos.put("heights", "[0,0]");
            } else {
                infos.put("heights", supportedHeights.toString());
            }
            // For 720p the largest width at height 720 is reported, then frame rate is queried at
            // min(1280, that width); widths up to 4096 query 1280x720.
            if (supportedHeights != null && supportedHeights.contains(720)) {
                Range<Integer> supportedWidths = videoCapabilities.getSupportedWidthsFor(720);
                infos.put("max_width_720p", format.format(supportedWidths.getUpper()));
                int w = Math.min(1280, supportedWidths.getUpper());
                // The frame-rate query is made only for a size the decoder accepts; otherwise
                // "0.0" is reported.
                if (w >= 720 && videoCapabilities.isSizeSupported(w, 720)) {
                    Range<Double> supportedFrameRates = videoCapabilities.getSupportedFrameRatesFor(w, 720);
                    infos.put("max_fps_720p", format.format(supportedFrameRates.getUpper()));
                } else {
                    infos.put("max_fps_720p", "0.0");
                }
            } else {
                // 不支持该规格的分辨率
                infos.put("max_fps_720p", "0.0");
            }
            // Same checks for 1080p, with the width capped at 1920.
            if (supportedHeights != null && supportedHeights.contains(1080)) {
                Range<Integer> supportedWidths = videoCapabilities.getSupportedWidthsFor(1080);
                infos.put("max_width_1080p", format.format(supportedWidths.getUpper()));
                int w = Math.min(1920, supportedWidths.getUpper());
                if (w >= 1080 && videoCapabilities.isSizeSupported(w, 1080)) {
                    Range<Double> supportedFrameRates = videoCapabilities.getSupportedFrameRatesFor(w, 1080);
                    infos.put("max_fps_1080p", format.format(supportedFrameRates.getUpper()));
                } else {
                    infos.put("max_fps_1080p", "0.0");
                }
            } else {
                // 不支持该规格的分辨率
                infos.put("max_fps_1080p", "0.0");
            }
            params.put(key, CommonUtil.mapToString(infos));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    /**
     * Maps known HEVC and AVC profile constants to short names; anything else, including other
     * mime types, becomes "Unknown" followed by the number, so 12345 gives "Unknown12345".
     */
    public static String getProfileName(String mimeType, int profile) {
        String profileName;
        switch (mimeType) {
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                switch (profile) {
                    case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain:
                        profileName = "Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10HDR10:
                        profileName = "Main10HDR10";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCProfileMain10:
                        profileName = "Main10";
                        break;
                    default:
                        profileName = "Unknown" + profile;
                        break;
                }
                break;
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                switch (profile) {
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileBaseline:
                        profileName = "Baseline";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileExtended:
                        profileName = "Extends";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh:
                        profileName = "High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh10:
                        profileName = "High10";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh422:
                        profileName = "High422";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileHigh444:
                        profileName = "High444";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCProfileMain:
                        profileName = "Main";
                        break;
                    default:
                        profileName = "Unknown" + profile;
                        break;
                }
                break;
            default:
                profileName = "Unknown" + profile;
                break;
        }
        return profileName;
    }

    /**
     * Maps HEVC levels to level plus tier (for example "L4.1-Main") and AVC levels to plain names;
     * unmatched values become "Unknown" followed by the number.
     */
    public static String getLevelName(String mimeType, int level) {
        String levelName;
        switch (mimeType) {
            case MediaFormat.MIMETYPE_VIDEO_HEVC:
                switch (level) {
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel1:
                        levelName = "L1-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel1:
                        levelName = "L1-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel2:
                        levelName = "L2-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel2:
                        levelName = "L2-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel21:
                        levelName = "L2.1-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel21:
                        levelName = "L2.1-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel3:
                        levelName = "L3-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel3:
                        levelName = "L3-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel31:
                        levelName = "L3.1-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel31:
                        levelName = "L3.1-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel4:
                        levelName = "L4-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel4:
                        levelName = "L4-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel41:
                        levelName = "L4.1-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel41:
                        levelName = "L4.1-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel5:
                        levelName = "L5-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel5:
                        levelName = "L5-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel51:
                        levelName = "L5.1-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel51:
                        levelName = "L5.1-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel52:
                        levelName = "L5.2-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel52:
                        levelName = "L5.2-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel6:
                        levelName = "L6-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel6:
                        levelName = "L6-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel61:
                        levelName = "L6.1-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel61:
                        levelName = "L6.1-High";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCMainTierLevel62:
                        levelName = "L6.2-Main";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.HEVCHighTierLevel62:
                        levelName = "L6.2-High";
                        break;
                    default:
                        levelName = "Unknown" + level;
                        break;
                }
                break;
            case MediaFormat.MIMETYPE_VIDEO_AVC:
                switch (level) {
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel1:
                        levelName = "L1";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel1b:
                        levelName = "L1b";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel11:
                        levelName = "L1.1";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel12:
                        levelName = "L1.2";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel13:
                        levelName = "L1.3";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel2:
                        levelName = "L2";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel21:
                        levelName = "L2.1";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel22:
                        levelName = "L2.2";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel3:
                        levelName = "L3";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel31:
                        levelName = "L3.1";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel32:
                        levelName = "L3.2";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel4:
                        levelName = "L4";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel41:
                        levelName = "L4.1";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel42:
                        levelName = "L4.2";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel5:
                        levelName = "L5";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel51:
                        levelName = "L5.1";
                        break;
                    case MediaCodecInfo.CodecProfileLevel.AVCLevel52:
                        levelName = "L5.2";
                        break;
                    default:
                        levelName = "Unknown" + level;
                        break;
                }
                break;
            default:
                levelName = "Unknown" + level;
                break;
        }
        return levelName;
    }
}
