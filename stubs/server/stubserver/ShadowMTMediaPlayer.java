// Stand-in for the native video player (libffmpeg and libmtplayer behind com.renvozo.mtplayer.MTMediaPlayer), which
// can't be had here. Robolectric puts it in place of the native calls that the banner video makes (robolectric.properties:
// shadows); MTMediaPlayer's other native calls stay Robolectric's empty stubs.
// It opens the source (http or a file), reads the movie's duration from the file's header (moov/mvhd, through the
// project's MP4 atoms) and plays on a clock, decoding and drawing no frame. Like the native side it answers through
// MTMediaPlayer.postEventFromNative: opened (or an open error), play state, first frame shown, seek done, completion.
package stubserver;

import com.renvozo.lib.videocache3.mp4.ParsableByteArray;
import com.renvozo.lib.videocache3.mp4.atom.MvhdAtom;
import com.renvozo.lib.videocache3.util.Util;
import com.renvozo.mtplayer.MTMediaPlayer;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(MTMediaPlayer.class)
public class ShadowMTMediaPlayer {
    // The events MTMediaPlayer's EventHandler reads (its private MEDIA_* and CONFIGID_AUTOPLAY).
    private static final int MEDIA_OPENED = 1;
    private static final int MEDIA_PLAYBACK_COMPLETE = 2;
    private static final int MEDIA_SEEK_COMPLETE = 4;
    private static final int MEDIA_PLAY_STATE_CHANGED = 5;
    private static final int MEDIA_ERROR = 100;
    private static final int MEDIA_INFO = 200;
    private static final int CONFIGID_AUTOPLAY = 2;
    private static final int MOOV = 0x6d6f6f76;
    private static final int MVHD = 0x6d766864;

