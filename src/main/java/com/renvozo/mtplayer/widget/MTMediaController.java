/*
 * Drives an optional on-screen playback controller whose widgets are looked up by resource id in a
 * supplied view. Any widget may be missing, which is why each one is null-checked. show and hide
 * toggle a progress group, and one Handler runs two message loops: SHOW_PROGRESS refreshes the
 * seek bar and time labels about once per second while visible and playing, and FADE_OUT hides the
 * controller after a timeout. A seek bar pauses the refresh loop while dragged and seeks on
 * release. setMediaPlayer must be called before show, refreshAllState or any touch or click,
 * because those paths call mPlayer without a null check.
 */
package com.renvozo.mtplayer.widget;

import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.renvozo.mtplayer.R;

import java.util.Formatter;
import java.util.Locale;

/**
 * 一个用于控制媒体播放的view，封装播放，暂停，seek等操作
 */
public class MTMediaController implements IMediaController {

    /**
     * Auto-hide delay in milliseconds used by show() unless setShowingTime changes it.
     */
    private static final int sDefaultTimeout = 3000;
    /**
     * Handler message code that hides the controller.
     */
    private static final int FADE_OUT = 1;
    /**
     * Handler message code that refreshes the progress bar and time labels.
     */
    private static final int SHOW_PROGRESS = 2;
    private MediaPlayerControl mPlayer;
    private boolean mShowing;
    /**
     * True while the user holds the seek bar; it suppresses setProgress and stops the refresh
     * loop.
     */
    private boolean mDragging;
    private int mShowTimeOut = sDefaultTimeout;
    private View mMediaProgressGroup;
    private View mPlayButton;
    private View mPauseButton;
    private ProgressBar mPlayProgress;
    private ProgressBar mBufferingProgress;
    private TextView mProgressText;
    private TextView mEndTime;
    private TextView mCurrentTime;
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    private View.OnTouchListener mOnTouchListener;

    /**
     * Returns true for every event so the view keeps receiving the gesture after ACTION_DOWN, and
     * acts only on ACTION_UP. An external listener that consumes ACTION_UP stops the show/hide
     * toggle.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (mOnTouchListener != null && mOnTouchListener.onTouch(v, event)) {
                    return false;
                } else {
                    // 显示/隐藏的视图控制器
                    if (mShowing) {
                        hide();
                    } else {
                        show();
                    }
                }
            }
            return true;
        }
    };

    public MTMediaController(View contentView) {
        initControllerView(contentView);
    }

    /**
     * 设置contoller的超时,默认超时为3秒
     *
     * @param time 0表示永不超时
     */
    public void setShowingTime(int time) {
        mShowTimeOut = time;
    }

    public void setMediaProgressGroup(View view) {
        mMediaProgressGroup = view;
    }

    /**
     * 隐藏contoller
     */
    public void hide() {
        if (mShowing) {
            // Cancels the pending refresh so no refresh runs while the controller is hidden.
            mHandler.removeMessages(SHOW_PROGRESS);
            mShowing = false;
            if (mMediaProgressGroup != null) {
                mMediaProgressGroup.setVisibility(View.GONE);
            }
        }
    }

    public boolean isShowing() {
        return mShowing;
    }

    /**
     * 显示contoller，将在一个时间超时后，如果<code>timeout</code>为0或负值，它不会自动隐藏
     */
    public void show(int timeout) {
        if (!mShowing) {
            if (mMediaProgressGroup != null) {
                mMediaProgressGroup.setVisibility(View.VISIBLE);
            }
            // Fills the labels before the group is marked showing, so stale values are not
            // displayed.
            setProgress();
            mShowing = true;
        }
        updatePausePlay();
        // Starts the refresh loop right away; the handler reschedules it only while showing and
        // playing.
        mHandler.sendEmptyMessage(SHOW_PROGRESS);
        recreateFadeOutTimer(timeout);
    }

    /**
     * Any earlier FADE_OUT is dropped first, so only one hide timer is ever pending. A timeout of
     * 0 or less leaves the controller up until hide() is called.
     */
    private void recreateFadeOutTimer(int timeout) {
        mHandler.removeMessages(FADE_OUT);
        if (timeout > 0) {
            Message msg = mHandler.obtainMessage(FADE_OUT);
            mHandler.sendMessageDelayed(msg, timeout);
        }
    }

