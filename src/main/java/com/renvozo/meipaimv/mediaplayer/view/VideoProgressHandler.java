/*
 * Polls the player on the main looper to report playback progress and detect stalls. Every mPeriod
 * ms the runnable reads duration and position, and accepts a position only if it is within the
 * duration and not before mTimeBegin. While playing, it reports a 0–100 percentage and signals
 * buffering when the position stops advancing. pause, complete and seek reset the stall counters,
 * and stop cancels polling and reports zero.
 */
package com.renvozo.meipaimv.mediaplayer.view;

import android.os.Handler;
import android.os.Looper;

import com.renvozo.meipaimv.mediaplayer.controller.MediaPlayerSelector;
import com.renvozo.meipaimv.mediaplayer.listener.OnBufferListener;
import com.renvozo.meipaimv.mediaplayer.listener.OnPlayProgressListener;
import com.renvozo.meipaimv.mediaplayer.util.VideoPlayerLog;

/**
 * 处理进度的传递
 */
public class VideoProgressHandler {
    private static final String LOG_TAG = "ProgressHandlerPlayer_d";
    /**
     * The stall time that must accumulate before onBufferStart fires.
     */
    private static final long MAX_WAIT_BUFFER_TIME = 1000;// 1s

    public static int DELAY_START_TIME = 300;//ms
    public static int PERIOD = 300;//ms
    /**
     * One million: a position above the duration and at least this large is divided by 1000 before
     * clamping.
     */
    public static final long POW = (long) Math.pow(10, 6);

    /**
     * The polling interval, which is also the amount added to mWaitTime per stalled tick.
     */
    private int mPeriod = PERIOD;

    private long mCurrentTime = 0;
    private int mCurrentProgress = 0;

    private long mVideoDuration = 0;

    private long mWaitTime = 0;//只限缓存时使用
    /**
     * At -1 any non-negative position passes the filter; volatile so a write from any thread is
     * seen by the main-thread runnable.
     */
    private volatile long mTimeBegin = 0;//毫秒，pause/stop/complete 时会被设置为-1

    private boolean mBuffering = false;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mScheduleRunnable;

    private OnPlayProgressListener mPlayProgressListener;
    private OnBufferListener mOnBufferListener;

    private MediaPlayerSelector mPlayer;

    public VideoProgressHandler(MediaPlayerSelector player, long timeBegin) {
        this.mTimeBegin = timeBegin;
        this.mPlayer = player;

        mScheduleRunnable = new Runnable() {
            @Override
            public void run() {
                if (mPlayer == null) {//安全处理
                    stop();// 直接停止
                    return;
                }

                //当前视频总时长
                long duration = mPlayer.getDuration();
                // A non-positive duration returns without reposting, so polling halts until
                // start() is called again.
                if (duration <= 0) {
                    return;
                }

                //当前播放进度
                long currentTime = mPlayer.getCurrentPosition();
                // True rejects this sample, but polling continues. For example, after
                // setCurrentTime(5000), a stale position of 4800 is skipped; at 5200 it is
                // accepted and mTimeBegin follows it.
                boolean isProgressLoadValid = currentTime>duration||mTimeBegin>currentTime;

                if (!isProgressLoadValid) {
                    //开始播放的位置
                    mTimeBegin = currentTime;

                    if (mTimeBegin >= duration) {
                        mTimeBegin = 0; //重新开始播放
                    }

                    // 非播放中状态不回调进度
                    boolean isPlaying = isPlaying(mPlayer);

                    //视频总时长
                    mVideoDuration = duration;

                    // With a 300 ms period, an unchanged position adds 300 per tick (300, 600,
                    // 900, 1200). onBufferStart first fires on the fifth unchanged tick and again
                    // on each further one, since mWaitTime is not reset here.
                    if (mOnBufferListener != null && currentTime > 0 && isPlaying) {//正在播放的时候
                        if (currentTime == mCurrentTime) {
                            if (isBufferAvailable()) {
                                mBuffering = true;
                                mOnBufferListener.onBufferStart(currentTime, false);
                            } else {
                                mWaitTime += mPeriod;
                            }
                        } else if (mBuffering || mWaitTime > 0) {
                            clearBufferFlags();
                            mOnBufferListener.onBufferEnd(false);
                        }
                    }

                    mCurrentTime = currentTime;

                    // For example, a position of 5,000,000 against a 60,000 duration becomes
                    // 5,000; anything still above the duration is clamped to it.
                    if (mCurrentTime > mVideoDuration) {
                        if (mCurrentTime / POW > 0) {
                            mCurrentTime = mCurrentTime / 1000;
                        }
                        if (mCurrentTime > mVideoDuration) {
                            mCurrentTime = mVideoDuration;
                        }
                    }

                    if (isPlaying) {
                        // For example, 15,000 of 60,000 gives 25; the callback value is also
                        // clamped to 0–100.
                        updateLastCurrAndProgress(mCurrentTime, mVideoDuration);
                        int progress = mCurrentProgress;
                        long currTime = mCurrentTime;
                        long totalTime = mVideoDuration;
                        if (mPlayProgressListener != null) {
                            mPlayProgressListener.onProgress((progress < 0) ? 0 : (progress > 100 ? 100 : progress), currTime, totalTime);
                        }
                    } else {
                        // The stall counter is reset when not playing, so time spent paused is not
                        // counted toward buffering.
                        mWaitTime = 0L;
                    }
                }

                //更新缓冲时长
                mPlayer.updateBufferedDuration();

                //更新调度时间
                mHandler.postDelayed(mScheduleRunnable, mPeriod);
            }
        };
    }