    private static final AtomicLong nextHandle = new AtomicLong(1);
    /** The engine's own thread: opening sources and the end of playback. */
    private static final ScheduledExecutorService engine = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "mtplayer stand-in");
        t.setDaemon(true);
        return t;
    });

    @RealObject private MTMediaPlayer player;
    private Object weakThis;
    private final Map<Integer, Long> configs = new HashMap<>();
    private String source;
    private int state = MTMediaPlayer.PS_READY;
    private boolean playRequested;
    private boolean rendered;
    private long durationMs;
    private long positionMs;
    private long playStartedAt;
    private ScheduledFuture<?> end;

    @Implementation
    protected void native_setup(Object mediaPlayerThis) {
        weakThis = mediaPlayerThis;
        ReflectionHelpers.setField(player, "mNativeMediaPlayer", nextHandle.getAndIncrement());
    }

    @Implementation
    protected synchronized void _setConfig(int configId, long value) {
        configs.put(configId, value);
    }

    @Implementation
    protected synchronized long _getConfig(int configId, long defaultValue) {
        return configs.getOrDefault(configId, defaultValue);
    }

    @Implementation
    protected synchronized void _open(String path) {
        source = path;
        state = MTMediaPlayer.PS_OPENING;
        engine.execute(() -> {
            long duration;
            int error = 0;
            try (InputStream in = path.contains("://") ? new URL(path).openStream() : new java.io.FileInputStream(path)) {
                byte[] file = in.readAllBytes();
                duration = durationMs(file, 0, file.length);
            } catch (IOException e) {
                duration = -1;
                error = e instanceof HeaderException ? 0 : MTMediaPlayer.MEDIA_ERROR_EXTRA_READ;
            }
            synchronized (this) {
                if (!path.equals(source) || state != MTMediaPlayer.PS_OPENING) return;
                if (duration < 0) {
                    state = MTMediaPlayer.PS_READY;
                    post(MEDIA_ERROR, MTMediaPlayer.MEDIA_ERROR_OPEN_FAILED, error);
                    return;
                }
                durationMs = duration;
                positionMs = 0;
                state = MTMediaPlayer.PS_PAUSED;
                post(MEDIA_OPENED, 0, 0);
                if (playRequested || configs.getOrDefault(CONFIGID_AUTOPLAY, 0L) == 1) play();
            }
        });
    }

    @Implementation
    protected synchronized void _play() {
        playRequested = true;
        if (state == MTMediaPlayer.PS_PAUSED) play();
    }

    @Implementation
    protected synchronized void _pause() {
        playRequested = false;
        if (state != MTMediaPlayer.PS_PLAY) return;
        positionMs = position();
        stopClock();
        state = MTMediaPlayer.PS_PAUSED;
        post(MEDIA_PLAY_STATE_CHANGED, MTMediaPlayer.PS_PAUSED, 0);
    }

    @Implementation
    protected synchronized void _seekTo(long msec, int mode) {
        if (state != MTMediaPlayer.PS_PLAY && state != MTMediaPlayer.PS_PAUSED) return;
        positionMs = Math.max(0, Math.min(msec, durationMs));
        if (state == MTMediaPlayer.PS_PLAY) startClock();
        post(MEDIA_SEEK_COMPLETE, 1, 0);
    }

    @Implementation
    protected synchronized int getPlayState() {
        return state;
    }

    @Implementation
    protected synchronized long getCurrentPosition() {
        return position();
    }

    @Implementation
    protected synchronized long getDuration() {
        return durationMs;
    }

    @Implementation
    protected synchronized void _closing() {
        stopClock();
        playRequested = false;
        source = null;
        state = MTMediaPlayer.PS_CLOSING;
    }

    @Implementation
    protected synchronized void _close() {
        _closing();
        state = MTMediaPlayer.PS_READY;
    }

    @Implementation
    protected synchronized void _release() {
        _close();
        ReflectionHelpers.setField(player, "mNativeMediaPlayer", 0L);
    }

    private void play() {
        if (positionMs >= durationMs) positionMs = 0;
        state = MTMediaPlayer.PS_PLAY;
        startClock();
        post(MEDIA_PLAY_STATE_CHANGED, MTMediaPlayer.PS_PLAY, 0);
        if (!rendered) {
            rendered = true;
            post(MEDIA_INFO, MTMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        }
    }

    /** Playback runs from positionMs now; it ends when the rest of the movie has played. */
    private void startClock() {
        stopClock();
        playStartedAt = System.currentTimeMillis();
        end = engine.schedule(() -> {
            synchronized (this) {
                if (state != MTMediaPlayer.PS_PLAY || position() < durationMs) return;
                positionMs = durationMs;
                state = MTMediaPlayer.PS_PAUSED;
                playRequested = false;
                post(MEDIA_PLAYBACK_COMPLETE, 0, 0);
            }
        }, durationMs - positionMs, TimeUnit.MILLISECONDS);
    }

    private void stopClock() {
        if (end != null) end.cancel(false);
        end = null;
    }

    private long position() {
        if (state != MTMediaPlayer.PS_PLAY) return positionMs;
        return Math.min(durationMs, positionMs + System.currentTimeMillis() - playStartedAt);
    }

    private void post(int what, int arg1, int arg2) {
        ReflectionHelpers.callStaticMethod(MTMediaPlayer.class, "postEventFromNative",
                ClassParameter.from(Object.class, weakThis), ClassParameter.from(int.class, what),
                ClassParameter.from(int.class, arg1), ClassParameter.from(int.class, arg2),
                ClassParameter.from(Object.class, null));
    }

    /** The movie's duration in ms from its header: the mvhd atom inside moov. */
    private static long durationMs(byte[] file, int from, int to) throws IOException {
        ByteBuffer atoms = ByteBuffer.wrap(file);
        for (int at = from; at + 8 <= to; ) {
            int size = atoms.getInt(at);
            int type = atoms.getInt(at + 4);
            if (size < 8 || at + size > to) break;
            if (type == MOOV) return durationMs(file, at + 8, at + size);
            if (type == MVHD) {
                ParsableByteArray data = new ParsableByteArray(size);
                System.arraycopy(file, at, data.getData(), 0, size);
                MvhdAtom mvhd = new MvhdAtom();
                mvhd.parse(at, data);
                return Util.scaleLargeTimestamp(mvhd.duration, 1000, mvhd.timescale);
            }
            at += size;
        }
        throw new HeaderException();
    }

    /** The source has no movie header: not a file the player can open. */
    private static final class HeaderException extends IOException {
    }
}
