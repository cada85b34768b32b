/*
 * Acts as a media player whose playback runs in a bound service: each playback call is forwarded
 * over AIDL to a per-player session object. Settings such as the path, rate, volume, looping,
 * surface, autoplay, hard real time and options are cached in fields, so they can be replayed onto
 * a session that does not exist yet. prepareAsync binds the service when needed, and
 * onServiceConnected then creates the session and runs performPrepare, which registers the
 * callback stub, pushes the cached settings, and prepares and optionally starts playback. Service
 * callbacks arrive on playerClient and are relayed through the notify methods inherited from
 * AbstractMediaPlayer. Remote failures are logged unless the log level is 8, and queries then
 * return neutral defaults.
 */
package com.renvozo.mtplayer.widget;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.renvozo.mtplayer.AbstractMediaPlayer;
import com.renvozo.mtplayer.aidl.IMTMediaPlayerClient;
import com.renvozo.mtplayer.aidl.IMTMediaPlayerService;
import com.renvozo.mtplayer.aidl.IMTMediaPlayerSession;
import com.renvozo.mtplayer.service.MTMediaPlayerService;

import java.util.ArrayList;
import java.util.List;

public class MTRemotePlayer extends AbstractMediaPlayer {

    /**
     * Lets the caller decide how the service is bound and unbound. With the ServiceBinder
     * constructor the context field stays null, so only the supplied binder touches the service.
     */
    public interface ServiceBinder{
        public void bindService(ServiceConnection connection);
        public void unBindService(ServiceConnection connection);
    }

    private static final String TAG = "MTRemotePlayer";
    /**
     * Reported as the what code, with extra 0, when performPrepare finds no session or a remote
     * call during preparation throws.
     */
    private static final int ERROR_REMOTE_SERVICE = -999;
    //Present service state
    private Context context;
    /**
     * Set in onServiceConnected and cleared on disconnect or unbind; a non-null value lets
     * prepareAsync create a session without binding again.
     */
    private IMTMediaPlayerService playerService;
    /**
     * Every remote call goes through this handle. While it is null, commands are dropped, cached
     * setters only store their value, and queries return 0, false or the cached value.
     */
    private IMTMediaPlayerSession playerSession;
    /**
     * Read by performPrepare to decide whether to start right after prepareAsync. start() without
     * a session turns it on, and pause() without a session turns it off, so a pause issued before
     * connection keeps the new session from starting.
     */
    private boolean autoPlayOnPrepared = true;

    //player settings
    private String videoPath;
    // level 8 keeps logging silent
    private int logLevel = 8;
    private float playbackRate = 1.0f;
    private float audioVolume = 1.0f;
    private boolean looping = false;
    private Surface mSurface;
    private boolean hardRealTime;

    //temp state
    private boolean isBindingService;
    private boolean isBuffering;
    private boolean isPlayCompleted;
    //custom setOption setting
    private final List<Object[]> optionList = new ArrayList<>();


    private ServiceBinder serviceBinder = new ServiceBinder() {
        @Override
        public void bindService(ServiceConnection connection) {
            Intent intent = new Intent(context, MTMediaPlayerService.class);
            // BIND_AUTO_CREATE creates the service if it is not running. This path needs the
            // context from the Context constructor.
            context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        }

        @Override
        public void unBindService(ServiceConnection connection) {
            context.unbindService(connection);
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            isBindingService = false;
            playerService = IMTMediaPlayerService.Stub.asInterface(service);
            // A prepareAsync issued before the connection existed is completed here;
            // performPrepare returns quietly if no path was set yet.
            performCreateSession();
            performPrepare();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            playerService = null;
        }
    };

