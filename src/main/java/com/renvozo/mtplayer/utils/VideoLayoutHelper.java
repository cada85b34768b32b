/*
 * Computes the pixel size a video view should take inside a window for a chosen layout mode. When
 * the window size is unknown, it looks up the real resolution of the default display.
 * getVideoLayoutSize swaps dimensions for quarter-turn rotations and derives the displayed aspect
 * ratio from frame size and sample aspect ratio. It then fits, fills or stretches that ratio to
 * the window.
 */
package com.renvozo.mtplayer.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.Display;
import android.view.WindowManager;

import java.lang.reflect.Method;

/**
 * Layout support for video view.
 */
public class VideoLayoutHelper {
    private static final String TAG = VideoLayoutHelper.class.getSimpleName();

    /**
     * Layout modes for the layout argument. Any value other than ORIGIN or ZOOM, including SCALE
     * and SPECIFIC, goes to the last branch, which fits the video unless the mode is STRETCH.
     */
    public static final int VIDEO_LAYOUT_ORIGIN = 0;
    public static final int VIDEO_LAYOUT_SCALE = 1;
    public static final int VIDEO_LAYOUT_STRETCH = 2;
    public static final int VIDEO_LAYOUT_ZOOM = 3;

    public static final int VIDEO_LAYOUT_SPECIFIC = 4;

    /**
     * Returns {width, height}, or null when either video dimension is not positive. Negative
     * window dimensions are replaced by the display resolution.
     */
    public static int[] getVideoLayoutSize(Context context, int layout, int windowWidth, int windowHeight, int videoWidth, int videoHeight, int sarNum, int sarDen, int rotate) {
        // Rotated video: swap width/height and the SAR components
        if (Math.abs(rotate) == 90 || Math.abs(rotate) == 270) {
            // XOR swap exchanges the values without a temporary: a 1920x1080 frame rotated 90
            // becomes 1080x1920, and the SAR parts swap the same way.
            videoWidth = videoWidth^videoHeight;
            videoHeight = videoWidth^videoHeight;
            videoWidth = videoWidth^videoHeight;

            sarNum = sarNum^sarDen;
            sarDen = sarNum^sarDen;
            sarNum = sarNum^sarDen;
        }

        if (windowWidth < 0 || windowHeight < 0) {
            Pair<Integer, Integer> resolution = getResolution(context);
            windowWidth = resolution.first;
            windowHeight = resolution.second;
        }

        final float windowRatio = windowWidth / (float)windowHeight;

        if (videoWidth <= 0 || videoHeight <= 0)
            return null;

        float videoRatio = videoWidth / (float) videoHeight;
        // SAR applies only when both parts are positive: 720x576 with SAR 16:15 gives 1.25 * 16 /
        // 15, about 1.333.
        if (sarNum > 0 && sarDen > 0) {
            videoRatio = videoRatio * sarNum / sarDen;
        }

        int displayWidth = windowWidth;
        int displayHeight = windowHeight;

        // ORIGIN keeps the video's own height only when the video is smaller than the window on
        // both axes; otherwise it falls through to the fit branch below.
        if (layout == VIDEO_LAYOUT_ORIGIN &&
                videoWidth < windowWidth && videoHeight < windowHeight) { //VIDEO_LAYOUT_ORIGIN
            displayWidth = (int)(videoHeight * videoRatio);
            displayHeight = videoHeight;
            DebugLog.d(TAG, "setVideoLayout to VIDEO_LAYOUT_ORIGIN");
        }  else if (layout == VIDEO_LAYOUT_ZOOM) { //VIDEO_LAYOUT_ZOOM
            // ZOOM fills the window and lets the other axis overflow: a 2000x1000 window and a
            // square video give 2000x2000.
            if (windowRatio > videoRatio) {
                displayWidth = windowWidth;
            } else {
                displayWidth = (int)(windowHeight * videoRatio);
            }

            if (windowRatio < videoRatio) {
                displayHeight = windowHeight;
            } else {
                displayHeight = (int)(windowWidth / videoRatio);
            }
            DebugLog.d(TAG, "setVideoLayout to VIDEO_LAYOUT_ZOOM");
        } else { //VIDEO_LAYOUT_STRETCH
            boolean isStretch = layout == VIDEO_LAYOUT_STRETCH;

            // Fit makes the limiting axis match the window and scales the other, so a 2000x1000
            // window and a square video give 1000x1000; STRETCH takes the full window on both
            // axes.
            if (!isStretch && !(windowRatio < videoRatio)) {
                displayWidth = (int)(windowHeight * videoRatio);
            } else {
                displayWidth = windowWidth;
            }

            if (!isStretch && !(windowRatio > videoRatio)) {
                displayHeight = (int)(windowWidth / videoRatio);
            } else {
                displayHeight = windowHeight;
            }
            DebugLog.d(TAG, "setVideoLayout to VIDEO_LAYOUT_STRETCH");
        }

        DebugLog.dfmt(TAG, "VIDEO: %dx%dx%f[SAR:%d:%d], LP: %dx%d, Window: %dx%dx%f, Rotation:%d", videoWidth, videoHeight, videoRatio, sarNum, sarDen, displayWidth, displayHeight, windowWidth, windowHeight, windowRatio, rotate);

        return new int[] {displayWidth, displayHeight};
    }

    /**
     * Get the real resolution of the default display
     */
    public static Pair<Integer, Integer> getResolution(Context context) {
        return getRealResolution(context);
    }

    /**
     * Reads raw width and height through reflection on Display. Any exception, such as a missing
     * method, falls back to the resource DisplayMetrics.
     */
    private static Pair<Integer, Integer> getRealResolutionOnOldDevice(Context context) {
        try {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Method mGetRawW = Display.class.getMethod("getRawWidth");
            Method mGetRawH = Display.class.getMethod("getRawHeight");
            return new Pair<>(
                (Integer) mGetRawW.invoke(display),
                (Integer) mGetRawH.invoke(display));
        } catch (Exception e) {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return new Pair<>(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
    }

    private static Pair<Integer, Integer> getRealResolution(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();

        // getRealMetrics reports the full display size, including areas used by system
        // decorations.
        display.getRealMetrics(displayMetrics);

        return new Pair<>(displayMetrics.widthPixels, displayMetrics.heightPixels);
    }

}