    /**
     * 显示contoller使用默认时间超时
     */
    public void show() {
        show(mShowTimeOut);
    }

    public void setControllerView(View contentView) {
        initControllerView(contentView);
    }

    /**
     * 查找控制视图中的子控件并设置监听器.
     *
     * @param view 容纳播放控制
     */
    protected void initControllerView(View view) {
        // Taps on the whole controller view toggle visibility through mTouchListener.
        view.setOnTouchListener(mTouchListener);
        mPauseButton = view.findViewById(R.id.media_controller_pause);
        if (mPauseButton != null) {
            // Play and pause share one listener that toggles on the player's current state, so
            // either button works whichever is visible.
            mPauseButton.setOnClickListener(mPauseListener);
        }
        mPlayButton = view.findViewById(R.id.media_controller_play);
        if (mPlayButton != null) {
            mPlayButton.setOnClickListener(mPauseListener);
        }
        mPlayProgress = view.findViewById(R.id.media_controller_play_progress);
        if (mPlayProgress != null) {
            if (mPlayProgress instanceof SeekBar) {
                SeekBar seeker = (SeekBar) mPlayProgress;
                seeker.setOnSeekBarChangeListener(mSeekListener);
            }
            // Progress is kept in thousandths of the duration; setProgress and the seek listener
            // convert to and from that scale.
            mPlayProgress.setMax(1000);
        }
        mBufferingProgress = view.findViewById(R.id.media_controller_buffering_progress);
        mProgressText = view.findViewById(R.id.media_controller_progress_text);
        //初始状态隐藏缓冲进度
        dismissBufferingProgress();
        mEndTime = view.findViewById(R.id.media_controller_duration);
        mCurrentTime = view.findViewById(R.id.media_controller_time_current);
        mFormatBuilder = new StringBuilder();
        // The Formatter appends into mFormatBuilder, so stringForTime must clear the builder
        // before each use.
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        mMediaProgressGroup = view.findViewById(R.id.media_controller_group);
        if (mMediaProgressGroup != null) {
            // The group starts hidden, which matches mShowing starting false.
            mMediaProgressGroup.setVisibility(View.GONE);
        }
    }

    /**
     * 设置media controller view的触摸监听器，当动作为
     * {@link android.view.MotionEvent#ACTION_UP} 这个监听器会被触发
     *
     * @param l 接收触摸事件事件。
     */
    public void setOnTouchListener(View.OnTouchListener l) {
        mOnTouchListener = l;
    }

    public void doPauseResume() {
        if (mPlayer.isPlaying()) {
            mPlayer.pause();
        } else {
            mPlayer.start();
        }
    }

    private void updatePausePlay() {
        boolean isPlaying = mPlayer.isPlaying();
        updatePausePlay(isPlaying);
    }

    @Override
    public void updatePausePlay(boolean isPlaying) {
        if (isPlaying) {
            if (mPlayButton != null) {
                mPlayButton.setVisibility(View.GONE);
            }
            if (mPauseButton != null) {
                mPauseButton.setVisibility(View.VISIBLE);
            }
        } else {
            if (mPlayButton != null) {
                mPlayButton.setVisibility(View.VISIBLE);
            }
            if (mPauseButton != null) {
                mPauseButton.setVisibility(View.GONE);
            }
            dismissBufferingProgress();
        }
    }

    /**更新视频的播放状态*/
    @Override
    public void refreshAllState(boolean isPlaying) {
        // When paused, show(-1) keeps the controller visible with no fade timer. When playing and
        // already visible, the refresh restarts after 500 ms and the hide countdown starts again.
        if (!isPlaying) {
            show(-1);
        } else if (isShowing()) {
            mHandler.removeMessages(SHOW_PROGRESS);
            mHandler.sendEmptyMessageDelayed(SHOW_PROGRESS, 500);
            recreateFadeOutTimer(mShowTimeOut);
        }
        updatePausePlay(isPlaying);
    }