    /**
     * Registered on each new session in performPrepare. Each callback updates local flags where
     * needed and forwards to listeners, returning the listener's result when the method has one.
     */
    private final IMTMediaPlayerClient.Stub playerClient = new IMTMediaPlayerClient.Stub() {
        @Override
        public void onPrepared() throws RemoteException {
            notifyonPrepared();
        }

        @Override
        public boolean onCompletion() throws RemoteException {
            isPlayCompleted = true;
            return notifyOnCompletion();
        }

        @Override
        public void onBufferingProgress(int percent) throws RemoteException {
            // Maps a percentage to a buffering flag: 40 gives true, while 100 or a negative value
            // such as -1 gives false.
            onIsBuffering(percent >= 0 && percent < 100);
        }

        @Override
        public void onIsBuffering(boolean isBuffering) throws RemoteException {
            MTRemotePlayer.this.isBuffering = isBuffering;
            notifyOnBufferingUpdate(isBuffering);
        }

        @Override
        public void onSeekComplete(boolean isSeeking) throws RemoteException {
            // Passes the seeking flag on as 1 or 0.
            notifyOnSeekComplete(isSeeking ? 1 : 0);
        }

        @Override
        public boolean onError(int what, int extra) throws RemoteException {
            return notifyOnError(what, extra);
        }

        @Override
        public void onPlayStateChange(int playState) throws RemoteException {
            notifyOnPlayStateChange(playState);
        }

        @Override
        public boolean onInfo(int what, int extra) throws RemoteException {
            return notifyOnInfo(what, extra);
        }

        @Override
        public void onVideoSizeChanged(int width, int height, int sar_num, int sar_den) throws RemoteException {
            notifyOnVideoSizeChanged(width, height, sar_num, sar_den);
        }

        @Override
        public boolean onNativeInvoke(int what, Bundle args) throws RemoteException {
            return notifyOnNativeInvoked(what, args);
        }
    };

    public MTRemotePlayer(Context context) {
        this.context = context;
    }

    public MTRemotePlayer(ServiceBinder bind){
        serviceBinder = bind;
    }

    private void bindService(){
        serviceBinder.bindService(serviceConnection);
    }

    private void unbindService() {
        // Cleared here as well, because a deliberate unbind does not deliver
        // onServiceDisconnected.
        playerService = null;
        serviceBinder.unBindService(serviceConnection);
    }

    @Override
    public void setDataSource(String path) {
        videoPath = path;
    }

    @Override
    public void prepareAsync() {
        // Four cases: an existing session is prepared again; a bind in progress returns, because
        // the connection callback will prepare; a bound service without a session gets one now;
        // otherwise the service is bound.
        if (playerSession != null) {
            performPrepare();
            return;
        }
        if (isBindingService) return;
        if (playerService != null) {
            performCreateSession();
            performPrepare();
            return;
        }
        isBindingService = true;
        bindService();
    }

    /**
     * A failed creation leaves the session null, so the following performPrepare reports
     * ERROR_REMOTE_SERVICE.
     */
    private void performCreateSession() {
        if (playerService == null) return;
        try {
            playerSession = playerService.createPlayerSession();
        } catch (RemoteException e) {
            printLogStack(e);
            playerSession = null;
        }
    }

    private void performPrepare() {
        if (videoPath == null) return;
        // A local copy keeps one reference for the whole method even if release() clears the field
        // meanwhile.
        IMTMediaPlayerSession session = playerSession;
        try {
            if (session == null) {
                notifyOnError(ERROR_REMOTE_SERVICE, 0);
                return;
            }
            isPlayCompleted = false;
            // The client is registered before prepareAsync so that callbacks raised by preparation
            // reach this player.
            session.setMediaPlayerClient(playerClient);
            session.setDataSource(videoPath);
            session.setNativeLogLevel(logLevel);
            // The public setters rewrite the cached fields with the same values and push them
            // through the session field. They must run before prepareAsync so the session starts
            // with the cached rate, volume, looping, autoplay and hard real time.
            setPlaybackRate(playbackRate);
            setAudioVolume(audioVolume);
            setLooping(looping);
            setAutoPlay(autoPlayOnPrepared);
            setHardRealTime(hardRealTime);
            if (mSurface != null) {
                session.setSurface(mSurface);
            }
            // Options are replayed after the surface and settings and before preparation, so they
            // are in place when prepareAsync runs.
            applyOptions();
            session.prepareAsync();
            if (autoPlayOnPrepared) {
                session.start();
            }
        } catch (RemoteException e) {
            printLogStack(e);
            notifyOnError(ERROR_REMOTE_SERVICE, 0);
        }
    }