    /**
     * Positions below this value are ignored by the runnable until the player reaches it.
     */
    public void setCurrentTime(long currentTime) {
        this.mTimeBegin = currentTime;
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "Set mTimeBegin=" + currentTime);
        }
    }

    private boolean isBufferAvailable() {
        return mWaitTime >= MAX_WAIT_BUFFER_TIME;
    }

    public void updatePlayerInstance(MediaPlayerSelector player) {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "updatePlayerInstance -> player=" + player + "   mPlayer=" + mPlayer);
        }
        // Null or the same instance is ignored; for a new player, counters and mTimeBegin carry
        // over unchanged.
        if (player == null) return;

        if (mPlayer == player) return;

        mPlayer = player;
    }

    public long getCurrentTime() {
        return mCurrentTime;
    }

    public long getVideoDuration() {
        return mVideoDuration;
    }

    public void setPlayProgressListener(OnPlayProgressListener listener) {
        mPlayProgressListener = listener;
    }

    public void setOnBufferListener(OnBufferListener listener) {
        mOnBufferListener = listener;
    }

    public void start() {
        // Removing first means repeated calls leave a single polling chain, whose first tick comes
        // after DELAY_START_TIME.
        mHandler.removeCallbacks(mScheduleRunnable);
        mHandler.postDelayed(mScheduleRunnable, DELAY_START_TIME);
    }

    public void seek() {
        // Keeps mTimeBegin, so a value set by setCurrentTime still filters stale positions while
        // the stall counters restart.
        pause(false);
        start();
    }

    public void clearBufferFlags() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "clearBufferFlags");
        }
        mWaitTime = 0;
        mBuffering = false;
    }

    public void complete() {
        if (VideoPlayerLog.isOpen()) {
            VideoPlayerLog.d(LOG_TAG, "complete()");
        }
        mWaitTime = 0;
        mBuffering = false;
        // Polling keeps running; -1 lets the next positions through.
        mTimeBegin = -1;
        //这里不回调100%进度，由调用者来处理
    }

    public void setPeriod(int period) {
        // The new period applies from the next reschedule.
        this.mPeriod = (period <= 0) ? PERIOD : period;
    }

    public void pause() {
        pause(true);
    }

    public void pause(boolean releaseTimeBeign) {
        mWaitTime = 0;
        mBuffering = false;
        if (releaseTimeBeign) {
            mTimeBegin = -1;
        }
    }

    public void stop() {
        mHandler.removeCallbacks(mScheduleRunnable);
        // The handler is private, so clearing all its messages removes only this class's runnable.
        mHandler.removeCallbacksAndMessages(null);
        pause();

        if (mPlayProgressListener != null) {
            // Zero is reported with the last known duration before the fields are reset.
            mPlayProgressListener.onProgress(0, 0L, mVideoDuration);
        }

        mCurrentProgress = 0;
        mCurrentTime = 0;
        mTimeBegin = -1;
    }

    private boolean isPlaying(MediaPlayerSelector player) {
        if (player == null) return false;
        return player.isPlaying(player);
    }

    private int convert2Progress(long currTime, long totalTime) {
        // The multiplication is done in long before the int cast; for example, 15,000 * 100 /
        // 60,000 = 25.
        return (currTime <= 0 || totalTime <= 0) ? 0 : (int) (currTime * 100 / totalTime);
    }

    private void updateLastCurrAndProgress(long currTime, long totalTime) {
        mCurrentProgress = convert2Progress(currTime, totalTime);
    }

}