    public void updateBufferingProgress(int progress) {
        if (mBufferingProgress != null) {
            // Any call makes the buffering indicator visible, but a progress of 0 or less leaves
            // the previous percentage text in place.
            if (mBufferingProgress.getVisibility() != View.VISIBLE) {
                mBufferingProgress.setVisibility(View.VISIBLE);
            }
        }
        if (mProgressText != null) {
            if (progress > 0) {
                mProgressText.setText(progress + "%");
            }
        }
    }

    public void dismissBufferingProgress() {
        if (mBufferingProgress != null) {
            if (mBufferingProgress.getVisibility() == View.VISIBLE) {
                mBufferingProgress.setVisibility(View.GONE);
            }
        }
        if (mProgressText != null) {
            mProgressText.setText("");
        }
    }

    /**
     * 格式化的媒体控制器设置格式为00小时:00分钟:00秒
     */
    private String stringForTime(long timeMs) {
        // Example: 3,725,000 ms gives 3725 s, which is 1 h, 2 min, 5 s and formats as "1:02:05";
        // 65,000 ms has no hours and formats as "01:05".
        int totalSeconds = (int) (timeMs / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }
    }

    private long setProgress() {
        // Returns 0 without touching the widgets, so a drag in progress is not overwritten by the
        // playback position.
        if (mPlayer == null || mDragging) {
            return 0;
        }
        long position = mPlayer.getCurrentPosition();
        long duration = mPlayer.getDuration();
        if (mPlayProgress != null) {
            if (duration > 0) {
                // 使用中长整型这里避免溢出
                long pos = 1000L * position / duration;
                mPlayProgress.setProgress((int) pos);
            } else {
                // With no known duration (0 or negative), the bar is disabled and its position is
                // left as it was.
                setEnabled(false);
            }
        }

        if (mEndTime != null) {
            mEndTime.setText(stringForTime(duration));
        }
        if (mCurrentTime != null) {
            mCurrentTime.setText(stringForTime(position));
        }

        return position;
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (mPlayProgress != null) {
            mPlayProgress.setEnabled(enabled);
        }
    }

    private View.OnClickListener mPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            doPauseResume();
        }
    };

    @Override
    public void setMediaPlayer(MediaPlayerControl player) {
        mPlayer = player;
        updatePausePlay();
    }

    /**
     * A no-argument Handler binds to the looper of the thread that builds the controller, so both
     * loops run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            long pos;
            switch (msg.what) {
                case FADE_OUT:
                    hide();
                    break;
                case SHOW_PROGRESS:
                    pos = setProgress();
                    // The loop stops on its own when dragging, hidden or not playing; show or
                    // refreshAllState restarts it.
                    if (!mDragging && mShowing && mPlayer.isPlaying()) {
                        msg = obtainMessage(SHOW_PROGRESS);
                        // Aligns the next refresh to the next whole second of playback. Example:
                        // pos 12,300 gives a delay of 700 ms, so it fires near 13,000.
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    };

    // 拖动进度条时停止刷新进度，松开后跳转到新位置
    private SeekBar.OnSeekBarChangeListener mSeekListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStartTrackingTouch(SeekBar bar) {
            // An hour-long timeout keeps the controller up for the whole drag, and the refresh is
            // cancelled so it cannot move the thumb under the user's finger.
            show(3600000);
            mDragging = true;
            mHandler.removeMessages(SHOW_PROGRESS);
        }

        @Override
        public void onProgressChanged(SeekBar bar, int progress, boolean fromuser) {
            if (!fromuser) {
                return;
            }
            // Only previews the target time in the current-time label; no seek happens until
            // release. Example: duration 120,000 and progress 250 show 30,000 ms as "00:30".
            long newPosition = (mPlayer.getDuration() * progress) / 1000L;
            if (mCurrentTime != null) {
                mCurrentTime.setText(stringForTime((int)newPosition));
            }
        }

        @Override
        public void onStopTrackingTouch(SeekBar bar) {
            // mDragging is cleared before setProgress, which would otherwise return early.
            mDragging = false;
            long newPosition = (mPlayer.getDuration() * bar.getProgress()) / 1000L;
            mPlayer.seekTo((int) newPosition);
            setProgress();
            updatePausePlay();
            // Uses the timeout configured through setShowingTime.
            show(mShowTimeOut);
            // 确保更新了进度条再更新恢复秒
            mHandler.sendEmptyMessage(SHOW_PROGRESS);
        }
    };
}
