/*
 * Runs an MTMediaPlayer for a remote client. Calls arriving through the IMTMediaPlayerSession
 * binder are forwarded directly to the player. The player's events come back to this object as
 * listener callbacks, which it relays to the IMTMediaPlayerClient set by setMediaPlayerClient.
 * Until a client is set, events are dropped and boolean callbacks answer false. An Exception while
 * calling the client is caught rather than passed back into the player. The session also owns the
 * Surface it was last given and releases it when replaced or on release().
 */
package com.renvozo.mtplayer.service;

import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.Surface;

import com.renvozo.mtplayer.IMediaPlayer;
import com.renvozo.mtplayer.MTMediaPlayer;
import com.renvozo.mtplayer.aidl.IMTMediaPlayerClient;
import com.renvozo.mtplayer.aidl.IMTMediaPlayerSession;

public class MTMediaPlayerSession extends IMTMediaPlayerSession.Stub
        implements IMediaPlayer.OnPreparedListener, IMediaPlayer.OnCompletionListener, IMediaPlayer.OnBufferingProgressListener,
        IMediaPlayer.OnIsBufferingListener, IMediaPlayer.OnSeekCompleteListener, IMediaPlayer.OnErrorListener,
        IMediaPlayer.OnPlayStateChangeListener, IMediaPlayer.OnInfoListener, IMediaPlayer.OnVideoSizeChangedListener, IMediaPlayer.OnNativeInvokeListener {

    // stack traces are printed only when the log level is not 8
    private int logLevel = 8;
    /**
     * This is null until setMediaPlayerClient is called, and every callback checks it before
     * relaying.
     */
    private IMTMediaPlayerClient client;
    /**
     * One player per session, created together with the session and never replaced.
     */
    private final MTMediaPlayer player = new MTMediaPlayer();
    /**
     * Holds the last surface passed in, which this session releases when a new one arrives or on
     * release().
     */
    private Surface mSurface;

    /**
     * Registers this object for all ten listener types. Note that setOnBufferingUpdateListener
     * delivers to onBufferingProgress.
     */
    public MTMediaPlayerSession() {
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnIsBufferingListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnErrorListener(this);
        player.setOnPlayStateChangeListener(this);
        player.setOnInfoListener(this);
        player.setOnVideoSizeChangedListener(this);
        player.setOnNativeInvokeListener(this);
    }

    @Override
    public void setMediaPlayerClient(IBinder client) throws RemoteException {
        // asInterface wraps the raw binder. Passing null yields a null client, which turns event
        // relay off again.
        this.client = IMTMediaPlayerClient.Stub.asInterface(client);
    }

    @Override
    public void setDataSource(String path) throws RemoteException {
        player.setDataSource(path);
    }

    @Override
    public void prepareAsync() throws RemoteException {
        player.prepareAsync();
    }

    @Override
    public void stop() throws RemoteException {
        player.stop();
    }

    @Override
    public void start() throws RemoteException {
        player.start();
    }

    @Override
    public void pause() throws RemoteException {
        player.pause();
    }

    @Override
    public int getVideoWidth() throws RemoteException {
        return player.getVideoWidth();
    }

    @Override
    public int getVideoHeight() throws RemoteException {
        return player.getVideoHeight();
    }

    @Override
    public int getVideoSarDen() throws RemoteException {
        return player.getVideoSarDen();
    }

    @Override
    public int getVideoSarNum() throws RemoteException {
        return player.getVideoSarNum();
    }

    @Override
    public boolean isPlaying() throws RemoteException {
        return player.isPlaying();
    }

    @Override
    public int getPlayState() throws RemoteException {
        return player.getPlayState();
    }

    @Override
    public void seekTo(long where) throws RemoteException {
        player.seekTo(where);
    }

    @Override
    public long getCurrentPosition() throws RemoteException {
        return player.getCurrentPosition();
    }

    @Override
    public long getDuration() throws RemoteException {
        return player.getDuration();
    }

    @Override
    public void release() throws RemoteException {
        // The stored surface is released and cleared before the player itself is released.
        releaseSurface();
        player.release();
    }

    @Override
    public void reset() throws RemoteException {
        // Unlike release(), reset leaves the stored surface in place.
        player.reset();
    }

    @Override
    public void setSurface(Surface surface) throws RemoteException {
        // The previous surface is released before the new one is stored and handed to the player.
        // Passing null releases the old one and leaves none stored.
        releaseSurface();
        this.mSurface = surface;
        player.setSurface(surface);
    }

    private void releaseSurface() {
        if (mSurface != null) mSurface.release();
        mSurface = null;
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) throws RemoteException {
        player.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void setLooping(boolean isLooping) throws RemoteException {
        player.setLooping(isLooping);
    }

    @Override
    public boolean isLooping() throws RemoteException {
        return player.isLooping();
    }

    @Override
    public String getDataSource() throws RemoteException {
        return player.getDataSource();
    }

    @Override
    public long getOptionLong(int category, String name) throws RemoteException {
        return player.getOptionLong(category, name);
    }

    @Override
    public void setNativeLogLevel(int level) {
        // logLevel also decides whether printLogStack prints client failures. native_setLogLevel
        // is called on the class rather than on this session's player.
        logLevel = level;
        MTMediaPlayer.native_setLogLevel(level);
    }

    @Override
    public void setPlaybackRate(float rate) throws RemoteException {
        player.setPlaybackRate(rate);
    }

    @Override
    public void setAudioVolume(float volume) throws RemoteException {
        player.setAudioVolume(volume);
    }

    @Override
    public void setAutoPlay(boolean autoPlay) throws RemoteException {
        player.setAutoPlay(autoPlay);
    }

    @Override
    public void setHardRealTime(boolean hardRealTime) throws RemoteException {
        player.setHardRealTime(hardRealTime);
    }

    @Override
    public void setOptionLong(int category, String name, long value) throws RemoteException {
        player.setOption(category, name, value);
    }

    @Override
    public void setOption(int category, String name, String value) throws RemoteException {
        player.setOption(category, name, value);
    }

    @Override
    public boolean onCompletion(IMediaPlayer mp) {
        // The client's answer is returned to the player. The result is false when no client is set
        // or the remote call throws.
        if (client != null) {
            try {
                return client.onCompletion();
            } catch (Exception e) {
                printLogStack(e);
            }
        }
        return false;
    }

    @Override
    public void onBufferingProgress(IMediaPlayer mp, int percent) {
        // Void callbacks follow the same pattern: relay when a client is set, catch and log any
        // failure, and return nothing.
        if (client != null) {
            try {
                client.onBufferingProgress(percent);
            } catch (Exception e) {
                printLogStack(e);
            }
        }
    }

    @Override
    public void onIsBuffering(IMediaPlayer mp, boolean isBuffering) {
        if (client != null) {
            try {
                client.onIsBuffering(isBuffering);
            } catch (Exception e) {
                printLogStack(e);
            }
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp, boolean isSuccess) {
        if (client != null) {
            try {
                client.onSeekComplete(isSuccess);
            } catch (Exception e) {
                printLogStack(e);
            }
        }
    }

    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        // As with onCompletion, the client decides the return value, and false is the fallback.
        if (client != null) {
            try {
                return client.onError(what, extra);
            } catch (Exception e) {
                printLogStack(e);
            }
        }
        return false;
    }

    @Override
    public void onPlayStateChange(int state) {
        if (client != null) {
            try {
                client.onPlayStateChange(state);
            } catch (Exception e) {
                printLogStack(e);
            }
        }
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        // The client's boolean answer is passed through unchanged, with false when there is no
        // client or the call fails.
        if (client != null) {
            try {
                return client.onInfo(what, extra);
            } catch (Exception e) {
                printLogStack(e);
            }
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(IMediaPlayer mp, int width, int height, int sar_num, int sar_den) {
        if (client != null) {
            try {
                // The sample aspect ratio is sent as a separate numerator and denominator, in that
                // order.
                client.onVideoSizeChanged(width, height, sar_num, sar_den);
            } catch (Exception e) {
                printLogStack(e);
            }
        }
    }

    @Override
    public boolean onNativeInvoke(int what, Bundle args) {
        if (client != null) {
            try {
                // args is passed to the client as received. The client's result goes back to the
                // player, or false on failure.
                return client.onNativeInvoke(what, args);
            } catch (Exception e) {
                printLogStack(e);
            }
        }
        return false;
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (client != null) {
            try {
                client.onPrepared();
            } catch (Exception e) {
                printLogStack(e);
            }
        }
    }

    private void printLogStack(Throwable tr) {
        // Until setNativeLogLevel is called, logLevel stays at its initial 8 and client failures
        // go unreported.
        if (logLevel != 8) {
            tr.printStackTrace();
        }
    }

}