    @Override
    public void stop() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.stop();
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    @Override
    public void start() {
        IMTMediaPlayerSession session = playerSession;
        // Without a session, playback is prepared first. The flag is set after prepareAsync
        // returns, so it governs preparations that run later, such as the one from
        // onServiceConnected.
        if (session == null) {
            prepareAsync();
            autoPlayOnPrepared = true;
            return;
        }
        try {
            // Resumes after completion or pause. A stopped session with a path is prepared again
            // with autoplay on; a prepared session that is not playing is started.
            if (isPlayCompleted || isPaused()) {
                isPlayCompleted = false;
                session.start();
            } else if (isStopped()) {
                if (videoPath != null) {
                    autoPlayOnPrepared = true;
                    prepareAsync();
                }
            } else if (!isPlaying()) {
                session.start();
            }
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    @Override
    public void pause() {
        IMTMediaPlayerSession session = playerSession;
        // No session to pause yet; clearing autoplay keeps the coming preparation from starting
        // playback.
        if (session == null) {
            autoPlayOnPrepared = false;
            return;
        }
        try {
            session.pause();
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    /**
     * This and the size, aspect and position queries below return 0 when there is no session or
     * the remote call fails, so callers cannot tell those cases from a real 0.
     */
    @Override
    public int getVideoWidth() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return 0;
        try {
            return session.getVideoWidth();
        } catch (RemoteException e) {
            printLogStack(e);
            return 0;
        }
    }

    @Override
    public int getVideoHeight() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return 0;
        try {
            return session.getVideoHeight();
        } catch (RemoteException e) {
            printLogStack(e);
            return 0;
        }
    }

    @Override
    public int getVideoSarNum() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return 0;
        try {
            return session.getVideoSarNum();
        } catch (RemoteException e) {
            printLogStack(e);
            return 0;
        }
    }

    @Override
    public int getVideoSarDen() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return 0;
        try {
            return session.getVideoSarDen();
        } catch (RemoteException e) {
            printLogStack(e);
            return 0;
        }
    }

    @Override
    public boolean isPlaying() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return false;
        try {
            return session.isPlaying();
        } catch (RemoteException e) {
            printLogStack(e);
            return false;
        }
    }

    @Override
    public int getPlayState() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return 0;
        try {
            return session.getPlayState();
        } catch (RemoteException e) {
            printLogStack(e);
            return 0;
        }
    }

    /**
     * Seeks are dropped, not queued, while no session exists.
     */
    @Override
    public void seekTo(long pos) {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.seekTo(pos);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    @Override
    public long getCurrentPosition() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return 0;
        try {
            return session.getCurrentPosition();
        } catch (RemoteException e) {
            printLogStack(e);
            return 0;
        }
    }

    @Override
    public long getDuration() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return 0;
        try {
            return session.getDuration();
        } catch (RemoteException e) {
            printLogStack(e);
            return 0;
        }
    }

    /**
     * Without a session, only a pending or existing service binding is dropped. The field is
     * cleared before the remote release so other calls see no session. Stored options are dropped,
     * so a later prepare replays only the cached fields.
     */
    @Override
    public void release() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) {
            if (isBindingService || playerService != null) {
                isBindingService = false;
                unbindService();
            }
            return;
        }
        isPlayCompleted = false;
        isBuffering = false;
        playerSession = null;
        try {
            session.release();
        } catch (RemoteException e) {
            printLogStack(e);
        }
        optionList.clear();
        // Unbinding comes after session.release() so the release call is sent while the binding
        // still holds the service.
        unbindService();
    }

    @Override
    public void reset() {
        // Unlike release(), this keeps the session, the binding and the stored options, and clears
        // only the local flags.
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        isPlayCompleted = false;
        isBuffering = false;
        try {
            session.reset();
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    @Override
    public void setSurface(Surface surface) {
        // Skipping an identical surface avoids a redundant remote call. A null surface is accepted
        // and forwarded, and the value is cached even without a session so performPrepare can
        // apply it.
        if (surface == mSurface) return;
        mSurface = surface;
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.setSurface(surface);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    @Override
    public void setDisplay(SurfaceHolder sh) {
        // A null holder is forwarded as a null surface.
        setSurface(sh == null ? null : sh.getSurface());
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        if (logLevel != 8) {
            Log.d(TAG, "setWakeMode not support by remote player");
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        // This value is not cached, so a call made before a session exists is not replayed by
        // performPrepare.
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.setScreenOnWhilePlaying(screenOn);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn, SurfaceHolder surfaceHolder) {
        if (logLevel != 8) {
            Log.d(TAG, "setScreenOnWhilePlaying with holder not support by remote player");
        }
    }

    @Override
    public void setLooping(boolean isLooping) {
        looping = isLooping;
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.setLooping(isLooping);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    @Override
    public boolean isLooping() {
        // Prefers the session's answer; without a session, or when the call fails, returns the
        // last value given to setLooping.
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return looping;
        try {
            return session.isLooping();
        } catch (RemoteException e) {
            printLogStack(e);
            return looping;
        }
    }

    @Override
    public String getDataSource() {
        return videoPath;
    }

    @Override
    public long getOptionLong(int category, String name) {
        // Queries the session directly; optionList is not consulted, so before a session exists
        // this returns 0 even for stored options.
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return 0;
        try {
            return session.getOptionLong(category, name);
        } catch (RemoteException e) {
            printLogStack(e);
            return 0;
        }
    }

    @Override
    public void setOption(int category, String name, long number) {
        // Stored before the session check so that the next performPrepare replays it. category and
        // number are boxed to Integer and Long, which applyOptions unboxes.
        optionList.add(new Object[]{category, name, number});
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.setOptionLong(category, name, number);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    @Override
    public void setOption(int category, String name, String value) {
        optionList.add(new Object[]{category, name, value});
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.setOption(category, name, value);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    private void applyOptions() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        // A failing option is logged and the loop goes on with the next one.
        for (int i = 0; i < optionList.size(); i++) {
            Object[] option = optionList.get(i);
            int category = (int) option[0];
            String name = (String) option[1];
            Object param = option[2];
            try {
                if (param instanceof String) {
                    session.setOption(category, name, (String) param);
                } else {
                    session.setOptionLong(category, name, (Long) param);
                }
            } catch (RemoteException e) {
                printLogStack(e);
            }
        }
    }

    /**
     * Also governs local output: printLogStack and the unsupported-call messages stay silent while
     * the level is 8.
     */
    public void setNativeLogLevel(int level) {
        logLevel = level;
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.setNativeLogLevel(level);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    @Override
    public void setPlaybackRate(float rate) {
        playbackRate = rate;
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.setPlaybackRate(rate);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    /**
     * Returns the cached value without asking the session.
     */
    public float getPlaybackRate() {
        return playbackRate;
    }

    @Override
    public void setAudioVolume(float volume) {
        audioVolume = volume;
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.setAudioVolume(volume);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    public float getAudioVolume() {
        return audioVolume;
    }

    @Override
    public void setAutoPlay(boolean autoPlay) {
        autoPlayOnPrepared = autoPlay;
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.setAutoPlay(autoPlay);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    public void setHardRealTime(boolean hardRealTime) {
        this.hardRealTime = hardRealTime;
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return;
        try {
            session.setHardRealTime(hardRealTime);
        } catch (RemoteException e) {
            printLogStack(e);
        }
    }

    /**
     * False without a session, when the remote call fails, or when the state code is 0, 1 or 6;
     * any other code counts as a playback state.
     */
    public boolean isInPlaybackState() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return false;
        int state;
        try {
            state = session.getPlayState();
        } catch (RemoteException e) {
            printLogStack(e);
            return false;
        }
        return state != 0
                && state != 1
                && state != 6;
    }

    /**
     * True only when the session reports state code 3; start() relies on this to resume with a
     * plain session.start().
     */
    public boolean isPaused() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return false;
        try {
            return session.getPlayState() == 3;
        } catch (RemoteException e) {
            printLogStack(e);
            return false;
        }
    }

    public boolean isBuffering() {
        return isBuffering;
    }

    public boolean isPlayComplete() {
        return isPlayCompleted;
    }

    /**
     * True without a session, on remote failure, or for state code 6 or 0. In start() this branch
     * runs only after the completed and paused checks fail.
     */
    public boolean isStopped() {
        IMTMediaPlayerSession session = playerSession;
        if (session == null) return true;
        try {
            int state = session.getPlayState();
            return state == 6
                    || state == 0;
        } catch (RemoteException e) {
            printLogStack(e);
        }
        return true;
    }

    /**
     * Prints stack traces only when the log level is not 8.
     */
    private void printLogStack(Throwable e) {
        if (logLevel != 8) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onSurfaceTextureDestroying(SurfaceTexture texture) {
        return false;
    }
}
